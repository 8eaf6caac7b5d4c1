/*
 * Gives tree commands their shared category key and applicability test: a command applies only
 * when a focused wrapper exists and holds a Tree element. The element and selection lists are not
 * consulted.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class TreeCommand extends AbstractCommand implements OptionSource {

    @Override
    public String getCategory() {
        return "tree";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper selectedItem) {
        return (selectedItem != null) && (selectedItem.getElement() instanceof Tree);
    }
}
