/*
 * Serializable base type for filters that turn one BufferedImage into another through filter.
 */
package com.bridanor.foreui.data.imgfilter;

import java.awt.image.BufferedImage;
import java.io.Serializable;

public abstract class BaseImageFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    public abstract BufferedImage filter(BufferedImage img);
}
