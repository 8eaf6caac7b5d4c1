/*
 * Palette entry that gives the drag-and-drop base class a new PieChart element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class PieChartElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public PieChartElementSource() {
        super(null);
    }


    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.piechart.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        // Returns a new one-item array holding a new PieChart on every call.
        return new BaseElement[]{new PieChart()};
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{"pie chart", "ratio chart", "chart", "statistic"};
    }
}
