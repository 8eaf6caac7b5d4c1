/*
 * Shows a dialog for managing element-source categories: one table lists every category, and a
 * list beside it shows the elements of the selected category. Both views read live from the main
 * frame's category list, its enabled list and each category's element list. Every action changes
 * those lists first, then calls categoryTable.tableChanged(null), TableHelper.refresh and
 * re-selects a row. Re-selecting fires the table's selection listener, which refills the element
 * list through listElementSources and re-evaluates button states through updateButtons. Modal
 * prompts are always wrapped by saving the pinned flag, forcing it on, and restoring the saved
 * value afterwards.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.MainFrame;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.EdtUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.export.PlotArchive;
import com.bridanor.foreui.widget.controls.IconButton;
import com.bridanor.foreui.widget.controls.RecentFileChooser;
import com.bridanor.foreui.widget.controls.TableHelper;
import com.bridanor.foreui.widget.forms.FramelessDialog;
import com.bridanor.foreui.widget.imageedit.ThumbnailAccessory;
import com.bridanor.foreui.widget.tabpane.TabButton;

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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * 元素源分组配置对话框。
 */
public class ElementSourcePaneManageDialog extends FramelessDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Preferred height of the category table's scroll pane; the element list's scroll pane sets
     * its own 400 separately.
     */
    private static final int DIALOG_HEIGHT = 400;

    /**
     * Row i shows MainApp.mainFrame.getPanes().get(i); reading column 3 of its model returns the
     * ElementSourcePane object for that row.
     */
    private JTable categoryTable;
    /**
     * Shows the selected category's name, or empty text when none is selected; clicking it only
     * clears the element selection.
     */
    private TabButton categoryButton;
    /**
     * Holds one ElemSrcWrapper per element of the selected category and is rebuilt by
     * listElementSources whenever the category selection changes.
     */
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

    public ElementSourcePaneManageDialog() throws HeadlessException {
        super(MainApp.mainFrame);

        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.setBorder(createDialogBorder());
        setContentPane(contentPanel);
        contentPanel.add(createTitleBar(BUNDLE.getString("element.list.management.title")), BorderLayout.NORTH);

        JPanel topPanel = new JPanel(new BorderLayout(5, 5));
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.add(topPanel, BorderLayout.CENTER);

        JPanel bsmDialogPanel = new JPanel(new BorderLayout());
        // The model holds no rows of its own; row count and cell values are recomputed from the
        // main frame's lists on every call.
        categoryTable = new JTable(new ElemSrcPaneTableModel());
        categoryTable.setRowHeight(25);
        categoryTable.getTableHeader().setVisible(true);
        categoryTable.getTableHeader().setPreferredSize(new Dimension(25, 25));
        categoryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        categoryTable.setRowSelectionAllowed(true);
        // Centres the Integer column, which holds the element count of each category.
        categoryTable.setDefaultRenderer(Integer.class, new DefaultTableCellRenderer(){
            private static final long serialVersionUID = 1L;
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
                label.setHorizontalAlignment(JLabel.CENTER);
                return label;
            }
        });
        TableHelper.refresh(categoryTable);
        categoryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
                // When no row is selected, getSelectedRow is -1 and the model returns null, so
                // listElementSources empties the list and blanks the tab button.
                ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(categoryTable.getSelectedRow(), 3);
                listElementSources(pane);
                updateButtons();
            }
        });
        categoryTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Only a left double click renames. It goes through the button's doClick, so when
                // the edit button is disabled (no selection or a group category) nothing happens.
                if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() >= 2) {
                    editCategoryButton.doClick();
                }
            }
        });
        JScrollPane bsmScrollPane = new JScrollPane(categoryTable);
        bsmScrollPane.setBorder(BorderFactory.createEtchedBorder());
        // The width follows the table's preferred width plus 5 pixels, so the category columns fit
        // without horizontal scrolling.
        bsmScrollPane.setPreferredSize(new Dimension(categoryTable.getPreferredSize().width + 5, DIALOG_HEIGHT));
        bsmDialogPanel.add(bsmScrollPane, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        bsmDialogPanel.add(southPanel, BorderLayout.SOUTH);
        addCategoryButton = new IconButton(BUNDLE.getString("element.source.group.management.add.group"));
        addCategoryButton.setIcon(AppResources.getIcon("category_add.png"));
        addCategoryButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                addCategory();
            }
        });
        southPanel.add(addCategoryButton);
        editCategoryButton = new IconButton(BUNDLE.getString("element.source.group.management.edit.group"));
        editCategoryButton.setIcon(AppResources.getIcon("category_edit.png"));
        editCategoryButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                renameCategory();
            }
        });
        southPanel.add(editCategoryButton);
        upCategoryButton = new IconButton(BUNDLE.getString("element.source.group.management.move.group.up"));
        upCategoryButton.setIcon(AppResources.getIcon("category_up.png"));
        upCategoryButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                moveUpSelectedCategory();
            }
        });
        southPanel.add(upCategoryButton);
        downCategoryButton = new IconButton(BUNDLE.getString("element.source.group.management.move.group.down"));
        downCategoryButton.setIcon(AppResources.getIcon("category_down.png"));
        downCategoryButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                moveDownSelectedCategory();
            }
        });
        southPanel.add(downCategoryButton);
        removeCategoryButton = new IconButton(BUNDLE.getString("element.source.group.management.remove.group"));
        removeCategoryButton.setIcon(AppResources.getIcon("category_delete.png"));
        removeCategoryButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                removeSelectedCategory();
            }
        });
        southPanel.add(removeCategoryButton);
        topPanel.add(bsmDialogPanel, BorderLayout.WEST);

        JPanel rightPanel = new JPanel(new BorderLayout());
        categoryButton = new TabButton();
        // Clearing the list selection fires the list's selection listener, which disables the
        // element move and remove buttons.
        categoryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                elemSrcList.clearSelection();
            }
        });
        rightPanel.add(categoryButton, BorderLayout.NORTH);
        elemSrcList = new JList(new DefaultListModel());
        elemSrcList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A fixed cell size of -1 makes the list size each cell from its rendered component, so
        // element previews of different sizes are not cut off.
        elemSrcList.setFixedCellWidth(- 1);
        elemSrcList.setFixedCellHeight(- 1);
        elemSrcList.setCellRenderer(new DefaultListCellRenderer(){
            private static final long serialVersionUID = 1L;
            public Component getListCellRendererComponent(
                    JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Renders the wrapper's clone rather than the live element. The renderer adds the
                // component to a new panel, and a Swing component can only have one parent.
                ElemSrcWrapper wrapper = (ElemSrcWrapper) value;
                BaseElementSource elemSrc = wrapper.getElemSrcClone();
                elemSrc.setSmallButtonMode(false);
                return new ElemSrcListItemRenderer(elemSrc, isSelected);
            }
        });
        // Element selection affects only the element buttons, so it triggers updateButtons and
        // nothing else.
        elemSrcList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        JScrollPane el = new JScrollPane(elemSrcList);
        el.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        el.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Keeps the element list at 165 pixels wide beside the category table; horizontal
        // scrolling is turned off, so items must fit that width.
        el.setPreferredSize(new Dimension(165,400));
        rightPanel.add(el, BorderLayout.CENTER);
        JPanel rbEltPanel = new JPanel();
        rightPanel.add(rbEltPanel, BorderLayout.SOUTH);
        rbEltPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        addElemButton = new IconButton(AppResources.getIcon("elem_add.png"));
        addElemButton.setToolTipText(BUNDLE.getString("element.source.group.management.add.element"));
        addElemButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                addElement();
            }
        });
        rbEltPanel.add(addElemButton);
        upElemButton = new IconButton(BUNDLE.getString("element.source.group.management.move.element.up"));
        upElemButton.setIcon(AppResources.getIcon("elem_up.png"));
        upElemButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                moveUpSelectedElement();
            }
        });
        rbEltPanel.add(upElemButton);
        downElemButton = new IconButton(BUNDLE.getString("element.source.group.management.move.element.down"));
        downElemButton.setIcon(AppResources.getIcon("elem_down.png"));
        downElemButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                moveDownSelectedElement();
            }
        });
        rbEltPanel.add(downElemButton);
        removeElemButton = new IconButton(BUNDLE.getString("element.source.group.management.remove.element"));
        removeElemButton.setIcon(AppResources.getIcon("elem_delete.png"));
        removeElemButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelectedElement();
            }
        });
        rbEltPanel.add(removeElemButton);
        topPanel.add(rightPanel, BorderLayout.CENTER);

        // Selecting the first row fires the selection listener, which fills the element list for
        // the first category.
        categoryTable.getSelectionModel().setSelectionInterval(0, 0);
        // Called directly as well, because with an empty category table the selection above fires
        // no event and the buttons would keep their default states.
        updateButtons();
        pack();
        setLocationRelativeTo(MainApp.mainFrame);
    }

    /**
     * Derives every button's enabled state from the two current selections. Categories from the
     * main frame's group list, and a null category, are "current": they can still be moved, but
     * not renamed, removed or changed in content.
     */
    private void updateButtons() {
        int selCategoryRow = categoryTable.getSelectedRow();
        int selElemRow = elemSrcList.getSelectedIndex();
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(selCategoryRow, 3);
        // The null check covers no selection, where the model returns null for column 3.
        boolean current = MainApp.mainFrame.getGroupPanes().contains(pane) || pane == null;
        addCategoryButton.setEnabled(true);
        editCategoryButton.setEnabled(selCategoryRow != -1 && ! current);
        upCategoryButton.setEnabled(selCategoryRow > 0);
        // Down needs a row below the selection. With 4 rows and row 3 selected, 3 < 3 is false, so
        // the button is disabled.
        downCategoryButton.setEnabled(selCategoryRow >= 0 && selCategoryRow < categoryTable.getRowCount() - 1);
        removeCategoryButton.setEnabled(selCategoryRow != -1 && ! current);
        addElemButton.setEnabled(selCategoryRow != -1 && ! current);
        // Up needs an element above the selection, so the first element (index 0) disables it even
        // when selected.
        upElemButton.setEnabled(selElemRow != -1 && ! current && selElemRow > 0);
        downElemButton.setEnabled(selElemRow != -1 && ! current && selElemRow >= 0 && selElemRow < elemSrcList.getModel().getSize() - 1);
        removeElemButton.setEnabled(selElemRow != -1 && ! current);
    }

    /**
     * Asks for a name and appends a new, already enabled category at the end of the main frame's
     * list. The tree is rebuilt, and the table row of the new category is selected.
     */
    private void addCategory() {
        boolean nailedUp = isNailedUp();
        setNailedUp(true);
        String name = JOptionPane.showInputDialog(this, BUNDLE.getString("element.source.group.management.add.group.new.name"));
        setNailedUp(nailedUp);
        // Cancel returns null and a blank or whitespace-only entry is ignored; an accepted name is
        // stored as typed, without trimming.
        if (name == null || name.trim().length() <= 0) {
            return;
        }
        ElementSourcePane pane = new ElementSourcePane();
        pane.setCategoryName(name);
        // The category goes into both the full list and the enabled list, so its checkbox starts
        // ticked.
        MainApp.mainFrame.getPanes().add(pane);
        MainApp.mainFrame.getEnabledPanes().add(pane);
        MainApp.mainFrame.rebuildCategoryTree();
        categoryTable.tableChanged(null);
        TableHelper.refresh(categoryTable);
        // The row index equals the position in getPanes, because the table model reads rows
        // straight from that list.
        int index = MainApp.mainFrame.getPanes().indexOf(pane);
        categoryTable.getSelectionModel().setSelectionInterval(index, index);
    }

    /**
     * Renames the selected category in place and keeps the same row selected; cancel or a blank
     * name leaves it unchanged.
     */
    private void renameCategory() {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        int selRow = categoryTable.getSelectedRow();
        ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(selRow, 3);
        if (pane == null) {
            return;
        }
        
        boolean nailedUp = isNailedUp();
        setNailedUp(true);
        // The prompt is pre-filled with the current name so small edits are easy.
        String name = JOptionPane.showInputDialog(this, BUNDLE.getString("element.source.group.management.edit.group.new.name"), pane.getCategoryName());
        setNailedUp(nailedUp);
        if (name == null || name.trim().length() <= 0) {
            return;
        }
        pane.setCategoryName(name);
        MainApp.mainFrame.rebuildCategoryTree();
        categoryTable.tableChanged(null);
        TableHelper.refresh(categoryTable);
        categoryTable.getSelectionModel().setSelectionInterval(selRow, selRow);
    }

    /**
     * Moves the selected category one place up in the main frame's list and moves the selection
     * with it. The first row cannot move up.
     */
    private void moveUpSelectedCategory() {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        int selRow = categoryTable.getSelectedRow();
        ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(selRow, 3);
        if (pane == null) {
            return;
        }
        
        if (selRow > 0) {
            List panes = MainApp.mainFrame.getPanes();
            // Removing and re-inserting shifts the neighbour down. For [A, B, C] with row 2
            // selected: removing C gives [A, B]; inserting at 1 gives [A, C, B]; row 1 is
            // selected.
            panes.remove(pane);
            panes.add(selRow - 1, pane);
            MainApp.mainFrame.rebuildCategoryTree();
        	categoryTable.tableChanged(null);
            TableHelper.refresh(categoryTable);
            categoryTable.getSelectionModel().setSelectionInterval(selRow - 1, selRow - 1);
        }
    }

    /**
     * Moves the selected category one place down in the main frame's list and moves the selection
     * with it. The last row cannot move down.
     */
    private void moveDownSelectedCategory() {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        int selRow = categoryTable.getSelectedRow();
        ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(selRow, 3);
        if (pane == null) {
            return;
        }
        
        if (selRow >= 0 && selRow < categoryTable.getRowCount() - 1) {
            List panes = MainApp.mainFrame.getPanes();
            // For [A, B, C] with row 0 selected: removing A gives [B, C]; inserting at 1 gives [B,
            // A, C]; row 1 is then selected.
            panes.remove(pane);
            panes.add(selRow + 1, pane);
            MainApp.mainFrame.rebuildCategoryTree();
        	categoryTable.tableChanged(null);
            TableHelper.refresh(categoryTable);
            categoryTable.getSelectionModel().setSelectionInterval(selRow + 1, selRow + 1);
        }
    }

    /**
     * Deletes the selected category after a yes/no confirmation. It is removed from both the full
     * and the enabled list, and the selection returns to the first row.
     */
    private void removeSelectedCategory() {
        if (categoryTable.getSelectedRow() != -1) {
            ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
            ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(categoryTable.getSelectedRow(), 3);
            // Categories in the main frame's group list are skipped without a message; the remove
            // button is already disabled for them.
            if (! MainApp.mainFrame.getGroupPanes().contains(pane)) {
                boolean nailedUp = isNailedUp();
                setNailedUp(true);
                // showConfirmDialog returns 0 for the first (yes) option, so only an explicit yes
                // deletes; no or closing the prompt leaves the lists untouched.
                if (0 == JOptionPane.showConfirmDialog(this,
                        BUNDLE.getString("element.source.group.management.remove.group.confirm").replaceFirst("__category__", pane.getCategoryName()),
                        BUNDLE.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION)) {
                    MainApp.mainFrame.getPanes().remove(pane);
                    MainApp.mainFrame.getEnabledPanes().remove(pane);
                    MainApp.mainFrame.rebuildCategoryTree();
                    categoryTable.tableChanged(null);
                    TableHelper.refresh(categoryTable);
                    // The removed row's index may no longer exist, so the selection resets to row
                    // 0, which also refreshes the element list.
                    categoryTable.getSelectionModel().setSelectionInterval(0, 0);
                }
                setNailedUp(nailedUp);
            }
        }
    }

    /**
     * Builds a popup offering three ways to add elements to the selected category: copy from
     * another category, import a whole library, or load a single file. Each item hands off to
     * showElementSourcePicker, addLibraryToCategory or showFcePicker.
     */
    private void addElement() {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenu categoryMenu = new JMenu(BUNDLE.getString("element.source.group.management.add.element.from.category"));
        popupMenu.add(categoryMenu);
        // Every category with at least one element is offered, the selected one included; empty
        // categories get no menu item.
        for (final ElementSourcePane esp : MainApp.mainFrame.getPanes()) {
            if (esp.getElemSrcList().size() > 0) {
                JMenuItem mi = new JMenuItem(esp.getCategoryName());
                mi.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        showElementSourcePicker(esp);
                    }
                });
                categoryMenu.add(mi);
            }
        }
        
        // Library item labels have __library__ replaced by the library name and __size__ by its
        // element count. Libraries with size 0 are left out.
        JMenu libraryMenu = new JMenu(BUNDLE.getString("element.source.group.management.add.element.from.library"));
        List<String> libNames = FceManager.getInstance().getLibraryNames();
        for (final String lib : libNames) {
            int size = FceManager.getInstance().getLibrarySize(lib);
            if (size > 0) {
                JMenuItem mi = new JMenuItem(BUNDLE.getString("element.source.group.management.add.element.from.library.item")
                        .replaceFirst("__library__", lib).replaceFirst("__size__", String.valueOf(size)));
                mi.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        addLibraryToCategory(lib);
                    }
                });
                libraryMenu.add(mi);
            }
        }
        // With no non-empty library, a disabled item with the same label takes the submenu's
        // place, so the option stays visible but cannot be used.
        if (libraryMenu.getItemCount() > 0) {
            popupMenu.add(libraryMenu);
        }
        else {
            JMenuItem mi = new JMenuItem(BUNDLE.getString("element.source.group.management.add.element.from.library"));
            mi.setEnabled(false);
            popupMenu.add(mi);
        }
        JMenuItem fceMi = new JMenuItem(BUNDLE.getString("element.source.group.management.add.element.from.file"));
        fceMi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showFcePicker();
			}
		});
        popupMenu.add(fceMi);
        // A negative y equal to the popup's preferred height places the popup's bottom edge at the
        // button's top, so it opens upward.
        popupMenu.show(addElemButton, 0, - popupMenu.getPreferredSize().height);
    }

    /**
     * Moves the selected element one place up inside its category, leaving the reordering to
     * ElementSourcePane. The category row and the element selection are then restored.
     */
    private void moveUpSelectedElement() {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        int selCategoryRow = categoryTable.getSelectedRow();
        ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(selCategoryRow, 3);
        
        ElemSrcWrapper wrapper = (ElemSrcWrapper) elemSrcList.getSelectedValue();
        int selElemRow = elemSrcList.getSelectedIndex();
        if (wrapper == null || pane == null) {
            return ;
        }

        // Index 0 has nothing above it, so the first element is left alone.
        if (selElemRow > 0) {
            pane.moveElementSourceUp(wrapper.getElemSrc());
            categoryTable.tableChanged(null);
            TableHelper.refresh(categoryTable);
            categoryTable.getSelectionModel().setSelectionInterval(selCategoryRow, selCategoryRow);
            // The table refresh rebuilt the list from the model, so the element selection is set
            // again, one index lower, to follow the moved element.
            elemSrcList.setSelectedIndex(selElemRow - 1);
        }
    }

    /**
     * Mirror of moveUpSelectedElement: the pane moves the element down, and the selection follows
     * it to the next index.
     */
    private void moveDownSelectedElement() {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        int selCategoryRow = categoryTable.getSelectedRow();
        ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(selCategoryRow, 3);
        
        ElemSrcWrapper wrapper = (ElemSrcWrapper) elemSrcList.getSelectedValue();
        int selElemRow = elemSrcList.getSelectedIndex();
        if (wrapper == null || pane == null) {
            return ;
        }

        // The last index, size - 1, cannot move further down; for 5 elements only indexes 0 to 3
        // pass.
        if (selElemRow >= 0 && selElemRow < elemSrcList.getModel().getSize() - 1) {
            pane.moveElementSourceDown(wrapper.getElemSrc());
            categoryTable.tableChanged(null);
            TableHelper.refresh(categoryTable);
            categoryTable.getSelectionModel().setSelectionInterval(selCategoryRow, selCategoryRow);
            elemSrcList.setSelectedIndex(selElemRow + 1);
        }
    }

    /**
     * After a yes answer, removes the selected element both from the all-elements category and
     * from the selected category, then refreshes and re-selects the category row.
     */
    private void deleteSelectedElement() {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        int selCategoryRow = categoryTable.getSelectedRow();
        ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(selCategoryRow, 3);
        
        ElemSrcWrapper wrapper = (ElemSrcWrapper) elemSrcList.getSelectedValue();
        if (wrapper == null) {
            return ;
        }
        
        boolean nailedUp = isNailedUp();
        setNailedUp(true);
        int selection = JOptionPane.showConfirmDialog(ElementSourcePaneManageDialog.this,
                BUNDLE.getString("element.source.group.management.remove.confirm").replaceFirst("__category__", pane.getCategoryName()),
                BUNDLE.getString("global.title.confirm"),
                JOptionPane.YES_NO_OPTION);
        setNailedUp(nailedUp);
        if (selection == JOptionPane.YES_OPTION) {
            // The element is taken out of the all-elements category too, not only the selected
            // one, so it disappears from that listing as well.
            MainFrame.getAllPane().removeElementSource(wrapper.getElemSrc());
            pane.removeElementSource(wrapper.getElemSrc());
            categoryTable.tableChanged(null);
            TableHelper.refresh(categoryTable);
            categoryTable.getSelectionModel().setSelectionInterval(selCategoryRow, selCategoryRow);
        }
    }

    /**
     * Imports every valid .fce file in the named library folder under the user customize folder
     * into the selected category and into the all-elements category. Files that do not load as FCE
     * plots are skipped.
     */
    private void addLibraryToCategory(final String libName) {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        // The row and category are captured before the background work starts, so the import lands
        // in the category that was selected when the menu item was chosen.
        final int curPos = categoryTable.getSelectedRow();
        final ElementSourcePane curEsp = (ElementSourcePane) tableModel.getValueAt(curPos, 3);
        
        // File loading runs away from the event thread, and the results are then handed back to
        // it.
        EdtUtil.runOffEventThread(new Runnable() {
            @Override
            public void run() {
                final File[] fceScratch = new File(AppResources.getUserCustomizeFolder(), libName).listFiles();
                final List<Plot> fcePlots = new ArrayList<Plot>();
                for (File fce : fceScratch) {
                    // Only regular files whose names end in .fce, compared case-insensitively, are
                    // loaded; subfolders and other files are ignored.
                    if (fce.isFile() && fce.getName().toLowerCase().endsWith(".fce")) {
                        Plot plot = PlotArchive.loadFromFile(fce);
                        if (FceManager.isFcePlot(plot)) {
                            fcePlots.add(plot);
                        }
                        else if (plot != null) {
                            // A loaded plot that fails the FCE check is released instead of kept.
                            PlotArchive.release(plot);
                        }
                    }
                }
                
                // The category lists and the table are changed only inside invokeLater, because
                // Swing models and components must be touched on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        for (Plot plot : fcePlots) {
                            // Each plot gets two separate CustomElementSource objects: one for the
                            // all-elements category and one for the target category.
                            MainFrame.getAllPane().addElementSource(new CustomElementSource(plot));
                            curEsp.addElementSource(new CustomElementSource(plot));
                        }
                        categoryTable.tableChanged(null);
                        TableHelper.refresh(categoryTable);
                        categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
                    }
                });
            }
        });
    }
    
    /**
     * Lets the user pick one .fce file and adds it to the selected category and to the
     * all-elements category. A file that does not load as an FCE plot is released and reported as
     * an error.
     */
    private void showFcePicker() {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        int selCategoryRow = categoryTable.getSelectedRow();
        ElementSourcePane pane = (ElementSourcePane) tableModel.getValueAt(selCategoryRow, 3);
        
        RecentFileChooser fileChooser = new RecentFileChooser(AppResources.getUserCustomizeFolder());
        fileChooser.setHistoryKey("Customized.Elements");
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Directories must be accepted so the user can navigate; among files, only the extension
        // fce is shown, in any letter case.
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                // A single 200 by 200 thumbnail accessory previews the highlighted file inside the
                // chooser.
                return FileUtil.getFileExtension(f).equalsIgnoreCase("fce");
            }
            public String getDescription() {
                return BUNDLE.getString("main.frame.fce.filetype");
            }
        });
        fileChooser.setAccessory(new ThumbnailAccessory(fileChooser, new Dimension(200, 200)));
        fileChooser.setDialogTitle(BUNDLE.getString("main.frame.fce.open.title"));
        boolean nailedUp = isNailedUp();
        setNailedUp(true);
        // Cancelling or closing the chooser skips everything and only restores the pinned flag.
        if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(this)) {
            Plot plot = PlotArchive.loadFromFile(fileChooser.getSelectedFile());
            // As in the library import, two distinct CustomElementSource objects are created from
            // one plot, one per category.
            if (FceManager.isFcePlot(plot)) {
                MainFrame.getAllPane().addElementSource(new CustomElementSource(plot));
                pane.addElementSource(new CustomElementSource(plot));
                categoryTable.tableChanged(null);
                TableHelper.refresh(categoryTable);
                categoryTable.getSelectionModel().setSelectionInterval(selCategoryRow, selCategoryRow);
            }
            else {
                // The plot is released before the error message, so a file that is not an FCE plot
                // leaves nothing loaded.
                PlotArchive.release(plot);
                JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("main.frame.fce.open.format.error"),
                        BUNDLE.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
            }
        }
        setNailedUp(nailedUp);
    }
    
    /**
     * Opens a modal picker listing the elements of the source category pane. The selected ones are
     * copied, as clones, into the category selected in the table. Copies go only into that target
     * category, not into the all-elements category.
     */
    private void showElementSourcePicker(final ElementSourcePane pane) {
        ElemSrcPaneTableModel tableModel = (ElemSrcPaneTableModel) categoryTable.getModel();
        final int curPos = categoryTable.getSelectedRow();
        // curEsp is the target, taken from the table selection; pane is only the source whose
        // elements are listed.
        final ElementSourcePane curEsp = (ElementSourcePane) tableModel.getValueAt(curPos, 3);

        final JDialog dlg = new JDialog(this);
        dlg.setTitle(BUNDLE.getString("element.source.group.management.add.element.picker.title"));
        dlg.setModal(true);
        final JPanel panel = new JPanel(new BorderLayout(5, 5));
        dlg.setContentPane(panel);
        
        final DefaultListModel listModel = new DefaultListModel();
        final JList elemList = new JList(listModel);
        elemList.setFixedCellHeight(- 1);
        elemList.setFixedCellWidth(- 1);
        // HORIZONTAL_WRAP fills rows left to right and wraps, laying the element previews out as a
        // grid.
        elemList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        elemList.setCellRenderer(new DefaultListCellRenderer(){
            private static final long serialVersionUID = 1L;
            public Component getListCellRendererComponent(
                    JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                ElemSrcWrapper wrapper = (ElemSrcWrapper) value;
                BaseElementSource elemSrc = wrapper.getElemSrcClone();
                elemSrc.setSmallButtonMode(false);
                return new ElemSrcListItemRenderer(elemSrc, isSelected);
            }
        });
        
        // Each source element is wrapped so the picker renders clones, as the main list does, and
        // never reparents the live components.
        for (BaseElementSource new_name : pane.getElemSrcList()) {
        	listModel.addElement(new ElemSrcWrapper(new_name));
        }
        
        JScrollPane scrollPane = new JScrollPane(elemList);
        Dimension perfViewSize = elemList.getPreferredScrollableViewportSize();
        // The longer side is capped at 500 pixels and 30 is added to the other side. A preferred
        // size of 800x120 becomes 500x150; 120x900 becomes 150x500.
        if (perfViewSize.width > perfViewSize.height) {
        	scrollPane.setPreferredSize(new Dimension(perfViewSize.width > 500 ? 500 : perfViewSize.width,
                    perfViewSize.height + 30));
        }
        else {
        	scrollPane.setPreferredSize(new Dimension(perfViewSize.width + 30,
        			perfViewSize.height > 500 ? 500 : perfViewSize.height));
        }
        panel.add(scrollPane, BorderLayout.CENTER);
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(southPanel, BorderLayout.SOUTH);
        
        // The button text has __category__ replaced by the target category's name, so the user
        // sees where the elements will go.
        JButton button = new JButton(BUNDLE.getString("element.source.group.management.add.element.ok").replaceFirst("__category__", curEsp.getCategoryName()));
        button.setMargin(new Insets(2, 5, 2, 5));
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Several elements may be selected; pressing the button with none selected just
                // closes the picker after a refresh.
                Object[] selectedValues = elemList.getSelectedValues();
                for (int i = 0, n = selectedValues.length; i < n; i++) {
                    ElemSrcWrapper wrapper = (ElemSrcWrapper) selectedValues[i];
                    try {
                        // Adds a fresh clone of the original element, not the wrapper's render
                        // clone. If cloning fails, that element is skipped silently.
                        curEsp.addElementSource((BaseElementSource) wrapper.elemSrc.clone());
                    }
                    catch (CloneNotSupportedException ex) {}
                }
                categoryTable.tableChanged(null);
                TableHelper.refresh(categoryTable);
                categoryTable.getSelectionModel().setSelectionInterval(curPos, curPos);
                // Hiding the modal dialog returns control from setVisible(true) below, where the
                // pinned flag is restored.
                dlg.setVisible(false);
            }});
        southPanel.add(button);
        
        dlg.pack();
        dlg.setLocationRelativeTo(this);
        
        boolean nailedUp = isNailedUp();
        setNailedUp(true);
        // setVisible blocks here until the picker is hidden, because the dialog is modal.
        dlg.setVisible(true);
        setNailedUp(nailedUp);
    }
    
    /**
     * Table model backed directly by the main frame's category lists: column 0 is whether the
     * category is enabled, 1 its name, 2 its element count. Column 3 is not shown, but getValueAt
     * returns the category object for it.
     */
    private class ElemSrcPaneTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * Three labels, so the table shows three columns; the category-object column 3 is
         * reachable only through getValueAt.
         */
        private final String[] COLUMN_NAMES = {
        	BUNDLE.getString("element.list.management.category.active"),
            BUNDLE.getString("element.list.management.category.title"),
            BUNDLE.getString("element.list.management.category.elements.count")
        };

        /**
         * Boolean makes column 0 render and edit as a checkbox; Integer selects the centred
         * renderer installed on the table.
         */
        private final Class[] COLUMN_CLASSES = {
            Boolean.class,
            String.class,
            Integer.class
        };

        public int getColumnCount() {
            // The superclass constructor calls this before the field is assigned.
            return COLUMN_NAMES == null ? 0 : COLUMN_NAMES.length;
        }

        public String getColumnName(int col) {
            return COLUMN_NAMES[col];
        }

        public Class<?> getColumnClass(int columnIndex) {
            return COLUMN_CLASSES[columnIndex];
        }

        /**
         * Row count always equals the number of categories in the main frame, so the table
         * reflects list changes after tableChanged.
         */
        public int getRowCount() {
            return MainApp.mainFrame.getPanes().size();
        }

        /**
         * Out-of-range rows, including -1 for no selection, return null instead of throwing; the
         * dialog's methods use that null as "nothing selected".
         */
        public Object getValueAt(int row, int col) {
            List panes = MainApp.mainFrame.getPanes();
            if (row == -1 || row >= panes.size()) {
                return null;
            }
            List enabled = MainApp.mainFrame.getEnabledPanes();
            switch (col) {
            case 0:
                return enabled.contains(panes.get(row));
            case 1:
                return ((ElementSourcePane) panes.get(row)).getCategoryName();
            case 2:
                return ((ElementSourcePane) panes.get(row)).getElemSrcList().size();
            // Returns the ElementSourcePane itself, which the dialog reads to find the category
            // behind a row.
            case 3:
                return panes.get(row);
            default:
                return null;
            }
        }

        /**
         * Only the enabled checkbox can be edited; names are changed through the rename prompt
         * instead.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            }
            return false;
        }

        /**
         * Handles checkbox edits by adding the category to, or removing it from, the main frame's
         * enabled list. The category tree is rebuilt only when membership actually changes.
         */
        public void setValueAt(Object aValue, int row, int col) {
            List panes = MainApp.mainFrame.getPanes();
            List enabled = MainApp.mainFrame.getEnabledPanes();
            switch (col) {
            case 0:
            	ElementSourcePane pane = (ElementSourcePane) panes.get(row);
            	// Any edit of the all-elements category's checkbox only shows a warning, so that
            	// category keeps its enabled state.
            	if (pane.equals(MainFrame.getAllPane())) {
                    boolean nailedUp = isNailedUp();
                    setNailedUp(true);
                    JOptionPane.showMessageDialog(ElementSourcePaneManageDialog.this,
                        BUNDLE.getString("element.list.management.category.must.be.active")
                            .replaceFirst("__category__", pane.getCategoryName()),
                        BUNDLE.getString("global.warn"),
                        JOptionPane.WARNING_MESSAGE);
                    setNailedUp(nailedUp);
                }
                else if (Boolean.TRUE.equals(aValue)) {
                	// The contains check prevents duplicates in the enabled list and skips a
                	// needless tree rebuild.
                	if (! enabled.contains(pane)) {
                		enabled.add(pane);
                		MainApp.mainFrame.rebuildCategoryTree();
                	}
                }
                else {
                	if (enabled.contains(pane)) {
                		enabled.remove(pane);
                		MainApp.mainFrame.rebuildCategoryTree();
                	}                	
                }
                break;
            }
        }
    }

    /**
     * Pairs a live element source, used for moves and removal, with a clone that only the list
     * renderers display and modify.
     */
    private static class ElemSrcWrapper {

        private BaseElementSource elemSrc;
        private BaseElementSource elemSrcClone;

        public ElemSrcWrapper(BaseElementSource elemSrc) {
            this.elemSrc = elemSrc;
            try {
                // The clone is made once per wrapper, so each repaint reuses it. If cloning is
                // unsupported, the clone field stays null.
                this.elemSrcClone = (BaseElementSource) elemSrc.clone();
            }
            catch (CloneNotSupportedException ex) { }
        }

        public BaseElementSource getElemSrc() {
            return elemSrc;
        }

        /**
         * The renderers switch this clone's small-button mode off, so the live element's mode is
         * never touched by the dialog's display.
         */
        public BaseElementSource getElemSrcClone() {
            return elemSrcClone;
        }
    }

    /**
     * Builds a new panel for each render call, wrapping the element preview with a selection
     * border.
     */
    private static class ElemSrcListItemRenderer extends JPanel {

        private static final long serialVersionUID = 1L;

        public ElemSrcListItemRenderer(BaseElementSource elemSrc, boolean selected) {
            super();
            setLayout(new BorderLayout());
            add(elemSrc, BorderLayout.CENTER);
            // Both borders are 4 pixels wide: selected is 2 empty plus a 2-pixel dark grey line,
            // unselected is 4 empty. Selecting an item therefore does not change its size.
            if (selected) {
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
                        BorderFactory.createLineBorder(Color.DARK_GRAY, 2)));
            }
            else {
                setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            }
        }
    }

    /**
     * Key string returned to the base dialog for its pinned setting.
     */
    protected String getPinnedParameterName() {
        return "window.category.management.pinned";
    }

    protected String getHeightParameterName() {
        return "window.category.management.width";
    }

    protected String getWidthParameterName() {
        return "window.category.management.height";
    }

    /**
     * Rebuilds the element list from scratch for the given category and shows its name on the tab
     * button. Any previous element selection is lost.
     */
    private void listElementSources(ElementSourcePane pane) {
        DefaultListModel listModel = (DefaultListModel) elemSrcList.getModel();
        listModel.removeAllElements();
        // A null category, meaning no row is selected, leaves the list empty and the tab button
        // blank.
        if (pane != null) {
        	categoryButton.setText(pane.getCategoryName());
            for (BaseElementSource new_name : pane.getElemSrcList()) {
                listModel.addElement(new ElemSrcWrapper(new_name));
            }
        }
        else {
        	categoryButton.setText("");
        }
    }
}
