/*
 * Rasterizes a clip-art element into a PNG and emits the basic.vm markup that places it. When the
 * clip art has members, its style paints the whole element into an image, which is saved in the
 * images folder under the element id, and generateElementImg also fills an Insets with how far
 * that image reaches outside the element. Those insets then widen the box written to the Velocity
 * context so the whole image is shown; no per-state background or font parameters are produced.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.enhance.Insets;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ClipArtCodeGenerator extends BaseCodeGenerator {

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext ctx) {
        BaseStyle style = getActualElementStyle(element, ctx);
        ClipArt clipArt = (ClipArt) element;
        Map curElemParams = ctx.getCurElemParams();

        Insets imgOffset = new Insets();
        // With no members no image is painted, the img key is not set and the insets are left as
        // constructed.
        if (clipArt.getMembers().size() > 0) {
            BufferedImage img = style.generateElementImg(element, new PaintContext(), imgOffset);
            File f = new File(ctx.getImagesFolder(), element.safeGetId() + ".png");
            // The file is written on every call, replacing any earlier image saved for the same
            // id.
            ImageUtil.saveImageToFile(img, "png", f);
            curElemParams.put("img", f.getName());
        }
        generateCommonParameters(element, ctx, curElemParams);
        Template templ = HTML5Generator.getVelocityTemplate("basic.vm");
        VelocityContext velocityCtx = new VelocityContext();
        Reference reference = ctx.peekReference();
        velocityCtx.put("id", reference == null ? element.safeGetId() : (reference.safeGetId() + (element.safeGetId().equals(reference.getRefElemId()) ? "" : "__" + element.safeGetId())) );
        velocityCtx.put("params", reference == null ? "" : " ref=\"" + element.safeGetId() + "\"" );
        velocityCtx.put("z", clipArt.getZ());
        // the box grows by the margins the painted image extends beyond the element
        velocityCtx.put("x", (int) clipArt.getX() - imgOffset.getIntX());
        velocityCtx.put("y", (int) clipArt.getY() - imgOffset.getIntY());
        // The width adds both horizontal insets plus one pixel; for x 10, width 50, left inset 2
        // and right inset 3 the box starts at 8 and is 56 wide.
        velocityCtx.put("w", (int) clipArt.getWidth() + imgOffset.getIntX() + imgOffset.getIntWidth() + 1);
        velocityCtx.put("h", (int) clipArt.getHeight() + imgOffset.getIntY() + imgOffset.getIntHeight() + 1);
        velocityCtx.put("visible", (reference == null ? element : reference).isVisible() ? "inherit" : "hidden" );
        putClassIntoTemplate(velocityCtx, element);

        StringWriter writer = new StringWriter();
        try {
            templ.merge(velocityCtx, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();

    }

}
