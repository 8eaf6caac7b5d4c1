/*
 * Edits a set-selected-index action with a single integer spinner. getCenterComponent builds the
 * spinner from the entity's current index and must run before getResultEntity. getResultEntity
 * writes the spinner value back into that same entity, and every state passes isDataValid.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.widget.controls.NumberSpinner;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

public class SetSelectedIndexActionEditor extends BaseEntityEditor
{
	private static final long serialVersionUID = 1L;

	private NumberSpinner indexEdit;

	public SetSelectedIndexActionEditor(BaseEntity pae, Plot p)
	{
		super(pae, p);
	}

	@Override
	public JComponent getCenterComponent()
	{
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		SetSelectedIndexAction naie = (SetSelectedIndexAction) getInitEntity();
		// Both the tip text and the spinner minimum depend on isSupportNoneSelection. When it is
		// true, index 0 is allowed; otherwise indices start at 1.
		mainPanel.add(new JLabel((naie.isSupportNoneSelection() ? BUNDLE.getString("behavior.editor.set.selected.index.tips.clear") : BUNDLE
				.getString("behavior.editor.set.selected.index.tips"))), BorderLayout.WEST);
		int minimum = naie.isSupportNoneSelection() ? 0 : 1;
		// SpinnerNumberModel throws IllegalArgumentException if the initial index lies outside the
		// range from the minimum to 9999, for example a stored index of 0 when no-selection is
		// unsupported.
		SpinnerNumberModel model = new SpinnerNumberModel(naie.getNewIndex(), minimum, 9999, 1);
		indexEdit = new NumberSpinner(model);
		mainPanel.add(indexEdit, BorderLayout.EAST);
		return mainPanel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.set.selected.index.title");
	}

	@Override
	public BaseEntity getResultEntity()
	{
		SetSelectedIndexAction naie = (SetSelectedIndexAction) getInitEntity();
		// The value is parsed from its string form, so any Number the spinner returns is accepted
		// as long as it prints as a plain integer.
		naie.setNewIndex(Integer.parseInt(indexEdit.getValue().toString()));
		return naie;
	}

	@Override
	public boolean isDataValid()
	{
		return true;
	}
}
