/*
 * Edits a set-property action with a four-row table: a tips label across all columns, then an
 * editable property-name combo, a value field and a type combo. The name list offers the host
 * plot's custom properties followed by its remembered names. Choosing a custom property pushes
 * that property's type into the type combo through updateButtons. getResultEntity writes the name,
 * raw value and type index back into the action, then records the name on the active plot edit
 * pane's plot.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetPropertyAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class SetPropertyActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Editable, so its selected item is either a list entry or whatever text the user typed.
	 */
	private JComboBox propEdit;
	private JTextField valueEdit;
	private JComboBox typeEdit;

	public SetPropertyActionEditor(BaseEntity entity, Plot hostPlot) {
		super(entity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetPropertyAction action = (SetPropertyAction) this.getInitEntity();

		// columns: preferred, fill, preferred; rows: all preferred
		TableLayout layout = new TableLayout(new double[][] {{-2, -1.0, -2},
				{ -2, -2, -2, -2 } });

		layout.setHGap(5);
		layout.setVGap(5);
		JPanel panel = new JPanel(layout);

		// "0, 0, 2, 0" spans the tips label from column 0 to column 2 of row 0.
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action." + "set.property.tips")), "0, 0, 2, 0");

		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action." + "set.property.name")), "0, 1");

		propEdit = new JComboBox();
		propEdit.setEditable(true);
		// Custom properties are added as objects rather than strings, so updateButtons can
		// recognise them with instanceof.
		for (CustomProperty prop : this.getHostPlot().getCustomProperties()) {
			propEdit.addItem(prop);
		}
		for (String prop : this.getHostPlot().getRememberedPropertyNames()) {
			propEdit.addItem(prop);
		}
		// An editable combo accepts a selected item that is not in its list, so a stored name
		// still shows when neither source contains it.
		propEdit.setSelectedItem(action.getName());
		propEdit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateButtons();
			}

		});

		panel.add(propEdit, "1, 1");
		// The insert button targets the combo's editor component, cast to JTextComponent, so
		// inserted text lands in the typed name.
		panel.add(
				this.createPropertyInsertButton((JTextComponent) propEdit.getEditor().getEditorComponent()),
				"2, 1");

		panel.add(
				new JLabel(BUNDLE.getString("behavior.editor.action." + "set.property.new.value")),
				"0, 2");

		valueEdit = new JTextField(30);
		valueEdit.setText(action.getValue());

		panel.add(valueEdit, "1, 2");
		panel.add(this.createPropertyInsertButton(valueEdit), "2, 2");

		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action." + "set.property.type")), "0, 3");

		// Item order defines the stored type code: 0 number, 1 string, 2 array, 3 object.
		// setSelectedIndex throws IllegalArgumentException for a code outside -1..3.
		typeEdit = new JComboBox(new Object[] {
				BUNDLE.getString("global.properties.type.number"),
				BUNDLE.getString("global.properties.type.string"),
				BUNDLE.getString("global.properties.type.array"),
				BUNDLE.getString("global.properties.type.object") });

		typeEdit.setSelectedIndex(action.getType());

		panel.add(typeEdit, "1, 3");

		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		// Runs the type sync once at build time; it changes typeEdit only if the selected item is
		// already a CustomProperty object.
		updateButtons();

		return panel;
	}

	/**
	 * Only syncs typeEdit. Typed text and remembered names are Strings, so they leave the chosen
	 * type alone.
	 */
	private void updateButtons() {
		Object obj = propEdit.getSelectedItem();
		if (obj instanceof CustomProperty) {
			CustomProperty prop = (CustomProperty) obj;
			typeEdit.setSelectedIndex(prop.getType());
		}
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.property.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetPropertyAction action = (SetPropertyAction) this.getInitEntity();

		// Uses the selected item's toString. With nothing selected this throws
		// NullPointerException, which is the case isDataValid reports as invalid.
		action.setName(propEdit.getSelectedItem().toString());
		action.setValue(valueEdit.getText());
		action.setType(typeEdit.getSelectedIndex());

		// Reached through the MainApp.mainFrame static, so the name is remembered on the currently
		// active pane's plot, not necessarily getHostPlot(). With no active pane, nothing is
		// remembered.
		PlotEditPane plotEditor = MainApp.mainFrame.getActivePlotEditPane();
		if (plotEditor != null) {
			plotEditor.getPlot().rememberPropertyName(action.getName());
		}

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Needs a selected item whose text is non-blank after trimming; the value field may be
		// empty.
		return propEdit.getSelectedItem() != null
				&& propEdit.getSelectedItem().toString().trim().length() > 0;
	}

}
