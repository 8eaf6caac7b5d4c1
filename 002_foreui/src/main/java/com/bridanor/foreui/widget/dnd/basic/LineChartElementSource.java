/*
 * Palette entry that gives the drag-and-drop base class a new LineChart element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class LineChartElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public LineChartElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.linechart.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        // Each call yields a fresh LineChart in a fresh one-item array.
        return new BaseElement[]{new LineChart()};
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{"line chart", "chart", "statistic", "curved"};
    }
}
