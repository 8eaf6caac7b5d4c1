/*
 * Builds a Swing search panel that finds plot elements whose chosen properties match typed
 * keywords and lists the hits in a table, and clicking a hit jumps to that element in the edit
 * pane. Every option checkbox takes its starting state from SettingsDialog, and on each toggle it
 * writes its new state back and saves, so the choices persist. The search itself is handed to
 * ThreadUtil.invokeInNonEDT. There it splits the keywords, builds one ElementFilter per ticked
 * property, and walks the current page or every page, going down into container elements. Each hit
 * is posted back to the table with SwingUtilities.invokeLater. setPlotArea must be called first,
 * because both searching and result clicks read plotArea.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.command.attribute.doc.SwitchPageCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 查找元素的对话框
 * 
 *
 */
public class SearchDialog extends JComponent
{

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(SearchDialog.class);

	private static final ResourceBundle resources = GlobalEnv.getResourceBundle();

	/**
	 * Edit pane that is searched and that result clicks drive; it stays null until setPlotArea is
	 * called, and while it is null startSearch only resets the button.
	 */
	private PlotEditPane plotArea;

	private JTextField keywordField;

	private JTable resultTable;

	/**
	 * Its state is passed as the caseSensitive flag of every filter built in startSearch.
	 */
	private JCheckBox caseSensitiveBox;
	/**
	 * When ticked, only plot.getElements() is searched; otherwise every list returned by
	 * getAllElementsInPages is searched.
	 */
	private JCheckBox currentPageOnlyBox;

	/**
	 * One box per searchable property; each ticked box adds one filter in startSearch, and its
	 * state is saved under a "search." settings key named after the property.
	 */
	private JCheckBox idBox;
	private JCheckBox xBox;
	private JCheckBox yBox;
	private JCheckBox zBox;
	private JCheckBox widthBox;
	private JCheckBox heightBox;
	private JCheckBox noteBox;
	private JCheckBox textBox;
	private JCheckBox stateBox;
	private JCheckBox visibleBox;
	private JCheckBox actionBox;

	/**
	 * Disabled for the length of a search and enabled again at the end of the worker.
	 */
	private JButton searchButton;

	/**
	 * Its titled border shows the running hit count during a search and is set back to the plain
	 * title by clearResults.
	 */
	private JPanel resultPanel;

	public SearchDialog()
	{
		setLayout(new BorderLayout(0, 0));

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(mainPanel, BorderLayout.CENTER);

		JPanel criteriaPanel = new JPanel();
		criteriaPanel.setLayout(new BoxLayout(criteriaPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(criteriaPanel, BorderLayout.NORTH);

		// Declared final so the resize listener at the end of the constructor can use it.
		final JPanel searchInPanel;
		{
			JPanel keywordPanel = new JPanel(new BorderLayout(5, 5));
			criteriaPanel.add(keywordPanel);

			keywordPanel.add(new JLabel(resources.getString("element.search.dialog.keywords")), BorderLayout.WEST);

			keywordField = new JTextField();
			keywordField.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					// Sends Enter through the button so it acts like a click; a disabled button
					// ignores doClick, so Enter does nothing while a search is running.
					searchButton.doClick();
				}
			});
			keywordPanel.add(keywordField, BorderLayout.CENTER);

			searchButton = new JButton(resources.getString("element.search.dialog.search"));
			searchButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					startSearch();
				}
			});
			keywordPanel.add(searchButton, BorderLayout.EAST);

			JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			criteriaPanel.add(optionPanel);

			// The starting tick comes from the saved setting, and the listener stores the new
			// value as "true" or "false" and saves at once; every box below repeats this pattern
			// with its own key.
			caseSensitiveBox = new JCheckBox(resources.getString("element.search.dialog.case.sensitive"), SettingsDialog.getBooleanSetting("search.case.sensitive"));
			caseSensitiveBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.case.sensitive", String.valueOf(caseSensitiveBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			optionPanel.add(caseSensitiveBox);

			currentPageOnlyBox = new JCheckBox(resources.getString("element.search.dialog.current.page.only"), SettingsDialog.getBooleanSetting("search.current.page.only"));
			currentPageOnlyBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.current.page.only", String.valueOf(currentPageOnlyBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			optionPanel.add(currentPageOnlyBox);

			// WrapLayout lets the property checkboxes flow onto extra rows when the dialog is
			// narrow.
			searchInPanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
			searchInPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resources.getString("element.search.dialog.search.in")));
			criteriaPanel.add(searchInPanel);

			idBox = new JCheckBox(resources.getString("element.search.dialog.search.id"), SettingsDialog.getBooleanSetting("search.id"));
			idBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.id", String.valueOf(idBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(idBox);

			xBox = new JCheckBox(resources.getString("element.search.dialog.search.x"), SettingsDialog.getBooleanSetting("search.x"));
			xBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.x", String.valueOf(xBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(xBox);

			yBox = new JCheckBox(resources.getString("element.search.dialog.search.y"), SettingsDialog.getBooleanSetting("search.y"));
			yBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.y", String.valueOf(yBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(yBox);

			zBox = new JCheckBox(resources.getString("element.search.dialog.search.z"), SettingsDialog.getBooleanSetting("search.z"));
			zBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.z", String.valueOf(zBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(zBox);

			widthBox = new JCheckBox(resources.getString("element.search.dialog.search.width"), SettingsDialog.getBooleanSetting("search.width"));
			widthBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.width", String.valueOf(widthBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(widthBox);

			heightBox = new JCheckBox(resources.getString("element.search.dialog.search.height"), SettingsDialog.getBooleanSetting("search.height"));
			heightBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.height", String.valueOf(heightBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(heightBox);

			noteBox = new JCheckBox(resources.getString("element.search.dialog.search.note"), SettingsDialog.getBooleanSetting("search.note"));
			noteBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.note", String.valueOf(noteBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(noteBox);

			textBox = new JCheckBox(resources.getString("element.search.dialog.search.text"), SettingsDialog.getBooleanSetting("search.text"));
			textBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.text", String.valueOf(textBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(textBox);

			stateBox = new JCheckBox(resources.getString("element.search.dialog.search.state"), SettingsDialog.getBooleanSetting("search.state"));
			stateBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.state", String.valueOf(stateBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(stateBox);

			visibleBox = new JCheckBox(resources.getString("element.search.dialog.search.visible"), SettingsDialog.getBooleanSetting("search.visible"));
			visibleBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.visible", String.valueOf(visibleBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(visibleBox);

			actionBox = new JCheckBox(resources.getString("element.search.dialog.search.action"), SettingsDialog.getBooleanSetting("search.action"));
			actionBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SettingsDialog.getSettings().put("search.action", String.valueOf(actionBox.isSelected()));
					SettingsDialog.saveSettings();
				}
			});
			searchInPanel.add(actionBox);
		}

		resultPanel = new JPanel(new BorderLayout(0, 0));
		resultPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("element.search.dialog.result")));
		mainPanel.add(resultPanel, BorderLayout.CENTER);

		{
			resultTable = new JTable(new ResultTableModel());
			resultTable.setRowHeight(24);
			// Registered for String because ResultTableModel reports String.class for both
			// columns.
			resultTable.setDefaultRenderer(String.class, new ResultCellRenderer());

			resultTable.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// rowAtPoint gives -1 when the click falls below the last row, and the guard
					// below then skips navigation.
					int selectedRow = resultTable.rowAtPoint(e.getPoint());
					resultTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);

					if (selectedRow >= 0)
					{
						ResultRow resultRow = ((ResultTableModel) resultTable.getModel()).getRow(selectedRow);
						// The page is found by its stored id, not a stored index, so the row still
						// reaches its page even if the page order has changed since the search.
						int pageIndex = plotArea.getPlot().getPageIndexById(resultRow.getPageId());

						// 切换页面
						if (plotArea.getPlot().getCurPageIndex() != pageIndex)
						{
							// Goes through the undo manager so the page switch can be undone; it
							// runs before selection so the element is selected on the page that
							// holds it.
							SwitchPageCommand switchPageCommand = new SwitchPageCommand(plotArea, pageIndex);
							plotArea.getUndoManager().execute(switchPageCommand);
						}

						// 选中所需的元素

						List<PlotItem> oldSelectedElements = new ArrayList<PlotItem>();
						// Copy of the selection taken before any change; SelectElementsCommand
						// needs it as the state to return to.
						oldSelectedElements.addAll(plotArea.getSelectedElements());

						List<PlotItem> newSelectedElements = new ArrayList<PlotItem>();

						// Embedded elements are selected through the pane's own method. Top-level
						// ones need their PlotItem wrapper, which is looked up after clearing the
						// selection. If no wrapper is found, the selection stays empty and only a
						// warning is logged.
						if (resultRow.getElement().isEmbeddedElement())
						{
							plotArea.selectEmbeddedElement(resultRow.getElement());
						}
						else
						{
							plotArea.clearSelection();
							PlotItem elementWrapper = plotArea.findWrapperInContainers(resultRow.getElement());
							if (elementWrapper != null)
								plotArea.selectElement(elementWrapper);
							else
								log.warn("Element '" + resultRow.getElement() + "' in search result is not found in plot area.");
						}

						newSelectedElements.addAll(plotArea.getSelectedElements());

						// An undo step is recorded only when the selection really changed;
						// List.equals is order-sensitive, so the same elements in a different
						// order count as a change.
						if (!newSelectedElements.equals(oldSelectedElements))
						{
							SelectElementsCommand selectElementsCommand = new SelectElementsCommand(plotArea, oldSelectedElements, newSelectedElements);
							plotArea.getUndoManager().execute(selectElementsCommand);
						}
					}
				}
			});

			JScrollPane scrollPane = new JScrollPane(resultTable);
			scrollPane.setPreferredSize(new Dimension(200, 200));
			resultPanel.add(scrollPane, BorderLayout.CENTER);
		}

		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				// Revalidating on every resize makes WrapLayout recompute its rows for the new
				// width.
				searchInPanel.revalidate();
			}
		});
	}

	public PlotEditPane getPlotArea()
	{
		return plotArea;
	}

	public void setPlotArea(PlotEditPane plotArea)
	{
		this.plotArea = plotArea;
	}

	/**
	 * Fixed preference key names, protected so they can be overridden.
	 */
	protected String getPinnedPreferenceKey()
	{
		return "window.search.pinned";
	}

	protected String getHeightPreferenceKey()
	{
		return "window.height.search.dialog";
	}

	protected String getWidthPreferenceKey()
	{
		return "window.width.search.dialog";
	}

	private void startSearch()
	{
		// The button is disabled and old rows are cleared on the calling thread before any search
		// work starts.
		searchButton.setEnabled(false);
		clearResults();

		final String keywordText = keywordField.getText().trim();

		// A null pane or a blank keyword ends here, with the button enabled again and the table
		// left empty.
		if (plotArea == null || keywordText.length() == 0)
		{
			searchButton.setEnabled(true);
		}
		else
		{
			ThreadUtil.invokeInNonEDT(new Runnable()
			{
				public void run()
				{
					// Example: "btn1, 20  x" splits into btn1, 20 and x; ",a" splits into an empty
					// first piece and a, and the length check below drops the empty one.
					String[] array = keywordText.split("[,\\s]+");
					List<String> keywords = new ArrayList<String>();
					for (String s : array)
					{
						s = s.trim();
						if (s.length() > 0)
							keywords.add(s);
					}
					String[] keywordArray = keywords.toArray(new String[keywords.size()]);

					// An element counts as a hit when any one filter's matchesAll accepts it; with
					// no property ticked the list is empty and nothing is found.
					List<ElementFilter> filters = new ArrayList<ElementFilter>();
					if (idBox.isSelected())
						filters.add(new IdFilter(keywordArray, caseSensitiveBox.isSelected()));
					if (xBox.isSelected())
						filters.add(new XPositionFilter(keywordArray, caseSensitiveBox.isSelected()));
					if (yBox.isSelected())
						filters.add(new YPositionFilter(keywordArray, caseSensitiveBox.isSelected()));
					if (zBox.isSelected())
						filters.add(new ZMatcher(keywordArray, caseSensitiveBox.isSelected()));
					if (widthBox.isSelected())
						filters.add(new WidthMatcher(keywordArray, caseSensitiveBox.isSelected()));
					if (heightBox.isSelected())
						filters.add(new HeightFilter(keywordArray, caseSensitiveBox.isSelected()));
					if (noteBox.isSelected())
						filters.add(new NoteFilter(keywordArray, caseSensitiveBox.isSelected()));
					if (textBox.isSelected())
						filters.add(new TextFilter(keywordArray, caseSensitiveBox.isSelected()));
					if (stateBox.isSelected())
						filters.add(new StateFilter(keywordArray, caseSensitiveBox.isSelected()));
					if (visibleBox.isSelected())
						filters.add(new VisibleFilter(keywordArray, caseSensitiveBox.isSelected()));
					if (actionBox.isSelected())
						filters.add(new SelectorFilter(keywordArray, caseSensitiveBox.isSelected()));

					Plot plot = plotArea.getPlot();

					if (currentPageOnlyBox.isSelected())
					{
						searchList(plot.getElements(), filters);
					}
					else
					{
						for (List<BaseElement> elements : plot.getAllElementsInPages())
						{
							searchList(elements, filters);
						}
					}

					searchButton.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Casts the list to Page to read the id stored with each hit, so every list passed in must
	 * really be a Page.
	 */
	private void searchList(List<BaseElement> elements, List<ElementFilter> filters)
	{
		Page page = (Page) elements;
		for (final BaseElement element : elements)
		{
			searchElement(element, filters, page.getId());
		}
	}

	/**
	 * Depth-first: the element is tested before the embedded elements of a container, which are
	 * tested recursively and tagged with the same page id; a container and its children can each
	 * give a row.
	 */
	private void searchElement(final BaseElement element, List<ElementFilter> filters, String pageId)
	{
		if (matchesAny(element, filters))
		{
			addResult(element, pageId);
		}
		if (element instanceof ContainerElement)
		{
			for (BaseElement embeddedElement : ((ContainerElement) element).getEmbeddedElements())
			{
				searchElement(embeddedElement, filters, pageId);
			}
		}
	}

	/**
	 * Stops at the first filter whose matchesAll returns true.
	 */
	private boolean matchesAny(final BaseElement element, List<ElementFilter> filters)
	{
		for (ElementFilter filter : filters)
			if (filter.matchesAll(element))
				return true;
		return false;
	}

	/**
	 * Runs on the worker thread, so the model change and border update are posted to the event
	 * thread; invokeLater keeps the hits in the order they were found.
	 */
	private void addResult(final BaseElement element, final String pageId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				ResultTableModel tableModel = (ResultTableModel) resultTable.getModel();
				tableModel.addRow(new ResultRow(element, pageId));

				// The "__count__" placeholder in the title template is replaced with the row
				// count, so after the third hit it shows 3.
				resultPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("element.search.dialog.result.count").replaceFirst("__count__",
						String.valueOf(tableModel.getRowCount()))));

				resultTable.revalidate();
			}
		});
	}

	/**
	 * Works directly on the caller's thread, emptying the rows and putting back the plain result
	 * title.
	 */
	public void clearResults()
	{
		ResultTableModel tableModel = (ResultTableModel) resultTable.getModel();
		tableModel.clearRows();
		resultPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("element.search.dialog.result")));
		resultTable.revalidate();
	}

	/**
	 * Keeps the hits in its own rows list instead of DefaultTableModel's storage, so all row
	 * access goes through the overrides below, and addRow and clearRows fire their own change
	 * events.
	 */
	private class ResultTableModel extends DefaultTableModel
	{

		private static final long serialVersionUID = 1L;

		private final String[] columnNames = //
		new String[] { //
		resources.getString("element.search.dialog.result.id"),//
				resources.getString("element.search.dialog.result.page") };

		private final Class<?>[] columnClasses = //
		new Class<?>[] { //
		String.class, //
				String.class };

		private final List<ResultRow> rows = new ArrayList<ResultRow>();

		public ResultTableModel()
		{
		}

		public void addRow(ResultRow row)
		{
			rows.add(row);
			// Fires for only the new last index; adding the fifth row fires for rows 4 to 4.
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		public ResultRow getRow(int row)
		{
			return rows.get(row);
		}

		public void clearRows()
		{
			rows.clear();
			fireTableDataChanged();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return columnClasses[columnIndex];
		}

		@Override
		public int getColumnCount()
		{
			return columnClasses.length;
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			return columnNames[columnIndex];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}

		@Override
		public int getRowCount()
		{
			// rows is assigned only after the DefaultTableModel constructor returns, so a call
			// made from that constructor would see null; it gets 0 instead.
			if (rows == null)
				return 0;
			return rows.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			ResultRow resultRow = rows.get(rowIndex);
			switch (columnIndex)
			{
			case 0: // ID
				return resultRow.getElement().safeGetId();
			case 1: // 页面
				// The page title is looked up from the stored page id on each render, so it shows
				// the title current at display time.
				return plotArea.getPlot().getPageTitleById(resultRow.getPageId());
			default:
				return super.getValueAt(rowIndex, columnIndex);
			}
		}
	};

	/**
	 * Pairs a matched element with the id of the page it was found on, because hits from every
	 * page share one table.
	 */
	private static class ResultRow
	{
		private BaseElement element;
		private String pageId;

		public ResultRow(BaseElement element, String pageId)
		{
			this.element = element;
			this.pageId = pageId;
		}

		public String getPageId()
		{
			return pageId;
		}

		public void setPageId(String pageId)
		{
			this.pageId = pageId;
		}

		public BaseElement getElement()
		{
			return element;
		}
	}

	/**
	 * Colours cell text by element kind: black for top-level elements, blue for embedded ones, and
	 * grey for embedded ones hidden by their container.
	 */
	private static class ResultCellRenderer extends DefaultTableCellRenderer
	{

		private static final long serialVersionUID = 1L;

		private static final Color blackColor = Color.BLACK;
		private static final Color blueColor = new Color(0, 135, 255);
		private static final Color greyColor = new Color(192, 192, 192);

		private static final Border cellBorder = BorderFactory.createEmptyBorder(2, 5, 2, 5);

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The same renderer component paints every cell, so the foreground and border are set
			// on every call.
			DefaultTableCellRenderer component = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			ResultTableModel tableModel = (ResultTableModel) table.getModel();
			ResultRow resultRow = tableModel.getRow(row);
			if (resultRow.getElement().isEmbeddedElement())
			{
				if (resultRow.getElement().isHiddenByContainer())
					component.setForeground(greyColor);
				else
					component.setForeground(blueColor);
			}
			else
				component.setForeground(blackColor);

			component.setBorder(cellBorder);

			return component;
		}
	};

}
