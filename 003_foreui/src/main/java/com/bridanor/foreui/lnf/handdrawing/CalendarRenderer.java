/*
 * Reuses the basic calendar drawing but sets its line stroke through BaseLnf for the hand-drawing
 * look and feel at width 1.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Graphics;
import java.awt.Stroke;

/**
 * overwrite the basic Calendar Renderer
 * 
 */
public class CalendarRenderer extends com.bridanor.foreui.lnf.basic.CalendarRenderer{

    @Override
    protected Stroke setLineStroke(Graphics g) {
        return BaseLnf.setStroke(HandDrawingLnf.getName(), g, 1.0f);
    }

}
