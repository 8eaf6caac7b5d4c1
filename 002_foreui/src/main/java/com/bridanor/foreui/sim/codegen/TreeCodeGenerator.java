/*
 * Renders a tree element into simulation assets. It paints one PNG per possible selection in state
 * 0 and one PNG in state 64 with nothing selected. It then appends a CSS block to elements.css and
 * returns an HTML fragment. Selection and state are changed on the element for painting and
 * restored afterwards, selection first, then state. The item rectangles feed both templates, and
 * the HTML class and the 1-based selIndex choose which look shows first.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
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

public class TreeCodeGenerator extends BasicCodeGenerator {

	/**
	 * Returns the HTML, or logs and returns an empty string for any element that is not a Tree.
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> fileMappings) {
		if(element instanceof Tree) {
			Tree tree = (Tree)element;
			Template template = TemplateFileUtil.loadTemplate("style/tree_css.vm");
			VelocityContext velocityContext = new VelocityContext();
			velocityContext.put("id", tree.safeGetId());
			
			List itemRects = tree.getItemRects();
			velocityContext.put("itemRects", itemRects);
			
			int normal = tree.getState();
			// State 0 is used for every selection image; the entry state is kept for the restore.
			tree.setState(0);
			
			int selIndex = tree.getSelectedIndex();
			
			// Starting at -1 adds the no-selection image. File postfixes are i+1, so three items
			// give id_0.png for no selection and id_1.png to id_3.png for each selected item. An
			// empty tree still gets id_0.png.
			for(int i=-1; i<itemRects.size(); i++) {
				tree.setSelectedIndex(i);
				int w = (int) element.getWidth();
				int h = (int) element.getHeight();
				Graphics2D g2d = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
	            GraphicsConfiguration config = g2d.getDeviceConfiguration();
	            BufferedImage img = config.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
	            g2d.dispose();
	
	            g2d = img.createGraphics();
	            paintElementOnGraphics2D(element, g2d);
	            g2d.dispose();
	            
	            String postfix = "_" + (i+1);
	            ImageUtil.saveImage(img, "png", new File(fileMappings.get("images"), element.safeGetId() + postfix + ".png"));
	            
	            // Only two paths go into the CSS context, both without the .png suffix. img_Normal
	            // names the no-selection image. img is the bare id and is set only on the first
	            // item pass, so a tree with no items never sets img.
	            if(i == -1) {
	            	velocityContext.put("img_Normal", "../images/" + element.safeGetId() + postfix);
	            } else if(i == 0) {
	            	velocityContext.put("img", "../images/" + element.safeGetId());
	            }
			}

			// Disabled
			tree.setState(64);
			// The disabled look is painted with nothing selected and saved as id_Disabled.png.
			tree.setSelectedIndex(-1);
			
			int w = (int) element.getWidth();
			int h = (int) element.getHeight();
			Graphics2D g2d = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
            GraphicsConfiguration config = g2d.getDeviceConfiguration();
            BufferedImage img = config.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
            g2d.dispose();

            g2d = img.createGraphics();
            paintElementOnGraphics2D(element, g2d);
            g2d.dispose();
            
            String postfix = "_Disabled";
            ImageUtil.saveImage(img, "png", new File(fileMappings.get("images"), element.safeGetId() + postfix + ".png"));
            velocityContext.put("img_Disabled", "../images/" + element.safeGetId() + postfix);
            
            // 恢复状态
			tree.setSelectedIndex(selIndex);
			tree.setState(normal);

			StringWriter sw = new StringWriter();
			try {
				template.merge(velocityContext, sw);
				// Append mode keeps the CSS already written for other elements in the same file;
				// failures here are only logged.
				FileOutputStream cssOutputStream = new FileOutputStream(new File(fileMappings.get("styles"), "elements.css"), true);
				cssOutputStream.write(sw.toString().getBytes("UTF-8"));
				cssOutputStream.close();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			template = TemplateFileUtil.loadTemplate("tree.vm");
			velocityContext = new VelocityContext();
			velocityContext.put("id", tree.safeGetId());
			velocityContext.put("disabled", tree.getState() == 64 ? "disabled" : "");
			velocityContext.put("z", tree.getZ());
			velocityContext.put("x", (int)tree.getX());
			velocityContext.put("y", (int)tree.getY());
			velocityContext.put("w", (int)tree.getWidth());
			velocityContext.put("h", (int)tree.getHeight());
			// The class follows the image names: state 64 comes first, then no selection, then
			// _Normal_ with the 1-based item. For example, selected index 2 gives id_Normal_3.
			if(tree.getState() == 64) {
				velocityContext.put("class", tree.safeGetId() + "_Disabled");
			} else if(tree.getSelectedIndex() == -1) {
				velocityContext.put("class", tree.safeGetId() + "_Normal");
			} else {
				velocityContext.put("class", tree.safeGetId() + "_Normal_" + (tree.getSelectedIndex()+1));
			}
			velocityContext.put("visible", tree.isVisible() ? "inherit" : "hidden");
			velocityContext.put("itemRects", itemRects);
			// Shifted by one so that 0 means no selection, matching the image numbering.
			velocityContext.put("selIndex", tree.getSelectedIndex() + 1);
			
			if(isBehaviorDefined(tree)) {
				velocityContext.put("script", "<script src=\"scripts/" + tree.safeGetId() + ".js\" type=\"text/javascript\"></script>");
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
