/*
 * Builds a settings page that lists integration tasks in a table and lets the user add, edit,
 * reorder and delete them. A private TaskTableModel keeps the tasks in its own list, and the
 * button listeners read and rewrite rows through it, using column -1 to mean the whole task. Each
 * change ends with updateButtonStates, which refreshes the table and sets the buttons for the
 * current selection, or disables all of it when LicenseManager does not report unrestricted use.
 * initComponents must run before loadSettings or saveSettings, since it creates the model they
 * use.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.widget.integration.IntegrationCondition;
import com.bridanor.foreui.widget.integration.IntegrationTask;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class IntegrationPanel extends AbstractSettingsPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Created in initComponents; the model owns the task list, so the table and every button
	 * handler share this one instance.
	 */
	private TaskTableModel tableModel;
	private JTable table;
	private JButton addButton, editButton, deleteButton, upButton, downButton;

	@Override
	public void initComponents() {
		setLayout(new BorderLayout(5, 5));

		JPanel labelPanel = new JPanel();
		labelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), FileUtil.decode("Pokvpql?[vl~}sz{")));
		labelPanel
				.add(new JLabel(
						FileUtil.decode("Kwz?pokvpql?pq?kwvl?o~xz?~mz?{vl~}sz{?ypm?kmv~s?jlzml1")));
		// The notice panel is added only in restricted mode, the same condition under which
		// updateButtonStates disables the whole table.
		if (!LicenseManager.isUnrestricted()) {
			add(labelPanel, BorderLayout.NORTH);
		}

		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
		add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addButton = new JButton(
				resourceBundle.getString("main.frame.action.settings.integration.add"));
		addButton.setIcon(GlobalEnv.getImageIcon("add.png"));
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null argument opens the dialog in "new" mode; a null result means the user
				// cancelled, so nothing is added.
				IntegrationTask task = showTaskDialog(null);
				if (task != null) {
					// addTask fires no table event, so the new row shows up through the revalidate
					// and repaint inside updateButtonStates.
					tableModel.addTask(task);
					updateButtonStates();
				}
			}
		});
		buttonPanel.add(addButton);

		editButton = new JButton(
				resourceBundle.getString("main.frame.action.settings.integration.edit"));
		editButton.setIcon(GlobalEnv.getImageIcon("edit.png"));
		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				if (selectedRow != -1) {
					IntegrationTask task = (IntegrationTask) tableModel
							.getValueAt(selectedRow, -1);
					if (task != null) {
						// The dialog returns a fresh task rather than changing the old one, and
						// the row is replaced with it only on OK.
						task = showTaskDialog(task);
						if (task != null) {
							tableModel.setValueAt(task, selectedRow, -1);
							updateButtonStates();
						}
					}
				}
			}
		});
		buttonPanel.add(editButton);

		upButton = new JButton(
				resourceBundle.getString("main.frame.action.settings.integration.up"));
		upButton.setIcon(GlobalEnv.getImageIcon("up.png"));
		upButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				// Row 0 cannot move up, so only rows from 1 upward are handled.
				if (selectedRow > 0) {
					IntegrationTask task = (IntegrationTask) tableModel
							.getValueAt(selectedRow, -1);
					// Moves by removing and reinserting: with rows [A,B,C] and row 2 selected, C
					// is removed, then put back at index 1, giving [A,C,B] with row 1 selected.
					tableModel.removeRow(selectedRow);
					selectedRow -= 1;
					tableModel.insertTask(selectedRow, task);
					// Removing the row clears the table's selection, so the moved row is selected
					// again and scrolled into view to keep the buttons tied to it.
					table.getSelectionModel().setSelectionInterval(selectedRow,
							selectedRow);
					table.scrollRectToVisible(table.getCellRect(selectedRow, 0,
							true));
					updateButtonStates();
				}
			}
		});
		buttonPanel.add(upButton);

		downButton = new JButton(
				resourceBundle.getString("main.frame.action.settings.integration.down"));
		downButton.setIcon(GlobalEnv.getImageIcon("down.png"));
		downButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				// The last row cannot move down; with 3 rows, only rows 0 and 1 pass this test.
				if ((selectedRow >= 0)
						&& (selectedRow < tableModel.getRowCount() - 1)) {
					IntegrationTask task = (IntegrationTask) tableModel
							.getValueAt(selectedRow, -1);
					tableModel.removeRow(selectedRow);
					// With [A,B,C] and row 0 selected, A is removed leaving [B,C], then inserted
					// at index 1, giving [B,A,C].
					selectedRow += 1;
					tableModel.insertTask(selectedRow, task);
					table.getSelectionModel().setSelectionInterval(selectedRow,
							selectedRow);
					table.scrollRectToVisible(table.getCellRect(selectedRow, 0,
							true));
					updateButtonStates();
				}
			}
		});
		buttonPanel.add(downButton);

		deleteButton = new JButton(
				resourceBundle.getString("main.frame.action.settings.integration.delete"));
		deleteButton.setIcon(GlobalEnv.getImageIcon("delete.png"));
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				if (selectedRow != -1) {
					tableModel.removeRow(selectedRow);
					updateButtonStates();
				}
			}
		});
		buttonPanel.add(deleteButton);

		centerPanel.add(buttonPanel, BorderLayout.NORTH);

		tableModel = new TaskTableModel();
		table = new JTable(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(25);

		// These widths match the model's four columns: enabled, condition, command and blocking.
		table.getColumnModel().getColumn(0).setPreferredWidth(60);
		table.getColumnModel().getColumn(1).setPreferredWidth(160);
		table.getColumnModel().getColumn(2).setPreferredWidth(320);
		table.getColumnModel().getColumn(3).setPreferredWidth(60);

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent ev) {
				// A double click edits the clicked row; every click, single or double, then
				// refreshes the button states for the new selection.
				if (ev.getClickCount() >= 2) {
					editButton.doClick();
				}
				updateButtonStates();
			}
		});

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(400, 100));
		centerPanel.add(scrollPane, BorderLayout.CENTER);
	}

	private IntegrationTask showTaskDialog(IntegrationTask task) {
		// Four stacked rows: the two checkboxes, the condition choice, the command field with its
		// browse button, and a tip label.
		JPanel dialogPanel = new JPanel(new GridLayout(4, 1, 5, 5));

		JPanel propPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dialogPanel.add(propPanel);

		JCheckBox enabledCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.integration.task.edit.enabled"));
		// A new task starts enabled and non-blocking, and the condition box keeps its first value.
		enabledCheckBox.setSelected(task == null ? true : task.isEnabled());
		propPanel.add(enabledCheckBox);

		JCheckBox synchronousCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.integration.task.edit.blocking"));
		synchronousCheckBox.setSelected(task == null ? false : task
				.isSynchronous());
		propPanel.add(synchronousCheckBox);

		JComboBox<IntegrationCondition> conditionComboBox = new JComboBox<>(
				IntegrationCondition.values());
		if (task != null) {
			conditionComboBox.setSelectedItem(task.getCondition());
		}
		dialogPanel.add(conditionComboBox);

		JPanel commandPanel = new JPanel(new BorderLayout(5, 5));
		commandPanel
				.add(new JLabel(
						resourceBundle.getString("main.frame.action.settings.integration.task.edit.command")),
						BorderLayout.WEST);
		JTextField commandTextField = new JTextField(task == null ? ""
				: task.getCommand());
		commandTextField.setColumns(30);
		if (task != null) {
			commandTextField.setText(task.getCommand());
		}
		commandPanel.add(commandTextField, BorderLayout.CENTER);
		JButton browseButton = new JButton(resourceBundle.getString("global.browse"));
		browseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SmartFileChooser chooser = new SmartFileChooser();
				chooser.setId("Export.Html5.Post.Command");
				chooser.setMultiSelectionEnabled(false);
				chooser.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
				int result = chooser.showOpenDialog(SwingUtilities
						.getWindowAncestor(browseButton));
				// Only an approved choice replaces the command text; cancelling the chooser leaves
				// what the user typed.
				if (JFileChooser.APPROVE_OPTION == result) {
					commandTextField.setText(chooser.getSelectedFile()
							.getAbsolutePath());
				}
			}
		});
		commandPanel.add(browseButton, BorderLayout.EAST);
		dialogPanel.add(commandPanel);

		dialogPanel
				.add(new JLabel(
						resourceBundle.getString("main.frame.action.settings.integration.task.tips")));

		// The panel is passed as the message, and the title tells a new task apart from an edited
		// one.
		int option = JOptionPane.showOptionDialog(SwingUtilities
				.getWindowAncestor(this), new Object[] { dialogPanel }, task == null ? resourceBundle
				.getString("main.frame.action.settings.integration.task.edit.title.new")
				: resourceBundle
						.getString("main.frame.action.settings.integration.task.edit.title.edit"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,
				null, null);

		// OK_OPTION and YES_OPTION share the same value, so this is the OK button; cancelling or
		// closing the dialog returns null.
		if (option == JOptionPane.YES_OPTION) {
			return new IntegrationTask(enabledCheckBox.isSelected(),
					(IntegrationCondition) conditionComboBox.getSelectedItem(),
					commandTextField.getText(), synchronousCheckBox.isSelected());
		}
		return null;
	}

	@Override
	public void loadSettings(Properties settings) {
		List<IntegrationTask> tasks = IntegrationTask.loadTasks(settings);
		// Clearing first makes a reload replace the rows instead of adding to them; tasks keep the
		// order loadTasks gives.
		tableModel.clear();
		for (IntegrationTask task : tasks) {
			tableModel.addTask(task);
		}
		updateButtonStates();
	}

	@Override
	public void saveSettings(Properties settings) {
		StringBuilder b = new StringBuilder();
		// Each task is written as its toString form followed by a newline, so two tasks give two
		// lines, each ending with a newline, and an empty table gives an empty string.
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			IntegrationTask task = (IntegrationTask) tableModel.getValueAt(i,
					-1);
			b.append(task.toString());
			b.append("\n");
		}
		this.settings.setProperty("integration.tasks", b.toString());
	}

	private void updateButtonStates() {
		// The model fires no events on add, clear or whole-task set, so revalidating and
		// repainting here is what updates the view.
		table.revalidate();
		table.repaint();
		int selectedRow = table.getSelectedRow();
		editButton.setEnabled(selectedRow != -1);
		deleteButton.setEnabled(selectedRow != -1);
		// Up needs a row above the selection and down needs one below: with 3 rows and row 2
		// selected, up is enabled and down is not.
		upButton.setEnabled(selectedRow > 0);
		downButton.setEnabled((selectedRow != -1)
				&& (selectedRow < table.getRowCount() - 1));

		// This runs after the selection rules so that restricted mode overrides them and leaves
		// every control disabled.
		if (!LicenseManager.isUnrestricted()) {
			table.setEnabled(false);
			table.setForeground(Color.LIGHT_GRAY);
			table.getTableHeader().setForeground(Color.GRAY);
			addButton.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}
	}

	/**
	 * Keeps tasks in its own list rather than in the inherited row vectors, so each method that
	 * reads or changes rows is overridden to use that list.
	 */
	private static class TaskTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		private List<IntegrationTask> tasks = new ArrayList<>();

		public void addTask(IntegrationTask task) {
			tasks.add(task);
		}

		public void clear() {
			tasks.clear();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public int getRowCount() {
			// A field initializer runs only after the superclass constructor, so tasks is still
			// null if that constructor calls this override.
			if (tasks == null) {
				return 0;
			}
			return tasks.size();
		}

		@Override
		public void removeRow(int row) {
			// Out-of-range rows are ignored instead of throwing, and only a real removal fires a
			// delete event.
			if ((row >= 0) && (row < tasks.size())) {
				tasks.remove(row);
				fireTableRowsDeleted(row, row);
			}
		}

		public void insertTask(int row, IntegrationTask task) {
			// A negative row is ignored; an index past the end still throws from ArrayList.add.
			if (row >= 0) {
				tasks.add(row, task);
				fireTableRowsInserted(row, row);
			}
		}

		@Override
		public java.lang.String getColumnName(int column) {
			switch (column) {
			case 0:
				return resourceBundle
						.getString("main.frame.action.settings.integration.enabled");
			case 1:
				return resourceBundle
						.getString("main.frame.action.settings.integration.when");
			case 2:
				return resourceBundle
						.getString("main.frame.action.settings.integration.command");
			case 3:
				return resourceBundle
						.getString("main.frame.action.settings.integration.blocking");

			default:
				break;
			}
			return super.getColumnName(column);
		}

		// column -1 stands for the whole task of the row
		@Override
		public Object getValueAt(int row, int column) {
			// Out-of-range rows yield null, which the edit handler checks before opening the
			// dialog.
			if ((row < 0) || (row >= tasks.size())) {
				return null;
			}
			IntegrationTask task = tasks.get(row);
			switch (column) {
			case -1:
				return task;
			case 0:
				return task.isEnabled();
			case 1:
				return task.getCondition();
			case 2:
				return task.getCommand();
			case 3:
				return task.isSynchronous();

			default:
				break;
			}
			return null;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if ((row < 0) || (row >= tasks.size())) {
				return;
			}
			switch (column) {
			case 0:
				// Columns 0 and 3 are the editable checkbox columns, so the table passes Boolean
				// values here.
				tasks.get(row).setEnabled((Boolean) value);
				break;
			case 1:
				tasks.get(row).setCondition((IntegrationCondition) value);
				break;
			case 2:
				tasks.get(row).setCommand(value.toString());
				break;
			case 3:
				tasks.get(row).setSynchronous((Boolean) value);
				break;
			// Replaces the whole task at the row; no event is fired, so callers refresh through
			// updateButtonStates.
			case -1:
				tasks.set(row, (IntegrationTask) value);
				break;

			default:
				break;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Declaring Boolean for the enabled and blocking columns makes JTable show them as
			// checkboxes, matching the casts in setValueAt.
			if ((column == 0) || (column == 3)) {
				return Boolean.class;
			}

			return super.getColumnClass(column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the checkboxes can be edited in place; condition and command change only
			// through the dialog.
			if ((column == 0) || (column == 3)) {
				return true;
			}

			return false;
		}
	}
}
