/*
 * Models a container that holds at most one embedded element and shows it through a view area
 * inset by a border and by the thickness of each enabled scroll bar. Geometry comes from a border
 * thickness clamped to the container's size. getViewRect, autoSize, the size limits and the
 * embedding checks all build on that clamped value plus padding. Moving the container, auto-sizing
 * it or changing its left or top padding also moves the embedded element, so its offset inside the
 * container is kept. The embedded list is what copyFrom clones and what is serialized.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.event.ContentScrolledEvent;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 滚动容器
 */
@XmlType(propOrder={"horizontalScrollable", "verticalScrollable", "paintBorder", "borderColor", "borderThickness", "paddingTop", "paddingLeft", "paddingBottom", "paddingRight", "embeddedElements"})
public class ScrollableContainer extends BaseElement implements ContainerElement, ColorfulBorderElement, PaintBorderElement, ResizableBorderElement, PaddedElement {

	private static final long serialVersionUID = 1L;
	
	/** 默认的宽度 */
	private static final int DEFAULT_WIDTH = 100;
	/** 默认的高度 */
	private static final int DEFAULT_HEIGHT = 100;
	
	/** 静态变量 - 水平滚动条 */
	public static final ScrollBar HORIZONTAL_SCROLLBAR = new ScrollBar();
	/** 静态变量 - 竖直滚动条 */
	public static final ScrollBar VERTICAL_SCROLLBAR = new ScrollBar();
	
	/** 是否显示水平滚动条 */
	private boolean horizontalScrollable;
	/** 是否显示垂直滚动条 */
	private boolean verticalScrollable;
	
	
	/** 是否绘制边框 */
	private boolean paintBorder;
	
	/** 边框颜色 */
	private Color borderColor;
	
	/** 边框厚度 */
	private int borderThickness;
	
	/** 左侧留白 */
	private int paddingLeft;
	
	/** 顶部留白 */
	private int paddingTop;
	
	/** 右侧留白 */
	private int paddingRight;
	
	/** 底部留白 */
	private int paddingBottom;
	
	/** 唯一嵌入的元素列表，保持0-1个元素 */
	private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();
	
	@Override
	public List<Class<?>> getSupportedActionClasses() {
		return super.getSupportedActionClasses();
	}

	static {
		// Each bar gets its orientation before its limits are refreshed. After this block the
		// horizontal bar's height and the vertical bar's width equal their own thickness.
		HORIZONTAL_SCROLLBAR.setVertical(false);
		HORIZONTAL_SCROLLBAR.updateSizeLimits();
		HORIZONTAL_SCROLLBAR.changeHeight(HORIZONTAL_SCROLLBAR.getThickness());
		VERTICAL_SCROLLBAR.setVertical(true);
		VERTICAL_SCROLLBAR.updateSizeLimits();
		VERTICAL_SCROLLBAR.changeWidth(VERTICAL_SCROLLBAR.getThickness());
	}
	
	public ScrollableContainer() {
		super();
		
		// The scroll setters call updateSizeLimits, which reads the border state, while the border
		// is still unset here. autoSize runs last and, with no content yet, makes the container
		// DEFAULT_WIDTH by DEFAULT_HEIGHT (100 by 100).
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
		
		autoSize();
	}

	// Embedded elements are cloned and re-parented to this container, so the copy does not share
	// children with the source. If a clone throws, the error is logged and the copy keeps only the
	// elements cloned before the failure.
	@Override
	public void copyFrom(final BaseElement source) {
		super.copyFrom(source);

		if(source instanceof ScrollableContainer) {
			ScrollableContainer container = (ScrollableContainer) source;
			
			setHorizontalScrollable(container.isHorizontalScrollable());
			setVerticalScrollable(container.isVerticalScrollable());
			
			setPaintBorder(container.isPaintBorder());
			setBorderColor(container.getBorderColor());
			setBorderThickness(container.getBorderThickness());
			
			setPaddingTop(container.getPaddingTop());
			setPaddingLeft(container.getPaddingLeft());
			setPaddingBottom(container.getPaddingBottom());
			setPaddingRight(container.getPaddingRight());
			
			List<BaseElement> elements = new ArrayList<BaseElement>();
			try {
				for(BaseElement e : container.getEmbeddedElements()) {
					BaseElement clonedElement = e.clone();
					clonedElement.setContainer(this);
					elements.add(clonedElement);
				}
			} catch(Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			setEmbeddedElements(elements);
		}
		
	}
	
	// Along each axis, the minimum is twice the clamped border plus that axis's bar minimal length
	// plus the thickness of the bar crossing it. Example: border 1, both bars on, bar minimal
	// width 40 and thickness 15 gives a minimal width of 2 + 40 + 15 = 57.
	public void updateSizeLimits() {
		int paddedBorderThickness = getActualBorderThickness();
		
		setMinimalWidth(paddedBorderThickness * 2 + (isHorizontalScrollable() ? (int)HORIZONTAL_SCROLLBAR.getMinimalWidth() : 0) + (isVerticalScrollable() ? HORIZONTAL_SCROLLBAR.getThickness() : 0));
		setMinimalHeight(paddedBorderThickness * 2 + (isVerticalScrollable() ? (int)VERTICAL_SCROLLBAR.getMinimalHeight() : 0) + (isHorizontalScrollable() ? VERTICAL_SCROLLBAR.getThickness() : 0));
	}
	
	@Override
	public Rectangle2D getActualBounds() {
		// With content, the union of the container's bounds and the content's bounds is returned.
		// Content reaching past the view therefore enlarges the result, which is an integer
		// Rectangle, so fractional edges are not kept.
		Rectangle2D bounds = super.getActualBounds();
		if(null == getContentElement()) {
			return bounds;
		}
		
		java.awt.Rectangle totalRect = new Rectangle();
		Rectangle.union(bounds, getContentElement().getActualBounds(), totalRect);
		
		return totalRect;
	}
	
	/**
	 * 获取经过处理的边框厚度，防止容器缩放后，边框厚度溢出。
	 * 
	 * @return	不大于配置值的边框厚度
	 */
	public int getActualBorderThickness() {
		// The configured border is capped at half of the smaller space left after subtracting the
		// bars' minimal length and crossing thickness. Example: width 60, both bars on, bar
		// minimal width 40, thickness 15 and border 10 leave 5, so the border becomes (int)(5 /
		// 2.0) = 2. It is 0 when paintBorder is false, and negative if the leftover space is
		// negative.
		return Math.min(isPaintBorder() ? getBorderThickness() : 0, 
				(int)(Math.min(getWidth() - (isHorizontalScrollable() ? HORIZONTAL_SCROLLBAR.getMinimalWidth() : 0) - (isVerticalScrollable() ? HORIZONTAL_SCROLLBAR.getThickness() : 0), getHeight() - (isVerticalScrollable() ? VERTICAL_SCROLLBAR.getMinimalHeight() : 0) - (isHorizontalScrollable() ? VERTICAL_SCROLLBAR.getThickness() : 0)) / 2.0));
	}
	
	public Rectangle getViewRect() {
		int actualBorderThickness = getActualBorderThickness();
		// The result is in the container's own coordinates. Its origin is at the clamped border,
		// and its size drops by both borders and by each visible bar's thickness. Padding is not
		// applied; callers subtract left and top padding themselves.
		return new Rectangle(actualBorderThickness, actualBorderThickness, 
				(int)(getWidth() - actualBorderThickness * 2 - (isVerticalScrollable() ? HORIZONTAL_SCROLLBAR.getThickness() : 0)), 
				(int)(getHeight() - actualBorderThickness * 2 - (isHorizontalScrollable() ? VERTICAL_SCROLLBAR.getThickness() : 0)));
	}
	
	@Override
	public Rectangle getClientRect() {
		// The view rectangle is shifted to plot coordinates by the container's position, truncated
		// to int.
		Rectangle rect = getViewRect();
		rect.x = (int) (rect.x + getX());
		rect.y = (int) (rect.y + getY());
		return rect;
	}

	@XmlElement(name="hScroll")
	public boolean isHorizontalScrollable() {
		return horizontalScrollable;
	}

	public void setHorizontalScrollable(boolean horizontalScrollable) {
		this.horizontalScrollable = horizontalScrollable;
		// Minimal size depends on which bars are shown, so the limits are recomputed on each
		// change.
		updateSizeLimits();
	}

	@XmlElement(name="vScroll")
	public boolean isVerticalScrollable() {
		return verticalScrollable;
	}

	public void setVerticalScrollable(boolean verticalScrollable) {
		this.verticalScrollable = verticalScrollable;
		updateSizeLimits();
	}

	@XmlTransient
	public BaseElement getContentElement() {
		// Returns null when empty; moveX, moveY, autoSize and canEmbedElement all check for this
		// before using the content.
		if(embeddedElements.size() == 0) {
			return null;
		}
		
		return embeddedElements.get(0);
	}

	public void setContentElement(BaseElement contentElement) {
		// Clearing first keeps at most one entry, and passing null empties the list. The element's
		// container link and position are not touched here; embedElement and removeEmbeddedElement
		// handle those.
		embeddedElements.clear();
		
		if(null != contentElement) {
			embeddedElements.add(contentElement);
		}
	}

	@Override
	public boolean isPaintBorder() {
		return paintBorder;
	}

	@Override
	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	@Override
	public boolean isAutoSizable() {
		return !isEmbeddedElement();
	}

	@Override
	public void autoSize() {
		// The container is sized to wrap the content: both paddings, the content size, one
		// thickness per visible bar and twice the border. Example: content 200 by 100, padding 5
		// on each side, border 1 and bar thickness 15 give 227 by 127. The border is read before
		// resizing, so it is clamped to the old size. The content is then placed at border plus
		// left and top padding.
		BaseElement contentElement = getContentElement();
		
		if(null == contentElement) {
			changeWidth(DEFAULT_WIDTH);
			changeHeight(DEFAULT_HEIGHT);
		} else {
			int borderThickness = getActualBorderThickness();
			int totalBorderThickness = 2 * borderThickness;
			
			changeWidth(getPaddingLeft() + getPaddingRight() + getContentElement().getWidth() + (isVerticalScrollable() ? VERTICAL_SCROLLBAR.getThickness() : 0) + totalBorderThickness);
			changeHeight(getPaddingTop() + getPaddingBottom() + getContentElement().getHeight() + (isHorizontalScrollable() ? HORIZONTAL_SCROLLBAR.getThickness() : 0) + totalBorderThickness);
			
			// 同步对换元素的位移
			contentElement.moveX(getX() + borderThickness + getPaddingLeft());
			contentElement.moveY(getY() + borderThickness + getPaddingTop());
		}
	}

	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getBorderColor() {
		return borderColor;
	}

	@Override
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	@Override
	public int getBorderThickness() {
		return borderThickness;
	}

	@Override
	public void setBorderThickness(int borderThickness) {
		this.borderThickness = borderThickness;
	}

	@Override
	public void collectIdMapping() {
		super.collectIdMapping();
		
		// The call is passed on to each embedded element after the container's own.
		for(BaseElement e : getEmbeddedElements()) {
			e.collectIdMapping();
		}
	}

	@Override
	public void collectIdMapping(boolean basedOnPreId) {
		super.collectIdMapping(basedOnPreId);

		for(BaseElement e : getEmbeddedElements()) {
			e.collectIdMapping(basedOnPreId);
		}
	}

	@Override
	public void moveX(double x) {
		if(getContentElement() != null) {
			// The offset x - getX() is taken against the container's position before super.moveX
			// runs, so the content keeps its distance. Example: container at 10, content at 15,
			// moveX(30) puts the content at 35.
			getContentElement().moveX(getContentElement().getX() + x - getX());
		}
		super.moveX(x);
	}

	@Override
	public void moveY(double y) {
		if(getContentElement() != null) {
			// This applies the same offset-keeping rule as moveX, on the y axis.
			getContentElement().moveY(getContentElement().getY() + y - getY());
		}
		super.moveY(y);
	}

	@Override
	public void setOwnerPlot(Plot ownerPlot) {
		super.setOwnerPlot(ownerPlot);
		if(getContentElement() != null) {
			// The content is given the same owner plot as the container.
			getContentElement().setOwnerPlot(ownerPlot);
		}
	}

	@Override
	public boolean canEmbedElement(final BaseElement element, Map<INFO_KEY, Object> extraInfo) {
		// 已经嵌入了一个元素之后，不能再嵌入
		if(getContentElement() != null) {
			if(null != extraInfo) {
				extraInfo.put(ContainerElement.INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.already.embedded"));
			}
			return false;
		}
		
		// 判断左上角的位置是否匹配范围，若成立则尝试进行嵌入
		Rectangle visibleRect = getViewRect();
		// Left and top padding move the origin and shrink width and height by the same amount, so
		// the right and bottom edges stay where they were. Right and bottom padding are not
		// applied.
		visibleRect.x = (int) (visibleRect.x + getX());
		visibleRect.y = (int) (visibleRect.y + getY());
		visibleRect.x += getPaddingLeft();
		visibleRect.y += getPaddingTop();
		visibleRect.width -= getPaddingLeft();
		visibleRect.height -= getPaddingTop();
		
		// Only the element's top-left corner, truncated to int, is tested, and Rectangle.contains
		// excludes the right and bottom edges.
		if(!visibleRect.contains((int)element.getX(), (int)element.getY())) {
			if(null != extraInfo) {
				extraInfo.put(ContainerElement.INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.out.of.bounds"));
			}
			return false;
		}
		
		return true;
	}

	@Override
	public void clearUselessEmbeddedElements() {
		// do nothing now
	}

	@Override
	public boolean embedElement(final BaseElement element) {
		// The checks from canEmbedElement run first, then the element and container are linked
		// both ways.
		if(!canEmbedElement(element, null)) {
			return false;
		}
		
		/* 复用逻辑，仅添加一个元素 */
		element.setContainer(this);
		setContentElement(element);
		
		// 同步对换元素的位移
		if(!safeGetId().endsWith("(proxy)")) {
			int borderThickness = getActualBorderThickness();
			element.moveX(getX() + borderThickness + getPaddingLeft());
			element.moveY(getY() + borderThickness + getPaddingTop());
		}
		
		return true;
	}

	@Override
	public Rectangle getEmbeddableBounds(int elementWidth, int elementHeight) {
		// The size arguments are not used. The result is the padded view area in plot coordinates,
		// built the same way as in canEmbedElement.
		Rectangle visibleRect = getViewRect();
		visibleRect.x = (int) (visibleRect.x + getX());
		visibleRect.y = (int) (visibleRect.y + getY());
		visibleRect.x += getPaddingLeft();
		visibleRect.y += getPaddingTop();
		visibleRect.width -= getPaddingLeft();
		visibleRect.height -= getPaddingTop();
		
		return visibleRect;
	}

	@Override
	public List<BaseElement> getEmbeddedElements() {
		return embeddedElements;
	}

	public void setEmbeddedElements(List<BaseElement> embeddedElements) {
		// The given list reference is stored as-is, and later setContentElement calls clear and
		// add on that same list.
		this.embeddedElements = embeddedElements;
	}

	@Override
	public void onUpdateEmbeddedElements() {
		// do nothing
	}

	@Override
	public boolean removeEmbeddedElement(BaseElement element) {
		if(null == getContentElement() || null == element) {
			return false;
		}
		
		// Elements are matched by id rather than by identity. The passed element, not the stored
		// one, is the one whose container is cleared.
		if(!getContentElement().getId().equals(element.getId())) {
			return false;
		}
		
		element.setContainer(null);
		setContentElement(null);
		
		return true;
	}

	@Override
	public void updateEmbeddedElementsId(Map<String, String> newIdMap) {
		// do nothing now
	}

	@Override
	public boolean isEmbeddedElementHidden(final BaseElement element) {
		return false;
	}

	@Override
	@XmlTransient
	public Object getContainerStatus() {
		return null;
	}

	@Override
	public void setContainerStatus(Object containerStatus) {
		// do nothing
	}

	@Override
	public int getPaddingBottom() {
		return paddingBottom;
	}

	@Override
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	@Override
	public int getPaddingLeft() {
		return paddingLeft;
	}

	@Override
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	@Override
	public int getPaddingRight() {
		return paddingRight;
	}

	@Override
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	@Override
	public int getPaddingTop() {
		return paddingTop;
	}

	@Override
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}
	
	@Override
	public void onPaddingChange(int paddingType, int oldValue, int newValue) {
		// Left (0) and top (1) padding changes move the content by the difference, so its gap to
		// the border follows the padding. Example: left padding changing from 4 to 10 moves
		// content at x 20 to x 26.
		BaseElement e = getContentElement();
		if(null == e) {
			return;
		}
		
		// 0: 左侧留白, 1: 顶部留白
		if(paddingType == 0) {
			e.moveX(e.getX() + newValue - oldValue);
		} else if(paddingType == 1) {
			e.moveY(e.getY() + newValue - oldValue);
		}
		// right / bottom padding influences no content. So do nothing.
	}

	@Override
	public boolean canExpandEmbeddableBounds() {
		return true;
	}

	@Override
	public boolean canStartEmbeddingAnywhere() {
		return true;
	}

	@Override
	public String getContainerTokenForElement(BaseElement childElement) {
		// Membership is decided by List.contains, so equals applies. Elements that are not members
		// get an empty string.
		if(getEmbeddedElements().contains(childElement)) {
			return safeGetId();
		} else {
			return "";
		}
	}

	@Override
	public double getMinClientXforEmbeddedElement(BaseElement element) {
		// The bound is the view's left edge inside the border, in plot coordinates, with no left
		// padding added.
		return getViewRect().x + getX();
	}

	@Override
	public double getMinClientYforEmbeddedElement(BaseElement element) {
		return getViewRect().y + getY();
	}

	@Override
	public boolean canChangeEmbeddedElementOrder() {
		return false;
	}

	@Override
	public void onEmbeddedElementOrderChanged(int fromIdx, int toIdx) {
		// do nothing now
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getAvailableEventClasses()
	 */
	@Override
	public List<Class<?>> getAvailableEventClasses() {
		// ContentScrolledEvent is appended to the list returned by the superclass, which must be
		// mutable.
		List<Class<?>> cls = super.getAvailableEventClasses();
		cls.add(ContentScrolledEvent.class);
		
		return cls;
	}

}
