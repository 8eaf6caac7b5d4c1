package com.bridanor.foreui.widget.plot;

import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.command.newsuper.ResizeCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.HotkeyManager;
import com.bridanor.foreui.event.PlotEvent;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;

/**
 * A PlotPane holds a PlotAreaPane and its overlay layers, and paints the
 * background and drop shadow around the plot.
 * 
 * 绘图窗格,子元素：画布面板
 * 
 * <br>文件名称：PlotPane.java
 */
public class PlotPane extends JLayeredPane implements HotkeyManager {
	private static final long serialVersionUID = 1L;
	private static final int SHADOW_OFFSET = 10;
	private static final int PADDING = 10;

	private static final Color frameColor = new Color(200, 176, 162);

	/** The size of the top of the plot, in pixels. */
	private int topMargin = 30;
	/** The size of the bottom of the plot, in pixels. */
	private int bottomMargin = 20;
	/** The size of the left of the plot, in pixels. */
	private int leftMargin = 20;
	/** The size of the right of the plot, in pixels. */
	private int rightMargin = 20;

	/** The inner plot area. */
	private PlotAreaPane plotArea;
	/** The plot window containing this pane. */
	private PlotWindow plotWindow;

	/**
	 * New plot pane.
	 * 
	 * @param plotWindow
	 *            the plot window containing this pane
	 * @param plot
	 *            plot data
	 */
	protected PlotPane(PlotWindow plotWindow, Plot plot) {
		this.plotWindow = plotWindow;

		// The plot area keeps this pane as its owner. This pane listens to the area's dispatcher
		// so onEvent sees resize commands.
		plotArea = new PlotAreaPane(this);
		plotArea.setOpaque(true);
		plotArea.setPlot(plot);

		plotArea.getEventDispatcher().addListener(this);
		// No layout manager. Every child keeps the bounds set on it, and updateSize positions the
		// plot area.
		setLayout(null);
		add(plotArea);
		updateSize();

		// Add page overlay.
		add(plotArea.getPageOverlay(), new Integer(32500));

		// Add plot drag controller.
		add(plotArea.getDragController(), new Integer(32600));

		// Add element drop indicator.
		add(plotArea.getDropGlassPane(), new Integer(32767));

	}

	/**
	 * @return the plot window containing this pane
	 **/
	public PlotWindow getPlotWindow() {
		return plotWindow;
	}

	/**
	 * Lays out the plot area at the current zoom and updates the preferred
	 * size.
	 */
	public void updateSize() {

		if (getPlot() != null) {
			// Pixel size is the plot size times zoom, truncated. For an 800x600 plot at zoom 0.5
			// the area is 400x300, and the default margins give a 440x350 preferred size.
			int ptWidth = (int) (getPlot().getWidth() * plotArea.getZoom());
			int ptHeight = (int) (getPlot().getHeight() * plotArea.getZoom());
			plotArea.setBounds(leftMargin, topMargin, ptWidth, ptHeight);

			// 更新自身的gui
			Dimension dim = new Dimension(ptWidth + leftMargin + rightMargin,
					ptHeight + topMargin + bottomMargin);

			int componentCount = getComponentCount();
			// Preferred size also grows to reach past any child placed outside the margins, so the
			// scroll pane can scroll to it.
			for (int i = 0; i < componentCount; i++) {
				Rectangle b = getComponent(i).getBounds();

				dim.width = Math.max(dim.width, b.x + b.width);
				dim.height = Math.max(dim.height, b.y + b.height);
			}
			setPreferredSize(dim);
		}
	}

	/**
	 * Draws the plot shadow.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Color c = g.getColor();
		Color shadowColor = ColorTheme.darkerPanelBackground(frameColor);

		// Fill our background.
		g.setColor(shadowColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Draw a drop shadow.
		g.setColor(shadowColor.darker());
		// The shadow is the plot area's size, shifted SHADOW_OFFSET right and down. The opaque
		// plot area hides all but the offset strip.
		g.fillRect(leftMargin + SHADOW_OFFSET, topMargin + SHADOW_OFFSET,
				plotArea.getWidth(), plotArea.getHeight());

		// Draw a line around the plot.
		g.setColor(shadowColor.darker().darker());
		// drawRect with width + 1 traces one pixel outside the plot area on every side.
		g.drawRect(leftMargin - 1, topMargin - 1, plotArea.getWidth() + 1,
				plotArea.getHeight() + 1);

		g.setColor(c);
	}

	/**
	 * Get the Controller for this plot.
	 * 
	 * @return controller for the underlying plot
	 */
	public CommandManager getController() {
		return plotArea.getEventDispatcher();
	}

	/**
	 * @return the plot area
	 */
	public PlotAreaPane getPlotArea() {
		return plotArea;
	}

	/**
	 * @return the plot
	 */
	public Plot getPlot() {
		return getPlotArea() == null ? null : getPlotArea().getPlot();
	}

	@Override
	public void onEvent(PlotEvent c) {
		// Only commands that resize the plot are handled here; all other plot events are ignored.
		if (c instanceof CommandEvent
				&& ((CommandEvent) c).getCommand() instanceof ResizeCommand) {
			Plot p = getPlot();
			setPreferredSize(new Dimension(p.getWidth() + leftMargin
					+ rightMargin, p.getHeight() + topMargin + bottomMargin));
			// updateSize then redoes the bounds at the current zoom and the child extents. repaint
			// redraws the shadow and frame, which follow the plot area's size.
			updateSize();
			repaint();
		}
	}

	/**
	 * @return the bottomMargin
	 */
	public int getBottomMargin() {
		return bottomMargin;
	}

	/**
	 * @param bottomMargin
	 *            the bottomMargin to set
	 */
	public void setBottomMargin(int bottomMargin) {
		// Each margin setter reruns updateSize to move the plot area; repainting the frame is up
		// to the caller.
		this.bottomMargin = bottomMargin;
		updateSize();
	}

	/**
	 * @return the leftMargin
	 */
	public int getLeftMargin() {
		return leftMargin;
	}

	/**
	 * @param leftMargin
	 *            the leftMargin to set
	 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
		updateSize();
	}

	/**
	 * @return the rightMargin
	 */
	public int getRightMargin() {
		return rightMargin;
	}

	/**
	 * @param rightMargin
	 *            the rightMargin to set
	 */
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
		updateSize();
	}

	/**
	 * @return the topMargin
	 */
	public int getTopMargin() {
		return topMargin;
	}

	/**
	 * @param topMargin
	 *            the topMargin to set
	 */
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
		updateSize();
	}

}
