/*
 * Paints a spinner as an input box, a column of up and down images on its right, and the selected
 * value's text wrapped into the space left of that column. The column's width is the bounds'
 * height times an aspect ratio. Its inner area, inset by a margin, is split into halves for the
 * two images. Text lines are broken with a LineBreakMeasurer built from the same font settings
 * used to draw them, and each wrapped piece is drawn one line below the previous one.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.spinner.ButtonAreaAspectRatio;
import com.bridanor.foreui.theme.parameters.specific.spinner.ButtonAreaMargin;
import com.bridanor.foreui.theme.parameters.specific.spinner.ButtonInBounds;
import com.bridanor.foreui.theme.parameters.specific.spinner.DownButtonImage;
import com.bridanor.foreui.theme.parameters.specific.spinner.UpButtonImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;

public class SpinnerStyle extends BaseStyle {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only a disabled state is added here.
	 */
	public SpinnerStyle() {
		super();
		createState(MultiStateElement.STATE_DISABLED);
	}
	
	@Override
	public BaseElement[] createPreviewElements() {
		// The preview spinner's text holds five values separated by newlines.
		Spinner sSpinner = new Spinner();
		sSpinner.setText("1024\n2048\n3072\n4096\n8192");
		return new BaseElement[] {sSpinner};
	}

	@Override
	protected String getDependentTarget(String targetGroupName) {
		return null;
	}
	
	@Override
	protected BaseParameter[] getMoreParameters() {
		List<BaseParameter> sParameterArray = new ArrayList<BaseParameter>();
		BaseParameter[] basicStyleParamters = new BaseParameter[] {new ButtonAreaAspectRatio(), new ButtonAreaMargin(),
				new ButtonInBounds(), new UpButtonImage(), new DownButtonImage()};
		for (BaseParameter baseParameter : basicStyleParamters)
			sParameterArray.add(baseParameter);
		return sParameterArray.toArray(new BaseParameter[sParameterArray.size()]);
	}
	
	@Override
	public void paintElement(Graphics g, BaseElement baseElement, PaintContext paintContent) {
		
		UITheme sTheme = getOwnerTheme();
		
		Graphics2D cg = (Graphics2D)g;
		Paint sPaint = cg.getPaint();
		Spinner sSpinner = (Spinner)baseElement;
		Rectangle sBoundArea = sSpinner.getRect();
		Font sFont = g.getFont();
		Color sColor = g.getColor();
		
		int iState = sSpinner.getState();
		
		float fAspectRatio = getActualFloat(iState, "spinner.button.area.aspect.ratio", 1.0f);
		boolean bButtonInBounds = getActualBoolean(iState, "spinner.button.in.bounds", true);
		
		// Column width is the height times the ratio: a spinner 24 tall with ratio 1.0 gives 24.
		int iIconAreaWidth = (int)(sBoundArea.height * fAspectRatio);
		
		// With buttons in bounds (the default), the box covers the whole rectangle and the buttons
		// sit on it; otherwise the box stops where the column starts.
		Rectangle sInputArea = bButtonInBounds ? sBoundArea : new Rectangle(sBoundArea.x, sBoundArea.y, sBoundArea.width - iIconAreaWidth, sBoundArea.height);
		BgBdParams sBgBdParams = getBgBdParameters(baseElement, iState, null, sInputArea, false, false, false);
		drawBackgroundAndBorders(g, sBgBdParams);
		
		int iMargin = getActualInteger(iState, "spinner.button.area.margin", 0);
		// The margin insets the column on all four sides. Example: bounds (0,0,100,24), column 24
		// and margin 2 give (78,2,20,20).
		Rectangle sButtonArea = new Rectangle(sBoundArea.x + sBoundArea.width - iIconAreaWidth + iMargin, 
				sBoundArea.y + iMargin, iIconAreaWidth - 2 * iMargin, sBoundArea.height - 2 * iMargin);
		
		int iIconOffsetX, iIconOffsetY, iIconWidth, iIconHeight;
		
		BaseParameter sIconParameter = getParameter(iState, "spinner.up.button.image");
		ImageIcon sImageIcon = null;
		if (null != sIconParameter)
			sImageIcon = sTheme.getImageIcon(sIconParameter.getValue().toString());
		// The up image fills the top half: 20x10 at (78,2) in the example. An odd height leaves
		// the last pixel row to neither image.
		if (sImageIcon != null) {
			iIconWidth = sButtonArea.width;
			iIconHeight = sButtonArea.height / 2;
			iIconOffsetX = sButtonArea.x;
			iIconOffsetY = sButtonArea.y;
			g.drawImage(sImageIcon.getImage(), iIconOffsetX, iIconOffsetY, iIconWidth, iIconHeight, null);
		}
		
		sIconParameter = getParameter(iState, "spinner.down.button.image");
		sImageIcon = null;
		if (null != sIconParameter)
			sImageIcon = sTheme.getImageIcon(sIconParameter.getValue().toString());
		// The down image starts halfway down: y 12 in the example.
		if (sImageIcon != null) {
			iIconWidth = sButtonArea.width;
			iIconHeight = sButtonArea.height / 2;
			iIconOffsetX = sButtonArea.x;
			iIconOffsetY = sButtonArea.y + sButtonArea.height / 2;
			g.drawImage(sImageIcon.getImage(), iIconOffsetX, iIconOffsetY, iIconWidth, iIconHeight, null);
		}
		
		// Font settings are applied to g and copied into text attributes, so line breaks are
		// measured with the same family, size, posture and weight that are passed to drawString.
		FontParams sFontParams = getFontParameters(baseElement, iState, null);
		applyFontParameters(g, sFontParams);
		
		Hashtable<TextAttribute, Object> sAttributes = new Hashtable<TextAttribute, Object>();
		sAttributes.put(TextAttribute.FAMILY, sFontParams.fontName);
		sAttributes.put(TextAttribute.SIZE, sFontParams.fontSize);
		sAttributes.put(TextAttribute.UNDERLINE, sFontParams.underline ? TextAttribute.UNDERLINE_ON : -1);
		sAttributes.put(TextAttribute.POSTURE, sFontParams.italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
		sAttributes.put(TextAttribute.WEIGHT, sFontParams.bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
		
		int iNoScrollPadding_Left = 5;
		int iNoScrollPadding_Top = 5;
		int iNoScrollPadding_Right = 5;
		
		// Only the selected value is shown; one value can hold several lines, split on newline
		// characters.
		String[] sValues = sSpinner.getValues();
		int iCurrentSelectIndex = sSpinner.getSelectedIndex();
		String[] sLineArray = sValues[iCurrentSelectIndex].split("\\n");
		float y = 0;
		y = (float)sSpinner.getY() + iNoScrollPadding_Top + 1;  // one extra pixel below the top padding
		for (String sShowLine : sLineArray) {
			// An empty line becomes one space, since an AttributedString with attributes cannot
			// have empty text. The blank line still takes a line's height.
			if (sShowLine.length() == 0)
				sShowLine = " ";
			AttributedString sAttributeString = new AttributedString(sShowLine, sAttributes);
			AttributedCharacterIterator aci = sAttributeString.getIterator();
			int iBegin = aci.getBeginIndex();
			int iEnd = aci.getEndIndex();
			FontRenderContext sFRC = cg.getFontRenderContext();
			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(aci, sFRC);
			// The wrap width is the element width less the button column and 5 pixels each side.
			// Example: width 100 with column 24 gives 66.
			float fWidth = (float)sSpinner.getWidth() - iIconAreaWidth - iNoScrollPadding_Left - iNoScrollPadding_Right;
			lineMeasurer.setPosition(iBegin);
			// Each pass takes as much of the line as fits the wrap width and advances the
			// measurer; a word longer than the width is split across passes.
			while (lineMeasurer.getPosition() < iEnd) {
				int iStart = lineMeasurer.getPosition();
				TextLayout layout = lineMeasurer.nextLayout(fWidth);
				int iLimit = lineMeasurer.getPosition();
				// Every wrapped piece starts at the same left padding from the element's x.
				float xTemp = (int)sSpinner.getX() + iNoScrollPadding_Left;
				String sDrawString = sShowLine.substring(iStart, iLimit);
				Rectangle2D sStringAreaCheck = measureStringBounds(g, sDrawString);
				drawString(g, sDrawString, (int)xTemp, (int)y, (int)sStringAreaCheck.getWidth(), (int)sStringAreaCheck.getHeight(), (int)sStringAreaCheck.getY(), 
						sFontParams.fontName, sFontParams.fontSize, sFontParams.textColor, sFontParams.bold, sFontParams.italic, sFontParams.underline);
				// y moves down by the ascent plus descent plus leading of the piece just laid out.
				y = y + layout.getAscent() + (layout.getDescent() + layout.getLeading());
			}
		}
		
		// Font, color and paint set during drawing are restored for the caller.
		g.setFont(sFont);
		g.setColor(sColor);
		cg.setPaint(sPaint);
	}
}
