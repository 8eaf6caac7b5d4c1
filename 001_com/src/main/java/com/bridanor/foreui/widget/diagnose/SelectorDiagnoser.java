/*
 * Checks that a behavior's owners exist. A page selector's ids must each name a page title. An
 * element selector's ids must resolve to elements that sit inside no clip art. Findings become
 * children of a fresh result.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.intf.ContainerElement;

import java.util.List;

public class SelectorDiagnoser implements Diagnoser {
    @Override
    public void diagnose(Plot Plot, BaseEntity entity) {
        DiagnoseResult result = new DiagnoseResult();
        entity.updateDiagnoseResult(result);
        Selector selector = (Selector)entity;
        List<String> ids = selector.getIdList();
        if (selector.isPageSelector()) {
            // Example: with ids p1 and p2 where only p1 is found, the result is a warning. With
            // neither found it is an error, and with both found there is no finding. An empty list
            // leaves both flags true, so it yields the error.
            boolean allInvalid = true, allValid = true;
            for (String id : ids) {
                if (Plot.getPageTitleById(id) != null) {
                    allInvalid = false;
                } else
                    allValid = false;
            }

            // Both page-level findings use the literal string "null" as their key.
            if (!allInvalid && !allValid)
                result.addChild("null", DiagnoseResult.Severity.WARNING, "Missing one or more pages that own this behavior.");

            if (allInvalid)
                result.addChild("null", DiagnoseResult.Severity.ERROR, "Missing all pages that own this behavior.");
        } else {
            for (String id : ids) {
                BaseElement element = Plot.getElementById(id);
                if (element == null) {
                    result.addChild(id, DiagnoseResult.Severity.ERROR, "The element \"" + id + "\" is missing.");
                } else {
                    // check if element in clip-art
                    ContainerElement parent = element.getContainer();
                    // Stops at the first clip-art ancestor, so each id gets at most one error.
                    while (parent != null) {
                        if (parent instanceof ClipArt) {
                            result.addChild(id, DiagnoseResult.Severity.ERROR, "The element \"" + id + "\" is in a clip art, therefore should not own any behavior.");
                            break;
                        }
                        parent = ((BaseElement) parent).getContainer();
                    }
                }
            }
        }
    }
}
