/*
 * Edits the text color of a ChangeTextColorAction through a text field paired with a ColorButton.
 * getCenterComponent fills the field from the entity and sets the button to the parsed color. A
 * listener copies every later button color into the field as hex. On OK the trimmed field text,
 * not the button color, is written back into the same entity object that was passed in.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.command.attribute.NullCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeTextColorAction;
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
 * 点元素文本颜色修改动作编辑界面.
 */
public class ChangeTextColorActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	/** 颜色值文本. */
	private JTextField textColorEdit;

	public ChangeTextColorActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		ChangeTextColorAction action = (ChangeTextColorAction) getInitEntity();
		JPanel subPanel = new JPanel(new GridLayout(1, 1));

		JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		subPanel.add(colorPanel);
		colorPanel
				.add(new JLabel(BUNDLE.getString("behavior.editor.action.textcolor.value")));
		textColorEdit = new JTextField(10);
		textColorEdit.setText(action.getTextColor());
		colorPanel.add(textColorEdit);
		final ColorButton colorPicker = new ColorButton(null, new NullCommand());
		colorPicker.setColor(CssValueConverter.parseHexColor(action.getTextColor()));
		// Picking a color overwrites whatever was typed with the colorToHex form of the picker's
		// color; typing does not update the picker.
		colorPicker.addColorChangeListener(new ColorButton.ColorChangeListener() {
			@Override
			public void colorChanged(Color c) {
				textColorEdit.setText(CssValueConverter.colorToHex(colorPicker.getColor()));
			}
		});
		colorPanel.add(colorPicker);

		return subPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.textcolor.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		ChangeTextColorAction action = (ChangeTextColorAction) getInitEntity();
		try {
			// The value is stored trimmed; if setTextColor throws NumberFormatException, the color
			// is set to null instead.
			action.setTextColor(textColorEdit.getText().trim());
		} catch (NumberFormatException ex) {
			action.setTextColor(null);
		}
		return action;
	}

	@Override
	public boolean isDataValid() {
		// Only blank text is rejected; the format is not checked, so any non-blank text reaches
		// getResultEntity.
		return textColorEdit.getText().trim().length() > 0;
	}
}
