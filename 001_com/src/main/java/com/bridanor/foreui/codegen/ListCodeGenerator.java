/*
 * Renders a list once with no selection and once per selected item, all in state 0, then once in
 * state 64 with no selection, and stacks these frames into one PNG named after the element id in
 * the "images" directory. The CSS, driven by the item rectangles and the negative element height,
 * is appended to elements.css in the "styles" directory. State and selection are restored before
 * list.vm is filled, so the markup's disabled flag, class and selected index all come from the
 * values the list had on entry.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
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
 * Code generator for list elements.
 */
public class ListCodeGenerator extends ElementExporter{

	@Override
	public String exportElement(BaseElement element, Map<String, Object> dataHoldingObj){
		if (element instanceof List) {
			List list = (List) element;
			//save image file
			Template cssTemplate=TemplateLoader.loadTemplate("style/list_css.vm");
			VelocityContext cssContext=new VelocityContext();
			cssContext.put("id", list.safeGetId());
			java.util.List itemRects=list.getItemRects();
			cssContext.put("itemRects", itemRects);
			int orignalState=list.getState();
			java.util.List menuStateImages=new ArrayList();
			// Every selection frame is drawn in state 0, so frames differ only in the highlighted
			// item.
			list.setState(0);
			int originalIndex=list.getSelectedIndex();
			int orignialWidth = (int)element.getWidth();
			int orignialHeight = (int)element.getHeight();
			// One frame height, negated, is the step between frames in the stacked image.
			cssContext.put("nHeight", -orignialHeight);
			// Starting at -1 adds the frame with nothing selected; with 3 items this yields 4
			// frames, and the disabled frame makes 5, giving an image 5 heights tall.
			for(int i=-1;i <itemRects.size();i++){
				list.setSelectedIndex(i);
				Graphics2D onScreenGraphics = (new BufferedImage(orignialWidth, orignialHeight, BufferedImage.TYPE_INT_RGB)).createGraphics();
				BufferedImage renderImage = onScreenGraphics.getDeviceConfiguration().
					createCompatibleImage(orignialWidth, orignialHeight, java.awt.Transparency.TRANSLUCENT);
				onScreenGraphics.dispose();
				onScreenGraphics=renderImage.createGraphics();
				renderElement(element,onScreenGraphics);
			    onScreenGraphics.dispose();
				menuStateImages.add(renderImage);
			}
			// disabled state image
			list.setState(64);
			// The disabled frame is drawn with no item highlighted.
			list.setSelectedIndex(-1);
			Graphics2D onScreenGraphics = (new BufferedImage(orignialWidth, orignialHeight, BufferedImage.TYPE_INT_RGB)).createGraphics();
			BufferedImage renderImage = onScreenGraphics.getDeviceConfiguration().
				createCompatibleImage(orignialWidth, orignialHeight, java.awt.Transparency.TRANSLUCENT);
			onScreenGraphics.dispose();
			onScreenGraphics=renderImage.createGraphics();
			renderElement(element,onScreenGraphics);
		    onScreenGraphics.dispose();
		    menuStateImages.add(renderImage);
			// Selection and state are put back so the template values below describe the list as
			// it was given.
			list.setSelectedIndex(originalIndex);
			list.setState(orignalState);
			BufferedImage resultImage=ImageUtil.mergeImagesVertically(menuStateImages);
			String imagefileName = element.safeGetId() + ".png";
			File file = new File((File)dataHoldingObj.get("images"), imagefileName);
			ImageUtil.saveImageToFile(resultImage, "png", file);
			StringWriter sw = new StringWriter();
			try{
				cssTemplate.merge(cssContext,sw);
				FileOutputStream menuCssFile=new FileOutputStream(new File((File)dataHoldingObj.get("styles"), "elements.css"),true);
				menuCssFile.write(sw.toString().getBytes("UTF-8"));
				menuCssFile.close();
			}catch(Exception e){
				log.error(e.getMessage(),e);
			}
			
			Template tempCon = TemplateLoader.loadTemplate("list.vm");
			VelocityContext context = new VelocityContext();
			context.put("id", list.safeGetId());
			context.put("disabled", (list.getState()==64) ? "disabled":"");
			context.put("z",list.getZ());
			context.put("x",(int)list.getX());
			context.put("y",(int)list.getY());
			context.put("w",(int)list.getWidth());
			context.put("h",(int)list.getHeight());
			// Chooses the class for the matching frame; a selected index of 1 gives the suffix
			// "_Normal_2", because suffixes are one-based.
			if (list.getState() == 64) {
				context.put("class", list.safeGetId() + "_Disabled");
			} else if (list.getSelectedIndex()==-1) {
				context.put("class", list.safeGetId()+ "_Normal");
			} else {
				context.put("class", list.safeGetId() + "_Normal_" +(list.getSelectedIndex()+1));
			}
			context.put("visible",(list.isVisible()) ? "inherit":"hidden");
			context.put("itemRects",itemRects);
			// One-based, so 0 means no item is selected.
			context.put("selIndex",list.getSelectedIndex()+1);
			putNote(context,element,dataHoldingObj);
			StringWriter swriter = new StringWriter();
			try{
				tempCon.merge(context,swriter);
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
			return swriter.toString();
		} else {
			log.error(element + " type is not matched with the code generator.");
			return "";
		}
}
}
