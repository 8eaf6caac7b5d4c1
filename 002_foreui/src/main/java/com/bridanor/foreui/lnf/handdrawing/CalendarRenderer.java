/*
 * Reuses the basic calendar rendering, swapping in a 1.0-width hand-drawing stroke for its lines
 * and the hand-drawing look-and-feel's default font.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Graphics;
import java.awt.Stroke;

/**
 * Handdrawing实现的渲染器
 */
public class CalendarRenderer extends com.bridanor.foreui.lnf.basic.CalendarRenderer {

    @Override
    protected Stroke setLineStroke(Graphics g) {
        return BaseLnf.setStroke(HandDrawingLnf.getName(), g, 1.0F);
    }

    @Override
    protected String getFontName() {
        return HandDrawingLnf.getDefaultFontName();
    }

}
