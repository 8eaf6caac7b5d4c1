/*
 * Undoable step of a list element's selection to the next entry. apply on a no-arg prototype reads
 * the selected index and the entry count and always returns a new command with the target index,
 * clearing the selection past the last entry; the passed value is ignored. execute saves the
 * current index, sets the target and hands the element to the proxy's updateFrom, and undo sets
 * the saved index back.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 列表组件选择下一个命令
 */
public class ListSelectNextCommand extends ListCommand {

    private ElementProxy proxy;
    /**
     * Captured at execute time, not at apply time, so undo restores the selection as it stood when
     * the command actually ran.
     */
    private int oldIndex;
    private int newIndex;

    /**
     * Null proxy: only apply and getValue may be used on this instance.
     */
    public ListSelectNextCommand() {
        this(null, -1);
    }

    public ListSelectNextCommand(ElementProxy proxy, int newIndex) {
        this.proxy = proxy;
        this.newIndex = newIndex;
    }

    public Command apply(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination, Object newRowHeight) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        // 选中下一项，已是最后一项时取消选中
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) destination.getElement();
        // With 3 entries: index 1 gives 2, index -1 (none) gives 0, index 2 gives -1.
        int oldIndex1 = list.getSelectedIndex();
        // An empty list has size 0, so the limit is -1 and every index falls through to -1,
        // yielding a command even when nothing changes.
        if (oldIndex1 < list.getListStrings().size() - 1) {
            return new ListSelectNextCommand(destination, oldIndex1 + 1);
        } else {
            return new ListSelectNextCommand(destination, -1);
        }
    }

    public Object getValue(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) destination.getElement();
        return list.getSelectedIndex();
    }

    public void execute() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) proxy.getElement();
        oldIndex = list.getSelectedIndex();
        // 设置选中项编号
        list.setSelectedIndex(newIndex);
        proxy.updateFrom(list);
        // Selection changes regardless of isEnabled(); only the event is conditional.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) proxy.getElement();
        list.setSelectedIndex(oldIndex);
        proxy.updateFrom(list);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public String getName() {
        return Messages.getString("command.list.select.next");
    }

}
