/*
 * Paints a container's background and border, then its embedded elements, then 17-pixel scroll
 * bars along the right and bottom edges inside the border. The theme's scroll bar style draws
 * those bars on one shared ScrollBar element, which is reoriented, moved and resized before each
 * use.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

public class ScrollableContainerStyle extends BaseStyle{

	private static final long serialVersionUID = 1L;

	@Override
	protected String getDependentTarget(String targetGroupName) {
		return null;
	}

	@Override
	public void paintElement(Graphics g, BaseElement baseElement, PaintContext paintContent) {
		
		Graphics2D cg = (Graphics2D)g;
		ScrollableContainer sContainer = (ScrollableContainer)baseElement;
		Rectangle sBoundArea = sContainer.getRect();
		Paint sPaint = cg.getPaint();
		
		// The border is painted unless the element's paintBorder parameter has been touched and is
		// off.
		boolean bPaintBorder = true;
		if (baseElement.isParameterTouched("paintBorder"))
			bPaintBorder = sContainer.isPaintBorder();
		
        BgBdParams sBgBdParams = getBgBdParameters(baseElement, getState(baseElement), null, sBoundArea, false, false, false);
        // Only the border type is cleared here; borderWidth still sets the scroll bar offsets
        // below.
        if (!bPaintBorder)
        	sBgBdParams.borderType = "none";
        drawBackgroundAndBorders(g, sBgBdParams);
		// Scroll bars are drawn after the children, so they sit on top of the content.
		drawEmbeddedElements(g, sContainer, paintContent);
		
		BaseStyle sScrollBarStyle = getOwnerTheme().getStyleForElement(SCROLLBAR);
		// Example: a 300x200 container at (0,0) with border 1, scrollable both ways. The vertical
		// bar is 17 wide at (282,1) and 181 tall; the horizontal bar is at (1,182) and 281 wide;
		// the 17x17 corner stays uncovered.
		if (sContainer.isVerticalScrollable()) {
			SCROLLBAR.setVertical(true);
			SCROLLBAR.updateSizeLimits();
			SCROLLBAR.moveX(sBoundArea.x + sBoundArea.width - sBgBdParams.borderWidth - 17);
			SCROLLBAR.moveY(sBoundArea.y + sBgBdParams.borderWidth);
			SCROLLBAR.changeWidth(17.0);
			SCROLLBAR.changeHeight(sBoundArea.height - sBgBdParams.borderWidth * 2 - (sContainer.isHorizontalScrollable() ? 17 : 0));
			sScrollBarStyle.paintElement(g, SCROLLBAR, paintContent);
		}
		
		if (sContainer.isHorizontalScrollable()) {
			SCROLLBAR.setVertical(false);
			SCROLLBAR.updateSizeLimits();
			SCROLLBAR.moveX(sBoundArea.x + sBgBdParams.borderWidth);
			SCROLLBAR.moveY(sBoundArea.y + sBoundArea.height - sBgBdParams.borderWidth - 17);
			SCROLLBAR.changeWidth(sBoundArea.width - sBgBdParams.borderWidth * 2 - (sContainer.isVerticalScrollable() ? 17 : 0));
			SCROLLBAR.changeHeight(17.0);
			sScrollBarStyle.paintElement(g, SCROLLBAR, paintContent);
		}

		cg.setPaint(sPaint);
	}

	/**
	 * One ScrollBar is shared by every instance of this style and by both bars. Each paint sets
	 * its orientation, position and size before drawing, so values left from an earlier call are
	 * replaced.
	 */
	private final static ScrollBar SCROLLBAR = new ScrollBar();
}
