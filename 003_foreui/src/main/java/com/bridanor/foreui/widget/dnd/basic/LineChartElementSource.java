/*
 * Palette entry for the line chart element: the base class gets a new LineChart per drop, a
 * localized title, four keywords and the Basic and Chart tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class LineChartElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public LineChartElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new LineChart()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.linechart.title");
    }

    @Override
    public String[] generateKeywords() {
        // Shares chart and statistic with the bar and pie chart sources; curved appears only here.
        return new String[]{
                "line chart",
                "chart",
                "statistic",
                "curved"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Appends to the inherited list and returns it.
        defaultTags.add("Basic");
        defaultTags.add("Chart");
        return defaultTags;
    }

}
