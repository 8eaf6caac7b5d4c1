/*
 * Steps a menu bar's selected menu back by one as an undoable command. As with the next-menu
 * command, the no-argument instance serves as the control model. Its apply returns a new command
 * bound to the candidate, with the target index chosen from the current selection. execute saves
 * the current index in oldIndex before writing the target and refreshing the proxy. undo writes
 * oldIndex back, so it depends on a prior execute.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.CommandHistory.CommandEvent;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class PreviousMenuItemCommand extends HotkeyManager {
    private ElementProxy proxy;
    private int targetIndex;
    private int oldIndex;

    public PreviousMenuItemCommand() {
        this(null, -1);
    }

    public PreviousMenuItemCommand(ElementProxy proxy, int targetIndex) {
        super();
        this.proxy = proxy;
        this.targetIndex = targetIndex;
    }

    @Override
    public Command apply(
            List<ElementProxy> selection,
            List<ElementProxy> allElements,
            ElementProxy candidate,
            Object value) {
        if (isEnabledFor(selection, allElements, candidate)) {
            MenuBar m = (MenuBar) (candidate.getElement());
            int length = m.getMenuTexts().length;
            int index = m.getSelectedIndex();
            // With nothing selected, wrap around to the last menu
            if (index >= 0) {
                return new PreviousMenuItemCommand(candidate, index - 1);
            } else {
                return new PreviousMenuItemCommand(candidate, length - 1);
            }
        }
        return null;
    }

    @Override
    public Object getValue(
            List<ElementProxy> selection,
            List<ElementProxy> allElements,
            ElementProxy candidate) {
        if (isEnabledFor(selection, allElements, candidate)) {
            MenuBar m = (MenuBar) (candidate.getElement());
            return Integer.valueOf(m.getSelectedIndex());
        } else {
            return null;
        }
    }

    @Override
    public void execute() {
        MenuBar m = (MenuBar) this.proxy.getElement();
        this.oldIndex = m.getSelectedIndex();
        // setSelectedIndex runs after oldIndex is read; otherwise undo would restore the new
        // value.
        m.setSelectedIndex(targetIndex);
        proxy.updateFrom(m);
        if (isEnabled()) {
            getManager().log(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        MenuBar m = (MenuBar) this.proxy.getElement();
        m.setSelectedIndex(oldIndex);
        proxy.updateFrom(m);
        if (isEnabled()) {
            getManager().log(new CommandEvent(this));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("command.menubar.select.prev"); //$NON-NLS-1$
    }

}
