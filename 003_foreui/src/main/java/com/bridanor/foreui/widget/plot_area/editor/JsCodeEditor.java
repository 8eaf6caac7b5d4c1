/*
 * Supplies the tip text for the js editor; all other behaviour comes from CodeEditor.
 */
package com.bridanor.foreui.widget.plot_area.editor;

public class JsCodeEditor extends CodeEditor {
    private static final long serialVersionUID = 1L;

    @Override
    public String getEditorTips() {
        return BUNDLE.getString("tools.panel.tips.for.js.editor");
    }
}
