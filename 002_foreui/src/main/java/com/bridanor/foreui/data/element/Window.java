/*
 * Models a window element with a fixed title bar whose title doubles as the element text and may
 * embed one image marker used as the window icon. The client area's top and vertical midpoint are
 * shifted below the title bar, and points within the bar open a single-line title editor. Close
 * button bounds come by reflection from the renderer of the owner plot's look-and-feel. The image
 * methods expose the marker under the single key "icon", and setImageId rewrites it whatever key
 * is passed.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.event.HiddenEvent;
import com.bridanor.foreui.data.behavior.event.WindowClosedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class Window extends BaseElement implements ColorfulTextElement, ImageElement
{
   private static final long serialVersionUID = 1L;
   /**
    * Gives the title bar height in pixels, which is also the offset of the client area's top.
    */
   private static final int WINDOW_TITLE_HEIGHT = 30;
   private static final InlineEditorInfo WINDOW_TITLE_EDITOR_INFO
   = new InlineEditorInfo(
         "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
         BUNDLE.getString("element.window.title.editor.description"),
         BUNDLE.getString("element.window.title.editor.tip"));
   private String windowTitle;
   private Color textColor;
   private boolean paintIconicButton;
   private boolean paintMaximizeButton;
   private boolean paintCloseButton;
   private boolean draggable;

   public Window()
   {
      super();
      setMinimalWidth(100);
      setMinimalHeight(75);
      changeWidth(300);
      changeHeight(225);
      setFillColor(Color.WHITE);
      setFillOpacity(255);
      setTextColor(Color.BLACK);
      setPaintIconicButton(true);
      setPaintMaximizeButton(true);
      setPaintCloseButton(true);
      setWindowTitle(BUNDLE.getString("element.window.title"));
   }

   @Override
   public void copyFrom(BaseElement be)
   {
      super.copyFrom(be);
      if (be instanceof Window)
      {
         Window w = (Window) be;
         setWindowTitle(w.getWindowTitle());
         setTextColor(w.getTextColor());
         setPaintIconicButton(w.isPaintIconicButton());
         setPaintMaximizeButton(w.isPaintMaximizeButton());
         setPaintCloseButton(w.isPaintCloseButton());
         setDraggable(w.isDraggable());
      }
   }

   public boolean isDraggable()
   {
      return draggable;
   }

   public void setDraggable(boolean draggable)
   {
      this.draggable = draggable;
   }

   public int getTitleHeight()
   {
      return WINDOW_TITLE_HEIGHT;
   }

   public String getWindowTitle()
   {
      return windowTitle;
   }

   public void setWindowTitle(String windowTitle)
   {
      this.windowTitle = windowTitle;
   }

   /**
    * The element text is the window title, so text-editing callers change the title.
    */
   public String getText()
   {
      return getWindowTitle();
   }

   public void setText(String text)
   {
      setWindowTitle(text);
   }

   public Color getTextColor()
   {
      return textColor;
   }

   public void setTextColor(Color textColor)
   {
      this.textColor = textColor;
   }

   public boolean isPaintCloseButton()
   {
      return paintCloseButton;
   }

   public void setPaintCloseButton(boolean paintCloseButton)
   {
      this.paintCloseButton = paintCloseButton;
   }

   public boolean isPaintIconicButton()
   {
      return paintIconicButton;
   }

   public void setPaintIconicButton(boolean paintIconicButton)
   {
      this.paintIconicButton = paintIconicButton;
   }

   public boolean isPaintMaximizeButton()
   {
      return paintMaximizeButton;
   }

   public void setPaintMaximizeButton(boolean paintMaximizeButton)
   {
      this.paintMaximizeButton = paintMaximizeButton;
   }

   @Override
   public InlineEditorInfo getInlineEditorInfo(int x, int y)
   {
      // y is relative to the element and x is ignored, so the whole width of the title bar opens
      // the editor.
      if (y <= getTitleHeight())
         return WINDOW_TITLE_EDITOR_INFO;
      return null;
   }

   @Override
   public double getMidClientY()
   {
      // Gives the midpoint of the area below the title bar: a height of 230 gives y + 130, midway
      // between y + 30 and y + 230.
      return getY() + (getHeight() + getTitleHeight()) / 2;
   }

   @Override
   public double getMinClientY()
   {
      return getY() + getTitleHeight();
   }

   /**
    * Resolves the renderer from the owner plot's look-and-feel name and calls its
    * getCloseButtonBounds(Window) by reflection. Returns an empty Rectangle when there is no owner
    * plot, when the close button is hidden, or when the lookup or call throws, which is logged.
    */
   public Rectangle getCloseButtonBounds()
   {
      if (getOwnerPlot() != null)
      {
         if (isPaintCloseButton())
         {
            BaseRenderer renderer = BaseLnf.getLnfByName(getOwnerPlot().getLnfName())
                  .getRenderer(this);
            try
            {
               Method method = renderer.getClass().getMethod("getCloseButtonBounds",
                     Window.class);
               return (Rectangle) method.invoke(renderer, this);
            }
            catch (Exception e)
            {
               LOG.error(e.getMessage(), e);
            }
         }
      }
      return new Rectangle();
   }

   public String getPureText()
   {
      String text = getText();
      // Returns group 2 of PURE_TEXT_PATTERN, or an empty string when the pattern finds no match.
      Matcher matcher = PURE_TEXT_PATTERN.matcher(text);
      if (matcher.find() && matcher.groupCount() > 0)
      {
         return matcher.group(2);
      }
      return "";
   }

   public ImageData getImageData(String key)
   {
      // The key is ignored, since the title holds one marker, whose group 1 is parsed as an id and
      // looked up in the owner plot's images.
      String str = getText();
      Matcher matcher = IMAGE_ID_PATTERN.matcher(str);
      if (matcher.find() && matcher.groupCount() > 0)
      {
         int id = Integer.parseInt(matcher.group(1));
         return getOwnerPlot().getImages().get(id);
      }
      return null;
   }

   public String getImageKeyAtLocation(int cx, int cy)
   {
      // Any point inside the element, in element coordinates, maps to the single key "icon".
      if (new Rectangle(0, 0, (int) getWidth(), (int) getHeight()).contains(cx, cy))
         return "icon";
      return null;
   }

   public Map<String, Integer> getImgRefMap()
   {
      Map<String, Integer> map = new HashMap<String, Integer>();
      // getImageData ignores its key, so null suffices; the map stays empty when no image
      // resolves.
      ImageData id = getImageData(null);
      if (id != null)
         map.put("icon", id.getId());
      return map;
   }

   /**
    * The key is ignored. An id of -1 drops the marker; otherwise "[img" id "]" precedes the pure
    * title text, so id 4 with pure text "Main" gives "[img4]Main".
    */
   public void setImageId(String key, int id)
   {
      StringBuilder sb = new StringBuilder();
      if (id != -1)
      {
         sb.append("[img");
         sb.append(id);
         sb.append("]");
      }
      sb.append(getPureText());
      setText(sb.toString());
   }

   @Override
   public List<Class> getAvailableEventClasses()
   {
      List<Class> classes = super.getAvailableEventClasses();
      // Removes HiddenEvent from the superclass list and adds WindowClosedEvent in its place.
      classes.remove(HiddenEvent.class);
      classes.add(WindowClosedEvent.class);
      return classes;
   }
}
