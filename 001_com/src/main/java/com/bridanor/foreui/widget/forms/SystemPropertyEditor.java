/*
 * Builds an editor panel offering a read-only combo of the available system properties, with a
 * preview label showing the chosen property's expression. getCenterComponent creates the tips
 * label, the combo and the preview, and the combo listener refreshes the preview through
 * getSelectedExpression. getSelectedExpression reads the combo, so it needs getCenterComponent to
 * have run and an item to be selected.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SystemPropertyEditor extends BaseEntityEditor {
	private JLabel tipsLabel;
	private JComboBox  propertyCombo;
	private JLabel previewLabel;
	
	/**
	 * Passes no entity and no plot to the base editor.
	 */
	public SystemPropertyEditor() {
		this(null, null);
	}
	
	private SystemPropertyEditor(final BaseEntity baseEntity,
			final Plot parentPlot) {
		super(baseEntity, parentPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		// Three equal rows with 10-pixel gaps hold the tips, the combo and the preview.
		final JPanel panel = new JPanel(new GridLayout(3, 1, 10, 10));
		// create the tips text
		this.tipsLabel = new JLabel(
			BUNDLE.getString("property.chooser.for.system.tips"));
		panel.add(tipsLabel);
		// create the combobox to hold the system properties
		this.propertyCombo = new JComboBox();
		this.propertyCombo.setEditable(false);
		final SystemProperty[] properties
			= SystemProperty.getAvailableSystemProperties();
		for (int i = 0; i < properties.length; i++) {
			propertyCombo.addItem(properties[i]);
		}
		// The listener is added after the items are filled in, so filling the combo does not call
		// it before previewLabel exists.
		propertyCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				previewLabel.setText(BUNDLE.getString("property.chooser.preview")
					.replaceFirst("__property__", getSelectedExpression()));
			}
		});
		panel.add(this.propertyCombo);
		// create the preview text in order to instruct the selected property
		// expression
		this.previewLabel = new JLabel(
			BUNDLE.getString("property.chooser.preview")
				.replaceFirst("__property__", this.getSelectedExpression()));
		panel.add(previewLabel);
		// adjust the preferred width of the center panel
		final Dimension prefDim = panel.getPreferredSize();
		// Widens the panel to at least 300 pixels while keeping its preferred height.
		prefDim.width = Math.max(prefDim.width, 300);
		panel.setPreferredSize(prefDim);
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("property.chooser.for.system.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		return null;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}
	
	/**
	 * Looks up the selected item through the model and returns its expression, which the preview
	 * inserts in place of __property__.
	 */
	public String getSelectedExpression() {
		final DefaultComboBoxModel model
			= (DefaultComboBoxModel) (propertyCombo.getModel());
		return ((SystemProperty) model
			.getElementAt(propertyCombo.getSelectedIndex())).getExpression();
	}
}
