/*
 * Swaps the root behavior entity of one element between two stored values: redo installs the new
 * entity and undo restores the previous one. After either swap, when isEnabled() is true, the
 * command adds change and repaint listeners to its manager, plus a page refresh listener when the
 * element is a PageActionWrapper.
 */
package com.bridanor.foreui.command.element.behavior;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.ChangeListener;
import com.bridanor.foreui.event.PageRefreshListener;
import com.bridanor.foreui.event.RepaintListener;

public class BehaviorChangeCommand extends AbstractCommand {
    /**
     * Both entities are stored exactly as given, with no null check, and are passed unchanged to
     * setRootBehaviorEntity.
     */
    private RootBehaviorEntity previousEntity;
    private RootBehaviorEntity newEntity;
    private BaseElement element;

    public BehaviorChangeCommand(BaseElement element, RootBehaviorEntity previousEntity, RootBehaviorEntity newEntity) {
        this.element = element;
        this.previousEntity = previousEntity;
        this.newEntity = newEntity;
    }

    public String getCategory() {
        return Strings.getString("tool.button.category.behavior");
    }

    public String getName() {
        return Strings.getString("command.behavior.change");
    }

    public void redo() {
        element.setRootBehaviorEntity(newEntity);
        // The entity is set whether or not isEnabled() is true; only the listener notifications
        // depend on it.
        if(isEnabled()) {
            getManager().add(new ChangeListener(this));
            getManager().add(new RepaintListener());
            if(element instanceof PageActionWrapper) {
                getManager().add(new PageRefreshListener());
            }
        }
    }

    public void undo() {
        element.setRootBehaviorEntity(previousEntity);
        if(isEnabled()) {
            getManager().add(new ChangeListener(this));
            getManager().add(new RepaintListener());
            if(element instanceof PageActionWrapper) {
                getManager().add(new PageRefreshListener());
            }
        }
    }
}
