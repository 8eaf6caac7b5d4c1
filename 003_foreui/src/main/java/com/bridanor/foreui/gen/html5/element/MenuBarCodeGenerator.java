/*
 * Renders a menu bar with the list.vm Velocity template, filling the context's current-element map
 * for every available state. Each state gets parameters for the bar background and border, the
 * normal and selected item backgrounds and fonts, and a horizontal margin read from the style. The
 * item loop then builds arrays for icon urls, plain texts and item widths, all indexed like
 * getMenuTexts. Item widths are taken from getItemRects. Template variables for id, position,
 * size, z-order and visibility are set last.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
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
 * The MenuBar element code generator. 
 * It uses a cutoffed version of the generated List element code.
 *
 */
public class MenuBarCodeGenerator extends BaseCodeGenerator
{
    /**
     * Sample size for the bar's own background; items use the smaller row sample size below.
     */
    private static final int BG_SAMPLE_WIDTH = 100;

    private static final int BG_SAMPLE_HEIGHT = 100;

    private static final int ROW_SAMPLE_WIDTH = 30;

    private static final int ROW_SAMPLE_HEIGHT = 30;

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context)
    {
        MenuBar menuBar = (MenuBar)element;

        // The texts are read first; their count fixes the length of every per-item array built
        // further down.
        String[] items = menuBar.getMenuTexts();

        BaseStyle style = getActualElementStyle(element, context);

        Rectangle rect = element.getRect();

        rect.y = 0;
        rect.x = 0;

        Map curElemParams = context.getCurElemParams();

        // States are iterated for styling and also stored as "states", so the template can match
        // the state-suffixed keys written in the loop.
        int[] states = menuBar.getAvailableStates();

        for (int state : states) {
            
            BgBdParams bgBdParams = style.getBgBdParameters(element, state, null, rect, false, false, false);

            generateBgBdParameters(element, state, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context,
                curElemParams);

            BgBdParams itemBgBdParams = style.getBgBdParameters(element, state, "Item", rect, false, false, false);

            generateBgBdParameters(element, state, "Item", "item", itemBgBdParams, ROW_SAMPLE_WIDTH, ROW_SAMPLE_HEIGHT,
                context, curElemParams);

            generateFontParameters(state, "item", style.getFontParameters(element, state, "Item"), curElemParams);

            BgBdParams selItemBgBdParams = style.getBgBdParameters(element, state, "SelectedItem", rect, false, false,
                false);

            generateBgBdParameters(element, state, "SelectedItem", "sel", selItemBgBdParams, ROW_SAMPLE_WIDTH,
                ROW_SAMPLE_HEIGHT, context, curElemParams);

            generateFontParameters(state, "sel", style.getFontParameters(element, state, "SelectedItem"),
                curElemParams);

            // Per-state horizontal margin taken from the style's menubar.horizontal.margin value,
            // or 0 when the style sets none.
            curElemParams.put("horm_" + state, style.getActualInteger(state, "menubar.horizontal.margin", 0));
        }

        curElemParams.put("selIndex", menuBar.getSelectedIndex());

        curElemParams.put("state", menuBar.getState());

        curElemParams.put("states", states);

        // Integer division: a menu margin of 7 gives a text margin of 3, and 1 gives 0.
        curElemParams.put("txtm", menuBar.getMenuMargin() / 2);

        String[] urls = new String[items.length];

        String[] texts = new String[urls.length];

        int[] widths = new int[urls.length];

        // Must hold at least one Rectangle per menu text, in the same order. Fewer entries makes
        // get(i) throw, and a non-Rectangle entry fails the cast.
        List itemRects = menuBar.getItemRects();

        for (int i = 0; i < urls.length; i++) {

            String listItemStr = items[i];

            ImageData imageData = menuBar.getImageDataFromText(listItemStr);

            urls[i] = imageData == null ? null : imageData.getFile();

            // The static getPureText removes image markup from the item string, leaving the label
            // that is shown.
            texts[i] = MenuBar.getPureText(listItemStr);

            Rectangle bounds = (Rectangle) itemRects.get(i);

            // Only the width of each item's rectangle is passed on; its position and height are
            // not used here.
            widths[i] = bounds.width;
        }

        curElemParams.put("widths", widths);

        curElemParams.put("icons", urls);

        curElemParams.put("gap", menuBar.getIconTextGap());

        generateCommonParameters(element, context, curElemParams);

        // The same list.vm template as the list element; the widths and selIndex keys are what
        // this generator adds for it.
        Template template = HTML5Generator.getVelocityTemplate("list.vm");

        VelocityContext velocityContext = new VelocityContext();

        Reference ref = context.peekReference();

        // The id is the element id without a reference. With one, it is the reference id, extended
        // by "__" and the element id unless the element is the reference's target.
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

        // Failures during merge are logged and not propagated, so an empty or partial string may
        // be returned.
        try
        {
            template.merge(velocityContext, sw);
        }
        catch (Exception ex)
        {
            LOG.error(ex.getMessage(), ex);
        }

        return sw.toString();
    }
}
