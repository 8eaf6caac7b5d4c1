/*
 * Base of the overlay editors placed over a plot area. The constructor starts a repeating task
 * that raises the mask's alpha step by step, and paintComponent fills the whole component with a
 * grey mask at the current alpha. Subclasses supply the editing life cycle; the remaining hooks do
 * nothing here and are meant for overriding.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * 元素位置编辑器基类，规定所有与元素位置相关的编辑器的一些公共行为。
 */
public abstract class BaseElementEditor extends JComponent {

    private static final long serialVersionUID = 1L;

    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Alpha rises by 16 per tick up to 128, so the fade takes 128 / 16 = 8 ticks, 50 ms apart.
     */
    private final int ALPHA_MAX = 128;
    private final int ALPHA_STEP = 16;
    private final int FADE_INTERVAL = 50;
    /**
     * Same alpha as ALPHA_MAX, so the finished mask reuses this instance.
     */
    private final Color FINAL_MASK_COLOR = new Color(128, 128, 128, 0x80);

    private PlotArea ownerPlotArea;

    private int alpha = 0;

    public BaseElementEditor() {
        // An empty mouse listener still makes Swing deliver mouse events to this component, so
        // clicks do not reach components underneath.
        addMouseListener(new MouseAdapter() {
        });

        ThreadUtil.scheduleTaskForLoop(new Runnable() {
            @Override
            public void run() {
                alpha += ALPHA_STEP;
                // Clamped so extra ticks cannot push alpha past the final mask value.
                if (alpha > ALPHA_MAX) {
                    alpha = ALPHA_MAX;
                }
                repaint();
            }
        }, FADE_INTERVAL, ALPHA_MAX / ALPHA_STEP);
    }

    public abstract void startEditing(final ElementWrapper editorElementWrapper, final InlineEditorInfo editorInfo);

    public abstract void stopEditing();

    public abstract void cancelEditing();

    public abstract ElementWrapper getEditingElement();

    public PlotArea getOwnerPlotArea() {
        return ownerPlotArea;
    }

    public void setOwnerPlotArea(PlotArea ownerPlotArea) {
        this.ownerPlotArea = ownerPlotArea;
    }

    /**
     * Returning false skips the grey mask in paintComponent.
     */
    public boolean needMaskBorder() {
        return true;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // 渲染遮罩效果
        if (needMaskBorder()) {
            Color color;
            // Intermediate alphas need a new Color each paint; only the final one is shared.
            if (alpha == ALPHA_MAX) {
                color = FINAL_MASK_COLOR;
            } else {
                color = new Color(128, 128, 128, alpha);
            }
            // 由于需要渐变功能，这里需要动态分配对象
            Color oldColor = g.getColor();
            g.setColor(color);
            g.fillRect(0, 0, getWidth(), getHeight());
            // The previous colour is restored so later painting with the same Graphics is
            // unaffected.
            g.setColor(oldColor);
        }
    }

    protected void onBecomeVisible() {
        // Do nothing
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        // The hook runs before the component is actually shown.
        if (visible) {
            onBecomeVisible();
        }
        super.setVisible(visible);
    }

    public String getEditorTips() {
        return BUNDLE.getString("tools.panel.tips.for.element.editor");
    }

    public void beforeStopEditing() {
        // Do nothing
    }

    public void beforeCancelEditing() {
        // Do nothing
    }

    public void beforeEditorCommandUndo(UndoableCommand command) {
    }

    public void afterEditorCommandUndo(UndoableCommand command) {
    }

    public void beforeEditorCommandRedo(UndoableCommand command) {
    }

    public void afterEditorCommandRedo(UndoableCommand command) {
    }
}
