/*
 * Paints a slider as a thin track band across the middle of its bounds plus a thumb image chosen
 * by orientation. The thumb's cross size is the slider thickness. Its length is the image's
 * natural length or, with the aspect lock on, is scaled to keep the image's proportions. The thumb
 * slides along the free length in proportion to current location over max range.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ElementParameter;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.slider.HorizontalThumbImage;
import com.bridanor.foreui.theme.parameters.specific.slider.LockThumbAspectRatio;
import com.bridanor.foreui.theme.parameters.specific.slider.TrackSize;
import com.bridanor.foreui.theme.parameters.specific.slider.VerticalThumbImage;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SliderStyle extends BaseStyle{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Adds hovering and disabled states, so values are looked up for the slider's current state.
	 */
	public SliderStyle(){
		super();
		createState(MultiStateElement.STATE_HOVERING);
		createState(MultiStateElement.STATE_DISABLED);
	}
	
	/**
	 * Four bar-wide parameters: track size, the horizontal and vertical thumb images, and the
	 * aspect lock; there are no per-part targets.
	 */
	@Override
	protected BaseParameter[] getMoreParameters() {
		List<BaseParameter> sParameterArray = new ArrayList<BaseParameter>();
		BaseParameter[] basicStyleParamters = new BaseParameter[] {new TrackSize(), new HorizontalThumbImage(), new VerticalThumbImage(), new LockThumbAspectRatio()};
		for (BaseParameter baseParameter : basicStyleParamters)
			sParameterArray.add(baseParameter);
		return sParameterArray.toArray(new BaseParameter[sParameterArray.size()]);
	}
	
	@Override
	public void paintElement(Graphics g, BaseElement baseElement, PaintContext paintContent) {
		Graphics2D cg = (Graphics2D)g;
		
		UITheme sTheme = getOwnerTheme();
		Slider sSlider = (Slider)baseElement;
		
		int iState = sSlider.getState();
		
		Rectangle sBoundArea = sSlider.getRect();
		
		Paint sPaint = cg.getPaint();
		Shape sClip = g.getClip();
		
		// The track band is centered across the slider and is 5 thick by default. Example: a
		// horizontal 100x30 slider at (0,0) gets a track at y 12 that is 100 wide and 5 tall.
		int iTrackSize = getActualInteger(iState, "slider.track.size", 5);
		int iTrackOffsetX = sBoundArea.x + (sBoundArea.width - iTrackSize) / 2;
		int iTrackOffsetY = sBoundArea.y + (sBoundArea.height - iTrackSize) / 2;
		Rectangle sTrackArea = sSlider.isVertical() ?
				new Rectangle(iTrackOffsetX, sBoundArea.y, iTrackSize, sBoundArea.height) : 
					new Rectangle(sBoundArea.x, iTrackOffsetY, sBoundArea.width, iTrackSize);
		BgBdParams sBgBdParamsForTrack = getBgBdParameters(baseElement, getState(baseElement), null, sTrackArea, sSlider.isVertical(), false, false);
		drawBackgroundAndBorders(g, sBgBdParamsForTrack);
		
		// The aspect lock is off by default.
		boolean bLockAspectRatio = getActualBoolean(iState, "silder.lock.thumb.aspect.ratio", false);
		
		BaseParameter sVerticalThumbParameter = getParameter(iState, "slider.vert.thumb.image");
		BaseParameter sHorizontalParameter = getParameter(iState, "slider.hor.thumb.image");
		
		Image sImageIcon = null;
		// Only the image for the current orientation is used; without that parameter no thumb is
		// drawn.
		if (sSlider.isVertical() && null != sVerticalThumbParameter)
			sImageIcon = sTheme.getImageIcon(sVerticalThumbParameter.getValue().toString()).getImage();
		else if (!sSlider.isVertical() && null != sHorizontalParameter)
			sImageIcon = sTheme.getImageIcon(sHorizontalParameter.getValue().toString()).getImage();
		
		if (sImageIcon != null) {
			int iPaintX, iPaintY, iPaintWidth, iPaintHeight;
			if (sSlider.isVertical()) {
				iPaintWidth = sSlider.getThickness();
				// Vertical: the width is the thickness, and the height is the image height, scaled
				// by thickness over image width when locked. A 40x20 image at thickness 20 becomes
				// 20x10.
				iPaintHeight = (int)(sImageIcon.getHeight(null) * (bLockAspectRatio ? (double)sSlider.getThickness() / sImageIcon.getWidth(null) : 1.0f));
				iPaintX = sBoundArea.x + (sBoundArea.width - iPaintWidth) / 2;
				// Position is the free length (bounds less thumb) times location over max range,
				// multiplied first in integers. Location 0 puts the thumb at the start, and
				// location equal to max range puts it at the end.
				iPaintY = sBoundArea.y + (sBoundArea.height - iPaintHeight) * sSlider.getCurLocation() / sSlider.getMaxRange();
			} else {
				iPaintWidth = (int)(sImageIcon.getWidth(null) * (bLockAspectRatio ? (double)sSlider.getThickness() / sImageIcon.getHeight(null) : 1.0f));
				iPaintHeight = sSlider.getThickness();
				// Example: width 100, thumb 10 and location 50 of 100 give x 45.
				iPaintX = sBoundArea.x + (sBoundArea.width - iPaintWidth) * sSlider.getCurLocation() / sSlider.getMaxRange();
				iPaintY = sBoundArea.y + (sBoundArea.height - iPaintHeight) / 2;
			}
			g.drawImage(sImageIcon, iPaintX, iPaintY, iPaintWidth, iPaintHeight, null);
		}
		
		// Clip and paint are put back for the caller.
		g.setClip(sClip);
		cg.setPaint(sPaint);
	}
	
	@Override
	protected String getDependentTarget(String targetGroupName) {
		return null;
	}
	
	/**
	 * Same Vertical preview toggle as the scroll bar style: limits are refreshed, then width and
	 * height are swapped.
	 */
	@Override
	public ElementParameter[] getPreviewControlParameters() {
		List<ElementParameter> sParameterArray = new ArrayList<ElementParameter>(Arrays.asList(super.getPreviewControlParameters()));
		sParameterArray.add(new ElementParameter("vertical", Boolean.class, "Vertical", new ElementParameter.ParameterEditCallback() {
			@Override
			public void onParameterChanged(BaseElement baseElement) {
				if (baseElement instanceof Slider) {
					Slider sSlider = (Slider)baseElement;
					sSlider.updateSizeLimits();
					double dTempValue = sSlider.getWidth();
					sSlider.changeWidth(sSlider.getHeight());
					sSlider.changeHeight(dTempValue);
				}
			}
		}));
		return sParameterArray.toArray(new ElementParameter[sParameterArray.size()]);
	}
}
