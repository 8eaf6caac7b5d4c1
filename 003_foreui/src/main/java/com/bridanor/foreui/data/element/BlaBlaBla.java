/*
 * Placeholder filler-text element that stores a line height, line padding, text colour and text
 * string. The constructor sets a 160x90 size, 15-unit lines, 10-unit padding, light grey colour
 * and null text; copyFrom copies the line settings and colour from another instance after the base
 * properties.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;

import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Veplna testovaci texty
 */
@XmlType(name = "mockText", propOrder = { "lineHeight", "linePad", "textColor", "text" })
public class BlaBlaBla extends BaseElement implements TextElement, ColorfulTextElement {
	private static final long serialVersionUID = 1L;

	/**
	 * vyska radku
	 */
	private int lineHeight;
	private int linePad;
	private Color textColor;
	private String text;
	
	public BlaBlaBla() {
		super();
		
		changeWidth(160.0);
		changeHeight(90.0);
		setLineHeight(15);
		setLinePad(10);
		setTextColor(Color.LIGHT_GRAY);
		setText(null);
	}

	@Override
	public void copyFrom(BaseElement elem) {
		super.copyFrom(elem);
		
		// A source of another element type contributes only the base properties.
		if (elem instanceof BlaBlaBla) {
			BlaBlaBla lbe = (BlaBlaBla)elem;
			
			setLineHeight(lbe.getLineHeight());
			setLinePad(lbe.getLinePad());
			setTextColor(lbe.getTextColor());
		}
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	public int getLinePad() {
		return linePad;
	}

	public void setLinePad(int linePad) {
		this.linePad = linePad;
	}

	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String getIdPrefix() {
		// Prefix used for this element's identifiers.
		return "MockText";
	}
}
