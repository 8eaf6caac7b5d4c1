/*
 * Changes the shadow color of elements as an undoable command and acts as the color picker's
 * option source for that parameter. The no-argument instance works as a factory. Its createCommand
 * clones each wrapper's element into a before copy and an after copy carrying the new color. It
 * then builds a new command from those lists, or returns null when no color would change. getValue
 * supplies the color the picker shows.
 */
package com.bridanor.foreui.command.shadow;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief 更改阴影颜色命令
 */
public class ShadowColorCommand extends ShadowCommand implements OptionSource {

    /**
     * @brief 构造函数
     */
    public ShadowColorCommand() {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    /**
     * @brief 构造函数
     *
     * @param wrappers            包装器列表
     * @param affectedElements    受影响的元素
     * @param elementCloneHistory 克隆的历史元素
     */
    public ShadowColorCommand(List<ElementWrapper> wrappers, List<BaseElement> affectedElements, List<BaseElement> elementCloneHistory) {
        super(wrappers, affectedElements, elementCloneHistory);
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> previousWrappers, List<ElementWrapper> wrappers,
                                         ElementWrapper element, Object param) {
        boolean modified = false;
        // param must be a Color; any other type throws ClassCastException outside the try block.
        Color color = (Color) param;
        List<ElementWrapper> original = new ArrayList<>();
        original.addAll(wrappers);
        List<BaseElement> oldElements = new ArrayList<>();
        List<BaseElement> newElements = new ArrayList<>();
        try {
            for (ElementWrapper wrapper : wrappers) {
                oldElements.add(wrapper.getElement().clone());
                // Every element gets an after clone, even when its color already matches, so both
                // lists line up with the wrappers.
                BaseElement newElement = wrapper.getElement().clone();
                if (!newElement.getShadowColor().equals(color)) {
                    newElement.setShadowColor(color);
                    modified = true;
                }

                newElements.add(newElement);
            }
        } catch (Exception e) {
            // A failing clone is logged and ends the loop; the lists built so far are still used
            // if any color had changed.
            LOG.error(e.getMessage(), e);
        }
        if (!modified) {
            return null;
        }
        // Before copies go in the affectedElements position and after copies in the
        // elementCloneHistory position.
        return new ShadowColorCommand(original, oldElements, newElements);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.shadow.color");
    }

    @Override
    public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> selection, ElementWrapper element) {
        // Falls back to black when there is no element or it has no parent; otherwise the plot's
        // UI theme resolves the element's value from the two keys.
        if (element == null || element.getParent() == null) {
            return Color.BLACK;
        }
        return element.getElement().getOwnerPlot().getUITheme()
                .getActualElementParameter(element.getElement(), "shadowColor", "shadow.color");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.bridanor.foreui.widget.plot_area.color_picker.OptionSource#getParameterNames()
     */
    @Override
    public String[] getParameterNames() {
        return new String[]{"shadowColor"};
    }
}
