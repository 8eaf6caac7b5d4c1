package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

/**
 * Class for selector label object.
 * 
 */
public class SelectorLabel
        extends JLabel
        implements SelectorSource {

    /**
     * Control model instance.
     */
    private ControlModel controlModel;
    /**
     * Save selector items.
     */
    private List<ElementProxy> items;
    /**
     * Save secondary items.
     */
    private List<ElementProxy> secondaryItems;
    /**
     * Save selection item.
     */
    private ElementProxy selection;
    /**
     * Save selector listener.
     */
    private SelectorListener listener;
    /**
     * Serial number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param controlModel Control model instance.
     * @param listener Selector listener.
     */
    public SelectorLabel(ControlModel controlModel, SelectorListener listener) {
        this.controlModel = controlModel;
        // The listener may be null. In that case update only stores its arguments.
        this.listener = listener;
        this.setBorder(null);
    }

    /**
     * Get control model.
     *
     * @return A control model instance.
     */
    public ControlModel getControlModel() {
        return this.controlModel;
    }
    
    /**
     * Get the value text.
     *
     * @return Control title.
     */
    @Override
    public String getValueText() {
        return this.controlModel.getLabel();
    }

    /**
     * Get this as component.
     *
     * @return Component.
     */
    @Override
    public Component asComponent() {
        return this;
    }

    /**
     * Is label active by rule.
     *
     * @return The result.
     */
    @Override
    public boolean isActive() {
        // Before the first update, all three arguments are null.
        return this.controlModel.isEnabledFor(this.items, this.secondaryItems, this.selection);
    }

    /**
     * Set handler for selector. A label executes no commands, so the handler
     * is ignored.
     *
     * @param listener Command handler.
     */
    @Override
    public void setHandler(CommandManager listener) {
    }

    /**
     * Update selector label by rule.
     *
     * @param primaryItems Primary items.
     * @param secondaryItems Secondary items.
     * @param selection Selection.
     */
    @Override
    public void update(List<ElementProxy> primaryItems, List<ElementProxy> secondaryItems, ElementProxy selection) {
        // The context is stored before notifying, so the listener can call isActive on this label
        // and get the new context.
        this.items = primaryItems;
        this.secondaryItems = secondaryItems;
        this.selection = selection;
        // A label runs no commands, so this notification is its only reaction to an update. It
        // fires on every update, even when nothing has changed.
        if (this.listener != null) {
            this.listener.onSelectionChanged(this, primaryItems, secondaryItems, selection);
        }
    }

    /**
     * Listener interface for selection.
     */
    public interface SelectorListener {

        /**
         * Implement payload for selection changing.
         *
         * @param selector Selector object.
         * @param primaryItems Primary items.
         * @param secondaryItems Secondary items.
         * @param selection Selection.
         */
        void onSelectionChanged(SelectorLabel selector, List<ElementProxy> primaryItems,
                List<ElementProxy> secondaryItems, ElementProxy selection);
    }
}
