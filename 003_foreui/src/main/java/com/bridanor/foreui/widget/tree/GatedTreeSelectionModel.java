/*
 * Tree selection model whose seven selection-changing methods pass through to
 * DefaultTreeSelectionModel only while a flag is set. Otherwise they return without changing the
 * selection or firing events. The flag starts false, so setSelectionEnabled(true) must be called
 * before any selection, user or programmatic, can take effect.
 */
package com.bridanor.foreui.widget.tree;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Selection model that can be globally enabled/disabled.
 * When disabled, all selection changes are silently ignored.
 */
public class GatedTreeSelectionModel extends DefaultTreeSelectionModel
{
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so a fresh model ignores all selection changes.
     */
    private boolean selectionEnabled;

    public void setSelectionEnabled(boolean enabled)
    {
        this.selectionEnabled = enabled;
    }

    @Override
    public void addSelectionPath(TreePath path)
    {
        if (selectionEnabled)
        {
            super.addSelectionPath(path);
        }
    }

    @Override
    public void addSelectionPaths(TreePath[] paths)
    {
        if (selectionEnabled)
        {
            super.addSelectionPaths(paths);
        }
    }

    @Override
    public void removeSelectionPath(TreePath path)
    {
        if (selectionEnabled)
        {
            super.removeSelectionPath(path);
        }
    }

    @Override
    public void removeSelectionPaths(TreePath[] paths)
    {
        if (selectionEnabled)
        {
            super.removeSelectionPaths(paths);
        }
    }

    @Override
    public void setSelectionPath(TreePath path)
    {
        if (selectionEnabled)
        {
            super.setSelectionPath(path);
        }
    }

    @Override
    public void setSelectionPaths(TreePath[] paths)
    {
        if (selectionEnabled)
        {
            super.setSelectionPaths(paths);
        }
    }

    @Override
    public void clearSelection()
    {
        // Clearing is also gated, so while disabled the existing selection is kept unchanged.
        if (selectionEnabled)
        {
            super.clearSelection();
        }
    }
}
