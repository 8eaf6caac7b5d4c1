package com.bridanor.foreui.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.command.padding.PaddingTopCommand;
import com.bridanor.foreui.command.table.TablePaintVerLinesCommand;
import com.bridanor.foreui.command.text.BoldTextCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

/** Element commands built by the property panel's option sources change an element and undo back. */
public class ElementCommandsTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	private static UndoRedoManager manager;

	private static ElementWrapper wrap(BaseElement element) {
		PlotArea area = new PlotArea(new Plot());
		manager = new UndoRedoManager(area);
		return new ElementWrapper(element, area);
	}

	private static UndoableCommand option(OptionSource source, ElementWrapper w, Object value) {
		List<ElementWrapper> sel = Arrays.asList(w);
		assertTrue(source.isApplicable(sel, sel, w));
		return source.createCommand(sel, sel, w, value);
	}

	/** Job 2: padding, table lines and text style change the element, undo restores it, redo repeats it. */
	@Test
	public void changeUndoRedo() {
		ElementWrapper tabs = wrap(new Tabs());
		int top = ((Tabs) tabs.getElement()).getPaddingTop();
		manager.execute(option(new PaddingTopCommand(), tabs, top + 7));
		assertEquals(top + 7, ((Tabs) tabs.getElement()).getPaddingTop());
		manager.undo();
		assertEquals(top, ((Tabs) tabs.getElement()).getPaddingTop());
		manager.redo();
		assertEquals(top + 7, ((Tabs) tabs.getElement()).getPaddingTop());

		ElementWrapper table = wrap(new Table());
		manager.execute(option(new TablePaintVerLinesCommand(), table, Boolean.FALSE));
		assertFalse(((Table) table.getElement()).isPaintVerLines());
		manager.undo();
		assertTrue(((Table) table.getElement()).isPaintVerLines());

		ElementWrapper text = wrap(new TextBox());
		manager.execute(option(new BoldTextCommand(), text, Boolean.TRUE));
		assertTrue(((TextBox) text.getElement()).isBold());
		manager.undo();
		assertFalse(((TextBox) text.getElement()).isBold());
	}

	/** Job 3: asking for the value the element already has makes no command, so nothing enters the history. */
	@Test
	public void sameValueMakesNoCommand() {
		ElementWrapper table = wrap(new Table());
		assertNull(option(new TablePaintVerLinesCommand(), table, Boolean.TRUE));
		assertNotNull(option(new TablePaintVerLinesCommand(), table, Boolean.FALSE));
		assertFalse(manager.canUndo());
	}
}
