/*
 * Modal dialog that builds a property expression string, either from a property of one plot
 * element or from a global property. On the first tab the element comes from an id typed into the
 * id field or from the element chooser dialog; either path sets selectedElement, refills the
 * property combo and refreshes the OK button. On the second tab an editable combo lists system and
 * custom properties, and a label previews the expression for the current name. chooseExpression
 * shows the dialog, blocks until it closes, then reads the active tab and its selection, returning
 * null on cancel or on any exception.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.behavior.property.GlobalProperty;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.controls.ChooseElementAction;
import com.bridanor.foreui.widget.controls.autocomplete.ElementIdCompletion;
import com.bridanor.foreui.widget.controls.autocomplete.ElementIdField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertyChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	private static final Log log = LogFactory.getLog(PropertyChooserDialog.class);
	
	private static final ResourceBundle messages = AppResources.getResourceBundle();
	
	/**
	 * Tab 0 looks up the property at the combo's index in propertyModel and asks it for its
	 * expression against selectedElement. Tab 1 uses a GlobalProperty's own expression, and
	 * otherwise wraps the item's text in a new CustomProperty of that name. Any exception is
	 * logged and yields null.
	 */
	public static String chooseExpression(Plot plot)
	{
		PropertyChooserDialog d = new PropertyChooserDialog(plot);
		d.setVisible(true);
		// Only the OK button sets confirmed; Cancel, Escape or closing the window leave it false.
		if (d.confirmed)
		{
			try
			{
				if (d.tabbedPane.getSelectedIndex() == 0)
				{
					Property property = d.propertyModel.getPropertyAt(d.propertyCombo.getSelectedIndex());
					return property.getExpression(d.selectedElement);
				}
				else
				{
					Object x = d.globalCombo.getSelectedItem();
					if (x instanceof GlobalProperty)
						return ((GlobalProperty)x).getExpression();
					else
					{
						CustomProperty p = new CustomProperty();
						p.setName(x.toString());
						return p.getExpression();
					}
				}				
			}
			catch(Exception ex)
			{
				log.error(ex.getMessage(), ex);
				return null;
			}
		}
		else
			return null;
	}
	
	private ChooseElementAction operateAction;
	private JLabel tipLabel;
	private JComboBox propertyCombo;
	private JButton cancelButton;
	private JButton okButton;
	private JLabel propertiesLabel;
	private JButton chooseButton;
	private ElementIdField elementIdField;
	private JTabbedPane tabbedPane;
	private JComboBox globalCombo;
	private JLabel expressionLabel;
	/**
	 * Source of the first tab's property list; while null, OK stays disabled on that tab.
	 */
	private BaseElement selectedElement;
	private Plot plot;
	private PropertyListModel propertyModel;
	private boolean confirmed;

	/**
	 * Create the dialog.
	 */
	public PropertyChooserDialog(Plot plot) {
		super(MainApp.mainFrame);
		this.plot = plot;
		setTitle(messages.getString("property.chooser.title"));
		// Being modal, setVisible(true) in chooseExpression does not return until the dialog is
		// hidden.
		setModal(true);
		initComponents();
		pack();
		setResizable(false);
		setLocationRelativeTo(MainApp.mainFrame);
	}

	private void initComponents() {
		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		setContentPane(contentPanel);

		tabbedPane = new JTabbedPane();
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateButtons();
			}
		});
		contentPanel.add(tabbedPane, BorderLayout.CENTER);

		JPanel elementPanel = new JPanel();
		tabbedPane.addTab(messages.getString("property.chooser.element.property"), elementPanel);
		elementPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
		gridBagLayout.rowHeights = new int[] { 30, 30, 30, 30 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0 };
		gridBagLayout.columnWidths = new int[] { 250, 80 };
		elementPanel.setLayout(gridBagLayout);

		tipLabel = new JLabel(messages.getString("property.chooser.tip"));
		elementPanel.add(tipLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		elementIdField = new ElementIdField(new ElementIdCompletion(plot));
		elementIdField.setOnCommit(new Runnable(){

			public void run() {
				String id = elementIdField.getText();
				// Only an id that resolves to an element replaces selectedElement; an unknown id
				// leaves the previous element and its property list as they were.
				BaseElement element = plot.getElementById(id);
				if (element != null)
				{
					selectedElement = element;
					loadProperties();
					updateButtons();
				}
			}
			
		});
		elementPanel.add(elementIdField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

		operateAction = new ChooseElementAction(){
			private static final long serialVersionUID = 1L;
	
			public void actionPerformed(ActionEvent e)
			{
				// Commit handling stays off until the chosen element's id has been written back
				// into the field, and is switched on again at the end.
				elementIdField.setCommitEnabled(false);
				// If the chooser returns null, loadProperties empties the list, the id field is
				// blanked and OK is disabled.
				selectedElement = ElementChooserDialog.showChooser(plot, messages.getString("element.chooser.title.operate"));
				loadProperties();
				updateElementId();
				updateButtons();
				elementIdField.setCommitEnabled(true);
			}
		};
		operateAction.setText(messages.getString("property.chooser.choose"));
		chooseButton = new JButton(operateAction);
		elementPanel.add(chooseButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		propertiesLabel = new JLabel(messages.getString("property.chooser.properties"));
		elementPanel.add(propertiesLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		propertyModel = new PropertyListModel();
		propertyCombo = new JComboBox(propertyModel);
		propertyCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				updateButtons();
			}
		});
		elementPanel.add(propertyCombo, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel globalPanel = new JPanel(new BorderLayout(5, 5));
		globalPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		tabbedPane.addTab(messages.getString("property.chooser.global.property"), globalPanel);
		
		globalPanel.add(new JLabel(messages.getString("property.chooser.global.property.tips")), BorderLayout.NORTH);
		
		JPanel panel = new JPanel(new BorderLayout());
		globalPanel.add(panel, BorderLayout.CENTER);
		
		globalCombo = new JComboBox();
		// Editable so a name outside the list can be typed; chooseExpression then turns that text
		// into a new CustomProperty.
		globalCombo.setEditable(true);
		// System properties are listed first, then the plot's custom properties.
		List<SystemProperty> systemProperties = SystemProperty.getAvailableSystemProperties();
		for ( SystemProperty p : systemProperties )
			globalCombo.addItem(p);
		for ( CustomProperty p : plot.getCustomProperties() )
			globalCombo.addItem(p);
			
		globalCombo.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e)
			{
				// Passing null makes updateExpressionLabel read the name from the combo's selected
				// item.
				updateExpressionLabel((String)null);
			}
			
		});
		
		final JTextField field;
		// Typed text is tracked only when the editor component is a JTextField, so the preview
		// follows each keystroke before any selection is made.
		if (globalCombo.getEditor().getEditorComponent() instanceof JTextField)
		{
			field = (JTextField)globalCombo.getEditor().getEditorComponent();
			field.getDocument().addDocumentListener(new DocumentListener(){

				public void changedUpdate(DocumentEvent e) {
					updateExpressionLabel(field.getText());
				}

				public void insertUpdate(DocumentEvent e) {
					updateExpressionLabel(field.getText());
				}

				public void removeUpdate(DocumentEvent e) {
					updateExpressionLabel(field.getText());
				}
				
			});
		}
		
		panel.add(globalCombo, BorderLayout.NORTH);
		
		expressionLabel = new JLabel();
		panel.add(expressionLabel, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));
		contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
		
		okButton = new JButton(messages.getString("global.ok"));
		okButton.setIcon(AppResources.getIcon("accept.png"));
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				confirmed = true;
			}
		});
		buttonsPanel.add(okButton);

		cancelButton = new JButton(messages.getString("global.cancel"));
		cancelButton.setIcon(AppResources.getIcon("cancel.png"));
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		buttonsPanel.add(cancelButton);
		
		// OK takes Cancel's preferred size so the two buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		// With nothing chosen yet, these give a preview with an empty name, a blank id field and a
		// disabled OK button.
		updateExpressionLabel((String)null);
		updateElementId();
		updateButtons();
		
		getRootPane().setDefaultButton(okButton);
		// Escape anywhere in the window acts as a Cancel click.
		getRootPane().registerKeyboardAction(new ActionListener(){

			public void actionPerformed(ActionEvent e)
			{
				cancelButton.doClick();
			}
			
		},KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * Given null, the name comes from the combo selection: a GlobalProperty's getName, any other
	 * item's toString, or an empty string when nothing is selected. The name replaces the first
	 * __property__ in the message, and quoteReplacement keeps characters such as $ or backslash
	 * literal, so typing a$1 shows a$1 in place of the placeholder.
	 */
	private void updateExpressionLabel(String _name)
	{
		String name = "";
		if (_name == null)
		{
			if (globalCombo.getSelectedItem() == null)
				;
			else
			{
				if (globalCombo.getSelectedItem() instanceof GlobalProperty)
					name = ((GlobalProperty)globalCombo.getSelectedItem()).getName();
				else
					name = globalCombo.getSelectedItem().toString();
			}
		}
		else
			name = _name;
		
		expressionLabel.setText(messages.getString("property.chooser.global.property.expression").replaceFirst("__property__", Matcher.quoteReplacement(name)));
	}
	
	/**
	 * getSize and getElementAt read this class's own properties list, which loadProperties fills
	 * directly; selection still uses the inherited selected-item handling.
	 */
	private class PropertyListModel extends DefaultComboBoxModel{

		private static final long serialVersionUID = 1L;

		private final List<Property> properties;
		
		public PropertyListModel()
		{
			properties = new ArrayList<Property>();
		}
		
		public Object getElementAt(int index) {
			return getPropertyAt(index);
		}

		public int getSize() {
			return properties.size();
		}
		
		public Property getPropertyAt(int index)
		{
			return properties.get(index);
		}
		
	};
	
	/**
	 * Clearing first means a null element leaves the list empty. A non-empty list selects its
	 * first property, and an empty one clears the selection to -1, which keeps OK disabled.
	 */
	private void loadProperties()
	{
		propertyModel.properties.clear();
		if (selectedElement != null)
		{
			propertyModel.properties.addAll(selectedElement.getSupportedProperties());
			if (propertyModel.properties.size() > 0)
				propertyCombo.setSelectedIndex(0);
			else
				propertyCombo.setSelectedIndex(-1);
		}
	}
	
	private void updateElementId()
	{
		// Blank when no element is selected, otherwise the id from safeGetId.
		elementIdField.setText(selectedElement == null ? "" : selectedElement.safeGetId());
	}
	
	private void updateButtons()
	{
		// On the first tab OK needs an element, a non-empty property list and a selected property;
		// the global tab always enables it.
		if (tabbedPane.getSelectedIndex() == 0)
		{
			// The tab listener also fires when the first tab is added, before okButton exists,
			// hence the null check.
			if (okButton != null)
				okButton.setEnabled(selectedElement != null &&
						propertyModel.properties.size() > 0 &&
						propertyCombo.getSelectedIndex() != -1);
		}
		else
		{
			okButton.setEnabled(true);
		}
	}
	
}
