/*
 * Renders a window element as a single PNG named id_Normal.png and returns an HTML fragment built
 * from the window template. Unlike the other generators here, it writes no CSS and checks no type,
 * so the cast throws ClassCastException for anything but a Window.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * @Description: 窗体代码生成器
 */
public class WindowCodeGenerator extends BasicCodeGenerator {

	@Override
	public String generateCode(BaseElement element, Map<String, File> fileMappings) {
		Window window = (Window) element;
		
		int w = (int) element.getWidth();
		int h = (int) element.getHeight();
		// The RGB image only provides a GraphicsConfiguration; the translucent compatible image is
		// the one painted and saved.
		Graphics2D g2d = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
        GraphicsConfiguration config = g2d.getDeviceConfiguration();
        BufferedImage img = config.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
        g2d.dispose();

        g2d = img.createGraphics();
        paintElementOnGraphics2D(element, g2d);
        g2d.dispose();
        // Sim mode is on only around the save call and off again before the template is filled.
        window.simMode(true);
        ImageUtil.saveImage(img, "png", new File(fileMappings.get("images"), element.safeGetId() + "_Normal.png"));
        window.simMode(false);


		VelocityContext velocityContext;

		Template template = TemplateFileUtil.loadTemplate("window.vm");
		velocityContext = new VelocityContext();
		velocityContext.put("id", element.safeGetId());
		velocityContext.put("z", element.getZ());
		velocityContext.put("x", (int)element.getX());
		velocityContext.put("y", (int)element.getY());
		velocityContext.put("w", (int)element.getWidth());
		velocityContext.put("h", (int)element.getHeight());
		// imgSrc is the bare file name, without the ../images/ prefix that the other generators
		// put in their CSS paths.
		velocityContext.put("imgSrc", element.safeGetId() + "_Normal.png");
		velocityContext.put("visible", element.isVisible() ? "inherit" : "hidden");
		// The close button bounds, draggability and title height are passed to the template
		// unchanged.
		velocityContext.put("closeBtnRc", window.getCloseButtonBounds());
		velocityContext.put("draggable", ((Window) element).isDraggable());
		velocityContext.put("titleHeight", ((Window) element).getTitleHeight());
		// A defined behavior adds a script tag that loads scripts/<id>.js.
		if(isBehaviorDefined(element)) {
			velocityContext.put("script", "<script src=\"scripts/" + element.safeGetId() + ".js\" type=\"text/javascript\"></script>");
		}
		StringWriter sw = new StringWriter();
		try {
			template.merge(velocityContext, sw);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		// A failed merge is logged, and the partial output is returned.
		return sw.toString();
	}

}
