/*
 * Renders a scrollable container as a positioned HTML block whose body holds its single content
 * element. The container's fill and opacity rules are appended to elements.css first. The content
 * element is then exported at the container's padding offset and split: matched top-level markup
 * is pushed onto a stack, and the rest is placed inside the container template. The stacked markup
 * is appended after the container's HTML, and non-container input is logged and gives an empty
 * string.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.export.PageCodeExporter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ScrollableContainerGenerator extends ElementExporter {

  @Override
  public String exportElement(final BaseElement elem, final Map<String, Object> e) {
    String exportString = "";
    if (elem instanceof ScrollableContainer) {
      ScrollableContainer container = (ScrollableContainer) elem;

      // Computed once and used both for the border width and for the content extents below.
      int realBorderThick = container.getActualBorderThickness();

      // 1. export css
      Template css = TemplateLoader.loadTemplate("style/scrollable_container_css.vm");
      VelocityContext context = new VelocityContext();
      context.put("id", container.safeGetId());
      context.put("bgColor", CssValueConverter.colorToHex((elem.getFillColor() instanceof Color ? (Color) elem.getFillColor() : Color.gray)));
      // convert transparency data to alpha ratio (float)
      context.put("alpha", container.getFillOpacity() * 100 / 255);
      context.put("alpha_ratio", ((double) container.getFillOpacity() / 255));

      StringWriter sw = new StringWriter();
      try {
        css.merge(context, sw);
        // Appends to the shared elements.css; errors are logged and export continues with the
        // HTML.
        FileOutputStream os = new FileOutputStream(new File((File) e.get("styles"), "elements.css"), true);
        os.write(sw.toString().getBytes("UTF-8"));
        os.close();
      } catch (Exception e1) {
        log.error(e1.getMessage(), e1);
      }

      // 2. export elements in content area.
      Stack<String> stack = new Stack<String>();
      BaseElement contentElement = container.getContentElement();
      StringBuilder builder = new StringBuilder();
      if (contentElement != null) {
        double x = contentElement.getX();
        double y = contentElement.getY();
        // The content is placed at the padding offset only for the export and is restored to its
        // saved coordinates afterwards, so the model is left as it was.
        contentElement.moveX(container.getPaddingLeft()); // go to the container offset (working area start)
        contentElement.moveY(container.getPaddingTop());
        String tempString = PageCodeExporter.exportElement(contentElement, e);
        int length = tempString.length();
        int left = 0; // for embedded element cutting.
        Matcher mt = PageCodeExporter.exportCodePattern.matcher(tempString);
        // Text outside each match becomes the container body, while each match's group 2 is moved
        // to the stack. Scanning resumes at the end of group 1.
        while (mt.find(left)) {
          if (left != mt.start()) {
            builder.append(tempString.substring(left, mt.start()));
          }
          stack.push(mt.group(2)); // push the element html code.
          left = mt.end(1); // move to the position after the found element.
        }
        // Skipped when left has already reached the end of the string.
        if (left <= length - 1) {// copy the remaining string.
          builder.append(tempString.substring(left));
        }
        contentElement.moveX(x); // restore
        contentElement.moveY(y); // restore
      }
      // 3. export the html code.
      Template temp = TemplateLoader.loadTemplate("scrollable_container.vm");
      VelocityContext velocityContext = new VelocityContext();
      velocityContext.put("id", container.safeGetId());
      velocityContext.put("z", container.getZ());
      velocityContext.put("x", (int) container.getX());
      velocityContext.put("y", (int) container.getY());
      velocityContext.put("w", (int) container.getWidth());
      velocityContext.put("h", (int) container.getHeight());
      velocityContext.put("visible", (container.isVisible() ? "inherit" : "hidden"));
      velocityContext.put("bgcolor", CssValueConverter.colorToHex((elem.getFillColor() instanceof Color ? (Color) elem.getFillColor() : Color.gray)));
      velocityContext.put("borderWidth", (int) realBorderThick);
      velocityContext.put("borderColor", CssValueConverter.colorToHex(container.getBorderColor()));
      // Each axis scrolls only if enabled for it; otherwise overflow on that axis is hidden.
      velocityContext.put("scrollX", (container.isHorizontalScrollable() ? "scroll" : "hidden"));
      velocityContext.put("scrollY", (container.isVerticalScrollable() ? "scroll" : "hidden"));
      if (container.getContentElement() != null) {
        BaseElement element = container.getContentElement();
        // The extents are border plus padding plus content size minus one, e.g. border 1, padding
        // 10 and content width 200 give a maxX of 210.
        velocityContext.put("maxX", (realBorderThick + container.getPaddingLeft() + (int) element.getWidth() - 1));
        velocityContext.put("maxY", (realBorderThick + container.getPaddingTop() + (int) element.getHeight() - 1));
        velocityContext.put("contentElementCode", builder.toString());
      } else {
        // Without a content element both extents are zero and the body is empty.
        velocityContext.put("maxX", (int) 0);
        velocityContext.put("maxY", (int) 0);
        velocityContext.put("contentElementCode", "");
      }

      putNote(velocityContext, elem, e);
      StringWriter writer = new StringWriter();
      try {
        temp.merge(velocityContext, writer);
      } catch (Exception ex) {
        log.error(ex.getMessage(), ex);
      }
      StringBuilder b = new StringBuilder(writer.toString());
      // Popping reverses push order, so the last piece split out of the content is appended first.
      while (!stack.isEmpty()) { // tricky: recovering the sibling elements on the first level
        b.append(stack.pop());
      }
      exportString = b.toString();
    } else {
      log.error(elem + " type is not matched with the code generator.");
    }
    return exportString;

  }

}
