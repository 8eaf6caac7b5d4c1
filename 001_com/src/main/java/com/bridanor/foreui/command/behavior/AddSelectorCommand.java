/*
 * Adds a selector to the behavior tree. For a page selector that names at least one id, it also
 * switches the plot area to that page and changes the element selection. The two inner commands
 * are built in the constructor and run after the tree insertion. Undo reverses them in the
 * opposite order before removing the selector.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.command.attribute.doc.SwitchPageCommand;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class AddSelectorCommand extends TreeCommand {

    private SwitchPageCommand pageCommand;
    private SelectElementsCommand groupCommand;

    public AddSelectorCommand(BehaviorTree tree, Selector selector) {
        super(tree, selector);
        // Only the first id in the list is used to find the page index.
        if (selector.isPageSelector() && selector.getIdList().size() > 0) {
            PlotEditPane plotArea = tree.getPlotEditPane();
            String id = (String) selector.getIdList().get(0);
            int index = plotArea.getPlot().getPageIndexById(id);
            pageCommand = new SwitchPageCommand(plotArea, index);
            // Created disabled; when this command is enabled, execute and undo each add one
            // TreeEmpty entry after the page switch.
            pageCommand.setEnabled(false);
            // Copies the plot selection as it is at construction, paired with an empty list.
            groupCommand = new SelectElementsCommand(plotArea, new ArrayList<>(plotArea.getSelectedElements()), new ArrayList<>());
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.add.selector");
    }

    @Override
    protected DefaultMutableTreeNode findTargetNode(BehaviorTree tree) {
        return (DefaultMutableTreeNode) tree.getModel().getRoot();
    }

    @Override
    public void execute() {
        super.execute();
        if (pageCommand != null) {
            pageCommand.setUndoManager(getUndoManager());
            pageCommand.execute();
            if (isEnabled()) {
                getUndoManager().add(new TreeEmpty());
            }
        }
        if (groupCommand != null) {
            groupCommand.setUndoManager(getUndoManager());
            groupCommand.execute();
        }
    }

    @Override
    public void undo() {
        if (groupCommand != null) {
            groupCommand.undo();
        }
        if (pageCommand != null) {
            pageCommand.undo();
            if (isEnabled()) {
                getUndoManager().add(new TreeEmpty());
            }
        }
        super.undo();
    }
}
