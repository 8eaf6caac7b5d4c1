/*
 * Builds a dialog body listing the available system properties in a combo and shows the chosen
 * one's expression in a preview label. The quoted flag is not set in the constructor but in an
 * invokeLater task, which then selects index 0; JComboBox.setSelectedIndex fires the action
 * listener, so the preview is recomputed with the final flag. Until that task runs, quoted is
 * false, so the first preview built in getCenterComponent is unquoted. The selection is read back
 * through getSelectedExpression; getResultEntity always returns null and isDataValid always
 * returns true.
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
import javax.swing.SwingUtilities;

/**
 * Dialog for choosing system properties.
 * 
 */
public class SystemPropertyChooser extends BaseEntityEditor
{
	private JLabel tipLabel;
	private JComboBox<SystemProperty> propertyCombo;
	private JLabel previewLabel;
	private boolean quoted;
	
	public SystemPropertyChooser(boolean quoted)
	{
		// Passes no entity and no host plot, because the property list comes from SystemProperty
		// rather than from a plot.
		this(null, null);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The task reads propertyCombo, so it depends on getCenterComponent having built
				// the combo before the task runs.
				SystemPropertyChooser.this.quoted = quoted;
				propertyCombo.setSelectedIndex(0);
			}
		});
	}
	
	private SystemPropertyChooser(BaseEntity toEdit, Plot hostPlot)
	{
		super(toEdit, hostPlot);
	}

	@Override
	public JComponent getCenterComponent()
	{
		JPanel centerPanel = new JPanel(new GridLayout(3, 1, 10, 10));
		
		//add tip
		tipLabel = new JLabel(BUNDLE.getString("property.chooser.for.system.tips"));
		centerPanel.add(tipLabel);
		
		//add combox for property selection
		propertyCombo = new JComboBox<SystemProperty>();
		propertyCombo.setEditable(false);
		// The combo lists whatever SystemProperty.getAvailableSystemProperties returns, in that
		// order.
		for(SystemProperty sp:SystemProperty.getAvailableSystemProperties())
		{
			propertyCombo.addItem(sp);
		}
		propertyCombo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Any selection change, including the deferred setSelectedIndex(0), rewrites the
				// preview from the current quoted value.
				previewLabel.setText(BUNDLE.getString("property.chooser.preview").replaceFirst("__property__", getSelectedExpression()));
			}
		});
		centerPanel.add(propertyCombo);
		
		//add expression preview
		previewLabel = new JLabel(BUNDLE.getString("property.chooser.preview").replaceFirst("__property__", getSelectedExpression()));
		centerPanel.add(previewLabel);
		
		//setup center panel size
		Dimension centerPanelSize = centerPanel.getPreferredSize();
		centerPanelSize.width = Math.max(centerPanelSize.width, 300);
		centerPanel.setPreferredSize(centerPanelSize);
		
		return centerPanel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("property.chooser.for.system.title");
	}
	
	@Override
	public BaseEntity getResultEntity()
	{
		return null;
	}
	
	@Override
	public boolean isDataValid()
	{
		return true;
	}
	
	public String getSelectedExpression()
	{
		// An index of -1 makes getElementAt return null, which gives an empty expression.
		SystemProperty selectedProperty = (SystemProperty) ((DefaultComboBoxModel)propertyCombo.getModel()).getElementAt(propertyCombo.getSelectedIndex());
		return selectedProperty == null ? "" : selectedProperty.getExpression(quoted);
	}
}
