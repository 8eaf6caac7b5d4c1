/*
 * Provides a behavior-editor control that is enabled only when the last selected proxy holds an
 * element that is not a Group. Its value is a localized label with the number of behavior nodes
 * under that element's root entity, or null when there are none. countNodes gets that number by
 * walking the entity tree recursively, and getValue uses it. Undo and redo do nothing, and apply
 * returns null.
 */
package com.bridanor.foreui.command.element.behavior;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class BehaviorEditorCommand extends AbstractCommand implements ControlModel {
    public String getLabel() {
        return Strings.getString("tool.button.category.behavior");
    }

    public String getName() {
        return Strings.getString("command.behavior.editor");
    }

    public boolean isEnabledFor(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if(lastSelectedProxy != null && lastSelectedProxy.getElement() != null) {
            if (lastSelectedProxy.getElement() instanceof Group) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public void undo() {}

    public void redo() {}

    public Command apply(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy, Object input) {
        return null;
    }

    public Object getValue(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (isEnabledFor(allProxies, selectedProxies, lastSelectedProxy)) {
            // isEnabledFor has just checked that lastSelectedProxy and its element are non-null,
            // so both calls here get a value.
            int count = countNodes(lastSelectedProxy.getElement().getRootBehaviorEntity());
            if (count > 0) {
                String result = Strings.getString("command.behavior.editor.nodes").replaceFirst("__nodes__", String.valueOf(count));
                // A count of 1 turns the first remaining "nodes" in the text into "node". A count
                // of zero skips this block and ends at the null return.
                if (count == 1) {
                    result = result.replaceFirst("nodes", "node");
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Counts every descendant of the entity but not the entity itself. For a root with two
     * children, one of which has three children, the result is 2 + 0 + 3 = 5. A null entity counts
     * as 0.
     */
    public static int countNodes(BaseEntity entity) {
        if (entity == null) {
            return 0;
        }
        List<BaseEntity> children = entity.getChildEntities();
        int count = children.size();
        for (BaseEntity child : children) {
            count += countNodes(child);
        }
        return count;
    }
}
