/*
 * Replaces a bar chart's text with randomly generated entries as an undoable edit. The constructor
 * builds the whole text at once, one line per entry, so apply, which passes the requested count to
 * the constructor, yields fresh values each time, while repeated execute calls on one instance
 * reuse the same text. execute saves the old text and writes the new one; undo puts the saved text
 * back. getValue reports the chart's text, not a count.
 */
package com.bridanor.foreui.command.barchart;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;
import java.util.Random;

/**
 * @Description 设置柱状图随机值
 */
public class RandomDataCommand extends BarChartCommand {

    /**
     * One shared generator for every instance.
     */
    private static final Random random = new Random();

    private ElementProxy target;
    private String text;
    private String oldText;

    public RandomDataCommand() {
        // The prototype still builds three random entries, though with a null target it cannot
        // execute.
        this(null, 3);
    }

    public RandomDataCommand(ElementProxy target, int count) {
        this.target = target;
        StringBuilder sb = new StringBuilder();
        // Each color channel is drawn from only these three levels.
        int[] tmps = new int[] {0, 128, 255};
        for (int i = 0; i < count; i++) {
            if (i != 0) {
                // Newline goes between entries only, so there is no trailing newline; a count of
                // zero or less leaves an empty string.
                sb.append('\n');
            }
            int r = tmps[random.nextInt(tmps.length)];
            int g = tmps[random.nextInt(tmps.length)];
            int b = tmps[random.nextInt(tmps.length)];
            // Each entry is a hex color, a colon, then a number from 0 to 99; for r=255, g=0,
            // b=128 and 42 the line is "#ff0080:42".
            sb.append(String.format("#%02x%02x%02x:", r, g, b));
            sb.append(random.nextInt(100));
        }
        text = sb.toString();
    }

    @Override
    public String getName() {
        return Messages.getString("command.barchart.random.data");
    }

    @Override
    public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element, Object value) {
        if (isEnabledFor(proxies, selection, element)) {
            // A null value throws when unboxed for the int constructor parameter.
            Integer count = (Integer) value;
            return new RandomDataCommand(element, count);
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        if (isEnabledFor(proxies, selection, element)) {
            BarChart barChart = (BarChart) element.getElement();
            return barChart.getText();
        }
        return null;
    }

    @Override
    public void execute() {
        BarChart chart = (BarChart) target.getElement();
        // Saved before the overwrite so undo can return the chart to its earlier data.
        oldText = chart.getText();
        chart.setText(text);
        target.updateFrom(chart);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        BarChart chart = (BarChart) target.getElement();
        chart.setText(oldText);
        target.updateFrom(chart);

        if (isEnabled()) {
            getManager().post(new CommandEvent(this));
        }
    }
}
