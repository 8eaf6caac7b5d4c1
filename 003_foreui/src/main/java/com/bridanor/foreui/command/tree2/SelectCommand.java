/*
 * Records a change of tree selection as an undoable command. The constructor stores the requested
 * paths and lead together with the tree's current selection and lead; redo applies the new pair
 * and undo restores the old one. Each side clears the selection instead when its path array is
 * null or empty. affectsElement returns false for this command.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.tree.GatedTreeSelectionModel;

import javax.swing.tree.TreePath;

public class SelectCommand extends TreeCommand {
    private TreePath[] selectedPaths;
    private TreePath[] previousSelection;
    private TreePath newLead;
    private TreePath previousLead;

    public SelectCommand(EntityTree tree, TreePath[] selectedPaths, TreePath newLead) {
        super(tree);
        this.selectedPaths = selectedPaths;
        this.newLead = newLead;

        // Read at construction, so the command has to be built before the new selection reaches
        // the tree, or undo would restore the new selection.
        this.previousSelection = tree.getSelectionPaths();
        this.previousLead = tree.getLeadSelectionPath();

    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.select");
    }

    @Override
    public void redo() {
        GatedTreeSelectionModel selectionModel = (GatedTreeSelectionModel)tree.getSelectionModel();
        // The tree is detached as a selection listener while the paths are set, so its own
        // listener code does not react to this programmatic change; it is attached again
        // afterwards.
        selectionModel.removeTreeSelectionListener(tree);
        if (selectedPaths != null && selectedPaths.length != 0) {
            tree.selectPaths(selectedPaths);
            // The lead is set after selectPaths so the requested lead, not whatever selectPaths
            // leaves as lead, ends up current.
            tree.setLeadSelectionPath(newLead);
        }
        else {
            tree.clearSelection();
        }
        tree.scrollPathToVisible(newLead);// scroll for once
        selectionModel.addTreeSelectionListener(tree);
         if (isEnabled()) {
            this.getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            this.getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        GatedTreeSelectionModel selectionModel = (GatedTreeSelectionModel)tree.getSelectionModel();
        selectionModel.removeTreeSelectionListener(tree);
        if (previousSelection != null && previousSelection.length != 0) {
            tree.selectPaths(previousSelection);
            // The old lead is restored only together with a non-empty old selection; a cleared
            // selection keeps no lead.
            tree.setLeadSelectionPath(previousLead);
        }
        else {
            tree.clearSelection();
        }
        tree.scrollPathToVisible(newLead);
        selectionModel.addTreeSelectionListener(tree);
         if (isEnabled()) {
            this.getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            this.getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public boolean affectsElement() {
        return false;
    }

}
