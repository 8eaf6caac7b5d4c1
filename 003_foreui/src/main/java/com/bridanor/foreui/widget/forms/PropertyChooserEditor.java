/*
 * Shows a form that lists the properties an element supports in a combo box and previews the
 * expression for the one that is picked. The public constructor fills the box from the element,
 * then a task queued on the event thread stores the quoting flag and reselects the first entry.
 * The box's listener and setElement both rebuild the preview through getSelectedExpression, which
 * combines the chosen property, the element and the quoting flag.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 展示元素属性列表的表单
 * 
 */
public class PropertyChooserEditor extends BaseEntityEditor {

	private JLabel				tipsLabel;
	private JComboBox<Object>	propertyBox;
	private JLabel				previewLabel;

	private BaseElement			element;
	private boolean				quoteNames;

	/**
	 * 主构造函数
	 * 
	 * @param element
	 * @param quoteNames
	 */
	public PropertyChooserEditor(BaseElement element, final boolean quoteNames) {
		// The delegated constructor must leave the labels and box created by getCenterComponent in
		// place, because setElement writes to them straight away.
		this(null, null);

		setElement(element);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Until this queued task runs, quoteNames is still false, so the first preview is
				// built without quoting; selecting index 0 afterwards fires the box's action
				// listener, which rebuilds the preview with the flag set.
				PropertyChooserEditor.this.quoteNames = quoteNames;
				propertyBox.setSelectedIndex(0);
			}
		});

	}

	/**
	 * 内部构造函数
	 * 
	 * @param entity
	 * @param parent
	 */
	private PropertyChooserEditor(BaseEntity entity, Plot parent) {
		super(entity, parent);
	}

	/**
	 * 准备好真正需要的元素
	 * 
	 * @param element
	 */
	private void setElement(BaseElement element) {
		this.element = element;
		tipsLabel.setText(BUNDLE.getString("property.chooser.for.element.tips").replaceFirst("__elem__", element.safeGetId()));
		// A new DefaultComboBoxModel selects the first element it is given, so the preview below
		// shows the first supported property at once.
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
		for (Property p : element.getSupportedProperties()) {
			model.addElement(p);
		}
		propertyBox.setModel(model);
		previewLabel.setText(BUNDLE.getString("property.chooser.preview").replaceFirst("__property__", getSelectedExpression()));
	}

	@Override
	public JComponent getCenterComponent() {
		JPanel panel = new JPanel(new GridLayout(3, 1, 10, 10));

		// The long run of X characters only gives the label a wide starting text, so the size
		// fixed below leaves room for real element ids.
		tipsLabel = new JLabel(BUNDLE.getString("property.chooser.for.element.tips").replaceFirst("__elem__", "XXXXXXXXXXXXXXXXXXXX"));
		panel.add(tipsLabel);

		propertyBox = new JComboBox<Object>();
		propertyBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				previewLabel.setText(BUNDLE.getString("property.chooser.preview").replaceFirst("__property__", getSelectedExpression()));
			}
		});
		panel.add(propertyBox);

		previewLabel = new JLabel(BUNDLE.getString("property.chooser.preview").replaceFirst("__property__", ""));
		panel.add(previewLabel);

		// Freezing the preferred size keeps the form from resizing when the tips or preview text
		// later changes length.
		panel.setPreferredSize(panel.getPreferredSize());
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("property.chooser.for.element.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		// 没有结果对象
		return null;
	}

	@Override
	public boolean isDataValid() {
		// 合法
		return true;
	}

	@SuppressWarnings("unchecked")
	public String getSelectedExpression() {
		DefaultComboBoxModel<Object> model = (DefaultComboBoxModel<Object>) propertyBox.getModel();
		// With an empty model the selected index is -1, and DefaultComboBoxModel returns null for
		// an out-of-range index, so the method returns an empty string.
		Property p = (Property) model.getElementAt(propertyBox.getSelectedIndex());
		return p != null ? p.getExpression(element, quoteNames) : "";
	}

}
