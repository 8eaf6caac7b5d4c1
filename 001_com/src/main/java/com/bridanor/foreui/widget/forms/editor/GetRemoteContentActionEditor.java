/*
 * Edits a GetRemoteContentAction: a URL, the result property name, text-only and trim-whitespace
 * flags, an optional error event and a timeout. getCenterComponent builds a six-row form and holds
 * each input in a field, and isDataValid checks the required text inputs. getResultEntity writes
 * every input into the same entity returned by getInitEntity, then records the name on the plot of
 * the current edit pane. getCenterComponent must run first because the other two methods read the
 * fields it assigns.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.GetRemoteContentAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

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

/**
 * <p> The Class GetRemoteContentActionEditor used for editing GetRemoteContent Action entity.
 */
public class GetRemoteContentActionEditor extends BaseEntityEditor {

    private JTextField urlEdit;
    /**
     * This editable combo mixes CustomProperty objects with remembered name strings, so its
     * selection is read through toString().
     */
    private JComboBox nameEdit;
    private JCheckBox errorTrigger;
    private JTextField errorEdit;
    private JTextField timeoutEdit;
    /**
     * The two flags are copied as booleans to and from the entity and take no part in validation.
     */
    private JCheckBox textOnlyEdit;
    private JCheckBox trimWhiteEdit;

    /**
     * Instantiates a new get remote content action editor.
     *
     * @param initEntity the init entity
     * @param hostPlot   the host plot
     */
    public GetRemoteContentActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        GetRemoteContentAction init_entity = (GetRemoteContentAction) getInitEntity();
        JPanel centerPanel = new JPanel();
        // The six row heights match rows 0 to 5: tips, URL, name, the two flag checkboxes, error
        // event and timeout. Adding a form row means adding an entry here and renumbering the rows
        // in the later constraints.
        TableLayout tl = new TableLayout(new double[][]{
                {TableLayoutConstants.PREFERRED, TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED},
                {
                        TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED,
                        TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED,
                        TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED
                }
        });
        tl.setHGap(5);
        tl.setVGap(5);
        centerPanel.setLayout(tl);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.html.tips")), "0, 0, 2, 0");
        urlEdit = new JTextField(40);
        urlEdit.setText(init_entity.getUrl());
        centerPanel.add(urlEdit, "0, 1, 1, 1");
        centerPanel.add(createPropertyInsertButton(urlEdit), "2, 1");
        centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.html.name")), "0, 2, R, C");
        nameEdit = new JComboBox();
        nameEdit.setEditable(true);
        for (CustomProperty cp : getHostPlot().getCustomProperties()) {
            nameEdit.addItem(cp);
        }
        for (String r : getHostPlot().getRememberedPropertyNames()) {
            nameEdit.addItem(r);
        }
        // Because the combo is editable, a saved name that matches no list item is still shown in
        // its editor.
        nameEdit.setSelectedItem(init_entity.getName());
        centerPanel.add(nameEdit, "1, 2");
        // The insert button targets the combo's editor text component, so inserted text goes into
        // the typed name.
        centerPanel.add(createPropertyInsertButton((JTextComponent) nameEdit.getEditor().getEditorComponent()), "2, 2");

        textOnlyEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.get.html.text.only"));
        textOnlyEdit.setSelected(init_entity.getTextOnly());
        // Text-only sits right-aligned in the label column, and trim-whitespace sits in the
        // stretching column of the same row.
        centerPanel.add(textOnlyEdit, "0, 3, R, C");
        trimWhiteEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.get.html.trim.white"));
        trimWhiteEdit.setSelected(init_entity.getTrimContent());
        centerPanel.add(trimWhiteEdit, "1, 3");

        // panel error event
        errorTrigger = new JCheckBox(BUNDLE.getString("behavior.editor.action.get.html.error"));
        centerPanel.add(errorTrigger, "0, 4, R, C");
        errorEdit = new JTextField(15);
        errorEdit.setText(init_entity.getErrorEvent());
        centerPanel.add(errorEdit, "1, 4");
        final JButton errorEditButton = createPropertyInsertButton(errorEdit);
        centerPanel.add(errorEditButton, "2, 4");
        errorTrigger.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                errorEdit.setEnabled(errorTrigger.isSelected());
                errorEditButton.setEnabled(errorTrigger.isSelected());
            }
        });
        // The checkbox starts ticked only when a non-blank error event was saved.
        errorTrigger.setSelected(errorEdit.getText().trim().length() > 0);
        // Calling setSelected fires no ActionEvent, so the listener has not run yet and the
        // enabled state must be set once here.
        errorEdit.setEnabled(errorTrigger.isSelected());
        errorEditButton.setEnabled(errorTrigger.isSelected());
        // panel timeout
        centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.get.html.timeout")), "0, 5, R, C");
        timeoutEdit = new JTextField(15);
        timeoutEdit.setText(init_entity.getTimeout());
        centerPanel.add(timeoutEdit, "1, 5");
        centerPanel.add(createPropertyInsertButton(timeoutEdit), "2, 5");
        return centerPanel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.get.html.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        // Fields are written in place. The name dereferences getSelectedItem() directly, and only
        // isDataValid rejects a null or blank selection. The error event becomes "" whenever the
        // checkbox is clear.
        GetRemoteContentAction result_entity = (GetRemoteContentAction) getInitEntity();
        // url
        result_entity.setUrl(urlEdit.getText());
        // name
        result_entity.setName(nameEdit.getSelectedItem().toString());
        // error
        result_entity.setErrorEvent(errorTrigger.isSelected() ? errorEdit
                .getText() : "");
        // timeout
        result_entity.setTimeout(timeoutEdit.getText());
        result_entity.setTextOnly(textOnlyEdit.isSelected());
        result_entity.setTrimContent(trimWhiteEdit.isSelected());
        // remember the property name in the currently edited plot
        PlotEditPane frm_plot_area = MainApp.mainFrame.getCurrentPlotEditPane();
        // The plot comes from MainApp's current edit pane, not from getHostPlot(). With no pane
        // open, the name is not recorded.
        if (frm_plot_area != null) {
            frm_plot_area.getPlot().rememberPropertyName(
                    result_entity.getName());
        }
        return result_entity;
    }

    @Override
    public boolean isDataValid() {
        // URL, name and timeout must be non-blank, while the flags and the error event are not
        // checked. For example, timeout "abc" passes and name "  " fails.
        boolean ok = urlEdit.getText().trim().length() > 0
                && nameEdit.getSelectedItem() != null
                && nameEdit.getSelectedItem().toString().trim().length() > 0
                && timeoutEdit.getText().trim().length() > 0;
        return ok;
    }

}
