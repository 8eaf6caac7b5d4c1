/*
 * Undoable change of a list element's paintHorLines flag, built the same way as the border
 * command. A no-arg prototype's apply returns a fresh command bound to the destination proxy only
 * when the requested Boolean differs from the current flag, and getValue returns that flag or null
 * when disabled. execute remembers the previous flag, sets the new one and hands the element to
 * the proxy's updateFrom; undo writes the remembered flag back, so it is only meaningful after
 * execute.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 列表组件设置绘制水平线的命令
 */
public class ListPaintHorLinesCommand extends ListCommand {

    private ElementProxy proxy;
    /**
     * Holds the flag seen by the most recent execute.
     */
    private boolean oldValue;
    private boolean newValue;

    /**
     * proxy stays null here, so execute or undo on this instance would throw; only apply and
     * getValue are usable.
     */
    public ListPaintHorLinesCommand() {
        this(null, false);
    }

    public ListPaintHorLinesCommand(ElementProxy proxy, boolean newValue) {
        this.proxy = proxy;
        this.newValue = newValue;
    }

    public String getName() {
        return Messages.getString("command.list.paint.border");
    }

    /**
     * The value argument is cast to Boolean, so it must be a non-null Boolean; for example,
     * requesting false on a list whose flag is already false returns null.
     */
    public Command apply(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination, Object value) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        // 获取属性变更指令(paintHorLines)
        // 如果newValue和属性已有的值不一致
        Boolean newValue = (Boolean) value;
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) destination.getElement();
        if (newValue.booleanValue() != list.isPaintHorLines()) {
            // 返回属性变更指令
            return new ListPaintHorLinesCommand(destination, newValue.booleanValue());
        }
        return null;
    }

    public Object getValue(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) destination.getElement();
        return list.isPaintHorLines();
    }

    public void execute() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) proxy.getElement();
        oldValue = list.isPaintHorLines();
        list.setPaintHorLines(newValue);
        proxy.updateFrom(list);
        // The model change and proxy update happen regardless; isEnabled() gates only the event.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) proxy.getElement();
        list.setPaintHorLines(oldValue);
        proxy.updateFrom(list);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
