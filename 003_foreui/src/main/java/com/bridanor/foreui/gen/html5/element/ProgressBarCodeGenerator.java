/*
 * Renders a progress bar element into HTML through the basic Velocity template, after filling the
 * context's per-element parameter map with background, indicator and value settings. The
 * background comes from the style's normal state. The indicator colour, image, width, tiling and
 * margin come from one of two parallel key sets, chosen by whether the bar is indeterminate.
 * Gradient colours and indicator images are written as PNG files into the context's images folder
 * and referenced by file name. When a reference is on the context's stack, the emitted id, ref
 * attribute and visibility come from that reference.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.type.LinearColor;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Color;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ProgressBarCodeGenerator extends BaseCodeGenerator {

  /**
   * Size of the sample image written when the indicator colour is a gradient, and of the
   * background sample passed to generateBgBdParameters.
   */
  private static final int BG_SAMPLE_WIDTH = 100;
  private static final int BG_SAMPLE_HEIGHT = 50;

  @Override
  public String generateCode(BaseElement elem, HTML5GeneratorContext ctx) {
    ProgressBar progressBar = (ProgressBar) elem;
    BaseStyle style = getActualElementStyle(elem, ctx);
    UITheme theme = progressBar.getOwnerPlot().getUITheme();

    Rectangle rect = elem.getRect();
    // The origin is set to zero so background and border parameters are computed relative to the
    // element itself rather than its page position.
    rect.y = 0;
    rect.x = 0;
    Map<String, Object> params = ctx.getCurElemParams();
    generateBgBdParameters(elem, MultiStateElement.STATE_NORMAL,
            null, "",
            style.getBgBdParameters(elem, MultiStateElement.STATE_NORMAL, null, rect, false, false, false),
            BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT,
            ctx, params);
    // Defaults used when the style has no entry: no colour or image, a 10 pixel indicator, tiling
    // on and no margin.
    Paint indicatorColor = null;
    Image indicatorImage = null;
    int indicatorWidth = 10;
    boolean tile = true;
    int indicatorMargin = 0;
    // Indeterminate bars read the 'indeterminated' variants of the indicator keys and determinate
    // bars the plain ones; both branches fill the same five locals.
    if (progressBar.isIndetermined()) {
      BaseParameter param = style.getParameter(MultiStateElement.STATE_NORMAL, "progressbar.indeterminated.indicator.color");
      if (param != null) {
        indicatorColor = ((Paint) param.getValue());
      }
      param = style.getParameter(MultiStateElement.STATE_NORMAL, "progressbar.indeterminated.indicator.image");
      if (param != null) {
        ImageIcon iicn = theme.getImageIcon(param.getValue().toString());
        indicatorImage = iicn.getImage();
      }
      indicatorWidth = style.getActualInteger(MultiStateElement.STATE_NORMAL, "progressbar.indeterminated.indicator.width", indicatorWidth);
      tile = style.getActualBoolean(MultiStateElement.STATE_NORMAL, "progressbar.tile.indeterminated.indicator", tile);
      indicatorMargin = style.getActualInteger(MultiStateElement.STATE_NORMAL, "progressbar.indeterminated.indicator.margin", indicatorMargin);

    } else {
      BaseParameter param = style.getParameter(MultiStateElement.STATE_NORMAL, "progressbar.indicator.color");
      if (param != null) {
        indicatorColor = ((Paint) param.getValue());
      }
      param = style.getParameter(MultiStateElement.STATE_NORMAL, "progressbar.indicator.image");
      if (param != null) {
        ImageIcon iicn = theme.getImageIcon(param.getValue().toString());
        indicatorImage = iicn.getImage();
      }
      indicatorWidth = style.getActualInteger(MultiStateElement.STATE_NORMAL, "progressbar.indicator.width", indicatorWidth);
      tile = style.getActualBoolean(MultiStateElement.STATE_NORMAL, "progressbar.tile.indicator", tile);
      indicatorMargin = style.getActualInteger(MultiStateElement.STATE_NORMAL, "progressbar.indicator.margin", indicatorMargin);
    }

    params.put("tile", tile);
    if (indicatorColor != null) {
      // A gradient cannot be a CSS colour, so it is rendered once to a sample PNG named after the
      // element and the bar kind, and an existing file is reused; any other paint is sent as a CSS
      // colour string.
      if (indicatorColor instanceof LinearColor) {
        File f = new File(ctx.getImagesFolder(), elem.getIdPrefix() + getPrefixForStyleName(elem)
            + (progressBar.isIndetermined() ? "_Indeterminated_IndicatorColor.png" : "_IndicatorColor.png"));
        if (!f.exists()) {
          saveBgSampleAsFile(BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, indicatorColor, f);
        }
        params.put("indc", f.getName());
      } else {
        params.put("indc", StyleUtils.toCssColor((Color) indicatorColor));
      }
    }
    if (indicatorImage != null) {
      File f = new File(ctx.getImagesFolder(), elem.getIdPrefix() + getPrefixForStyleName(elem)
          + (progressBar.isIndetermined() ? "_Indeterminated_IndicatorImage.png" : "_IndicatorImage.png"));
      // Unlike the colour sample, the indicator image file is written on every call, whether or
      // not it already exists.
      ImageUtil.saveImageToFile(indicatorImage, "png", f);
      params.put("indi", f.getName());
    }
    params.put("indw", indicatorWidth);
    params.put("indm", indicatorMargin);

    params.put("min", progressBar.getMinValue());
    params.put("cur", progressBar.getCurValue());
    params.put("max", progressBar.getMaxValue());
    params.put("step", progressBar.getStepValue());
    params.put("indt", progressBar.isIndetermined());
    generateCommonParameters(elem, ctx, params);

    Template template = HTML5Generator.getVelocityTemplate("basic.vm");
    VelocityContext vc = new VelocityContext();
    Reference curRef = ctx.peekReference();
    // Outside a reference the element's own id is used. Inside one, the reference id is used, with
    // '__' and the element id appended unless this element is the reference's target: reference
    // 'r1' targeting 'pb1' gives 'r1', while a child 'c2' rendered through it gives 'r1__c2'.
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
    // Inside a reference, visibility follows the reference rather than the element.
    vc.put("visible", (curRef == null ? elem : curRef).isVisible() ? "inherit" : "hidden");

    putClassIntoTemplate(vc, elem);

    StringWriter sw = new StringWriter();
    // A failed merge is only logged; whatever was written so far, possibly nothing, is returned.
    try {
      template.merge(vc, sw);
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    return sw.toString();
  }
}
