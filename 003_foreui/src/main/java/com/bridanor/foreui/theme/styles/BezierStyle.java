/*
 * Paints a Bezier element on a Java2D canvas and draws its dashed guide lines in the editor.
 * paintElement resolves the normal-state border parameters, picks a solid, dashed or dotted stroke
 * from the element's style number, draws the cubic curve in the border color, then restores the
 * saved paint, color and stroke. paintAuxiliaryLine draws two gray dashed segments between pairs
 * of control points, offset by the element's rect and scaled by the zoom factor. Both methods put
 * the Graphics settings back so callers can keep painting with their own.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Bezier;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.util.List;

public class BezierStyle extends BaseStyle {

    private static final long serialVersionUID = 1L;

    /**
     * Guide-line stroke: 1 pixel wide with 3-pixel dashes and 3-pixel gaps, built once and reused
     * for every call.
     */
    private Stroke auxiliaryLineStroke = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
            0.0f, new float[]{3f, 3f}, 0.0f);

    /**
     * 获取依赖该样式名称的样式/组件名称
     *
     * @param styleName
     * @return
     */
    @Override
    protected String getDependentTarget(String styleName) {
        // Returns null for every style name, so no dependent target is reported for this style.
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext paintContext) {
        Graphics2D graphics = (Graphics2D) g;
        // Saved here and restored after drawing; otherwise the stroke and color set below would
        // carry over into later painting on the same Graphics.
        Paint oldPaint = graphics.getPaint();
        Color oldColor = g.getColor();
        Stroke oldStroke = graphics.getStroke();
        Bezier bezier = (Bezier) element;
        BgBdParams params = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, bezier.getRect(), false, false, false);
        // Same rule as the HTML5 generator: the drawn width is the larger of the element's
        // thickness and the style's border width.
        params.borderWidth = Math.max(bezier.getThickness(), params.borderWidth);
        //绘制线条样式
        switch (bezier.getStyle()) {
            // A style value other than 0, 1 or 2 matches no case, so the curve is drawn with
            // whatever stroke the Graphics already had.
            case 0:
                //实线
                graphics.setStroke(new BasicStroke(params.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                break;
            // Dash and gap are each three times the width: a width of 2 gives 6-pixel dashes with
            // 6-pixel gaps.
            case 1:
                //虚线
                graphics.setStroke(new BasicStroke(params.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                        0.0f, new float[]{params.borderWidth * 3, params.borderWidth * 3}, 0.0f));
                break;
            // A zero-length dash with round caps paints a round dot one width across every three
            // widths, so a width of 2 gives dots 6 pixels apart.
            case 2:
                //点线
                graphics.setStroke(new BasicStroke(params.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                        0.0f, new float[]{0f, params.borderWidth * 3}, 0.0f));
                break;
        }
        g.setColor(params.borderColor);
        // Coordinates are used as stored, with no rect offset or zoom applied in this method.
        graphics.draw(new CubicCurve2D.Double(bezier.getP1x(), bezier.getP1y(), bezier.getCp1x(), bezier.getCp1y(),
                bezier.getCp2x(), bezier.getCp2y(), bezier.getP2x(), bezier.getP2y()));
        graphics.setStroke(oldStroke);
        g.setColor(oldColor);
        graphics.setPaint(oldPaint);
    }

    /**
     * 绘制辅助线（上下文可以修改）
     *
     * @param g
     * @param baseElem
     * @param zoomFactor
     */
    public void paintAuxiliaryLine(Graphics2D g, BaseElement baseElem, double zoomFactor) {
        Bezier bezier = (Bezier) baseElem;
        List<ControlPoint> controlPoints = bezier.getControlPoints();
        // Anything but exactly four control points draws nothing; index 0 is linked to index 1 and
        // index 3 to index 2.
        if (controlPoints == null || controlPoints.size() != 4) {
            return;
        }
        ControlPoint c1 = controlPoints.get(0);
        ControlPoint c2 = controlPoints.get(1);
        ControlPoint c3 = controlPoints.get(2);
        ControlPoint c4 = controlPoints.get(3);
        Rectangle rect = bezier.getRect();
        Stroke oldStroke = g.getStroke();
        Color oldColor = g.getColor();
        g.setStroke(auxiliaryLineStroke);
        g.setColor(Color.GRAY);
        // Control point coordinates are relative to the element's rect, so the rect origin is
        // added before zooming: rect.x 10, point x 5 and zoom 2 give a screen x of 30, with the
        // cast truncating any fraction.
        g.drawLine((int) ((rect.x + c1.getX()) * zoomFactor),
                (int) ((rect.y + c1.getY()) * zoomFactor),
                (int) ((rect.x + c2.getX()) * zoomFactor),
                (int) ((rect.y + c2.getY()) * zoomFactor));
        // Second guide links the fourth point back to the third.
        g.drawLine((int) ((rect.x + c4.getX()) * zoomFactor),
                (int) ((rect.y + c4.getY()) * zoomFactor),
                (int) ((rect.x + c3.getX()) * zoomFactor),
                (int) ((rect.y + c3.getY()) * zoomFactor));
        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }
}
