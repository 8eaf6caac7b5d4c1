/*
 * Edits an ordered list of integration tasks in a table, one row per task, showing its enabled
 * flag, target, command template and blocking flag. buildLayout creates the buttons, the table and
 * its TaskTableModel, and must run before loadSettings, saveSettings or updateButtons, which all
 * use those fields. Button handlers and editTask change the model, then call updateButtons to
 * repaint the table and match button states to the selection. loadSettings fills the model through
 * IntegrationTask.loadTasks, and saveSettings writes every row back into one newline-separated
 * property. When LicenseManager reports no license, a notice panel is shown and every control is
 * disabled.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.StringCodec;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.integration.IntegrationTarget;
import com.bridanor.foreui.widget.thissuper.IntegrationTask;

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

/**
 * Overrides the buildLayout, loadSettings and saveSettings hooks of FormPanel, whose static
 * resources field supplies the labels.
 */
public class IntegrationPanel extends FormPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * These fields are assigned only in buildLayout and are shared by the button handlers,
     * editTask and updateButtons, so they stay null until it runs.
     */
    private JTable table;
    private JButton addButton;
    private JButton editButton;
    private JButton upButton;
    private JButton downButton;
    private JButton deleteButton;
    private TaskTableModel model;

    /**
     * Builds a notice panel in NORTH, shown only when unlicensed, and a CENTER panel holding the
     * button row above the scrolled table.
     */
    @Override
    public void buildLayout()
    {
        // simple border layout
        setLayout(new BorderLayout(5, 5));

        // top panel
        JPanel ipp = new JPanel();
        ipp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), StringCodec.decode("Pokvpql?[vl~}sz{")));
        ipp.add(new JLabel(StringCodec.decode("Kwz?pokvpql?pq?kwvl?o~xz?~mz?{vl~}sz{?ypm?kmv~s?jlzml1")));

        // Licensing is checked once here for the notice, while updateButtons checks it again each
        // time it runs.
        if (!LicenseManager.isLicensed())
        {
            add(ipp, BorderLayout.NORTH);
        }

        // create panel for button pane and table
        JPanel pnl = new JPanel(new BorderLayout(5, 5));
        add(pnl, BorderLayout.CENTER);

        // create button pane
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addButton = new JButton(resources.getString("main.frame.action.settings.integration.add"));
        addButton.setIcon(GlobalEnv.getImageIcon("add.png"));
        addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // create our new task
                IntegrationTask ntt = editTask(null);

                if (ntt != null)
                {
                    // addTask appends at the end and fires no model event, so the revalidate and
                    // repaint in updateButtons are what make the new row appear.
                    model.addTask(ntt);

                    // our model has changed, so we must inform everyone
                    updateButtons();
                }
            }
        });
        pan.add(addButton);
        editButton = new JButton(resources.getString("main.frame.action.settings.integration.edit"));
        editButton.setIcon(GlobalEnv.getImageIcon("edit.png"));
        editButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // grab the selected row
                int row = table.getSelectedRow();

                if (row != -1)
                {
                    // Column -1 is this model's own convention for fetching the whole
                    // IntegrationTask instead of one cell; JTable itself only asks for columns 0
                    // to 3.
                    IntegrationTask ctt = ((IntegrationTask) (model.getValueAt(row, -1)));

                    if (ctt != null)
                    {
                        // edit this task
                        IntegrationTask ntt = editTask(ctt);

                        if (ntt != null)
                        {
                            // we need to replace the old object with the
                            // edited object
                            model.setValueAt(ntt, row, -1);

                            // notify if the model has changed
                            updateButtons();
                        }
                    }
                }
            }
        });
        pan.add(editButton);
        upButton = new JButton(resources.getString("main.frame.action.settings.integration.up"));
        upButton.setIcon(GlobalEnv.getImageIcon("up.png"));
        upButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // grab the selected row
                int row = table.getSelectedRow();

                // Row 0 cannot move up and -1 means no selection, so only rows 1 and above pass.
                if (row > 0)
                {
                    // pull the object from model
                    IntegrationTask tt = (IntegrationTask) (model.getValueAt(row, -1));

                    // remove the old model row
                    model.removeRow(row);

                    // determine the new position of the object in the model
                    int newrow = row - 1;

                    // add it to the model using the new position
                    model.insertTask(newrow, tt);

                    // make sure we maintain the selection
                    table.getSelectionModel().setSelectionInterval(newrow, newrow);

                    // make sure we're not hiding the selected row
                    table.scrollRectToVisible(table.getCellRect(newrow, 0, true));

                    // notify if the model has changed
                    updateButtons();
                }
            }
        });
        pan.add(upButton);
        downButton = new JButton(resources.getString("main.frame.action.settings.integration.down"));
        downButton.setIcon(GlobalEnv.getImageIcon("down.png"));
        downButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // grab the selected row
                int row = table.getSelectedRow();

                // With 3 rows only rows 0 and 1 qualify, since the last row has nowhere lower to
                // go.
                if (row >= 0 && row < model.getRowCount() - 1)
                {
                    // pull the object from model
                    IntegrationTask tt = (IntegrationTask) (model.getValueAt(row, -1));

                    // remove the old model row
                    model.removeRow(row);

                    // determine the new position of the object in the model
                    int newrow = row + 1;

                    // add it to the model using the new position
                    model.insertTask(newrow, tt);

                    // make sure we maintain the selection
                    table.getSelectionModel().setSelectionInterval(newrow, newrow);

                    // make sure we're not hiding the selected row
                    table.scrollRectToVisible(table.getCellRect(newrow, 0, true));

                    // notify if the model has changed
                    updateButtons();
                }
            }
        });
        pan.add(downButton);
        deleteButton = new JButton(resources.getString("main.frame.action.settings.integration.delete"));
        deleteButton.setIcon(GlobalEnv.getImageIcon("delete.png"));
        deleteButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int row = table.getSelectedRow();

                if (row != -1)
                {
                    // removeRow ignores out-of-range indexes and fires a rows-deleted event for a
                    // valid one.
                    model.removeRow(row);

                    // notify if the model has changed
                    updateButtons();
                }
            }
        });
        pan.add(deleteButton);
        pnl.add(pan, BorderLayout.NORTH);

        // Create the table
        model = new TaskTableModel();
        table = new JTable(model);
        // Single selection keeps getSelectedRow meaningful for the edit, move and delete handlers,
        // which each act on one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(25);
        // Preferred widths follow the column order of TaskTableModel: enabled, target, command,
        // blocking.
        table.getColumnModel().getColumn(0).setPreferredWidth(60);
        table.getColumnModel().getColumn(1).setPreferredWidth(160);
        table.getColumnModel().getColumn(2).setPreferredWidth(320);
        table.getColumnModel().getColumn(3).setPreferredWidth(60);
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double-click reuses the edit handler through doClick; a disabled button, as
                // when unlicensed, fires no action from doClick.
                if (e.getClickCount() >= 2)
                {
                    editButton.doClick();
                }

                // Every click re-syncs the buttons with the selection, since no selection listener
                // is registered.
                updateButtons();
            }
        });
        JScrollPane sp = new JScrollPane(table);
        sp.setPreferredSize(new Dimension(400, 100));
        pnl.add(sp, BorderLayout.CENTER);
    }

    /**
     * Shows a modal OK/Cancel form with four grid rows (flags, target, command, tips), filled from
     * itt or from defaults when itt is null, and returns a new IntegrationTask built from the
     * fields on OK, or null on Cancel or when the dialog is closed.
     */
    private IntegrationTask editTask(IntegrationTask itt)
    {
        // create a dialog using our panel as a base
        JPanel pnl = new JPanel(new GridLayout(4, 1, 5, 5));

        // enabled toggle
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnl.add(p1);
        JCheckBox enabled = new JCheckBox(resources.getString("main.frame.action.settings.integration.task.edit.enabled"));
        // A new task starts enabled and not blocking.
        enabled.setSelected(itt == null ? true : itt.isEnabled());
        p1.add(enabled);
        JCheckBox block = new JCheckBox(resources.getString("main.frame.action.settings.integration.task.edit.blocking"));
        block.setSelected(itt == null ? false : itt.isSynchronous());
        p1.add(block);

        // target selector
        JComboBox<IntegrationTarget> target = new JComboBox<IntegrationTarget>(IntegrationTarget.values());
        if (itt != null)
        {
            target.setSelectedItem(itt.getTarget());
        }
        pnl.add(target);

        // tips and command text boxes
        JPanel p2 = new JPanel(new BorderLayout(5, 5));
        p2.add(new JLabel(resources.getString("main.frame.action.settings.integration.task.edit.command")), BorderLayout.WEST);
        final JTextField command = new JTextField(itt == null ? "" : itt.getTemplate());
        command.setColumns(30);
        if (itt != null)
        {
            command.setText(itt.getTemplate());
        }
        p2.add(command, BorderLayout.CENTER);
        final JButton browseButton = new JButton(resources.getString("global.browse"));
        browseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The chosen file's absolute path replaces the whole command text; a cancelled
                // chooser leaves the text as it was.
                SmartFileChooser fileChooser = new SmartFileChooser();
                fileChooser.setId("Export.Dhtml.Post.Command");
                fileChooser.setMultiSelectionEnabled(false);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                if (fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(browseButton)) == JFileChooser.APPROVE_OPTION)
                {
                    command.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        p2.add(browseButton, BorderLayout.EAST);
        pnl.add(p2);
        pnl.add(new JLabel(resources.getString("main.frame.action.settings.integration.task.tips")));

        // display the dialog: 0 == OK
        if (JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(IntegrationPanel.this),
            new Object[] { pnl }, itt == null ? resources.getString("main.frame.action.settings.integration.task.edit.title.new") : resources
                .getString("main.frame.action.settings.integration.task.edit.title.edit"), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION)
        {
            // create an integration task to pass back
            itt = new IntegrationTask(enabled.isSelected(), (IntegrationTarget) (target.getSelectedItem()), command.getText(),
                block.isSelected());
        }
        else
        {
            itt = null;
        }

        // return the created integration task
        return itt;
    }

    /**
     * Keeps rows in its own task list instead of the row vectors of DefaultTableModel, so every
     * row-related method is overridden to read that list.
     */
    private static class TaskTableModel extends DefaultTableModel
    {
        private static final long serialVersionUID = 1L;

        private List<IntegrationTask> tasks;

        public TaskTableModel()
        {
            tasks = new ArrayList<IntegrationTask>();
        }

        /**
         * Appends without firing an event; callers must repaint the table themselves, as
         * updateButtons does.
         */
        public void addTask(IntegrationTask itt)
        {
            tasks.add(itt);
        }

        /**
         * Like addTask, fires no event, so the table only shows the change after a repaint.
         */
        public void clearTasks()
        {
            tasks.clear();
        }

        @Override
        public int getColumnCount()
        {
            // Four visible columns, matching the cases in getColumnName, getValueAt and
            // setValueAt.
            return 4;
        }

        @Override
        public int getRowCount()
        {
            // protect against init
            if (tasks == null)
            {
                return 0;
            }

            return tasks.size();
        }

        @Override
        public void removeRow(int row)
        {
            // Invalid indexes, including -1 for no selection, are ignored rather than thrown.
            if (row < 0 || row >= tasks.size())
            {
                return;
            }

            tasks.remove(row);
            fireTableRowsDeleted(row, row);
        }

        public void insertTask(int row, IntegrationTask itt)
        {
            // protect the underlying structure
            if (row < 0)
            {
                return;
            }

            tasks.add(row, itt);
            fireTableRowsInserted(row, row);
        }

        @Override
        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0:
                    return FormPanel.resources.getString("main.frame.action.settings.integration.enabled");
                case 1:
                    return FormPanel.resources.getString("main.frame.action.settings.integration.when");
                case 2:
                    return FormPanel.resources.getString("main.frame.action.settings.integration.command");
                case 3:
                    return FormPanel.resources.getString("main.frame.action.settings.integration.blocking");
            }

            // Any other index falls back to the inherited spreadsheet-style column name.
            return super.getColumnName(column);
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            // protect the underlying structure
            if (row < 0 || row >= tasks.size())
            {
                return null;
            }

            // grab the task
            IntegrationTask itt = tasks.get(row);

            // return the requested object
            switch (column)
            {
                case -1:
                    return itt;
                case 0:
                    // The booleans are autoboxed, matching the Boolean class that getColumnClass
                    // reports for columns 0 and 3.
                    return itt.isEnabled();
                case 1:
                    return itt.getTarget();
                case 2:
                    return itt.getTemplate();
                case 3:
                    return itt.isSynchronous();
            }

            // no data
            return null;
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            // protect the underlying structure
            if (row < 0 || row >= tasks.size())
            {
                return;
            }

            // flip on the column and update the value
            switch (column)
            {
                // Column -1 swaps in a whole new task, while the other columns change the existing
                // task through its setters, which is how checkbox edits in columns 0 and 3 reach
                // it.
                case -1:
                    tasks.set(row, (IntegrationTask) value);
                    break;
                case 0:
                    tasks.get(row).setEnabled((Boolean) value);
                    break;
                case 1:
                    tasks.get(row).setTarget((IntegrationTarget) value);
                    break;
                case 2:
                    tasks.get(row).setTemplate(value.toString());
                    break;
                case 3:
                    tasks.get(row).setSynchronous((Boolean) value);
                    break;
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            // checkboxes should be boolean entries
            if (columnIndex == 0 || columnIndex == 3)
            {
                return Boolean.class;
            }

            // The inherited method returns Object.class, so the other columns display as text
            // through toString.
            return super.getColumnClass(columnIndex);
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            // Only the checkbox columns are edited in place; target and command change through the
            // edit dialog.
            if (column == 0 || column == 3)
            {
                return true;
            }

            return false;
        }
    }

    /**
     * Replaces the model contents with the tasks read from props, so buildLayout must already have
     * created model.
     */
    @Override
    public void loadSettings(Properties props)
    {
        // pull in the tasks
        List<IntegrationTask> tasks = IntegrationTask.loadTasks(props);

        // clear out the table
        model.clearTasks();

        // fill the table
        for (IntegrationTask itt : tasks)
        {
            model.addTask(itt);
        }

        // update the buttons for any registration
        updateButtons();
    }

    /**
     * Two tasks produce their two toString results, each followed by a newline; an empty table
     * stores an empty string.
     */
    @Override
    public void saveSettings(Properties props)
    {
        // pull them together as a single list
        StringBuilder sb = new StringBuilder();

        for (int x = 0; x < model.getRowCount(); x++
        )
        {
            // x stays within the row count, so column -1 returns a task here, not null.
            IntegrationTask itt = ((IntegrationTask) (model.getValueAt(x, -1)));
            sb.append(itt.toString());
            sb.append("\n");
        }

        // associate under a single preference
        props.setProperty("integration.tasks", sb.toString());
    }

    /**
     * Repaints the table, since addTask, clearTasks and setValueAt fire no events, then sets
     * buttons from the selection: with 3 rows and row 2 selected, edit, delete and up are enabled
     * and down is not; with no selection, when licensed, only add is enabled.
     */
    private void updateButtons()
    {
        table.revalidate();
        table.repaint();

        // enable or disable as needed
        int row = table.getSelectedRow();
        editButton.setEnabled(row != -1);
        deleteButton.setEnabled(row != -1);
        upButton.setEnabled(row > 0);
        downButton.setEnabled(row != -1 && row < table.getRowCount() - 1);

        //if not licensed, then disable all
        if (!LicenseManager.isLicensed())
        {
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
}
