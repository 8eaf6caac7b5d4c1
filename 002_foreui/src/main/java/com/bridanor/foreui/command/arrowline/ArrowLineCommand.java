/*
 * Base for the arrow line commands, supplying the ControlModel check each subclass runs before it
 * reads a value from an element or builds a command for it.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * @Description 箭头线操作命令抽象类
 */
public abstract class ArrowLineCommand extends AbstractCommand implements ControlModel {
    @Override
    public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy element) {
        // The two lists are ignored; only a non-null proxy holding an ArrowLine qualifies.
        if (element == null || !(element.getElement() instanceof ArrowLine)) return false;
        return true;
    }
}
