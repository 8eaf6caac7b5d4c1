/*
 * Base for arrow-line property commands, supplying the applicability test that subclasses reuse
 * before reading a value or building a command, so they act only on a selected ArrowLine.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/**
 * 箭头线指令抽象
 * 
 *
 */
public abstract class ArrowLineCommand extends AbstractCommand implements OptionSource {

    /**
     * Every arrow-line property command applies only when the selected item holds an ArrowLine.
     */
    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper selected) {
        // The null check runs first, so a missing selection returns false before getElement is
        // called.
        return selected != null && selected.getElement() instanceof ArrowLine ? true : false;
    }
}
