/*
 * Builds the HTML5 markup for a cursor element: background, border and common parameters from its
 * style in the normal state go into the context's current parameter map, image parameters are
 * added for the cursor's numbered style, and basic.vm is rendered with the element's id, position,
 * size and visibility. When a shadow is painted, the box handed to the template grows to cover the
 * shadow.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.theme.styles.CursorStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class CursorCodeGenerator extends BaseCodeGenerator {
    private static final int BG_SAMPLE_WIDTH = 50;
    private static final int BG_SAMPLE_HEIGHT = 50;

    @Override
    public String generateCode(final BaseElement element, final HTML5GeneratorContext context) {
        final BaseStyle style = getActualElementStyle(element, context);
        final Rectangle bounds = element.getRect();
        // Moving the rectangle to 0,0 gives getBgBdParameters the element's size in its own
        // coordinates; the page position is passed to the template separately.
        bounds.y = 0;
        bounds.x = 0;
        final Map curParams = context.getCurElemParams();
        curParams.put("state", 0);
        final BgBdParams bgbdparams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, bounds, false, false, false);
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "", bgbdparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, curParams);
        generateCommonParameters(element, context, curParams);
        final int styleIndex = ((Cursor) element).getStyleIndex();
        curParams.put("styleIndex", styleIndex);

        if(element.isPaintShadow()) {
            // withShadow is present only while generateImageParameters runs and is removed
            // straight after, so it does not stay in the shared map.
            curParams.put("withShadow", "true");
        }
        // styleIndex is used as 1-based: style 2 reads position 1 of CURSOR_IMAGE_PARAMETER_IDS
        // and gets the name suffix _Image2 and prefix cursorImg2_, while an index of 0 would
        // throw.
        generateImageParameters(style, MultiStateElement.STATE_NORMAL, null, CursorStyle.CURSOR_IMAGE_PARAMETER_IDS[styleIndex - 1],
                element.getIdPrefix() + getPrefixForStyleName(element) + "_Image" + styleIndex, "cursorImg" + styleIndex + "_", context, curParams);
        curParams.remove("withShadow");
        final Template template = HTML5Generator.getVelocityTemplate("basic.vm");
        final VelocityContext vcontext = new VelocityContext();
        final Reference ref = context.peekReference();
        vcontext.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        vcontext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vcontext.put("z", element.getZ());

        if(element.isPaintShadow()) {
            // Unboxing these entries throws if an earlier parameter step did not store them in
            // curParams.
            final int shadowOffsetX = (Integer) curParams.get("shadowOffsetX");
            final int shadowOffsetY = (Integer) curParams.get("shadowOffsetY");
            final int plainBlurSpread = (Integer) curParams.get("shadowPlainBlur") + (Integer) curParams.get("shadowPlainSpread");
            // Blur and spread extend the shadow on both sides, hence the doubling, and the offset
            // adds to one side. Example: blur 3, spread 1, offset x 2 and width 20 give
            // plainBlurSpread 4, dw 8, basicW 30 and dx 2, so the box starts 2 pixels left of the
            // element; an offset of 4 or more leaves dx at 0.
            final int dw = plainBlurSpread << 1;
            final int basicW = (int) element.getWidth() + dw + Math.abs(shadowOffsetX);
            final int basicH = (int) element.getHeight() + dw + Math.abs(shadowOffsetY);
            final int dx = Math.max(0, plainBlurSpread - shadowOffsetX);
            final int dy = Math.max(0, plainBlurSpread - shadowOffsetY);
            vcontext.put("x", (int) element.getX() - dx);
            vcontext.put("y", (int) element.getY() - dy);
            vcontext.put("w", basicW);
            vcontext.put("h", basicH);
        } else {
            vcontext.put("x", (int) element.getX());
            vcontext.put("y", (int) element.getY());
            vcontext.put("w", (int) element.getWidth());
            vcontext.put("h", (int) element.getHeight());
        }
        vcontext.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        putClassIntoTemplate(vcontext, element);
        final StringWriter writer = new StringWriter();

        try {
            template.merge(vcontext, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
