/*
 * Edits the text of a set-text-box-text action in a multi-line, wrapping text area. A button
 * splices an expression from the property chooser into that text. getCenterComponent creates the
 * area from the entity's text and must run before getResultEntity, which stores the area's content
 * back into the same entity. Every state, including empty text, passes isDataValid.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTextBoxTextAction;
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

public class SetTextBoxTextActionEditor extends BaseEntityEditor
{
	private static final long serialVersionUID = 1L;

	private JTextArea textEdit;

	public SetTextBoxTextActionEditor(BaseEntity pae, Plot p)
	{
		super(pae, p);
	}

	@Override
	public JComponent getCenterComponent()
	{
		SetTextBoxTextAction sae = (SetTextBoxTextAction) getInitEntity();
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panel, BorderLayout.NORTH);
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.text.box.text.tips")));
		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String s = PropertyChooserDialog.chooseExpression(getHostPlot());
				if (s != null)
				{
					// replaceSelection overwrites the selected text, or inserts at the caret when
					// nothing is selected. A null choice is ignored.
					textEdit.replaceSelection(s);
				}
			}
		});
		panel.add(btn);
		// 40 columns by 5 rows is only the preferred size. Line wrap keeps long lines from
		// scrolling sideways, and the scroll pane takes care of extra lines vertically.
		textEdit = new JTextArea();
		textEdit.setColumns(40);
		textEdit.setRows(5);
		textEdit.setLineWrap(true);
		textEdit.setText(sae.getText());
		mainPanel.add(new JScrollPane(textEdit), BorderLayout.CENTER);
		return mainPanel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.set.text.box.text.title");
	}

	@Override
	public BaseEntity getResultEntity()
	{
		SetTextBoxTextAction sae = (SetTextBoxTextAction) getInitEntity();
		// The text is stored exactly as typed, with no trimming or checks.
		sae.setText(textEdit.getText());
		return sae;
	}

	@Override
	public boolean isDataValid()
	{
		return true;
	}
}
