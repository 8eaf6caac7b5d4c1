/*
 * A container that acts as one category element by delegating to its child components. Only
 * children that implement CategoryElement are considered; other components are skipped. The query
 * methods (title, applicability, editability) answer from the first such child in component order
 * and ignore the rest. refresh and setUndoManager are passed on to every such child.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;

/**
 * Container that delegates to its child category elements.
 */
public class CategoryHeader extends JComponent implements CategoryElement {

    /** Generated serial version ID */
    private static final long serialVersionUID = 1L;

    @Override
    public String getTitle() {
        // Children are visited in the order they were added, so adding or reordering components
        // changes which child supplies the title.
        for (final Component child : getComponents()) {
            if (child instanceof CategoryElement) {
                return ((CategoryElement) child).getTitle();
            }
        }
        // With no CategoryElement child, there is no title to report.
        return null;
    }

    @Override
    public void refresh(final List<PlotItem> items, final List<PlotItem> otherItems, final PlotItem plotItem) {
        // Unlike the query methods, this loop does not stop at the first match, so every element
        // child sees the same items and plot item.
        for (final Component child : getComponents()) {
            if(child instanceof CategoryElement) {
                ((CategoryElement)child).refresh(items, otherItems, plotItem);
            }
        }
    }

    @Override
    public boolean isApplicable() {
        for (final Component child : getComponents()) {
            if (child instanceof CategoryElement) {
                return ((CategoryElement)child).isApplicable();
            }
        }
        // An empty header, or one with only plain components, counts as not applicable.
        return false;
    }

    @Override
    public Component asComponent() {
        return this;
    }

    @Override
    public void setUndoManager(final UndoManager undoManager) {
        for (final Component element : getComponents()) {
            if (element instanceof CategoryElement) {
                ((CategoryElement) element).setUndoManager(undoManager);
            }
        }
    }

    @Override
    public boolean isEditable() {
        for (final Component element : this.getComponents()) {
            if (element instanceof CategoryElement) {
                return ((CategoryElement) element).isEditable();
            }
        }
        // As with isApplicable, a header without element children reports false.
        return false;
    }
}
