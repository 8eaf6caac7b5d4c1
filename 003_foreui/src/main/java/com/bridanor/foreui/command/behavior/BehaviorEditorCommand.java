/*
 * Provides the behavior-editor entry for the current element, labelled with a count of the
 * behavior nodes under that element's root behavior entity. It applies to any current element
 * except a Group. createCommand returns null and redo and undo do nothing, so using this entry
 * never adds an undo step.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class BehaviorEditorCommand extends AbstractCommand implements OptionSource
{
  @Override
  public String getCategory()
  {
    return "behavior";
  }
  
  @Override
  public String getDescription()
  {
    return this.resourceBundle.getString("command.behavior.editor");
  }
  
  @Override
  public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
  {
    // The current wrapper must hold an element, and a Group is excluded.
    return (currentElement != null) && (currentElement.getElement() != null) && (!(currentElement.getElement() instanceof Group));
  }
  
  @Override
  public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value)
  {
    return null;
  }
  
  @Override
  public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement)
  {
    if (isApplicable(allElements, selectedElements, currentElement))
    {
      // The root entity itself is not counted, only everything below it.
      int totalNodes = countNodes(currentElement.getElement().getRootBehaviorEntity());
      if (totalNodes > 0)
      {
        // The count replaces the first "__nodes__" placeholder in the localized template.
        String text = this.resourceBundle.getString("command.behavior.editor.nodes").replaceFirst("__nodes__", String.valueOf(totalNodes));
        if (totalNodes == 1) {
          // The placeholder is already gone at this point, so this singularises the first "nodes"
          // left in the template text.
          text = text.replaceFirst("nodes", "node");
        }
        return text;
      }
    }
    // Null is returned when nothing applies or the tree has no nodes below the root.
    return null;
  }
  
  /**
   * Recursively counts every descendant, excluding the entity passed in. For example, a root with
   * two children, one of which has three children, gives 2 + 3 + 0 + 0 = 5. A null entity counts
   * as 0.
   */
  public static int countNodes(BaseEntity entity)
  {
    if (entity == null) {
      return 0;
    }
    List<BaseEntity> children = entity.getChildEntities();
    int totalNodes = children.size();
    for (BaseEntity child : children) {
      totalNodes += countNodes(child);
    }
    return totalNodes;
  }
  
  @Override
  public void redo() {}
  
  @Override
  public void undo() {}
  
  @Override
  public List<BaseElement> getAffectedElements()
  {
    return this.affectedElements;
  }
}
