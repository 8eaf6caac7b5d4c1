/*
 * Models a menu bar whose items come from one content string, split on commas and tabs, with
 * backslash-escaped commas kept inside items and optional image markup parsed per item.
 * getMenuTexts parses the content lazily into an item list and an index-to-image-id map, and every
 * setMenuBarContent call marks that cache dirty. autoSize, getItemRects and getImageKeyAtLocation
 * each measure the items with fresh font metrics to size the element, lay out click areas and
 * hit-test points. Clicks toggle the selection through a ChangeSelection command on the plot
 * area's command queue. setImageId rewrites the content string to attach or drop image markup.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.menubar.ChangeSelection;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The content property is written under the XML element name content, set by the annotation on its
 * getter.
 */
@XmlType(propOrder = {"menuBarContent", "fontName", "fontSize", "textColor", "iconTextGap", "menuMargin", "selectedIndex", "state"})
public class MenuBar extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement, ItemSelectableElement, ImageElement, InteractiveElement {
    private static final long serialVersionUID = 1L;
    private String menuBarContent;
    private java.awt.Color textColor;
    private String fontName;
    private float fontSize;
    private int selectedIndex;
    private int menuMargin;
    private int state;
    private int iconTextGap;
    // Shared by every menu bar; getInlineEditorInfo returns it wherever the click lands.
    private static final InlineEditorInfo CONTENT_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor", BUNDLE.getString("element.menubar.content.editor.description"), BUNDLE.getString("element.menubar.content.editor.tip"));
    // Items as parsed from the content, image markup included; valid only while dirty is false, so
    // read it through getMenuTexts.
    private java.util.List<String> itemList = new ArrayList();
    // Keys are item indexes as decimal strings, such as "2", mapped to image ids; only items whose
    // markup was parsed into a number get an entry.
    private Map<String, Integer> imgMap = new HashMap();
    // Starts true so the first getMenuTexts call parses the content; transient keeps it out of
    // Java serialization.
    private transient boolean dirty = true;
    
    public MenuBar() {
        super();
        // autoSize at the end measures the items, so content, margins, gap and font size must all
        // be set before it runs.
        setState(STATE_NORMAL);
        setTextColor(Color.BLACK);
        setMenuBarContent(BUNDLE.getString("element.menubar.content"));
        setSelectedIndex(0);
        setMenuMargin(10);
        setIconTextGap(5);
        setFontSize(11.0F);
        autoSize();
    }

    @Override
    public void copyFrom(BaseElement elm) {
        // Fresh lists are created instead of sharing the source's caches, and dirty is set so the
        // next read reparses the copied content.
        super.copyFrom(elm);
        
        if (elm instanceof MenuBar) {
            MenuBar that = (MenuBar) elm;
            setTextColor(that.getTextColor());
            setFontName(that.getFontName());
            setFontSize(that.getFontSize());
            setIconTextGap(that.getIconTextGap());
            setMenuBarContent(that.getMenuBarContent());
            setSelectedIndex(that.getSelectedIndex());
            setMenuMargin(that.getMenuMargin());
            setState(that.getState());
            itemList = new ArrayList<String>();
            imgMap = new HashMap<String, Integer>();
            dirty = true;
        }
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int gridGap) {
        this.iconTextGap = gridGap;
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

    public int getMenuMargin() {
        return menuMargin;
    }

    public void setMenuMargin(int gridMargin) {
        this.menuMargin = gridMargin;
    }

    @XmlElement(name = "content")
    public String getMenuBarContent() {
        return menuBarContent;
    }

    public void setMenuBarContent(String menuBarContent) {
        this.menuBarContent = menuBarContent;
        // Only the content feeds the parsed cache, so no other setter needs to mark it dirty.
        dirty = true;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Get the selected index after transforming it to an accessible index in the current state.
     */
    public int getRealSelectedIndex() {
        int cnt = getMenuTexts().length;
        if (selectedIndex >= cnt || selectedIndex < 0) {
            selectedIndex = -1;
        }
        return selectedIndex;
    }
    
    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
    public java.awt.Color getTextColor() {
        return this.textColor;
    }

    @Override
    public void setTextColor(java.awt.Color color) {
        this.textColor = color;
    }
    
    @Override
    @XmlTransient
    public String getText() {
        return getMenuBarContent();
    }

    @Override
    public void setText(String text) {
        setMenuBarContent(text);
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return CONTENT_EDITOR_INFO;
    }
    
    @Override
    public boolean isAutoSizable() {
        return true;
    }
    
    public String[] getMenuTexts() {
        // The parse runs only after the content changes, so repeated layout calls reuse the same
        // item list and image map.
        if (dirty) {
            imgMap.clear();
            itemList.clear();
            String s = getMenuBarContent();
            // replace escaped comma to some place holders.
            s = s.replaceAll("\\\\,", "&comma;");
            // String.split drops trailing empty strings, so "File,Edit," gives two items, while
            // empty content still gives one empty item.
            String[] list = s.split("[,\\t]");
            for (int i = 0; i < list.length; i++) {
                s = list[i];
                // replace the place holders back to commas.
                s = s.replaceAll("&comma;", ",");
                // The map key is the item's position in the split, the same index that
                // getImageKeyAtLocation returns and setImageId parses.
                Matcher matcher = IMAGE_ID_PATTERN.matcher(s);
                if (matcher.find()) {
                    // found image info
                    if (matcher.groupCount() > 0) {
                        try {
                            int imgId = Integer.parseInt(matcher.group(1));
                            imgMap.put(String.valueOf(i), imgId);
                        } catch (NumberFormatException ex) {
                            // A malformed id is only logged; the item is still added, but without
                            // a map entry.
                            LOG.error(ex.getMessage(), ex);
                        }
                    }
                }
                // Items keep their image markup here; callers strip it with getPureText before
                // measuring or drawing text.
                itemList.add(s);
            }
            dirty = false;
        }
        return itemList.toArray(new String[itemList.size()]);
    }
    
    // Returns group 2 of the text pattern when it matches, otherwise the item unchanged.
    public static String getPureText(String item) {
        Matcher matcher = PURE_TEXT_PATTERN.matcher(item);
        if (matcher.find()) {
            // found image info
            if (matcher.groupCount() > 0) {
                return matcher.group(2);
            }
        }
        return item;
    }
    
    // Resolves group 1 of the markup as an image id in the owner plot's image table; returns null
    // when the item has no markup.
    public ImageData getImageDataFromText(String item) {
        Matcher matcher = IMAGE_ID_PATTERN.matcher(item);
        if (matcher.find()) {
            // found image info
            if (matcher.groupCount() > 0) {
                return getOwnerPlot().getImages().get(Integer.valueOf(matcher.group(1)));
            }
        }
        return null;
    }
    
    // Width is one leading margin plus, for each item, its text width, any image width and gap,
    // and a trailing margin, plus 16. With margin 10 and plain items 30 and 40 px wide:
    // 10+30+10+40+10+16 = 116. Height is the tallest font height or image height plus 2.
    @Override
    public void autoSize() {
        int realWidth = getMenuMargin();
        int realHeight = 0;
        
        // The font size is truncated to an int; the JLabel serves only to obtain FontMetrics for
        // that font.
        int fontSize = ((int) BaseElement.getActualFontSize(this));
        java.awt.Font font = new java.awt.Font(getFontName(), java.awt.Font.PLAIN, fontSize);
        java.awt.FontMetrics fontMetrics = new javax.swing.JLabel().getFontMetrics(font);
        
        String[] texts = getMenuTexts();
        for (String item : texts) {
            if (item.length() > 0) {
                ImageData imageData = getImageDataFromText(item);
                item = getPureText(item);
                int itemWidth = fontMetrics.stringWidth(item);
                int itemHeight = fontMetrics.getHeight();
                realWidth += itemWidth;
                if (itemHeight > realHeight) {
                    realHeight = itemHeight;
                }
                if (imageData != null) {
                    realWidth += imageData.getDisplayWidth();
                    realWidth += getIconTextGap();
                    if (imageData.getDisplayHeight() + 2 > realHeight) {
                        realHeight = imageData.getDisplayHeight() + 2;
                    }
                }
            }
            // Empty items add no text or image width but still add a margin.
            realWidth += getMenuMargin();
        }
        
        realWidth += 16;
        
        changeWidth(realWidth);
        changeHeight(realHeight);
    }    
    
    @Override
    public int[] getAvailableStates() {
        return new int[] {STATE_NORMAL, STATE_DISABLED};
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        // Extends the superclass's action list, so inherited actions stay available.
        List<Class<?>> actionClasses = super.getSupportedActionClasses();
        actionClasses.add(ChangeStateAction.class);
        
        return actionClasses;
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        List<Class<?>> eventClasses = super.getAvailableEventClasses();
        eventClasses.add(SelectionChangedEvent.class);
        
        return eventClasses;
    }

    // Rectangles are relative to the element's origin and span its full height. Each width is the
    // margin, plus image width and gap when there is an image, plus text width. x starts at the
    // theme's horizontal margin and each item is shifted right by half a margin: with theme margin
    // 4, margin 10 and a first width of 50, the first x is 9 and the second is 59.
    public List<Rectangle> getItemRects() {
        List<Rectangle> list = new ArrayList<Rectangle>();
        int fontSize = ((int) BaseElement.getActualFontSize(this));
        java.awt.Font font = new java.awt.Font(getFontName(), java.awt.Font.PLAIN, fontSize);
        java.awt.FontMetrics fontMetrics = new javax.swing.JLabel().getFontMetrics(font);
        String[] menuTexts = getMenuTexts();
        int currentX = 0;
        if (getOwnerPlot() != null) {
            currentX += getOwnerPlot().getUITheme().getStyleForElement(this)
                    .getActualInteger(getState(), "menubar.horizontal.margin", 0);
        }
        for (int i = 0; i < menuTexts.length; i++) {
            Rectangle rect = new Rectangle();
            rect.x = 0;
            rect.y = 0;
            rect.width = getMenuMargin();
            rect.height = (int) getHeight();
            ImageData imageData = getImageDataFromText(menuTexts[i]);
            if (imageData != null) {
                rect.width += imageData.getDisplayWidth();
                rect.width += getIconTextGap();
            }
            String text = getPureText(menuTexts[i]);
            if (text.length() > 0) {
                int w = fontMetrics.stringWidth(text);
                rect.width += w;
            }
            
            rect.x = currentX + getMenuMargin() / 2;
            currentX += rect.width;
            list.add(rect);
        }
        return list;
    }   

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> props = super.getSupportedProperties();
        // Exposes selectedIndex as a property that the behavior system can read or set.
        props.add(new Property("selectedIndex", BUNDLE.getString("property.description.menubar.selected.index"), "selectedIndex"));
        return props;
    }

    @Override
    public void adjustElement(Object event) {
        
    }

    @Override
    public ImageData getImageData(String itemKey) {
        // Called first so imgMap reflects the current content before the lookup.
        getMenuTexts();
        Integer imgRef = imgMap.get(itemKey);
        // An item key with no image entry falls back to the image markup on the selected item,
        // when the selection is in range.
        if (imgRef == null && getRealSelectedIndex() != -1) {
            return getImageDataFromText(getMenuTexts()[getRealSelectedIndex()]);
        }
        return getOwnerPlot().getImages().get(imgRef);
    }

    @Override
    public String getImageKeyAtLocation(int x, int y) {
        Rectangle rect = new Rectangle(0, 0, (int) getWidth(), (int) getHeight());
        if (rect.contains(x, y)) {
            String[] texts = getMenuTexts();
            int count = texts.length;
            int prevWidth = 0;
            int fontSize = ((int) BaseElement.getActualFontSize(this));

            java.awt.Font font = new java.awt.Font(getFontName(), java.awt.Font.PLAIN, fontSize);

            java.awt.FontMetrics fontMetrics = new javax.swing.JLabel().getFontMetrics(font);

            for (int i = 0; i < count; i++) {
                String item = texts[i];
                ImageData imageData = getImageDataFromText(item);

                item = getPureText(item);
                int width = fontMetrics.stringWidth(item) + getMenuMargin();
                if (imageData != null) {
                    width += imageData.getDisplayWidth() + getIconTextGap();
                }
                Rectangle rect2 = new Rectangle(prevWidth, 0, width, (int) getHeight());
                prevWidth += width;
                if (rect2.contains(x, y)) {
                    return String.valueOf(i);
                }
            }
        }
        return null;
    }

    @Override
    public boolean supportNoneSelection() {
        return true;
    }
    
    @Override
    public int getSelectableItemCount() {
        return getMenuTexts().length;
    }

    @Override
    public Map<String, Integer> getImgRefMap() {
        getMenuTexts();
        return imgMap;
    }

    @Override
    public void setImageId(String itemKey, int imgId) {
        // A numeric key picks that item. Any other key falls back to the in-range selection, where
        // -1 applies the change to every item.
        int itemIndex;
        try {
            itemIndex = Integer.parseInt(itemKey);
        } catch (NumberFormatException ex) {
            itemIndex = getRealSelectedIndex();
        }
        String[] texts = getMenuTexts();
        int count = texts.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String item = texts[i];
            if (sb.length() > 0) {
                sb.append(",");
            }
            if (itemIndex == -1 || itemIndex == i) {
                // An imgId of -1 writes no markup, removing the image from the targeted items.
                if (imgId != -1) {
                    sb.append("[img").append(imgId).append("]");
                }
                // Commas inside items are escaped again, and items are joined only with commas, so
                // any tab separators become commas.
                sb.append(getPureText(item).replace(",", "\\,"));
            } else {
                // keep un-selected item (with or without icon)
                Integer refId = imgMap.get(String.valueOf(i));
                // Untargeted items keep their current image, so setImageId("1", 7) on "File,Edit"
                // gives "File,[img7]Edit".
                if (refId != null && refId != -1) {
                    sb.append("[img").append(refId).append("]");
                }
                sb.append(getPureText(item).replace(",", "\\,"));
            }
        }

        // Goes through the setter so the cache is marked dirty and the new markup is parsed on the
        // next read.
        setMenuBarContent(sb.toString());
    }

    @Override
    public void onMouseClicked(MouseEvent e) {
        PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
        // Mouse coordinates are divided by the zoom to get plot coordinates, and item rectangles
        // are offset by the element's position to match.
        int x0 = (int) (e.getX() / plotArea.getZoom());
        int y0 = (int) (e.getY() / plotArea.getZoom());
        int curPosX = 0;
        List<Rectangle> rectList = getItemRects();
        for (int i = 0; i < rectList.size(); i++) {
            Rectangle rect = rectList.get(i);
            Rectangle rect2 = new Rectangle((int) (getX() + rect.x), (int) (getY() + rect.y), rect.width, rect.height);
            if (rect2.contains(x0, y0)) {
                int newIndex;
                // Clicking the selected item again clears the selection to -1, which
                // supportNoneSelection allows.
                if (getSelectedIndex() == i) {
                    newIndex = -1;
                } else {
                    newIndex = i;
                }
                ElementWrapper wrapper = null;
                // An embedded element reuses the current wrapper when it wraps this element and
                // otherwise gets a new wrapper; other elements look up their wrapper in the plot
                // area.
                if (isEmbeddedElement()) {
                    ElementWrapper curElmWrapper = plotArea.getCurrentElement();
                    if (curElmWrapper != null && curElmWrapper.getElement() == this) {
                        wrapper = curElmWrapper;
                    } else {
                        wrapper = new ElementWrapper(this, plotArea);
                    }
                } else {
                    wrapper = plotArea.findWrapper(this);
                }
                ChangeSelection command = new ChangeSelection(wrapper, newIndex);
                plotArea.getCommandQueue().execute(command);
                // Only the first rectangle containing the point is handled.
                break;
            }
        }
    }
}
