/*
 * Paints a progress bar in two passes: first the background and border from the base style, then
 * an indicator whose look comes from theme parameters read in the normal state. A determinate bar
 * fills from the left edge to a length proportional to the current value, and an indeterminate bar
 * uses a separate set of parameters. In tile mode the indicator is clipped to that length and
 * filled with repeated image copies or a solid paint. Otherwise a band of the configured width is
 * drawn, centred on the computed position. The clip and paint are saved first and restored at the
 * end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ElementParameter;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.progressbar.IndeterminatedIndicatorColor;
import com.bridanor.foreui.theme.parameters.specific.progressbar.IndeterminatedIndicatorImage;
import com.bridanor.foreui.theme.parameters.specific.progressbar.IndeterminatedIndicatorMargin;
import com.bridanor.foreui.theme.parameters.specific.progressbar.IndeterminatedIndicatorWidth;
import com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorColor;
import com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorImage;
import com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorMargin;
import com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorWidth;
import com.bridanor.foreui.theme.parameters.specific.progressbar.TileIndeterminatedIndicator;
import com.bridanor.foreui.theme.parameters.specific.progressbar.TileIndicator;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProgressBarStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;

	@Override
	public ElementParameter[] getPreviewControlParameters() {
		// Copies the base preview parameters and appends a Boolean "indetermined" switch, so the
		// preview can show both indicator modes.
		List<ElementParameter> list = new ArrayList<ElementParameter>(Arrays.asList(super.getPreviewControlParameters()));
		list.add(new ElementParameter("indetermined", Boolean.class, "Indetermined"));
		return list.toArray(new ElementParameter[list.size()]);
	}

	@Override
	protected String getDependentTarget(String sourceUniqueName) {
		return null;
	}
	
	@Override
	protected BaseParameter[] getMoreParameters(){
		List<BaseParameter> list = new ArrayList<BaseParameter>();
		
		// The ten extra parameters form two sets of five: margin, color, image, width and tiling.
		// paintElement reads one set for each mode.
		BaseParameter[] params = {new IndicatorMargin(),
								  new IndicatorColor(),
								  new IndicatorImage(),
								  new IndicatorWidth(),
								  new TileIndicator(),
								  new IndeterminatedIndicatorMargin(),
								  new IndeterminatedIndicatorColor(),
								  new IndeterminatedIndicatorImage(),
								  new IndeterminatedIndicatorWidth(),
								  new TileIndeterminatedIndicator()};
		for(BaseParameter param : params)
			list.add(param);
		return list.toArray(new BaseParameter[list.size()]);
	}
	
	@Override
	public void paintElement(Graphics g, BaseElement elem, PaintContext context) {
		Graphics2D g2 = (Graphics2D)g;
		UITheme theme = getOwnerTheme();
		ProgressBar pb = (ProgressBar)elem;
		
		Rectangle rect = pb.getRect();
		// Indicator length in pixels, truncated by integer division: width 200, range 0..100 and
		// value 25 give 50. Equal max and min give 0.
		int indicatorLen = pb.getMaxValue() == pb.getMinValue() ? 0 : ((rect.width -0) * (pb.getCurValue()-pb.getMinValue()))/(pb.getMaxValue()-pb.getMinValue());
		// Saved here because the indicator code below changes both the clip and the paint.
		Paint curPaint = g2.getPaint();
		Shape curClip = g.getClip();
		
		// The background uses the element's current state, but every indicator parameter below is
		// read in the normal state.
		BgBdParams params = getBgBdParameters(elem, getState(elem), null, rect, false, false, false);
		drawBackgroundAndBorders(g, params);
		//paint the indicator now
		Paint indicatorColor = null;
		Image img = null;
		// These are the values used when a parameter is absent: band width 10, no margin and
		// tiling on.
		int width = 10;
		int margin = 0;
		boolean tile = true;
		BaseParameter param;
		if(pb.isIndetermined()){
			param = getParameter(MultiStateElement.STATE_NORMAL, "progressbar.indeterminated.indicator.color");
			if(param != null)
				indicatorColor = (Paint)param.getValue();
			param = getParameter(MultiStateElement.STATE_NORMAL, "progressbar.indeterminated.indicator.image");
			// An empty image name counts as no image, so the solid colour is used instead.
			if(param != null && !param.getValue().toString().isEmpty())
				img = theme.getImageIcon(param.getValue().toString()).getImage();
			width = getActualInteger(MultiStateElement.STATE_NORMAL, "progressbar.indeterminated.indicator.width", 10);
			tile = getActualBoolean(MultiStateElement.STATE_NORMAL, "progressbar.tile.indeterminated.indicator", true);
			margin = getActualInteger(MultiStateElement.STATE_NORMAL, "progressbar.indeterminated.indicator.margin", 0);
		}else{
			param = getParameter(MultiStateElement.STATE_NORMAL, "progressbar.indicator.color");
			if(param != null)
				indicatorColor = (Paint)param.getValue();
			param = getParameter(MultiStateElement.STATE_NORMAL, "progressbar.indicator.image");
			if(param != null && !param.getValue().toString().isEmpty())
				img = theme.getImageIcon(param.getValue().toString()).getImage();
			width = getActualInteger(MultiStateElement.STATE_NORMAL, "progressbar.indicator.width", 10);
			tile = getActualBoolean(MultiStateElement.STATE_NORMAL, "progressbar.tile.indicator", true);
			margin = getActualInteger(MultiStateElement.STATE_NORMAL, "progressbar.indicator.margin", 0);
		}
		if(tile){
			// The clip confines drawing to the filled part, inset by the margin. With rect x 0,
			// indicatorLen 50 and margin 2, it spans x 2 up to 48.
			g.setClip(rect.x + margin, rect.y + margin, indicatorLen-2*margin, rect.height-2*margin);
			if(img != null){
				int w = img.getWidth(null);
				// Copies of the image at its own width, stretched to the inset height, are laid
				// side by side across the whole bar. The clip hides the copies past the indicator.
				for(int x = rect.x + margin; x < rect.x + rect.width;){
					g.drawImage(img, x, rect.y + margin, w, rect.height-2*margin, null);
					x += w;
				}
			}else if(indicatorColor != null){
				g2.setPaint(indicatorColor);
				// Fills the full bar width, and the clip set above trims the fill to the indicator
				// length.
				g2.fillRect(rect.x, rect.y + margin, rect.width, rect.height-2*margin);
			}
		}else if(width > 0){
			// The band is centred on the indicator end and clamped inside the margins. With rect x
			// 0, width 200, indicatorLen 50, band width 10 and margin 0, x1 is 45 and x2 is 55. At
			// indicatorLen 0, x1 clamps to 0 and x2 is 5.
			int x1 = Math.max(rect.x + indicatorLen - width/2, rect.x + margin);
			int x2 = Math.min(rect.x + indicatorLen + width/2, rect.x + rect.width -1 - margin);
			// The clip spans the full height, but the image and the fill below are inset
			// vertically by the margin.
			g.setClip(x1, rect.y, x2 - x1 + 1, rect.height);
			if(img != null){
				int w = img.getWidth(null);
				for(int x = x1; x < x2;){
					g.drawImage(img, x, rect.y + margin, w, rect.height-2*margin, null);
					x += w;
				}
			}else if(indicatorColor != null){
				g2.setPaint(indicatorColor);
				g2.fillRect(x1, rect.y + margin, width, rect.height-2*margin);
			}
		}

		// Puts back the clip and paint saved before drawing.
		g.setClip(curClip);
		g2.setPaint(curPaint);
	}
}
