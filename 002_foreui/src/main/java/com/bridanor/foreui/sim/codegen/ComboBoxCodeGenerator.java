/*
 * Turns a combo box element into web output. The first pass paints the box once per available
 * state into translucent PNGs under the images directory. For each state it records the image
 * path, text colour, font name and font size, and it also records a padding and a theme key. These
 * values are merged into CSS that is appended to the shared elements.css. The second pass escapes
 * the item strings and fills the HTML template with geometry, selection and popup size, and
 * returns the markup. The element's state is changed while painting and restored before the HTML
 * pass reads it.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.util.ValueUtil;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * A code generator for a combo box.
 * 
 * @see ComboBox
 * 
 */
public class ComboBoxCodeGenerator extends BasicCodeGenerator
{
	/**
	 * @see com.bridanor.foreui.sim.codegen.BasicCodeGenerator#generateCode(com.bridanor.foreui.data.element.BaseElement, java.util.Map)
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> files)
	{
		if (element instanceof ComboBox)
		{
			ComboBox cb = (ComboBox) element;
			Template template = null;

			// Load a template
			template = TemplateFileUtil.loadTemplate("style/combo_box_css.vm");
			// Initialize a context
			VelocityContext velocityContext = new VelocityContext();

			// Put values
			velocityContext.put("id", cb.safeGetId());

			// Remember the current state of the element.
			int currentState = cb.getState();
			// simMode is switched on only around the painting loop and switched off again before
			// the state is restored.
			cb.simMode(true);
			int[] availableStates = cb.getAvailableStates();
			// Generate an image for each state
			for (int i = 0; i < availableStates.length; i++)
			{
				cb.setState(availableStates[i]);
				int width = (int) element.getWidth();
				int height = (int) element.getHeight();
				Graphics2D tempGraphics = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
				BufferedImage bi = tempGraphics.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
				tempGraphics.dispose();
				Graphics2D g2d = bi.createGraphics();

				// Draw the element image on a temporary graphics.
				paintElementOnGraphics2D(element, g2d);

				g2d.dispose();
				// Save the draw graphics and put paths in the context
				String postfix = getPostfixForState(availableStates[i]);
				// The image is saved as the id, the state postfix and .png; the CSS context gets
				// ../images/ plus that name.
				String filename = element.safeGetId() + postfix + ".png";
				ImageUtil.saveImage(bi, "png", new File(files.get("images"), filename));
				velocityContext.put("img" + postfix, "../images/" + filename);

				postfix = getPostfixForState(availableStates[i]);
				// padding is put on every pass with the same value, the text margin minus two, so
				// a margin of 6 gives 4.
				velocityContext.put("padding", cb.getTextMargin() - 2);

				// These keys end with the state postfix, so each state's text colour, font name
				// and font size stay separate in one context.
				velocityContext.put("textColor" + postfix, ValueUtil.colorToHex(getTextColorForElement(cb)));
				velocityContext.put("fontName" + postfix, getFontNameForElement(cb));
				velocityContext.put("fontSize" + postfix, cb.getFontSize());
			}
			
			velocityContext.put("theme", getLnfKeyForElement(cb));

			cb.simMode(false);
			// Restore the state
			cb.setState(currentState);

			// Fill the template
			StringWriter writer = new StringWriter();
			try
			{
				template.merge(velocityContext, writer);

				// The CSS is appended to the elements.css file that all generators share; a
				// failure is logged and the HTML pass continues.
				FileOutputStream fos = new FileOutputStream(new File(files.get("styles"), "elements.css"), true);
				fos.write(writer.toString().getBytes("UTF-8"));
				fos.close();
			}
			catch (Exception e1)
			{
				LOG.error(e1.getMessage(), e1);
			}

			// HTML writing, first, set item strings list.
			List<String> itemStrings = cb.getItemStrings();
			// Every item is HTML-escaped into a new list, and the element's own item list is left
			// unchanged.
			List<String> escapeItemStrings = new ArrayList<String>();
			for (String item : itemStrings)
			{
				escapeItemStrings.add(ValueUtil.escapeHtml(item));
			}

			template = TemplateFileUtil.loadTemplate("combo_box.vm");
			velocityContext = new VelocityContext();

			// Unlike the checkbox, only state 64 sets the disabled attribute here.
			velocityContext.put("disabled", (cb.getState() == 64) ? "disabled" : "");
			velocityContext.put("id", cb.safeGetId());
			velocityContext.put("z", cb.getZ());
			velocityContext.put("x", (int) cb.getX());
			velocityContext.put("y", (int) cb.getY());
			velocityContext.put("w", (int) cb.getWidth());
			velocityContext.put("h", (int) cb.getHeight());
			velocityContext.put("class", cb.safeGetId() + getPostfixForState(cb.getState()));
			velocityContext.put("visible", cb.isVisible() ? "inherit" : "hidden");
			velocityContext.put("value", cb.getSelectedString());
			velocityContext.put("itemStrings", escapeItemStrings);
			// popupHeight is the item count times the element height, truncated: 4 items at height
			// 22.5 give 90.
			velocityContext.put("popupHeight", (int)(escapeItemStrings.size() * cb.getHeight()));
			// selIndex is one-based: an index of -1 becomes 0 and index 0 becomes 1.
			velocityContext.put("selIndex", cb.getSelectedIndex() + 1);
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

			// If a merge fails, whatever was written before the exception is returned.
			return writer.toString();
		}
		else
		{
			LOG.error(element + " type is not matched with the code generator.");
		}

		return "";
	}
}
