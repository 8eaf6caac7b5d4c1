/*
 * Base of the window flag commands, supplying their CommandFactory applicability test and default
 * category, which a subclass may override.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.List;

public abstract class WindowCommand extends AbstractCommand implements CommandFactory {

    @Override
    public String getCategory() {

        return AbstractCommand.resourceBundle.getString("tool.button.category.window");

    }

    @Override
    public boolean isApplicable(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                PlotItem selectedActivePlotItem) {
        // True only for a selected item holding a Window; this guards the Window casts the
        // subclasses make in createCommand and getValue.
        if (selectedActivePlotItem != null &&
                (selectedActivePlotItem.getElement() instanceof Window)) {
            return true;
        } else {
            return false;
        }
    }
}
