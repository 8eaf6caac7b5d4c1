package com.bridanor.foreui.widget.enhance.sortable;

/**
 * Fired on the event thread after every setCollapsed, even an unchanged one.
 */
public interface CollapseListener {

    /** Called when the panel is expanded. */
    void onExpanded();

    /** Called when the panel is collapsed. */
    void onCollapsed();
}
