/*
 * Test element carrying a line height, line padding and text colour, with no stored text. Its
 * generated ids use the MockText prefix.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulTextElement;

import java.awt.Color;

/**
 * element for unit testing
 *
 */
public class BlaBlaBla extends BaseElement implements ColorfulTextElement {
    private static final long serialVersionUID = 1L;
    private int lineHeight;
    private int linePad;
    private Color textColor;
    
    public BlaBlaBla() {
        // changeWidth and changeHeight clamp to the default 20 to 65535 limits and leave the
        // serialized flags for width and height unset.
        changeWidth(160);
        changeHeight(90);
        setLineHeight(15);
        setLinePad(10);
        setTextColor(Color.LIGHT_GRAY);
    }
    
    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        // The extra fields are copied only from another BlaBlaBla; any other source copies just
        // the base fields.
        if(elem instanceof BlaBlaBla) {
            BlaBlaBla blb = (BlaBlaBla)elem;
            setLineHeight(blb.getLineHeight());
            setLinePad(blb.getLinePad());
            setTextColor(blb.getTextColor());
        }
    }
    
    public int getLineHeight() {
        return lineHeight;
    }
    
    public void setLineHeight(int pixel) {
        lineHeight = pixel;
    }
    
    public int getLinePad() {
        return linePad;
    }
    
    public void setLinePad(int pixel) {
        linePad = pixel;
    }
    
    public Color getTextColor() {
        return textColor;
    }
    
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }
    
    /**
     * Text is not kept: getText always returns null and setText ignores its argument.
     */
    public String getText() {
        return null;
    }
    
    public void setText(String text) {
    }
    
    /**
     * Counter-mode ids then look like "MockText_1".
     */
    @Override
    public String getIdPrefix() {
        return "MockText";
    }
}
