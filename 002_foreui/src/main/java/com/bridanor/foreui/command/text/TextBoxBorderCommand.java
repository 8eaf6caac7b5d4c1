/*
 * Switches whether a text box paints its border, as an undoable command that is also the model for
 * the border toggle. A prototype instance reports the current flag through getValue. Through
 * apply, it makes a new command for the source proxy only when the chosen flag differs from the
 * current one. execute saves the previous flag, sets the new one and refreshes the proxy from the
 * element. undo puts the saved flag back the same way.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class TextBoxBorderCommand extends AbstractCommand implements ControlModel {
    private ElementProxy item;

    private boolean paintBorder;
    /**
     * Holds false until execute records the real previous flag, so undo only restores the right
     * state after execute.
     */
    private boolean oldPaintBorder;

    public TextBoxBorderCommand() {
        this(null, false);
    }


    public TextBoxBorderCommand(ElementProxy item, boolean paintBorder) {
        this.item = item;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getName() {
        return Messages.getString("command.text.paint.border");
    }

    @Override
    public Command apply(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source, Object value) {
        if (isEnabledFor(selectedItems, selectedLines, source)) {
            Boolean borderState = (Boolean) value;
            TextBox element = (TextBox) source.getElement();
            // No command is made when the requested flag matches the current one. For example,
            // choosing true for a box that already paints its border returns null.
            if (borderState.booleanValue() != element.isPaintBorder()) {
                return new TextBoxBorderCommand(source, borderState.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        if (isEnabledFor(selectedItems, selectedLines, source)) {
            TextBox element = (TextBox) source.getElement();
            return element.isPaintBorder();
        }

        // null tells the control there is no text box under the source, so it has no value to
        // show.
        return null;
    }

    @Override
    public void execute() {
        TextBox element = (TextBox) item.getElement();
        oldPaintBorder = element.isPaintBorder();
        element.setPaintBorder(paintBorder);
        item.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        TextBox element = (TextBox) item.getElement();
        element.setPaintBorder(oldPaintBorder);
        item.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.border");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        if (source != null && source.getElement() instanceof TextBox) {
            return true;
        }
        return false;
    }
}
