/*
 * Holds the settings for fetching JSON: url, result name, error event, timeout and an optional
 * proxy. The constructor registers the timeout as type "N" and the others as "S". Each real*
 * getter resolves its raw text through ExpressionResolver, using the type registered for it.
 * getRealUrl also appends a "&callback=?" suffix, and routes the url through the proxy when one is
 * set. updateParsableText rewrites only url and name, and getMissingParameterNames checks only
 * those two for blankness.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * Action is to get JSON data.
 *
 */
public class GetJsonAction extends BaseAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;

	/**
	 * The default is not blank, so getMissingParameterNames does not report it.
	 */
	private String url = "http://";

	private String name = "obj";

	/**
	 * Empty by default; toString adds the error wording only when this has non-space text.
	 */
	private String errorEvent = "";

	private String timeout = "5000";
	
	/**
	 * Null or blank means no proxy: getRealProxy returns "false" and getRealUrl takes the direct
	 * path.
	 */
	private String proxy = null;

	public GetJsonAction() {
		super();
		setParameterType("url", "S");
		setParameterType("name", "S");
		setParameterType("errorEvent", "S");
		setParameterType("timeout", "N");
		setParameterType("proxy", "S");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "realUrl", "realName", "realErrorEvent", "realTimeout", "realProxy" };
	}

	@Override
	protected void copyFrom(BaseEntity src) {
		if (src instanceof GetJsonAction) {
			GetJsonAction casted = (GetJsonAction) src;
			this.setUrl(casted.getUrl());
			this.setProxy(casted.getProxy());
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRealUrl() {
		// The test uses the raw proxy text. The suffix is "&callback=?" inside quotes when the
		// proxy already contains "?", and "?&callback=?" otherwise.
		if (proxy != null && !proxy.trim().isEmpty()) {
			// The url is resolved first and the page encodes its value, so references in it are read.
			return getRealProxy() + "+encodeURIComponent(" + ExpressionResolver.resolve(getUrl(), isParameterAsString("url"))
					+ ")+\"" + (proxy.contains("?") ? "" : "?") + "&callback=?\"";
		}
		StringBuilder sb = new StringBuilder();
		String url = getUrl();
		sb.append(url);
		if (!url.contains("?"))
			sb.append("?");

		sb.append("&callback=?");
		// Resolution runs after the callback is added, using the url parameter's type for the
		// whole string.
		return ExpressionResolver.resolve(sb.toString(), isParameterAsString("url"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getErrorEvent() {
		return errorEvent;
	}

	public void setErrorEvent(String errorEvent) {
		this.errorEvent = errorEvent;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getProxy() {
		return proxy;
	}

	public String getRealProxy() {
		// Blank or null gives the literal "false"; otherwise the proxy is resolved as its
		// registered type.
		return proxy == null || proxy.trim().isEmpty() ? "false" : ExpressionResolver.resolve(proxy, isParameterAsString("proxy"));
	}

	public String getRealErrorEvent() {
		return ExpressionResolver.resolve(getErrorEvent(), isParameterAsString("errorEvent"));
	}

	public String getRealName() {
		return ExpressionResolver.resolve(getName(), isParameterAsString("name"));
	}

	public String getRealTimeout() {
		return ExpressionResolver.resolve(getTimeout(), isParameterAsString("timeout"));
	}

	public static String getActionName() {
		return BaseEntity.BUNDLE.getString("behavior.action.get.json");
	}

	@Override
	public String toString() {
		// quoteReplacement keeps "$" and "\" in the url and name literal inside the template.
		StringBuilder sb = new StringBuilder(BUNDLE.getString("behavior.action.get.json.description")
				.replaceFirst("__url__", Matcher.quoteReplacement(this.getUrl()))
				.replaceFirst("__name__", Matcher.quoteReplacement(this.getName())));

		// The error suffix is appended only when errorEvent has non-space text.
		if (this.getErrorEvent().trim().length() > 0) {
			sb.append(BUNDLE.getString("behavior.action.get.json.error.description").replaceFirst("__error__",
					Matcher.quoteReplacement(this.getErrorEvent())));
		}

		return sb.toString();
	}

	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_json.png");
	}

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		// Always true, for both url and name.
		return true;
	}

	@Override
	public void updateParsableText(String regexToMatch, String replaceWith, int step) {
		// Only url and name are rewritten, each skipped when null; errorEvent, timeout and proxy
		// are left unchanged.
		if (getUrl() != null) {
			setUrl(getUrl().replaceAll(regexToMatch, replaceWith));
		}

		if (getName() != null) {
			setName(getName().replaceAll(regexToMatch, replaceWith));
		}
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> lst = new ArrayList<String>();
		// Blank url and name are reported as "URL" and "objectName". Both can appear: url "" and
		// name " " give ["URL", "objectName"].
		if (url.trim().length() == 0) {
			lst.add("URL");
		}
		if (name.trim().length() == 0) {
			lst.add("objectName");
		}
		return lst.toArray(new String[lst.size()]);
	}
}
