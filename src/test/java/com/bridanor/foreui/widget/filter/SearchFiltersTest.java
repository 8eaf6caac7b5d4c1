package com.bridanor.foreui.widget.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.widget.ButtonElementSource;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

/** Job 4: the search finds elements by id or text; a result picked selects the element on its page. */
public class SearchFiltersTest {

	interface Step {
		void run() throws Exception;
	}

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		MainApp.main(new String[0]);
		waitFor(() -> MainApp.mainFrame != null && MainApp.mainFrame.isVisible());
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	static void edt(Step step) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	static <T extends Component> T find(Container root, Class<T> type, String label) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (label == null || label.equals(((AbstractButton) c).getText())
					|| label.equals(((AbstractButton) c).getToolTipText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(String key) {
		return GlobalEnv.getResourceBundle().getString(key);
	}

	static String place(PlotArea area) throws Exception {
		List<ElementWrapper> before = new ArrayList<ElementWrapper>(area.getElementWrappers());
		edt(() -> {
			for (BaseElementSource s : MainApp.mainFrame.getElementSources()) {
				if (s instanceof ButtonElementSource) {
					((MouseListener) s).mouseClicked(new MouseEvent(s, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
				}
			}
		});
		List<ElementWrapper> after = new ArrayList<ElementWrapper>(area.getElementWrappers());
		after.removeAll(before);
		return after.get(0).getElement().safeGetId();
	}

	/** From the started program: an element on page 2 found by id from page 1; picking it goes there and selects it. */
	@Test
	public void searchPanelSelectsResult() throws Exception {
		Settings.getProperties().put("plot.show.config.for.creation", "false");
		edt(() -> MainApp.mainFrame.addPlotTab(null));
		waitFor(() -> MainApp.mainFrame.getCurrentPlotArea() != null);
		PlotArea area = MainApp.mainFrame.getCurrentPlotArea();
		place(area);
		edt(() -> find(MainApp.mainFrame.getPageList(), AbstractButton.class, text("document.sitemap.button.add.page")).doClick());
		waitFor(() -> area.getPlot().getCurPageIndex() == 1);
		String wanted = place(area);
		edt(() -> area.getPrevPageAction().actionPerformed(null));
		waitFor(() -> area.getPlot().getCurPageIndex() == 0);

		Field field = MainApp.mainFrame.getClass().getDeclaredField("searchPanel");
		field.setAccessible(true);
		SearchPanel panel = (SearchPanel) field.get(MainApp.mainFrame);
		JTable results = find(panel, JTable.class, null);
		edt(() -> {
			JCheckBox id = find(panel, JCheckBox.class, text("element.search.dialog.search.id"));
			if (!id.isSelected()) {
				id.doClick();
			}
			JCheckBox currentPage = find(panel, JCheckBox.class, text("element.search.dialog.current.page.only"));
			if (currentPage.isSelected()) {
				currentPage.doClick();
			}
			JTextField keyword = find(panel, JTextField.class, null);
			keyword.setText(wanted);
			keyword.postActionEvent();
		});
		waitFor(() -> results.getRowCount() == 1);
		edt(() -> {
			for (MouseListener l : results.getMouseListeners()) {
				l.mouseClicked(new MouseEvent(results, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
						MouseEvent.BUTTON1));
			}
		});
		edt(() -> { });
		assertEquals(1, area.getPlot().getCurPageIndex());
		assertEquals(1, area.getSelectedWrappers().size());
		assertEquals(wanted, area.getSelectedWrappers().get(0).getElement().safeGetId());
	}

	/** Every term of the keyword has to match; the id filter ignores case unless asked. */
	@Test
	public void findsByIdAndText() {
		Button login = new Button();
		login.setId("button_3");
		login.setText("Log In");
		Rectangle box = new Rectangle();
		box.setId("rect_1");

		assertTrue(new TextFilter(new String[] { "log", "in" }, false).matches(login));
		assertFalse(new TextFilter(new String[] { "log" }, true).matches(login));
		assertFalse(new TextFilter(new String[] { "log", "out" }, false).matches(login));
		assertFalse(new TextFilter(new String[] { "rect" }, false).matches(box));
		assertTrue(new IdFilter(new String[] { "BUTTON" }, false).matches(login));
		assertFalse(new IdFilter(new String[] { "button" }, false).matches(box));
	}
}
