/*
 * Exposes an option that applies only when the anchor element is a LineChart. isApplicable checks
 * the anchor's type, getDescription reads a localized label from the inherited resourceBundle, and
 * getCategory groups it under "chart". As an AbstractCommand that also implements OptionSource,
 * one object holds both the option's metadata and its command state.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/** 折线图随机数据线条数选项，仅适用于折线图元素。 */
public class LineChartCommand extends AbstractCommand
                               implements OptionSource {

    @Override
    public String getCategory() {
        // PieChartCommand also reports "chart", so both chart options share this category.
        return "chart";
    }

    @Override
    public String getDescription() {
        // The label text lives in the inherited resourceBundle under this key; edit the bundle,
        // not this class, to change it.
        return resourceBundle.getString("command.linechart.random.data.line.count");
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers,
                                List<ElementWrapper> selectedElements,
                                ElementWrapper anchor) {
        // A null anchor short-circuits to false before getElement is called. Only the anchor's
        // element type decides the result, and the two lists are never read.
        return anchor != null
            && anchor.getElement() instanceof LineChart;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> wrappers,
                                         List<ElementWrapper> selectedElements,
                                         ElementWrapper anchor,
                                         Object value) {
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> wrappers,
                           List<ElementWrapper> selectedElements,
                           ElementWrapper anchor) {
        return null;
    }

    @Override
    public void redo() {}

    @Override
    public void undo() {}

    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns the inherited affectedElements reference directly, without making a copy.
        return affectedElements;
    }

}
