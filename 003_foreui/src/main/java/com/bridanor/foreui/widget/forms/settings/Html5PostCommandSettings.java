/*
 * Builds a settings panel for HTML5 export with an enable checkbox and an ordered list of
 * post-export commands, and moves them to and from the inherited settings properties.
 * initComponents creates the widgets and wires the add, delete, up, down, checkbox and
 * double-click handlers. Each handler edits the shared DefaultListModel, then calls
 * updateButtonStates to match button availability to the checkbox and the current selection.
 * promptForCommand runs the add/edit dialog and returns an empty string when nothing should
 * change. The commands are stored as one newline-separated property, and initComponents must run
 * before loadSettings or saveSettings touch the widgets.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Html5PostCommandSettings extends AbstractSettingsPanel
{
    private static final long serialVersionUID7 = 1L;

    /**
     * Backed by a DefaultListModel of command strings; every handler casts the model back to that
     * type.
     */
    private JList commandList;

    private JCheckBox enableCheckBox;
    private JButton addButton;
    private JButton deleteButton;
    private JButton upButton;
    private JButton downButton;

    @Override
    public void initComponents()
    {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        JPanel mainPanel = new JPanel();
        mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // A very large maximum size lets the outer vertical BoxLayout stretch this titled panel to
        // fill the available width and height.
        mainPanel.setMaximumSize(new Dimension(65535, 65535));
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
            resourceBundle.getString("main.frame.action.settings.export.html5")));

        enableCheckBox = new JCheckBox(resourceBundle.getString(
            "main.frame.action.settings.export.html5.post.command.tips"));
        enableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        mainPanel.add(enableCheckBox);

        DefaultListModel listModel = new DefaultListModel();
        commandList = new JList(listModel);
        JScrollPane scrollPane = new JScrollPane(commandList);

        JPanel commandPanel = new JPanel(new BorderLayout());
        commandPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        commandPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        commandPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));

        addButton = new JButton(GlobalEnv.getImageIcon("cmd_add.png"));
        addButton.setToolTipText(resourceBundle.getString(
            "main.frame.action.settings.export.html5.post.command.add"));
        addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cancel and blank input both come back as an empty string here, so either leaves
                // the list untouched. Non-blank text is stored untrimmed.
                String command = promptForCommand(null);
                if (command.trim().length() > 0)
                {
                    int index = commandList.getSelectedIndex();
                    DefaultListModel dlm = (DefaultListModel)commandList.getModel();

                    // With a selection, the new command goes right after it; without one, it is
                    // appended. For example, the list [a, b, c] with b selected and input x gives
                    // [a, b, x, c].
                    if (index != -1)
                    {
                        dlm.insertElementAt(command, index + 1);
                    } else
                    {
                        dlm.addElement(command);
                    }

                    // Selects the first entry equal to the command. If the same string already sat
                    // above the new one, that earlier copy is the one selected and scrolled to.
                    commandList.setSelectedValue(command, true);
                    updateButtonStates();
                }
            }
        });
        buttonPanel.add(addButton);

        deleteButton = new JButton(GlobalEnv.getImageIcon("cmd_del.png"));
        deleteButton.setToolTipText(resourceBundle.getString(
            "main.frame.action.settings.export.html5.post.command.del"));
        deleteButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object selectedObject = commandList.getSelectedValue();
                if (null != selectedObject)
                {
                    DefaultListModel dlm = (DefaultListModel)commandList.getModel();
                    dlm.removeElement(selectedObject);
                    updateButtonStates();
                }
            }
        });
        buttonPanel.add(deleteButton);

        upButton = new JButton(GlobalEnv.getImageIcon("cmd_up.png"));
        upButton.setToolTipText(resourceBundle.getString(
            "main.frame.action.settings.export.html5.post.command.up"));
        upButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Index 0 or no selection (-1) can't move up; otherwise the entry is removed and
                // reinserted one slot higher. With [a, b, c] and c selected (index 2), the result
                // is [a, c, b], with index 1 selected and scrolled into view.
                int index = commandList.getSelectedIndex();
                if (index > 0)
                {
                    String selectedCmd = commandList.getSelectedValue().toString();
                    DefaultListModel dlm = (DefaultListModel)commandList.getModel();
                    dlm.removeElementAt(index);
                    dlm.insertElementAt(selectedCmd, index - 1);
                    commandList.setSelectedIndex(index - 1);
                    commandList.scrollRectToVisible(
                        commandList.getCellBounds(index - 1, index - 1));
                    updateButtonStates();
                }
            }
        });
        buttonPanel.add(upButton);

        downButton = new JButton(GlobalEnv.getImageIcon("cmd_down.png"));
        downButton.setToolTipText(resourceBundle.getString(
            "main.frame.action.settings.export.html5.post.command.down"));
        downButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int index = commandList.getSelectedIndex();
                DefaultListModel dlm = (DefaultListModel)commandList.getModel();
                // The upper bound keeps the last entry in place: with 3 entries, only indices 0
                // and 1 can move down.
                if (index >= 0 && index < dlm.getSize() - 1)
                {
                    String selectedCmd = commandList.getSelectedValue().toString();
                    dlm.removeElementAt(index);
                    dlm.insertElementAt(selectedCmd, index + 1);
                    commandList.setSelectedIndex(index + 1);
                    commandList.scrollRectToVisible(commandList.getCellBounds(index + 1, index + 1));
                    updateButtonStates();
                }
            }
        });
        buttonPanel.add(downButton);

        commandPanel.add(buttonPanel, BorderLayout.EAST);
        mainPanel.add(commandPanel);

        JLabel parameterLabel = new JLabel(resourceBundle.getString(
            "main.frame.action.settings.export.html5.post.command.parameter.tips"));
        parameterLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mainPanel.add(parameterLabel);

        add(mainPanel);

        enableCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateButtonStates();
            }
        });

        commandList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double-click opens the edit dialog prefilled with the selected command and
                // replaces that entry in place. Cancelling or clearing the text keeps the old
                // value.
                if (e.getClickCount() >= 2)
                {
                    Object obj = commandList.getSelectedValue();
                    if (null != obj)
                    {
                        String command = promptForCommand((String)obj);
                        if (command.trim().length() > 0)
                        {
                            int index = commandList.getSelectedIndex();
                            DefaultListModel dlm = (DefaultListModel)commandList.getModel();
                            dlm.set(index, command);
                        }
                    }
                }
                // Runs on every click, single clicks included, so selecting an entry with the
                // mouse refreshes which buttons are enabled.
                updateButtonStates();
            }
        });

        // Sets the initial enabled state before any settings are loaded. With the checkbox still
        // unchecked, the list and all four buttons start disabled.
        updateButtonStates();
    }

    @Override
    public void loadSettings(Properties props)
    {
        // Values come from the inherited settings object. A missing flag, or any value other than
        // a case-insensitive "true", leaves the box unchecked.
        boolean enabled = Boolean.parseBoolean(settings.getProperty(
            "export.html5.post.commands.enabled"));
        enableCheckBox.setSelected(enabled);
        
        String commands = settings.getProperty("export.html5.post.commands");
        // Lines that are empty or only whitespace are skipped, so the trailing newline written by
        // saveSettings adds no blank entry; kept lines are not trimmed. For "a\nb\n" the list
        // becomes [a, b].
        String[] cmds = commands.split("\\n");
        DefaultListModel dlm = (DefaultListModel)commandList.getModel();
        dlm.clear();
        for (String cmd : cmds)
        {
            if (cmd.trim().length() > 0)
            {
                dlm.addElement(cmd);
            }
        }
        updateButtonStates();
    }
    
    @Override
    public void saveSettings(Properties props)
    {
        settings.setProperty("export.html5.post.commands.enabled", 
            String.valueOf(enableCheckBox.isSelected()));

        // Each command is followed by a newline, so [a, b] is stored as "a\nb\n". An empty list is
        // stored as an empty string, which loadSettings reads back as an empty list.
        StringBuilder commands = new StringBuilder();
        DefaultListModel dlm = (DefaultListModel)commandList.getModel();
        for (int i = 0; i < dlm.getSize(); i++)
        {
            String cmd = dlm.getElementAt(i).toString();
            commands.append(cmd).append("\n");
        }
        settings.setProperty("export.html5.post.commands", 
            commands.toString());
    }

    private void updateButtonStates()
    {
        // The checkbox gates everything: when it is unchecked, the list and all four buttons are
        // disabled, while the checkbox itself stays usable.
        commandList.setEnabled(enableCheckBox.isSelected());
        addButton.setEnabled(enableCheckBox.isSelected());

        DefaultListModel dlm = (DefaultListModel)commandList.getModel();
        int index = commandList.getSelectedIndex();
        int maxIndex = dlm.getSize() - 1;

        // With the box checked, delete needs any selection, up needs an entry below the top, and
        // down needs one above the bottom. For example, with 3 entries and index 2 selected, up is
        // enabled and down is not.
        deleteButton.setEnabled(enableCheckBox.isSelected() && index != -1);
        upButton.setEnabled(enableCheckBox.isSelected() && index > 0);
        downButton.setEnabled(enableCheckBox.isSelected() && index >= 0 && index < maxIndex);
    }

    /**
     * Shows a modal OK/Cancel dialog whose text field starts with initializeValue, or empty when
     * that is null. Returns the field's text untrimmed on OK, and an empty string on Cancel or
     * when the dialog is closed.
     */
    private String promptForCommand(String initializeValue)
    {
        JPanel panel = new JPanel(new BorderLayout());
        final JTextField edit = new JTextField(initializeValue);
        edit.setColumns(40);
        panel.add(edit, BorderLayout.CENTER);

        final JButton browse = new JButton(resourceBundle.getString("global.browse"));
        browse.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                SmartFileChooser chooser = new SmartFileChooser();
                chooser.setId("Export.Html5.Post.Command");
                chooser.setMultiSelectionEnabled(false);
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                // The chosen file's absolute path replaces the whole field text; cancelling the
                // chooser leaves the field as it was.
                if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(
                    SwingUtilities.getWindowAncestor(browse)))
                {
                    edit.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        panel.add(browse, BorderLayout.EAST);

        // A null initial value selects the "add" title and a non-null one the "edit" title. The
        // message stacks the tips text above the input panel.
        int result = JOptionPane.showOptionDialog(
            SwingUtilities.getWindowAncestor(this),
            new Object[] { 
                resourceBundle.getString("main.frame.action.settings.export.html5.post.command.editor.tips"), 
                panel }, 
            (null != initializeValue) ? 
            resourceBundle.getString("main.frame.action.settings.export.html5.post.command.editor.title.edit") : 
            resourceBundle.getString("main.frame.action.settings.export.html5.post.command.editor.title.add"), 
            JOptionPane.OK_CANCEL_OPTION, 
            JOptionPane.PLAIN_MESSAGE, null, null, null);

        if (JOptionPane.OK_OPTION == result)
        {
            return edit.getText();
        } else 
        {
            return "";
        }
    }
}
