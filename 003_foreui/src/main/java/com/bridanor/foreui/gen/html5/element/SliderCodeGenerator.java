/*
 * Turns a Slider element into an HTML5 fragment. For each available state it computes a track
 * rectangle centred across the element and derives that state's background/border settings from
 * it. It saves the theme's horizontal and vertical thumb images as PNG files and records whether
 * the thumb keeps its aspect ratio. The range, orientation, size and state list are added to the
 * context's current-element parameter map along with the common parameters. basic.vm is then
 * rendered with the id, geometry, visibility and class.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class SliderCodeGenerator extends BaseCodeGenerator {

    /**
     * Sample size, in pixels, for the track's background/border.
     */
    private static final int BG_SAMPLE_WIDTH = 20;
    private static final int BG_SAMPLE_HEIGHT = 20;

    /**
     * Generate code of an element.
     */
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        // The cast assumes a Slider; other element types fail with ClassCastException.
        Slider slider = (Slider)element;
        BaseStyle style = getActualElementStyle(element, context);
        UITheme theme = style.getOwnerTheme();
        Rectangle bounds = element.getRect();
        bounds.y = 0;
        bounds.x = 0;

        Map<String, Object> properties = context.getCurElemParams();

        properties.put("state", slider.getState());

        // Iterate available states.
        for (int state : slider.getAvailableStates()) {

            // The track thickness defaults to 5 pixels when the style sets none.
            int trackThickness = style.getActualInteger(state, "slider.track.size", 5);

            // track.
            properties.put("track", trackThickness);

            // The track is centred across the element: in a 200x30 horizontal slider with
            // thickness 5, y = (30 - 5) / 2 = 12, giving the rectangle (0, 12, 200, 5).
            int x = bounds.x + (bounds.width - trackThickness) / 2;
            int y = bounds.y + (bounds.height - trackThickness) / 2;

            // Vertical sliders use the x offset and a rectangle of thickness-by-height; horizontal
            // ones use the y offset and width-by-thickness.
            generateBgBdParameters(element, state, null, "", style.getBgBdParameters(element, state, null, slider.isVertical()
                    ? new Rectangle(x, bounds.y, trackThickness, bounds.height) : new Rectangle(bounds.x, y, bounds.width, trackThickness), slider.isVertical(),
                    false, false), BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, properties);

            // The same variable holds the horizontal and then the vertical thumb image; both are
            // looked up and saved for every state, whatever the slider's orientation.
            Image thumbImg = null;

            // Horizontal thumb image.
            BaseParameter param = style.getParameter(state, "slider.hor.thumb.image");
            // Unlike the scroll bar generator, there is no existence check here, so the PNG is
            // written again on every call.
            if (param != null) {
                thumbImg = theme.getImageIcon(param.getValue().toString()).getImage();
                if (thumbImg != null) {
                    File file = new File(context.getImagesFolder(), element.getIdPrefix() + getPrefixForStyleName(element) + "_Hor_Thumb" + getPostfixForState(state)
                            + ".png");
                    ImageUtil.saveImageToFile(thumbImg, "png", file);

                    // Only the file name is stored, under a key like "hor_timg_1" for state 1.
                    properties.put("hor_timg_" + state, file.getName());
                }
            }

            // Vertical thumb image.
            param = style.getParameter(state, "slider.vert.thumb.image");
            if (param != null) {
                thumbImg = theme.getImageIcon(param.getValue().toString()).getImage();
                if (thumbImg != null) {
                    File file = new File(context.getImagesFolder(), element.getIdPrefix() + getPrefixForStyleName(element) + "_Vert_Thumb"
                            + getPostfixForState(state) + ".png");
                    ImageUtil.saveImageToFile(thumbImg, "png", file);

                    properties.put("vert_timg_" + state, file.getName());
                }
            }

            // Do we lock the aspect ratio of thumb?
            boolean thumbLock = style.getActualBoolean(state, "silder.lock.thumb.aspect.ratio", false);
            properties.put("tlock_" + state, thumbLock);
        }

        // Assign some reusable properties.
        properties.put("min", 0);
        properties.put("cur", slider.getCurLocation());
        properties.put("max", slider.getMaxRange());
        properties.put("vert", slider.isVertical());
        // "size" carries the slider's thickness, separate from the per-state track thickness
        // above.
        properties.put("size", slider.getThickness());
        properties.put("states", slider.getAvailableStates());

        // assign common properties for ALL generators.
        generateCommonParameters(element, context, properties);

        Template template = HTML5Generator.getVelocityTemplate("basic.vm");

        VelocityContext context2 = new VelocityContext();
        Reference ref = context.peekReference();
        context2.put("id", ref == null ? element.safeGetId() : ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        context2.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        context2.put("z", element.getZ());
        context2.put("x", (int)element.getX());
        context2.put("y", (int)element.getY());
        context2.put("w", (int)element.getWidth());
        context2.put("h", (int)element.getHeight());
        context2.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        putClassIntoTemplate(context2, element);

        StringWriter writer = new StringWriter();

        try {
            template.merge(context2, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return writer.toString();
    }
}
