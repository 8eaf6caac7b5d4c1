/*
 * Removes a set of target elements from a plot area as an undoable edit, and can put them back.
 * The constructor copies the passed element list and, when the behavior setting is on, the
 * behavior root's selector entities. redo detaches each target either from its container
 * (embedded) or from the plot's top-level list, records per-target container state in parallel
 * lists, and prunes the removed ids from behavior selectors. undo restores elements, container
 * statuses and selectors from those records and copies, so redo must run before undo.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class PlotEditCommand extends AbstractCommand implements OptionSource, CommandMarker, CommandTag {
    private PlotArea plot;
    /**
     * The caller's list, held by reference rather than copied, so redo and undo edit it in place.
     */
    private List<ElementWrapper> elements;
    /**
     * Copy of elements taken at construction; the top-level undo path rebuilds both the plot's
     * element list and elements from it.
     */
    private List<ElementWrapper> addedElements;
    /**
     * Copied from the argument, so later edits to the caller's list do not change what redo
     * removes.
     */
    private List<ElementWrapper> targets;
    private ElementWrapper extra;
    /**
     * Stays null unless a redo met an embedded target, and then holds the last one's container;
     * undo uses it only to choose its restore path.
     */
    private ContainerElement container;
    private Object containerStatus;
    /**
     * Parallel to targets: entry i is the container of target i, or null when target i was
     * top-level.
     */
    private List<ContainerElement> targetContainers;
    /**
     * Entry i is the status target i's container had just before that target was removed.
     */
    private List<Object> targetContainerStatuses;
    /**
     * Holds the same selector objects as the behavior root at construction; null when the setting
     * is off or the plot has no behavior root.
     */
    private List<BaseEntity> originalEntities;
    /**
     * Read once from settings, so changing the setting later does not affect an existing command.
     */
    private boolean behaviorEnabled;

    /**
     * Leaves elements, targets and extra null; redo and undo read these, so an instance built here
     * serves only as a template for createCommand.
     */
    public PlotEditCommand(PlotArea plot) {
        this(plot, null, null, null);
    }

    public PlotEditCommand(PlotArea plot, List<ElementWrapper> elements, List<ElementWrapper> targets,
                           ElementWrapper extra) {
        this.plot = plot;
        this.elements = elements;
        if (elements != null) {
            addedElements = new ArrayList<>();
            addedElements.addAll(elements);
        }
        if (targets != null) {
            this.targets = new ArrayList<>();
            this.targets.addAll(targets);
        }
        this.behaviorEnabled = Settings.getBoolean("edit.behavior.goes.with.element");
        if (this.behaviorEnabled) {
            if (plot != null && plot.getPlot() != null && plot.getPlot().getBehaviorRoot() != null) {
                originalEntities = new ArrayList<>();
                originalEntities.addAll(plot.getPlot().getBehaviorRoot().getChildEntities());
            }
        }
        this.extra = extra;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> targets,
                                         ElementWrapper extra, Object value) {
        // The new command is bound to this template's plot, not to one passed by the caller.
        return new PlotEditCommand(plot, elements, targets, extra);
    }

    @Override
    public String getCategory() {
        return "edit";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.edit.delete");
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> targets, ElementWrapper extra) {
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> targets, ElementWrapper extra) {
        // One target plus a non-null extra gives true; an empty target list or a null extra gives
        // false.
        if (targets != null && targets.size() > 0 && extra != null) {
            return true;
        }
        return false;
    }

    @Override
    public void redo() {
        targetContainers = new ArrayList<>();
        targetContainerStatuses = new ArrayList<>();
        for (ElementWrapper wrapper : targets) {
            if (wrapper.isEmbedded()) {
                BaseElement e = wrapper.getElement();
                // Overwritten for each embedded target; each target's own container and status
                // are kept in the parallel lists. A non-null container sends undo down the
                // per-target restore path.
                container = e.getContainer();
                containerStatus = container.getContainerStatus();
                targetContainers.add(container);
                targetContainerStatuses.add(containerStatus);
                container.removeEmbeddedElement(e);
                container.clearUselessEmbeddedElements();
                plot.onElementUpdated((BaseElement) container);
                e.setOwnerPlot(null);
                plot.getPlot().getElements().remove(e);
            } else {
                // Null placeholders keep both lists index-aligned with targets, which undo relies
                // on.
                targetContainers.add(null);
                targetContainerStatuses.add(null);
                // Top-level elements have both the element and its proxy detached from the plot.
                wrapper.getElement().setOwnerPlot(null);
                wrapper.getProxy().setOwnerPlot(null);
                plot.getPlot().getElements().remove(wrapper.getElement());
            }
        }
        if (behaviorEnabled) {
            // drop the ids of the removed elements from the behavior selectors
            List entities = plot.getPlot().getBehaviorRoot().getChildEntities();
            List trimmedEntities = new ArrayList();
            try {
                for (int index = 0; index < entities.size(); ++index) {
                    Selector selector = (Selector) entities.get(index);
                    // Works on a clone because originalEntities shares these selector objects, and
                    // undo needs them unchanged.
                    Selector newSelector = (Selector) selector.clone();
                    // Page selectors keep all their ids.
                    if (!selector.isPageSelector()) {
                        for (ElementWrapper element : targets) {
                            String id = selector.getRelatedId(element.getElement());
                            if (id != null) {
                                newSelector.getIdList().remove(id);
                            }
                        }
                    }
                    // A selector whose ids all belonged to removed targets ends up empty and is
                    // dropped, e.g. ids [a] with a removed.
                    if (newSelector.getIdList().size() > 0) {
                        trimmedEntities.add(newSelector);
                    }
                }
            } catch (CloneNotSupportedException error) {
                LOG.error(error.getMessage(), error);
            }
            // Replaces the root's list, leaving the originalEntities copy intact for undo.
            plot.getPlot().getBehaviorRoot().setChildEntities(trimmedEntities);
            plot.rebuildBehaviorTree();
            MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plot);
        }
        // Edits the caller's list in place.
        elements.removeAll(targets);
        plot.clearSelection();
        // Listeners are notified only when the command is enabled; PlotAreaEvent is sent only when
        // selectors may have changed.
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            if (behaviorEnabled) {
                getCommandManager().fireEvent(new PlotAreaEvent(plot));
            }
            getCommandManager().fireEvent(new RefreshEvent());
            getCommandManager().fireEvent(new RefreshCommand());
        }
    }

    @Override
    public void undo() {
        // No embedded target was met, so the whole top-level list can be reset from the snapshot.
        if (container == null) {
            // Any element added to the plot after construction and not in addedElements is dropped
            // here.
            plot.getPlot().getElements().clear();
            for (ElementWrapper wrapper : addedElements) {
                wrapper.getElement().setOwnerPlot(plot.getPlot());
                wrapper.getProxy().setOwnerPlot(plot.getPlot());
                plot.getPlot().getElements().add(wrapper.getElement());
            }
            elements.clear();
            elements.addAll(addedElements);
            for (ElementWrapper wrapper : targets) {
                plot.selectElement(wrapper);
            }
            if (extra != null) {
                plot.selectElement(extra);
            }
        } else {
            // Restores in reverse so that a container holding several targets ends with the
            // earliest status. Example: targets A and B in container C record s0 and then s1, so
            // this loop sets s1 and then s0.
            for (int index = targetContainers.size() - 1; index >= 0; --index) {
                if (targetContainers.get(index) != null) {
                    targetContainers.get(index).setContainerStatus(targetContainerStatuses.get(index));
                }
            }
            // Re-embeds in forward order once statuses are restored.
            for (int index = 0; index < targets.size(); ++index) {
                ElementWrapper wrapper = targets.get(index);
                ContainerElement owner = targetContainers.get(index);
                if (owner != null) {
                    owner.embedElement(wrapper.getElement());
                    plot.onElementUpdated((BaseElement) owner);
                    plot.selectEmbeddedElement(wrapper.getElement());
                } else {
                    // Top-level targets are appended at the end of the list rather than at their
                    // former positions.
                    wrapper.getElement().setOwnerPlot(plot.getPlot());
                    wrapper.getProxy().setOwnerPlot(plot.getPlot());
                    plot.getPlot().getElements().add(wrapper.getElement());
                    elements.add(wrapper);
                    plot.selectElement(wrapper);
                }
            }
        }
        if (behaviorEnabled && originalEntities != null) {
            // Puts back the selector list copied at construction, including selectors redo
            // dropped.
            plot.getPlot().getBehaviorRoot().setChildEntities(originalEntities);
            plot.rebuildBehaviorTree();
            MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plot);
        }
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            if (behaviorEnabled) {
                getCommandManager().fireEvent(new PlotAreaEvent(plot));
            }
            getCommandManager().fireEvent(new RefreshEvent());
            getCommandManager().fireEvent(new RefreshCommand());
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Maps each target wrapper to its element, in target order.
        List affected = new ArrayList(targets.size());
        for (ElementWrapper wrapper : targets) {
            affected.add(wrapper.getElement());
        }
        return affected;
    }

}
