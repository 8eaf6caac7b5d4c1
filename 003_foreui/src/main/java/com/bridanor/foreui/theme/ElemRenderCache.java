package com.bridanor.foreui.theme;

import com.bridanor.foreui.widget.enhance.Insets;

import java.awt.image.BufferedImage;

/**
 * Pairs a rendered element image with its Insets value. Both are set once in the constructor
 * and cannot be replaced.
 */
public class ElemRenderCache {

	private BufferedImage elemImage;
	
	private Insets imgInsets;
	
	public ElemRenderCache(BufferedImage elemImage, Insets imgInsets){
		this.elemImage = elemImage;
		this.imgInsets = imgInsets;
	}
	
	public BufferedImage getElemImage() {
		return elemImage;
	}
	
	public Insets getImgInsets() {
		return imgInsets;
	}
	
}
