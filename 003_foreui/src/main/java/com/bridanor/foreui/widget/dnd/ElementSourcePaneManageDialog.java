/*
 * Provides a management window over the main frame's live list of element-source panes, so every
 * edit changes the real panes rather than a copy. The left table reads each pane's active flag,
 * name and element count directly from the main frame's lists, and selecting a row fills the
 * right-hand list with wrappers around that pane's element sources. Button handlers change the
 * main frame's lists or the selected pane, then call the table's tableChanged(null), refit the
 * columns and reselect a row, which reloads the element list and button states. Element imports
 * come from another pane, a library folder, a single .fce file or a copied folder. File loading
 * for imports runs off the event thread, and the results are handed back with invokeLater.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.MainFrame;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FolderCopier;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.AlwaysOnTopSafeOptionPane;
import com.bridanor.foreui.widget.enhance.CompactButton;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.TableColumnAutoFitter;
import com.bridanor.foreui.widget.forms.BorderlessResizableDialog;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.enhance.TextIconButton;
import com.bridanor.foreui.widget.plotio.PlotStorage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * 对ElementSourcePane的管理，修改直接作用于实际的ElementSourcePane。
 */
@Deprecated
public class ElementSourcePaneManageDialog extends BorderlessResizableDialog
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Preferred height shared by the category scroll pane and the element scroll pane, so both
	 * columns start at the same height.
	 */
	private static final int DIALOG_HEIGHT = 400;
	
	// category table
	private JTable categoryTable;
	/**
	 * Header above the element list that shows the selected category's name; clicking it clears
	 * the element selection.
	 */
	private TextIconButton categoryButton;
	
	// element list
	private JList elemSrcList;
	
	private JButton addCategoryButton;
	private JButton editCategoryButton;
	private JButton upCategoryButton;
	private JButton downCategoryButton;
	private JButton removeCategoryButton;
	private JButton addElemButton;
	private JButton upElemButton;
	private JButton downElemButton;
	private JButton removeElemButton;
	
	/**
	 * Builds the two-column layout: the category table with its buttons on the west and the
	 * element list with its buttons in the center. It wires every listener, selects the first row
	 * and sets the initial button states before pack() sizes the window from the preferred sizes
	 * set here.
	 */
	public ElementSourcePaneManageDialog() throws HeadlessException
	{
		super(MainApp.mainFrame);
		
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setBorder(createDialogBorder());
		setContentPane(panel);
		panel.add(createTitleBar(BUNDLE.getString("element.list.management.title")), BorderLayout.NORTH);
		
		JPanel mainContentPane = new JPanel(new BorderLayout(5, 5));
		mainContentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(mainContentPane, BorderLayout.CENTER);
		
		JPanel pnlCategory = new JPanel(new BorderLayout());
		
		// The model reads from the main frame on every call, so the table always reflects the
		// current pane order without its own copy of the data.
		categoryTable = new JTable(new ElemSrcPaneTableModel());
		categoryTable.setRowHeight(25);
		categoryTable.getTableHeader().setVisible(true);
		categoryTable.getTableHeader().setPreferredSize(new Dimension(25, 25));
		categoryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		categoryTable.setRowSelectionAllowed(true);
		
		// Integer is the class of column 2 (element count), so only that column is centered; the
		// Boolean column keeps JTable's default checkbox renderer.
		categoryTable.setDefaultRenderer(Integer.class, new DefaultTableCellRenderer()
				{
					private static final long serialVersionUID = 1L;

					public Component getTableCellRendererComponent(JTable table,
							Object value, boolean isSelected, boolean hasFocus, int row,
							int column)
					{
						JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value,
								isSelected, hasFocus, row, column);
						cell.setHorizontalAlignment(SwingConstants.CENTER);
						return cell;
					}
				});
		
		// Fit the columns before the scroll pane below reads the table's preferred width.
		TableColumnAutoFitter.autoFit(categoryTable);
		
		categoryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						if (!e.getValueIsAdjusting())
						{
							// Column 3 is not shown, since the model reports 3 columns, but
							// getValueAt still returns the pane object for it. With no selection
							// the row is -1 and the model returns null, which empties the element
							// list.
							ElementSourcePane esp = (ElementSourcePane) ((ElemSrcPaneTableModel)categoryTable.getModel()).getValueAt(categoryTable.getSelectedRow(), 3);
							listElementSources(esp);
							updateButtons();
						}
					}
				});
		
		categoryTable.addMouseListener(new MouseAdapter()
				{
					public void mouseClicked(MouseEvent e)
					{
						// doClick does not fire the action when the edit button is disabled, so
						// double-clicking a secondary pane has no effect.
						if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 2)
						{
							editCategoryButton.doClick();
						}
					}
				});
		
		JScrollPane pnlElemSrcPanes = new JScrollPane(categoryTable);
		pnlElemSrcPanes.setBorder(BorderFactory.createEtchedBorder());
		// The width is the fitted table width plus 5 pixels of slack.
		pnlElemSrcPanes.setPreferredSize(new Dimension(categoryTable.getPreferredSize().width + 5, DIALOG_HEIGHT));
		pnlCategory.add(pnlElemSrcPanes, BorderLayout.CENTER);
		
		JPanel pnlElemSrcPanesButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pnlCategory.add(pnlElemSrcPanesButtons, BorderLayout.SOUTH);
		
		addCategoryButton = new CompactButton(BUNDLE.getString("element.source.group.management.add.group"));
		addCategoryButton.setIcon(GlobalEnv.getImageIcon("category_add.png"));
		addCategoryButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						addCategory();
					}
				});
		pnlElemSrcPanesButtons.add(addCategoryButton);
		
		editCategoryButton = new CompactButton(BUNDLE.getString("element.source.group.management.edit.group"));
		editCategoryButton.setIcon(GlobalEnv.getImageIcon("category_edit.png"));
		editCategoryButton.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								renameCategory();
							}
						});
		pnlElemSrcPanesButtons.add(editCategoryButton);
		
		upCategoryButton = new CompactButton(BUNDLE.getString("element.source.group.management.move.group.up"));
		upCategoryButton.setIcon(GlobalEnv.getImageIcon("category_up.png"));
		upCategoryButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						moveUpSelectedCategory();
					}
				});
		pnlElemSrcPanesButtons.add(upCategoryButton);
		
		downCategoryButton = new CompactButton(BUNDLE.getString("element.source.group.management.move.group.down"));
		downCategoryButton.setIcon(GlobalEnv.getImageIcon("category_down.png"));
		downCategoryButton.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								moveDownSelectedCategory();
							}
						});
		pnlElemSrcPanesButtons.add(downCategoryButton);
		
		removeCategoryButton = new CompactButton(BUNDLE.getString("element.source.group.management.remove.group"));
		removeCategoryButton.setIcon(GlobalEnv.getImageIcon("category_delete.png"));
		removeCategoryButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						removeSelectedCategory();
					}
				});
		pnlElemSrcPanesButtons.add(removeCategoryButton);
		
		mainContentPane.add(pnlCategory, BorderLayout.WEST);
		
		JPanel pnlElemSrcs = new JPanel(new BorderLayout());
		
		categoryButton = new TextIconButton();
		categoryButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Clearing the selection fires the list listener, which disables the
						// element move and remove buttons.
						elemSrcList.clearSelection();
					}
				});
		pnlElemSrcs.add(categoryButton, BorderLayout.NORTH);
		
		elemSrcList = new JList(new DefaultListModel());
		elemSrcList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A value of -1 makes JList ask the renderer for each cell's size instead of using one
		// fixed size, because element previews can differ in size.
		elemSrcList.setFixedCellWidth(-1);
		elemSrcList.setFixedCellHeight(-1);
		elemSrcList.setCellRenderer(new DefaultListCellRenderer()
				{
					private static final long serialVersionUID = 1L;

					@Override
					public Component getListCellRendererComponent(JList list,
							Object value, int index, boolean isSelected,
							boolean cellHasFocus)
					{
						// The render clone is drawn, not the real source. A Swing component has
						// only one parent, and ElemSrcListItemRenderer adds its argument as a
						// child.
						BaseElementSource elemSrcClone = ((ElemSrcWrapper)(value)).getElemSrcClone();
						elemSrcClone.setSmallButtonMode(false);
						return new ElemSrcListItemRenderer(elemSrcClone, isSelected);
					}
				});
		elemSrcList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						if (!e.getValueIsAdjusting())
						{
							updateButtons();
						}
					}
				});
		
		JScrollPane scrollPaneElemSrcList = new JScrollPane(elemSrcList);
		// The horizontal bar is never shown and the vertical bar is always shown, so the list
		// width stays at the fixed 165 pixels set below.
		scrollPaneElemSrcList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPaneElemSrcList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPaneElemSrcList.setPreferredSize(new Dimension(160 + 5, DIALOG_HEIGHT));
		pnlElemSrcs.add(scrollPaneElemSrcList, BorderLayout.CENTER);
		
		JPanel p2 = new JPanel();
		pnlElemSrcs.add(p2, BorderLayout.SOUTH);
		p2.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		
		// This button shows only an icon with a tooltip, unlike the other element buttons, which
		// also carry a text label.
		addElemButton = new CompactButton(GlobalEnv.getImageIcon("elem_add.png"));
		addElemButton.setToolTipText(BUNDLE.getString("element.source.group.management.add.element"));
		addElemButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						addElement();
					}
				});
		p2.add(addElemButton);
		
		upElemButton = new CompactButton(BUNDLE.getString("element.source.group.management.move.element.up"));
		upElemButton.setIcon(GlobalEnv.getImageIcon("elem_up.png"));
		upElemButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						moveUpSelectedElement();
					}
				});
		p2.add(upElemButton);
		
		downElemButton = new CompactButton(BUNDLE.getString("element.source.group.management.move.element.down"));
		downElemButton.setIcon(GlobalEnv.getImageIcon("elem_down.png"));
		downElemButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						moveDownSelectedElement();
					}
				});
		p2.add(downElemButton);
		
		removeElemButton = new CompactButton(BUNDLE.getString("element.source.group.management.remove.element"));
		removeElemButton.setIcon(GlobalEnv.getImageIcon("elem_delete.png"));
		removeElemButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						deleteSelectedElement();
					}
				});
		p2.add(removeElemButton);
		
		mainContentPane.add(pnlElemSrcs, BorderLayout.CENTER);
		
		// 默认选中第一个分组
		categoryTable.getSelectionModel().setSelectionInterval(0, 0);
		
		// Selecting row 0 above has already run the table listener if a row exists. This call
		// covers an empty table, where row 0 yields a null pane and every edit button stays off.
		updateButtons();

		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}
	
	/**
	 * Derives every button's enabled state from the two current selections. It runs after each
	 * table or list selection change, so it is the single place where these states are set.
	 */
	private void updateButtons()
	{
		int selected = categoryTable.getSelectedRow();
		int selectedOfList = elemSrcList.getSelectedIndex();
		
		// 未选中分组或选中的是次级分组时，不允许编辑
		ElementSourcePane selectedEsp = (ElementSourcePane) ((ElemSrcPaneTableModel)categoryTable.getModel()).getValueAt(selected, 3);
		// Secondary panes, and the case of no pane at all, are read-only: they can still be
		// reordered, but they cannot be renamed, removed or given new elements.
		boolean passiveMode = MainApp.mainFrame.getSecondarySourcePanes().contains(selectedEsp) || null == selectedEsp;

		addCategoryButton.setEnabled(true);
		editCategoryButton.setEnabled(selected != -1 && !passiveMode);
		upCategoryButton.setEnabled(selected > 0);
		// For 3 rows, selecting row 2 gives 2 < 2, which is false, so Down is disabled on the last
		// row, and Up is disabled on row 0.
		downCategoryButton.setEnabled(selected >= 0 && selected < categoryTable.getRowCount() - 1);
		removeCategoryButton.setEnabled(selected != -1 && !passiveMode);
		
		addElemButton.setEnabled(selected != -1 && !passiveMode);
		upElemButton.setEnabled(selectedOfList != -1 && !passiveMode && selectedOfList > 0);
		// For a list of 4 elements, Down is enabled for indexes 0 to 2 and Up for indexes 1 to 3.
		downElemButton.setEnabled(selectedOfList != -1 && !passiveMode && selectedOfList >= 0
				&& selectedOfList < elemSrcList.getModel().getSize() - 1);
		removeElemButton.setEnabled(selectedOfList != -1 && !passiveMode);
	}
	
	/**
	 * Prompts for a name and appends a new pane, ignoring a cancelled prompt or a blank or
	 * whitespace-only name.
	 */
	private void addCategory()
	{
		boolean nailedUp = isNailedUp();
		// The current nailed-up state is saved, forced on while the prompt is open, then restored;
		// the other prompts in this class follow the same pattern.
		setNailedUp(true);
		String category = AlwaysOnTopSafeOptionPane.showInputDialog(this,
				BUNDLE.getString("element.source.group.management.add.group.new.name"));
		setNailedUp(nailedUp);
		
		if (category != null && category.trim().length() > 0)
		{
			ElementSourcePane esp = new ElementSourcePane();
			esp.setCategoryName(category);
			// The new pane goes into both lists, so it starts with its active checkbox ticked.
			MainApp.mainFrame.getSourcePanes().add(esp);
			MainApp.mainFrame.getSuperPanes().add(esp);
			
			MainApp.mainFrame.updateSourcePaneScrollSizes();
			// A null event makes JTable clear its selection and rebuild its columns from the
			// model. That is why the columns are refitted and a row is selected again afterwards.
			categoryTable.tableChanged(null);
			TableColumnAutoFitter.autoFit(categoryTable);
			
			// The pane was appended, so this is normally the last row.
			int row = MainApp.mainFrame.getSourcePanes().indexOf(esp);
			categoryTable.getSelectionModel().setSelectionInterval(row, row);
		}
	}
	
	/**
	 * Renames the selected pane in place, with the current name as the prompt's default; a blank
	 * or cancelled answer leaves it unchanged.
	 */
	private void renameCategory()
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		int row =categoryTable.getSelectedRow();
		ElementSourcePane esp = (ElementSourcePane)mdl.getValueAt(row, 3);
		if(esp==null)
		{
			return;
		}
		boolean nailedUp = isNailedUp();
		setNailedUp(true);
		String newCategory = AlwaysOnTopSafeOptionPane.showInputDialog(this,
				BUNDLE.getString("element.source.group.management.edit.group.new.name"),
				esp.getCategoryName());
		setNailedUp(nailedUp);
		
		if (newCategory != null && newCategory.trim().length() > 0)
		{
			esp.setCategoryName(newCategory);
			MainApp.mainFrame.updateSourcePaneScrollSizes();
			categoryTable.tableChanged(null);
			TableColumnAutoFitter.autoFit(categoryTable);
			// Reselecting the same row reloads the element list header with the new name.
			categoryTable.getSelectionModel().setSelectionInterval(row, row);
		}
	}
	
	/**
	 * Swaps the selected pane one place up in the main frame's source-pane list and keeps it
	 * selected.
	 */
	private void moveUpSelectedCategory()
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		int row =categoryTable.getSelectedRow();
		ElementSourcePane esp = (ElementSourcePane)mdl.getValueAt(row, 3);
		if(esp==null)
		{
			return;
		}
		if (row > 0)
		{
			List sourcePanes = MainApp.mainFrame.getSourcePanes();
			// Remove then insert at row-1. For [A,B,C] with row 2 (C), removal leaves [A,B] and
			// insertion at 1 gives [A,C,B].
			sourcePanes.remove(esp);
			sourcePanes.add(row - 1, esp);
			MainApp.mainFrame.updateSourcePaneScrollSizes();
			categoryTable.tableChanged(null);
			TableColumnAutoFitter.autoFit(categoryTable);
			categoryTable.getSelectionModel().setSelectionInterval(row-1, row-1);
		}
	}
	
	/**
	 * The mirror of moving up. The guard also rejects row -1, although the null check above
	 * already returns in that case.
	 */
	private void moveDownSelectedCategory()
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		int row =categoryTable.getSelectedRow();
		ElementSourcePane esp = (ElementSourcePane)mdl.getValueAt(row, 3);
		if(esp==null)
		{
			return;
		}
		if (row < categoryTable.getRowCount() - 1 && row >= 0)
		{
			List sourcePanes = MainApp.mainFrame.getSourcePanes();
			sourcePanes.remove(esp);
			// For [A,B,C] with row 0 (A), removal leaves [B,C] and insertion at 1 gives [B,A,C];
			// row+1 is a valid index because row < size-1.
			sourcePanes.add(row + 1, esp);
			MainApp.mainFrame.updateSourcePaneScrollSizes();
			categoryTable.tableChanged(null);
			TableColumnAutoFitter.autoFit(categoryTable);
			categoryTable.getSelectionModel().setSelectionInterval(row+1, row+1);
		}
	}
	
	/**
	 * Removes the selected pane after a yes/no confirmation. Secondary panes are skipped silently,
	 * matching the disabled remove button.
	 */
	private void removeSelectedCategory()
	{
		if (categoryTable.getSelectedRow()==-1)
		{
			return;
		}
		ElementSourcePane esp = (ElementSourcePane)((ElemSrcPaneTableModel)categoryTable.getModel()).
										getValueAt(categoryTable.getSelectedRow(), 3);
		// The row is non-negative here, but it can still be past the end, in which case the pane
		// is null and this check is false.
		if (MainApp.mainFrame.getSecondarySourcePanes().contains(esp))
		{
			return;
		}
		
		boolean nailedUp = isNailedUp();
		setNailedUp(true);
		// quoteReplacement keeps any "$" or "\" in the category name literal when it replaces the
		// __category__ placeholder.
		int res = AlwaysOnTopSafeOptionPane.showConfirmDialog(this,
				BUNDLE.getString("element.source.group.management.remove.group.confirm")
						.replaceFirst("__category__", Matcher.quoteReplacement(esp.getCategoryName())),
				BUNDLE.getString("global.title.confirm"),
				JOptionPane.YES_NO_OPTION);
		if (JOptionPane.YES_OPTION == res)
		{
			MainApp.mainFrame.getSourcePanes().remove(esp);
			MainApp.mainFrame.getSuperPanes().remove(esp);
			MainApp.mainFrame.updateSourcePaneScrollSizes();
			categoryTable.tableChanged(null);
			TableColumnAutoFitter.autoFit(categoryTable);
			// After a removal the first row is selected, or no pane if the list is now empty.
			categoryTable.getSelectionModel().setSelectionInterval(0, 0);
		}
		// The nailed-up state is restored on both the yes and the no path.
		setNailedUp(nailedUp);
	}
	
	/**
	 * Builds a popup with four ways to add elements to the selected pane and opens it just above
	 * the add button.
	 */
	private void addElement()
	{
		JPopupMenu menu = new JPopupMenu();
		
		//从分组中添加
		JMenu pnlFromPane = new JMenu(BUNDLE.getString("element.source.group.management.add.element.from.category"));
		menu.add(pnlFromPane);
		for(final ElementSourcePane esp : MainApp.mainFrame.getSourcePanes())
		{
			// Only panes that hold elements are offered, and this includes the currently selected
			// pane itself.
			if (esp.getElemSrcList().size()>0)
			{
				JMenuItem pnlShow = new JMenuItem(esp.getCategoryName());
				pnlShow.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								showElementSourcePicker(esp);
							}
						});
				pnlFromPane.add(pnlShow);
			}
		}
		
		//从库中添加
		JMenu pnlFromLib = new JMenu(BUNDLE.getString("element.source.group.management.add.element.from.library"));
		// Libraries with a size of 0 or less are skipped, so a submenu never lists a library with
		// nothing to add.
		for (final String name : FceManager.getInstance().getLibraryNames() )
		{
			int size = FceManager.getInstance().getLibrarySize(name);
			if (size <= 0)
			{
				continue;
			}
			JMenuItem pnlLibItem = new JMenuItem(BUNDLE.getString("element.source.group.management.add.element.from.library.item")
					.replaceFirst("__library__", Matcher.quoteReplacement(name)).replaceFirst("__size__", String.valueOf(size)));
			pnlLibItem.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							addLibraryToCategory(name);
						}
					});
			pnlFromLib.add(pnlLibItem);
		}
		// With no usable library, a disabled item with the same label takes the submenu's place,
		// so the option stays visible.
		if (pnlFromLib.getItemCount()>0)
		{
			menu.add(pnlFromLib);
		}
		else
		{
			JMenuItem pnlLbEmpty = new JMenuItem(BUNDLE.getString("element.source.group.management.add.element.from.library"));
			pnlLbEmpty.setEnabled(false);
			menu.add(pnlLbEmpty);
		}
		
		//从文件中添加
		JMenuItem pnlShowFceFile = new JMenuItem(BUNDLE.getString("element.source.group.management.add.element.from.file"));
		pnlShowFceFile.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						showFcePicker();
					}
				});
		menu.add(pnlShowFceFile);
		
		//从文件夹中添加
		JMenuItem menuShowFclFolder = new JMenuItem(BUNDLE.getString("element.source.group.management.add.element.from.fcl"));
		menuShowFclFolder.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					 showFclPicker();
				}
			});
		menu.add(menuShowFclFolder);
		
		// A negative y equal to the menu's height places the popup above the button instead of
		// over the list.
		menu.show(addElemButton, 0, -menu.getPreferredSize().height);
	}
	
	/**
	 * Moves the selected element one place up within the selected pane, then rebuilds the view
	 * with the moved element still selected.
	 */
	private void moveUpSelectedElement()
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		int curPos =categoryTable.getSelectedRow();
		ElementSourcePane esp = (ElementSourcePane)mdl.getValueAt(curPos, 3);
		ElemSrcWrapper wrapper = (ElemSrcWrapper)elemSrcList.getSelectedValue();
		int selectedIndex = elemSrcList.getSelectedIndex();
		
		if (wrapper==null || esp==null || selectedIndex <= 0)
		{
			return;
		}
		
		BaseElementSource es = wrapper.getElemSrc();
		// The change is made on the real source, not the render clone, so it reaches the actual
		// pane.
		esp.moveElementSourceUp(es);
		
		// This clears the table selection, which empties the element list; reselecting curPos
		// fills it again in the new order.
		categoryTable.tableChanged(null);
		TableColumnAutoFitter.autoFit(categoryTable);
		categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
		// The list index can be set only after the table row is reselected, because that step
		// refills the list model.
		elemSrcList.setSelectedIndex(selectedIndex - 1);//只在设置了curPos以后用
	}
	
	/**
	 * Moves the selected element one place down; the guard rejects the last index, so for 4
	 * elements index 3 stays put.
	 */
	private void moveDownSelectedElement()
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		int curPos =categoryTable.getSelectedRow();
		ElementSourcePane esp = (ElementSourcePane)mdl.getValueAt(curPos, 3);
		ElemSrcWrapper wrapper = (ElemSrcWrapper)elemSrcList.getSelectedValue();
		int selectedIndex = elemSrcList.getSelectedIndex();
		
		// Moves the selected element one place down in the selected pane; the guard returns early
		// with no selection or when the last element is selected.
		if (wrapper==null || esp==null || selectedIndex < 0 || selectedIndex >= elemSrcList.getModel().getSize() - 1)
		{
			return;
		}
		
		BaseElementSource es = wrapper.getElemSrc();
		esp.moveElementSourceDown(es);
		
		categoryTable.tableChanged(null);
		TableColumnAutoFitter.autoFit(categoryTable);
		categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
		elemSrcList.setSelectedIndex(selectedIndex + 1);
	}
	
	/**
	 * Deletes the selected element after a confirmation that names the selected pane.
	 */
	private void deleteSelectedElement()
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		int curPos =categoryTable.getSelectedRow();
		ElementSourcePane esp = (ElementSourcePane)mdl.getValueAt(curPos, 3);
		ElemSrcWrapper wrapper = (ElemSrcWrapper)elemSrcList.getSelectedValue();
		boolean nailedUp = isNailedUp();
		
		if (wrapper==null)
		{
			return;
		}
		
		setNailedUp(true);
		int res = AlwaysOnTopSafeOptionPane.showConfirmDialog(this,
				BUNDLE.getString("element.source.group.management.remove.confirm")
					.replaceFirst("__category__", Matcher.quoteReplacement(esp.getCategoryName())),
				BUNDLE.getString("global.title.confirm"),
				JOptionPane.YES_NO_OPTION);
		setNailedUp(nailedUp);
		
		if (JOptionPane.YES_OPTION == res)
		{
			BaseElementSource es = wrapper.getElemSrc();
			// The element is removed from the active source pane as well as from the selected
			// pane.
			MainFrame.getActiveSourcePane().removeElementSource(es);
			esp.removeElementSource(es);
			categoryTable.tableChanged(null);
			TableColumnAutoFitter.autoFit(categoryTable);
			categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
		}
	}
	
	/**
	 * Adds every valid .fce plot in the named library folder to both the active pane and the
	 * selected pane.
	 */
	private void addLibraryToCategory(final String libName)
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		// The row and pane are captured before the background work starts, so the results go to
		// the pane selected at click time even if the selection changes later.
		final int curPos =categoryTable.getSelectedRow();
		final ElementSourcePane curEsp = (ElementSourcePane)mdl.getValueAt(curPos, 3);
		
		// File reading and plot loading run off the event thread; only the model updates return to
		// it.
		ThreadUtil.invokeInNonEDT(new Runnable()
			{
				public void run()
				{
					File userLibFolder = new File(GlobalEnv.getUserCustomizePath(), libName);
					File[] files = PatchUtil.getFilesInDir(userLibFolder);
					final List fcePlots = new ArrayList();
					
					for (File file : files)
					{
						// The extension match ignores case, so ".FCE" files are included.
						if (file.isFile() && file.getName().toLowerCase().endsWith(".fce"))
						{
							Plot plot = PlotStorage.loadPlot(file);
							if (FceManager.isFcePlot(plot))
							{
								fcePlots.add(plot);
							}
							else if (plot != null)
							{
								// Plots that load but are not FCE plots are released; a null load
								// result is skipped.
								PlotStorage.release(plot);
							}
						}
					}
					
					// Pane and table updates are queued back onto the event thread once every file
					// has been read.
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								for (Object obj : fcePlots)
								{
									Plot plot = (Plot) obj;
									// Each plot gets two separate CustomElementSource objects, one
									// for the active pane and one for the selected pane.
									MainFrame.getActiveSourcePane().addElementSource(new CustomElementSource(plot));
									curEsp.addElementSource(new CustomElementSource(plot));
								}
								categoryTable.tableChanged(null);
								TableColumnAutoFitter.autoFit(categoryTable);
								categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
							}
						});
				}
			});
	}
		
	/**
	 * Lets the user pick one .fce file and adds it to the active pane and the selected pane. A
	 * file that does not load as an FCE plot is released and reported as a format error.
	 */
	private void showFcePicker()
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		int curPos =categoryTable.getSelectedRow();
		ElementSourcePane esp = (ElementSourcePane)mdl.getValueAt(curPos, 3);
		
		SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
		sfc.setId("Customized.Elements");
		sfc.setMultiSelectionEnabled(false);
		sfc.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
		sfc.setFileFilter(new FileFilter()
			{
				public boolean accept(File file)
				{
					// Directories are accepted so the user can browse through them, while
					// FILES_ONLY still prevents choosing one.
					if (file.isDirectory())
					{
						return true;
					}
					return FileUtil.getExtension(file).equalsIgnoreCase("fce");
				}
	
				public String getDescription()
				{
					return BUNDLE.getString("main.frame.fce.filetype");
				}
			});
		sfc.setAccessory(new PlotThumbnail(sfc, new Dimension(200, 200)));
		sfc.setDialogTitle(BUNDLE.getString("main.frame.fce.open.title"));
		
		boolean nailedUp = isNailedUp();
		
		setNailedUp(true);
		// The chooser is modal, so the loading below runs on the event thread after the user
		// confirms.
		if (sfc.showOpenDialog(this) == SmartFileChooser.APPROVE_OPTION)
		{
			Plot plot = PlotStorage.loadPlot(sfc.getSelectedFile());
			if (FceManager.isFcePlot(plot))
			{
				MainFrame.getActiveSourcePane().addElementSource(new CustomElementSource(plot));
				esp.addElementSource(new CustomElementSource(plot));
				categoryTable.tableChanged(null);
				TableColumnAutoFitter.autoFit(categoryTable);
				categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
			}
			else
			{
				// The error dialog is parented to the main frame rather than to this dialog.
				PlotStorage.release(plot);
				AlwaysOnTopSafeOptionPane.showMessageDialog(
						MainApp.mainFrame, 
						BUNDLE.getString("main.frame.fce.open.format.error"),
						BUNDLE.getString("global.title.error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		
		setNailedUp(nailedUp);
	}
	
	/**
	 * Copies a chosen library into the user customize path, settling a name clash first, then
	 * loads its .fce plots into the active pane and the selected pane.
	 */
	private void showFclPicker()
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		final int curPos =categoryTable.getSelectedRow();
		final ElementSourcePane curEsp = (ElementSourcePane)mdl.getValueAt(curPos, 3);
		
		final SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
		sfc.setId("Customized.Element.Library");
		sfc.setMultiSelectionEnabled(false);
		sfc.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
		sfc.setFileFilter(new FileFilter()
			{
				public boolean accept(File file)
				{
					if (file.isDirectory())
					{
						return true;
					}
					return FileUtil.getExtension(file).equalsIgnoreCase("fcl");
				}
	
				public String getDescription()
				{
					return BUNDLE.getString("main.frame.fcl.filetype");
				}
			});
		sfc.setAccessory(new PlotThumbnail(sfc, new Dimension(200, 200)));
		sfc.setDialogTitle(BUNDLE.getString("main.frame.fcl.open.title"));
		
		boolean nailedUp = isNailedUp();
		setNailedUp(true);
		if (sfc.showOpenDialog(this) == SmartFileChooser.APPROVE_OPTION)
		{
			// The copy and the loading run on a worker thread, so the nailed-up state is restored
			// as soon as the worker starts, not when it finishes.
			ThreadUtil.invokeInNonEDT(new Runnable()
				{
					public void run()
					{
						File libFolder = sfc.getSelectedFile();
						// The base name of the chosen file becomes the target folder's name under
						// the user customize path.
						String libName = FileUtil.getBaseName(libFolder);
						File userLibFolder = new File(GlobalEnv.getUserCustomizePath(), libName);
						String realUserLibFolderPath = userLibFolder.getAbsolutePath();
						boolean proceedCopy = false;
						
						// If the target folder exists, the user chooses from three options, with
						// renaming the existing folder preselected; cancelling leaves proceedCopy
						// false, so nothing is copied.
						if (userLibFolder.exists())
						{
							JRadioButton radRenameToOld = new JRadioButton(
									BUNDLE.getString("main.frame.fcl.folder.exist.rename.old"));
							JRadioButton radRenameToNew = new JRadioButton(
									BUNDLE.getString("main.frame.fcl.folder.exist.rename.new"));
							JRadioButton radDelete = new JRadioButton(
									BUNDLE.getString("main.frame.fcl.folder.exist.overwrite"));
							ButtonGroup bgGroup = new ButtonGroup();
							bgGroup.add(radRenameToOld);
							bgGroup.add(radRenameToNew);
							bgGroup.add(radDelete);
							radRenameToOld.setSelected(true);
							Object[] msgs = new Object[]{
									BUNDLE.getString("main.frame.fcl.folder.exist.message")
											.replaceFirst("__folder__", Matcher.quoteReplacement(libName)),
									radRenameToOld, radRenameToNew, radDelete
							};

							int rv = AlwaysOnTopSafeOptionPane.showOptionDialog(
									MainApp.mainFrame, msgs,
									BUNDLE.getString("main.frame.fcl.folder.exist.title"),
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,null,null);

							// Each renaming choice appends an underscore and the current
							// milliseconds, for example "trees" becomes "trees_" followed by the
							// millisecond count.
							if (rv == JOptionPane.OK_OPTION)
							{
								if (radRenameToOld.isSelected())
								{
									// Renames the existing folder aside; the new copy then goes
									// into the original name.
									String newName = libName + "_" + System.currentTimeMillis();
									File newFolder = new File(GlobalEnv.getUserCustomizePath(), newName);
									File[] files = PatchUtil.getFilesInDir(userLibFolder);
									for (File file : files)
									{
										if (file.exists())
										{
											File target = new File(newFolder, file.getName());
											// Each plot's registered path is pointed into the
											// renamed folder before the rename, so loaded plots
											// keep a valid location.
											PlotStorage.setPlotPath(PlotStorage.findPlotByPath(file.getAbsolutePath()), 
													target.getAbsolutePath());
										}
									}
									// The result of renameTo is not checked; the copy below
									// proceeds either way.
									userLibFolder.renameTo(newFolder);
								}
								else if (radRenameToNew.isSelected())
								{
									String newName = libName + "_" + System.currentTimeMillis();
									File newFolder = new File(GlobalEnv.getUserCustomizePath(), newName);
									// Leaves the existing folder alone and sends the copy to a new
									// timestamped folder.
									realUserLibFolderPath =
                                            newFolder.getAbsolutePath();
								}

								// The overwrite choice changes nothing above, so the copy goes
								// straight into the existing folder.
								proceedCopy = true;
							}
						}
						else
						{
							proceedCopy = true;
						}
						
						if (proceedCopy)
						{
							// The target is rebuilt from the path string, because the rename-new
							// choice may have changed it.
							userLibFolder = new File(realUserLibFolderPath);
							userLibFolder.mkdirs();
							// mkdirs makes sure the target exists before FolderCopier copies the
							// chosen folder's contents into it.
							FolderCopier.copyFolder(libFolder, userLibFolder);
							
							File[] files = PatchUtil.getFilesInDir(userLibFolder);
							final List<Plot> plots = new ArrayList<Plot>();
							for (File f : files)
							{
								if (f.isFile() && f.getName().toLowerCase().endsWith(".fce"))
								{
									Plot plot = PlotStorage.loadPlot(f);
									if (FceManager.isFcePlot(plot))
									{
										plots.add(plot);
									}
								}
							}
							// As in addLibraryToCategory, each plot gets two separate sources, one
							// for the active pane and one for the selected pane, and the table is
							// refreshed on the event thread.
							SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										for (Plot plot : plots)
										{
											MainFrame.getActiveSourcePane().addElementSource(new CustomElementSource(plot));
											curEsp.addElementSource(new CustomElementSource(plot));
										}
										categoryTable.tableChanged(null);
										TableColumnAutoFitter.autoFit(categoryTable);
										categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
									}
								});
						}
					}
				});
		}
		
		// This runs immediately after the worker is started, or after a cancelled chooser.
		setNailedUp(nailedUp);
	}
	
	/**
	 * Opens a modal picker that shows the elements of the pane chosen from the menu. Every element
	 * selected when OK is pressed is cloned into the pane currently selected in the table.
	 */
	private void showElementSourcePicker(final ElementSourcePane esp)
	{
		ElemSrcPaneTableModel mdl =	(ElemSrcPaneTableModel) categoryTable.getModel();
		final int curPos =categoryTable.getSelectedRow();
		final ElementSourcePane curEsp = (ElementSourcePane)mdl.getValueAt(curPos, 3);
		
		final JDialog dlgPicker = new JDialog(this);
		dlgPicker.setTitle(BUNDLE.getString("element.source.group.management.add.element.picker.title"));
		dlgPicker.setModal(true);
		
		JPanel contentPane = new JPanel(new BorderLayout(5, 5));
		dlgPicker.setContentPane(contentPane);
		
		DefaultListModel elemModel = new DefaultListModel();
		final JList elemList = new JList(elemModel);
		elemList.setFixedCellHeight(-1);
		elemList.setFixedCellWidth(-1);
		elemList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		elemList.setCellRenderer(new DefaultListCellRenderer()
			{
				private static final long serialVersionUID = 1L;

				public Component getListCellRendererComponent(JList list,
															  Object value, int index,
															  boolean isSelected,
															  boolean cellHasFocus)
				{
					BaseElementSource elemSrcClone = ((ElemSrcWrapper)(value)).getElemSrcClone();
					elemSrcClone.setSmallButtonMode(false);
					return new ElemSrcListItemRenderer(elemSrcClone, isSelected);
				}
			});
		
		// Each wrapper keeps the real source, which is cloned on OK, and a render clone for
		// display.
		for (BaseElementSource es : esp.getElemSrcList())
		{
			elemModel.addElement(new ElemSrcWrapper(es));
		}
		JScrollPane scrElemSrcList = new JScrollPane(elemList);
		Dimension viewSize = elemList.getPreferredScrollableViewportSize();
		// Wide content keeps its height, gains 30 pixels for a horizontal scrollbar and has its
		// width capped at 500; tall content is treated the other way round. For example, an
		// 800x120 view gives a 500x150 scroll pane.
		if (viewSize.width > viewSize.height)
		{
			scrElemSrcList.setPreferredSize(new Dimension(
					viewSize.width > 500 ? 500 : viewSize.width, viewSize.height + 30));
		}
		else
		{
			scrElemSrcList.setPreferredSize(new Dimension(
					viewSize.width + 30, viewSize.height > 500 ? 500 : viewSize.height));
		}
		
		contentPane.add(scrElemSrcList, BorderLayout.CENTER);
		
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		contentPane.add(pnlButtons, BorderLayout.SOUTH);
		
		JButton btnOK = new JButton(BUNDLE.getString("element.source.group.management.add.element.ok")
				.replaceFirst("__category__", Matcher.quoteReplacement(curEsp.getCategoryName())));
		btnOK.setMargin(new Insets(2, 5, 2, 5));
		btnOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The list keeps JList's default multiple-interval selection, so several
					// elements can be added at once; with none selected, nothing is added.
					Object[] elems = elemList.getSelectedValues();
					for (Object obj : elems)
					{
						ElemSrcWrapper wrapper = (ElemSrcWrapper) obj;
						try
						{
							// Clones are added, so the source pane keeps its own instances; an
							// element that cannot be cloned is skipped. Unlike the file imports,
							// nothing is added to the active pane here.
							curEsp.addElementSource((BaseElementSource) wrapper.elemSrc.clone());
						}
						catch (CloneNotSupportedException e1)
						{
							// ignore
						}
					}
					categoryTable.tableChanged(null);
					TableColumnAutoFitter.autoFit(categoryTable);
					categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
					dlgPicker.setVisible(false);
				}
			});
		pnlButtons.add(btnOK);
		
		dlgPicker.pack();
		dlgPicker.setLocationRelativeTo(this);
		
		boolean nailedUp = isNailedUp();
		setNailedUp(true);
		// setVisible blocks because the dialog is modal, so the nailed-up state is restored only
		// after OK hides the picker or it is closed.
		dlgPicker.setVisible(true);
		setNailedUp(nailedUp);
	}

	/**
	 * Fixed key string handed to the base dialog for this window's pinned setting.
	 */
	protected String getPinnedParameterName()
	{
		return "window.category.management.pinned";
	}

	/**
	 * Fixed key string handed to the base dialog for this window's width setting.
	 */
	@Override
	protected String getWidthParameterName()
	{
		return "window.width.category.management";
	}

	/**
	 * Fixed key string handed to the base dialog for this window's height setting.
	 */
	@Override
	protected String getHeightParameterName()
	{
		return "window.height.category.management";
	}
	
	/**
	 * Refills the element list and the header from the given pane; null gives an empty list and a
	 * blank header.
	 */
	private void listElementSources(final ElementSourcePane esp)
	{
		DefaultListModel elemModel= (DefaultListModel) elemSrcList.getModel();
		// The list is emptied first, so wrappers from the previously selected pane never remain.
		elemModel.removeAllElements();
		if (esp!= null)
		{
			categoryButton.setText(esp.getCategoryName());
			
			for (BaseElementSource es : esp.getElemSrcList())
			{
				elemModel.addElement(new ElemSrcWrapper(es));
			}
		}
		else
		{
			categoryButton.setText("");
		}
	}
	
	/**
	 * A table model backed directly by the main frame's source-pane list; the data vector of
	 * DefaultTableModel is never used. Column 0 is whether the pane is in the main frame's
	 * super-pane list, column 1 its name and column 2 its element count. Column 3 is readable
	 * through getValueAt but not shown.
	 */
	private class ElemSrcPaneTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * These are built per model instance from BUNDLE, so the headers follow the loaded
		 * resource bundle.
		 */
		private final String[] COLUMN_NAMES = new String[]{
			BUNDLE.getString("element.list.management.category.active"),
			BUNDLE.getString("element.list.management.category.title"),
			BUNDLE.getString("element.list.management.category.elements.count")};
		private final Class[] COLUMN_CLASSES = new Class[]{
			Boolean.class, String.class, Integer.class};
		
		/**
		 * Reporting 3 columns keeps column 3 out of the view while getValueAt still serves it.
		 */
		public int getColumnCount()
		{
			return 3;
		}
		
		public String getColumnName(int column)
		{
			return COLUMN_NAMES[column];
		}
		
		public Class<?> getColumnClass(int column)
		{
			return COLUMN_CLASSES[column];
		}
		
		public int getRowCount()
		{
			return MainApp.mainFrame.getSourcePanes().size();
		}
		
		/**
		 * Each call reads the live lists, so changes made elsewhere in the main frame show up on
		 * the next repaint.
		 */
		public Object getValueAt(int row, int column)
		{
			List sourcePanes = MainApp.mainFrame.getSourcePanes();
			// The bounds check covers row -1 (no selection) and a selection left past the end of a
			// shorter list, as after the default selection of row 0 on an empty table.
			if(row==-1 || row>=sourcePanes.size())
			{
				return null;
			}
			List superPanes = MainApp.mainFrame.getSuperPanes();
			switch(column)
			{
				case 0:
					// Autoboxed to Boolean, which JTable draws as a checkbox for this column.
					return superPanes.contains(sourcePanes.get(row));
				case 1:
					return ((ElementSourcePane)sourcePanes.get(row)).getCategoryName();
				case 2:
					return ((ElementSourcePane)sourcePanes.get(row)).getElemSrcList().size();
				// Returns the pane itself, which callers cast to ElementSourcePane.
				case 3:
					return sourcePanes.get(row);
			}
			
			return null;
		}
		
		/**
		 * Only the active checkbox can be edited; names and counts change only through the
		 * buttons.
		 */
		public boolean isCellEditable(int row, int column)
		{
			if (column == 0)
			{
				return true;
			}
			return false;
		}
		
		/**
		 * Turns a checkbox edit into adding the pane to, or removing it from, the main frame's
		 * super-pane list. Edits to other columns are ignored.
		 */
		public void setValueAt(Object aValue, int row, int column)
		{
			List sourcePanes = MainApp.mainFrame.getSourcePanes();
			List superPanes = MainApp.mainFrame.getSuperPanes();
			switch(column)
			{
				case 0:
					ElementSourcePane esp = (ElementSourcePane) sourcePanes.get(row);
					// The active source pane cannot be toggled; a warning is shown and both lists
					// stay unchanged, so the cell redraws with its old value.
					if (esp.equals(MainFrame.getActiveSourcePane()))
					{
						boolean nailedUp = isNailedUp();
						setNailedUp(true);
						AlwaysOnTopSafeOptionPane.showMessageDialog(
								ElementSourcePaneManageDialog.this, 
								BUNDLE.getString("element.list.management.category.must.be.active")
									.replaceFirst("__category__", Matcher.quoteReplacement(esp.getCategoryName())),
								BUNDLE.getString("global.warn"),
								JOptionPane.WARNING_MESSAGE);
						setNailedUp(nailedUp);
					}
					else if (Boolean.TRUE.equals(aValue))
					{
						// The contains checks stop a pane from being added twice and skip the
						// resize when nothing changed.
						if (!superPanes.contains(esp))
						{
							superPanes.add(esp);
							MainApp.mainFrame.updateSourcePaneScrollSizes();
						}
					}
					else
					{
						if (superPanes.contains(esp))
						{
							superPanes.remove(esp);
							MainApp.mainFrame.updateSourcePaneScrollSizes();
						}
					}
					break;
			}
		}
	}
	
	/**
	 * Pairs an element source with a separate copy used only for drawing. Custom sources are
	 * copied with cloneForRendering and all others with clone; if copying fails, the copy stays
	 * null.
	 */
	private static class ElemSrcWrapper
	{
		private BaseElementSource elemSrc;
		private BaseElementSource elemSrcClone;

		/**
		 * The clone is made once here, and every repaint of this list entry reuses it.
		 */
		public ElemSrcWrapper(BaseElementSource elemSrc)
		{
			this.elemSrc = elemSrc;
			try
			{
				if (elemSrc instanceof CustomElementSource)
				{
					// Custom sources use their own rendering clone instead of the general clone.
					elemSrcClone = (BaseElementSource)(((CustomElementSource)elemSrc).cloneForRendering());
				}
				else
				{
					elemSrcClone = (BaseElementSource)elemSrc.clone();
				}
			}
			catch (CloneNotSupportedException e)
			{
				// ignore
			}
		}
		
		public BaseElementSource getElemSrc()
		{
			return elemSrc;
		}
		
		public BaseElementSource getElemSrcClone()
		{
			return elemSrcClone;
		}
	}
	
	/**
	 * Builds a new panel for each cell paint that holds the given source and a border showing
	 * whether it is selected.
	 */
	private static class ElemSrcListItemRenderer extends JPanel
	{
		private static final long serialVersionUID = 1L;

		public ElemSrcListItemRenderer(BaseElementSource es, boolean isSelected)
		{
			setLayout(new BorderLayout());
			// Both borders take up 4 pixels on each side (2 empty plus a 2-pixel line, or 4
			// empty), so selecting an item does not change its size.
			if (isSelected)
			{
				setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(2, 2, 2, 2),
						BorderFactory.createLineBorder(Color.DARK_GRAY, 2)));
			}
			else
			{
				setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			}
			add(es, BorderLayout.CENTER);
		}
	}
}
