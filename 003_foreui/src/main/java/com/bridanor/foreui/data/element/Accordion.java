/*
 * Models an accordion whose whole content lives in one newline-separated text: each line is a
 * section title that may also carry an image reference and a tag naming an embedded child element.
 * getSectionTitles parses that text once and caches the titles and the image-key map until setText
 * marks them dirty. Several methods repeat the same layout walk: headers are stacked at
 * buttonHeight each, and an expanded section adds top padding, a client height and bottom padding.
 * The client height is the fixed leftover height in single mode, or the child's own height in
 * multiple mode. Whenever the expanded set or the text changes, each child's old client Y is
 * recorded first and the child is moved by the difference afterwards. Mouse clicks on headers
 * become commands on the plot area's command queue.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.accordion.AccordionSectionCommand;
import com.bridanor.foreui.command.accordion.CollapseSectionCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.CollapseAccordionSectionAction;
import com.bridanor.foreui.data.behavior.action.ExpandAccordionSectionAction;
import com.bridanor.foreui.data.behavior.action.SetAccordionSectionTitleAction;
import com.bridanor.foreui.data.behavior.event.AccordionSectionStateChangedEvent;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.AltImageElement;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.ElementSorter;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Fixes the order in which the XML child elements of this class are written; hAlign is the XML
 * name the getter annotation gives to horAlign.
 */
@XmlType(propOrder = {"multiple", "text", "horAlign", "fontName", "fontSize", "textColor", "italic", "bold", "underline", "buttonColor", "buttonMargin", "buttonHeight", "iconTextGap", "iconPlacement", "borderColor", "paddingTop", "paddingLeft", "paddingBottom", "paddingRight", "expandedSectionIndices", "embeddedElements"})
public class Accordion extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, AltImageElement, ContainerElement, PaddedElement, InteractiveElement, ColorfulBorderElement, AlignableTextElement, StyledTextElement {
    private static final long serialVersionUID = 1L;
    // Single source of truth for the sections: one title per line, with optional image and
    // embedded-element references inside the line; the list of titles and the image map below are
    // derived from it.
    private String text;
    private String fontName;
    private float fontSize;
    private Color textColor;
    private Color borderColor;
    private Color buttonColor;
    // When true, several sections may be open at once and each open section is as tall as its
    // embedded element; when false, every open section gets the same fixed leftover height.
    private boolean multiple;
    // Zero-based indices of open sections; callers test membership with contains, so order does
    // not affect layout.
    private List<Integer> expandedSectionIndices = new ArrayList<Integer>();
    // Horizontal margin applied on both sides of a header, so getMinimumButtonWidth adds it twice.
    private int buttonMargin;
    private int iconTextGap;
    private int buttonHeight;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int horAlign;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private int iconPlacement;
    // Child elements shown inside sections; each should have a matching tag in text, which
    // clearUselessEmbeddedElements and onUpdateEmbeddedElements keep in step.
    private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();
    // Cached result of parsing text; valid only while dirty is false.
    private List<String> accordionTitles = new ArrayList<String>();
    // Maps keys of the form "section.state", such as "2.0" or "2.1", to image ids found in the
    // title lines.
    private Map<String, Integer> imgMap = new HashMap<String, Integer>();
    // Set by setText and cleared by getSectionTitles; the transient keyword keeps it out of Java
    // serialization.
    private transient boolean dirty = true;

    // One editor description serves the whole element, whichever point is clicked.
    private static final InlineEditorInfo ACCORDION_TITLE_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.AccordionEditor", BUNDLE.getString("element.accordion.titles.editor.description"), BUNDLE.getString("element.accordion.titles.editor.tip"));

    // Client height used for a section that has no embedded element in multiple mode, and the
    // minimum open height in single-mode autoSize.
    public static final int MINIMUM_SECTION_CLIENT_HEIGHT = 100;

    public Accordion() {
        super();
        changeWidth(210);
        changeHeight(280);
        setText(BUNDLE.getString("element.accordion.titles"));
        setFontSize(11);
        setTextColor(Color.BLACK);
        setBorderColor(Color.GRAY);
        setButtonColor(new Color(220, 220, 220));
        setButtonMargin(10);
        setIconTextGap(5);
        setButtonHeight(30);
        // Must run after the text, font size and button margin are set, because the minimum width
        // is measured from the parsed titles using those values.
        setMinimalWidth(getMinimumButtonWidth());
        setPaddingTop(10);
        setPaddingLeft(10);
        setPaddingBottom(10);
        setPaddingRight(10);
        setMultiple(false);
        setHorAlign(-1);
        setIconPlacement(0);
        // A new accordion starts with its first section open.
        expandedSectionIndices.add(0);
    }

    @Override
    public void copyFrom(BaseElement el) {
        super.copyFrom(el);
        if (el instanceof Accordion) {
            Accordion src = (Accordion) el;
            setText(src.getText());
            setTextColor(src.getTextColor());
            setBorderColor(src.getBorderColor());
            setButtonColor(src.getButtonColor());
            setFontName(src.getFontName());
            setFontSize(src.getFontSize());
            setButtonMargin(src.getButtonMargin());
            setIconTextGap(src.getIconTextGap());
            setButtonHeight(src.getButtonHeight());
            setPaddingTop(src.getPaddingTop());
            setPaddingLeft(src.getPaddingLeft());
            setPaddingBottom(src.getPaddingBottom());
            setPaddingRight(src.getPaddingRight());
            setMultiple(src.isMultiple());
            setBold(src.isBold());
            setItalic(src.isItalic());
            setUnderline(src.isUnderline());
            setHorAlign(src.getHorAlign());
            setIconPlacement(src.getIconPlacement());

            // Copies the indices into a new list so the source and the copy can change their open
            // sections independently; setExpandedSectionIndices also moves any existing children
            // for the new layout.
            List<Integer> list = new ArrayList<Integer>();
            list.addAll(src.getExpandedSectionIndices());
            setExpandedSectionIndices(list);

            // clone embedded elements
            List<BaseElement> newElements = new ArrayList<BaseElement>();
            // Each child is cloned and given this accordion as container; if a clone throws, the
            // error is logged and only the clones made before the failure are kept.
            try {
                for (BaseElement element : src.getEmbeddedElements()) {
                    BaseElement newele = element.clone();
                    newele.setContainer(this);
                    newElements.add(newele);
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
            setEmbeddedElements(newElements);
            // The caches are replaced rather than shared with the source, then rebuilt at once so
            // imgMap reflects the copied text.
            accordionTitles = new ArrayList<String>();
            imgMap = new HashMap<String, Integer>();
            dirty = true;
            getSectionTitles();
        }
    }

    public int getIconPlacement() {
        return iconPlacement;
    }

    public void setIconPlacement(int iconPlacement) {
        this.iconPlacement = iconPlacement;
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
    @XmlElement(name = "hAlign")
    public int getHorAlign() {
        return horAlign;
    }

    @Override
    public void setHorAlign(int align) {
        horAlign = align;
    }

    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(Color buttonColor) {
        this.buttonColor = buttonColor;
    }

    @XmlElementWrapper(name = "expanded")
    @XmlElement(name = "section")
    public List<Integer> getExpandedSectionIndices() {
        return expandedSectionIndices;
    }

    // Keeps each child at the same offset inside its section when sections open or close. Example:
    // with buttons 30 high and padding 10, closing section 0 whose client was 170 high moves a
    // child of section 1 up by 10+170+10 = 190.
    public void setExpandedSectionIndices(List<Integer> expandedSectionIndices) {
        // Old client Y values must be captured before the list is swapped, since
        // getMinClientYforEmbeddedElement reads the current expanded indices.
        List<BaseElement> list = getEmbeddedElements();
        int size = list.size();
        double oldy[] = new double[size];
        for (int i = 0; i < size; i++) {
            oldy[i] = getMinClientYforEmbeddedElement(list.get(i));
        }
        this.expandedSectionIndices = expandedSectionIndices;
        for (int i = 0; i < size; i++) {
            BaseElement element = list.get(i);
            // New position = current Y plus the change in client top for the child's section.
            double newy = element.getY() + getMinClientYforEmbeddedElement(element) - oldy[i];
            element.moveY(newy);
        }
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    // Widest title text plus its collapsed-state icon, plus the margin on both sides; an empty
    // title list gives just twice the margin.
    public int getMinimumButtonWidth() {
        int w = 0, wd;
        // Uses the size returned by BaseElement.getActualFontSize, truncated to int, with a plain
        // style, so bold and italic do not widen the measurement.
        int fntSize = (int) BaseElement.getActualFontSize(this);
        Font font = new Font(getFontName(), Font.PLAIN, fntSize);
        FontMetrics fontMetrics = new JLabel().getFontMetrics(font);
        List<String> items = getSectionTitles();
        ImageData[] imageData;
        String pureStr;
        for (String str : items) {
            // 计入图标宽度
            pureStr = getPureText(str);
            imageData = getImageDataFromText(str);
            // Only the first image (index 0) counts; the width is measured on the text with image
            // and element references stripped.
            wd = fontMetrics.stringWidth(pureStr) + (imageData[0] == null ? 0 : imageData[0].getDisplayWidth());
            if (wd > w) {
                w = wd;
            }
        }
        // Example: widest pure title 80 px with a 16 px icon gives 96, plus 2 × 10 margin = 116.
        return w + getButtonMargin() * 2;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    // Returns the cached list itself, so callers that keep it see later re-parses; parsing also
    // refills imgMap with up to two image ids per line.
    public List<String> getSectionTitles() {
        if (dirty) {
            imgMap.clear();
            accordionTitles.clear();
            // Splits on each single CR or LF, so a CRLF pair yields an empty title between two
            // lines; trailing empty lines are dropped by String.split.
            String[] lines = getText().split("[\\r\\n]");
            ImageData[] imageData;
            for (int i = 0; i < lines.length; i++) {
                String str = lines[i];
                imageData = getImageDataFromText(str);
                if (imageData[0] != null) {
                    // Key suffix ".0" stores the first image of line i and ".1" the second.
                    imgMap.put(String.valueOf(i) + ".0", imageData[0].getId());
                }
                if (imageData[1] != null) {
                    imgMap.put(String.valueOf(i) + ".1", imageData[1].getId());
                }
                accordionTitles.add(str);
            }
            dirty = false;
        }
        return accordionTitles;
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
    public String getText() {
        return text;
    }

    @Override
    public void setText(String txt) {
        // Any text change invalidates the parsed titles and image map; they are rebuilt lazily on
        // the next getSectionTitles call.
        text = txt;
        dirty = true;
    }

    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color c) {
        textColor = c;
    }

    public int getButtonMargin() {
        return buttonMargin;
    }

    public void setButtonMargin(int buttonMargin) {
        this.buttonMargin = buttonMargin;
    }

    /**
     * 获取编辑器信息
     */
    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // The same editor info is returned for every point, so x and y are not used.
        return ACCORDION_TITLE_EDITOR_INFO;
    }

    /**
     * 获取编辑器位置
     */
    @Override
    public Point getPreferredEditorLocation(InlineEditorInfo info) {
        // Editor opens at the element's top-left corner, with the coordinates truncated to int.
        return new Point((int) getX(), (int) getY());
    }

    /**
     * 获取表示每个选项的矩形
     */
    public List<Rectangle> getItemRects() {
        // Rectangles are in the element's own coordinates and stack headers only, one per title,
        // ignoring the space taken by open sections.
        List<Rectangle> list = new ArrayList<Rectangle>();
        String[] items = getSectionTitles().toArray(new String[0]);
        int itemY = 0;
        for (int i = 0; i < items.length; i++) {
            Rectangle rect = new Rectangle();
            rect.x = 0;
            rect.width = (int) getWidth();
            rect.height = getButtonHeight();
            // 放宽限制，没有标题的选项也能展开/折叠
            if (items[i].length() >= 0) {
                rect.y = itemY;
                itemY += rect.height;
            }
            list.add(rect);
        }
        return list;
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        // Extends the list returned by the superclass with the three section actions.
        List<Class<?>> list = super.getSupportedActionClasses();
        list.add(SetAccordionSectionTitleAction.class);
        list.add(ExpandAccordionSectionAction.class);
        list.add(CollapseAccordionSectionAction.class);
        return list;
    }

    @Override
    public List<Property> getSupportedProperties() {
        // Adds section properties; the two with an "index" parameter take a section index.
        List<Property> props = super.getSupportedProperties();
        Property item;

        item = new Property("sectionCount", BUNDLE.getString("property.description.accordion.section.count"), "sectionCount");
        props.add(item);
        item = new Property("sectionExpandedFlags", BUNDLE.getString("property.description.accordion.expanded.flags"), "sectionExpandedFlags", new String[]{"index"});
        props.add(item);
        item = new Property("firstExpandedSection", BUNDLE.getString("property.description.accordion.first.expanded.section"), "firstExpandedSection");
        props.add(item);
        item = new Property("recentExpandedSection", BUNDLE.getString("property.description.accordion.recent.expanded.section"), "recentExpandedSection");
        props.add(item);
        item = new Property("recentCollapsedSection", BUNDLE.getString("property.description.accordion.recent.collapsed.section"), "recentCollapsedSection");
        props.add(item);
        item = new Property("sectionTitles", BUNDLE.getString("property.description.accordion.section.titles"), "sectionTitles", new String[]{"index"});
        props.add(item);
        return props;
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        List<Class<?>> list = super.getAvailableEventClasses();
        list.add(AccordionSectionStateChangedEvent.class);
        return list;
    }

    public ImageData[] getImageDataFromText(String text) {
        // Slot 0 holds the first image reference in the line and slot 1 the optional second one;
        // either stays null when absent.
        ImageData[] result = new ImageData[2];
        Matcher matcher = IMAGE_ID_PATTERN.matcher(text);
        if (matcher.find() && matcher.groupCount() > 0) {
            // Group 1 of IMAGE_ID_PATTERN is parsed as an integer id and looked up in the owner
            // plot's image map; an unknown id yields null.
            result[0] = getOwnerPlot().getImages().get(Integer.valueOf(matcher.group(1)));
            // The second image is read only when the pattern defines a third group and it matched.
            if (matcher.groupCount() > 2 && matcher.group(3) != null) {
                result[1] = getOwnerPlot().getImages().get(Integer.valueOf(matcher.group(3)));
            }
        }
        return result;
    }

    public static String getElementRefFromText(String text) {
        // Returns group 1 of the first element reference in the text, or an empty string when
        // there is none.
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(text);
        if (matcher.find() && matcher.groupCount() > 0) {
            return matcher.group(1);
        }
        return "";
    }

    public static String getPureText(String text) {
        // Image references are removed first, then every element reference.
        return getTextWithoutElementRef(getTextWithoutImageRef(text));
    }

    public static String getTextWithoutElementRef(String text) {
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(text);
        // 替换ref到空字符串
        return matcher.replaceAll("");
    }

    private static String getTextWithoutImageRef(String text) {
        // Group 2 of PURE_TEXT_PATTERN is taken as the title text; a line that does not match is
        // returned unchanged.
        Matcher matcher = PURE_TEXT_PATTERN.matcher(text);
        if (matcher.find() && matcher.groupCount() > 0) {
            return matcher.group(2);
        }
        return text;
    }

    @Override
    public ImageData getImageData(String key) {
        if (key == null) {
            return null;
        }
        // Forces a re-parse if the text changed, so imgMap is current before lookup.
        getSectionTitles();
        Integer imgId = imgMap.get(key);
        if (imgId == null) {
            return null;
        }
        // Resolves the stored id through the owner plot, so an id no longer in the plot gives
        // null.
        return getOwnerPlot().getImages().get(imgId);
    }

    @Override
    public String getImageKeyAtLocation(int x, int y) {
        // x and y are in the element's own coordinates; a point outside the element returns null
        // straight away.
        if (new Rectangle(0, 0, (int) getWidth(), (int) getHeight()).contains(x, y)) {
            List<String> items = getSectionTitles();
            List<Integer> expandedIndices = getExpandedSectionIndices();
            int itemCount = items.size();
            int rectWidth = (int) getWidth();
            int rectY = 0;
            for (int i = 0; i < itemCount; i++) {
                if (new Rectangle(0, rectY, rectWidth, getButtonHeight()).contains(x, y)) {
                    // Example: a click on the header of section 2 while it is open returns "2.1";
                    // while closed, "2.0".
                    return String.valueOf(i) + (expandedIndices.contains(i) ? ".1" : ".0");
                }
                if (expandedIndices.contains(i)) {
                    // Same layout walk as the other hit tests, but in local coordinates starting
                    // at 0.
                    int clientHeight = isMultiple() ? getPreferredSectionClientHeight(i) : getFixedSectionClientHeight();
                    rectY += getButtonHeight() + getPaddingTop() + clientHeight + getPaddingBottom();
                } else {
                    rectY += getButtonHeight();
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, Integer> getImgRefMap() {
        getSectionTitles();
        return imgMap;
    }

    @Override
    public void setImageId(String key, int imageId) {
        // Rewrites every affected title line with a new image reference and then stores the whole
        // text with setText. The key "i.1" replaces the second image of section i and keeps its
        // first; "i.0" replaces the first and keeps the second.
        try {
            int sectionIndex = -1;
            boolean deploy = false;
            try {
                // A key that fails to parse leaves sectionIndex at -1, which applies the change to
                // every section.
                String[] arr = key.split(Pattern.quote("."));
                sectionIndex = Integer.parseInt(arr[0]);
                deploy = arr[1].equals("1");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            List<String> items = getSectionTitles();
            int itemCount = items.size();
            StringBuilder sb = new StringBuilder();
            ImageData[] imageData;
            for (int i = 0; i < itemCount; i++) {
                imageData = getImageDataFromText(items.get(i));
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                // Lines of other sections are copied unchanged.
                if (sectionIndex == -1 || sectionIndex == i) {
                    sb.append("[img");
                    if (deploy) {
                        sb.append(imageData[0] == null ? "-1" : imageData[0].getId());
                        // An imageId of -1 drops the second image and keeps only the first.
                        if (imageId != -1) {
                            sb.append("/");
                            sb.append(imageId);
                        }
                    } else {
                        // With "i.0", the new id comes first and any existing second image follows
                        // after a slash.
                        sb.append(imageId);
                        if (imageData[1] != null) {
                            sb.append("/");
                            sb.append(imageData[1].getId());
                        }
                    }
                    sb.append("]");
                    // The title text without its old image reference follows the new bracket.
                    sb.append(getTextWithoutImageRef(items.get(i)));
                } else {
                    sb.append(items.get(i));
                }
            }
            setText(sb.toString());
        } catch (Exception e) {
            // Any failure leaves the text unchanged and is only logged.
            LOG.error("Can not set image id to " + imageId + " for Accordion element. sectionIndex=" + key);
        }
    }

    public static String buildAccordionTitles(String[] arr) {
        StringBuilder sb = new StringBuilder();
        // Joins with single LF characters; an empty array gives an empty string.
        boolean multi = false;
        for (int i = 0; i < arr.length; i++) {
            if (multi) {
                sb.append('\n');
            }
            sb.append(arr[i]);
            multi = true;
        }
        return sb.toString();
    }

    public String getEmbeddedElementIdBySectionIndex(int index) {
        List<String> items = getSectionTitles();
        if (index >= 0 && index < items.size()) {
            // Only the first element reference in the title line counts; group 2 is the id. An
            // out-of-range index or a line without a reference gives null.
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(items.get(index));
            if (matcher.find()) {
                return matcher.group(2);
            }
        }
        return null;
    }

    public BaseElement getEmbeddedElementBySectionIndex(int index) {
        String id = getEmbeddedElementIdBySectionIndex(index);
        if (id != null) {
            // Matches by safeGetId against the embedded list only, so a tag whose element is not
            // in that list gives null.
            for (BaseElement ele : embeddedElements) {
                if (ele.safeGetId().equals(id)) {
                    return ele;
                }
            }
        }
        return null;
    }

    private int getSectionIndexByEmbeddedElementId(String id) {
        // Linear search over titles; -1 means no section references the id.
        int itemCount = getSectionTitles().size();
        for (int i = 0; i < itemCount; i++) {
            if (id.equals(getEmbeddedElementIdBySectionIndex(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<BaseElement> getEmbeddedElements() {
        return embeddedElements;
    }

    public void setEmbeddedElements(List<BaseElement> embeddedElements) {
        // Stores the given list object itself; later changes to it affect this accordion.
        this.embeddedElements = embeddedElements;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public void setPaddingBottom(int padding) {
        paddingBottom = padding;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public void setPaddingLeft(int padding) {
        paddingLeft = padding;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public void setPaddingRight(int padding) {
        paddingRight = padding;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    @Override
    public void setPaddingTop(int padding) {
        paddingTop = padding;
    }

    public int getFixedSectionClientHeight() {
        String[] items = getSectionTitles().toArray(new String[0]);
        // Height left for the single open section in single mode. Example: height 280, 3 titles,
        // buttons 30, padding 10/10 gives 280 − 90 − 20 = 170. It can go negative when there are
        // many titles.
        return (int) getHeight() - items.length * getButtonHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getPreferredSectionClientHeight(int index) {
        // Used in multiple mode: the open section is as tall as its child, or 100 when the section
        // has no child or the id is not found.
        String id = getEmbeddedElementIdBySectionIndex(index);
        BaseElement ele = id == null ? null : findEmbeddedElementById(getEmbeddedElements(), id);
        if (ele == null) {
            return MINIMUM_SECTION_CLIENT_HEIGHT;
        }
        return (int) ele.getHeight();
    }

    @Override
    public boolean canEmbedElement(BaseElement element, Map<INFO_KEY, Object> info) {
        // 判断是否适合被嵌入该容器
        Rectangle clientRect = new Rectangle();
        // Client area is the element's width minus left and right padding, in plot coordinates.
        clientRect.x = (int) getX() + getPaddingLeft();
        clientRect.width = (int) getWidth() - getPaddingLeft() - getPaddingRight();
        String[] items = getSectionTitles().toArray(new String[0]);
        List<Integer> expandedIndices = getExpandedSectionIndices();
        int rectY = (int) getY();
        for (int i = 0; i < items.length; i++) {
            // Each section's client area begins below its header and the top padding.
            clientRect.y = rectY + getButtonHeight() + getPaddingTop();
            if (expandedIndices.contains(i)) {
                clientRect.height = isMultiple() ? getPreferredSectionClientHeight(i) : getFixedSectionClientHeight();
                rectY += getButtonHeight() + getPaddingTop() + clientRect.height + getPaddingBottom();
            } else {
                // A closed section gets height 0, which Rectangle.contains never matches, so
                // children can only be dropped into open sections.
                clientRect.height = 0;
                rectY += getButtonHeight();
            }
            // Only the dropped element's top-left point is tested against the section area.
            if (clientRect.contains((int) element.getX(), (int) element.getY())) {
                // A section holds at most one embedded element; an occupied section rejects the
                // drop with a reason.
                if (getEmbeddedElementIdBySectionIndex(i) == null) {
                    return true;
                }
                if (info != null) {
                    info.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.already.embedded"));
                }
                return false;
            }
        }
        // No open section contains the point, so the reason given is out of bounds.
        if (info != null) {
            info.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.out.of.bounds"));
        }
        return false;
    }

    @Override
    public void clearUselessEmbeddedElements() {
        // Runs in two steps: first drops children whose tag no longer appears in text, then drops
        // tags in text whose element is not embedded.
        String str = getText();
        List<BaseElement> elements = getEmbeddedElements();
        // 在选项字符串中搜索嵌入元素，如果找不到则认为没用，移除。
        List<BaseElement> removeList = new ArrayList<BaseElement>();
        for (BaseElement ele : elements) {
            // Nested containers are cleaned first, before this accordion tests its own child's
            // tag.
            if (ele instanceof ContainerElement) {
                ((ContainerElement) ele).clearUselessEmbeddedElements();
            }
            // A plain substring search against the whole text, not the section lines.
            if (str.indexOf(ele.getTagAsEmbededElement()) == -1) {
                removeList.add(ele);
            }
        }
        // Removal happens after the loop so the list is not changed while it is being iterated.
        for (BaseElement ele : removeList) {
            elements.remove(ele);
            ele.setContainer(null);
        }

        // 删除无效引用
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(str);
        // Rebuilds the text piece by piece, copying the text between references and keeping a
        // reference only when its id is still embedded.
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int totLen = str.length();
        // find(pos) restarts the search from pos, which advances to the end of group 1 after each
        // match.
        while (matcher.find(pos)) {
            // 在匹配的字串的开头和结尾中间的部分全都复制过去
            if (pos != matcher.start()) {
                sb.append(str.substring(pos, matcher.start()));
            }
            // Checks against getId(), not safeGetId(), of the embedded elements.
            if (isElementEmbedded(matcher.group(2))) {
                sb.append(matcher.group(1));
            } else {
                LOG.warn("clearUselessEmbeddedElements(): removed broken link to '" + matcher.group(2) + "' from '" + safeGetId() + "'");
            }
            pos = matcher.end(1);
        }
        // Copies the tail after the last reference; when pos already equals the length there is
        // nothing left.
        if (pos <= totLen - 1) {
            sb.append(str.substring(pos));
        }
        setText(sb.toString());
    }

    @Override
    public boolean embedElement(BaseElement element) {
        // Same layout walk as canEmbedElement, but it only finds the target section and does not
        // check whether that section is already occupied.
        Rectangle clientRect = new Rectangle();
        clientRect.x = (int) getX() + getPaddingLeft();
        clientRect.width = (int) getWidth() - getPaddingLeft() - getPaddingRight();
        String[] items = getSectionTitles().toArray(new String[0]);
        List<Integer> expandedIndices = getExpandedSectionIndices();
        int rectY = (int) getY();
        // Stays -1 when no open section contains the element's top-left point, and then nothing is
        // embedded.
        int insertAt = -1;
        for (int i = 0; i < items.length; i++) {
            clientRect.y = rectY + getButtonHeight() + getPaddingTop();
            if (expandedIndices.contains(i)) {
                clientRect.height = isMultiple() ? getPreferredSectionClientHeight(i) : getFixedSectionClientHeight();
                rectY += getButtonHeight() + getPaddingTop() + clientRect.height + getPaddingBottom();
            } else {
                clientRect.height = 0;
                rectY += getButtonHeight();
            }
            if (clientRect.contains((int) element.getX(), (int) element.getY())) {
                insertAt = i;
                break;
            }
        }
        if (insertAt == -1) {
            return false;
        } else {
            List<BaseElement> list = getEmbeddedElements();
            int total = list.size();
            // Client Y values of the existing children are captured before the text changes,
            // because appending the new tag can change section heights in multiple mode.
            Map<BaseElement, Double> yByElement = new HashMap<BaseElement, Double>();
            for (int z = 0; z < total; z++) {
                BaseElement ele = list.get(z);
                yByElement.put(ele, getMinClientYforEmbeddedElement(ele));
            }

            // The new element gets its container and is listed before its tag is appended to the
            // end of the title line.
            element.setContainer(this);
            embeddedElements.add(element);
            // Appends the tag to the title line, then setText rebuilds the titles and marks them
            // dirty.
            items[insertAt] += "<Element id='" + element.safeGetId() + "'/>";
            setText(buildAccordionTitles(items));

            // Moves each previous child by the change in its section's client top; the newly
            // embedded element itself is not moved here.
            for (BaseElement ele : yByElement.keySet()) {
                double newy = ele.getY() + getMinClientYforEmbeddedElement(ele) - yByElement.get(ele);
                ele.moveY(newy);
            }
            return true;
        }
    }

    @Override
    public Rectangle getEmbeddableBounds(int x, int y) {
        // Returns the client area of the open section containing (x, y) in plot coordinates, or an
        // empty rectangle when no section does.
        Rectangle clientRect = new Rectangle();
        clientRect.x = (int) getX() + getPaddingLeft();
        clientRect.width = (int) getWidth() - getPaddingLeft() - getPaddingRight();

        String[] items = getSectionTitles().toArray(new String[0]);
        List<Integer> expandedIndices = getExpandedSectionIndices();
        int rectY = (int) getY();
        for (int i = 0; i < items.length; i++) {
            clientRect.y = rectY + getButtonHeight() + getPaddingTop();
            if (expandedIndices.contains(i)) {
                clientRect.height = isMultiple() ? getPreferredSectionClientHeight(i) : getFixedSectionClientHeight();
                rectY += getButtonHeight() + getPaddingTop() + clientRect.height + getPaddingBottom();
            } else {
                clientRect.height = 0;
                rectY += getButtonHeight();
            }
            if (clientRect.contains(x, y)) {
                return clientRect;
            }
        }
        return new Rectangle();
    }

    @Override
    public boolean isEmbeddedElementHidden(BaseElement element) {
        for (int i : getExpandedSectionIndices()) {
            // An id carrying a "(proxy)" marker is compared without its first occurrence, so a
            // proxy counts as visible when its original's section is open.
            if (element.safeGetId().replaceFirst("\\(proxy\\)", "").equals(getEmbeddedElementIdBySectionIndex(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onUpdateEmbeddedElements() {
        // Rebuilds the children list from the tags in text by looking each id up in the owner
        // plot.
        boolean ok = true;
        List<BaseElement> tmpEmbeddedElements = new ArrayList<BaseElement>();

        Plot plot = getOwnerPlot();
        if (plot != null) {
            // Reads the text field directly, so it does not go through the title cache.
            Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(text);
            int pos = 0;
            while (matcher.find(pos)) {
                BaseElement element = plot.getElementById(matcher.group(2));
                if (element != null) {
                    tmpEmbeddedElements.add(element);
                } else {
                    ok = false;
                    LOG.error("updateEmbeddedElements(): sections contains '" + matcher.group(2) + "', which does not exist in the plot.");
                }
                pos = matcher.end(1);
            }
        }
        // All or nothing: if any referenced id is missing from the plot, the old list is kept.
        // With no owner plot the list is cleared, since ok stays true and nothing was collected.
        if (ok) {
            embeddedElements.clear();
            embeddedElements.addAll(tmpEmbeddedElements);
        }
    }

    @Override
    public boolean removeEmbeddedElement(BaseElement element) {
        // Detaches the given element first, then looks for an embedded element with the same tag.
        String tag = element.getTagAsEmbededElement();
        element.setContainer(null);
        for (BaseElement ele : embeddedElements) {
            String tag1 = ele.getTagAsEmbededElement();
            if (tag1.equals(tag)) {
                List<BaseElement> list = getEmbeddedElements();
                int total = list.size();
                // Records the client Y of the other children before the tag is removed from the
                // text.
                Map<BaseElement, Double> yByElement = new HashMap<BaseElement, Double>();
                for (int z = 0; z < total; z++) {
                    BaseElement ele2 = list.get(z);
                    // Compares by identity, so only the element being removed is left out of the
                    // map.
                    if (ele != ele2) {
                        yByElement.put(ele2, getMinClientYforEmbeddedElement(ele2));
                    }
                }

                embeddedElements.remove(ele);
                ele.setContainer(null);
                String text = getText();
                if (text.indexOf(tag1) != -1) {
                    // Only the first occurrence of the tag is removed; the tag string is used as
                    // the search pattern of replaceFirst.
                    setText(text.replaceFirst(tag1, ""));
                }

                // Shifts the remaining children by how far their section's client top moved.
                for (BaseElement ele2 : yByElement.keySet()) {
                    double newy = ele2.getY() + getMinClientYforEmbeddedElement(ele2) - yByElement.get(ele2);
                    ele2.moveY(newy);
                }
                return true;
            }
        }
        // No child has the same tag, so nothing changes apart from the given element being
        // detached.
        return false;
    }

    @Override
    public void updateEmbeddedElementsId(Map<String, String> replaceMap) {
        // Rewrites each element reference whose id is a key of replaceMap into the same tag form
        // with the mapped id; text outside references is copied as is.
        String str = getText();
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(str);
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int totLen = str.length();
        String id;
        while (matcher.find(pos)) {
            // 在匹配的字串的开头和结尾中间的部分全都复制过去
            if (pos != matcher.start()) {
                sb.append(str.substring(pos, matcher.start()));
            }
            // Keys of replaceMap are old ids (group 2); a reference with no entry keeps its
            // original text.
            id = replaceMap.get(matcher.group(2));
            if (id != null) {
                sb.append("<Element id='");
                sb.append(id);
                sb.append("'/>");
            } else {
                // 引用的ID未在replaceMap中找到时，保留原引用
                sb.append(matcher.group(1));
            }
            // Continues from the end of group 1, the text that was copied or replaced.
            pos = matcher.end(1);
        }
        if (pos <= totLen - 1) {
            sb.append(str.substring(pos));
        }
        setText(sb.toString());
    }

    private boolean isElementEmbedded(String id) {
        for (BaseElement ele : getEmbeddedElements()) {
            // Compares with getId() against each child in turn.
            if (id.equals(ele.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void moveX(double x) {
        // The delta is computed before super.moveX changes getX, so every child shifts by the same
        // amount as the accordion.
        double deltaX = x - getX();
        for (BaseElement ele : getEmbeddedElements()) {
            ele.moveX(ele.getX() + deltaX);
        }
        super.moveX(x);
    }

    @Override
    public void moveY(double y) {
        // Same ordering as moveX: children move first, by the delta taken from the old Y.
        double deltaY = y - getY();
        for (BaseElement ele : getEmbeddedElements()) {
            ele.moveY(ele.getY() + deltaY);
        }
        super.moveY(y);
    }

    @Override
    public void setOwnerPlot(Plot ownerPlot) {
        super.setOwnerPlot(ownerPlot);
        // Children get the same owner plot so their image and id lookups use the same plot.
        for (BaseElement ele : embeddedElements) {
            ele.setOwnerPlot(ownerPlot);
        }
    }

    @Override
    @XmlTransient
    public Object getContainerStatus() {
        // Returns the live expanded list, not a copy; setContainerStatus expects a List of Integer
        // back.
        return getExpandedSectionIndices();
    }

    @Override
    public void setContainerStatus(Object status) {
        // Goes through setExpandedSectionIndices so children are moved for the restored state.
        setExpandedSectionIndices((List<Integer>) status);
    }

    @Override
    public void adjustElement(Object v) {
        // Deliberately does nothing for this element type.
        return;
    }

    @Override
    public void onMouseClicked(MouseEvent e) {
        PlotArea pa = MainApp.mainFrame.getCurrentPlotArea();
        // Mouse coordinates are divided by the zoom factor to get plot coordinates, truncated to
        // int.
        int ex = (int) (e.getX() / pa.getZoom());
        int ey = (int) (e.getY() / pa.getZoom());
        Rectangle rect = new Rectangle();
        rect.x = (int) getX();
        rect.width = (int) getWidth();
        rect.height = getButtonHeight();
        String[] items = getSectionTitles().toArray(new String[0]);
        List<Integer> expandedIndices = getExpandedSectionIndices();
        // Walks headers in plot coordinates; the hit rectangle is one header tall and as wide as
        // the element.
        int y = (int) getY();

        for (int i = 0; i < items.length; i++) {
            rect.y = y;
            if (rect.contains(ex, ey)) {
                ElementWrapper elementWrapper = null;
                //如果本元素是嵌入元素，则plotarea本身应该没有与之一一对应的Wrapper
                if (isEmbeddedElement()) {
                    elementWrapper = new ElementWrapper(this, pa);
                } else {
                    elementWrapper = pa.findWrapper(this);
                }
                if (elementWrapper != null) {
                    // An already expanded section in multiple mode goes through CollapseSectionCommand;
                    // every other click goes through AccordionSectionCommand. Both run on the plot
                    // area's command queue.
                    if (expandedIndices.contains(i) && isMultiple()) {
                        CollapseSectionCommand action = new CollapseSectionCommand(elementWrapper, i);
                        pa.getCommandQueue().execute(action);
                        pa.onElementUpdated(this);
                    } else {
                        AccordionSectionCommand action = new AccordionSectionCommand(elementWrapper, i);
                        pa.getCommandQueue().execute(action);
                        pa.onElementUpdated(this);
                    }
                }
                // Only the first header containing the point is handled.
                break;
            } else {
                // Moving past a header also skips its open client area and padding, using the same
                // height rule as the layout walk.
                y += getButtonHeight();
                if (expandedIndices.contains(i)) {
                    y += getPaddingTop() + (isMultiple() ? getPreferredSectionClientHeight(i) : getFixedSectionClientHeight()) + getPaddingBottom();
                }
            }
        }
    }

    @Override
    public void collectIdMapping(boolean basedOnPreId) {
        // The superclass and every child record their id mappings before the title text is
        // rewritten.
        super.collectIdMapping(basedOnPreId);
        for (BaseElement ele : getEmbeddedElements()) {
            ele.collectIdMapping(basedOnPreId);
        }
        // 每一次都进行了复制，所以更新text只能根据这轮循环产生的id依次对原始ID进行替换，否则将出现查找无果的情况
        List<BaseElement> eles = new ArrayList<BaseElement>();
        eles.addAll(getEmbeddedElements());
        // Inverts CLONE_ID_MAP so lookups are keyed by the children's current ids; the children
        // are sorted by that inverted mapping before any text is replaced.
        Map<String, String> reversedMap = StyleUtils.invertMap(CLONE_ID_MAP);
        ElementSorter.sortByMappedValue(eles, reversedMap);
        Map<String, String> paraMap = new HashMap<String, String>();
        Map<String, String> secMap = new HashMap<String, String>();
        // splitCloneIdMap fills the two maps used for the two rewrite passes below, in that order.
        splitCloneIdMap(paraMap, secMap);
        String str;
        // First pass: for each child, every match of the id found in the inverted map is replaced
        // in the text by its entry in paraMap; the id is used as a replaceAll pattern.
        for (BaseElement ele : eles) {
            str = reversedMap.get(ele.safeGetId());
            if (str != null) {
                setText(getText().replaceAll(str, paraMap.get(str)));
            }
        }

        // Second pass does the same with secMap, inverted, keyed by the children's current ids.
        reversedMap = StyleUtils.invertMap(secMap);
        for (BaseElement ele : eles) {
            str = reversedMap.get(ele.safeGetId());
            if (str != null) {
                setText(getText().replaceAll(str, secMap.get(str)));
            }
        }
    }

    @Override
    public void onPaddingChange(int topBefore, int leftBefore, int bottomBefore) {
        // Any padding change re-places all children; the previous padding values are not used.
        updateEmbeddedElementsPosition();
    }

    @Override
    public void updateEmbeddedElementsPosition() {
        // Places the child of each section at its client origin plus the left and top padding;
        // sections without a child are skipped.
        int itemCount = getSectionTitles().size();
        BaseElement ele;
        double ex, ey;
        for (int i = 0; i < itemCount; i++) {
            ele = getEmbeddedElementBySectionIndex(i);
            if (ele == null) {
                continue;
            }
            ex = getMinClientXforEmbeddedElement(ele) + getPaddingLeft();
            // Subtracts getY() from the client Y returned by getMinClientYforEmbeddedElement
            // before adding the top padding.
            ey = getMinClientYforEmbeddedElement(ele) + getPaddingTop() - getY();
            ele.moveX(ex);
            ele.moveY(ey);
        }
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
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
    public boolean isAutoSizable() {
        // Always reports that autoSize may be used.
        return true;
    }

    @Override
    public void autoSize() {
        // Multiple mode sets the height to exactly fit the headers and open sections; single mode
        // only ever grows the height.
        String[] items = getSectionTitles().toArray(new String[0]);
        List<Integer> expandedIndices = getExpandedSectionIndices();
        // Example: 3 sections, buttons 30, padding 10/10, only section 1 open with a 50-high child
        // gives 90 + 10 + 50 + 10 = 160.
        if (isMultiple()) {
            // 允许展开多个选项。元素高度等于标题和展开选项的元素高度之和。
            int totalHeight = 0;
            for (int i = 0; i < items.length; i++) {
                totalHeight += getButtonHeight();
                if (expandedIndices.contains(i)) {
                    int clientHeight = getPreferredSectionClientHeight(i);
                    totalHeight += getPaddingTop() + clientHeight + getPaddingBottom();
                }
            }
            // The height changes only when the computed total differs from the current truncated
            // height.
            if (totalHeight != (int) getHeight()) {
                changeHeight(totalHeight);
            }
        } else {
            // 只允许展开一个选项。正常情况只需高度大于或等于标题高度加展开的选项高度即可。
            int h = getButtonHeight() * items.length + getPaddingTop() + MINIMUM_SECTION_CLIENT_HEIGHT + getPaddingBottom();
            // Example: 3 sections, buttons 30, padding 10/10 need 90 + 10 + 100 + 10 = 210; a
            // 280-high accordion stays as it is.
            if (h > (int) getHeight()) {
                changeHeight(h);
            }
        }
    }

    @Override
    public boolean canExpandEmbeddableBounds() {
        // The embeddable area cannot be enlarged; children must fit the section areas computed
        // here.
        return false;
    }

    @Override
    public boolean canStartEmbeddingAnywhere() {
        // Embedding may start from any point inside the element.
        return true;
    }

    @Override
    public Rectangle2D getActualBounds() {
        // Starts from the accordion's own bounds and unions in the bounds of each child whose
        // section is open; children of closed sections add nothing.
        List<Integer> expandedIndices = getExpandedSectionIndices();
        List<BaseElement> eles = getEmbeddedElements();
        Rectangle2D actualBounds = super.getActualBounds();
        Rectangle union;
        BaseElement ele;
        for (int i = 0; i < eles.size(); i++) {
            ele = eles.get(i);
            // A child with no referencing section gives index -1, which is never in the expanded
            // list.
            if (expandedIndices.contains(getSectionIndexByEmbeddedElementId(ele.safeGetId()))) {
                union = new Rectangle();
                Rectangle2D.union(actualBounds, ele.getActualBounds(), union);
                actualBounds = union;
            }
        }
        return actualBounds;
    }

    @Override
    public String getContainerTokenForElement(BaseElement ele) {
        if (getEmbeddedElements().contains(ele)) {
            // Token is the accordion id, "#", and the child's list index, e.g. "acc1#2"; an
            // element that is not a child gives an empty string.
            return safeGetId() + "#" + getEmbeddedElements().indexOf(ele);
        }
        return "";
    }

    @Override
    public double getMinClientYforEmbeddedElement(BaseElement ele) {
        // Walks the sections from getRect's top down to the child's section and takes that
        // section's client top, which sits directly below its header without top padding.
        Rectangle rect1 = getRect();

        String[] items = getSectionTitles().toArray(new String[0]);
        List<Integer> expandedIndices = getExpandedSectionIndices();
        // An id not referenced by any title gives -1, so the walk runs to the end and uses the
        // last section's position.
        int sectionIndex = getSectionIndexByEmbeddedElementId(ele.safeGetId());
        int y = rect1.y;
        Rectangle clientRect = new Rectangle();
        clientRect.x = rect1.x;
        clientRect.width = rect1.width;

        for (int i = 0; i < items.length; i++) {
            clientRect.y = y + getButtonHeight();
            if (expandedIndices.contains(i)) {
                clientRect.height = isMultiple() ? getPreferredSectionClientHeight(i) : getFixedSectionClientHeight();
                y += getButtonHeight() + getPaddingTop() + clientRect.height + getPaddingBottom();
            } else {
                // 隐藏
                clientRect.height = 0;
                y += getButtonHeight();
            }
            // Stops once the child's section has set clientRect.y, before later sections change
            // it.
            if (i == sectionIndex) {
                break;
            }
        }
        // Adds rect1.y to the computed client top and returns it as a double.
        return clientRect.getY() + rect1.y;
    }

    @Override
    public Rectangle getClientRectByEmbeddedElement(BaseElement ele) {
        // Same walk as getMinClientYforEmbeddedElement, but it returns the whole client rectangle
        // of the child's section; a closed section has height 0.
        Rectangle rect1 = getRect();

        String[] items = getSectionTitles().toArray(new String[0]);
        List<Integer> expandedIndices = getExpandedSectionIndices();
        int sectionIndex = getSectionIndexByEmbeddedElementId(ele.safeGetId());
        int y = rect1.y;
        Rectangle clientRect = new Rectangle();
        clientRect.x = rect1.x;
        clientRect.width = rect1.width;

        for (int i = 0; i < items.length; i++) {
            clientRect.y = y + getButtonHeight();
            if (expandedIndices.contains(i)) {
                if (isMultiple()) {
                    // In multiple mode the rectangle runs from below this header to the bottom of
                    // the accordion, while y still advances by the child's preferred height for
                    // later sections.
                    int y1 = y + getButtonHeight();
                    // 允许多选的情况下，无视高度。
                    clientRect.height = rect1.height - y1 + rect1.y;
                    y = y1 + getPaddingTop() + getPreferredSectionClientHeight(i) + getPaddingBottom();
                } else {
                    // In single mode the height is the fixed client height plus both paddings.
                    clientRect.height = getFixedSectionClientHeight() + getPaddingTop() + getPaddingBottom();
                    y += getButtonHeight() + getPaddingTop() + clientRect.height + getPaddingBottom();
                }
            } else {
                // 隐藏
                clientRect.height = 0;
                y += getButtonHeight();
            }
            // An unreferenced child gives -1 and so ends with the last section's rectangle.
            if (i == sectionIndex) {
                break;
            }
        }
        return clientRect;
    }

    /**
     * 是否能够修改嵌入元素的顺序
     */
    @Override
    public boolean canChangeEmbeddedElementOrder() {
        // Reordering is always allowed; onEmbeddedElementOrderChanged does it by swapping whole
        // title lines.
        return true;
    }

    @Override
    public void onEmbeddedElementOrderChanged(int fromIndex, int toIndex) {
        // Swaps two whole title lines, so the title text, icons and element tag move together.
        // Example: lines A, B, C with from 0 and to 2 give C, B, A.
        String[] arr = getText().split("[\\r\\n]");
        // An index beyond the number of lines leaves the text unchanged; splitting on single CR or
        // LF means a CRLF text has empty lines that count as indices here.
        if (arr.length > fromIndex && arr.length > toIndex) {
            String str = arr[toIndex];
            arr[toIndex] = arr[fromIndex];
            arr[fromIndex] = str;
            setText(buildAccordionTitles(arr));
        }
    }
}
