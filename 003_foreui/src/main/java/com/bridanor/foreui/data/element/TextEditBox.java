/*
 * Models an editable text box element that holds its text, font, colour, alignment, margin and
 * mode flags, and sizes itself to fit its text. calcTextSize lays out the current text with Java2D
 * on a small scratch image, one layout per newline-separated row. autoSize turns that measurement
 * into changeWidth and changeHeight calls, and measures the masked text from getEncryptText when
 * encrypt is set. The multirow flag picks which of two shared inline editor descriptions
 * getInlineEditorInfo returns. The element adds text-box entries to its superclass lists of
 * actions, events and properties, and JAXB serialises the fields in the propOrder given on the
 * class.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetFocusAction;
import com.bridanor.foreui.data.behavior.action.SetTextEditBoxValueAction;
import com.bridanor.foreui.data.behavior.event.FocusGainEvent;
import com.bridanor.foreui.data.behavior.event.FocusLostEvent;
import com.bridanor.foreui.data.behavior.event.ValueChangedEvent;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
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

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 文本编辑框元素类，支持单行多行两种模式
 */
@XmlType(propOrder = { "text", "horAlign", "textMargin", "fontName", "fontSize",
        "textColor", "italic", "bold", "underline", "paintBorder", "showCaret",
        "encrypt", "multirow", "state" })
public class TextEditBox extends BaseElement implements AlignableTextElement,
        StyledTextElement, ColorfulTextElement, FontAlterableTextElement,
        MultiStateElement, PaintBorderElement
{
    private static final long serialVersionUID = 1L;
    /**
     * 单行文本内联编辑器信息
     */
    private static final InlineEditorInfo SINGLEROW_TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.textbox.text.editor.description"),
            BUNDLE.getString("element.textbox.text.editor.tip"));

    /**
     * 多行文本内联编辑器信息
     */
    private static final InlineEditorInfo MULTIROW_TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.textbox.text.editor.description"),
            BUNDLE.getString("element.textbox.text.editor.tip"));

    /** 显示的文字 */
    private String text;
    /** 水平对齐方式 */
    private int horAlign;
    /** 字体名 */
    private String fontName;
    /** 字体大小 */
    private float fontSize;
    /** 是否斜体 */
    private boolean italic;
    /** 是否粗体 */
    private boolean bold;
    /** 是否下划线 */
    private boolean underline;
    /** 字体颜色 */
    private Color textColor;
    /** 状态 */
    private int state;
    /** 是否显示输入状态的光标 */
    private boolean showCaret;
    /** 是否加密显示 */
    private boolean encrypt;
    /** 是否为多行模式 */
    private boolean multirow;
    /** 文字显示边距 */
    private int textMargin;
    /** 是否描绘边框 */
    private boolean paintBorder;

    public TextEditBox()
    {
        setState(STATE_NORMAL);
        // 设置默认最小宽度
        double mw = 16.0;
        // Minimum sizes are set before autoSize runs below, because autoSize saves and restores
        // them around its measurement.
        setMinimalWidth(mw);
        // 设置默认最小高度
        double mh = 16.0;
        setMinimalHeight(mh);
        // 设置默认字号
        setFontSize(11.0f);
        // 设置默认字体颜色
        setTextColor(Color.BLACK);
        // 设置默认水平对齐方式
        setHorAlign(-1);
        // 设置默认填充色
        setFillColor(Color.WHITE);
        // 设置默认不透明度
        setFillOpacity(255);
        // 设置默认不显示光标
        setShowCaret(false);
        // 设置默认不加密显示
        setEncrypt(false);
        // 设置默认为单行模式
        setMultirow(false);
        // 设置默认文字显示边距
        setTextMargin(5);
        // 设置默认显示文字
        setText(BUNDLE.getString("element.texteditbox.text"));
        // 设置默认显示边框
        setPaintBorder(true);
        // 自动调整大小
        autoSize();
        // Clearing the text after autoSize keeps the size computed for the bundle's default
        // caption, so a new box starts empty but already sized for that caption.
        setText("");
    }

    /**
     * 从元件实例源复制
     * 
     * @param source
     *            元件基类实例源
     */
    @Override
    public void copyFrom(BaseElement source)
    {
        // Base properties are always copied. The text-box fields are copied only when the source
        // is also a TextEditBox; for any other source only the superclass state transfers.
        super.copyFrom(source);
        if (source instanceof TextEditBox)
        {
            TextEditBox t = (TextEditBox) source;
            setText(t.getText());
            setHorAlign(t.getHorAlign());
            setFontName(t.getFontName());
            setFontSize(t.getFontSize());
            setItalic(t.isItalic());
            setBold(t.isBold());
            setUnderline(t.isUnderline());
            setTextColor(t.getTextColor());
            setState(t.getState());
            setShowCaret(t.isShowCaret());
            setEncrypt(t.isEncrypt());
            setMultirow(t.isMultirow());
            setPaintBorder(t.isPaintBorder());
        }
    }

    @Override
    public boolean isBold()
    {
        return bold;
    }

    @Override
    public void setBold(boolean bold)
    {
        this.bold = bold;
    }

    @Override
    public String getFontName()
    {
        return fontName;
    }

    @Override
    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    @Override
    public float getFontSize()
    {
        return fontSize;
    }

    @Override
    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
    }

    // Serialised under the XML element name hAlign rather than the property name.
    @Override
    @XmlElement(name = "hAlign")
    public int getHorAlign()
    {
        return horAlign;
    }

    @Override
    public void setHorAlign(int horAlign)
    {
        this.horAlign = horAlign;
        // Clamps the stored value into -1..1 by testing the argument: 5 is stored as 1, -3 as -1,
        // and 0 is kept as given.
        if (horAlign > 1)
        {
            this.horAlign = 1;
        }
        if (horAlign < -1)
        {
            this.horAlign = -1;
        }
    }

    @Override
    public boolean isItalic()
    {
        return italic;
    }

    @Override
    public void setItalic(boolean italic)
    {
        this.italic = italic;
    }

    @Override
    public int getState()
    {
        return state;
    }

    @Override
    public void setState(int state)
    {
        this.state = state;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public void setText(String text)
    {
        this.text = text;
    }

    // The colour goes through ColorAdapter when serialised.
    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getTextColor()
    {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }

    @Override
    public boolean isUnderline()
    {
        return underline;
    }

    @Override
    public void setUnderline(boolean underline)
    {
        this.underline = underline;
    }

    @Override
    public boolean isPaintBorder()
    {
        return paintBorder;
    }

    @Override
    public void setPaintBorder(boolean paintBorder)
    {
        this.paintBorder = paintBorder;
    }

    public boolean isMultirow()
    {
        return multirow;
    }

    public void setMultirow(boolean multirow)
    {
        this.multirow = multirow;
    }

    public boolean isEncrypt()
    {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt)
    {
        this.encrypt = encrypt;
    }

    public int getTextMargin()
    {
        return textMargin;
    }

    public void setTextMargin(int textMargin)
    {
        this.textMargin = textMargin;
    }

    // Serialised under the XML element name caret.
    @XmlElement(name = "caret")
    public boolean isShowCaret()
    {
        return showCaret;
    }

    public void setShowCaret(boolean showCaret)
    {
        this.showCaret = showCaret;
    }

    @Override
    public boolean isAutoSizable()
    {
        return true;
    }

    /**
     * 计算元素当前的文本显示大小
     * 
     * @return 显示大小
     */
    public Dimension calcTextSize()
    {
        // 创建缓冲图片用于计算字符串显示区域
        Graphics graphics = new BufferedImage(10, 10,
                java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics();
        // The attribute map fixes family, size, underline, posture, weight and colour, so every
        // row is measured with the element's current font settings.
        Hashtable hashtable = new Hashtable(); // 创建属性键值对
        // 设置字体名
        String fname = getFontName();
        // With no font name set, the theme default for the owning plot is used instead.
        if (fname == null)
        {
            fname = UITheme.getDefaultFontNameByPlot(getOwnerPlot());
        }
        hashtable.put(TextAttribute.FAMILY, fname);
        // 设置字体大小
        hashtable.put(TextAttribute.SIZE, BaseElement.getActualFontSize(this));
        // 设置是否有下划线
        hashtable.put(TextAttribute.UNDERLINE,
                isUnderline() ? TextAttribute.UNDERLINE_ON : -1);
        // 设置是否斜体
        hashtable.put(TextAttribute.POSTURE,
                isItalic() ? TextAttribute.POSTURE_OBLIQUE
                        : TextAttribute.POSTURE_REGULAR);
        // 设置是否粗体
        hashtable.put(TextAttribute.WEIGHT,
                isBold() ? TextAttribute.WEIGHT_BOLD
                        : TextAttribute.WEIGHT_REGULAR);
        // 设置字体颜色
        hashtable.put(TextAttribute.FOREGROUND, getTextColor());
        // 获取当前要显示的文字
        String text = getText();
        // y sums the full height of every laid-out line, and mostRight keeps the widest line's
        // width.
        float y = 0;
        int mostRight = 0;
        Graphics2D g2d = (Graphics2D) graphics;
        // 根据换行进行拆分，然后处理每一行文字
        for (String row : text.split("\\n"))
        {
            // An empty row becomes one space so it still adds a line of height. String.split drops
            // trailing empty strings, so a final newline adds no row, while empty text still
            // yields one row.
            if (row.length() == 0) // 无文本
            {
                row = " ";
            }
            AttributedCharacterIterator iterator = new AttributedString(row,
                    hashtable).getIterator(); // 获得此段文字迭代器
            int firstIndex = iterator.getBeginIndex(); // 迭代开始索引
            int lastIndex = iterator.getEndIndex(); // 迭代结束索引
            FontRenderContext frc = g2d.getFontRenderContext();
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(iterator,
                    frc);
            // A 50000-wide wrapping limit means the measurer normally returns each row as a single
            // layout instead of wrapping it.
            float wrappingWidth = 50000;
            // 设置断字区域起始位置
            lineMeasurer.setPosition(firstIndex);
            // Each nextLayout call advances the measurer's position, so this loop ends once the
            // whole row is consumed.
            while (lineMeasurer.getPosition() < lastIndex)
            {
                // 断开当前行，获得对应的字符块
                TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                y += layout.getAscent(); // 累计基线位置
                // Takes the width of the integer rectangle that encloses the glyph bounds.
                int right = layout.getBounds().getBounds().width; // 文字边界宽度
                if (right > mostRight)
                {
                    mostRight = right;
                }
                // Descent plus leading completes the line's height, so the next line's ascent
                // starts below it.
                y += layout.getDescent() + layout.getLeading(); // 累计底部距离
            }
        }
        // The float total is truncated to whole pixels.
        int maxHeight = (int) y; // 整个显示区域高度
        // The five extra pixels are added to the width only.
        mostRight += 5; // 固定偏移像素
        // The margin counts on both sides. For example, a widest row of 40 with margin 5 gives
        // 40+5+10 = 55, and rows totalling 28.7 high give 28+10 = 38.
        Dimension dim = new Dimension(mostRight + getTextMargin() * 2,
                maxHeight + getTextMargin() * 2);
        return dim;
    }

    @Override
    public void autoSize()
    {
        // Minimum sizes are saved, set to 10 while measuring, and restored before changeWidth and
        // changeHeight apply the measured size.
        double oldMinWidth = getMinimalWidth();
        double oldMinHeight = getMinimalHeight();
        // 临时将最小尺寸设为10,方便能自动缩小
        setMinimalWidth(10);
        setMinimalHeight(10);
        String oldText = getText();
        // An encrypted box is measured with its bullet-masked text, so the size fits what the
        // masked form needs.
        if (isEncrypt())
        {
            setText(getEncryptText()); // 设置为加密显示文字
        }
        // 计算合适的显示尺寸
        Dimension dim = calcTextSize();
        // The real text must be put back here, because calcTextSize reads the text only through
        // getText.
        setText(oldText); // 还原原始文字
        setMinimalWidth(oldMinWidth);
        setMinimalHeight(oldMinHeight);
        changeWidth(dim.width); // 调整元素宽度
        changeHeight(dim.height); // 调整元素高度
    }

    /**
     * 获取加密后的显示文字
     * 
     * @return 加密后的显示文字
     */
    public String getEncryptText()
    {
        // Every character except a newline becomes a bullet, so rows and length are kept. For
        // example, "ab", newline, "cd" gives two bullets, a newline and two bullets.
        int length = getText().length();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
        {
            if (getText().charAt(i) == '\n')
            {
                sb.append("\n");
            }
            else
            {
                sb.append("●");
            }
        }
        return sb.toString();
    }

    /**
     * 获取内联编辑器信息
     * 
     * @param elementX
     *            X坐标
     * @param elementY
     *            Y坐标
     * @return 此元素对应的内联编辑器信息
     */
    @Override
    public InlineEditorInfo getInlineEditorInfo(int elementX, int elementY)
    {
        // The coordinates are ignored. Only multirow decides between the two static editor
        // descriptions, which all instances share.
        return isMultirow() ? MULTIROW_TEXT_EDITOR_INFO
                : SINGLEROW_TEXT_EDITOR_INFO;
    }

    /**
     * 获取支持的触发动作类型列表
     * 
     * @return 支持的触发动作类型列表
     */
    @Override
    public List<Class<?>> getSupportedActionClasses()
    {
        // Adds state change, setting the box value and focus to whatever the superclass list
        // already holds.
        List<Class<?>> supports = super.getSupportedActionClasses();
        supports.add(ChangeStateAction.class);
        supports.add(SetTextEditBoxValueAction.class);
        supports.add(SetFocusAction.class);
        return supports;
    }

    @Override
    public List<Property> getSupportedProperties()
    {
        List<Property> result = super.getSupportedProperties();
        // Adds two properties, value and textLength, each with a bundle description, to the
        // superclass list.
        result.add(new Property("value", BUNDLE
                .getString("property.description.texteditbox.value"), "text"));
        result.add(new Property("textLength", BUNDLE
                .getString("property.description.texteditbox.text.length"),
                "textLength"));
        return result;
    }

    @Override
    public int[] getAvailableStates()
    {
        // Offers only normal and disabled, even though setState stores any int it is given.
        return new int[] { STATE_NORMAL, STATE_DISABLED };
    }

    @Override
    public List<Class<?>> getAvailableEventClasses()
    {
        // Adds focus gain, focus lost and value changed to the superclass event list.
        List<Class<?>> result = super.getAvailableEventClasses();
        result.add(FocusGainEvent.class);
        result.add(FocusLostEvent.class);
        result.add(ValueChangedEvent.class);
        return result;
    }
}
