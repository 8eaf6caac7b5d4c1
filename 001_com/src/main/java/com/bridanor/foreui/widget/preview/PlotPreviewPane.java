/*
 * Holds a plot canvas inside a borderless, transparent scroll pane, centered within this layered
 * pane and re-laid out on every resize. On resize, any BaseElementEditor child whose
 * needMaskBorder() is true is also stretched to the pane's full size. Mouse presses, releases and
 * drags received by this pane are converted to canvas coordinates and re-dispatched to the canvas.
 * Two border panels are added hidden and sized with zero thickness.
 */
package com.bridanor.foreui.widget.preview;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class PlotPreviewPane extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	private static final Color backgroundColor = new Color(216, 208, 205);
	private static final int padding = 0;
	/**
	 * Measured once from a new horizontal scroll bar's preferred height; this is the room reserved
	 * when the scroll bar for the other direction will show.
	 */
	private static final int scrollBarThickness = new JScrollBar(JScrollBar.HORIZONTAL).getPreferredSize().height;
	
	private PlotContainer plotCanvas;
	private JScrollPane scrollPane;
	private BottomBorderPanel hiddenOverlay;
	private RightBorderPanel rightBorder;

	public PlotPreviewPane(Plot plot) {
		setOpaque(true);
		setBackground(LafColors.colorOrDarkerPanelBackgroundAlt(backgroundColor));
		plotCanvas = new PlotContainer(this, plot);
		scrollPane = new JScrollPane(plotCanvas);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// Binding arrow and page keys to an action name that has no action stops the scroll pane
		// from scrolling on them while any descendant has focus.
		InputMap scrollMap = scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		scrollMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
		scrollMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
		scrollMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "none");
		scrollMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "none");
		scrollMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "none");
		scrollMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "none");
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(null);
		add(scrollPane);
		// Both border panels start hidden, and updateLayout gives them zero thickness.
		hiddenOverlay = new BottomBorderPanel();
		hiddenOverlay.setVisible(false);
		add(hiddenOverlay);
		rightBorder = new RightBorderPanel();
		rightBorder.setVisible(false);
		add(rightBorder);
		// updateLayout runs first; matching editors are then resized to the new pane size.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateLayout();
				for (int i = 0; i < getComponentCount(); i++) {
					Component component = getComponent(i);
					if (component instanceof BaseElementEditor) {
						BaseElementEditor editor = (BaseElementEditor) component;
						if (editor.needMaskBorder()) {
							editor.setSize(getSize());
						}
					}
				}
			}
		});
		// These listeners let the canvas handle presses, releases and drags that reach the
		// surrounding pane, with coordinates translated into the canvas's space.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent ev) {
				plotCanvas.dispatchEvent(
						SwingUtilities.convertMouseEvent(ev.getComponent(),
						ev, plotCanvas));
			}
			@Override
			public void mouseReleased(MouseEvent ev) {
				plotCanvas.dispatchEvent(
						SwingUtilities.convertMouseEvent(ev.getComponent(),
						ev, plotCanvas));
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent ev) {
				plotCanvas.dispatchEvent(
						SwingUtilities.convertMouseEvent(ev.getComponent(),
						ev, plotCanvas));
			}
		});
	}

	public PlotContainer getPlotCanvas() {
		return plotCanvas;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public void updateLayout() {
		if (plotCanvas != null) {
			Dimension dim = getSize();
			Dimension canvasSize = plotCanvas.getPreferredSize();
			// Each side is the canvas size, plus a scroll bar's thickness when the other side
			// overflows, capped at the pane size. For a 400x300 pane, a 500x200 canvas and a
			// 15-pixel scroll bar, the width is min(500, 400) = 400 and the height is min(215,
			// 300) = 215.
			Dimension scrollPaneDim = new Dimension(
					Math.min(canvasSize.width + (canvasSize.height > dim.height - padding ? scrollBarThickness : 0),
							dim.width - padding),
					Math.min(canvasSize.height + (canvasSize.width > dim.width - padding ? scrollBarThickness : 0),
							dim.height - padding));
			// The scroll pane is centered and never pushed past the top-left; in that example x =
			// 0 and y = (300 - 215) / 2 = 42.
			scrollPane.setLocation(padding + Math.max(0, (dim.width - scrollPaneDim.width - padding) / 2),
					padding + Math.max(0, (dim.height - scrollPaneDim.height - padding) / 2));
			// The size adds the location offset back, so in the example the height is 215 + 42 =
			// 257 and the scroll pane spans y 42 to 299.
			scrollPane.setSize(scrollPaneDim.width + scrollPane.getX() - padding,
					scrollPaneDim.height + scrollPane.getY() - padding);
			scrollPane.revalidate();
			scrollPane.repaint();
			// The bottom border gets zero height and the right border zero width, so neither takes
			// any space even if shown.
			hiddenOverlay.setLocation(0, 0);
			hiddenOverlay.setSize(getWidth() - padding, 0);
			rightBorder.setLocation(0, 0);
			rightBorder.setSize(0, getHeight() - padding);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A padding-by-padding square at the top-left is filled with the border panels' fill
		// color.
		super.paintComponent(g);
		g.setColor(BottomBorderPanel.backgroundColor);
		g.fillRect(0, 0, padding, padding);
	}
}
