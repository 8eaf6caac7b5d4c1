/*
 * Exports a combo box as a vertical strip of images, one for each available state, along with
 * per-state text styling, a CSS block and an HTML fragment that lists its items. Simulation mode
 * is switched on and the current state is saved before the loop, and both are set back after it;
 * the loop draws each state and records its offset, text color, font name and font size under keys
 * that end in that state's suffix. The strip is saved as the id's PNG, the CSS is appended to
 * elements.css, and combo_box.vm gets the HTML-escaped items, the popup height and the selection;
 * a non-ComboBox is logged and gives an empty string.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.CssValueConverter;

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

public class ComboBoxCodeGenerator extends ElementExporter
{

	@Override
	public String exportElement(BaseElement element, Map<String, Object> resMap)
	{
		if (element instanceof ComboBox)
		{
			ComboBox comboBox = (ComboBox) element;
			Template template = TemplateLoader.loadTemplate("style/combo_box_css.vm");
			VelocityContext context = new VelocityContext();
			context.put("id", comboBox.safeGetId());
			int tState = comboBox.getState();
			// The list of available states is read after simulation mode is turned on, so it is
			// the list for that mode.
			comboBox.simMode(true);
			int[] availableStates = comboBox.getAvailableStates();
			List<Image> images = new ArrayList<Image>();
			for (int i = 0; i < availableStates.length; i++)
			{
				comboBox.setState(availableStates[i]);
				int width = (int) element.getWidth();
				int height = (int) element.getHeight();
				Graphics2D g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
				BufferedImage img = g.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
				g.dispose();
				Graphics2D graphics = img.createGraphics();
				renderElement(element, graphics);
				graphics.dispose();
				images.add(img);
				// With height 24, the second state (i 1) gets offset -24.
				context.put("stateOffset" + i, -i * height);
				String cssState = getStateSuffix(availableStates[i]);
				// This goes under the same key on every pass, so the last pass wins; a text margin
				// of 6 gives a padding of 4.
				context.put("padding", comboBox.getTextMargin() - 2);
				// Color, font name and size are read while the loop's state is set, so each
				// state's keys hold that state's values, for example textColor followed by the
				// state's suffix.
				context.put("textColor" + cssState, CssValueConverter.colorToHex(getTextColor(comboBox)));
				context.put("fontName" + cssState, getFontName2((TextElement) comboBox));
				context.put("fontSize" + cssState, BaseElement.getActualFontSize(comboBox));
			}
			// The theme name is taken after the loop, while simulation mode is still on.
			context.put("theme", getLnfCssName(comboBox));
			comboBox.simMode(false);
			comboBox.setState(tState);
			String imgName = element.safeGetId() + ".png";
			File imgFile = new File((File) resMap.get("images"), imgName);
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

			List<String> items = comboBox.getItemStrings();
			List<String> it = new ArrayList<String>();
			for (String item : items)
			{
				// Each item is HTML-escaped into a new list, and the returned item list is left as
				// it is.
				it.add(CssValueConverter.escapeHtml(item));
			}
			template = TemplateLoader.loadTemplate("combo_box.vm");
			context = new VelocityContext();
			context.put("disabled", comboBox.getState() == 64 ? "disabled" : "");
			context.put("id", comboBox.safeGetId());
			context.put("z", comboBox.getZ());
			context.put("x", (int) comboBox.getX());
			context.put("y", (int) comboBox.getY());
			context.put("w", (int) comboBox.getWidth());
			context.put("h", (int) comboBox.getHeight());
			context.put("class", comboBox.safeGetId() + getStateSuffix(comboBox.getState()));
			context.put("visible", (comboBox.isVisible() ? "inherit" : "hidden"));
			context.put("value", comboBox.getSelectedString());
			context.put("itemStrings", it);
			// Example: 5 items at height 24 give a popup height of 120.
			context.put("popupHeight", (int) (it.size() * comboBox.getHeight()));
			// The index is shifted up by one, so index 2 is passed as 3.
			context.put("selIndex", comboBox.getSelectedIndex() + 1);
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
			log.error(element + " type is not matched with the code generator.");
		}
		return "";
	}
}
