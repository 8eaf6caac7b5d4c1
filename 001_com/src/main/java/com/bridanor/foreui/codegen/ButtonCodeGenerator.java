/*
 * Exports a button as a vertical strip of images, one for each available state, plus a CSS block
 * and an HTML fragment. The loop sets each state on the element in turn, draws it into a
 * translucent image of the element's size, and records a per-state offset for the style template;
 * the original state is set back before the HTML is built from it. The strip is saved as the id's
 * PNG, the CSS is appended to elements.css, and button.vm gives the returned HTML; an element that
 * is not a Button is logged and gives an empty string.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.Image;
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

public class ButtonCodeGenerator extends ElementExporter
{

	@Override
	public String exportElement(BaseElement element, Map<String, Object> resMap)
	{
		if (element instanceof Button)
		{
			Button ele = (Button) element;
			Template template = TemplateLoader.loadTemplate("style/button_css.vm");
			VelocityContext context = new VelocityContext();
			context.put("id", ele.safeGetId());
			int eleState = ele.getState();
			int[] availableStates = ele.getAvailableStates();
			List<Image> images = new ArrayList<Image>();
			for (int i = 0; i < availableStates.length; i++)
			{
				// This changes the element itself, which is why the saved state is set back after
				// the loop; otherwise the class and disabled values below would come from the last
				// state drawn.
				ele.setState(availableStates[i]);
				int width = (int) element.getWidth();
				int height = (int) element.getHeight();
				Graphics2D g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
				BufferedImage img = g.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
				g.dispose();
				Graphics2D graphics = img.createGraphics();
				renderElement(element, graphics);
				graphics.dispose();
				images.add(img);
				// Frame i gets offset -i*height, so with height 30 the third state (i 2) gets -60.
				context.put("stateOffset" + i, -i * height);
			}
			ele.setState(eleState);

			String imgName = element.safeGetId() + ".png";
			File imgFile = new File((File) resMap.get("images"), imgName);
			// The images are merged in the order of getAvailableStates, which is the order the
			// offsets were numbered in.
			ImageUtil.saveImageToFile(ImageUtil.mergeImagesVertically(images), "png", imgFile);

			StringWriter w = new StringWriter();
			try
			{
				template.merge(context, w);
				FileOutputStream out = new FileOutputStream(new File((File) resMap.get("styles"), "elements.css"), true);
				out.write(w.toString().getBytes("UTF-8"));
				out.close();
			}
			catch (Exception e)
			{
				log.error(e.getMessage(), e);
			}

			template = TemplateLoader.loadTemplate("button.vm");
			context = new VelocityContext();
			// The disabled attribute is set only when the restored state is exactly 64.
			context.put("disabled", ele.getState() == 64 ? "disabled" : "");
			context.put("id", ele.safeGetId());
			context.put("z", ele.getZ());
			context.put("x", (int) ele.getX());
			context.put("y", (int) ele.getY());
			context.put("w", (int) ele.getWidth());
			context.put("h", (int) ele.getHeight());
			// The class joins the id and the suffix for the button's current state, not for any of
			// the states drawn in the loop.
			context.put("class", ele.safeGetId() + getStateSuffix(ele.getState()));
			context.put("visible", (ele.isVisible() ? "inherit" : "hidden"));
			putNote(context, element, resMap);
			w = new StringWriter();
			try
			{
				template.merge(context, w);
			}
			catch (Exception e)
			{
				log.error(e.getMessage(), e);
			}
			return w.toString();
		}
		else
		{
			// On a type mismatch no image or CSS is written.
			log.error(element + " type is not matched with the code generator.");
		}
		return "";
	}
}
