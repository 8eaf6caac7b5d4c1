/*
 * Toggles whether an ellipse element paints its border, as an undoable command. A prototype made
 * with the no-argument constructor acts as the control model. getValue reads the current flag, and
 * apply returns a new command bound to the item only when the requested flag differs. redo saves
 * the current flag before setting the new one. undo restores that saved flag, so undo is only
 * meaningful after redo.
 */
package com.bridanor.foreui.ellipse.commands;

import com.bridanor.foreui.event.ChangeEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * 楕円に線枠を描くかどうかを変更するコマンドです。
 */
public class EllipseBorderCommand extends AbstractCommand implements ControlModel {
    private ElementProxy plotItem;
    /**
     * Written by redo and read by undo; it defaults to false before any redo.
     */
    private boolean previousPaintBorder;
    private boolean paintBorder;

    public EllipseBorderCommand() {
        // Used as the control model; redo or undo on it would dereference the null plotItem.
        this(null, false);
    }

    /**
     * 新しく EllipseBorderCommand を初期化します。
     */
    public EllipseBorderCommand(ElementProxy plotItem, boolean paintBorder) {
        this.plotItem = plotItem;
        this.paintBorder = paintBorder;
    }

    public String getName() {
        return messages.getString("command.ellipse.paint.border");
    }

    public Command apply(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item, Object value) {
        if (isEnabledFor(selected, items, item)) {
            // The control value must be a Boolean; a null value fails when unboxed on the next
            // line.
            Boolean b = (Boolean)value;
            Ellipse ellipse = (Ellipse)item.getElement();
            // A request equal to the current flag returns null, so toggling to the same state
            // makes no command; for example, true when the border is already painted.
            if (b.booleanValue() != ellipse.isPaintBorder()) {
                return new EllipseBorderCommand(item, b.booleanValue());
            }
        }

        return null;
    }

    public Object getValue(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item) {
        if (isEnabledFor(selected, items, item)) {
            // The primitive result is autoboxed to a Boolean, which matches the type apply expects
            // back.
            return ((Ellipse)item.getElement()).isPaintBorder();
        }

        return null;
    }

    public void redo() {
        Ellipse ellipse = (Ellipse)plotItem.getElement();
        // Capturing here rather than in the constructor means undo restores the state that existed
        // when redo actually ran.
        previousPaintBorder = ellipse.isPaintBorder();
        ellipse.setPaintBorder(paintBorder);
        plotItem.updateFrom(ellipse);

        if (isEnabled()) {
            getManager().notifyChange(new ChangeEvent(this));
        }
    }

    public void undo() {
        Ellipse ellipse = (Ellipse)plotItem.getElement();
        ellipse.setPaintBorder(previousPaintBorder);
        plotItem.updateFrom(ellipse);

        if (isEnabled()) {
            getManager().notifyChange(new ChangeEvent(this));
        }
    }

    public String getLabel() {
        return messages.getString("tool.button.category.border");
    }

    /**
     * The selection lists are ignored. A null item or a non-Ellipse element gives false, which
     * keeps apply and getValue from casting the wrong type.
     */
    public boolean isEnabledFor(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item) {
        if (item != null && item.getElement() instanceof Ellipse) {
            return true;
        }

        return false;
    }

}
