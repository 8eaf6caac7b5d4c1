/*
 * Builds and reads back the form for a move action. The form has X and Y expression fields, each
 * with a property insert button and a reset button that restores the value stored in the action,
 * plus an include-children check box and an animation check box that gates a duration field. The
 * static DEFAULT_ANIMATION_ON is shared by all instances: getResultEntity records the last
 * animation choice there, and getCenterComponent uses it to preset the check box for a new entity.
 * getCenterComponent must run before getResultEntity or isDataValid, which read the fields it
 * creates.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.MoveAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit dialog for Change Location action.
 * 
 * 
 */
public class MoveActionEditor extends BaseEntityEditor
{
	/**
	 * Public, static and not final, so the animation choice last saved by any move editor becomes
	 * the starting state for the next new entity; it starts as true.
	 */
	public static boolean DEFAULT_ANIMATION_ON = true;
	
	private JTextField newXEdit;

	private JTextField newYEdit;
	
	private JCheckBox includeChildrenEdit;
	
	private JCheckBox animationEdit;
	
	private ExpressionTextField durationEdit;
	
	/**
	 * Constructor to create the dialog.
	 * 
	 * @param owner - the owner Plot of the initial entity
	 * @param initEntity - the initial entity to show in dialog
	 */
	public MoveActionEditor(BaseEntity initEntity, Plot owner)
	{
		super(initEntity, owner);
	}

	/**
	 * Get the center component of dialog.
	 * 
	 * @return the edit component
	 */
	@Override
	public JComponent getCenterComponent()
	{
		final MoveAction action = (MoveAction)getInitEntity();

		JPanel panel = new JPanel();
		TableLayout layout = new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}); 
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);
		
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.move.x")), "0, 0");
		newXEdit = new ExpressionTextField(getInitEntity(), "newX");
		newXEdit.setText(action.getNewX());
		newXEdit.setColumns(20);
		panel.add(newXEdit, "1, 0");
		panel.add(createPropertyInsertButton(newXEdit), "2, 0");
		
		JButton resetXButton = new JButton(BUNDLE.getString("behavior.editor.action.move.reset"));
    	resetXButton.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Reads the action at click time, so it discards the user's edits and shows the X
				// value still stored in the action.
				newXEdit.setText(action.getNewX());
			}
		});
    	panel.add(resetXButton, "3, 0");
		
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.move.y")), "0, 1");
		newYEdit = new ExpressionTextField(getInitEntity(), "newY");
		newYEdit.setText(action.getNewY());
		newYEdit.setColumns(20);
		panel.add(newYEdit, "1, 1");
		panel.add(createPropertyInsertButton(newYEdit), "2, 1");
		
		JButton resetYButton = new JButton(BUNDLE.getString("behavior.editor.action.move.reset"));
		resetYButton.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				newYEdit.setText(action.getNewY());
			}
		});
    	panel.add(resetYButton, "3, 1");
    	
    	includeChildrenEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.change.visibility.include.children"));
    	includeChildrenEdit.setSelected(action.getIncludeChildren());
    	panel.add(includeChildrenEdit, "0, 2, 3, 2");
    	
    	animationEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.animation"));
    	// A new entity takes the shared default; an existing one is checked only when its stored
    	// duration is non-null and not blank, for example " " leaves it unchecked.
    	animationEdit.setSelected(isForNewEntity() ? DEFAULT_ANIMATION_ON : action.getDuration() != null && !action.getDuration().trim().isEmpty());
    	panel.add(animationEdit, "0, 3");
    	
    	JPanel durationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	panel.add(durationPanel, "1, 3, 3, 3");
    	final JLabel durationLabel = new JLabel(BUNDLE.getString("behavior.editor.action.animation.duration"));
    	// The enabled states are set here from the initial check state because setSelected fires
    	// no ActionEvent and the listener is only added further down.
    	durationLabel.setEnabled(animationEdit.isSelected());
    	durationPanel.add(durationLabel);
    	durationEdit = new ExpressionTextField(getInitEntity(), "duration");
		durationEdit.setStringOverrideEnabled(false);
		durationEdit.setStringOverride(Boolean.valueOf(false));
    	// Only an existing, animated action shows its stored duration; a new entity or an action
    	// without a duration starts with "400".
    	durationEdit.setText((animationEdit.isSelected() && !isForNewEntity()) ? action.getDuration() : "400");
    	durationEdit.setColumns(20);
    	durationEdit.setEnabled(animationEdit.isSelected());
    	durationPanel.add(durationEdit);
    	final JButton durationEditButton = createPropertyInsertButton(durationEdit);
    	durationEditButton.setEnabled(animationEdit.isSelected());
    	durationPanel.add(durationEditButton);
    	animationEdit.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				durationLabel.setEnabled(animationEdit.isSelected());
				durationEdit.setEnabled(animationEdit.isSelected());
				durationEditButton.setEnabled(animationEdit.isSelected());
			}
		});
    	
		return panel;
	}

	/**
	 * Get the editor title.
	 * 
	 * @return the editor name
	 */
	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.move.title");
	}

	/**
	 * Get the resulting entity which combines the information the user
	 * entered into this dialog and original entity.
	 * 
	 * @return the result entity
	 */
	@Override
	public BaseEntity getResultEntity()
	{
		MoveAction action = (MoveAction)getInitEntity();
		action.setNewX(newXEdit.getText());
		action.setNewY(newYEdit.getText());
		action.setIncludeChildren(includeChildrenEdit.isSelected());
		// Unchecking animation saves a null duration, whatever text remains in the disabled field.
		action.setDuration(animationEdit.isSelected() ? durationEdit.getText() : null);
		// Runs for new and existing entities alike, so editing any move action updates the default
		// used for the next new one.
		DEFAULT_ANIMATION_ON = animationEdit.isSelected();
		
		return action;
	}
	
	/**
	 * Validate the current editor data.
	 * 
	 * @return true if a valid change location action can be made, false otherwise
	 */
	@Override
	public boolean isDataValid()
	{
		// Only X and Y must be non-blank; the duration text is not checked, even when animation is
		// on.
		if (newXEdit.getText().trim().length() == 0)
		{
			return false;
		}
		if (newYEdit.getText().trim().length() == 0)
		{
			return false;
		}
		
		return true;
	}
}
