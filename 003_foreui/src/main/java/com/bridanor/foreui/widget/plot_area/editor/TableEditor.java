/*
 * Provides the inline editor for a table element on the plot area, with a grid view (Table2D) and
 * a free text view (TableFreeEditCanvas) that take turns inside one scroll pane, a wrapping
 * toolbar above it and an OK/Cancel bar below it. startEditing must run before anything else: it
 * snapshots the element for cancel, builds both views, wires their listeners and lays out the
 * panel. Toolbar actions forward to Table2D for the selected cells, and each selection change
 * calls updateButtons, which shows the selection's shared formatting while the updatingButtons
 * flag mutes the listeners. Text, cell size and table size changes become undoable commands on the
 * plot area's command queue, and the undo and redo hooks bring the views back in line.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.ElementSelectionCommand;
import com.bridanor.foreui.command.table.CellSizeCommand;
import com.bridanor.foreui.command.text.SetFontNameCommand;
import com.bridanor.foreui.command.text.TextColorCommand;
import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.command.text.TextFontSizeCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.FontUtil;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.table.TableFreeEditCanvas;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_area.color_picker.ComboField;
import com.bridanor.foreui.widget.plot_area.color_picker.SearchableComboBox;
import com.bridanor.foreui.widget.plot_area.color_picker.SpinnerField;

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

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableEditor extends BaseElementEditor implements KeyListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared, live-updating bundle that every tooltip, label and the localized default-font entry
	 * is read from.
	 */
	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	/**
	 * Square size given to every icon button so the WrapLayout toolbar wraps them on a regular
	 * grid.
	 */
	private static final Dimension PREFERRED_BUTTON_SIZE = new Dimension(24, 24);

	private ElementWrapper wrapper;
	/**
	 * Snapshot cloned in startEditing before either view touches the element; cancelEditing copies
	 * sizes and text back from it.
	 */
	private Table tableBeforeEdit;
	/**
	 * Rebuilt on every startEditing call. The toolbar listeners dereference it, so they only work
	 * once editing has started.
	 */
	private Table2D table2d;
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

	private ComboField fontNameEdit;
	private SpinnerField fontSizeEdit;
	private ColorButton textColorPicker;

	private JButton rowDownButton;
	private JButton rowUpButton;
	private JButton colRightButton;
	private JButton colLeftButton;

	private JScrollPane scroller;
	/**
	 * Passed to the element's getPreferredEditorLocation in fixEditorBounds to decide where the
	 * editor sits over the element.
	 */
	private InlineEditorInfo info;

	/**
	 * True only while updateButtons writes to the toolbar controls. The formatting listeners and
	 * the on...Changed callbacks return early while it is set, so mirroring the selection's state
	 * never writes formats back to the cells or records commands.
	 */
	private boolean updatingButtons;

	/**
	 * Uses a null layout because fixEditorBounds places the toolbar, scroller and bottom bar by
	 * hand. A click that reaches this panel itself clears the grid selection, and one outside the
	 * union of the three parts also stops editing. Both steps rely on startEditing having created
	 * table2d and scroller.
	 */
	public TableEditor()
	{
		setLayout(null);
		initToolBar();
		add(toolBar);

		initBottomBar();
		add(bottomBar);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
            {
				table2d.clearSelection();
				if(!getEditingArea().contains(e.getPoint()))
				{
					getOwnerPlotArea().stopEditing();
				}
			}
		});
	}

	/**
	 * Returns the smallest rectangle covering the toolbar, the scroll pane and the bottom bar,
	 * i.e. the area where a click does not end editing.
	 */
	protected Rectangle getEditingArea()
    {
		Rectangle toolUnion = toolBar.getBounds().createUnion(scroller.getBounds()).getBounds();
		return toolUnion.createUnion(bottomBar.getBounds()).getBounds();
	}

    /**
     * Adds controls in on-screen order, with 5-pixel struts between the groups. The alignment,
     * style, font and color listeners are attached only after all buttons exist, because each
     * alignment listener clears its sibling buttons.
     */
    private void initToolBar()
    {
		toolBar = new JPanel(new WrapLayout(WrapLayout.LEFT, 0, 2));
		toolBar.setOpaque(false);

		gridsButton = new JToggleButton(GlobalEnv.getImageIcon("table_editor_grids.png"));
		gridsButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		gridsButton.setToolTipText(BUNDLE.getString("table.editor.button.mode.grids"));
		// Starts in grid mode unless the stored setting asks for free mode. The ButtonGroup below
		// keeps exactly one of the two mode buttons selected.
		gridsButton.setSelected(!Settings.getBoolean(Settings.TABLE_EDITOR_FREE_MODE));
		gridsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
            {
				// A selected grid button means free mode is off, hence the negation.
				setTableEditMode(!gridsButton.isSelected());
			}
		});

		toolBar.add(gridsButton);

		freeButton = new JToggleButton(GlobalEnv.getImageIcon("table_editor_free.png"));
		freeButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		freeButton.setToolTipText(BUNDLE.getString("table.editor.button.mode.free"));
		freeButton.setSelected(Settings.getBoolean(Settings.TABLE_EDITOR_FREE_MODE));
		freeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
            {
				setTableEditMode(freeButton.isSelected());
			}
		});

		toolBar.add(freeButton);

		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(gridsButton);
		modeGroup.add(freeButton);

		toolBar.add(Box.createHorizontalStrut(5));

		insertRowButton = new JButton(GlobalEnv.getImageIcon("insert_table_row.png"));
		insertRowButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		insertRowButton.setFocusable(false);
		insertRowButton.setToolTipText(BUNDLE.getString("table.editor.button.insert.row"));
		insertRowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
            {
				// Row and column edits run only with at least one selected row, so an empty
				// selection is a no-op rather than a call into Table2D.
				if(table2d.getSelectedRowCount() > 0)
                {
					table2d.insertRow();
				}
			}
		});

		toolBar.add(insertRowButton);

		addRowButton = new JButton(GlobalEnv.getImageIcon("add_table_row.png"));
		addRowButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		addRowButton.setFocusable(false);
		addRowButton.setToolTipText(BUNDLE.getString("table.editor.button.add.row"));
		addRowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
            {
				if(table2d.getSelectedRowCount() > 0)
                {
					table2d.appendRow();
				}
			}
		});

		toolBar.add(addRowButton);

		insertColButton = new JButton(GlobalEnv.getImageIcon("insert_table_col.png"));
		insertColButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		insertColButton.setFocusable(false);
		insertColButton.setToolTipText(BUNDLE.getString("table.editor.button.insert.column"));
		insertColButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table2d.getSelectedRowCount() > 0) {
					table2d.insertColumn();
				}
			}
		});

		toolBar.add(insertColButton);

		addColButton = new JButton(GlobalEnv.getImageIcon("add_table_col.png"));
		addColButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		addColButton.setFocusable(false);
		addColButton.setToolTipText(BUNDLE.getString("table.editor.button.add.column"));
		addColButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table2d.getSelectedRowCount() > 0) {
					table2d.appendColumn();
				}
			}
		});

		toolBar.add(addColButton);

		delRowButton = new JButton(GlobalEnv.getImageIcon("del_table_row.png"));
		delRowButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		delRowButton.setFocusable(false);
		delRowButton.setToolTipText(BUNDLE.getString("table.editor.button.delete.row"));
		delRowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table2d.getSelectedRowCount() > 0) {
					table2d.deleteSelectedRows();
				}
			}
		});

		toolBar.add(delRowButton);

		delColButton = new JButton(GlobalEnv.getImageIcon("del_table_col.png"));
		delColButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		delColButton.setFocusable(false);
		delColButton.setToolTipText(BUNDLE.getString("table.editor.button.delete.column"));
		delColButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table2d.getSelectedColumnCount() > 0) {
					table2d.deleteSelectedColumns();
				}
			}
		});

		toolBar.add(delColButton);

		toolBar.add(Box.createHorizontalStrut(5));

		leftAlignButton = new JToggleButton(GlobalEnv.getImageIcon("halign_left.png"));
		leftAlignButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		leftAlignButton.setFocusable(false);
		leftAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.left"));

		toolBar.add(leftAlignButton);

		centerAlignButton = new JToggleButton(GlobalEnv.getImageIcon("halign_center.png"));
		centerAlignButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		centerAlignButton.setFocusable(false);
		centerAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.center"));

		toolBar.add(centerAlignButton);

		rightAlignButton = new JToggleButton(GlobalEnv.getImageIcon("halign_right.png"));
		rightAlignButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		rightAlignButton.setFocusable(false);
		rightAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.align.right"));

		toolBar.add(rightAlignButton);

		toolBar.add(Box.createHorizontalStrut(5));

		topAlignButton = new JToggleButton(GlobalEnv.getImageIcon("valign_top.png"));
		topAlignButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		topAlignButton.setFocusable(false);
		topAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.valign.top"));

		toolBar.add(topAlignButton);

		middleAlignButton = new JToggleButton(GlobalEnv.getImageIcon("valign_middle.png"));
		middleAlignButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		middleAlignButton.setFocusable(false);
		middleAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.valign.middle"));

		toolBar.add(middleAlignButton);

		bottomAlignButton = new JToggleButton(GlobalEnv.getImageIcon("valign_bottom.png"));
		bottomAlignButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		bottomAlignButton.setFocusable(false);
		bottomAlignButton.setToolTipText(BUNDLE.getString("table.editor.button.valign.bottom"));

		toolBar.add(bottomAlignButton);

		toolBar.add(Box.createHorizontalStrut(5));

		boldButton = new JToggleButton(GlobalEnv.getImageIcon("bold.png"));
		boldButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		boldButton.setFocusable(false);
		boldButton.setToolTipText(BUNDLE.getString("table.editor.button.bold"));

		toolBar.add(boldButton);

		italicButton = new JToggleButton(GlobalEnv.getImageIcon("italic.png"));
		italicButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		italicButton.setFocusable(false);
		italicButton.setToolTipText(BUNDLE.getString("table.editor.button.italic"));

		toolBar.add(italicButton);

		underlineButton = new JToggleButton(GlobalEnv.getImageIcon("underline.png"));
		underlineButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		underlineButton.setFocusable(false);
		underlineButton.setToolTipText(BUNDLE.getString("table.editor.button.underline"));

		toolBar.add(underlineButton);

		toolBar.add(Box.createHorizontalStrut(5));

		// Sorts the family names alphabetically and puts the localized default entry at index 0.
		// Choosing that entry later maps to a null font name, so cells fall back to the theme
		// font.
		String [] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		Arrays.sort(fonts);

		List<String> comboModel = new ArrayList<String>();
		comboModel.add(BUNDLE.getString("tool.button.category.text.font.default"));
		for(String fontName : fonts) {
			comboModel.add(fontName);
		}
		DefaultComboBoxModel baseModel = new DefaultComboBoxModel(comboModel.toArray(new String[comboModel.size()]));

		fontNameEdit = new SearchableComboBox(baseModel, true, BUNDLE.getString("command.text.font"), new SetFontNameCommand());
		// Renders the combo itself in the chosen family at size 11, using the plot's theme default
		// font for the default entry. The editability is then switched off and back on.
		fontNameEdit.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
            {
				if(fontNameEdit.getSelectedItem() != null) {
					if(fontNameEdit.getSelectedItem().equals(BUNDLE.getString("tool.button.category.text.font.default"))) {
						FontUtil.applyFont(fontNameEdit,
								UITheme.getDefaultFontNameByPlot(
										getOwnerPlotArea().getPlot()), 11);
					}else
					{
						FontUtil.applyFont(fontNameEdit, fontNameEdit.getSelectedItem().toString(), 11);
					}
				}

				fontNameEdit.setEditable(false);
				fontNameEdit.setEditable(true);
			}
		});

		// Fixed at 100x24 so long family names cannot widen the toolbar.
		Dimension size = new Dimension(100, 24);
		fontNameEdit.setPreferredSize(size);
		fontNameEdit.setMaximumSize(size);
		fontNameEdit.setMinimumSize(size);

		toolBar.add(fontNameEdit);

		toolBar.add(Box.createHorizontalStrut(5));

		// Font size starts at 11 and ranges from 8 to 100 in steps of 0.5.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(11d, 8d, 100d, 0.5d);
		fontSizeEdit = new SpinnerField(spinnerModel,
				BUNDLE.getString("command.text.size"), new TextFontSizeCommand());
		fontSizeEdit.setPreferredSize(new Dimension(45, 24));

		toolBar.add(fontSizeEdit);

		textColorPicker = new ColorButton(BUNDLE.getString("command.text.color"), new TextColorCommand());

		toolBar.add(textColorPicker);

		toolBar.add(Box.createHorizontalStrut(5));

		rowDownButton = new JButton(GlobalEnv.getImageIcon("move_row_down.png"));
		rowDownButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		rowDownButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table2d.getSelectedRowCount() > 0) {
					table2d.moveRowsDown();
				}
			}
		});

		toolBar.add(rowDownButton);

		rowUpButton = new JButton(GlobalEnv.getImageIcon("move_row_up.png"));
		rowUpButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		rowUpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table2d.getSelectedRowCount() > 0) {
					table2d.moveRowsUp();
				}
			}
		});

		toolBar.add(rowUpButton);

		colRightButton = new JButton(GlobalEnv.getImageIcon("move_col_right.png"));
		colRightButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		colRightButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table2d.getSelectedRowCount() > 0) {
					table2d.moveColumnsRight();
				}
			}
		});

		toolBar.add(colRightButton);

		colLeftButton = new JButton(GlobalEnv.getImageIcon("move_col_left.png"));
		colLeftButton.setPreferredSize(PREFERRED_BUTTON_SIZE);
		colLeftButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table2d.getSelectedRowCount() > 0) {
					table2d.moveColumnsLeft();
				}
			}
		});

		toolBar.add(colLeftButton);

		// The three horizontal buttons act as a radio group that can also be fully off. Selecting
		// one clears the other two and stores -1 (left), 0 (center) or 1 (right) on the selected
		// cells. Deselecting stores null, so the cells inherit the table's alignment. setSelected
		// on the siblings fires no action event, so only this listener runs.
		leftAlignButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(leftAlignButton.isSelected()) {
					centerAlignButton.setSelected(false);
					rightAlignButton.setSelected(false);

					table2d.setCellsAlignment(table2d.getSelectedCells(), -1);
				} else
                {
					table2d.setCellsAlignment(table2d.getSelectedCells(), null);
				}
			}
		});

		centerAlignButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(centerAlignButton.isSelected()) {
					leftAlignButton.setSelected(false);
					rightAlignButton.setSelected(false);

					table2d.setCellsAlignment(table2d.getSelectedCells(), 0);
				} else
                {
					table2d.setCellsAlignment(table2d.getSelectedCells(), null);
				}
			}
		});

		rightAlignButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(rightAlignButton.isSelected()) {
					leftAlignButton.setSelected(false);
					centerAlignButton.setSelected(false);

					table2d.setCellsAlignment(table2d.getSelectedCells(), 1);
				} else
                {
					table2d.setCellsAlignment(table2d.getSelectedCells(), null);
				}
			}
		});

		// Same scheme vertically: -1 top, 0 middle, 1 bottom, and null to inherit the table's
		// vertical alignment. updateButtons uses the same numbers when it maps a selection back to
		// these buttons.
		topAlignButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(topAlignButton.isSelected()) {
					middleAlignButton.setSelected(false);
					bottomAlignButton.setSelected(false);

					table2d.setCellsVerticalAlignment(table2d.getSelectedCells(), -1);
				} else
                {
					table2d.setCellsVerticalAlignment(table2d.getSelectedCells(), null);
				}
			}
		});

		middleAlignButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(middleAlignButton.isSelected()) {
					topAlignButton.setSelected(false);
					bottomAlignButton.setSelected(false);

					table2d.setCellsVerticalAlignment(table2d.getSelectedCells(), 0);
				} else
                {
					table2d.setCellsVerticalAlignment(table2d.getSelectedCells(), null);
				}
			}
		});

		bottomAlignButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(bottomAlignButton.isSelected()) {
					topAlignButton.setSelected(false);
					middleAlignButton.setSelected(false);

					table2d.setCellsVerticalAlignment(table2d.getSelectedCells(), 1);
				} else
                {
					table2d.setCellsVerticalAlignment(table2d.getSelectedCells(), null);
				}
			}
		});

		// The button's new selected state is written to every selected cell. The guard skips the
		// write when updateButtons is only mirroring the selection.
		boldButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updatingButtons)
                {
					return;
				}

				table2d.setCellsBold(table2d.getSelectedCells(), boldButton.isSelected());
			}
		});

		italicButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updatingButtons) {
					return;
				}

				table2d.setCellsItalic(table2d.getSelectedCells(), italicButton.isSelected());
			}
		});

		underlineButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updatingButtons) {
					return;
				}

				table2d.setCellsUnderline(table2d.getSelectedCells(), underlineButton.isSelected());
			}
		});

		// Second listener on the font combo; its own lastValue remembers the previous item. The
		// localized default entry becomes null, and null never equals the resolved name, so
		// choosing it always clears the cell font. For example, with the table resolving to
		// "Arial", picking "Arial" writes nothing while picking "Verdana" sets "Verdana" on the
		// selected cells.
		fontNameEdit.addActionListener(new ActionListener() {
			private Object lastValue;

			@Override
			public void actionPerformed(ActionEvent e) {
				if(updatingButtons) {
					return;
				}

				// A font is applied to cells only when the selection changed since the last event and
				// differs from the table's resolved font name.
				if(!fontNameEdit.getSelectedItem().equals(lastValue)) {
					// Reacts only to an edit committed in the combo's text field or to an event
					// whose source is the searchable combo.
					if(e.getActionCommand().equals("comboBoxEdited") || e.getSource() instanceof SearchableComboBox) {
						Table table = table2d.getTable();
						int styleName = table.getState();
						String name = table.getOwnerPlot().getUITheme().getActualFontName(table, styleName, null);
						String value = fontNameEdit.getSelectedItem().toString();
						if(value.equals(BUNDLE.getString("tool.button.category.text.font.default"))) {
							value = null;
						}

						if(!name.equals(value)) {
							table2d.setCellsFontName(table2d.getSelectedCells(), value);
							table2d.repaint();
						}
					}
				}

				lastValue = fontNameEdit.getSelectedItem();
			}
		});

		// Like the font listener, it keeps its own lastValue. It compares the theme-resolved table
		// size with the spinner value using Float.equals: when they are equal it stores null so
		// the cells inherit, otherwise it stores the value as a float.
		fontSizeEdit.addChangeListener(new ChangeListener() {
			private Object lastValue;

			@Override
			public void stateChanged(ChangeEvent e) {
				if(updatingButtons) {
					return;
				}

				// As with the font name, cells are updated only on a real change.
				if(!fontSizeEdit.getValue().equals(lastValue)) {
					Table table = table2d.getTable();
					int styleName = table.getState();
					UITheme uiTheme = table.getOwnerPlot().getUITheme();
					Float originalSize = uiTheme.getActualFontSize(table, styleName, null);
					Number fontSize = (Number)fontSizeEdit.getValue();

					if(!originalSize.equals(fontSize)) {
						table2d.setCellsFontSize(table2d.getSelectedCells(), fontSize.floatValue());
					} else
                    {
						table2d.setCellsFontSize(table2d.getSelectedCells(), null);
					}
				}

				lastValue = fontSizeEdit.getValue();
			}
		});

		// Picking the table's own text color stores null so the cells inherit it. Any other color
		// is stored explicitly on the selected cells.
		textColorPicker.addColorListener(new ColorButton.ColorChangeListener() {
			@Override
			public void colorChanged(Color color) {
				if(updatingButtons) {
					return;
				}

				if(!table2d.getTable().getTextColor().equals(color)) {
					table2d.setCellsTextColor(table2d.getSelectedCells(), color);
				} else
                {
					table2d.setCellsTextColor(table2d.getSelectedCells(), null);
				}
			}
		});

		toolBar.add(Box.createHorizontalStrut(5));
	}

    /**
     * Buttons are right-aligned with a 5-pixel gap between them. On macOS Cancel comes before OK,
     * elsewhere OK comes first. Cancel asks the plot area to end editing; OK asks it to stop
     * editing.
     */
    private void initBottomBar()
    {
		bottomBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		bottomBar.setOpaque(false);

		JButton cancelButton = new JButton(GlobalEnv.getImageIcon("cancel_icon.png"));
		cancelButton.setText(BUNDLE.getString("global.cancel"));
		cancelButton.setFocusable(false);
		cancelButton.setToolTipText(BUNDLE.getString("table.editor.button.cancel.tip"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
            {
				getOwnerPlotArea().endEditing();
			}
		});

		okButton = new JButton(GlobalEnv.getImageIcon("ok_icon.png"));
		okButton.setText(BUNDLE.getString("global.ok"));
		okButton.setFocusable(false);
		okButton.setToolTipText(BUNDLE.getString("table.editor.button.ok.tip"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
            {
				getOwnerPlotArea().stopEditing();
			}
		});

		if(PatchUtil.isRunningOnMac())
        {
			bottomBar.add(cancelButton);
			bottomBar.add(Box.createHorizontalStrut(5));
			bottomBar.add(okButton);
		} else
        {
			bottomBar.add(okButton);
			bottomBar.add(Box.createHorizontalStrut(5));
			bottomBar.add(cancelButton);
		}
	}

	@Override
	public ElementWrapper getEditingElement()
    {
		return wrapper;
	}

	/**
	 * Writes the mode to the settings file first, because loadTableEditorIntoScroller reads the
	 * setting to choose the view. Entering free mode ends any open cell edit, commits the grid
	 * into the table and rebuilds the free-text document from it. The new document needs its own
	 * listener, since the one added in startEditing belongs to the old document. Leaving free mode
	 * refreshes the grid structure only when the free view reports that its commit changed
	 * something.
	 */
	private void setTableEditMode(boolean isFreeEditMode)
    {
		Settings.getProperties().put("edit.table.editor.free.mode", String.valueOf(isFreeEditMode));
		Settings.saveSettingsFile();

		if(isFreeEditMode) {
			if(table2d.isEditing()) {
				table2d.getCellEditor().stopCellEditing();
			}

			table2d.commitData();

			tableFreeEdit.setDocument(tableFreeEdit.createDocument(table2d.getTable()));
			tableFreeEdit.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					onTextChanged();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					onTextChanged();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					onTextChanged();
				}
			});
		} else if(tableFreeEdit.commitData())
        {
			table2d.updateTableStructure();
		}

		loadTableEditorIntoScroller();

		// Puts focus back on the panel so its key listener still sees Ctrl+Enter after a toolbar
		// click.
		requestFocus();
	}

	/**
	 * The free view runs without the grid's row and column headers, which are installed only for
	 * the grid. The toolbar is refreshed first, hiding the grid-only controls in free mode, and
	 * the bounds are recomputed afterwards because the visible view's preferred size drives them.
	 */
	private void loadTableEditorIntoScroller()
    {
		if(Settings.getBoolean(Settings.TABLE_EDITOR_FREE_MODE))
        {
			scroller.setViewportView(tableFreeEdit);
			tableFreeEdit.uninstallHeader();
		} else
        {
			scroller.setViewportView(table2d);
			table2d.installHeader();
		}

		updateButtons();
		fixEditorBounds();
	}

	/**
	 * Reads the toggle button rather than the stored setting. Both are updated together by the
	 * mode buttons.
	 */
	private boolean isFreeEditMode()
    {
		return freeButton.isSelected();
	}

    @Override
	public void startEditing(ElementWrapper wrapper, InlineEditorInfo info)
    {
		this.wrapper = wrapper;
		this.info = info;

		// The views edit the element itself, so cancel restores it from this copy.
		try {
			tableBeforeEdit = (Table)wrapper.getElement().clone();
		} catch(CloneNotSupportedException e) {
		}
		// Both views are built over the same element object taken from the wrapper.
		table2d = new Table2D((Table)wrapper.getElement(), this);

		tableFreeEdit = new TableFreeEditCanvas((Table)wrapper.getElement());
		tableFreeEdit.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				onTextChanged();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				onTextChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				onTextChanged();
			}
		});

		// Both scroll bars are always shown, so fixEditorBounds adds their full width and height
		// to the content size.
		scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		loadTableEditorIntoScroller();

		add(scroller);

		// Row and column selection are separate models and both refresh the toolbar. Events that
		// are still adjusting are skipped, so a drag refreshes the toolbar once when it ends.
		table2d.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if(!e.getValueIsAdjusting()) {
					updateButtons();
				}
			}
		});

		table2d.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if(!e.getValueIsAdjusting()) {
					updateButtons();
				}
			}
		});

		// Only the view that is currently shown re-fits the editor when it resizes, so the hidden
		// view cannot move the editor.
		table2d.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if(!isFreeEditMode()) {
					fixEditorBounds();
				}
			}
		});

		tableFreeEdit.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if(isFreeEditMode()) {
					fixEditorBounds();
				}
			}
		});

		// The same listener goes on both views and on the panel, so Ctrl+Enter confirms the edit
		// whichever of them has focus.
		table2d.addKeyListener(this);
		tableFreeEdit.addKeyListener(this);
		addKeyListener(this);

		// Both bars get their preferred sizes before fixEditorBounds reads their heights to place
		// them around the scroller.
		toolBar.setSize(toolBar.getPreferredSize());
		bottomBar.setSize(bottomBar.getPreferredSize());

		// Covers the parent, which must already hold this panel. fixEditorBounds runs again here
		// because the call inside loadTableEditorIntoScroller may have used the panel's size from
		// before this step.
		setLocation(0, 0);
		setSize(getParent().getSize());
		fixEditorBounds();

		updateButtons();

		setVisible(true);

		// Deferred until after the panel has been shown, so the focus request can succeed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				requestFocus();
			}
		});
	}

    /**
     * Writes the snapshot's column widths, row heights, overall width and height and text back
     * into the live element. The maps are cleared first so entries added during editing are
     * dropped, not merged.
     */
    @Override
	public void cancelEditing()
    {
		Table srcTbl = tableBeforeEdit;
		Table destTbl = (Table)wrapper.getElement();

		destTbl.getColumnWidthMap().clear();
		destTbl.getColumnWidthMap().putAll(srcTbl.getColumnWidthMap());
		destTbl.getRowHeightMap().clear();
		destTbl.getRowHeightMap().putAll(srcTbl.getRowHeightMap());
		destTbl.changeWidth(srcTbl.getWidth());
		destTbl.changeHeight(srcTbl.getHeight());
		destTbl.setText(srcTbl.getText());

		setVisible(false);
		getOwnerPlotArea().endEditing();
	}

    /**
     * Records the final size as one undoable command. A clone of the grid's table takes the total
     * header width, recomputes its size and keeps the larger of the element's current height and
     * the computed one, so 120 against 90 gives 120 and 120 against 150 gives 150. The command
     * holds a clone of the element as the old state and the resized clone as the new one. Any
     * exception, including a failed clone, skips the command without an error.
     */
    @Override
    public void beforeStopEditing()
    {
		try {
			Table tbl = (Table)table2d.getTable().clone();

			tbl.changeWidth(table2d.getTotalHeaderWidth());
			tbl.updateSize();
			tbl.changeHeight(Math.max(wrapper.getElement().getHeight(), tbl.getHeight()));

			@SuppressWarnings("rawtypes")
			List list = new ArrayList();
			list.add(wrapper);
			@SuppressWarnings("rawtypes")
			List oldList = new ArrayList();
			oldList.add(wrapper.getElement().clone());

			@SuppressWarnings("rawtypes")
			List newList = new ArrayList();
			newList.add(tbl);

			ElementSelectionCommand command = new ElementSelectionCommand(list, oldList, newList);

			getOwnerPlotArea().getCommandQueue().execute(command);
		} catch(Exception e) {
		}

		// An open cell edit is ended afterwards so its value reaches the table.
		if(table2d.isEditing())
        {
			table2d.getCellEditor().stopCellEditing();
		}
	}

    @Override
	public void stopEditing()
    {
		// Auto resizing is switched off while the plot area finishes editing, then restored
		boolean autoResize = Settings.getBoolean(Settings.AUTO_RESIZE_ELEMENT);
		Settings.getProperties().put("edit.auto.resize.element", "false");

		getOwnerPlotArea().finishEditing();

		Settings.getProperties().put("edit.auto.resize.element", String.valueOf(autoResize));
	}

	/**
	 * Sizes the scroller to its content and places it over the element. The content is the free
	 * canvas, or the grid plus its row header width and column header height. The visible scroll
	 * bars and a 4-pixel margin are added, then the result is clamped to the panel width and to
	 * the panel height minus both bars. Example: grid 300x200, row header 30, column header 20,
	 * 15-pixel bars gives 349x239, which fits an 800x600 panel whose bars take 90.
	 */
	private void fixEditorBounds()
    {
		Dimension editDimension = null;
		if(isFreeEditMode())
        {
			editDimension = tableFreeEdit.getPreferredSize();
		} else
        {
			editDimension = table2d.getPreferredSize();
			editDimension.width += table2d.getRowHeader().preferredHeaderWidth();
			editDimension.height += table2d.getTableHeader().getPreferredSize().height;
		}

		JScrollBar horizontalBar = scroller.getHorizontalScrollBar();
		JScrollBar verticalBar = scroller.getVerticalScrollBar();

		editDimension.width += (verticalBar.isVisible() ? verticalBar.getWidth() : 0);
		editDimension.height += (horizontalBar.isVisible() ? horizontalBar.getHeight() : 0);

		editDimension.width += 4;
		editDimension.height += 4;
		editDimension.width = Math.min(getWidth(), editDimension.width);
		editDimension.height = Math.min(getHeight() -
				toolBar.getPreferredSize().height -
				bottomBar.getPreferredSize().height, editDimension.height);

		// Only an actual size change moves the bars, revalidates the panel and refreshes the page
		// view.
		if(!editDimension.equals(scroller.getSize()))
		{
			scroller.setSize(editDimension);

			toolBar.setLocation(scroller.getX(), scroller.getY() - toolBar.getHeight() - 1);

			if(bottomBar.getWidth() > scroller.getWidth()) {
				bottomBar.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
			} else
            {
				bottomBar.setLocation(scroller.getX() + scroller.getWidth() - bottomBar.getWidth(),
					scroller.getY() + scroller.getHeight() + 3);
			}

			revalidate();

			getOwnerPlotArea().getPageView().updateBounds();
			getOwnerPlotArea().getPageView().repaint();
		}

		// The element's preferred spot is scaled by zoom, moved left and up by the headers in grid
		// mode so the cells line up with the element, then offset by the plot area's position.
		// Example: (100,50) at zoom 1.5 becomes (150,75), then (120,55) after a 30 row header and
		// 20 column header, and (130,95) after a plot offset of (10,40).
		Point editorPoint = wrapper.getElement().getPreferredEditorLocation(info);

		editorPoint.x = (int)(editorPoint.x * getOwnerPlotArea().getZoom());
		editorPoint.y = (int)(editorPoint.y * getOwnerPlotArea().getZoom());

		if(!isFreeEditMode())
        {
			editorPoint.x -= table2d.getRowHeader().preferredHeaderWidth();
			editorPoint.y -= table2d.getTableHeader().getPreferredSize().height;
		}

		Point plotLocation = getOwnerPlotArea().getLocation();
		editorPoint.x += plotLocation.x;
		editorPoint.y += plotLocation.y;

		// First gives the toolbar a width of at least 220 pixels, or the scroller's width if
		// larger, so WrapLayout can compute how many rows the buttons need at that width.
		WrapLayout layout = (WrapLayout)toolBar.getLayout();
		toolBar.setSize(Math.max(scroller.getWidth(), 220), toolBar.getHeight());
		toolBar.setSize(layout.preferredLayoutSize(toolBar));

		// When the scroller would fill the whole panel height, it gives up the room the two bars
		// need.
		if(editDimension.height >= getHeight())
        {
			editDimension.height -= toolBar.getHeight() + bottomBar.getHeight();
			scroller.setSize(editDimension);
		}

		// Keeps the editor from running past the right and bottom edges, then keeps it at least at
		// x 0 and below the toolbar's height so the toolbar stays on screen.
		editorPoint.x = Math.min(editorPoint.x, getWidth() - editDimension.width);
		editorPoint.y = Math.min(editorPoint.y, getHeight() - editDimension.height - bottomBar.getHeight());

		scroller.setLocation((editorPoint.x < 0 ? 0 : editorPoint.x),
				editorPoint.y < toolBar.getHeight() ? toolBar.getHeight() : editorPoint.y);

		// The toolbar sits 1 pixel above the scroller and the bottom bar 3 pixels below it. The
		// bottom bar is right-aligned with the scroller unless it is wider, in which case it
		// starts at the scroller's left edge.
		toolBar.setLocation(scroller.getX(), scroller.getY() - toolBar.getHeight() - 1);

		if(bottomBar.getWidth() > scroller.getWidth()) {
			bottomBar.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
		} else
        {
			bottomBar.setLocation(scroller.getX() + scroller.getWidth() - bottomBar.getWidth(),
				scroller.getY() + scroller.getHeight() + 3);
		}
	}

	/**
	 * Enables tools only when a row is selected and shows the selection's shared formatting. Each
	 * property starts from the first cell's effective value: the cell format when set, else the
	 * table's value. Any later cell with a different value flags that property as varying, which
	 * leaves its buttons unselected. A varying font name or size leaves its field unchanged, and a
	 * varying color shows the table's color. The move buttons are disabled first and re-enabled
	 * only when the selection allows.
	 */
	private void updateButtons()
    {
		updatingButtons = true;
		boolean active = table2d.getSelectedRow() != -1;

		insertRowButton.setEnabled(active);
		addRowButton.setEnabled(active);
		insertColButton.setEnabled(active);
		addColButton.setEnabled(active);
		delRowButton.setEnabled(active);
		delColButton.setEnabled(active);
		leftAlignButton.setEnabled(active);
		centerAlignButton.setEnabled(active);
		rightAlignButton.setEnabled(active);
		topAlignButton.setEnabled(active);
		middleAlignButton.setEnabled(active);
		bottomAlignButton.setEnabled(active);
		boldButton.setEnabled(active);
		italicButton.setEnabled(active);
		underlineButton.setEnabled(active);
		fontNameEdit.setEnabled(active);
		fontSizeEdit.setEnabled(active);
		textColorPicker.setEnabled(active);
		rowDownButton.setEnabled(false);
		rowUpButton.setEnabled(false);
		colRightButton.setEnabled(false);
		colLeftButton.setEnabled(false);

		if(active)
        {
			Table table = table2d.getTable();
			UITheme uiTheme = table.getOwnerPlot().getUITheme();
			@SuppressWarnings("unchecked")
			List<Point> selection = table2d.getSelectedCells();

			Integer hAlign = null;
			boolean hVaries = false;
			Integer vAlign = null;
			boolean vVaries = false;

			Boolean bold = null;
			boolean bVaries = false;
			Boolean italic = null;
			boolean iVaries = false;
			Boolean underline = null;
			boolean uVaries = false;
			String fontName = null;
			boolean fnVaries = false;
			Float fontSize = null;
			boolean fsVaries = false;
			Color textColor = null;
			boolean ctVaries = false;

			int tblHAlign = table.getHorAlign();
			int tblVAlign = table.getVertAlign();

			boolean tblBold = table.isBold();
			boolean tblItalic = table.isItalic();
			boolean tblUnderline = table.isUnderline();

			String tblFontName = uiTheme.getActualFontName(table, table.getState(), null);
			float tblFontSize = uiTheme.getActualFontSize(table, table.getState(), null);
			Color tblTextColor = table.getTextColor();

			// Despite their names, toRow and toCol end up holding the smallest selected row and
			// column, and fromRow and fromCol the largest. cell.y is the row and cell.x the
			// column.
			int toRow = Integer.MAX_VALUE;
			int fromRow = -1;
			int toCol = Integer.MAX_VALUE;
			int fromCol = -1;

			for(Point cell : selection) {
				if(cell.y < toRow) {
					toRow = cell.y;
				}
				if(cell.y > fromRow) {
					fromRow = cell.y;
				}
				if(cell.x < toCol) {
					toCol = cell.x;
				}
				if(cell.x > fromCol) {
					fromCol = cell.x;
				}

				// Cell formats are stored row-first, indexed by row and then column.
				Table.TableCellFormat format = table2d.getTable().getCellFormats().get(cell.y).get(cell.x);

				if(hAlign == null) {
					hAlign = format.align != null ? format.align : tblHAlign;
				} else if(!hAlign.equals(format.align != null ? format.align : tblHAlign))
                {
					hVaries = true;
				}

				if(vAlign == null) {
					vAlign = format.valign != null ? format.valign : tblVAlign;
				} else if(!vAlign.equals(format.valign != null ? format.valign : tblVAlign))
                {
					vVaries = true;
				}

				if(bold == null) {
					bold = format.bold != null ? format.bold : tblBold;
				} else if(!bold.equals(format.bold != null ? format.bold : tblBold))
                {
					bVaries = true;
				}

				if(italic == null) {
					italic = format.italic != null ? format.italic : tblItalic;
				} else if(!italic.equals(format.italic != null ? format.italic : tblItalic))
                {
					iVaries = true;
				}

				if(underline == null) {
					underline = format.underline != null ? format.underline : tblUnderline;
				} else if(!underline.equals(format.underline != null ? format.underline : tblUnderline))
                {
					uVaries = true;
				}

				if(fontName == null) {
					fontName = format.fontName != null ? format.fontName : tblFontName;
				} else if(!fontName.equals(format.fontName != null ? format.fontName : tblFontName))
                {
					fnVaries = true;
				}

				if(fontSize == null) {
					fontSize = format.fontSize != null ? format.fontSize : tblFontSize;
				} else if(!fontSize.equals(format.fontSize != null ? format.fontSize : tblFontSize))
                {
					fsVaries = true;
				}

				if(textColor == null) {
					textColor = format.color != null ? format.color : tblTextColor;
				} else if(!textColor.equals(format.color != null ? format.color : tblTextColor))
                {
					ctVaries = true;
				}
			}

			if(hVaries || hAlign == null)
            {
				leftAlignButton.setSelected(false);
				centerAlignButton.setSelected(false);
				rightAlignButton.setSelected(false);
			} else
            {
				leftAlignButton.setSelected(-1 == hAlign.intValue());
				centerAlignButton.setSelected(0 == hAlign.intValue());
				rightAlignButton.setSelected(1 == hAlign.intValue());
			}

			if(vVaries || vAlign == null)
            {
				topAlignButton.setSelected(false);
				middleAlignButton.setSelected(false);
				bottomAlignButton.setSelected(false);
			} else
            {
				topAlignButton.setSelected(-1 == vAlign.intValue());
				middleAlignButton.setSelected(0 == vAlign.intValue());
				bottomAlignButton.setSelected(1 == vAlign.intValue());
			}

			if(bVaries || bold == null)
            {
				boldButton.setSelected(false);
			} else
            {
				boldButton.setSelected(bold);
			}

			if(iVaries || italic == null)
            {
				italicButton.setSelected(false);
			} else
            {
				italicButton.setSelected(italic);
			}

			if(uVaries || underline == null)
            {
				underlineButton.setSelected(false);
			} else
            {
				underlineButton.setSelected(underline);
			}

			if(!fnVaries)
            {
				if(fontName == null)
                {
					fontNameEdit.setSelectedItem(tblFontName);
				} else
                {
					fontNameEdit.setSelectedItem(fontName);
				}
			}

			if(!fsVaries)
            {
				if(fontSize == null)
                {
					fontSizeEdit.setValue(tblFontSize);
				} else
                {
					fontSizeEdit.setValue(fontSize);
				}
			}

			if(ctVaries || textColor == null)
            {
				textColorPicker.setColor(tblTextColor);
			} else
            {
				textColorPicker.setColor(textColor);
			}

			// Moving is allowed only while the selection's bounding box has room on that side.
			// With 5 rows and rows 1 to 3 selected, both up and down are enabled. Once row 4 is
			// selected, down is disabled.
			int rowCount = table2d.getRowCount();
			int colCount = table2d.getColumnCount();
			rowDownButton.setEnabled(fromRow < rowCount - 1);
			rowUpButton.setEnabled(toRow > 0);
			colRightButton.setEnabled(fromCol < colCount - 1);
			colLeftButton.setEnabled(toCol > 0);
		}

		// In free mode every structure and formatting control is hidden, leaving only the mode
		// toggles. The toolbar is then resized to its preferred size, and the flag is cleared last
		// so the listeners only act on changes made by the user.
		boolean showButtons = !isFreeEditMode();
		insertRowButton.setVisible(showButtons);
		addRowButton.setVisible(showButtons);
		insertColButton.setVisible(showButtons);
		addColButton.setVisible(showButtons);
		delRowButton.setVisible(showButtons);
		delColButton.setVisible(showButtons);
		leftAlignButton.setVisible(showButtons);
		centerAlignButton.setVisible(showButtons);
		rightAlignButton.setVisible(showButtons);
		topAlignButton.setVisible(showButtons);
		middleAlignButton.setVisible(showButtons);
		bottomAlignButton.setVisible(showButtons);
		boldButton.setVisible(showButtons);
		italicButton.setVisible(showButtons);
		underlineButton.setVisible(showButtons);
		fontNameEdit.setVisible(showButtons);
		fontSizeEdit.setVisible(showButtons);
		textColorPicker.setVisible(showButtons);
		rowDownButton.setVisible(showButtons);
		rowUpButton.setVisible(showButtons);
		colRightButton.setVisible(showButtons);
		colLeftButton.setVisible(showButtons);

		toolBar.setSize(toolBar.getPreferredSize());
		updatingButtons = false;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Ctrl+Enter confirms the edit, the same as the OK button.
		if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_ENTER) {
			getOwnerPlotArea().stopEditing();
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

	/**
	 * Writes the visible view's content into the table. In grid mode an open cell edit is ended
	 * first so its value is included. The wrapper's bounds are then recomputed from the updated
	 * element.
	 */
	public void commitData()
    {
		if(isFreeEditMode())
        {
			tableFreeEdit.commitData();
		} else
        {
			if(table2d.isEditing()) {
				table2d.getCellEditor().stopCellEditing();
			}

			table2d.commitData();
		}

		wrapper.updateBounds();
	}

	/**
	 * Captures the element's text before committing and compares it with the table text
	 * afterwards, ignoring leading and trailing whitespace. Only a real difference becomes a
	 * TextEditCommand, so a change that only adds a trailing newline records nothing.
	 */
	public void onTextChanged()
    {
		if(updatingButtons) {
			return;
		}

		String currentText = ((Table)wrapper.getElement()).getText();

		commitData();

		String toText = table2d.getTable().getText();

		if(!currentText.trim().equals(toText.trim())) {
			TextEditCommand command = new TextEditCommand(wrapper, currentText, toText);


			getOwnerPlotArea().getCommandQueue().execute(command);
		}
	}

	/**
	 * Copies the grid table's row heights and column widths into new maps, so the command keeps
	 * values that later edits cannot change. A command is recorded only when either map differs
	 * from the element's, but the data is committed in every case.
	 */
	public void onCellSizeChanged()
    {
		if(updatingButtons) {
			return;
		}

		Table tblOrig = (Table)wrapper.getElement();

		Map<Integer, Integer> rowHeights = new HashMap<Integer, Integer>();
		rowHeights.putAll(table2d.getTable().getRowHeightMap());
		Map<Integer, Integer> colWidths = new HashMap<Integer, Integer>();
		colWidths.putAll(table2d.getTable().getColumnWidthMap());

		if(!tblOrig.getColumnWidthMap().equals(colWidths) || !tblOrig.getRowHeightMap().equals(rowHeights))
        {
			UndoableCommand command = new CellSizeCommand(wrapper, rowHeights, colWidths);

			getOwnerPlotArea().getCommandQueue().execute(command);
		}

		commitData();
	}

	/**
	 * Records a size change with the same resize-and-command steps as beforeStopEditing, without
	 * closing a cell edit. Exceptions are swallowed in the same way.
	 */
	public void onTableSizeChanged()
    {
		if(updatingButtons) {
			return;
		}

		try {
			Table tbl = (Table)table2d.getTable().clone();

			tbl.changeWidth(table2d.getTotalHeaderWidth());
			tbl.updateSize();
			tbl.changeHeight(Math.max(wrapper.getElement().getHeight(), tbl.getHeight()));

			@SuppressWarnings("rawtypes")
			List list = new ArrayList();
			list.add(wrapper);
			@SuppressWarnings("rawtypes")
			List oldList = new ArrayList();
			oldList.add(wrapper.getElement().clone());

			@SuppressWarnings("rawtypes")
			List newList = new ArrayList();
			newList.add(tbl);

			ElementSelectionCommand command = new ElementSelectionCommand(list, oldList, newList);

			getOwnerPlotArea().getCommandQueue().execute(command);
		} catch(Exception e) {
		}
	}

	@Override
	public void beforeEditorCommandUndo(UndoableCommand command) {
	}

	/**
	 * In free mode the canvas also steps back through its own text history, then the views are
	 * committed so the table matches. Undoing a cell size change also rebuilds the row header so
	 * its heights follow the restored rows.
	 */
	@Override
	public void afterEditorCommandUndo(UndoableCommand command) {
		if(isFreeEditMode()) {
			tableFreeEdit.undo();
		}

		commitData();

		if(command instanceof CellSizeCommand)
		{
			table2d.updateRowHeader();
		}
	}

	@Override
	public void beforeEditorCommandRedo(UndoableCommand command) {
	}

	/**
	 * Mirrors the undo hook: the canvas redoes its own text history in free mode, the views are
	 * committed, and the row header is rebuilt after a cell size command.
	 */
	@Override
	public void afterEditorCommandRedo(UndoableCommand command) {
		if(isFreeEditMode()) {
			tableFreeEdit.redo();
		}

		commitData();

		if(command instanceof CellSizeCommand)
		{
			table2d.updateRowHeader();
		}
	}
}
