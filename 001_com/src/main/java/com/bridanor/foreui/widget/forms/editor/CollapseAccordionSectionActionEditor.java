/*
 * Lets the user edit the index text of a CollapseAccordionSectionAction: getCenterComponent builds
 * a single left-aligned row with a label, a text field prefilled from the action's index and a
 * property-insert button bound to that field, getResultEntity writes the field text back into the
 * action, and isDataValid accepts only text that is not blank after trimming.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.CollapseAccordionSectionAction;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 折叠分组条的Section的Action的编辑器<br>
 */
public class CollapseAccordionSectionActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;
	/**
	 * Assigned only in getCenterComponent, so that method must run before getResultEntity or
	 * isDataValid read this field, or they fail with a NullPointerException.
	 */
	private JTextField indexEdit;

	/**
	 * 构造一个CollapseAccordionSectionActionEditor对象。
	 * 
	 * @param resultEntity - 编辑结果的实体
	 * @param owner - 实体所属Plot
	 */
	public CollapseAccordionSectionActionEditor(BaseEntity resultEntity,
			Plot owner) {
		super(resultEntity, owner);
	}

	/* (non-Javadoc)
	 * 
	 * @see com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getCenterComponent() */
	@SuppressWarnings("javadoc")
	@Override
	public JComponent getCenterComponent() {
		CollapseAccordionSectionAction ca = (CollapseAccordionSectionAction) getInitEntity();

		JPanel centerPanel = new JPanel(new GridLayout(1, 1));
		JPanel indexPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(indexPanel);
		indexPanel.add(new JLabel(
				BUNDLE
						.getString("behavior.editor.action.collapse.accordion.section.index")));
		// Shows the stored index, with a preferred width of 15 columns.
		indexEdit = new JTextField(ca.getIndex(), 15);
		indexPanel.add(indexEdit);
		indexPanel.add(this.createPropertyInsertButton(indexEdit));
		return centerPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getEditorTitle
	 * ()
	 */
	@SuppressWarnings("javadoc")
	@Override
	protected String getEditorTitle() {
		return BUNDLE
				.getString("behavior.editor.action.collapse.accordion.section.title");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getResultEntity
	 * ()
	 */
	@SuppressWarnings("javadoc")
	@Override
	public BaseEntity getResultEntity() {
		// Returns the same object given by getInitEntity, updated in place; the text is stored
		// untrimmed, although isDataValid checks it trimmed.
		CollapseAccordionSectionAction resultEntity = (CollapseAccordionSectionAction) getInitEntity();
		resultEntity.setIndex(indexEdit.getText());
		return resultEntity;
	}

	/* (non-Javadoc)
	 * 
	 * @see com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#isDataValid() */
	@SuppressWarnings("javadoc")
	@Override
	public boolean isDataValid() {
		// 检查编辑的数据是否有效
		return indexEdit.getText().trim().length() > 0;
	}
}
