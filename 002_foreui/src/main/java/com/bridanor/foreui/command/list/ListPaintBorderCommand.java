/*
 * Undoable change of a list element's paintBorder flag. A no-arg instance works as a factory:
 * apply checks the destination, compares the requested Boolean with the current flag and returns a
 * new command bound to that proxy only when they differ, while getValue reports the current flag.
 * execute saves the old flag before writing the new one and passes the element back through the
 * proxy's updateFrom, so undo must come after execute to restore the right value.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 列表组件设置绘制边框的命令
 */
public class ListPaintBorderCommand extends ListCommand {

    private ElementProxy proxy;
    /**
     * Filled by execute and written back by undo.
     */
    private boolean oldValue;
    private boolean newValue;

    /**
     * Leaves proxy null, so such an instance can serve only apply and getValue, which receive the
     * destination; execute and undo dereference proxy.
     */
    public ListPaintBorderCommand() {
        this(null, false);
    }

    public ListPaintBorderCommand(ElementProxy proxy, boolean newValue) {
        this.proxy = proxy;
        this.newValue = newValue;
    }

    public String getName() {
        return Messages.getString("command.list.paint.border");
    }

    /**
     * value must be a non-null Boolean or the cast or unboxing throws; requesting true on a list
     * already bordered yields null, so no command exists for a no-op.
     */
    public Command apply(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination, Object value) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        // 获取属性变更指令(paintBorder)
        // 如果newValue和属性已有的值不一致
        Boolean newValue = (Boolean) value;
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) destination.getElement();
        if (newValue.booleanValue() != list.isPaintBorder()) {
            // 返回属性变更指令
            return new ListPaintBorderCommand(destination, newValue.booleanValue());
        }
        return null;
    }

    public Object getValue(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) destination.getElement();
        return list.isPaintBorder();
    }

    public void execute() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) proxy.getElement();
        oldValue = list.isPaintBorder();
        list.setPaintBorder(newValue);
        proxy.updateFrom(list);
        // The flag is changed even when isEnabled() is false; only the CommandEvent notification
        // depends on it.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) proxy.getElement();
        list.setPaintBorder(oldValue);
        proxy.updateFrom(list);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
