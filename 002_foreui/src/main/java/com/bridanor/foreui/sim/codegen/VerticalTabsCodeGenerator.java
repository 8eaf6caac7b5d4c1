/*
 * Renders a vertical tabs element for every pairing of available state and selection, writing one
 * PNG each. It then appends a CSS block to elements.css and returns an HTML fragment. Selection
 * and state are changed on the element for painting and restored afterwards. Only each state's
 * no-selection image is passed to the CSS template. The HTML part uses the same class choice and
 * 1-based selIndex as the tree generator.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class VerticalTabsCodeGenerator extends BasicCodeGenerator {

	/**
	 * Returns the HTML, or logs and returns an empty string when the element is not VerticalTabs.
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> fileMappings) {
		if(element instanceof VerticalTabs) {
			VerticalTabs tabs = (VerticalTabs)element;
			Template template = TemplateFileUtil.loadTemplate("style/vertical_tabs_css.vm");
			VelocityContext velocityContext = new VelocityContext();
			velocityContext.put("id", tabs.safeGetId());
			
			List itemRects = tabs.getItemRects();
			velocityContext.put("itemRects", itemRects);
			
			int normal = tabs.getState();
			int selIndex = tabs.getSelectedIndex();
			int[] avaStates = tabs.getAvailableStates();
			
			// The outer loop runs over states and the inner one over selections from -1. With 2
			// states and 3 items, that is 2 × 4 = 8 images.
			for(int j=0; j<avaStates.length; j++) {
				tabs.setState(avaStates[j]);
				for(int i=-1; i<itemRects.size(); i++) {
					tabs.setSelectedIndex(i);
					int w = (int) element.getWidth();
					int h = (int) element.getHeight();
					Graphics2D g2d = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
		            GraphicsConfiguration config = g2d.getDeviceConfiguration();
		            BufferedImage img = config.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
		            g2d.dispose();
		
		            g2d = img.createGraphics();
		            paintElementOnGraphics2D(element, g2d);
		            g2d.dispose();
		            
		            // The no-selection image carries only the state postfix. Item images add an
		            // underscore and the 1-based index, so index 0 gives the state postfix
		            // followed by _1.
		            String postfix = getPostfixForState(avaStates[j]);
		            if(i != -1) {
		            	postfix += "_" + (i+1);
		            }
		            ImageUtil.saveImage(img, "png", new File(fileMappings.get("images"), element.safeGetId() + postfix + ".png"));
		            
		            // Only the no-selection path of each state goes into the CSS context. It is
		            // keyed img plus the state postfix and given without .png.
		            if(i == -1) {
		            	velocityContext.put("img" + postfix, "../images/" + element.safeGetId() + postfix);
		            }
				}
			}
			
            // 恢复状态
			tabs.setSelectedIndex(selIndex);
			tabs.setState(normal);

			StringWriter sw = new StringWriter();
			try {
				template.merge(velocityContext, sw);
				// Opened in append mode, so this block joins the CSS already written for other
				// elements.
				FileOutputStream cssOutputStream = new FileOutputStream(new File(fileMappings.get("styles"), "elements.css"), true);
				cssOutputStream.write(sw.toString().getBytes("UTF-8"));
				cssOutputStream.close();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			template = TemplateFileUtil.loadTemplate("vertical_tabs.vm");
			velocityContext = new VelocityContext();
			velocityContext.put("id", tabs.safeGetId());
			velocityContext.put("disabled", tabs.getState() == 64 ? "disabled" : "");
			velocityContext.put("z", tabs.getZ());
			velocityContext.put("x", (int)tabs.getX());
			velocityContext.put("y", (int)tabs.getY());
			velocityContext.put("w", (int)tabs.getWidth());
			velocityContext.put("h", (int)tabs.getHeight());
			// State 64 gives _Disabled, no selection gives _Normal, and otherwise the class is
			// _Normal_ plus the 1-based index.
			if(tabs.getState() == 64) {
				velocityContext.put("class", tabs.safeGetId() + "_Disabled");
			} else if(tabs.getSelectedIndex() == -1) {
				velocityContext.put("class", tabs.safeGetId() + "_Normal");
			} else {
				velocityContext.put("class", tabs.safeGetId() + "_Normal_" + (tabs.getSelectedIndex()+1));
			}
			velocityContext.put("visible", tabs.isVisible() ? "inherit" : "hidden");
			velocityContext.put("itemRects", itemRects);
			// One more than the selected index, so 0 stands for no selection.
			velocityContext.put("selIndex", tabs.getSelectedIndex() + 1);
			
			if(isBehaviorDefined(tabs)) {
				velocityContext.put("script", "<script src=\"scripts/" + tabs.safeGetId() + ".js\" type=\"text/javascript\"></script>");
			}
			sw = new StringWriter();
			try {
				template.merge(velocityContext, sw);
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			// A failed merge is logged, and the partial output is returned.
			return sw.toString();
		} else {
			LOG.error(element + " type is not matched with the code generator.");
		}

		return "";
	}

}
