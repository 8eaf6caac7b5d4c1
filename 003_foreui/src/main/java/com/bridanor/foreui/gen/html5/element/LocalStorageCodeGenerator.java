/*
 * Handles the local storage element by returning an empty string, so it adds no markup to the
 * page.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;

public class LocalStorageCodeGenerator extends BaseCodeGenerator
{

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context)
    {
        return "";
    }
}
