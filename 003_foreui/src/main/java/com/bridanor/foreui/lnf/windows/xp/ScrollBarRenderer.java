/*
 * Paints a scroll bar element in Windows XP style from nine-grid images and drawn lines, choosing
 * a vertical or horizontal layout. In either orientation it draws, in order, the track background,
 * a thumb sized and placed by the view range and current location against the max range, grip
 * lines on the thumb, two square end buttons whose side equals the bar's thickness, and an arrow
 * chevron over each button. The colour and stroke it changes are put back before returning.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Stroke;

public class ScrollBarRenderer extends BaseRenderer {

	/**
	 * Each layer is drawn over the earlier ones, so the buttons and arrows cover any thumb that
	 * reaches the ends. The Graphics must be a Graphics2D for the arrow strokes.
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element) {
		ScrollBar scrollbar = (ScrollBar) element;
		int posX = (int)scrollbar.getX();
		int posY = (int)scrollbar.getY();
		int width = (int)scrollbar.getWidth();
		int height = (int)scrollbar.getHeight();
		Color preColor = g.getColor();
		if (scrollbar.isVertical()) {
			// 纵向
			// base
			int otherRange = width-2;
			// Thumb length scales the track left between the two square buttons (height minus two
			// widths) by viewRange/maxRange, truncated; e.g. height 100, width 16, viewRange 50,
			// maxRange 200 gives 68*50/200 = 17 px. A maxRange of zero throws ArithmeticException.
			int range = (height - width*2) * scrollbar.getViewRange() / scrollbar.getMaxRange();
			// Same scaling for the thumb start: curLocation 100 with the numbers above gives
			// 68*100/200 = 34, so the thumb spans posY+50 to posY+67.
			int offset = (height - width * 2) * scrollbar.getCurLocation() / scrollbar.getMaxRange();
			drawImageWith9Grids(g, getImageIcon("scrollbar_ver_bg.png").getImage(), 
					posX, posY, posX + width, posY + height,new Insets(1,1,1,1),true);
			// thumb
			String image = null;
			if (scrollbar.isDisabled()) image = "scrollbar_ver_thumb_disabled.png";
			else if (scrollbar.isHovering()) image = "scrollbar_ver_thumb_hovering.png";
			else image = "scrollbar_ver_thumb.png";
			drawImageWith9Grids(g, getImageIcon(image).getImage(), 
					posX + 1, posY + width + offset, posX + width, posY + width + offset + range, new Insets(3,2,3,2),true);
			if (!scrollbar.isDisabled()) {
				Image lines = getImageIcon("scrollbar_ver_thumb_lines.png").getImage();
				// Grip lines are skipped when the thumb is shorter than the image; otherwise they
				// are centred along the thumb.
				if (range >= lines.getHeight(null)) {
					int lineY = posY + width + offset + (range-lines.getHeight(null))/2;
					drawImageWith9Grids(g, lines, posX + 5, lineY, posX + width - 5, lineY + lines.getHeight(null), new Insets(0,1,0,1), true);
				}
			}
			// button
			Image button = scrollbar.isDisabled() ? getImageIcon("scrollbar_button_disabled.png").getImage() : getImageIcon("scrollbar_button.png").getImage();
			drawImageWith9Grids(g, button, posX + 1, posY, posX + width, posY + width, new Insets(2,2,3,3),true);
			drawImageWith9Grids(g, button, posX + 1, posY + height - width, posX + width, posY + height, new Insets(2,2,3,3),true);
			// arrow
			if (scrollbar.isDisabled()) g.setColor(WindowsXpLnf.getDisabledTextColor(ARROW_COLOR));
			else g.setColor(ARROW_COLOR);
			Graphics2D g2d = (Graphics2D)g;
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(width/10f));
			// Arm length is a fifth of the width less 2 px; e.g. width 17 gives otherRange 15 and
			// aDel 3, so the top apex sits at posY+6 with arms 3 px down and sideways, pointing
			// up, and the bottom pair mirrors it from posY+height-1 to point down.
			int aDel = otherRange/5;
			g2d.drawLine(posX+width/2, posY+(otherRange-aDel)/2, posX+width/2-aDel, posY+(otherRange-aDel)/2+aDel);
			g2d.drawLine(posX+width/2, posY+(otherRange-aDel)/2, posX+width/2+aDel, posY+(otherRange-aDel)/2+aDel);
			g2d.drawLine(posX+width/2, posY+height-1-(otherRange-aDel)/2, posX+width/2-aDel, posY+height-1-(otherRange-aDel)/2-aDel);
			g2d.drawLine(posX+width/2, posY+height-1-(otherRange-aDel)/2, posX+width/2+aDel, posY+height-1-(otherRange-aDel)/2-aDel);
			g2d.setStroke(oldStroke);
		} else {
			// 水平
			// base
			int otherRange = height-2;
			// Axes are swapped here: the buttons are height-sized squares and the track length is
			// width minus two heights.
			int range = (width - height*2) * scrollbar.getViewRange() / scrollbar.getMaxRange();
			int offset = (width - height * 2) * scrollbar.getCurLocation() / scrollbar.getMaxRange();
			drawImageWith9Grids(g, getImageIcon("scrollbar_hor_bg.png").getImage(), 
					posX, posY, posX + width, posY + height,new Insets(1,1,1,1),true);
			// thumb
			String image = null;
			if (scrollbar.isDisabled()) image = "scrollbar_hor_thumb_disabled.png";
			else if (scrollbar.isHovering()) image = "scrollbar_hor_thumb_hovering.png";
			else image = "scrollbar_hor_thumb.png";
			drawImageWith9Grids(g, getImageIcon(image).getImage(), 
					posX + height + offset, posY + 1, posX + height + offset + range, posY + height, new Insets(3,2,3,2),true);
			if (!scrollbar.isDisabled()) {
				Image lines = getImageIcon("scrollbar_hor_thumb_lines.png").getImage();
				if (range >= lines.getWidth(null)) {
					int lineX = posX + height + offset + (range-lines.getWidth(null))/2;
					drawImageWith9Grids(g, lines, lineX, posY + 5, lineX + lines.getWidth(null), posY + height - 5, new Insets(1,0,1,0), true);
				}
			}
			// button
			Image button = scrollbar.isDisabled() ? getImageIcon("scrollbar_button_disabled.png").getImage() : getImageIcon("scrollbar_button.png").getImage();
			drawImageWith9Grids(g, button, posX, posY + 1, posX + height, posY + height, new Insets(2,2,3,3),true);
			drawImageWith9Grids(g, button, posX + width - height, posY + 1, posX + width, posY + height, new Insets(2,2,3,3),true);
			// arrow
			if (scrollbar.isDisabled()) g.setColor(WindowsXpLnf.getDisabledTextColor(ARROW_COLOR));
			else g.setColor(ARROW_COLOR);
			Graphics2D g2d = (Graphics2D)g;
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(height/10f));
			// The left chevron opens to the right so it points left; the right one mirrors it from
			// posX+width-1 so it points right.
			int a = otherRange/5;
			g2d.drawLine(posX + (otherRange-a)/2, posY+height/2, posX + (otherRange-a)/2+a, posY+height/2-a);
			g2d.drawLine(posX + (otherRange-a)/2, posY+height/2, posX + (otherRange-a)/2+a, posY+height/2+a);
			g2d.drawLine(posX + width-1 - (otherRange-a)/2, posY+height/2, posX + width-1 - (otherRange-a)/2-a, posY+height/2-a);
			g2d.drawLine(posX + width-1 - (otherRange-a)/2, posY+height/2, posX + width-1 - (otherRange-a)/2-a, posY+height/2+a);
			g2d.setStroke(oldStroke);
		}
		g.setColor(preColor);
	}
	
	private static final Color ARROW_COLOR = new Color(77, 97, 133);

}
