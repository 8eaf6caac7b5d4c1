/*
 * Top of a behavior tree that accepts only BaseEvent children and can tell whether a child of an
 * exact class is already present.
 */
package com.bridanor.foreui.data.behavior;

import com.bridanor.foreui.data.behavior.event.BaseEvent;

public class RootBehaviorEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@Override
	protected void copyFrom(BaseEntity source) {
	}

	public boolean canAcceptChild(BaseEntity entity) {
		if (entity instanceof BaseEvent) {
			return true;
		}
		return false;
	}

	/**
	 * Compares classes with equals, so a subclass of c does not count as a match.
	 */
	public boolean classExists(Class c){
		for(BaseEntity e : getChildEntities()){
			if(e.getClass().equals(c)){
				return true;
			}
		}
		return false;	
	}

}
