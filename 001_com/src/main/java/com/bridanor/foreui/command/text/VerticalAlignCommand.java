/*
 * Sets the vertical alignment of selected text elements through an attribute control that also
 * serves as an undoable element command. isApplicable tests the selection, getValue resolves the
 * current alignment through the plot's UI theme, and applyValue returns a new command with before
 * and after clones of every element. applyValue returns null when no element would change. The
 * alignment is an int that is passed through as given.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.VerticalAlignableTextElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.AttributeControl;

import java.util.ArrayList;
import java.util.List;

public class VerticalAlignCommand extends ElementCommand implements AttributeControl, ParameterNamesProvider {
    public VerticalAlignCommand() {
        // The lists start empty and applyValue leaves them so; each applied value produces its own
        // command.
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public VerticalAlignCommand(
        List<PlotItem> plotItems,
        List<BaseElement> oldElements,
        List<BaseElement> newElements
    ) {
        super(plotItems, oldElements, newElements);
    }

    @Override
    public Command applyValue(List<PlotItem> allItems, List<PlotItem> items, PlotItem selectedItem, Object object) {
        boolean hasChanged = false;
        int vertAlign = (int)object;
        List<PlotItem> svgList = new ArrayList<>();
        svgList.addAll(items);
        List<BaseElement> oldElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();
        try {
            // Every item contributes an old and a new clone, and elements that cannot be
            // vertically aligned are copied unchanged, so both lists keep the same order and
            // length as svgList.
            for (PlotItem svgItem : items) {
                oldElements.add(svgItem.getElement().clone());
                BaseElement baseElement = svgItem.getElement().clone();
                if (baseElement instanceof VerticalAlignableTextElement) {
                    VerticalAlignableTextElement svgElement = (VerticalAlignableTextElement)baseElement;
                    // An untouched vertAlign is written even when it already equals the requested
                    // value. For example, applying the same alignment to an untouched element
                    // still marks the change and yields a command.
                    if (svgElement.getVertAlign() != vertAlign ||
                        !baseElement.isParameterTouched("vertAlign")
                    ) {
                        svgElement.setVertAlign(vertAlign);
                        hasChanged = true;
                    }
                }
                newElements.add(baseElement);
            }
        }
        catch (Exception e) {
            // If cloning throws, the loop stops early and the error is logged.
            log.error(e.getMessage(), e);
        }
        Command command = null;
        if (hasChanged) {
            command = new VerticalAlignCommand(
                svgList,
                oldElements,
                newElements
            );
        }
        return command;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.text.valign");
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.text");
    }

    @Override
    public Object getValue(List<PlotItem> allItems, List<PlotItem> items, PlotItem selectedItem) {
        // The target decides applicability while the element supplies the value. The theme
        // combines the element's vertAlign parameter with the text.vertical.alignment theme key,
        // and -1 is returned when there is no selection or the target does not fit.
        if (selectedItem != null && selectedItem.getTarget() instanceof VerticalAlignableTextElement) {
            return selectedItem.getElement().getOwnerPlot().getUITheme()
                    .getActualElementParameter(selectedItem.getElement(), "vertAlign", "text.vertical.alignment");
        } else {
            return -1;
        }
    }

    @Override
    public boolean isApplicable(List<PlotItem> allItems, List<PlotItem> items, PlotItem selectedItem) {
        boolean bRet = false;
        // Requires a selected item and at least one item, and the loop stops at the first element
        // that is not vertically alignable text.
        if (items != null && items.size() > 0 && selectedItem != null) {
            bRet = true;
            for (PlotItem item : items) {
                if (!(item.getElement() instanceof VerticalAlignableTextElement)) {
                    bRet = false;
                    break;
                }
            }
        }
        return bRet;
    }

    @Override
    public String[] getParameterNames() {
        // This name matches the key used by isParameterTouched in applyValue and by getValue.
        return new String[] { "vertAlign" };
    }
}
