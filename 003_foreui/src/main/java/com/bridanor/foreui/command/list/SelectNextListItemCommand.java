/*
 * Advances a list element's selection by one as an undoable command, clearing it after the last
 * item. A prototype instance's createCommand reads the current selection, computes the next index
 * and returns a new command bound to the target. redo saves the current index and applies the
 * computed one, and undo restores the saved index. After each change the wrapper is updated from
 * the element, and while the command is enabled a CommandEvent is fired, but no RefreshEvent.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectNextListItemCommand
        extends ListOptionBase {

    private ElementWrapper target;
    private int previousIndex;
    /**
     * Fixed when createCommand runs, so redoing applies the same index even if the selection
     * changed in between.
     */
    private int newIndex;

    public SelectNextListItemCommand() {
        // The prototype's -1 index is not used by createCommand, which computes the index from the
        // target's current selection.
        this(null, -1);
    }

    public SelectNextListItemCommand(ElementWrapper target,
                                     int newIndex) {
        this.target = target;
        this.newIndex = newIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
                                          List<ElementWrapper> wrappers,
                                          ElementWrapper target,
                                          Object value)
    {
        if (isApplicable(elements, wrappers, target)) {
            com.bridanor.foreui.data.element.List listElement = (com.bridanor.foreui.data.element.List) target.getElement();
            int selectedIndex = listElement.getSelectedIndex();

            // With three items the selection cycles -1 → 0 → 1 → 2 → -1, because -1 and 0..1 are
            // below size - 1 = 2. For an empty list size - 1 is -1, so the comparison fails and -1
            // is chosen again.
            if (selectedIndex < listElement.getListStrings().size() - 1) {

                return new SelectNextListItemCommand(target,
                                                     selectedIndex + 1);
            } else {
                // Past the last item the selection is cleared.
                return new SelectNextListItemCommand(target,
                                                     -1);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
                           List<ElementWrapper> wrappers,
                           ElementWrapper target) {
        if (isApplicable(elements, wrappers, target)) {
            return ((com.bridanor.foreui.data.element.List) target.getElement()).getSelectedIndex();
        }

        return null;
    }

    @Override
    public void redo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
        // The previous index is read before the change so undo can return to it.
        previousIndex = list.getSelectedIndex();
        list.setSelectedIndex(newIndex);
        target.updateFromElement(list);

        if (isEnabled()) {
            // Only a CommandEvent is fired here.
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
        list.setSelectedIndex(previousIndex);
        target.updateFromElement(list);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.list.select.next");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // A fixed-size one-element list holding the target's element.
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }
}
