/*
 * Tree root that accepts only Selector children; it has no fields of its own, so copying adds
 * nothing, and it declares no parameters.
 */
package com.bridanor.foreui.data.behavior;

/**
 * 行为树的根，子节点为Selector
 */
public class BehaviorRoot extends BaseEntity {
	
	private static final long serialVersionUID = 1L;

	public BehaviorRoot() {
        super();
    }


    public boolean canAcceptChild(BaseEntity child) {
        if(child instanceof Selector) {
            return true;
        }else {
            return false;
        }
    }

    protected void copyFrom(BaseEntity orig) {

    }

	@Override
	public String[] getParameterNames() {

		return new String[0];
	}
}
