/*
 * Mutable font settings held in public fields and copied field by field through copyFrom.
 */
package com.bridanor.foreui.theme;

import java.awt.Color;

/**
 * 字体信息
 */
public class FontParams {

    /**
     * 粗体
     */
    public boolean bold;

    /**
     * 斜体
     */
    public boolean italic;

    /**
     * 下划线
     */
    public boolean underline;

    /**
     * 字体名称
     */
    public String fontName;

    /**
     * 字体大小
     */
    public float fontSize;

    /**
     * 文本颜色RGB
     */
    public Color textColor;

    /**
     * 拷贝属性
     */
    public void copyFrom(FontParams bean) {
        // A null bean throws NullPointerException here, and textColor ends up shared between both
        // instances.
        this.bold = bean.bold;
        this.italic = bean.italic;
        this.underline = bean.underline;
        this.fontName = bean.fontName;
        this.fontSize = bean.fontSize;
        this.textColor = bean.textColor;
    }

}
