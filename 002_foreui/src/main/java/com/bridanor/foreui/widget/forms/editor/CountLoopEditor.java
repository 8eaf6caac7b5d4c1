/*
 * Builds the dialog body for a counted loop: two spinners, one for how many times it runs and one
 * for the interval, each bounded 0 to 99999 in steps of 1. getCenterComponent seeds the spinners
 * from the entity being edited, and getResultEntity copies their values back into that same
 * object. isDataValid accepts any state because the spinner models already keep values in range.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.CountLoop;
import com.bridanor.foreui.widget.controls.NumberSpinner;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

public class CountLoopEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Both spinners are created in getCenterComponent, and getResultEntity needs them, so that
	 * method must run first.
	 */
	private NumberSpinner countEdit;
	private NumberSpinner intervalEdit;

	public CountLoopEditor(BaseEntity init_entity, Plot host_plot) {
		super(init_entity, host_plot);
	}

	public JComponent getCenterComponent() {
		JPanel result = new JPanel(new GridLayout(2, 1));

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p1);
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.loop.count.count")));
		CountLoop init_entity = (CountLoop) getInitEntity();
		// SpinnerNumberModel throws IllegalArgumentException if the stored count lies outside
		// 0..99999, so the entity must already hold a value in range.
		SpinnerNumberModel model1 = new SpinnerNumberModel(init_entity
				.getCount(), 0, 99999, 1);
		countEdit = new NumberSpinner(model1);
		p1.add(countEdit);

		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p2);
		p2.add(new JLabel(BUNDLE
				.getString("behavior.editor.loop.count.interval")));
		SpinnerNumberModel model2 = new SpinnerNumberModel(init_entity
				.getInterval(), 0, 99999, 1);
		intervalEdit = new NumberSpinner(model2);
		p2.add(intervalEdit);
		p2.add(new JLabel(BUNDLE
				.getString("behavior.editor.loop.count.interval.unit")));

		return result;
	}

	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.loop.count.title");
	}

	public BaseEntity getResultEntity() {
		CountLoop init_entity = (CountLoop) getInitEntity();
		// The models were built from int values, so getValue yields an Integer and this cast
		// holds.
		init_entity.setCount(((Integer) countEdit.getValue()).intValue());
		init_entity.setInterval(((Integer) intervalEdit.getValue()).intValue());
		return init_entity;
	}

	public boolean isDataValid() {
		return true;
	}

}
