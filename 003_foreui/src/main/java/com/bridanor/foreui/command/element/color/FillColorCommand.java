/*
 * Sets a new fill paint on every selected wrapper's element through before and after snapshots.
 * createCommand clones each selected element twice: one copy is kept as the old state, and the
 * other gets the new paint. It passes the targets and both clone lists to the base class. When a
 * changed element's effective fill opacity is zero, the copy is also made fully opaque. That case
 * is kept in a flag so getParameterNames also reports fillOpacity.
 */
package com.bridanor.foreui.command.element.color;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible to change the fill color of the selected element.
 */
public class FillColorCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider {

    /**
     * Set during createCommand on the picker instance and copied onto the command it returns.
     */
    private boolean opacityChanged = false;

    public FillColorCommand() {
        super(new ArrayList<ElementWrapper>(),new ArrayList<BaseElement>(),new ArrayList<BaseElement>());
    }

    public FillColorCommand(List<ElementWrapper> targets, List<BaseElement> oldElements, List<BaseElement> newElements) {
        super(targets, oldElements, newElements);
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements,
            List<ElementWrapper> selected, ElementWrapper currentElement, Object newColor) {
        boolean changed = false;
        // Reset so a result from an earlier call does not carry over on a reused instance.
        opacityChanged = false;
        Paint newPaint = (Paint)newColor;
        List<ElementWrapper> targets = new ArrayList<>();
        targets.addAll(selected);
        List<BaseElement> oldElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();
        try {
            // A null current element throws here; the catch logs it, nothing changes and the
            // method returns null.
            UITheme theme = currentElement.getElement().getOwnerPlot().getUITheme();

            for (ElementWrapper wrapper : selected) {
                // Two separate clones: this one stays untouched as the undo state.
                oldElements.add(wrapper.getElement().clone());
                BaseElement clone = wrapper.getElement().clone();

                Paint oldPaint = clone.getFillColor();
                if(!oldPaint.equals(newPaint)) {
                    clone.setFillColor(newPaint);
                    changed = true;

                    // a fully transparent fill would hide the new color
                    Object opacity = theme.getActualElementParameter(clone, "fillOpacity", "background.opacity");
                    // The theme value is read through its string form. For example, an opacity of
                    // 0 with a new blue paint gives blue at 255, and the flag is set.
                    if(Integer.parseInt(opacity.toString()) == 0) {
                        clone.setFillOpacity(255);
                        opacityChanged = true;
                    }
                }
                // Unchanged elements are still recorded, so oldElements and newElements stay aligned
                // with targets.
                newElements.add(clone);
            }
        }catch(Exception e){
            LOG.error(e.getMessage(), e);
        }

        // Also null for an empty selection or when every selected paint already equals the new
        // one.
        if(!changed) {
            return null;
        }

        FillColorCommand change = new FillColorCommand(targets, oldElements, newElements);
        change.opacityChanged = opacityChanged;
        return change;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.fill.color");
    }

    @Override
    public String getCategory() {
        return "fill";
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selected,
            ElementWrapper currentElement) {
        if(currentElement == null) {
            // With no current element the picker shows black.
            return Color.BLACK;
        }
        // The theme resolves fillColor for the element, with background.color as the second key,
        // as done for opacity.
        return currentElement.getElement().getOwnerPlot().getUITheme()
                .getActualElementParameter(currentElement.getElement(), "fillColor", "background.color");
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selected, ElementWrapper currentElement) {
        // Only the current element's ability to be filled is checked, not that of each selected
        // element.
        if(selected != null && selected.size() > 0 && currentElement != null &&
                currentElement.getElement().canBeFilled()) {
            return true;
        }
        return false;
    }

    @Override
    public String[] getParameterNames() {
        // fillOpacity is listed only when createCommand had to raise a zero opacity.
        if(opacityChanged){
            return new String[]{"fillColor", "fillOpacity"};
        }
        return new String[]{"fillColor"};
    }
}
