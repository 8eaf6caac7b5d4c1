/*
 * Undoable change of a list element's row height. A no-arg prototype answers getValue with the
 * current height and, in apply, returns a new command bound to the destination proxy only when the
 * requested Integer differs from that height. execute stores the current height before setting the
 * new one and hands the element to the proxy's updateFrom, and undo restores the stored height, so
 * it relies on execute having run first.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 列表组件设置行高的命令
 */
public class ListRowHeightCommand extends ListCommand {

    private ElementProxy proxy;
    /**
     * Set by execute so undo can restore it.
     */
    private int oldRowHeight;
    private int newRowHeight;

    /**
     * The -1 height and null proxy are placeholders; this instance can only act through apply and
     * getValue.
     */
    public ListRowHeightCommand() {
        this(null, -1);
    }

    public ListRowHeightCommand(ElementProxy proxy, int newRowHeight) {
        this.proxy = proxy;
        this.newRowHeight = newRowHeight;
    }

    public String getName() {
        return Messages.getString("command.list.rowheight");
    }

    /**
     * The Object parameter must be a non-null Integer. Example: current height 20, request 20
     * gives null; request 24 gives a command whose execute sets 24 and remembers 20.
     */
    public Command apply(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination, Object newRowHeight) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        // 获取属性变更指令(rowHeight)
        // 如果newValue和得到的值不一致
        Integer newValue = (Integer) newRowHeight;
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) destination.getElement();
        // Plain int comparison; no range check is made, so any int, including zero or negative, is
        // passed to setRowHeight.
        if (newValue.intValue() != list.getRowHeight()) {
            // 返回属性变更指令
            return new ListRowHeightCommand(destination, newValue.intValue());
        }
        return null;
    }

    public Object getValue(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) destination.getElement();
        return list.getRowHeight();
    }

    public void execute() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) proxy.getElement();
        oldRowHeight = list.getRowHeight();
        // 设置行高
        list.setRowHeight(newRowHeight);
        proxy.updateFrom(list);
        // The height is already set before this check; isEnabled() controls only whether a
        // CommandEvent is fired.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) proxy.getElement();
        list.setRowHeight(oldRowHeight);
        proxy.updateFrom(list);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
