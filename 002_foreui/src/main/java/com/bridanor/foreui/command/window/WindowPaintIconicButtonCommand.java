/*
 * Undoable change of whether a window element paints its iconic button. A no-arg prototype's
 * getValue reports the current flag, and its apply returns a command bound to the destination
 * proxy only when the requested Boolean differs from that flag, otherwise null. execute records
 * the prior flag, writes the new one and calls the proxy's updateFrom with the window; undo writes
 * the recorded flag back and depends on execute having captured it.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 设置窗口组件的绘制图标按钮的命令
 */
public class WindowPaintIconicButtonCommand extends WindowCommand {

    private ElementProxy proxy;
    /**
     * Set during execute, read during undo.
     */
    private boolean oldValue;
    private boolean newValue;

    /**
     * Null proxy and false value act only as placeholders: apply and getValue work, execute and
     * undo would throw.
     */
    public WindowPaintIconicButtonCommand() {
        this(null, false);
    }

    public WindowPaintIconicButtonCommand(ElementProxy proxy, boolean newValue) {
        this.proxy = proxy;
        this.newValue = newValue;
    }

    public String getName() {
        return Messages.getString("command.window.paint.iconic.button");
    }

    /**
     * A null or non-Boolean value throws on the cast or unboxing; a request equal to the current
     * flag yields null rather than a redundant command.
     */
    public Command apply(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination, Object value) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        // 获取属性变更指令(paintIconicButton)
        // 如果newValue和属性已有的值不一致
        Boolean newValue = (Boolean) value;
        Window window = (Window) destination.getElement();
        if (newValue.booleanValue() != window.isPaintIconicButton()) {
            // 返回属性变更指令
            return new WindowPaintIconicButtonCommand(destination, newValue.booleanValue());
        }
        return null;
    }

    public Object getValue(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (isEnabledFor(destinationList, movableList, destination) == false) {
            return null;
        }
        Window window = (Window) destination.getElement();
        return window.isPaintIconicButton();
    }

    public void execute() {
        Window window = (Window) proxy.getElement();
        oldValue = window.isPaintIconicButton();
        window.setPaintIconicButton(newValue);
        proxy.updateFrom(window);
        // The flag is already written here; isEnabled() gates only the CommandEvent.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        Window window = (Window) proxy.getElement();
        window.setPaintIconicButton(oldValue);
        proxy.updateFrom(window);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }
}
