package com.bridanor.foreui.widget.tree.action;

/**
 * Interface for discrete tree operations.
 */
public interface TreeAction
{

    /**
     * Execute this action.
     *
     * @return whether the action was performed.
     */
    public boolean execute();

}
