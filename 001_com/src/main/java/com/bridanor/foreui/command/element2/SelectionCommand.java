/*
 * Base for the table property commands. It gives them one shared category and one support test
 * that looks only at the hit-test item, which must be non-null and hold a Table element.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.property.PropertyCommand;

import java.util.List;

public abstract class SelectionCommand extends AbstractCommand implements PropertyCommand {
  
  @Override
  public String getCategory() {
    return Messages.getString( "tool.button.category.table" );
  }
  
  @Override
  public boolean isSupported( List<PlotItem> plotItems,
                              List<PlotItem> plotElements,
                              PlotItem hitTest )
  {
    // plotItems and plotElements play no part in this check; only hitTest decides.
    if( hitTest != null && hitTest.getElement() instanceof Table ) {
      return true;
    }
    return false;
  }
}
