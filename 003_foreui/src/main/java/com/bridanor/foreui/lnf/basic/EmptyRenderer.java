/*
 * Paints nothing for an element; every other rendering call keeps whatever BaseRenderer defines.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Graphics;

public class EmptyRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement e) {
        //do nothing!
    }
}
