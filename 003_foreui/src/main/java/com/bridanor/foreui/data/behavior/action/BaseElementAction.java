/*
 * Base for actions aimed at page elements, keeping a list of target element ids that subclasses
 * copy, describe and hand out resolved through getTarElemIds.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class BaseElementAction extends BaseAction {

    private static final long serialVersionUID = 1L;
    
    @Deprecated
    protected String targetElementId;
    /**
     * setTargetElementIds stores the caller's list itself, so later changes to that list show up
     * here.
     */
    protected List<String> targetElementIds = new ArrayList<String>();
    
    public String getTargetElementId() {
        return targetElementId;
    }

    /**
     * Replaces the whole list with the single id rather than adding to it.
     */
    public void setTargetElementId(String elementId) {
        this.targetElementIds.clear();
        this.targetElementIds.add(elementId);
    }
    
    public List<String> getTargetElementIds() {
        return targetElementIds;
    }
    
    public void setTargetElementIds(List<String> targetElementIds) {
        this.targetElementIds = targetElementIds;
    }

    /**
     * Builds a new list on each call, so resolving never alters the stored ids.
     */
    public List<String> getTarElemIds() {
        List<String> ids = getTargetElementIds(), tarElemIds = new ArrayList<String>();
        for (String id : ids) {
            // 目标元素IDs属性必须是字面量字符串
            tarElemIds.add(ExpressionResolver.resolve(id, true));
        }
        return tarElemIds;
    }

    protected void copyFrom(BaseEntity source) {
        if (source instanceof BaseElementAction) {
            BaseElementAction action = (BaseElementAction) source;
            
            // Skipping a self-copy matters: otherwise the fresh empty list would replace the
            // source's list before addAll reads it, leaving no targets.
            if (this != action) {
                targetElementIds = new ArrayList<String>();
                targetElementIds.addAll(action.getTargetElementIds());
            }
        }
    }
    
    public void loadPropertiesFromElement(BaseElement element) {
        // 默认情况下不需要做任何事
    }

    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_action_element.png");
    }
}
