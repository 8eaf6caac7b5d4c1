/*
 * Lets a look and feel supply the tree element's expand, collapse, folder and node images, plus a
 * default alternate row colour and image size.
 */
package com.bridanor.foreui.lnf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

/**
 * Images and defaults a look's tree renderer hands to the tree element.
 */
public interface TreeRendererStub {

	Image getCollapseIconImage();

	Image getExpandIconImage();

	Image getFolderClosedImage();

	Image getFolderOpenedImage();

	Image getTreeNodeImage();

	Color getDefaultAltRowBgColor();

	Dimension getDefaultImageSize();
}
