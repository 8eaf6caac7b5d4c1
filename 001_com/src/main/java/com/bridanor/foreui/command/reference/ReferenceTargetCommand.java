/*
 * Lets the user repoint a reference element at another element, with undo. createCommand opens an
 * element chooser and returns null; the listener checks the choice and runs a new
 * ReferenceTargetCommand through the editor's undo manager when the target really changes. execute
 * stores the reference's size, sets the new target id and packs it, and undo sets the old id and
 * that size back. When the reference sits inside groups, both rebuild each enclosing group and
 * reselect the element, replacing plotArea with the wrapper the editor then holds.
 */
package com.bridanor.foreui.command.reference;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PropertyCommand;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * 对象引用-引用对象变更指令
 * 
 *
 */
public class ReferenceTargetCommand extends AbstractCommand implements PropertyCommand {

    private PlotItem plotArea;
    private String oldRefId;
    private String newRefId;

    /**
     * Width and height taken before execute repacks the reference, so that undo can put the
     * earlier size back along with the old id.
     */
    private double savedWidth;
    private double savedHeight;

    private PlotEditPane editor;

    public ReferenceTargetCommand() {
        this(null, null, null);
    }

    public ReferenceTargetCommand(PlotItem plotArea, String oldRefId, String newRefId) {
        this.plotArea = plotArea;
        this.oldRefId = oldRefId;
        this.newRefId = newRefId;

        // editor stays null when no main frame exists; createCommand fetches it again before use.
        if (MainApp.mainFrame != null)
            editor = MainApp.mainFrame.getEditPane();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.reference.target");
    }

    @Override
    public void execute() {
        Reference refItem = (Reference) plotArea.getElement();
        savedWidth = refItem.getWidth();
        savedHeight = refItem.getHeight();

        refItem.setRefElemId(newRefId);
        refItem.pack();
        plotArea.updateElement(plotArea.getElement());

        // 处理组内嵌套对象
        if (plotArea.isEmbedded()) {
            ContainerElement container = plotArea.getElement().getContainer();

            // Walks outward through nested groups, rebuilding each from the innermost one; the
            // loop stops at the first container that is not a Group.
            while (container instanceof Group) {
                Group group = (Group) container;
                group.remakeGroup();

                container = group.getContainer();
            }

            editor.deselectElement(plotArea);
            editor.notifyElementClicked(plotArea.getElement());
            editor.selectEmbeddedElement(plotArea.getElement());
            // The wrapper is looked up again after reselection so later undo or redo works on the
            // item the editor now holds for this element, not the earlier one.
            plotArea = editor.findWrapperById(plotArea.getElement());
        }

        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
            // A TreeSpacer follows the command, the same marker the listener adds when the chosen
            // target is unchanged.
            getUndoManager().addCommand(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        Reference refItem = (Reference) plotArea.getElement();

        refItem.setRefElemId(oldRefId);
        refItem.changeWidth(savedWidth);
        refItem.changeHeight(savedHeight);
        refItem.pack();
        plotArea.updateElement(plotArea.getElement());

        // 处理组内嵌套对象
        if (plotArea.isEmbedded()) {
            ContainerElement container = plotArea.getElement().getContainer();

            while (container instanceof Group) {
                Group group = (Group) container;
                group.remakeGroup();

                container = group.getContainer();
            }

            editor.deselectElement(plotArea);
            editor.notifyElementClicked(plotArea.getElement());
            editor.selectEmbeddedElement(plotArea.getElement());
            plotArea = editor.findWrapperById(plotArea.getElement());
        }

        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
            getUndoManager().addCommand(new TreeSpacer());
        }
    }

    @Override
    public Command createCommand(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected, Object newValue) {
        if (isApplicable(allSelection, allPlotArea, selected)) {
            editor = MainApp.mainFrame.getEditPane();

            String text = resourceBundle.getString("tool.button.category.reference.target.chooser.tips");
            ElementChooser.chooseElement(editor, text, new ElementChooser.SelectionListener() {

                @Override
                public void selectionPerformed(List<BaseElement> elements) {
                    // 此时只处理单个对象
                    String targetElementId = elements.size() > 0 ? elements.get(0).safeGetId() : null;
                    Reference refElem = (Reference) selected.getElement();

                    boolean isSelfReferenced = false;
                    boolean isRefItem = false;

                    if (targetElementId != null) {
                        BaseElement target = elements.get(0);
                        BaseElement elem = refElem;
                        // Climbs from the reference through its containers; reaching the target
                        // means the target is the reference itself or a group holding it, so the
                        // reference would point at itself.
                        while (elem != null && elem != target)
                            elem = (BaseElement) elem.getContainer();

                        isSelfReferenced = elem == target ? true : false;
                        // isRefItem starts false, so this simply records whether the chosen target
                        // is itself a Reference.
                        isRefItem = !isRefItem ? target instanceof Reference : true;
                    }

                    if (!isSelfReferenced) {
                        if (isRefItem) {
                            // 不可引用引用对象
                            JOptionPane.showMessageDialog(editor,
                                    resourceBundle.getString("tool.button.category.reference.error.target.reference"),
                                    resourceBundle.getString("global.warn"),
                                    JOptionPane.WARNING_MESSAGE);

                            // After the warning the chooser opens again for the same selection;
                            // the recursive call's null result is discarded.
                            createCommand(allSelection, allPlotArea, selected, newValue);
                        } else {
                            // 引用对象ID有变更时生成变更指令
                            if ((refElem.getRefElemId() == null && targetElementId != null)
                                    || (refElem.getRefElemId() != null && !refElem.getRefElemId().equals(targetElementId))) {
                                ReferenceTargetCommand command = new ReferenceTargetCommand(selected, refElem.getRefElemId(), targetElementId);
                                if (editor != null)
                                    editor.getUndoManager().executeCommand(command);
                            } else {
                                if (editor != null)
                                    editor.getUndoManager().addCommand(new TreeSpacer());
                            }
                        }
                    } else {
                        JOptionPane.showMessageDialog(editor,
                                resourceBundle.getString("tool.button.category.reference.error.self.refernced"),
                                resourceBundle.getString("global.warn"),
                                JOptionPane.WARNING_MESSAGE);

                        createCommand(allSelection, allPlotArea, selected, newValue);
                    }
                }

                @Override
                public void selectionCancelled() {
                }
            }, true, true, true);
        }

        // Always null: any change is run inside the chooser listener instead of being handed back
        // to the caller.
        return null;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.reference");
    }

    @Override
    public Object getValue(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected) {
        if (selected != null && selected.getElement() instanceof Reference) {
            return ((Reference) selected.getElement()).getRefElemId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isApplicable(List<PlotItem> allSelection, List<PlotItem> allPlotArea, PlotItem selected) {
        // Applies only when the selected item holds a Reference element, which is also what
        // getValue checks.
        return selected != null && selected.getElement() instanceof Reference ? true : false;
    }
}
