package com.bridanor.foreui.widget.elementselector;

/**
 * 元素选中状态改变事件监听器
 *
 */
public interface ElementSelectionListener {

    /**
     * 选中状态发生改变时调用
     */
    public void onSelectionChanged();
}
