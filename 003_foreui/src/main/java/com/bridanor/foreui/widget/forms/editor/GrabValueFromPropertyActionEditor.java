/*
 * Builds and reads back the form for an action that takes a value out of one property and stores
 * it in another. getCenterComponent must run first: it creates every control, seeds each one from
 * the edited action, and wires the from/to check boxes to updateButtons so that their text fields
 * and insert buttons are enabled only while checked. The input and output combo boxes list the
 * plot's custom properties followed by its remembered property names. Each list is rebuilt
 * whenever its combo editor's parsing mode changes. isDataValid requires non-blank input and
 * output entries, and getResultEntity writes every control's value back into the object returned
 * by getInitEntity.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.GrabValueFromPropertyAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.forms.editor.ExpressionComboEditor;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;
import com.bridanor.foreui.widget.expression.field.ExpressionComponent;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Edit dialog for 'Grab Value From Property' action.
 * 
 */
public class GrabValueFromPropertyActionEditor extends BaseEntityEditor
{
		
	/**
	 * Editable combo whose editor is an ExpressionComboEditor bound to "inputPropExp"; its items
	 * are rebuilt by reloadListedInputProperties.
	 */
	private JComboBox inputPropEdit;
	
	private JComboBox outputPropEdit;
	
	private JCheckBox trimWhiteEdit;
	
	private JCheckBox trimTagEdit;
	
	private JCheckBox fromEdit;
	
	/**
	 * Enabled only while fromEdit is checked; its text is saved only in that case, otherwise the
	 * from expression becomes null.
	 */
	private ExpressionTextField fromPosEdit;
	
	private JButton fromEditButton;
	
	private JCheckBox toEdit;
	
	private ExpressionTextField toPosEdit;
	
	private JButton toEditButton;
	
	/**
	 * The selected index is stored as the action's value type, so the order of the valueTypes
	 * array (content at 0, length at 1) must match the values the action uses.
	 */
	private JComboBox valueTypeEdit;
	
	/**
	 * Constructor to create the dialog.
	 * 
	 * @param owner - the owner Plot of the initial entity
	 * @param initEntity - the initial entity to show in dialog
	 */
	public GrabValueFromPropertyActionEditor(BaseEntity initEntity, Plot owner)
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
		final GrabValueFromPropertyAction action =
			(GrabValueFromPropertyAction)getInitEntity();
		JPanel panel = new JPanel();
		
		TableLayout layout = new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}); 
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);
		
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.grab.value.input.property")), "0, 0, R, C");
		inputPropEdit = new JComboBox();
		// The listener refills the list whenever the parsing mode changes, so the offered items
		// always use the same quoting style as the editor's current mode.
		final ExpressionComboEditor inputPropExpEditor = new ExpressionComboEditor(getInitEntity(), "inputPropExp");
		inputPropExpEditor.addParsingModeListener(new ExpressionComponent.ParsingModeListener()
		{
			
			@Override
			public void parsingModeChanged(boolean newValue)
			{
				reloadListedInputProperties(inputPropExpEditor);
			}
		});
		inputPropEdit.setEditor(inputPropExpEditor);
		inputPropEdit.setEditable(true);
		// Fills the list before selecting, so the items are ready when setSelectedItem runs;
		// because the combo is editable, the stored expression is shown even if it is not among
		// the listed items.
		reloadListedInputProperties(inputPropExpEditor);
		inputPropEdit.setSelectedItem(action.getInputPropExp());
		panel.add(inputPropEdit, "1, 0, 2, 0");
		// The cast assumes the combo editor's component is a JTextComponent; the insert button
		// then types into that component.
		panel.add(createPropertyInsertButton((JTextComponent)inputPropEdit.getEditor().getEditorComponent()), "3, 0");
		
		trimWhiteEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.grab.value.trim.white"));
		trimWhiteEdit.setSelected(action.getTrimWhiteChar());
		panel.add(trimWhiteEdit, "0, 1, 1, 1, R, C");
		
		trimTagEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.grab.value.trim.tag"));
		trimTagEdit.setSelected(action.getTrimTag());
		panel.add(trimTagEdit, "2, 1, 3, 1");
		
		fromEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.grab.value.from"));
		fromEdit.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateButtons();
			}
		});
		// Checked only when a from expression is stored and is not all whitespace; for example "
		// " leaves the box unchecked and the field disabled.
		fromEdit.setSelected(action.getFromExp() != null && action.getFromExp().trim().length() > 0);
		panel.add(fromEdit, "0, 2, R, C");
		
		fromPosEdit = new ExpressionTextField(getInitEntity(), "fromExp");
		fromPosEdit.setStringOverrideEnabled(false);
		fromPosEdit.setStringOverride(Boolean.valueOf(false));
		fromPosEdit.setText(action.getFromExp());
		fromPosEdit.setColumns(25);
		panel.add(fromPosEdit, "1, 2, 2, 2");
		fromEditButton = createPropertyInsertButton(fromPosEdit);
		panel.add(fromEditButton, "3, 2");
		
		toEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.grab.value.to"));
		toEdit.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateButtons();
			}
		});
		toEdit.setSelected(action.getToExp() != null && action.getToExp().trim().length() > 0);
		panel.add(toEdit, "0, 3, R, C");
		
		toPosEdit = new ExpressionTextField(getInitEntity(), "toExp");
		toPosEdit.setStringOverrideEnabled(false);
		toPosEdit.setStringOverride(Boolean.valueOf(false));
		toPosEdit.setText(action.getToExp());
		toPosEdit.setColumns(25);
		panel.add(toPosEdit, "1, 3, 2, 3");
		toEditButton = createPropertyInsertButton(toPosEdit);
		panel.add(toEditButton, "3, 3");
		
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.grab.value.grab.value")), "0, 4, R, C");
		String[] valueTypes = new String[] 
		{
			BUNDLE.getString("behavior.editor.action.grab.value.type.content"),
			BUNDLE.getString("behavior.editor.action.grab.value.type.length")
		};
		valueTypeEdit = new JComboBox(valueTypes);
		// The stored value type must be a valid index into valueTypes, since JComboBox rejects
		// out-of-range indices with IllegalArgumentException.
		valueTypeEdit.setSelectedIndex(action.getValueType());
		panel.add(valueTypeEdit, "1, 4, 3, 4");
		
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.grab.value.output.property")), "0, 5, R, C");
		outputPropEdit = new JComboBox();
		final ExpressionComboEditor outputPropExpEdit = new ExpressionComboEditor(getInitEntity(), "outputPropExp");
		outputPropExpEdit.addParsingModeListener(new ExpressionComponent.ParsingModeListener()
		{

			@Override
			public void parsingModeChanged(boolean parsingMode)
			{
				reloadListedOutputProperties(outputPropExpEdit);
			}
		});
		outputPropEdit.setEditor(outputPropExpEdit);
		outputPropEdit.setEditable(true);
		reloadListedOutputProperties(outputPropExpEdit);
		outputPropEdit.setSelectedItem(action.getOutputPropExp());
		panel.add(outputPropEdit, "1, 5, 2, 5");
		panel.add(createPropertyInsertButton((JTextComponent)outputPropEdit.getEditor().getEditorComponent()), "3, 5");
		
		// Must come last because it reads fromEdit, toEdit and the four controls they gate, which
		// would still be null earlier. It is also needed because setSelected above fires no
		// ActionEvent, so the listeners have not yet set the initial enabled state.
		updateButtons();
		
		return panel;
	}
	
	/**
	 * Clears the combo and refills it with the plot's custom properties first and then its
	 * remembered names. The same outExp flag chooses both formats: outside expression mode a
	 * remembered name count becomes {"count"}, and inside it becomes {count}. The wrapping
	 * overwrites the entries of the array returned by getRememberedPropertyNames.
	 */
	private void reloadListedInputProperties(ExpressionComboEditor inputPropExpEdit)
	{
		inputPropEdit.removeAllItems();
		List properties = getHostPlot().getCustomProperties();
		String[] rememberPropertyNames = getHostPlot().getRememberedPropertyNames();
		boolean outExp = !inputPropExpEdit.isExpressionMode();
		for (int i = 0; i < rememberPropertyNames.length; i++)
		{
			if (outExp)
			{
				rememberPropertyNames[i] = "{\"" + rememberPropertyNames[i] + "\"}";
			}
			else
			{
				rememberPropertyNames[i] = "{" + rememberPropertyNames[i] + "}";
			}
		}
		
		for (Iterator iter = properties.iterator(); iter.hasNext(); )
		{
			CustomProperty prop = (CustomProperty)iter.next();
			inputPropEdit.addItem(prop.getExpression(outExp));
		}
		
		for (int i = 0; i < rememberPropertyNames.length; i++)
		{
			inputPropEdit.addItem(rememberPropertyNames[i]);
		}
	}
	
	/**
	 * Same steps as reloadListedInputProperties but for the output combo; if the item format
	 * changes, change both methods so the two lists stay consistent.
	 */
	private void reloadListedOutputProperties(ExpressionComboEditor outputPropExpEdit)
	{
		outputPropEdit.removeAllItems();
		List properties = getHostPlot().getCustomProperties();
		String[] rememberPropertyNames = getHostPlot().getRememberedPropertyNames();
		boolean outExp = !outputPropExpEdit.isExpressionMode();
		for (int i = 0; i < rememberPropertyNames.length; i++)
		{
			if (outExp)
			{
				rememberPropertyNames[i] = "{\"" + rememberPropertyNames[i] + "\"}";
			}
			else
			{
				rememberPropertyNames[i] = "{" + rememberPropertyNames[i] + "}";
			}
		}
		
		for (Iterator iter = properties.iterator(); iter.hasNext(); )
		{
			CustomProperty prop = (CustomProperty)iter.next();
			outputPropEdit.addItem(prop.getExpression(outExp));
		}
		
		for (int i = 0; i < rememberPropertyNames.length; i++)
		{
			outputPropEdit.addItem(rememberPropertyNames[i]);
		}
	}
	
	/**
	 * Reads only the two check boxes, so both check-box listeners and getCenterComponent can call
	 * it at any time after all four gated controls exist.
	 */
	private void updateButtons()
	{
		fromPosEdit.setEnabled(fromEdit.isSelected());
		fromEditButton.setEnabled(fromEdit.isSelected());
		toPosEdit.setEnabled(toEdit.isSelected());
		toEditButton.setEnabled(toEdit.isSelected());
	}

	/**
	 * Get the editor title.
	 * 
	 * @return the editor name
	 */
	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.grab.value.title");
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
		GrabValueFromPropertyAction action = (GrabValueFromPropertyAction)getInitEntity();
		// Expects isDataValid to have passed first, since a null selection would throw here.
		action.setInputPropExp(inputPropEdit.getSelectedItem().toString());
		action.setOutputPropExp(outputPropEdit.getSelectedItem().toString());
		
		action.setTrimWhiteChar(trimWhiteEdit.isSelected());
		action.setTrimTag(trimTagEdit.isSelected());
		// An unchecked bound is saved as null rather than the text still visible in the field.
		action.setFromExp(fromEdit.isSelected() ? fromPosEdit.getText() : null);
		action.setToExp(toEdit.isSelected() ? toPosEdit.getText() : null);
		action.setValueType(valueTypeEdit.getSelectedIndex());
		
		return action;
	}
	
	/**
	 * Validate the current editor data.
	 * 
	 * @return true if both input and output properties are given, false otherwise
	 */
	@Override
	public boolean isDataValid()
	{
		// Whitespace-only entries count as empty, so "  " makes the form invalid just as no
		// selection does.
		if (inputPropEdit.getSelectedItem() == null || inputPropEdit.getSelectedItem().toString().trim().length() == 0)
		{
			return false;
		}
		if (outputPropEdit.getSelectedItem() == null || outputPropEdit.getSelectedItem().toString().trim().length() == 0)
		{
			return false;
		}
		
		return true;
	}
}
