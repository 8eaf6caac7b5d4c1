/*
 * Holds the data for a balloon element: a rounded body with an antenna on one side, a drop shadow
 * and one block of styled text, all kept in plain fields behind getters and setters. The
 * constructor fills the settings with defaults. copyFrom copies the base settings and then, only
 * from another Balloon, every field declared here. Orientation and the antenna length ratio
 * together decide which strip of the bounds belongs to the antenna. getInlineEditorInfo(int, int)
 * keeps that strip out of the area that opens the multi-line text editor, and
 * getPreferredEditorLocation places the editor just past it.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.data.intf.StyledTextElement;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;

public class Balloon extends BaseElement implements ShadowElement, AlignableTextElement, StyledTextElement,
        ColorfulTextElement, FontAlterableTextElement {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every Balloon; both getInlineEditorInfo overloads hand out this one instance, and
     * the editor class is named by a string rather than referenced directly.
     */
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.balloon.text.editor.description"),
            BUNDLE.getString("element.balloon.text.editor.tip"));
    /**
     * Antenna sizes are stored as fractions of the element size; of these only antennaLengthRatio
     * is read in this class, to split the bounds into antenna strip and text area.
     */
    private double antennaLengthRatio;
    private double antennaRootWidthRatio;
    private double antennaTipOffsetRatio;
    private double antennaRootOffsetRatio;
    private int roundCornerRadius;
    /**
     * Side that holds the antenna, as the text-region code reads it: 0 top, 1 left, 2 bottom, 3
     * right; any other value leaves no text region at all.
     */
    private int orientation;

    private Color shadowColor;
    private int shadowOpacity;
    private int shadowOffsetX;
    private int shadowOffsetY;

    private String text;
    private int horAlign;
    /**
     * Not set by the constructor, so it stays null unless setFontName or copyFrom supplies a name.
     */
    private String fontName;
    private float fontSize;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private Color textColor;

    /**
     * Defaults give a 100 by 75 element with z 1000, an opaque fill, an antenna of 0.2 of the size
     * on side 0, a shadow offset 3 pixels right and down, and bold centred text of size 15 taken
     * from the resource bundle.
     */
    public Balloon() {
        changeWidth(100.0);
        changeHeight(75.0);
        setZ(1000);
        setFillColor(new Color(216, 255, 177));
        setFillOpacity(255);

        setAntennaLengthRatio(0.2);
        setAntennaRootWidthRatio(0.1);
        setAntennaTipOffsetRatio(0.15);
        setAntennaRootOffsetRatio(0.05);
        setRoundCornerRadius(5);
        setOrientation(0);

        setShadowColor(new Color(90, 90, 90));
        setShadowOpacity(90);
        setShadowOffsetX(3);
        setShadowOffsetY(3);

        setText(BUNDLE.getString("element.balloon.text"));
        setHorAlign(SwingConstants.CENTER);
        setFontSize(15);
        setBold(true);
        setTextColor(new Color(0, 92, 23));
    }

    @Override
    public void copyFrom(BaseElement src) {
        super.copyFrom(src);

        // Base fields were copied above for any source; the fields below are copied only when the
        // source is a Balloon, so copying from another element type leaves them as they were.
        if (src instanceof Balloon) {
            Balloon s = (Balloon) src;

            setAntennaLengthRatio(s.getAntennaLengthRatio());
            setAntennaRootWidthRatio(s.getAntennaRootWidthRatio());
            setAntennaTipOffsetRatio(s.getAntennaTipOffsetRatio());
            setAntennaRootOffsetRatio(s.getAntennaRootOffsetRatio());
            setRoundCornerRadius(s.getRoundCornerRadius());
            setOrientation(s.getOrientation());

            // Colors and text are assigned by reference; java.awt.Color and String are immutable,
            // so neither element can change the other's value through them.
            setShadowColor(s.getShadowColor());
            setShadowOpacity(s.getShadowOpacity());
            setShadowOffsetX(s.getShadowOffsetX());
            setShadowOffsetY(s.getShadowOffsetY());

            setText(s.getText());
            setHorAlign(s.getHorAlign());
            setFontName(s.getFontName());
            setFontSize(s.getFontSize());
            setItalic(s.isItalic());
            setBold(s.isBold());
            setUnderline(s.isUnderline());
            setTextColor(s.getTextColor());
        }
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetX(int shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public int getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowOffsetY(int shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public double getAntennaRootOffsetRatio() {
        return antennaRootOffsetRatio;
    }

    public void setAntennaRootOffsetRatio(double antennaRootOffsetRatio) {
        this.antennaRootOffsetRatio = antennaRootOffsetRatio;
    }

    public double getAntennaLengthRatio() {
        return antennaLengthRatio;
    }

    public void setAntennaLengthRatio(double antennaLengthRatio) {
        this.antennaLengthRatio = antennaLengthRatio;
    }

    public double getAntennaTipOffsetRatio() {
        return antennaTipOffsetRatio;
    }

    public void setAntennaTipOffsetRatio(double antennaTipOffsetRatio) {
        this.antennaTipOffsetRatio = antennaTipOffsetRatio;
    }

    public double getAntennaRootWidthRatio() {
        return antennaRootWidthRatio;
    }

    public void setAntennaRootWidthRatio(double antennaRootWidthSetRatio) {
        this.antennaRootWidthRatio = antennaRootWidthSetRatio;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getRoundCornerRadius() {
        return roundCornerRadius;
    }

    public void setRoundCornerRadius(int roundCornerRadius) {
        this.roundCornerRadius = roundCornerRadius;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getHorAlign() {
        return horAlign;
    }

    public void setHorAlign(int horAlign) {
        this.horAlign = horAlign;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /**
     * Without a point to test, the text editor is always offered.
     */
    @Override
    public InlineEditorInfo getInlineEditorInfo() {
        return TEXT_EDITOR_INFO;
    }

    /**
     * The text region is built from the origin, not from getX and getY, so x and y are compared in
     * the element's own coordinates; a strip of size times the antenna length ratio is cut from
     * the side that orientation picks.
     */
    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        Rectangle2D text_region = null;
        switch (getOrientation()) {
            case 3:
                text_region = new Rectangle2D.Double(0, 0, getWidth() - getWidth() * getAntennaLengthRatio(),
                        getHeight());
                break;

            case 2:
                text_region = new Rectangle2D.Double(0, 0, getWidth(),
                        getHeight() - getHeight() * getAntennaLengthRatio());
                break;

            // With the defaults (100 by 75, ratio 0.2) this gives x 0, y 15, width 100, height 60,
            // so a point at y 10 lands on the antenna and gets null.
            case 0:
                text_region = new Rectangle2D.Double(0, getHeight() * getAntennaLengthRatio(), getWidth(),
                        getHeight() - getHeight() * getAntennaLengthRatio());
                break;

            case 1:
                text_region = new Rectangle2D.Double(getWidth() * getAntennaLengthRatio(), 0,
                        getWidth() - getWidth() * getAntennaLengthRatio(), getHeight());
                break;
        }
        // An orientation outside 0 to 3 leaves the region null, and every point then gets null,
        // the same as a point on the antenna or outside the bounds.
        if (text_region != null) {
            if (text_region.contains(x, y)) {
                return TEXT_EDITOR_INFO;
            }
        }
        return null;
    }

    /**
     * Unlike the region test, this works in the coordinates of getX and getY, and moves the editor
     * past the antenna only where the antenna lies before the text, on side 0 or 1; the int casts
     * truncate.
     */
    @Override
    public Point getPreferredEditorLocation(InlineEditorInfo info) {
        switch (getOrientation()) {
            // With the antenna at the bottom or on the right the text starts at the top-left
            // corner, the same point the default case returns.
            case 2:
                return new Point((int) getX(), (int) getY());

            case 0:
                // Example: y 50, height 75, ratio 0.2 gives 50 + 15 = 65.
                return new Point((int) getX(), (int) (getY() + getHeight() * getAntennaLengthRatio()));

            case 1:
                return new Point((int) (getX() + getWidth() * getAntennaLengthRatio()), (int) getY());

            case 3:
                return new Point((int) getX(), (int) getY());

            default:
                return new Point((int) getX(), (int) getY());
        }
    }

}
