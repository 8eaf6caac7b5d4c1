/*
 * Builds an undoable command that clears the touched sets of the selected elements. createCommand
 * is called on one instance and clones each selected element twice. The first clone is kept as the
 * before state. The second has its touched set emptied and becomes the after state. The names
 * found are gathered into touchedNames and copied to the returned command. redo applies the after
 * state, and undo restores the before state and passes the recorded names to checkParameter. Both
 * fire a RefreshEvent when the command is enabled.
 */
package com.bridanor.foreui.command.style;

import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReloadStyleCommand extends AbstractElementCommand implements OptionSource {

    /**
     * Names gathered from touched sets. On the instance that runs createCommand it is scratch
     * space rebuilt on each call; on a returned command it drives undo.
     */
    private Set<String> touchedNames = new HashSet<>();

    /**
     * Gives a command whose affected, start and end lists are all empty.
     */
    public ReloadStyleCommand() {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public ReloadStyleCommand(List<ElementWrapper> affectedElements, List<BaseElement> startElements, List<BaseElement> endElements) {
        super(affectedElements, startElements, endElements);
    }

    @Override
    public String getCategory() {
        return "style";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.style.reload");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> affectedElements, List<ElementWrapper> selectedElements, ElementWrapper leadingElement, Object value) {
        // Stays false unless some selected element has a non-empty touched set.
        boolean reload = false;

        List<ElementWrapper> retAffectedElements = new ArrayList<ElementWrapper>();
        // The affectedElements argument is not used; the selection alone decides which elements
        // the command covers.
        retAffectedElements.addAll(selectedElements);
        List<BaseElement> retStartElements = new ArrayList<BaseElement>();
        List<BaseElement> retEndElements = new ArrayList<BaseElement>();

        // Cleared first so that names from an earlier call do not leak into this command.
        touchedNames.clear();

        try {
            for (ElementWrapper ew : selectedElements) {
                BaseElement start = ew.getElement().clone();
                retStartElements.add(start);

                // A second clone serves as the after state; only its touched set is emptied below,
                // and the start clone is not changed here.
                BaseElement end = ew.getElement().clone();

                if (end.getTouchedSet().size() > 0) {
                    reload = true;
                    touchedNames.addAll(end.getTouchedSet());
                    end.getTouchedSet().clear();
                }

                retEndElements.add(end);
            }
        } catch (Exception e) {
            // A failure while cloning is logged and ends the loop, and the lists keep what was
            // built so far.
            LOG.error(e.getMessage(), e);
        }

        // With two selected elements whose touched sets are both empty, reload stays false and no
        // command is made.
        if(!reload) {
            return null;
        }

        ReloadStyleCommand retCmd = new ReloadStyleCommand(retAffectedElements, retStartElements, retEndElements);
        // Copied because this instance's own set is cleared on its next createCommand call.
        retCmd.touchedNames.addAll(touchedNames);

        return retCmd;
    }

    @Override
    public Object getValue(List<ElementWrapper> affectedElements, List<ElementWrapper> selectedElements, ElementWrapper leadingElement) {
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> affectedElements, List<ElementWrapper> selectedElements, ElementWrapper leadingElement) {
        // Returns true as soon as one selected element has a touched entry; the other two
        // arguments are not read.
        for (ElementWrapper ew : selectedElements) {
            if (ew.getElement().getTouchedSet().size() > 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void redo() {
        super.redo();

        // Emptied after super.redo, so each redo leaves the after clones with no touched names.
        for (BaseElement be : endElements) {
            be.getTouchedSet().clear();
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        super.undo();

        // Each touched name goes to checkParameter only for the start elements that recorded it.
        for (String name : touchedNames) {
            for (BaseElement be : startElements) {
                if (be.getTouchedSet().contains(name)) {
                    checkParameter(be, name);
                }
            }
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

}
