/*
 * Moves the selected elements out of the container that holds the anchor element and onto the
 * plot's top-level element list, as an undoable edit. The constructor snapshots the container, the
 * page's item list, the selection and the anchor's position. Execute detaches each selected
 * element, adds it to the plot, and dissolves any extracted group left with one member or fewer
 * through nested UngroupCommand runs. Undo reverses those runs, restores the container status,
 * re-embeds the elements, rebuilds the plot list from the snapshot, and restores the selection and
 * the anchor position.
 */
package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.command.grouping.null_.UngroupCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ElementCommand;

import java.util.ArrayList;
import java.util.List;

public class ExtractElementCommand extends AbstractCommand implements ElementCommand, ToolMarker {
    private PlotEditPane plotArea;
    private List<PlotItem> currentElements;
    private List<PlotItem> initialElements;
    private List<PlotItem> elementsToExtract;
    private PlotItem sourceElement;
    private ContainerElement container;
    /**
     * Container status captured at the start of execute and written back by undo before the
     * elements are re-embedded.
     */
    private Object savedContainerStatus;
    /**
     * Anchor coordinates taken at construction; undo moves both the anchor element and its wrapper
     * back to them.
     */
    private double originalX;
    private double originalY;
    /**
     * Ungroup commands run during execute, kept so undo can reverse them before re-embedding.
     */
    private List<UngroupCommand> subCommands = new ArrayList<>();

    public ExtractElementCommand(PlotEditPane plotArea) {
        this(plotArea, null, null, null);
    }

    public ExtractElementCommand(PlotEditPane plotArea,
                                 List<PlotItem> currentElements,
                                 List<PlotItem> selectedElements,
                                 PlotItem sourceElement) {
        this.plotArea = plotArea;
        // With a null anchor only plotArea is set; that form is the prototype whose create builds
        // instances carrying real state.
        if (sourceElement != null) {
            this.container = sourceElement.getElement().getContainer();
            this.currentElements = currentElements;
            if (currentElements != null) {
                // Copied because execute adds to currentElements in place; undo rebuilds both the
                // plot list and currentElements from this snapshot.
                this.initialElements = new ArrayList<>();
                this.initialElements.addAll(currentElements);
            }
            if (selectedElements != null) {
                this.elementsToExtract = new ArrayList<>();
                this.elementsToExtract.addAll(selectedElements);
            }
            this.sourceElement = sourceElement;
            originalX = sourceElement.getElement().getX();
            originalY = sourceElement.getElement().getY();
        }
    }

    @Override
    public Command create(List<PlotItem> currentElements,
                          List<PlotItem> selectedElements,
                          PlotItem anchorElement,
                          Object additionalData) {
        return new ExtractElementCommand(plotArea, currentElements, selectedElements, anchorElement);
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.edit");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.edit.extract");
    }

    @Override
    public Object getAdditionalData(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem anchorItem) {
        return null;
    }

    @Override
    public boolean canExecute(List<PlotItem> currentElements,
                              List<PlotItem> selectedElements,
                              PlotItem anchorElement) {
        // Only an anchor that sits inside a container qualifies; currentElements is not checked.
        return selectedElements != null && anchorElement != null && anchorElement.getElement().isEmbeddedElement();
    }

    @Override
    public void execute() {
        // Saved before any removal so undo can return the container to its prior status.
        savedContainerStatus = container.getContainerStatus();
        for (PlotItem item : elementsToExtract) {
            container.removeEmbeddedElement(item.getElement());
            container.clearUselessEmbeddedElements();
            item.getWrapper().setContainer(null);
            plotArea.notifyElementClicked((BaseElement) container);
            item.getElement().setOwnerPlot(plotArea.getPlot());
            item.getWrapper().setOwnerPlot(plotArea.getPlot());
            plotArea.getPlot().getElements().add(item.getElement());
            currentElements.add(item);

            // if item is a group with at most one member, ungroup it
            if (item.getElement() instanceof Group && ((Group) item.getElement()).getMembers().size() <= 1) {
                // The ungroup shares the same currentElements and elementsToExtract lists and this
                // command's undo manager, so both commands edit one set of state.
                UngroupCommand command = new UngroupCommand(plotArea, currentElements, elementsToExtract, item);
                command.setUndoManager(getUndoManager());
                command.execute();
                subCommands.add(command);
            }
        }

        // only add to undo manager if enabled
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
            getUndoManager().add(new TreeLeaf());
        }
    }

    @Override
    public void undo() {
        // Sub-commands are undone first, so groups that execute dissolved exist again before their
        // elements are put back into the container.
        for (UngroupCommand command : subCommands) {
            command.undo();
        }
        container.setContainerStatus(savedContainerStatus);
        for (PlotItem item : elementsToExtract) {
            item.getElement().setOwnerPlot(null);
            container.embedElement(item.getElement());
            container.onUpdateEmbeddedElements();
        }
        // The plot list is cleared and refilled from the snapshot, which drops the extracted items
        // from the top level and reverts any change the ungroup made to it.
        plotArea.getPlot().getElements().clear();
        for (PlotItem item : initialElements) {
            item.getElement().setOwnerPlot(plotArea.getPlot());
            item.getWrapper().setOwnerPlot(plotArea.getPlot());
            plotArea.getPlot().getElements().add(item.getElement());
        }
        currentElements.clear();
        currentElements.addAll(initialElements);
        // re-select the elements
        for (PlotItem item : elementsToExtract) {
            if (item.isEmbedded()) {
                plotArea.selectEmbeddedElement(item.getElement());
            } else {
                plotArea.selectElement(item);
            }
        }

        // re-select the anchor element, if there is one
        if (sourceElement != null) {
            if (sourceElement.isEmbedded()) {
                plotArea.selectEmbeddedElement(sourceElement.getElement());
            } else {
                plotArea.selectElement(sourceElement);
            }
        }
        // moveX and moveY are given absolute coordinates here, returning the anchor to where it
        // stood when the command was built.
        sourceElement.getElement().moveX(originalX);
        sourceElement.getElement().moveY(originalY);
        sourceElement.getWrapper().moveX(originalX);
        sourceElement.getWrapper().moveY(originalY);

        // only add to undo manager if enabled
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
            getUndoManager().add(new TreeLeaf());
        }
    }
}
