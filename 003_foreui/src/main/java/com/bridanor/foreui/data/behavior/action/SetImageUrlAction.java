/*
 * Holds an image URL for an action on target elements, exposed resolved through ExpressionResolver
 * as realUrl. The constructor registers the url parameter type, which getRealUrl hands to the
 * resolver via isParameterAsString; copyFrom copies the URL after the base fields; and one parse
 * step lets updateParsableText rewrite the stored URL.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.regex.Matcher;

public class SetImageUrlAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String url;
	public SetImageUrlAction() {
		setParameterType("url", "S");
	}
	@Override
	public String[] getParameterNames() {
		return new String[] {"tarElemIds", "realUrl"};
	}
	@Override
	protected void copyFrom(BaseEntity entity) {
		super.copyFrom(entity);
		if (entity instanceof SetImageUrlAction) {
			SetImageUrlAction src = (SetImageUrlAction)entity;
			setUrl(src.getUrl());
		}
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRealUrl() {
		return ExpressionResolver.resolve(getUrl(), isParameterAsString("url"));
	}
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.image.url"); 
	}
	

	/**
	 * Without target elements only the bare action name appears; otherwise the joined IDs and the
	 * URL, inserted literally, fill the template.
	 */
	@Override public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		}
		return BUNDLE.getString("behavior.action.set.image.url.description").replaceFirst("__elem__", StyleUtils.join(targetElementIds, ", ")).replaceFirst("__url__", Matcher.quoteReplacement(url));
	}

	/**
	 * Uses String.replaceAll, so oldText is a regex; step is ignored as there is only one text.
	 */
	public void updateParsableText(String oldText, String newText, int step) {
		if (getUrl() != null) {
			setUrl(getUrl().replaceAll(oldText, newText));
		}
	}

	public boolean isParsableTextAsString(int step) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}
}
