/*
 * Renders a radio button into HTML through the text Velocity template. For each state the button
 * offers, it adds background and border, icon, icon-text gap and font entries to the context's
 * per-element parameter map, keyed by state number. It then adds the text, current state and state
 * list, so the client can restyle the button when its state changes. Id, ref attribute and
 * visibility are handled for references as in the other element generators.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class RadioButtonCodeGenerator extends BaseCodeGenerator {

  /**
   * Background sample size passed to generateBgBdParameters for every state.
   */
  private static final int BG_SAMPLE_WIDTH = 100;
  private static final int BG_SAMPLE_HEIGHT = 30;

  @Override
  public String generateCode(BaseElement elem, HTML5GeneratorContext ctx) {
    RadioButton radioButton = (RadioButton) elem;
    BaseStyle style = getActualElementStyle(elem, ctx);
    UITheme theme = style.getOwnerTheme();

    Rectangle rect = elem.getRect();
    // Origin zeroed so background parameters are computed relative to the button itself.
    rect.y = 0;
    rect.x = 0;
    Map<String, Object> params = ctx.getCurElemParams();
    // Each per-state entry carries the state in its key, e.g. 'icon_2' and 'gap_2' for state 2, so
    // states do not overwrite one another.
    for (int state : radioButton.getAvailableStates()) {
      generateBgBdParameters(elem, state,
              null, "",
              style.getBgBdParameters(elem, state, null, rect, false, false, false),
              BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT,
              ctx, params);

      ImageIcon iicn = null;
      BaseParameter param = style.getParameter(state, null, "specific.icon");
      if (param != null) {
        iicn = theme.getImageIcon(param.getValue().toString());
      }
      if (iicn != null) {
        // One PNG per state, named with the state postfix; an existing file is kept rather than
        // rewritten.
        File f = new File(ctx.getImagesFolder(), elem.getIdPrefix() + getPrefixForStyleName(elem) + "_Icon" + getPostfixForState(state) + ".png");
        if (!f.exists()) {
          ImageUtil.saveImageToFile(iicn.getImage(), "png", f);
        }
        params.put("icon_" + state, f.getName());
      }

      param = style.getParameter(state, null, "specific.icon.text.gap");
      // A missing gap parameter gives 0.
      params.put("gap_" + state, param == null ? 0 : param.getValue());

      generateFontParameters(state, "", style.getFontParameters(elem, state, null), params);
    }
    params.put("text", radioButton.getText());
    params.put("icon_p", 0);
    params.put("state", radioButton.getState());
    params.put("states", radioButton.getAvailableStates());
    generateCommonParameters(elem, ctx, params);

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
    // The text goes both into the parameter map for the client and into the template for the
    // initial markup.
    vc.put("text", radioButton.getText());

    putClassIntoTemplate(vc, elem);

    StringWriter sw = new StringWriter();
    try {
      // Merge errors are logged and the partial output is returned.
      template.merge(vc, sw);
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    return sw.toString();
  }
}
