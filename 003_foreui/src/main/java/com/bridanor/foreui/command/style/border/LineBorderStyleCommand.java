/*
 * Sets the line style of the selected elements as an undoable change. createCommand clones each
 * selected element twice: once as a before snapshot, and once as an after copy with the new style
 * where it differs. It hands both lists and the selection to a new instance built on
 * AbstractElementCommand. isApplicable admits a selection only if every element has a line style
 * and none has border painting switched off. getValue reports the current element's style so the
 * option control can show it.
 */
package com.bridanor.foreui.command.style.border;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class LineBorderStyleCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider
{
  public LineBorderStyleCommand()
  {
    // Starts with empty element lists; configured instances come from createCommand.
    this(new ArrayList(), new ArrayList(), new ArrayList());
  }
  
  public LineBorderStyleCommand(List<ElementWrapper> affectedElements, List<BaseElement> oldElements, List<BaseElement> newElements)
  {
    super(affectedElements, oldElements, newElements);
  }
  
  @Override
  public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object newValue)
  {
    // The option value must be an Integer style code.
    Integer style = (Integer)newValue;
    // A separate copy of the selection is kept so the command does not share the caller's list.
    List elements = new ArrayList();
    elements.addAll(selectedElements);
    List copyElements = new ArrayList();
    List newElements = new ArrayList();
    boolean impacted = false;
    try
    {
      for (ElementWrapper ew : selectedElements)
      {
        // A before snapshot is taken for every selected element, changed or not, so the old and
        // new lists follow the selection order.
        copyElements.add(ew.getElement().clone());
        
        BaseElement newElement = ew.getElement().clone();
        if ((newElement instanceof LineStyleElement))
        {
          LineStyleElement lfe = (LineStyleElement)newElement;
          // For example, with styles [1, 2] and new style 2, only the first element changes and
          // impacted becomes true. With [2, 2], nothing changes.
          if (lfe.getStyle() != style.intValue())
          {
            lfe.setStyle(style);
            impacted = true;
          }
        }
        newElements.add(newElement);
      }
    }
    catch (Exception e)
    {
      LOG.error(e.getMessage(), e);
    }
    if (!impacted) {
      // Returning null means no command, and so no undo step, when no style would change.
      return null;
    }
    return new LineBorderStyleCommand(elements, copyElements, newElements);
  }
  
  @Override
  public String getDescription()
  {
    return this.resourceBundle.getString("command.line.style");
  }
  
  @Override
  public String getCategory()
  {
    return "border";
  }
  
  @Override
  public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
  {
    if ((currentElement != null) && ((currentElement.getElement() instanceof LineStyleElement))) {
      return Integer.valueOf(((LineStyleElement)currentElement.getElement()).getStyle());
    }
    // Zero is reported when there is no current element or it has no line style.
    return Integer.valueOf(0);
  }
  
  @Override
  public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
  {
    // The current element is required even though only the selection is inspected below.
    if ((selectedElements == null) || (selectedElements.size() <= 0) || (currentElement == null)) {
      return false;
    }
    for (ElementWrapper ew : selectedElements)
    {
      if (!(ew.getElement() instanceof LineStyleElement)) {
        return false;
      }
      // A single element whose border painting is off makes the whole selection inapplicable.
      if (((ew.getElement() instanceof PaintBorderElement)) && 
        (!((PaintBorderElement)ew.getElement()).isPaintBorder())) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  public String[] getParameterNames()
  {
    // The single parameter is the style code that createCommand receives as its value.
    return new String[] { "style" };
  }
}
