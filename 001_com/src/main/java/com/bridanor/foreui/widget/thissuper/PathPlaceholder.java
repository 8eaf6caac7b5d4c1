package com.bridanor.foreui.widget.thissuper;

/**
 * Tokens are matched literally and case-sensitively inside IntegrationTask templates, each
 * replaced by its mapped path.
 */
public enum PathPlaceholder {

    /**
     * token representing the full path to the plot file
     */
    PLOT_FILE("%plot%"),
    /**
     * token representing the full path to the output directory
     */
    OUTPUT_DIRECTORY("%dir%"),
    /**
     * token representing the full path to the output file
     */
    OUTPUT_FILE("%file%");

    private String token;

    PathPlaceholder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
