/*
 * Supplies a look for docking-bar anchor labels that paints each label as a toggle button. Shared
 * static toggle buttons and their UIs are created once. updateAnchor picks one according to focus
 * and mouse hover, paints it into an off-screen translucent image filled with the label's
 * background, and draws that image onto the label's graphics one pixel larger on every side.
 * installDefaults sets an inset line border, and installListeners replaces the inherited drag
 * listener with one that sends a synthetic left-button press and release through a shared Robot
 * once a drop ends.
 */
package com.bridanor.foreui.widget.anchor;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Transparency;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;

import org.noos.xing.mydoggy.plaf.ui.look.ToolWindowRepresentativeAnchorUI;
import org.noos.xing.mydoggy.plaf.ui.util.RemoveNotifyDragListener;

/**
 * A UI for anchor.
 */
public class ToggleAnchorUI extends ToolWindowRepresentativeAnchorUI {
    /**
     * Shared by every instance and created in the static block.
     */
    private static Robot robot;
    // 未选中按钮
    private static final JToggleButton toggleButton;
    private static final ButtonUI toggleButtonUI;
    // 选中按钮
    private static final JToggleButton selectedToggleButton;
    private static final ButtonUI selectedToggleButtonUI;

    static {
        try {
            robot = new Robot();
        } catch (AWTException e) {
        }

        // The plain button is painted when the anchor has neither focus nor the mouse over it; the
        // other button is marked selected for the highlighted state.
        toggleButton = new JToggleButton();
        toggleButtonUI = toggleButton.getUI();
        selectedToggleButton = new JToggleButton();
        selectedToggleButtonUI = toggleButton.getUI();
        selectedToggleButton.setSelected(true);
    }

    /**
     * Swing UI factory; each label gets its own instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new ToggleAnchorUI();
    }

    @Override
    protected void installDefaults(JLabel c) {
        super.installDefaults(c);

        // The border is 1 pixel thick under BridaNor colors and 0 otherwise.
        labelBorder = new InsetLineBorder(
                UIManager.getColor("ToolWindowRepresentativeAnchorUI.border.mouseOut"),
                com.bridanor.foreui.util.LookAndFeelColors.isBridaNor() ? 1 : 0,
                true, 3, 3);
        c.setBorder(labelBorder);
    }

    @Override
    protected void installListeners(JLabel c) {
        super.installListeners(c);

        // Init Drag Listener
        removeNotifyDragListener.cleanup();
        descriptor.getManager().removeRemoveNotifyListener(removeNotifyDragListener);
        descriptor.getManager()
                .addRemoveNotifyListener(removeNotifyDragListener = new RemoveNotifyDragListener(c, new ToolWindowRepresentativeAnchorDragListener(this, descriptor, c) {
                    @Override
                    public void dragDropEnd(DragSourceDropEvent dsde) {
                        try {
                            super.dragDropEnd(dsde);
                            // The press and release after the drop act as a click at the current
                            // pointer position; any RuntimeException from the drop or the clicks
                            // is swallowed so the drop still finishes.
                            robot.mousePress(InputEvent.BUTTON1_MASK);
                            robot.mouseRelease(InputEvent.BUTTON1_MASK);
                        } catch (RuntimeException e) {
                            // dont matter
                        }
                    }
                }));
    }

    protected void updateAnchor(Graphics g, JComponent c, Color mouseOutBorder, Color highLightBorder, boolean mouseInside, boolean hasFocus) {
        Rectangle bounds = c.getBounds();
        // Moves the bounds to the origin so they describe the off-screen image rather than the
        // label's position in its parent.
        bounds.y = 0;
        bounds.x = 0;
        // Throwaway graphics used only to reach the device configuration, which then creates a
        // translucent image of the same size; it is disposed straight away.
        Graphics2D gt2 = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB).createGraphics();
        GraphicsConfiguration gc = gt2.getDeviceConfiguration();
        BufferedImage bufferedImage = gc.createCompatibleImage(bounds.width, bounds.height, Transparency.TRANSLUCENT);
        gt2.dispose();

        Graphics2D g2 = bufferedImage.createGraphics();
        g2.setClip(bounds);
        g2.setColor(c.getBackground());
        g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        // 根据鼠标状态，绘制不同按钮
        ButtonUI ui;
        AbstractButton button;
        // Neither focus nor hover picks the plain button; either one picks the selected-looking
        // button.
        if (!hasFocus && !mouseInside) {
            ui = toggleButtonUI;
            button = toggleButton;
        } else {
            ui = selectedToggleButtonUI;
            button = selectedToggleButton;
        }
        // The button is shared, so it is resized to the label being painted each time before it is
        // drawn.
        button.setBounds(bounds);

        try {
            ui.update(g2, button);
        } catch (Exception e) {
            e.printStackTrace();
            Color background = button.getBackground();
            if (mouseInside || hasFocus) {
                background = background.darker();
            }
            g2.setColor(background);
            g2.fill3DRect(bounds.x, bounds.y, bounds.width, bounds.height, true);
        }

        g2.dispose();

        // Scaled to 2 pixels larger each way from (-1,-1); for example, a 40x20 image covers
        // 42x22, so the painted button's outer pixel lands just outside the label.
        g.drawImage(bufferedImage, bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2, null);
    }
}
