/*
 * Edits a show-message action with a message field, a chooser button that inserts expressions into
 * it, and a checkbox stored as the action's numeric flag. getCenterComponent builds these from the
 * entity and must run before getResultEntity. getResultEntity writes the text and the flag back
 * into that same entity. Any message, including an empty one, passes isDataValid.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ShowMessageActionEditor extends BaseEntityEditor
{
	private static final long serialVersionUID = 1L;

	private JTextField msgEdit;
	private JCheckBox numericEdit;
	public ShowMessageActionEditor(BaseEntity pae, Plot p)
	{
		super(pae, p);
	}

	@Override
	public JComponent getCenterComponent()
	{
		ShowMessageAction sae = (ShowMessageAction)getInitEntity();
		// Three rows: the tip label, the message field with its button, and the checkbox row.
		JPanel mainPanel = new JPanel(new GridLayout(3, 1));
		mainPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.show.message.tips")));
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panel);
		msgEdit = new JTextField(40);
		msgEdit.setText(sae.getMessage());
		panel.add(msgEdit);
		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String s = PropertyChooserDialog.chooseExpression(getHostPlot());
				if(s != null)
				{
					// The chosen expression replaces the selected text, or is inserted at the
					// caret when nothing is selected. A null result is ignored.
					msgEdit.replaceSelection(s);
				}
			}
		});
		panel.add(btn);
		
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panel);
		// The checkbox is labelled as a calculate option, but its state is read and written
		// through the action's numeric flag.
		numericEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.show.message.calculate"));
		numericEdit.setSelected(sae.isNumeric());
		panel.add(numericEdit);
		return mainPanel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.show.message.title");
	}

	@Override
	public BaseEntity getResultEntity()
	{
		ShowMessageAction sae = (ShowMessageAction)getInitEntity();
		// Message text and flag are copied as they are, so an empty message is stored as an empty
		// string.
		sae.setMessage(msgEdit.getText());
		sae.setNumeric(numericEdit.isSelected());
		return sae;
	}

	@Override
	public boolean isDataValid()
	{
		return true;
	}


}
