/*
 * Models a bordered, padded region that holds at most one content element, kept at index 0 of its
 * embedded list, and lays itself out around two shared template scrollbars. Size limits, the
 * actual border thickness and the view rectangle are all computed from the current width, height
 * and scroll flags, and from the templates' thickness and minimal lengths. The embedding checks
 * and auto-sizing build on that view rectangle. Moving the container carries the content along
 * with it, while embedding and auto-sizing place the content at the inner top-left corner, past
 * border and padding. Copying clones the source's embedded elements and keeps behavior entities
 * from this container's existing elements that have matching ids.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.event.ContentScrolledEvent;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Scrollable container represents a region which can have content larger than
 * its region size, which allowed user scrolls to view the clipped part.
 */
public class ScrollableContainer extends BaseElement
		implements ContainerElement, ColorfulBorderElement, ResizableBorderElement, PaddedElement {
	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_WIDTH = 100;
	private static final int DEFAULT_HEIGHT = 100;

	/**
	 * These are shared by every container as templates: only their thickness and minimal length
	 * are read here, to size border space, limits and the view rectangle. Being static, any change
	 * to them affects every instance.
	 */
	public static final ScrollBar HORIZONTAL_SCROLLBAR = new ScrollBar();
	public static final ScrollBar VERTICAL_SCROLLBAR = new ScrollBar();

	static {
		// Orientation is set before updateSizeLimits is called on each template, and the
		// template's cross dimension is then set to its thickness.
		HORIZONTAL_SCROLLBAR.setVertical(false);
		HORIZONTAL_SCROLLBAR.updateSizeLimits();
		HORIZONTAL_SCROLLBAR.changeHeight(HORIZONTAL_SCROLLBAR.getThickness());

		VERTICAL_SCROLLBAR.setVertical(true);
		VERTICAL_SCROLLBAR.updateSizeLimits();
		VERTICAL_SCROLLBAR.changeWidth(VERTICAL_SCROLLBAR.getThickness());
	}

	private boolean horizontalScrollable;
	private boolean verticalScrollable;
	private boolean paintBorder;
	private Color borderColor;
	private int borderThickness;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	/**
	 * The content element is whichever entry sits at index 0; embedElement and setContentElement
	 * keep at most one entry here.
	 */
	private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();

	/**
	 * Creates an instance.
	 */
	public ScrollableContainer() {
		// Each scroll flag setter also recomputes the size limits from the state set so far.
		setHorizontalScrollable(true);
		setVerticalScrollable(true);

		setPaintBorder(true);
		setBorderColor(Color.BLACK);
		setBorderThickness(1);
		setFillColor(Color.WHITE);
		setFillOpacity(255);
		setPaddingTop(0);
		setPaddingLeft(0);
		setPaddingBottom(0);
		setPaddingRight(0);

		// With no content yet, this applies the 100 by 100 default size.
		autoSize();
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#copyFrom(com.bridanor.foreui.data.element.BaseElement)
	 */
	public void copyFrom(BaseElement elm) {
		super.copyFrom(elm);
		if (elm instanceof ScrollableContainer) {
			ScrollableContainer container = (ScrollableContainer) elm;
			setHorizontalScrollable(container.isHorizontalScrollable());
			setVerticalScrollable(container.isVerticalScrollable());
			setPaintBorder(container.isPaintBorder());
			setBorderColor(container.getBorderColor());
			setBorderThickness(container.getBorderThickness());
			setPaddingTop(container.getPaddingTop());
			setPaddingLeft(container.getPaddingLeft());
			setPaddingBottom(container.getPaddingBottom());
			setPaddingRight(container.getPaddingRight());

			// Clones are collected in a new list, and the current list stays installed during the
			// loop, so the id lookup below sees this container's elements from before the copy.
			List<BaseElement> clones = new ArrayList<BaseElement>();
			try {
				for (BaseElement elem : container.getEmbeddedElements()) {
					BaseElement elem2 = elem.clone();
					elem2.setContainer(this);
					clones.add(elem2);
					// If this container already had an element with the same id, the clone is
					// given a clone of that element's root behavior entity, so behavior already
					// defined here survives the copy.
					BaseElement existing = findEmbeddedElementById(embeddedElements, elem2.safeGetId());
					if (existing != null) {
						elem2.setRootBehaviorEntity((RootBehaviorEntity) existing.getRootBehaviorEntity().clone());
					}
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			// This is installed even after an exception, so the result then holds only the
			// elements cloned before the failure.
			setEmbeddedElements(clones);
		}
	}

	/**
	 * Updates the minimal size according to the border and the scrollbars.
	 */
	public void updateSizeLimits() {
		// Minimal width is twice the actual border, plus the template's minimal length when
		// horizontally scrollable, plus a scrollbar thickness for the right-hand strip when
		// vertically scrollable; height mirrors this. The border term comes from
		// getActualBorderThickness, which depends on the current size.
		int borderActualThickness = getActualBorderThickness();
		setMinimalWidth(borderActualThickness * 2 + (isHorizontalScrollable() ? (int) HORIZONTAL_SCROLLBAR.getMinimalWidth() : 0)
				+ (isVerticalScrollable() ? HORIZONTAL_SCROLLBAR.getThickness() : 0));
		setMinimalHeight(
				borderActualThickness * 2 + (isVerticalScrollable() ? (int) VERTICAL_SCROLLBAR.getMinimalHeight() : 0)
						+ (isHorizontalScrollable() ? VERTICAL_SCROLLBAR.getThickness() : 0));
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#getActualBounds()
	 */
	public Rectangle2D getActualBounds() {
		// The element's own bounds are extended by the content's, so content larger than the view
		// still falls inside the reported bounds; the union is stored in an integer Rectangle.
		Rectangle2D bounds = super.getActualBounds();
		if (getContentElement() == null) {
			return bounds;
		}
		Rectangle rect = new Rectangle();
		Rectangle2D.union(bounds, getContentElement().getActualBounds(), rect);
		return rect;
	}

	/**
	 * Returns the actual border thickness. If the container cannot draw border
	 * normally because of insufficient space, actual border thickness can be
	 * less than {@link #getBorderThickness()}.
	 *
	 * @return The actual border thickness.
	 */
	public int getActualBorderThickness() {
		// Free space on each axis is the size minus the scrollbar's minimal length along that axis
		// and minus the crossing scrollbar's thickness, and the border may take at most half of
		// the smaller free space. E.g. if the templates had thickness 16 and minimal length 50, a
		// 100 by 70 container scrollable both ways leaves 34 and 4, so a border of 3 is cut to 2.
		int borderThickness = (isPaintBorder() ? getBorderThickness() : 0);
		int scroolbarWidth = isVerticalScrollable() ? HORIZONTAL_SCROLLBAR.getThickness() : 0;
		int scroolbarHeight = isHorizontalScrollable() ? VERTICAL_SCROLLBAR.getThickness() : 0;
		double spaceWidth = getWidth()
				- (isHorizontalScrollable() ? HORIZONTAL_SCROLLBAR.getMinimalWidth() : 0) - scroolbarWidth;
		double spaceHeight = getHeight()
				- (isVerticalScrollable() ? VERTICAL_SCROLLBAR.getMinimalHeight() : 0) - scroolbarHeight;

		if (spaceWidth < spaceHeight) {
			return Math.min(borderThickness, (int) (spaceWidth / 2));
		} else {
			return Math.min(borderThickness, (int) (spaceHeight / 2));
		}
	}

	/**
	 * Returns the view rectangle (bounds inside the border, relative to the
	 * container origin).
	 *
	 * @return The view rectangle.
	 */
	public Rectangle getViewRect() {
		int thickness = getActualBorderThickness();
		// The rectangle is inset by the actual border on each side, then shortened by a scrollbar
		// thickness on the right when vertically scrollable and at the bottom when horizontally
		// scrollable.
		return new Rectangle(thickness, thickness,
				(int) (getWidth() - thickness * 2 - (isVerticalScrollable() ? HORIZONTAL_SCROLLBAR.getThickness() : 0)),
				(int) (getHeight() - thickness * 2 - (isHorizontalScrollable() ? VERTICAL_SCROLLBAR.getThickness() : 0)));
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#getClientRect()
	 */
	public Rectangle getClientRect() {
		// This is the same rectangle as getViewRect, shifted by the container position into plot
		// coordinates.
		Rectangle rect = getViewRect();
		rect.x += getX();
		rect.y += getY();
		return rect;
	}

	/**
	 * Returns true if the container is horizontally scrollable. If the instance
	 * returns true the region will show horizontal scrollbar.
	 *
	 * @return The horizontal scrollable flag.
	 */
	public boolean isHorizontalScrollable() {
		return horizontalScrollable;
	}

	/**
	 * @see #isHorizontalScrollable()
	 */
	public void setHorizontalScrollable(boolean horizontalScrollable) {
		this.horizontalScrollable = horizontalScrollable;
		updateSizeLimits();
	}

	/**
	 * Returns true if the container is vertically scrollable. If the instance
	 * returns true the region will show vertical scrollbar.
	 *
	 * @return The vertical scrollable flag.
	 */
	public boolean isVerticalScrollable() {
		return verticalScrollable;
	}

	/**
	 * @see #isVerticalScrollable()
	 */
	public void setVerticalScrollable(boolean verticalScrollable) {
		this.verticalScrollable = verticalScrollable;
		updateSizeLimits();
	}

	/**
	 * Returns content element embedded by this container. An embedded element
	 * with index 0 (unique element with index 0) is the main content element of
	 * the scrollable container.
	 *
	 * @return The content element.
	 */
	public BaseElement getContentElement() {
		// An empty list yields null, which the move, size, plot and embed methods treat as having
		// no content.
		if (embeddedElements.size() == 0) {
			return null;
		}
		return embeddedElements.get(0);
	}

	/**
	 * Sets the content element (clears all embedded elements at the same time).
	 *
	 * @param contentElement
	 *            The new content element.
	 */
	public void setContentElement(BaseElement contentElement) {
		// This clears whatever list is currently installed, including one passed to
		// setEmbeddedElements; a null argument leaves the container empty.
		embeddedElements.clear();
		if (contentElement != null) {
			embeddedElements.add(contentElement);
		}
	}

	/**
	 * Returns true if the instance paints the border.
	 *
	 * @return The paint border flag.
	 */
	public boolean isPaintBorder() {
		return paintBorder;
	}

	/**
	 * @see #isPaintBorder()
	 */
	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#isAutoSizable()
	 */
	public boolean isAutoSizable() {
		// Only a container that is not itself embedded sizes itself.
		return !isEmbeddedElement();
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#autoSize()
	 */
	public void autoSize() {
		BaseElement element = getContentElement();
		if (element == null) {
			changeWidth(DEFAULT_WIDTH);
			changeHeight(DEFAULT_HEIGHT);
		} else {
			// Width is left and right padding, content width, the scrollbar thickness when
			// vertically scrollable and the border on both sides; height mirrors it. E.g. no
			// padding, an 80 by 60 content, border 1 and a thickness of 16 give 98 by 78. The
			// border is read from the size before either change.
			int thickness = getActualBorderThickness();
			int twiceThickness = thickness * 2;
			changeWidth(getPaddingLeft() + getPaddingRight()
					+ getContentElement().getWidth() + (isVerticalScrollable() ? VERTICAL_SCROLLBAR.getThickness() : 0)
					+ twiceThickness);
			changeHeight(getPaddingTop() + getPaddingBottom()
					+ getContentElement().getHeight() + (isHorizontalScrollable() ? HORIZONTAL_SCROLLBAR.getThickness() : 0)
					+ twiceThickness);
			// moveX and moveY take a target position here, so the content lands at the inner
			// top-left corner, just past border and padding.
			element.moveX(getX() + thickness + getPaddingLeft());
			element.moveY(getY() + thickness + getPaddingTop());
		}
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ColorfulBorderElement#getBorderColor()
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ColorfulBorderElement#setBorderColor(java.awt.Color)
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * @see ResizableBorderElement#getBorderThickness()
	 */
	public int getBorderThickness() {
		return borderThickness;
	}

	/**
	 * @see ResizableBorderElement#setBorderThickness(int)
	 */
	public void setBorderThickness(int borderThickness) {
		this.borderThickness = borderThickness;
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#collectIdMapping()
	 */
	public void collectIdMapping() {
		super.collectIdMapping();
		for (BaseElement subElement : getEmbeddedElements()) {
			subElement.collectIdMapping();
		}
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#collectIdMapping(boolean)
	 */
	public void collectIdMapping(boolean ignoreProxy) {
		super.collectIdMapping(ignoreProxy);
		for (BaseElement subElement : getEmbeddedElements()) {
			subElement.collectIdMapping(ignoreProxy);
		}
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#moveX(double)
	 */
	public void moveX(double dx) {
		// The content is moved first, while getX still returns the old position, so its offset
		// from the container is kept: with the container at 10 and content at 15, moving to 40
		// puts the content at 45.
		if (getContentElement() != null) {
			getContentElement().moveX(getContentElement().getX() + dx - getX());
		}
		super.moveX(dx);
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#moveY(double)
	 */
	public void moveY(double dy) {
		// This is the same offset-keeping move as moveX, on the vertical axis.
		if (getContentElement() != null) {
			getContentElement().moveY(getContentElement().getY() + dy - getY());
		}
		super.moveY(dy);
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#setOwnerPlot(com.bridanor.foreui.data.Plot)
	 */
	public void setOwnerPlot(Plot plot) {
		super.setOwnerPlot(plot);
		// Only the content element at index 0 receives the plot.
		if (getContentElement() != null) {
			getContentElement().setOwnerPlot(plot);
		}
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#canEmbedElement(com.bridanor.foreui.data.element.BaseElement,
	 *      java.util.Map)
	 */
	public boolean canEmbedElement(BaseElement elm, Map<INFO_KEY, Object> info) {
		// The container holds one element, so any existing content rejects a new one; the reason
		// is stored only when an info map is supplied.
		if (getContentElement() != null) {
			if (info != null) {
				info.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.already.embedded"));
			}
			return false;
		}

		// The allowed area is the view rectangle in plot coordinates, with its origin pushed in by
		// the left and top padding and its size cut by the same amounts; right and bottom padding
		// are not removed.
		Rectangle bounds = getViewRect();
		bounds.x += getX();
		bounds.y += getY();
		bounds.x += getPaddingLeft();
		bounds.y += getPaddingTop();
		bounds.width -= getPaddingLeft();
		bounds.height -= getPaddingTop();

		// Only the element's top-left corner, truncated to int, is tested, not its size, so an
		// element larger than the area can still be embedded.
		if (!bounds.contains((int) elm.getX(), (int) elm.getY())) {
			if (info != null) {
				info.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.out.of.bounds"));
			}
			return false;
		}
		return true;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#clearUselessEmbeddedElements()
	 */
	public void clearUselessEmbeddedElements() {

	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#embedElement(com.bridanor.foreui.data.element.BaseElement)
	 */
	public boolean embedElement(BaseElement elm) {
		// Passing null for info drops the rejection reason, so callers only see false.
		if (!canEmbedElement(elm, null)) {
			return false;
		}
		elm.setContainer(this);
		setContentElement(elm);

		// When this container's id ends with the proxy suffix, the element is embedded without
		// being repositioned; otherwise it is placed at the inner top-left corner, as autoSize
		// does.
		if (!safeGetId().endsWith("(proxy)")) {
			int thickness = getActualBorderThickness();
			elm.moveX(getX() + thickness + getPaddingLeft());
			elm.moveY(getY() + thickness + getPaddingTop());
		}
		return true;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#getEmbeddableBounds(int,
	 *      int)
	 */
	public Rectangle getEmbeddableBounds(int elemWidth, int elemHeight) {
		// This computes the same area canEmbedElement checks against; the width and height
		// arguments are not used.
		Rectangle rect = getViewRect();
		rect.x += getX();
		rect.y += getY();
		rect.x += getPaddingLeft();
		rect.y += getPaddingTop();
		rect.width -= getPaddingLeft();
		rect.height -= getPaddingTop();
		return rect;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#getEmbeddedElements()
	 */
	public List<BaseElement> getEmbeddedElements() {
		return embeddedElements;
	}

	/**
	 * @param embeddedElements
	 *            The embeddedElements to set.
	 */
	public void setEmbeddedElements(List<BaseElement> embeddedElements) {
		// The given list itself is kept rather than a copy, so later changes through either
		// reference show in both.
		this.embeddedElements = embeddedElements;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#onUpdateEmbeddedElements()
	 */
	public void onUpdateEmbeddedElements() {

	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#removeEmbeddedElement(com.bridanor.foreui.data.element.BaseElement)
	 */
	public boolean removeEmbeddedElement(BaseElement elm) {
		// The call fails on an empty container or a null argument.
		if (getContentElement() == null || elm == null) {
			return false;
		}
		// Matching is by id, not identity, so any element with the content's id removes it; the
		// element passed in is the one unlinked from this container.
		if (!getContentElement().getId().equals(elm.getId())) {
			return false;
		}
		elm.setContainer(null);
		setContentElement(null);
		return true;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#updateEmbeddedElementsId(java.util.Map)
	 */
	public void updateEmbeddedElementsId(Map<String, String> idmap) {

	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#isEmbeddedElementHidden(com.bridanor.foreui.data.element.BaseElement)
	 */
	public boolean isEmbeddedElementHidden(BaseElement elm) {
		return false;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ContainerElement#getContainerStatus()
	 */
	public Object getContainerStatus() {
		return null;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ContainerElement#setContainerStatus(java.lang.Object)
	 */
	public void setContainerStatus(Object status) {

	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#getPaddingBottom()
	 */
	public int getPaddingBottom() {
		return paddingBottom;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#setPaddingBottom(int)
	 */
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#getPaddingLeft()
	 */
	public int getPaddingLeft() {
		return paddingLeft;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#setPaddingLeft(int)
	 */
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#getPaddingRight()
	 */
	public int getPaddingRight() {
		return paddingRight;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#setPaddingRight(int)
	 */
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#getPaddingTop()
	 */
	public int getPaddingTop() {
		return paddingTop;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#setPaddingTop(int)
	 */
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.APIBase#getSupportedActionClasses()
	 */
	public List<Class> getSupportedActionClasses() {
		return super.getSupportedActionClasses();
	}

	/**
	 * @see com.bridanor.foreui.data.intf.PaddedElement#onPaddingChange(int, int, int)
	 */
	public void onPaddingChange(int dimension, int oldValue, int newValue) {
		BaseElement elm = getContentElement();
		if (elm != null) {
			// Dimension 0 shifts the content horizontally and 1 vertically, by the difference
			// between the new and old padding; other values are ignored. E.g. padding going from 4
			// to 10 moves content at x 20 to 26.
			if (dimension == 0) {// HORIZONTAL
				elm.moveX(elm.getX() + newValue - oldValue);
			} else if (dimension == 1) {// VERTICAL
				elm.moveY(elm.getY() + newValue - oldValue);
			}
		}
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#canExpandEmbeddableBounds()
	 */
	public boolean canExpandEmbeddableBounds() {
		return true;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#canStartEmbeddingAnywhere()
	 */
	public boolean canStartEmbeddingAnywhere() {
		return true;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#getContainerTokenForElement(com.bridanor.foreui.data.element.BaseElement)
	 */
	public String getContainerTokenForElement(BaseElement elem) {
		// contains compares with equals; any element not listed gets an empty token.
		if (getEmbeddedElements().contains(elem)) {
			return safeGetId();
		}
		return "";
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#getMinClientXforEmbeddedElement(com.bridanor.foreui.data.element.BaseElement)
	 */
	public double getMinClientXforEmbeddedElement(BaseElement elem) {
		// Padding is not applied here, unlike in the embeddable bounds: this is the view origin in
		// plot coordinates.
		return getViewRect().x + getX();
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#getMinClientYforEmbeddedElement(com.bridanor.foreui.data.element.BaseElement)
	 */
	public double getMinClientYforEmbeddedElement(BaseElement elem) {
		return getViewRect().y + getY();
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#canChangeEmbeddedElementOrder()
	 */
	public boolean canChangeEmbeddedElementOrder() {
		return false;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.EmbeddingBase#onEmbeddedElementOrderChanged(int,
	 *      int)
	 */
	public void onEmbeddedElementOrderChanged(int fromIndex, int toIndex) {

	}

	/**
	 * @see com.bridanor.foreui.data.intf.APIBase#getAvailableEventClasses()
	 */
	public List<Class> getAvailableEventClasses() {
		List<Class> classes = super.getAvailableEventClasses();
		// The event is appended to the list the base class returns, after its entries.
		classes.add(ContentScrolledEvent.class);
		return classes;
	}
}
