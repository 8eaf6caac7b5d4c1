/*
 * Toggles painting of the south border on one four-sided-border element, with undo. createCommand
 * yields a command only when the requested flag differs from the element's current south flag.
 * execute stores the existing flag and then applies the new one, and undo reapplies the stored
 * flag, so undo assumes execute ran first.
 */
package com.bridanor.foreui.command.attribute.border;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 绘制集合元件南边边框
 */
public class PaintBorderSouthCommand extends PaintBorderCommand {
    /**
     * Target item. It is null for the prototype made by the no-arg constructor, which only serves
     * the PropertyControl queries.
     */
    private PlotItem target;
    /**
     * Captured in execute so that undo can restore it.
     */
    private boolean previousValue;
    private boolean newValue;

    public PaintBorderSouthCommand() {
        this(null, false);
    }

    public PaintBorderSouthCommand(PlotItem target, boolean newValue) {
        this.target = target;
        this.newValue = newValue;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.paint.border.south");
    }

    @Override
    public Command createCommand(List<PlotItem> willBePlacedItems, List<PlotItem> selectedItems,
                                 PlotItem marqueeActiveItem, Object newParameter) {
        // Only the marquee-active item, the third argument, decides applicability, so the list
        // arguments have no effect.
        if (isApplicable(willBePlacedItems, selectedItems, marqueeActiveItem)) {
            Boolean n = (Boolean) newParameter;
            FourSidesBorderElement fsb = (FourSidesBorderElement) marqueeActiveItem.getElement();
            // Unboxing the Boolean means a null parameter throws NullPointerException. A value
            // equal to the current flag produces no command.
            if (n != fsb.isPaintBorderS()) {
                return new PaintBorderSouthCommand(marqueeActiveItem, n);
            }
        }
        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> selectedItems, List<PlotItem> selectedParent,
                                  PlotItem marqueeActiveItem) {
        if (isApplicable(selectedItems, selectedParent, marqueeActiveItem)) {
            FourSidesBorderElement fsb = (FourSidesBorderElement) marqueeActiveItem.getElement();
            return fsb.isPaintBorderS();
        }
        return null;
    }

    @Override
    public void execute() {
        FourSidesBorderElement fsb = (FourSidesBorderElement) target.getElement();
        previousValue = fsb.isPaintBorderS();
        fsb.setPaintBorderS(newValue);
        // The edited element is given back to its item so it reflects the change.
        target.updateElement((BaseElement) fsb);

        // Events go to the undo manager only while the command is enabled.
        if (isEnabled()) {
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        FourSidesBorderElement fsb = (FourSidesBorderElement) target.getElement();
        // Restores the flag saved by execute.
        fsb.setPaintBorderS(previousValue);
        target.updateElement((BaseElement) fsb);

        if (isEnabled()) {
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
        }
    }
}
