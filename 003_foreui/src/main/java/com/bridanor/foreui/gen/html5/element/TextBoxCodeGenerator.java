package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 *  Generate html codes for text box elements.
 */
public class TextBoxCodeGenerator extends BaseCodeGenerator {
    /** Default width for generating bgBgParams background image.*/
    private static final int BG_SAMPLE_WIDTH = 100;
    /** Default height for generating bgBdParams background image.*/
    private static final int BG_SAMPLE_HEIGHT = 100;

    /**
     * Generate the code of the <code>TextBox</code> implemented a
     * code generator and specified element.
     *
     * @param element The <code>TextBox</code> object.
     * @param context The argument is represented by the context of generating code.
     *
     * @return  The generated element code for the specified element object.
     */
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        TextBox textBox = (TextBox) element;

        BaseStyle style = getActualElementStyle(textBox, context);

        Rectangle rect = element.getRect();
        rect.y = 0;
        rect.x = 0;

        //  Generate the parameters of textBox.
        Map elemParams = context.getCurElemParams();

        int state = 0, states[] = textBox.getAvailableStates();
        for(int i : states) {
            state = i;
            BgBdParams bgBdParams;
            BaseParameter parameter;

            //  Generate the parameters of bgBd.
            bgBdParams = style.getBgBdParameters(textBox, state, null, rect, false, false, false);
            // The element's own paint-border flag always overrides whatever the style returned.
            bgBdParams.paintBorder = textBox.isPaintBorder();
            generateBgBdParameters(textBox, state, null, "", bgBdParams,
                    BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemParams);
            // Generate the parameters of font from the text box style.
            generateFontParameters(state, "", style.getFontParameters(textBox, state, null), elemParams);

            // A touched "horAlign" wins. Otherwise the style's "text.horizontal.alignment" is
            // used, with -1 when it is absent. The style value must be an Integer, or the cast
            // throws.
            if(element.isParameterTouched("horAlign"))
                elemParams.put("txt_a_" + state, StyleUtils.toHorizontalAlign(textBox.getHorAlign()));
            else {
                parameter = style.getParameter(state, "text.horizontal.alignment");
                elemParams.put("txt_a_" + state, StyleUtils.toHorizontalAlign(
                        parameter == null ? -1 : (Integer) parameter.getValue()));
            }
            //  Get the vertical text align.
            if(element.isParameterTouched("vertAlign"))
                elemParams.put("txt_va_" + state, StyleUtils.toVerticalAlign(textBox.getVertAlign()));
            else {
                // The same rule applies to vertical alignment: the touched "vertAlign" first, then
                // the style value, then -1.
                parameter = style.getParameter(state, "text.vertical.alignment");
                elemParams.put("txt_va_" + state, StyleUtils.toVerticalAlign(
                        parameter == null ? -1 : (Integer) parameter.getValue()));
            }
        }   //  end for state.

        //  The available states and current state of the text box.
        elemParams.put("states", textBox.getAvailableStates());
        elemParams.put("state", textBox.getState());

        generateCommonParameters(textBox, context, elemParams);

        Template t = HTML5Generator.getVelocityTemplate("text.vm");

        VelocityContext context1 = new VelocityContext();

        Reference ref = context.peekReference();
        // Inside a reference, the id is the reference id. "__" plus the element id is appended
        // unless the text box is the referenced element.
        context1.put("id", ref == null
            ? textBox.safeGetId()
            : ref.safeGetId() + (textBox.safeGetId().equals(ref.getRefElemId())
                ? "" : "__" + textBox.safeGetId()));
        context1.put("params", ref == null ? "" : " ref=\"" + textBox.safeGetId() + "\"");

        context1.put("z", textBox.getZ());
        context1.put("x", (int) textBox.getX());
        context1.put("y", (int) textBox.getY());
        context1.put("w", (int) textBox.getWidth());
        context1.put("h", (int) textBox.getHeight());
        // When generated through a reference, visibility follows the reference.
        context1.put("visible", (ref == null ? textBox : ref).isVisible() ? "inherit" : "hidden");

        context1.put("text", textBox.getText());
        putClassIntoTemplate(context1, textBox);

        //  Render the strings to write out the aspect file code of the specify text box instance.
        StringWriter writer = new StringWriter();
        try {
            // Template errors are logged and not rethrown. Whatever was written before the failure
            // is returned.
            t.merge(context1, writer);
        } catch(Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }   //  end generateCode.
}   //TextBoxCodeGenerator
