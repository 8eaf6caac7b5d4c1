/*
 * Edits the tooltip expression of a SetTooltipAction. A tips label fills the first grid row, and a
 * forty-column expression field with a property-insert button fills the second. The field is
 * filled from the init entity when the component is built, and getResultEntity writes its
 * untrimmed text back into that same entity. Every input is accepted, including an empty tooltip.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTooltipAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetTooltipActionEditor extends BaseEntityEditor {
	private JTextField tooltipEdit;

	public SetTooltipActionEditor(BaseEntity init, Plot forePlot) {
		super(init, forePlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetTooltipAction a = (SetTooltipAction) this.getInitEntity();
		
		// GridLayout(2, 1) gives the label row and the field row equal height.
		JPanel panel = new JPanel(new GridLayout(2, 1));
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(p1);
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.tooltip.tips")));
		
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(p2);
		tooltipEdit = new ExpressionTextField(this.getInitEntity(), "tooltip");
		tooltipEdit.setColumns(40);
		tooltipEdit.setText(a.getTooltip());
		p2.add(tooltipEdit);
		p2.add(this.createPropertyInsertButton(tooltipEdit));
		
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.tooltip.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetTooltipAction a = (SetTooltipAction) this.getInitEntity();
		a.setTooltip(tooltipEdit.getText());
		return a;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}

}
