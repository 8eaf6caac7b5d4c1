/*
 * Builds a Swing panel that lists a plot's custom properties in a table and edits the selected one
 * in a form below it. Every change (add, move up or down, remove, rename, retype, new value or new
 * comment) is wrapped in a command object and run through the PlotArea's command queue instead of
 * being applied to the property directly. The table selection drives the form: the selection
 * listener caches the row's property in selectedProperty, fills the form from it and recomputes
 * which buttons are enabled. Edits flow back when a field loses focus, when Enter is pressed in
 * the name field, or when the type combo fires an action. The buttons stay disabled until setModel
 * supplies a PlotArea, because their handlers dereference plotArea.
 */
package com.bridanor.foreui.widget.property_view;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.property2.AddPropertyCommand;
import com.bridanor.foreui.command.property2.ChangePropertyCommentCommand;
import com.bridanor.foreui.command.property2.ChangePropertyNameCommand;
import com.bridanor.foreui.command.property2.ChangePropertyValueCommand;
import com.bridanor.foreui.command.property2.MoveDownPropertyCommand;
import com.bridanor.foreui.command.property2.MoveUpPropertyCommand;
import com.bridanor.foreui.command.property2.PropertyTypeCommand;
import com.bridanor.foreui.command.property2.RemovePropertyCommand;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class GlobalPropertyPanel extends JComponent {

	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	private JButton addButton, upButton, downButton, removeButton;
	private JTable propertyTable;
	private PlotArea plotArea;
	private JLabel textRefLabel, evalRefLabel;
	private JTextField nameField;
	private JComboBox<Object> typeCombo;
	private JTextArea valueArea, commentArea;
	/**
	 * Property the form currently shows. Only the table selection listener assigns it, and it is
	 * null when no row is selected, which turns every apply method into a no-op.
	 */
	private CustomProperty selectedProperty;

	public GlobalPropertyPanel() {
		setLayout(new BorderLayout(0, 0));

		JSplitPane centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		centerPanel.setDividerSize(5);
		// The divider sits 600 pixels down on macOS and 640 elsewhere, which leaves most of the
		// height to the table.
		centerPanel.setDividerLocation(PatchUtil.isRunningOnMac() ? 600 : 640);
		add(centerPanel, BorderLayout.CENTER);

		// table
		JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
		centerPanel.add(tablePanel);

		JPanel buttonsPanel = new JPanel(new WrapLayout(FlowLayout.LEFT, 5, 5));
		tablePanel.add(buttonsPanel, BorderLayout.NORTH);

		addButton = new JButton(resourceBundle.getString("global.properties.add"));
		addButton.setIcon(GlobalEnv.getImageIcon("add.png"));
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				CustomProperty property = new CustomProperty();
				int index = 1;
				String prefix = resourceBundle.getString("command.property.add.prefix");
				// Picks the first free name by counting up from 1, so with prefix1 and prefix2
				// taken the new property gets prefix3. Requires plotArea to be set; updateButtons
				// only enables this button when it is.
				while (!plotArea.getPlot().isAvailablePropertyName(prefix + index))
					index++;
				property.setName(prefix + index);
				// Type 1 is the String entry in the combo order (Number, String, Array, Object),
				// so a new property starts as a string with an empty value.
				property.setType(1);
				property.setValue("");
				AddPropertyCommand command = new AddPropertyCommand(plotArea.getPlot(), property, propertyTable);
				plotArea.getCommandQueue().execute(command);
				// Redraws the form from selectedProperty. The new property shows here only if
				// running the command changed the table selection, so that the listener has
				// already cached it.
				showSelectedProperty();

				// Focusing and selecting the generated name lets typing replace it, and applyName
				// commits the result when focus leaves or Enter is pressed.
				nameField.requestFocus();
				nameField.selectAll();
			}

		});
		buttonsPanel.add(addButton);

		upButton = new JButton(resourceBundle.getString("global.properties.up"));
		upButton.setIcon(GlobalEnv.getImageIcon("up.png"));
		upButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The button is enabled only when selected > 0 in updateButtons, so a valid row
				// index reaches the model here.
				CustomProperty property = (CustomProperty) propertyTable.getModel().getValueAt(propertyTable.getSelectedRow(), -1);
				MoveUpPropertyCommand command = new MoveUpPropertyCommand(plotArea.getPlot(), property, propertyTable);
				plotArea.getCommandQueue().execute(command);
			}

		});
		buttonsPanel.add(upButton);

		downButton = new JButton(resourceBundle.getString("global.properties.down"));
		downButton.setIcon(GlobalEnv.getImageIcon("down.png"));
		downButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Enabled only when the selection is not the last row, so the command always has a
				// row below to swap with.
				CustomProperty property = (CustomProperty) propertyTable.getModel().getValueAt(propertyTable.getSelectedRow(), -1);
				MoveDownPropertyCommand command = new MoveDownPropertyCommand(plotArea.getPlot(), property, propertyTable);
				plotArea.getCommandQueue().execute(command);
			}

		});
		buttonsPanel.add(downButton);

		removeButton = new JButton(resourceBundle.getString("global.properties.remove"));
		removeButton.setIcon(GlobalEnv.getImageIcon("delete.png"));
		removeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Enabled whenever a row is selected, so getSelectedRow is not -1 here.
				CustomProperty property = (CustomProperty) propertyTable.getModel().getValueAt(propertyTable.getSelectedRow(), -1);
				RemovePropertyCommand command = new RemovePropertyCommand(plotArea.getPlot(), property, propertyTable);
				plotArea.getCommandQueue().execute(command);
				System.out.println(selectedProperty);
				// Refreshes the form from the cached property. If the command's table changes
				// moved the selection, the listener has already replaced the cache.
				showSelectedProperty();
			}

		});
		buttonsPanel.add(removeButton);

		// The model starts with no plot until setModel swaps in one bound to a PlotArea.
		propertyTable = new JTable(new CustomPropertyTableModel(null));
		propertyTable.setRowHeight(25);
		propertyTable.getTableHeader().setVisible(true);
		propertyTable.getTableHeader().setPreferredSize(new Dimension(25, 25));
		propertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		propertyTable.setRowSelectionAllowed(true);
		propertyTable.getColumnModel().getColumn(1).setMaxWidth(180);
		propertyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a mouse drag are skipped, so the form and buttons
				// refresh once, when the selection settles.
				if (!e.getValueIsAdjusting()) {
					selectedProperty = getSelectedProperty();
					showSelectedProperty();
					updateButtons();
				}
			}

		});

		// Applies only to columns the model reports as String. Column 0 gets an icon for the
		// property type.
		propertyTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {

			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				if (cell instanceof JLabel) {
					JLabel label = (JLabel) cell;

					if (column == 0) {
						CustomProperty property = (CustomProperty) table.getValueAt(row, -1);

						StringBuilder iconKey = new StringBuilder("type_");
						// Types 0 to 3 map to the N, S, A and O icons, in the same order as the
						// combo entries.
						switch (property.getType()) {
							case 0:
								iconKey.append("N.png");
								break;
							case 1:
								iconKey.append("S.png");
								break;
							case 2:
								iconKey.append("A.png");
								break;
							case 3:
								iconKey.append("O.png");
								break;
						}
						label.setIcon(GlobalEnv.getImageIcon(iconKey.toString()));
					}
					else {
						// The renderer returns one reused label for every cell, so other columns
						// must clear the icon or column 0's icon would appear in them.
						label.setIcon(null);
					}
					
				}

				return cell;
			}

		});
		JScrollPane tableScrollPane = new JScrollPane(propertyTable);
		tableScrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		// Clicks on the scroll pane itself, such as the empty space below the last row, end a cell
		// edit in progress so the typed text is committed.
		tableScrollPane.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (propertyTable.isEditing()) {
					propertyTable.getCellEditor().stopCellEditing();
				}
			}
		});
		tablePanel.add(tableScrollPane, BorderLayout.CENTER);

		// property editor
		JPanel editorPanel = new JPanel();
		editorPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Two columns: labels at preferred width, fields filling the rest. Eight rows: text
		// reference, eval reference, name, type, value label, value area (fills), comment label,
		// comment area (fills).
		TableLayout editorLayout = new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL }, { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL } });
		editorLayout.setHGap(5);
		editorLayout.setVGap(5);
		editorPanel.setLayout(editorLayout);
		centerPanel.add(editorPanel);

		textRefLabel = new JLabel(" ");
		textRefLabel.setIcon(GlobalEnv.getImageIcon("exp_text.png"));
		textRefLabel.setFont(textRefLabel.getFont().deriveFont(Font.BOLD));
		textRefLabel.setEnabled(false);
		// The constraint "0, 0, 1, 0" spans columns 0 through 1 of row 0, so the reference label
		// runs across the full width.
		editorPanel.add(textRefLabel, "0, 0, 1, 0");

		evalRefLabel = new JLabel(" ");
		evalRefLabel.setIcon(GlobalEnv.getImageIcon("exp_eval.png"));
		evalRefLabel.setFont(evalRefLabel.getFont().deriveFont(Font.BOLD));
		evalRefLabel.setEnabled(false);
		editorPanel.add(evalRefLabel, "0, 1, 1, 0");

		editorPanel.add(new JLabel(resourceBundle.getString("global.properties.name") + ":"), "0, 2");
		nameField = new JTextField();
		// Name edits are committed both on focus loss and on Enter. When both fire, the second
		// call finds the name unchanged and only resets the field text.
		nameField.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				applyName();
			}

		});
		nameField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				applyName();
			}

		});
		nameField.setEnabled(false);
		editorPanel.add(nameField, "1, 2");

		editorPanel.add(new JLabel(resourceBundle.getString("global.properties.type") + ":"), "0, 3");
		// The item order fixes the numeric type codes: index 0 number, 1 string, 2 array, 3
		// object. applyType stores the selected index directly as the type.
		typeCombo = new JComboBox<Object>(new Object[] { resourceBundle.getString("global.properties.type.number"), resourceBundle.getString("global.properties.type.string"), resourceBundle.getString("global.properties.type.array"), resourceBundle.getString("global.properties.type.object") });
		typeCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				applyType();
			}

		});

		typeCombo.setRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component cell = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				if (cell instanceof JLabel) {
					StringBuilder iconKey = new StringBuilder("type_");
					// Swing passes index -1 when painting the closed combo's display area, so the
					// selected index picks the icon there.
					int type = index == -1 ? typeCombo.getSelectedIndex() : index; 
					switch (type) {
						case 0:
							iconKey.append("N.png");
							break;
						case 1:
							iconKey.append("S.png");
							break;
						case 2:
							iconKey.append("A.png");
							break;
						case 3:
							iconKey.append("O.png");
							break;
						default:
							iconKey.append("N.png");
							break;
					}
					((JLabel) cell).setIcon(typeCombo.isEnabled() ? GlobalEnv.getImageIcon(iconKey.toString()) : GlobalEnv.getGrayImageIcon(iconKey.toString()));
				}

				return cell;
			}

		});
		typeCombo.setEnabled(false);
		editorPanel.add(typeCombo, "1, 3");

		// The value label and the value area below it both span the two columns, so the area gets
		// the full width.
		editorPanel.add(new JLabel(resourceBundle.getString("global.properties.value") + ":"), "0, 4, 1, 4");
		valueArea = new JTextArea();
		valueArea.setLineWrap(true);
		valueArea.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				applyValue();
			}

		});
		valueArea.setEnabled(false);
		editorPanel.add(new JScrollPane(valueArea), "0, 5, 1, 5");

		editorPanel.add(new JLabel(resourceBundle.getString("global.properties.comment") + ":"), "0, 6, 1, 6");
		commentArea = new JTextArea();
		commentArea.setLineWrap(true);
		commentArea.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				applyComment();
			}

		});
		commentArea.setEnabled(false);
		editorPanel.add(new JScrollPane(commentArea), "0, 7, 1, 7");

		updateButtons();
	}

	private void applyName() {
		if (selectedProperty != null) {
			String oldName = selectedProperty.getName();
			String newName = nameField.getText();
			// The name is committed only if it differs and the plot reports it free; otherwise the
			// field reverts. For example, typing prefix2 while editing prefix3 when prefix2 exists
			// restores prefix3.
			if (!newName.equals(oldName) && plotArea.getPlot().isAvailablePropertyName(newName)) {
				ChangePropertyNameCommand command = new ChangePropertyNameCommand(plotArea.getPlot(), selectedProperty, newName);
				plotArea.getCommandQueue().execute(command);

				// The reference labels are updated here because showProperty is not rerun after a
				// rename. They show the name as {name} and {"name"}.
				textRefLabel.setText("{" + newName + "}");
				evalRefLabel.setText("{\"" + newName + "\"}");
			}
			else
				nameField.setText(oldName);
		}
	}

	private void applyType() {
		if (selectedProperty != null) {
			int oldType = selectedProperty.getType();
			int newType = typeCombo.getSelectedIndex();
			// If the index already matches the stored type, nothing is queued and the combo is set
			// back to that type.
			if (newType != oldType) {
				PropertyTypeCommand command = new PropertyTypeCommand(selectedProperty, newType);
				plotArea.getCommandQueue().execute(command);

				// Only the field is cleared. When the value area later loses focus, applyValue
				// compares the empty text with the stored value and queues a change if they
				// differ.
				valueArea.setText("");
				valueArea.requestFocus();
			}
			else
				typeCombo.setSelectedIndex(oldType);
		}
	}

	private void applyValue() {
		if (selectedProperty != null) {
			String oldValue = selectedProperty.getValue();
			String newValue = valueArea.getText();
			// Nothing is queued when the text is unchanged, so focus merely passing through the
			// area adds no command.
			if (!oldValue.equals(newValue)) {
				ChangePropertyValueCommand command = new ChangePropertyValueCommand(selectedProperty, newValue);
				plotArea.getCommandQueue().execute(command);
			}
			else
				valueArea.setText(oldValue);
		}
	}

	private void applyComment() {
		if (selectedProperty != null) {
			String oldValue = selectedProperty.getComment();
			String newValue = commentArea.getText();
			// Same rule as applyValue: only real edits to the comment reach the queue.
			if (!newValue.equals(oldValue)) {
				ChangePropertyCommentCommand command = new ChangePropertyCommentCommand(selectedProperty, newValue);
				plotArea.getCommandQueue().execute(command);
			}
			else
				commentArea.setText(oldValue);
		}
	}

	private CustomProperty getSelectedProperty() {
		int selRow = propertyTable.getSelectedRow();
		// The bounds check covers -1 (no selection) and a stale index that is past the current row
		// count.
		if (selRow >= 0 && selRow < propertyTable.getRowCount()) {
			CustomPropertyTableModel model = (CustomPropertyTableModel) propertyTable.getModel();
			// column -1 yields the whole property of the row
			return (CustomProperty) model.getValueAt(selRow, -1);
		}
		return null;
	}

	private void showProperty(CustomProperty property) {
		// A non-null property enables and fills every field. The reference labels show it as
		// {name} and {"name"}.
		if (property != null) {
			textRefLabel.setEnabled(true);
			evalRefLabel.setEnabled(true);
			nameField.setEnabled(true);
			typeCombo.setEnabled(true);
			valueArea.setEnabled(true);
			commentArea.setEnabled(true);

			textRefLabel.setText("{" + property.getName() + "}");
			evalRefLabel.setText("{\"" + property.getName() + "\"}");
			nameField.setText(property.getName());
			typeCombo.setSelectedIndex(property.getType());
			valueArea.setText(property.getValue());
			commentArea.setText(property.getComment());
		}
		else {
			textRefLabel.setEnabled(false);
			evalRefLabel.setEnabled(false);
			nameField.setEnabled(false);
			typeCombo.setEnabled(false);
			valueArea.setEnabled(false);
			commentArea.setEnabled(false);

			textRefLabel.setText(" ");
			evalRefLabel.setText(" ");
			nameField.setText("");
			typeCombo.setSelectedIndex(0);
			valueArea.setText("");
			commentArea.setText("");
		}
	}

	public PlotArea getModel() {
		return plotArea;
	}

	public void setModel(PlotArea model) {
		plotArea = model;
		// JTable recreates its columns by default when the model is replaced, so the constructor's
		// width limits are lost and are applied again below.
		propertyTable.setModel(new CustomPropertyTableModel(model));
		propertyTable.getColumnModel().getColumn(0).setMinWidth(80);
		propertyTable.getColumnModel().getColumn(1).setMaxWidth(180);
		// Buttons are recomputed because the new model's rows and the non-null plotArea change
		// what is allowed.
		updateButtons();
	}

	protected String getPinnedKey() {
		return "window.global.property.pinned";
	}

	protected String getWidthKey() {
		return "window.width.global.property";
	}

	protected String getHeightKey() {
		return "window.height.global.property";
	}

	private void updateButtons() {
		if (plotArea != null) {
			int selected = propertyTable.getSelectedRow();
			int size = propertyTable.getRowCount();
			// An empty table is treated as having no selection. For example, with 3 rows and row 2
			// selected, up and remove are enabled but down is not, since 2 < 2 fails.
			if (size == 0)
				selected = -1;
			addButton.setEnabled(true);
			upButton.setEnabled(selected > 0);
			downButton.setEnabled(selected >= 0 && selected < size - 1);
			removeButton.setEnabled(selected >= 0);
		}
		else {
			// Without a PlotArea, every button is disabled, because each handler needs its plot
			// and command queue.
			addButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
	}

	/**
	 * Re-lays out the table and recomputes the buttons, since the row count or selection may have
	 * changed.
	 */
	public void refresh() {
		propertyTable.revalidate();
		repaint();
		updateButtons();
	}

	/**
	 * Uses the cached selectedProperty rather than reading the table selection again.
	 */
	public void showSelectedProperty() {
		showProperty(selectedProperty);
	}

}
