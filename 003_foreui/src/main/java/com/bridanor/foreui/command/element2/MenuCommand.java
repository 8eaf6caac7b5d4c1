/*
 * Offers an icon-category option that applies only when the selected wrapper holds a Menu. It
 * shares its category and description key with the button and vertical-tabs commands, so among
 * those three only the element type tested in isApplicable decides which one applies to a
 * selection.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class MenuCommand extends AbstractCommand implements OptionSource {

    /**
     * Declares no state of its own. Every field it uses comes from AbstractCommand.
     */
    public MenuCommand() {
        super();
    }

    @Override
    public String getCategory() {
        return "icon"; //$NON-NLS-1$
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.icon.source"); //$NON-NLS-1$
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedTabWrappers,
            ElementWrapper selectedWrapper) {
        if (selectedWrapper != null && selectedWrapper.getElement() instanceof Menu) {
            return true;
        }
        return false;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedTabWrappers,
            ElementWrapper selectedWrapper, Object value) {
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedTabWrappers,
            ElementWrapper selectedWrapper) {
        return null;
    }

    @Override
    public void redo() {
    }

    @Override
    public void undo() {

    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
