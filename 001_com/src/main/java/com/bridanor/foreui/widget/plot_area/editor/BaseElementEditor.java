/*
 * Serves as the base for in-place element editors, drawn as a grey translucent layer over the plot
 * area that fades in from the moment the editor is constructed. A scheduled task raises alpha and
 * repaints, and paintComponent fills the whole component with the current shade. setVisible(true)
 * runs the onBecomeVisible hook before showing the component. Subclasses supply the editing life
 * cycle and can turn the mask off or report full screen.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.util.ResourceBundle;

import javax.swing.JComponent;

public abstract class BaseElementEditor extends JComponent {

    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
    private final int ALPHA_MAX = 128;
    private final int ALPHA_STEP = 16;
    private final int FADE_INTERVAL = 50;

    private final Color FINAL_MASK_COLOR = new Color(128, 128, 128, ALPHA_MAX);
    private PlotEditPane ownerPlotArea;
    /**
     * Starts at 0 and is only ever raised, in steps of 16 up to 128; nothing here lowers it again.
     */
    private int alpha = 0;

    public BaseElementEditor() {
        // swallows mouse events so they don't reach components below the mask
        addMouseListener(new MouseAdapter() {
        });
        // Scheduled with FADE_INTERVAL as interval and ALPHA_MAX / ALPHA_STEP = 8 as count; eight
        // steps of 16 take alpha from 0 to exactly 128, and the clamp absorbs any extra run.
        ThreadUtil.scheduleTaskForLoop(new Runnable() {
            @Override
            public void run() {
                alpha += ALPHA_STEP;
                if (alpha > ALPHA_MAX) {
                    alpha = ALPHA_MAX;
                }
                repaint();
            }
        }, FADE_INTERVAL, ALPHA_MAX / ALPHA_STEP);
    }

    public abstract void startEditing(PlotItem wrapper, InlineEditorInfo editorInfo);

    public abstract void stopEditing();

    public abstract void cancelEditing();

    public abstract PlotItem getEditingElement();

    public PlotEditPane getOwnerPlotArea() {
        return ownerPlotArea;
    }

    public void setOwnerPlotArea(PlotEditPane ownerPlotArea) {
        this.ownerPlotArea = ownerPlotArea;
    }

    public boolean needMaskBorder() {
        return true;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (needMaskBorder()) {
            Color MASK_COLOR;
            // At full alpha the prepared colour is reused; during the fade a new colour is built
            // on each paint.
            if (alpha == ALPHA_MAX) {
                MASK_COLOR = FINAL_MASK_COLOR;
            } else {
                MASK_COLOR = new Color(128, 128, 128, alpha);
            }
            Color oldColor = g.getColor();
            g.setColor(MASK_COLOR);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(oldColor);
        }
    }

    protected void onBecomeVisible() {
        // override if necessary
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setVisible(boolean aFlag) {
        if (aFlag) {
            // The hook runs before the component is shown, on every setVisible(true) call, even if
            // the editor is already visible.
            onBecomeVisible();
        }
        super.setVisible(aFlag);
    }

    public String getEditorTips() {
        return BUNDLE.getString("tools.panel.tips.for.element.editor");
    }

}
