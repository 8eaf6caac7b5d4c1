/*
 * Holds a multi-line text label's content, font style, colour, state and optional border, and
 * sizes the element to fit its text. calcTextSize splits the text on newlines and lays out each
 * line with AWT's LineBreakMeasurer, using the render context of an offscreen image. It adds up
 * the line heights and keeps the widest line, and autoSize passes that size to the base element's
 * width and height. The constructor sets every value calcTextSize reads before it calls autoSize,
 * and copyFrom copies the same fields from another TextBox. Editing in place always uses one
 * multi-line editor descriptor, and the class adds six action types and a "text" property to its
 * base class's lists.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.ChangeTextColorAction;
import com.bridanor.foreui.data.behavior.action.ResizeAction;
import com.bridanor.foreui.data.behavior.action.SetTextBoxTextAction;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.VerticalAlignableTextElement;
import com.bridanor.foreui.lnf.handdrawing.HandDrawingLnf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TextBox extends BaseElement implements AlignableTextElement, StyledTextElement, ColorfulTextElement, FontAlterableTextElement, MultiStateElement, ColorfulBorderElement, ResizableBorderElement, VerticalAlignableTextElement {
    private static final long serialVersionUID = 1L;
    // 内部编辑器，文本框是一个多行文本框，因此使用MultiLineTextEditor
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor", BUNDLE.getString("element.textbox.text.editor.description"), BUNDLE.getString("element.textbox.text.editor.tip"));

    private String text;// 文本内容
    private int horAlign;// 水平对齐方式
    /**
     * Vertical alignment; unlike horAlign, its setter stores any int without clamping, and the
     * constructor starts it at -1.
     */
    private int vertAlign;
    private String fontName;// 字体名称
    private float fontSize;// 字体大小
    private boolean italic;// 是否斜体
    private boolean bold;// 是否粗体
    private boolean underline;// 是否画出下划线

    private Color textColor;// 文本颜色
    private int state;// 当前所处的状态
    private Color borderColor;
    /**
     * Added twice to each measured dimension in calcTextSize, whether or not paintBorder is set.
     */
    private int borderThickness;
    private boolean paintBorder;

    /**
     * Order matters here: the text, font size and border thickness must be set before autoSize,
     * because calcTextSize splits the text (a null text would throw) and adds the thickness to the
     * size. The font name is left null, so measuring falls back to the hand-drawing
     * look-and-feel's default font.
     */
    public TextBox() {
        setState(0);
        setMinimalWidth(16);
        setMinimalHeight(16);

        setText(BUNDLE.getString("element.textbox.text"));
        setFontSize(11f);
        setTextColor(Color.BLACK);
        setHorAlign(-1);
        setBorderThickness(1);
        setBorderColor(Color.BLACK);
        setPaintBorder(false);
        setVertAlign(-1);
        autoSize();
    }

    @Override
    public void copyFrom(BaseElement other) {
        // Base fields are copied first; the text-box fields are copied only when the source is
        // itself a TextBox, so any other element type leaves them as they were.
        super.copyFrom(other);
        if (other instanceof TextBox) {
            TextBox src = (TextBox) other;
            setText(src.getText());
            setHorAlign(src.getHorAlign());
            setFontName(src.getFontName());
            setFontSize(src.getFontSize());
            setItalic(src.isItalic());
            setBold(src.isBold());
            setUnderline(src.isUnderline());
            setTextColor(src.getTextColor());
            setState(src.getState());
            setPaintBorder(src.isPaintBorder());
            setBorderColor(src.getBorderColor());
            setBorderThickness(src.getBorderThickness());
            setVertAlign(src.getVertAlign());
        }
    }

    public int getVertAlign() {
        return vertAlign;
    }

    public void setVertAlign(int vertAlign) {
        this.vertAlign = vertAlign;
    }

    public boolean isPaintBorder() {
        return paintBorder;
    }

    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getHorAlign() {
        return horAlign;
    }

    /**
     * Clamps to the range -1..1: for example 5 is stored as 1, -3 as -1, and 0 is kept as is.
     */
    public void setHorAlign(int horAlign) {
        this.horAlign = horAlign;
        if (horAlign > 1) {
            this.horAlign = 1;
        }
        if (horAlign < -1) {
            this.horAlign = -1;
        }
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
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

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color penColor) {
        this.borderColor = penColor;
    }

    public int getBorderThickness() {
        return borderThickness;
    }

    public void setBorderThickness(int penThickness) {
        this.borderThickness = penThickness;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    // 获取文本在当前字体下的高度和宽度
    public Dimension calcTextSize() {
        String name;
        float size;
        Color c;
        String[] ary;
        Graphics g;
        int rawWidth;
        int rawHeight;
        int tempWidth;
        Graphics2D g2d;
        float drawPosY;
        FontRenderContext frc;
        AttributedString paragraph;
        AttributedCharacterIterator paragraphIterator;
        LineBreakMeasurer linebreaker;
        // The 10x10 offscreen image exists only to supply a Graphics2D whose FontRenderContext
        // drives the measurement; nothing is drawn on it.
        g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();

        rawWidth = 0;

        drawPosY = 0f;
        // Measure each line with text layouts to get accurate width and height
        Map<AttributedCharacterIterator.Attribute, Object> attrs = new Hashtable<>();

        name = getFontName();
        if (name == null) {
            name = HandDrawingLnf.getDefaultFontName();
        }
        attrs.put(TextAttribute.FAMILY, name);

        size = getFontSize();
        attrs.put(TextAttribute.SIZE, size);

        // 默认无下划线
        attrs.put(TextAttribute.UNDERLINE, isUnderline() ? TextAttribute.UNDERLINE_ON : -1);

        // 字体倾斜效果
        attrs.put(TextAttribute.POSTURE, isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        // 字体加粗效果
        attrs.put(TextAttribute.WEIGHT, isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        c = getTextColor();
        attrs.put(TextAttribute.FOREGROUND, c);

        rawHeight = 0;
        // One paragraph per newline-separated line; split drops trailing empty strings, so
        // newlines at the end of the text add no height, while an empty text still yields one
        // line.
        ary = getText().split("\\n");
        for (String text : ary) {

            // An empty line is replaced by a single space: with zero characters the measuring loop
            // below would never run and the line would add no height.
            if (text.length() == 0) {
                text = " ";
            }

            paragraph = new AttributedString(text, attrs);
            paragraphIterator = paragraph.getIterator();

            int paragraphStart = paragraphIterator.getBeginIndex();
            int paragraphEnd = paragraphIterator.getEndIndex();
            g2d = (Graphics2D) g;
            frc = g2d.getFontRenderContext();
            linebreaker = new LineBreakMeasurer(paragraphIterator, frc);

            // The very large wrapping width keeps LineBreakMeasurer from breaking a line, so each
            // line normally yields a single layout.
            float wrappingWidth = 50000f;
            linebreaker.setPosition(paragraphStart);

            // Measure the TextLayouts built from the paragraph.
            while (linebreaker.getPosition() < paragraphEnd) {
                TextLayout layout = linebreaker.nextLayout(wrappingWidth);

                // Height accumulates ascent plus descent plus leading for every layout across all
                // lines; for example three lines with ascent 9, descent 3 and leading 1 give 39.
                drawPosY += layout.getAscent();

                // Width is the widest layout's bounds rounded out to whole pixels, not a sum over
                // lines.
                tempWidth = layout.getBounds().getBounds().width;
                if (tempWidth > rawWidth) {
                    rawWidth = tempWidth;
                }

                drawPosY += layout.getDescent() + layout.getLeading();

            }
            // drawPosY keeps growing across lines, so after the last line rawHeight is the total
            // height, truncated to an int (38.7 becomes 38).
            rawHeight = (int) drawPosY;
        }

        // Five pixels of slack go on the width; with a widest line of 12 and border thickness 1
        // the result is 12 + 5 + 2 = 19.
        rawWidth += 5;

        return new Dimension(rawWidth + borderThickness * 2, rawHeight + borderThickness * 2);
    }

    @Override
    public void autoSize() {
        Dimension d;
        d = calcTextSize();
        // autoSize adds nothing to calcTextSize's result; it hands the width and height to the
        // base class's changeWidth and changeHeight.
        changeWidth(d.width);
        changeHeight(d.height);
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // The click position is ignored: every point of the box opens the same multi-line editor.
        return TEXT_EDITOR_INFO;
    }

    public int[] getAvailableStates() {
        // Two states, 0 and 64; the constructor starts in state 0.
        return new int[]{0, 64};
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        List re;
        // The list returned by the base class is extended in place, so it must be mutable; state,
        // text, resize, opacity, background colour and text colour actions are appended.
        re = super.getSupportedActionClasses();
        re.add(ChangeStateAction.class);
        re.add(SetTextBoxTextAction.class);
        re.add(ResizeAction.class);
        re.add(ChangeOpacityAction.class);
        re.add(ChangeBgColorAction.class);
        re.add(ChangeTextColorAction.class);

        return re;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> re;
        re = super.getSupportedProperties();
        // Adds one property named "text" with a description taken from the resource bundle.
        re.add(new Property("text", BUNDLE.getString("property.description.textbox.value"), "text"));

        return re;
    }
}
