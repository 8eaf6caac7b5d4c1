/*
 * Models an editable text input element: its text, font style, colour and state, plus flags for
 * caret, masked display, multi-line input and border, and a margin between text and border.
 * calcTextSize measures the text line by line with AWT text layouts and adds the margin on each
 * side. autoSize wraps that measurement: when encrypt is set it swaps in masked text, so the box
 * is sized for the masking characters, and then restores the real text. The constructor sizes the
 * box around a placeholder string and then empties the text. The multirow flag chooses between a
 * single-line and a multi-line inline editor.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetTextEditBoxValueAction;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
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

public class TextEditBox extends BaseElement implements AlignableTextElement, StyledTextElement, ColorfulTextElement, FontAlterableTextElement, MultiStateElement {

    private static final long serialVersionUID = 1L;

    /**
     * The two editor descriptors share the same description and tip and differ only in the editor
     * class; getInlineEditorInfo picks one based on multirow.
     */
    private static final InlineEditorInfo SINGLEROW_TEXT_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor", BUNDLE.getString("element.textbox.text.editor.description"), BUNDLE.getString("element.textbox.text.editor.tip"));
    private static final InlineEditorInfo MULTIROW_TEXT_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor", BUNDLE.getString("element.textbox.text.editor.description"), BUNDLE.getString("element.textbox.text.editor.tip"));

    private String text;// 文本内容
    private int horAlign;// 水平对齐方式
    private String fontName;// 字体名称
    private float fontSize;// 字体大小
    private boolean italic;// 是否斜体
    private boolean bold;// 是否粗体
    private boolean underline;// 是否画出下划线
    private Color textColor;// 文本颜色
    private int state;// 当前所处的状态
    private boolean showCaret;// 是否显示文本插入点
    private boolean encrypt;// 是否密文显示
    private boolean multirow;// 是否允许多行文本
    /**
     * Added on each side in calcTextSize, so the default of 5 grows both width and height by 10.
     */
    private int textMargin;// 文本距离边框的距离
    private boolean paintBorder;// 是否绘制边框

    /**
     * The font name stays null, so measuring uses the look-and-feel default font. The margin is
     * set before autoSize because it enters the measured size; autoSize runs while the text is the
     * bundle placeholder, so the box starts large enough for that string, and only afterwards is
     * the text cleared to empty.
     */
    public TextEditBox() {
        setState(0);
        setMinimalWidth(16);
        setMinimalHeight(16);

        setFontSize(11f);
        setTextColor(Color.BLACK);
        setHorAlign(-1);

        setFillColor(Color.WHITE);
        setFillOpacity(255);
        setShowCaret(false);
        setEncrypt(false);
        setMultirow(false);
        setTextMargin(5);
        setText(BUNDLE.getString("element.texteditbox.text"));
        setPaintBorder(true);
        autoSize();
        setText("");
    }

    @Override
    public void copyFrom(BaseElement other) {
        // Base fields come first; the fields listed below are copied only when the source is a
        // TextEditBox.
        super.copyFrom(other);
        if (other instanceof TextEditBox) {
            TextEditBox src = (TextEditBox) other;
            setText(src.getText());
            setHorAlign(src.getHorAlign());
            setFontName(src.getFontName());
            setFontSize(src.getFontSize());
            setItalic(src.isItalic());
            setBold(src.isBold());
            setUnderline(src.isUnderline());
            setTextColor(src.getTextColor());
            setState(src.getState());
            setShowCaret(src.isShowCaret());
            setEncrypt(src.isEncrypt());
            setMultirow(src.isMultirow());
            setPaintBorder(src.isPaintBorder());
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

    public int getHorAlign() {
        return horAlign;
    }

    /**
     * Clamped to -1..1 in the same way as in TextBox: 2 becomes 1, -2 becomes -1, and 0 is kept.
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

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isPaintBorder() {
        return paintBorder;
    }

    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    public boolean isMultirow() {
        return multirow;
    }

    public void setMultirow(boolean multirow) {
        this.multirow = multirow;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * Turns masked display on or off; autoSize reads it through isEncrypt to decide whether to
     * measure the masked text.
     */
    public void setEncrypt(boolean symbolMode) {
        this.encrypt = symbolMode;
    }

    public int getTextMargin() {
        return textMargin;
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    public boolean isShowCaret() {
        return showCaret;
    }

    public void setShowCaret(boolean showCaret) {
        this.showCaret = showCaret;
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

        // The small offscreen image only supplies the FontRenderContext used to build the layouts.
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
        // One paragraph per newline-separated line; split drops trailing empty lines, and an empty
        // text still gives one line.
        ary = getText().split("\\n");
        for (String text : ary) {

            // A blank line becomes a space so it still adds one line's height; an empty string
            // would leave the loop below without a single pass.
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

            // The huge wrapping width stops the measurer from breaking lines, so each line
            // normally becomes one layout.
            float wrappingWidth = 50000f;
            linebreaker.setPosition(paragraphStart);

            // Measure the TextLayouts built from the paragraph.
            while (linebreaker.getPosition() < paragraphEnd) {
                TextLayout layout = linebreaker.nextLayout(wrappingWidth);

                // Heights add up across all layouts as ascent plus descent plus leading, while the
                // width keeps only the widest layout's bounds, rounded out to whole pixels.
                drawPosY += layout.getAscent();

                tempWidth = layout.getBounds().getBounds().width;
                if (tempWidth > rawWidth) {
                    rawWidth = tempWidth;
                }

                drawPosY += layout.getDescent() + layout.getLeading();

            }
            // After the last line this holds the total height of all lines, truncated toward zero.
            rawHeight = (int) drawPosY;
        }

        rawWidth += 5;

        // The margin is added on both sides: a widest line of 40 px plus 5 px of slack with margin
        // 5 gives a width of 40 + 5 + 10 = 55.
        return new Dimension(rawWidth + getTextMargin() * 2, rawHeight + getTextMargin() * 2);
    }

    @Override
    public void autoSize() {
        Dimension d;
        double oldMinWidth;
        double oldMinHeight;
        String oldText;

        // The current minimal sizes are saved, lowered to 10 while measuring and put back before
        // the resize calls, so changeWidth and changeHeight still see the original minimums.
        oldMinWidth = getMinimalWidth();
        oldMinHeight = getMinimalHeight();

        setMinimalWidth(10);
        setMinimalHeight(10);

        oldText = getText();
        // With encrypt on, the masked text is measured instead of the real one, so the size fits
        // the masking characters; for example "ab\nc" is measured as two masks on one line and one
        // on the next.
        if (isEncrypt()) {
            setText(getEncryptText());
        }
        d = calcTextSize();
        // The real text is restored right after measuring, so the stored value ends up unchanged.
        setText(oldText);
        setMinimalWidth(oldMinWidth);
        setMinimalHeight(oldMinHeight);

        changeWidth(d.width);
        changeHeight(d.height);
    }

    /**
     * Builds a string of the same length in which every char except a newline becomes one fixed
     * masking character, so line breaks and the line count stay the same; each Java char counts
     * once, so a character stored as a surrogate pair turns into two masks.
     */
    public String getEncryptText() {
        StringBuilder sb;
        int len;

        len = getText().length();
        sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            if (getText().charAt(i) == '\n') {
                sb.append("\n");
            } else {
                sb.append("\u25CF");
            }
        }
        return sb.toString();
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // The click position is ignored; only multirow decides whether the multi-line or the
        // single-line editor is used.
        if (isMultirow()) {
            return MULTIROW_TEXT_EDITOR_INFO;
        } else {
            return SINGLEROW_TEXT_EDITOR_INFO;
        }
    }

    public int[] getAvailableStates() {
        // The same two states as TextBox, 0 and 64; the constructor starts at 0.
        return new int[]{0, 64};
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        List re;

        // The base class's list is extended in place with the state-change and set-value actions.
        re = super.getSupportedActionClasses();
        re.add(ChangeStateAction.class);
        re.add(SetTextEditBoxValueAction.class);

        return re;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> re;
        re = super.getSupportedProperties();
        // Adds one property named "value" with a description taken from the resource bundle.
        re.add(new Property("value", BUNDLE.getString("property.description.texteditbox.value"), "text"));

        return re;
    }
}
