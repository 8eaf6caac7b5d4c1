/*
 * Tree root that accepts only BaseEvent children, with no fields of its own to copy and no
 * parameters to declare.
 */
package com.bridanor.foreui.data.behavior;

import com.bridanor.foreui.data.behavior.event.BaseEvent;

import java.util.List;

/**
 * 行为树的根，子节点为事件
 */
public class RootBehaviorEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public RootBehaviorEntity() {
        super();
    }


    public boolean canAcceptChild(BaseEntity child) {
        if(child instanceof BaseEvent) {
            return true;
        }else {
            return false;
        }
    }

    public boolean classExists(Class c) {
        // Compares exact classes, so a child whose class is a subclass of c does not count.
        List<BaseEntity> children =  getChildEntities();
        for(BaseEntity child : children) {
            if(child.getClass().equals(c)) {
                return true;
            }
        }

        return false;
    }

    protected void copyFrom(BaseEntity orig) {

    }

	@Override
	public String[] getParameterNames() {
		return new String[0];
	}
}
