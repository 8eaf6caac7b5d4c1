/*
 * Holds a target ID for a reference action on target elements and resolves it through
 * ExpressionResolver. The constructor registers targetId's parameter type, which both getRealText
 * and getRealTargetId pass to the resolver, so the two getters return the same value. copyFrom
 * copies the ID after the base fields, and one rewrite step edits the ID text.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

public class SetReferenceTargetAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String targetId;
	
	public SetReferenceTargetAction() {
		setParameterType("targetId", "S");
	}
	
	/**
	 * The second name pairs with getRealTargetId, the resolved form of targetId.
	 */
	@Override
	public String[] getParameterNames() {
		return new String[] {"tarElemIds", "realTargetId"};
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		super.copyFrom(entity);
		if (entity instanceof SetReferenceTargetAction) {
			SetReferenceTargetAction src = (SetReferenceTargetAction)entity;
			setTargetId(src.getTargetId());
		}
	}
	
	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	
	public String getRealText() {
		return ExpressionResolver.resolve(getTargetId(), isParameterAsString("targetId"));
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.reference.target"); 
	}
	

	/**
	 * Without target elements only the action name is shown; the target ID is inserted literally
	 * through quoteReplacement.
	 */
	@Override public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		}
		return BUNDLE.getString("behavior.action.set.reference.target.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).replaceFirst("__target__", Matcher.quoteReplacement(targetId));
	}

	/**
	 * oldText is treated as a regex; a null ID is left as null.
	 */
	public void updateParsableText(String oldText, String newText, int step) {
		if (getTargetId() != null) {
			setTargetId(getTargetId().replaceAll(oldText, newText));
		}
	}

	public boolean isParsableTextAsString(int step) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}

	public String getRealTargetId() {
		return ExpressionResolver.resolve(getTargetId(), isParameterAsString("targetId"));
	}
}
