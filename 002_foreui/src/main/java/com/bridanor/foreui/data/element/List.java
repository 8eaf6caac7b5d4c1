/*
 * Models a list element whose rows are the lines of its content text; each row may carry an image
 * marker referring by id to an image of the owner plot. getListStrings parses the text lazily into
 * a row list and a map from row index (as a string) to image id. The image, sizing, hit-testing
 * and item-rectangle methods all read through it. setImageId rebuilds the text and writes it back
 * via setListContent, which marks the caches dirty. Rows are stacked at a fixed rowHeight shared
 * by autoSize, getImageKeyAtLocation and getItemRects.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.AlternateRowElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JLabel;

public class List extends BaseElement implements ColorfulTextElement,
    FontAlterableTextElement, ImageElement, MultiStateElement,
    AlternateRowElement, ItemSelectableElement {
  private static final long serialVersionUID = 1L;

  private String listContent;

  private boolean paintBorder;

  private boolean paintHorLines;

  private int rowHeight;

  private int textMargin;

  private int iconTextGap;

  private Color textColor;

  private Color alternateRowBgColor;

  private String fontName;

  private float fontSize;

  /**
   * Not checked against the row count here; getImageData bounds it before use, and -1 is handled
   * specially by the image methods.
   */
  private int selectedIndex;

  private int state;

  public List() {
    setFillColor(Color.WHITE);
    setFillOpacity(255);

    setTextColor(Color.BLACK);
    setFontSize(11);
    setRowHeight(25);
    setTextMargin(10);
    setIconTextGap(5);
    setListContent(BUNDLE.getString("element.list.content"));

    setPaintBorder(true);
    setPaintHorLines(true);
    setSelectedIndex(0);
    setState(0);

    autoSize();
  }

  @Override
  public void copyFrom(BaseElement source) {
    super.copyFrom(source);

    if (source instanceof List) {
      List list = (List) source;

      setListContent(list.getListContent());
      setPaintBorder(list.isPaintBorder());
      setPaintHorLines(list.isPaintHorLines());
      setRowHeight(list.getRowHeight());
      setTextMargin(list.getTextMargin());
      setIconTextGap(list.getIconTextGap());
      setTextColor(list.getTextColor());
      setFontName(list.getFontName());
      setFontSize(list.getFontSize());
      setSelectedIndex(list.getSelectedIndex());
      setState(list.getState());
      setAlternateRowBgColor(list.getAlternateRowBgColor());

      // New instances so the copy never shares its caches with the source.
      rowList = new ArrayList<String>();
      imgMap = new HashMap<String, Integer>();
      dirty = true;
    }
  }

  public Color getAlternateRowBgColor() {
    return alternateRowBgColor;
  }

  public void setAlternateRowBgColor(Color alternateRowBgColor) {
    this.alternateRowBgColor = alternateRowBgColor;
  }

  @Override
  public int getState() {
    return state;
  }

  @Override
  public void setState(int state) {
    this.state = state;
  }

  public int getIconTextGap() {
    return iconTextGap;
  }

  public void setIconTextGap(int iconTextGap) {
    this.iconTextGap = iconTextGap;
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

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  @Override
  public String getText() {
    return getListContent();
  }

  @Override
  public void setText(String text) {
    setListContent(text);
  }

  public String getListContent() {
    return listContent;
  }

  public void setListContent(String listContent) {
    this.listContent = listContent;
    dirty = true;
  }

  public boolean isPaintBorder() {
    return paintBorder;
  }

  public void setPaintBorder(boolean paintBorder) {
    this.paintBorder = paintBorder;
  }

  public boolean isPaintHorLines() {
    return paintHorLines;
  }

  public void setPaintHorLines(boolean paintLines) {
    this.paintHorLines = paintLines;
  }

  public int getRowHeight() {
    return rowHeight;
  }

  public void setRowHeight(int rowHeight) {
    this.rowHeight = rowHeight;
  }

  @Override
  public Color getTextColor() {
    return textColor;
  }

  @Override
  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  public int getTextMargin() {
    return textMargin;
  }

  public void setTextMargin(int textIndent) {
    this.textMargin = textIndent;
  }

  /**
   * Caches derived from listContent: row texts in order, and row-index strings mapped to image ids
   * for rows with a parseable marker.
   */
  private java.util.List<String> rowList = new ArrayList<String>();
  private Map<String, Integer> imgMap = new HashMap<String, Integer>();
  /**
   * Transient, so a deserialized instance starts false and uses the serialized caches until the
   * content is set again.
   */
  private transient boolean dirty = true;

  public java.util.List<String> getListStrings() {
    if (dirty) {
      imgMap.clear();
      rowList.clear();

      // Each piece of the split becomes a row, so \r\n yields an empty row between two texts;
      // trailing empty pieces are dropped by String.split.
      String[] strings = getListContent().split("[\\r\\n]");

      for (int i = 0; i < strings.length; i++) {
        String str = strings[i];

        Matcher m = IMAGE_ID_PATTERN.matcher(str);
        // A marker id that does not parse is logged and the row is still added, only without a map
        // entry, so row indices stay aligned with the text.
        if (m.find() && m.groupCount() > 0) {
          try {
            int id = Integer.parseInt(m.group(1));
            imgMap.put(String.valueOf(i), id);
          } catch (NumberFormatException e) {
            LOG.error(e.getMessage(), e);
          }
        }

        rowList.add(str);
      }

      dirty = false;
    }

    return rowList;
  }

  public ImageData getImageDataFromText(String text) {
    Matcher m = IMAGE_ID_PATTERN.matcher(text);
    if (m.find() && m.groupCount() > 0) {
      return getOwnerPlot().getImages().get(Integer.valueOf(m.group(1)));
    }

    return null;
  }

  /**
   * Returns group 2 of PURE_TEXT_PATTERN when it matches, otherwise the text unchanged.
   */
  public static String getPureText(String text) {
    Matcher m = PURE_TEXT_PATTERN.matcher(text);
    if (m.find() && m.groupCount() > 0) {
      return m.group(2);
    }

    return text;
  }

  private static final InlineEditorInfo LIST_CONTENT_EDITOR_INFO =
      new InlineEditorInfo(
          "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
          BUNDLE.getString("element.list.content.editor.description"),
          BUNDLE.getString("element.list.content.editor.tip"));

  @Override
  public InlineEditorInfo getInlineEditorInfo(int x, int y) {
    return LIST_CONTENT_EDITOR_INFO;
  }

  @Override
  public boolean isAutoSizable() {
    return true;
  }

  /**
   * Width is the widest row, never below getMinimalWidth; height is row count times rowHeight.
   * Example: three rows at 25 give 75, and an 80-pixel text with margin 10 and a 16-pixel icon
   * with gap 5 needs 80 + 20 + 16 + 5 = 121.
   */
  @Override
  public void autoSize() {
    java.util.List<String> rows = getListStrings();

    int h = 0;
    int w = (int) getMinimalWidth();

    // Font size is truncated to int; the JLabel only supplies FontMetrics for measuring.
    Font f = new Font(getFontName(), Font.PLAIN, (int) getFontSize());
    FontMetrics fm = (new JLabel()).getFontMetrics(f);

    for (String row : rows) {
      String text = getPureText(row);

      ImageData iconImg = getImageDataFromText(row);
      int rw = fm.stringWidth(text) + 2 * getTextMargin();
      if (iconImg != null) {
        rw += iconImg.getDisplayWidth() + getIconTextGap();
      }
      if (rw > w) {
        w = rw;
      }

      h += getRowHeight();
    }

    changeWidth(w);
    changeHeight(h);
  }

  @Override
  public Map<String, Integer> getImgRefMap() {
    getListStrings();
    return this.imgMap;
  }

  /**
   * The key is a row index. When it has no map entry and a row is selected, that row's marker is
   * used instead; a selection past the last row gives null.
   */
  @Override
  public ImageData getImageData(String key) {
    getListStrings();
    Integer id = imgMap.get(key);
    if (id == null && getSelectedIndex() != -1) {
      java.util.List<String> rows = getListStrings();
      if (getSelectedIndex() >= rows.size()) {
        return null;
      }
      String text = rows.get(getSelectedIndex());

      return getImageDataFromText(text);
    }
    return getOwnerPlot().getImages().get(id);
  }

  /**
   * A non-numeric key means the selected row, and -1 targets every row. Target rows get "[img" +
   * imgId + "]" before their pure text, or no marker when imgId is -1; other rows keep their
   * current marker. Example: row 0 marked 3, key "1", imgId 7 gives "[img3]" on row 0 and "[img7]"
   * on row 1.
   */
  @Override
  public void setImageId(String key, int imgId) {
    int selectedIdx;
    try {
      selectedIdx = Integer.parseInt(key);
    } catch (NumberFormatException e) {
      selectedIdx = getSelectedIndex();
    }

    // Parsing first makes imgMap reflect the current text before other rows' markers are read from
    // it.
    java.util.List<String> rows = getListStrings();
    int size = rows.size();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < size; i++) {
      if (sb.length() > 0) {
        sb.append("\n");
      }

      if (selectedIdx == -1 || selectedIdx == i) {
        if (imgId != -1) {
          sb.append("[img").append(imgId).append("]");
        }
        String row = rows.get(i);
        String pureText = getPureText(row);
        sb.append(pureText);
      }
      else {
        Integer refId = imgMap.get(String.valueOf(i));
        if (refId != null && refId.intValue() != -1) {
          sb.append("[img").append(refId).append("]");
        }
        String row = rows.get(i);
        String pureText = getPureText(row);
        sb.append(pureText);
      }
    }

    // Writing through setListContent marks the caches dirty, so imgMap is rebuilt from the new
    // markers on the next read.
    setListContent(sb.toString());
  }

  /**
   * x and y are element-local. Row i covers y from i*rowHeight up to (i+1)*rowHeight, so y 60 with
   * rowHeight 25 is row 2; points below the last row give null.
   */
  @Override
  public String getImageKeyAtLocation(int x, int y) {
    if (new java.awt.Rectangle(0, 0, (int) getWidth(), (int) getHeight()).contains(x, y)) {
      int size = getListStrings().size();
      for (int i = 0; i < size; i++) {
        if (new java.awt.Rectangle(0, i * getRowHeight(), (int) getWidth(),
            getRowHeight()).contains(x, y)) {
          return String.valueOf(i);
        }
      }
    }

    return null;
  }

  @Override
  public int[] getAvailableStates() {
    return new int[] {
        0, 64
    };
  }

  /**
   * Extends the superclass list, so the base actions stay supported alongside state change and
   * setting the selected index.
   */
  @Override
  public java.util.List<Class> getSupportedActionClasses() {
    java.util.List<Class> list = super.getSupportedActionClasses();

    list.add(ChangeStateAction.class);
    list.add(SetSelectedIndexAction.class);

    return list;
  }

  @Override
  public java.util.List<Class> getAvailableEventClasses() {
    java.util.List<Class> list = super.getAvailableEventClasses();

    list.add(SelectionChangedEvent.class);

    return list;
  }

  /**
   * Uses the same stacking as getImageKeyAtLocation: full-width rectangles of rowHeight from y 0,
   * one per parsed row, whatever the element's height.
   */
  @Override
  public java.util.List<java.awt.Rectangle> getItemRects() {
    java.util.List<java.awt.Rectangle> list = new ArrayList<java.awt.Rectangle>();

    int size = getListStrings().size();
    int y = 0;
    for (int i = 0; i < size; i++) {
      java.awt.Rectangle r = new java.awt.Rectangle();
      r.x = 0;
      r.y = y;
      r.width = (int) getWidth();
      r.height = getRowHeight();
      list.add(r);

      y += r.height;
    }

    return list;
  }

  @Override
  public java.util.List<Property> getSupportedProperties() {
    java.util.List<Property> props = super.getSupportedProperties();

    props.add(new Property("selectedIndex",
        BUNDLE.getString("property.description.list.selected.index"),
        "selectedIndex"));

    return props;
  }

  /**
   * Pairs with the -1 selected index that getImageData and setImageId handle.
   */
  @Override
  public boolean supportNoneSelection() {
    return true;
  }

}
