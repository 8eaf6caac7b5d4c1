/*
 * Provides a Swing panel for finding elements of the plot area's plot by keyword and jumping to
 * them. The keywords are split into terms, one term filter is built for each checked property box,
 * and every element of the current page or of all pages is listed when any filter matches,
 * including embedded elements at any depth. The walk runs off the event dispatch thread, and each
 * hit is queued back onto it and appended to the result table. Clicking a result switches to its
 * page and selects the element, both through the plot area's command queue. Every option box is
 * saved to settings as soon as it changes.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.document.SwitchPageCommand;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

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

public class SearchPanel extends JComponent
{

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(SearchPanel.class);

	/**
	 * Fetched once when the class loads; every label, column name and result title below is read
	 * from it.
	 */
	private static final LiveResourceBundle RESOURCES = GlobalEnv.getResourceBundle();

	/**
	 * Stays null until setPlotArea is called; while it is null, runSearch only re-enables the
	 * button and finds nothing.
	 */
	private PlotArea plotArea;
	private JTextField keywordField;
	private JTable resultTable;
	private JCheckBox caseSensitiveBox;
	private JCheckBox currentPageOnlyBox;
	/**
	 * Each of these property boxes adds one filter when checked, and an element is listed when any
	 * single filter matches it.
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
	 * Disabled for the whole run of a search and enabled again by the search thread, so it also
	 * serves as the busy indicator.
	 */
	private JButton searchButton;
	/**
	 * Its titled border carries the running result count set in addResult.
	 */
	private JPanel resultPanel;

	public SearchPanel()
	{
		setLayout(new BorderLayout(0, 0));

		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(contentPanel, BorderLayout.CENTER);

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
		contentPanel.add(topPanel, BorderLayout.NORTH);

		JPanel keywordPanel = new JPanel(new BorderLayout(5, 5));
		topPanel.add(keywordPanel);

		keywordPanel.add(new JLabel(RESOURCES.getString("element.search.dialog.keywords")), BorderLayout.WEST);
		keywordField = new JTextField();
		// Enter goes through doClick so that it takes exactly the button's path. A disabled button
		// ignores doClick, so pressing Enter during a running search does nothing.
		keywordField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				searchButton.doClick();
			}
		});
		keywordPanel.add(keywordField, BorderLayout.CENTER);
		searchButton = new JButton(RESOURCES.getString("element.search.dialog.search"));
		searchButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				runSearch();
			}
		});
		keywordPanel.add(searchButton, BorderLayout.EAST);

		// Search options
		JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(optionsPanel);
		// Each option box starts from its saved setting and writes its new state straight to the
		// settings file when toggled, so the choice persists without a separate save step. The
		// same pattern repeats for every box below.
		caseSensitiveBox = new JCheckBox(RESOURCES.getString("element.search.dialog.case.sensitive"),
				Settings.getBoolean("search.case.sensitive"));
		caseSensitiveBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.case.sensitive", String.valueOf(caseSensitiveBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		optionsPanel.add(caseSensitiveBox);
		currentPageOnlyBox = new JCheckBox(RESOURCES.getString("element.search.dialog.current.page.only"),
				Settings.getBoolean("search.current.page.only"));
		currentPageOnlyBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.current.page.only", String.valueOf(currentPageOnlyBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		optionsPanel.add(currentPageOnlyBox);

		// Search terms options
		final JPanel searchInPanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
		// WrapLayout lets the property boxes flow onto extra rows. The panel is final because the
		// resize listener at the end of the constructor refers to it.
		searchInPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RESOURCES.getString("element.search.dialog.search.in")));
		topPanel.add(searchInPanel);
		idBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.id"),
				Settings.getBoolean("search.id"));
		idBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.id", String.valueOf(idBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(idBox);
		xBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.x"),
				Settings.getBoolean("search.x"));
		xBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.x", String.valueOf(xBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(xBox);
		yBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.y"),
				Settings.getBoolean("search.y"));
		yBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.y", String.valueOf(yBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(yBox);
		zBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.z"),
				Settings.getBoolean("search.z"));
		zBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.z", String.valueOf(zBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(zBox);
		widthBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.width"),
				Settings.getBoolean("search.width"));
		widthBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.width", String.valueOf(widthBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(widthBox);
		heightBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.height"),
				Settings.getBoolean("search.height"));
		heightBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.height", String.valueOf(heightBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(heightBox);
		noteBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.note"),
				Settings.getBoolean("search.note"));
		noteBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.note", String.valueOf(noteBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(noteBox);
		textBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.text"),
				Settings.getBoolean("search.text"));
		textBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.text", String.valueOf(textBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(textBox);
		stateBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.state"),
				Settings.getBoolean("search.state"));
		stateBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.state", String.valueOf(stateBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(stateBox);
		visibleBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.visible"),
				Settings.getBoolean("search.visible"));
		visibleBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.visible", String.valueOf(visibleBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(visibleBox);
		actionBox = new JCheckBox(RESOURCES.getString("element.search.dialog.search.action"),
				Settings.getBoolean("search.action"));
		actionBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Settings.getProperties().put("search.action", String.valueOf(actionBox.isSelected()));
				Settings.saveSettingsFile();
			}
		});
		searchInPanel.add(actionBox);

		resultPanel = new JPanel(new BorderLayout(0, 0));
		resultPanel.setBorder(BorderFactory.createTitledBorder(RESOURCES.getString("element.search.dialog.result")));
		contentPanel.add(resultPanel, BorderLayout.CENTER);

		resultTable = new JTable(new SearchResultModel());
		resultTable.setRowHeight(24);
		// Both model columns report String.class, so this renderer draws every cell of the table.
		resultTable.setDefaultRenderer(String.class, new ResultCellRenderer());
		resultTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// rowAtPoint gives -1 when the click lands below the last row, and the check after
				// the selection call skips that case.
				int clickedRow = resultTable.rowAtPoint(e.getPoint());
				resultTable.getSelectionModel().setSelectionInterval(clickedRow, clickedRow);

				if (clickedRow >= 0)
				{
					SearchResultRow resultRow = ((SearchResultModel) resultTable.getModel()).getRow(clickedRow);
					// The page is found from the id stored with the result rather than from the
					// page's position.
					int pageIndex = plotArea.getPlot().getPageIndexById(resultRow.getPageId());

					// Pages switch only when needed, and the switch goes through the command queue
					// just like the selection change below.
					if (plotArea.getPlot().getCurPageIndex() != pageIndex)
					{
						plotArea.getCommandQueue().execute(new SwitchPageCommand(plotArea, pageIndex));
					}

					// The earlier selection is copied into its own list so that the before-state
					// survives the selection calls that follow.
					List<ElementWrapper> originallySelectedElements = new ArrayList<ElementWrapper>();
					originallySelectedElements.addAll(plotArea.getSelectedWrappers());
					List<ElementWrapper> newlySelectedElements = new ArrayList<ElementWrapper>();

					if (resultRow.getElement().isEmbeddedElement())
					{
						// For embedded elements, we can select them directly.
						plotArea.selectEmbeddedElement(resultRow.getElement());
					}
					else
					{
						// For non embedded elements, we have to find the wrapper in the plot area
						plotArea.clearSelection();
						// The selection was cleared first, so if no wrapper is found the result is
						// an empty selection plus the warning below.
						ElementWrapper wrapper = plotArea.findWrapper(resultRow.getElement());
						if (wrapper != null)
						{
							plotArea.selectElement(wrapper);
						}
						else
						{
							LOG.warn("Element '" + resultRow.getElement().safeGetId() + "' in search result is not found in plot area.");
						}
					}

					newlySelectedElements.addAll(plotArea.getSelectedWrappers());

					// Record the selection change as a command
					if (!newlySelectedElements.equals(originallySelectedElements))
					{
						SelectCommand command = new SelectCommand(plotArea, originallySelectedElements, newlySelectedElements);
						plotArea.getCommandQueue().execute(command);
					}
				}
			}
		});

		JScrollPane scrTable = new JScrollPane(resultTable);
		scrTable.setPreferredSize(new Dimension(200, 200));
		resultPanel.add(scrTable, BorderLayout.CENTER);

		// On resize the property panel is revalidated so that WrapLayout recomputes how many rows
		// the boxes need.
		this.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				searchInPanel.revalidate();
			}
		});
	}

	public PlotArea getPlotArea()
	{
		return plotArea;
	}

	public void setPlotArea(PlotArea plotArea)
	{
		this.plotArea = plotArea;
	}

	/**
	 * Settings keys for this panel's pinned state and window size. They are protected so that a
	 * subclass can return its own keys.
	 */
	protected String getPinnedKey()
	{
		return "window.search.pinned";
	}

	protected String getHeightKey()
	{
		return "window.height.search.dialog";
	}

	protected String getWidthKey()
	{
		return "window.width.search.dialog";
	}

	/**
	 * Builds the filters from the current box states and walks the pages on a background thread,
	 * feeding each hit to addResult.
	 */
	private void runSearch()
	{
		// The button is re-enabled either at the end of the background run or at once in the else
		// branch, so every path restores it.
		searchButton.setEnabled(false);
		// Clearing runs on the calling thread before the worker starts, and hits arrive later
		// through invokeLater, so old rows cannot mix with new ones.
		clearResults();

		// A keyword that is blank after trimming starts no search.
		final String keyword = keywordField.getText().trim();

		if (plotArea != null && keyword.length() > 0)
		{
			// The search runs off the EDT; each match is appended to the result table as it is found
			ThreadUtil.invokeInNonEDT(new Runnable()
			{
				@Override
				public void run()
				{
					// Commas and whitespace both separate terms. For '>10, foo  bar' the terms are
					// '>10', 'foo' and 'bar'. A leading comma yields an empty first piece, which
					// the length check drops.
					String[] sp = keyword.split("[,\\s]+");
					List<String> terms = new ArrayList<String>();
					for (String term : sp)
					{
						String trimmedTerm = term.trim();
						if (trimmedTerm.length() > 0)
						{
							terms.add(trimmedTerm);
						}
					}
					String[] termsArray = terms.toArray(new String[terms.size()]);

					// All filters share the same terms and case flag. With no property box checked
					// the list stays empty, matchesAny is always false, and the table stays empty.
					List<TermFilter> termFilters = new ArrayList<TermFilter>();
					if (idBox.isSelected())
					{
						termFilters.add(new IdFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (xBox.isSelected())
					{
						termFilters.add(new XPositionFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (yBox.isSelected())
					{
						termFilters.add(new YFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (zBox.isSelected())
					{
						termFilters.add(new ZOrderFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (widthBox.isSelected())
					{
						termFilters.add(new WidthFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (heightBox.isSelected())
					{
						termFilters.add(new HeightFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (noteBox.isSelected())
					{
						termFilters.add(new NoteFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (textBox.isSelected())
					{
						termFilters.add(new TextFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (stateBox.isSelected())
					{
						termFilters.add(new StateFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (visibleBox.isSelected())
					{
						termFilters.add(new VisibilityFilter(termsArray, caseSensitiveBox.isSelected()));
					}
					if (actionBox.isSelected())
					{
						termFilters.add(new SelectorFilter(termsArray, caseSensitiveBox.isSelected()));
					}

					Plot plot = plotArea.getPlot();
					if (currentPageOnlyBox.isSelected())
					{
						// searchPage casts each list it receives to Page, so both getElements and
						// the per-page lists must be Page instances to supply the page id.
						searchPage(plot.getElements(), termFilters);
					}
					else
					{
						for (List<BaseElement> pages : plot.getAllElementsInPages())
						{
							searchPage(pages, termFilters);
						}
					}
					// This runs once every page has been walked, and hits queued with invokeLater
					// may still be waiting on the event thread at that point.
					searchButton.setEnabled(true);
				}
			});
		}
		else
		{
			searchButton.setEnabled(true);
		}
	}

	/**
	 * The list doubles as the Page whose id is stamped on every hit from it, including embedded
	 * ones.
	 */
	private void searchPage(List<BaseElement> pageElements, List<TermFilter> termFilters)
	{
		Page page = (Page) pageElements;
		for (BaseElement element : pageElements)
		{
			searchElement(element, termFilters, page.getId());
		}
	}

	/**
	 * Walks depth-first and tests the parent before its embedded elements, so a container appears
	 * above its children. Each element is tested on its own, so a container and its child can both
	 * be listed.
	 */
	private void searchElement(BaseElement element, List<TermFilter> termFilters, String pageId)
	{
		if (matchesAny(element, termFilters))
		{
			addResult(element, pageId);
		}

		if (element instanceof ContainerElement)
		{
			for (BaseElement embeddedElement : ((ContainerElement) element).getEmbeddedElements())
			{
				searchElement(embeddedElement, termFilters, pageId);
			}
		}
	}

	/**
	 * Stops at the first matching filter, which gives an OR across the checked properties.
	 */
	private boolean matchesAny(BaseElement e, List<TermFilter> termFilters)
	{
		// If any term filter matches, it returns true.
		for (TermFilter filter : termFilters)
		{
			if (filter.matches(e))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Table and border changes are posted to the event thread because this is called from the
	 * search thread.
	 */
	private void addResult(final BaseElement element, final String pageId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				SearchResultModel model = (SearchResultModel) resultTable.getModel();
				model.addRow(new SearchResultRow(element, pageId));
				// The placeholder is filled with the row count after the insert, so the third hit
				// shows 3.
				resultPanel.setBorder(BorderFactory.createTitledBorder(
						RESOURCES.getString("element.search.dialog.result.count").replaceFirst("__count__", String.valueOf(model.getRowCount()))));
				resultTable.revalidate();
			}

		});
	}

	/**
	 * Public so that callers can empty the table too. It works on the calling thread and resets
	 * the border to the plain title without a count.
	 */
	public void clearResults()
	{
		((SearchResultModel) resultTable.getModel()).clearRows();
		resultPanel.setBorder(BorderFactory.createTitledBorder(RESOURCES.getString("element.search.dialog.result")));
		resultTable.revalidate();
	}

	/**
	 * Keeps its results in its own list of SearchResultRow instead of the DefaultTableModel data,
	 * overriding the row, column and value lookups to read that list.
	 */
	private class SearchResultModel extends DefaultTableModel
	{

		private static final long serialVersionUID = 1L;

		private final String[] columnNames = {
				RESOURCES.getString("element.search.dialog.result.id"),
				RESOURCES.getString("element.search.dialog.result.page") };
		/**
		 * The length of this array sets the column count, and its entries make both columns use
		 * the String renderer.
		 */
		private final Class[] columnClasses = { String.class, String.class };
		private final List<SearchResultRow> rows = new ArrayList<SearchResultRow>();

		public SearchResultModel()
		{
			super();
		}

		public void addRow(SearchResultRow row)
		{
			rows.add(row);
			// Announces only the appended row; with three rows it fires the insert for index 2.
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		public SearchResultRow getRow(int row)
		{
			return rows.get(row);
		}

		public void clearRows()
		{
			rows.clear();
			fireTableDataChanged();
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			return columnClasses[col];
		}

		@Override
		public int getColumnCount()
		{
			return columnClasses.length;
		}

		@Override
		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}

		@Override
		public int getRowCount()
		{
			// The DefaultTableModel constructor can call getRowCount before the rows field is
			// initialised, and returning 0 then avoids a NullPointerException.
			if (rows == null)
			{
				return 0;
			}
			else
			{
				return rows.size();
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// The page title is looked up on every call from the stored page id rather than being
			// kept in the row. getColumnCount reports two columns, so the table never reaches the
			// fallback call to super.
			SearchResultRow row = rows.get(rowIndex);
			switch (columnIndex)
			{
				case 0:
					return row.getElement().safeGetId();
				case 1:
					return plotArea.getPlot().getPageTitleById(row.getPageId());
			}
			return super.getValueAt(rowIndex, columnIndex);
		}

	}

	/**
	 * Pairs a matching element with the id of the page it was found on. The click handler and
	 * renderer both read it back by row index.
	 */
	private static class SearchResultRow
	{
		private BaseElement element;
		private String pageId;

		public SearchResultRow(BaseElement element, String pageId)
		{
			super();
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
	 * Colours a row by the kind of element it lists: black for ordinary elements, blue for
	 * embedded ones, and grey for embedded ones hidden by their container.
	 */
	private static class ResultCellRenderer extends DefaultTableCellRenderer
	{

		private static final long serialVersionUID = 1L;

		private static final Color defaultColor = Color.BLACK;
		private static final Color embeddedColor = new Color(0, 135, 255);
		private static final Color hiddenColor = new Color(192, 192, 192);
		private static final Border cellBorder = BorderFactory.createEmptyBorder(2, 5, 2, 5);

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			DefaultTableCellRenderer component = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					col);

			// The view row is used directly as the model index, and this panel installs no sorter
			// that would reorder rows.
			SearchResultRow delta = ((SearchResultModel) table.getModel()).getRow(row);
			if (delta.getElement().isEmbeddedElement())
			{
				if (delta.getElement().isHiddenByContainer())
				{
					// The foreground is set after the superclass call, so selected rows keep these
					// colours instead of the selection foreground.
					component.setForeground(hiddenColor);
				}
				else
				{
					component.setForeground(embeddedColor);
				}
			}
			else
			{
				component.setForeground(defaultColor);
			}

			component.setBorder(cellBorder);
			return component;
		}

	}

}
