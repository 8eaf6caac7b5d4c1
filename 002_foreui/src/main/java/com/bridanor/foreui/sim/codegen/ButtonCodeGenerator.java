/*
 * Produces simulation output for Button elements the same way the base generator treats
 * multi-state elements: one PNG per available state, a CSS rule appended to styles/elements.css,
 * and an HTML fragment from button.vm. The HTML is also marked disabled when the button's current
 * state is 64. Any other element type is logged as a mismatch and yields an empty string.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ButtonCodeGenerator extends BasicCodeGenerator {
   @Override
   public String generateCode(BaseElement element, Map<String, File> paths) {
      if (element instanceof Button) {
         Button button = (Button) element;
         // draw CSS
         Template template = TemplateFileUtil.loadTemplate("style/button_css.vm");
         VelocityContext context = new VelocityContext();
         context.put("id", button.safeGetId());

         // The current state is saved, and restored after the loop, because each state is set on
         // the button in turn to be painted and the HTML uses the restored state.
         int state = button.getState();
         int[] availableStates = button.getAvailableStates();
         for (int i = 0; i < availableStates.length; i++) {
            button.setState(availableStates[i]);
            int w = (int) (element.getWidth());
            int h = (int) (element.getHeight());
            // Same image setup as generateElementImg: a throwaway RGB image supplies the device
            // configuration for a translucent image sized to the button.
            Graphics2D g = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
            BufferedImage bufferedImage = g.getDeviceConfiguration().createCompatibleImage(w, h, BufferedImage.TRANSLUCENT);
            g.dispose();
            g = bufferedImage.createGraphics();

            paintElementOnGraphics2D(element, g);

            g.dispose();
            String postfix = getPostfixForState(availableStates[i]);
            String fileName = element.safeGetId() + postfix + ".png";
            ImageUtil.saveImage(bufferedImage, "png", new File(paths.get("images"), fileName));
            context.put("img" + postfix, "../images/" + fileName);
         }
         button.setState(state);

         StringWriter writer = new StringWriter();

         try {
            template.merge(context, writer);
            // Appends to the shared stylesheet, so the rules of earlier elements are kept; write
            // failures are only logged.
            FileOutputStream out = new FileOutputStream(new File(paths.get("styles"), "elements.css"), true);
            out.write(writer.toString().getBytes("UTF-8"));
            out.close();
         } catch (Exception e) {
            LOG.error(e.getMessage(), e);
         }

         // draw HTML
         template = TemplateFileUtil.loadTemplate("button.vm");
         context = new VelocityContext();
         // Only the exact code 64 (_Disabled) sets the attribute; 96, which maps to
         // _Selected_Disabled, leaves it empty.
         context.put("disabled", button.getState() == 64 ? "disabled" : "");
         context.put("id", button.safeGetId());
         context.put("z", button.getZ());
         context.put("x", (int) button.getX());
         context.put("y", (int) button.getY());
         context.put("w", (int) button.getWidth());
         context.put("h", (int) button.getHeight());

         context.put("class", button.safeGetId() + getPostfixForState(button.getState()));

         context.put("visible", button.isVisible() ? "inherit" : "hidden");

         // The script name must match the <id>.js that generateScript writes for this button.
         if (isBehaviorDefined(button)) {
            context.put("script", "<script src=\"scripts/" + button.safeGetId() + ".js\" type=\"text/javascript\"></script>");
         }

         writer = new StringWriter();

         try {
            template.merge(context, writer);
         } catch (Exception e) {
            LOG.error(e.getMessage(), e);
         }

         return writer.toString();
      }
      // Reached only when the element is not a Button.
      LOG.error(element + " type is not matched with the code generator.");
      return "";
   }
}
