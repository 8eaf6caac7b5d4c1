/*
 * Turns a scrollable container into an HTML5 fragment. It fills the current-element parameter map
 * with normal-state background/border settings, the scroll flags and the common parameters. It
 * then generates the single content element through HTML5Generator, offset by the container's left
 * and top padding. Those nested codes are indented one level and passed as "text" to text.vm. The
 * content element's position and visibility are restored afterwards, as is the context's parameter
 * map.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ScrollableContainerCodeGenerator extends BaseCodeGenerator {

    /**
     * Sample size, in pixels, for the container's background/border.
     */
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    /**
     * Generate code of an element.
     */
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        // The cast assumes a ScrollableContainer; other element types fail with
        // ClassCastException.
        ScrollableContainer scroll = (ScrollableContainer)element;
        BaseStyle style = getActualElementStyle(element, context);
        Rectangle bounds = element.getRect();
        bounds.y = 0;
        bounds.x = 0;

        Map<String, Object> properties = context.getCurElemParams();

        // The border is painted unless paintBorder was explicitly set: an untouched parameter
        // gives true even if isPaintBorder() returns false.
        boolean paintBorder = element.isParameterTouched("paintBorder") ? scroll.isPaintBorder() : true;

        // Only the normal state is generated, and "state" is fixed to 0 below.
        BgBdParams bgBdParams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, bounds, false, false, false);
        if (!paintBorder) {
            // Setting borderType to "none" on the computed params removes the border but keeps the
            // background.
            bgBdParams.borderType = "none";
        }

        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, properties);

        properties.put("vsc", scroll.isVerticalScrollable());
        properties.put("hsc", scroll.isHorizontalScrollable());
        properties.put("state", 0);

        generateCommonParameters(element, context, properties);

        int paddingLeft = scroll.getPaddingLeft();
        int paddingTop = scroll.getPaddingTop();

        // The map is saved here because generating the nested element can replace the context's
        // current parameters; it is put back after the child code is collected.
        Map<String, Object> props = context.getCurElemParams();
        List<String> codes = new ArrayList<String>();
        StringBuilder textBuilder = new StringBuilder();

        BaseElement contentElement = scroll.getContentElement();

        // Without a content element no child code is produced, and "text" ends up as a single
        // newline.
        if (contentElement != null) {
            double oldX = contentElement.getX();
            double oldY = contentElement.getY();
            boolean oldVisible = contentElement.isVisible();

            // The content is moved by the padding amounts only while its code is generated.
            contentElement.moveX(paddingLeft);
            contentElement.moveY(paddingTop);

            List<BaseElement> list = new ArrayList<BaseElement>();
            list.add(contentElement);

            HTML5Generator.collectElementCodes(list, codes, context);

            // The saved visibility and coordinates are put back so the element model is left as it
            // was before generation.
            contentElement.setVisible(oldVisible);
            contentElement.moveX(oldX);
            contentElement.moveY(oldY);
        }

        int size = codes.size();
        // Each child code starts on a new line and is indented one level by formatCode; for two
        // codes the text is "\n<code1>\n<code2>\n".
        for (int i = 0; i < size; i++) {
            textBuilder.append("\n");
            textBuilder.append(HTML5Generator.formatCode(codes.get(i), 1));
        }
        textBuilder.append("\n");

        context.setCurElemParams(props);

        Template template = HTML5Generator.getVelocityTemplate("text.vm");

        VelocityContext vc = new VelocityContext();
        Reference ref = context.peekReference();
        // Same id rule as the other generators: the reference id alone when the element is the
        // referenced one, otherwise the reference id plus "__" plus the element id.
        vc.put("id", ref == null ? element.safeGetId() : ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        vc.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vc.put("z", element.getZ());
        vc.put("x", (int)element.getX());
        vc.put("y", (int)element.getY());
        vc.put("w", (int)element.getWidth());
        vc.put("h", (int)element.getHeight());
        vc.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        vc.put("text", textBuilder.toString());
        putClassIntoTemplate(vc, element);

        StringWriter writer = new StringWriter();

        try {
            template.merge(vc, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return writer.toString();
    }
}
