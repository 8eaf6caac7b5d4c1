/*
 * Puts the tree nodes selected in an entity tree on the shared ElementClipboard, and keeps what
 * the clipboard held before. Both lists are taken once, in the constructor, so redo and undo just
 * swap the clipboard between them. Each then fires a PlotAreaEvent followed by a CommandEvent when
 * the command is enabled.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Comando che copia negli appunti i nodi selezionati nell'albero delle Entità
 *
 */
public class CopyNodesCommand extends TreeCommand {

    private List<DefaultMutableTreeNode> selectedNodes;
    private List<DefaultMutableTreeNode> previousClipboard;

    /**
     * Costruttore del comando
     *
     * @param tree     albero
     */
    public CopyNodesCommand(EntityTree tree) {
        super(tree);
        // The selection is fixed here, so selection changes made after construction do not change
        // what redo copies.
        selectedNodes = filterTopNodes(tree.getSelectedNodes());
        // This is read before any redo overwrites the clipboard, and undo puts it back.
        previousClipboard = ElementClipboard.getInstance().takeTreeNodes();//Prende le entity
    }


    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.copy");
    }


    @Override
    public void redo() {
        ElementClipboard.getInstance().setTreeNodes(selectedNodes);
        if (isEnabled()) {
            getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    
    @Override
    public void undo() {
        ElementClipboard.getInstance().setTreeNodes(previousClipboard);
        if (isEnabled()) {
            getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }
}
