package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PropertyCommand;

import java.util.List;

/**
 * 箭头线指令抽象
 * 
 *
 */
public abstract class ArrowLineCommand extends AbstractCommand implements PropertyCommand {

    /**
     * Every arrow-line property command applies only when the selected item holds an ArrowLine.
     */
    @Override
    public boolean isApplicable(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected) {
        return selected != null && selected.getElement() instanceof ArrowLine ? true : false;
    }
}
