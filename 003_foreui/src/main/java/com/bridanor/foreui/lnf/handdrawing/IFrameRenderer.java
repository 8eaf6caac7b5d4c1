/*
 * Paints an inline frame as a placeholder: an optional border rectangle, then either the frame's
 * text or a localized tip in light gray. Stroke, color and font are swapped for the drawing and
 * restored afterwards. The thumbnail path sets a flag on the renderer so the tip is skipped, then
 * adds a centered label.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class IFrameRenderer extends BaseRenderer {
	
	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	
	/**
	 * True only while paintThumb runs, so that paintElement omits the tip. It is held on the
	 * instance and so is shared by every call on this renderer.
	 */
	private boolean paintingThumb = false;

	@Override
    public void paintElement(Graphics g, BaseElement element) {
        IFrame iframe = (IFrame) element;
        // The returned stroke is the one in effect before this call and is put back at the end.
        Stroke originStroke = BaseLnf.setStroke(HandDrawingLnf.getName(), g, iframe.getBorderThickness());
        Color originColor = g.getColor();
        Font originFont = g.getFont();
        if (iframe.isPaintBorder()) {
            g.setColor(iframe.getBorderColor());
            // Width and height minus one keep the outline inside the element's bounds, since
            // drawRect covers one pixel more than the size it is given.
            g.drawRect((int) iframe.getX(), (int) iframe.getY(),
                    (int) iframe.getWidth() - 1, (int) iframe.getHeight() - 1);
        }
        g.setFont(new Font(BaseLnf.getDefaultFontNameByPlot(iframe.getOwnerPlot()), Font.PLAIN, 11));
        g.setColor(Color.LIGHT_GRAY);
        String text = iframe.getText();
        // Without text the editing tip is drawn at offset (10, 20), and only outside thumbnails;
        // with text, the text is drawn at (5, 20).
        if (text == null) {
        	if (!paintingThumb)
        		g.drawString(BUNDLE.getString("element.iframe.url.editor.inline.tip"), (int) iframe.getX() + 10, (int) iframe.getY() + 20);
        } else {
        	g.drawString(text, (int) iframe.getX() + 5, (int) iframe.getY() + 20);
        }
        g.setColor(originColor);
        ((Graphics2D) g).setStroke(originStroke);
        g.setFont(originFont);
    }

	@Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(80, 50);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
    	paintingThumb = true;
        try {
            // The clone takes the thumbnail size, so the real element is not resized.
            IFrame iframe = (IFrame) element.clone();
            Dimension size = getThumbSize(element);
            iframe.changeWidth(size.width);
            iframe.changeHeight(size.height);
            paintElement(g, iframe);
            String text = "Web";
            Rectangle2D textSize = g.getFontMetrics().getStringBounds(text, g);
            // The label is centered in an 80 by 50 box at the graphics origin, not at the clone's
            // position; a 20-pixel-wide label starts at 30, and the 3 lifts the baseline slightly.
            int textX = (size.width - (int) textSize.getWidth()) / 2;
            int textY = (size.height + (int) textSize.getHeight()) / 2 - 3;
            Color originColor = g.getColor();
            g.setColor(Color.GRAY);
            g.drawString(text, textX, textY);
            g.setColor(originColor);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
        // Cleared after painting so that regular paints show the tip again.
        paintingThumb = false;
    }

}
