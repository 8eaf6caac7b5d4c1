/*
 * Checks an element action's targets. Each target id must resolve to an element in the plot, and
 * that element must have no clip-art container anywhere above it. Findings go into a fresh result
 * as children keyed by the target id. An entity that is not an element action gets only an empty
 * OK result.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.intf.ContainerElement;

public class ActionDiagnoser implements Diagnoser {
    @Override
    public void diagnose(Plot Plot, BaseEntity entity) {
        DiagnoseResult result = new DiagnoseResult();
        // The entity receives the result before any finding is added, and the findings below are
        // added to this same object.
        entity.updateDiagnoseResult(result);
        if (entity instanceof BaseElementAction) {
            for (String id : ((BaseElementAction) entity).getTargetElementIds()) {
                BaseElement element = Plot.getElementById(id);
                if (element == null)
                    result.addChild(id, DiagnoseResult.Severity.ERROR, "Missing element \"" + id + "\".");
                else {
                    // check if element in clip-art
                    ContainerElement parent = element.getContainer();
                    // Walks container links upward until getContainer yields null; the first
                    // ClipArt ancestor reports one error and stops, so deep nesting adds no
                    // duplicate errors.
                    while (parent != null) {
                        if (parent instanceof ClipArt) {
                            result.addChild(id, DiagnoseResult.Severity.ERROR, "The element \"" + id + "\" is in a clip art, therefore could not be manipulated by action.");
                            break;
                        }
                        parent = ((BaseElement) parent).getContainer();
                    }
                }
            }
        }
    }
}
