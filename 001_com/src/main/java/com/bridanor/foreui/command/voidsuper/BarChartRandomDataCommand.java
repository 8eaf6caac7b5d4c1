/*
 * Undoable command that replaces a bar chart's text with randomly generated data points. The
 * constructor builds the whole text once, so every execute of one instance writes the same data.
 * Each point is one line "#rrggbb:n", with each colour channel drawn from 0x00, 0x80 or 0xFF and n
 * from 0 to 99. createCommand takes the point count as an Integer, and execute saves the previous
 * text for undo.
 */
package com.bridanor.foreui.command.voidsuper;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;
import java.util.Random;

/**
 * 随机生成数据的命令
 * 
 */
public class BarChartRandomDataCommand extends BarChartCommand {

    /**
     * 随机数生成器
     */
    private static final Random RANDOM = new Random();

    /**
     * 图层项
     */
    private PlotItem pi;

    /**
     * 原数据
     */
    private String oldText;

    /**
     * 生成的随机数据
     */
    private String randomText;

    public BarChartRandomDataCommand() {
        // The prototype defaults to three data points; its text is built but never applied, since
        // it has no plot item.
        this(null, 3);
    }

    public BarChartRandomDataCommand(PlotItem pi, int value) {
        this.pi = pi;
        StringBuilder sb = new StringBuilder();
        // 可随机生成的颜色
        int[] colors = new int[] { 0x00, 0x80, 0xFF };
        // A count of zero or less leaves the text empty.
        for (int i = 0; i < value; i++) {
            // Newlines go between points, not after the last one; for a count of 2 the text looks
            // like "#ff0080:42\n#000000:7".
            if (i != 0) {
                sb.append('\n');
            }
            // 随机颜色值
            int r = colors[RANDOM.nextInt(colors.length)];
            int g = colors[RANDOM.nextInt(colors.length)];
            int b = colors[RANDOM.nextInt(colors.length)];
            // 格式化颜色字符
            sb.append(String.format("#%02x%02x%02x:", r, g, b));
            // 随机数
            sb.append(RANDOM.nextInt(100));
        }
        this.randomText = sb.toString();
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.barchart.random.data");
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object value) {
        if (isApplicable(items, selectedItems, currentItem)) {
            // 数据点个数
            Integer v = (Integer) value;
            return new BarChartRandomDataCommand(currentItem, v.intValue());
        }
        return null;
    }

    @Override
    public Object getValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        if (isApplicable(items, selectedItems, currentItem)) {
            BarChart bc = (BarChart) currentItem.getElement();
            return bc.getText();
        }
        return null;
    }

    @Override
    public void execute() {
        // 设置随机数据
        BarChart bc = (BarChart) pi.getElement();
        // Undo writes this text back, so undo must follow execute on the same instance.
        this.oldText = bc.getText();
        bc.setText(this.randomText);
        pi.updateElement(bc);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        BarChart bc = (BarChart) pi.getElement();
        // Restores the text saved by execute and refreshes the plot item so the view shows it.
        bc.setText(this.oldText);
        pi.updateElement(bc);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

}
