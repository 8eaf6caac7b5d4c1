/*
 * Models a tab control whose tab titles are stacked down one side, on the left when placeMode is 0
 * and on the right when it is 1. The rest of the width is the client area. All titles live in a
 * single text, one per line, and each line may carry an image marker matched by IMAGE_ID_PATTERN.
 * getTabTitles splits that text into a cached title list and an image id map keyed by tab index,
 * and rebuilds them only after setText marks the cache dirty. The title strip width comes from the
 * font metrics of the widest title, and the client bounds, editor hit test, item rectangles and
 * image hit test are all derived from it. setImageId rewrites the text, which invalidates the
 * cache.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JLabel;

public class VerticalTabs extends BaseElement implements ColorfulTextElement,
      FontAlterableTextElement, MultiStateElement, ItemSelectableElement, ImageElement
{
   private static final long serialVersionUID = 1L;
   /**
    * Returned by getInlineEditorInfo when a point falls inside the title strip.
    */
   private static final InlineEditorInfo VERTICAL_TABS_TITLE_EDITOR_INFO
   = new InlineEditorInfo(
         "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
         BUNDLE.getString("element.tabs.title.editor.description"),
         BUNDLE.getString("element.tabs.title.editor.tip"));
   private String text;
   private String fontName;
   private float fontSize;
   private Color textColor;
   private int state;
   private int selectedIndex;
   private int placeMode;
   private int tabMargin, iconTextGap;
   private int titleHeight;
   private List<String> tabTitles = new ArrayList<String>();
   /**
    * Holds image ids keyed by tab index as a decimal string such as "0", the same keys that
    * getImageKeyAtLocation returns.
    */
   private Map<String, Integer> imgMap = new HashMap<String, Integer>();
   /**
    * Marks tabTitles and imgMap as stale. Being transient, it reads false after deserialization,
    * so the serialized cache is used as it stands.
    */
   private transient boolean dirty = true; // for image map

   public VerticalTabs()
   {
      super();
      setState(0);
      setMinimalWidth(80);
      changeWidth(280);
      changeHeight(175);
      setText(BUNDLE.getString("element.verttabs.titles"));
      setPlaceMode(0);
      setSelectedIndex(0);
      setFontSize(11f);
      setTextColor(Color.BLACK);
      setTabMargin(10);
      setIconTextGap(5);
      setTitleHeight(22);
      // This must run after the text, font size and margin are set, because getTitleWidth reads
      // all three. The minimum width then becomes the title strip width.
      setMinimalWidth(getTitleWidth());
   }

   @Override
   public void copyFrom(BaseElement be)
   {
      super.copyFrom(be);
      if (be instanceof VerticalTabs)
      {
         VerticalTabs vt = (VerticalTabs) be;
         setText(vt.getText());
         setSelectedIndex(vt.getSelectedIndex());
         setPlaceMode(vt.getPlaceMode());
         setTextColor(vt.getTextColor());
         setFontName(vt.getFontName());
         setFontSize(vt.getFontSize());
         setTabMargin(vt.getTabMargin());
         setIconTextGap(vt.getIconTextGap());
         setTitleHeight(vt.getTitleHeight());
         setState(vt.getState());
         // New empty collections plus dirty make the next getTabTitles call rebuild the cache from
         // the copied text instead of reusing the old entries.
         tabTitles = new ArrayList<String>();
         imgMap = new HashMap<String, Integer>();
         dirty = true;
      }
   }

   public int getIconTextGap()
   {
      return iconTextGap;
   }

   public void setIconTextGap(int g)
   {
      iconTextGap = g;
   }

   /**
    * The JLabel only supplies FontMetrics, and the font size is truncated to an int. Each title
    * measures as its pure text width plus its image's display width, if any. The widest title plus
    * tabMargin on both sides is returned: a widest title of 50 with margin 10 gives 70, and no
    * titles gives twice the margin.
    */
   public int getTitleWidth()
   {
      JLabel label = new JLabel();
      FontMetrics met = label.getFontMetrics(new Font(getFontName(), Font.PLAIN,
            (int) getFontSize()));
      List<String> titles = getTabTitles();
      int titleWidth = 0;
      for (String title : titles)
      {
         int tw = met.stringWidth(getPureText(title));
         ImageData id = getImageDataFromText(title);
         tw += (id == null) ? 0 : id.getDisplayWidth();
         if (tw > titleWidth)
            titleWidth = tw;
      }
      return titleWidth + getTabMargin() * 2;
   }

   public int getTitleHeight()
   {
      return titleHeight;
   }

   public void setTitleHeight(int h)
   {
      titleHeight = h;
   }

   /**
    * Splits on each single CR or LF, so "A\r\nB" yields "A", "", "B", and String.split drops
    * trailing empty lines. Titles keep their markers, and only lines whose marker parses get an
    * imgMap entry under their line index. The returned list is the cache itself, cleared and
    * refilled on the next rebuild.
    */
   public List<String> getTabTitles()
   {
      if (dirty)
      {
         imgMap.clear();
         tabTitles.clear();
         String[] titles = getText().split("[\\r\\n]");
         for (int i = 0; i < titles.length; i++)
         {
            String title = titles[i];
            Matcher matcher = IMAGE_ID_PATTERN.matcher(title);
            if (matcher.find() && matcher.groupCount() > 0)
            {
               try
               {
                  int id = Integer.parseInt(matcher.group(1));
                  imgMap.put(String.valueOf(i), id);
               }
               catch (NumberFormatException e)
               {
                  // A marker number that does not fit in an int is logged, and the title is still
                  // added without an imgMap entry.
                  LOG.error(e.getMessage(), e);
               }
            }
            tabTitles.add(title);
         }
         dirty = false;
      }
      return tabTitles;
   }

   public String getFontName()
   {
      return fontName;
   }

   public void setFontName(String fontName)
   {
      this.fontName = fontName;
   }

   public float getFontSize()
   {
      return fontSize;
   }

   public void setFontSize(float fontSize)
   {
      this.fontSize = fontSize;
   }

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
      dirty = true;
   }

   public Color getTextColor()
   {
      return textColor;
   }

   public void setTextColor(Color textColor)
   {
      this.textColor = textColor;
   }

   public int[] getAvailableStates()
   {
      return new int[]
      { 0, 64 };
   }

   public int getState()
   {
      return state;
   }

   public void setState(int state)
   {
      this.state = state;
   }

   public int getPlaceMode()
   {
      return placeMode;
   }

   public void setPlaceMode(int placeMode)
   {
      this.placeMode = placeMode;
   }

   public int getSelectedIndex()
   {
      return selectedIndex;
   }

   public void setSelectedIndex(int selectedIndex)
   {
      this.selectedIndex = selectedIndex;
   }

   public int getTabMargin()
   {
      return tabMargin;
   }

   public void setTabMargin(int tabMargin)
   {
      this.tabMargin = tabMargin;
   }

   @Override
   public double getMinClientX()
   {
      // When the strip is on the right, the client area starts at the element's x; otherwise it
      // starts after the strip.
      if (placeMode == 1)
         return getX();
      return getX() + getTitleWidth();
   }

   @Override
   public double getMidClientX()
   {
      // Gives the client area's midpoint. For width 280 and title width 80, mode 1 gives x + 100
      // (between x and x + 200) and mode 0 gives x + 180 (between x + 80 and x + 280).
      if (placeMode == 1)
         return getX() + (getWidth() - getTitleWidth()) / 2;
      return getX() + (getWidth() + getTitleWidth()) / 2;
   }

   @Override
   public double getMaxClientX()
   {
      if (placeMode == 1)
         return getX() + getWidth() - getTitleWidth();
      return getX() + getWidth();
   }

   @Override
   public InlineEditorInfo getInlineEditorInfo(int x, int y)
   {
      // x is relative to the element and only x is tested, against the strip on the side placeMode
      // selects. A null result means no inline editor applies there.
      if (placeMode == 0 && x <= getTitleWidth())
         return VERTICAL_TABS_TITLE_EDITOR_INFO;
      if (placeMode == 1 && x >= getWidth() - getTitleWidth())
         return VERTICAL_TABS_TITLE_EDITOR_INFO;
      return null;
   }

   @Override
   public Point getPreferredEditorLocation(InlineEditorInfo editorInfo)
   {
      // Places the editor at the left edge of the right-hand strip, in absolute coordinates. Mode
      // 0 uses the superclass location.
      if (placeMode == 1)
         return new Point((int) (getX() + getWidth() - getTitleWidth()), (int) getY());

      return super.getPreferredEditorLocation(editorInfo);
   }

   /**
    * Builds one rectangle per title, relative to the element, each titleHeight tall and
    * getTitleWidth wide, at x 0 or at width minus title width.
    */
   public List<Rectangle> getItemRects()
   {
      List<Rectangle> rects = new ArrayList<Rectangle>();
      String[] titles = getTabTitles().toArray(new String[0]);
      // y advances by titleHeight per title, so with a height of 22 the tabs start at 0, 22 and
      // 44.
      int y = 0;
      for (int i = 0; i < titles.length; i++)
      {
         Rectangle rect = new Rectangle();
         rect.x = (placeMode == 0) ? 0 : (int) getWidth() - getTitleWidth();
         rect.width = getTitleWidth();
         rect.height = getTitleHeight();
         if (titles[i].length() >= 0)
         {
            rect.y = y;
            y += rect.height;
         }
         rects.add(rect);
      }
      return rects;
   }

   @Override
   public List<Class> getSupportedActionClasses()
   {
      List<Class> actions = super.getSupportedActionClasses();
      // Extends the superclass list with state and selected-index actions, so targets of those
      // actions can include this element.
      actions.add(ChangeStateAction.class);
      actions.add(SetSelectedIndexAction.class);
      return actions;
   }

   @Override
   public List<Property> getSupportedProperties()
   {
      List<Property> properties = super.getSupportedProperties();
      properties.add(new Property("selectedIndex",
            BUNDLE.getString("property.description.tabs.selected.index"), "selectedIndex"));
      return properties;
   }

   @Override
   public List<Class> getAvailableEventClasses()
   {
      List<Class> classes = super.getAvailableEventClasses();
      classes.add(SelectionChangedEvent.class);
      return classes;
   }

   /**
    * Reports that this element does not allow an empty selection.
    */
   public boolean supportNoneSelection()
   {
      return false;
   }

   /**
    * Parses group 1 of the first marker match as an image id and looks it up in the owner plot's
    * images. Returns null when the text has no marker.
    */
   public ImageData getImageDataFromText(String text)
   {
      Matcher matcher = IMAGE_ID_PATTERN.matcher(text);
      if (matcher.find() && matcher.groupCount() > 0)
      {
         int id = Integer.parseInt(matcher.group(1));
         return getOwnerPlot().getImages().get(id);
      }
      return null;
   }

   /**
    * Returns group 2 of PURE_TEXT_PATTERN when it matches, otherwise the text unchanged.
    */
   public static String getPureText(String text)
   {
      Matcher matcher = PURE_TEXT_PATTERN.matcher(text);
      if (matcher.find() && matcher.groupCount() > 0)
      {
         return matcher.group(2);
      }
      return text;
   }

   public ImageData getImageData(String key)
   {
      getTabTitles(); // init imgMap
      Integer id = imgMap.get(key);
      // When the key's tab has no parsed id and a tab is selected, the image comes from the
      // selected tab's title instead.
      if (id == null && getSelectedIndex() != -1)
      {
         String itemName = getTabTitles().get(getSelectedIndex());
         return getImageDataFromText(itemName);
      }
      return getOwnerPlot().getImages().get(id);
   }

   /**
    * cx and cy are relative to the element, and row i spans y from i * titleHeight. For example,
    * cy 50 with height 22 hits tab "2". Returns null outside the element or below the last tab.
    */
   public String getImageKeyAtLocation(int cx, int cy)
   {
      if (new Rectangle(0, 0, (int) getWidth(), (int) getHeight()).contains(cx, cy))
      {
         int count = getTabTitles().size();
         int w = getTitleWidth();
         for (int i = 0; i < count; i++)
         {
            Rectangle r = new Rectangle(0, i * getTitleHeight(), w, getTitleHeight());
            if (getPlaceMode() == 1)
               r.x += getWidth() - w;
            if (r.contains(cx, cy))
               return String.valueOf(i);
         }
      }
      return null;
   }

   public Map<String, Integer> getImgRefMap()
   {
      getTabTitles(); // init imgMap
      return imgMap;
   }

   /**
    * A non-numeric key targets the selected tab, and index -1 targets every tab. Targeted tabs get
    * "[img" id "]" before their pure text, or no marker when id is -1, while other tabs keep the
    * id recorded in imgMap. Lines are joined with "\n" and setText marks the cache dirty; for
    * example, key "1" with id 7 rewrites only tab 1 to start with "[img7]".
    */
   public void setImageId(String key, int id)
   {
      int index;
      try
      {
         index = Integer.parseInt(key);
      }
      catch (NumberFormatException e)
      {
         index = getSelectedIndex();
      }
      List<String> tabTitles = getTabTitles();
      int count = tabTitles.size();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < count; i++)
      {
         if (sb.length() > 0)
            sb.append("\n");
         if (index == -1 || index == i)
         {
            if (id != -1)
            {
               sb.append("[img");
               sb.append(id);
               sb.append("]");
            }
            sb.append(getPureText(tabTitles.get(i)));
         }
         else
         {
            Integer imgId = imgMap.get(String.valueOf(i));
            if (imgId != null && imgId.intValue() != -1)
            {
               sb.append("[img");
               sb.append(imgId);
               sb.append("]");
            }
            sb.append(getPureText(tabTitles.get(i)));
         }
      }
      setText(sb.toString());
   }
}
