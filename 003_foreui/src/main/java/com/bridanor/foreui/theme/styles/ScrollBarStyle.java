/*
 * Paints a themed scroll bar and declares the style parameters it reads. Parameters come in two
 * kinds: a bar-wide set, and one background, border, corner-radius and centered-icon set for each
 * of four part targets (track, thumb, increase button and decrease button). paintElement first
 * fills the whole bar. It then lays out the four parts along the longer side and turns that layout
 * for vertical bars. Last, it draws the track, thumb, decrease button and increase button in that
 * order, each with its icon centered on it, so later parts paint over earlier ones.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ElementParameter;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.border.BorderBottom;
import com.bridanor.foreui.theme.parameters.border.BorderColor;
import com.bridanor.foreui.theme.parameters.border.BorderLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomRight;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopRight;
import com.bridanor.foreui.theme.parameters.border.BorderRight;
import com.bridanor.foreui.theme.parameters.border.BorderTop;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.specific.CenteredIcon;
import com.bridanor.foreui.theme.parameters.specific.scrollbar.ButtonPlacement;
import com.bridanor.foreui.theme.parameters.specific.scrollbar.TrackMargin;
import com.bridanor.foreui.widget.enhance.RotatedIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class ScrollBarStyle extends BaseStyle{
	
	private static final long serialVersionUID = 1L;
	/**
	 * These strings tag each per-part parameter in getMoreParameters and are passed back as the
	 * target when painting, so both sides use the same keys.
	 */
	public static final String PARAMETER_TAEGET_TRACK = "Track";
	public static final String PARAMETER_TAEGET_THUMB = "Thumb";
	public static final String PARAMETER_TAEGET_INCREASE_BUTTON = "IncreaseButton";
	public static final String PARAMETER_TAEGET_DECREASE_BUTTON = "DecreaseButton";
	
	/**
	 * Registers hovering and disabled states on top of what BaseStyle sets up; paintElement reads
	 * values for the bar's current state.
	 */
	public ScrollBarStyle(){
		super();
		createState(MultiStateElement.STATE_HOVERING);
		createState(MultiStateElement.STATE_DISABLED);
	}

	/**
	 * Builds 50 parameters: track margin and button placement for the whole bar, then 12 for each
	 * of the four part targets.
	 */
	@Override
	protected BaseParameter[] getMoreParameters() {
		List<BaseParameter> sParameterArray = new ArrayList<BaseParameter>();
		BaseParameter[] basicStyleParamters = new BaseParameter[] {new TrackMargin(), new ButtonPlacement()};
		for (BaseParameter baseParameter : basicStyleParamters)
			sParameterArray.add(baseParameter);
		
		for (String group : new String[] {PARAMETER_TAEGET_TRACK, PARAMETER_TAEGET_THUMB, PARAMETER_TAEGET_INCREASE_BUTTON, PARAMETER_TAEGET_DECREASE_BUTTON}) {
			// A fresh array of new instances is built on every pass because setTarget changes the
			// instance itself; reusing one set would leave every entry tagged with the last
			// target, the decrease button.
			basicStyleParamters = new BaseParameter[] {
					new BackgroundColor(), 
					new BorderType(),
					new BorderColor(), new BorderTop(), new BorderLeft(), new BorderBottom(), new BorderRight(),
					new BorderRadiusTopLeft(), new BorderRadiusTopRight(), new BorderRadiusBottomLeft(), new BorderRadiusBottomRight(),
					new CenteredIcon()
				};
			for (BaseParameter baseParameter : basicStyleParamters) {
				baseParameter.setTarget(group);
				sParameterArray.add(baseParameter);
			}
		}
		return sParameterArray.toArray(new BaseParameter[sParameterArray.size()]);
	}
	
	@Override
	protected String getDependentTarget(String targetGroupName) {
		return null;
	}

	@Override
	public void paintElement(Graphics g, BaseElement baseElement,
			PaintContext paintContent) {
		
		UITheme sTheme = getOwnerTheme();
		
		Graphics2D cg = (Graphics2D)g;
		// Paint, font and color are saved here and put back at the end, so whatever the drawing
		// calls below set on g is undone for the caller.
		Paint sPaint = cg.getPaint();
		ScrollBar sScrollBar = (ScrollBar)baseElement;
		Rectangle sBoundArea = sScrollBar.getRect();
		Font sFont = g.getFont();
		Color sColor = g.getColor();
		
		int iState = sScrollBar.getState();
		
		// The whole bar gets the untargeted background and border first, so the parts painted
		// afterwards sit on top of it.
		BgBdParams sBgBdParamsForScrollBar = getBgBdParameters(baseElement, getState(baseElement), null, sBoundArea, sScrollBar.isVertical(), false, false);
		drawBackgroundAndBorders(g, sBgBdParamsForScrollBar);
		
		Rectangle sDecreaseButtonArea = new Rectangle();
		Rectangle sIncreaseButtonArea = new Rectangle();
		Rectangle sTrackArea = new Rectangle();
		Rectangle sThumbArea = new Rectangle();
		// Margin defaults to 0 and placement to "both"; any placement other than "both" or "left"
		// takes the last branch.
		int iMargin = getActualInteger(iState, "scrollbar.track.margin", 0);
		String sButtonPlace = getActualString(iState, "scrollbar.button.placement", "both");
		// The layout is worked out as if the bar were horizontal: axis is the longer side, fix the
		// shorter, and each button is a fix-by-fix square. Example: a 200x17 bar with margin 2
		// gives axis 200 and fix 17.
		int iAxisLength = Math.max(sBoundArea.width, sBoundArea.height);
		int iFixLength = Math.min(sBoundArea.width, sBoundArea.height);
		// Both: the decrease button sits at the start and the increase button at the end. In the
		// example the buttons sit at x+0 and x+183, and the track starts at x+19.
		if (sButtonPlace.equals("both")) {
			sDecreaseButtonArea.x = sBoundArea.x;
			sDecreaseButtonArea.y = sBoundArea.y;
			sDecreaseButtonArea.height = iFixLength;
			sDecreaseButtonArea.width = iFixLength;
			sIncreaseButtonArea.x = sBoundArea.x + iAxisLength - iFixLength;
			sIncreaseButtonArea.y = sBoundArea.y;
			sIncreaseButtonArea.height = iFixLength;
			sIncreaseButtonArea.width = iFixLength;
			sTrackArea.x = sDecreaseButtonArea.x + sDecreaseButtonArea.width + iMargin;
		} else if (sButtonPlace.equals("left")) {
			sDecreaseButtonArea.x = sBoundArea.x;
			sDecreaseButtonArea.y = sBoundArea.y;
			sDecreaseButtonArea.height = iFixLength;
			sDecreaseButtonArea.width = iFixLength;
			sIncreaseButtonArea.x = sBoundArea.x + iFixLength;
			sIncreaseButtonArea.y = sBoundArea.y;
			sIncreaseButtonArea.height = iFixLength;
			sIncreaseButtonArea.width = iFixLength;
			sTrackArea.x = sIncreaseButtonArea.x + sIncreaseButtonArea.width + iMargin;
		} else {
			sDecreaseButtonArea.x = sBoundArea.x + iAxisLength - 2 * iFixLength;
			sDecreaseButtonArea.y = sBoundArea.y;
			sDecreaseButtonArea.height = iFixLength;
			sDecreaseButtonArea.width = iFixLength;
			sIncreaseButtonArea.x = sBoundArea.x + iAxisLength - iFixLength;
			sIncreaseButtonArea.y = sBoundArea.y;
			sIncreaseButtonArea.height = iFixLength;
			sIncreaseButtonArea.width = iFixLength;
			sTrackArea.x = sBoundArea.x + iMargin;
		}
		sTrackArea.y = sBoundArea.y;
		// In every branch the track spans the axis less two buttons and two margins: 200 - 2 * (17
		// + 2) = 162 in the example.
		sTrackArea.width = iAxisLength - 2 * (iFixLength + iMargin);
		sTrackArea.height = iFixLength;
		
		// Thumb offset is the track length times location over max range, and thumb length is the
		// track length times view range over max range. Both multiply before dividing in integers.
		// Example: location 25, view 20 and max 100 on a 162 track give offset 40 and length 32.
		sThumbArea.x = sTrackArea.x + sTrackArea.width * sScrollBar.getCurLocation() / sScrollBar.getMaxRange();
		sThumbArea.y = sBoundArea.y;
		sThumbArea.width = sTrackArea.width * sScrollBar.getViewRange() / sScrollBar.getMaxRange();
		sThumbArea.height = iFixLength;
		
		// For vertical bars, the same four rectangles are passed through rotateRectangle about the
		// bar's origin, so the layout above only has to handle one orientation.
		if (sScrollBar.isVertical()) {
			rotateRectangle(sBoundArea.x, sBoundArea.y, sDecreaseButtonArea);
			rotateRectangle(sBoundArea.x, sBoundArea.y, sIncreaseButtonArea);
			rotateRectangle(sBoundArea.x, sBoundArea.y, sTrackArea);
			rotateRectangle(sBoundArea.x, sBoundArea.y, sThumbArea);
		}
		
		// The track is painted before the thumb so the thumb covers it.
		BgBdParams sBgBdParamsForTrack = getBgBdParameters(sScrollBar, iState, PARAMETER_TAEGET_TRACK, sTrackArea, sScrollBar.isVertical(), false, false);
		drawBackgroundAndBorders(g, sBgBdParamsForTrack);
		
		// The icon parameter holds a name that the theme resolves; no parameter or no image means
		// the part is drawn without an icon.
		BaseParameter sIconParameterForTrack = getParameter(iState, PARAMETER_TAEGET_TRACK, "specific.centered.icon");
		Icon sIconForTrack = null;
		if (null != sIconParameterForTrack) {
			sIconForTrack = sTheme.getImageIcon(sIconParameterForTrack.getValue().toString());
			if (sIconForTrack != null)
			{
				Icon sRotatedIconForTrack = sIconForTrack;
				// On vertical bars the icon is wrapped in a RotatedIcon turned DOWN, to match the
				// turned layout, and the centering below uses the wrapper's width and height.
				if (sScrollBar.isVertical()) {
					sRotatedIconForTrack = new RotatedIcon(sRotatedIconForTrack, RotatedIcon.RotationDirection.DOWN);
				}
				// Centering example: a 162x17 track with a 9x9 icon puts the icon at offset (76,
				// 4). An icon larger than its part gets a negative offset and overhangs on both
				// sides.
				int iIconPosX = sTrackArea.x + (sTrackArea.width - sRotatedIconForTrack.getIconWidth()) / 2;
				int iIconPosY = sTrackArea.y + (sTrackArea.height - sRotatedIconForTrack.getIconHeight()) / 2;
				sRotatedIconForTrack.paintIcon(null, g, iIconPosX, iIconPosY);
			}
		}
		
		// The thumb and its icon go through the same steps as the track, using the thumb target.
		BgBdParams sBgBdParamsForThumb = getBgBdParameters(sScrollBar, iState, PARAMETER_TAEGET_THUMB, sThumbArea, sScrollBar.isVertical(), false, false);
		drawBackgroundAndBorders(g, sBgBdParamsForThumb);
		
		BaseParameter sIconParameterForThumb = getParameter(iState, PARAMETER_TAEGET_THUMB, "specific.centered.icon");
		Icon sIconForThumb = null;
		if (null != sIconParameterForThumb) {
			sIconForThumb = sTheme.getImageIcon(sIconParameterForThumb.getValue().toString());
			if (sIconForThumb != null)
			{
				Icon sRotatedIconForThumb = sIconForThumb;
				if (sScrollBar.isVertical()) {
					sRotatedIconForThumb = new RotatedIcon(sRotatedIconForThumb, RotatedIcon.RotationDirection.DOWN);
				}
				int iIconPosX = sThumbArea.x + (sThumbArea.width - sRotatedIconForThumb.getIconWidth()) / 2;
				int iIconPosY = sThumbArea.y + (sThumbArea.height - sRotatedIconForThumb.getIconHeight()) / 2;
				sRotatedIconForThumb.paintIcon(null, g, iIconPosX, iIconPosY);
			}
		}
		
		// The two buttons are painted last, each with its own target values and the same icon
		// centering.
		BgBdParams sBgBdParamsForDecreaseButton = getBgBdParameters(sScrollBar, iState, PARAMETER_TAEGET_DECREASE_BUTTON, sDecreaseButtonArea, sScrollBar.isVertical(), false, false);
		drawBackgroundAndBorders(g, sBgBdParamsForDecreaseButton);
		
		BaseParameter sIconParameterForDecreaseButton = getParameter(iState, PARAMETER_TAEGET_DECREASE_BUTTON, "specific.centered.icon");
		Icon sIconForDecreaseButton = null;
		if (null != sIconParameterForDecreaseButton) {
			sIconForDecreaseButton = sTheme.getImageIcon(sIconParameterForDecreaseButton.getValue().toString());
			if (sIconForDecreaseButton != null)
			{
				Icon sRotatedIconForDecreaseButton = sIconForDecreaseButton;
				if (sScrollBar.isVertical()) {
					sRotatedIconForDecreaseButton = new RotatedIcon(sRotatedIconForDecreaseButton, RotatedIcon.RotationDirection.DOWN);
				}
				int iIconPosX = sDecreaseButtonArea.x + (sDecreaseButtonArea.width - sRotatedIconForDecreaseButton.getIconWidth()) / 2;
				int iIconPosY = sDecreaseButtonArea.y + (sDecreaseButtonArea.height - sRotatedIconForDecreaseButton.getIconHeight()) / 2;
				sRotatedIconForDecreaseButton.paintIcon(null, g, iIconPosX, iIconPosY);
			}
		}
		
		BgBdParams sBgBdParamsForIncreaseButton = getBgBdParameters(sScrollBar, iState, PARAMETER_TAEGET_INCREASE_BUTTON, sIncreaseButtonArea, sScrollBar.isVertical(), false, false);
		drawBackgroundAndBorders(g, sBgBdParamsForIncreaseButton);
		
		BaseParameter sIconParameterForIncreaseButton = getParameter(iState, PARAMETER_TAEGET_INCREASE_BUTTON, "specific.centered.icon");
		Icon sIconForIncreaseButton = null;
		if (null != sIconParameterForIncreaseButton) {
			sIconForIncreaseButton = sTheme.getImageIcon(sIconParameterForIncreaseButton.getValue().toString());
			if (sIconForIncreaseButton != null)
			{
				Icon sRotatedIconForIncreaseButton = sIconForIncreaseButton;
				if (sScrollBar.isVertical()) {
					sRotatedIconForIncreaseButton = new RotatedIcon(sRotatedIconForIncreaseButton, RotatedIcon.RotationDirection.DOWN);
				}
				int iIconPosX = sIncreaseButtonArea.x + (sIncreaseButtonArea.width - sRotatedIconForIncreaseButton.getIconWidth()) / 2;
				int iIconPosY = sIncreaseButtonArea.y + (sIncreaseButtonArea.height - sRotatedIconForIncreaseButton.getIconHeight()) / 2;
				sRotatedIconForIncreaseButton.paintIcon(null, g, iIconPosX, iIconPosY);
			}
		}
		
		// Restores what was saved at the start.
		g.setFont(sFont);
		g.setColor(sColor);
		cg.setPaint(sPaint);
	}
	
	/**
	 * Adds a Vertical checkbox to the preview controls, after the inherited ones.
	 */
	@Override
	public ElementParameter[] getPreviewControlParameters() {
		List<ElementParameter> sParameterArray = new ArrayList<ElementParameter>(Arrays.asList(super.getPreviewControlParameters()));
		sParameterArray.add(new ElementParameter("vertical", Boolean.class, "Vertical", new ElementParameter.ParameterEditCallback() {
			@Override
			public void onParameterChanged(BaseElement baseElement) {
				// When toggled, size limits are refreshed first and then width and height are
				// swapped, so a 200x17 preview bar becomes 17x200 and keeps its long side along
				// the new direction.
				if (baseElement instanceof ScrollBar) {
					ScrollBar sScrollBar = (ScrollBar)baseElement;
					sScrollBar.updateSizeLimits();
					double dTempValue = sScrollBar.getWidth();
					sScrollBar.changeWidth(sScrollBar.getHeight());
					sScrollBar.changeHeight(dTempValue);
				}
			}
		}));
		return sParameterArray.toArray(new ElementParameter[sParameterArray.size()]);
	}
}
