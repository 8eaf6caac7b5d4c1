/*
 * Drives an UndoRedoManager built over a fresh PlotArea by applying button-height and shadow-blur
 * edits to one accordion wrapper, then checks the element's values after undo and redo steps.
 * plot() runs before every test and builds a new area, history and accordion, so no entries carry
 * over from one test to the next. setHeight builds a command and hands it to execute, which both
 * applies the edit and records it. The tests read the element directly to see what each undo or
 * redo step did.
 */
package com.bridanor.foreui.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.command.accordion.AccordionButtonHeightCommand;
import com.bridanor.foreui.command.shadow.ShadowBlurCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

/** Undo and redo through the plot area's own history, and the rules the history keeps. */
public class UndoRedoManagerTest {

	@BeforeClass
	public static void home() throws Exception {
		// Every path built from user.home during these tests resolves inside a fresh temporary
		// folder.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	private UndoRedoManager history;
	private ElementWrapper accordion;

	@Before
	public void plot() {
		PlotArea area = new PlotArea(new Plot());
		history = new UndoRedoManager(area);
		// The wrapper is bound to the same area the history was built over.
		accordion = new ElementWrapper(new Accordion(), area);
	}

	private int height() {
		// The cast is needed because getElement returns the general element type, and only
		// Accordion has a button height.
		return ((Accordion) accordion.getElement()).getButtonHeight();
	}

	/** Sets the button height the way the property panel does. */
	private void setHeight(int height) {
		List<ElementWrapper> sel = Arrays.asList(accordion);
		// The same one-element list fills both list arguments.
		UndoableCommand command = new AccordionButtonHeightCommand().createCommand(sel, sel, accordion, height);
		history.execute(command);
	}

	/** The stack ends stop a step: nothing happens past either end, and no history is lost. */
	@Test
	public void stepsStopAtTheEnds() {
		int start = height();
		// Undo and redo on an empty history must do nothing. The final check of exactly one entry
		// would fail if either call had left or removed one.
		history.undo();
		history.redo();
		setHeight(start + 5);
		// Ten undos are asked for with only one entry recorded. The manager stops at the bottom,
		// so the height is back at start rather than an error being raised.
		history.undoMultiple(10);
		assertEquals(start, height());
		history.undo();
		assertEquals(start, height());
		history.redoMultiple(10);
		assertEquals(start + 5, height());
		history.redo();
		assertEquals(start + 5, height());
		// After all the stepping there is still one entry: walking to each end and back neither
		// dropped nor duplicated the single edit.
		assertEquals(1, history.getUndoHistory().length);
	}

	/** A new edit after an undo drops what could have been redone. */
	@Test
	public void newEditClearsRedo() {
		int start = height();
		setHeight(start + 1);
		setHeight(start + 2);
		history.undo();
		assertTrue(history.canRedo());
		// This edit comes after the undo, so the start+2 entry can no longer be redone.
		setHeight(start + 7);
		assertFalse(history.canRedo());
		assertArrayEquals(new String[0], history.getRedoHistory());
		// The entries are now start+1 and start+7, with start+2 gone. One undo therefore lands on
		// start+1.
		history.undo();
		assertEquals(start + 1, height());
	}

	/** Mergeable edits (a shadow blur dragged along) keep at most two history entries; undoing both restores the start. */
	@Test
	public void mergeableEditsStayTwoEntries() {
		int start = accordion.getElement().getShadowBlur();
		List<ElementWrapper> sel = Arrays.asList(accordion);
		for (int i = 1; i <= 4; i++) {
			// Each pass builds a new command. The manager folds consecutive ones so that only two
			// entries remain, yet undoing both must still reach the value from before the first
			// step.
			history.execute(new ShadowBlurCommand().createCommand(sel, sel, accordion, start + i));
		}
		assertEquals(start + 4, accordion.getElement().getShadowBlur());
		assertEquals(2, history.getUndoHistory().length);
		history.undoMultiple(2);
		assertEquals(start, accordion.getElement().getShadowBlur());
	}
}
