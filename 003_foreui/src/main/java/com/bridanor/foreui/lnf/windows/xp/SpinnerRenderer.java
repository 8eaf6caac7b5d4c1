/*
 * Paints a spinner element in Windows XP style inside a clip bounded by its own rectangle: the
 * selected value's text, a button image on the right sized by getButtonWidth, up and down chevrons
 * on it, and last a one-pixel border. Colours switch to disabled variants when the state is
 * STATE_DISABLED. Clip, colour, font and stroke are restored afterwards.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class SpinnerRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		 Spinner spinner = (Spinner) element;
		 int posX = (int)spinner.getX();
		 int posY = (int)spinner.getY();
		 int width = (int)spinner.getWidth();
		 int height = (int)spinner.getHeight();
		 Color preColor = g.getColor();
		 Font preFont = g.getFont();
		 Shape preShape = g.getClip();
		 // Intersecting with the caller's clip keeps drawing inside both the existing clip and the
		 // spinner's bounds.
		 g.setClip(getIntersectClip(preShape, new Rectangle(posX, posY, width, height)));
		 // state 64: disabled
		 if (spinner.getState() == MultiStateElement.STATE_DISABLED) g.setColor(WindowsXpLnf.getDisabledTextColor(spinner.getTextColor()));
		 else g.setColor(spinner.getTextColor());
		 String fName = spinner.getFontName();
		 // Without a font name the spinner falls back to its plot's default font.
		 if (fName == null) fName = BaseLnf.getDefaultFontNameByPlot(spinner.getOwnerPlot());
		 g.setFont(new Font(fName, Font.PLAIN, (int)spinner.getFontSize()));
		 final int DEFAULT_X_OFFSET = 5;
		 // 文字部分
		 String content = spinner.getValues()[spinner.getRealSelectedIndex()];
		 Rectangle2D stringBounds = measureStringBounds(g, content);
		 Dimension stringDim = new Dimension((int)stringBounds.getWidth(), (int)stringBounds.getHeight());
		 int diff = width - stringDim.width;
		 int textX = posX;
		 // Text gets 5 px left padding when more than 10 px are spare, is centred when less is
		 // spare, and starts at posX when it is as wide as the spinner or wider.
		 if (diff > DEFAULT_X_OFFSET*2) {
			 textX += DEFAULT_X_OFFSET;
		 } else if (diff > 0) {
			 textX += diff/2;
		 }
		 int baseline = posY + (height-stringDim.height)/2 + (int)stringBounds.getY();
		 int buttonWidth = getButtonWidth(spinner);
		 boolean isSim = spinner.isSimMode();
		 if (!isSim) {
			 Shape innerPreClip = g.getClip();
			 // The text is clipped short of the button plus a 5 px gap so long values don't run
			 // under it; in sim mode no text is drawn.
			 g.setClip(new Rectangle(posX, posY, width-buttonWidth-5, height+1));
			 g.drawString(content, textX, baseline);
			 g.setClip(innerPreClip);
		 }
		 // 按钮部分
		 String image = spinner.getState() == MultiStateElement.STATE_DISABLED ? "spinner_button_disabled.png" : "spinner_button.png";
		 drawImageWith9Grids(g, getImageIcon(image).getImage(), 
				 posX + width - 2 - buttonWidth, posY + 2, posX + width - 2, posY + height - 2, new Insets(1,1,1,1),true);
		 if (spinner.getState() == MultiStateElement.STATE_DISABLED) g.setColor(WindowsXpLnf.getDisabledBorderColor(ARROW_COLOR));
		 else g.setColor(ARROW_COLOR);
		 // Arm length is a tenth of the height; e.g. height 30 gives 3 px arms and addHalfWidth 1,
		 // with the upper apex at posY+9 pointing up and the lower at posY+21 pointing down, both
		 // centred on the button.
		 final int ARROW_WIDTH = height/10;
		 int addHalfWidth = ARROW_WIDTH/2;
		 Graphics2D g2d = (Graphics2D)g;
		 Stroke preStroke = g2d.getStroke();
		 g2d.setStroke(new BasicStroke(height/15f));
		 int arrowDis = posX + width - 2 - buttonWidth/2;
		 int arrowHeightDis = posY+height/3;
		 g.drawLine(arrowDis, arrowHeightDis-addHalfWidth, arrowDis-ARROW_WIDTH, arrowHeightDis-addHalfWidth+ARROW_WIDTH);
		 g.drawLine(arrowDis, arrowHeightDis-addHalfWidth, arrowDis+ARROW_WIDTH, arrowHeightDis-addHalfWidth+ARROW_WIDTH);
		 arrowHeightDis = posY+height-height/3;
		 g.drawLine(arrowDis, arrowHeightDis+addHalfWidth, arrowDis-ARROW_WIDTH, arrowHeightDis+addHalfWidth-ARROW_WIDTH);
		 g.drawLine(arrowDis, arrowHeightDis+addHalfWidth, arrowDis+ARROW_WIDTH, arrowHeightDis+addHalfWidth-ARROW_WIDTH);
		 g2d.setStroke(preStroke);
		 //border
		 if (spinner.getState() == MultiStateElement.STATE_DISABLED) g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
		 else g.setColor(BORDER_COLOR);
		 // The border is drawn last at width-1 by height-1, so it sits on the outermost pixels
		 // over the text and button.
		 g.drawRect(posX, posY, width-1, height-1);
		 g.setClip(preShape);
		 g.setColor(preColor);
		 g.setFont(preFont);
	}
	
	/**
	 * Keeps the button image's aspect ratio at the drawn height, 4 px less than the spinner's
	 * because of the 2 px top and bottom insets; e.g. height 24 and a 15x20 image give 20*15/20 =
	 * 15.
	 */
	public int getButtonWidth(Spinner spinner) {
		int height = (int)spinner.getHeight();
		Image button = getImageIcon("spinner_button.png").getImage();
		return (height-4) * button.getWidth(null) / button.getHeight(null);
	}

	private static final Color BORDER_COLOR = new Color(127, 157, 185);
	private static final Color ARROW_COLOR = new Color(77, 97, 133);
	
}
