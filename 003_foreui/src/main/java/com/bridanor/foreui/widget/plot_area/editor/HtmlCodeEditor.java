/*
 * CodeEditor variant whose only difference is the tips text for HTML editing.
 */
package com.bridanor.foreui.widget.plot_area.editor;

public class HtmlCodeEditor extends CodeEditor {

    private static final long serialVersionUID = 1L;

    @Override
    public String getEditorTips() {
        return BUNDLE.getString("tools.panel.tips.for.html.editor");
    }

}
