/*
 * Hosts a PlotArea at pixel margins inside a null-layout layered pane, with the area's glass pane
 * on layer 32767 above it. Mouse presses, releases, clicks and drags that reach the pane are
 * forwarded to the area in its own coordinates. updateBounds sizes the area from the plot size
 * times zoom, derives the pane's preferred size, then asks the owning PlotPane to lay out. It
 * reruns on every margin change and on each ResizeCommand reported by the area's command queue.
 */
package com.bridanor.foreui.widget.plot_view;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.document.ResizeCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.event.AppEvent;
import com.bridanor.foreui.event.AppEventListener;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class PlotLayerPane extends JLayeredPane implements AppEventListener {

	private static final long serialVersionUID = 1L;

	private PlotPane editor;
	private PlotArea plotArea;

	private int topMargin = 10;
	private int bottomMargin = 10;
	private int leftMargin = 10;
	private int rightMargin = 10;

	public PlotLayerPane(PlotPane editor, Plot plot) {
		this.editor = editor;
		this.plotArea = new PlotArea(this);
		this.plotArea.setOpaque(true);
		this.plotArea.setPlot(plot);
		// Subscribes handleEvent to the area's command queue so resize commands reach it.
		this.plotArea.getCommandQueue().addStateListener(this);
		setLayout(null);
		add(plotArea);
		updateBounds();
		add(plotArea.getGlassPane(), new Integer(32767));
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// convertMouseEvent shifts coordinates by the margins, so with default margins a
				// press at (5,5) in the pane reaches plotArea at (-5,-5).
				plotArea.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, plotArea));
			}

			public void mouseReleased(MouseEvent e) {
				plotArea.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, plotArea));
			}

			public void mouseClicked(MouseEvent e) {
				plotArea.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, plotArea));
			}

		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				plotArea.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, plotArea));
			}

		});
	}

	public PlotPane getEditor() {
		return editor;
	}

	public void updateBounds() {
		if (getPlot() != null) {
			// Example: an 800x600 plot at zoom 0.5 gives a 400x300 area at (10,10) and, with
			// default margins, a preferred size of 420x320. The int cast truncates fractional
			// pixels.
			int width = (int) (getPlot().getWidth() * plotArea.getZoom());
			int height = (int) (getPlot().getHeight() * plotArea.getZoom());
			plotArea.setBounds(leftMargin, topMargin, width, height);
			Dimension size = new Dimension(width + leftMargin + rightMargin, height + topMargin + bottomMargin);
			int count = this.getComponentCount();
			// Element editors placed directly in this pane may extend past the plot, so the
			// preferred size grows to cover their right and bottom edges.
			for (int i = 0; i < count; i++) {
				Component component = this.getComponent(i);
				if (component instanceof BaseElementEditor) {
					Rectangle componentBounds = component.getBounds();
					size.width = Math.max(size.width, componentBounds.x + componentBounds.width);
					size.height = Math.max(size.height, componentBounds.y + componentBounds.height);
				}
			}
			setPreferredSize(size);
			editor.layoutChildren();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Color oldColor = g.getColor();
		// 画出布局图的边框
		g.setColor(Color.GRAY);
		// drawRect spans width+1 pixels starting at margin-1, so the border sits one pixel outside
		// the area on every side.
		g.drawRect(leftMargin - 1, topMargin - 1, plotArea.getWidth() + 1, plotArea.getHeight() + 1);
		g.setColor(oldColor);
	}

	public UndoRedoManager getController() {
		return plotArea.getCommandQueue();
	}

	public PlotArea getCanvas() {
		return plotArea;
	}

	public Plot getPlot() {
		if (getCanvas() == null) {
			return null;
		}
		return getCanvas().getPlot();
	}

	@Override
	public void handleEvent(AppEvent event) {
		if (event instanceof CommandEvent) {
			CommandEvent commandEvent = (CommandEvent) event;
			if (commandEvent.getCommand() instanceof ResizeCommand) {
				// 当画布尺寸变化时，需要重定位画布的大小
				Plot plot = getPlot();
				// This unzoomed size is provisional: updateBounds runs next and replaces it with
				// the zoomed size plus any editor overhang.
				setPreferredSize(new Dimension(plot.getWidth() + leftMargin + rightMargin,
						plot.getHeight() + topMargin + bottomMargin));
				updateBounds();
				repaint();
			}
		}
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
		// Each margin setter reflows at once, moving the area and recomputing the preferred size.
		updateBounds();
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
		updateBounds();
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
		updateBounds();
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
		updateBounds();
	}
}
