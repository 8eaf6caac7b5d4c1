/*
 * Component group that can take a layout manager and reports its preferred height for any width.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import java.awt.LayoutManager;

public class LayoutPanel extends ComponentGroup implements HeightMeasurable {
    private static final long serialVersionUID = 1L;

    public LayoutPanel() {
        super();
    }

    public LayoutPanel(LayoutManager layout) {
        this();
        setLayout(layout);
    }

    @Override
    public int heightForWidth(int width) {
        return getPreferredSize().height;
    }
}
