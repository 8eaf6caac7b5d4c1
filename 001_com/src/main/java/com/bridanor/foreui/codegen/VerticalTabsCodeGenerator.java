/*
 * Builds vertical tabs from three parts: a stacked PNG of every available state crossed with every
 * selection, appended CSS in elements.css, and the markup from vertical_tabs.vm. Each tab title
 * that embeds an element id is resolved through the owner plot, and that element is exported
 * through PageCodeExporter at position 0,0 to become the tab's content. Pieces matching
 * PageCodeExporter's export pattern are cut from that content and pushed on a stack, then appended
 * after the tabs markup in reverse order. State and selection are restored before the markup
 * values are read.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.export.PageCodeExporter;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Code generator for vertical tabs elements.
 */
public class VerticalTabsCodeGenerator extends ElementExporter {

	@Override
	public String exportElement(BaseElement element, Map<String, Object> map){
		if (element instanceof VerticalTabs) {
			VerticalTabs tabs = (VerticalTabs) element;
			//save image file
			Template cssTemplate=TemplateLoader.loadTemplate("style/vertical_tabs_css.vm");
			VelocityContext cssContext=new VelocityContext();
			cssContext.put("id", tabs.safeGetId());
			java.util.List itemRects=tabs.getItemRects();
			cssContext.put("itemRects", itemRects);
			int orignalState=tabs.getState();
			int originalIndex=tabs.getSelectedIndex();
			java.util.List menuStateImages=new ArrayList();
			int orignialWidth = (int)element.getWidth();
			int orignialHeight = (int)element.getHeight();
			cssContext.put("nHeight", -orignialHeight);
			int[] availableStates=tabs.getAvailableStates();
			// The outer loop runs over states and the inner loop over selections, so frames are
			// grouped by state; 2 states and 3 tabs give 2 × 4 = 8 frames, each group starting
			// with the unselected frame.
			for (int i = 0; i < availableStates.length; i++) {
				tabs.setState(availableStates[i]);
				for(int j=-1;j <itemRects.size();j++){
					tabs.setSelectedIndex(j);
					Graphics2D onScreenGraphics = (new BufferedImage(orignialWidth, orignialHeight, BufferedImage.TYPE_INT_RGB)).createGraphics();
					BufferedImage renderImage = onScreenGraphics.getDeviceConfiguration().
						createCompatibleImage(orignialWidth, orignialHeight, java.awt.Transparency.TRANSLUCENT);
					onScreenGraphics.dispose();
					onScreenGraphics=renderImage.createGraphics();
					renderElement(element,onScreenGraphics);
				    onScreenGraphics.dispose();
					menuStateImages.add(renderImage);
				}
			}
			tabs.setSelectedIndex(originalIndex);
			tabs.setState(orignalState);
			BufferedImage resultImage=ImageUtil.mergeImagesVertically(menuStateImages);
			String imagefileName = element.safeGetId() + ".png";
			File file = new File((File)map.get("images"), imagefileName);
			ImageUtil.saveImageToFile(resultImage, "png", file);
			StringWriter sw = new StringWriter();
			try{
				cssTemplate.merge(cssContext,sw);
				FileOutputStream menuCssFile=new FileOutputStream(new File((File)map.get("styles"), "elements.css"),true);
				menuCssFile.write(sw.toString().getBytes("UTF-8"));
				menuCssFile.close();
			}catch(Exception e){
				log.error(e.getMessage(),e);
			}
			BaseElement tabContentElement;
			// Collects embedded code pieces from every tab's content, so that they end up after
			// the whole tabs markup and not inside a tab.
			Stack codeStack=new Stack();
			Plot ownerPlot = tabs.getOwnerPlot();
			String[] tabTitles = tabs.getTabTitles().toArray(new String[0]);
			java.util.List tabContentCodes=new ArrayList();
			for (int i = 0; i < tabTitles.length; i++) {
				// Group 2 of the match holds the id of the content element; titles that do not
				// match or ids that do not resolve add an empty string, so tabContentCodes stays
				// aligned index by index with the tab titles.
				Matcher matcher= ContainerElement .EMBEDDED_ELEMENT_REG .matcher(tabTitles[i]);
				if(matcher.find()){
					tabContentElement=ownerPlot.getElementById(matcher.group(2));
					if(tabContentElement!=null){
						double orx=tabContentElement.getX();
						double ory=tabContentElement.getY();
						// The content is exported at 0,0 and then moved back to its saved
						// coordinates.
						tabContentElement.moveX(0);
						tabContentElement.moveY(0);
						String tabCode=PageCodeExporter.exportElement(tabContentElement,map);
						int lastIndex=0;
						int tabCodeLength=tabCode.length();
						 // strip embedded code parts and append them after the tabs code
						 Matcher exportCodePatternMatcher=PageCodeExporter.exportCodePattern.matcher(tabCode);
						 StringBuilder sb=new StringBuilder();
						 // Text before each match is kept, and the match's group 2 is pushed onto
						 // the stack.
						 while(exportCodePatternMatcher.find(lastIndex)){
							 if(lastIndex!=exportCodePatternMatcher.start()){
								 sb.append(tabCode.substring(lastIndex,exportCodePatternMatcher.start()));
							 }
							 // The next search resumes where group 1 of this match ends.
							 lastIndex=exportCodePatternMatcher.end(1);
							 codeStack.push(exportCodePatternMatcher.group(2));
						 }
						 // Appends any text left after the last match; if the final match reaches
						 // the end, nothing is added.
						 if(lastIndex<=tabCodeLength-1){
							 sb.append(tabCode.substring(lastIndex));
						 }
						 tabContentCodes.add(sb.toString());
						tabContentElement.moveX(orx);
						tabContentElement.moveY(ory);
					}else{
						tabContentCodes.add("");
					}
					
				}else{
					tabContentCodes.add("");
				}
			}
			
			Template tempCon = TemplateLoader.loadTemplate("vertical_tabs.vm");
			VelocityContext context = new VelocityContext();
			context.put("id", tabs.safeGetId());
			context.put("z",tabs.getZ());
			context.put("x",(int)tabs.getX());
			context.put("y",(int)tabs.getY());
			context.put("w",(int)tabs.getWidth());
			context.put("h",(int)tabs.getHeight());
			// Only state 64 selects the disabled class and passes state 64; every other state is
			// passed as 0 and the class follows the selection.
			if (tabs.getState() == 64) {
				context.put("class", tabs.safeGetId() + "_Disabled");
				context.put("state", 64);
			}else{
					context.put("state", 0);
					if (tabs.getSelectedIndex()==-1) {
						context.put("class", tabs.safeGetId()+ "_Normal");
					} else {
						context.put("class", tabs.safeGetId() + "_Normal_" +(tabs.getSelectedIndex()+1));
					}
			}
			context.put("visible",(tabs.isVisible()) ? "inherit":"hidden");
			context.put("itemRects",itemRects);
			context.put("selIndex",tabs.getSelectedIndex()+1);
			context.put("tabCount",tabTitles.length);
			context.put("maxTabIndex",tabTitles.length-1);
			context.put("tabContentCodes",tabContentCodes);
			Rectangle clientRect = tabs.getClientRect();
			// Client offsets are relative to the tabs' own origin: client x 110, left padding 5
			// and tabs x 100 give 15.
			context.put("clientX", clientRect.x+tabs.getPaddingLeft()-(int)tabs.getX());
			context.put("clientY", clientRect.y+tabs.getPaddingTop()-(int)tabs.getY());   
			context.put("clientWidth", clientRect.width-tabs.getPaddingLeft()-tabs.getPaddingRight());
			context.put("clientHeight", clientRect.height-tabs.getPaddingTop()-tabs.getPaddingBottom());
			putNote(context,element,map);
			StringWriter swriter = new StringWriter();
			try{
				tempCon.merge(context,swriter);
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
			StringBuilder codeBuilder = new StringBuilder(swriter.toString());
			// Popping reverses the push order, so the last piece collected is appended first.
			while(!codeStack.isEmpty()){
				codeBuilder.append((String)codeStack.pop());
			}
			return  codeBuilder.toString();
		} else {
			log.error(element + " type is not matched with the code generator.");
			return "";
		}
	}
}
