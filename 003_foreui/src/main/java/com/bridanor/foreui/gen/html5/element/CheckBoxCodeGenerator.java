/*
 * Renders a check box to HTML5 through the text.vm template. For each available state it fills the
 * context's shared parameter map with background/border parameters, an optional theme icon
 * exported as a PNG, the icon-to-text gap and font parameters, all keyed by state. It then adds
 * the text, a fixed icon placement, the current state and the state list before
 * generateCommonParameters runs. Id, geometry and visibility follow the same reference rules as
 * the other element generators, and the merged template output is returned.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class CheckBoxCodeGenerator extends BaseCodeGenerator {
    
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 30;

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext ctx) {

        CheckBox checkBox = (CheckBox) element;
        BaseStyle style = getActualElementStyle(element, ctx);
        UITheme ownerTheme = style.getOwnerTheme();
        Rectangle r = element.getRect();
        // Zeroing the origin leaves only the element's size for the background calculation.
        r.y = 0;
        r.x = 0;
        Map curElemParams = ctx.getCurElemParams();
        BaseParameter p;
        String prefix = "";
        for (int idx: checkBox.getAvailableStates()) {
            generateBgBdParameters(element, idx, null, prefix, style.getBgBdParameters(element, idx, null, r, false, false, false),
                                   BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, ctx, curElemParams);
            p = style.getParameter(idx, null, "specific.icon");
            // The theme parameter value names an image in the owner theme; when the parameter or
            // the image is missing, no icon key is written for this state.
            ImageIcon icon = p == null ? null : ownerTheme.getImageIcon(p.getValue().toString());
            if (icon != null) {
                // The file name combines the id prefix, the style-name prefix, _Icon and the state
                // postfix, so elements sharing prefix and style map to the same file.
                File f = new File(ctx.getImagesFolder(), element.getIdPrefix() + getPrefixForStyleName(element) + "_Icon" + getPostfixForState(idx) + ".png");
                // An existing file is not rewritten, so the first export under a given name is
                // reused by later elements.
                if (!f.exists()) {
                    ImageUtil.saveImageToFile(icon.getImage(), "png", f);
                }
                curElemParams.put("icon_" + idx, f.getName());
            }

            p = style.getParameter(idx, null, "specific.icon.text.gap");
            // A theme without the gap parameter yields 0.
            curElemParams.put("gap_" + idx, p == null ? 0 : p.getValue());

            generateFontParameters(idx, prefix, style.getFontParameters(element, idx, null), curElemParams);
        }
        curElemParams.put("text", checkBox.getText());
        // Icon placement is fixed at 0 for check boxes rather than read from the element.
        curElemParams.put("icon_p", 0);
        curElemParams.put("state", checkBox.getState());
        curElemParams.put("states", checkBox.getAvailableStates());
        generateCommonParameters(element, ctx, curElemParams);
        Template templ = HTML5Generator.getVelocityTemplate("text.vm");
        VelocityContext velocityCtx = new VelocityContext();
        Reference reference = ctx.peekReference();
        velocityCtx.put("id", reference == null ? element.safeGetId() : (reference.safeGetId() + (element.safeGetId().equals(reference.getRefElemId()) ? "" : "__" + element.safeGetId())) );
        velocityCtx.put("params", reference == null ? "" : " ref=\"" + element.safeGetId() + "\"" );
        velocityCtx.put("z", element.getZ());
        velocityCtx.put("x", (int) element.getX());
        velocityCtx.put("y", (int) element.getY());
        velocityCtx.put("w", (int) element.getWidth());
        velocityCtx.put("h", (int) element.getHeight());
        velocityCtx.put("visible", (reference == null ? element : reference).isVisible() ? "inherit" : "hidden" );

        velocityCtx.put("text", checkBox.getText());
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
