/*
 * Edits a ResizeAction's new width and new height expressions and its include-children flag,
 * writing the result back into the same action object. getCenterComponent loads the fields and
 * must run before getResultEntity or isDataValid read them. Each size row has a text field, a
 * helper button and a reset button that reloads the field from the action. The action is changed
 * only in getResultEntity here, so a reset restores the value the editor opened with.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ResizeAction;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ResizeActionEditor extends BaseEntityEditor {
	//~ Static fields/initializers ---------------------------------------------
	private static final long serialVersionUID = 1L;
	//~ Instance fields --------------------------------------------------------
	private JTextField newWidthEdit;
	private JTextField newHeightEdit;
	private JCheckBox includeChildrenEdit;

	//~ Constructors -----------------------------------------------------------
	public ResizeActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	//~ Methods ----------------------------------------------------------------
	@Override
	public JComponent getCenterComponent() {
		final ResizeAction action = (ResizeAction) getInitEntity();

		// init UI
		JPanel retPanel = new JPanel();
		// Four columns (label, stretching field, helper button, reset button) by three rows, for
		// width, height and the checkbox.
		double[][] size = {
			{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
			{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
		};
		TableLayout layout = new TableLayout(size);
		layout.setHGap(5);
		layout.setVGap(5);
		retPanel.setLayout(layout);

		// new width
		retPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.resize.width")), "0, 0");

		newWidthEdit = new JTextField(action.getNewWidth());
		newWidthEdit.setColumns(20);
		retPanel.add(newWidthEdit, "1, 0");

		retPanel.add(createPropertyInsertButton(newWidthEdit), "2, 0");

		JButton resetX = new JButton(BUNDLE.getString("behavior.editor.action.resize.reset"));
		// Reads getNewWidth when clicked, so the field returns to whatever width expression the
		// action holds at that moment.
		resetX.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					newWidthEdit.setText(action.getNewWidth());
				}
			});
		retPanel.add(resetX, "3, 0");

		// new height
		retPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.resize.height")), "0, 1");

		newHeightEdit = new JTextField(action.getNewHeight());
		newHeightEdit.setColumns(20);
		retPanel.add(newHeightEdit, "1, 1");

		retPanel.add(createPropertyInsertButton(newHeightEdit), "2, 1");

		JButton resetY = new JButton(BUNDLE.getString("behavior.editor.action.resize.reset"));
		// Same reset pattern as above, for the height field.
		resetY.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					newHeightEdit.setText(action.getNewHeight());
				}
			});
		retPanel.add(resetY, "3, 1");

		// include children
		includeChildrenEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.change.visibility.include.children"));
		includeChildrenEdit.setSelected(action.getIncludeChildren());
		// Spans all four columns of the last row.
		retPanel.add(includeChildrenEdit, "0, 2, 3, 2");

		return retPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.resize.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		final ResizeAction action = (ResizeAction) getInitEntity();

		// Saved untrimmed, so " 200 " keeps its spaces even though isDataValid trims when
		// checking.
		action.setNewWidth(newWidthEdit.getText());
		action.setNewHeight(newHeightEdit.getText());
		action.setIncludeChildren(includeChildrenEdit.isSelected());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Both sizes must be non-blank; for example width "100" with an empty height is rejected.
		return (newWidthEdit.getText().trim().length() > 0) && (newHeightEdit.getText().trim().length() > 0);
	}
}

/* end class ResizeActionEditor */
