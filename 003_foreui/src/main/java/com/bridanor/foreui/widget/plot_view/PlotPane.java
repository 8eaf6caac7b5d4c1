package com.bridanor.foreui.widget.plot_view;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.LookAndFeelColors;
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

/**
 * The layer pane which contains a PlotLayerPane instance on scroller pane
 */
public class PlotPane extends JLayeredPane {

	/** Serial version UID */
	private static final long serialVersionUID = 1L;

	/** Background color of layered pane*/
	private static final Color backgroundColor = new Color(216, 208, 205);
	
	/** Inset used to layout scroller pane */
	private static final int inset = 0;
	
	/** Height of scroll bar */
	private static final int scrollBarHeight = new JScrollBar(JScrollBar.HORIZONTAL).getPreferredSize().height;
		
	/** Canvas */
	private PlotLayerPane canvas;
	
	/** Scroller pane */
	private JScrollPane scrollPane;
		
	/** Additional panel to draw bottom border of PlotLayerPane*/
	private BottomBorderPanel bottomBorder;
	
	/** Additional panel to draw right border of PlotLayerPane*/
	private RightBorderPanel rightBorder;
	
	public PlotPane(Plot plot) {
		setOpaque(true);
		setBackground(LookAndFeelColors.orPanelDarker(backgroundColor));
		
		//scroller
		canvas = new PlotLayerPane(this, plot);
		scrollPane = new JScrollPane(canvas);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		
		//disable hotkey to adjust the viewport.
		InputMap im = scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Mapping these keys to "none" stops the scroll pane from moving the viewport when they
        // are pressed while a child has focus.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "none");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "none");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "none");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "none");
               
		
		// With the scroll pane and viewport transparent, this pane's background shows around a
		// canvas smaller than the pane.
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(null);
		add(scrollPane);
	
		//additional bottom border panel of layered pane
		bottomBorder = new BottomBorderPanel();
		// Both border panels start hidden, and layoutChildren only ever gives them zero height or
		// zero width.
		bottomBorder.setVisible(false);
		add(bottomBorder);
		
		//additional right border panel of layered pane
		rightBorder = new RightBorderPanel();
		rightBorder.setVisible(false);
		add(rightBorder);
				
		//add the resize event handler to this container pane 
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				layoutChildren();
				//also adjust the element editors if necessary
				for (int i = 0, total = getComponentCount(); i < total; i++) {
					Component comp = getComponent(i);
					if (comp instanceof BaseElementEditor) {
						BaseElementEditor editor = (BaseElementEditor)comp;
						// Editors that draw a mask border are stretched to cover the whole pane
						// again after every resize.
						if (editor.needMaskBorder()) {
							editor.setSize(getSize());
						}
					}
				}//END for 
			}
		});
				
		//add event listeners to let the elements are able to be clicked and dragged to select. 
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Presses outside the scroll pane are converted to canvas coordinates and
                // forwarded, so selection can start in the margin.
                canvas.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, canvas));
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                canvas.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, canvas));
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            	canvas.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, canvas));
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
            	// Drags are forwarded too, so a selection begun in the margin keeps following the
            	// mouse.
            	canvas.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, canvas));
            };
        });
	}
	
	/**@return the canvas instance */
	public PlotLayerPane getCanvas() {
		return canvas;
	}
	
	/** @return the scroll pane */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	/** Layout children components */
	public void layoutChildren() {
		// Nothing is laid out until the canvas exists.
		if(canvas != null) {
			Dimension paneSize = getSize();
			Dimension prefSize = canvas.getPreferredSize();
			// A canvas taller than the pane gets a vertical bar, which adds width below; a wider
			// canvas adds height. scrollBarHeight serves as the thickness of both bars.
			boolean needHScrollPane = prefSize.height > paneSize.height - inset;
			boolean needVScrollPane = prefSize.width > paneSize.width - inset;

            // Example: pane 800x600, canvas 500x900 and bar thickness b gives 500+b by 600. The x
            // offset below is then (300-b)/2 and y is 0.
            Dimension size = new Dimension(
                    Math.min(prefSize.width + (needHScrollPane ? scrollBarHeight : 0), paneSize.width - inset),
                    Math.min(prefSize.height + (needVScrollPane ? scrollBarHeight : 0), paneSize.height - inset));

            //layout the scroller pane
            scrollPane.setLocation(inset + Math.max(0, (paneSize.width - size.width - inset) / 2), 
            		inset + Math.max(0, (paneSize.height - size.height - inset) / 2) );
			scrollPane.setSize(
					size.width + scrollPane.getX() - inset,
                    size.height + scrollPane.getY() - inset
                    );
			
            scrollPane.revalidate();
            scrollPane.repaint();

            //layout the additional border panels
            bottomBorder.setLocation(inset, inset);
            bottomBorder.setSize(getWidth() - inset, 0);
 
            rightBorder.setLocation(inset, inset);
            rightBorder.setSize(0, getHeight() - inset);
		}
	}
	
	/** @override */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		//fill the top-left inset corner
		g.setColor(BottomBorderPanel.fillColor);
		// With inset 0 this fills an empty rectangle; it only paints a corner if inset is raised.
		g.fillRect(0, 0, inset, inset);
	}
}
