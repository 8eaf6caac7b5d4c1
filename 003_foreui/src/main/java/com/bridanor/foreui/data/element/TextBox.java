/*
 * Models a text box element holding free text with alignment, font style, text color, an optional
 * border and a state, serialized to XML in the listed order, with the alignments named hAlign and
 * vAlign. calcTextSize does the measuring: it builds a font attribute map from the current
 * settings, lays out each newline-separated line with a LineBreakMeasurer on a scratch image's
 * render context, and adds padding plus any theme-defined border width. The constructor measures
 * without wrapping once every default is in place. autoSize wraps at the element's present width,
 * so its result depends on the width the element already has.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.ChangeTextColorAction;
import com.bridanor.foreui.data.behavior.action.SetTextBoxTextAction;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.VerticalAlignableTextElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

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

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(propOrder = { "text", "horAlign", "vertAlign", "fontName", "fontSize", "textColor",
        "italic", "bold", "underline", "paintBorder", "borderColor", "borderThickness", "state" })
public class TextBox extends BaseElement implements AlignableTextElement, StyledTextElement,
        ColorfulTextElement, FontAlterableTextElement, MultiStateElement, ColorfulBorderElement,
        ResizableBorderElement, VerticalAlignableTextElement {

    private static final long serialVersionUID = 1L;

    // One editor description is shared by every text box and returned whatever the click position.
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.WrapTextEditor",
            BUNDLE.getString("element.textbox.text.editor.description"),
            BUNDLE.getString("element.textbox.text.editor.tip"));

    private String text;
    // The setter keeps this within -1..1.
    private int horAlign;
    private int vertAlign;
    private String fontName;
    private float fontSize;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private Color textColor;
    private int state;

    private Color borderColor;
    private int borderThickness;
    private boolean paintBorder;

    // The minimal width and height of 10 are set before any size change.
    public TextBox() {
        setState(STATE_NORMAL);

        setMinimalWidth(10);
        setMinimalHeight(10);

        setText(BUNDLE.getString("element.textbox.text"));
        setFontSize(11);
        setTextColor(Color.black);
        setHorAlign(-1);

        setBorderThickness(1);
        setBorderColor(Color.black);
        setFillColor(Color.white);
        setPaintBorder(false);
        setVertAlign(-1);

        // Measured last because it reads the text and font settings above. Wrapping is off here so
        // the initial width comes from the text alone rather than from a width not yet sized.
        Dimension size = calcTextSize(false);
        changeWidth(size.width);
        changeHeight(size.height);
    }

    @Override
    public void copyFrom(BaseElement sourceElement){
        super.copyFrom(sourceElement);
        // TextBox fields are copied only from another TextBox; any other source contributes just
        // the base element's fields.
        if (sourceElement instanceof TextBox){
            TextBox source = (TextBox) sourceElement;
            setText(source.getText());
            setHorAlign(source.getHorAlign());

            setFontName(source.getFontName());
            setFontSize(source.getFontSize());
            setItalic(source.isItalic());
            setBold(source.isBold());
            setUnderline(source.isUnderline());
            setTextColor(source.getTextColor());
            setState(source.getState());

            setPaintBorder(source.isPaintBorder());
            setBorderColor(source.getBorderColor());
            setBorderThickness(source.getBorderThickness());
            setVertAlign(source.getVertAlign());
        }
    }

    @Override
    @XmlElement(name = "vAlign")
    public int getVertAlign() {
        return vertAlign;
    }

    @Override
    public void setVertAlign(int vertAlign) {
        this.vertAlign = vertAlign;
    }

    public boolean isPaintBorder() {
        return paintBorder;
    }

    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    @XmlElement(name = "hAlign")
    public int getHorAlign() {
        return horAlign;
    }

    @Override
    public void setHorAlign(int horAlign) {
        this.horAlign = horAlign;

        // The stored value is overwritten after the bounds checks, so 5 becomes 1 and -3 becomes
        // -1.
        if (horAlign > 1) {
            this.horAlign = 1;
        }
        if (horAlign < -1) {
            this.horAlign = -1;
        }
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public void setBold(boolean bold) {
        this.bold = bold;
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

    @Override
    public boolean isItalic() {
        return italic;
    }

    @Override
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public boolean isUnderline() {
        return underline;
    }

    @Override
    public void setUnderline(boolean underline) {
        this.underline = underline;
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

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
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
    public boolean isAutoSizable() {
        return true;
    }

    // When wrap is true, lines break at the element's current width. Otherwise each source line is
    // measured as one unbroken layout.
    public Dimension calcTextSize(boolean wrap) {
        // The 10x10 image only supplies a Graphics2D whose FontRenderContext drives the
        // measurement; its size does not affect the result.
        BufferedImage bufferedImage = new BufferedImage(10, 10,
                BufferedImage.TYPE_INT_RGB);
        Graphics g = bufferedImage.getGraphics();

        Map<TextAttribute, Object> attributes = new Hashtable<TextAttribute, Object>();
        String fontName = getFontName();
        if (fontName == null) {
            // A null font name means "use the theme default for the owning plot".
            fontName = UITheme.getDefaultFontNameByPlot(getOwnerPlot());
        }
        attributes.put(TextAttribute.FAMILY, fontName);
        attributes.put(TextAttribute.SIZE, getActualFontSize(this));
        // When underline is off, the value is UNDERLINE_ON minus one, which is -1, and the
        // underline attribute treats that as no underline.
        attributes.put(TextAttribute.UNDERLINE,
                isUnderline() ? TextAttribute.UNDERLINE_ON
                        : TextAttribute.UNDERLINE_ON.intValue() - 1);
        attributes.put(TextAttribute.POSTURE,
                isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        attributes.put(TextAttribute.WEIGHT,
                isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        attributes.put(TextAttribute.FOREGROUND, getTextColor());

        Graphics2D g2d = (Graphics2D) g;

        float h = 0;
        int maxLineWidth = 0;

        // Only LF separates lines, so a CR stays inside its line. Trailing empty lines are dropped
        // by split, so trailing newlines add no height.
        String[] lines = getText().split("\\n");

        for (String line : lines) {
            // 空行临时替换为一个空格再测量
            if (line.length() == 0) {
                line = " ";
            }

            AttributedString attributedString = new AttributedString(line,
                    attributes);

            AttributedCharacterIterator attributedCharacterIterator = attributedString
                    .getIterator();

            int start = attributedCharacterIterator.getBeginIndex();
            int end = attributedCharacterIterator.getEndIndex();

            FontRenderContext context = g2d.getFontRenderContext();

            LineBreakMeasurer measurer = new LineBreakMeasurer(
                    attributedCharacterIterator, context);

            float wrappingWidth;

            if (wrap) {
                wrappingWidth = (float) getWidth();
            } else {
                wrappingWidth = Float.MAX_VALUE;
            }
            measurer.setPosition(start);
            // Each layout adds its ascent, descent and leading to the height. The width comes from
            // the layout's pixel bounds rounded out to whole pixels, and the widest layout across
            // all lines wins.
            while (measurer.getPosition() < end) {
                TextLayout layout = measurer.nextLayout(wrappingWidth);
                h += layout.getAscent();
                int layoutWidth = layout.getBounds().getBounds().width;
                if (layoutWidth > maxLineWidth) {
                    maxLineWidth = layoutWidth;
                }
                float descent = layout.getDescent();
                float leading = layout.getLeading();
                h += descent + leading;
            }
        }

        // Five pixels of horizontal padding are added, and the height is truncated to an int. For
        // example, two lines with bounds widths of 60 and 40, each with ascent 10, descent 3 and
        // leading 1, give a width of 65 and a height of 28.
        int width = maxLineWidth + 5;
        int height = (int) h;

        float lineWidth = 0;
        // A border counts only when it is painted and the element belongs to a plot. The theme
        // then derives the actual line width from the state and the border thickness.
        if (isPaintBorder() && getOwnerPlot() != null) {
            Plot plot = getOwnerPlot();
            if (plot != null) {
                lineWidth = plot.getUITheme().getStyleForElement(this)
                        .getActualLineWidth(getState(), getBorderThickness());
            }
        }
        // The border appears on both sides. The compound assignment truncates back to int, so with
        // a line width of 2 the example above becomes 69 by 32 before the final pixel is added.
        width += lineWidth * 2;
        height += lineWidth * 2;

        // One extra pixel of height is always added, so the example ends at 69 by 33.
        height += 1;

        return new Dimension(width, height);
    }

    @Override
    public void autoSize() {
        // Unlike the constructor, this wraps at the current width, which reflows long lines before
        // the width and height are reset.
        Dimension size = calcTextSize(true);
        changeWidth(size.width);
        changeHeight(size.height);
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int clickXInCanvas,
            int clickYInCanvas) {
        return TEXT_EDITOR_INFO;
    }

    @Override
    public int[] getAvailableStates() {
        // Only the normal and disabled states are offered.
        return new int[] { STATE_NORMAL, STATE_DISABLED };
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        List<Class<?>> classes = super.getSupportedActionClasses();
        classes.add(ChangeStateAction.class);
        classes.add(SetTextBoxTextAction.class);
        classes.add(ChangeOpacityAction.class);
        classes.add(ChangeBgColorAction.class);
        
        classes.add(ChangeTextColorAction.class);
        return classes;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> properties = super.getSupportedProperties();
        // Exposes both the text and its length as readable properties.
        properties.add(new Property("text", BUNDLE.getString("property.description.textbox.value"),
                "text"));
        properties.add(new Property("textLength",
                BUNDLE.getString("property.description.textbox.text.length"), "textLength"));
        return properties;
    }
}
