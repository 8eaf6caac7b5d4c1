/*
 * Edits the value of a set-text-edit-box-value action in a multi-line, wrapping text area. A
 * button inserts an expression from the property chooser into that value. getCenterComponent
 * creates the area from the entity's value and must run before getResultEntity, which writes the
 * area's content back into the same entity. isDataValid accepts every state, including an empty
 * value.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTextEditBoxValueAction;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SetTextEditBoxValueActionEditor extends BaseEntityEditor
{
	private static final long serialVersionUID = 1L;

	private JTextArea valueEdit;

	public SetTextEditBoxValueActionEditor(BaseEntity pae, Plot p)
	{
		super(pae, p);
	}

	@Override
	public JComponent getCenterComponent()
	{
		SetTextEditBoxValueAction sae = (SetTextEditBoxValueAction) getInitEntity();
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panel, BorderLayout.NORTH);
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.text.edit.box.value.tips")));
		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String s = PropertyChooserDialog.chooseExpression(getHostPlot());
				if (s != null)
				{
					// The chosen expression replaces the selected text, or goes in at the caret
					// when nothing is selected. A null result changes nothing.
					valueEdit.replaceSelection(s);
				}
			}
		});
		panel.add(btn);
		// The preferred size is 40 columns by 5 rows. Wrapping plus the scroll pane keeps long
		// values readable without horizontal scrolling.
		valueEdit = new JTextArea();
		valueEdit.setColumns(40);
		valueEdit.setRows(5);
		valueEdit.setLineWrap(true);
		valueEdit.setText(sae.getValue());
		mainPanel.add(new JScrollPane(valueEdit), BorderLayout.CENTER);
		return mainPanel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.set.text.edit.box.value.title");
	}

	@Override
	public BaseEntity getResultEntity()
	{
		SetTextEditBoxValueAction sae = (SetTextEditBoxValueAction) getInitEntity();
		// The value is saved unchanged, including line breaks typed in the area.
		sae.setValue(valueEdit.getText());
		return sae;
	}

	@Override
	public boolean isDataValid()
	{
		return true;
	}
}
