/*
 * An ellipse element that adds border settings (whether to paint it, colour, thickness and a line
 * style number) to the base element. The constructor sets a 25 by 25 size with a 5 by 5 minimum
 * and a one-pixel dark grey border. copyFrom copies the base fields first and then these four, but
 * only when the source is also an Ellipse. Its action list extends the base one with opacity and
 * background colour changes.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;

import java.awt.Color;
import java.util.List;

public class Ellipse extends BaseElement implements ColorfulBorderElement, ResizableBorderElement,
		LineStyleElement {

	private static final long serialVersionUID = 1L;

	/**
	 * isPaintBorder overrides a supertype method, while setPaintBorder is declared only in this
	 * class.
	 */
	private boolean paintBorder;
	private Color borderColor;
	private int borderThickness;
	private int style;

	public Ellipse() {
		super();
		setMinimalWidth(5);
		setMinimalHeight(5);
		changeWidth(25);
		changeHeight(25);
		setPaintBorder(true);
		setStyle(0);
		setBorderColor(Color.DARK_GRAY);
		setBorderThickness(1);
	}

	@Override
	public void copyFrom(BaseElement element) {
		super.copyFrom(element);
		// For any other element type, only the base fields copied above are taken.
		if (element instanceof Ellipse) {
			Ellipse re = (Ellipse) element;
			setPaintBorder(re.isPaintBorder());
			setBorderColor(re.getBorderColor());
			setBorderThickness(re.getBorderThickness());
			setStyle(re.getStyle());
		}
	}

	@Override
	public int getStyle() {
		return style;
	}

	@Override
	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public boolean isPaintBorder() {
		return paintBorder;
	}

	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	@Override
	public Color getBorderColor() {
		return borderColor;
	}

	@Override
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	@Override
	public int getBorderThickness() {
		return borderThickness;
	}

	@Override
	public void setBorderThickness(int borderThickness) {
		this.borderThickness = borderThickness;
	}

	@Override
	public List<Class> getSupportedActionClasses() {
		// The list from the base class is extended in place and returned.
		List<Class> classList = super.getSupportedActionClasses();
		classList.add(ChangeOpacityAction.class);
		classList.add(ChangeBgColorAction.class);
		return classList;
	}

}
