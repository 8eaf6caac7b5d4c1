/*
 * Builds undoable border-thickness changes for the current selection and reports the thickness
 * shown in the property panel. createCommand clones every selected element twice, once as the
 * before state and once as the after state with the new thickness, and passes both lists with the
 * items to the ElementCommand constructor. isApplicable allows editing only when every selected
 * element is a ResizableBorderElement with its border painted. getCurrentValue reads the value
 * through the plot's UI theme from the marquee-active item.
 */
package com.bridanor.foreui.command.attribute.border;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PropertyControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 带边框元件的边框宽度
 * 只有在当前选中项目全部为带边框元件，同时全部项目都启用了边框时，本属性才可编辑
 */
@SuppressWarnings("unchecked")
public class BorderThicknessCommand extends ElementCommand
        implements PropertyControl, ParameterNamesProvider {
    public BorderThicknessCommand() {
        // Starts with three empty lists, so this instance holds no change and only answers the
        // PropertyControl queries and createCommand.
        this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public BorderThicknessCommand(List<PlotItem> affectedItems, List<BaseElement> oldValues,
                                  List<BaseElement> newValues) {
        // The three lists are parallel by index: affected item, its element before the change, and
        // its element after.
        super(affectedItems, oldValues, newValues);
    }

    @Override
    public Command createCommand(List<PlotItem> willBePlacedItems, List<PlotItem> selectedItems,
                                 PlotItem marqueeActiveItem, Object newParameter) {
        boolean hasProperty = false;
        // newParameter must be an Integer; any other type throws ClassCastException here, outside
        // the try block below.
        Integer newValue = (Integer) newParameter;

        List<PlotItem> newPlotItems = new ArrayList<PlotItem>();
        // A separate list, so later changes to the caller's selection list do not alter the new
        // command.
        newPlotItems.addAll(selectedItems);

        List<BaseElement> oldElements = new ArrayList<BaseElement>();
        List<BaseElement> newElements = new ArrayList<BaseElement>();

        try {
            for (PlotItem item : selectedItems) {
                // Every selected item gets an entry in both element lists, including non-border
                // elements, which get an unchanged clone and keep the indexes aligned with
                // newPlotItems.
                oldElements.add(item.getElement().clone());

                BaseElement newElement = item.getElement().clone();

                if (newElement instanceof ResizableBorderElement) {
                    ResizableBorderElement b = (ResizableBorderElement) newElement;
                    // Only an element whose thickness differs marks a change. For example, three
                    // bordered elements at thickness 2 with newValue 2 leave hasProperty false.
                    if (b.getBorderThickness() != newValue) {
                        b.setBorderThickness(newValue);
                        hasProperty = true;
                    }
                }

                newElements.add(newElement);
            }
        } catch (Exception e) {
            // A failed clone ends the loop, so the element lists can be shorter than newPlotItems,
            // and hasProperty reflects only the items handled before the failure.
            log.error(e.getMessage(), e);
        }

        // Null tells the caller that no command is needed because no thickness would change.
        if (!hasProperty) return null;

        return new BorderThicknessCommand(newPlotItems, oldElements, newElements);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.border.thickness");
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.border");
    }

    @Override
    public Object getCurrentValue(List<PlotItem> selectedItems, List<PlotItem> selectedParent,
                                  PlotItem marqueeActiveItem) {
        // Requires a marquee-active item whose source element has a resizable border. The value is
        // then resolved by the theme from the element's "borderThickness" parameter and the
        // "border.width" key, not read straight from the element.
        if (null != marqueeActiveItem && marqueeActiveItem.getSourceElement() instanceof ResizableBorderElement) {
            return marqueeActiveItem.getElement().getOwnerPlot().getUITheme()
                    .getActualElementParameter(marqueeActiveItem.getElement(),
                    "borderThickness", "border.width");
        }

        return null;
    }

    @Override
    public boolean isApplicable(List<PlotItem> selectedItems, List<PlotItem> selectedParent,
                                PlotItem marqueeActiveItem) {
        // An empty or null selection, or no marquee-active item, is never editable.
        if (null != selectedItems && selectedItems.size() > 0 && null != marqueeActiveItem) {
            boolean allResizable = true;
            for (PlotItem item : selectedItems) {
                if (!(item.getElement() instanceof ResizableBorderElement)) {
                    allResizable = false;
                    break;
                }

                // The cast is valid because the previous check has already broken out for any
                // element without a resizable border.
                if (! ((ResizableBorderElement)item.getElement()).isPaintBorder()){
                    allResizable = false;
                    break;
                }
            }

            return allResizable;
        }

        return false;
    }

    @Override
    public String[] getParameterNames() {
        // Same parameter name that getCurrentValue asks the theme for.
        return new String[]{"borderThickness"};
    }
}
