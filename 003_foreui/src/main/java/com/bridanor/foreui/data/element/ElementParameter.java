/*
 * Holds the descriptor of one element-specific parameter: its name, its value type, a display
 * label, an optional callback to run when the value is edited, and an optional editor component.
 * Every field can be replaced later through its setter, and both optional parts may be null.
 */
package com.bridanor.foreui.data.element;

import javax.swing.JComponent;

/**
 * Describes a parameter specific to particular kinds of elements.
 */
public class ElementParameter {

	/**
	 * Callback that a parameter editor invokes with the element whose parameter value it has just
	 * changed.
	 */
	public static abstract class ParameterEditCallback {
		public abstract void onParameterChanged(BaseElement targetElement);
	}
	
	private String name;
	
	private Class<?> type;
	
	private String label;
	
	private ParameterEditCallback editorCallback;
	
	private JComponent preferredEditor;

	public ElementParameter(String name, Class<?> type, 
							String label, ParameterEditCallback pec,
							JComponent preferredEditor) {
		super();
		this.name = name;
		this.type = type;
		this.label = label;
		this.editorCallback = pec;
		this.preferredEditor = preferredEditor;
	}
	
	/**
	 * The shorter constructors all delegate to the full one and pass null for whichever of the
	 * callback and the editor they omit.
	 */
	public ElementParameter(String name, Class<?> type, String label, ParameterEditCallback pec) {
		this(name, type, label, pec, null);
	}
	
	public ElementParameter(String name, Class<?> type, String label, JComponent preferredEditor) {
		this(name, type, label, null, preferredEditor);
	}
	
	public ElementParameter(String name, Class<?> type, String label) {
		this(name, type, label, null, null);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public ParameterEditCallback getEditorCallback() {
		return editorCallback;
	}

	public void setEditorCallback(ParameterEditCallback editorCallback) {
		this.editorCallback = editorCallback;
	}

	public JComponent getPreferredEditor() {
		return preferredEditor;
	}

	public void setPreferredEditor(JComponent preferredEditor) {
		this.preferredEditor = preferredEditor;
	}
}
