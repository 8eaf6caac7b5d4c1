/*
 * A one-line text field whose string-or-expression behaviour lives in an ExpressionBinding built
 * over it. Callers reach that behaviour through getExpressionDelegate, not through the field
 * itself.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.expression.field.ExpressionBinding;
import com.bridanor.foreui.widget.expression.field.DelegatingExpressionComponent;
import com.bridanor.foreui.widget.expression.field.ExpressionComponent;

import javax.swing.JTextField;

/**
 * One-line input for a behaviour parameter, string or expression (see ExpressionComponent).
 */
public class ExpressionTextField extends JTextField implements DelegatingExpressionComponent {
	private static final long serialVersionUID = 1L;

	private final ExpressionBinding binding;

	public ExpressionTextField(BaseEntity entity, String param) {
		// One binding per field, made from this field, the entity and the parameter name, and kept
		// for the field's lifetime.
		binding = new ExpressionBinding(this, entity, param);
	}

	public ExpressionComponent getExpressionDelegate() {
		return binding;
	}
}
