/*
 * Renders a group element with group.vm after adding only the common parameters to the context's
 * map; no style, background or border values are computed, and the template gets the id, position,
 * size and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;

import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class GroupCodeGenerator extends BaseCodeGenerator {
    @Override
    public String generateCode(final BaseElement element, final HTML5GeneratorContext context) {
        generateCommonParameters(element, context, context.getCurElemParams());
        final Template template = HTML5Generator.getVelocityTemplate("group.vm");
        final VelocityContext vcontext = new VelocityContext();
        final Group group = (Group) element;
        final Reference ref = context.peekReference();
        vcontext.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        vcontext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vcontext.put("z", group.getZ());
        vcontext.put("x", (int) group.getX());
        vcontext.put("y", (int) group.getY());
        vcontext.put("w", (int) group.getWidth());
        vcontext.put("h", (int) group.getHeight());
        // Inside a reference, the reference's visibility decides rather than the group's own; the
        // result is the CSS value inherit or hidden.
        vcontext.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        putClassIntoTemplate(vcontext, element);
        final StringWriter writer = new StringWriter();

        // A failed merge is logged and the writer's content so far, possibly empty, is returned
        // instead of an exception.
        try {
            template.merge(vcontext, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
