/*
 * Wraps the selected plot-area proxies into one new Group, replacing them in the shared element
 * list with a single proxy for that group, and reverses this on undo. The one-argument constructor
 * gives an instance whose lists are null. apply checks isEnabledFor and returns a new command
 * bound to the given lists. That element list is changed in place, and a snapshot of it plus a
 * copy of the selection are taken at construction so undo can restore both.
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

public class GroupCommand extends AbstractCommand implements PlotActionTarget.ControlModel {

    private PlotAreaPane area;
    private List<ElementProxy> elements;
    private List<ElementProxy> selected;
    private ElementProxy groupItem;
    private List<ElementProxy> originalElements;
    private Group group;

    public GroupCommand(PlotAreaPane area) {
        this(area, null, null, null);
    }

    public GroupCommand(PlotAreaPane area, List<ElementProxy> elements,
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
        return Messages.getString("command.group.group");
    }

    public void execute() {
        group = new Group();
        // Example: elements [A, B, C] with A and C selected end as [B, G], where G is the proxy
        // for a new group holding A's and C's elements in selection order.
        for (ElementProxy proxy : selected) {
            elements.remove(proxy);
            group.addElement(proxy.getElement());
        }
        group.pack();
        group.setOwnerPlot(area.getPlot());
        ElementProxy groupProxy = new ElementProxy(group, area.getPlot().getLnfName());
        groupProxy.setLnfName(area.getPlot().getLnfName());
        groupProxy.setBounds(group.getRect());
        // g is read before resetProxy is called, and it is that instance that gets marked as a
        // proxy group.
        Group g = (Group) groupProxy.getProxyElement();
        groupProxy.resetProxy();
        g.markAsProxyGroup();
        elements.add(groupProxy);
        // The new group proxy becomes the only selection.
        area.refresh();
        area.clearSelection();
        area.addSelection(groupProxy);

        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
            getManager().fireEvent(new RefreshEvent());
        }
    }

    public void undo() {
        // Sets each member's container to null, then restores the snapshot, so [B, G] goes back to
        // [A, B, C] and the group proxy is dropped.
        for (BaseElement element : group.getMembers()) {
            element.setContainer(null);
        }
        elements.clear();
        elements.addAll(originalElements);
        area.refresh();
        area.clearSelection();
        for (ElementProxy proxy : selected) {
            area.addSelection(proxy);
        }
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
        return new GroupCommand(area, elements, selected, groupItem);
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
        // A null selection or group item, or exactly one selected proxy, disables grouping; any
        // other count, including zero, enables it.
        if (selected == null || groupItem == null) {
            return false;
        }
        if (selected.size() == 1) {
            return false;
        }
        return true;
    }
}
