package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.regex.Matcher;

/**
 * HTML image source url action as part of the {@link Behavior}
 */
public class SetImageUrlAction extends BaseElementAction implements
		ParsableTextWrapper {

	private static final long serialVersionUID = 1L;
	
	private String url;

	public SetImageUrlAction() {
		super();
	}

	@Override
	public String[] getParameterNames() {
		// The url is exposed already expanded, under the name realUrl, which matches getRealUrl.
		return new String[] { "targetElementIds", "realUrl"};
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if (other instanceof SetImageUrlAction) {
			setUrl(((SetImageUrlAction) other).getUrl());
		}
	}

	/**
	 * Get the image url
	 * 
	 * @return Image URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Set the image url
	 * 
	 * @param url
	 *            the image url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Get image url with the placeholder template expanded.
	 * 
	 * @return the url
	 */
	public String getRealUrl() {
		return PlaceholderTemplate.expandTemplate(getUrl(), true);
	}


	/**
	 * Get action name
	 * 
	 * @return the name
	 */
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.image.url");
	}


	@Override
	public String toString() {
		// A null or empty target list gives just the action name. Otherwise the ids are joined
		// with ", " into the description.
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			return BUNDLE
					.getString("behavior.action.set.image.url.description")
					.replaceFirst("__elem__",
							CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__url__", Matcher.quoteReplacement(url != null ? url : ""));
		}
	}

	@Override
	public void updateParsableText(String oldString, String newString,
			int parseStep) {
		if (getUrl() != null) {
			// oldString is read as a regular expression and newString as a replacement string, so
			// $ and \ in newString are special.
			setUrl(getUrl().replaceAll(oldString, newString));
		}
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		return true;
	}

	@Override
	public int getParseSteps() {
		// There is one parse step, and it covers the url alone.
		return 1;
	}
}
