package com.bridanor.foreui.command.attribute.style;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.tool.ToolCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tool command that assigns a chosen style name to the selected elements, with undo. getExtraInfo
 * maps the lead element's id prefix to a style class and lists the distinct names of theme styles
 * of exactly that class. isApplicable requires every selected element to share one class and at
 * least two such names. createCommand receives the chosen name as extraInfo and clones each
 * element into before and after states. It returns a command that ElementCommand applies on redo
 * and undo, or null when no style name differs.
 */
public class StyleSpecifyCommand extends ElementCommand implements ToolCommand {

    /**
     * Set on the instance createCommand is called on; the returned command does not receive it.
     */
    private String styleName;

    public StyleSpecifyCommand() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public StyleSpecifyCommand(List<PlotItem> belongs, List<BaseElement> beforeElements, List<BaseElement> afterElements) {
        super(belongs, beforeElements, afterElements);
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.style");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.style.sepecify");
    }

    @Override
    public Command createCommand(List<PlotItem> itemList, List<PlotItem> selectedItems, PlotItem leadItem, Object extraInfo) {
        // extraInfo must be non-null: toString runs outside the try block, so a null throws out of
        // createCommand.
        this.styleName = extraInfo.toString();
        boolean changed = false;

        List<PlotItem> newBelongsList = new ArrayList<>();
        newBelongsList.addAll(selectedItems);
        List<BaseElement> oldElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();
        try {
            for (PlotItem item : selectedItems) {
                oldElements.add(item.getElement().clone());
                BaseElement clone = item.getElement().clone();
                // A change is found by comparing the requested name with each element's current
                // one; for example, current Primary and requested Alt sets changed.
                if (clone.getStyleName() == null) {
                    if (styleName != null) {
                        changed = true;
                    }
                } else if (!clone.getStyleName().equals(styleName)) {
                    changed = true;
                }

                // 样式名与元素前缀相同时存为 null
                clone.setStyleName(clone.getIdPrefix().equals(styleName) ? null : styleName);

                newElements.add(clone);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        if (!changed) {
            return null;
        }
        StyleSpecifyCommand result = new StyleSpecifyCommand(newBelongsList, oldElements, newElements);
        return result;
    }

    @Override
    public Object getExtraInfo(List<PlotItem> itemList, List<PlotItem> selectedItems, PlotItem leadItem) {
        if (selectedItems.size() == 0 || leadItem == null) {
            return null;
        }
        try {
            // 按元素前缀找到对应的样式类
            Class<?> clazz = Class.forName("com.bridanor.foreui.theme.styles." + leadItem.getElement().getIdPrefix() + "Style");
            // The theme comes from the plot shown in the main frame, not from the items passed in.
            UITheme uiTheme = MainApp.mainFrame.getPlotArea().getPlot().getUITheme();
            List<String> availableStyleNames = new ArrayList<>();
            for (BaseStyle baseStyle : uiTheme.getStyleMap().values()) {
                // Class equality matches exactly, so styles of subclasses are left out, and each
                // name is added only once.
                if (baseStyle.getClass().equals(clazz)
                        && !availableStyleNames.contains(baseStyle.getStyleName())) {
                    availableStyleNames.add(baseStyle.getStyleName());
                }
            }

            // With zero or one name there is nothing to choose, so returning null makes
            // isApplicable report false.
            if (availableStyleNames.size() <= 1) {
                return null;
            }

            Map<String, Object> result = new HashMap<>();
            result.put("availableStyleNames", availableStyleNames);
            result.put("curStyleName", leadItem.getElement().getStyleName());
            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public boolean isApplicable(List<PlotItem> itemList, List<PlotItem> selectedItems, PlotItem leadItem) {
        if (selectedItems.size() == 0 || leadItem == null) {
            return false;
        }
        Class<?> oldClass = null;
        // Each element's class is compared with the first one's, and a single mismatch rejects the
        // selection.
        for (PlotItem item : selectedItems) {
            if (oldClass == null) {
                oldClass = item.getElement().getClass();
            }
            else if (item.getElement().getClass() != oldClass) {
                return false;
            }
        }
        return getExtraInfo(itemList, selectedItems, leadItem) != null;
    }

}
