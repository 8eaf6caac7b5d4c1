/*
 * Models an ellipse element whose border can be switched on or off and given a color, a thickness
 * and a line style. The constructor sets a 5 by 5 minimum, a 25 by 25 size and a visible one-pixel
 * dark gray solid-style border (style 0). copyFrom copies these border settings only when the
 * source is also an Ellipse. For XML the four properties are written in the order given in
 * propOrder, with the style stored as "lineStyle" and the color converted by ColorAdapter.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(propOrder = {"paintBorder", "borderColor", "borderThickness", "style"})

public class Ellipse extends BaseElement implements 
			ColorfulBorderElement, 
			PaintBorderElement, 
			ResizableBorderElement, 
			LineStyleElement {

	private static final long serialVersionUID = 1L;

	private boolean paintBorder;
	
	private Color borderColor;
	
	private int  borderThickness;
	
	private int style;
	
	public Ellipse() {
		super();
		// The minimums are set before the initial 25 by 25 size is applied.
		this.setMinimalWidth(5);
		this.setMinimalHeight(5);
		this.changeWidth(25);
		this.changeHeight(25);
		this.setPaintBorder(true);
		this.setStyle(0);
		this.setBorderColor(Color.DARK_GRAY);
		this.setBorderThickness(1);
	}
	
	@Override
	public void copyFrom(BaseElement element) {
		// The base fields are always copied, but the border fields are copied only from another
		// Ellipse. Copying from any other element type leaves this ellipse's border settings
		// unchanged.
		super.copyFrom(element);
		
		if (element instanceof Ellipse) {
			Ellipse other = (Ellipse)element;
			this.setPaintBorder(other.isPaintBorder());
			this.setBorderColor(other.getBorderColor());
			this.setBorderThickness(other.getBorderThickness());
			this.setStyle(other.getStyle());
		}
	}

	// The value is serialized under the name lineStyle rather than style, so XML readers must use
	// that name.
	@Override
	@XmlElement(name = "lineStyle") 
	public int getStyle() {
		return this.style;
	}

	@Override
	public void setStyle(int style) {
		this.style = style;
	}
	
	@Override
	public boolean isPaintBorder() {
		return this.paintBorder;
	}

	@Override
	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}
	
	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getBorderColor() {
		return this.borderColor;
	}
	
	@Override
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
	
	@Override
	public int getBorderThickness() {
		return this.borderThickness;
	}
	
	@Override
	public void setBorderThickness(int thickness) {
		this.borderThickness = thickness;
	}

	@Override
	public List<Class<?>> getSupportedActionClasses() {
		// Opacity and background color changes are added to the list the base class returns, so an
		// ellipse supports everything a plain element does plus these two.
		List<Class<?>> classes = super.getSupportedActionClasses();
		classes.add(ChangeOpacityAction.class);
		classes.add(ChangeBgColorAction.class);
		return classes;
	}
}
