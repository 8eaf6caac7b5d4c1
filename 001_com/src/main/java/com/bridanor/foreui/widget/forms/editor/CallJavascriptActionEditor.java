/*
 * Edits the script snippet of a CallJavascriptAction in a text area with a property insert button
 * beside it. getCenterComponent loads the snippet from the entity, isDataValid rejects a blank
 * snippet, and getResultEntity writes the text back into the same entity object.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.CallJavascriptAction;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 调用js代码脚本编辑.
 */
public class CallJavascriptActionEditor extends BaseEntityEditor {

	/**
	 * Assigned inside getCenterComponent during the base constructor, so it must keep having no
	 * initializer.
	 */
	private JTextArea snippetEdit;

	public CallJavascriptActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		CallJavascriptAction action = (CallJavascriptAction) getInitEntity();
		TableLayout layout;
		JPanel subPanel = new JPanel();
		// Two columns, a filling one for the text area and a narrow one for the button; the label
		// spans both columns of row 0 and the button sits centered at the top of column 1 in row
		// 1.
		layout = new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED},
						{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}});
		layout.setHGap(5);
		layout.setVGap(5);
		subPanel.setLayout(layout);
		subPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		JLabel label = new JLabel(BUNDLE.getString("behavior.editor.action.call.javascript.tips"));
		subPanel.add(label, "0, 0, 1, 0");
		snippetEdit = new JTextArea(8, 30);
		snippetEdit.setText(action.getSnippet());
		JScrollPane jsp = new JScrollPane(snippetEdit);
		subPanel.add(jsp, "0, 1");
		subPanel.add(createPropertyInsertButton(snippetEdit), "1, 1, C, T");
		return subPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.call.javascript.tips");
	}

	@Override
	public BaseEntity getResultEntity() {
		CallJavascriptAction action = (CallJavascriptAction) getInitEntity();
		// The snippet is stored as typed, untrimmed; trimming happens only in the validity check.
		action.setSnippet(snippetEdit.getText());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Whitespace-only input counts as empty; e.g. three spaces trim to length 0 and the OK
		// handler shows its warning.
		return snippetEdit.getText().trim().length() > 0;
	}
}
