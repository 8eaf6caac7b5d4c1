/*
 * Edits the background color of a ChangeBgColorAction through a text field paired with a
 * ColorButton. The button starts at the color parsed from the entity's current value. Whenever its
 * color changes, it writes the hex form into the field. getResultEntity stores the field text, not
 * the button color, into the same entity object.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.command.attribute.NullCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.widget.plot_area.controls.ColorButton;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 点元素背景色修改动作编辑.
 */
public class ChangeBgColorActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned inside getCenterComponent during the base constructor, so it must keep having no
	 * initializer.
	 */
	private JTextField bgColorEdit;

	public ChangeBgColorActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		ChangeBgColorAction action = (ChangeBgColorAction) getInitEntity();
		JPanel subPanel = new JPanel(new GridLayout(1, 1));

		JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		subPanel.add(colorPanel);
		colorPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.bgcolor.value")));
		bgColorEdit = new JTextField(10);
		bgColorEdit.setText(action.getBgColor());
		colorPanel.add(bgColorEdit);
		final ColorButton colorPicker = new ColorButton(null, new NullCommand());
		colorPicker.setColor(CssValueConverter.parseHexColor(action.getBgColor()));
		// Picking a color overwrites whatever was typed with the colorToHex form of the picker's
		// color; typing does not update the picker.
		colorPicker.addColorChangeListener(new ColorButton.ColorChangeListener() {
			@Override
			public void colorChanged(Color c) {
				bgColorEdit.setText(CssValueConverter.colorToHex(colorPicker.getColor()));
			}
		});
		colorPanel.add(colorPicker);
		return subPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.bgcolor.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		ChangeBgColorAction action = (ChangeBgColorAction) getInitEntity();
		try {
			// The value is stored trimmed; if setBgColor throws NumberFormatException, the color
			// is set to null instead.
			action.setBgColor(bgColorEdit.getText().trim());
		} catch (NumberFormatException ex) {
			action.setBgColor(null);
		}
		return action;
	}

	@Override
	public boolean isDataValid() {
		// Only blank text is rejected; the format is not checked, so any non-blank text reaches
		// getResultEntity.
		return bgColorEdit.getText().trim().length() > 0;
	}
}
