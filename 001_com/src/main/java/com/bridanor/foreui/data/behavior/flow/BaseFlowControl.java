/*
 * Empty common base under BaseEntity for the branch and delay entities here.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.behavior.BaseEntity;

public abstract class BaseFlowControl extends BaseEntity {

}
