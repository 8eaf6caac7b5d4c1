/*
 * Checks an event handler against its sibling handlers and its owner selector. A custom event is
 * compared with others by event name and must be global when a page selector owns it. Any other
 * event is compared by class and global flag, and its class must be among the events its owner
 * supports. Duplicates produce warnings, while unsupported or misplaced events produce errors, all
 * as children of a fresh result.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.widget.event.EventCatalog;

public class EventDiagnoser implements Diagnoser {
    @Override
    public void diagnose(Plot Plot, BaseEntity entity) {
        DiagnoseResult result = new DiagnoseResult();
        entity.updateDiagnoseResult(result);
        if (entity instanceof CustomEvent) {
            CustomEvent event = (CustomEvent) entity;
            // Assumes the parent is a Selector; any other parent throws ClassCastException here.
            if (!event.isGlobalEvent() && ((Selector)event.getParentEntity()).isPageSelector())
                result.addChild(event.getEventName(), DiagnoseResult.Severity.ERROR, "Custom event for page must serve as global event.");

            // Compare with other events, check if consistent.
            for (BaseEntity other : event.getParentEntity().getChildEntities()) {
                // Each other sibling of the same class with an equal name adds a warning under the
                // same key. Two duplicates therefore replace one child but append the text twice.
                if (other != entity && other.getClass() == entity.getClass()
                        && ((CustomEvent)other).getEventName().equals(event.getEventName()))
                    result.addChild(event.getEventName(), DiagnoseResult.Severity.WARNING, "Consider merging multiple handlers for the same event.");
            }
        } else {
            // compare with other events of the same selector
            BaseEvent event = (BaseEvent)entity;
            for (BaseEntity other : event.getParentEntity().getChildEntities()) {
                // Here the class itself is the event's identity, so two handlers of one class with
                // the same global flag count as duplicates.
                if (other != entity && other.getClass() == entity.getClass()
                        && ((BaseEvent)other).isGlobalEvent() == event.isGlobalEvent())
                    result.addChild(event.toString(), DiagnoseResult.Severity.WARNING, "Consider merging multiple handlers for the same event.");
            }

            // check if supported
            Selector selector = (Selector)entity.getParentEntity();
            if (!selector.isPageSelector()) {
                // The event class must appear in the set returned for the selector's whole id
                // list. Page selectors are checked against the fixed page-level catalog instead.
                if (!MainApp.mainFrame.getEventSupport().getSupportedEvents(selector.getIdList()).contains(entity.getClass())) {
                    result.addChild(event.toString(), DiagnoseResult.Severity.ERROR, "Event \"" + event.toString() + "\" is not supported by one or more owner elements.");
                }
            } else {
                if (!EventCatalog.pageEvents.contains(entity.getClass()))
                    result.addChild(event.toString(), DiagnoseResult.Severity.ERROR, "Event \"" + event.toString() + "\" is not a page-level event.");
            }
        }
    }
}
