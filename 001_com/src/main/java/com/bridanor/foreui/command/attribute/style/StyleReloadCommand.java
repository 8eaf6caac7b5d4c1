package com.bridanor.foreui.command.attribute.style;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.tool.ToolCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tool command that empties the touched sets of the selected elements, with undo. An instance made
 * with no arguments acts as a factory: isApplicable checks whether any selected element has
 * touched names, and createCommand clones each element into before and after states. It empties
 * the after clones' sets and returns a new command holding both states and the names removed. Redo
 * and undo apply those states through ElementCommand, then clear or restore the marks and fire a
 * TreeSpacer event when enabled.
 */
public class StyleReloadCommand extends ElementCommand implements ToolCommand {

    /**
     * Scratch set on the factory instance, cleared at the start of each createCommand call; the
     * returned command receives its own copy of the collected names.
     */
    private Set<String> touchedNames = new HashSet<>();

    public StyleReloadCommand() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public StyleReloadCommand(List<PlotItem> belongs, List<BaseElement> beforeElements, List<BaseElement> afterElements) {
        super(belongs, beforeElements, afterElements);
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.style");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.style.reload");
    }

    @Override
    public Command createCommand(List<PlotItem> itemList, List<PlotItem> selectedItems, PlotItem leadItem, Object extraInfo) {
        boolean changed = false;

        List<PlotItem> newBelongsList = new ArrayList<>();
        newBelongsList.addAll(selectedItems);
        List<BaseElement> oldElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();
        touchedNames.clear();
        try {
            for (PlotItem item : selectedItems) {
                oldElements.add(item.getElement().clone());
                BaseElement clone = item.getElement().clone();
                // Only elements with touched names count as a change; if no selected element has
                // any, createCommand returns null.
                if (clone.getTouchedSet().size() > 0) {
                    touchedNames.addAll(clone.getTouchedSet());
                    changed = true;
                    clone.getTouchedSet().clear();
                }
                newElements.add(clone);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        if (!changed) {
            return null;
        }
        StyleReloadCommand result = new StyleReloadCommand(newBelongsList, oldElements, newElements);
        result.touchedNames.addAll(touchedNames);
        return result;
    }

    @Override
    public Object getExtraInfo(List<PlotItem> itemList, List<PlotItem> selectedItems, PlotItem leadItem) {
        // createCommand ignores extraInfo, so no extra input is gathered.
        return null;
    }

    @Override
    public boolean isApplicable(List<PlotItem> itemList, List<PlotItem> selectedItems, PlotItem leadItem) {
        // One selected element with a non-empty touched set is enough; an empty selection gives
        // false.
        for (PlotItem item : selectedItems) {
            if (item.getElement().getTouchedSet().size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void redo() {
        super.redo();
        // Clears the marks on every after-state element on each redo, not only when createCommand
        // built them.
        for (BaseElement e : afterElements) {
            e.getTouchedSet().clear();
        }
        if (this.isEnabled()) {
            this.getUndoManager().fireEvent(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        super.undo();
        // 恢复被清除的 touched 标记
        for (String prop : touchedNames) {
            // Each recorded name is applied only to the before-state elements that originally
            // carried it.
            for (BaseElement el : beforeElements) {
                if (el.getTouchedSet().contains(prop)) {
                    markTouched(el, prop);
                }
            }
        }
        if (this.isEnabled()) {
            this.getUndoManager().fireEvent(new TreeSpacer());
        }
    }

}
