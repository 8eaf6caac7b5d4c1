/*
 * Shows a single fixed tip label for the iframe go-back action. There is nothing to edit, so
 * getResultEntity hands back the initial entity unchanged and isDataValid always accepts.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edit dialog showing the iframe 'go back' tips.
 * 
 * 
 */
public class IFrameGoBackActionEditor extends BaseEntityEditor
{
	
	private static final long serialVersionUID = 1L;

	public IFrameGoBackActionEditor(BaseEntity initEntity, Plot owner)
	{

		super(initEntity, owner);
	}
	
	

	@Override
	public JComponent getCenterComponent()
	{
		JPanel panel = new JPanel(new GridLayout(1, 1));
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.iframe.go.back.tips")));
		return panel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.iframe.go.back.title");
	}

	@Override
	public BaseEntity getResultEntity()
	{
		// No controls exist to read from, so the entity passes through exactly as it was given.
		return getInitEntity();
	}

	@Override
	public boolean isDataValid()
	{		
		return true;
	}

}
