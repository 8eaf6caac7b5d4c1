/*
 * Turns a ScrollBar element into an HTML5 fragment. For each available state it adds theme-derived
 * background/border settings to the context's current-element parameter map, along with the track
 * margin and button placement. It does the same for the decrease button, increase button, track
 * and thumb, and writes their centred icons out as PNG files. After the loop it adds the range
 * values and common parameters. Finally it renders basic.vm with a separate Velocity context that
 * carries only id, geometry, visibility and class.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.enhance.RotatedIcon;

import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ScrollBarCodeGenerator extends BaseCodeGenerator {

    /**
     * Sample size, in pixels, passed to every generateBgBdParameters call in this generator: the
     * whole bar and each of its four parts.
     */
    private static final int BG_SAMPLE_WIDTH = 30;
    private static final int BG_SAMPLE_HEIGHT = 30;

    /**
     * Generate code of an element.
     */
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        // The cast assumes a ScrollBar; any other element type fails here with ClassCastException.
        ScrollBar scrollBar = (ScrollBar)element;
        BaseStyle style = getActualElementStyle(element, context);
        UITheme theme = style.getOwnerTheme();
        Rectangle bounds = element.getRect();
        // Zeroing the origin makes every background/border computation below use element-local
        // coordinates rather than the element's position on the page.
        bounds.y = 0;
        bounds.x = 0;

        // All per-state values go into this one map, kept apart by a state suffix on each key, so
        // the template can look up any state's settings.
        Map<String, Object> properties = context.getCurElemParams();

        properties.put("state", scrollBar.getState());

        // Iterate available states.
        for (int state : scrollBar.getAvailableStates()) {

            // Common Background/Borders.
            generateBgBdParameters(element, state, null, "", style.getBgBdParameters(element, state, null, bounds, scrollBar.isVertical(), false, false),
                    BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, properties);

            // Scroll track configurations.
            int margin = style.getActualInteger(state, "scrollbar.track.margin", 0);
            // For state 2 with no margin configured this stores "trackm_2" = 0; button placement
            // falls back to "both" in the same way.
            properties.put("trackm_" + state, margin);
            String buttonPlacement = style.getActualString(state, "scrollbar.button.placement", "both");
            properties.put("btnp_" + state, buttonPlacement);

            // Gather the images of specific parts.
            BaseParameter param = style.getParameter(state, "DecreaseButton", "specific.centered.icon");
            // A part with no "specific.centered.icon" parameter gets a null image, and its image
            // key is then left out of the map for that state.
            ImageIcon decImage = param == null ? null : theme.getImageIcon(param.getValue().toString());
            param = style.getParameter(state, "IncreaseButton", "specific.centered.icon");
            ImageIcon incImage = param == null ? null : theme.getImageIcon(param.getValue().toString());
            param = style.getParameter(state, "Track", "specific.centered.icon");
            ImageIcon trackImage = param == null ? null : theme.getImageIcon(param.getValue().toString());
            param = style.getParameter(state, "Thumb", "specific.centered.icon");
            ImageIcon thumbImage = param == null ? null : theme.getImageIcon(param.getValue().toString());

            // If scroll bar is vertical.
            if (scrollBar.isVertical()) {

                // Rotate images if we are in vertical mode.
                if (decImage != null) {
                    // Vertical bars reuse the horizontal artwork turned DOWN and copied into a
                    // plain ImageIcon, so the saved PNG already has the vertical orientation.
                    RotatedIcon icon = new RotatedIcon(decImage, RotatedIcon.RotationDirection.DOWN);
                    decImage = new ImageIcon(ImageUtil.iconToImage(icon));
                }
                if (incImage != null) {
                    RotatedIcon icon = new RotatedIcon(incImage, RotatedIcon.RotationDirection.DOWN);
                    incImage = new ImageIcon(ImageUtil.iconToImage(icon));
                }
                if (trackImage != null) {
                    RotatedIcon icon = new RotatedIcon(trackImage, RotatedIcon.RotationDirection.DOWN);
                    trackImage = new ImageIcon(ImageUtil.iconToImage(icon));
                }
                if (thumbImage != null) {
                    RotatedIcon icon = new RotatedIcon(thumbImage, RotatedIcon.RotationDirection.DOWN);
                    thumbImage = new ImageIcon(ImageUtil.iconToImage(icon));
                }
            }

            // The "db" prefix keeps the decrease button's background/border keys apart from the
            // bar's own keys, which use the empty prefix; "ib", "track" and "thumb" do the same
            // below.
            generateBgBdParameters(element, state, "DecreaseButton", "db",
                    style.getBgBdParameters(element, state, "DecreaseButton", bounds, scrollBar.isVertical(), false, false),
                    BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, properties);

            // Save images of specific parts.
            if (decImage != null) {
                // The name joins the id prefix, the style-name prefix, a part suffix that carries
                // "_Vertical" for vertical bars, and the state postfix. Horizontal and vertical
                // icons of the same style therefore never share a file.
                File file = new File(context.getImagesFolder(), element.getIdPrefix() + this.getPrefixForStyleName(element)
                        + (scrollBar.isVertical() ? "_Vertical_DecreaseButtonIcon" : "_DecreaseButtonIcon")
                        + this.getPostfixForState(state) + ".png");
                // An existing file is kept as it is, so every element and state that resolves to
                // the same name shares the first image written.
                if (!file.exists()) {
                    ImageUtil.saveImageToFile(decImage.getImage(), "png", file);
                }
                // Only the bare file name goes into the map, not the images-folder path.
                properties.put("dbi_" + state, file.getName());
            }

            generateBgBdParameters(element, state, "IncreaseButton", "ib",
                    style.getBgBdParameters(element, state, "IncreaseButton", bounds, scrollBar.isVertical(), false, false),
                    BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, properties);

            // Save images of specific parts.
            if (incImage != null) {
                File file = new File(context.getImagesFolder(), element.getIdPrefix() + this.getPrefixForStyleName(element)
                        + (scrollBar.isVertical() ? "_Vertical_IncreaseButtonIcon" : "_IncreaseButtonIcon")
                        + this.getPostfixForState(state) + ".png");
                if (!file.exists()) {
                    ImageUtil.saveImageToFile(incImage.getImage(), "png", file);
                }
                properties.put("ibi_" + state, file.getName());
            }

            generateBgBdParameters(element, state, "Track", "track",
                    style.getBgBdParameters(element, state, "Track", bounds, scrollBar.isVertical(), false, false), BG_SAMPLE_WIDTH,
                    BG_SAMPLE_HEIGHT, context, properties);

            // Save images of specific parts.
            if (trackImage != null) {
                File file = new File(context.getImagesFolder(), element.getIdPrefix() + this.getPrefixForStyleName(element)
                        + (scrollBar.isVertical() ? "_Vertical_TrackIcon" : "_TrackIcon")
                        + this.getPostfixForState(state) + ".png");
                if (!file.exists()) {
                    ImageUtil.saveImageToFile(trackImage.getImage(), "png", file);
                }
                properties.put("tracki_" + state, file.getName());
            }

            generateBgBdParameters(element, state, "Thumb", "thumb",
                    style.getBgBdParameters(element, state, "Thumb", bounds, scrollBar.isVertical(), false, false), BG_SAMPLE_WIDTH,
                    BG_SAMPLE_HEIGHT, context, properties);

            // Save images of specific parts.
            if (thumbImage != null) {
                File file = new File(context.getImagesFolder(), element.getIdPrefix() + this.getPrefixForStyleName(element)
                        + (scrollBar.isVertical() ? "_Vertical_ThumbIcon" : "_ThumbIcon")
                        + this.getPostfixForState(state) + ".png");
                if (!file.exists()) {
                    ImageUtil.saveImageToFile(thumbImage.getImage(), "png", file);
                }
                properties.put("thumbi_" + state, file.getName());
            }
        }

        // Assign some reusable properties.
        properties.put("min", 0);
        properties.put("cur", scrollBar.getCurLocation());
        properties.put("max", scrollBar.getMaxRange());
        properties.put("view", scrollBar.getViewRange());
        properties.put("step", scrollBar.getStepValue());
        properties.put("vert", scrollBar.isVertical());
        properties.put("orgw", scrollBar.getWidth());
        properties.put("orgh", scrollBar.getHeight());
        // The full state list lets the template walk the same state-suffixed keys written in the
        // loop above.
        properties.put("states", scrollBar.getAvailableStates());

        // assign common properties for ALL generators.
        generateCommonParameters(element, context, properties);

        // basic.vm receives only the positioning values below; the scroll bar's detailed settings
        // stay in the context's parameter map.
        Template template = HTML5Generator.getVelocityTemplate("basic.vm");

        VelocityContext context2 = new VelocityContext();
        Reference ref = context.peekReference();
        // With a reference "r1" whose referenced id is "s2", element "s2" gets id "r1", while a
        // nested element "b3" gets "r1__b3". Without a reference the element's own id is used.
        context2.put("id", ref == null ? element.safeGetId() : ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        // The ref attribute is emitted only when the element is rendered through a reference.
        context2.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        context2.put("z", element.getZ());
        context2.put("x", (int)element.getX());
        context2.put("y", (int)element.getY());
        context2.put("w", (int)element.getWidth());
        context2.put("h", (int)element.getHeight());
        // When a reference is active its visibility decides, not the element's own.
        context2.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        putClassIntoTemplate(context2, element);

        StringWriter writer = new StringWriter();

        // A merge failure is only logged; the method then returns whatever had been written,
        // possibly an empty string.
        try {
            template.merge(context2, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return writer.toString();
    }
}
