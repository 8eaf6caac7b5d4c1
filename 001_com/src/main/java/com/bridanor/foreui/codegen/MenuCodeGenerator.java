/*
 * Renders a menu once with no item selected and once per selected item, stacks the frames into one
 * PNG named after the element id in the "images" directory, and appends CSS built from the item
 * rectangles and negative height to elements.css in the "styles" directory. Only the selected
 * index is changed during rendering, and it is restored before menu.vm is filled with position,
 * size, item rectangles and whether the menu has child entities. No disabled frame is produced,
 * and the class is always the normal one.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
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
 * Code generator for menu elements.
 */
public class MenuCodeGenerator extends ElementExporter{

	@Override
	public String exportElement(BaseElement element, Map<String, Object> map){
			if (element instanceof Menu) {
				Menu menu = (Menu) element;
				//screen shot image file
				Template cssTemplate=TemplateLoader.loadTemplate("style/menu_css.vm");
				VelocityContext cssContext=new VelocityContext();
				cssContext.put("id", menu.safeGetId());
				java.util.List itemRects=menu.getItemRects();
				cssContext.put("itemRects", itemRects);
				int originalIndex=menu.getSelectedIndex();
				java.util.List menuStateImages=new ArrayList();
				int orignialWidth = (int)element.getWidth();
				int orignialHeight = (int)element.getHeight();
				cssContext.put("nHeight", -orignialHeight);
				// Index -1 gives the frame with nothing selected; a menu of 4 items yields 5
				// frames.
				for(int i=-1;i <itemRects.size();i++){
					menu.setSelectedIndex(i);
					Graphics2D onScreenGraphics = (new BufferedImage(orignialWidth, orignialHeight, BufferedImage.TYPE_INT_RGB)).createGraphics();
					BufferedImage renderImage = onScreenGraphics.getDeviceConfiguration().
						createCompatibleImage(orignialWidth, orignialHeight, java.awt.Transparency.TRANSLUCENT);
					onScreenGraphics.dispose();
					onScreenGraphics=renderImage.createGraphics();
					renderElement(element,onScreenGraphics);
				    onScreenGraphics.dispose();
					menuStateImages.add(renderImage);
				}
				// Restored before the markup is built so the element is left as it was found.
				menu.setSelectedIndex(originalIndex);
				BufferedImage resultImage=ImageUtil.mergeImagesVertically(menuStateImages);
				String imagefileName = element.safeGetId() + ".png";
				File file = new File((File)map.get("images"),imagefileName);
				ImageUtil.saveImageToFile(resultImage, "png", file);
				StringWriter sw = new StringWriter();
				try{
					cssTemplate.merge(cssContext,sw);
					// Appends rather than overwrites, so the rules of earlier exported elements in
					// elements.css are kept.
					FileOutputStream menuCssFile=new FileOutputStream(new File((File)map.get("styles"), "elements.css"),true);
					menuCssFile.write(sw.toString().getBytes("UTF-8"));
					menuCssFile.close();
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
				
				Template tempCon = TemplateLoader.loadTemplate("menu.vm");
				VelocityContext context = new VelocityContext();
				context.put("id", menu.safeGetId());
				context.put("z",menu.getZ());
				context.put("x",(int)menu.getX());
				context.put("y",(int)menu.getY());
				context.put("w",(int)menu.getWidth());
				context.put("h",(int)menu.getHeight());
				// The class never depends on the selection, unlike the list and tabs generators.
				context.put("class", menu.safeGetId() + "_Normal");
				context.put("visible",(menu.isVisible()) ? "inherit":"hidden");
				context.put("itemRects",itemRects);
				// Tells the template whether the menu has child entities.
				context.put("hasBehavior", hasChildEntities(menu));
				putNote(context,element,map);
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
