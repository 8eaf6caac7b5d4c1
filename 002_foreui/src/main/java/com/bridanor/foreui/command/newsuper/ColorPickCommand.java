/*
 * Adapts the color picker's control model to a callback. getValue reads the plot's current
 * background color as the picker's starting value, and apply hands the chosen color to the
 * ColorSetter given at construction. The command changes no state itself, so execute and undo have
 * nothing to reverse.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.awt.Color;
import java.util.List;

public class ColorPickCommand extends AbstractCommand implements ControlModel {

    /**
     * Receives each color the picker applies; the caller decides what to do with it.
     */
    public static interface ColorSetter {
        /**
         * 设置颜色
         */
        public void setColor(Color color);
    }

    private ColorSetter colorSetter;
    private PlotAreaPane plotArea;    

    public ColorPickCommand(PlotAreaPane plotArea, ColorSetter colorSetter) {
        this.colorSetter = colorSetter;
        this.plotArea = plotArea;
    }

    @Override
    public void execute() {
        // no need to do anything
    }

    @Override
    public void undo() {
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.bgcolor");
    }

    @Override
    public Command apply(List<ElementProxy> eds,
                         List<ElementProxy> selecteds, ElementProxy source, Object value) {
        // The value is cast, so a value that is not a Color throws ClassCastException; apply
        // returns null rather than a command for the caller to record.
        colorSetter.setColor((Color) value);
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> eds,
                           List<ElementProxy> selecteds, ElementProxy source) {
        return plotArea.getPlot().getBgColor();
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> eds,
                                List<ElementProxy> selecteds, ElementProxy source) {
        return true;
    }
}
