/*
 * Converts an image to grayscale with one shared ColorConvertOp to the gray color space. A null
 * destination makes it return a new image, and any exception returns the input unchanged.
 */
package com.bridanor.foreui.data.imgfilter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;

public class GrayscaleFilter extends BaseImageFilter
{
	private static final long serialVersionUID = 1L;

	private static final ColorSpace GRAY_SPACE = ColorSpace.getInstance(ColorSpace.CS_GRAY);
	private static final ColorConvertOp CONVERT_TO_GRAY_OP = new ColorConvertOp(GRAY_SPACE, null); // Use default rendering hints

	@Override
	public BufferedImage filter(BufferedImage image)
	{
		try
		{
			return CONVERT_TO_GRAY_OP.filter(image, null);
		}
		catch(Exception e)
		{
			return image;
		}
	}

}
