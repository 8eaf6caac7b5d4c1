/*
 * Switches one element's root behavior entity between two values captured at construction: redo
 * installs the new one and undo restores the previous one. Either way, when the command is enabled
 * it notifies the command manager's listeners that the plot area and the command state changed.
 * For page action wrappers it also reports that the pages changed.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.List;

public class SwitchBehaviorCommand
  extends AbstractCommand
{
  /**
   * The element whose root behavior entity is replaced, together with the entities set on undo and
   * on redo.
   */
  private BaseElement element;
  private RootBehaviorEntity previousBehavior;
  private RootBehaviorEntity newBehavior;
  
  public SwitchBehaviorCommand(BaseElement element, RootBehaviorEntity previousBehavior, RootBehaviorEntity newBehavior)
  {
    this.element = element;
    this.previousBehavior = previousBehavior;
    this.newBehavior = newBehavior;
  }
  
  public String getCategory()
  {
    return "behavior";
  }
  
  @Override
  public String getDescription()
  {
    return this.resourceBundle.getString("command.behavior.change");
  }
  
  @Override
  public void redo()
  {
    // The assignment happens even when the command is disabled; only the events depend on
    // isEnabled.
    this.element.setRootBehaviorEntity(this.newBehavior);
    if (isEnabled())
    {
      getCommandManager().fireEvent(new PlotAreaEvent(this));
      getCommandManager().fireEvent(new CommandEvent());
      // Only page action wrappers also trigger a pages refresh, in addition to the plot-area and
      // command events.
      if ((this.element instanceof PageActionWrapper)) {
        getCommandManager().fireEvent(new PagesChangedEvent());
      }
    }
  }
  
  @Override
  public void undo()
  {
    // Mirrors redo with the previous entity and fires the same events.
    this.element.setRootBehaviorEntity(this.previousBehavior);
    if (isEnabled())
    {
      getCommandManager().fireEvent(new PlotAreaEvent(this));
      getCommandManager().fireEvent(new CommandEvent());
      if ((this.element instanceof PageActionWrapper)) {
        getCommandManager().fireEvent(new PagesChangedEvent());
      }
    }
  }
  
  @Override
  public List<BaseElement> getAffectedElements()
  {
    return this.affectedElements;
  }
}
