/*
 * Emits a user-written stylesheet as a style tag carrying the element id, adding it to the
 * context's custom CSS and returning nothing for the element markup.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Css;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;

public class CssCodeGenerator extends BaseCodeGenerator {

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext ctx) {
        Css css = (Css) element;
        ctx.addCustomCss("<style id=\"" + css.safeGetId() + "\">" + css.getText() + "</style>");
        return "";
    }

}
