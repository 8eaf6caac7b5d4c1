/*
 * Replaces a bar chart's text with randomly generated bar data, as an undoable command. The
 * constructor builds the new text only once, so applying the same instance again writes identical
 * data. The four-argument o00000 makes a fresh instance with the bar count taken from its
 * parameter. Ô00000 saves the chart's current text and sets the generated text, and Ó00000
 * restores the saved text. Both give the chart to plotArea.Ó00000 and post a K for this command
 * when if__2() holds.
 */
package com.bridanor.foreui.command.Y;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.command.E;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class RandomBarChartData extends oOOO {
    /**
     * One shared generator serves every instance.
     */
    private static final Random RANDOM=new Random();
    private com.bridanor.foreui.widget.plot_area.B plotArea;
    private String oldText;
    private String newText;

    public RandomBarChartData() {
        // Even the no-argument form generates three random bars.
        this(null, 3);
    }

    public RandomBarChartData(com.bridanor.foreui.widget.plot_area.B plotArea, int count) {
        this.plotArea=plotArea;
        StringBuilder sb=new StringBuilder();
        // Each channel takes one of three levels, giving 27 colours; for example, r=0x80, g=0x00
        // and b=0xFF format as #8000ff:, and a count of 0 leaves the text empty.
        int[] colors={0x0, 0x80, 0xFF};
        // one "#rrggbb:amount" line per bar
        for (int i=0;i<count;i++) {
            if (i!=0) {
                sb.append('\n');
            }
            int r=colors[RANDOM.nextInt(colors.length)];
            int g=colors[RANDOM.nextInt(colors.length)];
            int b=colors[RANDOM.nextInt(colors.length)];
            String color=String.format("#%02x%02x%02x:", r, g, b);
            sb.append(color);
            // Amounts fall between 0 and 99 inclusive.
            int amount=RANDOM.nextInt(100);
            sb.append(amount);
        }
        newText=sb.toString();
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.barchart.random.data");
    }

    @Override
    public E o00000(final List<com.bridanor.foreui.widget.plot_area.B> clipboard,
            final List<com.bridanor.foreui.widget.plot_area.B> selection,
            final com.bridanor.foreui.widget.plot_area.B firstSelected, final Object parameter) {
        if (o00000(clipboard, selection, firstSelected)) {
            // The parameter must be a non-null Integer, or the cast or the unboxing throws.
            Integer barCount=(Integer) parameter;
            return new RandomBarChartData(firstSelected, barCount);
        }
        return null;
    }

    @Override
    public Object new__3(final List<com.bridanor.foreui.widget.plot_area.B> clipboard,
            final List<com.bridanor.foreui.widget.plot_area.B> selection,
            final com.bridanor.foreui.widget.plot_area.B firstSelected) {
        if (o00000(clipboard, selection, firstSelected)) {
            return ((BarChart) firstSelected.ØO0000()).getText();
        }
        return null;
    }

    @Override
    public void Ô00000() {
        BarChart pc=(BarChart) plotArea.ØO0000();
        oldText=pc.getText();
        pc.setText(newText);
        plotArea.Ó00000(pc);
        if (if__2()) {
            new__2().super__3(new K(this));
        }
    }

    @Override
    public void Ó00000() {
        BarChart pc=(BarChart) plotArea.ØO0000();
        pc.setText(oldText);
        plotArea.Ó00000(pc);
        if (if__2()) {
            new__2().super__3(new K(this));
        }
    }

    @Override
    public List<BaseElement> ô00000() {
        return Arrays.asList(new BaseElement[]{plotArea.ØO0000()});
    }
}
