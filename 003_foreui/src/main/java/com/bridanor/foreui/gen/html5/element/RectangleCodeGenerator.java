/*
 * Renders a rectangle element through the basic Velocity template. It takes the style's
 * normal-state background and border parameters and overrides border painting, per-corner radii
 * and per-side border widths from the rectangle's own flags. It then hands the result to
 * generateBgBdParameters, which fills the context's parameter map.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class RectangleCodeGenerator extends BaseCodeGenerator {

  /**
   * Size of the background sample passed to generateBgBdParameters.
   */
  private static final int BG_SAMPLE_WIDTH = 100;
  private static final int BG_SAMPLE_HEIGHT = 100;

  @Override
  public String generateCode(BaseElement elem, HTML5GeneratorContext ctx) {
    Rectangle rect = (Rectangle) elem;

    BaseStyle style = getActualElementStyle(elem, ctx);
    java.awt.Rectangle rectangle = elem.getRect();
    // Origin zeroed so the parameters describe the rectangle in its own coordinates.
    rectangle.y = 0;
    rectangle.x = 0;
    Map<String, Object> params = ctx.getCurElemParams();
    // The state is fixed at 0; the style is queried only for the normal state.
    params.put("state", 0);
    BgBdParams bgBdParameters = style.getBgBdParameters(elem, MultiStateElement.STATE_NORMAL, null, rectangle, false, false, false);
    bgBdParameters.paintBorder = rect.isPaintBorder();
    // Each rounded corner gets the actual corner radius and each square one gets 0: with radius 8
    // and only the top-left flag set, only radiusTopLeft is 8.
    bgBdParameters.radiusTopLeft = rect.isTopLeftRoundCornered() ? rect.getActualCornerRadius() : 0;
    bgBdParameters.radiusTopRight = rect.isTopRightRoundCornered() ? rect.getActualCornerRadius() : 0;
    bgBdParameters.radiusBottomLeft = rect.isBottomLeftRoundCornered() ? rect.getActualCornerRadius() : 0;
    bgBdParameters.radiusBottomRight = rect.isBottomRightRoundCornered() ? rect.getActualCornerRadius() : 0;
    // A side's border width is the style's border width if that side is painted, else 0: width 2
    // with only left and bottom painted gives left 2, bottom 2, top and right 0.
    bgBdParameters.borderLeft = rect.isLeftBorderPainted() ? bgBdParameters.borderWidth : 0;
    bgBdParameters.borderTop = rect.isTopBorderPainted() ? bgBdParameters.borderWidth : 0;
    bgBdParameters.borderRight = rect.isRightBorderPainted() ? bgBdParameters.borderWidth : 0;
    bgBdParameters.borderBottom = rect.isBottomBorderPainted() ? bgBdParameters.borderWidth : 0;
    // Must come after the overrides, since it reads the adjusted parameters.
    generateBgBdParameters(elem, MultiStateElement.STATE_NORMAL,
            null, "",
            bgBdParameters,
            BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT,
            ctx, params);
    generateCommonParameters(elem, ctx, params);

    Template template = HTML5Generator.getVelocityTemplate("basic.vm");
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
