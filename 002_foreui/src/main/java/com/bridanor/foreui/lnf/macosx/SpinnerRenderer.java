/*
 * Paints a spinner element as a text label near the left edge, a button image at the right edge
 * stretched to the element's height, an arrow image centered on that button, and a three-tone
 * border around the text area. paintElement limits drawing to the element's bounds and puts back
 * the caller's color, font and clip before returning. fillElementBackground fills only the area
 * left of the button. Both methods compute the button width the same way, from the element height
 * and the button image's aspect ratio, so the fill, the border and the button line up.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * SpinnerRenderer for Mac OS X look and feel.
 */
public class SpinnerRenderer extends BaseRenderer {
    /** Top color of the border's drawing */
    private final Color BORDER_COLOR_TOP = new Color(150, 150, 150);

    /** Side color of the border's drawing */
    private final Color BORDER_COLOR_SIDE = new Color(195, 195, 195);

    /** Bottom color of the border's drawing */
    private final Color BORDER_COLOR_BOTTOM = new Color(221, 221, 221);

    /** Preferred background-color for filling the renderer-component */
    private final static Color PREFERRED_BG_COLOR = Color.WHITE;

    /**
     * Default background-color. Initialized from a new Spinner.
     */
    private final static Color DEFAULT_BG_COLOR = new Spinner().getFillColor();

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Spinner spinner = (Spinner) element;

        int x = (int) spinner.getX();
        int y = (int) spinner.getY();
        int width = (int) spinner.getWidth();
        int height = (int) spinner.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        Shape oldClip = g.getClip();
        // Intersecting with the caller's clip, rather than replacing it, keeps drawing inside both
        // the element and any region the caller had already limited; the old clip is put back near
        // the end.
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width, height)));

        // draw text
        if (spinner.getState() == 64) {
            // State 64 selects the disabled variant of the text color; the same test picks the
            // disabled button and arrow images below.
            g.setColor(MacOsXLnf.getDisabledTextColor(spinner.getTextColor()));
        } else {
            g.setColor(spinner.getTextColor());
        }
        g.setFont(new Font(spinner.getDefaultFontName(), Font.PLAIN, spinner
                .getDefaultFontSize()));

        String text = spinner.getText();
        Rectangle2D rect2d = measureStringBounds(g, text);
        Dimension msgDim = new Dimension((int) rect2d.getWidth(), (int) rect2d
                .getHeight());

        // Text is inset 5 pixels when more than 10 pixels are spare; otherwise it is centered in
        // the spare space, or starts at x when the text is wider than the element. Example: width
        // 80 and text 50 give leftSpan 30 and newX = x + 5; width 56 gives leftSpan 6 and newX = x
        // + 3.
        int leftSpan = width - msgDim.width;
        int newX = x;
        if (leftSpan > 10) {
            newX += 5;
        } else {
            newX += (leftSpan > 0 ? leftSpan / 2 : 0);
        }

        // The measured text height is centered in the element, and the bounds' y offset is then
        // added to turn that top position into the baseline that drawString takes.
        g.drawString(text, newX, y + ((height - msgDim.height) / 2)
                + (int) rect2d.getY());

        // draw button
        Image btnImg;
        if (spinner.getState() == 64) {
            btnImg = getImageIcon("spinner_button_disabled.png").getImage();
        } else {
            btnImg = getImageIcon("spinner_button.png").getImage();
        }
        // The button keeps the image's aspect ratio at a height of height - 2. Example: a
        // 22-pixel-tall spinner with a 15x20 image gives (22 - 2) * 15 / 20 = 15. Multiplying
        // before dividing keeps integer rounding small.
        int btnWidth = (height - 2) * btnImg.getWidth(null) / btnImg
                .getHeight(null);
        drawImageWith9Grids(g, btnImg, x + width - btnWidth, y, x + width, y
                + height, new Insets(3, 3, 3, 3), true);

        // draw arrow
        Image arrowImg;
        if (spinner.getState() == 64) {
            arrowImg = getImageIcon("spinner_arrow_disabled.png").getImage();
        } else {
            arrowImg = getImageIcon("spinner_arrow.png").getImage();
        }

        // The button's center lies btnWidth / 2 from the right edge, so subtracting (btnWidth +
        // arrowWidth) / 2 centers the arrow over the button; its y centers it vertically in the
        // element.
        g.drawImage(
                arrowImg,
                x + width
                        - (btnWidth + arrowImg
                                .getWidth(null)) / 2, y
                        + (height - arrowImg.getHeight(null)) / 2, null);

        // draw border
        g.setColor(BORDER_COLOR_TOP);
        // The top and bottom lines end at x + width - btnWidth - 3, the right edge of the text
        // area, so they stop before the button; the second side line at that same x closes the
        // text box.
        g.drawLine(x, y, x + width - btnWidth - 3, y);
        g.setColor(BORDER_COLOR_SIDE);
        g.drawLine(x, y, x, y + height - 1);
        g.drawLine(x + width - btnWidth - 3, y, x + width - btnWidth - 3, y
                + height - 1);
        g.setColor(BORDER_COLOR_BOTTOM);
        g.drawLine(x, y + height - 1, x + width - btnWidth - 3, y + height - 1);

        g.setClip(oldClip);

        // restore from settings
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        // Nothing is filled when the fill opacity is 0 or below. A fill color equal to a new
        // Spinner's default is replaced by opaque white; any other color is used with the
        // element's opacity as its alpha.
        int opacity = element.getFillOpacity();
        if (opacity > 0) {
            Color oldColor = g.getColor();
            Color color = element.getFillColor();

            Color tempColor = PREFERRED_BG_COLOR;
            if (!DEFAULT_BG_COLOR.equals(color)) {
                tempColor = new Color(color.getRed(), color.getGreen(), color
                        .getBlue(), opacity);
            }

            g.setColor(tempColor);
            // fill the area left of the button image
            Image btnImg = getImageIcon("spinner_button.png").getImage();
            // Uses the enabled button image for every state, with the same width formula as
            // paintElement.
            int btnWidth = ((int) element.getHeight() - 2)
                    * btnImg.getWidth(null) / btnImg.getHeight(null);

            // The fill ends just before x + width - btnWidth - 2, so its last column is the text
            // area's right border line and the button area stays unfilled.
            g.fillRect((int) element.getX(), (int) element.getY(),
                    (int) element.getWidth() - btnWidth - 2, (int) element
                            .getHeight());

            g.setColor(oldColor);
        }
    }
}
