/*
 * Renders a check box once for each of its available states into translucent images, stacks them
 * vertically into one PNG named after the element id in the "images" directory, and appends CSS
 * with one vertical offset per state to elements.css in the "styles" directory. It then fills
 * checkbox.vm with position, size, state class and checked flag, and returns the merged markup.
 * The element's state is changed while rendering and set back before the markup values are read,
 * so the markup reflects the state the check box had on entry.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Code generator for check box elements.
 */
public class CheckBoxCodeGenerator extends ElementExporter {

	@Override
	public String exportElement(BaseElement element, Map<String, Object> dataHoldingObj){
		if (element instanceof CheckBox) {
			CheckBox checkBox = (CheckBox) element;
			//save image file
			Template cssTemplate=TemplateLoader.loadTemplate("style/checkbox_css.vm");
			VelocityContext cssContext=new VelocityContext();
			cssContext.put("id", checkBox.safeGetId());
			// Saved so the loop can step through every available state and put it back afterwards.
			int originalState=checkBox.getState();
			int[] availableStates=checkBox.getAvailableStates();
			java.util.List menuStateImages=new ArrayList();
			for (int i = 0; i < availableStates.length; i++) {
				checkBox.setState(availableStates[i]);
				int orignialWidth = (int)element.getWidth();
				int orignialHeight = (int)element.getHeight();
				// This temporary RGB image only supplies a device configuration, which creates a
				// translucent image compatible with it; its graphics is disposed before drawing
				// into the real image.
				Graphics2D onScreenGraphics = (new BufferedImage(orignialWidth, orignialHeight, BufferedImage.TYPE_INT_RGB)).createGraphics();
				BufferedImage renderImage = onScreenGraphics.getDeviceConfiguration().
					createCompatibleImage(orignialWidth, orignialHeight, java.awt.Transparency.TRANSLUCENT);
				onScreenGraphics.dispose();
				onScreenGraphics=renderImage.createGraphics();
				renderElement(element,onScreenGraphics);
				onScreenGraphics.dispose();
				menuStateImages.add(renderImage);
				// Each state sits one element height lower in the stacked image, so its offset is
				// negative: with height 20, state index 2 gets -40.
				cssContext.put("stateOffset"+i, -i*orignialHeight);
			}
			checkBox.setState(originalState);
			BufferedImage resultImage=ImageUtil.mergeImagesVertically(menuStateImages);
			String imagefileName = element.safeGetId() + ".png";
			File file = new File((File)dataHoldingObj.get("images"), imagefileName);
			ImageUtil.saveImageToFile(resultImage, "png", file);
			StringWriter sw = new StringWriter();
			try{
				cssTemplate.merge(cssContext,sw);
				// Opened in append mode, so every exported element adds its rules to the same
				// stylesheet instead of replacing it.
				FileOutputStream menuCssFile=new FileOutputStream(new File((File)dataHoldingObj.get("styles"), "elements.css"),true);
				menuCssFile.write(sw.toString().getBytes("UTF-8"));
				menuCssFile.close();
			}catch(Exception e){
				log.error(e.getMessage(),e);
			}
			
			Template tempCon = TemplateLoader.loadTemplate("checkbox.vm");
			VelocityContext context = new VelocityContext();
			// Only states 64 and 96 produce the disabled attribute; every other state leaves it
			// empty.
			context.put("disabled", (checkBox.getState()==64 || checkBox.getState()==96) ? "disabled":"");
			context.put("id", checkBox.safeGetId());
			context.put("z", checkBox.getZ());
			context.put("x", (int) checkBox.getX());
			context.put("y", (int) checkBox.getY());
			context.put("w", (int) checkBox.getWidth());
			context.put("h", (int) checkBox.getHeight());
			context.put("class", checkBox.safeGetId()+getStateSuffix(checkBox.getState()));
			context.put("visible",(checkBox.isVisible()) ? "inherit":"hidden");
			context.put("checked", checkBox.isSelected());
			putNote(context,element,dataHoldingObj);
			StringWriter swriter = new StringWriter();
			try{
				tempCon.merge(context,swriter);
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
			// If the merge fails, the error is logged and whatever was written so far, possibly
			// nothing, is returned.
			return swriter.toString();
		} else {
			log.error(element + " type is not matched with the code generator.");
			return "";
		}
	}
}
