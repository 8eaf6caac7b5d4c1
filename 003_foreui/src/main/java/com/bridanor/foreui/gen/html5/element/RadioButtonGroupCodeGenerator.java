/*
 * Renders a radio button group by generating each member button through the shared element
 * pipeline and embedding their markup as the body of the text Velocity template. Each button is
 * temporarily moved to coordinates relative to the group and given the group's chosen button
 * style, rendered, then restored to its original position and style name. The group's parameter
 * map holds the selected index, button count, states and the list of rendered button ids.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class RadioButtonGroupCodeGenerator extends BaseCodeGenerator {

  @Override
  public String generateCode(BaseElement elem, HTML5GeneratorContext ctx) {
    RadioButtonGroup radioButtonGroup = (RadioButtonGroup) elem;
    List<RadioButton> radioButtons = radioButtonGroup.getRadioButtons();
    Map<String, Object> params = ctx.getCurElemParams();
    params.put("selr", radioButtonGroup.getSelectedIndex());
    params.put("count", radioButtonGroup.getRadioButtons().size());
    params.put("state", radioButtonGroup.getState());
    params.put("states", radioButtonGroup.getAvailableStates());
    generateCommonParameters(elem, ctx, params);

    BaseStyle style = getActualElementStyle(radioButtonGroup, ctx);
    // The group style can name a radio button style: a value 'X' becomes style name
    // 'RadioButton-X', while a missing or empty value is passed on unchanged.
    BaseParameter param = style.getParameter(MultiStateElement.STATE_NORMAL, "specific.radiobuttongroup.use.radiobutton.style");
    String rbStyle = param == null ? null : param.getValue().toString();
    if (rbStyle != null && rbStyle.length() > 0) {
      rbStyle = "RadioButton-" + rbStyle;
    }

    int mainX = (int) radioButtonGroup.getX();
    int mainY = (int) radioButtonGroup.getY();

    // Kept because generating the nested buttons can replace the context's current parameter map;
    // it is put back before the group's template is filled.
    Map<String, Object> origParams = ctx.getCurElemParams();

    List<String> rbCodes = new ArrayList<String>();
    List<String> rbIds = new ArrayList<String>();
    int count = radioButtons.size();
    int maxW = 0;
    int maxH = 0;
    for (int i = 0; i < count; i++) {
      RadioButton rb = radioButtons.get(i);
      // Null entries are skipped, so 'buttonIds' can be shorter than 'count'.
      if (rb == null) {
        continue;
      }

      // Fill colour and opacity are copied from the group and, unlike position and style, are not
      // restored afterward.
      rb.setFillColor(radioButtonGroup.getFillColor());
      rb.setFillOpacity(radioButtonGroup.getFillOpacity());

      rbIds.add(rb.safeGetId());

      double origX = rb.getX();
      double origY = rb.getY();
      String origSty = rb.getStyleName();
      // Positions become relative to the group: a group at (100, 50) and a button at (120, 80)
      // render the button at (20, 30).
      rb.moveX(origX - mainX);
      rb.moveY(origY - mainY);
      rb.setStyleName(rbStyle);
      maxW = (int) Math.max(maxW, (origX - mainX) + rb.getWidth());
      maxH = (int) Math.max(maxH, (origY - mainY) + rb.getHeight());

      List<BaseElement> elems = new ArrayList<BaseElement>();
      elems.add(rb);
      // Renders one button at a time through the generic pipeline, appending its markup to
      // rbCodes.
      HTML5Generator.collectElementCodes(elems, rbCodes, ctx);
      rb.moveX(origX);
      rb.moveY(origY);
      rb.setStyleName(origSty);
    }
    params.put("buttonIds", rbIds);

    int codeCount = rbCodes.size();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < codeCount; i++) {
      // Each button's markup is indented by formatCode at level 3 before being concatenated into
      // the group body.
      sb.append(HTML5Generator.formatCode(rbCodes.get(i), 3));
    }
    ctx.setCurElemParams(origParams);

    Template template = HTML5Generator.getVelocityTemplate("text.vm");
    VelocityContext vc = new VelocityContext();
    Reference curRef = ctx.peekReference();
    vc.put("id",
            curRef == null ? elem.safeGetId() : curRef.safeGetId()
                    + (elem.safeGetId().equals(curRef.getRefElemId()) ? "" : "__" + elem.safeGetId()));
    vc.put("params",
            curRef == null ? "" : " ref=\"" + elem.safeGetId() + "\"");
    vc.put("z", elem.getZ());
    vc.put("x", (int) elem.getX());
    vc.put("y", (int) elem.getY());
    vc.put("w", (int) elem.getWidth());
    vc.put("h", (int) elem.getHeight());
    vc.put("visible", (curRef == null ? elem : curRef).isVisible() ? "inherit" : "hidden");
    vc.put("text", sb.toString());

    putClassIntoTemplate(vc, elem);

    StringWriter sw = new StringWriter();
    try {
      template.merge(vc, sw);
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    return sw.toString();
  }
}
