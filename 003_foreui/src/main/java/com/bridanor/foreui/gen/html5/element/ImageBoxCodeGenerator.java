/*
 * Generates the HTML5 markup for an image box: normal-state background and border parameters, the
 * image source and the common parameters are written to the context's current map, and basic.vm is
 * rendered with the element's id, geometry and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ImageBoxCodeGenerator extends BaseCodeGenerator {
    /**
     * Sample size given to generateBgBdParameters for the background and border.
     */
    private static final int BG_SAMPLE_WIDTH = 50;
    private static final int BG_SAMPLE_HEIGHT = 50;

    @Override
    public String generateCode(final BaseElement element, final HTML5GeneratorContext context) {
        final BaseStyle style = getActualElementStyle(element, context);
        // Bounds are a copy of the element's rectangle, moved to the origin before the
        // style uses them.
        final Rectangle bounds = new Rectangle(element.getRect());
        bounds.setLocation(0, 0);
        final Map curParams = context.getCurElemParams();
        // The image box is rendered as single-state, so state is fixed at 0 and only the normal
        // state is styled.
        curParams.put("state", 0);
        final BgBdParams bgbdparams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, bounds, false, false, false);
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "", bgbdparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, curParams);
        final ImageData image = ((ImageBox) element).getImageData(null);
        // With no image data the src entry is set to null.
        curParams.put("src", image == null ? null : image.getFile());
        generateCommonParameters(element, context, curParams);
        final Template template = HTML5Generator.getVelocityTemplate("basic.vm");
        final VelocityContext vcontext = new VelocityContext();
        final Reference ref = context.peekReference();
        // Inside a reference the id is the reference id, plus __ and the element id unless the
        // element is the reference's target; reference r1 and element img give r1__img.
        vcontext.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        vcontext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vcontext.put("z", element.getZ());
        vcontext.put("x", (int) element.getX());
        vcontext.put("y", (int) element.getY());
        vcontext.put("w", (int) element.getWidth());
        vcontext.put("h", (int) element.getHeight());
        // The enclosing reference's visibility is used when there is one, giving inherit or
        // hidden.
        vcontext.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        putClassIntoTemplate(vcontext, element);
        final StringWriter writer = new StringWriter();

        try {
            // A merge failure is logged and the partial, possibly empty, output is returned.
            template.merge(vcontext, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
