package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Resizes the target elements to absolute or relative sizes, kept as unexpanded strings. The
 * default "+=0" for width and height takes the relative branch of the getReal* methods.
 */
public class ResizeAction extends BaseElementAction implements ParsableTextWrapper{
	private static final long serialVersionUID = 1L;
	private String newWidth = "+=0", newHeight = "+=0";
	private boolean includeChildren;
	
	@Override
	public String[] getParameterNames() {
		return new String[] {"targetElementIds", "realNewWidth", "realNewHeight", "includeChildren"};
	}
	
	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
		if(other instanceof ResizeAction) {
			ResizeAction action = (ResizeAction) other;
			setNewWidth(action.getNewWidth());
			setNewHeight(action.getNewHeight());
			setIncludeChildren(action.getIncludeChildren());
		}
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.resize");
	}
	
	@Override
	public String toString() {
		if(targetElementIds == null || targetElementIds.size() == 0)
			return getActionName();
		// quoteReplacement keeps any "$" or "\" in the sizes literal in the description. A null
		// size prints as "null".
		return BUNDLE.getString("behavior.action.resize.description").replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", ")).
				replaceFirst("__w__", Matcher.quoteReplacement(String.valueOf(newWidth))).replaceFirst("__h__", Matcher.quoteReplacement(String.valueOf(newHeight)));
	}
	
	public String getNewWidth() {
		return newWidth;
	}
	public String getRealNewWidth() {
		// A "+=" or "-=" prefix is expanded with the flag true, and any other value with false.
		// newWidth must be non-null here.
		if(newWidth.startsWith("+=") || newWidth.startsWith("-=")) {
			return PlaceholderTemplate.expandTemplate(newWidth, true);
		}
		return PlaceholderTemplate.expandTemplate(newWidth, false);
	}
	public void setNewWidth(String newWidth) {
		this.newWidth = newWidth;
	}

	public String getNewHeight() {
		return newHeight;
	}
	public String getRealNewHeight() {
		if(newHeight.startsWith("+=") || newHeight.startsWith("-=")) {
			return PlaceholderTemplate.expandTemplate(newHeight, true);
		}
		return PlaceholderTemplate.expandTemplate(newHeight, false);
	}
	public void setNewHeight(String newHeight) {
		this.newHeight = newHeight;
	}
	@Override
	public void loadPropertiesFromElement(BaseElement e) {
		// The int cast truncates toward zero, so a width of 80.9 is stored as "80", and the action
		// becomes absolute.
		setNewWidth(String.valueOf((int)e.getWidth()));
		setNewHeight(String.valueOf((int)e.getHeight()));
	}
	@Override
	public boolean isParsableTextAsString(int step) {
		return false;
	}
	@Override
	public void updateParsableText(String oldText, String newText, int step) {
		if(getNewWidth() != null) {
			// oldText is a regex and newText a replacement pattern, so "$" or "\" in either is not
			// taken literally.
			setNewWidth(getNewWidth().replaceAll(oldText, newText));
		}
		if(getNewHeight() != null) {
			setNewHeight(getNewHeight().replaceAll(oldText, newText));
		}
	}
	@Override
	public int getParseSteps() {
		return 1;
	}
	public boolean getIncludeChildren() {
		return includeChildren;
	}
	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}
	@Override
	public String[] getMissingParameterNames() {
		List<String> errorList = new ArrayList<String>();
		// A whitespace-only value counts as missing. The reported keys are "width" and "height".
		if (newWidth.trim().length() == 0) errorList.add("width");
		if (newHeight.trim().length() == 0) errorList.add("height");
		return errorList.toArray(new String[errorList.size()]);
	}
}
