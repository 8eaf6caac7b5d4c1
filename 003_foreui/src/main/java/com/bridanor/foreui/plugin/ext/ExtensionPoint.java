/*
 * Enum of extension point keys, holding exactly one constant for now.
 */
package com.bridanor.foreui.plugin.ext;

public enum ExtensionPoint {
	UI_THEME_MANAGE_MENU,		// UI主题管理菜单扩展点
	
	;
	
}
