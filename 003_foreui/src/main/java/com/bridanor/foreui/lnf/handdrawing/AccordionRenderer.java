/*
 * Reuses the basic accordion drawing but sets its line stroke through BaseLnf for the hand-drawing
 * look and feel at width 1.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Graphics;
import java.awt.Stroke;

/**
 * Overwrite the basic Accordion renderer
 * 
 */
public class AccordionRenderer extends com.bridanor.foreui.lnf.basic.AccordionRenderer {

    @Override
    protected Stroke setLineStroke(Graphics g) {
        return BaseLnf.setStroke(HandDrawingLnf.getName(), g, 1.0f);
    }
}
