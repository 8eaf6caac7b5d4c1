package com.bridanor.foreui.widget;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * 针对实体对象的操作
 */
public interface EntityAction {

    /**
     * 执行
     * @param affectedPlot 关联的画布
     * @param entity 作用实体
     */
    void execute(Plot affectedPlot, BaseEntity entity);
}
