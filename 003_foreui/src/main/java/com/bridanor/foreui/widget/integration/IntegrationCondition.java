package com.bridanor.foreui.widget.integration;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

/**
 * Indicates when a integration task gets executed.
 * 
 */
public enum IntegrationCondition {
	BEFORE_SAVE_PLOT("before.save.plot"),//前，保存，图片
	AFTER_SAVE_PLOT("after.save.plot"),//后，保存，图片
	BEFORE_EXPORT_HTML5("before.export.html5"),//前，接口，HTML5
	AFTER_EXPORT_HTML5("after.export.html5");//后，接口，HTML5

	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();

	/**
	 * The key is the stored form in task text and the suffix of its resource key.
	 */
	private String key;//整合条件

	IntegrationCondition(String key) {
		this.key = key;
	}

	//返回键
	public String getKey() {
		return key;
	}

	@Override
	public String toString() {//From the resource file to obtain the corresponding text
		return bundle.getString("main.frame.action.settings.integration.cond." + key);
	}

	// 从key中返回一个集成条件
	public static IntegrationCondition fromKey(String key) {
		IntegrationCondition c = null;

		if (key != null) {
			for (IntegrationCondition cc : IntegrationCondition.values()) {
				if (key.equalsIgnoreCase(cc.key)) {
					c = cc;
					break;
				}
			}
		}

		return c;
	}
}
