/*
 * Edits the JavaScript snippet of a CallJavascriptAction in a multi-line expression text area with
 * a parsed-preview tooltip and a property-insert button beside it. The area is filled from the
 * action when the base constructor calls getCenterComponent, isDataValid rejects blank text, and
 * getResultEntity writes the text back into the same action object.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.CallJavascriptAction;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.widget.expression.field.ExpressionComponent;
import com.bridanor.foreui.widget.expression.text.ExpressionTextArea;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CallJavascriptActionEditor extends BaseEntityEditor {

    /**
     * Assigned inside getCenterComponent during the base constructor, which is why it has no
     * initializer.
     */
    private ExpressionTextArea snippetEdit;

    public CallJavascriptActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.call.javascript.tips");
    }

    public javax.swing.JComponent getCenterComponent() {
        CallJavascriptAction action = (CallJavascriptAction) getInitEntity();

        JPanel panelMain = new JPanel();
        // TableLayout sizes of -1 fill the remaining space and -2 use preferred size, so the tips
        // label spans the top row, the scrolling text area fills the first column of the middle
        // row, and the button sits in the second column, centered at the top.
        TableLayout layout = new TableLayout(
                new double[][]{{-1, -2}, {-2, -1, -2}}
        );
        layout.setHGap(5);
        layout.setVGap(5);
        panelMain.setLayout(layout);
        panelMain.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        // tips
        JLabel labelTips = new JLabel(BUNDLE.getString("behavior.editor.action.call.javascript.tips"));
        panelMain.add(labelTips, "0, 0, 1, 0");

        snippetEdit = new ExpressionTextArea(getInitEntity(), "snippet");
        snippetEdit.setStringOverrideEnabled(false);
        snippetEdit.setStringOverride(Boolean.valueOf(false));
        snippetEdit.setRows(15);
        snippetEdit.setColumns(60);
        snippetEdit.setTabSize(2);
        snippetEdit.setText(action.getSnippet());

        snippetEdit.setTooltipProvider(new ExpressionComponent.TooltipProvider() {
            public String getCustomizedTooltip(Boolean strOverride) {
                // A null override falls back to the entity's stored setting for the snippet
                // parameter; the resolved text has tabs widened to four spaces, is truncated with
                // a limit of 1024, and is HTML-escaped before being appended to the preview
                // heading.
                boolean asStr = strOverride != null ? strOverride.booleanValue() : getInitEntity().isParameterAsString("snippet");
                String tipsText = BUNDLE.getString("behavior.editor.common.parsing.preview");

                // parsed snippet
                String parsedSnippet = ExpressionResolver.resolve(snippetEdit.getText(), asStr);
                parsedSnippet = parsedSnippet.replace("\t", "    ");
                tipsText +=  StyleUtils.escapeHtml(StyleUtils.truncate(parsedSnippet, 1024));
                return tipsText;
            }
        });

        panelMain.add(new JScrollPane(snippetEdit), "0, 1");
        snippetEdit.updatePreview();

        JButton insertPropButton = createPropertyInsertButton(snippetEdit);
        panelMain.add(insertPropButton, "1, 1, C, T");

        return panelMain;
    }

    public boolean isDataValid() {
        // Whitespace-only text fails, so OK shows the invalid-input warning and keeps the dialog
        // open.
        return snippetEdit.getText().trim().length() > 0;
    }

    public BaseEntity getResultEntity() {
        CallJavascriptAction resultEntity;
        CallJavascriptAction action = (CallJavascriptAction) getInitEntity();
        // Returns the initial action itself with the untrimmed text set, so the edit lands on the
        // original object as soon as OK is pressed.
        resultEntity = action;
        resultEntity.setSnippet(snippetEdit.getText());

        return resultEntity;
    }
}
