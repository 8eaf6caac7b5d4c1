/*
 * Turns italic on or off for selected text elements through an attribute control that is also an
 * undoable element command. isApplicable decides whether the control applies, and getValue reads
 * the current setting through the UI theme. applyValue builds a new command holding clones of each
 * element before and after the change, or returns null when nothing would change.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.AttributeControl;

import java.util.ArrayList;
import java.util.List;

public class ItalicCommand extends ElementCommand implements AttributeControl, ParameterNamesProvider {
    public ItalicCommand() {
        // Starts with empty item and element lists, and applyValue never changes them; it returns
        // a separate command instead.
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public ItalicCommand(
        List<PlotItem> plotItems,
        List<BaseElement> oldElements,
        List<BaseElement> newElements
    ) {
        super(plotItems, oldElements, newElements);
    }

    @Override
    public Command applyValue(List<PlotItem> allItems, List<PlotItem> items, PlotItem selectedItem, Object object) {
        boolean hasChanged = false;
        boolean isItalic = (boolean)object;
        List<PlotItem> svgList = new ArrayList<>();
        svgList.addAll(items);
        List<BaseElement> oldElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();
        try {
            // Each item adds one entry to both lists, even when its element is not styled text, so
            // the old and new lists stay aligned index for index with svgList.
            for (PlotItem svgItem : items) {
                oldElements.add(svgItem.getElement().clone());
                BaseElement baseElement = svgItem.getElement().clone();
                if (baseElement instanceof StyledTextElement) {
                    StyledTextElement svgElement = (StyledTextElement)baseElement;
                    // A parameter never touched before is set even when its value already matches.
                    // For example, an untouched element that is already italic still counts as a
                    // change when true is applied.
                    if (svgElement.isItalic() != isItalic ||
                        !baseElement.isParameterTouched("italic")
                    ) {
                        svgElement.setItalic(isItalic);
                        hasChanged = true;
                    }
                }
                newElements.add(baseElement);
            }
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        Command command = null;
        if (hasChanged) {
            command = new ItalicCommand(
                svgList,
                oldElements,
                newElements
            );
        }
        return command;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.text.italic");
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.text");
    }

    @Override
    public Object getValue(List<PlotItem> allItems, List<PlotItem> items, PlotItem selectedItem) {
        // The type check uses the item's target while the value is read from its element. The
        // theme resolves the italic parameter with text.italic as its theme key, and without a
        // suitable selection the control shows false.
        if (selectedItem != null && selectedItem.getTarget() instanceof StyledTextElement) {
            return selectedItem.getElement().getOwnerPlot().getUITheme()
                    .getActualElementParameter(selectedItem.getElement(), "italic", "text.italic");
        } else {
            return false;
        }
    }

    @Override
    public boolean isApplicable(List<PlotItem> allItems, List<PlotItem> items, PlotItem selectedItem) {
        boolean bRet = false;
        // True only with a non-null selection and a non-empty item list in which every element is
        // styled text, so one item of another kind among several text items makes it false.
        if (items != null && items.size() > 0 && selectedItem != null) {
            bRet = true;
            for (PlotItem item : items) {
                if (!(item.getElement() instanceof StyledTextElement)) {
                    bRet = false;
                    break;
                }
            }
        }
        return bRet;
    }

    @Override
    public String[] getParameterNames() {
        // This is the same name that applyValue tests with isParameterTouched and that getValue
        // passes to the theme.
        return new String[] { "italic" };
    }
}
