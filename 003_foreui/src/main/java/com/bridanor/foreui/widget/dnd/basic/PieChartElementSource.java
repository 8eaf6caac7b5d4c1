/*
 * Palette entry for the pie chart element, giving the base class a new PieChart per drop, a
 * localized title, four keywords and the Basic and Chart tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class PieChartElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public PieChartElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new PieChart()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.piechart.title");
    }

    @Override
    public String[] generateKeywords() {
        // Chart and statistic are shared with the bar and line chart sources.
        return new String[]{
                "pie chart",
                "ratio chart",
                "chart",
                "statistic"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Added to the inherited list, which is returned.
        defaultTags.add("Basic");
        defaultTags.add("Chart");
        return defaultTags;
    }

}
