/*
 * Defines the abstract base for element styles: it stores themed parameters per element state,
 * resolves them, and paints elements. Lookups go from the requested state to the normal state and
 * then to the owner theme's defaults. The typed getActual* getters also retry along the chain that
 * getDependentTarget gives. drawElement gets an offscreen image from generateElementImg, which
 * calls the subclass's paintElement and caches the result in the owner plot, then draws it with an
 * optional shadow. Subclasses build a BgBdParams with getBgBdParameters and paint it with
 * drawBackgroundAndBorders. Text goes through getFontParameters, applyFontParameters and
 * drawString, and drawEmbeddedElements draws container children with each child's own style.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ElementParameter;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.data.type.LinearColor;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.ElemRenderCache;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.background.BackgroundOpacity;
import com.bridanor.foreui.theme.parameters.border.BorderBottom;
import com.bridanor.foreui.theme.parameters.border.BorderColor;
import com.bridanor.foreui.theme.parameters.border.BorderLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomRight;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopRight;
import com.bridanor.foreui.theme.parameters.border.BorderRight;
import com.bridanor.foreui.theme.parameters.border.BorderSwingAmplitude;
import com.bridanor.foreui.theme.parameters.border.BorderSwingInterval;
import com.bridanor.foreui.theme.parameters.border.BorderTop;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.border.BorderWidth;
import com.bridanor.foreui.theme.parameters.border.MinimumLineWidth;
import com.bridanor.foreui.theme.parameters.shadow.PaintShadow;
import com.bridanor.foreui.theme.parameters.shadow.ShadowBlur;
import com.bridanor.foreui.theme.parameters.shadow.ShadowColor;
import com.bridanor.foreui.theme.parameters.shadow.ShadowOffsetX;
import com.bridanor.foreui.theme.parameters.shadow.ShadowOffsetY;
import com.bridanor.foreui.theme.parameters.shadow.ShadowOpacity;
import com.bridanor.foreui.theme.parameters.shadow.ShadowSpread;
import com.bridanor.foreui.theme.parameters.text.Bold;
import com.bridanor.foreui.theme.parameters.text.FontName;
import com.bridanor.foreui.theme.parameters.text.FontSize;
import com.bridanor.foreui.theme.parameters.text.Italic;
import com.bridanor.foreui.theme.parameters.text.TextColor;
import com.bridanor.foreui.theme.parameters.text.Underline;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.Insets;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseStyle implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String ELEMENT_PARAMETER_EDITOR_TARGET = "targetElement"; //$NON-NLS-1$
	public static final String ELEMENT_PARAMETER_EDITOR_CALLBACK = "editorCallback"; //$NON-NLS-1$

	/**
	 * Shared logger; it records failures from createPreviewElements and from rendering in
	 * drawElement.
	 */
	protected static final Log LOG = LogFactory.getLog(BaseStyle.class);

	/**
	 * Fully transparent white, used as the background.color fallback in getBgBdParameters, so an
	 * element with no configured background fills with nothing visible.
	 */
	protected static final Color TRANSPARENT_COLOR = new Color(255, 255, 255, 0);

	/**
	 * Faint red (alpha 20 of 255) that drawElement fills over an element whose rendering threw.
	 */
	protected static final Color ALPHA_RED_COLOR = new Color(255, 0, 0, 20);

	/**
	 * Optional; toString shows it in parentheses after the class-derived name.
	 */
	private String styleName;

	/**
	 * Must be set before any lookup can reach theme defaults. getParameter, getActualImage,
	 * drawElement and getFontParameters all dereference it.
	 */
	protected UITheme ownerTheme;

	/**
	 * Built lazily by getRegisteredParameters. It maps a category key to its parameters in
	 * registration order, and registerParameter expects the map to exist already.
	 */
	protected Map<String, List<BaseParameter>> registeredParameters;

	/**
	 * Null means text is always drawn. When set, the hook can veto drawing and is told about every
	 * drawString call.
	 */
	protected DrawTextHook drawTextHook;

	/**
	 * Null means every embedded element that passes the visibility checks is drawn. When set, the
	 * hook can veto a child and receives its drawn area.
	 */
	protected DrawEmbeddedElementsHook drawEmbedElementHook;

	/**
	 * Maps a state id to a map of parameter key to parameter, both in insertion order.
	 * getParameter's fallback reads the STATE_NORMAL entry directly, so any map given to
	 * setStateMap needs one.
	 */
	protected Map<Integer, Map<String, BaseParameter>> stateMap = new LinkedHashMap<Integer, Map<String, BaseParameter>>();

	/**
	 * Creates the empty normal state so the normal-state fallback in getParameter always finds a
	 * map.
	 */
	public BaseStyle() {
		this.createState(MultiStateElement.STATE_NORMAL);
	}

	@Override
	public String toString() {
		// All "Style" occurrences are removed from the class name. Example: for class ButtonStyle,
		// styleName "Button-Large" gives "Button (Large)", "Other" gives "Button (Other)", and
		// null or "Button" gives "Button".
		String simpleName = this.getClass().getSimpleName().replace("Style", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (this.styleName != null && !this.styleName.equals(simpleName)) {
			// A styleName that starts with the derived name and a dash shows only its suffix in
			// the parentheses.
			if (this.styleName.startsWith(simpleName + "-")) {
				return simpleName + " (" + this.styleName.replaceFirst(simpleName + "-", "") + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return simpleName + " (" + this.styleName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return simpleName;
	}

	public UITheme getOwnerTheme() {
		return this.ownerTheme;
	}

	public void setOwnerTheme(UITheme theme) {
		this.ownerTheme = theme;
	}

	/**
	 * Returns the live map, so edits made through it change later lookups.
	 */
	public Map<Integer, Map<String, BaseParameter>> getStateMap() {
		return this.stateMap;
	}

	public void setStateMap(Map<Integer, Map<String, BaseParameter>> stateMap) {
		this.stateMap = stateMap;
	}

	public String getStyleName() {
		return this.styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * Subclasses paint the element at its current coordinates. generateElementImg calls this with
	 * the element shifted by its insets and with anti-aliasing on.
	 */
	public abstract void paintElement(Graphics screenG, BaseElement element, PaintContext context);

	/**
	 * The element's width and height, truncated to whole pixels.
	 */
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension((int) element.getWidth(), (int) element.getHeight());
	}

	/**
	 * Goes through drawElement with a fresh PaintContext, so thumbnails use the same cache, shadow
	 * and error handling as normal drawing.
	 */
	public void paintThumb(Graphics thumbG, BaseElement element) {
		this.drawElement(thumbG, element, new PaintContext());
	}

	/**
	 * put replaces any existing map for this id, so calling this for a state that already exists
	 * discards its parameters.
	 */
	protected Map<String, BaseParameter> createState(int stateId) {
		Map<String, BaseParameter> newState = new LinkedHashMap<String, BaseParameter>();
		this.stateMap.put(stateId, newState);
		return newState;
	}

	public BaseParameter getParameter(int stateId, String parameterKey) {
		return this.getParameter(stateId, null, parameterKey);
	}

	/**
	 * Example: target "title", key "text.color", a non-normal state. The code tries
	 * "title_text.color" in that state, then in the normal state, and returns null if both miss.
	 * An untargeted key that misses both states falls through to the theme default. A state id
	 * that was never created skips straight to the normal state.
	 */
	public BaseParameter getParameter(int stateId, String target, String parameterKey) {
		Map<String, BaseParameter> oneState = this.stateMap.get(stateId);

		// Targeted parameters are stored under the composite key target + "_" + key.
		if (target != null) {
			parameterKey = target + "_" + parameterKey; //$NON-NLS-1$
		}

		BaseParameter parameter = (oneState == null) ? null : oneState.get(parameterKey);
		// Any state other than normal inherits what it doesn't define from the normal state.
		if (parameter == null && stateId != MultiStateElement.STATE_NORMAL) {
			parameter = this.stateMap.get(MultiStateElement.STATE_NORMAL).get(parameterKey);
		}
		if (parameter == null && target == null) {
			// For non-target parameters, if they are not defined in style
			// nor defined in normal state, then read default value from theme
			parameter = this.ownerTheme.getDefaultParameter(parameterKey);
		}
		return parameter;
	}

	/**
	 * Creates the state map on demand. Parameters are keyed by getParameterKey, so a second put
	 * with the same key replaces the first.
	 */
	public void putParameter(int stateId, BaseParameter parameter) {
		Map<String, BaseParameter> stateParameters = this.stateMap.get(stateId);
		if (stateParameters == null) {
			stateParameters = this.createState(stateId);
		}

		stateParameters.put(parameter.getParameterKey(), parameter);
	}

	/**
	 * Removal is by key, and a missing state is a no-op. Afterwards, lookups in that state fall
	 * back to the normal state again.
	 */
	public void removeParameter(int stateId, BaseParameter parameter) {
		Map<String, BaseParameter> stateParameters = this.stateMap.get(stateId);
		if (stateParameters != null) {
			stateParameters.remove(parameter.getParameterKey());
		}
	}

	/**
	 * Unlike getParameter, this checks only the given state, with no fallback to the normal state
	 * or the theme.
	 */
	public boolean isParameterDefined(int stateId, BaseParameter parameter) {
		Map<String, BaseParameter> stateParameters = this.stateMap.get(stateId);

		if (stateParameters != null) {
			BaseParameter param = stateParameters.get(parameter.getParameterKey());
			return stateParameters != null && param != null;
		} else {
			return false;
		}
	}

	// --------------------------------------- Simple Paint Methods ---------------------------------------------

	public static Shape getIntersectClip(Shape clip1, Shape clip2) {
		// When both shapes are rectangles, the intersection is stored in an integer Rectangle.
		// Otherwise, including a null clip1 (no current clip), clip2 is returned as is and clip1
		// is ignored.
		if (clip1 instanceof Rectangle2D && clip2 instanceof Rectangle2D) {
			Rectangle rect = new Rectangle();
			Rectangle2D.intersect((Rectangle2D) clip1, (Rectangle2D) clip2, rect);
			return rect;
		} else {
			return clip2;
		}
	}

	/**
	 * Delegates to SwingUtil, which measures with g's current font.
	 */
	public static Dimension measureStringPixelSize(Graphics g, String s) {
		return SwingUtil.measureStringPixelSize(g, s);
	}

	public static Rectangle2D measureStringBounds(Graphics g, String s) {
		return SwingUtil.measureStringBounds(g, s);
	}

	// --------------------------------------- Getting Actual Parameter Values ---------------------------------------------

	public int getActualLineWidth(int stateId, int minBorderWidth) {
		return this.getActualLineWidth(stateId, null, minBorderWidth);
	}

	/**
	 * Returns the larger of minimum.line.width (1 if unset) and the requested width. Example: a
	 * minimum of 2 gives 2 for a request of 1 and 3 for a request of 3.
	 */
	public int getActualLineWidth(int stateId, String target, int minBorderWidth) {
		BaseParameter parameter = this.getParameter(stateId, target, "minimum.line.width"); //$NON-NLS-1$
		if (parameter == null && target != null) {
			// A targeted miss retries without the target; that untargeted lookup can still reach
			// the theme default.
			parameter = this.getParameter(stateId, "minimum.line.width"); //$NON-NLS-1$
		}
		minBorderWidth = Math.max((parameter == null) ? 1 : parameter.parseAsInteger(), minBorderWidth);
		return minBorderWidth;
	}

	public Paint getActualColor(int stateId, String paramKey, Paint defaultValue) {
		return this.getActualColor(stateId, null, paramKey, defaultValue);
	}

	/**
	 * A parameter whose value isn't a Paint counts as absent. With a target, lookup retries with
	 * getDependentTarget(target) until a value is found; a null dependent target ends in the
	 * untargeted lookup and then defaultValue. The dependency chain must reach null, or this recursion
	 * does not end.
	 */
	public Paint getActualColor(int stateId, String target, String paramKey, Paint defaultValue) {
		BaseParameter parameter = this.getParameter(stateId, target, paramKey);
		if (parameter != null && parameter.getValue() instanceof Paint) {
			return (Paint) parameter.getValue();
		}

		if (target != null) {
			return this.getActualColor(stateId, this.getDependentTarget(target), paramKey, defaultValue);
		}
		return defaultValue;
	}

	public int getActualInteger(int stateId, String paramKey, int defaultValue) {
		return this.getActualInteger(stateId, null, paramKey, defaultValue);
	}

	/**
	 * Only a parameter whose declared type is int.class counts; a parameter of any other type
	 * under the key is treated as missing. A miss with a target retries with
	 * getDependentTarget(target), and a miss without one returns defaultValue.
	 */
	public int getActualInteger(int stateId, String target, String paramKey, int defaultValue) {
		BaseParameter parameter = this.getParameter(stateId, target, paramKey);
		if (parameter != null && parameter.getType() == int.class) {
			return parameter.parseAsInteger();
		}

		if (target != null) {
			return this.getActualInteger(stateId, this.getDependentTarget(target), paramKey, defaultValue);
		}
		return defaultValue;
	}

	public float getActualFloat(int stateId, String paramKey, float defaultValue) {
		return this.getActualFloat(stateId, null, paramKey, defaultValue);
	}

	/**
	 * Same chain as getActualInteger, but only float-typed parameters are accepted, so an
	 * int-typed parameter is not widened.
	 */
	public float getActualFloat(int stateId, String target, String paramKey, float defaultValue) {
		BaseParameter parameter = this.getParameter(stateId, target, paramKey);
		if (parameter != null && parameter.getType() == float.class) {
			return parameter.parseAsFloat();
		}

		if (target != null) {
			return this.getActualFloat(stateId, this.getDependentTarget(target), paramKey, defaultValue);
		}
		return defaultValue;
	}

	public boolean getActualBoolean(int stateId, String paramKey, boolean defaultValue) {
		return this.getActualBoolean(stateId, null, paramKey, defaultValue);
	}

	/**
	 * Same chain, accepting only boolean-typed parameters.
	 */
	public boolean getActualBoolean(int stateId, String target, String paramKey, boolean defaultValue) {
		BaseParameter parameter = this.getParameter(stateId, target, paramKey);
		if (parameter != null && parameter.getType() == boolean.class) {
			return parameter.parseAsBoolean();
		}

		if (target != null) {
			return this.getActualBoolean(stateId, this.getDependentTarget(target), paramKey, defaultValue);
		}
		return defaultValue;
	}

	public String getActualString(int stateId, String paramKey, String defaultValue) {
		return this.getActualString(stateId, null, paramKey, defaultValue);
	}

	/**
	 * Same chain, accepting only String-typed parameters; the value's toString is returned.
	 */
	public String getActualString(int stateId, String target, String paramKey, String defaultValue) {
		BaseParameter parameter = this.getParameter(stateId, target, paramKey);
		if (parameter != null && parameter.getType() == String.class) {
			return parameter.getValue().toString();
		}

		if (target != null) {
			return this.getActualString(stateId, this.getDependentTarget(target), paramKey, defaultValue);
		}
		return defaultValue;
	}

	public Image getActualImage(int stateId, String paramKey) {
		return this.getActualImage(stateId, null, paramKey);
	}

	/**
	 * No dependent-target retry here. The parameter value's string form is the name passed to the
	 * theme's getImageIcon, and the result is null when the parameter is missing or the theme
	 * returns no icon.
	 */
	public Image getActualImage(int stateId, String target, String paramKey) {
		UITheme theme = this.getOwnerTheme();

		BaseParameter parameter = this.getParameter(stateId, target, paramKey);
		ImageIcon imageIcon = ((parameter == null) ? null : theme.getImageIcon(parameter.getValue().toString()));

		if (imageIcon != null) {
			return imageIcon.getImage();
		}
		return null;
	}

	// --------------------------------- BaseStyle Display Stuff ---------------------------------------

	public BaseElement[] createPreviewElements() {
		// The preview element class is looked up in com.bridanor.foreui.data.element under the
		// style's class name with the first "Style" removed. It needs a public no-argument
		// constructor. Any failure is logged and yields an empty array.
		BaseElement[] previewElements = null;
		BaseElement defaultPreviewElement;

		try {
			defaultPreviewElement = (BaseElement) Class.forName("com.bridanor.foreui.data.element." + this.getClass().getSimpleName().replaceFirst("Style", "")).newInstance(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Subclasses adjust the fresh element through applyOnPreviewElement before it is
			// returned.
			this.applyOnPreviewElement(defaultPreviewElement);
			previewElements = new BaseElement[] { defaultPreviewElement };

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			// On failure callers get an empty array, never null.
			previewElements = new BaseElement[0];
		}
		return previewElements;
	}

	/**
	 * Subclasses override this to expose controls for their preview; the base returns none.
	 */
	public ElementParameter[] getPreviewControlParameters() {
		return new ElementParameter[0]; // No control parameter by default
	}

	/**
	 * Hook for subclasses to configure the element that createPreviewElements instantiates.
	 */
	protected void applyOnPreviewElement(BaseElement previewElement) {
		// do nothing
	}

	// --------------------------------- Methods for Drawing Element ---------------------------------------

	// -------- Border Painting------------------

	protected void drawLineInPath(GeneralPath path, int x1, int y1, int x2, int y2, int interval,
			int amplitude, boolean startsFromCurrent) {
		// Appends a straight or wavy line from (x1,y1) to (x2,y2) to path. lineLen is the rounded
		// Euclidean length; for example (0,0) to (30,40) gives 50.
		int lineLen = (int) Math.round(Math.sqrt(Math.pow(x1 - x2, 2.0D) + Math.pow(y1 - y2, 2.0D)));
		// true joins the line to the path's current point with lineTo, which needs an earlier
		// moveTo on the path. false starts a new subpath.
		if (startsFromCurrent) {
			path.lineTo(x1, y1);
		} else {
			path.moveTo(x1, y1);
		}

		// The wobble is added only when interval, amplitude and length are all positive. Otherwise
		// only the final lineTo runs, giving a straight line.
		if (interval > 0 && amplitude > 0 && lineLen > 0) {
			// suppose amplitude = 4
			int halfAmp = amplitude / 2; // = 2
			// Step per unit of length along the line. Multiplied by i * interval, it gives each
			// wobble point's position.
			double xInterval = (double) (x2 - x1) / lineLen;
			double yInterval = (double) (y2 - y1) / lineLen;
			// Number of intervals that fit in the line. Example: length 50 with interval 10 gives
			// 5, so wobble points sit at 10, 20, 30 and 40, followed by the exact end point.
			int segLen = (int) Math.floor(lineLen / interval);
			int trim = 0;
			int thisVal = 0;
			int prevVal = 1;
			// Sized at least 2 so fibo[0] and fibo[1] always exist, even when fewer than two
			// intervals fit.
			int[] fibo = new int[segLen > 2 ? segLen : 2];
			fibo[0] = 0;
			fibo[1] = 1;
			for (int k = 2; k < segLen; k++) {
				fibo[k] = fibo[k - 1] + fibo[k - 2];
			}
			for (int i = 1; i < segLen; i++) {
				// combine two neighbouring fibonacci numbers into a pseudo-random horizontal swing
				trim = i * fibo[i - 1] % fibo[i];
				trim %= amplitude;

				// reposition trim around zero
				trim = trim - halfAmp;

				// vertical swing, reset to 1 when it differs too much from the previous one
				thisVal = fibo[i - 1] % amplitude - halfAmp;
				if (Math.abs(thisVal - prevVal) > halfAmp) {
					thisVal = 1;
				}
				prevVal = thisVal;
				// trim is always added to x and thisVal to y, whatever the line's direction.
				path.lineTo(x1 + (int) Math.round(xInterval * (i * interval)) + trim, y1
						+ (int) Math.round(yInterval * (i * interval)) + thisVal);
			}
		}

		// Whatever the wobble, the line always ends exactly at (x2,y2).
		path.lineTo(x2, y2);
	}

	/**
	 * Draws the four sides and four corner arcs clockwise from the top, each piece stroked
	 * separately with the current stroke. shadowStyle 0 shades the top and left dark and the
	 * bottom and right light, 1 does the reverse, and a negative value keeps the current color.
	 */
	public void drawBorder(Graphics2D g, int x, int y, int w, int h, int shadowStyle, int bdT, int bdR,
			int bdB, int bdL, int rTL, int rTR, int rBR, int rBL, int interval, int amplitude) {

		Color prevColor = g.getColor();

		// The two shade colors are derived from whatever color the caller set.
		Color lightShadow = prevColor.brighter();
		Color darkShadow = prevColor.darker();

		// Half of each side's width; the stroke is centered on the path, so offsetting by half
		// keeps each side's stroke inside the given box.
		int borderOR_L = bdL / 2;
		int borderOR_T = bdT / 2;
		int borderOR_R = bdR / 2;
		int borderOR_B = bdB / 2;

		// Radii are capped at half the smaller inner dimension. Example: a 100×40 box with 2-pixel
		// borders has a 98×38 inside, so the cap is 19 and a radius of 30 becomes 19.
		int placeHolderR_L = ((w - borderOR_L - borderOR_R) < (h - borderOR_T - borderOR_B))
				? (w - borderOR_L - borderOR_R) / 2
				: (h - borderOR_T - borderOR_B) / 2;
		rTL = (rTL > placeHolderR_L) ? placeHolderR_L : rTL;
		rTR = (rTR > placeHolderR_L) ? placeHolderR_L : rTR;
		rBR = (rBR > placeHolderR_L) ? placeHolderR_L : rBR;
		rBL = (rBL > placeHolderR_L) ? placeHolderR_L : rBL;

		// -------------- begin to paint clockwise -------------------

		if (shadowStyle >= 0) {
			g.setColor((shadowStyle == 1) ? lightShadow : darkShadow);
		}

		// top
		float tempX = (float) x + (borderOR_L + rTL) - (bdL == 0 ? bdT : 0);
		float tempY = (float) y + borderOR_T;
		GeneralPath lineInPath = new GeneralPath();
		// The right end uses x + w - 1, the last pixel column, minus the corner radius. With no
		// right border it extends by bdT.
		float endX = x + w - (borderOR_L + rTR) - 1 + (bdR == 0 ? bdT : 0);
		float endY = tempY;
		// A zero-width side draws nothing, but its computed end point still anchors the following
		// corner arc.
		if (bdT > 0) {
			this.drawLineInPath(lineInPath, (int) tempX, (int) tempY, (int) endX, (int) endY, interval,
					amplitude, false);
			g.draw(lineInPath);
		}

		// top-right spin
		tempX = endX;
		tempY = endY;
		if (shadowStyle >= 0) {
			g.setColor((shadowStyle == 1) ? lightShadow : darkShadow);
		}
		GeneralPath arcInPath = new GeneralPath();
		arcInPath.moveTo(tempX, tempY);
		// Quarter arc from 0° to 90°, centered rTR below the top line's end. The corner is drawn
		// when either adjacent side has width.
		if (rTR > 0 && (bdT > 0 || bdR > 0)) {
			arcInPath.append(new Arc2D.Float(tempX - rTR, tempY, 2 * rTR, 2 * rTR, 0f, 90f,
					Arc2D.OPEN), false);
			g.draw(arcInPath);
		}

		// right
		if (shadowStyle >= 0) {
			g.setColor((shadowStyle == 1) ? darkShadow : lightShadow);
		}
		// The right side sits half its width inside the box's last pixel column.
		tempX = x + w - borderOR_R - 1;
		tempY = (float) y + (borderOR_T + rTR) - (bdT == 0 ? bdR : 0);
		lineInPath = new GeneralPath();
		endX = tempX;
		endY = y + h - (borderOR_B + rBR) - 1 + (bdB == 0 ? bdR : 0);

		if (bdR > 0) {
			this.drawLineInPath(lineInPath, (int) tempX, (int) tempY, (int) endX, (int) endY, interval,
					amplitude, false);
			g.draw(lineInPath);
		}

		// bottom-right spin
		tempX = endX;
		tempY = endY;
		if (shadowStyle >= 0) {
			g.setColor((shadowStyle == 1) ? darkShadow : lightShadow);
		}
		arcInPath = new GeneralPath();
		arcInPath.moveTo(tempX, tempY);
		// Quarter arc from 270° to 360° that joins the right side's lower end to the bottom side.
		if (rBR > 0 && (bdB > 0 || bdR > 0)) {
			arcInPath.append(new Arc2D.Float(tempX - 2 * rBR, tempY - rBR, 2 * rBR, 2 * rBR, 270f, 90f,
					Arc2D.OPEN), false);
			g.draw(arcInPath);
		}

		// bottom
		if (shadowStyle >= 0) {
			g.setColor((shadowStyle == 1) ? darkShadow : lightShadow);
		}
		tempX = x + w - 1 - (borderOR_R + rBR) + (bdR == 0 ? bdB : 0);
		tempY = y + h - borderOR_B - 1;
		lineInPath = new GeneralPath();
		endX = x + (borderOR_L + rBL) - (bdL == 0 ? bdB : 0);
		endY = tempY;
		if (bdB > 0) {
			this.drawLineInPath(lineInPath, (int) tempX, (int) tempY, (int) endX, (int) endY, interval,
					amplitude, false);
			g.draw(lineInPath);
		}

		// bottom-left spin
		tempX = endX;
		tempY = endY;
		if (shadowStyle >= 0) {
			g.setColor((shadowStyle == 1) ? darkShadow : lightShadow);
		}
		arcInPath = new GeneralPath();
		arcInPath.moveTo(tempX, tempY);
		// Quarter arc from 180° to 270° that joins the bottom side's left end to the left side.
		if (rBL > 0 && (bdB > 0 || bdL > 0)) {
			arcInPath.append(new Arc2D.Float(tempX - rBL, tempY - 2 * rBL, 2 * rBL, 2 * rBL, 180f, 90f,
					Arc2D.OPEN), false);
			g.draw(arcInPath);
		}

		// left
		if (shadowStyle >= 0) {
			g.setColor((shadowStyle == 1) ? lightShadow : darkShadow);
		}
		tempX = x + borderOR_L;
		tempY = y + h - 1 - (borderOR_B + rBL) + (bdB == 0 ? bdL : 0);
		lineInPath = new GeneralPath();
		lineInPath.moveTo(tempX, tempY);
		endX = tempX;
		endY = y + (borderOR_T + rTL) - (bdT == 0 ? bdL : 0);
		if (bdL > 0) {
			this.drawLineInPath(lineInPath, (int) tempX, (int) tempY, (int) endX, (int) endY, interval,
					amplitude, false);
			g.draw(lineInPath);
		}

		// top-left spin
		tempX = endX;
		tempY = endY;
		if (shadowStyle >= 0) {
			g.setColor((shadowStyle == 1) ? lightShadow : darkShadow);
		}
		arcInPath = new GeneralPath();
		arcInPath.moveTo(tempX, tempY);
		// Quarter arc from 90° to 180° that closes the outline at the top-left corner.
		if (rTL > 0 && (bdT > 0 || bdL > 0)) {
			arcInPath.append(new Arc2D.Float(tempX, tempY - rTL, 2 * rTL, 2 * rTL, 90f, 90f, Arc2D.OPEN),
					false);
			g.draw(arcInPath);
		}

		// Restores the caller's color, which the shading steps replaced.
		g.setColor(prevColor);
	}

	// -------- Background Filling------------------

	public void fillBackground(Graphics2D g, int x, int y, int w, int h, int bdWidthT, int bdWidthR,
			int bdWidthB, int bdWidthL, int rTL, int rTR, int rBR, int rBL) {

		// Clips to the element's box intersected with the current clip, so the fill can't spill
		// outside; the clip is restored after filling.
		Shape prevClip = g.getClip();
		g.setClip(getIntersectClip(prevClip, new Rectangle(x, y, w, h)));
		// The fill height grows by one pixel, but the clip set just above still uses the original
		// height.
		h = h + 1;

		int bdWidthR_L = bdWidthL / 2;
		int bdWidthR_T = bdWidthT / 2;
		int bdWidthR_R = bdWidthR / 2;
		int bdWidthR_B = bdWidthB / 2;

		// Caps the radii the same way drawBorder does, but with the enlarged height.
		int placeHolderR_L = ((w - bdWidthR_L - bdWidthR_R) < (h - bdWidthR_T - bdWidthR_B))
				? (w - bdWidthR_L - bdWidthR_R) / 2
				: (h - bdWidthR_T - bdWidthR_B) / 2;
		rTL = (rTL > placeHolderR_L) ? placeHolderR_L : rTL;
		rTR = (rTR > placeHolderR_L) ? placeHolderR_L : rTR;
		rBR = (rBR > placeHolderR_L) ? placeHolderR_L : rBR;
		rBL = (rBL > placeHolderR_L) ? placeHolderR_L : rBL;

		// ! the path going clockwise
		GeneralPath path = new GeneralPath();

		// top
		float tempX = (float) x + (bdWidthR_L + rTL);
		float tempY = (float) y + bdWidthR_T;
		float endX = x + w - (bdWidthR_L + rTR) - 1;
		float endY = tempY;
		// Top band, spanning between the two top corner radii, half the height deep.
		path.append(new Rectangle2D.Float(tempX, tempY, endX - tempX + 1, h / 2f), true);

		// top-right spin
		tempX = endX;
		tempY = endY;
		path.moveTo(tempX, tempY);
		if (rTR > 0) {
			// Pie sweeping clockwise from 90° to 0°, covering the top-right quadrant.
			path.append(new Arc2D.Float(tempX + 1 - rTR, tempY, 2 * rTR, 2 * rTR, 90f, -90f,
					Arc2D.PIE), true);
		}

		// right
		float x_R = x + w - bdWidthR_R - 1;
		tempY = (float) y + (bdWidthR_T + rTR);
		path.moveTo(x_R, tempY);
		endY = y + h - (bdWidthR_B + rBR) - 1;
		// Right band, half the width wide, between the right-hand corner radii.
		path.append(new Rectangle2D.Float(x_R - w / 2f + 1, tempY, w / 2f, endY - tempY), true);

		// bottom-right spin
		tempX = x_R;
		tempY = endY;
		path.moveTo(tempX, tempY);
		if (rBR > 0) {
			// Pie sweeping from 0° to -90°, covering the bottom-right quadrant.
			path.append(new Arc2D.Float(tempX + 1 - 2 * rBR, tempY - rBR, 2 * rBR, 2 * rBR, 0f, -90f,
					Arc2D.PIE), true);
		}

		// bottom
		tempX = x + w - 1 - (bdWidthR_R + rBR);
		tempY = y + h - bdWidthR_B - 1;
		endX = x + (bdWidthR_L + rBL);
		// Bottom band, half the height tall, ending at the bottom edge.
		path.append(new Rectangle2D.Float(endX, tempY - h / 2f, tempX - endX + 1, h / 2f), true);

		// bottom-left spin
		tempX = endX;
		path.moveTo(tempX, tempY);
		if (rBL > 0) {
			// Pie sweeping from -90° to -180°, covering the bottom-left quadrant.
			path.append(new Arc2D.Float(tempX - rBL, tempY - 2 * rBL, 2 * rBL, 2 * rBL, -90f, -90f,
					Arc2D.PIE), true);
		}

		// left
		tempX = x + bdWidthR_L;
		tempY = y + h - 1 - (bdWidthR_B + rBL);
		endX = tempX;
		endY = y + (bdWidthR_T + rTL);
		// Left band between the left-hand corner radii.
		path.append(new Rectangle2D.Float(tempX, endY, h / 2f, tempY - endY), true);

		// top-left spin
		tempX = endX;
		tempY = endY;
		path.moveTo(tempX, tempY);
		if (rTL > 0) {
			// Pie sweeping from -180° to -270°, covering the top-left quadrant.
			path.append(new Arc2D.Float(tempX, tempY - rTL, 2 * rTL, 2 * rTL, -180f, -90f, Arc2D.PIE),
					true);
		}

		// Fills with whatever paint the caller set; drawBackgroundAndBorders sets it through
		// SwingUtil.setFillingPaint.
		g.fill(path);
		g.setClip(prevClip);
	}

	// ------------------------------------- Methods for Drawing the Element ---------------------------------------------

	public BufferedImage generateElementImg(BaseElement element, PaintContext context, Insets imgOffset) {
		// Returns the element's rendered image, taken from the plot's render cache when present,
		// otherwise painted fresh into a translucent image and then cached. The insets used are
		// copied into imgOffset so the caller can place the image back over the element.
		BufferedImage elementImg = null;

		Plot ownerPlot = element.getOwnerPlot();

		// Caching is possible only for elements that belong to a plot.
		ElemRenderCache renderCache = (ownerPlot == null) ? null : ownerPlot.getRenderCacheForElement(element);
		if (renderCache != null) { // from renderCache
			elementImg = renderCache.getElemImage();
			if (imgOffset != null) {
				Insets insets = renderCache.getImgInsets();
				imgOffset.setX(insets.getX());
				imgOffset.setY(insets.getY());
				imgOffset.setWidth(insets.getWidth());
				imgOffset.setHeight(insets.getHeight());
			}

		} else { // shot the element image and save to cache
			Insets insets = element.getInsets();

			// The image is the element's size plus its insets on both sides, rounded up. Example:
			// width 100 with insets x 2.5 and width 3 gives 100 + ceil(5.5) = 106.
			int imgWidth = (int) element.getWidth()
					+ (int) Math.ceil(insets.getX() + insets.getWidth());
			int imgHeight = (int) element.getHeight()
					+ (int) Math.ceil(insets.getY() + insets.getHeight());

			// A throwaway RGB image supplies a device configuration, which creates the translucent
			// image the element is painted into.
			Graphics2D tempG2 = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB)
					.createGraphics();
			elementImg = tempG2.getDeviceConfiguration().createCompatibleImage(imgWidth, imgHeight,
					BufferedImage.TRANSLUCENT);
			tempG2.dispose();

			Graphics2D imgG2 = elementImg.createGraphics();

			double pX = element.getX();
			double pY = element.getY();

			// The element is moved to the inset offset so the inset margin at the top-left stays
			// inside the image. Its original position is restored right after painting.
			element.moveX(insets.getX());
			element.moveY(insets.getY());

			// Anti-aliasing is switched on only around this image's painting.
			ImageUtil.enableAntiAlias(imgG2);
			this.paintElement(imgG2, element, context);
			ImageUtil.disableAntiAlias(imgG2);

			element.moveX(pX);
			element.moveY(pY);

			imgG2.dispose();

			if (imgOffset != null) {
				imgOffset.setX(insets.getX());
				imgOffset.setY(insets.getY());
				imgOffset.setWidth(insets.getWidth());
				imgOffset.setHeight(insets.getHeight());
			}

			// save to renderCache
			if (ownerPlot != null && !(element instanceof Reference)) { // skip reference elements
				ownerPlot.putRenderCacheForElement(element, elementImg, (imgOffset != null) ? imgOffset
						: insets);
			}
		}

		return elementImg;
	}

	public void drawElement(Graphics screenG, BaseElement element, PaintContext context) {
		// While exporting, elements for which canBeHidden() is false are not drawn.
		if (context.isExporting() && !element.canBeHidden()) {
			return;
		}

		Graphics2D screenG2 = (Graphics2D) screenG;

		Rectangle rect = element.getRect();

		Composite prevComposite = screenG2.getComposite();

		// Invisible elements are drawn translucent. The settings value is a percentage, so 30
		// gives alpha 0.3. It is parsed outside the try block, so a missing or non-numeric value
		// propagates to the caller.
		if (!element.isVisible()) {
			screenG2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float
					.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100)); //$NON-NLS-1$
		}

		// Filled by generateElementImg with the insets the image was rendered with.
		Insets imgOffset = new Insets();

		try {
			BufferedImage elementImg = this.generateElementImg(element, context, imgOffset);

			UITheme theme = this.getOwnerTheme();
			// Shadow settings come from the theme, with element-level names first, and are unboxed
			// with casts. Opacity is on a 0–255 scale, so 128 becomes about 0.5.
			boolean paintShadow = (boolean) theme.getActualElementParameter(element, "paintShadow", //$NON-NLS-1$
					"shadow.paint"); //$NON-NLS-1$
			if (paintShadow) {
				Color sColor = (Color) theme.getActualElementParameter(element, "shadowColor", //$NON-NLS-1$
						"shadow.color"); //$NON-NLS-1$
				float sOpacity = (int) theme.getActualElementParameter(element, "shadowOpacity", //$NON-NLS-1$
						"shadow.opacity") / 255f; //$NON-NLS-1$
				int sBlur = (int) theme.getActualElementParameter(element, "shadowBlur", //$NON-NLS-1$
						"shadow.blur"); //$NON-NLS-1$
				int sSpread = (int) theme.getActualElementParameter(element, "shadowSpread", //$NON-NLS-1$
						"shadow.spread"); //$NON-NLS-1$
				int sOffsetX = (int) theme.getActualElementParameter(element, "shadowOffsetX", //$NON-NLS-1$
						"shadow.offsetx"); //$NON-NLS-1$
				int sOffsetY = (int) theme.getActualElementParameter(element, "shadowOffsetY", //$NON-NLS-1$
						"shadow.offsety"); //$NON-NLS-1$

				BufferedImage shadowImg = ImageUtil.getShadowForImage(elementImg, sBlur, sSpread, sColor, sOpacity);
				// The shadow is placed sBlur + sSpread up and left of the element image's origin,
				// then moved by the shadow offsets. Example: rect.x 50, inset 2, blur 4, spread 1,
				// offset 3 gives 50 - 2 - 4 - 1 + 3 = 46.
				screenG2.drawImage(shadowImg, rect.x - imgOffset.getIntX() - sBlur - sSpread + sOffsetX, rect.y
						- imgOffset.getIntY() - sBlur - sSpread + sOffsetY, null);
			}

			// Drawing at the rect position minus the insets puts the element's own pixels back
			// over its rect.
			screenG2.drawImage(elementImg, rect.x - imgOffset.getIntX(), rect.y - imgOffset.getIntY(), null);

		} catch (Throwable e) {
			LOG.error("Element '" + element.safeGetId() + "' could not get properly rendered...", e); //$NON-NLS-1$ //$NON-NLS-2$
			Color prevColor = screenG2.getColor();
			screenG2.setColor(ALPHA_RED_COLOR);
			screenG2.fill(element.getRect());
			screenG2.setColor(Color.RED);
			screenG2.draw(element.getRect());
			screenG2.setColor(prevColor);
		}

		// Restores the composite in both the success and the failure path.
		screenG2.setComposite(prevComposite);
	}

	// ------------------------------------- Methods for Parameter Table & Editors ---------------------------------------------

	protected void registerParameter(BaseParameter baseParameter) {
		// Groups parameters by category key in registration order; registering the same parameter
		// twice lists it twice.
		List<BaseParameter> aCategory = this.registeredParameters.get(baseParameter.getCategoryKey());
		if (aCategory == null) {
			aCategory = new ArrayList<BaseParameter>();
			this.registeredParameters.put(baseParameter.getCategoryKey(), aCategory);
		}

		aCategory.add(baseParameter);
	}

	/**
	 * Parameters every style offers; getRegisteredParameters registers these first, before
	 * getMoreParameters.
	 */
	protected BaseParameter[] getDefaultParameters() {
		return new BaseParameter[] { //
		new BackgroundColor(), //
				new BackgroundOpacity(), //
				new MinimumLineWidth(), //
				new BorderType(), //
				new BorderWidth(), //
				new BorderColor(), //
				new BorderTop(), new BorderLeft(), new BorderBottom(), new BorderRight(), //
				new BorderRadiusTopLeft(), new BorderRadiusTopRight(), new BorderRadiusBottomLeft(),
				new BorderRadiusBottomRight(), //
				new BorderSwingInterval(), new BorderSwingAmplitude(), //
				new PaintShadow(), //
				new ShadowOffsetX(), new ShadowOffsetY(), //
				new ShadowColor(), new ShadowOpacity(), new ShadowBlur(), new ShadowSpread(), //
				new TextColor(), new FontName(), new FontSize(), //
				new Bold(), new Italic(), new Underline() };
	}

	public Map<String, List<BaseParameter>> getRegisteredParameters() {
		// Built once, on first call. Later calls return the same map, so getMoreParameters is
		// consulted only on that first call.
		if (this.registeredParameters == null) {
			this.registeredParameters = new LinkedHashMap<String, List<BaseParameter>>();

			// default parameters
			for (BaseParameter parameter : this.getDefaultParameters()) {
				this.registerParameter(parameter);
			}

			// additional parameters by sub classes
			for (BaseParameter parameter : this.getMoreParameters()) {
				this.registerParameter(parameter);
			}
		}
		return this.registeredParameters;
	}

	/**
	 * Subclasses return extra parameters, registered after the defaults.
	 */
	protected BaseParameter[] getMoreParameters() {
		return new BaseParameter[0];
	}

	// ------------------------------------- Hook Method for Drawing Texts ---------------------------------------------

	protected void drawString(Graphics g, String str, final int x, final int y, final int maxWidth,
			final int maxHeight, int yShift, final String fontName, final float fontSize, final Color color,
			final boolean bold, final boolean italic, final boolean underline) {
		// Text is drawn only when there is no hook or the hook allows it, and only for a non-empty
		// string. The font and color arguments are not applied here; g must already carry them,
		// for example from applyFontParameters.
		if ((this.drawTextHook == null || this.drawTextHook.canDrawText()) && str != null
				&& str.length() > 0) {
			// On JREs older than 6, underline is drawn by PatchUtil instead of through the font.
			if (underline && !PatchUtil.isJre6OrAbove()) { // older JREs
				PatchUtil.drawStringWithUnderline(g, str, x, y + yShift);
			} else {
				g.drawString(str, x, y + yShift);
			}
		}

		// The hook is told about every call, whether or not the text was drawn, even for null or
		// empty strings. It receives the unshifted y and yShift separately.
		if (this.drawTextHook != null) {
			this.drawTextHook.onTextDrawHooked(str, x, y, maxWidth, maxHeight, yShift, fontName, fontSize,
					color, bold, italic, underline);
		}
	}

	private boolean isElementOrSiblingSelected(BaseElement element) {
		// Outside GUI mode, or with no current plot area, this returns false; otherwise the plot
		// area decides from the element's id.
		if (MainApp.guiMode) {
			PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
			if (plotArea != null) {
				return plotArea.isElementIdVisible(element.safeGetId());
			}
		}
		return false;
	}

	// ------------------------------------- Method for Drawing Embedded Elements ---------------------------------------------

	protected void drawEmbeddedElements(Graphics g, ContainerElement container, PaintContext context) {
		// The container must also be a BaseElement, and its owner plot supplies each child's style
		// below.
		BaseElement parentElement = ((BaseElement) container);

		Plot ownerPlot = parentElement.getOwnerPlot();

		List<BaseElement> embeddedElements = container.getEmbeddedElements();
		List<BaseElement> sortedEmbeddedElements = new ArrayList<BaseElement>(embeddedElements);
		// Sorts a copy, leaving the container's own list in place; the comparator receives the
		// original list.
		Collections.sort(sortedEmbeddedElements, new BaseElement.ElementComparator(embeddedElements));

		Map<String, Rectangle> embeddedElementClientAreas = context.getEmbeddedElementClientAreas();

		for (BaseElement embedElement : sortedEmbeddedElements) {
			// Children hidden by their container are always skipped. Excluded children, and
			// selected ones when the context has no reference, are skipped unless the context asks
			// to paint selected children.
			if ((!context.isPaintSelectedEmbeddedElement()
					&& (embedElement.isExcluded() || (!context.hasReference() && this.isElementOrSiblingSelected(embedElement))))
					|| embedElement.isHiddenByContainer()) { // if element is hidden by its parent element
				continue;
			} else if (context.isExporting() && !embedElement.canBeHidden()) {
				continue;
			}

			// A child's area comes from the context's per-id map when there is one. Otherwise, or
			// when the child has no entry, the parent's client rect is used.
			Rectangle absolutePeerGeom = (embeddedElementClientAreas == null) ? parentElement.getClientRect()
					: embeddedElementClientAreas.get(embedElement.safeGetId());

			if (absolutePeerGeom == null) {
				absolutePeerGeom = parentElement.getClientRect();
			}

			int offsetX = 0;
			int offsetY = 0;
			int rightPadding = 0;
			int bottomPadding = 0;
			// Padding shrinks the area. Example: client 10,10,100,50 with padding left 5, top 3,
			// right 5, bottom 3 becomes 15,13,90,44.
			if (container instanceof PaddedElement) {
				PaddedElement paddedElement = (PaddedElement) container;
				offsetX = paddedElement.getPaddingLeft();
				offsetY = paddedElement.getPaddingTop();
				rightPadding = paddedElement.getPaddingRight();
				bottomPadding = paddedElement.getPaddingBottom();
				absolutePeerGeom.x = absolutePeerGeom.x + offsetX;
				absolutePeerGeom.y = absolutePeerGeom.y + offsetY;
				absolutePeerGeom.width = absolutePeerGeom.width - (offsetX + rightPadding);
				absolutePeerGeom.height = absolutePeerGeom.height - (offsetY + bottomPadding);
			}

			// do the clipping
			Shape prevClip = g.getClip();
			// Widens the clip by the parent's insets plus one pixel. Example: insets of 2 on each
			// side turn 15,13,90,44 into 13,11,95,49.
			Insets imgOffset = parentElement.getInsets();
			absolutePeerGeom.x = absolutePeerGeom.x - imgOffset.getIntX();
			absolutePeerGeom.y = absolutePeerGeom.y - imgOffset.getIntY();
			absolutePeerGeom.width = absolutePeerGeom.width + imgOffset.getIntX() + imgOffset.getIntWidth() + 1;
			absolutePeerGeom.height = absolutePeerGeom.height + imgOffset.getIntY() + imgOffset.getIntHeight() + 1;

			// The child is clipped to both the existing clip and its area.
			g.setClip(getIntersectClip(prevClip, absolutePeerGeom));

			if (this.drawEmbedElementHook == null || this.drawEmbedElementHook.canDrawEmbeddedElement(embedElement)) {

				double oldX = embedElement.getX();
				double oldY = embedElement.getY();
				// Children of anything but a Group are moved to the position the parent computes,
				// plus padding, while they are drawn, then moved back. Group children keep their
				// own coordinates.
				if (!(parentElement instanceof Group)) {
					embedElement.moveX(parentElement.getMinClientXforEmbeddedElement(embedElement)
							+ offsetX);
					embedElement.moveY(parentElement.getMinClientYforEmbeddedElement(embedElement)
							+ offsetY);
				}

				// draw with the embedded element's own style
				BaseStyle theEleStyle = ownerPlot.getUITheme().getStyleForElement(embedElement);
				theEleStyle.drawElement(g, embedElement, context);

				if (!(parentElement instanceof Group)) {
					embedElement.moveX(oldX);
					embedElement.moveY(oldY);
				}
			}

			// report the drawn area to the hook
			if (this.drawEmbedElementHook != null) {
				// The hook receives the clipped area's size, with x and y replaced by the child's
				// position relative to the parent.
				Rectangle absBounds = new Rectangle((Rectangle) getIntersectClip(absolutePeerGeom,
						embedElement.getBounds()));
				absBounds.x = (int) (embedElement.getX() - parentElement.getX());
				absBounds.y = (int) (embedElement.getY() - parentElement.getY());
				this.drawEmbedElementHook.onEmbeddedElementDrawHooked(embedElement, absBounds);
			}

			// The clip is restored after each child, so one child's clip never narrows the next.
			g.setClip(prevClip);
		}
	}

	/**
	 * Gives the next target that the targeted getActual* getters try after a miss; returning null
	 * ends the chain at the untargeted lookup.
	 */
	protected abstract String getDependentTarget(String target);

	/**
	 * Elements that aren't MultiStateElement always use the normal state.
	 */
	public int getState(BaseElement element) {
		return (element instanceof MultiStateElement) ? ((MultiStateElement) element).getState()
				: MultiStateElement.STATE_NORMAL;
	}

	/**
	 * Lets a caller intercept text drawing. drawString asks canDrawText before drawing and then
	 * reports every call to onTextDrawHooked.
	 */
	public interface DrawTextHook {
		public boolean canDrawText();

		/**
		 * @param str - The string to be drawn
		 * @param yShift -<br>
		 *        Offset added to <code>y</code> when the string is drawn, in pixel.
		 */
		public void onTextDrawHooked(String str, final int x, final int y, final int maxWidth, final int maxHeight,
				int yShift, final String fontName, final float fontSize, final Color color, final boolean bold,
				final boolean italic, final boolean underline);

	}

	/**
	 * Lets a caller veto individual children in drawEmbeddedElements and receive the area each was
	 * drawn in.
	 */
	public interface DrawEmbeddedElementsHook {
		public boolean canDrawEmbeddedElement(BaseElement embeddedElement);

		/**
		 * @param rect
		 *        - The drawn area of the embedded element relative to its parent element;
		 *        it is clipped and may be smaller than the element's bounds.
		 */
		public void onEmbeddedElementDrawHooked(BaseElement embeddedElement, Shape rect);
	}

	/**
	 * Passing null restores unconditional drawing of embedded elements.
	 */
	public void setDrawEmbedElementHook(DrawEmbeddedElementsHook drawEmbedElementHook) {
		this.drawEmbedElementHook = drawEmbedElementHook;
	}

	/**
	 * Passing null restores unconditional text drawing.
	 */
	public void setDrawTextHook(DrawTextHook drawTextHook) {
		this.drawTextHook = drawTextHook;
	}

	/**
	 * Mirrors the rectangle across the diagonal through the origin. Example: origin (10,10) and
	 * rect (15,30,40,20) become (30,15,20,40).
	 */
	public void rotateRectangle(int xOfOrigin, int yOfOrigin, Rectangle proposedRect) {
		// swap the offsets from the origin and the width and height
		int shiftOldY = yOfOrigin + (proposedRect.x - xOfOrigin);
		proposedRect.x = xOfOrigin + (proposedRect.y - yOfOrigin);
		proposedRect.y = shiftOldY;

		int oldW = proposedRect.width;
		proposedRect.width = proposedRect.height;
		proposedRect.height = oldW;
	}

	/**
	 * @param aBounds
	 *        - area to paint; when rotating, a linear gradient fill is fixed to this region.
	 */
	public BgBdParams getBgBdParameters(BaseElement element, int stateId, String target, Rectangle aBounds,
			boolean rotate, boolean flipH, boolean flipV) {

		// An element-level "style" value, when touched, overrides the style's border.type, whose
		// default is "solid". Element overrides throughout this method ignore the state.
		String aBorderType = (element.isParameterTouched("style")) //$NON-NLS-1$
				? StyleUtils.toBorderStyle(((Integer) element.getParameterValue("style")).intValue()) //$NON-NLS-1$
				: this.getActualString(stateId, target, "border.type", "solid"); //$NON-NLS-1$ //$NON-NLS-2$ 
		
		// An element-level thickness is used as given. Otherwise border.width (default 1) is
		// raised to at least the minimum line width.
		int aBorderWidth = (element.isParameterTouched("borderThickness")) //$NON-NLS-1$
				? (int) element.getParameterValue("borderThickness") //$NON-NLS-1$
				: this.getActualLineWidth(stateId, target, this.getActualInteger(stateId, target, "border.width", 1)); //$NON-NLS-1$
		// Border type "none" zeroes the width, so all four sides end up zero.
		if (aBorderType.equals("none")) { //$NON-NLS-1$
			aBorderWidth = 0;
		}

		int aBorderTop = this.getActualBoolean(stateId, target, "border.top", true) ? aBorderWidth : 0; //$NON-NLS-1$
		int aBorderLeft = this.getActualBoolean(stateId, target, "border.left", true) ? aBorderWidth : 0; //$NON-NLS-1$
		int aBorderBottom = this.getActualBoolean(stateId, target, "border.bottom", true) ? aBorderWidth : 0; //$NON-NLS-1$
		int aBorderRight = this.getActualBoolean(stateId, target, "border.right", true) ? aBorderWidth : 0; //$NON-NLS-1$

		int aBorderRadiusTL = this.getActualInteger(stateId, target, "border.radius.topleft", 0); //$NON-NLS-1$
		int aBorderRadiusTR = this.getActualInteger(stateId, target, "border.radius.topright", 0); //$NON-NLS-1$
		int aBorderRadiusBL = this.getActualInteger(stateId, target, "border.radius.bottomleft", 0); //$NON-NLS-1$
		int aBorderRadiusBR = this.getActualInteger(stateId, target, "border.radius.bottomright", 0); //$NON-NLS-1$

		// Quarter-turn remap: the left side becomes the top, the bottom becomes the left, and so
		// on. The radii move the same way. Rotation is applied before the horizontal flip and the
		// vertical flip.
		if (rotate) {
			int temp = aBorderTop;
			aBorderTop = aBorderLeft;
			aBorderLeft = aBorderBottom;
			aBorderBottom = aBorderRight;
			aBorderRight = temp;

			int temp2 = aBorderRadiusTL;
			aBorderRadiusTL = aBorderRadiusBL;
			aBorderRadiusBL = aBorderRadiusBR;
			aBorderRadiusBR = aBorderRadiusTR;
			aBorderRadiusTR = temp2;
		}

		if (flipH) {
			int temp = aBorderLeft;
			aBorderLeft = aBorderRight;
			aBorderRight = temp;

			int temp2 = aBorderRadiusTL;
			aBorderRadiusTL = aBorderRadiusTR;
			aBorderRadiusTR = temp2;

			int temp3 = aBorderRadiusBL;
			aBorderRadiusBL = aBorderRadiusBR;
			aBorderRadiusBR = temp3;
		}

		if (flipV) {
			int temp = aBorderTop;
			aBorderTop = aBorderBottom;
			aBorderBottom = temp;

			int temp2 = aBorderRadiusTL;
			aBorderRadiusTL = aBorderRadiusBL;
			aBorderRadiusBL = temp2;

			int temp3 = aBorderRadiusTR;
			aBorderRadiusTR = aBorderRadiusBR;
			aBorderRadiusBR = temp3;
		}

		// Element fill opacity, when touched, overrides background.opacity (default 255, fully
		// opaque).
		int aBgOpacity = element.isParameterTouched("fillOpacity") ? element.getFillOpacity() //$NON-NLS-1$
				: this.getActualInteger(stateId, target, "background.opacity", 255); //$NON-NLS-1$ 
		// The element's fill color overrides only the untargeted lookup, or any target when the
		// element is the main background master.
		Paint aBgColor = (element.isParameterTouched("fillColor") //$NON-NLS-1$
				&& (target == null || element.isMainBackgroundMaster())) ? element.getFillColor()
				: this.getActualColor(stateId, target, "background.color", TRANSPARENT_COLOR); //$NON-NLS-1$ 

		// A rotated gradient is cloned before it is turned, so the stored parameter value stays
		// unrotated; a failed clone keeps it unrotated. Without rotation the original LinearColor
		// object is passed on.
		if (aBgOpacity > 0 && rotate) {
			if (aBgColor instanceof LinearColor) {
				try {
					aBgColor = ((LinearColor) aBgColor).clone();
					((LinearColor) aBgColor).rotate(Math.PI / -2);
					if (aBounds != null) {
						((LinearColor) aBgColor).setFixRegion(aBounds);
					}
				} catch (CloneNotSupportedException e) {
					// keep the unrotated color
				}
			}
		}

		// Both sources are cast to Color, so border.color must resolve to a plain Color, not
		// another kind of Paint.
		Color aBorderColor = element.isParameterTouched("borderColor") ? (Color) element.getParameterValue("borderColor") //$NON-NLS-1$ //$NON-NLS-2$ 
				: (Color) this.getActualColor(stateId, target, "border.color", Color.GRAY); //$NON-NLS-1$

		// The swing settings apply only to the "swing" type and are 0 for every other type.
		int aInterval = aBorderType.equals("swing") ? this.getActualInteger(stateId, target, "border.swing.interval", 0) : 0; //$NON-NLS-1$ //$NON-NLS-2$ 
		int aAmplitude = aBorderType.equals("swing") ? this.getActualInteger(stateId, target, "border.swing.amplitude", 0) : 0; //$NON-NLS-1$ //$NON-NLS-2$ 
		// Half the amplitude, rounded down; amplitude 5 gives 2.
		int aSwingOffset = aBorderType.equals("swing") ? (int) Math.floor(aAmplitude / 2.0) : 0; //$NON-NLS-1$

		// paintBorder is not set here, and drawBackgroundAndBorders draws borders only when it is
		// true.
		BgBdParams params = new BgBdParams();

		params.bgColor = aBgColor;
		params.bgOpacity = aBgOpacity;

		params.borderType = aBorderType;
		params.borderColor = aBorderColor;
		params.borderWidth = aBorderWidth;
		params.borderTop = aBorderTop;
		params.borderLeft = aBorderLeft;
		params.borderBottom = aBorderBottom;
		params.borderRight = aBorderRight;

		params.radiusTopLeft = aBorderRadiusTL;
		params.radiusTopRight = aBorderRadiusTR;
		params.radiusBottomLeft = aBorderRadiusBL;
		params.radiusBottomRight = aBorderRadiusBR;
		params.interval = aInterval;
		params.amplitude = aAmplitude;
		params.swingOffset = aSwingOffset;

		params.bounds = aBounds;
		params.rotate = rotate;
		params.horFlip = flipH;
		params.vertFlip = flipV;

		return params;
	}

	/**
	 * Fills the background first, then draws the border over it, restoring the caller's paint and
	 * stroke afterwards.
	 */
	protected void drawBackgroundAndBorders(Graphics g, BgBdParams params) {
		Graphics2D g2 = (Graphics2D) g;
		Paint prevPaint = g2.getPaint();

		// -------- work with pre-processed parameters ---------

		Rectangle bounds = params.bounds;

		int aBorderTop = params.borderTop;
		int aBorderLeft = params.borderLeft;
		int aBorderBottom = params.borderBottom;
		int aBorderRight = params.borderRight;

		int aBorderRadiusTL = params.radiusTopLeft;
		int aBorderRadiusTR = params.radiusTopRight;
		int aBorderRadiusBL = params.radiusBottomLeft;
		int aBorderRadiusBR = params.radiusBottomRight;

		// ---------- fill back ground after determine the border parameters ----------

		int aBgOpacity = params.bgOpacity;

		// At opacity 0 the background fill is skipped entirely.
		if (aBgOpacity > 0) {

			Paint aBgColor = params.bgColor;
			// The flip flags are set on the LinearColor instance itself. When getBgBdParameters
			// did not rotate, that instance is the resolved parameter value.
			if (aBgColor instanceof LinearColor) {
				((LinearColor) aBgColor).setHorFlip(params.horFlip);
				((LinearColor) aBgColor).setVertFlip(params.vertFlip);
			}

			SwingUtil.setFillingPaint(g2, aBgColor, aBgOpacity);
			// Argument order follows fillBackground: sides top, right, bottom, left, then radii
			// top-left, top-right, bottom-right, bottom-left.
			this.fillBackground(g2, bounds.x, bounds.y, bounds.width, bounds.height, aBorderTop,
					aBorderRight, aBorderBottom, aBorderLeft, aBorderRadiusTL, aBorderRadiusTR,
					aBorderRadiusBR, aBorderRadiusBL);
		}

		// ---------- draw border ----------

		if (params.paintBorder) {
			g.setColor(params.borderColor);
			// The graphics' current stroke must be a BasicStroke for this cast.
			BasicStroke prevStroke = (BasicStroke) g2.getStroke();
			if (prevStroke.getLineWidth() != params.borderWidth) {
				// A new stroke with butt caps and miter joins is created only when the width
				// differs.
				g2.setStroke(new BasicStroke(params.borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			}

			String aBorderType = params.borderType;
			int interval = params.interval;
			int amplitude = params.amplitude;
			int aSwingOffset = params.swingOffset;

			// "inset" and "outset" get shaded sides; every other type except "none" keeps the
			// border color.
			if (aBorderType.equals("inset")) { //$NON-NLS-1$
				this.drawBorder(g2, bounds.x, bounds.y, bounds.width, bounds.height, 0, aBorderTop, aBorderRight,
						aBorderBottom, aBorderLeft, aBorderRadiusTL, aBorderRadiusTR, aBorderRadiusBR,
						aBorderRadiusBL, interval, amplitude);

			} else if (aBorderType.equals("outset")) { //$NON-NLS-1$
				this.drawBorder(g2, bounds.x, bounds.y, bounds.width, bounds.height, 1, aBorderTop, aBorderRight,
						aBorderBottom, aBorderLeft, aBorderRadiusTL, aBorderRadiusTR, aBorderRadiusBR,
						aBorderRadiusBL, interval, amplitude);

			} else if (!aBorderType.equals("none")) { //$NON-NLS-1$
				// The box shrinks by swingOffset on each side so the wobble stays within the
				// bounds. For non-swing types the offset is 0.
				this.drawBorder(g2, bounds.x + aSwingOffset, bounds.y + aSwingOffset, bounds.width - aSwingOffset
						* 2, bounds.height - aSwingOffset * 2, -1, aBorderTop, aBorderRight, aBorderBottom,
						aBorderLeft, aBorderRadiusTL, aBorderRadiusTR, aBorderRadiusBR, aBorderRadiusBL,
						interval, amplitude);
			}

			g2.setStroke(prevStroke);
		}

		g2.setPaint(prevPaint);
	}

	/**
	 * Element-level bold, italic, underline and text color override the style's parameters, which
	 * default to false, false, false and black. Font name and size are resolved by the theme.
	 */
	public FontParams getFontParameters(BaseElement element, int stateId, String target) {
		FontParams params = new FontParams();
		
		params.bold = element.isParameterTouched("bold") ? (boolean) element.getParameterValue("bold") //$NON-NLS-1$ //$NON-NLS-2$ 
				: this.getActualBoolean(stateId, target, "text.bold", false); //$NON-NLS-1$

		params.italic = element.isParameterTouched("italic") ? (boolean) element.getParameterValue("italic") //$NON-NLS-1$ //$NON-NLS-2$ 
				: this.getActualBoolean(stateId, target, "text.italic", false); //$NON-NLS-1$

		params.underline = element.isParameterTouched("underline") ? (boolean) element.getParameterValue("underline") //$NON-NLS-1$ //$NON-NLS-2$ 
				: this.getActualBoolean(stateId, target, "text.underline", false); //$NON-NLS-1$

		UITheme theme = this.getOwnerTheme();

		params.fontName = theme.getActualFontName(element, stateId, target);

		params.fontSize = theme.getActualFontSize(element, stateId, target);

		params.textColor = element.isParameterTouched("textColor") ? (Color) element.getParameterValue("textColor") //$NON-NLS-1$ //$NON-NLS-2$ 
				: (Color) this.getActualColor(stateId, target, "text.color", Color.BLACK); //$NON-NLS-1$

		return params;
	}

	public void applyFontParameters(Graphics g, FontParams params) {
		int style = 0;
		if (params.bold) {
			style |= java.awt.Font.BOLD;
		}
		if (params.italic) {
			style |= java.awt.Font.ITALIC;
		}
		// The size is truncated to whole points, so 10.7 becomes 10.
		java.awt.Font font = new java.awt.Font(params.fontName, style, (int) params.fontSize);

		// Underline is applied as a font attribute rather than drawn separately.
		if (params.underline) {
			HashMap<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
			map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			font = font.deriveFont(map);
		}

		// Font and color stay set on g for the drawString calls that follow.
		g.setFont(font);
		g.setColor(params.textColor);
	}

	/**
	 * Draws one line, straight or wavy, using the params' border width and swing settings. It uses
	 * g2's current color and restores the previous stroke.
	 */
	protected void drawLine(Graphics2D g2, BgBdParams params, int x1, int y1, int x2, int y2) {
		BasicStroke prevStroke = (BasicStroke) g2.getStroke();

		if (prevStroke.getLineWidth() != params.borderWidth) {
			g2.setStroke(new BasicStroke(params.borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		}

		GeneralPath path = new GeneralPath();
		this.drawLineInPath(path, x1, y1, x2, y2, params.interval, params.amplitude, false);
		g2.draw(path);
		g2.setStroke(prevStroke);
	}

}
