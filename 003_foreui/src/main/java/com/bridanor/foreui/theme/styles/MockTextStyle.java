/*
 * Paints mock text as a stack of horizontal wavy bands. It first draws the background with the
 * border turned off. It then resolves a line height and a padding: each comes from the element
 * when that parameter was touched there, and otherwise from the theme's normal state. Finally it
 * strokes one band per row down the element's rectangle. The line height is also the stroke width,
 * so each band is exactly as thick as its row. Stroke, color and font are captured first and put
 * back at the end, leaving the caller's graphics context as it was.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.mocktext.MockTextLineHeight;
import com.bridanor.foreui.theme.parameters.specific.mocktext.MockTextLinePadding;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * Style of 'mock text' (fake text, used to stand-in for some real
 * text that is not yet available).
 */
public class MockTextStyle extends BaseStyle
{
    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    @Override
    protected String getDependentTarget(String stateName)
    {
        // the style is not state-dependent
        return null;
    }

    @Override
    public BaseElement[] createPreviewElements()
    {
        // The preview shows one default BlaBlaBla element.
        return new BaseElement[] {new BlaBlaBla()};
    }

    @Override
    protected BaseParameter[] getMoreParameters()
    {
        // The specific parameters are copied one by one into a list and then into a typed array,
        // keeping their declared order: line height first, then padding.
        List l = new ArrayList();
        // defined specific MockText parameters
        BaseParameter[] arrParams = {new MockTextLineHeight(),
                                     new MockTextLinePadding(),};
        for (int i = 0; i < arrParams.length; i++) {
            l.add(arrParams[i]);
        }

        return (BaseParameter[]) l.toArray(new BaseParameter[l.size()]);
    }

    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext args)
    {
        BlaBlaBla line = (BlaBlaBla) element;
        Rectangle rect = line.getRect();
        Graphics2D g2 = (Graphics2D) g;

        // save some desktop info
        Stroke strokeSaved = g2.getStroke();
        Color colorSaved = g.getColor();
        Font fontSaved = g.getFont();

        // paint background and borders
        BgBdParams params = getBgBdParameters(element,
                getState(element),
                null,
                rect,
                false,
                false,
                false);
        params.paintBorder = false;  // no border should be painted
        drawBackgroundAndBorders(g, params);

        // get line height
        int lineHeight = line.isParameterTouched("lineHeight") ?
                         line.getLineHeight() :
                         getActualInteger(MultiStateElement.STATE_NORMAL,
                                      "mocktext.line.height",
                                      15);

        // get line padding
        int pad = line.isParameterTouched("linePad") ?
                  line.getLinePad() :
                  getActualInteger(MultiStateElement.STATE_NORMAL,
                               "mocktext.line.padding",
                               10);

        // Font parameters of the normal state are applied just before the bands are stroked, so
        // the bands are drawn with the graphics state these parameters leave behind.
        applyFontParameters(g,
                            getFontParameters(line,
                                              MultiStateElement.STATE_NORMAL,
                                              null));
        g2.setStroke(new BasicStroke(lineHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        // Row tops sit at offsets 0, lineHeight + pad, 2 * (lineHeight + pad) and so on. A row is
        // started whenever its top offset is still below rect.height, so the last band can reach
        // past the bottom of the rectangle. For example, height 15, padding 10 and rect.height 60
        // give rows at 0, 25 and 50.
        for (int i = 0; i < rect.height; i += (lineHeight + pad)) {
            // y is the vertical centre of the band, half the stroke width below the row top, plus
            // the wave amplitude. For example, row 25, height 15 and amplitude 2 give rect.y + 25
            // + 7 + 2.
            int y = rect.y + i + lineHeight / 2 + params.amplitude;
            // Each row gets its own path, so no segment joins one row's end to the next row's
            // start.
            GeneralPath path = new GeneralPath();
            // The band spans the full rectangle width and uses the interval and amplitude taken
            // from the background parameters.
            drawLineInPath(path,
                           rect.x,
                           y,
                           rect.x + rect.width,
                           y,
                           params.interval,
                           params.amplitude,
                           false);
            g2.draw(path);
        }

        // restore initial desktop state
        g.setFont(fontSaved);
        g.setColor(colorSaved);
        g2.setStroke(strokeSaved);
    }
}
