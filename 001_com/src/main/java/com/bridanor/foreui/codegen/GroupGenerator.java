/*
 * Renders a group element as an HTML fragment by filling the group.vm Velocity template with its
 * id, z-order, position and size, and a visibility keyword; any other element type is logged and
 * yields an empty string.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.util.TemplateLoader;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 组元素的导出代码生成.
 */
public class GroupGenerator extends ElementExporter {

    @Override
    public String exportElement(BaseElement e, Map<String, Object> codeGenerContext) {
        if (e instanceof Group) {
            Group group = (Group) e;

            // DIV的html代码生成部分
            Template template = TemplateLoader.getTemplate("group.vm");
            VelocityContext context = new VelocityContext();

            context.put("groupId", group.safeGetId());
            context.put("z", group.getZ());

            // Coordinates and size are cast to int, so fractional parts are dropped: an X of 12.7
            // becomes 12.
            context.put("x", (int) group.getX());
            context.put("y", (int) group.getY());
            context.put("w", (int) group.getWidth());
            context.put("h", (int) group.getHeight());
            context.put("visible", group.isVisible() ? "inherit" : "hidden");

            putNote(context, e, codeGenerContext);

            StringWriter writer = new StringWriter();
            // A merge failure is only logged, so the caller then gets whatever the writer holds,
            // which may be empty or partial.
            try {
                template.merge(context, writer);
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
            return writer.toString();
        } else {
            log.error(e + " type is not matched with the code generator.");
        }
        return "";
    }
}
