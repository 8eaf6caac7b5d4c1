/*
 * Checks the element search. Two tests drive the started program's search panel through its
 * checkboxes, keyword field and results table, and one tests the text and id filters directly. The
 * panel is reached through the main frame's private searchPanel field by reflection, and its
 * widgets are found by their resource-key captions. A search runs on the keyword field's action
 * event, so each test sets the text, posts the action and then polls the results table's row
 * count. The program is started once for the class, so the tests share its frame.
 */
package com.bridanor.foreui.widget.filter;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.dnd.widget.ButtonElementSource;
import com.bridanor.foreui.widget.plot_area.PlotArea;

/** Job 4: the search finds elements by id or text; a result picked selects the element on its page. */
public class SearchFiltersTest {

	@BeforeClass
	public static void start() throws Exception {
		// Every test below reads MainApp.mainFrame and opens its plots there, so none starts a
		// program of its own.
		startForPlots();
	}

	/** From the started program: an element on page 2 found by id from page 1; picking it goes there and selects it. */
	@Test
	public void searchPanelSelectsResult() throws Exception {
		PlotArea area = newPlotTab();
		place(area, ButtonElementSource.class);
		// Adding a page makes it the current one, so the wait for index 1 (the second page)
		// ensures the next element lands there.
		edt(() -> find(MainApp.mainFrame.getPageList(), AbstractButton.class, text("document.sitemap.button.add.page")).doClick());
		waitFor(() -> area.getPlot().getCurPageIndex() == 1);
		// This element's id is the keyword searched for below.
		String wanted = place(area, ButtonElementSource.class).getElement().safeGetId();
		// Going back to page 1 means a result can only be selected if picking it first moves the
		// view to another page.
		edt(() -> area.getPrevPageAction().actionPerformed(null));
		waitFor(() -> area.getPlot().getCurPageIndex() == 0);

		// searchPanel is private on the main frame, so it is read by reflection; renaming that
		// field breaks this lookup at run time, not at compile time.
		Field field = MainApp.mainFrame.getClass().getDeclaredField("searchPanel");
		field.setAccessible(true);
		SearchPanel panel = (SearchPanel) field.get(MainApp.mainFrame);
		JTable results = find(panel, JTable.class);
		edt(() -> {
			// doClick flips a checkbox, so id is clicked only when off and current-page-only only
			// when on: the search then covers ids on every page.
			JCheckBox id = find(panel, JCheckBox.class, text("element.search.dialog.search.id"));
			if (!id.isSelected()) {
				id.doClick();
			}
			JCheckBox currentPage = find(panel, JCheckBox.class, text("element.search.dialog.current.page.only"));
			if (currentPage.isSelected()) {
				currentPage.doClick();
			}
			JTextField keyword = find(panel, JTextField.class);
			keyword.setText(wanted);
			// postActionEvent fires the field's action listeners as Enter would, which starts the
			// search.
			keyword.postActionEvent();
		});
		// Only the one element has this id, so exactly one row is expected.
		waitFor(() -> results.getRowCount() == 1);
		edt(() -> {
			// Each of the table's mouse listeners is called directly with a single left click at
			// (5, 5), inside the first row.
			for (MouseListener l : results.getMouseListeners()) {
				l.mouseClicked(new MouseEvent(results, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
						MouseEvent.BUTTON1));
			}
		});
		edt(() -> { });
		// Index 1 is the second page, where the element was placed, and that element alone is
		// selected.
		assertEquals(1, area.getPlot().getCurPageIndex());
		assertEquals(1, area.getSelectedWrappers().size());
		assertEquals(wanted, area.getSelectedWrappers().get(0).getElement().safeGetId());
	}

	/** A new search shows its results unpicked: the row picked among the last results is not shown picked on the new ones. */
	@Test
	public void newSearchShowsNoRowPicked() throws Exception {
		PlotArea area = newPlotTab();
		String first = place(area, ButtonElementSource.class).getElement().safeGetId();
		String second = place(area, ButtonElementSource.class).getElement().safeGetId();
		Field field = MainApp.mainFrame.getClass().getDeclaredField("searchPanel");
		field.setAccessible(true);
		SearchPanel panel = (SearchPanel) field.get(MainApp.mainFrame);
		JTable results = find(panel, JTable.class);

		// The row of the first search is picked before the second search replaces the results.
		searchById(panel, first);
		waitFor(() -> results.getRowCount() == 1 && first.equals(results.getValueAt(0, 0)));
		edt(() -> results.setRowSelectionInterval(0, 0));
		searchById(panel, second);
		waitFor(() -> results.getRowCount() == 1 && second.equals(results.getValueAt(0, 0)));
		Color[] painted = new Color[1];
		// prepareRenderer applies the table's selection colouring to the cell component, so its
		// background shows whether row 0 is painted as picked; the one-slot array carries the
		// value out of the lambda.
		edt(() -> painted[0] = results.prepareRenderer(results.getCellRenderer(0, 0), 0, 0).getBackground());
		assertNotEquals(results.getSelectionBackground(), painted[0]);
	}

	/**
	 * The current-page-only box is left as it is, since both elements of its caller sit on the new
	 * tab's page.
	 */
	private static void searchById(SearchPanel panel, String keyword) throws Exception {
		edt(() -> {
			JCheckBox id = find(panel, JCheckBox.class, text("element.search.dialog.search.id"));
			if (!id.isSelected()) {
				id.doClick();
			}
			JTextField field = find(panel, JTextField.class);
			field.setText(keyword);
			field.postActionEvent();
		});
	}

	/** Every term of the keyword has to match; the id filter ignores case unless asked. */
	@Test
	public void findsByIdAndText() {
		Button login = new Button();
		login.setId("button_3");
		login.setText("Log In");
		Rectangle box = new Rectangle();
		box.setId("rect_1");

		// "log" and "in" both occur in "Log In" when case is ignored; with the second argument
		// true, "log" misses the capital L; "out" fails one term, so the whole match fails; "rect"
		// appears only in the rectangle's id, which TextFilter does not look at.
		assertTrue(new TextFilter(new String[] { "log", "in" }, false).matches(login));
		assertFalse(new TextFilter(new String[] { "log" }, true).matches(login));
		assertFalse(new TextFilter(new String[] { "log", "out" }, false).matches(login));
		assertFalse(new TextFilter(new String[] { "rect" }, false).matches(box));
		// "BUTTON" matches "button_3" with case ignored, while "button" does not occur in
		// "rect_1".
		assertTrue(new IdFilter(new String[] { "BUTTON" }, false).matches(login));
		assertFalse(new IdFilter(new String[] { "button" }, false).matches(box));
	}
}
