/*
 * Turns a popup menu element into web output. It paints the menu once with nothing selected and
 * once for each item selected, and saves each image as a PNG. It appends CSS built from the item
 * rectangles and two image paths to the shared elements.css. It then fills menu.vm with geometry,
 * visibility, the item rectangles and a behaviour flag. Unlike the list and menu bar generators,
 * it never changes the element's state; only the selection is varied, and it is restored
 * afterwards.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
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
 * A code generator for a popup menu which indicate menu bar items.
 * 
 * @see Menu
 * 
 */
public class MenuCodeGenerator extends BasicCodeGenerator
{
	/**
	 * @see com.bridanor.foreui.sim.codegen.BasicCodeGenerator#generateCode(com.bridanor.foreui.data.element.BaseElement, java.util.Map)
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> files)
	{
		if (element instanceof Menu)
		{
			Menu menu = (Menu) element;
			Template template = TemplateFileUtil.loadTemplate("style/menu_css.vm");
			VelocityContext velocityContext = new VelocityContext();
			velocityContext.put("id", menu.safeGetId());

			List itemRects = menu.getItemRects();
			velocityContext.put("itemRects", itemRects);

			int currentSel = menu.getSelectedIndex();
			// i starts at -1, so 3 item rects give 4 images, id_0.png with nothing selected
			// through id_3.png with the third item selected; an empty menu gives only id_0.png.
			for (int i = -1; i < itemRects.size(); i++)
			{
				menu.setSelectedIndex(i);
				int width = (int) element.getWidth();
				int height = (int) element.getHeight();
				Graphics2D tempGraphics = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
				BufferedImage bi = tempGraphics.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
				tempGraphics.dispose();
				Graphics2D g2d = bi.createGraphics();

				// Draw the element image on a temporary graphics.
				paintElementOnGraphics2D(element, g2d);

				g2d.dispose();

				String postfix = "_" + (i + 1);
				String filename = element.safeGetId() + postfix + ".png";
				ImageUtil.saveImage(bi, "png", new File(files.get("images"), filename));
				// Only two paths reach the CSS context, both without the .png extension:
				// img_Normal ends in _0, and img is the bare id, put only when at least one item
				// exists.
				if (i == -1)
				{
					velocityContext.put("img_Normal", "../images/" + element.safeGetId() + postfix);
				}
				else if (i == 0)
				{
					velocityContext.put("img", "../images/" + element.safeGetId());
				}
			}
			// The selection is restored, so after painting the menu is left as it was.
			menu.setSelectedIndex(currentSel);

			StringWriter writer = new StringWriter();
			try
			{
				template.merge(velocityContext, writer);

				// The CSS is appended to the elements.css file that all generators share; a
				// failure is logged and the HTML pass still runs.
				FileOutputStream fos = new FileOutputStream(new File(files.get("styles"), "elements.css"), true);
				fos.write(writer.toString().getBytes("UTF-8"));
				fos.close();
			}
			catch (Exception e1)
			{
				LOG.error(e1.getMessage(), e1);
			}

			template = TemplateFileUtil.loadTemplate("menu.vm");
			velocityContext = new VelocityContext();

			velocityContext.put("id", menu.safeGetId());
			velocityContext.put("z", menu.getZ());
			velocityContext.put("x", (int) menu.getX());
			velocityContext.put("y", (int) menu.getY());
			velocityContext.put("w", (int) menu.getWidth());
			velocityContext.put("h", (int) menu.getHeight());
			// The class is id_Normal whatever the current selection or state.
			velocityContext.put("class", menu.safeGetId() + "_Normal");

			velocityContext.put("visible", menu.isVisible() ? "inherit" : "hidden");
			velocityContext.put("itemRects", itemRects);
			// The template gets hasBehavior as a boolean as well as the optional script tag.
			velocityContext.put("hasBehavior", isBehaviorDefined(menu));
			if (isBehaviorDefined(menu)){
				velocityContext.put("script", "<script src=\"scripts/" + menu.safeGetId() + ".js\" type=\"text/javascript\"></script>");
			}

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
