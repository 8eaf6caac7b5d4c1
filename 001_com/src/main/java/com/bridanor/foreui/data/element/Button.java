/*
 * Models a button element whose single text field carries both an optional image tag and the
 * label, along with font, color, alignment, margin and icon placement settings and a logical
 * state. getPureText and getImageData read the label and the image reference out of that text with
 * patterns, and setImageId rebuilds the text from them. autoSize measures the label with AWT font
 * metrics and adds the icon size to set the element's width and height. The constructor sets every
 * default before calling autoSize, because the size depends on the text, the font and the margins.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetButtonTextAction;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.StyledTextElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JLabel;

/**
 * 按钮元素
 */
public class Button extends BaseElement implements
        AlignableTextElement,
        StyledTextElement,
        ColorfulTextElement,
        FontAlterableTextElement,
        ImageElement,
        MultiStateElement {

    private static final long serialVersionUID = 1L;

    private static final InlineEditorInfo BUTTON_TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.button.text.editor.description"),
            BUNDLE.getString("element.button.text.editor.tip"));

    private String text;
    private int iconTextGap; //图标与文字之间的间隙
    private int contentMargin; //内容与边界之间的间隙
    private Color textColor;
    private int horAlign;
    private String fontName;
    private float fontSize;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    /**
     * In autoSize, values of 2 or more stack the icon with the text vertically, and lower values
     * place it beside the text.
     */
    private int iconPlacement = 0; // 图标放置的位置

    private int state; //多状态元素的逻辑状态值

    /**
     * The defaults are state 0, a label from the resource bundle, an icon gap of 5, an opaque
     * light gray fill, black 11-point text and a margin of 15; fontName is left unset.
     */
    public Button() {
        this.setState(0);
        this.setText(GlobalEnv.getResourceBundle().getString("element.button.text"));
        this.setIconTextGap(5);
        this.setFillColor(new Color(0xE6E6E6));
        this.setFillOpacity(255);
        this.setTextColor(Color.BLACK);
        this.setFontSize(11F);
        this.setHorAlign(0);
        this.setContentMargin(15);
        // Runs last so that the size reflects every default set above.
        autoSize();
    }

    @Override
    public void copyFrom(BaseElement another) {
        super.copyFrom(another);
        // Copies every Button field but does not call autoSize.
        if (another instanceof Button) {
            Button anotherButton = (Button) another;
            this.setState(anotherButton.getState());
            this.setText(anotherButton.getText());
            this.setIconTextGap(anotherButton.getIconTextGap());
            this.setTextColor(anotherButton.getTextColor());
            this.setHorAlign(anotherButton.getHorAlign());
            this.setFontName(anotherButton.getFontName());
            this.setFontSize(anotherButton.getFontSize());
            this.setItalic(anotherButton.isItalic());
            this.setBold(anotherButton.isBold());
            this.setUnderline(anotherButton.isUnderline());
            this.setContentMargin(anotherButton.getContentMargin());
            this.setIconPlacement(anotherButton.getIconPlacement());
        }
    }

    public int getIconPlacement() {
        return iconPlacement;
    }

    public void setIconPlacement(int iconPlacement) {
        this.iconPlacement = iconPlacement;
    }

    public int getContentMargin() {
        return contentMargin;
    }

    public void setContentMargin(int contentMargin) {
        this.contentMargin = contentMargin;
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
    public int getHorAlign() {
        return horAlign;
    }

    @Override
    public void setHorAlign(int horAlign) {
        this.horAlign = horAlign;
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
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        // The size is not recomputed here; autoSize must be called to fit new text.
        this.text = text;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    @Override
    public boolean canSetClickable() {
        return false;
    }

    /**
     * Width is twice the content margin plus the text width, and height is 10 plus the font line
     * height. An icon then adds its size plus the icon gap along the stacking axis and sets a
     * minimum of its size plus 10 across it. Example: margin 15, no text, a 16 by 16 icon beside
     * the label and gap 5 give width 30 + 16 + 5 = 51 and height max(10, 26) = 26.
     */
    @Override
    public void autoSize() {
        int width = 0;
        int height = 10; // 底下的边距
        // 对称的两侧，则算两份
        width += getContentMargin() * 2;
        String pureText = getPureText();
        if (pureText.length() > 0) {
            // Bold and italic are bit flags, so both set give Font.BOLD | Font.ITALIC.
            int fontStyle = Font.PLAIN;
            if (isBold()) {
                fontStyle |= Font.BOLD;
            }
            if (isItalic()) {
                fontStyle |= Font.ITALIC;
            }
            // The cast truncates to whole points, so 11.5 is measured as 11.
            int fontSize = (int) getActualFontSize(this);
            Font font = new Font(getFontName(), fontStyle, fontSize);
            // The JLabel serves only to obtain FontMetrics for the font; nothing is shown.
            JLabel fontRenderer = new JLabel();
            FontMetrics metrics = fontRenderer.getFontMetrics(font);
            int textWidth = metrics.stringWidth(pureText);
            int textHeight = metrics.getHeight();
            width += textWidth + 0; //左右对称边距
            height += textHeight + 0; //上下对称边距
        }
        // The owner plot is consulted only when the text carries an image tag.
        ImageData imageData = this.getImageData(null);
        if (imageData != null) {
            if (this.getIconPlacement() >= 2) {
                // 上下
                height += imageData.getDisplayHeight() + getIconTextGap();
                if (width < imageData.getDisplayWidth() + 10) {
                    width = imageData.getDisplayWidth() + 10;
                }
            } else {
                width += imageData.getDisplayWidth() + getIconTextGap();
                if (height < imageData.getDisplayHeight() + 10) {
                    height = imageData.getDisplayHeight() + 10;
                }
            }
        }
        changeWidth(width);
        changeHeight(height);
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    /**
     * Returns group 2 of the first PURE_TEXT_PATTERN match, or an empty string if nothing matches;
     * a null text throws in matcher.
     */
    public String getPureText() {
        String text = getText();
        Matcher matcher = PURE_TEXT_PATTERN.matcher(text);
        if (matcher.find() && matcher.groupCount() > 0) {
            return matcher.group(2);
        }
        return "";
    }

    @Override
    public ImageData getImageData(String id) {
        String text = getText();
        Matcher matcher = IMAGE_ID_PATTERN.matcher(text);
        if (matcher.find() && matcher.groupCount() > 0) {
            // The tag's number is used as a position in the owner plot's image list, so it must be
            // a valid index there.
            int imageIndex = Integer.parseInt(matcher.group(1));
            return (ImageData) getOwnerPlot().getImages().get(imageIndex);
        }
        return null;
    }

    @Override
    public void setImageId(String id, int imageId) {
        StringBuilder textBuilder = new StringBuilder();
        // An id of -1 writes back the label alone, removing any tag; id 3 with label OK gives
        // "[img3]OK".
        if (imageId != -1) {
            textBuilder.append("[img").append(imageId).append("]");
        }
        textBuilder.append(getPureText());
        setText(textBuilder.toString());
    }

    @Override
    public Map<String, Integer> getImgRefMap() {
        // Holds at most one entry, under the key icon, with the image's own id.
        Map<String, Integer> mapping = new HashMap<String, Integer>(); // 键是icon, 值是图片id
        ImageData imageData = getImageData(null);
        if (imageData != null) {
            mapping.put("icon", imageData.getId());
        }
        return mapping;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return BUTTON_TEXT_EDITOR_INFO;
    }

    @Override
    public String getImageKeyAtLocation(int x, int y) {
        // The rectangle spans the whole element from 0,0, so any point inside its bounds, taken
        // relative to the element, counts as the icon.
        Rectangle imageRect = new Rectangle(0, 0, (int) this.getWidth(), (int) this.getHeight());
        if (imageRect.contains(x, y)) {
            return "icon";
        }
        return null;
    }

    @Override
    public int[] getAvailableStates() {
        // A new array on each call, so callers may modify it.
        return new int[]{0, 16, 32, 64};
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
    public List<Class> getSupportedActionClasses() {
        // Appends the state and text actions to the list from the superclass.
        List<Class> classes = super.getSupportedActionClasses();
        classes.add(ChangeStateAction.class);
        classes.add(SetButtonTextAction.class);
        return classes;
    }
}
