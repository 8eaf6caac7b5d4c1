/*
 * Undoable change of a window element's draggable flag. A no-arg prototype's apply verifies the
 * destination wraps a Window and returns a new command bound to that proxy only if the requested
 * Boolean differs from the current flag; getValue returns the flag. execute saves the old flag,
 * sets the new one and passes the window to the proxy's updateFrom; undo sets the saved flag back
 * and therefore needs execute to have run.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 设置可移动窗口组件的命令
 */
public class WindowDraggableCommand extends WindowCommand {

    private ElementProxy proxy;
    /**
     * Recorded by execute for undo.
     */
    private boolean oldValue;
    private boolean newValue;

    /**
     * proxy is null here, so execute or undo would throw; the instance serves apply and getValue
     * only.
     */
    public WindowDraggableCommand() {
        this(null, false);
    }

    public WindowDraggableCommand(ElementProxy proxy, boolean newValue) {
        this.proxy = proxy;
        this.newValue = newValue;
    }

    public String getName() {
        return Messages.getString("command.window.draggable");
    }

    /**
     * value must be a non-null Boolean; asking for true on an already draggable window returns
     * null, so no command is produced.
     */
    public Command apply(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination, Object value) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        // 获取属性变更指令(draggable)
        // 如果newValue和属性已有的值不一致
        Boolean newValue = (Boolean) value;
        Window window = (Window) destination.getElement();
        if (newValue.booleanValue() != window.isDraggable()) {
            // 返回属性变更指令
            return new WindowDraggableCommand(destination, newValue.booleanValue());
        }
        return null;
    }

    public Object getValue(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        Window window = (Window) destination.getElement();
        return window.isDraggable();
    }

    public void execute() {
        Window window = (Window) proxy.getElement();
        oldValue = window.isDraggable();
        window.setDraggable(newValue);
        proxy.updateFrom(window);
        // The window is changed whether or not isEnabled() holds; only the CommandEvent depends on
        // it.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        Window window = (Window) proxy.getElement();
        window.setDraggable(oldValue);
        proxy.updateFrom(window);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
