package com.bridanor.foreui.widget.plotio;

import com.bridanor.foreui.data.Plot;

/**
 * 保存Plot副本的事件处理listener
 *
 */

public interface PlotSaveListener {
    /**
     * 保存成功执行的回调函数
     */
    void plotSaved(Plot plotCopy);
}
