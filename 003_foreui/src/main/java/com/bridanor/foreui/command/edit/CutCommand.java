/*
 * Implements the cut edit as an undoable command: redo moves the chosen wrappers onto the element
 * clipboard, detaches them from the plot or from the containers they are embedded in, and, when
 * the setting links behavior to elements, strips their ids from behavior selectors; undo puts
 * these back. A one-argument instance serves as a prototype whose createCommand builds the working
 * instance from the element list, cut wrappers and anchor. Redo fills the containers and
 * containerStatuses lists, indexed like cutWrappers, and undo reads them, so undo must follow a
 * redo. Element and behavior snapshots are taken in the constructor, not in redo.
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
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class CutCommand extends AbstractCommand implements OptionSource, CommandMarker, CommandTag {
    private PlotArea plot;
    /**
     * Live list shared with the caller; redo removes the cut wrappers from it and undo refills it
     * from originalElements. It is null on the prototype, so only instances built by createCommand
     * can run redo.
     */
    private List<ElementWrapper> elements;
    /**
     * Copy taken at construction so undo can rebuild the order the plot had before the cut.
     */
    private List<ElementWrapper> originalElements;
    /**
     * Own copy of the wrappers to cut; its index order pairs with containers and
     * containerStatuses.
     */
    private List<ElementWrapper> cutWrappers;
    private ElementWrapper anchor;

    private PlotArea savedPlot;
    private List<ElementWrapper> savedState;
    /**
     * Container of the last embedded wrapper seen in redo; undo treats a non-null value as the
     * sign that some wrapper was embedded.
     */
    private ContainerElement container;
    private Object containerStatus;
    /**
     * Entry i holds the container of cut wrapper i, or null when that wrapper sat directly on the
     * plot.
     */
    private List<ContainerElement> containers;
    private List<Object> containerStatuses;
    /**
     * Captured when the command is built, not on each redo; undo restores exactly these entities.
     */
    private List<BaseEntity> savedBehaviors;
    /**
     * Read once from settings; it decides both whether selectors are pruned on redo and whether
     * they are restored on undo.
     */
    private boolean behaviorLinked;

    public CutCommand(PlotArea plot) {
        this(plot, null, null, null);
    }

    public CutCommand(PlotArea plot, List<ElementWrapper> elements, List<ElementWrapper> cutWrappers, ElementWrapper anchor) {
        this.plot = plot;
        this.elements = elements;

        if (elements != null) {
            this.originalElements = new ArrayList<>();
            this.originalElements.addAll(elements);
        }

        if (cutWrappers != null) {
            this.cutWrappers = new ArrayList<>();
            this.cutWrappers.addAll(cutWrappers);
        }


        this.behaviorLinked = Settings.getBoolean("edit.behavior.goes.with.element");

        // Each link is checked so a plot without a loaded plot or behavior root leaves
        // savedBehaviors null, which undo then skips.
        if ((this.behaviorLinked) && (plot != null) && (plot.getPlot() != null) && (plot.getPlot().getBehaviorRoot() != null)) {
            this.savedBehaviors = new ArrayList<>();
            this.savedBehaviors.addAll(plot.getPlot().getBehaviorRoot().getChildEntities());
        }

        this.anchor = anchor;
    }

    /**
     * Factory called on the prototype: the new command shares this plot and takes the caller's
     * current selection data.
     */
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> wrappers, ElementWrapper anchor, Object value) {
        return new CutCommand(this.plot, elements, wrappers, anchor);
    }

    @Override
    public String getCategory() {
        return "edit";
    }

    @Override
    public String getDescription() {
        return this.resourceBundle.getString("command.edit.cut");
    }

    /**
     * Cut takes no option value.
     */
    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> wrappers, ElementWrapper anchor) {
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> wrappers, ElementWrapper anchor) {
        // Cut is offered only with at least one wrapper and a non-null anchor, since undo re-adds
        // the anchor.
        if ((wrappers != null) && (wrappers.size() > 0) && (anchor != null)) {
            return true;
        }
        return false;
    }

    @Override
    public void redo() {
        ElementClipboard clipboard = ElementClipboard.getInstance();

        // The previous clipboard contents are taken before update replaces them, so undo can put
        // them back.
        this.savedPlot = clipboard.getPlotArea();
        this.savedState = clipboard.takeElements();

        clipboard.update(this.plot, this.cutWrappers);

        this.containers = new ArrayList<>();
        this.containerStatuses = new ArrayList<>();
        // Each wrapper adds exactly one entry to both lists, embedded or not, keeping indexes
        // aligned with cutWrappers.
        for (ElementWrapper wrapper : this.cutWrappers) {

            if (wrapper.isEmbedded()) {
                BaseElement element = wrapper.getElement();
                // The container of each embedded wrapper is kept, so undo re-embeds these
                // elements into their own containers and rebuilds the element list for the rest.
                this.container = element.getContainer();
                // Status is read before the element is removed; with two cut elements in one
                // container, the second entry already reflects the first removal.
                this.containerStatus = this.container.getContainerStatus();
                this.containers.add(this.container);
                this.containerStatuses.add(this.containerStatus);
                this.container.removeEmbeddedElement(element);
                this.container.clearUselessEmbeddedElements();

                // The container is redrawn after losing the element.
                this.plot.onElementUpdated((BaseElement) this.container);
                element.setOwnerPlot(null);
                this.plot.getPlot().getElements().remove(element);
            } else {
                this.containers.add(null);
                this.containerStatuses.add(null);
                this.plot.getPlot().getElements().remove(wrapper.getElement());
            }
        }

        if (this.behaviorLinked) {
            List existingEntities = this.plot.getPlot().getBehaviorRoot().getChildEntities();
            List newEntities = new ArrayList();

            // Remove the cut elements' ids from non-page selectors; selectors left without ids are dropped.
            try {
                for (int i = 0; i < existingEntities.size(); i++) {
                    Selector selector = (Selector) existingEntities.get(i);
                    // Work happens on a clone; only clones go into the new entity list.
                    Selector copy = (Selector) selector.clone();

                    if (!(selector.isPageSelector())) {
                        for (ElementWrapper wrapper : this.cutWrappers) {
                            String relatedId = selector.getRelatedId(wrapper.getElement());

                            if (relatedId != null) {
                                copy.getIdList().remove(relatedId);
                            }
                        }
                    }

                    // Any selector, page ones included, is kept only while its id list is
                    // non-empty; a selector with ids a and b is dropped when both elements are
                    // cut.
                    if (copy.getIdList().size() > 0) {
                        newEntities.add(copy);
                    }

                }
            } catch (CloneNotSupportedException e) {
                LOG.error(e.getMessage(), e);
            }

            // The filtered list replaces the root's entities, then the tree and the behavior panel
            // are pointed at the rebuilt data.
            this.plot.getPlot().getBehaviorRoot().setChildEntities(newEntities);
            this.plot.rebuildBehaviorTree();

            MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(this.plot);
        }

        // removeAll drops every occurrence of each cut wrapper from the shared list.
        this.elements.removeAll(this.cutWrappers);
        this.plot.clearSelection();
        // Listeners hear of the change only when the command is enabled; the data changes above
        // happen either way.
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));

            if (this.behaviorLinked) {
                getCommandManager().fireEvent(new PlotAreaEvent(this.plot));
            }
            getCommandManager().fireEvent(new RefreshEvent());
            getCommandManager().fireEvent(new RefreshCommand());
        }
    }

    @Override
    public void undo() {
        // Restores whatever the clipboard held before redo.
        ElementClipboard.getInstance().update(this.savedPlot, this.savedState);

        // A null entry means some wrapper was cut from the plot itself, so the plot's elements and
        // the shared wrapper list are rebuilt in pre-cut order.
        if (this.containers.contains(null)) {
            this.plot.getPlot().getElements().clear();

            for (ElementWrapper wrapper : this.originalElements) {
                this.plot.getPlot().getElements().add(wrapper
                        .getElement());
            }
            this.elements.clear();
            this.elements.addAll(this.originalElements);

            // Only non-embedded wrappers get a plot wrapper again; embedded ones return through
            // their containers below.
            for (int i = 0; i < this.cutWrappers.size(); i++) {
                if (this.containers.get(i) == null) {
                    this.plot.addWrapper(this.cutWrappers.get(i));
                }
            }

            this.plot.addWrapper(this.anchor);
        }
        if (this.container != null) {
            // Statuses are restored last to first so that, when one container appears at indexes 0
            // and 2, the status from index 0, taken before any removal, is applied last and wins.
            for (int i = this.containers.size() - 1; i >= 0; i--) {
                if (this.containers.get(i) != null) {
                    this.containers.get(i).setContainerStatus(this.containerStatuses.get(i));
                }
            }

            // Each embedded element goes back into its own container, which is redrawn, and the
            // element is selected.
            for (int i = 0; i < this.cutWrappers.size(); i++) {
                ContainerElement owner = this.containers.get(i);
                if (owner != null) {
                    owner.embedElement(this.cutWrappers.get(i).getElement());
                    this.plot.onElementUpdated((BaseElement) owner);
                    this.plot.selectEmbeddedElement(this.cutWrappers.get(i).getElement());
                }
            }
        }

        // Null savedBehaviors means no behavior root existed at construction, so nothing is
        // restored.
        if ((this.behaviorLinked) && (this.savedBehaviors != null)) {
            this.plot.getPlot().getBehaviorRoot().setChildEntities(this.savedBehaviors);

            this.plot.rebuildBehaviorTree();
            MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(this.plot);
        }
        // Same notification sequence as redo, so listeners refresh after the restore.
        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));

            if (this.behaviorLinked) {
                getCommandManager().fireEvent(new PlotAreaEvent(this.plot));
            }
            getCommandManager().fireEvent(new RefreshEvent());
            getCommandManager().fireEvent(new RefreshCommand());
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Holds the elements, not the wrappers, in cutWrappers order.
        List affectedElements = new ArrayList(this.cutWrappers.size());
        for (ElementWrapper wrapper : this.cutWrappers) {
            affectedElements.add(wrapper.getElement());
        }
        return affectedElements;
    }
}
