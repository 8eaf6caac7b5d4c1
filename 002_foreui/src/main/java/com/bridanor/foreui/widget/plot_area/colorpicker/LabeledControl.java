/*
 * Composite control that places a label, optionally with an icon, to the left of a wrapped control
 * in a flow layout, and forwards the Control calls to that control. update and setHandler reach
 * the wrapped control and also any other child that is itself a Control, so extra controls added
 * to this component share the same context and handler. Value text and activity come only from the
 * wrapped control.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabeledControl extends JComponent implements Control {

	private static final long serialVersionUID = 1L;
	private JLabel label;
	private Control control;

	public LabeledControl(String text, String iconName, String toolTip, Control control) {
		label = new JLabel(text);
		if(iconName != null)
			label.setIcon(AppResources.getIcon(iconName));
		label.setToolTipText(toolTip);
		this.control = control;
		// Left alignment with a 1-pixel horizontal gap and no vertical gap keeps the label tight
		// against the control.
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		add(label);
		// A Control that is not a Component is still driven through update and setHandler, but it
		// is not displayed.
		if(this.control instanceof Component) {
			add((Component) this.control);
		}
	}

	@Override
	public String getValueText() {
		return control.getValueText();
	}

	@Override
	public void update(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element) {
		control.update(elements, others, element);
		for(Component c : this.getComponents()) {
			// The wrapped control is skipped because it was already updated above, so it is not
			// updated twice.
			if(c != control && c instanceof Control) {
				Control otherControl = (Control) c;
				otherControl.update(elements, others, element);
			}
		}
	}

	@Override
	public boolean isActive() {
		return control.isActive();
	}

	@Override
	public Component asComponent() {
		return this;
	}

	@Override
	public void setHandler(CommandManager handler) {
		control.setHandler(handler);
		for(Component c : this.getComponents()) {
			if(c != control && c instanceof Control) {
				Control otherControl = (Control) c;
				otherControl.setHandler(handler);
			}
		}
	}

}
