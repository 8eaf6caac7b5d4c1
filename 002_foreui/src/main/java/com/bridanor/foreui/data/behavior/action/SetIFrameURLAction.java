/*
 * Holds a behavior action that points the iframe element named by targetElementId at a URL. The
 * URL is stored as typed, and getRealUrl returns it after Property.getParsedExpressionAsString,
 * published to callers as the realUrl parameter. The single parsable text is the URL, rewritten by
 * regex in updateParsableText.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

public class SetIFrameURLAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String url;

	public SetIFrameURLAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "realUrl" };
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof SetIFrameURLAction) {
			SetIFrameURLAction a = (SetIFrameURLAction) entity;
			setTargetElementId(a.getTargetElementId());
			setUrl(a.getUrl());
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Getter behind the realUrl parameter name, parsing the stored url on each call.
	 */
	public String getRealUrl() {
		return Property.getParsedExpressionAsString(getUrl());
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.iframe.url");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		} else {
			return BUNDLE.getString("behavior.action.set.iframe.url.description").replaceFirst("__elem__", targetElementId).replaceFirst("__url__", url);
		}
	}

	/**
	 * index is ignored since getParseSteps is 1; all matches of regex in the url are replaced.
	 */
	public void updateParsableText(String regex, String replacement, int index) {
		setUrl(getUrl().replaceAll(regex, replacement));
	}

	public boolean isParsableTextAsString(int index) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}
}
