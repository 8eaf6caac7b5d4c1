package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Html;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;

/**
 * This class is used in order to generate code for {@link Html} element.
 */
public class HtmlCodeGenerator extends BaseCodeGenerator {
    /**
     * Returns the element's text as is, with no template, parameters or surrounding block.
     */
    @Override
    public String generateCode(final BaseElement element, final HTML5GeneratorContext context) {
        return ((Html) element).getText();
    }
}
