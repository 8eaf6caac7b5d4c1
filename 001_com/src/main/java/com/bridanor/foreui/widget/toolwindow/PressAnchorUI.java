/*
 * Look-and-feel delegate for MyDoggy tool-window anchor labels that paints each anchor as a Swing
 * toggle button inside a rounded InsetLineBorder. updateAnchor uses one shared JToggleButton and
 * its UI delegate as a stamp. It sizes the button to the label, sets its selected state from the
 * hover and pressed flags, renders it into an offscreen translucent image, and draws that image
 * onto the label. installListeners replaces the superclass drag listener with one that also
 * simulates a mouse click after a drop ends.
 */
package com.bridanor.foreui.widget.toolwindow;

import com.bridanor.foreui.util.LafColors;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Transparency;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;

import org.noos.xing.mydoggy.plaf.ui.look.ToolWindowRepresentativeAnchorUI;
import org.noos.xing.mydoggy.plaf.ui.util.RemoveNotifyDragListener;

public class PressAnchorUI extends ToolWindowRepresentativeAnchorUI {

	/**
	 * Stays null if creating the Robot throws AWTException. The robot calls in dragDropEnd then
	 * throw NullPointerException, which is a RuntimeException and is caught there.
	 */
	private static Robot robot;
	
	static{
		try {
			robot = new Robot();
		} catch (AWTException e) {
			//ignore
		}
	}
	
	/**
	 * Shared by every instance, so its bounds and selection are overwritten at each paint instead
	 * of being kept between paints.
	 */
	private static final JToggleButton toggleButton;
	private static final ButtonUI buttonUI;
	
	static{
		toggleButton = new JToggleButton();
		buttonUI = toggleButton.getUI();
	}
	
    public static ComponentUI createUI(JComponent c) {
        return new PressAnchorUI();
    }
    
    @Override
    protected void installDefaults(final JLabel components) {
    	super.installDefaults(components);
    	// The border is 1 pixel thick under the custom look and feel and 0 otherwise, rounded with
    	// 3 by 3 arcs. Its insets come from InsetLineBorder's own fields.
    	labelBorder = new InsetLineBorder(
    			UIManager.getColor("ToolWindowRepresentativeAnchorUI.border.mouseOut"),
		        LafColors.isCustomLookAndFeel() ? 1 : 0, true, 3, 3);
    	components.setBorder(labelBorder);
    }
    
    @Override
    protected void installListeners(final JLabel comp) {
    	super.installListeners(comp);
    	
    	// super.installListeners has already created and registered a drag listener. It is cleaned
    	// up and unregistered here before the replacement is registered, so the manager does not
    	// keep both.
    	removeNotifyDragListener.cleanup();
    	descriptor.getManager().removeRemoveNotifyListener(removeNotifyDragListener);
    	
    	removeNotifyDragListener = new RemoveNotifyDragListener(comp, new ToolWindowRepresentativeAnchorDragListener(descriptor, comp){
			@Override
			public void dragDropEnd(DragSourceDropEvent dsde) {
				try {
					super.dragDropEnd(dsde);
					// simulate a left click so the mouse state is released after the drop
					robot.mousePress(InputEvent.BUTTON1_MASK);
					robot.mouseRelease(InputEvent.BUTTON1_MASK);
				} catch (RuntimeException e) {
					//ignore
				}
			}
		});
    	descriptor.getManager().addRemoveNotifyListener(removeNotifyDragListener);
    }
    
    protected void updateAnchor(Graphics g, JComponent c, Color labelColor, Color textColor, boolean mouse, boolean pressed) {
    	// getBounds returns a copy, so zeroing x and y moves nothing. The painting happens in the
    	// component's own coordinates, starting at 0,0.
    	Rectangle bound = c.getBounds();
    	bound.y = 0;
    	bound.x = 0;
    	int w = bound.width; 
    	int h = bound.height;
        // The RGB image serves only to obtain a GraphicsConfiguration for a compatible translucent
        // image, and its graphics are disposed straight away.
        Graphics2D tmp = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
        BufferedImage mask = tmp.getDeviceConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT); 
        tmp.dispose();
        Graphics2D g2 = mask.createGraphics();
        
        toggleButton.setBounds(bound);
        // The stamp appears selected while the anchor is hovered or pressed.
        toggleButton.setSelected(pressed || mouse);
        
		try {
			buttonUI.update(g2, toggleButton);
		} catch (Exception e) {
			Color color = toggleButton.getBackground();
			if (mouse||pressed) color = color.darker();
			g2.setColor(color);
			g2.fill3DRect(bound.x, bound.y, bound.width, bound.height, true);
		}

        g2.dispose();
        // Copies the finished image onto the anchor at its 0,0 corner at full size.
        g.drawImage(mask, bound.x, bound.y, bound.width, bound.height, null);
    }
}
