/*
 * Registers a script element's text with the context as a custom script block, wrapped in a script
 * tag carrying the element's id, and contributes no element markup.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Script;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;

public class ScriptCodeGenerator extends BaseCodeGenerator {

  @Override
  public String generateCode(BaseElement elem, HTML5GeneratorContext ctx) {
    Script s = (Script) elem;
    ctx.addCustomScript("<script id=\"" + s.safeGetId() + "\">" + s.getText() + "</script>");
    return "";
  }
}
