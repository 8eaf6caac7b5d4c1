/*
 * Models a designer window element: a fixed-height title bar, three optional caption buttons,
 * padding and at most one embedded child element. The title string doubles as the element text and
 * may start with an image marker that links it to an image in the owner plot. Moves, owner-plot
 * changes and id collection are passed on to the child, so the child travels and stays registered
 * with its window. Embedding first checks the one-child rule and the client rectangle, then places
 * the child at the client origin offset by the left and top padding.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.action.SetWindowTitleAction;
import com.bridanor.foreui.data.behavior.event.HiddenEvent;
import com.bridanor.foreui.data.behavior.event.WindowClosedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.PaddedElement;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class Window extends BaseElement implements ColorfulTextElement, ImageElement, ContainerElement, PaddedElement {

	private static final long serialVersionUID = 1L;
	
	//标题栏高度
	public static final int WINDOW_TITLE_HEIGHT = 30;
	
	/**
	 * Built once and shared by every window; getInlineEditorInfo returns it only for points inside
	 * the title bar.
	 */
	private static final InlineEditorInfo WINDOW_TITLE_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
			BUNDLE.getString("element.window.title.editor.description"),
			BUNDLE.getString("element.window.title.editor.tip"));
	
	//标题文本
	private String windowTitle;
	//前景色
	private Color textColor;
	
	//是否有最小化按钮
	private boolean paintIconicButton;
	//是否有最大化按钮
	private boolean paintMaximizeButton;
	//是否有关闭按钮
	private boolean paintCloseButton;
	
	//是否能拖动
	private boolean draggable;

	//嵌入的子控件，窗口最多只容纳一个
	private List<BaseElement> embeddedElements = new ArrayList<>();
	
	//左内边距
	private int paddingLeft;
	//上内边距
	private int paddingTop;
	//右内边距
	private int paddingRight;
	//下内边距
	private int paddingBottom;
	
	/**
	 * Paint for the area below the title bar; the setter stores the given object as is, so
	 * copyFrom makes both windows hold the same Paint instance.
	 */
	private Paint clientAreaColor;
	
	/**
	 * Defaults give a 300x225 window with a 100x75 minimum, an opaque white fill (opacity 255),
	 * all three caption buttons shown and 10 pixels of padding on each side; draggable is left
	 * false.
	 */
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
		
		//初始内边距
		setPaddingTop(10);
		setPaddingLeft(10);
		setPaddingBottom(10);
		setPaddingRight(10);
		
		setClientAreaColor(Color.WHITE);
	}
	
	@Override
	public void copyFrom(BaseElement srcElement) {
		// Base state is copied first; the window-specific fields below are copied only when the
		// source is also a Window.
		super.copyFrom(srcElement);
		
		if (srcElement instanceof Window) {
			Window srcWindow = (Window)srcElement;
			
			setWindowTitle(srcWindow.getWindowTitle());
			setTextColor(srcWindow.getTextColor());
			setPaintIconicButton(srcWindow.isPaintIconicButton());
			setPaintMaximizeButton(srcWindow.isPaintMaximizeButton());
			setPaintCloseButton(srcWindow.isPaintCloseButton());
			setDraggable(srcWindow.isDraggable());
			setPaddingTop(srcWindow.getPaddingTop());
			setPaddingLeft(srcWindow.getPaddingLeft());
			setPaddingBottom(srcWindow.getPaddingBottom());
			setPaddingRight(srcWindow.getPaddingRight());
			setClientAreaColor(srcWindow.getClientAreaColor());
			
			//克隆出新的子控件列表
			List<BaseElement> clonedList = new ArrayList<>();
			
			// An exception from any clone stops the loop and is only logged, so the list set at
			// the end then holds just the children cloned before the failure.
			try {
				for (BaseElement srcElement2 : srcWindow.getEmbeddedElements()) {
					//克隆出来的副本归当前容器所有
					BaseElement newElement = (BaseElement)srcElement2.clone();
					// Each clone is reparented to this window so it never points back at the
					// source container.
					newElement.setContainer(this);
					
					clonedList.add(newElement);
					
					//当前容器中已有同ID的元素时，继承其行为实体
					BaseElement existingElement = findEmbeddedElementById(embeddedElements, newElement.safeGetId());
					
					// The lookup runs against this window's current children before they are
					// replaced, so a child whose id already exists here keeps a copy of its own
					// behaviour entity instead of the one cloned from the source.
					if (existingElement != null) {
						//使用旧控件行为实体的副本
						RootBehaviorEntity oldBehaviorEntity = existingElement.getRootBehaviorEntity();
						// Cloned so the old and the new element never share one behaviour entity
						// object.
						RootBehaviorEntity newBehaviorEntity = (RootBehaviorEntity)oldBehaviorEntity.clone();
						newElement.setRootBehaviorEntity(newBehaviorEntity);
					}
				}
			} catch(Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			// The list object itself is swapped; the previous children are not detached with
			// setContainer(null).
			setEmbeddedElements(clonedList);
		}
		
	}
	
	/**
	 * The window holds at most one child, so the content element is the first list entry, or null
	 * when the list is empty.
	 */
	public BaseElement getContentElement() {
		return embeddedElements.size() == 0 ? null : embeddedElements.get(0);
	}
	
	/**
	 * Clears the current list in place, so a list passed earlier to setEmbeddedElements is emptied
	 * too; a null argument leaves the window without a child.
	 */
	public void setContentElement(BaseElement contentElement) {
		embeddedElements.clear();
		
		if (contentElement != null) {
			embeddedElements.add(contentElement);
		}
	}
	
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

	/**
	 * Fixed at 30 whatever the window size.
	 */
	public int getTitleHeight() {
		return WINDOW_TITLE_HEIGHT;
	}

	public String getWindowTitle() {
		return windowTitle;
	}

	public void setWindowTitle(String windowTitle) {
		this.windowTitle = windowTitle;
	}
	
	@Override
	public String getText() {
		return getWindowTitle();
	}
	
	@Override
	public void setText(String text) {
		setWindowTitle(text);
	}

	@Override
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public boolean isPaintCloseButton() {
		return paintCloseButton;
	}

	public void setPaintCloseButton(boolean paintCloseButton) {
		this.paintCloseButton = paintCloseButton;
	}

	public boolean isPaintIconicButton() {
		return paintIconicButton;
	}

	public void setPaintIconicButton(boolean paintIconicButton) {
		this.paintIconicButton = paintIconicButton;
	}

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
	
	/**
	 * The point is tested against the title bar height only: with offsetY 30 the title editor is
	 * returned, with offsetY 31 null is returned.
	 */
	@Override
	public InlineEditorInfo getInlineEditorInfo(int offsetX, int offsetY) {
		if (offsetY <= getTitleHeight()) {
			return WINDOW_TITLE_EDITOR_INFO;
		} else {
			return null;
		}
	}
	
	@Override
	public double getMidClientY() {
		// Centre of the area below the title bar: y + title + (height - title) / 2 simplifies to
		// this; for y 0 and height 225 it gives 127.5.
		return getY() + (getHeight() + getTitleHeight()) / 2.0;
	}
	
	@Override
	public double getMinClientY() {
		// The client area starts directly below the title bar.
		return getY() + getTitleHeight();
	}
	
	@Deprecated
	public Rectangle getCloseButtonBounds() {
		// Always an empty rectangle at the origin.
		return new Rectangle();
	}
	
	/**
	 * Returns group 2 of PURE_TEXT_PATTERN matched against the title, or an empty string when
	 * there is no match.
	 */
	public String getPureText() {
		String str = getText();
		Matcher m = PURE_TEXT_PATTERN.matcher(str);
		
		if (m.find() && m.groupCount() > 0) {
			return m.group(2);
		}
		
		return "";
	}

	@Override
	public ImageData getImageData(String key) {
		String str = getText();
		Matcher m = IMAGE_ID_PATTERN.matcher(str);
		
		if (m.find() && m.groupCount() > 0) {
			int imageId = Integer.parseInt(m.group(1));
			return (ImageData)getOwnerPlot().getImages().get(imageId);
		}
		
		return null;
	}
	
	@Override
	public String getImageKeyAtLocation(int x, int y) {
		// The whole element box, in coordinates relative to its own origin, counts as the single
		// "icon" image spot.
		if (new Rectangle(0, 0, (int)getWidth(), (int)getHeight()).contains(x, y)) {
			return "icon";
		} else {
			return null;
		}
		
	}

	@Override
	public Map<String, Integer> getImgRefMap() {
		Map<String, Integer> map = new HashMap<>();
		// Passing null is safe here because getImageData does not use its key.
		ImageData imgData = getImageData(null);
		
		if (imgData != null) {
			map.put("icon", imgData.getId());
		}
		
		return map;
	}

	@Override
	public void setImageId(String key, int imageId) {
		// Rebuilds the title as "[img" + id + "]" followed by the pure text; for id 7 and pure
		// text "Login" the result is "[img7]Login", and id -1 leaves only "Login".
		StringBuilder sb = new StringBuilder();
		
		//-1表示不带图片标记
		if (imageId != -1) {
			sb.append("[img");
			sb.append(imageId);
			sb.append("]");
		}
		
		sb.append(getPureText());
		setText(sb.toString());
	}
	
	@Override
	public List<Class> getAvailableEventClasses() {
		List<Class> list = super.getAvailableEventClasses();
		
		// A window offers a close event in place of the generic hidden event.
		list.remove(HiddenEvent.class);
		
		list.add(WindowClosedEvent.class);
		
		return list;
	}
	
	@Override
	public List<Class> getSupportedActionClasses() {
		List<Class> list = super.getSupportedActionClasses();
		
		list.add(SetWindowTitleAction.class);
		
		return list;
	}
	
	@Override
	public void moveX(double x) {
		// The child is shifted by the same delta before super updates getX, because the delta is
		// taken from the old position: a window moving from x 100 to 150 moves a child at 120 to
		// 170.
		if (getContentElement() != null) {
			getContentElement().moveX(getContentElement().getX() + x - getX());
		}
		
		super.moveX(x);
	}
	
	@Override
	public void moveY(double y) {
		// Same delta rule as moveX, applied on the vertical axis.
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
	
	@Override
	public Rectangle getClientRect() {
		Rectangle rect = new Rectangle();
		rect.x = (int)getMinClientX();
		rect.y = (int)getMinClientY();
		// The +1 treats the max coordinates as inclusive, so a client span from 0 to 99 gives a
		// width of 100.
		rect.width = (int)(getMaxClientX() - getMinClientX() + 1);
		rect.height = (int)(getMaxClientY() - getMinClientY() + 1);
		return rect;
	}
	
	@Override
	public boolean canEmbedElement(BaseElement childElement,
			Map<INFO_KEY, Object> paramMap) {
		// Enforces the one-child rule; the reject reason is written only when the caller supplies
		// a map.
		if (getContentElement() != null) {
			if (paramMap != null) {
				paramMap.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.already.embedded"));
			}
			return false;
		}
		
		// Only the child's top-left corner is tested, not its full extent.
		if (!getClientRect().contains((int)childElement.getX(), (int)childElement.getY())) {
			if (paramMap != null) {
				paramMap.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.out.of.bounds"));
			}
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean embedElement(BaseElement childElement) {
		if (!canEmbedElement(childElement, null)) {
			return false;
		}
		
		childElement.setContainer(this);
		
		setContentElement(childElement);
		
		// Proxy windows leave the child where it is; otherwise the child goes to the client origin
		// plus padding, so a window at y 0 with top padding 10 places it at y 40.
		if (!isProxyElement()) {
			childElement.moveX(getMinClientX() + getPaddingLeft());
			childElement.moveY(getMinClientY() + getPaddingTop());
		}
		
		return true;
	}
	
	@Override
	public Rectangle getEmbeddableBounds(int mouseX, int mouseY) {
		// The mouse position is ignored; the result is the client area minus all four paddings,
		// without the +1 that getClientRect adds.
		Rectangle rect = new Rectangle();
		rect.x = (int)getMinClientX() + getPaddingLeft();
		rect.y = (int)getMinClientY() + getPaddingTop();
		rect.width = (int)(getMaxClientX() - getMinClientX()) - getPaddingLeft() - getPaddingRight();
		rect.height = (int)(getMaxClientY() - getMinClientY()) - getPaddingTop() - getPaddingBottom();
		return rect;
	}
	
	@Override
	public boolean isEmbeddedElementHidden(BaseElement childElement) {
		return false;
	}
	
	@Override
	public boolean removeEmbeddedElement(BaseElement childElement) {
		if (getContentElement() == null || childElement == null) {
			return false;
		}
		
		// A child is matched by id, not by object identity, so an equal-id copy can also remove
		// the current child.
		String myChildId = getContentElement().getId();
		
		if (!myChildId.equals(childElement.getId())) {
			return false;
		}
		
		childElement.setContainer(null);
		
		//清除旧的容器数据
		setContentElement(null);
		
		return true;
	}
	
	@Override
	public void setContainerStatus(Object paramValue) {
	}
	
	@Override
	public Object getContainerStatus() {
		return null;
	}
	
	@Override
	public void clearUselessEmbeddedElements() {
		
	}
	
	@Override
	public void onUpdateEmbeddedElements() {
		
	}
	
	@Override
	public void updateEmbeddedElementsId(Map<String, String> oldToNewIdMap) {
		
	}
	
	@Override
	public void onPaddingChange(int direction, int oldPadding, int newPadding) {
		BaseElement childElement = getContentElement();
		
		// Only the left (0) and top (1) paddings shift the child; right and bottom changes only
		// shrink the embeddable bounds. Raising left padding from 10 to 20 moves the child 10
		// pixels right.
		if (childElement != null) {
			//0为左边距，1为上边距
			if (direction == 0) {
				childElement.moveX(childElement.getX() + newPadding - oldPadding);
			} else if (direction == 1) {
				childElement.moveY(childElement.getY() + newPadding - oldPadding);
			}
		}
	}
	
	@Override
	public boolean canExpandEmbeddableBounds() {
		//单子区域，无需扩张
		return false;
	}
	
	@Override
	public boolean canStartEmbeddingAnywhere() {
		return true;
	}
	
	@Override
	public Rectangle2D getActualBounds() {
		Rectangle2D bounds = super.getActualBounds();		
		BaseElement childElement = getContentElement();
		
		if (childElement == null) {
			return bounds;
		}
		
		Rectangle rect = new Rectangle();
		// The union includes a child that sticks out of the window; stored in an integer
		// Rectangle, it is widened to whole pixels.
		Rectangle2D.union(bounds, childElement.getActualBounds(), rect);
		return rect;
	}
	
	@Override
	public String getContainerTokenForElement(BaseElement element) {
		// Gives the child this window's id as its container token; any other element gets an empty
		// string.
		return getEmbeddedElements().contains(element) ? safeGetId() : ""; //非子控件返回空
	}

	@Override
	public List<BaseElement> getEmbeddedElements() {
		return embeddedElements;
	}

	public void setEmbeddedElements(List<BaseElement> embeddedElements) {
		this.embeddedElements = embeddedElements;
	}
	
	@Override
	public void collectIdMapping() {
		super.collectIdMapping();
		
		// The child's ids are collected along with the window's, so the child is not left out of
		// the mapping.
		for (BaseElement childElement : getEmbeddedElements()) {
			childElement.collectIdMapping();
		}
	}
	
	@Override
	public void collectIdMapping(boolean randomId) {
		super.collectIdMapping(randomId);
		
		for (BaseElement childElement : getEmbeddedElements()) {
			childElement.collectIdMapping(randomId);
		}
	}
	
	@Override
	public void setOwnerPlot(Plot ownerPlot) {
		super.setOwnerPlot(ownerPlot);
		
		if (getContentElement() != null) {
			// Keeps the child on the same plot as its window, so plot lookups from the child use
			// the same data.
			getContentElement().setOwnerPlot(ownerPlot);
		}
	}

	@Override
	public boolean canChangeEmbeddedElementOrder() {
		//单子区域，无需调序
		return false;
	}
	
	@Override
	public void onEmbeddedElementOrderChanged(int oldIndex, int newIndex) {
		//暂无需实现
	}
	
}
