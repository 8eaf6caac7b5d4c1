/*
 * Generates a list element's HTML through the list.vm Velocity template. For every state the
 * element reports, it writes background, border and font parameters for the list body, normal
 * rows, alternated rows and the selected row. It also writes that state's border and
 * horizontal-line flags into the context's current-element map. After the loop it adds row count,
 * row height, selection, current state, the state array, text margin, icon urls and icon gap. The
 * row texts, stripped of their image markup, go to the Velocity context as "content" rather than
 * to the parameter map.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ListCodeGenerator extends BaseCodeGenerator
{

    /**
     * Sample size for the list body's background, larger than the row sample used for the three
     * row kinds.
     */
    private static final int BG_SAMPLE_WIDTH = 100;

    private static final int BG_SAMPLE_HEIGHT = 100;

    private static final int ROW_SAMPLE_WIDTH = 30;

    private static final int ROW_SAMPLE_HEIGHT = 30;

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context)
    {
        List listElem = (List)element;

        BaseStyle style = getActualElementStyle(element, context);

        Rectangle rect = element.getRect();

        rect.y = 0;
        rect.x = 0;

        Map curElemParams = context.getCurElemParams();

        // The same state array drives the per-state loop and is also handed to the template as
        // "states", so each state-suffixed key written in the loop has a matching entry there.
        int[] states = listElem.getAvailableStates();

        for (int state : states) {

            BgBdParams bgBdParams = style.getBgBdParameters(element, state, null, rect, false, false, false);

            generateBgBdParameters(element, state, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context,
                curElemParams);

            BgBdParams rowBgBdParams = style.getBgBdParameters(element, state, "Row", rect, false, false, false);

            generateBgBdParameters(element, state, "Row", "row", rowBgBdParams, ROW_SAMPLE_WIDTH, ROW_SAMPLE_HEIGHT,
                context, curElemParams);

            generateFontParameters(state, "row", style.getFontParameters(element, state, "Row"), curElemParams);

            BgBdParams altRowBgBdParams = style.getBgBdParameters(element, state, "AlternatedRow", rect, false, false,
                false);

            // A colour the user set explicitly on the element wins. Otherwise the style's
            // AlternatedRow background colour for this state is used, falling back to this state's
            // main background colour when the style gives none.
            altRowBgBdParams.bgColor = element.isParameterTouched("alternateRowBgColor") ? listElem
                .getAlternateRowBgColor() : style.getActualColor(state, "AlternatedRow", "background.color",
                bgBdParams.bgColor);

            generateBgBdParameters(element, state, "AlternatedRow", "alt", altRowBgBdParams, ROW_SAMPLE_WIDTH,
                ROW_SAMPLE_HEIGHT, context, curElemParams);

            generateFontParameters(state, "alt", style.getFontParameters(element, state, "AlternatedRow"),
                curElemParams);

            BgBdParams selRowBgBdParams = style.getBgBdParameters(element, state, "SelectedRow", rect, false, false,
                false);

            generateBgBdParameters(element, state, "SelectedRow", "sel", selRowBgBdParams, ROW_SAMPLE_WIDTH,
                ROW_SAMPLE_HEIGHT, context, curElemParams);

            generateFontParameters(state, "sel", style.getFontParameters(element, state, "SelectedRow"),
                curElemParams);

            // When the user has not touched this parameter, the border is painted.
            boolean paintBorder = listElem.isParameterTouched("paintBorder") ? listElem.isPaintBorder() : true;

            curElemParams.put("pbdr_" + state, paintBorder);

            // An explicit element setting wins; otherwise the style's table.paint.horizontal.lines
            // value for this state is used, defaulting to true.
            boolean paintHorLines = listElem.isParameterTouched("paintHorLines") ? listElem.isPaintHorLines() : style
                .getActualBoolean(state, "table.paint.horizontal.lines", true);

            curElemParams.put("horl_" + state, paintHorLines);
        }

        java.util.List<String> items = listElem.getListStrings();

        curElemParams.put("rows", items.size());

        curElemParams.put("rowh", listElem.getRowHeight());

        curElemParams.put("selr", listElem.getSelectedIndex());

        curElemParams.put("state", listElem.getState());

        curElemParams.put("states", states);

        curElemParams.put("txtm", listElem.getTextMargin());

        // urls and texts are parallel to the item list: index i in each refers to the same item.
        // An empty list gives zero rows and empty arrays.
        String[] urls = new String[items.size()];

        String[] texts = new String[urls.length];

        for (int i = 0; i < urls.length; i++) {

            String listItemStr = items.get(i);

            ImageData imageData = listElem.getImageDataFromText(listItemStr);

            // Items without image data get a null entry, so the icons array stays the same length
            // as the rows.
            urls[i] = imageData == null ? null : imageData.getFile();

            // The static getPureText strips the item string down to the text that is shown, which
            // becomes that row's content.
            texts[i] = List.getPureText(listItemStr);
        }

        curElemParams.put("icons", urls);

        curElemParams.put("gap", listElem.getIconTextGap());

        generateCommonParameters(element, context, curElemParams);

        Template template = HTML5Generator.getVelocityTemplate("list.vm");

        VelocityContext velocityContext = new VelocityContext();

        Reference ref = context.peekReference();

        // With a reference, the id is the reference id plus "__" and the element id, except when
        // the element is the reference's target, where the reference id alone is used.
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

        // A failed merge is logged and swallowed, so callers may receive partial or empty markup.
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
