/*
 * Builds an undoable command that sets one style name on every selected element, and also supplies
 * the choices for a style picker. getValue turns the leading element's id prefix into a style
 * class name. It then lists the distinct style names that the plot's theme holds for exactly that
 * class, and returns them with the current name only when there are at least two. isApplicable
 * requires all selected elements to share one class and getValue to give a result. createCommand
 * clones each selected element into a before and an after state, and it returns a new command only
 * if some style name differs.
 */
package com.bridanor.foreui.command.style;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetStyleCommand extends AbstractElementCommand implements OptionSource {

    /**
     * Written by createCommand from the chosen value. The command that is returned receives the
     * element lists but not this field.
     */
    private String styleName;

    public SetStyleCommand() {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public SetStyleCommand(List<ElementWrapper> affectedElements, List<BaseElement> startElements, List<BaseElement> endElements) {
        super(affectedElements, startElements, endElements);
    }

    @Override
    public String getCategory() {
        return "style";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.style.sepecify");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> affectedElements, List<ElementWrapper> selectedElements, ElementWrapper leadingElement, Object value) {
        boolean change = false;

        // value must be non-null, since toString is called on it outside the try block.
        styleName = value.toString();

        List<ElementWrapper> retAffectedElements = new ArrayList<ElementWrapper>();
        retAffectedElements.addAll(selectedElements);
        List<BaseElement> retStartElements = new ArrayList<BaseElement>();
        List<BaseElement> retEndElements = new ArrayList<BaseElement>();

        try {
            for (ElementWrapper ew : selectedElements) {
                BaseElement start = ew.getElement().clone();
                retStartElements.add(start);

                BaseElement end = ew.getElement().clone();

                // A change is any difference from the current name. For example, a current null
                // with value "Dark" is a change, and so is a current "Dark" with value "Light".
                // Equal names leave change false.
                if (end.getStyleName() == null) {
                    if (styleName != null) {
                        change = true;
                    }
                } else {
                    if (!end.getStyleName().equals(styleName)) {
                        change = true;
                    }
                }

                // When the value equals the element's id prefix, the style name is stored as null.
                // For example, prefix "Button" with value "Button" stores null.
                end.setStyleName(end.getIdPrefix().equals(styleName) ? null : styleName);

                retEndElements.add(end);
            }
        } catch (Exception e) {
            // A failure while cloning is logged and ends the loop early.
            LOG.error(e.getMessage(), e);
        }
        // Null means no selected element had a style name different from the value, so there is
        // nothing to undo.
        if (!change) {
            return null;
        }

        return new SetStyleCommand(retAffectedElements, retStartElements, retEndElements);
    }

    @Override
    public Object getValue(List<ElementWrapper> affectedElements, List<ElementWrapper> selectedElements, ElementWrapper leadingElement) {
        // An empty selection or a missing leading element gives no options.
        if (selectedElements.size() == 0 || leadingElement == null) {
            return null;
        }

        try {
            // The style class comes from the id prefix, e.g. "Button" gives
            // com.bridanor.foreui.theme.styles.ButtonStyle; if no such class exists, the exception
            // is logged and null is returned.
            String _name = "com.bridanor.foreui.theme.styles."
                    + leadingElement.getElement().getIdPrefix()
                    +"Style";

            Class<?> clz = Class.forName(_name);
            // Styles come from the theme of the plot that owns the leading element.
            UITheme theme = leadingElement.getElement().getOwnerPlot().getUITheme();

            List<String> availableStyleNames = new ArrayList<String>();

            for(BaseStyle bs : theme.getStyleMap().values()) {
                // Class equality matches the exact class only, so instances of a subclass of the
                // style class are not counted.
                if(bs.getClass().equals(clz)) {
                    // Duplicate names are skipped, and the list keeps the order in which names are
                    // first seen in the map.
                    if(!availableStyleNames.contains(bs.getStyleName())) {
                        availableStyleNames.add(bs.getStyleName());
                    }
                }
            }

            // One name or none leaves nothing to choose, so null is returned and isApplicable
            // reports false.
            if(availableStyleNames.size() <= 1) {
                return null;
            }

            Map<String, Object> retMap = new HashMap<String, Object>();

            retMap.put("availableStyleNames", availableStyleNames);
            // This may be null, as createCommand stores null when the chosen name equals the id
            // prefix.
            retMap.put("curStyleName", leadingElement.getElement().getStyleName());

            return retMap;
        } catch(Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> affectedElements, List<ElementWrapper> selectedElements, ElementWrapper leadingElement) {
        if (selectedElements.size() == 0 || leadingElement == null) {
            return false;
        }

        // 先检查所有的控件是否相同
        Class<?> cls = null;
        for (ElementWrapper ew : selectedElements) {
            if (cls == null) {
                cls = ew.getElement().getClass();
            } else {
                // The classes are compared by identity, so a subclass of the first element's class
                // counts as different.
                if (ew.getElement().getClass() != cls) {
                    return false;
                }
            }
        }

        // Being applicable means options exist, so the check needs the same theme lookup as
        // getValue.
        return getValue(affectedElements, selectedElements, leadingElement) != null;
    }

}
