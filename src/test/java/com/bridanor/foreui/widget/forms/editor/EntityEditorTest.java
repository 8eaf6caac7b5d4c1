/*
 * Tests entity editors without the running program. Each test builds the editor for a fresh action
 * on a new Plot and finds its widgets by type in the editor window. It then sets values and
 * presses OK through pressOk. The callback from editorSaving collects each entity that OK hands
 * on, so an empty list means OK was refused. A refusal shows a modal warning, so pressOk arms a
 * one-shot timer that closes it before OK is clicked.
 */
package com.bridanor.foreui.widget.forms.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.behavior.action.DeleteTableRowAction;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.forms.CustomPropertyChooser;

/** Job 8: an editor refuses input it cannot use, warns, and leaves the action unsaved. */
public class EntityEditorTest {

	@BeforeClass
	public static void home() throws Exception {
		// Files resolved against user.home then land in a fresh temporary folder, not in the real
		// home.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/**
	 * JUnit makes a new instance for each test, so this list starts empty in each one.
	 */
	private final List<BaseEntity> saved = new ArrayList<BaseEntity>();

	private void pressOk(final BaseEntityEditor editor) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The warning is modal: close it once it shows, as a user would.
				Timer closer = new Timer(300, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()
									&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
								w.dispose();
							}
						}
					}
				});
				closer.setRepeats(false);
				closer.start();
				// doClick runs on the event thread inside invokeAndWait, so pressOk returns only
				// once OK and any warning are done.
				editor.getOkButton().doClick();
			}
		});
	}

	/** The entity's editor, with a callback that collects what OK saves. */
	private BaseEntityEditor editorSaving(BaseEntity entity) {
		BaseEntityEditor editor = BaseEntityEditor.getEntityEditor(entity, new Plot());
		editor.setCallback(new BaseEntityEditor.EntityEditorCallback() {
			public Object getExtraParameters() { return null; }
			public void editPerformed(BaseEntity result) { saved.add(result); }
			public void editCancelled() { }
		});
		return editor;
	}

	@Test
	public void blankIndexIsRefused() throws Exception {
		DeleteTableRowAction action = new DeleteTableRowAction();
		BaseEntityEditor editor = editorSaving(action);
		// The first ExpressionTextField in the window is the row index field.
		ExpressionTextField index = SwingUtil
				.getDescendantsOfType(ExpressionTextField.class, editor.getWindow().getContentPane()).get(0);

		// Whitespace only is refused: nothing is saved and the row index keeps its starting "1".
		index.setText("  ");
		pressOk(editor);
		assertTrue(saved.isEmpty());
		assertEquals("1", action.getRowIndex());

		// A property in braces is accepted: {row}+1 becomes getPropertyValue("row")+1 as the real
		// index.
		index.setText("{row}+1");
		pressOk(editor);
		// The saved entity is the action object itself, not a copy.
		assertSame(action, saved.get(0));
		assertEquals("getPropertyValue(\"row\")+1", action.getRealRowIndex());
	}

	/** The defined-property chooser opens on a remembered name with a dollar sign and previews it as it is. */
	@Test
	public void chooserPreviewsNameWithDollar() throws Exception {
		Plot plot = new Plot();
		plot.rememberPropertyName("cost$");
		final CustomPropertyChooser[] chooser = new CustomPropertyChooser[1];
		SwingUtilities.invokeAndWait(() -> chooser[0] = new CustomPropertyChooser(plot, false));
		// An empty task queued after construction runs only after the tasks the chooser queued
		// while being built, so the selection read next is settled.
		SwingUtilities.invokeAndWait(() -> { });
		// The dollar sign is kept as it is inside the braces.
		assertEquals("{cost$}", chooser[0].getSelectedExpression());
		List<String> shown = new ArrayList<String>();
		for (JLabel label : SwingUtil.getDescendantsOfType(JLabel.class, chooser[0].getWindow().getContentPane())) {
			shown.add(label.getText());
		}
		// One label must end with a space and {cost$}; if none does, the failure message lists
		// every label's text.
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t != null && t.endsWith(" {cost$}")));
	}

	/** The raw opacity typed into the spinner, or dragged on the slider, is the one saved, not one rounded through the percent. */
	@Test
	public void rawOpacityIsKept() throws Exception {
		ChangeOpacityAction action = new ChangeOpacityAction();
		BaseEntityEditor editor = editorSaving(action);
		// The first SmartIntegerSpinner holds the raw value and the first JSlider is its slider;
		// OK is pressed after each change, and each press saves the current raw value into the
		// same action.
		SmartIntegerSpinner raw = SwingUtil
				.getDescendantsOfType(SmartIntegerSpinner.class, editor.getWindow().getContentPane()).get(0);
		JSlider slider = SwingUtil.getDescendantsOfType(JSlider.class, editor.getWindow().getContentPane()).get(0);
		SwingUtilities.invokeAndWait(() -> raw.setValue(4));
		pressOk(editor);
		assertEquals(4, action.getOpacityNum());
		SwingUtilities.invokeAndWait(() -> slider.setValue(1));
		pressOk(editor);
		assertEquals(1, action.getOpacityNum());
	}

	/** A number typed into the opacity spinner is committed after the pause, on the event thread, and moves the slider. */
	@Test
	public void typedOpacityIsCommittedOnEventThread() throws Exception {
		BaseEntityEditor editor = editorSaving(new ChangeOpacityAction());
		SmartIntegerSpinner raw = SwingUtil
				.getDescendantsOfType(SmartIntegerSpinner.class, editor.getWindow().getContentPane()).get(0);
		JSlider slider = SwingUtil.getDescendantsOfType(JSlider.class, editor.getWindow().getContentPane()).get(0);
		final List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		SwingUtilities.invokeAndWait(() -> {
			// For each change event, the listener records whether it ran on the event thread.
			raw.addChangeListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
			JFormattedTextField field = raw.getSpinnerTextField();
			field.setText("77");
			// The text alone does not change the value; handing the spinner this key release
			// starts the delayed commit that the loop below waits for.
			raw.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_7, '7'));
		});
		// Polls up to 100 times at 100 ms, about ten seconds, until a change event arrives; if
		// none does, the loop ends and the asserts fail.
		for (int i = 0; i < 100 && onEventThread.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// Lets events queued before it run, such as the slider update, before the values are read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(77, raw.getValue());
		assertEquals(77, slider.getValue());
		// Passes only if at least one change came and none came off the event thread.
		assertTrue(onEventThread.toString(), !onEventThread.isEmpty() && !onEventThread.contains(false));
	}
}
