/*
 * Exports a radio button as a vertical sprite with one frame per available state, plus a CSS
 * fragment and an HTML fragment. Each state is set on the button, rendered into its own frame, and
 * the frame's offset is recorded for the CSS template. The merged PNG goes to the "images"
 * directory under the element id, the CSS is appended to elements.css under "styles", and the
 * filled HTML template is returned.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class RadioButtonCodeGenerator extends ElementExporter {

	@Override
	public String exportElement(BaseElement element, Map<String, Object> context) {
		if (element instanceof RadioButton) {
			/** generate css code **/
			RadioButton rbtn = (RadioButton) element;
			Template template = TemplateLoader
					.loadTemplate("style/radio_button_css.vm");
			VelocityContext vc = new VelocityContext();

			vc.put("id", rbtn.safeGetId());

			int saveState = rbtn.getState();
			int[] availableStates = rbtn.getAvailableStates();
			List<Image> imgList = new ArrayList<Image>();
			for (int i = 0; i < availableStates.length; ++i) {
				rbtn.setState(availableStates[i]);
				int w = (int) element.getWidth(), h = (int) element.getHeight();
				BufferedImage imgTmp = new BufferedImage(w, h,
						BufferedImage.TYPE_INT_RGB);
				Graphics2D g2dTmp = imgTmp.createGraphics();
				GraphicsConfiguration gc = g2dTmp.getDeviceConfiguration();
				BufferedImage img = gc.createCompatibleImage(w, h, 3);
				g2dTmp.dispose();

				Graphics2D g2d = img.createGraphics();
				renderElement(element, g2d);
				g2d.dispose();

				imgList.add(img);
				// Offset keys are numbered per state: with h = 20, stateOffset0 is 0, stateOffset1
				// is -20 and stateOffset2 is -40, each the negated top of its frame in the merged
				// image.
				vc.put("stateOffset" + i, -i * h);
			}
			// Restored before the HTML part, which reads the state for the disabled attribute and
			// class.
			rbtn.setState(saveState);

			BufferedImage img = ImageUtil.mergeImagesVertically(imgList);
			String imageFileName = element.safeGetId() + ".png";
			File imgFile = new File((File) context.get("images"),
					imageFileName);
			ImageUtil.saveImageToFile(img, "png", imgFile);

			StringWriter sw = new StringWriter();
			try {
				template.merge(vc, sw);
				// Append mode keeps fragments from other exporters; errors are logged, not thrown.
				FileOutputStream fos = new FileOutputStream(new File(
						(File) context.get("styles"), "elements.css"),
						true);
				byte[] ba = sw.toString().getBytes("UTF-8");
				fos.write(ba);
				fos.close();
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}

			/** generate html code **/
			Template template2 = TemplateLoader.loadTemplate("radio_button.vm");
			VelocityContext vc2 = new VelocityContext();

			// Both state 64 and state 96 produce the disabled attribute.
			String disabled = rbtn.getState() == 64 || rbtn.getState() == 96 ? "disabled"
					: "";
			vc2.put("disabled", disabled);
			vc2.put("id", rbtn.safeGetId());
			vc2.put("z", rbtn.getZ());
			vc2.put("x", (int) rbtn.getX());
			vc2.put("y", (int) rbtn.getY());
			vc2.put("w", (int) rbtn.getWidth());
			vc2.put("h", (int) rbtn.getHeight());
			vc2.put("class",
					rbtn.safeGetId() + getStateSuffix(rbtn.getState()));
			vc2.put("visible", rbtn.isVisible() ? "inherit" : "hidden");
			// The checked flag comes from isSelected(), not from the state value.
			vc2.put("checked", rbtn.isSelected());
			putNote(vc2, element, context);

			StringWriter sw2 = new StringWriter();
			try {
				template2.merge(vc2, sw2);
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}

			return sw2.toString();
		}
		// Non-radio-button input returns an empty string after logging.
		log.error(element + " type is not matched with the code generator.");
		return "";
	}

}
