/*
 * A combo box editor built around an ExpressionTextField: the field is the visible editor, item
 * text passes through it both ways, and action listeners are attached straight to it. An optional
 * Filter rewrites the text on its way out through getItem, while setItem shows the item's text
 * unchanged.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.expression.field.DelegatingExpressionComponent;
import com.bridanor.foreui.widget.expression.field.ExpressionComponent;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/**
 * Editor of an editable combo box whose text is a behaviour parameter, string or expression.
 */
public class ExpressionComboEditor implements ComboBoxEditor, DelegatingExpressionComponent {

	/** Rewrites the typed text before the combo box takes it as its item. */
	public interface Filter {
		String filter(String value);
	}

	private final ExpressionTextField field;
	private Filter filter;

	public ExpressionComboEditor(BaseEntity entity, String param) {
		field = new ExpressionTextField(entity, param);
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public String getText() {
		return field.getText();
	}

	public Component getEditorComponent() {
		return field;
	}

	public void setItem(Object item) {
		// A null item shows as empty text rather than the word null.
		field.setText(item == null ? "" : item.toString());
	}

	public Object getItem() {
		// Without a filter the raw field text is the item, so the combo box receives a String
		// either way.
		return filter != null ? filter.filter(field.getText()) : field.getText();
	}

	public void selectAll() {
		field.selectAll();
		// Focus is requested as well, so the selected text can be typed over at once.
		field.requestFocus();
	}

	public void addActionListener(ActionListener l) {
		field.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		field.removeActionListener(l);
	}

	public ExpressionComponent getExpressionDelegate() {
		// Hands out the inner field itself as the delegate, not the binding that the field holds.
		return field;
	}
}
