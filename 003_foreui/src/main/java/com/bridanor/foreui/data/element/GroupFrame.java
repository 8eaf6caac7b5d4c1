/*
 * Models a titled frame that holds one content element inside its client area, and saves its
 * title, font, text colour, state and embedded list in the listed XML order. The title band's
 * height comes from the title font's line height plus a fixed offset. That height sets where the
 * client area starts, where its vertical middle is and where clicks open the title editor.
 * embedElement checks canEmbedElement, links the child back to this frame, makes it the only entry
 * in the embedded list and, unless this is a proxy element, moves it to the client origin. moveX
 * and moveY shift the content element by the same amount as the frame, so the child keeps its
 * offset.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 组合框。属性名：<br>
 * title<br>
 * fontName<br>
 * fontSize<br>
 * textColor<br>
 * state<br>
 * 
 * @属性名 title 设置或读取文本标题
 * @属性类型 string
 * 
 * @属性名 fontName 设置或读取字体名称
 * @属性类型 string
 * 
 * @属性名 fontSize 设置或读取字号
 * @属性类型 float
 * 
 * @属性名 textColor 设置或读取文字颜色
 * @属性类型 color
 * 
 * @属性名 state 设置或读取状态
 * @属性类型 int
 * @属性说明 0表示普通状态，64表示选中状态 <br>
 */
@XmlType(propOrder =
{ "groupTitle", "fontName", "fontSize", "textColor", "state", "embeddedElements" })
public class GroupFrame extends BaseElement implements ColorfulTextElement,
		FontAlterableTextElement,MultiStateElement,ContainerElement {

	private static final long serialVersionUID = 1L;

	/**
	 * 文字距矩形边框的间距
	 */
	public static final int GROUP_TITLE_MARGIN = 5;
	/**
	 * 组合框的标题部分高度=标题字体行高+组合框标题偏移量
	 */
	public static final int GROUP_TITLE_OFFSET = 10;

	// One shared editor descriptor is returned for clicks on the title band; its description and
	// tip come from the resource bundle when the class loads.
	private static final InlineEditorInfo GROUP_TITLE_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
			BUNDLE.getString("element.groupframe.title.editor.description"),
			BUNDLE.getString("element.groupframe.title.editor.tip"));

	private String groupTitle;// 标签文字
	private Color textColor;// 文字颜色
	private String fontName;// 字型
	private float fontSize;// 字号
	private int state;// 状态
	// The single-content methods treat index 0 as the content element; copyFrom and
	// setEmbeddedElements replace the list object itself rather than its contents.
	private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();// 内部元件

	// Defaults are a 280 by 175 frame with 11-point black title text on a white fill at opacity
	// 255; no font name is set, so it stays null until assigned.
	public GroupFrame() {
		setState(STATE_NORMAL);
		changeWidth(280);
		changeHeight(175);
		setFontSize(11);
		setGroupTitle(BUNDLE.getString("element.groupframe.title"));
		setTextColor(Color.black);
		setFillColor(Color.white);
		setFillOpacity(255);
	}

	@Override
	public void copyFrom(BaseElement originator) {
		super.copyFrom(originator);
		// Children are copied with clone and re-parented to this frame, so the copy never shares
		// embedded objects with the originator; if a clone throws, the error is logged and the
		// children cloned so far are still installed.
		if (originator instanceof GroupFrame) {
			GroupFrame other = (GroupFrame) originator;
			setGroupTitle(other.getGroupTitle());
			setTextColor(other.getTextColor());
			setFontName(other.getFontName());
			setFontSize(other.getFontSize());
			setState(other.getState());

			List<BaseElement> elements = new ArrayList<BaseElement>();
			try {
				for (BaseElement element : other.getEmbeddedElements()) {
					BaseElement newElement = element.clone();
					newElement.setContainer(this);
					elements.add(newElement);
				}
			} catch (Exception err) {
				LOG.error(err.getMessage(), err);
			}

			setEmbeddedElements(elements);
		}
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String getFontName() {
		return fontName;
	}

	@Override
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	@Override
	public float getFontSize() {
		return fontSize;
	}

	@Override
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	@XmlElement(name = "title")
	public String getGroupTitle() {
		return this.groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	// Measures the line height of the title font with a throwaway JLabel's FontMetrics, using the
	// size from getActualFontSize truncated to int, then adds GROUP_TITLE_OFFSET; a 15-pixel line
	// height gives 25.
	public int getTitleHeight() {
		int fontSize = (int) BaseElement.getActualFontSize(this);
		JLabel label = new JLabel();
		FontMetrics fontMetrics = label.getFontMetrics(new Font(
				getFontName(), Font.PLAIN, fontSize));
		return fontMetrics.getHeight() + GROUP_TITLE_OFFSET;
	}

	// mouseY is compared with the title height without subtracting getY(), so points from 0 up to
	// and including the title height get the title editor and all others get null.
	@Override
	public InlineEditorInfo getInlineEditorInfo(int mouseX, int mouseY) {
		// 给出组合框标题的行编辑器
		if (mouseY <= getTitleHeight()) {
			return GROUP_TITLE_EDITOR_INFO;
		}

		return null;
	}

	// Generic text access is routed to the title; getText is XmlTransient, so the title is written
	// only once, under the title element.
	@Override
	public void setText(String text) {
		this.setGroupTitle(text);
	}

	@Override
	@XmlTransient
	public String getText() {
		return this.getGroupTitle();
	}

	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor() {
		return this.textColor;
	}

	@Override
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	// Centres within the area below the title band: with y 100, height 175 and title height 25 the
	// result is 100 + 200 / 2 = 200, the midpoint of 125 and 275.
	@Override
	public double getMidClientY() {
		return this.getY() + (this.getHeight() + this.getTitleHeight()) / 2.0;
	}

	// The client area begins beneath the title band; embedElement and getEmbeddableBounds both
	// take their top from here.
	@Override
	public double getMinClientY() {
		return this.getY() + this.getTitleHeight();
	}

	// Only the normal and disabled states are offered for state selection.
	@Override
	public int[] getAvailableStates() {
		return new int[] { STATE_NORMAL, STATE_DISABLED };
	}

	// Adds ChangeStateAction to the list from the superclass, which must therefore return a
	// mutable list.
	@Override
	public List<Class<?>> getSupportedActionClasses() {
		List<Class<?>> actionClasses = super.getSupportedActionClasses();
		actionClasses.add(ChangeStateAction.class);
		return actionClasses;
	}

	/**
	 * 设置组合框内部包含的元件内容
	 * 
	 * @param element
	 */
	public void setContentElement(BaseElement element) {
		embeddedElements.clear();
		if (element != null) {
			embeddedElements.add(element);
		}
	}

	@XmlTransient
	public BaseElement getContentElement() {
		if (embeddedElements.size() == 0) {
			return null;
		}

		return embeddedElements.get(0);
	}

	@Override
	public boolean embedElement(BaseElement embeddedElement) {
		if (!canEmbedElement(embeddedElement, null)) {
			return false;
		}

		embeddedElement.setContainer(this);

		setContentElement(embeddedElement);

		// 若本容器为代理元件，则不移动元件位置
		if (!isProxyElement()) {
			embeddedElement.moveX(getMinClientX());
			embeddedElement.moveY(getMinClientY());
		}

		return true;
	}

	@Override
	public boolean removeEmbeddedElement(BaseElement element) {
		if (getContentElement() == null) {
			return false;
		}

		if (element == null) {
			return false;
		}

		// 从容器中删除元件
		if (!getContentElement().getId().equals(element.getId())) {
			return false;
		}

		element.setContainer(null);
		setContentElement(null);
		return true;
	}

	@Override
	public List<BaseElement> getEmbeddedElements() {
		return embeddedElements;
	}

	public void setEmbeddedElements(List<BaseElement> elements) {
		this.embeddedElements = elements;
	}

	@Override
	public boolean canEmbedElement(BaseElement element,
			Map<INFO_KEY, Object> customInfo) {
		// 若容器中已包含其它元件，则拒绝将新元件放入容器
		if (getContentElement() != null) {
			if (customInfo != null) {
				customInfo.put(INFO_KEY.REJECT_REASON,
						BUNDLE.getString("container.reject.reason.already.embedded"));
			}
			return false;
		}

		// 判断元件当前位置是否在容器外部，是则不让容纳
		Rectangle clientRect = getClientRect();
		if (!clientRect.contains((int) element.getX(), (int) element.getY())) {
			if (customInfo != null) {
				customInfo.put(INFO_KEY.REJECT_REASON,
						BUNDLE.getString("container.reject.reason.out.of.bounds"));
			}
			return false;
		}

		return true;
	}

	@Override
	public Rectangle getEmbeddableBounds(int groupX, int groupY) {
		Rectangle rect = new Rectangle();
		rect.x = (int) getMinClientX();
		rect.y = (int) getMinClientY();
		rect.width = (int) (getMaxClientX() - getMinClientX());
		rect.height = (int) (getMaxClientY() - getMinClientY());
		return rect;
	}

	@Override
	public void onUpdateEmbeddedElements() {
		// 不需执行额外操作
	}

	@Override
	public void clearUselessEmbeddedElements() {
		// 不需要处理
	}

	@Override
	public void updateEmbeddedElementsId(Map<String, String> changedIds) {
		// 不需执行额外操作
	}

	@Override
	public boolean isEmbeddedElementHidden(BaseElement embeddedElement) {
		// 组合框内部的元件不支持此属性设置
		return false;
	}

	// There is no container status to keep, so null is returned and setContainerStatus discards
	// whatever it gets.
	@Override
	@XmlTransient
	public Object getContainerStatus() {
		return null;
	}

	@Override
	public void setContainerStatus(Object status) {
		// 普通容器忽略状态设置
	}

	// The embeddable bounds stay fixed, embedding may start at any point, and embedded children
	// cannot be reordered.
	@Override
	public boolean canExpandEmbeddableBounds() {
		return false;
	}

	@Override
	public boolean canStartEmbeddingAnywhere() {
		return true;
	}

	@Override
	public boolean canChangeEmbeddedElementOrder() {
		return false;
	}

	@Override
	public void onEmbeddedElementOrderChanged(int oldIndex, int newIndex) {
		// 忽略
	}

	// An element in the embedded list, found by equals, gets this frame's id through safeGetId;
	// any other element gets an empty string.
	@Override
	public String getContainerTokenForElement(BaseElement embeddedElement) {
		if (getEmbeddedElements().contains(embeddedElement)) {
			return safeGetId();
		}

		return "";
	}

	// x is the new absolute position, so the content moves by x - getX() before super.moveX
	// changes getX(); in the other order the delta would be zero. A frame at 100 with its child at
	// 130, after moveX(150), puts the child at 180.
	@Override
	public void moveX(double x) {
		// 移动内容元件
		if (getContentElement() != null) {
			double contentX = getContentElement().getX();
			getContentElement().moveX(contentX + x - getX());
		}
		super.moveX(x);
	}

	// 垂直移动
	@Override
	public void moveY(double y) {
		if (getContentElement() != null) {
			double contentY = getContentElement().getY();
			getContentElement().moveY(contentY + y - getY());
		}
		super.moveY(y);
	}

}
