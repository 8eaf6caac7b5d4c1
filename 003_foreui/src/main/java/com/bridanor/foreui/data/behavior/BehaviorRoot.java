/*
 * Top of a behavior tree that accepts only Selector entities as children; it has no parameters and
 * no fields of its own to copy when cloned.
 */
package com.bridanor.foreui.data.behavior;

/**
 * Root entity of Selector.
 */
public class BehaviorRoot extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public boolean canAcceptChild(BaseEntity entity) {
        if (entity instanceof Selector) {
            return true;
        }
        return false;
    }

    public String[] getParameterNames() {
        return new String[]{};
    }

    @Override
    protected void copyFrom(BaseEntity source) {
        // do nothing
    }

    @Override
    public String toString() {
        return "BehaviorRoot";
    }

}
