package com.bridanor.foreui.widget.integration;

/**
 * Placeholders used in the third-party external software integration. These placeholders will be replaced by actual paths.
 * 
 */
public enum PathPlaceholder {
	/**
	 * These tokens are replaced literally in task commands by IntegrationTask.execute.
	 */
	PLOT_FILE("%plot%"), OUTPUT_DIRECTORY("%dir%"), OUTPUT_FILE("%file%");

	// 第三方软件接口
	private String placeholder;

	PathPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public String getPlaceholder() {
		return placeholder;
	}
}
