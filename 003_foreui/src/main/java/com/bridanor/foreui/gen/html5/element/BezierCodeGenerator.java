/*
 * Turns a Bezier element into HTML5 markup by filling the current element's parameter map and
 * merging the basic.vm Velocity template. It resolves the element's style into normal-state
 * background and border parameters, with the border widened to at least the curve's thickness,
 * then adds the four curve points and the common parameters. The emitted id, ref attribute and
 * visibility depend on whether peekReference returns a reference, so the same curve can be written
 * either on its own or inside a reference.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Bezier;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 贝塞尔曲线代码生成器
 */
public class BezierCodeGenerator extends BaseCodeGenerator {

    /**
     * Fixed 100 by 100 sample size passed as width and height to generateBgBdParameters,
     * independent of the element's real size.
     */
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    /**
     * 生成组件的代码
     *
     * @param element
     * @param context 上下文对象
     * @return
     */
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        BaseStyle style = getActualElementStyle(element, context);
        Rectangle rect = element.getRect();
        // Zeroes the origin so the style parameters are computed relative to the element's own
        // top-left corner; the position is emitted separately through x and y below.
        rect.y = rect.x = 0;
        Bezier bezier = (Bezier) element;
        //生成GRADIENT
        Map params = context.getCurElemParams();
        // Only the normal state is generated for a curve.
        params.put("state", 0);
        BgBdParams bgBdParams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
        // The larger of the two wins: a thickness of 3 with a style border of 1 gives a border
        // width of 3, so the style cannot draw the curve thinner than its thickness.
        bgBdParams.borderWidth = Math.max(bezier.getThickness(), bgBdParams.borderWidth);
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, params);
        //生成端点和控制点
        List<DoublePoint> points = new ArrayList<DoublePoint>();
        // Order matters: start point, first control point, second control point, end point, the
        // same order BezierStyle passes to CubicCurve2D.
        points.add(new DoublePoint(bezier.getP1x(), bezier.getP1y()));
        points.add(new DoublePoint(bezier.getCp1x(), bezier.getCp1y()));
        points.add(new DoublePoint(bezier.getCp2x(), bezier.getCp2y()));
        points.add(new DoublePoint(bezier.getP2x(), bezier.getP2y()));
        params.put("points", StyleUtils.pointsToMaps(points));
        //生成通用属性
        generateCommonParameters(element, context, params);
        //合成代码
        Template template = HTML5Generator.getVelocityTemplate("basic.vm");
        VelocityContext vc = new VelocityContext();
        Reference curReference = context.peekReference();
        // Without a reference the element's own id is used. Inside one, the id starts with the
        // reference id; nothing is appended when the element is the reference's target element,
        // otherwise "__" and the element id are, so reference r1 and element e5 give r1__e5.
        String id = curReference == null ? element.safeGetId() : curReference.safeGetId() +
                    (element.safeGetId().equals(curReference.getRefElemId()) ? ""
                            : "__" + element.safeGetId());
        vc.put("id", id);
        // A ref attribute carrying the element's own id is emitted only inside a reference.
        vc.put("params", curReference == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vc.put("z", element.getZ());
        // The casts drop fractions, so a position of 12.7 is written as 12.
        vc.put("x", (int) element.getX());
        vc.put("y", (int) element.getY());
        vc.put("w", (int) element.getWidth());
        vc.put("h", (int) element.getHeight());
        // With a reference, its visibility decides, so a hidden reference hides the curve emitted
        // through it.
        vc.put("visible", (curReference == null ? element : curReference).isVisible() ? "inherit" : "hidden");
        putClassIntoTemplate(vc, element);
        StringWriter writer = new StringWriter();

        // A merge failure is logged and whatever was written so far is returned, possibly an empty
        // string.
        try {
            template.merge(vc, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
