/*
 * Turns a Spinner element into an HTML5 fragment rendered with list.vm. For each available state
 * it adds background/border, font and up/down button image parameters to the context's
 * current-element parameter map. Settings that are not per state, such as the button area aspect
 * ratio, whether the buttons sit inside the bounds and the button margin, are read only for the
 * spinner's current state. The value list goes both into the parameter map and into the template
 * as "content".
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class SpinnerCodeGenerator extends BaseCodeGenerator {

    /**
     * Sample size, in pixels, for the spinner's background/border.
     */
    private static final int BG_SAMPLE_WIDTH = 50;
    private static final int BG_SAMPLE_HEIGHT = 50;

    /**
     * Generate code of an element.
     */
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        Spinner spinner = (Spinner)element;
        BaseStyle style = getActualElementStyle(element, context);
        // The current state is used only for the shared settings after the loop; the loop itself
        // visits every available state.
        int state = spinner.getState();
        Rectangle bounds = element.getRect();
        bounds.y = 0;
        bounds.x = 0;

        Map<String, Object> parms = context.getCurElemParams();

        // Iterate available states.
        for (int elemState : spinner.getAvailableStates()) {

            // Spinner
            generateBgBdParameters(element, elemState, null, "", style.getBgBdParameters(element, elemState, null, bounds, false, false, false), BG_SAMPLE_WIDTH,
                    BG_SAMPLE_HEIGHT, context, parms);
            generateFontParameters(elemState, "", style.getFontParameters(element, elemState, null), parms);
            // Button images are handled by generateImageParameters, which is given the style key,
            // a base file name built from the id and style prefixes, and a key prefix such as
            // "upBtnImg_".
            generateImageParameters(style, elemState, null, "spinner.up.button.image",
                    element.getIdPrefix() + getPrefixForStyleName(element) + "_UpButtonImage", "upBtnImg_", context, parms);
            generateImageParameters(style, elemState, null, "spinner.down.button.image",
                    element.getIdPrefix() + getPrefixForStyleName(element) + "_DownButtonImage", "downBtnImg_", context, parms);
        }

        String[] values = spinner.getValues();

        // Reserved parameters.
        parms.put("values", values);
        parms.put("selIndex", spinner.getSelectedIndex());
        // The defaults apply when the style sets nothing: aspect ratio 1.0, buttons inside the
        // bounds, and a button area margin of 0.
        parms.put("whRatio", style.getActualFloat(state, "spinner.button.area.aspect.ratio", 1.0F));
        parms.put("btnInBounds", style.getActualBoolean(state, "spinner.button.in.bounds", true));
        parms.put("btnMargin", style.getActualInteger(state, "spinner.button.area.margin", 0));
        // The general margin is always 5, whatever the style says.
        parms.put("margin", 5);
        parms.put("state", state);
        parms.put("states", spinner.getAvailableStates());

        // assign common properties for ALL generators.
        generateCommonParameters(element, context, parms);

        // Spinners share the list template and pass their values as the list content.
        Template template = HTML5Generator.getVelocityTemplate("list.vm");

        VelocityContext context2 = new VelocityContext();
        Reference ref = context.peekReference();
        context2.put("id", ref == null ? element.safeGetId() : ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        context2.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        context2.put("z", element.getZ());
        context2.put("x", (int)element.getX());
        context2.put("y", (int)element.getY());
        context2.put("w", (int)element.getWidth());
        context2.put("h", (int)element.getHeight());
        context2.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        context2.put("content", values);
        putClassIntoTemplate(context2, element);

        StringWriter writer = new StringWriter();

        try {
            template.merge(context2, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return writer.toString();
    }
}
