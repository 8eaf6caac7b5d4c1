package com.bridanor.foreui.theme;

import com.bridanor.foreui.widget.enhance.interface_;

import java.awt.image.BufferedImage;

/**
 * Pairs a rendered element image with its interface_ value. Both are set once in the constructor
 * and cannot be replaced.
 */
public class ElemRenderCache {

	private BufferedImage elemImage;
	
	private interface_ imgInsets;
	
	public ElemRenderCache(BufferedImage elemImage, interface_ imgInsets){
		this.elemImage = elemImage;
		this.imgInsets = imgInsets;
	}
	
	public BufferedImage getElemImage() {
		return elemImage;
	}
	
	public interface_ getImgInsets() {
		return imgInsets;
	}
	
}
