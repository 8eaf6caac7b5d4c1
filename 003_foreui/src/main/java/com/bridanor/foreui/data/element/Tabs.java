/*
 * Models a tab strip element whose whole tab list, including each tab's image reference and
 * embedded-element tag, lives in the single tabTitles string. getTabText parses that string into
 * itemList and imgMap and caches them until a setter marks the cache dirty, and nearly every other
 * method reads tabs through it. Embedding appends an <Element id='...'/> tag to the selected tab
 * and adds the element to embeddedElements; clearUselessEmbeddedElements, onUpdateEmbeddedElements
 * and updateEmbeddedElementsId keep list and tags in step. placeMode 0 puts the title strip on top
 * and 1 at the bottom, which shifts the client area, hit testing and editor placement.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Tab titles are serialized through getText under the "text" entry, because getTabTitles is marked
 * XmlTransient, and placeMode is written under the element name "tabPos".
 */
@javax.xml.bind.annotation.XmlType(propOrder = {
  "text", "placeMode", "titleHeight", "fontName", "fontSize", "textColor", "tabMargin", "iconTextGap", "paddingTop", "paddingLeft", "paddingBottom", "paddingRight", "selectedIndex", "state", "embeddedElements"
})
public class Tabs extends BaseElement implements com.bridanor.foreui.data.intf.ColorfulTextElement, com.bridanor.foreui.data.intf.FontAlterableTextElement, com.bridanor.foreui.data.intf.MultiStateElement, com.bridanor.foreui.data.intf.ItemSelectableElement, com.bridanor.foreui.data.intf.ImageElement, com.bridanor.foreui.data.intf.ContainerElement, com.bridanor.foreui.data.intf.PaddedElement, com.bridanor.foreui.data.intf.InteractiveElement {
  private static final long serialVersionUID = 1L;
  // Shared editor descriptor returned whenever a point falls on the title strip; the editor class
  // is named by string, so renaming that class needs this string changed too.
  private static final com.bridanor.foreui.data.InlineEditorInfo TABS_TITLE_EDITOR_INFO = new com.bridanor.foreui.data.InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.TabsEditor", com.bridanor.foreui.data.element.Tabs.BUNDLE.getString("element.tabs.title.editor.description"), com.bridanor.foreui.data.element.Tabs.BUNDLE.getString("element.tabs.title.editor.tip"));

  // Comma- or tab-separated tab entries; each entry may carry an image reference and an
  // embedded-element tag besides its visible text.
  private String tabTitles;

  // Stored as given and not clamped by its setter; getRealSelectedIndex clamps it against the
  // current tab count.
  private int selectedIndex;

  // 0 draws the title strip at the top and 1 at the bottom; any other value gets the top layout in
  // getItemRects and the client-area methods, but no title editor from getInlineEditorInfo.
  private int placeMode;

  private Color textColor;

  private String fontName;

  private float fontSize;

  private int tabMargin;

  private int iconTextGap;

  private int titleHeight;

  private int state;

  private int paddingLeft;

  private int paddingTop;

  private int paddingRight;

  private int paddingBottom;

  // Elements embedded in the tabs; each is meant to be referenced by a tag in tabTitles, and the
  // methods below keep the two in step.
  private List<com.bridanor.foreui.data.element.BaseElement> embeddedElements = new ArrayList<com.bridanor.foreui.data.element.BaseElement>();

  // Cache of the parsed tab entries with escaped commas restored; only valid while dirty is false.
  private List<String> itemList = new ArrayList<String>();

  // Cache from tab index, as a decimal string such as "0", to the image id found in that tab;
  // rebuilt together with itemList.
  private Map<String, Integer> imgMap = new HashMap<String, Integer>();

  // Set by setTabTitles and copyFrom so the next getTabText reparses tabTitles.
  private transient boolean dirty = true;

  public Tabs() {
    super();
    setState(STATE_NORMAL);
    this.setMinimalWidth(80f);
    changeWidth(280f);
    changeHeight(175f);
    // Titles must be set before setPlaceMode, because setPlaceMode parses them through getTabText
    // and indexes the result.
    this.setTabTitles(BUNDLE.getString("element.tabs.titles"));
    this.setPlaceMode(0);
    this.setSelectedIndex(0);
    this.setFontSize(11f);
    this.setTextColor(Color.BLACK);
    this.setTabMargin(10);
    this.setIconTextGap(5);
    this.setTitleHeight(22);
    // Keeps the element at least as tall as the title strip, 22 with the value set just above.
    this.setMinimalHeight(getTitleHeight());
    this.setPaddingTop(10);
    this.setPaddingLeft(10);
    this.setPaddingBottom(10);
    this.setPaddingRight(10);
    this.setFillColor(Color.white);
    this.setFillOpacity(255);
  }

  @Override
  public void copyFrom(com.bridanor.foreui.data.element.BaseElement element) {
    super.copyFrom(element);
    if (element instanceof com.bridanor.foreui.data.element.Tabs) {
      com.bridanor.foreui.data.element.Tabs tabs = ((com.bridanor.foreui.data.element.Tabs) (element));
      this.setTabTitles(tabs.getTabTitles());
      this.setSelectedIndex(tabs.getSelectedIndex());
      this.setPlaceMode(tabs.getPlaceMode());
      this.setTextColor(tabs.getTextColor());
      this.setFontName(tabs.getFontName());
      this.setFontSize(tabs.getFontSize());
      this.setTabMargin(tabs.getTabMargin());
      this.setIconTextGap(tabs.getIconTextGap());
      this.setTitleHeight(tabs.getTitleHeight());
      this.setState(tabs.getState());
      this.setPaddingTop(tabs.getPaddingTop());
      this.setPaddingLeft(tabs.getPaddingLeft());
      this.setPaddingBottom(tabs.getPaddingBottom());
      this.setPaddingRight(tabs.getPaddingRight());
      // Each embedded element is cloned and re-parented to this copy; a failing clone is logged
      // and ends the loop, so only the clones made before the failure are kept.
      java.util.List<com.bridanor.foreui.data.element.BaseElement> newEls = new java.util.ArrayList<com.bridanor.foreui.data.element.BaseElement>();
      try {
        for (com.bridanor.foreui.data.element.BaseElement el : tabs.getEmbeddedElements()) {
          com.bridanor.foreui.data.element.BaseElement cloned = el.clone();
          cloned.setContainer(this);
          newEls.add(cloned);
        }
      } catch (Exception e) {
        com.bridanor.foreui.data.element.Tabs.LOG.error(e.getMessage(), e);
      }
      this.setEmbeddedElements(newEls);
      // Fresh caches keep this copy from sharing the source's list and map; dirty forces them to
      // be rebuilt from the copied titles.
      this.itemList = new ArrayList<String>();
      this.imgMap = new HashMap<String, Integer>();
      this.dirty = true;
    }
  }

  public int getIconTextGap() {
    return iconTextGap;
  }

  public void setIconTextGap(int iconTextGap) {
    this.iconTextGap = iconTextGap;
  }

  @Override
  public int getState() {
    return this.state;
  }

  @Override
  public void setState(int state) {
    this.state = state;
  }

  public int getTabMargin() {
    return tabMargin;
  }

  public void setTabMargin(int tabMargin) {
    this.tabMargin = tabMargin;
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

  @javax.xml.bind.annotation.XmlTransient
  public String getTabTitles() {
    return tabTitles;
  }

  public void setTabTitles(String tabTitles) {
    this.tabTitles = tabTitles;
    dirty = true;
  }

  // Returns a new array each call, so callers may change it without touching the cache; changes
  // only take effect when written back through setTabTitles.
  public String[] getTabText() {
    if (dirty) {
      imgMap.clear();
      itemList.clear();
      // Titles are split on commas or tab characters. An escaped comma ("\,") is first swapped for
      // "&comma;" so it survives the split, then turned back at the next step. For example
      // "A\,B,C" gives the two tabs "A,B" and "C". A title that literally contains "&comma;" also
      // reads back as ",".
      String[] sss = getTabTitles().replaceAll("\\\\,", "&comma;").split("[,\\t]");
      for (int i = 0; i < sss.length; i++) {
        String s = sss[i].replaceAll("&comma;", ",");
        java.util.regex.Matcher matcher = com.bridanor.foreui.data.element.Tabs.IMAGE_ID_PATTERN.matcher(s);
        // Only the first image reference in a tab is used; a tab without one gets no imgMap entry.
        if (matcher.find() && (matcher.groupCount() > 0)) {
          try {
            int imgId = Integer.parseInt(matcher.group(1));
            imgMap.put(String.valueOf(i), imgId);
          } catch (NumberFormatException e) {
            // A reference whose number does not parse is logged and the tab is kept without an
            // image.
            com.bridanor.foreui.data.element.Tabs.LOG.error(e.getMessage(), e);
          }
        }
        itemList.add(s);
      }
      dirty = false;
    }
    return itemList.toArray(new String[itemList.size()]);
  }

  // Strips the image reference first and then every embedded-element tag, leaving the visible
  // title used for width measurement.
  public static String getPureText(String text) {
    return com.bridanor.foreui.data.element.Tabs.getTextWithoutElementRef(com.bridanor.foreui.data.element.Tabs.getTextWithoutImageRef(text));
  }

  public static String getTextWithoutElementRef(String text) {
    java.util.regex.Matcher m = com.bridanor.foreui.data.intf.ContainerElement.EMBEDDED_ELEMENT_REG.matcher(text);
    return m.replaceAll("");
  }

  // Returns group 2 of PURE_TEXT_PATTERN when the text holds an image reference, otherwise the
  // text unchanged; embedded-element tags are left in place.
  private static String getTextWithoutImageRef(String text) {
    java.util.regex.Matcher m = com.bridanor.foreui.data.element.Tabs.PURE_TEXT_PATTERN.matcher(text);
    if (m.find() && (m.groupCount() > 0)) {
      return m.group(2);
    }
    return text;
  }

  // Returns group 1 of the shared embedded-element pattern for the first tag found, or an empty
  // string when the text has none.
  public static String getElementRefFromText(String text) {
    java.util.regex.Matcher m = com.bridanor.foreui.data.intf.ContainerElement.EMBEDDED_ELEMENT_REG.matcher(text);
    if (m.find() && (m.groupCount() > 0)) {
      return m.group(1);
    }
    return "";
  }

  // Resolves the first image reference in the text to an entry of the owner plot's image list by
  // id, so an owner plot is needed whenever a reference is present; returns null when there is
  // none.
  public com.bridanor.foreui.data.ImageData getImageDataFromText(String cellText) {
    java.util.regex.Matcher m = com.bridanor.foreui.data.element.Tabs.IMAGE_ID_PATTERN.matcher(cellText);
    if (m.find() && (m.groupCount() > 0)) {
      int imgId = Integer.parseInt(m.group(1));
      return getOwnerPlot().getImages().get(imgId);
    }
    return null;
  }

  @Override
  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  // Clamps the stored index into 0..count-1 and writes it back, so it also changes selectedIndex.
  // With 3 tabs and a stored 5 it stores and returns 2; a negative value becomes 0.
  public int getRealSelectedIndex() {
    int max = getTabText().length;
    if ((selectedIndex) >= max) {
      selectedIndex = max - 1;
    }
    if ((selectedIndex) < 0) {
      selectedIndex = 0;
    }
    return selectedIndex;
  }

  @javax.xml.bind.annotation.XmlElement(name = "tabPos")
  public int getPlaceMode() {
    return placeMode;
  }

  public void setPlaceMode(int placeMode) {
    this.placeMode = placeMode;
    // The index is clamped here as well, so a stale selection still finds a tab to read.
    String[] items = getTabText();
    java.util.regex.Matcher m = com.bridanor.foreui.data.intf.ContainerElement.EMBEDDED_ELEMENT_REG.matcher(items[Math.max(0, Math.min(getSelectedIndex(), items.length - 1))]);
    com.bridanor.foreui.data.Plot plot = getOwnerPlot();
    // When the selected tab holds an element tag, the element is moved to the top-left of the new
    // client area plus padding, since switching the strip between top and bottom shifts that area
    // by the title height.
    if ((plot != null) && (m.find())) {
      com.bridanor.foreui.data.element.BaseElement el = plot.getElementById(m.group(2));
      if (el != null) {
        el.moveX(getMinClientX() + (getPaddingLeft()));
        el.moveY(getMinClientY() + (getPaddingTop()));
      }
    }
  }

  public int getTitleHeight() {
    return titleHeight;
  }

  public void setTitleHeight(int titleHeight) {
    this.titleHeight = titleHeight;
  }

  @Override
  public com.bridanor.foreui.data.InlineEditorInfo getInlineEditorInfo(int x, int y) {
    // Only the title strip opens the tab editor. With height 175 and title height 22, mode 0
    // accepts y up to 22 and mode 1 accepts y from 153.
    if (((placeMode) == 0) && (y <= (getTitleHeight()))) {
      return com.bridanor.foreui.data.element.Tabs.TABS_TITLE_EDITOR_INFO;
    } else if (((placeMode) == 1) && (y >= ((getHeight()) - (getTitleHeight())))) {
      return com.bridanor.foreui.data.element.Tabs.TABS_TITLE_EDITOR_INFO;
    }
    return null;
  }

  @Override
  public java.awt.Point getPreferredEditorLocation(com.bridanor.foreui.data.InlineEditorInfo editorInfo) {
    if ((placeMode) == 1) {
      // In bottom mode the editor is placed at the top-left corner of the bottom strip.
      return new java.awt.Point((int) (getX()), (int) ((getY()) + (getHeight()) - (getTitleHeight())));
    }
    return super.getPreferredEditorLocation(editorInfo);
  }

  @Override
  public String getText() {
    return getTabTitles();
  }

  @Override
  public void setText(String text) {
    setTabTitles(text);
  }

  @Override
  @javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(com.bridanor.foreui.widget.adapter.ColorAdapter.class)
  public Color getTextColor() {
    return textColor;
  }

  @Override
  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  @Override
  public com.bridanor.foreui.data.InlineEditorInfo getInlineEditorInfo() {
    if ((placeMode) == 1) {
      // Probes the last pixel row, which lies in the bottom strip, so the title editor is returned
      // for mode 1.
      return getInlineEditorInfo(0, (((int) (getHeight())) - 1));
    }
    return super.getInlineEditorInfo();
  }

  @Override
  public double getMinClientY() {
    if ((placeMode) == 1) {
      return getY();
    }
    // In top mode the client area starts below the title strip; in bottom mode it starts at the
    // element's top and ends above the strip.
    return (getY()) + (getTitleHeight());
  }

  @Override
  public double getMidClientY() {
    if ((placeMode) == 1) {
      // Middle of the client area. With y 0, height 175 and title height 22, bottom mode gives
      // 76.5 and top mode gives 98.5.
      return ((getY()) + (((getHeight()) - (getTitleHeight())) / 2.0));
    }
    return ((getY()) + (((getHeight()) + (getTitleHeight())) / 2.0));
  }

  @Override
  public double getMaxClientY() {
    if ((placeMode) == 1) {
      return ((getY()) + (getHeight())) - (getTitleHeight());
    }
    return (getY()) + (getHeight());
  }

  @Override
  public int[] getAvailableStates() {
    // Only normal and disabled states are offered for tabs.
    return new int[]{ STATE_NORMAL , STATE_DISABLED };
  }

  @Override
  public java.util.List<java.lang.Class<?>> getSupportedActionClasses() {
    java.util.List<java.lang.Class<?>> classes = super.getSupportedActionClasses();
    classes.add(com.bridanor.foreui.data.behavior.action.ChangeStateAction.class);
    classes.add(com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction.class);
    return classes;
  }

  @Override
  public java.util.List<java.lang.Class<?>> getAvailableEventClasses() {
    java.util.List<java.lang.Class<?>> classes = super.getAvailableEventClasses();
    classes.add(com.bridanor.foreui.data.behavior.event.SelectionChangedEvent.class);
    return classes;
  }

  // Each tab is as wide as twice tabMargin plus the measured title text, plus the image width and
  // iconTextGap when the tab has an image. With margin 10 and text 40 pixels wide that is 60;
  // adding a 16-pixel image and gap 5 gives 81. Tabs are laid out left to right from x 0, relative
  // to the element.
  public java.util.List<java.awt.Rectangle> getItemRects() {
    java.util.List<java.awt.Rectangle> rects = new java.util.ArrayList<java.awt.Rectangle>();
    int fontSize = ((int) (com.bridanor.foreui.data.element.BaseElement.getActualFontSize(this)));
    Font font = new Font(getFontName(), Font.PLAIN, fontSize);
    JLabel label = new JLabel();
    FontMetrics fm = label.getFontMetrics(font);
    int x = 0;
    String[] items = getTabText();
    for (int i = 0; i < (items.length); ++i) {
      java.awt.Rectangle bounds = new java.awt.Rectangle();
      // Bottom mode puts the strip at height minus title height, for example 175 - 22 = 153.
      bounds.y = ((placeMode) == 0) ? 0 : ((int) (getHeight())) - (getTitleHeight());
      bounds.height = getTitleHeight();
      bounds.width += (getTabMargin()) * 2;
      com.bridanor.foreui.data.ImageData img = getImageDataFromText(items[i]);
      if (img != null) {
        bounds.width += img.getDisplayWidth();
        bounds.width += getIconTextGap();
      }
      String title = com.bridanor.foreui.data.element.Tabs.getPureText(items[i]);
      if ((title.length()) >= 0) {
        int w = fm.stringWidth(title);
        bounds.width += w;
      }
      bounds.x = x;
      x += bounds.width;
      rects.add(bounds);
    }
    com.bridanor.foreui.data.Plot plot = getOwnerPlot();
    if (plot != null) {
      // The theme's "tab.alignment" style shifts the whole row: "left" keeps offset 0, "right"
      // uses width minus total tab width, anything else centres. With width 280 and total 120,
      // right gives 160 and centre 80.
      java.lang.String align = plot.getUITheme().getStyleForElement(this).getActualString(getState(), "tab.alignment", "left");
      int offset = (align.equals("left")) ? 0 : align.equals("right") ? ((int) (getWidth())) - x : ((int) (getWidth() - x)) / 2;
      for (java.awt.Rectangle rect : rects) {
        rect.x += offset;
      }
    }
    return rects;
  }

  @Override
  public java.util.List<com.bridanor.foreui.data.Property> getSupportedProperties() {
    java.util.List<com.bridanor.foreui.data.Property> pl = super.getSupportedProperties();
    pl.add(new com.bridanor.foreui.data.Property("selectedIndex", com.bridanor.foreui.data.element.Tabs.BUNDLE.getString("property.description.tabs.selected.index"), "selectedIndex"));
    return pl;
  }

  @Override
  public boolean supportNoneSelection() {
    return false;
  }

  // The key is a tab index string as used in imgMap; when that tab has no image the selected tab's
  // image is looked up instead, using the clamped index.
  @Override
  public com.bridanor.foreui.data.ImageData getImageData(String key) {
    String[] sss = getTabText();
    Integer imgId = imgMap.get(key);
    if ((imgId == null) && ((getSelectedIndex()) != (-1))) {
      return getImageDataFromText(sss[getRealSelectedIndex()]);
    } else {
      return getOwnerPlot().getImages().get(imgId);
    }
  }

  @Override
  public String getImageKeyAtLocation(int x, int y) {
    // x and y are relative to the element. Tab widths follow the same rule as getItemRects, but
    // the row is centred only under the Mac OS X look and feel and otherwise stays left-aligned.
    java.awt.Rectangle elementBounds = new java.awt.Rectangle(0, 0, ((int) (getWidth())), ((int) (getHeight())));
    if (elementBounds.contains(x, y)) {
      java.util.List<java.awt.Rectangle> rects = new java.util.ArrayList<java.awt.Rectangle>();
      String[] items = getTabText();
      int count = items.length;
      int fontSize = ((int) (com.bridanor.foreui.data.element.BaseElement.getActualFontSize(this)));
      Font font = new Font(getFontName(), Font.PLAIN, fontSize);
      JLabel label = new JLabel();
      FontMetrics fm = label.getFontMetrics(font);
      int left = 0;
      for (int i = 0; i < count; i++) {
        com.bridanor.foreui.data.ImageData img = getImageDataFromText(items[i]);
        int w = fm.stringWidth(com.bridanor.foreui.data.element.Tabs.getPureText(items[i])) + ((getTabMargin()) * 2);
        if (img != null) {
          w += img.getDisplayWidth() + (getIconTextGap());
        }
        java.awt.Rectangle bounds = new java.awt.Rectangle(left, 0, w, getTitleHeight());
        if ((getPlaceMode()) == 1) {
          bounds.y = ((int) (bounds.getY() + ((getHeight()) - (getTitleHeight()))));
        }
        rects.add(bounds);
        left += w;
      }
      com.bridanor.foreui.data.Plot plot = getOwnerPlot();
      if ((plot != null) && (plot.getLnfName().equals(com.bridanor.foreui.lnf.macosx.MacOsXLnf.getName()))) {
        int offset = (((int) (getWidth())) - left) / 2;
        for (java.awt.Rectangle rect : rects) {
          rect.x += offset;
        }
      }
      for (int i = 0; i < count; i++) {
        if (rects.get(i).contains(x, y)) {
          // The returned key is the tab index as a string, the same form used for imgMap keys.
          return String.valueOf(i);
        }
      }
    }
    return null;
  }

  @Override
  public Map<String, Integer> getImgRefMap() {
    // Parses first so the returned map matches the current titles.
    getTabText();
    return imgMap;
  }

  // A key that is not a number targets the selected tab, and a resolved index of -1 targets every
  // tab. An imageId of -1 removes the image from the targeted tabs. For example key "x" with
  // selected index 2 changes only tab 2, and every other tab keeps its image from imgMap.
  @Override
  public void setImageId(String key, int imageId) {
    int index = -1;
    try {
      index = Integer.parseInt(key);
    } catch (NumberFormatException e) {
      index = getSelectedIndex();
    }
    String[] items = getTabText();
    int len = items.length;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      if ((sb.length()) > 0) {
        sb.append(",");
      }
      if ((index == (-1)) || (index == i)) {
        if (imageId != (-1)) {
          sb.append("[img");
          sb.append(imageId);
          sb.append("]");
        }
        // Entries from getTabText have their commas restored, so they are escaped again before
        // joining; element tags stay in the text because only the image reference is stripped.
        s = com.bridanor.foreui.data.element.Tabs.getTextWithoutImageRef(s).replaceAll(",", "\\\\,");
        sb.append(s);
      } else {
        Integer id = imgMap.get(String.valueOf(i));
        if ((id != null) && (id != (-1))) {
          sb.append("[img");
          sb.append(id);
          sb.append("]");
        }
        s = com.bridanor.foreui.data.element.Tabs.getTextWithoutImageRef(s).replaceAll(",", "\\\\,");
        sb.append(s);
      }
    }
    // Replacing the titles marks the cache dirty, so imgMap is rebuilt from the new string on the
    // next read.
    setTabTitles(sb.toString());
  }

  // Joins entries with commas after escaping any comma inside an entry as "\,", the form
  // getTabText splits back apart.
  public static String buildTabTitles(String[] items) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < (items.length); i++) {
      if (i > 0) {
        sb.append(',');
      }
      sb.append(items[i].replaceAll(",", "\\\\,"));
    }
    return sb.toString();
  }

  // Returns the id in the first element tag of the given tab, or null when the index is past the
  // last tab or the tab has no tag.
  private String getEmbeddedElementIdByTabIndex(int index) {
    String id = null;
    if ((getTabText().length) > index) {
      java.util.regex.Matcher m = com.bridanor.foreui.data.intf.ContainerElement.EMBEDDED_ELEMENT_REG.matcher(getTabText()[index]);
      if (m.find()) {
        id = m.group(2);
      }
    }
    return id;
  }

  @Override
  public int getPaddingBottom() {
    return paddingBottom;
  }

  @Override
  public void setPaddingBottom(int paddingBottom) {
    this.paddingBottom = paddingBottom;
  }

  @Override
  public int getPaddingLeft() {
    return paddingLeft;
  }

  @Override
  public void setPaddingLeft(int paddingLeft) {
    this.paddingLeft = paddingLeft;
  }

  @Override
  public int getPaddingRight() {
    return paddingRight;
  }

  @Override
  public void setPaddingRight(int paddingRight) {
    this.paddingRight = paddingRight;
  }

  @Override
  public int getPaddingTop() {
    return paddingTop;
  }

  @Override
  public void setPaddingTop(int paddingTop) {
    this.paddingTop = paddingTop;
  }

  @Override
  public java.util.List<com.bridanor.foreui.data.element.BaseElement> getEmbeddedElements() {
    return embeddedElements;
  }

  public void setEmbeddedElements(java.util.List<com.bridanor.foreui.data.element.BaseElement> newElements) {
    embeddedElements = newElements;
  }

  @Override
  public boolean canEmbedElement(com.bridanor.foreui.data.element.BaseElement element, Map<com.bridanor.foreui.data.intf.ContainerElement.INFO_KEY, java.lang.Object> infoMap) {
    // Only the dropped element's top-left point is tested against the client rectangle inset by
    // padding.
    java.awt.Rectangle embeddableBounds = getClientRect();
    embeddableBounds.x += getPaddingLeft();
    embeddableBounds.y += getPaddingTop();
    embeddableBounds.width -= (getPaddingLeft()) + (getPaddingRight());
    embeddableBounds.height -= (getPaddingTop()) + (getPaddingBottom());
    if (embeddableBounds.contains(((int) (element.getX())), ((int) (element.getY())))) {
      // The selected tab may reference one element only, so a second drop onto it is refused with
      // a reason.
      if ((getEmbeddedElementIdByTabIndex(getSelectedIndex())) != null) {
        if (infoMap != null) {
          infoMap.put(com.bridanor.foreui.data.intf.ContainerElement.INFO_KEY.REJECT_REASON, com.bridanor.foreui.data.element.Tabs.BUNDLE.getString("container.reject.reason.already.embedded"));
        }
        return false;
      }
      return true;
    } else {
      if (infoMap != null) {
        infoMap.put(com.bridanor.foreui.data.intf.ContainerElement.INFO_KEY.REJECT_REASON, com.bridanor.foreui.data.element.Tabs.BUNDLE.getString("container.reject.reason.out.of.bounds"));
      }
      return false;
    }
  }

  @Override
  public boolean embedElement(com.bridanor.foreui.data.element.BaseElement element) {
    // The selected index must be a valid tab index here; the tag is added to that tab and written
    // back through buildTabTitles, which also marks the cache dirty.
    element.setContainer(this);
    embeddedElements.add(element);
    String[] items = getTabText();
    items[getSelectedIndex()] = ((items[getSelectedIndex()]) + "<Element id='") + (element.safeGetId());
    items[getSelectedIndex()] = (items[getSelectedIndex()]) + "'/>";
    setTabTitles(com.bridanor.foreui.data.element.Tabs.buildTabTitles(items));
    return true;
  }

  @Override
  public boolean removeEmbeddedElement(com.bridanor.foreui.data.element.BaseElement element) {
    // Elements are matched by their embedded tag rather than identity, and the first tag
    // occurrence is cut from the titles as well.
    String elementTagToBeRemove = element.getTagAsEmbededElement();
    element.setContainer(null);
    for (com.bridanor.foreui.data.element.BaseElement el : embeddedElements) {
      String elTag = el.getTagAsEmbededElement();
      if (elTag.equals(elementTagToBeRemove)) {
        // Returning right after the removal stops the loop before it iterates the changed list.
        embeddedElements.remove(el);
        el.setContainer(null);
        String s = getText();
        int offset = s.indexOf(elTag);
        if (offset != (-1)) {
          s = s.replaceFirst(elTag, "");
          setText(s);
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public java.awt.Rectangle getEmbeddableBounds(int x, int y) {
    // Same padding-inset client rectangle that canEmbedElement tests, whatever point is given.
    java.awt.Rectangle bounds = getClientRect();
    bounds.x += getPaddingLeft();
    bounds.y += getPaddingTop();
    bounds.width -= (getPaddingLeft()) + (getPaddingRight());
    bounds.height -= (getPaddingTop()) + (getPaddingBottom());
    return bounds;
  }

  @Override
  public void clearUselessEmbeddedElements() {
    String content = getTabTitles();
    java.util.List<com.bridanor.foreui.data.element.BaseElement> elements = getEmbeddedElements();
    java.util.List<com.bridanor.foreui.data.element.BaseElement> elsToRemove = new java.util.ArrayList<com.bridanor.foreui.data.element.BaseElement>();
    // Nested containers are cleaned first; then any element whose tag no longer appears in the
    // titles is dropped and unlinked.
    for (com.bridanor.foreui.data.element.BaseElement el : elements) {
      if (el instanceof com.bridanor.foreui.data.intf.ContainerElement) {
        ((com.bridanor.foreui.data.intf.ContainerElement) (el)).clearUselessEmbeddedElements();
      }
      String tag = el.getTagAsEmbededElement();
      int index = content.indexOf(tag);
      if (index == (-1)) {
        elsToRemove.add(el);
      }
    }
    for (com.bridanor.foreui.data.element.BaseElement el : elsToRemove) {
      elements.remove(el);
      el.setContainer(null);
    }
    java.util.regex.Matcher m = com.bridanor.foreui.data.intf.ContainerElement.EMBEDDED_ELEMENT_REG.matcher(content);
    StringBuilder temp = new StringBuilder();
    int fromPos = 0;
    int length = content.length();
    // Rebuilds the titles, copying text between tags unchanged, keeping a tag (group 1) only when
    // its id (group 2) belongs to a remaining embedded element, and logging any tag that is
    // dropped.
    while (m.find(fromPos)) {
      if (fromPos != (m.start())) {
        temp.append(content.substring(fromPos, m.start()));
      }
      String refId = m.group(2);
      if (isElementEmbedded(refId)) {
        temp.append(m.group(1));
      } else {
        com.bridanor.foreui.data.element.Tabs.LOG.warn((("clearUselessEmbeddedElements(): removed broken link to '" + refId) + "' from '") + (safeGetId()) + "'");
      }
      fromPos = m.end(1);
    } 
    // Appends whatever text follows the last tag, if any remains.
    if (fromPos <= ((length - 1))) {
      temp.append(content.substring(fromPos));
    }
    setTabTitles(temp.toString());
  }

  @Override
  public void onUpdateEmbeddedElements() {
    // Rebuilds the list from the tags by looking each id up in the owner plot. If any id is
    // missing, the old list is kept and the error is logged; with no owner plot nothing is looked
    // up and the list is emptied.
    boolean err = false;
    java.util.List<com.bridanor.foreui.data.element.BaseElement> elements = new java.util.ArrayList<com.bridanor.foreui.data.element.BaseElement>();
    com.bridanor.foreui.data.Plot plot = getOwnerPlot();
    if (plot != null) {
      java.util.regex.Matcher m = com.bridanor.foreui.data.intf.ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabTitles);
      int fromPos = 0;
      while (m.find(fromPos)) {
        String refId = m.group(2);
        com.bridanor.foreui.data.element.BaseElement refEl = plot.getElementById(refId);
        if (refEl != null) {
          elements.add(refEl);
        } else {
          err = true;
          com.bridanor.foreui.data.element.Tabs.LOG.error((("updateEmbeddedElements(): tabs contains '" + refId) + "', ") + "which does not exist in the plot.");
        }
        fromPos = m.end(1);
      } 
    }
    if (!err) {
      embeddedElements.clear();
      embeddedElements.addAll(elements);
    }
  }

  @Override
  public void updateEmbeddedElementsId(Map<String, java.lang.String> cloneIdMap) {
    // Tags whose id appears in cloneIdMap are rewritten with the new id; other tags and all text
    // between them are copied as they are.
    java.util.regex.Matcher m = com.bridanor.foreui.data.intf.ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabTitles);
    StringBuilder temp = new StringBuilder();
    int fromPos = 0;
    int length = tabTitles.length();
    while (m.find(fromPos)) {
      if (fromPos != (m.start())) {
        temp.append(tabTitles.substring(fromPos, m.start()));
      }
      String newId = cloneIdMap.get(m.group(2));
      if (newId != null) {
        temp.append("<Element id='");
        temp.append(newId);
        temp.append("'/>");
      } else {
        temp.append(m.group(1));
      }
      fromPos = m.end(1);
    } 
    if (fromPos <= ((length - 1))) {
      temp.append(tabTitles.substring(fromPos));
    }
    setTabTitles(temp.toString());
  }

  @Override
  public boolean isEmbeddedElementHidden(com.bridanor.foreui.data.element.BaseElement element) {
    // The first "(proxy)" marker is removed from the id before comparing, so a proxy counts as its
    // element. Only the element referenced by the selected tab is shown; when that tab has no tag,
    // every element is hidden.
    return !((element.safeGetId()).replaceFirst("\\(proxy\\)", "").equals(getEmbeddedElementIdByTabIndex(getSelectedIndex())));
  }

  private boolean isElementEmbedded(String refId) {
    java.util.List<com.bridanor.foreui.data.element.BaseElement> elements = getEmbeddedElements();
    for (com.bridanor.foreui.data.element.BaseElement el : elements) {
      // Matches on getId, while other lookups here use safeGetId.
      if (refId.equals(el.getId())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void moveX(double x) {
    // The delta is taken before super.moveX changes getX, so embedded elements move by the same
    // amount as the tabs. Moving from x 100 to 130 shifts each embedded element by 30.
    double deltaX = x - (getX());
    List<com.bridanor.foreui.data.element.BaseElement> embeddedElements = getEmbeddedElements();
    for (com.bridanor.foreui.data.element.BaseElement el : embeddedElements) {
      el.moveX(el.getX() + deltaX);
    }
    super.moveX(x);
  }

  @Override
  public void moveY(double y) {
    double deltaY = y - (getY());
    List<com.bridanor.foreui.data.element.BaseElement> embeddedElements = getEmbeddedElements();
    for (com.bridanor.foreui.data.element.BaseElement el : embeddedElements) {
      el.moveY(el.getY() + deltaY);
    }
    super.moveY(y);
  }

  @Override
  public void setOwnerPlot(com.bridanor.foreui.data.Plot ownerPlot) {
    // Embedded elements are given the same owner plot, which tag lookups and image lookups depend
    // on.
    super.setOwnerPlot(ownerPlot);
    for (com.bridanor.foreui.data.element.BaseElement el : embeddedElements) {
      el.setOwnerPlot(ownerPlot);
    }
  }

  @Override
  @javax.xml.bind.annotation.XmlTransient
  public Object getContainerStatus() {
    // The selected index is the container's status; setContainerStatus parses its string form, so
    // an Integer or a numeric string is accepted.
    return getSelectedIndex();
  }

  @Override
  public void setContainerStatus(Object status) {
    setSelectedIndex(java.lang.Integer.parseInt(status.toString()));
  }

  @Override
  public void adjustElement(Object o) {
  }

  @Override
  public void onMouseClicked(java.awt.event.MouseEvent evt) {
    com.bridanor.foreui.widget.plot_area.PlotArea pa = MainApp.mainFrame.getCurrentPlotArea();
    // Event coordinates are divided by the zoom to get plot coordinates, then made relative to the
    // element for the hit test against tab rectangles.
    int x = ((int) (evt.getX() / (pa.getZoom())));
    int y = ((int) (evt.getY() / (pa.getZoom())));
    java.util.List<java.awt.Rectangle> rects = getItemRects();
    for (int i = 0, count = rects.size(); i < count; i++) {
      java.awt.Rectangle rect = rects.get(i);
      if (rect.contains((x - getX()), (y - getY()))) {
        com.bridanor.foreui.widget.plot_area.ElementWrapper wrapper = null;
        // An embedded tabs element gets a new wrapper, while a top-level one reuses the wrapper
        // already held by the plot area.
        if (isEmbeddedElement()) {
          wrapper = new com.bridanor.foreui.widget.plot_area.ElementWrapper(this, pa);
        } else {
          wrapper = pa.findWrapper(this);
        }
        // Clicking the tab that is already selected runs no command.
        if ((wrapper != null) && (i != (getSelectedIndex()))) {
          com.bridanor.foreui.command.tabs.SelectTabCommand command = new com.bridanor.foreui.command.tabs.SelectTabCommand(wrapper, i);
          pa.getCommandQueue().execute(command);
          pa.onElementUpdated(this);
        }
        break;
      }
    }
  }

  // Old ids in the titles are replaced in two passes, first through firstIdMap and then through
  // secondIdMap. Both passes walk the embedded elements in the sorted order.
  @Override
  public void collectIdMapping(boolean basedOnPreId) {
    super.collectIdMapping(basedOnPreId);
    List<com.bridanor.foreui.data.element.BaseElement> elements = getEmbeddedElements();
    for (com.bridanor.foreui.data.element.BaseElement el : elements) {
      el.collectIdMapping(basedOnPreId);
    }
    java.util.List<com.bridanor.foreui.data.element.BaseElement> elementsToSort = new java.util.ArrayList<com.bridanor.foreui.data.element.BaseElement>();
    elementsToSort.addAll(getEmbeddedElements());
    // Each embedded element's current id is looked up in revCloneIdMap to find the id that its tag
    // still holds in the titles; replaceAll takes that id as a regular expression.
    Map<java.lang.String, java.lang.String> revCloneIdMap = com.bridanor.foreui.util.StyleUtils.invertMap(CLONE_ID_MAP);
    com.bridanor.foreui.util.ElementSorter.sortByMappedValue(elementsToSort, revCloneIdMap);
    Map<java.lang.String, java.lang.String> firstIdMap = new java.util.HashMap<java.lang.String, java.lang.String>();
    Map<java.lang.String, java.lang.String> secondIdMap = new java.util.HashMap<java.lang.String, java.lang.String>();
    splitCloneIdMap(firstIdMap, secondIdMap);
    for (com.bridanor.foreui.data.element.BaseElement elementToSort : elementsToSort) {
      String oldId = revCloneIdMap.get(elementToSort.safeGetId());
      if (oldId != null) {
        setText(getText().replaceAll(oldId, firstIdMap.get(oldId)));
      }
    }
    Map<java.lang.String, java.lang.String> reversedSecondMap = com.bridanor.foreui.util.StyleUtils.invertMap(secondIdMap);
    for (com.bridanor.foreui.data.element.BaseElement elementToSort : elementsToSort) {
      String oldId = reversedSecondMap.get(elementToSort.safeGetId());
      if (oldId != null) {
        setText(getText().replaceAll(oldId, secondIdMap.get(oldId)));
      }
    }
  }

  @Override
  public void onPaddingChange(int mask, int state, int delta) {
  }

  @Override
  public boolean canExpandEmbeddableBounds() {
    return false;
  }

  @Override
  public boolean canStartEmbeddingAnywhere() {
    return true;
  }

  // Picks the embedded element referenced by the selected tab and unions its bounds with this
  // element's bounds.
  @Override
  public java.awt.geom.Rectangle2D getActualBounds() {
    java.awt.geom.Rectangle2D bounds = super.getActualBounds();
    com.bridanor.foreui.data.element.BaseElement embeddedElement = null;
    for (com.bridanor.foreui.data.element.BaseElement el : getEmbeddedElements()) {
      if (!isEmbeddedElementHidden(el)) {
        embeddedElement = el;
        break;
      }
    }
    if (embeddedElement == null) {
      return bounds;
    } else {
      java.awt.Rectangle union = new java.awt.Rectangle();
      java.awt.geom.Rectangle2D.union(bounds, embeddedElement.getActualBounds(), union);
      return union;
    }
  }

  @Override
  public String getContainerTokenForElement(com.bridanor.foreui.data.element.BaseElement element) {
    if (getEmbeddedElements().contains(element)) {
      // The token is the container id, "#", and the element's position in embeddedElements, for
      // example "tabs1#0"; an empty string means the element is not embedded here.
      return (safeGetId() + "#") + (getEmbeddedElements().indexOf(element));
    }
    return "";
  }

  @Override
  public boolean canChangeEmbeddedElementOrder() {
    return true;
  }

  // Whole tab entries, each with its tag, are swapped rather than shifted. Out-of-range indexes
  // are ignored. Escaped commas stay as "&comma;", which getTabText turns back into commas.
  @Override
  public void onEmbeddedElementOrderChanged(int fromIndex, int toIndex) {
    // Swapping indexes 0 and 2 of "A,B,C" gives "C,B,A".
    String[] sss = getTabTitles().replaceAll("\\\\,", "&comma;").split("[,\\t]");
    if (((sss.length) > fromIndex) && ((sss.length) > toIndex)) {
      String tmp = sss[toIndex];
      sss[toIndex] = sss[fromIndex];
      sss[fromIndex] = tmp;
      setTabTitles(com.bridanor.foreui.data.element.Tabs.buildTabTitles(sss));
    }
  }

  @Override
  public int getSelectableItemCount() {
    // Each parsed tab counts as one selectable item.
    return getTabText().length;
  }
}
