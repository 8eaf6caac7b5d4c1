/*
 * A multi-line text area whose string-or-expression behaviour lives in an ExpressionBinding built
 * over it. Callers reach that behaviour through getExpressionDelegate, not through the area
 * itself.
 */
package com.bridanor.foreui.widget.expression.text;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.expression.field.ExpressionBinding;
import com.bridanor.foreui.widget.expression.field.DelegatingExpressionComponent;
import com.bridanor.foreui.widget.expression.field.ExpressionComponent;

import javax.swing.JTextArea;

/**
 * Multi-line input for a behaviour parameter, string or expression (see ExpressionComponent).
 */
public class ExpressionTextArea extends JTextArea implements DelegatingExpressionComponent {
	private static final long serialVersionUID = 1L;

	private final ExpressionBinding binding;

	public ExpressionTextArea(BaseEntity entity, String param) {
		// One binding per area, made from this area, the entity and the parameter name, and kept
		// for the area's lifetime.
		binding = new ExpressionBinding(this, entity, param);
	}

	public ExpressionComponent getExpressionDelegate() {
		return binding;
	}
}
