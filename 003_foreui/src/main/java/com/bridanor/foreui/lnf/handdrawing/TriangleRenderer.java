/*
 * Hand-drawn variant of the basic triangle renderer that reports the hand-drawn look-and-feel
 * name.
 */
package com.bridanor.foreui.lnf.handdrawing;

/**
 * Triangle组件手绘风格的表现层实现类
 * <p/>
 *
 */
public class TriangleRenderer extends com.bridanor.foreui.lnf.basic.TriangleRenderer {
    protected String getLnfName() {
        return HandDrawingLnf.getName();
    }
}
