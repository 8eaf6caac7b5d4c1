/*
 * Turns a menu bar element into web output. For every available state it paints the bar with
 * nothing selected. For every state except 64 it also paints the bar with each item selected in
 * turn, saving every image as a PNG. The CSS that references the unselected image of each state
 * and the item rectangles is appended to the shared elements.css. The HTML pass then fills
 * menu_bar.vm with geometry, state class, visibility, the item rectangles and a behaviour flag.
 * The state and selection are changed while painting and restored before the HTML pass.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * A code generator for a menu bar.
 * 
 * @see MenuBar
 * 
 */
public class MenuBarCodeGenerator extends BasicCodeGenerator
{
	/**
	 * @see com.bridanor.foreui.sim.codegen.BasicCodeGenerator#generateCode(com.bridanor.foreui.data.element.BaseElement, java.util.Map)
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> files)
	{
		if (element instanceof MenuBar)
		{
			MenuBar mb = (MenuBar) element;
			Template template = TemplateFileUtil.loadTemplate("style/menu_bar_css.vm");
			VelocityContext velocityContext = new VelocityContext();

			velocityContext.put("id", mb.safeGetId());

			List itemRects = mb.getItemRects();

			velocityContext.put("itemRects", itemRects);

			int currentState = mb.getState();
			int currentIndex = mb.getSelectedIndex();
			int[] availableStates = mb.getAvailableStates();
			for (int i = 0; i < availableStates.length; i++)
			{
				mb.setState(availableStates[i]);
				// For each state, j runs from -1 (no selection) to the last item: with 2 items, a
				// state other than 64 gives images for j = -1, 0 and 1, while state 64 gives only
				// the j = -1 image.
				for (int j = -1; j < itemRects.size(); j++)
				{
					// In the disabled state only the image without a selected item is needed.
					if (availableStates[i] == 64 && j != -1)
						continue;
					mb.setSelectedIndex(j);
					int width = (int) element.getWidth();
					int height = (int) element.getHeight();
					Graphics2D tempGraphics = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
					BufferedImage bi = tempGraphics.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
					tempGraphics.dispose();
					Graphics2D g2d = bi.createGraphics();

					// Draw the element image on a temporary graphics.
					paintElementOnGraphics2D(element, g2d);

					g2d.dispose();

					// The file name is the id, the state postfix and, for a selected item, an
					// underscore with the one-based index, so j = 1 adds _2.
					String postfix = getPostfixForState(availableStates[i]);
					if (j != -1)
					{
						postfix += "_" + (j + 1);
					}
					String filename = element.safeGetId() + postfix + ".png";
					ImageUtil.saveImage(bi, "png", new File(files.get("images"), filename));
					// Only the unselected image of each state enters the CSS context, as img plus
					// the postfix, with the path lacking the .png extension.
					if (j == -1)
					{
						velocityContext.put("img" + postfix, "../images/" + element.safeGetId() + postfix);
					}
				}
			}
			// The restore must come before the HTML pass, whose disabled flag and class read the
			// element's state.
			mb.setState(currentState);
			mb.setSelectedIndex(currentIndex);

			StringWriter writer = new StringWriter();
			try
			{
				template.merge(velocityContext, writer);

				// The CSS is appended to the elements.css file that all generators share, and a
				// failure here is only logged.
				FileOutputStream fos = new FileOutputStream(new File(files.get("styles"), "elements.css"), true);
				fos.write(writer.toString().getBytes("UTF-8"));
				fos.close();
			}
			catch (Exception e1)
			{
				LOG.error(e1.getMessage(), e1);
			}

			// Set template.
			template = TemplateFileUtil.loadTemplate("menu_bar.vm");
			velocityContext = new VelocityContext();

			// Put values.
			velocityContext.put("disabled", (mb.getState() == 64) ? "disabled" : "");
			velocityContext.put("id", mb.safeGetId());
			velocityContext.put("z", mb.getZ());
			velocityContext.put("x", (int) mb.getX());
			velocityContext.put("y", (int) mb.getY());
			velocityContext.put("w", (int) mb.getWidth());
			velocityContext.put("h", (int) mb.getHeight());
			velocityContext.put("class", mb.safeGetId() + getPostfixForState(mb.getState()));
			velocityContext.put("visible", mb.isVisible() ? "inherit" : "hidden");
			velocityContext.put("itemRects", itemRects);
			// The template gets hasBehavior as a boolean as well as the optional script tag.
			velocityContext.put("hasBehavior", isBehaviorDefined(mb));
			if (isBehaviorDefined(mb)){
				velocityContext.put("script", "<script src=\"scripts/" + mb.safeGetId() + ".js\" type=\"text/javascript\"></script>");
			}

			// Fill the context value.
			writer = new StringWriter();
			try
			{
				template.merge(velocityContext, writer);
			}
			catch (Exception e2)
			{
				LOG.error(e2.getMessage(), e2);
			}

			// If a merge fails, the partial output is returned; another element type returns an
			// empty string.
			return writer.toString();
		}
		else
		{
			LOG.error(element + " type is not matched with the code generator.");
		}

		return "";
	}
}
