/*
 * Turns one page element into static simulation output. generateCode paints each of the element's
 * states to a PNG, appends a CSS rule that points at those images to the shared
 * styles/elements.css, and returns an HTML fragment built from a Velocity template. generateScript
 * writes a JavaScript file for an element by walking its behavior tree: each top-level event picks
 * its own template, and the event's actions and flow controls are rendered by getActionCode and
 * getFlowCode, which recurse into nested branches and loops. Output folders come from the paths
 * map under the keys "images", "styles" and "scripts".
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BaseFlowControl;
import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;
import com.bridanor.foreui.data.behavior.flow.SwitchBranch;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Base generator whose generateCode handles any element generically; the button and calendar
 * generators override it and reuse the protected painting, font, colour and state-suffix helpers.
 */
public class BasicCodeGenerator {

   /**
    * Shared with subclasses; template and I/O failures throughout are logged here rather than
    * rethrown.
    */
   protected final static Log LOG = LogFactory.getLog(BasicCodeGenerator.class);

   /**
    * Generate code for the specific element.
    *
    * @param element the specific element
    * @param paths   the input/output paths of this code generation process
    * @return the HTML code for the element
    */
   public String generateCode(BaseElement element, Map<String, File> paths) {
      // draw CSS
      Template template = TemplateFileUtil.loadTemplate("style/basic_css.vm");
      // The CSS context carries the id plus one image path per state, keyed "img" + suffix, such
      // as img_Hovering.
      VelocityContext context = new VelocityContext();
      context.put("id", element.safeGetId());

      // The current state is saved because the loop below overwrites it on the element while
      // painting every state.
      int state;
      int[] availableStates;
      if (element instanceof MultiStateElement) {
         MultiStateElement multiStateElement = (MultiStateElement) element;
         state = multiStateElement.getState();
         availableStates = multiStateElement.getAvailableStates();
         // Each available state is set, painted and saved as "<id><suffix>.png"; for id btn1 and
         // state 16 this gives btn1_Hovering.png and the key img_Hovering with the value
         // ../images/btn1_Hovering.png.
         for (int i = 0; i < availableStates.length; i++) {
            multiStateElement.setState(availableStates[i]);
            BufferedImage bufferedImage = generateElementImg(element);
            String postfix = getPostfixForState(availableStates[i]);
            String fileName = element.safeGetId() + postfix + ".png";
            ImageUtil.saveImage(bufferedImage, "png", new File(paths.get("images"), fileName));
            context.put("img" + postfix, "../images/" + fileName);
         }
         // Restoring matters because the HTML step below reads the state again to choose the class
         // that is shown first.
         multiStateElement.setState(state);
      } else {
         // Single-state elements get only a _Normal image, which matches the _Normal class used in
         // the HTML below.
         BufferedImage bufferedImage = generateElementImg(element);
         File file = new File(paths.get("images"), element.safeGetId() + "_Normal.png");
         ImageUtil.saveImage(bufferedImage, "png", file);
         context.put("img_Normal", "../images/" + file.getName());
      }

      StringWriter writer = new StringWriter();

      try {
         template.merge(context, writer);
         // Opened in append mode, so every element adds its rules to the same elements.css instead
         // of replacing it; a failure in merging or writing is only logged and the HTML is still
         // produced.
         FileOutputStream out = new FileOutputStream(new File(paths.get("styles"), "elements.css"), true);
         out.write(writer.toString().getBytes("UTF-8"));
         out.close();
      } catch (Exception e) {
         LOG.error(e.getMessage(), e);
      }

      // draw HTML
      template = TemplateFileUtil.loadTemplate("basic.vm");
      // The HTML context takes position and size truncated to whole pixels, while z is passed
      // through unchanged.
      context = new VelocityContext();
      context.put("id", element.safeGetId());
      context.put("z", element.getZ());
      context.put("x", (int) element.getX());
      context.put("y", (int) element.getY());
      context.put("w", (int) element.getWidth());
      context.put("h", (int) element.getHeight());

      if (element instanceof MultiStateElement) {
         state = ((MultiStateElement) element).getState();
         // The class comes from the restored state, so the page first shows the image of the
         // element's current state.
         context.put("class", element.safeGetId() + getPostfixForState(state));
      } else {
         context.put("class", element.safeGetId() + "_Normal");
      }

      // Visible elements get "inherit" so they follow their container's visibility; hidden ones
      // get "hidden".
      context.put("visible", element.isVisible() ? "inherit" : "hidden");

      // The script tag is added only when the behavior tree has at least one root child; its file
      // name must match the <id>.js that generateScript writes for ordinary elements.
      if (isBehaviorDefined(element)) {
         context.put("script", "<script src=\"scripts/" + element.safeGetId() + ".js\" type=\"text/javascript\"></script>");
      }

      writer = new StringWriter();

      try {
         template.merge(context, writer);
      } catch (Exception e) {
         LOG.error(e.getMessage(), e);
      }

      // If the merge fails, whatever was written before the failure, possibly nothing, is
      // returned.
      return writer.toString();
   }

   /**
    * Paints the element at the origin of an image sized to it. The position is moved to 0,0 for
    * the duration of the paint and then put back, and sim mode is switched on only around the two
    * renderer calls. The look and feel is found from the owning plot's lnf name, so the element
    * must belong to a plot.
    */
   protected void paintElementOnGraphics2D(BaseElement element, Graphics2D paintG) {
      BaseLnf lnf = ElementProxy.findLnf(element.getOwnerPlot().getLnfName());
      BaseRenderer renderer = lnf.getRenderer(element);

      // The real position is saved so it can be restored after painting.
      double moveX = element.getX();
      double moveY = element.getY();
      element.moveX(0);
      element.moveY(0);

      ImageUtil.enableAntialias(paintG);
      element.simMode(true);
      renderer.fillElementBackground(paintG, element);
      renderer.paintElement(paintG, element);
      element.simMode(false);
      ImageUtil.disableAntialias(paintG);

      element.moveX(moveX);
      element.moveY(moveY);
   }

   /**
    * Returns the minimal line width of the plot's look and feel, or 1.0 when the element belongs
    * to no plot.
    */
   protected float getLineWidthForElement(BaseElement element) {
      Plot plot = element.getOwnerPlot();
      if (plot != null) {
         return BaseLnf.getMinimalLineWidthByLnfName(plot.getLnfName());
      }
      return 1.0f;
   }

   /**
    * Lookup order: an explicit font name on a font-alterable element, then the default font of the
    * plot's look and feel, then the global default when there is no plot.
    */
   protected String getFontNameForElement(TextElement textElement) {
      if (textElement instanceof FontAlterableTextElement) {
         FontAlterableTextElement fontAlterableTextElement = (FontAlterableTextElement) textElement;
         String fontName = fontAlterableTextElement.getFontName();
         if (fontName != null) {
            return fontName;
         } else {
            Plot plot = (((BaseElement) textElement).getOwnerPlot());
            if (plot != null) {
               return BaseLnf.getDefaultFontNameByLnfName(plot.getLnfName());
            }
         }
      }
      Plot plot = ((BaseElement) textElement).getOwnerPlot();
      if (plot != null) {
         return BaseLnf.getDefaultFontNameByLnfName(plot.getLnfName());
      }
      return BaseLnf.getDefaultFontName();
   }

   /**
    * The element must belong to a plot, and the text element must also be a BaseElement, because
    * of the cast.
    */
   protected Color getTextColorForElement(TextElement textElement) {
      return ElementProxy.findLnf(((BaseElement) textElement).getOwnerPlot().getLnfName()).getTextColorForElement(textElement);
   }

   /**
    * The lnf name with spaces turned into underscores, so a name like "My Lnf" becomes "My_Lnf".
    */
   protected String getLnfKeyForElement(BaseElement element) {
      return element.getOwnerPlot().getLnfName().replaceAll(" ", "_");
   }

   /**
    * Maps state codes to the suffixes shared by image file names, CSS context keys and class
    * names. Any other code gives "", so an unlisted state produces "<id>.png" and the key "img".
    */
   protected String getPostfixForState(int state) {
      switch (state) {
         case 0:
            return "_Normal";
         case 16:
            return "_Hovering";
         case 32:
            return "_Selected";
         case 48:
            return "_Selected_Hovering";
         case 64:
            return "_Disabled";
         case 96:
            return "_Selected_Disabled";
      }
      return "";
   }

   /**
    * True when the root behavior entity has at least one child.
    */
   public static boolean isBehaviorDefined(BaseElement element) {
      List<BaseEntity> entities = element.getRootBehaviorEntity().getChildEntities();
      return entities.size() > 0 ? true : false;
   }

   /**
    * Rewrites each parse step of a parsable entity in place; other entity types are left
    * untouched. Every system property expression, then every custom property expression, is
    * replaced by a JavaScript call. When the step's text is a string literal, the call is spliced
    * in by closing and reopening the quotes: a method getX becomes " + getX() + ". Custom
    * properties pass their name as the argument, for example getProp("count").
    */
   private static void replaceGlobalProperties(BaseEntity baseEntity, Plot plot) {
      if (baseEntity instanceof ParsableTextWrapper) {
         ParsableTextWrapper parsableTextWrapper = (ParsableTextWrapper) baseEntity;
         for (int i = 0; i < parsableTextWrapper.getParseSteps(); i++) {
            for (SystemProperty systemProperty : SystemProperty.getAvailableSystemProperties()) {
               String methodName = systemProperty.getMethodName() + "()";
               if (parsableTextWrapper.isParsableTextAsString(i)) {
                  // Matcher.quoteReplacement escapes any backslash or dollar sign in this
                  // string-form replacement.
                  parsableTextWrapper.updateParsableText(systemProperty.getPropertyExpression(), Matcher.quoteReplacement("\" + " + methodName + " + \""), i);
               } else {
                  parsableTextWrapper.updateParsableText(systemProperty.getPropertyExpression(), methodName, i);
               }
            }
            for (CustomProperty customProperty : plot.getCustomProperties()) {
               String methodName = customProperty.getMethodName() + "(\"" + customProperty.getName() + "\")";
               if (parsableTextWrapper.isParsableTextAsString(i)) {
                  parsableTextWrapper.updateParsableText(customProperty.getPropertyExpression(), Matcher.quoteReplacement("\" + " + methodName + " + \""), i);
               } else {
                  parsableTextWrapper.updateParsableText(customProperty.getPropertyExpression(), methodName, i);
               }
            }
         }
      }
   }

   /**
    * Writes one .js file for the element and appends every root event to it in order. A page
    * wrapper is named Page<n>, with n the page's index plus one, so the page at index 0 gives
    * Page1.js. Each root child is cast to BaseEvent and rendered with "script/<class simple
    * name>.vm"; any exception stops the remaining events and is logged.
    */
   public static void generateScript(BaseElement element, Map<String, File> paths) {
      try {
         List<BaseEntity> children = element.getRootBehaviorEntity().getChildEntities();
         String name = element.safeGetId();
         if (element instanceof PageActionWrapper) {
            PageActionWrapper pageActionWrapper = (PageActionWrapper) element;
            name = "Page" + (1 + element.getOwnerPlot().getPageIndexById(pageActionWrapper.getPageId()));
         }
         String fileName = name + ".js";
         // Opened without append, so regenerating replaces an earlier script of the same name.
         FileOutputStream out = new FileOutputStream(new File(paths.get("scripts"), fileName));
         for (BaseEntity baseEntity : children) {
            BaseEvent baseEvent = (BaseEvent) baseEntity;
            Template template = TemplateFileUtil.loadTemplate("script/" + baseEvent.getClass().getSimpleName() + ".vm");
            VelocityContext context = new VelocityContext();
            context.put("id", name);
            StringBuilder stringBuilder = new StringBuilder();
            // postProcessCode may push closing text onto this stack; once every child is done, the
            // pending endings are popped last-in-first-out, so pushing "A" and then "B" appends
            // "BA".
            Stack<String> endingStack = new Stack<String>();
            for (BaseEntity baseEntity1 : baseEvent.getChildEntities()) {
               if (baseEntity1 instanceof BaseFlowControl) {
                  stringBuilder.append(getFlowCode(element.getOwnerPlot(), (BaseFlowControl) baseEntity1, paths));
               } else if (baseEntity1 instanceof BaseAction) {
                  BaseAction baseAction = (BaseAction) baseEntity1;
                  String actionCode = getActionCode(element.getOwnerPlot(), baseAction, paths);
                  actionCode = baseAction.postProcessCode(actionCode, endingStack);
                  stringBuilder.append(actionCode);
               }
            }
            while (endingStack.size() > 0) {
               stringBuilder.append(endingStack.pop());
            }
            context.put("handler", stringBuilder.toString());
            // Only custom events supply an eventName to their template.
            if (baseEvent instanceof CustomEvent) {
               CustomEvent customEvent = (CustomEvent) baseEvent;
               context.put("eventName", customEvent.getEventName());
            }
            StringWriter writer = new StringWriter();
            template.merge(context, writer);
            out.write(writer.toString().getBytes("UTF-8"));
         }
         out.close();
      } catch (Exception e) {
         LOG.error(e.getMessage(), e);
      }
   }

   /**
    * Works on a clone, so the property substitution does not change the model's action; if cloning
    * is unsupported, the original is rewritten in place. Each parameter name becomes a getter
    * name, so "text" gives getText, which is called reflectively with no arguments, and its value
    * is stored under the parameter name. A missing getter or a template error is logged and yields
    * "".
    */
   private static String getActionCode(Plot plot, BaseAction baseAction, Map<String, File> paths) {
      // important: must replace global properties before parsing.
      try {
         baseAction = (BaseAction) (baseAction.clone());
      } catch (CloneNotSupportedException e) {
         // ignored;
      }
      replaceGlobalProperties(baseAction, plot);
      try {
         Template template = TemplateFileUtil.loadTemplate("script/" + baseAction.getClass().getSimpleName() + ".vm");
         VelocityContext context = new VelocityContext();
         for (String paramName : baseAction.getParameterNames()) {
            String methodName = "get" + paramName.substring(0, 1).toUpperCase() + paramName.substring(1);

            Object paramValue = baseAction.getClass().getMethod(methodName).invoke(baseAction);
            context.put(paramName, paramValue);
         }
         StringWriter writer = new StringWriter();
         template.merge(context, writer);
         return writer.toString();
      } catch (Exception e) {
         LOG.error(e.getMessage(), e);
      }
      return "";
   }

   /**
    * Uses the same clone-then-substitute step as getActionCode, then renders nested bodies by
    * recursion. Each nested flow control or action is cloned again in its own call. Every body
    * keeps its own ending stack, so endings pushed in one case never spill into another.
    */
   private static String getFlowCode(Plot plot, BaseFlowControl flowControl, Map<String, File> paths) {
      // important: must replace global properties before parsing.
      try {
         flowControl = (BaseFlowControl) (flowControl.clone());
      } catch (CloneNotSupportedException e) {
         // ignored;
      }
      replaceGlobalProperties(flowControl, plot);
      try {
         Template template = TemplateFileUtil.loadTemplate("script/" + flowControl.getClass().getSimpleName() + ".vm");
         VelocityContext context = new VelocityContext();
         for (String paramName : flowControl.getParameterNames()) {
            String methodName = "get" + paramName.substring(0, 1).toUpperCase() + paramName.substring(1);
            Object paramValue = flowControl.getClass().getMethod(methodName).invoke(flowControl);
            context.put(paramName, paramValue);
         }

         if (flowControl instanceof BaseBranch) {
            // For switch branches, all cases are joined into a single "cases" value. Each one is
            // "case <expr>:\n", or "default:\n" for a child that is not a ParsableCase, followed
            // by its body, its pending endings and "break;", with a newline between cases: two
            // cases give "case 1:\n…break;\ndefault:\n…break;". A default stays in its position in
            // the child order.
            int numberOfCases = flowControl.getChildEntities().size();
            if (flowControl instanceof SwitchBranch) {
               StringBuilder sb = new StringBuilder();
               for (int i = 0; i < numberOfCases; i++) {
                  if (sb.length() > 0) {
                     sb.append("\n");
                  }
                  BaseEntity baseEntity = flowControl.getChildEntities().get(i);
                  if (baseEntity instanceof ParsableCase) {
                     ParsableCase branchCase = (ParsableCase) baseEntity;
                     sb.append("case ");
                     sb.append(branchCase.getRealExpression());
                     sb.append(":\n");
                  } else {
                     sb.append("default:\n");
                  }
                  Stack<String> endingStack = new Stack<String>();
                  for (BaseEntity baseEntity1 : baseEntity.getChildEntities()) {
                     if (baseEntity1 instanceof BaseFlowControl) {
                        sb.append(getFlowCode(plot, (BaseFlowControl) baseEntity1, paths));
                     } else if (baseEntity1 instanceof BaseAction) {
                        BaseAction baseAction = (BaseAction) baseEntity1;
                        String actionCode = getActionCode(plot, baseAction, paths);
                        actionCode = baseAction.postProcessCode(actionCode, endingStack);
                        sb.append(actionCode);
                     }
                  }
                  while (endingStack.size() > 0) {
                     sb.append(endingStack.pop());
                  }
                  sb.append("break;");
               }
               context.put("cases", sb.toString());
            } else {
               // For other branches, every child is cast to BranchCase, and its body is stored
               // under case0, case1 and so on by position, so the template decides how many cases
               // it reads.
               for (int i = 0; i < numberOfCases; i++) {
                  BranchCase branchCase = (BranchCase) flowControl.getChildEntities().get(i);
                  StringBuilder sb = new StringBuilder();
                  Stack<String> endingStack = new Stack<String>();
                  for (BaseEntity baseEntity : branchCase.getChildEntities()) {
                     if (baseEntity instanceof BaseFlowControl) {
                        sb.append(getFlowCode(plot, (BaseFlowControl) baseEntity, paths));
                     } else if (baseEntity instanceof BaseAction) {
                        BaseAction baseAction = (BaseAction) baseEntity;
                        String actionCode = getActionCode(plot, baseAction, paths);
                        actionCode = baseAction.postProcessCode(actionCode, endingStack);
                        sb.append(actionCode);
                     }
                  }
                  while (endingStack.size() > 0) {
                     sb.append(endingStack.pop());
                  }
                  context.put("case" + i, sb.toString());
               }
            }
         } else if (flowControl instanceof BaseLoop) {
            // A loop's whole body is rendered into the single value "content".
            StringBuilder sb = new StringBuilder();
            Stack<String> endingStack = new Stack<String>();
            for (BaseEntity baseEntity : flowControl.getChildEntities()) {
               if (baseEntity instanceof BaseFlowControl) {
                  sb.append(getFlowCode(plot, (BaseFlowControl) baseEntity, paths));
               } else if (baseEntity instanceof BaseAction) {
                  BaseAction baseAction = (BaseAction) baseEntity;
                  String actionCode = getActionCode(plot, baseAction, paths);
                  actionCode = baseAction.postProcessCode(actionCode, endingStack);
                  sb.append(actionCode);
               }
            }
            while (endingStack.size() > 0) {
               sb.append(endingStack.pop());
            }
            context.put("content", sb.toString());
         }
         StringWriter writer = new StringWriter();
         template.merge(context, writer);
         return writer.toString();
      } catch (Exception e) {
         LOG.error(e.getMessage(), e);
      }
      return "";
   }

   /**
    * A throwaway RGB image supplies only the device configuration; painting happens on a
    * translucent compatible image of the element's truncated size. A width or height below one
    * pixel makes BufferedImage throw an IllegalArgumentException.
    */
   protected BufferedImage generateElementImg(BaseElement element) {
      int w = (int) (element.getWidth());
      int h = (int) (element.getHeight());
      Graphics2D g = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
      BufferedImage bufferedImage = g.getDeviceConfiguration().createCompatibleImage(w, h, BufferedImage.TRANSLUCENT);
      g.dispose();
      g = bufferedImage.createGraphics();
      paintElementOnGraphics2D(element, g);
      g.dispose();
      return bufferedImage;
   }

   /**
    * Builds a transparent image of the element's size and fills it with the fill colour, using
    * fillOpacity as alpha; at opacity 0 it stays fully transparent, and opacity 128 on red gives
    * half-transparent red. Color only accepts alpha from 0 to 255.
    */
   protected BufferedImage generateAlphaBgImg(BaseElement element) {
      int w = (int) (element.getWidth());
      int h = (int) (element.getHeight());
      Graphics2D g = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
      BufferedImage bufferedImage = g.getDeviceConfiguration().createCompatibleImage(w, h, BufferedImage.TRANSLUCENT);
      g.dispose();
      g = bufferedImage.createGraphics();

      int opacity = element.getFillOpacity();
      if (opacity > 0) {
         Color oldColor = g.getColor();
         Color fillColor = element.getFillColor();
         g.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), opacity));
         g.fillRect(0, 0, (int) element.getWidth(), (int) element.getHeight());
         g.setColor(oldColor);
      }
      g.dispose();
      return bufferedImage;
   }
}
