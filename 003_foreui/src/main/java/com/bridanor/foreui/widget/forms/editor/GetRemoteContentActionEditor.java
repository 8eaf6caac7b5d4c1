/*
 * Builds a dialog form for an action that fetches remote content, then writes the edited values
 * back into that same action. getCenterComponent loads the url, target name, text-only and trim
 * flags, error event and timeout into Swing inputs, with a checkbox gating the error-event input.
 * getResultEntity copies everything back and remembers the name on the current plot. isDataValid
 * requires a non-blank url, name and timeout. The inputs exist only after getCenterComponent has
 * run.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.GetRemoteContentAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.forms.editor.ExpressionComboEditor;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class GetRemoteContentActionEditor extends BaseEntityEditor {

    private JTextField urlEdit;
    /**
     * Entries may be CustomProperty objects or strings; the selection is converted with
     * toString().
     */
    private JComboBox<Object> nameEdit;
    private JCheckBox errorTrigger;
    private JTextField errorEdit;
    private ExpressionTextField timeoutEdit;
    private JCheckBox textOnlyEdit;
    private JCheckBox trimWhiteEdit;

    public GetRemoteContentActionEditor(BaseEntity entity, Plot hostPlot) {
        super(entity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        GetRemoteContentAction act = (GetRemoteContentAction) getInitEntity();
        JPanel panel = new JPanel();
        // Six rows: tip, url, name, the two content flags, error event and timeout. Column 1
        // absorbs spare width, and column 2 holds the insert buttons.
        double size[][] = {{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}};
        TableLayout layout = new TableLayout(size);
        layout.setHGap(5);
        layout.setVGap(5);
        panel.setLayout(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        // "0, 0, 2, 0" spans the tip across all three columns; "0, 2, R, C" places a label in
        // column 0, row 2, right-aligned and centred.
        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.html.tips")), "0, 0, 2, 0");
        urlEdit = new ExpressionTextField(getInitEntity(), "url");
        urlEdit.setColumns(40);
        urlEdit.setText(act.getUrl());
        panel.add(urlEdit, "0, 1, 1, 1");
        panel.add(createPropertyInsertButton(urlEdit), "2, 1");

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.html.name")), "0, 2, R, C");
        nameEdit = new JComboBox<Object>();
        nameEdit.setEditor(new ExpressionComboEditor(getInitEntity(), "name"));
        nameEdit.setEditable(true);
        for (CustomProperty prop : getHostPlot().getCustomProperties()) {
            nameEdit.addItem(prop);
        }
        for (String name : getHostPlot().getRememberedPropertyNames()) {
            nameEdit.addItem(name);
        }
        // The combo is editable, so a stored name missing from both lists is still shown.
        nameEdit.setSelectedItem(act.getName());
        panel.add(nameEdit, "1, 2");
        // The cast gives the insert button direct access to the combo's typed text.
        panel.add(createPropertyInsertButton((JTextComponent) nameEdit.getEditor().getEditorComponent()), "2, 2");

        textOnlyEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.get.html.text.only"));
        // Both flags share row 3: text-only sits right-aligned in column 0, and trim sits in
        // column 1.
        textOnlyEdit.setSelected(act.getTextOnly());
        panel.add(textOnlyEdit, "0, 3, R, C");

        trimWhiteEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.get.html.trim.white"));
        trimWhiteEdit.setSelected(act.getTrimContent());
        panel.add(trimWhiteEdit, "1, 3");

        errorTrigger = new JCheckBox(BUNDLE.getString("behavior.editor.action.get.html.error"));
        panel.add(errorTrigger, "0, 4, R, C");

        errorEdit = new ExpressionTextField(getInitEntity(), "errorEvent");
        errorEdit.setColumns(15);
        errorEdit.setText(act.getErrorEvent());
        panel.add(errorEdit, "1, 4");
        final JButton errorEditButton = createPropertyInsertButton(errorEdit);
        panel.add(errorEditButton, "2, 4");

        // Fires only on user clicks and keeps the error field and its button in step with the box.
        errorTrigger.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                errorEdit.setEnabled(errorTrigger.isSelected());
                errorEditButton.setEnabled(errorTrigger.isSelected());
            }
        });
        // The box starts ticked only for a non-blank stored error event. Because setSelected
        // raises no ActionEvent, the next two lines apply the matching enabled state by hand.
        errorTrigger.setSelected(errorEdit.getText().trim().length() > 0);
        errorEdit.setEnabled(errorTrigger.isSelected());
        errorEditButton.setEnabled(errorTrigger.isSelected());

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.html.timeout")), "0, 5, R, C");
        timeoutEdit = new ExpressionTextField(getInitEntity(), "timeout");
        // String override is set to false and locked for the timeout field only.
        timeoutEdit.setStringOverrideEnabled(false);
        timeoutEdit.setStringOverride(Boolean.valueOf(false));
        timeoutEdit.setColumns(20);
        timeoutEdit.setText(act.getTimeout());
        panel.add(timeoutEdit, "1, 5");
        panel.add(createPropertyInsertButton(timeoutEdit), "2, 5");
        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.get.html.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        // The action from getInitEntity is updated in place and returned.
        GetRemoteContentAction act = (GetRemoteContentAction) getInitEntity();
        act.setUrl(urlEdit.getText());
        act.setName(nameEdit.getSelectedItem().toString());
        // An unticked box stores "" regardless of the field's text, so the box reopens unticked.
        act.setErrorEvent(errorTrigger.isSelected() ? errorEdit.getText() : "");
        act.setTimeout(timeoutEdit.getText());
        act.setTextOnly(this.textOnlyEdit.isSelected());
        act.setTrimContent(this.trimWhiteEdit.isSelected());
        // Skipped when the main frame has no current plot area.
        PlotArea pa = MainApp.mainFrame.getCurrentPlotArea();
        if (pa != null) {
            pa.getPlot().rememberPropertyName(act.getName());
        }
        return act;
    }

    @Override
    public boolean isDataValid() {
        // Only url, name and timeout are checked, each trimmed and non-empty; a null name
        // selection also fails, which getResultEntity would otherwise call toString on.
        return urlEdit.getText().trim().length() > 0 && nameEdit.getSelectedItem() != null && nameEdit.getSelectedItem().toString().trim().length() > 0 && timeoutEdit.getText().trim().length() > 0;
    }
}
