/*
 * Action not tied to any element that holds a cursor name, starting as "default", and shows its
 * own icon.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.BaseEntity;

import javax.swing.Icon;

public class GlobalCursorAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	
	private String cursor = "default";

	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof GlobalCursorAction) {
			setCursor(((GlobalCursorAction)source).getCursor());
		}
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.global.cursor");
	}

	@Override
	public String toString() {
		// There is no target to wait for, so the description template is always used, with the
		// cursor name in place of "__cursor__".
		return BUNDLE.getString("behavior.action.global.cursor.description").replaceFirst("__cursor__", cursor);
	}

	/**
	 * The single parameter name matches the cursor getter and setter.
	 */
	public String[] getParameterNames() {
		return new String[] { "cursor" };
	}
	
	@Override
    public Icon getPreferredIcon(){
		return AppResources.getIcon("behavior_action_cursor.png");
	}
}
