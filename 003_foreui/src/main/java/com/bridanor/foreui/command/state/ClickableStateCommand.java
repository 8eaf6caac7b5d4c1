/*
 * Sets or clears the clickable flag on every selected element as one undoable step, and serves as
 * the option source that builds that step. createCommand clones each selected element twice, once
 * as the before snapshot and once as the changed copy. It passes the wrappers and both clone lists
 * to AbstractElementCommand, which matches them by position.
 */
package com.bridanor.foreui.command.state;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ClickableStateCommand extends AbstractElementCommand implements OptionSource {

    public ClickableStateCommand() {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public ClickableStateCommand(List<ElementWrapper> elements, List<BaseElement> originals, List<BaseElement> modified) {
        super(elements, originals, modified);
    }

    @Override
    public String getCategory() {
        return "state";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
        // Only the target is checked; the selection that createCommand later iterates is not.
        return target != null && target.getElement().canSetClickable();
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target, Object value) {
        boolean applied = false;
        // The value must be a Boolean; null fails on unboxing and any other type fails the cast.
        boolean clickable = (Boolean) value;

        List<ElementWrapper> affectedElements = new ArrayList<ElementWrapper>();
        affectedElements.addAll(selectedElements);
        List<BaseElement> oldElements = new ArrayList<BaseElement>();
        List<BaseElement> newElements = new ArrayList<BaseElement>();

        try {
            for (ElementWrapper element : selectedElements) {
                // Elements that already have the requested flag are still cloned and added, so the
                // three lists stay aligned by index.
                oldElements.add(element.getElement().clone());
                BaseElement e = element.getElement().clone();
                if (e.isClickable() != clickable) {
                    e.setClickable(clickable);
                    applied = true;
                }
                newElements.add(e);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        // For example, with three selected elements all already clickable and value true, nothing
        // changes and no command is returned.
        if (!applied) {
            return null;
        }
        return new ClickableStateCommand(affectedElements, oldElements, newElements);
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
        // null means the option has no value, for example when there is no target or it cannot be
        // made clickable.
        if (isApplicable(allElements, selectedElements, target)) {
            return target.getElement().isClickable();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.state.clickable");
    }
}
