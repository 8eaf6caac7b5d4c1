/*
 * Holds an element sized 160 by 90 with a light gray text color, a line height of 15 and a line
 * gap of 10, and copyFrom carries these over from another instance of the same class. It
 * implements the text interface without storing any text: getText returns null and setText
 * discards its argument.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulTextElement;

import java.awt.Color;

public class BlaBlaBla extends BaseElement implements ColorfulTextElement {
    private static final long serialVersionUID = 1L;
    private int lineHeight; //线间距
    private int linePad; //每行之间的间隔
    private Color textColor; //文字颜色

    public BlaBlaBla() {
        changeWidth(160);
        changeHeight(90);
        setLineHeight(15);
        setLinePad(10);
        setTextColor(Color.LIGHT_GRAY);
    }

    @Override
    public void copyFrom(BaseElement another) {
        super.copyFrom(another);
        if (another instanceof BlaBlaBla) {
            BlaBlaBla anotherBlaBlaBla = (BlaBlaBla) another;
            setLineHeight(anotherBlaBlaBla.getLineHeight());
            setLinePad(anotherBlaBlaBla.getLinePad());
            setTextColor(anotherBlaBlaBla.getTextColor());
        }
    }

    @Override
    public String getIdPrefix() {
        // Returns MockText rather than the class name as the id prefix.
        return "MockText";
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getLinePad() {
        return linePad;
    }

    public void setLinePad(int linePad) {
        this.linePad = linePad;
    }

    @Override
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public String getText() {
        // Callers going through the text interface receive null here.
        return null;
    }

    /**
     * The argument is dropped, so text set through the interface is never kept.
     */
    @Override
    public void setText(String text) {
    }
}
