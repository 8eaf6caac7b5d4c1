/*
 * Checks that a behavior's selector points at things that exist in the plot, and records the
 * problems in a new DiagnoseResult that is given to the entity. Page selectors are resolved
 * through page titles and give at most one finding for the whole list. Element selectors are
 * resolved by id and give findings keyed by each failing id. An element is reported when it is
 * missing or when it sits inside a clip art at any depth.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.intf.ContainerElement;

import java.util.List;

/**
 * 选择器检查器<br>
 * <ul>检查内容：<br>
 * <li>若为页面成员选择器：判断id列表中是否存在页面成员，不存在列为warning，一个也不存在则为error；</li>
 * <li>若为控件选择器：判断id列表中是否存在控件元素，不存在列为error；控件位于剪贴画中也列为error；</li></ul>
 */
public class SelectorDiagnoser implements Diagnoser {

    @Override
    public void diagnose(Plot plot, BaseEntity entity) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        // The result is handed to the entity before it is filled, and the findings added below go
        // into this same object.
        entity.updateDiagnoseResult(diagnoseResult);
        // Any entity that is not a Selector throws ClassCastException here.
        Selector selector = (Selector) entity;
        List<String> idList = selector.getIdList();

        // Error when no id resolves, including an empty list; warning only for a mix. [p1, gone]
        // gives a warning, and [gone] or [] gives an error.
        if (selector.isPageSelector()) {
            boolean foundValid = false;
            boolean foundInvalid = false;
            for (String id : idList) {
                // A page counts as present when its title lookup returns something other than
                // null.
                Object pageTitle = plot.getPageTitleById(id);
                if (null != pageTitle) {
                    foundValid = true;
                } else {
                    foundInvalid = true;
                }
            }
            if (foundValid && foundInvalid) {
                // Both findings use the literal key "null"; only one can fire, since the
                // conditions exclude each other.
                diagnoseResult.addResult("null", DiagnoseResult.Severity.WARNING, "Missing one or more pages that own this behavior.");
            }
            if (!foundValid) {
                diagnoseResult.addResult("null", DiagnoseResult.Severity.ERROR, "Missing all pages that own this behavior.");
            }
        } else {
            // Each unresolved id gets its own error; an empty list gives no result.
            for (String id : idList) {
                BaseElement element = plot.getElementById(id);
                if (element == null) {
                    diagnoseResult.addResult(id, DiagnoseResult.Severity.ERROR, "The element \"" + id + "\" is missing.");
                } else {
                    // Walks up the container chain to the top, casting each container to
                    // BaseElement in order to go one level higher.
                    ContainerElement container = element.getContainer();
                    while (container != null) {
                        // Stops at the first clip-art ancestor, so there is at most one error per
                        // id.
                        if (container instanceof ClipArt) {
                            diagnoseResult.addResult(id, DiagnoseResult.Severity.ERROR, "The element \"" + id + "\" is in a clip art, therefore should not own any behavior.");
                            break;
                        }
                        container = ((BaseElement) container).getContainer();
                    }
                }
            }
        }
    }
}
