/*
 * Holds a behavior action that sets a global mouse cursor, named by a single cursor string that
 * defaults to "default". The string is copied between actions of this type, shown in the
 * description and checked for blankness.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * 改变全局鼠标指针
 * 
 */
public class GlobalCursorAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	private String cursor = "default";

	@Override
	protected void copyFrom(BaseEntity base) {
		if (base instanceof GlobalCursorAction) {
			GlobalCursorAction action = (GlobalCursorAction) base;
			this.setCursor(action.getCursor());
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

	public String toString() {
		// The raw cursor text is placed into the __cursor__ slot of the bundle template. Only the
		// first occurrence of the slot is filled.
		return BUNDLE.getString("behavior.action.global.cursor.description")
				.replaceFirst("__cursor__", this.cursor);
	}

	public String[] getParameterNames() {
		return new String[] { "cursor" };
	}

	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_cursor.png");
	}

	public String[] getMissingParameterNames() {
		List<String> ret = new ArrayList<String>();
		// A cursor made only of whitespace is reported as missing, under the label "cursor".
		if (this.cursor.trim().length() == 0) {
			ret.add("cursor");
		}
		return ret.toArray(new String[ret.size()]);
	}
}
