/*
 * Turns a list element into web output. It paints one image of the list with nothing selected, one
 * for each selectable item, and one in state 64 with no selection, saving all of them as PNGs. It
 * appends CSS that uses the item rectangles and image paths to the shared elements.css. It then
 * fills list.vm with geometry, visibility, item rectangles, a one-based selection and a class
 * chosen from the state and selection. The state and selection are changed while painting and both
 * are restored before the HTML pass reads them.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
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
 * A code generator for a list.
 * 
 * @see List
 * 
 */
public class ListCodeGenerator extends BasicCodeGenerator
{
	/**
	 * @see com.bridanor.foreui.sim.codegen.BasicCodeGenerator#generateCode(com.bridanor.foreui.data.element.BaseElement, java.util.Map)
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> files)
	{
		if (element instanceof List)
		{
			List list = (List) element;
			Template template = TemplateFileUtil.loadTemplate("style/list_css.vm");
			VelocityContext velocityContext = new VelocityContext();
			velocityContext.put("id", list.safeGetId());

			// The same itemRects list goes into both contexts, and its size sets how many
			// selection images are painted.
			java.util.List itemRects = list.getItemRects();
			velocityContext.put("itemRects", itemRects);

			int currentState = list.getState();
			// Selection images are painted with state 0, whatever the element's own state.
			list.setState(0);
			int currentSel = list.getSelectedIndex();
			// i starts at -1, so 3 item rects give 4 images: id_0.png with nothing selected, then
			// id_1.png to id_3.png; an empty list gives only id_0.png.
			for (int i = -1; i < itemRects.size(); i++)
			{
				list.setSelectedIndex(i);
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
				// Only two of these paths reach the CSS context, both without the .png extension:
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
			// One more image, in state 64 with no selection, is saved as id_Disabled.png.
			list.setState(64);
			list.setSelectedIndex(-1);
			int width = (int) element.getWidth();
			int height = (int) element.getHeight();
			Graphics2D tempGraphics = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
			BufferedImage bi = tempGraphics.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
			tempGraphics.dispose();
			Graphics2D g2d = bi.createGraphics();

			// Draw the element image on a temporary graphics.
			paintElementOnGraphics2D(element, g2d);

			g2d.dispose();

			String filename = element.safeGetId() + "_Disabled.png";
			ImageUtil.saveImage(bi, "png", new File(files.get("images"), filename));
			velocityContext.put("img_Disabled", "../images/" + element.safeGetId() + "_Disabled");

			// The selection and state must be restored here because the HTML pass below reads
			// both.
			list.setSelectedIndex(currentSel);
			list.setState(currentState);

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

			template = TemplateFileUtil.loadTemplate("list.vm");
			velocityContext = new VelocityContext();

			velocityContext.put("id", list.safeGetId());
			velocityContext.put("disabled", list.getState() == 64 ? "disabled" : "");
			velocityContext.put("z", list.getZ());
			velocityContext.put("x", (int) list.getX());
			velocityContext.put("y", (int) list.getY());
			velocityContext.put("w", (int) list.getWidth());
			velocityContext.put("h", (int) list.getHeight());
			// The class follows the restored values: state 64 gives id_Disabled; otherwise no
			// selection gives id_Normal and selected index 2 gives id_Normal_3.
			if (list.getState() == 64)
			{
				velocityContext.put("class", list.safeGetId() + "_Disabled");
			}
			else
			{
				if (list.getSelectedIndex() == -1)
				{
					velocityContext.put("class", list.safeGetId() + "_Normal");
				}
				else
				{
					velocityContext.put("class", list.safeGetId() + "_Normal_" + (list.getSelectedIndex() + 1));
				}
			}
			velocityContext.put("visible", list.isVisible() ? "inherit" : "hidden");
			velocityContext.put("itemRects", itemRects);
			// The index is made one-based, so -1 becomes 0.
			velocityContext.put("selIndex", list.getSelectedIndex() + 1);
			if (isBehaviorDefined(list)){
				velocityContext.put("script", "<script src=\"scripts/" + list.safeGetId() + ".js\" type=\"text/javascript\"></script>");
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

			return writer.toString();
		}
		else
		{
			LOG.error(element + " type is not matched with the code generator.");
		}

		return "";
	}
}
