/*
 * Palette entry for the bar chart element: the base class gets a new BarChart for each drop, a
 * localized title, keywords and the Basic and Chart tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class BarChartElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public BarChartElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new BarChart()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.barchart.title");
    }

    @Override
    public String[] generateKeywords() {
        // Synonyms widen the set of words this entry is listed under.
        return new String[]{
                "bar chart",
                "column chart",
                "rectangle chart",
                "chart",
                "statistic"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // The same two tags as the line and pie chart sources.
        defaultTags.add("Basic");
        defaultTags.add("Chart");
        return defaultTags;
    }

}
