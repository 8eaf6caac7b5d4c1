/*
 * Builds a Swing dialog for managing element source panes, shown as categories, and the element
 * sources inside each pane. The left table reads its rows live from the main frame's list of all
 * panes. Selecting a row refills the middle list with wrappers around that pane's element sources.
 * Each editing action changes the main frame's shared lists or a pane directly, then calls
 * tableChanged(null), refits the columns and selects a row again; that reselection refills the
 * list and resets the buttons. Element sources imported from library folders and .fcl files are
 * loaded off the event thread and added to panes back on it.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainFrame;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.button.IconTextButton;
import com.bridanor.foreui.widget.enhance.DialogTopmostSuspender;
import com.bridanor.foreui.widget.enhance.MarginButton;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.TableColumnFitter;
import com.bridanor.foreui.widget.forms.FloatingDialog2;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.plot_io.PlotStorage;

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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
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
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Extends FloatingDialog2; createDialogBorder, createTitleBar, isNailedUp, setNailedUp and BUNDLE
 * are used below without being declared in this class.
 */
@Deprecated
public class ElementSourcePaneManageDialog extends FloatingDialog2
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Preferred height in pixels of both scroll panes, the category table's and the element
     * list's, so it largely sets the dialog's height once pack() runs.
     */
    private static final int DIALOG_HEIGHT = 400;
    
    // Management widgets
    private JTable categoryTable;
    /**
     * Header button above the element list; it shows the selected pane's name and clears the
     * element selection when clicked.
     */
    private IconTextButton categoryButton;
    /**
     * Holds one ElemSrcWrapper per element source of the selected pane, added in the pane's own
     * order, so a list index matches the element's position in that pane.
     */
    private JList elemSrcList;
    /**
     * The nine toolbar buttons below get their enabled state from updateButtons after each
     * selection change.
     */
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
     * Lays out the category table and its toolbar on the left and the element list and its toolbar
     * in the centre, then selects the first row so the list starts filled. The main frame must
     * already exist, because it is both the owner and the source of every row.
     */
    public ElementSourcePaneManageDialog() throws HeadlessException
    {
        super(MainApp.mainFrame);
        
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.setBorder(createDialogBorder());
        setContentPane(content);
        
        content.add(createTitleBar(BUNDLE.getString("element.list.management.title")), BorderLayout.NORTH);
        
        // Prepare center panel
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(panel, BorderLayout.CENTER);
        
        // Category table
        JPanel leftPanel = new JPanel(new BorderLayout());
        // The model holds no data of its own; every cell is read from the main frame's lists when
        // painted, and it fires no change events, so the table only shows list changes after
        // tableChanged is called.
        categoryTable = new JTable(new ElemSrcPaneTableModel());
        categoryTable.setRowHeight(25);
        categoryTable.getTableHeader().setVisible(true);
        categoryTable.getTableHeader().setPreferredSize(new Dimension(25, 25));
        categoryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        categoryTable.setRowSelectionAllowed(true);
        // Centres the element count, which is the only column whose class is Integer.
        categoryTable.setDefaultRenderer(Integer.class, new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;
            
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
            {
                JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                        column);
                comp.setHorizontalAlignment(JLabel.CENTER);
                return comp;
            }
        });
        // Fitting is repeated after each tableChanged(null), because on such a call JTable
        // rebuilds its columns from the model and the fitted widths are lost.
        TableColumnFitter.fitColumns(categoryTable);
        
        categoryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Acts only on the final event of a drag or key change. Column 3 is not displayed,
                // but the model returns the pane object for it; with no row selected the row is
                // -1, the model returns null and listElementSources empties the list.
                if (!e.getValueIsAdjusting())
                {
                    ElementSourcePane esp = (ElementSourcePane)((ElemSrcPaneTableModel)categoryTable.getModel())
                            .getValueAt(categoryTable.getSelectedRow(), 3);
                    listElementSources(esp);
                    
                    updateButtons();
                }
            }
        });
        
        categoryTable.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A left double-click goes through the edit button, so it does nothing while that
                // button is disabled, which is the case for group panes and when no row is
                // selected.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 2)
                {
                    editCategoryButton.doClick();
                }
            }
        });
        
        JScrollPane sp = new JScrollPane(categoryTable);
        sp.setBorder(BorderFactory.createEtchedBorder());
        // Width follows the table's fitted preferred width plus 5 pixels; height is the shared
        // DIALOG_HEIGHT.
        sp.setPreferredSize(new Dimension(categoryTable.getPreferredSize().width + 5, DIALOG_HEIGHT));
        leftPanel.add(sp, BorderLayout.CENTER);
        
        // Category table toolbar
        JPanel categoryButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        leftPanel.add(categoryButtonsPanel, BorderLayout.SOUTH);
        
        // Each category button forwards to one private method below; updateButtons decides when it
        // can be pressed.
        addCategoryButton = new MarginButton(BUNDLE.getString("element.source.group.management.add.group"));
        addCategoryButton.setIcon(GlobalEnv.getImageIcon("category_add.png"));
        addCategoryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addCategory();
            }
        });
        categoryButtonsPanel.add(addCategoryButton);
        
        editCategoryButton = new MarginButton(BUNDLE.getString("element.source.group.management.edit.group"));
        editCategoryButton.setIcon(GlobalEnv.getImageIcon("category_edit.png"));
        editCategoryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                renameCategory();
            }
        });
        categoryButtonsPanel.add(editCategoryButton);
        
        upCategoryButton = new MarginButton(BUNDLE.getString("element.source.group.management.move.group.up"));
        upCategoryButton.setIcon(GlobalEnv.getImageIcon("category_up.png"));
        upCategoryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveUpSelectedCategory();
            }
        });
        categoryButtonsPanel.add(upCategoryButton);
        
        downCategoryButton = new MarginButton(BUNDLE.getString("element.source.group.management.move.group.down"));
        downCategoryButton.setIcon(GlobalEnv.getImageIcon("category_down.png"));
        downCategoryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveDownSelectedCategory();
            }
        });
        categoryButtonsPanel.add(downCategoryButton);
        
        removeCategoryButton = new MarginButton(BUNDLE.getString("element.source.group.management.remove.group"));
        removeCategoryButton.setIcon(GlobalEnv.getImageIcon("category_delete.png"));
        removeCategoryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeSelectedCategory();
            }
        });
        categoryButtonsPanel.add(removeCategoryButton);
        
        panel.add(leftPanel, BorderLayout.WEST);
        
        // Element source list
        JPanel middlePanel = new JPanel(new BorderLayout());
        // Clicking the pane name clears the element selection, and through the list's listener
        // that disables the element up, down and remove buttons.
        categoryButton = new IconTextButton();
        categoryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                elemSrcList.clearSelection();
            }
        });
        middlePanel.add(categoryButton, BorderLayout.NORTH);
        
        // The model holds wrappers rather than element sources so the renderer can paint a clone
        // and leave each original component where it is.
        elemSrcList = new JList(new DefaultListModel());
        elemSrcList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A value of -1 makes JList measure each cell from its renderer, so element sources of
        // different sizes each get their own width and height.
        elemSrcList.setFixedCellWidth(-1);
        elemSrcList.setFixedCellHeight(-1);
        // A new ElemSrcListItemRenderer panel is built around the wrapper's clone on every paint,
        // and setSmallButtonMode(false) is applied to that clone, not to the original.
        elemSrcList.setCellRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;
            
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus)
            {
                BaseElementSource elemSrc = ((ElemSrcWrapper)value).getElemSrcClone();
                elemSrc.setSmallButtonMode(false);
                return new ElemSrcListItemRenderer(elemSrc, isSelected);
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
        
        JScrollPane elemListSP = new JScrollPane(elemSrcList);
        // With the vertical bar always shown and the horizontal one never, the viewport width does
        // not change when the list starts or stops scrolling.
        elemListSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        elemListSP.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        elemListSP.setPreferredSize(new Dimension(165, DIALOG_HEIGHT));
        middlePanel.add(elemListSP, BorderLayout.CENTER);
        
        JPanel bottom = new JPanel();
        middlePanel.add(bottom, BorderLayout.SOUTH);
        bottom.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        
        // This button carries only an icon, with its label as tooltip; addElement opens its popup
        // menu just above it.
        addElemButton = new MarginButton(GlobalEnv.getImageIcon("elem_add.png"));
        addElemButton.setToolTipText(BUNDLE.getString("element.source.group.management.add.element"));
        addElemButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addElement();
            }
        });
        bottom.add(addElemButton);
        
        upElemButton = new MarginButton(BUNDLE.getString("element.source.group.management.move.element.up"));
        upElemButton.setIcon(GlobalEnv.getImageIcon("elem_up.png"));
        upElemButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveUpSelectedElement();
            }
        });
        bottom.add(upElemButton);
        
        downElemButton = new MarginButton(BUNDLE.getString("element.source.group.management.move.element.down"));
        downElemButton.setIcon(GlobalEnv.getImageIcon("elem_down.png"));
        downElemButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveDownSelectedElement();
            }
        });
        bottom.add(downElemButton);
        
        removeElemButton = new MarginButton(BUNDLE.getString("element.source.group.management.remove.element"));
        removeElemButton.setIcon(GlobalEnv.getImageIcon("elem_delete.png"));
        removeElemButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelectedElement();
            }
        });
        bottom.add(removeElemButton);
        
        panel.add(middlePanel, BorderLayout.CENTER);
        
        // Select first item
        categoryTable.getSelectionModel().setSelectionInterval(0, 0);
        updateButtons();
        
        pack();
        // Centred over the main frame, which is also the dialog's owner.
        setLocationRelativeTo(MainApp.mainFrame);
    }
    
    /**
     * Sets every button from the selected row and list index. A pane counts as under indirect
     * control when it is in the main frame's group list or when no pane is selected; such a pane
     * cannot be renamed or removed and gets no element changes, while the category up and down
     * buttons ignore the flag. Example: with 5 rows and row 4 selected, down is off because 4 < 4
     * fails, and up is on because 4 > 0.
     */
    private void updateButtons()
    {
        int categoryRow = categoryTable.getSelectedRow();
        int elemIndex = elemSrcList.getSelectedIndex();
        ElementSourcePane esp = (ElementSourcePane)((ElemSrcPaneTableModel)categoryTable.getModel()).getValueAt(
                categoryRow, 3);
        // A null pane, meaning no selected row, is folded into indirectControl so every
        // pane-specific button turns off.
        boolean indirectControl = MainApp.mainFrame.getGroupElementSourcePanes().contains(esp) || esp == null;
        
        addCategoryButton.setEnabled(true);
        editCategoryButton.setEnabled(categoryRow != -1 && !indirectControl);
        upCategoryButton.setEnabled(categoryRow > 0);
        downCategoryButton.setEnabled(categoryRow >= 0 && categoryRow < categoryTable.getRowCount() - 1);
        removeCategoryButton.setEnabled(categoryRow != -1 && !indirectControl);
        addElemButton.setEnabled(categoryRow != -1 && !indirectControl);
        upElemButton.setEnabled(elemIndex != -1 && !indirectControl && elemIndex > 0);
        // The elemIndex >= 0 test repeats the != -1 test; with 3 elements, index 2 fails 2 < 2, so
        // down is off for the last element.
        downElemButton.setEnabled(elemIndex != -1 && !indirectControl && elemIndex >= 0 &&
                                          elemIndex < elemSrcList.getModel().getSize() - 1);
        removeElemButton.setEnabled(elemIndex != -1 && !indirectControl);
    }
    
    /**
     * Add a "category" (element source pane).
     */
    private void addCategory()
    {
        // Get input from user
        boolean nailedUp = isNailedUp();
        // The nailed-up state is saved, forced on while the prompt is open and then put back; the
        // other prompts, choosers and sub-dialogs in this class are wrapped the same way.
        setNailedUp(true);
        String name = DialogTopmostSuspender.showInputDialog(this,
            BUNDLE.getString("element.source.group.management.add.group.new.name"));
        setNailedUp(nailedUp);
        
        // A null answer or one made only of whitespace adds nothing; an accepted name is stored as
        // typed, without trimming.
        if (name != null && name.trim().length() > 0)
        {
            ElementSourcePane elemSrcPane = new ElementSourcePane();
            elemSrcPane.setCategoryName(name);
            
            // A new pane is appended to both the full list and the category list, so it appears as
            // a new last row with its active box already ticked.
            MainApp.mainFrame.getAllElementSourcePanes().add(elemSrcPane);
            MainApp.mainFrame.getCategoryElementSourcePanes().add(elemSrcPane);
            MainApp.mainFrame.updateElementSourcePanes();
            
            // tableChanged(null) makes JTable treat the whole model as new and clears the
            // selection; the new row is then found by its position in the full list, because table
            // rows map one to one onto that list.
            categoryTable.tableChanged(null);
            TableColumnFitter.fitColumns(categoryTable);
            int index = MainApp.mainFrame.getAllElementSourcePanes().indexOf(elemSrcPane);
            categoryTable.getSelectionModel().setSelectionInterval(index, index);
        }
    }
    
    /**
     * Rename the selected element source pane.
     */
    private void renameCategory()
    {
        // Find selected ElementSourcePane
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        // With no row selected the index is -1, the model returns null and nothing is renamed.
        int index = categoryTable.getSelectedRow();
        ElementSourcePane esp = (ElementSourcePane)tableModel.getValueAt(index, 3);
        if (esp != null)
        {
            // Get input from user
            boolean nailedUp = isNailedUp();
            setNailedUp(true);
            // The prompt is prefilled with the current name; a null or blank answer keeps it
            // unchanged.
            String name = DialogTopmostSuspender.showInputDialog(this,
                BUNDLE.getString("element.source.group.management.edit.group.new.name"), esp.getCategoryName());
            setNailedUp(nailedUp);
            
            if (name != null && name.trim().length() > 0)
            {
                esp.setCategoryName(name);
                
                MainApp.mainFrame.updateElementSourcePanes();
                
                categoryTable.tableChanged(null);
                TableColumnFitter.fitColumns(categoryTable);
                // A rename does not move the row, so the same index is selected again, and that
                // reselection also updates the name on the header button through
                // listElementSources.
                categoryTable.getSelectionModel().setSelectionInterval(index, index);
            }
        }
    }
    
    /**
     * Move the selected element source pane up.
     */
    private void moveUpSelectedCategory()
    {
        // Find selected ElementSourcePane
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        int index = categoryTable.getSelectedRow();
        ElementSourcePane esp = (ElementSourcePane)tableModel.getValueAt(index, 3);
        // Rows map onto the full list, so removing the pane and inserting it at index - 1 swaps it
        // with the row above: moving C at index 2 in [A, B, C] gives [A, C, B]. Only the full list
        // is reordered here, not the category list.
        if (esp != null && index > 0)
        {
            List<ElementSourcePane> elemSrcPanes = MainApp.mainFrame.getAllElementSourcePanes();
            elemSrcPanes.remove(esp);
            elemSrcPanes.add(index - 1, esp);
            
            MainApp.mainFrame.updateElementSourcePanes();
            
            categoryTable.tableChanged(null);
            TableColumnFitter.fitColumns(categoryTable);
            // Selecting the new position keeps the moved pane highlighted and refills the element
            // list from it.
            categoryTable.getSelectionModel().setSelectionInterval(index - 1, index - 1);
        }
    }
    
    /**
     * Move the selected element source pane down.
     */
    private void moveDownSelectedCategory()
    {
        // Find selected ElementSourcePane
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        int index = categoryTable.getSelectedRow();
        ElementSourcePane esp = (ElementSourcePane)tableModel.getValueAt(index, 3);
        // After the removal the list is one shorter, so inserting at index + 1 places the pane
        // after its old lower neighbour: moving B at index 1 in [A, B, C] gives [A, C] and then
        // [A, C, B]. The row count test rejects the last row.
        if (esp != null && index >= 0 && index < categoryTable.getRowCount() - 1)
        {
            List<ElementSourcePane> elemSrcPanes = MainApp.mainFrame.getAllElementSourcePanes();
            elemSrcPanes.remove(esp);
            elemSrcPanes.add(index + 1, esp);
            
            MainApp.mainFrame.updateElementSourcePanes();
            
            categoryTable.tableChanged(null);
            TableColumnFitter.fitColumns(categoryTable);
            categoryTable.getSelectionModel().setSelectionInterval(index + 1, index + 1);
        }
    }
    
    /**
     * Remove selected category from the table.
     */
    private void removeSelectedCategory()
    {
        if (categoryTable.getSelectedRow() != -1)
        {
            ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
            ElementSourcePane select = (ElementSourcePane)tableModel.getValueAt(categoryTable.getSelectedRow(), 3);
            // Panes in the main frame's group list are left alone here, as they are by the
            // disabled remove button.
            if (!MainApp.mainFrame.getGroupElementSourcePanes().contains(select))
            {
                // Confirm removal from user
                boolean nailedUp = isNailedUp();
                setNailedUp(true);
                // The __category__ placeholder in the confirmation text is replaced with the
                // pane's name.
                int result = DialogTopmostSuspender.showConfirmDialog(this,
                    BUNDLE.getString("element.source.group.management.remove.group.confirm").replaceFirst(
                        "__category__", select.getCategoryName()),
                    BUNDLE.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION);
                
                if (result == JOptionPane.YES_OPTION)
                {
                    // The pane is dropped from both the full list and the category list; row 0 is
                    // then selected whatever row was removed.
                    MainApp.mainFrame.getAllElementSourcePanes().remove(select);
                    MainApp.mainFrame.getCategoryElementSourcePanes().remove(select);
                    MainApp.mainFrame.updateElementSourcePanes();
                    
                    categoryTable.tableChanged(null);
                    TableColumnFitter.fitColumns(categoryTable);
                    categoryTable.getSelectionModel().setSelectionInterval(0, 0);
                }
                // The nailed-up state is restored whether or not the user confirmed.
                setNailedUp(nailedUp);
            }
        }
    }
    
    /**
     * Add a new element source into the selected pane.
     */
    private void addElement()
    {
        JPopupMenu popupMenu = new JPopupMenu();
        
        // Element sources from category
        JMenu menuFromCategory = new JMenu(
            BUNDLE.getString("element.source.group.management.add.element.from.category"));
        popupMenu.add(menuFromCategory);
        
        for (final ElementSourcePane esp : MainApp.mainFrame.getAllElementSourcePanes())
        {
            // Only panes with at least one element source are offered, and the selected pane
            // itself is among them.
            if (esp.getElemSrcList().size() > 0)
            {
                JMenuItem menuItem = new JMenuItem(esp.getCategoryName());
                menuItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        showElementSourcePicker(esp);
                    }
                });
                menuFromCategory.add(menuItem);
            }
        }
        
        // Element source from library folders
        JMenu menuFromLibrary = new JMenu(
            BUNDLE.getString("element.source.group.management.add.element.from.library"));
        // Libraries come from FceManager and one whose size is zero is left out; the item text has
        // __library__ replaced by the library name and __size__ by its count.
        for (String lib : FceManager.getInstance().getLibraryNames())
        {
            int count = FceManager.getInstance().getLibrarySize(lib);
            if (count > 0)
            {
                String libName = BUNDLE.getString("element.source.group.management.add.element.from.library.item");
                libName = libName.replaceFirst("__library__", lib).replaceFirst("__size__", String.valueOf(count));
                
                JMenuItem menuItem = new JMenuItem(libName);
                menuItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // lib is this loop's own variable and is captured by the listener, so each
                        // item imports its own library.
                        addLibraryToCategory(lib);
                    }
                });
                menuFromLibrary.add(menuItem);
            }
        }
        // When no library has items, a disabled item with the submenu's label takes its place, so
        // the entry is visible but cannot be opened.
        if (menuFromLibrary.getItemCount() > 0)
        {
            popupMenu.add(menuFromLibrary);
        }
        else
        {
            JMenuItem menuItem = new JMenuItem(
                BUNDLE.getString("element.source.group.management.add.element.from.library"));
            menuItem.setEnabled(false);
            popupMenu.add(menuItem);
        }
        
        // Element source from FCE file
        JMenuItem fclFromFile = new JMenuItem(
            BUNDLE.getString("element.source.group.management.add.element.from.file"));
        fclFromFile.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showFcePicker();
            }
        });
        popupMenu.add(fclFromFile);
        
        // Element source from FCL file(library)
        JMenuItem fclFromLibrary = new JMenuItem(
            BUNDLE.getString("element.source.group.management.add.element.from.fcl"));
        fclFromLibrary.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showFclPicker();
            }
        });
        popupMenu.add(fclFromLibrary);
        
        // Show menu right above the add button
        popupMenu.show(addElemButton, 0, -popupMenu.getPreferredSize().height);
    }
    
    /**
     * Move the selected element up by one step.
     */
    private void moveUpSelectedElement()
    {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        int rowindex = categoryTable.getSelectedRow();
        ElementSourcePane esp = (ElementSourcePane)tableModel.getValueAt(rowindex, 3);
        
        ElemSrcWrapper elemSrc = (ElemSrcWrapper)elemSrcList.getSelectedValue();
        int colindex = elemSrcList.getSelectedIndex();
        // The pane moves the element itself through moveElementSourceUp; this method only
        // refreshes. Reselecting the row refills the list from the pane, then index colindex - 1
        // is selected, so an element at index 3 is highlighted at index 2.
        if (elemSrc != null && esp != null && colindex > 0)
        {
            // Move element source up
            esp.moveElementSourceUp(elemSrc.getElemSrc());
            
            // Update element source list
            categoryTable.tableChanged(null);
            TableColumnFitter.fitColumns(categoryTable);
            categoryTable.getSelectionModel().setSelectionInterval(rowindex, rowindex);
            elemSrcList.setSelectedIndex(colindex - 1);
        }
    }
    
    /**
     * Move the selected element down by one step.
     */
    private void moveDownSelectedElement()
    {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        int rowindex = categoryTable.getSelectedRow();
        ElementSourcePane esp = (ElementSourcePane)tableModel.getValueAt(rowindex, 3);
        
        ElemSrcWrapper elemSrc = (ElemSrcWrapper)elemSrcList.getSelectedValue();
        int colindex = elemSrcList.getSelectedIndex();
        // The last element, where colindex equals size - 1, is rejected; otherwise the pane moves
        // it and index colindex + 1 is selected after the list is rebuilt.
        if (elemSrc != null && esp != null && colindex >= 0 && colindex < elemSrcList.getModel().getSize() - 1)
        {
            // Move element source down
            esp.moveElementSourceDown(elemSrc.getElemSrc());
            
            // Update element source list
            categoryTable.tableChanged(null);
            TableColumnFitter.fitColumns(categoryTable);
            categoryTable.getSelectionModel().setSelectionInterval(rowindex, rowindex);
            elemSrcList.setSelectedIndex(colindex + 1);
        }
    }
    
    /**
     * Remove the selected element source for current element source pane.
     */
    private void deleteSelectedElement()
    {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        int rowindex = categoryTable.getSelectedRow();
        // The pane is read before the confirmation, since its name fills the __category__
        // placeholder of the message.
        ElementSourcePane esp = (ElementSourcePane)tableModel.getValueAt(rowindex, 3);
        
        // Confirm removal
        ElemSrcWrapper elemSrc = (ElemSrcWrapper)elemSrcList.getSelectedValue();
        // A selected element also implies a selected row, because the list is emptied whenever no
        // pane is selected.
        if (elemSrc != null)
        {
            boolean nailedUp = isNailedUp();
            setNailedUp(true);
            int result = DialogTopmostSuspender.showConfirmDialog(this,
                BUNDLE.getString("element.source.group.management.remove.confirm").replaceFirst("__category__",
                    esp.getCategoryName()),
                BUNDLE.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION);
            setNailedUp(nailedUp);
            
            // The original element source, not the rendering clone, is removed, first from the
            // main frame's all pane and then from the selected pane; reselecting the row rebuilds
            // the list without it.
            if (result == JOptionPane.YES_OPTION)
            {
                // Remove from system
                MainFrame.getAllElementSourcePane().removeElementSource(elemSrc.getElemSrc());
                
                // Remove from element source pane
                esp.removeElementSource(elemSrc.getElemSrc());
                
                // Update element source list
                categoryTable.tableChanged(null);
                TableColumnFitter.fitColumns(categoryTable);
                categoryTable.getSelectionModel().setSelectionInterval(rowindex, rowindex);
            }
        }
    }
    
    /**
     * Bulk-add element sources into target category from library.<br/>
     * The element sources are loaded inside non-EDT, then added into target category in EDT.
     * 
     * @param libName
     *            Name of the library to be imported into category
     */
    private void addLibraryToCategory(final String libName)
    {
        // The target row and pane are read now, on the event thread, and kept as finals for the
        // background task and the later update.
        final ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        final int curPos = categoryTable.getSelectedRow();
        final ElementSourcePane curEsp = (ElementSourcePane)tableModel.getValueAt(curPos, 3);
        
        ThreadUtil.invokeInNonEDT(new Runnable()
        {
            public void run()
            {
                /*
                 * We do two passes here. For the first pass, we load the plot objects.
                 */
                
                File folder = new File(GlobalEnv.getUserCustomizePath(), libName);
                // The library is a folder with that name under the user customize path; each
                // regular file whose name ends in .fce, in any letter case, is loaded as a plot.
                File[] files = PatchUtil.getFilesInDir(folder);
                
                final List<Plot> plotList = new ArrayList<Plot>();
                for (File file : files)
                {
                    if (file.isFile() && file.getName().toLowerCase().endsWith(".fce"))
                    {
                        Plot plot = PlotStorage.loadPlot(file);
                        // A non-null plot that FceManager rejects is passed to
                        // PlotStorage.deletePlot; a null result is skipped.
                        if (FceManager.isFcePlot(plot))
                        {
                            plotList.add(plot);
                        }
                        else if (plot != null)
                        {
                            PlotStorage.deletePlot(plot);
                        }
                    }
                }
                
                /*
                 * For the second pass, we put newly loaded plots to category.
                 */
                
                SwingUtilities.invokeLater(new Runnable()
                {
                    // This second pass runs on the event thread through invokeLater, after the
                    // whole folder has been loaded, so pane and table changes stay on that thread.
                    public void run()
                    {
                        // Add these items to target category
                        for (Plot plot : plotList)
                        {
                            // Each plot gets two separate CustomElementSource objects, one for the
                            // main frame's all pane and one for the target pane, so the two panes
                            // never share one object.
                            MainFrame.getAllElementSourcePane().addElementSource(new CustomElementSource(plot));
                            curEsp.addElementSource(new CustomElementSource(plot));
                        }
                        categoryTable.tableChanged(null);
                        TableColumnFitter.fitColumns(categoryTable);
                        // Selecting the saved row again refills the element list, now including
                        // the imported items.
                        categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
                    }
                });
            }
        });
    }
    
    /**
     * Show an FCE file picker, after successfully picking an FCE file, add it into the selected category.
     */
    private void showFcePicker()
    {
        // The target pane is read first; the chooser then opens at the user customize path, allows
        // a single file and lists only folders and .fce files.
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        int curPos = categoryTable.getSelectedRow();
        ElementSourcePane curEsp = (ElementSourcePane)tableModel.getValueAt(curPos, 3);
        
        SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
        // Gives this chooser its own id, distinct from the one the .fcl chooser below uses.
        sfc.setId("Customized.Elements");
        sfc.setMultiSelectionEnabled(false);
        sfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        sfc.setFileFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                // Folders have to pass the filter, or the user could not browse into them.
                if (f.isDirectory())
                {
                    return true;
                }
                return FileUtil.getExtension(f).equalsIgnoreCase("fce");
            }
            
            public String getDescription()
            {
                return BUNDLE.getString("main.frame.fce.filetype");
            }
        });
        // A 200 by 200 PlotThumbnail sits beside the file list as the chooser's accessory.
        sfc.setAccessory(new PlotThumbnail(sfc, new Dimension(200, 200)));
        sfc.setDialogTitle(BUNDLE.getString("main.frame.fce.open.title"));
        
        boolean nailedUp = isNailedUp();
        setNailedUp(true);
        if (sfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // Unlike the library imports, this load runs on the event thread, so the dialog waits
            // for it to finish.
            Plot plot = PlotStorage.loadPlot(sfc.getSelectedFile());
            // An accepted plot is added as two CustomElementSource objects, one to the all pane
            // and one to the selected pane; a rejected one is passed to deletePlot and an error is
            // shown over the main frame.
            if (FceManager.isFcePlot(plot))
            {
                MainFrame.getAllElementSourcePane().addElementSource(new CustomElementSource(plot));
                curEsp.addElementSource(new CustomElementSource(plot));
                
                categoryTable.tableChanged(null);
                TableColumnFitter.fitColumns(categoryTable);
                categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
            }
            else
            {
                PlotStorage.deletePlot(plot);
                DialogTopmostSuspender.showMessageDialog(MainApp.mainFrame,
                    BUNDLE.getString("main.frame.fce.open.format.error"), BUNDLE.getString("global.title.error"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        // Restored on both the approve and the cancel path.
        setNailedUp(nailedUp);
    }
    
    /**
     * Show an FCL file picker, after successfully picking an FCL file, add into category from library folder.
     */
    private void showFclPicker()
    {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        // Row and pane are captured as finals for the background task and the event thread update
        // that follows it.
        final int curPos = categoryTable.getSelectedRow();
        final ElementSourcePane curEsp = (ElementSourcePane)tableModel.getValueAt(curPos, 3);
        
        final SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
        sfc.setId("Customized.Element.Library");
        sfc.setMultiSelectionEnabled(false);
        sfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        sfc.setFileFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                if (f.isDirectory())
                {
                    return true;
                }
                return FileUtil.getExtension(f).equalsIgnoreCase("fcl");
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
        if (sfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // Folder checks, the name clash prompt, copying and plot loading all run off the event
            // thread once the chooser has closed.
            ThreadUtil.invokeInNonEDT(new Runnable()
            {
                public void run()
                {
                    // Check to see whether the specified folder exists in FCE library
                    File source = sfc.getSelectedFile();
                    // The target folder is named by FileUtil.getBaseName of the chosen file and
                    // sits under the user customize path; outputPath starts out as that folder.
                    String folderName = FileUtil.getBaseName(source);
                    File folder = new File(GlobalEnv.getUserCustomizePath(), folderName);
                    String outputPath = folder.getAbsolutePath();
                    
                    // doItNow turns false only when the user does not press OK in the name clash
                    // prompt.
                    boolean doItNow = true;
                    if (folder.exists())
                    {
                        // The three radio buttons share a group, so exactly one is chosen, and the
                        // option that renames the old folder is preselected.
                        JRadioButton childOption1 = new JRadioButton(
                            BUNDLE.getString("main.frame.fcl.folder.exist.rename.old"));
                        JRadioButton childOption2 = new JRadioButton(
                            BUNDLE.getString("main.frame.fcl.folder.exist.rename.new"));
                        JRadioButton childOption3 = new JRadioButton(
                            BUNDLE.getString("main.frame.fcl.folder.exist.overwrite"));
                        ButtonGroup childGroup = new ButtonGroup();
                        childGroup.add(childOption1);
                        childGroup.add(childOption2);
                        childGroup.add(childOption3);
                        childOption1.setSelected(true);
                        
                        String message = BUNDLE.getString("main.frame.fcl.folder.exist.message").replaceFirst(
                            "__folder__", folderName);
                        // The message and the radio buttons go in as one message array, so they
                        // stack in a single dialog; only OK versus any other result is checked.
                        int result = DialogTopmostSuspender.showOptionDialog(MainApp.mainFrame, new Object[] { message,
                                childOption1, childOption2, childOption3 },
                            BUNDLE.getString("main.frame.fcl.folder.exist.title"), JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, null, null);
                        if (result == JOptionPane.OK_OPTION)
                        {
                            // If the overwrite option is chosen, neither branch below runs and
                            // outputPath still names the existing folder.
                            if (childOption1.isSelected())
                            {
                                // The old folder gets the original name plus an underscore and the
                                // current millisecond clock, so a folder named shapes becomes
                                // shapes_ followed by those digits.
                                String newName = folderName + "_" + System.currentTimeMillis();
                                File newFolder = new File(GlobalEnv.getUserCustomizePath(), newName);
                                // Before the rename, each existing file in the old folder has its
                                // plot's stored path set to the same file name inside the new
                                // folder, so PlotStorage's paths match where renameTo moves the
                                // files.
                                for (File sub : PatchUtil.getFilesInDir(folder))
                                {
                                    if (sub.exists())
                                    {
                                        File dst = new File(newFolder, sub.getName());
                                        PlotStorage.setFilePath(
                                            PlotStorage.findPlotByPath(sub.getAbsolutePath()), dst.getAbsolutePath());
                                    }
                                }
                                folder.renameTo(newFolder);
                            }
                            else if (childOption2.isSelected())
                            {
                                // The old folder stays as it is, and the import goes into a new
                                // folder with the timestamp suffix instead.
                                String newName = folderName + "_" + System.currentTimeMillis();
                                File newFolder = new File(GlobalEnv.getUserCustomizePath(), newName);
                                outputPath = newFolder.getAbsolutePath();
                            }
                        }
                        else
                        {
                            doItNow = false;
                        }
                    }
                    
                    if (doItNow)
                    {
                        // mkdirs creates the output folder if needed, then TemplateLoader.copyTo
                        // is given the chosen file and that folder.
                        File output = new File(outputPath);
                        output.mkdirs();
                        TemplateLoader.copyTo(source, output);
                        
                        // Reload elements inside the library, mark them to the "all" element source pane
                        final List<Plot> plotList = new ArrayList<Plot>();
                        // Only .fce files whose plot passes FceManager are collected; rejected
                        // plots are skipped here rather than deleted as in the library import.
                        for (File file : PatchUtil.getFilesInDir(output))
                        {
                            if (file.isFile() && file.getName().toLowerCase().endsWith(".fce"))
                            {
                                Plot plot = PlotStorage.loadPlot(file);
                                if (FceManager.isFcePlot(plot))
                                {
                                    plotList.add(plot);
                                }
                            }
                        }
                        
                        // The collected plots are added on the event thread, two
                        // CustomElementSource objects each, one for the all pane and one for the
                        // target pane.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                for (Plot plot : plotList)
                                {
                                    MainFrame.getAllElementSourcePane().addElementSource(new CustomElementSource(plot));
                                    curEsp.addElementSource(new CustomElementSource(plot));
                                }
                                categoryTable.tableChanged(null);
                                TableColumnFitter.fitColumns(categoryTable);
                                categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
                            }
                        });
                    }
                }
            });
        }
        // This restore runs as soon as the background task has been started, not when the import
        // finishes.
        setNailedUp(nailedUp);
    }
    
    /**
     * Show an element picker dialog, the picked elements are added into the selected category.
     * 
     * @param esp
     *            the ElementSourcePane to pick elements from
     */
    private void showElementSourcePicker(final ElementSourcePane esp)
    {
        // Find target category
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel)categoryTable.getModel();
        // The target is the selected pane; esp is only the pane the choices are listed from, and
        // it may be the target itself.
        final int curPos = categoryTable.getSelectedRow();
        final ElementSourcePane curEsp = (ElementSourcePane)tableModel.getValueAt(curPos, 3);
        
        // Create dialog to select elements
        final JDialog dlg = new JDialog(this);
        dlg.setTitle(BUNDLE.getString("element.source.group.management.add.element.picker.title"));
        // Being modal, the picker makes setVisible(true) below block until OK hides it or the
        // window is closed.
        dlg.setModal(true);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        dlg.setContentPane(panel);
        
        DefaultListModel dlm = new DefaultListModel();
        final JList elemList = new JList(dlm);
        elemList.setFixedCellHeight(-1);
        elemList.setFixedCellWidth(-1);
        // HORIZONTAL_WRAP lays items out across and wraps them onto further rows; the -1 cell
        // sizes let each cell take its renderer's size.
        elemList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        elemList.setCellRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;
            
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus)
            {
                BaseElementSource elemSrc = ((ElemSrcWrapper)value).getElemSrcClone();
                elemSrc.setSmallButtonMode(false);
                return new ElemSrcListItemRenderer(elemSrc, isSelected);
            }
        });
        // Each element source of the source pane is wrapped, so the picker paints clones just as
        // the main list does.
        for (BaseElementSource elemSrc : esp.getElemSrcList())
        {
            dlm.addElement(new ElemSrcWrapper(elemSrc));
        }
        
        JScrollPane sp = new JScrollPane(elemList);
        Dimension d = elemList.getPreferredScrollableViewportSize();
        // The longer side is capped at 500 pixels and the other side gets 30 extra for a scroll
        // bar: an 800 by 120 view becomes 500 by 150, and a 100 by 900 view becomes 130 by 500;
        // equal sides take the second branch.
        if (d.width > d.height)
        {
            sp.setPreferredSize(new Dimension(d.width > 500 ? 500 : d.width, d.height + 30));
        }
        else
        {
            sp.setPreferredSize(new Dimension(d.width + 30, d.height > 500 ? 500 : d.height));
        }
        panel.add(sp, BorderLayout.CENTER);
        
        // Bottom toolbar
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(toolbar, BorderLayout.SOUTH);
        // The button label names the target pane through the __category__ placeholder.
        JButton okButton = new JButton(BUNDLE
            .getString("element.source.group.management.add.element.ok")
            .replaceFirst("__category__", curEsp.getCategoryName()));
        okButton.setMargin(new Insets(2, 5, 2, 5));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Add elements to target category
                Object[] elements = elemList.getSelectedValues();
                // JList's default selection mode lets several elements be picked; they are handled
                // in list order, and the copies go only to the target pane, not to the main
                // frame's all pane.
                for (int i = 0, count = elements.length; i < count; i++)
                {
                    ElemSrcWrapper es = (ElemSrcWrapper)elements[i];
                    // An element source whose clone throws CloneNotSupportedException is skipped
                    // without notice, and the rest are still added.
                    try
                    {
                        // Add a clone, never the same instance
                        BaseElementSource toAdd = (BaseElementSource)es.elemSrc.clone();
                        curEsp.addElementSource(toAdd);
                    }
                    catch (CloneNotSupportedException ce)
                    {
                        // Ignored
                    }
                }
                
                // Refresh the table, fit its columns and reselect the target category
                categoryTable.tableChanged(null);
                TableColumnFitter.fitColumns(categoryTable);
                categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
                
                // Hiding the dialog lets the blocked setVisible(true) call return.
                dlg.setVisible(false);
            }
        });
        toolbar.add(okButton);
        
        dlg.pack();
        dlg.setLocationRelativeTo(this);
        
        boolean nailedUp = isNailedUp();
        setNailedUp(true);
        // Blocks here while the modal picker is open.
        dlg.setVisible(true);
        setNailedUp(nailedUp);
    }
    
    // ================================================================================
    // Some predefined parameter names
    
    protected String getPinnedParameterName()
    {
        // These three methods each return a fixed name for this dialog; nothing in this class
        // calls them, and being protected they are open to the class hierarchy.
        return "window.category.management.pinned";
    }
    
    protected String getWidthParameterName()
    {
        return "window.width.category.management";
    }
    
    protected String getHeightParameterName()
    {
        return "window.height.category.management";
    }
    
    // ================================================================================
    // Here are some helper methods
    
    /**
     * List element sources of the selected element source pane.
     */
    private void listElementSources(ElementSourcePane esp)
    {
        // Clear list first
        DefaultListModel dlm = (DefaultListModel)elemSrcList.getModel();
        // The list is emptied first in every case, so a null pane, from no selected row, leaves it
        // empty and blanks the header button.
        dlm.removeAllElements();
        
        if (esp != null)
        {
            // Set text
            categoryButton.setText(esp.getCategoryName());
            
            // Set element sources
            for (BaseElementSource elemSrc : esp.getElemSrcList())
            {
                dlm.addElement(new ElemSrcWrapper(elemSrc));
            }
        }
        else
        {
            // Reset button's text
            categoryButton.setText("");
        }
    }
    
    // ================================================================================
    // Here are some helper classes
    
    /**
     * Element source pane table model.
     */
    private class ElemSrcPaneTableModel extends DefaultTableModel
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * Header labels come from BUNDLE in column order: active, title and element count.
         */
        private final String[] COLUMN_NAMES = new String[] {
            BUNDLE.getString("element.list.management.category.active"),
            BUNDLE.getString("element.list.management.category.title"),
            BUNDLE.getString("element.list.management.category.elements.count") };
        
        /**
         * Boolean gives the active column JTable's check box, and Integer selects the centred
         * renderer set up in the constructor.
         */
        private final Class[] COLUMN_CLASSES = new Class[] { Boolean.class, String.class, Integer.class };
        
        public int getColumnCount()
        {
            // Only three columns are reported, so JTable never shows column 3, while getValueAt
            // still answers for it with the pane object that the dialog reads from the model.
            return 3;
        }
        
        public String getColumnName(int column)
        {
            return COLUMN_NAMES[column];
        }
        
        public Class<?> getColumnClass(int columnIndex)
        {
            return COLUMN_CLASSES[columnIndex];
        }
        
        public int getRowCount()
        {
            // The row count is read live from the full list, so row indexes and list positions
            // match one to one.
            return MainApp.mainFrame.getAllElementSourcePanes().size();
        }
        
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            List<ElementSourcePane> elemSrcPanes = MainApp.mainFrame.getAllElementSourcePanes();
            // A row of -1, meaning no selection, or one past the list end yields null for every
            // column, which callers treat as no pane selected.
            if (rowIndex == -1 || rowIndex >= elemSrcPanes.size())
            {
                return null;
            }
            
            List<ElementSourcePane> categories = MainApp.mainFrame.getCategoryElementSourcePanes();
            switch (columnIndex)
            {
                case 0:
                    // Active means the pane is also in the main frame's category list.
                    return categories.contains(elemSrcPanes.get(rowIndex));
                case 1:
                    return elemSrcPanes.get(rowIndex).getCategoryName();
                case 2:
                    return elemSrcPanes.get(rowIndex).getElemSrcList().size();
                case 3:
                    return elemSrcPanes.get(rowIndex);
                default:
                    return null;
            }
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the active check box can be edited.
            if (columnIndex == 0)
            {
                return true;
            }
            return false;
        }
        
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            // Edits go straight to the shared lists and nothing is kept in DefaultTableModel's own
            // data; because getValueAt reads the lists, the check box is redrawn from them.
            List<ElementSourcePane> elemSrcPanes = MainApp.mainFrame.getAllElementSourcePanes();
            List<ElementSourcePane> categories = MainApp.mainFrame.getCategoryElementSourcePanes();
            switch (columnIndex)
            {
                case 0:
                    ElementSourcePane elemSrcPane = elemSrcPanes.get(rowIndex);
                    // The main frame's all pane cannot be switched, whatever the new value: a
                    // warning is shown, no list changes and its box is drawn ticked again.
                    if (elemSrcPane.equals(MainFrame.getAllElementSourcePane()))
                    {
                        // "All" category must be inside category
                        boolean nailedUp = isNailedUp();
                        setNailedUp(true);
                        DialogTopmostSuspender
                            .showMessageDialog(
                                ElementSourcePaneManageDialog.this,
                                BUNDLE
                                    .getString("element.list.management.category.must.be.active")
                                    .replaceFirst("__category__", elemSrcPane.getCategoryName()),
                                BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
                        setNailedUp(nailedUp);
                    }
                    else if (Boolean.TRUE.equals(aValue))
                    {
                        // Adding or removing happens only when membership really changes, so
                        // repeated values add no duplicate entry and cause no extra
                        // updateElementSourcePanes call.
                        if (!categories.contains(elemSrcPane))
                        {
                            categories.add(elemSrcPane);
                            MainApp.mainFrame.updateElementSourcePanes();
                        }
                    }
                    else if (categories.contains(elemSrcPane))
                    {
                        categories.remove(elemSrcPane);
                        MainApp.mainFrame.updateElementSourcePanes();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Wraps an element source together with a clone of it used for rendering.
     */
    private static class ElemSrcWrapper
    {
        /**
         * The original element source; the move and remove actions are given this object.
         */
        private BaseElementSource elemSrc;
        /**
         * A copy used only for painting; it stays null if cloning throws
         * CloneNotSupportedException.
         */
        private BaseElementSource elemSrcClone;
        
        public ElemSrcWrapper(BaseElementSource elemSrc)
        {
            this.elemSrc = elemSrc;
            try
            {
                // A CustomElementSource supplies its painting copy through cloneForRendering; any
                // other source is copied with clone().
                if (elemSrc instanceof CustomElementSource)
                {
                    this.elemSrcClone = (BaseElementSource)((CustomElementSource)elemSrc).cloneForRendering();
                }
                else
                {
                    this.elemSrcClone = (BaseElementSource)elemSrc.clone();
                }
            }
            catch (CloneNotSupportedException e)
            {
                // Ignore it
            }
        }
        
        public BaseElementSource getElemSrc()
        {
            return this.elemSrc;
        }
        
        public BaseElementSource getElemSrcClone()
        {
            return this.elemSrcClone;
        }
    }
    
    /**
     * Panel wrapping one element source component for a single list cell. Container.add takes a
     * component out of its earlier parent, which is why the wrappers pass in their clone instead
     * of the original.
     */
    private static class ElemSrcListItemRenderer extends JPanel
    {
        private static final long serialVersionUID = 1L;
        
        public ElemSrcListItemRenderer(BaseElementSource elemSrc, boolean isSelected)
        {
            setLayout(new BorderLayout());
            add(elemSrc, BorderLayout.CENTER);
            // A selected cell gets a 2 pixel empty margin around a 2 pixel dark gray line, and an
            // unselected cell a 4 pixel empty border, so both take 4 pixels per side and a cell
            // keeps its size when selected.
            if (isSelected)
            {
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
                    BorderFactory.createLineBorder(Color.DARK_GRAY, 2)));
            }
            else
            {
                setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            }
        }
    }
}
