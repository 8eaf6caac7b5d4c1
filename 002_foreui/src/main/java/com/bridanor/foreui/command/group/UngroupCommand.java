/*
 * Breaks each selected Group proxy into separate proxies for its members and reverses this on
 * undo. Selected proxies that are not groups stay in place and stay selected. The one-argument
 * constructor gives an instance with null lists, and apply returns a new command bound to the
 * given lists when isEnabledFor accepts them. The shared element list is changed in place, while
 * its snapshot and a copy of the selection, both taken at construction, drive undo.
 */
package com.bridanor.foreui.command.group;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;

import java.util.ArrayList;
import java.util.List;

public class UngroupCommand extends AbstractCommand implements PlotActionTarget.ControlModel {

    private PlotAreaPane area;
    private List<ElementProxy> elements;
    private List<ElementProxy> selected;
    private ElementProxy groupItem;
    private List<ElementProxy> originalElements;

    public UngroupCommand(PlotAreaPane area) {
        this(area, null, null, null);
    }

    public UngroupCommand(PlotAreaPane area, List<ElementProxy> elements,
                          List<ElementProxy> selected, ElementProxy groupItem) {
        this.area = area;
        this.elements = elements;
        if (selected != null) {
            this.selected = new ArrayList<ElementProxy>();
            this.selected.addAll(selected);
        }
        this.groupItem = groupItem;
        if (elements != null) {
            originalElements = new ArrayList<ElementProxy>();
            originalElements.addAll(elements);
        }
    }

    public String getName() {
        return Messages.getString("command.group.ungroup");
    }

    public void execute() {
        // Clearing first leaves the final selection as the new member proxies plus the selected
        // non-group proxies.
        area.clearSelection();
        for (ElementProxy proxy : selected) {
            if (proxy.getElement() instanceof Group) {
                // Replace the group by proxies of its members and select them
                elements.remove(proxy);
                Group group = (Group) proxy.getElement();
                // Example: elements [A, G], with G holding x and y, become [A, x', y'], where x'
                // and y' are new proxies, each member has its container set to null, and both
                // proxies are selected.
                for (BaseElement element : group.getMembers()) {
                    element.setContainer(null);
                    ElementProxy elementProxy = new ElementProxy(element, area.getPlot().getLnfName());
                    elements.add(elementProxy);
                    area.addSelection(elementProxy);
                }
            } else {
                area.addSelection(proxy);
            }
        }
        area.refresh();

        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
            getManager().fireEvent(new RefreshEvent());
        }
    }

    public void undo() {
        // Restoring the snapshot brings back [A, G] and discards the member proxies made by
        // execute.
        elements.clear();
        elements.addAll(originalElements);
        area.refresh();
        area.clearSelection();
        for (ElementProxy proxy : selected) {
            if (proxy.getElement() instanceof Group) {
                Group group = (Group) proxy.getElement();
                for (BaseElement element : group.getMembers()) {
                    // Members get their container set back to the group they were taken from,
                    // which reverses the null set in execute.
                    element.setContainer(group);
                }
            }
            area.addSelection(proxy);
        }
        // The group item is reselected too, when one was given.
        if (groupItem != null) {
            area.addSelection(groupItem);
        }

        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
            getManager().fireEvent(new RefreshEvent());
        }
    }

    public Command apply(List<ElementProxy> elements, List<ElementProxy> selected,
                         ElementProxy groupItem, Object value) {
        if (!isEnabledFor(elements, selected, groupItem)) {
            return null;
        }
        return new UngroupCommand(area, elements, selected, groupItem);
    }

    public String getLabel() {
        return Messages.getString("tool.button.category.group");
    }

    public Object getValue(List<ElementProxy> elements, List<ElementProxy> selected,
                           ElementProxy groupItem) {
        return null;
    }

    public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> selected,
                                ElementProxy groupItem) {
        if (selected == null || groupItem == null) {
            return false;
        }
        // Ungrouping is refused when the group item's element reports itself as embedded;
        // otherwise at least one selected proxy must hold a Group.
        if (groupItem.getElement().isEmbeddedElement()) {
            return false;
        }

        boolean containsGroup = false;
        for (ElementProxy proxy : selected) {
            if (proxy.getElement() instanceof Group) {
                containsGroup = true;
                break;
            }
        }
        return containsGroup;
    }
}
