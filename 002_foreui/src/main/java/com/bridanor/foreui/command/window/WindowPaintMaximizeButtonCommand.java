/*
 * Undoable change of whether a window element paints its maximize button. apply on a no-arg
 * prototype checks for a Window destination, compares the requested Boolean with the current flag
 * and returns a new command bound to that proxy only on a difference; getValue returns the flag.
 * execute keeps the old flag, sets the new one and passes the window to the proxy's updateFrom,
 * while undo restores the kept flag, so undo is meaningful only after execute.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 设置窗口组件绘制最大化按钮的命令
 */
public class WindowPaintMaximizeButtonCommand extends WindowCommand {

    private ElementProxy proxy;
    /**
     * Remembered by execute so undo can revert.
     */
    private boolean oldValue;
    private boolean newValue;

    /**
     * With a null proxy this instance can only answer apply and getValue; execute and undo
     * dereference proxy.
     */
    public WindowPaintMaximizeButtonCommand() {
        this(null, false);
    }

    public WindowPaintMaximizeButtonCommand(ElementProxy proxy, boolean newValue) {
        this.proxy = proxy;
        this.newValue = newValue;
    }

    public String getName() {
        return Messages.getString("command.window.paint.maximize.button");
    }

    /**
     * value must be a non-null Boolean; for a window already painting the button, requesting true
     * returns null.
     */
    public Command apply(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination, Object value) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        // 获取属性变更指令(paintMaximizeButton)
        // 如果newValue和属性已有的值不一致
        Boolean newValue = (Boolean) value;
        Window window = (Window) destination.getElement();
        if (newValue.booleanValue() != window.isPaintMaximizeButton()) {
            // 返回属性变更指令
            return new WindowPaintMaximizeButtonCommand(destination, newValue.booleanValue());
        }
        return null;
    }

    public Object getValue(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        Window window = (Window) destination.getElement();
        return window.isPaintMaximizeButton();
    }

    public void execute() {
        Window window = (Window) proxy.getElement();
        oldValue = window.isPaintMaximizeButton();
        window.setPaintMaximizeButton(newValue);
        proxy.updateFrom(window);
        // The model and proxy are updated unconditionally; isEnabled() controls only the event
        // notification.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        Window window = (Window) proxy.getElement();
        window.setPaintMaximizeButton(oldValue);
        proxy.updateFrom(window);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
