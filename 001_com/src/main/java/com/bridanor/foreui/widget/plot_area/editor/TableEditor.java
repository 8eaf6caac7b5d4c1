/*
 * Runs an in-place editor for a Table plot element, laid over the plot area with absolute
 * positioning: a formatting toolbar above, a scroll pane with the table in the middle, and
 * OK/Cancel buttons below. startEditing builds two views of the same element, a cell grid
 * (Table2D) and a free-text canvas (TableFreeEditCanvas). A saved boolean setting chooses which
 * view fills the scroller, and switching views commits one before loading the other. Toolbar
 * actions and selection changes flow between the grid and the buttons: button clicks push per-cell
 * formats into Table2D, and updateButtons reads the selected cells' formats back into the buttons.
 * stopEditing commits the active view and sends the changes to the plot area's command manager as
 * text, cell-size and replace-element commands; cancelEditing copies the saved element's sizes and
 * text back instead.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.edit.replace.ReplaceElementsCommand;
import com.bridanor.foreui.command.text.ChangeTextCommand;
import com.bridanor.foreui.command.edit.text.FontNameCommand;
import com.bridanor.foreui.command.edit.text.FontSizeCommand;
import com.bridanor.foreui.command.edit.text.TextColorCommand;
import com.bridanor.foreui.command.element2.TableCellSizeCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotFontUtil;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ColorButton;
import com.bridanor.foreui.widget.plot_area.controls.FontSizeSpinner;
import com.bridanor.foreui.widget.plot_area.controls.SearchComboBox;
import com.bridanor.foreui.widget.plot_area.controls.SelectComboBox;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.TableFreeEditCanvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

/**
 * Each editing session needs startEditing first, because table2d, tableFreeEdit, scroller, wrapper
 * and info are only assigned there; most handlers and layout methods read them. The editor also
 * listens for keys on itself and on both table views so that Ctrl+Enter commits from anywhere.
 */
public class TableEditor extends BaseElementEditor implements KeyListener {

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Plot item under edit; its getElement() is the live Table being changed and its
     * getSavedElement() is the snapshot used for cancel and for the undoable commands.
     */
    private PlotItem wrapper;

    /**
     * Grid view of the table. It also supplies the selection that enables the toolbar, and it is
     * the source of the table read back in stopEditing.
     */
    private Table2D table2d;
    /**
     * Free-text view of the same element; its document is rebuilt from the grid's table whenever
     * free mode is entered.
     */
    private TableFreeEditCanvas tableFreeEdit;
    private JPanel toolBar;
    private JPanel bottomBar;
    private JButton okButton;

    private JToggleButton gridsButton;
    private JToggleButton freeButton;

    private JButton insertRowButton;
    private JButton addRowButton;
    private JButton insertColButton;
    private JButton addColButton;
    private JButton delRowButton;
    private JButton delColButton;

    private JToggleButton leftAlignButton;
    private JToggleButton centerAlignButton;
    private JToggleButton rightAlignButton;
    private JToggleButton topAlignButton;
    private JToggleButton middleAlignButton;
    private JToggleButton bottomAlignButton;

    private JToggleButton boldButton;
    private JToggleButton italicButton;
    private JToggleButton underlineButton;

    private SelectComboBox fontNameEdit;
    private FontSizeSpinner fontSizeEdit;
    private ColorButton textColorPicker;

    /**
     * Holds whichever of the two views is active; its size and position drive where the toolbar
     * and bottom bar are placed.
     */
    private JScrollPane scroller;

    /**
     * Passed to the element's getPreferredEditorLocation so the editor lines up with the element
     * on the canvas.
     */
    private InlineEditorInfo info;

    /**
     * The null layout means every child is positioned by hand, mainly in fixEditorBounds; the
     * toolbar and bottom bar are built here, but the scroller is only added in startEditing.
     */
    public TableEditor() {
        super();
        setLayout(null);

        initToolBar();
        add(toolBar);

        initBottomBar();
        add(bottomBar);

        // A click that lands on the editor panel itself clears the grid selection, and any click
        // outside the union of toolbar, scroller and bottom bar commits the edit like OK.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                table2d.clearSelection();
                if (!getEditingArea().contains(e.getPoint())) {
                    stopEditing();
                }
            }
        });
    }

    /**
     * Returns the smallest rectangle covering the toolbar, scroller and bottom bar. For example, a
     * toolbar at (10,0,220,28), a scroller at (10,29,300,200) and a bottom bar at (150,232,160,24)
     * give (10,0,300,256). The scroller must already exist, so this is only valid after
     * startEditing.
     */
    protected Rectangle getEditingArea() {
        Rectangle area = toolBar.getBounds();
        area = area.union(scroller.getBounds());
        area = area.union(bottomBar.getBounds());
        area = area.getBounds();
        return area;
    }

    private void initToolBar() {
        // WrapLayout lets the buttons flow onto extra rows when the toolbar is narrower than their
        // total width; fixEditorBounds later asks it for the wrapped height.
        toolBar = new JPanel(new WrapLayout(FlowLayout.LEFT, 0, 2));
        toolBar.setOpaque(false);

        gridsButton = new JToggleButton(GlobalEnv.getImageIcon("table_editor_grids.png"));
        gridsButton.setPreferredSize(new Dimension(24, 24));
        gridsButton.setToolTipText(BUNDLE.getString("table.editor.button.mode.grids"));
        // Both mode toggles start from the same saved setting, so exactly one of them is selected;
        // the ButtonGroup below keeps it that way after clicks.
        gridsButton.setSelected(!SettingsDialog.getBooleanSetting("edit.table.editor.free.mode"));
        gridsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setTableEditMode(!gridsButton.isSelected());
            }
        });
        toolBar.add(gridsButton);

        freeButton = new JToggleButton(GlobalEnv.getImageIcon("table_editor_free.png"));
        freeButton.setPreferredSize(new Dimension(24, 24));
        freeButton.setToolTipText(BUNDLE.getString("table.editor.button.mode.free"));
        freeButton.setSelected(SettingsDialog.getBooleanSetting("edit.table.editor.free.mode"));
        freeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setTableEditMode(freeButton.isSelected());
            }
        });
        toolBar.add(freeButton);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(gridsButton);
        buttonGroup.add(freeButton);
        toolBar.add(Box.createHorizontalStrut(5));

        insertRowButton = new JButton(GlobalEnv.getImageIcon("insert_table_row.png"));
        insertRowButton.setPreferredSize(new Dimension(24, 24));
        insertRowButton.setFocusable(false);
        insertRowButton.setToolTipText(BUNDLE.getString("table.editor.button.insert.row"));
        insertRowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The row and column insert, append and delete actions all require at least one
                // selected row, except column deletion, which checks the selected column count.
                if (table2d.getSelectedRowCount() > 0) {
                    table2d.insertRow();
                }
            }
        });
        toolBar.add(insertRowButton);

        addRowButton = new JButton(GlobalEnv.getImageIcon("add_table_row.png"));
        addRowButton.setPreferredSize(new Dimension(24, 24));
        addRowButton.setFocusable(false);
        addRowButton.setToolTipText(BUNDLE.getString("table.editor.button.add.row"));
        addRowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (table2d.getSelectedRowCount() > 0) {
                    table2d.appendRow();
                }
            }
        });
        toolBar.add(addRowButton);

        insertColButton = new JButton(GlobalEnv.getImageIcon("insert_table_col.png"));
        insertColButton.setPreferredSize(new Dimension(24, 24));
        insertColButton.setFocusable(false);
        insertColButton.setToolTipText(BUNDLE.getString("table.editor.button.insert.column"));
        insertColButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (table2d.getSelectedRowCount() > 0) {
                    table2d.insertColumn();
                }
            }
        });
        toolBar.add(insertColButton);

        addColButton = new JButton(GlobalEnv.getImageIcon("add_table_col.png"));
        addColButton.setPreferredSize(new Dimension(24, 24));
        addColButton.setFocusable(false);
        addColButton.setToolTipText(BUNDLE.getString("table.editor.button.add.column"));
        addColButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (table2d.getSelectedRowCount() > 0) {
                    table2d.appendColumn();
                }
            }
        });
        toolBar.add(addColButton);

        delRowButton = new JButton(GlobalEnv.getImageIcon("del_table_row.png"));
        delRowButton.setPreferredSize(new Dimension(24, 24));
        delRowButton.setFocusable(false);
        delRowButton.setToolTipText(BUNDLE.getString("table.editor.button.delete.row"));
        delRowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (table2d.getSelectedRowCount() > 0) {
                    table2d.deleteSelectedRows();
                }
            }
        });
        toolBar.add(delRowButton);

        delColButton = new JButton(GlobalEnv.getImageIcon("del_table_col.png"));
        delColButton.setPreferredSize(new Dimension(24, 24));
        delColButton.setFocusable(false);
        delColButton.setToolTipText(BUNDLE.getString("table.editor.button.delete.column"));
        delColButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (table2d.getSelectedColumnCount() > 0) {
                    table2d.deleteSelectedColumns();
                }
            }
        });
        toolBar.add(delColButton);
        toolBar.add(Box.createHorizontalStrut(5));

        leftAlignButton = new JToggleButton(GlobalEnv.getImageIcon("halign_left.png"));
        leftAlignButton.setPreferredSize(new Dimension(24, 24));
        leftAlignButton.setFocusable(false);
        leftAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.left"));
        toolBar.add(leftAlignButton);

        centerAlignButton = new JToggleButton(GlobalEnv.getImageIcon("halign_center.png"));
        centerAlignButton.setPreferredSize(new Dimension(24, 24));
        centerAlignButton.setFocusable(false);
        centerAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.center"));
        toolBar.add(centerAlignButton);

        rightAlignButton = new JToggleButton(GlobalEnv.getImageIcon("halign_right.png"));
        rightAlignButton.setPreferredSize(new Dimension(24, 24));
        rightAlignButton.setFocusable(false);
        rightAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.right"));
        toolBar.add(rightAlignButton);
        toolBar.add(Box.createHorizontalStrut(5));

        topAlignButton = new JToggleButton(GlobalEnv.getImageIcon("valign_top.png"));
        topAlignButton.setPreferredSize(new Dimension(24, 24));
        topAlignButton.setFocusable(false);
        topAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.valign.top"));
        toolBar.add(topAlignButton);

        middleAlignButton = new JToggleButton(GlobalEnv.getImageIcon("valign_middle.png"));
        middleAlignButton.setPreferredSize(new Dimension(24, 24));
        middleAlignButton.setFocusable(false);
        middleAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.valign.middle"));
        toolBar.add(middleAlignButton);

        bottomAlignButton = new JToggleButton(GlobalEnv.getImageIcon("valign_bottom.png"));
        bottomAlignButton.setPreferredSize(new Dimension(24, 24));
        bottomAlignButton.setFocusable(false);
        bottomAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.valign.bottom"));
        toolBar.add(bottomAlignButton);
        toolBar.add(Box.createHorizontalStrut(5));

        boldButton = new JToggleButton(GlobalEnv.getImageIcon("bold.png"));
        boldButton.setPreferredSize(new Dimension(24, 24));
        boldButton.setFocusable(false);
        boldButton.setToolTipText(BUNDLE.getString("table.editor.button.bold"));
        toolBar.add(boldButton);

        italicButton = new JToggleButton(GlobalEnv.getImageIcon("italic.png"));
        italicButton.setPreferredSize(new Dimension(24, 24));
        italicButton.setFocusable(false);
        italicButton.setToolTipText(BUNDLE.getString("table.editor.button.italic"));
        toolBar.add(italicButton);

        underlineButton = new JToggleButton(GlobalEnv.getImageIcon("underline.png"));
        underlineButton.setPreferredSize(new Dimension(24, 24));
        underlineButton.setFocusable(false);
        underlineButton.setToolTipText(BUNDLE.getString("table.editor.button.underline"));
        toolBar.add(underlineButton);
        toolBar.add(Box.createHorizontalStrut(5));

        // The font list is the sorted system font families with the localized "default" entry in
        // front. Choosing that entry stands for the plot theme's default font, not a real family.
        String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        Arrays.sort(fonts);
        List<String> fontList = new ArrayList<String>();
        fontList.add(BUNDLE.getString("tool.button.category.text.font.default"));
        for (String font : fonts) fontList.add(font);
        DefaultComboBoxModel model = new DefaultComboBoxModel(fontList.toArray(new String[fontList.size()]));
        fontNameEdit = new SearchComboBox(model, true, BUNDLE.getString("command.text.font"), new FontNameCommand());
        // Renders the combo in the chosen font at size 11 as a preview; the default entry is
        // previewed with the theme's default font name for the owning plot.
        fontNameEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (fontNameEdit.getSelectedItem() != null) {
                    if (fontNameEdit.getSelectedItem().equals(BUNDLE.getString("tool.button.category.text.font.default"))) {
                        PlotFontUtil.applyFont(fontNameEdit, UITheme.getDefaultFontNameByPlot(getOwnerPlotArea().getPlot()), 11);
                    }
                    else {
                        PlotFontUtil.applyFont(fontNameEdit, fontNameEdit.getSelectedItem().toString(), 11);
                    }
                }
                // Editing is switched off and back on, which makes the combo's UI drop and
                // reinstall its editor component; the combo stays editable afterwards.
                fontNameEdit.setEditable(false);
                fontNameEdit.setEditable(true);
            }
        });

        Dimension fontNameSize = new Dimension(100, 24);
        fontNameEdit.setPreferredSize(fontNameSize);
        fontNameEdit.setMaximumSize(fontNameSize);
        fontNameEdit.setMinimumSize(fontNameSize);
        toolBar.add(fontNameEdit);

        toolBar.add(Box.createHorizontalStrut(5));

        // The font size spinner starts at 11 and ranges from 8 to 100 in steps of 0.5. Values are
        // Doubles, which is why the size listener below compares them as Number.
        SpinnerNumberModel fontSizeModel = new SpinnerNumberModel(
                Double.valueOf(11), Double.valueOf(8), Double.valueOf(100), Double.valueOf(0.5));
        fontSizeEdit = new FontSizeSpinner(fontSizeModel, BUNDLE.getString("command.text.size"), new FontSizeCommand());
        fontSizeEdit.setPreferredSize(new Dimension(45, 24));
        toolBar.add(fontSizeEdit);

        textColorPicker = new ColorButton(BUNDLE.getString("command.text.color"), new TextColorCommand());
        toolBar.add(textColorPicker);

        // Horizontal alignment is coded as -1 left, 0 center and 1 right; updateButtons uses the
        // same codes to reselect these buttons. Selecting one button clears the other two by hand
        // because these toggles are not in a ButtonGroup. Deselecting the active one passes null
        // to setCellsAlignment.
        leftAlignButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (leftAlignButton.isSelected()) {
                    centerAlignButton.setSelected(false);
                    rightAlignButton.setSelected(false);
                    table2d.setCellsAlignment(-1);
                }
                else {
                    table2d.setCellsAlignment(null);
                }
            }
        });

        centerAlignButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (centerAlignButton.isSelected()) {
                    leftAlignButton.setSelected(false);
                    rightAlignButton.setSelected(false);
                    table2d.setCellsAlignment(0);
                }
                else {
                    table2d.setCellsAlignment(null);
                }
            }
        });

        rightAlignButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (rightAlignButton.isSelected()) {
                    leftAlignButton.setSelected(false);
                    centerAlignButton.setSelected(false);
                    table2d.setCellsAlignment(1);
                }
                else {
                    table2d.setCellsAlignment(null);
                }
            }
        });

        // Vertical alignment uses the same codes: -1 top, 0 middle and 1 bottom. The three
        // handlers clear each other in the same way as the horizontal ones.
        topAlignButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (topAlignButton.isSelected()) {
                    middleAlignButton.setSelected(false);
                    bottomAlignButton.setSelected(false);
                    table2d.setCellsVerticalAlignment(-1);
                }
                else {
                    table2d.setCellsVerticalAlignment(null);
                }
            }
        });

        middleAlignButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (middleAlignButton.isSelected()) {
                    topAlignButton.setSelected(false);
                    bottomAlignButton.setSelected(false);
                    table2d.setCellsVerticalAlignment(0);
                }
                else {
                    table2d.setCellsVerticalAlignment(null);
                }
            }
        });

        bottomAlignButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (bottomAlignButton.isSelected()) {
                    topAlignButton.setSelected(false);
                    middleAlignButton.setSelected(false);
                    table2d.setCellsVerticalAlignment(1);
                }
                else {
                    table2d.setCellsVerticalAlignment(null);
                }
            }
        });

        // The toggle state is compared with the table-wide bold flag. It sends an explicit value
        // only when it differs from that flag and null when it matches. For example, with the
        // table not bold, selecting the button sends true and deselecting it sends null. Italic
        // and underline below follow the same rule.
        boldButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean oldValue = table2d.getTable().isBold();
                if (oldValue != boldButton.isSelected()) {
                    table2d.setCellsBold(!oldValue);
                }
                else {
                    table2d.setCellsBold(null);
                }
            }
        });

        italicButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean oldValue = table2d.getTable().isItalic();
                if (oldValue != italicButton.isSelected()) {
                    table2d.setCellsItalic(!oldValue);
                }
                else {
                    table2d.setCellsItalic(null);
                }
            }
        });

        underlineButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean oldValue = table2d.getTable().isUnderline();
                if (oldValue != underlineButton.isSelected()) {
                    table2d.setCellsUnderline(!oldValue);
                }
                else {
                    table2d.setCellsUnderline(null);
                }
            }
        });

        // A second listener on the font combo. This one writes the font to the selected cells: it
        // sends the chosen family only when it differs from the table's resolved font and is not
        // the default entry, otherwise null. It reads getSelectedItem() without a null check,
        // unlike the preview listener above.
        fontNameEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Table aTable = table2d.getTable();
                String oldValue = aTable.getOwnerPlot().getUITheme()
                        .getActualFontName(aTable, aTable.getState(), null);
                String newValue = fontNameEdit.getSelectedItem().toString();
                if (!oldValue.equals(newValue)
                        && !newValue.equals(BUNDLE.getString("tool.button.category.text.font.default"))) {
                    table2d.setCellsFontName(newValue);
                }
                else {
                    table2d.setCellsFontName(null);
                }
            }
        });

        // Compares the table's resolved Float size with the spinner's Number through equals. A
        // Float never equals a Double, so any spinner value counts as a difference and is sent as
        // a float.
        fontSizeEdit.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Table aTable = table2d.getTable();
                Float oldValue = aTable.getOwnerPlot().getUITheme()
                        .getActualFontSize(aTable, aTable.getState(), null);
                Number newValue = ((Number) fontSizeEdit.getValue());
                if (!oldValue.equals(newValue)) {
                    table2d.setCellsFontSize(newValue.floatValue());
                }
                else {
                    table2d.setCellsFontSize(null);
                }
            }
        });

        // Sends the picked color only when it differs from the table-wide text color, and null
        // when it matches.
        textColorPicker.addColorChangeListener(new ColorButton.ColorChangeListener() {
            @Override
            public void colorChanged(Color newColor) {
                Color oldValue = table2d.getTable().getTextColor();
                if (!oldValue.equals(newColor)) {
                    table2d.setCellsTextColor(newColor);
                }
                else {
                    table2d.setCellsTextColor(null);
                }
            }
        });

        toolBar.add(Box.createHorizontalStrut(5));
    }

    /**
     * Builds the OK and Cancel bar, right-aligned. On Mac the buttons are ordered Cancel then OK,
     * and elsewhere OK then Cancel, with a 5-pixel gap between them.
     */
    private void initBottomBar() {
        bottomBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        bottomBar.setOpaque(false);

        JButton cancelButton = new JButton(GlobalEnv.getImageIcon("cancel_icon.png"));
        cancelButton.setText(BUNDLE.getString("global.cancel"));
        cancelButton.setFocusable(false);
        cancelButton.setToolTipText(BUNDLE.getString("table.editor.button.cancel.tip"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelEditing();
            }
        });

        okButton = new JButton(GlobalEnv.getImageIcon("ok_icon.png"));
        okButton.setText(BUNDLE.getString("global.ok"));
        okButton.setFocusable(false);
        okButton.setToolTipText(BUNDLE.getString("table.editor.button.ok.tip"));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopEditing();
            }
        });

        if (PatchUtil.isRunningOnMac()) {
            bottomBar.add(cancelButton);
            bottomBar.add(Box.createHorizontalStrut(5));
            bottomBar.add(okButton);
        }
        else {
            bottomBar.add(okButton);
            bottomBar.add(Box.createHorizontalStrut(5));
            bottomBar.add(cancelButton);
        }
    }

    @Override
    public PlotItem getEditingElement() {
        return wrapper;
    }

    /**
     * Persists the new mode before reloading the scroller, which matters because
     * loadTableEditorIntoScroller reads the saved setting rather than the toggle buttons. Entering
     * free mode first ends any open cell edit and commits the grid, then rebuilds the free
     * document from the committed table. Returning to the grid refreshes its structure only when
     * the free view's commitData reports true.
     */
    private void setTableEditMode(boolean freeEdit) {
        SettingsDialog.getSettings().put("edit.table.editor.free.mode", String.valueOf(freeEdit));
        SettingsDialog.saveSettings();

        if (freeEdit) {
            if (table2d.isEditing()) {
                table2d.getCellEditor().stopCellEditing();
            }
            table2d.commitData();

            tableFreeEdit.setDocument(tableFreeEdit.createDocument(table2d.getTable()));
        }
        else {
            if(tableFreeEdit.commitData()) {
                table2d.updateTableStructure();
            }
        }

        loadTableEditorIntoScroller();
        requestFocus();
    }

    /**
     * Swaps the scroller's view to match the saved mode. The grid's row and column header is
     * installed only in grid mode and removed in free mode. The call then refreshes button state
     * and recomputes bounds for the new view's size.
     */
    private void loadTableEditorIntoScroller() {
        if (SettingsDialog.getBooleanSetting("edit.table.editor.free.mode")) {
            scroller.setViewportView(tableFreeEdit);
            tableFreeEdit.uninstallHeader();
        }
        else {
            scroller.setViewportView(table2d);
            table2d.installHeader();
        }
        updateButtons();
        fixEditorBounds();
    }

    /**
     * Reads the free toggle rather than the saved setting; the two stay in step because
     * setTableEditMode saves the setting on every toggle click.
     */
    private boolean isFreeEditMode() {
        return freeButton.isSelected();
    }

    /**
     * The editor must already have a parent, since it sizes itself to fill that parent here. The
     * element is cast to Table, so only table items may be passed in.
     */
    @Override
    public void startEditing(PlotItem wrapper, InlineEditorInfo info) {
        this.wrapper = wrapper;
        this.info = info;
        // Both views are built from the same element instance.
        table2d = new Table2D((Table) wrapper.getElement());
        tableFreeEdit = new TableFreeEditCanvas((Table) wrapper.getElement());

        scroller = new JScrollPane();
        loadTableEditorIntoScroller();
        add(scroller);

        // Row and column selections each refresh the buttons, but only once the selection stops
        // adjusting, so a drag-select triggers one update instead of one per cell.
        table2d.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    updateButtons();
                }
            }
        });

        table2d.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    updateButtons();
                }
            }
        });

        // Each view's resize listener reacts only while that view is the active one, so growth in
        // the hidden view does not move the editor.
        table2d.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (!isFreeEditMode()) {
                    fixEditorBounds();
                }
            }
        });

        tableFreeEdit.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (isFreeEditMode()) {
                    fixEditorBounds();
                }
            }
        });

        table2d.addKeyListener(this);
        tableFreeEdit.addKeyListener(this);
        addKeyListener(this);

        // The bars need real sizes before fixEditorBounds runs, because it positions the scroller
        // and bars relative to each other's widths and heights.
        toolBar.setSize(toolBar.getPreferredSize());
        bottomBar.setSize(bottomBar.getPreferredSize());
        setLocation(0, 0);
        setSize(getParent().getSize());
        fixEditorBounds();
        updateButtons();
        setVisible(true);

        // Focus is requested on a later event-dispatch cycle so that it lands after the editor has
        // become visible and been laid out.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                requestFocus();
            }
        });
    }

    /**
     * Restores column widths, row heights, overall width, height and text from the saved element
     * onto the live element in place. Cell formats applied during the session are not copied back
     * here. No commands are executed, so nothing enters the command history.
     */
    @Override
    public void cancelEditing() {
        Table oldValue = (Table) wrapper.getSavedElement();
        Table newValue = (Table) wrapper.getElement();

        newValue.getColumnWidthMap().clear();
        newValue.getColumnWidthMap().putAll(oldValue.getColumnWidthMap());

        newValue.getRowHeightMap().clear();
        newValue.getRowHeightMap().putAll(oldValue.getRowHeightMap());

        newValue.changeWidth(oldValue.getWidth());
        newValue.changeHeight(oldValue.getHeight());
        newValue.setText(oldValue.getText());

        setVisible(false);
        getOwnerPlotArea().refresh();
    }

    /**
     * Commits the active view first so the table holds the latest edits. The changes then go to
     * the command manager in this order: a text change if the text differs, a cell-size command if
     * either size map differs, and finally a whole-element replace.
     */
    @Override
    public void stopEditing() {
        if (isFreeEditMode()) {
            tableFreeEdit.commitData();
        }
        else {
            if (table2d.isEditing()) {
                table2d.getCellEditor().stopCellEditing();
            }
            table2d.commitData();
        }

        Table oldValue = (Table) wrapper.getSavedElement();

        {
            // Text is compared with equals, so a null saved text would throw here.
            String oldText = oldValue.getText();
            String newText = table2d.getTable().getText();
            if (!oldText.equals(newText)) {
                ChangeTextCommand cmd = new ChangeTextCommand(wrapper, oldText, newText);
                getOwnerPlotArea().getCommandManager().execute(cmd);
            }
        }

        {
            // Both maps are copied from the current table before the comparison, so the command
            // gets its own maps rather than the table's live ones.
            Map<Integer, Integer> oldRowHeightMap = new HashMap<Integer, Integer>();
            oldRowHeightMap.putAll(table2d.getTable().getRowHeightMap());
            Map<Integer, Integer> oldColumnWidthMap = new HashMap<Integer, Integer>();
            oldColumnWidthMap.putAll(table2d.getTable().getColumnWidthMap());

            if (!oldValue.getColumnWidthMap().equals(oldColumnWidthMap)
                    || !oldValue.getRowHeightMap().equals(oldRowHeightMap)) {
                TableCellSizeCommand cmd = new TableCellSizeCommand(wrapper, oldRowHeightMap, oldColumnWidthMap);
                getOwnerPlotArea().getCommandManager().execute(cmd);
            }
        }

        // The replacement is a clone whose width is the grid's total header width and whose height
        // never shrinks below the saved element's height. For example, with a saved height of 120
        // and a recomputed height of 90 it keeps 120, while 150 stays 150. Any exception thrown
        // here skips the replace command, and the editor is still hidden below.
        try {
            Table newValue = (Table) table2d.getTable().clone();
            newValue.changeWidth(table2d.getTotalHeaderWidth());
            newValue.updateSize();
            newValue.changeHeight(Math.max(wrapper.getSavedElement().getHeight(), newValue.getHeight()));

            List<PlotItem> items = new ArrayList<PlotItem>();
            items.add(wrapper);

            List elements = new ArrayList();
            elements.add(wrapper.getSavedElement().clone());

            List replacements = new ArrayList();
            replacements.add(newValue);

            ReplaceElementsCommand replaceCommand = new ReplaceElementsCommand(items, elements, replacements);
            getOwnerPlotArea().getCommandManager().execute(replaceCommand);
        }
        catch (Exception e) {}

        setVisible(false);

        // Automatic element resizing is switched off only for the duration of updateLayout and
        // then restored to its previous value, so the size just committed is not recalculated.
        boolean oriValue = SettingsDialog.getBooleanSetting("edit.auto.resize.element");
        SettingsDialog.getSettings().put("edit.auto.resize.element", "false");
        getOwnerPlotArea().updateLayout();
        SettingsDialog.getSettings().put("edit.auto.resize.element", String.valueOf(oriValue));
    }

    /**
     * Sizes the scroller to its content up to the room left in the editor, then places the
     * scroller over the element and the toolbar and bottom bar around it.
     */
    private void fixEditorBounds() {
        Object size = null;
        if (isFreeEditMode()) {
            size = tableFreeEdit.getPreferredSize();

        }
        else {
            // In grid mode the preferred size grows by the row-header width, the column-header
            // height and 3 pixels each way. For example, a 300x200 grid with a 30-pixel row header
            // and a 20-pixel column header gives 333x223. The result is then clamped to getWidth()
            // minus the scroller's x and to getHeight() minus the scroller's y and the bottom
            // bar's height.
            size = table2d.getPreferredSize();
            ((Dimension) size).width += table2d.getRowHeader().preferredHeaderWidth();
            ((Dimension) size).height += table2d.getTableHeader().getPreferredSize().height;
            ((Dimension) size).width += 3;
            ((Dimension) size).height += 3;
        }
        ((Dimension) size).width = Math.min(getWidth() - scroller.getX(), ((Dimension) size).width);
        ((Dimension) size).height = Math.min(getHeight() - scroller.getY() - bottomBar.getHeight(), ((Dimension) size).height);

        // Children are moved and the canvas is refreshed only when the size actually changes; the
        // position is recomputed below on every call.
        if (!((Dimension) size).equals(scroller.getSize())) {
            scroller.setSize((Dimension) size);
            toolBar.setLocation(scroller.getX(), (int) (scroller.getY() - toolBar.getHeight() - 1));
            // A bottom bar wider than the scroller is aligned to the scroller's left edge;
            // otherwise its right edge lines up with the scroller's right edge. In both cases it
            // sits 3 pixels below the scroller.
            if (bottomBar.getWidth() > scroller.getWidth()) {
                bottomBar.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
            }
            else {
                bottomBar.setLocation(scroller.getX() + scroller.getWidth() - bottomBar.getWidth(),
                        scroller.getY() + scroller.getHeight() + 3);
            }
            revalidate();
            getOwnerPlotArea().getCanvas().refreshLayout();
            getOwnerPlotArea().getCanvas().repaint();
        }

        // The element's preferred editor point is in plot units and is scaled by zoom; the
        // compound assignment truncates to int, so x=50 at zoom 1.5 becomes 75. In grid mode the
        // point is moved left and up by the header sizes so the cells, not the headers, sit over
        // the element.
        Point size2 = wrapper.getElement().getPreferredEditorLocation(info);
        size2.x *= getOwnerPlotArea().getZoom();
        size2.y *= getOwnerPlotArea().getZoom();
        if (!isFreeEditMode()) {
            size2.x -= table2d.getRowHeader().preferredHeaderWidth();
            size2.y -= table2d.getTableHeader().getPreferredSize().height;
        }
        Point parentLoc = getOwnerPlotArea().getLocation();
        size2.x += parentLoc.x;
        size2.y += parentLoc.y;

        // The toolbar is first widened to at least the scroller's width, with a minimum of 220
        // pixels, so WrapLayout has a width to wrap against. Its preferred size then gives the
        // final width and the number of wrapped rows.
        WrapLayout layout = (WrapLayout) toolBar.getLayout();
        toolBar.setSize(Math.max(scroller.getWidth(), 220), toolBar.getHeight());
        toolBar.setSize(layout.preferredLayoutSize(toolBar));

        // The canvas scroll pane is looked up as an ancestor of the plot area, and its scroll
        // offsets are subtracted so the editor follows the scrolled view. Without such an ancestor
        // the cast result is null and this throws.
        JScrollPane canvasScroller =
                (JScrollPane) SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        int x = size2.x + canvasScroller.getX() - canvasScroller.getHorizontalScrollBar().getValue();
        int y = size2.y + canvasScroller.getY() - canvasScroller.getVerticalScrollBar().getValue();
        // The scroller is clamped to x ≥ 0 and to y ≥ the toolbar's height, so the toolbar placed
        // 1 pixel above it always stays on screen. For example, y=10 with a 28-pixel toolbar
        // becomes 28.
        scroller.setLocation(x < 0 ? 0 : x, y < toolBar.getHeight() ? toolBar.getHeight() : y);
        toolBar.setLocation(scroller.getX(), (int) (scroller.getY() - toolBar.getHeight() - 1));
        if (bottomBar.getWidth() > scroller.getWidth()) {
            bottomBar.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
        }
        else {
            bottomBar.setLocation(scroller.getX() + scroller.getWidth() - bottomBar.getWidth(),
                    scroller.getY() + scroller.getHeight() + 3);
        }
    }

    /**
     * Controls are enabled only while a grid row is selected. In that case the toggles, font
     * controls and color show the value shared by all selected cells. The visibility of every
     * control except the mode toggles follows the mode, so those controls disappear in free mode.
     */
    private void updateButtons() {
        boolean enabled = (table2d.getSelectedRow() != -1);
        insertRowButton.setEnabled(enabled);
        addRowButton.setEnabled(enabled);
        insertColButton.setEnabled(enabled);
        addColButton.setEnabled(enabled);
        delRowButton.setEnabled(enabled);
        delColButton.setEnabled(enabled);
        leftAlignButton.setEnabled(enabled);
        centerAlignButton.setEnabled(enabled);
        rightAlignButton.setEnabled(enabled);
        topAlignButton.setEnabled(enabled);
        middleAlignButton.setEnabled(enabled);
        bottomAlignButton.setEnabled(enabled);
        boldButton.setEnabled(enabled);
        italicButton.setEnabled(enabled);
        underlineButton.setEnabled(enabled);
        fontNameEdit.setEnabled(enabled);
        fontSizeEdit.setEnabled(enabled);
        textColorPicker.setEnabled(enabled);

        if (enabled) {
            Table aTable = table2d.getTable();
            UITheme uiTheme = aTable.getOwnerPlot().getUITheme();

            List<Point> points = table2d.getSelectedCells();

            // For each attribute the table-wide value serves as the fallback, a nullable common
            // value starts empty, and a "Found" flag records mixed values across the selection.
            int commonHorAlignItem = aTable.getHorAlign();
            boolean commonHorAlignFound = false;
            Integer commonHorAlign = null;

            int commonVertAlignItem = aTable.getVertAlign();
            boolean commonVertAlignFound = false;
            Integer commonVertAlign = null;

            boolean commonBoldItem = aTable.isBold();
            boolean commonBoldFound = false;
            Boolean commonBold = null;

            boolean commonItalicItem = aTable.isItalic();
            boolean commonItalicFound = false;
            Boolean commonItalic = null;

            boolean commonUnderlineItem = aTable.isUnderline();
            boolean commonUnderlineFound = false;
            Boolean commonUnderline = null;

            String commonFontItem = uiTheme.getActualFontName(aTable, aTable.getState(), null);
            boolean commonFontFound = false;
            String commonFont = null;

            float commonSizeItem = uiTheme.getActualFontSize(aTable, aTable.getState(), null);
            boolean commonSizeFound = false;
            Float commonSize = null;

            Color commonColorItem = aTable.getTextColor();
            boolean commonColorFound = false;
            Color commonColor = null;

            // Cell formats are indexed as row then column, so p.y is the row and p.x the column.
            // The first cell seeds each common value with its own format value, or with the
            // table-wide value when its format holds null. Each later cell's raw format value is
            // compared against that seed, and any difference sets the matching Found flag.
            // Alignments are compared as boxed Integers with !=, while the other attributes use
            // equals.
            for (Point p : points) {
                Table.TableCellFormat format = table2d.getTable().getCellFormats().get(p.y).get(p.x);
                // align
                if (commonHorAlign == null) {
                    commonHorAlign = format.align;
                    if (commonHorAlign == null) {
                        commonHorAlign = commonHorAlignItem;
                    }
                }
                else if (commonHorAlign != format.align) {
                    commonHorAlignFound = true;
                }
                if (commonVertAlign == null) {
                    commonVertAlign = format.valign;
                    if (commonVertAlign == null) {
                        commonVertAlign = commonVertAlignItem;
                    }
                }
                else if (commonVertAlign != format.valign) {
                    commonVertAlignFound = true;
                }
                // fonts
                if (commonBold == null) {
                    commonBold = format.bold;
                    if (commonBold == null) {
                        commonBold = commonBoldItem;
                    }
                }
                else if (!commonBold.equals(format.bold)) {
                    commonBoldFound = true;
                }
                if (commonItalic == null) {
                    commonItalic = format.italic;
                    if (commonItalic == null) {
                        commonItalic = commonItalicItem;
                    }
                }
                else if (!commonItalic.equals(format.italic)) {
                    commonItalicFound = true;
                }
                if (commonUnderline == null) {
                    commonUnderline = format.underline;
                    if (commonUnderline == null) {
                        commonUnderline = commonUnderlineItem;
                    }
                }
                else if (!commonUnderline.equals(format.underline)) {
                    commonUnderlineFound = true;
                }
                if (commonFont == null) {
                    commonFont = format.fontName;
                    if (commonFont == null) {
                        commonFont = commonFontItem;
                    }
                }
                else if (!commonFont.equals(format.fontName)) {
                    commonFontFound = true;
                }
                if (commonSize == null) {
                    commonSize = format.fontSize;
                    if (commonSize == null) {
                        commonSize = commonSizeItem;
                    }
                }
                else if (!commonSize.equals(format.fontSize)) {
                    commonSizeFound = true;
                }
                if (commonColor == null) {
                    commonColor = format.color;
                    if (commonColor == null) {
                        commonColor = commonColorItem;
                    }
                }
                else if (!commonColor.equals(format.color)) {
                    commonColorFound = true;
                }
            }

            // When the values are mixed, every button in the group is cleared. For example,
            // selecting one left-aligned (-1) and one right-aligned (1) cell deselects all three
            // horizontal buttons.
            if (!commonHorAlignFound && commonHorAlign != null) {
                leftAlignButton.setSelected(-1 == commonHorAlign);
                centerAlignButton.setSelected(0 == commonHorAlign);
                rightAlignButton.setSelected(1 == commonHorAlign);
            }
            else {
                leftAlignButton.setSelected(false);
                centerAlignButton.setSelected(false);
                rightAlignButton.setSelected(false);
            }

            if (!commonVertAlignFound && commonVertAlign != null) {
                topAlignButton.setSelected(-1 == commonVertAlign);
                middleAlignButton.setSelected(0 == commonVertAlign);
                bottomAlignButton.setSelected(1 == commonVertAlign);
            }
            else {
                topAlignButton.setSelected(false);
                middleAlignButton.setSelected(false);
                bottomAlignButton.setSelected(false);
            }

            if (!commonBoldFound && commonBold != null) boldButton.setSelected(commonBold);
            else boldButton.setSelected(false);

            if (!commonItalicFound && commonItalic != null) italicButton.setSelected(commonItalic);
            else italicButton.setSelected(false);

            if (!commonUnderlineFound && commonUnderline != null) underlineButton.setSelected(commonUnderline);
            else underlineButton.setSelected(false);

            // Mixed fonts or sizes leave the combo and spinner showing whatever they held before.
            // Mixed colors fall back to the table-wide text color.
            if (!commonFontFound) {
                if (commonFont == null) fontNameEdit.setSelectedItem(commonFontItem);
                else fontNameEdit.setSelectedItem(commonFont);
            }
            if (!commonSizeFound) {
                if (commonSize == null) fontSizeEdit.setValue(commonSizeItem);
                else fontSizeEdit.setValue(commonSize);
            }
            if (!commonColorFound && commonColor != null) textColorPicker.setColor(commonColor);
            else textColorPicker.setColor(commonColorItem);
        }

        boolean visible = !isFreeEditMode();
        insertRowButton.setVisible(visible);
        addRowButton.setVisible(visible);
        insertColButton.setVisible(visible);
        addColButton.setVisible(visible);
        delRowButton.setVisible(visible);
        delColButton.setVisible(visible);
        leftAlignButton.setVisible(visible);
        centerAlignButton.setVisible(visible);
        rightAlignButton.setVisible(visible);
        topAlignButton.setVisible(visible);
        middleAlignButton.setVisible(visible);
        bottomAlignButton.setVisible(visible);
        boldButton.setVisible(visible);
        italicButton.setVisible(visible);
        underlineButton.setVisible(visible);
        fontNameEdit.setVisible(visible);
        fontSizeEdit.setVisible(visible);
        textColorPicker.setVisible(visible);

        // Hiding or showing controls changes the toolbar's wrapped preferred size, so it is
        // resized here.
        toolBar.setSize(toolBar.getPreferredSize());
    }

    /**
     * Ctrl+Enter commits from the editor or either table view, because this listener is registered
     * on all three in startEditing.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_ENTER) {
            stopEditing();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {}

    @Override
    public void keyTyped(KeyEvent e) {}

    @Override
    public String getEditorTips() {
        return BUNDLE.getString("tools.panel.tips.for.table.editor");
    }

}
