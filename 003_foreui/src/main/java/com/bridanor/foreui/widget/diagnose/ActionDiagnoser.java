/*
 * Checks that each target element id of an element action resolves in the plot. An unresolved id
 * is reported as a missing element unless it holds a non-empty brace pair. A resolved element
 * nested at any depth inside a clip art is reported as an error. A fresh result is attached to the
 * entity before any check, so an entity that is not an element action ends with an empty OK
 * result.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.intf.ContainerElement;

import java.util.List;

public class ActionDiagnoser implements Diagnoser {

    @Override
    public void diagnose(Plot plot, BaseEntity entity) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        entity.updateDiagnoseResult(diagnoseResult);

        if (entity instanceof BaseElementAction) {
            BaseElementAction elementAction = (BaseElementAction) entity;
            List<String> elementIds = elementAction.getTargetElementIds();
            for (String id : elementIds) {
                BaseElement element = plot.getElementById(id);
                if (element == null) {
                    // An id holding a non-empty pair of braces is not reported as missing
                    int leftBraceIdx = id.indexOf('{');
                    int rightBraceIdx = id.indexOf('}');
                    // indexOf finds the first of each brace. For "a{x}" this gives 1 and 3, and 2
                    // < 3, so the id is skipped. For "a{}" it gives 1 and 2, so the id is still
                    // reported. For "}{x" the right brace comes first, so it is reported as well.
                    if (leftBraceIdx != -1 && rightBraceIdx != -1 && leftBraceIdx + 1 < rightBraceIdx) {
                        continue;
                    }
                    diagnoseResult.addResult(id, DiagnoseResult.Severity.ERROR, "Missing element \"" + id + "\".");
                } else {
                    ContainerElement container = element.getContainer();
                    // Walks up the container chain to the root. The cast below requires every
                    // container on the chain to be a BaseElement.
                    while (container != null) {
                        if (container instanceof ClipArt) {
                            diagnoseResult.addResult(id, DiagnoseResult.Severity.ERROR, "The element \"" + id + "\" is in a clip art, therefore could not be manipulated by action.");
                            // Stops at the nearest clip art, so each id gets at most one report
                            // however many clip arts enclose it.
                            break;
                        }
                        container = ((BaseElement) container).getContainer();
                    }
                }
            }
        }
    }
}
