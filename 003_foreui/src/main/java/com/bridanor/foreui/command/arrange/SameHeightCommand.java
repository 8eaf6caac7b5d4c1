/*
 * Builds an undoable command that gives the target elements the height of the current element.
 * createCommand clones each target twice, keeps one clone as it is and resizes the other, then
 * passes the wrappers and both clone lists to the ArrangeCommand base.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.align.ArrangeCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.List;

public class SameHeightCommand extends ArrangeCommand {

    /**
     * Holds three empty lists; createCommand builds a new, filled instance rather than changing
     * this one.
     */
    public SameHeightCommand() {
        super(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public SameHeightCommand(List<ElementWrapper> wrappers, List<BaseElement> originals, List<BaseElement> arranged) {
        super(wrappers, originals, arranged);
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> targets, ElementWrapper currentElement, Object value) {
        if (isApplicable(allElements, targets, currentElement)) {
            boolean isModified = false;
            double masterHeight = currentElement.getElement().getHeight();

            List<ElementWrapper> arrangedWrappers = new ArrayList<>();
            arrangedWrappers.addAll(targets);

            List<BaseElement> originals = new ArrayList<>();
            List<BaseElement> arranged = new ArrayList<>();

            try {
                for (ElementWrapper wrapper : targets) {
                    originals.add(wrapper.getElement().clone());

                    BaseElement target = wrapper.getElement().clone();
                    // Heights are compared exactly. For example, with a master height of 40 and
                    // targets of 40 and 25, the first clone stays as it is and the second is
                    // resized to 40, yet both go into arranged.
                    if (target.getHeight() != masterHeight) {
                        target.changeHeight(masterHeight);
                        isModified = true;
                    }

                    arranged.add(target);
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }

            if (isModified) {
                return new SameHeightCommand(arrangedWrappers, originals, arranged);
            }
        }
        // Null means no command: either the check failed or no target's height differed from the
        // master height.
        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.arrange.same.height");
    }
}
