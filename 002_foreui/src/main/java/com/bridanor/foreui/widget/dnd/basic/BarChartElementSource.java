/*
 * Palette entry that gives the drag-and-drop base class a new BarChart element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class BarChartElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public BarChartElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.barchart.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new BarChart()};
    }

    @Override
    public String[] generateKeywords() {
        // Multi-word phrases sit beside single words, so both "bar chart" and plain "chart" appear
        // as entries.
        return new String[]{"bar chart", "column chart", "rectangle chart", "chart", "statistic"};
    }
}
