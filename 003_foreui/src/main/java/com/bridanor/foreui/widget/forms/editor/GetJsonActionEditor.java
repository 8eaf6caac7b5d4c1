/*
 * Builds a dialog form for a JSON-fetch action and writes the edited values back into that same
 * action object. getCenterComponent loads the action's url, target name, error event, timeout and
 * proxy into Swing inputs, and wires two checkboxes that enable or disable the inputs that depend
 * on them. getResultEntity copies the inputs back into the action and records the name on the
 * current plot. isDataValid requires a non-blank url, name and timeout. The input fields are
 * assigned only in getCenterComponent, so the other two methods rely on it having run first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.GetJsonAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.forms.editor.ExpressionComboEditor;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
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

public class GetJsonActionEditor extends BaseEntityEditor {

    private JTextField urlEdit;
    /**
     * Holds a mix of CustomProperty objects and plain strings, so the chosen entry is always read
     * through toString().
     */
    private JComboBox<Object> nameEdit;
    private JCheckBox errorTrigger;
    private JTextField errorEdit;
    private ExpressionTextField timeoutEdit;
    private JCheckBox useProxyEdit;
    private JComboBox<String> proxyEdit;

    public GetJsonActionEditor(BaseEntity entity, Plot hostPlot) {
        super(entity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        GetJsonAction act = (GetJsonAction) getInitEntity();
        JPanel panel = new JPanel();
        // Three columns (preferred, fill, preferred) by six rows of preferred height; the middle
        // column takes any spare width, and the right column holds the property-insert buttons.
        double size[][] = {{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}};
        TableLayout layout = new TableLayout(size);
        layout.setHGap(5);
        layout.setVGap(5);
        panel.setLayout(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        // In TableLayout, "0, 0, 2, 0" spans the tip label from column 0 to column 2 of row 0; a
        // constraint like "0, 2, R, C" means column 0, row 2, right-aligned and vertically
        // centred.
        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.json.tips")), "0, 0, 2, 0");
        urlEdit = new ExpressionTextField(getInitEntity(), "url");
        urlEdit.setColumns(40);
        urlEdit.setText(act.getUrl());
        panel.add(urlEdit, "0, 1, 1, 1");
        panel.add(createPropertyInsertButton(urlEdit), "2, 1");

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.json.name")), "0, 2, R, C");
        nameEdit = new JComboBox<Object>();
        nameEdit.setEditor(new ExpressionComboEditor(getInitEntity(), "name"));
        nameEdit.setEditable(true);
        // Custom properties are listed first, then remembered names.
        for (CustomProperty prop : getHostPlot().getCustomProperties()) {
            nameEdit.addItem(prop);
        }
        for (String name : getHostPlot().getRememberedPropertyNames()) {
            nameEdit.addItem(name);
        }
        // An editable combo accepts an item that is in neither list, so a stored name still
        // appears in the combo.
        nameEdit.setSelectedItem(act.getName());
        panel.add(nameEdit, "1, 2");
        // The combo's editor component is cast to JTextComponent so the insert button can write
        // into the text being typed.
        panel.add(createPropertyInsertButton((JTextComponent) nameEdit.getEditor().getEditorComponent()), "2, 2");

        errorTrigger = new JCheckBox(BUNDLE.getString("behavior.editor.action.get.json.error"));
        panel.add(errorTrigger, "0, 3, R, C");

        errorEdit = new ExpressionTextField(getInitEntity(), "errorEvent");
        errorEdit.setColumns(15);
        errorEdit.setText(act.getErrorEvent());
        panel.add(errorEdit, "1, 3");
        final JButton errorEditButton = createPropertyInsertButton(errorEdit);
        panel.add(errorEditButton, "2, 3");

        // Only a user click fires this listener, which enables or disables the error field and its
        // insert button together.
        errorTrigger.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                errorEdit.setEnabled(errorTrigger.isSelected());
                errorEditButton.setEnabled(errorTrigger.isSelected());
            }
        });
        // The box starts ticked only when the stored error event is non-blank. setSelected fires
        // no ActionEvent, so the two enable calls below set the initial state themselves.
        errorTrigger.setSelected(errorEdit.getText().trim().length() > 0);
        errorEdit.setEnabled(errorTrigger.isSelected());
        errorEditButton.setEnabled(errorTrigger.isSelected());

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.json.timeout")), "0, 4, R, C");
        timeoutEdit = new ExpressionTextField(getInitEntity(), "timeout");
        // Unlike the other expression fields here, this one has string override set to false and
        // its toggle disabled.
        timeoutEdit.setStringOverrideEnabled(false);
        timeoutEdit.setStringOverride(Boolean.valueOf(false));
        timeoutEdit.setColumns(20);
        timeoutEdit.setText(act.getTimeout());
        panel.add(timeoutEdit, "1, 4");
        panel.add(createPropertyInsertButton(timeoutEdit), "2, 4");

        // The proxy controls share one left-flowing panel that spans all three columns of the last
        // row.
        JPanel completePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(completePanel, "0, 5, 2, 5");

        useProxyEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.get.json.use.jsonp.proxy"));
        // A null or whitespace-only stored proxy leaves the box unticked; for example, "  " trims
        // to empty and gives false.
        useProxyEdit.setSelected(act.getProxy() != null && !act.getProxy().trim().isEmpty());
        completePanel.add(useProxyEdit);

        // The combo starts on its single preset entry. A non-blank stored proxy replaces that
        // selection below; otherwise the preset stays shown.
        proxyEdit = new JComboBox<>(new String[]{"https://jsonp.afeld.me/?url="});
        proxyEdit.setEditor(new ExpressionComboEditor(getInitEntity(), "proxy"));
        proxyEdit.setEditable(true);
        proxyEdit.setEnabled(useProxyEdit.isSelected());
        if (act.getProxy() != null && !act.getProxy().trim().isEmpty()) {
            proxyEdit.setSelectedItem(act.getProxy());
        }
        completePanel.add(proxyEdit);

        final JButton proxyEditButton = createPropertyInsertButton((JTextComponent) proxyEdit.getEditor().getEditorComponent());
        proxyEditButton.setEnabled(useProxyEdit.isSelected());
        completePanel.add(proxyEditButton);

        useProxyEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                proxyEdit.setEnabled(useProxyEdit.isSelected());
                proxyEditButton.setEnabled(useProxyEdit.isSelected());
            }
        });
        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.get.json.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        // Mutates and returns the same instance given to the constructor rather than a copy.
        GetJsonAction act = (GetJsonAction) getInitEntity();
        act.setUrl(urlEdit.getText());
        act.setName(nameEdit.getSelectedItem().toString());
        // An unticked error box stores "" even if the field still holds text, and an unticked
        // proxy box stores null, so reopening the editor shows both boxes unticked.
        act.setErrorEvent(errorTrigger.isSelected() ? errorEdit.getText() : "");
        act.setTimeout(timeoutEdit.getText());
        act.setProxy(useProxyEdit.isSelected() ? proxyEdit.getSelectedItem().toString() : null);
        // The name is remembered on the plot of the main frame's current plot area; the step is
        // skipped when no plot area is open.
        PlotArea pa = MainApp.mainFrame.getCurrentPlotArea();
        if (pa != null) {
            pa.getPlot().rememberPropertyName(act.getName());
        }
        return act;
    }

    @Override
    public boolean isDataValid() {
        // Each of url, name and timeout must be non-blank after trimming, while the error event
        // and proxy may be empty. A null name selection fails here, and getResultEntity calls
        // toString on that selection.
        return urlEdit.getText().trim().length() > 0 && nameEdit.getSelectedItem() != null && nameEdit.getSelectedItem().toString().trim().length() > 0 && timeoutEdit.getText().trim().length() > 0;
    }
}
