package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

/**
 * HTML inline frame url changed action as part of the {@link Behavior}
 */
public class SetIFrameURLAction extends BaseElementAction implements
		ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private String url;

	public SetIFrameURLAction() {
		super();
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "realUrl" };
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if (other instanceof SetIFrameURLAction) {
			setUrl(((SetIFrameURLAction) other).getUrl());
		}
	}

	/**
	 * Get the link of the iframe
	 * 
	 * @return the link
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Set the link of the iframe
	 * 
	 * @param url
	 *            the link of the iframe to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Get the link of the iframe with placeholder template expanded.
	 * 
	 * @return the link
	 */
	public String getRealUrl() {
		// Expanded with the string flag set, which matches isParsableTextAsString returning true.
		// Unlike the combo box value, quotes are not escaped first.
		return PlaceholderTemplate.expandTemplate(getUrl(), true);
	}

	/**
	 * Get action name
	 * 
	 * @return the name
	 */
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.iframe.url");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			// Only the first __elem__ marker and the first __url__ marker are filled in.
			// quoteReplacement keeps any $ or \ in the url literal.
			return BUNDLE
					.getString("behavior.action.set.iframe.url.description")
					.replaceFirst("__elem__",
							CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__url__", Matcher.quoteReplacement(url == null ? "" : url));
		}
	}

	@Override
	public void updateParsableText(String oldString, String newString,
			int parseStep) {
		if (getUrl() != null) {
			// oldString is a regular expression and newString is a replacement string. Every match
			// in the url is rewritten.
			setUrl(getUrl().replaceAll(oldString, newString));
		}
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return true;
	}

	@Override
	public int getParseSteps() {
		// The url is the only parsable text, so there is a single step and parseStep is ignored.
		return 1;
	}
}
