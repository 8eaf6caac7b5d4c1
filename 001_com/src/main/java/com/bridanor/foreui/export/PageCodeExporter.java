/*
 * Renders one page of a Plot through the page.vm Velocity template, supplying the page id, title,
 * linked page ids and a list of per-element code strings. Each element's code comes from an
 * ElementExporter picked by naming convention from its class and cached by class name. Groups
 * become a head line, their members in group-relative coordinates, then a tail line, with member
 * positions restored afterwards. Export also copies matching per-class script resources into the
 * File stored under "scripts" in the caller's context map.
 */
package com.bridanor.foreui.export;

import com.bridanor.foreui.codegen.ElementExporter;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.util.TemplateLoader;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

@Deprecated
public class PageCodeExporter {

    private static final Log log = LogFactory.getLog(PageCodeExporter.class);

    /**
     * Group 2 captures the text between export_code tags and group 1 includes the tags; matching
     * ignores case and spans lines, and the reluctant .*? stops at the first closing tag.
     */
    public static final Pattern exportCodePattern =
        Pattern.compile("(<export_code>(.*?)</export_code>)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE |
                Pattern.DOTALL);

    /**
     * One exporter per class name; seeding the base ElementExporter means findGenerator's fallback
     * lookup finds an entry.
     */
    private static final Map<String, ElementExporter> generatorCache = new HashMap<String, ElementExporter>();

    static {
        generatorCache.put(ElementExporter.class.getName(), new ElementExporter());
    }

    /**
     * The page lookup runs before the try, so a bad index or non-Page entry throws to the caller;
     * failures after it are logged and give an empty string.
     */
    public static String exportPage(Plot Plot, int pageIndex, Map<String, Object> context) {
        Page frame = (Page) Plot.getAllElementsInPages().get(pageIndex);
        try {
            Template template = TemplateLoader.loadTemplate("page.vm");
            VelocityContext ctx = new VelocityContext();
            // Ids are one-based: pageIndex 0 becomes Page1, matching the linked ids built below.
            ctx.put("pageId", "Page" + (pageIndex + 1));
            ctx.put("pageTitle", Plot.getPageNames().get(pageIndex));

            List<Page> linkedPages = new ArrayList<Page>();
            Page.getAllLinkedPages(frame, linkedPages);
            StringBuilder linkedFramesId = new StringBuilder();
            // Joins the ids of linked pages other than this one with commas, e.g. Page2,Page4,
            // with no leading comma.
            for (Page linkedPage : linkedPages) {
                if (linkedPage != frame) {
                    if (linkedFramesId.length() > 0) {
                        linkedFramesId.append(",");
                    }
                    linkedFramesId.append("Page");
                    linkedFramesId.append(1 + Plot.getPageIndexById(linkedPage.safeGetId()));
                }
            }
            ctx.put("masterPages", linkedFramesId.toString());

            List<String> elemCodes = new ArrayList<String>();
            exportElements(frame, elemCodes, context);
            ctx.put("elemCodes", elemCodes);
            StringWriter sw = new StringWriter();
            template.merge(ctx, sw);
            String code = sw.toString();
            return code;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return "";
    }

    /**
     * Single-string form of exportElements with the same generator choice, script copying and
     * group handling; only the group head is followed by a newline.
     */
    public static String exportElement(BaseElement elem, Map<String, Object> context) {
        StringBuilder sb = new StringBuilder();
        if (elem instanceof Group) {
            // The group generator's first output line opens and the second closes the members;
            // later lines are not used.
            String[] head_end = findGenerator(elem).exportElement(elem, context).split("\\n");
            sb.append(head_end[0].trim()).append("\n");
            Group group = (Group) elem;
            double left = group.getX();
            double top = group.getY();
            // Each child is moved by the group origin, exported, then moved back; with the group
            // at x=100 and a child at x=120, moveX gets 20, and 120 afterwards if that call sets
            // x.
            for (BaseElement child : group.getMembers()) {
                child.moveX(child.getX() - left);
                child.moveY(child.getY() - top);

                sb.append(exportElement(child, context));

                child.moveX(child.getX() + left);
                child.moveY(child.getY() + top);
            }
            sb.append(head_end[1].trim());
        } else {
            ElementExporter generator = findGenerator(elem);
            String script = elem.getClass().getSimpleName() + ".js";
            // Copies a bundled Foo.js for class Foo into the context's scripts folder, only when
            // that file does not exist yet.
            if (TemplateLoader.resourceExists("com/bridanor/foreui/sim/script/" + script)) {
                File dest = new File((File) context.get("scripts"), script);
                if (!dest.exists()) {
                    TemplateLoader.copyResource("com/bridanor/foreui/sim/script/" + script, dest.getAbsolutePath());
                }
            }
            if (ElementExporter.hasChildEntities(elem)) {
                ElementExporter.writeElementScripts(elem, context);
            }
            sb.append(generator.exportElement(elem, context));
        }
        return sb.toString();
    }

    /**
     * Flattens into result in order: a group's head, its members recursively, then its tail.
     */
    private static void exportElements(List<BaseElement> elements, List<String> result, Map<String, Object> context) {
        for (BaseElement elem : elements) {
            if (elem instanceof Group) {
                String[] head_end = findGenerator(elem).exportElement(elem, context).split("\\n");
                result.add(head_end[0].trim());

                // relative
                Group group = (Group) elem;
                double left = group.getX();
                double top = group.getY();
                List<BaseElement> members = group.getMembers();
                // All members shift before the recursive call and shift back after it, so nested
                // groups see coordinates relative to their parent group.
                for (BaseElement child : members) {
                    child.moveX(child.getX() - left);
                    child.moveY(child.getY() - top);
                }
                exportElements(members, result, context); // childs
                for (BaseElement child : members) {
                    child.moveX(child.getX() + left);
                    child.moveY(child.getY() + top);
                }
                // /relative

                result.add(head_end[1].trim());
            } else {
                ElementExporter generator = findGenerator(elem);
                String script = elem.getClass().getSimpleName() + ".js";
                if (TemplateLoader.resourceExists("com/bridanor/foreui/sim/script/" + script)) {
                    File dest = new File((File) context.get("scripts"), script);
                    if (!dest.exists()) {
                        TemplateLoader.copyResource("com/bridanor/foreui/sim/script/" + script, dest.getAbsolutePath());
                    }
                }
                if (ElementExporter.hasChildEntities(elem)) {
                    ElementExporter.writeElementScripts(elem, context);
                }
                result.add(generator.exportElement(elem, context));
            }
        }
    }

    private static ElementExporter findGenerator(BaseElement elem) {
        // Element class Foo maps to com.bridanor.foreui.sim.codegen.FooCodeGenerator; if that
        // class is absent, the base ElementExporter is used.
        String name = "com.bridanor.foreui.sim.codegen." + elem.getClass().getSimpleName() + "CodeGenerator";
        Class<?> clazz = ElementExporter.class;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {/*fall back to the base exporter*/}
        // A generator is built on first use of a class name; if construction or the cast fails,
        // nothing is cached for that name, so later calls retry, and the seeded base exporter is
        // returned meanwhile.
        if (generatorCache.get(clazz.getName()) == null) {
            try {
                ElementExporter generator = (ElementExporter) clazz.newInstance();
                generatorCache.put(clazz.getName(), generator);
            } catch (Exception e) {
                clazz = ElementExporter.class;
            }
        }
        return generatorCache.get(clazz.getName());
    }
}
