/*
 * Splits selected groups back into their member elements. The members become either top-level
 * wrappers in the plot's element list or, when the source element sits in a group container,
 * embedded members of that container. An instance built from the PlotArea alone serves as an
 * option source: isApplicable checks for a ClipArt in the selection, and createCommand builds a
 * runnable instance holding the selection and a snapshot of the element list. Redo records the
 * container's embedded list and text before changing anything. Undo writes those back, resets the
 * element list to the snapshot and relinks every group with its members.
 */
package com.bridanor.foreui.command.element.clipart;

import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A command to restore an ClipArt structure into the original elements that it
 * contains. This converts the selected ClipArt element into its members.
 */
public class RestoreClipArtCommand extends AbstractCommand implements
        OptionSource, CommandMarker, CommandTag {
    /**
     * The PlotArea which is being edited.
     */
    private PlotArea plotArea;

    /**
     * The list of all elements contained by the PlotArea.
     */
    private List<ElementWrapper> elements;

    /**
     * The list of all selected elements.
     */
    private List<ElementWrapper> selected;

    /**
     * The source element of the command, may be null.
     */
    private ElementWrapper sourceElement;

    /**
     * The elements of the PlotArea, as they were on creation. This allows
     * resetting the elements when undoing.
     */
    private List<ElementWrapper> originalElements;

    /**
     * The container of the source element, or null.
     */
    private ContainerElement container;

    /**
     * The embedded elements of the container, as they were before the command
     * was executed, kept for the undo operation.
     */
    private List<BaseElement> savedEmbedded;

    /**
     * The text of the container element, if it is a TextElement.
     */
    private String savedText;

    /**
     * Create a new RestoreClipArtCommand without elements, used as a template
     * for creating commands.
     *
     * @param plotArea The PlotArea that is being edited.
     */
    public RestoreClipArtCommand(PlotArea plotArea) {
        // The template has null lists, and redo, undo and getAffectedElements iterate selected, so
        // only instances built by createCommand can run them.
        this(plotArea, null, null, null);
    }

    /**
     * Create a new RestoreClipArtCommand.
     *
     * @param plotArea      The PlotArea that is being edited.
     * @param elements      The elements of the PlotArea.
     * @param selected      The selected elements.
     * @param sourceElement The source element, may be null.
     */
    public RestoreClipArtCommand(PlotArea plotArea,
                              List<ElementWrapper> elements,
                              List<ElementWrapper> selected,
                              ElementWrapper sourceElement) {
        // plotArea is the one field that the template and the built commands share; createCommand
        // passes it on.
        this.plotArea = plotArea;
        this.elements = elements;
        if (selected != null) {
            // The selection is copied, so later changes to the caller's list do not change what
            // redo and undo iterate over. The elements list is not copied: redo and undo change it
            // directly, and originalElements keeps its state from construction.
            this.selected = new ArrayList<>();
            this.selected.addAll(selected);
        }
        // May be null; redo then treats the selection as top-level, and undo skips restoring it.
        this.sourceElement = sourceElement;

        if (elements != null) {
            // Only the list is copied; the wrappers in it are the same objects as in the live
            // list, so undo brings back the same wrappers.
            originalElements = new ArrayList<>();
            originalElements.addAll(elements);
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.clipart.restore");
    }

    @Override
    public void redo() {
        // The container is captured at redo time, so every redo records the state that the
        // following undo restores.
        container = sourceElement == null ? null : sourceElement.getElement().getContainer();
        // Copies of the embedded list and the text are taken before anything changes; undo puts
        // them back in place.
        savedEmbedded = new ArrayList<>();
        // Without a container, savedEmbedded stays empty and savedText keeps its last value; undo
        // reads them only when container is non-null.
        if (container != null) {
            savedEmbedded.addAll(container.getEmbeddedElements());
            if (container instanceof TextElement) {
                // Text is saved only for a TextElement container; undo restores it under the same
                // check.
                savedText = ((TextElement) container).getText();
            }
        }

        // Clear the selection
        plotArea.clearSelection();

        // Remove the clipart from the diagram, and insert its children instead
        for (ElementWrapper w : selected) {
            // Only Group elements are split into their members; other selected elements are
            // reselected or re-added unchanged.
            if (w.getElement() instanceof Group) {
                // A group that sits inside the container is detached from it, and the container is
                // reported as updated; a top-level group's wrapper leaves the element list
                // instead.
                if (container != null) {
                    // Remove from container
                    container.removeEmbeddedElement(w.getElement());
                    // onElementUpdated is told about the container right after each removal,
                    // before the members are placed.
                    plotArea.onElementUpdated((BaseElement) container);
                } else {
                    elements.remove(w);
                }
                // The group element keeps its member list after it is removed, so the members can
                // be placed from it here and relinked to it again by undo.
                Group g = (Group) w.getElement();

                for (BaseElement e : g.getMembers()) {
                    // Members are embedded back only when the container is a Group; with any other
                    // container, or none, each member becomes a top-level wrapper in elements.
                    if (container instanceof Group) {
                        // Add to container
                        e.setContainer(container);
                        // Each member is embedded and then added to the selection, so after redo
                        // the selection holds the group's former members.
                        container.embedElement(e);
                        plotArea.selectEmbeddedElement(e);
                    } else {
                        // Add as normal element
                        ElementWrapper ew;
                        // A member leaving its group as a top-level element loses its container
                        // link and must belong to the plot before it is wrapped.
                        e.setContainer(null);
                        e.setOwnerPlot(plotArea.getPlot());
                        // A new wrapper is made for each member. These wrappers are not in
                        // originalElements, which is how undo drops them.
                        ew = new ElementWrapper(e, plotArea);
                        elements.add(ew);
                        // runTasksOnElements is called after each member joins elements and before
                        // its wrapper is added to the area.
                        plotArea.runTasksOnElements();
                        plotArea.addWrapper(ew);
                    }
                }
            } else {
                if (container != null) {
                    // Reselect the element
                    plotArea.selectEmbeddedElement(w.getElement());
                } else {
                    // With no container, a non-group element is added back through addWrapper;
                    // redo never removed it from elements.
                    plotArea.addWrapper(w);
                }
            }
        }

        if (isEnabled()) {
            // Notify the command manager
            getCommandManager().fireEvent(new CommandEvent(this));
            // Two refresh notifications follow the command event, one sent as an event and one as
            // a command object.
            getCommandManager().fireEvent(new RefreshEvent());
            getCommandManager().fireEvent(
                    new RefreshCommand());
        }
    }

    @Override
    public void undo() {
        if (container != null) {
            // The list returned here is cleared and refilled with the copy taken at redo, in its
            // saved order.
            List<BaseElement> eec = container.getEmbeddedElements();
            eec.clear();
            eec.addAll(savedEmbedded);
            if (container instanceof TextElement) {
                ((TextElement) container).setText(savedText);
            }
        }

        // Restore the original elements
        elements.clear();
        // Resetting to the construction-time snapshot drops the member wrappers that redo added
        // and brings back the removed group wrappers.
        elements.addAll(originalElements);
        // Tasks run on the restored list before the selection is cleared and the wrappers are
        // re-added.
        plotArea.runTasksOnElements();
        // The selection is cleared before the loop below reselects or re-adds each element.
        plotArea.clearSelection();

        // Add selected elements again
        for (ElementWrapper w : selected) {
            // Restore the container links
            w.getElement().setContainer(container);
            // Both the element and the original element of each wrapper get the container link
            // back, since redo may have left them detached.
            w.getProxy().setContainer(container);
            // Only groups need their members relinked; other selected elements just get their
            // container back.
            if (w.getElement() instanceof Group) {
                // Restore the links of the group members
                Group g = (Group) w.getElement();
                for (BaseElement e : g.getMembers()) {
                    // Redo gave the members a different container or none, so each is linked to
                    // its group again.
                    e.setContainer(g);
                }
            }

            // Embedded elements are reselected inside the container; top-level ones are added to
            // the area again.
            if (container != null) {
                plotArea.selectEmbeddedElement(w.getElement());
            } else {
                plotArea.addWrapper(w);
            }
        }

        // Also restore the source element
        if (sourceElement != null) {
            // The source element is selected or re-added in the same way as the selected elements.
            if (container != null) {
                plotArea.selectEmbeddedElement(sourceElement.getElement());
            } else {
                plotArea.addWrapper(sourceElement);
            }
        }

        // Events are sent only when the command is enabled; the model is changed either way.
        if (isEnabled()) {
            // Notify the command manager
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
            getCommandManager().fireEvent(
                    new RefreshCommand());
        }
    }

    // From AbstractCommand
    // ---------------------------------------------
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
                                         List<ElementWrapper> selected, ElementWrapper sourceElement,
                                         Object value) {
        // Null tells the caller that this command does not apply to the given selection.
        if (!isApplicable(elements, selected, sourceElement)) {
            return null;
        }
        // The new command carries over this template's plotArea; the value argument is not used.
        return new RestoreClipArtCommand(plotArea, elements, selected,
                sourceElement);
    }

    // From OptionSource
    // ---------------------------------------------
    @Override
    public String getCategory() {
        return "edit";
    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
                           List<ElementWrapper> selected, ElementWrapper sourceElement) {
        // Returns null for every input; createCommand ignores its value argument as well.
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements,
                                List<ElementWrapper> selected, ElementWrapper sourceElement) {
        // Both a selection and a source element are required; the elements list is not checked.
        if (selected == null || sourceElement == null) {
            // A missing selection or source element gives false, and createCommand then returns
            // null.
            return false;
        }

        // Stays false for an empty selection, so an empty list is not applicable.
        boolean hasElementsToMove = false;

        // Applicable only if the selection contains a ClipArt element
        for (ElementWrapper w : selected) {
            // One ClipArt is enough to make the command applicable, so the search stops at the
            // first one.
            if (w.getElement() instanceof ClipArt) {
                hasElementsToMove = true;
                break;
            }
        }

        return hasElementsToMove;
    }


    /**
     * Get a list of all elements that are affected by this command, which are
     * the elements of the selected wrappers.
     *
     * @return A list of all elements that will be affected by this command.
     */
    @Override
    public List<BaseElement> getAffectedElements() {
        // Each entry is the current element of a selected wrapper, in selection order.
        List<BaseElement> affectedElements = new ArrayList<>(selected.size());
        for (ElementWrapper w : selected) {
            affectedElements.add(w.getElement());
        }
        // The list is built fresh on each call, so changes to it do not affect the command.
        return affectedElements;
    }
}
