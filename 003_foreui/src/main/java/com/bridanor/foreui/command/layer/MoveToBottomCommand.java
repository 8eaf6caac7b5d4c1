/*
 * Sends the selected elements to the bottom layer: each one's z becomes 0 and its wrapper moves to
 * the front of the shared element list. The no-argument instance acts as a factory. Its
 * createCommand snapshots old and new element states for the base class and records each wrapper's
 * earlier list position. Redo and undo apply those states through the base class, then reorder the
 * same list object held in items.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class MoveToBottomCommand extends AbstractElementCommand implements OptionSource {
    /**
     * Both stay null on the factory instance. createCommand fills them, and redo and undo skip
     * reordering while entries is null.
     */
    private List<IndexedEntry> entries = null;
    private List<ElementWrapper> items;

    public MoveToBottomCommand() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    private MoveToBottomCommand(List<ElementWrapper> elements, List<BaseElement> oldElements, List<BaseElement> newElements) {
        super(elements, oldElements, newElements);
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selected,
                        ElementWrapper primary, Object option) {
        boolean isChanged = false;
        List<ElementWrapper> elements = new ArrayList<>();
        elements.addAll(selected);
        List<BaseElement> oldElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();

        List<IndexedEntry> entries = new ArrayList<>();
        try {
            // An exception ends the loop but keeps the states already built for earlier elements.
            // If it happens on the first element, nothing is flagged and no command is made.
            for (ElementWrapper ew : selected) {
                oldElements.add(ew.getElement().clone());

                BaseElement newElement = ew.getElement().clone();
                newElement.setZ(0);
                // A wrapper missing from the list gets index -1, which the check below also leaves
                // out.
                int index = allElements.indexOf(ew);
                // elements already at index 0 need no reordering
                if (index > 0) {
                    entries.add(new IndexedEntry(ew, index));
                }
                isChanged = true;

                newElements.add(newElement);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        // isChanged is set for each element reached, so null comes only from an empty selection or
        // a failure on the first element.
        if (!isChanged) return null;

        MoveToBottomCommand command = new MoveToBottomCommand(elements, oldElements, newElements);
        command.entries = entries;
        command.items = allElements;
        return command;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selected,
            ElementWrapper primary) {
        return selected != null && selected.size() > 0 && primary != null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.layer.movebottom");
    }

    @Override
    public String getCategory() {
        return "layer";
    }

    @Override
    public void redo() {
        super.redo();
        if (entries != null) {
            // Entries move in selection order, so the last one ends up first. With items [A,B,C,D]
            // and entries C(2), D(3), the list becomes [C,A,B,D] and then [D,C,A,B].
            for (IndexedEntry entry : entries) {
                items.remove(entry.getElement());
                items.add(0, entry.getElement());
            }
        }
        if (isEnabled()) {
            this.getCommandManager().fireEvent(new RefreshCommand());
        }
    }

    @Override
    public void undo() {
        super.undo();
        if (entries != null) {
            // Sorting a copy leaves entries in selection order for a later redo.
            List<IndexedEntry> list = new ArrayList<>();
            list.addAll(entries);
            // restore in descending index order, so the entries not yet put back are still at
            // the front and count toward each recorded index
            IndexedEntry.sortDescending(list);
            // Continuing the redo example, D goes back to index 3, giving [C,A,B,D], and then C
            // goes back to index 2, giving [A,B,C,D].
            for (IndexedEntry entry : list) {
                items.remove(entry.getElement());
                items.add(entry.getIndex(), entry.getElement());
            }
        }
        if (isEnabled()) {
            this.getCommandManager().fireEvent(new RefreshCommand());
        }
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selected,
                           ElementWrapper primary) {
        return null;
    }

}
