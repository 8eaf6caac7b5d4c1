/*
 * Inline editor for table elements. startEditing wraps the proxy's Table in a Table2D inside a
 * scroll pane and positions the editor so the table's cells line up with the element. A toolbar
 * offers row, column and alignment changes, and a bottom bar holds cancel and OK. Selection
 * changes in the table enable the toolbar buttons and sync the alignment toggles. OK runs
 * stopEditing, which commits the cell data and issues separate commands for text, row/column size
 * and element size, each only when it differs from the original element. Cancel copies the
 * original's sizes and text back onto the proxy and ends the session.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.element.ElementResizeCommand;
import com.bridanor.foreui.command.textstyle.TextEditCommand;
import com.bridanor.foreui.command.table.ChangeSizeCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.overflow.OverflowToolBar;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Inline editor for table elements
 */
public class TableEditor extends BaseElementEditor
{
    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();

    //Editing proxy
    private ElementProxy wrapper;

    /**
     * Built anew by each startEditing; the toolbar, the mouse listener and the other methods
     * dereference it, so they rely on startEditing having run.
     */
    private Table2D table2d;
    private OverflowToolBar toolBar;
    private JPanel bottomBar;

    private JButton addRowButton;
    private JButton addColButton;
    private JButton delRowButton;
    private JButton delColButton;
    /**
     * The three alignment toggles behave as a group with at most one selected; their listeners
     * enforce this, and updateButtons sets them from the selected cells.
     */
    private JToggleButton leftAlignButton;
    private JToggleButton centerAlignButton;
    private JToggleButton rightAlignButton;

    public TableEditor()
    {
        //Border
        if(needMaskBorder())
            setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));

        //Layout
        setLayout(new BorderLayout());

        //Toolbar
        initToolBar();

        add(toolBar, BorderLayout.NORTH);

        //OK, Cancel button
        initBottomBar();
        add(bottomBar, BorderLayout.SOUTH);

        //De-select
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A click on the editor itself, outside the table, clears the selection. Through
                // the selection listeners this also disables the toolbar buttons.
                table2d.clearSelection();
            }
        });
    }

    private void initToolBar()
    {
        toolBar = new OverflowToolBar(SwingConstants.HORIZONTAL);
        toolBar.setOpaque(false);

        // Each toolbar button is 24x24 and not focusable, so clicking it does not pull focus away
        // from the table or its cell editor.
        addRowButton = new JButton(AppResources.getIcon("add_table_row.png"));
        addRowButton.setPreferredSize(new Dimension(24, 24));
        addRowButton.setFocusable(false);
        addRowButton.setToolTipText(BUNDLE.getString("table.editor.button.add.row"));
        addRowButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Inserting rows needs a selected row; insertColumn below is gated on a selected
                // row as well.
                if (table2d.getSelectedRowCount() > 0)
                {
                    table2d.insertRow();
                }
            }
        });
        toolBar.addItem(addRowButton);

        addColButton = new JButton(AppResources.getIcon("add_table_col.png"));
        addColButton.setPreferredSize(new Dimension(24, 24));
        addColButton.setFocusable(false);
        addColButton.setToolTipText(BUNDLE.getString("table.editor.button.add.column"));
        addColButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (table2d.getSelectedRowCount() > 0)
                {
                    table2d.insertColumn();
                }
            }
        });
        toolBar.addItem(addColButton);

        delRowButton = new JButton(AppResources.getIcon("del_table_row.png"));
        delRowButton.setPreferredSize(new Dimension(24, 24));
        delRowButton.setFocusable(false);
        delRowButton.setToolTipText(BUNDLE.getString("table.editor.button.delete.row"));
        delRowButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (table2d.getSelectedRowCount() > 0)
                {
                    table2d.deleteSelectedRows();
                }
            }
        });
        toolBar.addItem(delRowButton);

        delColButton = new JButton(AppResources.getIcon("del_table_col.png"));
        delColButton.setPreferredSize(new Dimension(24, 24));
        delColButton.setFocusable(false);
        delColButton.setToolTipText(BUNDLE.getString("table.editor.button.delete.column"));
        delColButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Deleting columns is gated on the column selection, unlike the other three
                // buttons.
                if (table2d.getSelectedColumnCount() > 0)
                {
                    table2d.deleteSelectedColumns();
                }
            }
        });
        toolBar.addItem(delColButton);

        //Separation
        toolBar.addItem(Box.createHorizontalStrut(5));

        leftAlignButton = new JToggleButton(AppResources.getIcon("halign_left.png"));
        leftAlignButton.setPreferredSize(new Dimension(24, 24));
        leftAlignButton.setFocusable(false);
        leftAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.left"));
        toolBar.addItem(leftAlignButton);

        centerAlignButton = new JToggleButton(AppResources.getIcon("halign_center.png"));
        centerAlignButton.setPreferredSize(new Dimension(24, 24));
        centerAlignButton.setFocusable(false);
        centerAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.center"));
        toolBar.addItem(centerAlignButton);

        rightAlignButton = new JToggleButton(AppResources.getIcon("halign_right.png"));
        rightAlignButton.setPreferredSize(new Dimension(24, 24));
        rightAlignButton.setFocusable(false);
        rightAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.right"));
        toolBar.addItem(rightAlignButton);

        leftAlignButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Selecting a toggle clears the other two and applies its value to the selected
                // cells: -1 here, SwingConstants.CENTER and 1 for the others. Deselecting it
                // applies null. updateButtons compares cell values against these same three
                // values.
                if(leftAlignButton.isSelected())
                {
                    centerAlignButton.setSelected(false);
                    rightAlignButton.setSelected(false);
                    table2d.setCellsAlignment(-1);
                }
                else
                {
                    table2d.setCellsAlignment(null);
                }
            }
        });
        centerAlignButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(centerAlignButton.isSelected())
                {
                    leftAlignButton.setSelected(false);
                    rightAlignButton.setSelected(false);
                    table2d.setCellsAlignment(SwingConstants.CENTER);
                }
                else
                {
                    table2d.setCellsAlignment(null);
                }
            }
        });
        rightAlignButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(rightAlignButton.isSelected())
                {
                    leftAlignButton.setSelected(false);
                    centerAlignButton.setSelected(false);
                    table2d.setCellsAlignment(1);
                }
                else
                {
                    table2d.setCellsAlignment(null);
                }
            }
        });

        //Separation
        toolBar.addItem(Box.createHorizontalStrut(5));
    }

    private void initBottomBar()
    {
        // The bar is right-aligned, so cancel and OK sit at the right edge.
        bottomBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton cancelButton = new JButton(AppResources.getIcon("cancel.png"));
        cancelButton.setPreferredSize(new Dimension(50, 24));
        cancelButton.setFocusable(false);
        cancelButton.setToolTipText(BUNDLE.getString("table.editor.button.cancel.tip"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelEditing();
            }
        });
        bottomBar.add(cancelButton);

        bottomBar.add(Box.createHorizontalStrut(5));

        final JButton okButton = new JButton(AppResources.getIcon("accept.png"));
        okButton.setPreferredSize(new Dimension(50, 24));
        okButton.setFocusable(false);
        okButton.setToolTipText(BUNDLE.getString("table.editor.button.ok.tip"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                stopEditing();
            }
        });
        bottomBar.add(okButton);

        //Resize buttons as the Bar resize.
        bottomBar.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                // The buttons share the bar width minus 25 and are capped at 50 each. For example,
                // a 200-pixel bar gives (200-25)/2 = 87, which is capped to 50, while an 85-pixel
                // bar gives 30.
                int width = (bottomBar.getWidth() - 25) / 2;
                if(width > 50) width = 50;
                cancelButton.setPreferredSize(new Dimension(width, 24));
                okButton.setPreferredSize(new Dimension(width, 24));
                // Revalidate so the flow layout picks up the new preferred sizes.
                bottomBar.revalidate();
            }
        });
    }

    @Override
    public ElementProxy getEditingElement()
    {
        return wrapper;
    }

    @Override
    public void startEditing(ElementProxy wrapper, InlineEditorInfo info)
    {
        //Keep the proxy and put its table into the editor
        this.wrapper = wrapper;
        // Table2D works on the proxy element, so edits land there while the original element
        // remains the baseline for stopEditing and cancelEditing.
        table2d = new Table2D((Table) wrapper.getProxyElement());
        add(new JScrollPane(table2d), BorderLayout.CENTER);
        table2d.installHeader();

        // Both the row and the column selection models are watched, since a change in either
        // alters the set of selected cells.
        table2d.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateButtons();
            }
        });
        table2d.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateButtons();
            }
        });

        //Follow the size of the table
        table2d.addComponentListener(new ComponentAdapter()
        {
            // The editor resizes whenever the table does, for example after rows or columns are
            // inserted.
            @Override
            public void componentResized(ComponentEvent e)
            {
                fixEditorBounds();
            }
        });

        //Calculates the size and location of the editor
        Point pt = wrapper.getProxyElement().getPreferredEditorLocation(info);
        // The location is scaled by zoom and shifted for the mask border, the same way as in the
        // single-line editor.
        pt.x = (int) (pt.x * getOwnerPlotArea().getZoom());
        pt.y = (int) (pt.y * getOwnerPlotArea().getZoom());
        if(needMaskBorder())
        {
            pt.x -= 30;
            pt.y -= 30;
        }

        // Correspond to the position of the row header
        pt.x -= table2d.getRowHeader().preferredHeaderWidth();
        pt.y -= table2d.getTableHeader().getPreferredSize().height;
        pt.y -= toolBar.getPreferredSize().height;

        setLocation(pt.x + getOwnerPlotArea().getCanvas().getOffsetX(), pt.y + getOwnerPlotArea().getCanvas().getOffsetY());
        fixEditorBounds();
        // No cell is selected yet, so this disables the toolbar buttons at the start.
        updateButtons();

        //Displays the edit box
        setVisible(true);
    }

    @Override
    public void cancelEditing()
    {
        //Restore the proxy table from the original element
        Table oldTbl = (Table) wrapper.getElement();
        Table newTbl = (Table) wrapper.getProxyElement();
        newTbl.getColumnWidthMap().clear();
        newTbl.getColumnWidthMap().putAll(oldTbl.getColumnWidthMap());
        newTbl.getRowHeightMap().clear();
        newTbl.getRowHeightMap().putAll(oldTbl.getRowHeightMap());
        newTbl.setText(oldTbl.getText());

        //Hide editor
        setVisible(false);
        getOwnerPlotArea().cancelSession();
    }

    @Override
    public void stopEditing()
    {
        // An active cell editor is stopped first, so the value being typed is part of the data
        // that commitData compares.
        if(table2d.isEditing())
        {
            table2d.getCellEditor().stopCellEditing();
        }
        //Compare the current data with the original data
        // and record each change as a command
        table2d.commitData();
        // The original element is the baseline for every comparison below.
        Table oldTbl = (Table) wrapper.getElement();

        //Text changes
        {
            String oldText = oldTbl.getText();
            String newText = table2d.getTable().getText();
            // A text command is issued only when the text actually changed.
            if(!oldText.equals(newText))
            {
                TextEditCommand cmd = new TextEditCommand(wrapper, oldText, newText);
                getOwnerPlotArea().getCommandManager().execute(cmd);
            }
        }

        //Row height and column width changes
        {
            // The maps are copied into new HashMaps, so the command holds a snapshot rather than
            // the table's live maps.
            Map rowHeightMap = new HashMap();
            rowHeightMap.putAll(table2d.getTable().getRowHeightMap());
            Map columnWidthMap = new HashMap();
            columnWidthMap.putAll(table2d.getTable().getColumnWidthMap());
            // Map.equals compares entries, so a single changed row height or column width is
            // enough to issue the command.
            if (!oldTbl.getColumnWidthMap().equals(columnWidthMap) || !oldTbl.getRowHeightMap().equals(rowHeightMap))
            {
                ChangeSizeCommand cmd = new ChangeSizeCommand(wrapper, rowHeightMap, columnWidthMap);
                getOwnerPlotArea().getCommandManager().execute(cmd);
            }
        }

        //Element size changes
        try
        {
            //Recompute the table size from its content
            table2d.getTable().updateSize();
            // The table size is recomputed from its content first; only a width or height
            // difference triggers a resize command.
            if (oldTbl.getRect().width != table2d.getTable().getRect().width
                    || oldTbl.getRect().height != table2d.getTable().getRect().height)
            {
                // The resize command gets the wrapper together with clones of both the element and
                // the proxy. Any exception here skips the command without interrupting the rest of
                // stopEditing.
                List oldElements = new ArrayList();
                oldElements.add(wrapper);
                List elements = new ArrayList();
                elements.add(wrapper.getElement().clone());
                List proxyElements = new ArrayList();
                proxyElements.add(wrapper.getProxyElement().clone());
                ElementResizeCommand.Resize cmd = new ElementResizeCommand.Resize(oldElements, elements, proxyElements);
                getOwnerPlotArea().getCommandManager().execute(cmd);
            }
        }
        catch(Exception ignored){}

        //Hide editor
        setVisible(false);

        //Finish editing with automatic element resizing turned off
        boolean oldEditingAdjust = SettingsDialog.getBooleanProperty("edit.auto.resize.element");
        // Automatic element resizing is turned off only while finishEditing runs, and the previous
        // setting is restored afterwards. This keeps finishing from resizing the element on top of
        // the command issued above.
        SettingsDialog.getProperties().put("edit.auto.resize.element", "false");
        getOwnerPlotArea().finishEditing();
        SettingsDialog.getProperties().put("edit.auto.resize.element", String.valueOf(oldEditingAdjust));
    }

    /**
     * Calculate the size of the editor
     */
    private void fixEditorBounds()
    {
        // The editor size adds up the table's preferred size, the row header width, the column
        // header height, both bars' heights and 60 each way for the mask border. For example, a
        // 300x100 table with a 30 header width, a 20 header height and bars of 28 and 34 gives
        // 390x242.
        Dimension ps = table2d.getPreferredSize();

        // Row header width
        ps.width += table2d.getRowHeader().preferredHeaderWidth();
        // Column header height
        ps.height += table2d.getTableHeader().getPreferredSize().height;
        // Toolbar and bottom bar height
        ps.height += toolBar.getPreferredSize().height;
        ps.height += bottomBar.getPreferredSize().height;

        if(needMaskBorder())
        {
            ps.width += 60;
            ps.height += 60;
        }

        // On macOS, with a look and feel other than the app's own, the editor gets 3 extra pixels
        // of width.
        if(SwingHelper.isMacOs() && !ColorTheme.isBridaNorLookAndFeel())
        {
            // Slightly wider on macOS when another look and feel is used
            ps.width += 3;
        }

        // Unlike the single-line editor, the size is set exactly, so the editor can shrink when
        // the table does.
        setSize(ps);
        revalidate();

        //Refresh and repaint the canvas
        getOwnerPlotArea().getCanvas().refresh();
        getOwnerPlotArea().getCanvas().repaint();
    }

    private void updateButtons()
    {
        // Any selected row counts as a selection; the buttons are enabled or disabled together.
        boolean foundSelection = table2d.getSelectedRow() != -1;

        // set enabled
        addRowButton.setEnabled(foundSelection);
        addColButton.setEnabled(foundSelection);
        delRowButton.setEnabled(foundSelection);
        delColButton.setEnabled(foundSelection);
        leftAlignButton.setEnabled(foundSelection);
        centerAlignButton.setEnabled(foundSelection);
        rightAlignButton.setEnabled(foundSelection);

        // set selected state
        if(foundSelection)
        {
            // use first value as default selected state
            Integer alignment = Integer.MAX_VALUE;
            boolean hasDifferent = false;
            // MAX_VALUE marks that no value has been taken yet. The first cell's alignment is
            // stored and each later cell is compared with it, and the first mismatch stops the
            // loop. For example, cells aligned -1 and -1 select the left toggle, while -1 and 1
            // clear all three.
            for(Point point : table2d.getSelectedCells())
            {
                Integer value = table2d.getTable().getCellAlignments().get(point.y).get(point.x);
                if(alignment != null && alignment.intValue() == Integer.MAX_VALUE)
                {
                    alignment = value;
                }
                else if(alignment != value)
                {
                    hasDifferent = true;
                    break;
                }
            }

            // A null common alignment or mixed alignments clear all three toggles. With no
            // selection at all, the toggles are only disabled and keep their selected state.
            if(!hasDifferent && alignment != null)
            {
                leftAlignButton.setSelected(-1 == alignment);
                centerAlignButton.setSelected(SwingConstants.CENTER == alignment);
                rightAlignButton.setSelected(1 == alignment);
            }
            else
            {
                leftAlignButton.setSelected(false);
                centerAlignButton.setSelected(false);
                rightAlignButton.setSelected(false);
            }
        }
    }
}
