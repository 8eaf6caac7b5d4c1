/*
 * Builds a form for editing a GrabValueFromPropertyAction and writes the edits back into that same
 * action object. getCenterComponent loads the action's settings into the widgets. It must run
 * first, because it creates every field that getResultEntity, isDataValid and updateButtons read.
 * The from and to checkboxes enable or disable their text fields and helper buttons through
 * updateButtons. They also decide whether the saved expression is the typed text or null.
 * isDataValid checks only the input and output property choices; getResultEntity copies each
 * widget's value onto the action and returns it.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.GrabValueFromPropertyAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class GrabValueFromPropertyActionEditor extends BaseEntityEditor {
	//~ Static fields/initializers ---------------------------------------------
	private static final long serialVersionUID = 1L;
	//~ Instance fields --------------------------------------------------------
	private JComboBox inputPropEdit;
	private JComboBox outputPropEdit;
	private JCheckBox trimWhiteEdit;
	private JCheckBox trimTagEdit;
	/**
	 * When checked, fromPosEdit's text is saved as the action's from expression; when unchecked,
	 * null is saved and updateButtons disables the field and its button.
	 */
	private JCheckBox fromEdit;
	private JTextField fromPosEdit;
	private JButton fromEditButton;
	/**
	 * Same pattern as fromEdit, for the to expression with toPosEdit and toEditButton.
	 */
	private JCheckBox toEdit;
	private JTextField toPosEdit;
	private JButton toEditButton;
	/**
	 * Index 0 is the content choice and index 1 the length choice; the index itself is stored as
	 * the action's value type.
	 */
	private JComboBox valueTypeEdit;

	//~ Constructors -----------------------------------------------------------

	public GrabValueFromPropertyActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	//~ Methods ----------------------------------------------------------------

	/**
	 * @see com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getCenterComponent()
	 */
	@Override
	public JComponent getCenterComponent() {
		final GrabValueFromPropertyAction action = (GrabValueFromPropertyAction) getInitEntity();

		// init UI
		JPanel retPanel = new JPanel();
		// Four columns (label, stretching field, two preferred-size cells) by six rows. A
		// constraint like "1, 0, 2, 0" spans a widget over columns 1 to 2, and "R, C" right-aligns
		// it and centres it vertically.
		double[][] size = {
			{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
			{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
		};
		TableLayout layout = new TableLayout(size);
		layout.setHGap(5);
		layout.setVGap(5);
		retPanel.setLayout(layout);
		retPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		List<CustomProperty> properties = getHostPlot().getCustomProperties();
		String[] rememberedProperties = getHostPlot().getRememberedPropertyNames();

		// surround with braces
		for (int iLoop = 0; iLoop < rememberedProperties.length; iLoop++) {
			rememberedProperties[iLoop] = "{" + rememberedProperties[iLoop] + "}";
		}

		// input property
		retPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.grab.value.input.property")), "0, 0, R, C");

		inputPropEdit = new JComboBox();
		inputPropEdit.setEditable(true);

		// Custom property expressions come first, then the braced remembered names; the output
		// combo below gets the same list in the same order.
		for (final CustomProperty property : properties) {
			inputPropEdit.addItem(property.getExpression());
		}

		for (final String property : rememberedProperties) {
			inputPropEdit.addItem(property);
		}

		// Because the combo is editable, a stored expression that is not in the list is still
		// shown as the selection.
		inputPropEdit.setSelectedItem(action.getInputPropExp());

		retPanel.add(inputPropEdit, "1, 0, 2, 0");
		// The helper button is bound to the combo's editor text component rather than to the combo
		// itself, so it works on the typed text.
		retPanel.add(createPropertyInsertButton((JTextComponent) inputPropEdit.getEditor().getEditorComponent()), "3, 0");

		// trim white
		trimWhiteEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.grab.value.trim.white"));
		trimWhiteEdit.setSelected(action.getTrimWhiteChar());
		// Spans columns 0 to 1 and is right-aligned, so it sits beside trimTagEdit in columns 2 to
		// 3.
		retPanel.add(trimWhiteEdit, "0, 1, 1, 1, R, C");

		// trim tag
		trimTagEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.grab.value.trim.tag"));
		trimTagEdit.setSelected(action.getTrimTag());
		retPanel.add(trimTagEdit, "2, 1, 3, 1");

		// from pos
		fromEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.grab.value.from"));
		fromEdit.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					updateButtons();
				}
			});
		// Checked only when a from expression exists and is not blank; for example "  " leaves it
		// unchecked, though the field below still shows the spaces.
		fromEdit.setSelected((action.getFromExp() != null) && (action.getFromExp().trim().length() > 0));
		retPanel.add(fromEdit, "0, 2, R, C");

		fromPosEdit = new JTextField(action.getFromExp(), 25);
		retPanel.add(fromPosEdit, "1, 2, 2, 2");

		fromEditButton = createPropertyInsertButton(fromPosEdit);
		retPanel.add(fromEditButton, "3, 2");

		// to pos
		toEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.grab.value.to"));
		toEdit.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					updateButtons();
				}
			});
		toEdit.setSelected((action.getToExp() != null) && (action.getToExp().trim().length() > 0));
		retPanel.add(toEdit, "0, 3, R, C");

		toPosEdit = new JTextField(action.getToExp(), 25);
		retPanel.add(toPosEdit, "1, 3, 2, 3");

		toEditButton = createPropertyInsertButton(toPosEdit);
		retPanel.add(toEditButton, "3, 3");

		// grab
		retPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.grab.value.grab.value")), "0, 4, R, C");
		String[] valueTypes = new String[] {BUNDLE.getString("behavior.editor.action.grab.value.type.content"), BUNDLE.getString("behavior.editor.action.grab.value.type.length")};
		valueTypeEdit = new JComboBox(valueTypes);
		// The stored value type must be 0 or 1, since JComboBox rejects any other index with an
		// exception.
		valueTypeEdit.setSelectedIndex(action.getValueType());
		retPanel.add(valueTypeEdit, "1, 4, 3, 4");

		// output property
		retPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.grab.value.output.property")), "0, 5, R, C");

		outputPropEdit = new JComboBox();
		outputPropEdit.setEditable(true);

		for (final CustomProperty property : properties) {
			outputPropEdit.addItem(property.getExpression());
		}

		for (final String property : rememberedProperties) {
			outputPropEdit.addItem(property);
		}

		outputPropEdit.setSelectedItem(action.getOutputPropExp());

		retPanel.add(outputPropEdit, "1, 5, 2, 5");
		retPanel.add(createPropertyInsertButton((JTextComponent) outputPropEdit.getEditor().getEditorComponent()), "3, 5");

		// Runs after all four from/to widgets exist, so the initial enabled state matches the
		// checkboxes; calling it earlier would reach fields that are still unset.
		updateButtons();

		return retPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.grab.value.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		final GrabValueFromPropertyAction action = (GrabValueFromPropertyAction) getInitEntity();

		// Saves each combo's current value as a string; a null or blank selection is what
		// isDataValid rejects.
		action.setInputPropExp(inputPropEdit.getSelectedItem().toString());
		action.setOutputPropExp(outputPropEdit.getSelectedItem().toString());
		action.setTrimWhiteChar(trimWhiteEdit.isSelected());
		action.setTrimTag(trimTagEdit.isSelected());
		// An unchecked box saves null even if its field holds text, so anything typed there is
		// dropped; a checked box with an empty field saves an empty string.
		action.setFromExp(fromEdit.isSelected() ? fromPosEdit.getText() : null);
		action.setToExp(toEdit.isSelected() ? toPosEdit.getText() : null);
		action.setValueType(valueTypeEdit.getSelectedIndex());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Rejects a null selection or one that is blank after trimming, such as "  "; the from, to
		// and trim options are not checked.
		if ((inputPropEdit.getSelectedItem() == null) || (inputPropEdit.getSelectedItem().toString().trim().length() == 0)) {
			return false;
		}

		if ((outputPropEdit.getSelectedItem() == null) || (outputPropEdit.getSelectedItem().toString().trim().length() == 0)) {
			return false;
		}

		return true;
	}

	/**
	 * Enables each expression field and its helper button only while its checkbox is ticked; runs
	 * on every checkbox toggle and once at the end of getCenterComponent.
	 */
	private void updateButtons() {
		fromPosEdit.setEnabled(fromEdit.isSelected());
		fromEditButton.setEnabled(fromEdit.isSelected());
		toPosEdit.setEnabled(toEdit.isSelected());
		toEditButton.setEnabled(toEdit.isSelected());
	}
}

/* end class GrabValueFromPropertyActionEditor */
