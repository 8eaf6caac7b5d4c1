/*
 * Top of a behavior tree that accepts only BaseEvent children and keeps no state of its own.
 * BaseEntity.getEventEntity stops climbing just below an instance of this class, so its direct
 * children act as the event roots.
 */
package com.bridanor.foreui.data.behavior;

import com.bridanor.foreui.data.behavior.event.BaseEvent;

import java.util.List;

/**
 * Root entity of any behavior in UI prototype.
 */
public class RootBehaviorEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean canAcceptChild(BaseEntity entity) {
        if (entity instanceof BaseEvent) {
            return true;
        }
        return false;
    }

    @Override
    public String[] getParameterNames() {
        return new String[]{};
    }

    /**
     * Only an exact class match counts, so a child whose class extends clazz is not found.
     */
    public boolean classExists(Class<?> clazz) {
        List<BaseEntity> list = getChildEntities();
        for (BaseEntity entity : list) {
            if (entity.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void copyFrom(BaseEntity source) {
        // do nothing
    }

}
