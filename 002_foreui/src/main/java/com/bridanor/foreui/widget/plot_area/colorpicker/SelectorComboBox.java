package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Selector combo box implementation.
 * 
 */
public class SelectorComboBox
        extends JComboBox
        implements SelectorSource {

    /**
     * Selection listener.
     */
    private CommandManager listener;
    /**
     * Model reference.
     */
    private ControlModel selectionHelper;
    /**
     * List of items as selector input.
     */
    private List<ElementProxy> primaryItems;
    /**
     * List of secondary items as selection source.
     */
    private List<ElementProxy> secondaryItems;
    /**
     * Selection.
     */
    private ElementProxy selection;
    /**
     * Update progress flag.
     */
    private boolean updating = false;
    /**
     * Mode of getting the selection.
     */
    private boolean textMode = true;
    /**
     * Flag for automatic width adjusting.
     */
    private boolean fitWidth = false;
    /**
     * Serial version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param model List model.
     * @param editable Flag for allowing to edit the value.
     * @param tooltipText Tooltip text.
     * @param selectionHelper Model that provide the logic.
     */
    public SelectorComboBox(ComboBoxModel model, boolean editable,
            String tooltipText,
            ControlModel selectionHelper) {

        super(model);

        this.setToolTipText(tooltipText);
        this.selectionHelper = selectionHelper;
        this.setEditable(editable);

        // The box listens to its own action events. This overrides JComboBox's own handler, so
        // editable boxes must call super further down. setSelectedItem in update also fires an
        // action event, which the updating flag filters out.
        this.addActionListener(this);
    }

    /**
     * Update selection.
     *
     * @param primaryItems Primary items.
     * @param secondaryItems Secondary items.
     * @param commandItem Command item.
     */
    @Override
    public void update(List<ElementProxy> primaryItems,
            List<ElementProxy> secondaryItems,
            ElementProxy commandItem) {
        // save items for a later using in actionPerformed.
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
        // The three values are kept so that actionPerformed and isActive use the context of the
        // last update. Before the first update they are null and are passed to the helper as null.
        this.selection = commandItem;

        // get value from system item.
        Object targetValue = this.selectionHelper.getValue(primaryItems, secondaryItems, commandItem);

        // set value
        this.updating = true;
        Object selectionObject = targetValue;
        // In ordinal mode the helper's value must have text that parses as an int index into the
        // model, or NumberFormatException is thrown. A null value is passed on as it is.
        if (!isTextMode() && targetValue != null) {
            selectionObject = this.getModel().getElementAt(Integer.parseInt(targetValue.toString()));
        }
        this.setSelectedItem(selectionObject);
        this.updating = false;

        // adjust width
        if (this.fitWidth) {
            // The widest item text is measured with the current font. An empty model leaves the
            // width at 0.
            int width = 0;
            int itemsCount = this.getModel().getSize();

            for (int i = 0; i < itemsCount; i++) {
                String itemText = this.getModel().getElementAt(i).toString();
                int itemTextWidth = this.getFontMetrics(this.getFont()).stringWidth(itemText);
                if (itemTextWidth > width) {
                    width = itemTextWidth;
                }
            }

            int height = this.getPreferredSize().height;
            // Room is added for the text plus 8 and one height. For example, a widest text of 60
            // px and a height of 22 give 60 + 8 + 22 = 90.
            this.setPreferredSize(new Dimension(width + 8 + height, height));
            // Revalidate so that the layout picks up the new preferred size.
            this.revalidate();
        }
    }

    /**
     * Get the value of the selected item from different sources. Text mode
     * means there are many strings and the method get selected item text, and
     * ordinal mode means the selected index will be applied to one item list.
     *
     * @return Is combo box use text select mode or ordinal select mode.
     */
    public boolean isTextMode() {
        return this.textMode;
    }

    /**
     * See {@link #isTextMode() } method.
     *
     * @param textMode Text mode flag.
     */
    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
    }

    /**
     * Check if the combo box must be enabled.
     *
     * @return The result of the check.
     */
    @Override
    public boolean isActive() {
        return this.selectionHelper.isEnabledFor(this.primaryItems, this.secondaryItems, this.selection);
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
     * Commit the combo box changes.
     *
     * @param ae Action object.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // avoid events raised by calling setSelectedItem method
        if (!this.updating && this.isActive()) {
            // Get new value.
            Object value = null;
            // Text mode sends the selected item, which may be typed text in an editable box.
            // Ordinal mode sends an Integer index, which is -1 when nothing is selected.
            if (this.isTextMode()) {
                value = this.getSelectedItem();
            } else {
                value = this.getSelectedIndex();
            }

            // Execute model command.
            Command command = this.selectionHelper.apply(this.primaryItems, this.secondaryItems, this.selection, value);
            // A null command means the helper has nothing to do. A non-null command requires that
            // setHandler was called first.
            if (command != null) {
                this.listener.execute(command);
            }
        }

        // Editable combos needs super.
        if (this.isEditable()) {
            // This runs even during update or while inactive, so the editor's own handling still
            // takes place.
            super.actionPerformed(ae);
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

    /**
     * Setter for {@link #fitWidth } field.
     *
     * @param value Value.
     */
    public void setFitWidth(boolean value) {
        this.fitWidth = value;
    }
}
