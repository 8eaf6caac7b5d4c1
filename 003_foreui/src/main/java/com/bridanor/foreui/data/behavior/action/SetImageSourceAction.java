/*
 * Keeps an image source string for an action on target elements and returns it resolved through
 * ExpressionResolver as realSrc. The constructor registers the src parameter type, getRealSrc
 * passes isParameterAsString("src") to the resolver, copyFrom copies src after the base fields,
 * and a single parse step lets updateParsableText edit the stored source.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

public class SetImageSourceAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	private String src;
	
	public SetImageSourceAction() {
		setParameterType("src", "S");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] {"tarElemIds", "realSrc"};
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		super.copyFrom(entity);
		if (entity instanceof SetImageSourceAction) {
			SetImageSourceAction src = (SetImageSourceAction)entity;
			setSrc(src.getSrc());
		}
	}
	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
	
	public String getRealSrc() {
		return ExpressionResolver.resolve(getSrc(), isParameterAsString("src"));
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.image.source"); 
	}
	

	/**
	 * An empty or null target list yields only the action name; otherwise the IDs, joined with ",
	 * ", and the literal source fill the template.
	 */
	@Override public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		}
		return BUNDLE.getString("behavior.action.set.image.source.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).replaceFirst("__src__", Matcher.quoteReplacement(src));
	}

	/**
	 * oldText is a regex and newText a replacement pattern; a null source stays null.
	 */
	public void updateParsableText(String oldText, String newText, int step) {
		if (getSrc() != null) {
			setSrc(getSrc().replaceAll(oldText, newText));
		}
	}

	public boolean isParsableTextAsString(int step) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}
}
