/*
 * Builds undoable commands that turn italic on or off for the selected text elements, and tells a
 * caller whether the option applies and what its current value is. createCommand makes two clones
 * of each selected element, keeps one as the before state and edits the other as the after state,
 * then passes both lists and the wrappers to the superclass constructor. isApplicable and getValue
 * let a caller check and show the option before calling createCommand.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ItalicCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider {

    public ItalicCommand() {
        // An instance made this way holds empty lists; createCommand returns a new instance
        // holding the filled ones.
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public ItalicCommand(List<ElementWrapper> from, List<BaseElement> elementFrom, List<BaseElement> elementTo) {
        super(from, elementFrom, elementTo);
    }

    @Override
    public String[] getParameterNames() {
        // This is the same key that createCommand passes to isParameterTouched.
        return new String[] { "italic" };
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> context,
            ElementWrapper currentElement, Object param) {
        boolean modified = false;
        // The cast and unboxing run outside the try block, so a null or non-Boolean param throws
        // to the caller instead of being logged.
        boolean value = (Boolean) param;
        List<ElementWrapper> from = new ArrayList<ElementWrapper>();
        from.addAll(context);
        List<BaseElement> elementFrom = new ArrayList<BaseElement>();
        List<BaseElement> elementTo = new ArrayList<BaseElement>();
        try {
            for (ElementWrapper elem : context) {
                // The first clone stays unchanged as the before state; only the second clone
                // receives the edit.
                elementFrom.add(elem.getElement().clone());
                BaseElement clone = elem.getElement().clone();
                if (clone instanceof StyledTextElement) {
                    StyledTextElement stClone = (StyledTextElement) clone;
                    // also apply when the value matches but was never set explicitly
                    if (stClone.isItalic() != value || !clone.isParameterTouched("italic")) {
                        stClone.setItalic(value);
                        modified = true;
                    }
                }
                // Every element goes into both lists, even one that is not styled text or needs no
                // change, so elementFrom and elementTo stay index-aligned with from.
                elementTo.add(clone);
            }
        } catch (Exception ex) {
            // A failure ends the loop; the result then depends only on whether an earlier element
            // was already changed.
            LOG.error(ex.getMessage(), ex);
        }
        // Example: for a request of true with two elements, one italic with the parameter touched
        // and one not italic, only the second clone is changed, so a command with two before and
        // two after clones is returned; if both were italic and touched, null is returned.
        if (!modified) {
            return null;
        }
        return new ItalicCommand(from, elementFrom, elementTo);
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> context, ElementWrapper currentElement) {
        if (context == null || context.size() <= 0 || currentElement == null) {
            return false;
        }
        // Every selected element must support italic; one element of another kind disables the
        // option.
        for (ElementWrapper elem : context) {
            if (!(elem.getElement() instanceof StyledTextElement)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> context, ElementWrapper currentElement) {
        if (currentElement != null && currentElement.getElement() instanceof StyledTextElement) {
            return currentElement.getElement().getOwnerPlot().getUITheme().getActualElementParameter(currentElement.getElement(),
                    "italic", "text.italic");
        } else {
            // With no current styled text element, the option shows as not italic.
            return false;
        }
    }

    @Override
    public String getCategory() {
        return "text";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.text.italic");
    }

}
