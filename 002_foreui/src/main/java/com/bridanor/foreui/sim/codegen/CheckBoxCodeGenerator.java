/*
 * Turns a checkbox element into web output in two passes. The first pass sets the checkbox to each
 * of its available states in turn and paints it into a translucent image. Each image is saved as a
 * PNG under the images directory, and CSS that refers to those images is appended to elements.css
 * in the styles directory. The second pass fills the checkbox HTML template with the element's
 * position, size, visibility, checked flag and current state, and returns the markup.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * A code generator for a checkbox.
 * 
 * @see CheckBox
 * 
 */
public class CheckBoxCodeGenerator extends BasicCodeGenerator
{
	/**
	 * @see com.bridanor.foreui.sim.codegen.BasicCodeGenerator#generateCode(com.bridanor.foreui.data.element.BaseElement, java.util.Map)
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> files)
	{
		if (element instanceof CheckBox)
		{
			CheckBox cb = (CheckBox) element;
			Template template = null;

			// Load a template
			template = TemplateFileUtil.loadTemplate("style/checkbox_css.vm");
			// Initialize a context
			VelocityContext velocityContext = new VelocityContext();

			// Put values
			velocityContext.put("id", cb.safeGetId());

			// Remember the current state of the element.
			int currentState = cb.getState();
			// The state was saved just above because setState below changes the element itself;
			// each entry here yields one image and one img key, suffixed with that state's
			// postfix, in the CSS context.
			int[] availableStates = cb.getAvailableStates();
			// Generate an image for each state
			for (int i = 0; i < availableStates.length; i++)
			{
				cb.setState(availableStates[i]);
				int width = (int) element.getWidth();
				int height = (int) element.getHeight();
				// The throwaway RGB image only supplies a GraphicsConfiguration so that
				// createCompatibleImage can return an image with alpha; width and height are
				// truncated to int and must be at least 1, or BufferedImage throws
				// IllegalArgumentException.
				Graphics2D tempGraphics = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
				BufferedImage bi = tempGraphics.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
				tempGraphics.dispose();
				Graphics2D g2d = bi.createGraphics();

				// Draw the element image on a temporary graphics.
				paintElementOnGraphics2D(element, g2d);

				g2d.dispose();
				// Save the draw graphics and put paths in the context
				String postfix = getPostfixForState(availableStates[i]);
				// For an id cb1 the file is cb1, the state postfix and .png, and the CSS gets
				// ../images/ plus that name, a path relative to the styles directory.
				String filename = element.safeGetId() + postfix + ".png";
				ImageUtil.saveImage(bi, "png", new File(files.get("images"), filename));
				velocityContext.put("img" + postfix, "../images/" + filename);
			}

			// Restore the state
			cb.setState(currentState);

			// Fill the template
			StringWriter writer = new StringWriter();
			try
			{
				template.merge(velocityContext, writer);
				
				// Append mode means every generator writing during the same export adds its rules
				// to one shared elements.css; a failure here is only logged, and the HTML pass
				// still runs.
				FileOutputStream fos = new FileOutputStream(new File(files.get("styles"), "elements.css"), true);
				fos.write(writer.toString().getBytes("UTF-8"));
				fos.close();
			}
			catch (Exception e1)
			{
				LOG.error(e1.getMessage(), e1);
			}

			template = TemplateFileUtil.loadTemplate("checkbox.vm");
			velocityContext = new VelocityContext();

			// The state was restored before this point, so the attribute reflects the element's
			// own state: disabled for 64 or 96, empty otherwise.
			velocityContext.put("disabled", (cb.getState() == 64 || cb.getState() == 96) ? "disabled" : "");
			velocityContext.put("id", cb.safeGetId());
			velocityContext.put("z", cb.getZ());
			velocityContext.put("x", (int) cb.getX());
			velocityContext.put("y", (int) cb.getY());
			velocityContext.put("w", (int) cb.getWidth());
			velocityContext.put("h", (int) cb.getHeight());
			velocityContext.put("class", cb.safeGetId() + getPostfixForState(cb.getState()));
			velocityContext.put("visible", cb.isVisible() ? "inherit" : "hidden");
			velocityContext.put("checked", cb.isSelected());
			if (isBehaviorDefined(cb)){
				velocityContext.put("script", "<script src=\"scripts/" + cb.safeGetId() + ".js\" type=\"text/javascript\"></script>");
			}

			// Fill the template
			writer = new StringWriter();
			try
			{
				template.merge(velocityContext, writer);
			}
			catch (Exception e3)
			{
				LOG.error(e3.getMessage(), e3);
			}

			return writer.toString();
		}
		else
		{
			// A non-checkbox element produces no files and an empty string.
			LOG.error(element + " type is not matched with the code generator.");
		}

		return "";
	}
}
