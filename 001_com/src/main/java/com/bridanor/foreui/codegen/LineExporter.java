/*
 * Exports a line the way the base exporter does, but with its image and placement box widened by
 * the line thickness on each side. This leaves room for the stroke beyond the line's bounds.
 * renderElementImage allocates the enlarged buffer, renderElement shifts the line by the thickness
 * inside it, and exportElement moves the markup back by the same amount so the image lands over
 * the line. Lines always use only the Normal state.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class LineExporter extends ElementExporter{

	/**
	 * Logs this subclass's own errors.
	 */
	protected static final Log lineLog = LogFactory.getLog(LineExporter.class);

	@Override
	public String exportElement(BaseElement element, Map<String, java.lang.Object> context) {
		// The element must be a Line, otherwise this cast throws before any output is written.
		int thickness = ((Line)element).getThickness();

		Template tpl = TemplateLoader.loadTemplate("style/basic_css.vm");
		VelocityContext vc = new VelocityContext();
		vc.put("id", element.safeGetId());

		File image_folder = (File) context.get("images");
		BufferedImage img = renderElementImage(element);
		ImageUtil.saveImageToFile(img, "png", new File(image_folder, element.safeGetId() + ".png"));
		vc.put("defined_Normal", true);

		StringWriter writer = new StringWriter();
		try {
			tpl.merge(vc, writer);

			File css_folder = (File) context.get("styles");
			FileOutputStream fos = new FileOutputStream(new File(css_folder, "elements.css"), true);
			fos.write(writer.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			lineLog.error(e.getMessage(), e);
		}

		tpl = TemplateLoader.loadTemplate("basic.vm");
        vc = new VelocityContext();
        vc.put("id", element.safeGetId());
        vc.put("z", element.getZ());
        // Position shifts back and size grows to match the padded image. x 100, y 50, width 200,
        // height 0 and thickness 3 give left 97, top 47, width 206 and height 6.
        vc.put("x", (int)element.getX() - thickness);
        vc.put("y", (int)element.getY() - thickness);
        vc.put("w", (int)element.getWidth() + thickness * 2);
        vc.put("h", (int)element.getHeight() + thickness * 2);
        vc.put("class", element.safeGetId() + "_Normal");
        vc.put("visible", element.isVisible() ? "inherit" : "hidden");

        putNote(vc, element, context);

        writer = new StringWriter();
        try {
            tpl.merge(vc, writer);
        } catch (Exception e) {
            lineLog.error(e.getMessage(), e);
        }

        return writer.toString();
	}

	@Override
	protected BufferedImage renderElementImage(BaseElement element) {
		// Each side gets thickness pixels of padding, so a horizontal line with height 0 and
		// thickness 3 still gets a 6-pixel-high image and avoids the zero-size failure.
		int thickness = ((Line)element).getThickness();

		int width = (int) element.getWidth() + thickness * 2;
		int height = (int) element.getHeight() + thickness * 2;

		Graphics2D g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
		GraphicsConfiguration gc = g.getDeviceConfiguration();
		BufferedImage img = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
		g.dispose();

		g = img.createGraphics();

		renderElement(element, g);

		g.dispose();
		return img;
	}

	@Override
	protected void renderElement(BaseElement element, Graphics2D g2d) {
		int thickness = ((Line)element).getThickness();

        // Unlike the base class there is no wireframe fallback, so a failed lnf lookup or a
        // missing owner plot propagates to the caller.
        BaseRenderer renderer = PlotItem.getLnf(element.getOwnerPlot().getLnfName()).getRenderer(element);

        double x = element.getX();
        double y = element.getY();

        // Places the line's origin thickness pixels in from the top-left corner of the buffer,
        // centering it inside the padding.
        element.moveX(thickness);
        element.moveY(thickness);

        ImageUtil.enableAntiAlias(g2d);

        element.simMode(true);

        renderer.fillElementBackground(g2d, element);
        renderer.paintElement(g2d, element);

        element.simMode(false);

        ImageUtil.disableAntiAlias(g2d);

        // Restores the original coordinates, so the line's position on the plot is unchanged after
        // export.
        element.moveX(x);
        element.moveY(y);
    }
}
