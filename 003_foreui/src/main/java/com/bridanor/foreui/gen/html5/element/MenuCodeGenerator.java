/*
 * Generates a menu's HTML through the list.vm Velocity template, styling only state 0. It writes
 * background, border and font parameters for the menu, its normal items and its selected item. It
 * also writes image parameters for the normal and highlighted expand icons, all into the context's
 * current-element map. The item loop builds arrays of icon urls, plain texts and widths, all
 * indexed like getItemStrings; the widths come from getItemRects. Row metrics, selection, icon gap
 * and the disabled-row map are added before the common parameters and the Velocity id, position,
 * size, z-order and visibility variables.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Basically the same as the MenuBar code generator, but not fully.
 *
 */
public class MenuCodeGenerator extends BaseCodeGenerator {

    /**
     * Sample size for the menu's own background; the item backgrounds use the 30 by 30 row sample.
     */
    private static final int BG_SAMPLE_WIDTH = 100;

    private static final int BG_SAMPLE_HEIGHT = 100;

    private static final int ROW_SAMPLE_WIDTH = 30;

    private static final int ROW_SAMPLE_HEIGHT = 30;

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {

        Menu menu = (Menu)element;

        // A raw list: each entry is cast to String in the item loop, so a non-string entry throws
        // there.
        List items = menu.getItemStrings();

        BaseStyle style = getActualElementStyle(element, context);

        Rectangle rect = element.getRect();

        rect.y = 0;
        rect.x = 0;

        Map curElemParams = context.getCurElemParams();

        // Unlike the menu bar, no per-state loop is run and no state or states key is written;
        // every style lookup uses state 0.
        int state = 0;

        BgBdParams bgBdParams = style.getBgBdParameters(element, state, null, rect, false, false, false);

        generateBgBdParameters(element, state, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, curElemParams);

        BgBdParams itemBgBdParams = style.getBgBdParameters(element, state, "Item", rect, false, false, false);

        generateBgBdParameters(element, state, "Item", "item", itemBgBdParams, ROW_SAMPLE_WIDTH, ROW_SAMPLE_HEIGHT, context,
                curElemParams);

        generateFontParameters(state, "item", style.getFontParameters(element, state, "Item"), curElemParams);

        BgBdParams selItemBgBdParams = style.getBgBdParameters(element, state, "SelectedItem", rect, false, false, false);

        generateBgBdParameters(element, state, "SelectedItem", "sel", selItemBgBdParams, ROW_SAMPLE_WIDTH, ROW_SAMPLE_HEIGHT,
                context, curElemParams);

        generateFontParameters(state, "sel", style.getFontParameters(element, state, "SelectedItem"), curElemParams);

        // The expand icon's style key is specific.expand.icon. Its name is the element's id prefix
        // plus the style-name prefix plus "_ExpandIcon", and its parameters are stored under the
        // expandIcon_ prefix.
        generateImageParameters(style, state, null, "specific.expand.icon", element.getIdPrefix() + getPrefixForStyleName(element)
                + "_ExpandIcon", "expandIcon_", context, curElemParams);

        // Same pattern for the highlighted icon, using the specific.expand.icon.highlighted key, a
        // "_HighlightedExpandIcon" suffix and the hlExpandIcon_ prefix.
        generateImageParameters(style, state, null, "specific.expand.icon.highlighted", element.getIdPrefix()
                + getPrefixForStyleName(element) + "_HighlightedExpandIcon", "hlExpandIcon_", context, curElemParams);

        // The row count equals the item count, which also sizes the url, text and width arrays
        // below.
        curElemParams.put("rows", items.size());

        curElemParams.put("rowh", menu.getRowHeight());

        curElemParams.put("selr", menu.getSelectedIndex());

        curElemParams.put("txtm", menu.getTextMargin());

        String[] urls = new String[items.size()];

        String[] texts = new String[urls.length];

        int[] widths = new int[urls.length];

        List itemRects = menu.getItemRects();

        for (int i = 0; i < urls.length; i++) {

            String listItemStr = (String)items.get(i);

            ImageData imageData = menu.getImageDataFromText(listItemStr);

            urls[i] = imageData == null ? null : imageData.getFile();

            texts[i] = Menu.getPureText(listItemStr);

            // getItemRects must supply a Rectangle for every item index, in item order; fewer
            // entries makes get(i) throw.
            Rectangle bounds = (Rectangle)itemRects.get(i);

            // Only the rectangle's width is kept for each row.
            widths[i] = bounds.width;
        }

        curElemParams.put("widths", widths);

        curElemParams.put("icons", urls);

        curElemParams.put("gap", menu.getIconTextGap());

        // The disabled-row map is passed to the template unchanged.
        curElemParams.put("disabledRows", menu.getDisabledMap());

        generateCommonParameters(element, context, curElemParams);

        // The same list.vm template as the list and menu bar generators; the expand icon and
        // disabledRows keys are specific to this one.
        Template template = HTML5Generator.getVelocityTemplate("list.vm");

        VelocityContext velocityContext = new VelocityContext();

        Reference ref = context.peekReference();

        // With a reference the id is the reference id, plus "__" and the element id unless the
        // element is the reference's target; for example "r1" or "r1__e5".
        velocityContext.put(
                "id",
                ref == null ? element.safeGetId() : ref.safeGetId()
                        + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));

        velocityContext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");

        velocityContext.put("z", element.getZ());

        velocityContext.put("x", (int)element.getX());

        velocityContext.put("y", (int)element.getY());

        velocityContext.put("w", (int)element.getWidth());

        velocityContext.put("h", (int)element.getHeight());

        velocityContext.put("visible", ((ref == null) ? element : ref).isVisible() ? "inherit" : "hidden");

        velocityContext.put("content", texts);

        putClassIntoTemplate(velocityContext, element);

        StringWriter sw = new StringWriter();

        // Errors from merge are logged and swallowed, so the returned string may be partial or
        // empty.
        try {
            template.merge(velocityContext, sw);
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }

        return sw.toString();
    }
}
