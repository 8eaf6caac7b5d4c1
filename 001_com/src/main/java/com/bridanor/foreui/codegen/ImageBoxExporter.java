/*
 * Exports an image box straight from the image_box.vm template and never renders it to a PNG. The
 * image source is the box's docked image file, or a default image copied into the dock folder when
 * the box has no image id. The fill color and opacity go to the template as a hex color, an
 * integer percent and a ratio, and the note comes from the inherited putNote.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.export.SimulatorExporter;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Color;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ImageBoxExporter extends ElementExporter {

    @Override
    public String exportElement(BaseElement element, Map<String, java.lang.Object> context) {
        double xPos = element.getX();
        double yPos = element.getY();
        double width = element.getWidth();
        double height = element.getHeight();

        ImageBox box = (ImageBox) element;

        String url = null;

        // A negative image id means no image was chosen, so the default image is used.
        if (box.getImgId() >= 0) {
            ImageData image = box.getImageData("image");
            if (image != null) {
                url = "images/dock/" + image.getFile();
            } else {
                // The id is set but its data is missing, so src stays null and the error is
                // logged.
                log.error("ImageData id=" + box.getImgId() + " is used but not found.");
            }
        }
        else {
            File imageDockDir = (File) context.get(SimulatorExporter.DOCK_IMAGES_DIR_NAME);
            File defaultImg = new File(imageDockDir, "default.png");
            // The default image is copied only when it is not already in the dock folder, so later
            // boxes reuse the first copy.
            if (!defaultImg.exists()) {
                TemplateLoader.copyResource("com/bridanor/foreui/sim/style/default.png", defaultImg.getAbsolutePath());
            }
            url = "images/dock/default.png";
        }

        Template tpl = TemplateLoader.loadTemplate("image_box.vm");
        VelocityContext vc = new VelocityContext();
        vc.put("id", element.safeGetId());
        vc.put("z", element.getZ());
        vc.put("x", (int) xPos);
        vc.put("y", (int) yPos);
        vc.put("w", (int) width);
        vc.put("h", (int) height);
        vc.put("src", url);
        vc.put("visible", element.isVisible() ? "inherit" : "hidden");

        vc.put("bgcolor", CssValueConverter.colorToHex(element.getFillColor() instanceof Color ? (Color) element.getFillColor() : Color.gray));
        // Integer division truncates: opacity 128 gives 12800 / 255 = 50, while the ratio is about
        // 0.502.
        vc.put("alpha", box.getFillOpacity() * 100 / 255);
        vc.put("alpha_ratio", box.getFillOpacity() / 255d);

        putNote(vc, element, context);

        StringWriter writer = new StringWriter();
        try {
            tpl.merge(vc, writer);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return writer.toString();
    }
}
