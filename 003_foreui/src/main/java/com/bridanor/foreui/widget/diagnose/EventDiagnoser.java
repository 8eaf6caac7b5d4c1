/*
 * Checks an event node against its parent selector and its siblings. A non-global custom event
 * under a page selector is an error. Each other sibling custom event with the same name adds a
 * warning. For any other event, each sibling of exactly the same class with the same global flag
 * adds a warning. An error is added if the event's class is not among the events supported by the
 * selector's elements, or, under a page selector, not among the page-level events. A fresh result
 * is attached to the entity before these checks.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.widget.tree.BehaviorPane;

import java.util.List;

/**
 * 真实行为树的节点检查器，负责检查事件节点
 */
public class EventDiagnoser implements Diagnoser {

    /**
     * 检查节点。<br>
     * <p>
     * 检查流程：<br>
     * 1.若为自定义事件：<br>
     * <ul><li>自定义事件的父节点若为页面选择器，则必须设置为全局事件；</li>
     * <li>同一个选择器下存在多个相同事件，显示warning；</li></ul>
     * 2.若为控件事件：<br>
     * <ul><li>同一个选择器下存在多个相同事件，显示warning；</li>
     * <li>若选择器为页面选择器，则判断控件事件节点是否为页面级别事件；</li>
     * <li>若选择器对象列表中存在控件事件不支持的元素，显示error；</li></ul>
     * </p>
     */
    @Override
    public void diagnose(Plot plot, BaseEntity entity) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        entity.updateDiagnoseResult(diagnoseResult);
        if (entity instanceof CustomEvent) {
            // 自定义事件处理
            CustomEvent customEvent = (CustomEvent) entity;
            if (!customEvent.isGlobalEvent()) {
                // The cast requires the parent of a custom event to be a Selector. If it is not,
                // the exception ends this node's check in the caller's walk.
                if (((Selector) customEvent.getParentEntity()).isPageSelector()) {
                    // 自定义事件用于页面级选择器时，必须设置为全局事件
                    diagnoseResult.addResult(customEvent.getEventName(), DiagnoseResult.Severity.ERROR,
                            "Custom event for page must serve as global event.");
                }
            }
            List<BaseEntity> siblingEntities = customEvent.getParentEntity().getChildEntities();
            for (BaseEntity eventEntity : siblingEntities) {
                // Identity comparison skips only this node; a different node with equal content
                // still counts as a duplicate.
                if (eventEntity == entity) {
                    continue;
                }
                // Exact class equality, not instanceof, so a subclass counts as a different event.
                // With three same-named custom events under one selector, each gets two warnings
                // in its message, but both are stored under the same key, so one child remains.
                if (eventEntity.getClass() == entity.getClass()) {
                    if (((CustomEvent) eventEntity).getEventName().equals(customEvent.getEventName())) {
                        // 同一个选择器下有多个相同事件节点时，提示warning
                        diagnoseResult.addResult(customEvent.getEventName(), DiagnoseResult.Severity.WARNING, "Consider merging multiple handlers for the same event.");
                    }
                }
            }
        } else {
            BaseEvent baseEvent = (BaseEvent) entity;
            // 同一个选择器下存在多个相同事件，显示warning
            List<BaseEntity> siblingEntities = baseEvent.getParentEntity().getChildEntities();
            for (BaseEntity eventEntity : siblingEntities) {
                if (eventEntity == entity) {
                    continue;
                }
                if (eventEntity.getClass() == entity.getClass()) {
                    // A global and a non-global handler of the same class are not reported as
                    // duplicates.
                    if (((BaseEvent) eventEntity).isGlobalEvent() == baseEvent.isGlobalEvent()) {
                        // 同一个选择器下有多个相同事件节点时，提示warning
                        diagnoseResult.addResult(baseEvent.toString(), DiagnoseResult.Severity.WARNING, "Consider merging multiple handlers for the same event.");
                    }
                }
            }

            // Non-custom events also require a Selector parent.
            Selector selector = (Selector) entity.getParentEntity();
            if (!selector.isPageSelector()) {
                // The behavior panel computes the event classes supported by the selector's
                // element ids. The test is membership of this event's exact class.
                List<?> supportEvents = MainApp.mainFrame.getBehaviorPanel().getEventClassesForElements(selector.getIdList());
                if (!supportEvents.contains(entity.getClass())) {
                    // 控件行为树中，事件不被对应的控件支持，添加错误提示结果
                    diagnoseResult.addResult(baseEvent.toString(), DiagnoseResult.Severity.ERROR, "Event \"" + baseEvent.toString() + "\" is not supported by one or more owner elements.");
                }
            } else {
                // Page selectors are checked against a fixed set of page event classes instead.
                if (!BehaviorPane.pageEventClasses.contains(entity.getClass())) {
                    // 页面行为树中，事件不是页面事件，添加错误提示结果
                    diagnoseResult.addResult(baseEvent.toString(), DiagnoseResult.Severity.ERROR, "Event \"" + baseEvent.toString() + "\" is not a page-level event.");
                }
            }
        }
    }
}
