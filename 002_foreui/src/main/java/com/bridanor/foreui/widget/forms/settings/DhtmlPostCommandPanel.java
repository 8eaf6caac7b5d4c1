/*
 * Edits an ordered list of commands and an on/off switch, both kept as two entries of the shared
 * settings properties. initComponents builds a titled box holding the check box, a scrollable list
 * with add, delete, up and down buttons to its right, and a hint label. loadSettings fills the
 * list by splitting the stored text on newlines, and saveSettings joins it back with a newline
 * after each entry. Handlers that change the list end by calling updateButtonStates, which sets
 * every control's enabled state from the check box and the current selection. showCommandEditor is
 * the one modal dialog used for both adding and editing.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.widget.controls.RecentFileChooser;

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

/**
 * 后期处理置命令
 */
public class DhtmlPostCommandPanel extends SettingsPanel
{

	private static final long serialVersionUID = 1L;

	/**
	 * Its model is a DefaultListModel of String commands; the handlers and the settings methods
	 * all cast getModel() to that type.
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
		// <0> 设置整体布局为垂直线性布局
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// <1> 设置 DHTML 导出配置面板
		JPanel controlPanel = new JPanel();
		controlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// A very large maximum size lets the vertical BoxLayout parent stretch the titled box to
		// the available space instead of holding it at its preferred size.
		controlPanel.setMaximumSize(new Dimension(65535, 65535));
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.PAGE_AXIS));
		controlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
		    .createEtchedBorder(), Messages.getString("main.frame.action.settings.export.dhtml"))); //$NON-NLS-1$

		// 启用命令复选框
		this.enableCheckBox = new JCheckBox(Messages.getString("main.frame.action.settings.export.dhtml.post.command.tips")); //$NON-NLS-1$
		this.enableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		controlPanel.add(this.enableCheckBox);

		// 内部创建一个列表面板
		DefaultListModel model = new DefaultListModel();
		this.commandList = new JList(model);
		JScrollPane listScrollPane = new JScrollPane(this.commandList);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.add(listScrollPane, BorderLayout.CENTER);

		// <1> 右侧按钮面板
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.PAGE_AXIS));

		// <1> 添加命令按钮
		this.addButton = new JButton(AppResources.getIcon("cmd_add.png")); //$NON-NLS-1$ 
		this.addButton.setToolTipText(Messages.getString("main.frame.action.settings.export.dhtml.post.command.add")); //$NON-NLS-1$
		this.addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// 显示命令编辑器
				String newCommand = showCommandEditor( null );
				// The editor returns an empty string on cancel, so a blank or whitespace-only
				// entry is treated the same as cancel and nothing is added.
				if ( newCommand.trim().length() > 0)
				{
					// 获取命令当前选择索引并插入新命令
					int selectedIndex = commandList.getSelectedIndex();
					DefaultListModel listModel = ( DefaultListModel )commandList
					    .getModel();
					// With a selection the new command goes right below it, so after row 2 it
					// lands at index 3; with no selection it is appended at the end.
					if ( selectedIndex != -1 )
					{
						listModel.insertElementAt( newCommand, selectedIndex + 1 );
					}
					else
					{
						listModel.addElement( newCommand );
					}

					// 选择新添加的项目
					commandList.setSelectedValue( newCommand, true );

					// 更新按钮启用状态
					updateButtonStates();
				}
			}
		} );
		buttonsPanel.add( this.addButton );

		// 删除命令按钮
		this.deleteButton = new JButton( AppResources.getIcon("cmd_del.png") ); //$NON-NLS-1$
		this.deleteButton.setToolTipText(Messages.getString("main.frame.action.settings.export.dhtml.post.command.del")); //$NON-NLS-1$
		this.deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// removeElement deletes the first entry whose value equals the selected string.
				String selectedValue = ( String )commandList.getSelectedValue();
				if ( selectedValue != null )
				{
					( ( DefaultListModel )commandList.getModel() )
					    .removeElement( selectedValue );
					updateButtonStates();
				}
			}
		} );
		buttonsPanel.add( this.deleteButton );

		// 上移命令按钮
		this.upButton = new JButton( AppResources.getIcon("cmd_up.png") ); //$NON-NLS-1$ 
		this.upButton.setToolTipText(Messages.getString("main.frame.action.settings.export.dhtml.post.command.up")); //$NON-NLS-1$
		this.upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selectedIndex = commandList.getSelectedIndex();
				// Row 0 cannot move up; otherwise the entry is removed and reinserted one slot
				// higher, so index 3 becomes 2, and the selection and scroll position follow it.
				if ( selectedIndex > 0 )
				{
					String data = commandList.getSelectedValue().toString();
					DefaultListModel model = ( DefaultListModel )commandList
					    .getModel();
					model.removeElementAt( selectedIndex );
					model.insertElementAt( data, selectedIndex - 1 );
					commandList.setSelectedIndex( selectedIndex - 1 );
					commandList.scrollRectToVisible( commandList.getCellBounds(
					    selectedIndex - 1, selectedIndex - 1 ) );
					updateButtonStates();
				}
			}
		} );
		buttonsPanel.add( this.upButton );

		// 下移命令
		this.downButton = new JButton( AppResources.getIcon("cmd_down.png") ); //$NON-NLS-1$ 
		this.downButton.setToolTipText(Messages.getString("main.frame.action.settings.export.dhtml.post.command.down")); //$NON-NLS-1$
		this.downButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selectedIndex = commandList.getSelectedIndex();
				DefaultListModel model = ( DefaultListModel )commandList.getModel();
				// Needs a selection that is not already the last row; with 5 entries only indices
				// 0 to 3 can move down.
				if ( selectedIndex >= 0 && selectedIndex < model.getSize() - 1 )
				{
					String data = commandList.getSelectedValue().toString();
					model.removeElementAt( selectedIndex );
					model.insertElementAt( data, selectedIndex + 1 );
					commandList.setSelectedIndex( selectedIndex + 1 );
					commandList.scrollRectToVisible( commandList.getCellBounds(
					    selectedIndex + 1, selectedIndex + 1 ) );
					updateButtonStates();
				}
			}
		} );
		buttonsPanel.add( this.downButton );
		buttonPanel.add( buttonsPanel, BorderLayout.EAST );
		controlPanel.add(buttonPanel);

		JLabel label = new JLabel(Messages.getString("main.frame.action.settings.export.dhtml.post.command.parameter.tips")); // $NON-NLS-1$ 
		label.setAlignmentX( Component.LEFT_ALIGNMENT );
		controlPanel.add( label );
		this.add(controlPanel);

		// <2> 添加事件监听
		// ... 复选框启用/禁用其他控件
		this.enableCheckBox.addActionListener(new ActionListener()
		{
			// Toggling the check box only changes which controls are enabled; the list contents
			// stay as they are.
			public void actionPerformed(ActionEvent e)
			{
				updateButtonStates();
			}
		} );

		// ... 列表中双击编辑命令
		this.commandList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double click edits the selected row in place; a blank result from the editor,
				// including cancel, leaves the row unchanged.
				if ( e.getClickCount() >= 2 )
				{
					String command = ( String )commandList.getSelectedValue();
					if ( command != null )
					{
						String newCommand = showCommandEditor( command );
						if ( newCommand.trim().length() > 0 )
						{
							// The index is read again after the modal dialog closes, and the
							// edited text replaces that row.
							int selectedIndex = commandList.getSelectedIndex();
							( ( DefaultListModel )commandList.getModel() ).set(
							    selectedIndex, newCommand );
						}
					}
				}
				// Runs after every click, single or double, so the buttons follow selection
				// changes made with the mouse.
				updateButtonStates();
			}
		} );

		// 更新控件状态
		updateButtonStates();
	}

	@Override
	public void loadSettings( Properties ps )
	{
		// 读取复选框状态
		boolean isCommandsEnabled = Boolean.parseBoolean( settings
		    .getProperty( "export.dhtml.post.commands.enabled" ) ); //$NON-NLS-1$
		// Boolean.parseBoolean gives false for a missing key or any value other than a
		// case-insensitive true.
		this.enableCheckBox.setSelected( isCommandsEnabled );

		// 提取命令字符串,并放入列表中
		String commands = settings.getProperty( "export.dhtml.post.commands" ); //$NON-NLS-1$
		// The stored text is split on newlines; for example "a\n\nb\n" gives "a", "" and "b", and
		// the empty piece is dropped by the blank check below.
		String commandArray[] = commands.split( "\\n" ); //$NON-NLS-1$
		DefaultListModel model = ( DefaultListModel )this.commandList.getModel();
		// The model is cleared first, so loading twice does not duplicate entries.
		model.clear();
		for ( String command : commandArray )
		{
			if ( command.trim().length() > 0 )
			{
				model.addElement( command );
			}
		}

		updateButtonStates();
	}

	/**
	 * Writes the check box as true or false and the commands with a newline after each, so entries
	 * a and b are stored as "a\nb\n" and an empty list as an empty string.
	 */
	@Override
	public void saveSettings( Properties ps )
	{
		// 保存选择复选框状态
		settings.setProperty( "export.dhtml.post.commands.enabled",
		    String.valueOf( this.enableCheckBox.isSelected() ) ); //$NON-NLS-1$

		// 将所有命令连接为一个字符串
		StringBuilder commands = new StringBuilder();
		DefaultListModel model = ( DefaultListModel )this.commandList.getModel();
		for ( int i = 0; i < model.getSize(); i++ )
		{
			commands.append( model.getElementAt( i ).toString() );
			commands.append( "\n" ); //$NON-NLS-1$
		}
		settings.setProperty( "export.dhtml.post.commands", commands.toString() ); //$NON-NLS-1$

	}

	/**
	 * The list and add button follow the check box alone; delete also needs a selection, up an
	 * index above 0, and down an index below the last one. With 3 rows and row 2 selected, rm is
	 * 2, so down is off and up is on.
	 */
	private void updateButtonStates()
	{
		// 面板中的其他控件都受复选框控制
		this.commandList.setEnabled( this.enableCheckBox.isSelected() );
		this.addButton.setEnabled( this.enableCheckBox.isSelected() );

		// 如果列表模型为空,所有的命令按钮都应该是无效的
		DefaultListModel model = ( DefaultListModel )this.commandList.getModel();
		int index = this.commandList.getSelectedIndex();
		int rm = model.getSize() - 1;

		this.deleteButton.setEnabled( this.enableCheckBox.isSelected()
		    && index != -1 );
		this.upButton.setEnabled( this.enableCheckBox.isSelected() && index > 0 );
		this.downButton.setEnabled( this.enableCheckBox.isSelected()
		    && index >= 0 && index < rm );
	}

	/**
	 * 显示一个命令编辑器对话框
	 * 
	 * @param command
	 *          命令,初始状态, null时是一个新命令
	 * @return 修改后的命令, 对话框被取消时返回空字符串
	 */
	private String showCommandEditor( String command )
	{
		// 创建一个文本框和浏览按钮
		JPanel commandPanel = new JPanel( new BorderLayout() );
		// A null command leaves the field empty for a new entry; an existing command is pre-filled
		// for editing.
		final JTextField pathField = new JTextField( command );
		pathField.setColumns( 40 );
		commandPanel.add( pathField, BorderLayout.CENTER );

		// 浏览按钮
		JButton browseButton = new JButton(Messages.getString("global.browse")); //$NON-NLS-1$
		browseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				RecentFileChooser fc = new RecentFileChooser();
				fc.setHistoryKey( "Export.Dhtml.Post.Command" ); //$NON-NLS-1$
				fc.setMultiSelectionEnabled( false );
				fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
				// The chosen file's absolute path replaces the whole field text; cancelling the
				// chooser leaves the field as it was.
				if ( fc.showOpenDialog( SwingUtilities.getWindowAncestor( browseButton ) ) == JFileChooser.APPROVE_OPTION )
				{
					pathField.setText( fc.getSelectedFile().getAbsolutePath() );
				}
			}
		} );
		commandPanel.add(browseButton, BorderLayout.EAST); //$NON-NLS-1$

		// 显示对话框
		Object commandEditor[] = {
		    Messages.getString("main.frame.action.settings.export.dhtml.post.command.editor.tips"), //$NON-NLS-1$
		    commandPanel };
		// The message array stacks the hint text above the field-and-button panel, and the title
		// depends on whether a command was passed in. Only OK returns the field text; cancel or
		// closing the dialog returns an empty string, which callers treat as no change.
		if ( JOptionPane.showOptionDialog( SwingUtilities.getWindowAncestor( this ),
		    commandEditor,
		    command == null ? Messages.getString("main.frame.action.settings.export.dhtml.post.command.editor.title.add") : Messages.getString("main.frame.action.settings.export.dhtml.post.command.editor.title.edit"), // $NON-NLS-2$ $NON-NLS-1$
		    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null,
		    null ) == JOptionPane.OK_OPTION )
		{
			// 返回命令的新定义
			return pathField.getText();
		}
		else
		{
			// 否则, 这里不应该发生改变
			return "";
		}
	}
}
