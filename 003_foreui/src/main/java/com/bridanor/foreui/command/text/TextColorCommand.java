/*
 * Builds undoable commands that set the text color of the selected elements, keeping cloned before
 * and after copies of each one. An instance built with empty lists serves as a factory:
 * createCommand turns the selection and a Color option into a populated instance, or returns null
 * when nothing would change. getValue reports the current element's color through the plot's
 * theme, and isApplicable requires a current element and a non-empty selection in which every
 * element supports text color.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class TextColorCommand
    extends AbstractElementCommand
    implements OptionSource, ParameterNameProvider {

  /**
   * Empty lists: this instance holds no edit of its own and is only used to call createCommand.
   */
  public TextColorCommand() {

    this(new ArrayList(), new ArrayList(), new ArrayList());
  }

  public TextColorCommand(List<ElementWrapper> elements, List<BaseElement> oldStates, List<BaseElement> newStates) {

    super(elements, oldStates, newStates);
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object option) {

    boolean differentFound = false;
    // The option must be a Color; any other type throws ClassCastException here, before the try
    // block.
    Color newColor = (Color)option;

    List<ElementWrapper> executedElements = new ArrayList();
    executedElements.addAll(selectedElements);

    List<BaseElement> oldElements = new ArrayList();
    List<BaseElement> newElements = new ArrayList();

    try {
      for (ElementWrapper elementWrapper : selectedElements) {
        oldElements.add(elementWrapper.getElement().clone());
        // The first clone is the undo state, while this second clone takes the new color, so the
        // live element is not changed.
        BaseElement element = elementWrapper.getElement().clone();

        if (element instanceof ColorfulTextElement) {
          ColorfulTextElement colorfulElement = (ColorfulTextElement)element;
          // also apply when the color only comes from the theme
          if (!colorfulElement.getTextColor().equals(newColor) || !element.isParameterTouched("textColor")) {
            colorfulElement.setTextColor(newColor);
            differentFound = true;
          }
        }
        // Elements are added even when unchanged, so the old and new lists stay index-aligned.
        newElements.add(element);
      }
    }
    catch (Exception e) {
      // Errors are logged, not rethrown; differentFound then decides the result.
      LOG.error(e.getMessage(), e);
    }

    // For example, if every selected element already has newColor set explicitly, there is nothing
    // to undo and no command is made.
    if (!differentFound) {
      return null;
    }

    return new TextColorCommand(executedElements, oldElements, newElements);
  }

  @Override
  public String getDescription() {

    return resourceBundle.getString("command.text.color");
  }

  @Override
  public String getCategory() {

    return "text";
  }

  @Override
  public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {

    if (currentElement != null && currentElement.getElement() instanceof ColorfulTextElement) {
      // The theme is given both the element parameter name and a theme key to resolve the shown
      // color.
      return currentElement.getElement().getOwnerPlot().getUITheme().getActualElementParameter(currentElement.getElement(), "textColor", "text.color");
    }
    return null;
  }

  @Override
  public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {

    if ((selectedElements == null) || (selectedElements.size() <= 0)) {
      return false;
    }
    if (currentElement == null) {
      return false;
    }
    for (ElementWrapper element : selectedElements) {
      if (!(element.getElement() instanceof ColorfulTextElement)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String[] getParameterNames() {

    // This is the same parameter key that createCommand checks with isParameterTouched.
    return new String[] { "textColor" };
  }
}
