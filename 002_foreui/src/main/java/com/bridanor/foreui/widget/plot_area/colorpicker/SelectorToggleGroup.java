package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Class for the toggle button group representing.
 * 
 */
public class SelectorToggleGroup
        extends JComponent
        implements SelectorSource, ActionListener {

    /**
     * Listener for the selection.
     */
    private CommandManager listener;
    /**
     * Control model.
     */
    private ControlModel selectionHelper;
    /**
     * Primary input source.
     */
    private List<ElementProxy> primaryItems;
    /**
     * Secondary input source.
     */
    private List<ElementProxy> secondaryItems;
    /**
     * Selection of item.
     */
    private ElementProxy selection;
    /**
     * List of buttons.
     */
    private List<JToggleButton> buttons;
    /**
     * Offset value.
     */
    private int offset;
    /**
     * Serial number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with parameters:
     *
     * @param buttonsIcons Icons names.
     * @param tooltips Tool tips.
     * @param selectionHelper Selection helper.
     */
    public SelectorToggleGroup(String[] buttonsIcons, String[] tooltips,
            ControlModel selectionHelper) {
        this(buttonsIcons, tooltips, selectionHelper, 0);
    }

    /**
     * Constructor with parameters:
     *
     * @param buttonsIcons Icons names.
     * @param tooltips Tool tips.
     * @param selectionHelper Selection helper.
     * @param offset Offset value of selected index when calling setter or
     * getter of the {@link #selectionHelper }. When this value is negative the
     * given index value will be reduced by the value, whereas with positive
     * value the values will increase.
     */
    public SelectorToggleGroup(String[] buttonsIcons, String[] tooltips,
            ControlModel selectionHelper, int offset) {

        this.offset = offset;

        // Buttons are left-aligned with a 1 px horizontal gap and no vertical gap.
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT, 1, 0);
        this.setLayout(fl);

        ButtonGroup group = new ButtonGroup();
        this.buttons = new ArrayList<>();
        // tooltips needs at least as many entries as buttonsIcons, or the loop throws
        // ArrayIndexOutOfBoundsException. An empty icon array gives a group with no buttons.
        for (int i = 0; i < buttonsIcons.length; i++) {
            JToggleButton button = new JToggleButton(AppResources.getIcon(buttonsIcons[i]));
            button.setPreferredSize(new Dimension(26, 26));
            button.setToolTipText(tooltips[i]);
            // The group starts with the first button selected.
            if (i == 0) {
                button.setSelected(true);
            }
            button.addActionListener(this);
            this.buttons.add(button);
            // The ButtonGroup keeps at most one button selected, so selecting one in update clears
            // the others.
            group.add(button);
            this.add(button);
        }

        this.selectionHelper = selectionHelper;
        this.setFocusable(false);
    }

    /**
     * Get the value text.
     *
     * @return Control title.
     */
    @Override
    public String getValueText() {
        return this.selectionHelper.getLabel();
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
     * Is toggle group enabled.
     *
     * @return The result.
     */
    @Override
    public boolean isActive() {
        return this.selectionHelper.isEnabledFor(this.primaryItems, this.secondaryItems, this.selection);
    }

    /**
     * Update the toggle button group view.
     *
     * @param primaryItems Primary items.
     * @param secondaryItems Secondary items.
     * @param commandItem Command item.
     */
    @Override
    public void update(List<ElementProxy> primaryItems, List<ElementProxy> secondaryItems, ElementProxy commandItem) {
        // save items for a later using in actionPerformed.
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
        this.selection = commandItem;

        // get value from system item.
        Object actualValue = this.selectionHelper.getValue(primaryItems, secondaryItems, commandItem);
        if (actualValue instanceof Integer) {
            // Button index = model value + offset. For example, with offset -1 a value of 3
            // selects button 2. A non-Integer or out-of-range value leaves the current selection
            // unchanged.
            int index = ((Integer) actualValue).intValue() + this.offset;
            if (index >= 0 && index < this.buttons.size()) {
                // setSelected fires no action event, so unlike the combo box no guard flag is
                // needed here.
                this.buttons.get(index).setSelected(true);
            }
        }
    }

    /**
     * Listen for changes on toggle buttons.
     *
     * @param ae Action object.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // While inactive, a click still moves the visible toggle through the group, but no command
        // is issued.
        if (isActive()) {
            int count = this.buttons.size();
            for (int i = 0; i < count; i++) {
                if (ae.getSource() == this.buttons.get(i)) {
                    Command command = this.selectionHelper.apply(this.primaryItems,
                            this.secondaryItems, this.selection, i - this.offset);
                    if (command != null) {
                        // A non-null command requires that setHandler was called first.
                        this.listener.execute(command);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Set the selection listener.
     *
     * @param listener Listener object.
     */
    @Override
    public void setHandler(CommandManager listener) {
        this.listener = listener;
    }
}
