/*
 * Renders an accordion element as HTML plus CSS through Velocity templates. exportElement first
 * builds one AccordionSection per section title via collectSections, which exports any element
 * embedded in a title and moves nested top-level markup onto a shared stack. It then appends the
 * accordion's style rules to elements.css in the styles directory and merges the accordion
 * template. The stacked markup is appended after the accordion's own HTML, so those elements end
 * up as its siblings rather than inside a section. Non-accordion input is logged and yields an
 * empty string.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.export.PageCodeExporter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class AccordionGenerator extends ElementExporter {

  @Override
  public String exportElement(final BaseElement elem, final Map<String, Object> e) {
    String exportString = "";
    if (elem instanceof Accordion) {
      Accordion accordion = (Accordion) elem;
      Stack<String> stack = new Stack<String>();
      // Sections are collected before either template is merged, so the stack is already filled by
      // the time the HTML is assembled below.
      List<AccordionSection> sections = collectSections(accordion, e, stack);

      // export the css
      Template css = TemplateLoader.loadTemplate("style/accordion_css.vm");
      VelocityContext context = new VelocityContext();
      context.put("id", accordion.safeGetId());
      // convert transparency data to alpha ratio (float)
      context.put("alpha", accordion.getFillOpacity() * 100 / 255);
      context.put("alpha_ratio", ((double) accordion.getFillOpacity() / 255));
      // Falls back to gray when the fill is not a java.awt.Color.
      context.put("bgColor", CssValueConverter.colorToHex((elem.getFillColor() instanceof Color ? (Color) elem.getFillColor() : Color.gray)));
      context.put("headerColor", CssValueConverter.colorToHex(accordion.getButtonColor()));
      context.put("borderColor", CssValueConverter.colorToHex(accordion.getBorderColor()));
      // The border line width comes from the look-and-feel named by the owning plot, not from the
      // accordion itself.
      context.put("lineWidth", String.valueOf(BaseLnf.getLnfByName(accordion.getOwnerPlot().getLnfName()).getMinimalLineWidth()));
      context.put("textColor", CssValueConverter.colorToHex(accordion.getTextColor()));
      context.put("fontName", getFontName2((TextElement) accordion));
      context.put("fontSize", BaseElement.getActualFontSize(accordion));
      context.put("fontStyle", (accordion.isItalic() ? "italic" : "normal"));
      context.put("fontWeight", (accordion.isBold() ? "bold" : "normal"));
      context.put("textDecoration", (accordion.isUnderline() ? "underline" : "none"));
      context.put("textAlign", CssValueConverter.alignmentName(accordion.getHorAlign()));
      StringWriter sw = new StringWriter();
      try {
        css.merge(context, sw);
        // The file is opened in append mode, so each exported element adds its rules to the same
        // elements.css. A failure while merging or writing is only logged, and the HTML is still
        // generated.
        FileOutputStream os = new FileOutputStream(new File((File) e.get("styles"), "elements.css"), true);
        os.write(sw.toString().getBytes("UTF-8"));
        os.close();
      } catch (Exception e1) {
        log.error(e1.getMessage(), e1);
      }
      // export the html code.
      Template temp = TemplateLoader.loadTemplate("accordion.vm");
      VelocityContext velocityContext = new VelocityContext();
      velocityContext.put("id", accordion.safeGetId());
      velocityContext.put("z", accordion.getZ());
      velocityContext.put("x", (int) accordion.getX());
      velocityContext.put("y", (int) accordion.getY());
      velocityContext.put("w", (int) accordion.getWidth());
      velocityContext.put("h", (int) accordion.getHeight());
      velocityContext.put("class", accordion.safeGetId() + "_Normal");
      velocityContext.put("visible", (accordion.isVisible() ? "inherit" : "hidden"));
      velocityContext.put("multiple", accordion.isMultiple());
      velocityContext.put("sections", sections);
      velocityContext.put("sectionCount", sections.size());
      velocityContext.put("headerHeight", accordion.getButtonHeight());
      velocityContext.put("headerMargin", String.valueOf(accordion.getButtonMargin()));
      velocityContext.put("iconTextGap", String.valueOf(accordion.getIconTextGap()));
      // True only for placement value 0; every other value puts the icon elsewhere.
      velocityContext.put("iconOnLeft", (accordion.getIconPlacement() == 0));
      putNote(velocityContext, elem, e);
      StringWriter writer = new StringWriter();
      try {
        // On a merge failure the error is logged and whatever the writer already holds is used as
        // the HTML.
        temp.merge(velocityContext, writer);
      } catch (Exception ex) {
        log.error(ex.getMessage(), ex);
      }
      StringBuilder builder = new StringBuilder(writer.toString());
      // Popping reverses push order, so the markup pushed last by collectSections is appended
      // first.
      while (!stack.isEmpty()) { // tricky: recovering the sibling elements on the first level
        builder.append(stack.pop());
      }
      exportString = builder.toString();
    } else {
      log.error(elem + " type is not matched with the code generator.");
    }
    return exportString;
  }

  /**
   * Builds one section per title, in title order. For each title it strips the text, marks the
   * section expanded if its index is listed, and takes the two image files from the title, using
   * an empty string where one is absent. If the title embeds an element id that the plot knows, it
   * exports that element as the section content. The stack is shared with the caller and receives
   * the top-level pieces cut out of that export.
   */
  private List<AccordionSection> collectSections(Accordion accordion, Map<String, Object> e, Stack<String> stack) {
    Plot plot = accordion.getOwnerPlot();
    List<String> sectionTitles = accordion.getSectionTitles();
    List<Integer> expandedIndices = accordion.getExpandedSectionIndices();
    int sectionCount = sectionTitles.size();
    List<AccordionSection> sections = new ArrayList<AccordionSection>();
    // Only used when the accordion is not in multiple mode; see the height step at the end of the
    // loop.
    int height = accordion.getFixedSectionClientHeight();
    for (int i = 0; i < sectionCount; i++) {
      AccordionSection section = new AccordionSection();
      section.setIndex(i);
      section.setTitle(Accordion.getPureText(sectionTitles.get(i)));
      section.setExpanded(expandedIndices.contains(i));
      ImageData[] t = accordion.getImageDataFromText(sectionTitles.get(i));
      section.setPrimaryImage((t[0] == null ? "" : t[0].getFile()));
      section.setSecondaryImage((t[1] == null ? "" : t[1].getFile()));

      // Only the first embedded reference in a title is used; group 2 of the match is taken as the
      // element id.
      Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(sectionTitles.get(i));
      if (m.find()) {
        BaseElement element = plot.getElementById(m.group(2));
        if (element != null) {
          // The element is placed at the accordion's padding offset for the export, then put back
          // at these saved coordinates.
          double x = element.getX();
          double y = element.getY();
          element.moveX(accordion.getPaddingLeft());
          element.moveY(accordion.getPaddingTop());
          String tempString = PageCodeExporter.exportElement(element, e);
          int length = tempString.length();
          int left = 0; // for embedded element cutting.
          Matcher mt = PageCodeExporter.exportCodePattern.matcher(tempString);
          // Tricky: Using the Stack to help the last level recovering the first level of elements after the export.
          StringBuilder builder = new StringBuilder();
          // Text between matches stays in the section content, while each match's group 2 is
          // pushed onto the stack and left out. Scanning resumes at the end of group 1, so the
          // next search starts past the piece just cut.
          while (mt.find(left)) {
            if (left != mt.start()) {
              builder.append(tempString.substring(left, mt.start()));
            }
            stack.push(mt.group(2)); // push the element html code.
            left = mt.end(1); // move to the position after the found element.
          }
          // When left equals length the whole string was consumed and there is nothing left to
          // copy.
          if (left <= length - 1) {// copy the remaining string.
            builder.append(tempString.substring(left));
          }
          section.setContent(builder.toString());
          element.moveX(x); // restore
          element.moveY(y); // restore
        } else {
          // An unknown id, like a title with no embedded reference, yields empty content rather
          // than null.
          section.setContent("");
        }
      } else {
        section.setContent("");
      }
      // Height is top plus bottom padding plus the client height: the per-section preferred height
      // in multiple mode, otherwise the shared fixed height. For example, paddings of 4 and 6 with
      // a fixed height of 100 give 110.
      section.setHeight(accordion.getPaddingTop() + accordion.getPaddingBottom()
          + (accordion.isMultiple() ? accordion.getPreferredSectionClientHeight(i) : height));
      sections.add(section);
    }
    return sections;
  }

  /**
   * Holds one section's data and is passed to the template as the sections list.
   */
  public static class AccordionSection {
    private boolean expanded = false;

    /**
     * -1 marks index and height as not yet set; collectSections sets both for every section it
     * creates.
     */
    private int index = -1; // 0 based index

    private int height = -1;

    private String title;

    private String primaryImage;

    private String secondaryImage;

    private String content;

    public int getIndex() {
      return index;
    }

    public void setIndex(int index) {
      this.index = index;
    }

    public boolean isExpanded() {
      return expanded;
    }

    public void setExpanded(boolean expanded) {
      this.expanded = expanded;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public int getHeight() {
      return height;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getPrimaryImage() {
      return primaryImage;
    }

    public void setPrimaryImage(String primaryImage) {
      this.primaryImage = primaryImage;
    }

    public String getSecondaryImage() {
      return secondaryImage;
    }

    public void setSecondaryImage(String secondaryImage) {
      this.secondaryImage = secondaryImage;
    }

  }
}
