/*
 * Models a window with a title bar: it holds the title text, text and client-area colours,
 * title-bar button flags, padding, and one content element kept as the first entry of its
 * embedded-element list. The title bar is a fixed 30 pixels high. The client area, the embed
 * target and the inline-editor hit zone are all measured from the bottom of that bar. Moving the
 * window, or changing its left or top padding, shifts the content by the same amount so the two
 * stay aligned. The title may begin with an image reference prefix, which the image methods parse
 * and rebuild. JAXB annotations control how the window is written to XML.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.SetWindowTitleAction;
import com.bridanor.foreui.data.behavior.event.HiddenEvent;
import com.bridanor.foreui.data.behavior.event.WindowClosedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.adapter.PaintAdapter;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder lists JAXB property names and fixes the order of the XML child elements, so a property
 * renamed or added here must stay in step with its getter.
 */
@XmlType(propOrder = { "windowTitle", "textColor", "clientAreaColor", "draggable", "paintIconicButton",
		"paintMaximizeButton", "paintCloseButton", "paddingTop", "paddingLeft", "paddingBottom", "paddingRight",
		"embeddedElements" })
public class Window extends BaseElement implements ColorfulTextElement, ImageElement, ContainerElement, PaddedElement {

	private static final long serialVersionUID = 1L;

	// Fixed title-bar height in pixels, returned by getTitleHeight. It offsets the top of the
	// client area and bounds the area where the title editor opens.
	public static final int WINDOW_TITLE_HEIGHT = 30;

	// Returned by getInlineEditorInfo when a point falls in the title strip; the editor class is
	// named by a string rather than referenced directly.
	private static final InlineEditorInfo WINDOW_TITLE_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
			BUNDLE.getString("element.window.title.editor.description"),
			BUNDLE.getString("element.window.title.editor.tip"));

	private String windowTitle;

	private Color textColor;

	private boolean paintIconicButton;

	private boolean paintMaximizeButton;

	private boolean paintCloseButton;

	private boolean draggable;

	private int paddingLeft;

	private int paddingTop;

	private int paddingRight;

	private int paddingBottom;

	// getContentElement reads index 0 of this list as the content, and setContentElement leaves
	// the list with zero or one entries.
	private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();

	// Held as a Paint rather than a Color and written through PaintAdapter; it is separate from
	// the fill colour set in the constructor.
	private Paint clientAreaColor;

	// Defaults are a 300x225 window with a 100x75 minimum, 10-pixel padding on each side, white
	// fill and client area, black text and all three title buttons on; draggable keeps its false
	// default.
	public Window() {
		setMinimalWidth(100);
		setMinimalHeight(75);
		changeWidth(300);
		changeHeight(225);
		setFillColor(Color.WHITE);
		setFillOpacity(255);
		setTextColor(Color.BLACK);
		setPaintIconicButton(true);
		setPaintMaximizeButton(true);
		setPaintCloseButton(true);
		setWindowTitle(BUNDLE.getString("element.window.title"));
		setPaddingTop(10);
		setPaddingLeft(10);
		setPaddingBottom(10);
		setPaddingRight(10);
		setClientAreaColor(Color.WHITE);
	}

	// Copies the window properties, then clones each embedded element and points the clone's
	// container at this window, so the copy never shares children with the source. If a clone
	// throws, the error is logged and the list keeps the clones made before the failure.
	@Override
	public void copyFrom(BaseElement other) {
		super.copyFrom(other);
		if (other instanceof Window) {
			Window o = (Window) other;
			setWindowTitle(o.getWindowTitle());
			setTextColor(o.getTextColor());
			setPaintIconicButton(o.isPaintIconicButton());
			setPaintMaximizeButton(o.isPaintMaximizeButton());
			setPaintCloseButton(o.isPaintCloseButton());
			setDraggable(o.isDraggable());
			setPaddingTop(o.getPaddingTop());
			setPaddingLeft(o.getPaddingLeft());
			setPaddingBottom(o.getPaddingBottom());
			setPaddingRight(o.getPaddingRight());
			setClientAreaColor(o.getClientAreaColor());
			List<BaseElement> list = new ArrayList<BaseElement>();
			try {
				for (BaseElement elem : o.getEmbeddedElements()) {
					BaseElement clone = elem.clone();
					clone.setContainer(this);
					list.add(clone);
				}
			} catch (Exception ex) {
				LOG.error(ex.getMessage(), ex);
			}

			setEmbeddedElements(list);
		}
	}

	// Transient so the content is serialised only once, through embeddedElements.
	@XmlTransient
	public BaseElement getContentElement() {
		if (embeddedElements.size() == 0) {
			return null;
		}

		return embeddedElements.get(0);
	}

	// Clears the existing list in place, so a list already returned by getEmbeddedElements sees
	// the change; passing null empties it.
	public void setContentElement(BaseElement contentElement) {
		embeddedElements.clear();
		if (contentElement != null) {
			embeddedElements.add(contentElement);
		}
	}

	@XmlJavaTypeAdapter(PaintAdapter.class)
	public Paint getClientAreaColor() {
		return clientAreaColor;
	}

	public void setClientAreaColor(Paint clientAreaColor) {
		this.clientAreaColor = clientAreaColor;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public int getTitleHeight() {
		return WINDOW_TITLE_HEIGHT;
	}

	@XmlElement(name = "title")
	public String getWindowTitle() {
		return windowTitle;
	}

	public void setWindowTitle(String windowTitle) {
		this.windowTitle = windowTitle;
	}

	// Aliases the title and is kept out of XML so the title is not written twice.
	@Override
	@XmlTransient
	public String getText() {
		return getWindowTitle();
	}

	@Override
	public void setText(String txt) {
		setWindowTitle(txt);
	}

	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	@XmlElement(name = "closeButton")
	public boolean isPaintCloseButton() {
		return paintCloseButton;
	}

	public void setPaintCloseButton(boolean paintCloseButton) {
		this.paintCloseButton = paintCloseButton;
	}

	@XmlElement(name = "iconicButton")
	public boolean isPaintIconicButton() {
		return paintIconicButton;
	}

	public void setPaintIconicButton(boolean paintIconicButton) {
		this.paintIconicButton = paintIconicButton;
	}

	@XmlElement(name = "maximizeButton")
	public boolean isPaintMaximizeButton() {
		return paintMaximizeButton;
	}

	public void setPaintMaximizeButton(boolean paintMaximizeButton) {
		this.paintMaximizeButton = paintMaximizeButton;
	}

	@Override
	public boolean isMainBackgroundMaster() {
		return true;
	}

	// x is ignored. Any y up to and including 30 opens the title editor; y = 31 returns null.
	@Override
	public InlineEditorInfo getInlineEditorInfo(int x, int y) {
		if (y > getTitleHeight()) {
			return null;
		}

		return WINDOW_TITLE_EDITOR_INFO;
	}

	// Midpoint between the bottom of the title bar and the bottom edge: for y = 0 and height = 225
	// it gives (225 + 30) / 2 = 127.5.
	@Override
	public double getMidClientY() {
		return getY() + (getHeight() + getTitleHeight()) / 2.0;
	}

	@Override
	public double getMinClientY() {
		return getY() + getTitleHeight();
	}

	@Deprecated
	public Rectangle getCloseButtonBounds() {
		return new Rectangle();
	}

	// Returns group 2 of PURE_TEXT_PATTERN, the title without any image prefix. When the pattern
	// does not match, it returns an empty string rather than the raw title.
	public String getPureText() {
		String txt = getText();
		Matcher matcher = PURE_TEXT_PATTERN.matcher(txt);
		if (matcher.find() && matcher.groupCount() > 0) {
			return matcher.group(2);
		} else {
			return "";
		}
	}

	// imgRefKey is ignored. The image id comes from group 1 of IMAGE_ID_PATTERN in the title and
	// is looked up in the owner plot's images, so on a match an owner plot must be set. Returns
	// null when the pattern does not match.
	@Override
	public ImageData getImageData(String imgRefKey) {
		String txt = getText();
		Matcher matcher = IMAGE_ID_PATTERN.matcher(txt);
		if (matcher.find() && matcher.groupCount() > 0) {
			int imgId = Integer.parseInt(matcher.group(1));
			return getOwnerPlot().getImages().get(imgId);
		}

		return null;
	}

	// Any point inside (0, 0, width, height) maps to the single key "icon"; points outside it give
	// null.
	@Override
	public String getImageKeyAtLocation(int x, int y) {
		Rectangle clientRect = new Rectangle(0, 0, (int) getWidth(), (int) getHeight());
		if (clientRect.contains(x, y)) {
			return "icon";
		}

		return null;
	}

	// Holds at most one entry, "icon" mapped to the id of the image found in the title.
	@Override
	public Map<String, Integer> getImgRefMap() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		ImageData imgData = getImageData(null);
		if (imgData != null) {
			map.put("icon", imgData.getId());
		}
		return map;
	}

	@Override
	public void setImageId(String imgRefKey, int imgId) {
		StringBuilder sb = new StringBuilder();
		if (imgId != -1) {
			sb.append("[img").append(imgId).append("]");
		}
		sb.append(getPureText());

		setText(sb.toString());
	}

	// Swaps HiddenEvent for WindowClosedEvent in the list that the superclass returns.
	@Override
	@SuppressWarnings("unchecked")
	public List<Class<?>> getAvailableEventClasses() {
		List<Class<?>> classes = super.getAvailableEventClasses();
		classes.remove(HiddenEvent.class);
		classes.add(WindowClosedEvent.class);
		return classes;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Class<?>> getSupportedActionClasses() {
		List<Class<?>> ret = super.getSupportedActionClasses();
		ret.add(SetWindowTitleAction.class);
		return ret;
	}

	@Override
	public void moveX(double x) {
		if (getContentElement() != null) {
			getContentElement().moveX(getContentElement().getX() + x - getX());
		}

		super.moveX(x);
	}

	// Same ordering as moveX: the content shifts by the vertical delta before the window's own y
	// changes.
	@Override
	public void moveY(double y) {
		if (getContentElement() != null) {
			getContentElement().moveY(getContentElement().getY() + y - getY());
		}

		super.moveY(y);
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

	// The +1 treats the max coordinates as inclusive: a min of 0 and a max of 299 give a width of
	// 300.
	@Override
	public Rectangle getClientRect() {
		Rectangle rect = new Rectangle();
		rect.x = (int) getMinClientX();
		rect.y = (int) getMinClientY();
		rect.width = (int) (getMaxClientX() - getMinClientX() + 1);
		rect.height = (int) (getMaxClientY() - getMinClientY() + 1);
		return rect;
	}

	// Rejects a second element while content is present, and rejects any element whose top-left
	// corner lies outside the client rectangle. When infoMap is non-null, the reason is stored in
	// it.
	@Override
	public boolean canEmbedElement(BaseElement elem, Map<INFO_KEY, Object> infoMap) {
		if (getContentElement() != null) {
			if (infoMap != null) {
				infoMap.put(INFO_KEY.REJECT_REASON,
						BUNDLE.getString("container.reject.reason.already.embedded"));
			}
			return false;
		}

		if (!getClientRect().contains((int) elem.getX(), (int) elem.getY())) {
			if (infoMap != null) {
				infoMap.put(INFO_KEY.REJECT_REASON,
						BUNDLE.getString("container.reject.reason.out.of.bounds"));
			}
			return false;
		}

		return true;
	}

	// The container is set before the content is stored. Unless this is a proxy, the element is
	// then placed at the client origin plus padding: a window at y = 50 with top padding 10 puts
	// the element's top at 50 + 30 + 10 = 90.
	@Override
	public boolean embedElement(BaseElement elem) {
		if (!canEmbedElement(elem, null)) {
			return false;
		}

		elem.setContainer(this);
		setContentElement(elem);

		if (!isProxyElement()) {
			elem.moveX(getMinClientX() + getPaddingLeft());
			elem.moveY(getMinClientY() + getPaddingTop());
		}

		return true;
	}

	// newX and newY are ignored. Unlike getClientRect there is no +1, so a client span of 280 with
	// 10-pixel padding on each side gives a width of 260.
	@Override
	public Rectangle getEmbeddableBounds(int newX, int newY) {
		Rectangle rect = new Rectangle();
		rect.x = (int) getMinClientX() + getPaddingLeft();
		rect.y = (int) getMinClientY() + getPaddingTop();
		rect.width = ((int) (getMaxClientX() - getMinClientX())) - getPaddingLeft() - getPaddingRight();
		rect.height = ((int) (getMaxClientY() - getMinClientY())) - getPaddingTop() - getPaddingBottom();
		return rect;
	}

	@Override
	public boolean isEmbeddedElementHidden(BaseElement element) {
		return false;
	}

	// Matches by id, not by identity; an element with a different id returns false and leaves the
	// content in place.
	@Override
	public boolean removeEmbeddedElement(BaseElement elem) {
		if (getContentElement() == null
				|| elem == null) {
			return false;
		}

		if (!getContentElement().getId().equals(elem.getId())) {
			return false;// not the content.
		}

		elem.setContainer(null);
		setContentElement(null);
		return true;
	}

	@Override
	public void setContainerStatus(Object status) {
		//do nothing
	}

	@Override
	@XmlTransient
	public Object getContainerStatus() {
		return null;//do nothing
	}

	@Override
	public void clearUselessEmbeddedElements() {
		//do nothing
	}

	@Override
	public void onUpdateEmbeddedElements() {
		//do nothing
	}

	@Override
	public void updateEmbeddedElementsId(Map<String, String> idMap) {
		//do nothing
	}

	// A change of padding 0 from 10 to 15 moves the content 5 pixels; padding codes other than 0
	// and 1 leave it where it is.
	@Override
	public void onPaddingChange(int paddingName, int currentValue, int newValue) {
		BaseElement contentElement = getContentElement();
		if (contentElement == null) {
			return;
		}

		// padding 0 shifts the content horizontally, padding 1 vertically
		switch (paddingName) {
		case 0:
			contentElement.moveX(contentElement.getX() + newValue - currentValue);
			break;
		case 1:
			contentElement.moveY(contentElement.getY() + newValue - currentValue);
			break;
		}
	}

	@Override
	public boolean canExpandEmbeddableBounds() {
		return false;
	}

	@Override
	public boolean canStartEmbeddingAnywhere() {
		return true;
	}

	// Extends the window's own bounds to cover the content, so content reaching past the window
	// edges still counts; the union is stored in an integer Rectangle.
	@Override
	public Rectangle2D getActualBounds() {
		Rectangle2D base = super.getActualBounds();
		BaseElement contentElement = getContentElement();
		if (contentElement == null) {
			return base;
		}

		Rectangle outerElementBounds = new Rectangle();
		Rectangle2D.union(base, contentElement.getActualBounds(), outerElementBounds);
		return outerElementBounds;
	}

	// The token is this window's id for any element in its list, and an empty string for any other
	// element.
	@Override
	public String getContainerTokenForElement(BaseElement element) {
		if (getEmbeddedElements().contains(element)) {
			return safeGetId();
		}
		return "";
	}

	// Returns the live list, so callers that change it change the window's content directly.
	@Override
	public List<BaseElement> getEmbeddedElements() {
		return embeddedElements;
	}

	// Replaces the list reference outright; copyFrom uses this to install the cloned children.
	public void setEmbeddedElements(List<BaseElement> embeddedElements) {
		this.embeddedElements = embeddedElements;
	}

	// Recurses into every embedded element after the window's own mapping is collected.
	@Override
	public void collectIdMapping() {
		super.collectIdMapping();

		for (BaseElement elem : getEmbeddedElements()) {
			elem.collectIdMapping();
		}
	}

	@Override
	public void collectIdMapping(boolean basedOnPreId) {
		super.collectIdMapping(basedOnPreId);

		for (BaseElement elem : getEmbeddedElements()) {
			elem.collectIdMapping(basedOnPreId);
		}
	}

	// Passes the plot only to the content element (index 0). Other entries in the list do not
	// receive it, unlike collectIdMapping, which visits every entry.
	@Override
	public void setOwnerPlot(Plot ownerPlot) {
		super.setOwnerPlot(ownerPlot);
		if (getContentElement() != null) {
			getContentElement().setOwnerPlot(ownerPlot);
		}
	}

	// The order cannot be changed, which is consistent with the no-op
	// onEmbeddedElementOrderChanged below.
	@Override
	public boolean canChangeEmbeddedElementOrder() {
		return false;
	}

	@Override
	public void onEmbeddedElementOrderChanged(int index1, int index2) {
		//do nothing
	}

}
