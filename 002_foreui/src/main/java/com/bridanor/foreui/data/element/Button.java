/*
 * Models a push-button element whose single text string holds both an optional image reference and
 * the visible label. getPureText and getImageData each run a pattern over that string. setImageId
 * rebuilds it as an "[img<id>]" marker followed by the label. autoSize combines the label's font
 * metrics with the referenced image's display size to resize the element. The font, color,
 * alignment, margin, gap and placement fields are plain values that autoSize reads and copyFrom
 * copies, and state holds one of the values listed by getAvailableStates.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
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

public class Button extends BaseElement implements AlignableTextElement,
        StyledTextElement, ColorfulTextElement, FontAlterableTextElement, ImageElement, MultiStateElement {

    private static final long serialVersionUID = 1L;
    /**
     * A single editor descriptor is shared by every button and returned for any click point. It
     * names the single-line text editor class by string, with a localized description and tip.
     */
    private static final InlineEditorInfo BUTTON_TEXT_EDITOR_INFO =
            new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.button.text.editor.description"),
            BUNDLE.getString("element.button.text.editor.tip"));
    private String text;
    private int iconTextGap;
    private int contentMargin;
    private Color textColor;
    private int horAlign;
    private String fontName;
    private float fontSize;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    /**
     * Values of 2 or more make autoSize stack the icon and the text vertically; lower values place
     * them side by side.
     */
    private int iconPlacement = 0;
    private int state;

    /**
     * Text, font size and margin are set before autoSize because it measures them. The font name
     * stays null here unless it is set later.
     */
    public Button() {
        setState(0);
        setText(AppResources.getResourceBundle().getString("element.button.text"));
        setIconTextGap(5);
        setFillColor(new Color(230, 230, 230));
        setFillOpacity(255);
        setTextColor(Color.BLACK);
        setFontSize(11.0f);
        setHorAlign(0);
        setContentMargin(15);
        autoSize();
    }

    /**
     * Fields are copied only when the source is also a Button, on top of what the superclass
     * copies. autoSize is not called here.
     */
    @Override
    public void copyFrom(BaseElement element) {
        super.copyFrom(element);
        if (element instanceof Button) {
            Button copyFrom = (Button) element;
            setState(copyFrom.getState());
            setText(copyFrom.getText());
            setIconTextGap(copyFrom.getIconTextGap());
            setTextColor(copyFrom.getTextColor());
            setHorAlign(copyFrom.getHorAlign());
            setFontName(copyFrom.getFontName());
            setFontSize(copyFrom.getFontSize());
            setItalic(copyFrom.isItalic());
            setBold(copyFrom.isBold());
            setUnderline(copyFrom.isUnderline());
            setContentMargin(copyFrom.getContentMargin());
            setIconPlacement(copyFrom.getIconPlacement());
        }
    }

    /**
     * @return the iconPlacement
     */
    public int getIconPlacement() {
        return iconPlacement;
    }

    /**
     * @param iconPlacement the iconPlacement to set
     */
    public void setIconPlacement(int iconPlacement) {
        this.iconPlacement = iconPlacement;
    }

    /**
     * @return the contentMargin
     */
    public int getContentMargin() {
        return contentMargin;
    }

    /**
     * @param contentMargin the contentMargin to set
     */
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
        this.text = text;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    @Override
    public void autoSize() {
        // BORDER is fixed padding added to the content height, and to the icon's size when the
        // icon sets the minimum. Example: margin 15, a label 40 px wide and font height 14 with no
        // icon give 70 by 24.
        final int BORDER = 10;
        int height = BORDER;
        int width = getContentMargin() * 2;
        String pureText = getPureText();
        // With an empty label only the margins and the border remain, so the default margin gives
        // 30 by 10.
        if (pureText.length() > 0) {
            int style = Font.PLAIN;
            if (isBold()) {
                style |= Font.BOLD;
            }
            if (isItalic()) {
                style |= Font.ITALIC;
            }
            // Bold and italic are OR-ed into one style, and the float size is truncated, so 11.5
            // is measured as 11.
            Font textFont = new Font(getFontName(), style, (int) getFontSize());
            // A throwaway JLabel supplies font metrics without needing a displayed component.
            FontMetrics metrics = new JLabel().getFontMetrics(textFont);
            int stringWidth = metrics.stringWidth(pureText);
            int textHeight = metrics.getHeight();
            width += stringWidth;
            height += textHeight;
        }

        ImageData iconImage = getImageData(null);
        if (iconImage != null) {
            // When stacked, height grows by the icon height plus the gap, and width is raised to
            // at least the icon width plus BORDER. When side by side, width grows by the icon
            // width plus the gap, and height is raised to at least the icon height plus BORDER.
            // Example: the 70 by 24 label with a 16 by 16 icon, gap 5 and placement 0 becomes 91
            // by 26.
            if (getIconPlacement() >= 2) {
                height = height + iconImage.getDisplayHeight() + getIconTextGap();
                if (width < iconImage.getDisplayWidth() + BORDER) {
                    width = iconImage.getDisplayWidth() + BORDER;
                }
            } else {
                width = width + iconImage.getDisplayWidth() + getIconTextGap();
                if (height < iconImage.getDisplayHeight() + BORDER) {
                    height = iconImage.getDisplayHeight() + BORDER;
                }
            }
        }
        changeWidth(width);
        changeHeight(height);
    }

    /**
     * @return the iconTextGap
     */
    public int getIconTextGap() {
        return iconTextGap;
    }

    /**
     * @param iconTextGap the iconTextGap to set
     */
    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    /**
     * Returns group 2 of the first PURE_TEXT_PATTERN match in the text, or an empty string when
     * nothing matches. The text must be non-null because Pattern.matcher rejects null.
     */
    public String getPureText() {
        String text = getText();
        Matcher m = PURE_TEXT_PATTERN.matcher(text);
        if (m.find()) {
            if (m.groupCount() > 0) {
                return m.group(2);
            }
        }
        return "";
    }

    /**
     * The key argument is ignored, since there is only one icon. Group 1 of the first
     * IMAGE_ID_PATTERN match is parsed as an int and looked up in the owner plot's image map. The
     * result is null when the text has no match, and a group that is not a valid integer makes
     * parseInt throw.
     */
    @Override
    public ImageData getImageData(String imageKey) {
        String text = getText();
        Matcher m = IMAGE_ID_PATTERN.matcher(text);
        if (m.find()) {
            if (m.groupCount() > 0) {
                int id = Integer.parseInt(m.group(1));
                return getOwnerPlot().getImages().get(id);
            }
        }
        return null;
    }

    @Override
    public void setImageId(String imageKey, int id) {
        // The marker goes before the label, so id 7 with label "OK" gives "[img7]OK". An id of -1
        // leaves just "OK", which removes the icon. The label is read through getPureText before
        // setText replaces the string.
        StringBuilder builder = new StringBuilder();
        if (id != -1) {
            builder.append("[img");
            builder.append(id);
            builder.append("]");
        }
        builder.append(getPureText());
        setText(builder.toString());
    }

    @Override
    public Map<String, Integer> getImgRefMap() {
        // A new map is built on each call. It holds one "icon" entry with the referenced image's
        // id, or is empty when the text has no image.
        Map<String, Integer> map = new HashMap<>();
        ImageData data = getImageData(null);
        if (data != null) {
            map.put("icon", data.getId());
        }
        return map;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int absX, int absY) {
        return BUTTON_TEXT_EDITOR_INFO;
    }

    @Override
    public String getImageKeyAtLocation(int absX, int absY) {
        // The point is tested against a rectangle at 0,0 with the element's size truncated to
        // ints. Every point inside that box maps to the single "icon" key.
        final Rectangle shape = new Rectangle(0, 0, (int) getWidth(), (int) getHeight());
        if (shape.contains(absX, absY)) {
            return "icon";
        }
        return null;
    }

    @Override
    public int[] getAvailableStates() {
        // These are the same values that CheckBox and ComboBox decode as hover (16), selected (32)
        // and disabled (64), plus 0 for none.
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
        // Appends to the list the superclass returns, so that list must be modifiable.
        List<Class> supports = super.getSupportedActionClasses();
        supports.add(ChangeStateAction.class);
        return supports;
    }
}
