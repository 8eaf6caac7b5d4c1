/*
 * Sets the skip-diagnose flag to one value on the entities behind a list of tree nodes, and undo
 * writes the opposite value. Nodes whose user object is not a BaseEntity are skipped in both
 * directions. After each change the command fires a PlotAreaEvent and then a CommandEvent when it
 * is enabled.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class SkipDiagnoseCommand extends TreeCommand {

    private List<DefaultMutableTreeNode> nodes;
    private boolean skipDiagnoseOnUndo;
    private boolean skipDiagnose;


    public SkipDiagnoseCommand(EntityTree tree, List<DefaultMutableTreeNode> nodes, boolean value) {
        super(tree);
        this.nodes = nodes;
        // Undo does not save each entity's earlier flag. It uses the negation: with value true,
        // undo sets false even on entities that were already true before redo.
        skipDiagnoseOnUndo = !value;
        skipDiagnose = value;

    }


    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.skip.diagnose");
    }

    @Override
    public void redo() {
        for (DefaultMutableTreeNode node : nodes) {
            // The instanceof check lets mixed node lists pass without a ClassCastException.
            if (node.getUserObject() instanceof BaseEntity) {
                ((BaseEntity) node.getUserObject()).setSkipDiagnose(skipDiagnose);
            }
        }
        // PlotAreaEvent is sent before CommandEvent. Neither is sent while the command is
        // disabled.
        if (isEnabled()) {
            getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }


    @Override
    public void undo() {
        // Undo walks the same list given to the constructor, so changes made to that list
        // afterwards affect which nodes are reverted.
        for (DefaultMutableTreeNode node : nodes) {
            if (node.getUserObject() instanceof BaseEntity) {
                ((BaseEntity) node.getUserObject()).setSkipDiagnose(skipDiagnoseOnUndo);
            }
        }
        if (isEnabled()) {
            getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }


}
