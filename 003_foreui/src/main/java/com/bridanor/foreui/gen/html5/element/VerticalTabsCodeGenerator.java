/*
 * Renders a vertical tabs element to HTML by filling the context's current element parameter map
 * and merging the vertical_tabs.vm Velocity template. For each available state it stores
 * background, border, font, alignment and margin values for the panel body and for the Tab,
 * FirstTab, LastTab and SelectedTab sub-styles. It then adds tab geometry, plain titles, icons and
 * the selected index. Each title that embeds an element id has that element moved into the content
 * area and shown only for the selected tab. The element is then rendered through
 * HTML5Generator.collectElementCodes and put back; other titles get an empty placeholder div.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * {@code VerticalTabsCodeGenerator} is a code generator which generates a vertical tabs element.
 */
public class VerticalTabsCodeGenerator extends BaseCodeGenerator {
    // -------------------------------------------------------------- Constants
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;
    private static final int TAB_SAMPLE_WIDTH = 30;
    private static final int TAB_SAMPLE_HEIGHT = 30;

    // ---------------------------------------------- Methods from super classes
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        VerticalTabs elem = (VerticalTabs) element;
        BaseStyle style = this.getActualElementStyle(element, context);
        Plot plot = elem.getOwnerPlot();
        Rectangle rect = element.getRect();
        // Zeroing the origin makes the background rectangles below relative to the element itself
        // rather than to the plot.
        rect.y = 0;
        rect.x = 0;
        Map elemCtxParams = context.getCurElemParams();
        elemCtxParams.put("state", elem.getState());
        int tabWidth = elem.getTitleWidth();
        int tabHalfWidth = tabWidth / 2;
        int[] states = elem.getAvailableStates();
        for (int state : states) {
            // Looked up for the element's current state rather than the loop's state, so it yields
            // the same value on every iteration; "inner" is the default.
            String border_tab_intersection = style.getActualString(elem.getState(), "border.tab.intersection", "inner");
            // place mode 0: tabs on the left, 1: tabs on the right
            int x = elem.getPlaceMode() == 0 ?
                    (border_tab_intersection.equals("outer") ? rect.x :
                            (border_tab_intersection.equals("inner") ? rect.x + tabWidth - 1: rect.x + tabHalfWidth)) : rect.x;
            // Together with x above, the body rectangle leaves out the tab column according to the
            // intersection mode. With tabWidth 80 and width 400 in mode 0: outer gives x 0, w 400;
            // inner gives x 79, w 321; any other value gives x 40, w 360. In mode 1, x stays 0 and
            // the same width is used.
            int w = border_tab_intersection.equals("outer") ? rect.width : (border_tab_intersection.equals("inner") ? rect.width - tabWidth + 1 : rect.width - tabHalfWidth);

            // The body uses the empty prefix and the trimmed rectangle, sampled at 100 by 100.
            this.generateBgBdParameters(element, state, null, "",
                    style.getBgBdParameters(element, state, null, new Rectangle(x, rect.y, w, rect.height), false, elem.getPlaceMode() == 1, false), BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemCtxParams         );
            this.generateFontParameters(state, "tab", style.getFontParameters(element, state, "Tab"), elemCtxParams);
            this.generateFontParameters(state, "stab", style.getFontParameters(element, state, "SelectedTab"), elemCtxParams);
            BaseParameter parameter = style.getParameter(state, "tab.alignment");
            // Alignment falls back to "left" when the style has no tab.alignment parameter for
            // this state.
            elemCtxParams.put("tab_a_" + state, parameter == null ? "left" : parameter.getValue());
            int tab_m = style.getActualInteger(elem.getState(), "tab.margin", 0);
            elemCtxParams.put("tab_m_" + state, tab_m);
            // The selected tab margin comes from the SelectedTab sub-style for the loop's state
            // and falls back to the normal tab margin, which itself defaults to 0.
            int stab_m = style.getActualInteger(state, "SelectedTab", "tab.margin", tab_m);
            elemCtxParams.put("stab_m_" + state, stab_m);

            // Each tab variant is computed against the full element rectangle and sampled at 30 by
            // 30; the prefixes tab, ftab, ltab and stab keep their keys apart in the shared map.
            this.generateBgBdParameters(element, state, "Tab", "tab",
                    style.getBgBdParameters(elem, state, "Tab", rect, false, elem.getPlaceMode() == 1, false), TAB_SAMPLE_WIDTH, TAB_SAMPLE_HEIGHT, context, elemCtxParams);

            this.generateBgBdParameters(element, state, "FirstTab", "ftab",
                    style.getBgBdParameters(elem, state, "FirstTab", rect, false, elem.getPlaceMode() == 1, false), TAB_SAMPLE_WIDTH, TAB_SAMPLE_HEIGHT, context, elemCtxParams);

            this.generateBgBdParameters(element, state, "LastTab", "ltab",
                    style.getBgBdParameters(elem, state, "LastTab", rect, false, elem.getPlaceMode() == 1, false), TAB_SAMPLE_WIDTH, TAB_SAMPLE_HEIGHT, context, elemCtxParams);

            this.generateBgBdParameters(element, state, "SelectedTab", "stab",
                    style.getBgBdParameters(elem, state, "SelectedTab", rect, false, elem.getPlaceMode() == 1, false), TAB_SAMPLE_WIDTH, TAB_SAMPLE_HEIGHT, context, elemCtxParams);
        }
        elemCtxParams.put("tab_w", tabWidth);
        elemCtxParams.put("tab_h", elem.getTitleHeight());
        String border_tab_intersection = style.getActualString(elem.getState(), "border.tab.intersection", "inner");
        elemCtxParams.put("bd_its", border_tab_intersection);
        elemCtxParams.put("tab_mode", elem.getPlaceMode());
        // Repeats the body's horizontal offset for the template: with tabWidth 80, inner gives 79,
        // outer 0 and any other value 40; in mode 1 it is 0.
        elemCtxParams.put("bd_x", elem.getPlaceMode() == 0 ? (border_tab_intersection.equals("outer") ? 0 :
                (border_tab_intersection.equals("inner") ? tabWidth - 1 : tabWidth / 2)) : 0);
        elemCtxParams.put("tab_p", elem.getTabMargin());
        // The tabs list holds getPureText of each raw title, while the raw titles are still used
        // below for the icon and embedded element lookups.
        String[] titles = elem.getTabTitles().toArray(new String[0]);
        List tabs = new ArrayList();
        for (int i = 0, n = titles.length; i < n; i++) {
            tabs.add(VerticalTabs.getPureText(titles[i]));
        }
        elemCtxParams.put("tabs", tabs);
        // The icons array runs parallel to the titles; an entry is null when the title yields no
        // image data.
        String[] icons = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            ImageData data = elem.getImageDataFromText(titles[i]);
            icons[i] = data == null ? null : data.getFile();
        }
        elemCtxParams.put("icons", icons);
        elemCtxParams.put("gap", elem.getIconTextGap());
        elemCtxParams.put("sel_index", elem.getSelectedIndex());
        elemCtxParams.put("tab_count", titles.length);
        elemCtxParams.put("states", states);

        this.generateCommonParameters(element, context, elemCtxParams);

        // Content origin: padding plus the tab column when tabs are on the left. With paddingLeft
        // 5 and tabWidth 80 this is 85 in mode 0 and 5 in mode 1.
        int x = elem.getPaddingLeft() + (elem.getPlaceMode() == 0 ? tabWidth : 0);
        int y = elem.getPaddingTop();
        // The current map is kept and set back on the context after child rendering, which runs
        // with the same context.
        Map origCtx = context.getCurElemParams();
        List groups = new ArrayList();
        for (int i = 0; i < titles.length; i++) {
            boolean visible = i == elem.getSelectedIndex();
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(titles[i]);
            if (matcher.find()) {
                // Group 2 of the embedded element pattern is used as the id looked up in the owner
                // plot.
                String id = matcher.group(2);
                BaseElement targetElem = plot.getElementById(id);
                if (targetElem != null) {
                    double origX = targetElem.getX();
                    double origY = targetElem.getY();
                    boolean origVisible = targetElem.isVisible();
                    // Position and visibility change only while the target is rendered; moveX,
                    // moveY and setVisible are then called again with the saved values.
                    targetElem.moveX(x);
                    targetElem.moveY(y);
                    targetElem.setVisible(visible);
                    List childElems = new ArrayList();
                    childElems.add(targetElem);
                    HTML5Generator.collectElementCodes(childElems, groups, context);
                    targetElem.setVisible(origVisible);
                    targetElem.moveX(origX);
                    targetElem.moveY(origY);
                } else {
                    groups.add("<div style=\"visibility:" + (visible ? "inherit" : "hidden") + ";\"></div>");
                }
            } else {
                groups.add("<div style=\"visibility:" + (visible ? "inherit" : "hidden") + ";\"></div>");
            }
        }
        for (int size = groups.size(), i = 0; i < size; i++) {
            groups.set(i, HTML5Generator.formatCode((String) groups.get(i), 3));
        }
        context.setCurElemParams(origCtx);

        Template template = HTML5Generator.getVelocityTemplate("vertical_tabs.vm");
        VelocityContext ctx = new VelocityContext();
        Reference ref = context.peekReference();
        // Under a reference the id is the reference id, plus "__" and the element id unless the
        // element is the referenced one. Example: reference r1 rendering element e2 gives r1__e2.
        ctx.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        ctx.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        ctx.put("z", element.getZ());
        ctx.put("x", (int) element.getX());
        ctx.put("y", (int) element.getY());
        ctx.put("w", (int) element.getWidth());
        ctx.put("h", (int) element.getHeight());
        ctx.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        ctx.put("tabTitles", tabs);
        ctx.put("groups", groups);
        this.putClassIntoTemplate(ctx, element);
        StringWriter writer = new StringWriter();
        try {
            // A merge failure is logged, and whatever was written so far is returned, possibly an
            // empty string.
            template.merge(ctx, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return writer.toString();
    }
}
