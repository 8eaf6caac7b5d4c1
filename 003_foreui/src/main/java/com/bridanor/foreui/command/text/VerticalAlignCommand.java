/*
 * Builds undoable commands that set the vertical alignment of the selected text elements, and
 * reports whether that option applies and which value is current. For each selected element,
 * createCommand keeps one clone unchanged and writes the new alignment into a second clone, and it
 * passes the before list, the after list and the wrappers to the superclass constructor. A null
 * result from createCommand means no element needed a change.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.VerticalAlignableTextElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class VerticalAlignCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider {

    public VerticalAlignCommand() {
        // Empty lists here mean this instance carries no edit of its own; createCommand returns a
        // new instance holding the filled lists.
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public VerticalAlignCommand(List<ElementWrapper> from, List<BaseElement> elementFrom, List<BaseElement> elementTo) {
        super(from, elementFrom, elementTo);
    }

    @Override
    public String[] getParameterNames() {
        return new String[] { "vertAlign" };
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> context,
            ElementWrapper currentElement, Object param) {
        boolean modified = false;
        // The cast and unboxing happen before the try block, so a null param throws
        // NullPointerException to the caller.
        int value = (Integer) param;
        List<ElementWrapper> from = new ArrayList<ElementWrapper>();
        from.addAll(context);
        List<BaseElement> elementFrom = new ArrayList<BaseElement>();
        List<BaseElement> elementTo = new ArrayList<BaseElement>();
        try {
            for (ElementWrapper elem : context) {
                elementFrom.add(elem.getElement().clone());
                BaseElement clone = elem.getElement().clone();
                if (clone instanceof VerticalAlignableTextElement) {
                    VerticalAlignableTextElement vtClone = (VerticalAlignableTextElement) clone;
                    // also apply when the value matches but was never set explicitly
                    if (vtClone.getVertAlign() != value || !clone.isParameterTouched("vertAlign")) {
                        vtClone.setVertAlign(value);
                        modified = true;
                    }
                }
                // Elements that cannot align vertically still go into both lists unchanged, which
                // keeps the before and after lists aligned with from.
                elementTo.add(clone);
            }
        } catch (Exception ex) {
            // After a logged failure, a command is still returned if an earlier element was
            // already changed.
            LOG.error(ex.getMessage(), ex);
        }
        if (!modified) {
            return null;
        }
        return new VerticalAlignCommand(from, elementFrom, elementTo);
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> context, ElementWrapper currentElement) {
        // currentElement must be present even though only the context list is checked below.
        if (context == null || context.size() <= 0 || currentElement == null) {
            return false;
        }
        for (ElementWrapper elem : context) {
            if (!(elem.getElement() instanceof VerticalAlignableTextElement)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> context, ElementWrapper currentElement) {
        if (currentElement != null && currentElement.getElement() instanceof VerticalAlignableTextElement) {
            // Asks the owning plot's theme for the effective value, giving the element's parameter
            // name and the theme key.
            return currentElement.getElement().getOwnerPlot().getUITheme().getActualElementParameter(currentElement.getElement(), "vertAlign",
                    "text.vertical.alignment");
        } else {
            // Returned when there is no current element that supports vertical alignment.
            return -1;
        }
    }

    @Override
    public String getCategory() {
        return "text";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.text.valign");
    }

}
