/*
 * Mutable holder of background and border settings, exposed as public fields with no validation.
 * copyFrom overwrites every field of this instance from another one. Primitives and strings are
 * copied as values, while the Paint, Color and Rectangle objects are shared by reference.
 */
package com.bridanor.foreui.theme;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * 背景边框信息
 */
public class BgBdParams {

    /**
     * 是否遵循全局设置
     */
    public boolean respectMaster = true;

    /**
     * 背景颜色
     */
    public Paint bgColor;

    /**
     * 背景透明度
     */
    public int bgOpacity;

    /**
     * 是否绘制边框
     */
    public boolean paintBorder = true;

    /**
     * 边框风格
     */
    public String borderType;

    /**
     * 边框颜色
     */
    public Color borderColor;

    public int borderWidth;

    /**
     * The per-side values are stored independently of borderWidth, and nothing here keeps them
     * consistent with it.
     */
    public int borderTop;

    public int borderLeft;

    public int borderBottom;

    public int borderRight;

    /**
     * Corner radii, one per corner, with no range enforced in this class.
     */
    public int radiusTopLeft;

    public int radiusTopRight;

    public int radiusBottomLeft;

    public int radiusBottomRight;

    /**
     * 间隔
     */
    public int interval;

    /**
     * 波浪振幅
     */
    public int amplitude;

    /**
     * 波浪起始角度
     */
    public int swingOffset;

    /**
     * 目标板区域
     */
    public Rectangle bounds;

    /**
     * 是否旋转
     */
    public boolean rotate;

    /**
     * Both flip flags are independent of rotate, so any combination of the three is accepted.
     */
    public boolean horFlip;

    public boolean vertFlip;

    /**
     * The bean argument must be non-null, otherwise the first read throws NullPointerException.
     * Because bounds is shared, changing the source's Rectangle afterwards also changes this copy.
     */
    public void copyFrom(BgBdParams bean) {
        respectMaster = bean.respectMaster;
        bgColor = bean.bgColor;
        bgOpacity = bean.bgOpacity;
        paintBorder = bean.paintBorder;
        borderType = bean.borderType;
        borderColor = bean.borderColor;
        borderWidth = bean.borderWidth;
        borderTop = bean.borderTop;
        borderLeft = bean.borderLeft;
        borderBottom = bean.borderBottom;
        borderRight = bean.borderRight;
        radiusTopLeft = bean.radiusTopLeft;
        radiusTopRight = bean.radiusTopRight;
        radiusBottomLeft = bean.radiusBottomLeft;
        radiusBottomRight = bean.radiusBottomRight;
        interval = bean.interval;
        amplitude = bean.amplitude;
        swingOffset = bean.swingOffset;
        bounds = bean.bounds;
        rotate = bean.rotate;
        horFlip = bean.horFlip;
        vertFlip = bean.vertFlip;
    }

}
