/*
 * Resizes each selected element to the height of the active element as its proxy reports it,
 * without moving anything. apply first re-checks the inherited enable rule, so it returns null for
 * fewer than two selected elements or no active element. It then records a clone of each element
 * before and after the change, and wraps both lists with a copy of the selection in a new command.
 */
package com.bridanor.foreui.command.arrange.String;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Arrange --- Same height
 */
public class ArrangeSameHeight extends ArrangeCommand {

    public ArrangeSameHeight() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public ArrangeSameHeight(List<ElementProxy> sf, List<BaseElement> oe, List<BaseElement> ne) {
        super(sf, oe, ne);
    }

    @Override
    public Command apply(List<ElementProxy> sf, List<ElementProxy> selection,
                         ElementProxy activeProxy, Object param) {
        if (isEnabledFor(sf, selection, activeProxy) == false) {
            return null;
        }
        boolean isChanged = false;
        // get height of active element from proxy
        double refHeight = activeProxy.getProxyElement().getHeight();
        // apply height to selected elements
        List<ElementProxy> newSelection = new ArrayList<>();
        // The copy keeps the returned command independent of the caller's selection list.
        newSelection.addAll(selection);
        List<BaseElement> oe = new ArrayList<>();
        List<BaseElement> ne = new ArrayList<>();
        try {
            for (ElementProxy proxy : selection) {
                oe.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                // Only elements whose height differs are resized, so a selection already at the
                // reference height yields null rather than an empty command. canNotMove is not
                // checked here.
                if (element.getHeight() != refHeight) {
                    element.changeHeight(refHeight);
                    isChanged = true;
                }
                ne.add(element);
            }
        } catch (Exception e) {
            // A failure is only logged, and whatever was collected before it still decides the
            // result.
            log.error(e.getMessage(), e);
        }

        if (isChanged) {
            return new ArrangeSameHeight(newSelection, oe, ne);
        }

        return null;
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrange.same.height");
    }

}
