/*
 * Builds a form for editing a set-property action. It has an editable combo that picks one of the
 * host plot's custom properties, a text field for the new value, and a checkbox for treating that
 * value as a number. getCenterComponent creates the three controls and fills them from the entity,
 * so it must run before isDataValid or getResultEntity, which read those fields. getResultEntity
 * copies the control state back into the same entity. It resolves a typed property name against
 * the plot's list, or creates a new property when no name matches.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetPropertyAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.controls.FillLayout;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetPropertyActionEditor extends BaseEntityEditor
{
	private static final long serialVersionUID = 1L;

	/**
	 * The combo is editable, so its selected item is either a CustomProperty picked from the list
	 * or a String that was typed or built with the chooser button.
	 */
	private JComboBox propEdit;
	private JTextField valueEdit;
	private JCheckBox numericEdit;

	public SetPropertyActionEditor(BaseEntity ae, Plot p)
	{
		super(ae, p);
	}

	@Override
	public JComponent getCenterComponent()
	{
		SetPropertyAction pae = (SetPropertyAction) getInitEntity();
		// Three rows: the tip label, the property row and the value row. The numeric checkbox goes
		// into the options panel instead.
		JPanel mainPanel = new JPanel(new GridLayout(3, 1));

		mainPanel.add(new JLabel(BUNDLE.getString( "behavior.editor.action.set.property.tips")));

		JPanel p2 = new JPanel(new BorderLayout(0,5));
		mainPanel.add(p2);
		p2.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.property.name")), BorderLayout.WEST);

		JPanel panel = new JPanel(new FillLayout());
		propEdit = new JComboBox();
		propEdit.setEditable(true);
		List<CustomProperty> props = getHostPlot().getCustomProperties();
		for (CustomProperty prop : props)
		{
			propEdit.addItem(prop);
		}
		// A property that is not in the plot's list is shown by its name, so the selected item
		// becomes a String. getResultEntity later maps that name back to a property or creates
		// one.
		if (pae.getProperty() != null)
		{
			if (props.contains(pae.getProperty()))
			{
				propEdit.setSelectedItem(pae.getProperty());
			}
			else
			{
				propEdit.setSelectedItem(pae.getProperty().getName());
			}
		}
		panel.add(propEdit);
		p2.add(panel, BorderLayout.CENTER);
		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String propName = PropertyChooserDialog.chooseExpression(getHostPlot());
				if (propName != null)
				{
					// The chosen expression replaces the selected text in the combo's editor, or
					// is inserted at the caret. The whole edited text is then committed as the
					// selected item so that getResultEntity reads it. An editor that is not a
					// JTextField leaves the combo unchanged.
					Component editor = propEdit.getEditor().getEditorComponent();
					if (editor instanceof JTextField)
					{
						((JTextField) editor).replaceSelection(propName);
						propEdit.setSelectedItem(((JTextField) editor)
								.getText());
					}
				}
			}
		});
		panel = new JPanel();
		panel.add(btn);
		p2.add(panel, BorderLayout.EAST);

		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		mainPanel.add(panel);
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.property.new.value")));
		valueEdit = new JTextField(30);
		valueEdit.setText(pae.getValue());
		panel.add(valueEdit);
		btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String propName = PropertyChooserDialog.chooseExpression(getHostPlot());
				if (propName != null)
				{
					// When nothing is selected, replaceSelection inserts at the caret, so an
					// expression can be spliced into text already typed.
					valueEdit.replaceSelection(propName);
				}
			}
		});

		panel.add(btn);
		
		// The checkbox sets the action's numeric flag, and in getResultEntity it also sets the
		// type of any newly created property.
		numericEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.set.property.as.number"));
		numericEdit.setSelected(pae.isNumeric());
		getOptionsPanel().add(numericEdit);
		return mainPanel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.set.property.title");
	}

	@Override
	public BaseEntity getResultEntity()
	{
		SetPropertyAction pae = (SetPropertyAction) getInitEntity();
		pae.setValue(valueEdit.getText());
		pae.setNumeric(numericEdit.isSelected());
		boolean found = false;
		// A selected CustomProperty is used as it is. Otherwise the text is matched by exact,
		// case-sensitive name: typing "score" when the plot has a property named "score" picks
		// that object, and if names repeat the first match wins.
		if (propEdit.getSelectedItem() instanceof CustomProperty)
		{
			pae.setProperty((CustomProperty) propEdit.getSelectedItem());
		}
		else
		{
			List<CustomProperty> props = getHostPlot().getCustomProperties();
			for (CustomProperty prop : props)
			{
				if (prop.getName().equals(propEdit.getSelectedItem().toString()))
				{
					found = true;
					pae.setProperty(prop);
					break;
				}
			}
			// No name matched, for example "total" typed when no such property exists. A new
			// property named "total" is created, with its type taken from the numeric checkbox,
			// and it is not added to the plot's list here.
			if (!found)
			{
				CustomProperty temp = new CustomProperty();
				temp.setName(propEdit.getSelectedItem().toString());
				// type 0 for numeric properties, 1 otherwise
				if (numericEdit.isSelected())
				{
					temp.setType(0);
				}
				else
				{
					temp.setType(1);
				}
				pae.setProperty(temp);
			}
		}
		return pae;
	}

	@Override
	public boolean isDataValid()
	{
		// This check guards getResultEntity, which calls toString on the selected item when that
		// item is not a CustomProperty.
		return propEdit.getSelectedItem() != null;
	}

}
