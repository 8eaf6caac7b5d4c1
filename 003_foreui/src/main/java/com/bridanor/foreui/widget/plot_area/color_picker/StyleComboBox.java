/*
 * Lists the style names available for the target element in a combo box. Each name is shown
 * without the element's id prefix, and the bare prefix is shown as a localised default label.
 * refresh takes the names and the current style from the map that binding returns and replaces the
 * model. When autoResize is on, refresh also widens the box to fit its longest name.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class StyleComboBox extends ComboField {
	private static final long serialVersionUID8 = 1L;

	public StyleComboBox(final String name, final OptionSource option) {
		super(new DefaultComboBoxModel<>(), false, name, option);
		
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if(comp instanceof JLabel) {
					JLabel label = (JLabel)comp;
					// With the prefix "button", the value "button-primary" is shown as "primary",
					// and a value that does not start with "button-" keeps its own text. The value
					// "button" itself, or a null value, shows the default label.
					if(value != null && (context == null || context.getElement() == null ||
							!context.getElement().getIdPrefix().equals(value))) {
						if(context != null && context.getElement() != null &&
							value.toString().startsWith(context.getElement().getIdPrefix() + "-")) {
							label.setText(value.toString().replaceFirst(context.getElement().getIdPrefix() + "-", ""));
						}
					} else {
						label.setText(strings.getString("tool.button.category.style.default"));
					}
					// When the list has a fixed cell height, the label is made exactly that tall
					// and keeps its natural width.
					if(list != null && list.getFixedCellHeight() > 0) {
						label.setPreferredSize(new Dimension(label.getPreferredSize().width, list.getFixedCellHeight()));
					}
				}
				return comp;
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.context = target;
		Map<String, Object> props = (Map<String, Object>)binding.getValue(pageElements, selectedElements, target);
		if(props != null) {
			// updating stays true from the model swap through the selection, so the whole rebuild
			// is flagged. A null map leaves the current model as it is.
			updating = true;
			List<String> availableStyles = (List<String>)props.get("availableStyleNames");
			DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
			for(String style : availableStyles) {
				model.addElement(style);
			}
			setModel(model);
			setSelectedItem((String)props.get("curStyleName"));
			updating = false;
		}
		
		if(autoResize) {
			int width = 0;
			int height = 0;
			int cnt = getModel().getSize();
			for(int i = 0; i < cnt; i++) {
				String value = getModel().getElementAt(i).toString();
				int strWidth = getFontMetrics(getFont()).stringWidth(value);
				if(strWidth > width) {
					width = strWidth;
				}
			}
			height = getPreferredSize().height;
			// The width is the widest name in pixels plus 8 plus the current height, so names up
			// to 60 pixels wide at a height of 22 give a size of 90 by 22.
			setPreferredSize(new Dimension(width + 8 + height, height));
			revalidate();
		}
	}
	
	private final static LiveResourceBundle strings = GlobalEnv.getResourceBundle();
}
