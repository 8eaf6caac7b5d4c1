/*
 * Advances a menu bar's selected menu by one step as an undoable command. An instance built with
 * the no-argument constructor has no proxy and acts as the control model. Its apply reads the
 * candidate's selected index and returns a fresh command bound to that candidate and the computed
 * target. That command's execute then writes the target to the MenuBar and pushes it back through
 * the proxy. The old index is captured during execute, so undo only restores correctly after
 * execute has run.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.CommandHistory.CommandEvent;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class NextMenuItemCommand extends HotkeyManager {
    /**
     * Index to select on execute; -1 means no menu is selected.
     */
    private int targetIndex;
    private ElementProxy proxy;
    private int oldIndex;

    public NextMenuItemCommand() {
        this(null, -1);
    }

    public NextMenuItemCommand(ElementProxy proxy, int targetIndex) {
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
            // Example with three menus: index 1 gives target 2, index 2 gives -1, and with nothing
            // selected (-1) the next call gives 0.
            int index = m.getSelectedIndex();
            // Past the last menu, clear the selection
            if (index < m.getMenuTexts().length - 1) {
                return new NextMenuItemCommand(candidate, index + 1);
            } else {
                return new NextMenuItemCommand(candidate, -1);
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
        m.setSelectedIndex(targetIndex);
        proxy.updateFrom(m);
        // The event is logged only when isEnabled() is true; the MenuBar change is made either
        // way.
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
        return Messages.getString("command.menubar.select.next"); //$NON-NLS-1$
    }

}
