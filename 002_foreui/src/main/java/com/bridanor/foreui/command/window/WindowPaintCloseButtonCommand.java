/*
 * Undoable change of whether a window element paints its close button. apply on a no-arg prototype
 * checks that the destination is a Window and creates a command bound to that proxy only when the
 * requested Boolean differs from the stored flag, returning null otherwise; getValue reports the
 * flag. execute remembers the old flag before setting the new one and feeds the window to the
 * proxy's updateFrom, and undo reverts to the remembered flag, so it must follow execute.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 设置窗口组件绘制关闭按钮的命令
 */
public class WindowPaintCloseButtonCommand extends WindowCommand {

    private ElementProxy proxy;
    /**
     * Holds the flag as execute found it.
     */
    private boolean oldValue;
    private boolean newValue;

    /**
     * Leaves proxy null; execute and undo on such an instance would fail, so it is used via apply
     * and getValue.
     */
    public WindowPaintCloseButtonCommand() {
        this(null, false);
    }

    public WindowPaintCloseButtonCommand(ElementProxy proxy, boolean newValue) {
        this.proxy = proxy;
        this.newValue = newValue;
    }

    public String getName() {
        return Messages.getString("command.window.paint.close.button");
    }

    /**
     * The cast requires a non-null Boolean. Example: flag currently false, request true gives a
     * command; request false gives null.
     */
    public Command apply(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination, Object value) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        // 获取属性变更指令(paintCloseButton)
        // 如果newValue和属性已有的值不一致
        Boolean newValue = (Boolean) value;
        Window window = (Window) destination.getElement();
        if (newValue.booleanValue() != window.isPaintCloseButton()) {
            // 返回属性变更指令
            return new WindowPaintCloseButtonCommand(destination, newValue.booleanValue());
        }
        return null;
    }

    public Object getValue(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        Window window = (Window) destination.getElement();
        return window.isPaintCloseButton();
    }

    public void execute() {
        Window window = (Window) proxy.getElement();
        oldValue = window.isPaintCloseButton();
        window.setPaintCloseButton(newValue);
        proxy.updateFrom(window);
        // isEnabled() decides only whether listeners are notified, not whether the flag changes.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        Window window = (Window) proxy.getElement();
        window.setPaintCloseButton(oldValue);
        proxy.updateFrom(window);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
