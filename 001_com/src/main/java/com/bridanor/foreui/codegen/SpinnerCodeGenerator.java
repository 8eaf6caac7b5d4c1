/*
 * Exports a spinner as a vertical strip of images, one for each available state, along with
 * per-state text styling, a CSS block and an HTML fragment. As in the other generators, the
 * current state is saved and simulation mode is switched on before drawing each state into a
 * translucent image of the element's size, and both are set back afterwards. Unlike the others,
 * the frame size is read once and the style template gets a single negative frame height instead
 * of per-frame offsets. spinner.vm gets the spinner's text, first value, selected index and a
 * button width that is read by reflection from the renderer of the look and feel named by the
 * spinner's owner plot.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class SpinnerCodeGenerator extends ElementExporter
{

	@Override
	public String exportElement(BaseElement element, Map<String, Object> resMap)
	{
		if (element instanceof Spinner)
		{
			Spinner ele = (Spinner) element;
			Template template = TemplateLoader.loadTemplate("style/spinner_css.vm");
			VelocityContext context = new VelocityContext();
			context.put("id", ele.safeGetId());
			int eleState = ele.getState();
			List<Image> images = new ArrayList<Image>();
			ele.simMode(true);
			int[] availableStates = ele.getAvailableStates();
			// Width and height are read once, before the loop, so every state's frame has the same
			// size even if a state change alters the element's size.
			int width = (int) element.getWidth();
			int height = (int) element.getHeight();
			// Example: height 22 gives -22, one frame step that the style template can use for
			// every state.
			context.put("nHeight", -height);
			for (int i = 0; i < availableStates.length; i++)
			{
				ele.setState(availableStates[i]);
				Graphics2D g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
				BufferedImage img = g.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
				g.dispose();
				Graphics2D graphics = img.createGraphics();
				renderElement(element, graphics);
				graphics.dispose();
				images.add(img);
				String cssState = getStateSuffix(availableStates[i]);
				// Each state's color, font name and size are read while that state is set and
				// stored under keys that end in its suffix.
				context.put("textColor" + cssState, CssValueConverter.colorToHex(getTextColor(ele)));
				context.put("fontName" + cssState, getFontName2((TextElement) ele));
				context.put("fontSize" + cssState, BaseElement.getActualFontSize(ele));
			}
			ele.simMode(false);
			ele.setState(eleState);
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

			template = TemplateLoader.loadTemplate("spinner.vm");
			context = new VelocityContext();
			context.put("disabled", ele.getState() == 64 ? "disabled" : "");
			context.put("id", ele.safeGetId());
			context.put("z", ele.getZ());
			context.put("x", (int) ele.getX());
			context.put("y", (int) ele.getY());
			context.put("w", (int) ele.getWidth());
			context.put("h", (int) ele.getHeight());
			context.put("class", ele.safeGetId() + getStateSuffix(ele.getState()));
			// The editor class uses the same state suffix as the outer class, with "_Editor"
			// placed after the id.
			context.put("editorClass", ele.safeGetId() + "_Editor" + getStateSuffix(ele.getState()));
			context.put("visible", (ele.isVisible() ? "inherit" : "hidden"));
			context.put("values", ele.getText());
			// value is the first entry of getValues(), whatever is selected; the selected position
			// goes separately in valueIndex.
			context.put("value", ele.getValues()[0]);
			context.put("valueIndex", ele.getSelectedIndex());
			context.put("buttonWidth", calculateButtonWidth(ele));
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

	// 通过反射从当前外观的渲染器取按钮宽度，取不到时使用元素高度
	private int calculateButtonWidth(Spinner ele)
	{
		// Without an owner plot, no look-and-feel name is available, so the element height is used
		// instead.
		if (ele.getOwnerPlot() != null)
		{
			// The renderer is looked up from the look and feel named by the owner plot, for this
			// spinner.
			BaseLnf lnf = BaseLnf.getLnfByName(ele.getOwnerPlot().getLnfName());
			BaseRenderer renderer = lnf.getRenderer(ele);
			try
			{
				@SuppressWarnings("rawtypes") Class spinnerRendereClazz = renderer.getClass();
				// getMethod finds only a public getButtonWidth whose single parameter type is
				// exactly Spinner; if the renderer has none, the exception is swallowed and the
				// fallback is used.
				@SuppressWarnings("unchecked") Method getButtonWidth = spinnerRendereClazz.getMethod("getButtonWidth", Spinner.class);
				// The result is turned into text and parsed, so an Integer 18 or the string "18"
				// both give 18.
				Object buttnWidthStr = getButtonWidth.invoke(renderer, ele);
				// A value that is not a whole number, such as "18.5", fails to parse and ends up
				// in the same fallback.
				return Integer.parseInt(buttnWidthStr.toString());
			}
			catch (Exception e)
			{
			}
		}
		// Example: a spinner 24 high with no usable renderer method gets a button width of 24.
		return (int) ele.getHeight();
	}
}
