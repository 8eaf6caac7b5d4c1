/*
 * Exports a menu bar as a stacked sprite image, a CSS fragment and an HTML fragment. For each
 * available state it renders the bar once with no item selected and once per selected item. The
 * renders are merged vertically into one PNG, named after the element id, in the "images"
 * directory. The CSS template output is appended to elements.css under "styles", and the filled
 * HTML template is returned; the context must hold File values under both keys.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class MenuBarCodeGenerator extends ElementExporter {

	@Override
	public String exportElement(BaseElement element, Map<String, Object> context) {
		if (element instanceof MenuBar) {
			/** generate css code **/
			MenuBar mBar = (MenuBar) element;
			Template template = TemplateLoader
					.loadTemplate("style/menu_bar_css.vm");
			VelocityContext vc = new VelocityContext();

			vc.put("id", mBar.safeGetId());
			List<Rectangle> itemRects = mBar.getItemRects();
			vc.put("itemRects", itemRects);

			int saveState = mBar.getState();
			List<Image> imgList = new ArrayList<Image>();
			int saveSel = mBar.getSelectedIndex();
			int[] availableStates = mBar.getAvailableStates();
			int w = (int) element.getWidth(), h = (int) element.getHeight();
			vc.put("nHeight", -h);

			// renderElement draws whatever state and selection the bar holds, so both are set
			// before each render. Example: 3 states, one of them 64, and 4 items give 5 + 5 + 1 =
			// 11 frames, so the merged image is 11*h tall.
			for (int i = 0; i < availableStates.length; ++i) {
				mBar.setState(availableStates[i]);

				// Index -1 renders the bar with no item selected, ahead of the items in order.
				for (int j = -1; j < itemRects.size(); ++j) {
					/* Disabled state only needs one image */
					if (availableStates[i] == 64 && j != -1) {
						continue;
					}

					mBar.setSelectedIndex(j);

					// This scratch image only supplies a GraphicsConfiguration; each frame is
					// created from that configuration instead.
					BufferedImage imgTmp = new BufferedImage(w, h,
							BufferedImage.TYPE_INT_RGB);
					Graphics2D g2dTmp = imgTmp.createGraphics();
					GraphicsConfiguration gc = g2dTmp
							.getDeviceConfiguration();
					BufferedImage newImg = gc.createCompatibleImage(w, h, 3);
					g2dTmp.dispose();

					Graphics2D g2d = newImg.createGraphics();
					renderElement(element, g2d);
					g2d.dispose();

					imgList.add(newImg);
				}
			}
			// Restoring here matters because the HTML part below reads getState() for the disabled
			// attribute and class name.
			mBar.setState(saveState);
			mBar.setSelectedIndex(saveSel);

			BufferedImage img = ImageUtil.mergeImagesVertically(imgList);
			String imageFileName = element.safeGetId() + ".png";
			File imgFile = new File((File) context.get("images"),
					imageFileName);
			ImageUtil.saveImageToFile(img, "png", imgFile);

			StringWriter sw = new StringWriter();
			try {
				template.merge(vc, sw);
				// Append mode keeps the fragments other exporters wrote to the shared
				// elements.css; merge or write errors are only logged, and the HTML is still
				// produced.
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
			Template template2 = TemplateLoader.loadTemplate("menu_bar.vm");
			VelocityContext vc2 = new VelocityContext();

			String disabled = mBar.getState() == 64 ? "disabled" : "";
			vc2.put("disabled", disabled);
			vc2.put("id", mBar.safeGetId());
			vc2.put("z", mBar.getZ());
			vc2.put("x", (int) mBar.getX());
			vc2.put("y", (int) mBar.getY());
			vc2.put("w", (int) mBar.getWidth());
			vc2.put("h", (int) mBar.getHeight());
			vc2.put("class", mBar.safeGetId() + getStateSuffix(mBar.getState()));
			vc2.put("visible", mBar.isVisible() ? "inherit" : "hidden");
			vc2.put("itemRects", itemRects);
			vc2.put("hasBehavior", hasChildEntities(mBar));
			putNote(vc2, element, context);

			StringWriter sw2 = new StringWriter();
			try {
				template2.merge(vc2, sw2);
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}

			return sw2.toString();
		}
		// Any other element type yields an empty string.
		log.error(element + " type is not matched with the code generator.");
		return "";
	}

}
