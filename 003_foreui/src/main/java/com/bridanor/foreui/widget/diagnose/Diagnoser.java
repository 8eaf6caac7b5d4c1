package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * 行为树节点检查器
 */
public interface Diagnoser {

    /**
     * 节点检查接口
     */
    public void diagnose(Plot plot, BaseEntity entity);
}
