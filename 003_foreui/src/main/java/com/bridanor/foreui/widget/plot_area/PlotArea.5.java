package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.container.ElementContainer;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.WidgetHost;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JLayeredPane;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The designer canvas: a {@link JLayeredPane} that paints its {@link ElementWrapper}s and the editing
 * overlays (band selection, size label, alignment guides, resize handles, control points) on top of them.
 */
public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener,
		ElementContainer, DropTargetListener, KeyListener {

	private static final Log LOG = LogFactory.getLog(PlotArea.class);

	public static final int COORD_LIMIT_HIGH = 32600;
	private static final Color SELECTION_FILL_COLOR = new Color(0, 135, 255, 80);
	private static final Color SELECTED_COLOR = new Color(0, 135, 255);
	private static final Color GUIDE_COLOR = Color.GRAY;
	private static final Color CACHE_OVERLAY_COLOR = new Color(230, 230, 230, 80);
	private static final Color NAVY_COLOR = new Color(0, 0, 119);
	private static final Color GRAY_COLOR = new Color(119, 119, 119);
	private static final Color GREEN_TINT_COLOR = new Color(0, 119, 0, 30);

	@Getter
	@Setter
	private Plot plot;

	@Setter
	@Getter
	private boolean controlMode;

	// time of the last action in milliseconds; guides are painted once it is 300 ms old
	@Getter
	@Setter
	private long lastActionMillis;
	@Getter
	@Setter
	private boolean showSizeLabel;
	// -1 / 0 / 1: side of the selection the size label is drawn on, per axis
	@Getter
	@Setter
	private int deltaX;
	@Getter
	@Setter
	private int deltaY;

	private double zoom;
	private double inverseScale;
	// distance around another element's edges within which the guides tint the span
	@Getter
	@Setter
	private int snapDistance = 10;
	@Getter
	@Setter
	private boolean readOnly = false;
	// band selection rectangle filled over the canvas
	@Getter
	@Setter
	private Rectangle dragBounds = null;
	@Getter
	private WidgetHost.BehaviorFilterModel viewState;
	@Getter
	@Setter
	private boolean isBandSelecting;

	/**
	 * Paints every visible element through its wrapper (all forced unlocked so they fill), then overlays
	 * editor chrome: band selection, size label, alignment guides, resize handles and control points.
	 */
	@Override
	protected void paintChildren(Graphics g) {
		final long t = System.currentTimeMillis();
		final Color oc = g.getColor();
		// Paint all contents at current dpi
		Graphics2D g2d = (Graphics2D) g;
		ImageUtil.enableAntiAlias(g2d);
		g2d.scale(zoom, zoom);
		// Use quality rendering when zoomed out below 100%
		final Object originalRanderingHint = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
		// Quality rendering is used only when zoom is below 1 by more than the tolerance; e.g.
		// 0.75 gives 0.25 and picks quality, while 1.0 picks default.
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
				(1 - zoom) > 1.0E-5 ? RenderingHints.VALUE_RENDER_QUALITY : RenderingHints.VALUE_RENDER_DEFAULT);

		// Ids of the elements targeted by non-page selectors
		final Set overlayIds = new HashSet();
		// Requires plot to be set. Page selectors are left out, and ids named by several selectors
		// collapse into one entry in the set.
		for (final BaseEntity behaviorEntity : plot.getBehaviorRoot().getChildEntities()) {
			if (behaviorEntity instanceof Selector) {
				Selector selector = (Selector) behaviorEntity;
				if (!selector.isPageSelector()) {
					overlayIds.addAll(selector.getIdList());
				}
			}
		}

		// Paint each visible child through its wrapper
		final List wrappers = buildWrapperList();
		final Rectangle selection = getVisibleBounds();
		for (final Object object : wrappers) {
			final ElementWrapper wrapper = (ElementWrapper) object;
			if (wrapper.isHidden()) {
				continue;
			}
			// ignore the real locked status to make sure all contents are filled
			final boolean locked = wrapper.isLocked();
			// The real lock state is put back right after painting, so only this paint sees the
			// wrapper unlocked.
			wrapper.setLocked(false);
			wrapper.paintComponent(g);
			wrapper.setLocked(locked);

			if (!readOnly) {
				paintWrapperOverlay(g, wrapper);
			}

			// Add action overlay if not in control mode
			if (!controlMode && !showSizeLabel) {
				paintActionIndicators(g, wrapper.getElement(), overlayIds);
			}
		}

		// Fill the band select rectangle if there is one
		if (dragBounds != null) {
			g.setColor(SELECTION_FILL_COLOR);
			g.fillRect(dragBounds.x, dragBounds.y, dragBounds.width, dragBounds.height);
		}

		// Back to unscaled painting
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, originalRanderingHint);
		// Undoes the zoom applied above, so every overlay after this point paints in device pixels
		// and must multiply model coordinates by zoom itself. This holds only while inverseScale
		// is the reciprocal of zoom.
		g2d.scale(inverseScale, inverseScale);
		ImageUtil.disableAntiAlias(g2d);
		// Overlay highlight wrapper in band selecting
		if (isBandSelecting) {
			// local rectangle
			final Rectangle bandRect = getSelectionBounds();
			// underlying elements
			for (final Object object : getAllWrappers()) {
				final ElementWrapper wrapper = (ElementWrapper) object;
				// Only wrappers lying wholly inside the band are highlighted; partial overlap is
				// not enough.
				if (bandRect.contains(wrapper.getBounds())) {
					paintWrapperHighlight(g, wrapper, Color.LIGHT_GRAY);
				}
			}
			// overlapping rect
			final Rectangle overlay = new Rectangle((int) (bandRect.x * zoom), (int) (bandRect.y * zoom),
					(int) (bandRect.width * zoom), (int) (bandRect.height * zoom));
			// bandRect is in model coordinates and is scaled because the graphics is no longer
			// zoomed; x 100 at zoom 1.5 becomes 150.
			g.setColor(CACHE_OVERLAY_COLOR);
			g.fillRect(overlay.x, overlay.y, overlay.width, overlay.height);
			g.setColor(Color.GRAY);
			g.drawRect(overlay.x, overlay.y, overlay.width, overlay.height);
		}

		// Draw the size label for resizing
		if (showSizeLabel) {
			final String label = selection.width + " X " + selection.height;
			final FontMetrics metrics = this.getFontMetrics(g.getFont());
			final int strWidth = metrics.stringWidth(label);
			// XOR against white keeps the label readable over any content. setPaintMode below must
			// follow, or later overlays would also be drawn in XOR.
			g.setXORMode(Color.WHITE);
			// By default the label is centered on the selection, e.g. x 100, width 200, zoom 1 and
			// a 60 pixel string give x 170. y is a baseline, hence the font height is added before
			// halving.
			int x = (int) (selection.x * zoom + (selection.width * zoom - strWidth) / 2);
			int y = (int) (selection.y * zoom + (selection.height * zoom + metrics.getHeight()) / 2);
			// Each axis holds one value, so at most one side branch per axis applies. Each branch
			// moves the label 4 or 5 pixels outside the selection and clamps it inside the
			// component.
			if (deltaY == -1) {
				y = (int) (selection.y * zoom) - 5;
				if (y < metrics.getHeight()) {
					y = metrics.getHeight();
				}
			}
			if (deltaX == -1) {
				x = (int) (selection.x * zoom) - strWidth - 5;
				if (x < 0) {
					x = 0;
				}
			}
			if (deltaY == 1) {
				y = (int) ((selection.y + selection.height) * zoom) + 4 + metrics.getHeight();
				if (y > this.getHeight()) {
					y = this.getHeight();
				}
			}
			if (deltaX == 1) {
				x = (int) ((selection.x + selection.width) * zoom) + 4;
				if (x > this.getWidth() - strWidth) {
					x = this.getWidth() - strWidth;
				}
			}
			g.drawString(label, x, y);
			g.setPaintMode();
		}

		// Paint alignment guides in auto-fit mode once the last action is 300 ms old; skipped in read only mode
		if (isAutoFit() && !readOnly && System.currentTimeMillis() - lastActionMillis >= 300) {
			paintGuides(g);
		}

		// Add resize handles around the selection if there is one
		if (!selection.isEmpty() && !readOnly) {
			// Assumes a current element exists whenever the visible selection is non-empty.
			if (getCurrentElement().getElement().isEmbeddedElement()) {
				paintResizeHandles(g, SELECTED_COLOR, selection);
			} else {
				paintResizeHandles(g, GUIDE_COLOR, selection);
			}
		}

		// Paint rumple
		if (plot.isRumple()) {
			Image rumpleBackground = GlobalEnv.getImageIcon("rumple.png").getImage();

			// Composite and paint are set on a copy so they do not carry over to g.
			Graphics2D rumpleGraphics = (Graphics2D) g.create();
			BufferedImage image = rumpleGraphics.getDeviceConfiguration()
					.createCompatibleImage(rumpleBackground.getWidth(null), rumpleBackground.getHeight(null),
							BufferedImage.TRANSLUCENT);

			Graphics2D rumpleBufferImg = image.createGraphics();
			rumpleBufferImg.drawImage(rumpleBackground, 0, 0, null);

			TexturePaint p = new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
			// The rumple weight is a percentage turned into alpha, e.g. 40 gives 0.4.
			// AlphaComposite rejects alpha outside 0 to 1, so the weight must stay within 0 to
			// 100.
			rumpleGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, plot.getRumpleWeight() / 100f));
			rumpleGraphics.setPaint(p);
			rumpleGraphics.fill(rumpleGraphics.getClip());
		}

		// Draw the control points of the current element
		final ElementWrapper currentWrapper = getCurrentElement();
		// Control points are hidden while resizing or in control mode.
		if (!showSizeLabel && !controlMode) {
			if (currentWrapper != null) {
				final BaseElement element = getCurrentElement().getDisplayElement();
				for (final ControlPoint controlPoint : element.getControlPoints()) {
					controlPoint.paint(g, element.getX(), element.getY(), zoom);
				}
			}
		}

		g.setColor(oc);
		LOG.debug("Rendered the area with " + (System.currentTimeMillis() - t) + " ms");
	}

	/**
	 * Draws dashed alignment guides where the selection's edges or center line up with another visible
	 * element, and tints the span where they fall within the snap distance of it.
	 *
	 * @param g the graphics to paint onto
	 */
	private void paintGuides(final Graphics g) {
		final java.awt.Color oc = g.getColor();
		final Graphics2D g2d = (Graphics2D) g;
		final Stroke os = g2d.getStroke();
		g2d.setStroke(
				new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{10, 5}, 0));
		final Rectangle selection = getVisibleBounds();
		// The graphics is unscaled when this runs, so the selection is moved to device pixels to
		// compare with the scaled wrapper edges.
		selection.x = (int) (selection.x * zoom);
		selection.y = (int) (selection.y * zoom);
		selection.width = (int) (selection.width * zoom);
		selection.height = (int) (selection.height * zoom);

		// In control mode the guides check start, center and end on each axis. The size label
		// block below checks only the two edges, and both blocks can paint in one pass.
		if (controlMode && !selection.isEmpty()) {
			final int[] cenX = {selection.x, selection.x + selection.width / 2, selection.x + selection.width};
			final int[] cenY = {selection.y, selection.y + selection.height / 2, selection.y + selection.height};

			for (final Object object : getAllWrappers()) {
				final ElementWrapper wrapper = (ElementWrapper) object;
				if (wrapper.isHidden()) {
					continue;
				}
				if (getExcludedWrappers().contains(wrapper)) {
					continue;
				}
				final int[] left = {wrapper.getLeft(), wrapper.getCenterX(), wrapper.getTop(),
						(wrapper.getLeft() - snapDistance), (wrapper.getLeft() + snapDistance),
						(wrapper.getTop() - snapDistance), (wrapper.getTop() + snapDistance)};
				final int[] right = {wrapper.getRight(), wrapper.getCenterY(), wrapper.getBottom(),
						(wrapper.getRight() - snapDistance), (wrapper.getRight() + snapDistance),
						(wrapper.getBottom() - snapDistance), (wrapper.getBottom() + snapDistance)};

				// Scale to the zoomed coordinates of the selection
				for (int l = 0; l < left.length; l++) {
					// Scaled values are truncated to int and compared with ==, so guides appear
					// only on exact pixel matches.
					left[l] = (int) (left[l] * zoom);
					right[l] = (int) (right[l] * zoom);
				}

				// Check guide alignment
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 7; j++) {
						if (j <= 2) {  //Exact alignment with the element's border or middle: draw a line
							g.setColor(GRAY_COLOR);
							if (cenX[i] == left[j]) {
								g.drawLine(cenX[i], 0, cenX[i], this.getHeight());
							}
							if (cenY[i] == right[j]) {
								g.drawLine(0, cenY[i], this.getWidth(), cenY[i]);
							}
						} else {  //Alignment within the snap distance: tint the span
							g.setColor(GREEN_TINT_COLOR);
							// Snap indexes 3 and 4 pair with index 0, and 5 and 6 with index 2, so
							// the tint runs from the selection line to that exact edge. With left
							// 100, snap 10 and zoom 1, a selection edge at 90 tints 90 to 100, 11
							// pixels wide including both ends.
							int n = j > 4 ? 2 : 0;
							if (cenX[i] == left[j]) {
								int min = Math.min(cenX[i], left[n]);
								g.fillRect(min, 0, Math.max(cenX[i], left[n]) - min + 1, this.getHeight());
							}
							if (cenY[i] == right[j]) {
								int min = Math.min(cenY[i], right[n]);
								int max = Math.max(cenY[i], right[n]);
								g.fillRect(0, min, this.getWidth(), max - min + 1);
							}
						}
					}
				}
			}

			// Paint overall area center guide
			int x = this.getWidth() / 2;
			// Integer halving, e.g. width 801 gives center 400; only exact matches draw the navy
			// line.
			int y = this.getHeight() / 2;
			g.setColor(NAVY_COLOR);
			for (int i = 0; i < 3; i++) {
				if (cenX[i] == x) {
					g.drawLine(cenX[i], 0, cenX[i], this.getHeight());
				}
				if (cenY[i] == y) {
					g.drawLine(0, cenY[i], this.getWidth(), cenY[i]);
				}
			}
		}

		if (showSizeLabel && !selection.isEmpty()) {
			final int[] cenX = {selection.x, selection.x + selection.width};
			final int[] cenY = {selection.y, selection.y + selection.height};

			//paint guide
			g.setColor(Color.GRAY);
			for (final Object object : getAllWrappers()) {
				final ElementWrapper wrapper = (ElementWrapper) object;
				if (wrapper.isHidden()) {
					continue;
				}
				if (getExcludedWrappers().contains(wrapper)) {
					continue;
				}
				final int[] left = {wrapper.getLeft(), wrapper.getTop(),
						(wrapper.getLeft() - snapDistance), (wrapper.getLeft() + snapDistance),
						(wrapper.getTop() - snapDistance), (wrapper.getTop() + snapDistance)};
				final int[] right = {wrapper.getRight(), wrapper.getBottom(),
						(wrapper.getRight() - snapDistance), (wrapper.getRight() + snapDistance),
						(wrapper.getBottom() - snapDistance), (wrapper.getBottom() + snapDistance)};

				// Scale to the zoomed coordinates of the selection
				for (int l = 0; l < left.length; l++) {
					left[l] = (int) (left[l] * zoom);
					right[l] = (int) (right[l] * zoom);
				}

				// Check guide alignment
				for (int i = 0; i < 2; i++) {
					for (int j = 0; j < 6; j++) {
						if (j <= 1) {  //Exact alignment with the element's border: draw a line
							g.setColor(GRAY_COLOR);
							if (cenX[i] == left[j]) {
								g.drawLine(cenX[i], 0, cenX[i], this.getHeight());
							}
							if (cenY[i] == right[j]) {
								g.drawLine(0, cenY[i], this.getWidth(), cenY[i]);
							}
						} else {  //Alignment within the snap distance: tint the span
							g.setColor(GREEN_TINT_COLOR);
							// Same pairing for edges only: indexes 2 and 3 pair with index 0, and
							// 4 and 5 with index 1.
							int n = j > 3 ? 1 : 0;
							if (cenX[i] == left[j]) {
								int min = Math.min(cenX[i], left[n]);
								g.fillRect(min, 0, Math.max(cenX[i], left[n]) - min + 1, this.getHeight());
							}
							if (cenY[i] == right[j]) {
								int min = Math.min(cenY[i], right[n]);
								int max = Math.max(cenY[i], right[n]);
								g.fillRect(0, min, this.getWidth(), max - min + 1);
							}
						}
					}
				}
			}

			// Paint overall area center guide
			int x = this.getWidth() / 2;
			int y = this.getHeight() / 2;
			g.setColor(NAVY_COLOR);
			for (int i = 0; i < 2; i++) {
				if (cenX[i] == x) {
					g.drawLine(cenX[i], 0, cenX[i], this.getHeight());
				}
				if (cenY[i] == y) {
					g.drawLine(0, cenY[i], this.getWidth(), cenY[i]);
				}
			}
		}
		// Restores the dashed stroke and color so the resize handles and later overlays paint
		// normally.
		g2d.setStroke(os);
		g.setColor(oc);
	}
}
