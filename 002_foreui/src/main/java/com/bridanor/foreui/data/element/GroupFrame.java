package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * A group frame element: a visible frame with a title bar at its top.
 * <p/>
 * The important properties related with this element are the group title and
 * the font according to which the title is displayed. The text color is
 * retrieved through {@link GroupFrame#getTextColor()} and the title text is
 * retrieved through {@link GroupFrame#getGroupTitle()}. Meanwhile, the font
 * name and size are retrieved through {@link GroupFrame#getFontName()} and
 * {@link GroupFrame#getFontSize()}.
 */
public class GroupFrame extends BaseElement implements ColorfulTextElement,
        FontAlterableTextElement, MultiStateElement {
    private static final long serialVersionUID = 1L;

    public static final int GROUP_TITLE_MARGIN = 5;
    public static final int GROUP_TITLE_OFFSET = 10;
    /**
     * The title editor info is built once and shared by all group frames.
     */
    private static final InlineEditorInfo GROUP_TITLE_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.groupframe.title.editor.description"),
            BUNDLE.getString("element.groupframe.title.editor.tip"));

    public GroupFrame() {
        // The font name is left null. By the java.awt.Font contract, a null name gives the
        // "Default" logical font when the title height is measured.
        setState(0);
        changeWidth(280);
        changeHeight(175);
        setFontSize(11);
        setGroupTitle(BUNDLE.getString("element.groupframe.title"));
        setTextColor(Color.BLACK);
    }

    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        if (elem instanceof GroupFrame) {
            GroupFrame src = (GroupFrame) elem;
            setGroupTitle(src.getGroupTitle());
            setTextColor(src.getTextColor());
            setFontName(src.getFontName());
            setFontSize(src.getFontSize());
            setState(src.getState());
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Get the group frame title. This property determines the content of the
     * title appearing at the top of the frame.
     * 
     * @return The group frame title.
     */
    public String getGroupTitle() {
        return groupTitle;
    }

    /**
     * Set the group frame title. This property determines the content of the
     * title appearing at the top of the frame.
     * 
     * @param groupTitle
     *            The group frame title.
     */
    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * Get the height of the title bar at the top of the group frame. It's based
     * on the specific font name and font size.
     * 
     * @return The title bar height.
     */
    public int getTitleHeight() {
        // The label only supplies FontMetrics. Style 0 is Font.PLAIN, and the size is truncated to
        // int, so 11.5 becomes 11. A font height of 14 gives a title height of 24.
        JLabel dummy = new JLabel();
        FontMetrics fm = dummy.getFontMetrics(new Font(getFontName(), 0,
                (int) getFontSize()));
        return fm.getHeight() + GROUP_TITLE_OFFSET;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // y is compared with the title height, so it is measured from the frame's top. The editor
        // is offered only over the title bar.
        return y <= getTitleHeight() ? GROUP_TITLE_EDITOR_INFO : null;
    }

    public void setText(String text) {
        setGroupTitle(text);
    }

    public String getText() {
        return getGroupTitle();
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public double getMidClientY() {
        // The vertical midpoint of the area below the title bar. For y=0, height 175 and title
        // height 24, this gives 99.5.
        return getY() + (getHeight() + getTitleHeight()) / 2;
    }

    @Override
    public double getMinClientY() {
        return getY() + getTitleHeight();
    }

    public int[] getAvailableStates() {
        // Only these two states are offered; setState does not check against them.
        return new int[] { 0, 64 };
    }

    @Override
    public java.util.List<Class> getSupportedActionClasses() {
        // Adding to the list requires the list returned by super to be mutable.
        java.util.List<Class> list = super.getSupportedActionClasses();
        list.add(ChangeStateAction.class);
        return list;
    }

    private Color textColor;
    private String groupTitle;
    private String fontName;
    private float fontSize;
    private int state;
}
