/*
 * Renders a reference element by rendering the element it points to in its place. The target is
 * looked up by id in the owner plot and temporarily moved to the reference's position. Unless it
 * is a group, it is also resized to the reference's size. It is then generated through the normal
 * pipeline with the reference pushed on the context's stack, and restored. If the target is
 * missing, a placeholder and a client-side Reference constructor are emitted; with no owner plot
 * nothing is emitted.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.widget.enhance.JsObject;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ReferenceCodeGenerator extends BaseCodeGenerator {

  @Override
  public String generateCode(BaseElement elem, HTML5GeneratorContext ctx) {
    generateCommonParameters(elem, ctx, ctx.getCurElemParams());

    Plot ownerPlot = elem.getOwnerPlot();
    if (ownerPlot != null) {
      Reference ref = (Reference) elem;
      BaseElement refElem = ownerPlot.getElementById(ref.getRefElemId());
      if (refElem != null) {
        double origX = refElem.getX();
        double origY = refElem.getY();
        double origW = refElem.getWidth();
        double origH = refElem.getHeight();
        refElem.moveX(ref.getX());
        refElem.moveY(ref.getY());
        // Groups are only moved, never resized.
        if (!(refElem instanceof Group)) {
          refElem.changeWidth(ref.getWidth());
          refElem.changeHeight(ref.getHeight());
        }

        List<BaseElement> elemz = new ArrayList<BaseElement>();
        elemz.add(refElem);
        List<String> codes = new ArrayList<String>();
        // Pushed before generation so nested generators see this reference through peekReference
        // and take their ids and visibility from it.
        ctx.pushReference(ref);
        HTML5Generator.collectElementCodes(elemz, codes, ctx);
        refElem.moveX(origX);
        refElem.moveY(origY);
        if (!(refElem instanceof Group)) {
          refElem.changeWidth(origW);
          refElem.changeHeight(origH);
        }
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
          sb.append(code);
          sb.append("\r\n");
        }
        String code = sb.toString();
        // When the target is another reference, its output carries that reference's id, which is
        // renamed to this one. Reference 'a' pointing to reference 'b' pointing to element 'c'
        // renders c with id 'b', which becomes 'a'.
        if (refElem instanceof Reference) {
          code = code.replace("id=\"" + refElem.safeGetId() + "\"", "id=\"" + elem.safeGetId() + "\"");
        }

        // Every nested reference inside a container target gets the id suggested by the context,
        // applied across the whole output.
        if (refElem instanceof ContainerElement) {
          List<BaseElement> embeddedElements = ((ContainerElement) refElem).getEmbeddedElements();
          for (BaseElement embeddedElement : embeddedElements) {
            code = replaceDescendantIds(embeddedElement, code, ctx);
          }
        }
        // Popped only after the descendant ids are rewritten, so suggestReferenceId runs with this
        // reference still on the stack.
        ctx.popReference();
        return code;
      }
    } else {
      return "";
    }

    // Reached only when the owner plot exists but has no element with the referenced id.
    Template template = HTML5Generator.getVelocityTemplate("basic.vm");
    VelocityContext vc = new VelocityContext();
    vc.put("id",
            elem.safeGetId());
    vc.put("z", elem.getZ());
    vc.put("x", (int) elem.getX());
    vc.put("y", (int) elem.getY());
    vc.put("w", (int) elem.getWidth());
    vc.put("h", (int) elem.getHeight());
    vc.put("visible", "inherit");
    vc.put("params", "");

    putClassIntoTemplate(vc, elem);

    // Queues a constructor that builds a client-side Reference from the parameter map filled by
    // generateCommonParameters.
    ctx.getInitScripts().push("window.foreui.elements.constructors." + elem.safeGetId()
            + " = function() { window.foreui.elements." + elem.safeGetId() + " = new Reference(\"" + elem.safeGetId() + "\", "
            + (new JsObject(ctx.getCurElemParams())).toString() + "); };");

    StringWriter sw = new StringWriter();
    try {
      template.merge(vc, sw);
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    return sw.toString();
  }

  /**
   * Walks an element subtree depth first, replacing each nested reference's id attribute with the
   * context's suggested id; String.replace changes every matching occurrence.
   */
  private String replaceDescendantIds(BaseElement elem, String code, HTML5GeneratorContext ctx) {
    String result = code;

    if (elem instanceof Reference) {
      String suggId = ctx.suggestReferenceId((Reference) elem);

      result = result.replace("id=\"" + elem.safeGetId() + "\"", "id=\"" + suggId + "\"");
    }

    if (elem instanceof ContainerElement) {
      List<BaseElement> embeds = ((ContainerElement) elem).getEmbeddedElements();
      for (BaseElement embeddedElement : embeds) {
        result = replaceDescendantIds(embeddedElement, result, ctx);
      }
    }

    return result;
  }
}
