/*
 * Base for branches and loops, which each list their parameter names.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.behavior.BaseEntity;

public abstract class BaseFlowControl extends BaseEntity{

	public abstract String[] getParameterNames();

}
