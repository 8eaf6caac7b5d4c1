/*
 * Builds the pane's editing and navigation actions: undo and redo, cut, copy, paste, delete,
 * selection changes and page switching. Each action is an anonymous AbstractCommand that gets a
 * localized name from the shared resource bundle, and usually an icon and a keyboard accelerator;
 * most accelerators use the platform's menu shortcut modifier. The editing and selection actions
 * read the current page's elements, the selection and the focused element, wrap the change in a
 * command object and pass it to commandManager.execute, the same manager that undo and redo call.
 * Both commandManager and plot must be set before any action fires, because the handlers use them
 * without null checks.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.Resources;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.command.plot.element.CopyCommand;
import com.bridanor.foreui.command.plot.element.CutCommand;
import com.bridanor.foreui.command.plot.element.SelectCommand;
import com.bridanor.foreui.command.newsuper.SwitchPageCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.SwingHelper;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;

/**
 * PlotArea的Pane
 * 
 */
public class PlotAreaPane extends JLayeredPane implements MouseListener,
		MouseMotionListener, PlotActionTarget, DropTargetListener, KeyListener {
	/**
	 * Loaded once for the class; every action name comes from it, so a missing key makes getString
	 * throw while createActions runs.
	 */
	private static final ResourceBundle resourceBundle = Resources
			.getResourceBundle();

	/**
	 * Gives the page count and the current page index that the page navigation actions check.
	 */
	private Plot plot;

	private int currentIndex;

	/**
	 * Receives every command the actions create and performs undo and redo.
	 */
	private CommandManager commandManager;

	/**
	 * Must run before the command fields are used; each field is assigned a new action object on
	 * every call.
	 */
	private void createActions() {
		undoCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Undo and redo create no command object and act on the manager's own history
				// directly.
				commandManager.undo();
			}

		};
		undoCommand.setName(resourceBundle.getString("command.undo"));
		undoCommand.setIcon(Resources.getIcon("undo16.png"));
		undoCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		redoCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				commandManager.redo();
			}
		};
		redoCommand.setName(resourceBundle.getString("command.redo"));
		redoCommand.setIcon(Resources.getIcon("redo16.png"));
		redoCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		cutCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Cut runs only when there is a focused element and it is not embedded; otherwise
				// the action does nothing.
				if (getFocusedElement() != null
						&& !getFocusedElement().getElement().isEmbeddedElement()) {
					CutCommand cut = new CutCommand(PlotAreaPane.this,
							getCurrentPageElements(), getSelectedElements(),
							getFocusedElement());
					commandManager.execute(cut);
				}
			}
		};
		cutCommand.setName(resourceBundle.getString("command.edit.cut"));
		cutCommand.setIcon(Resources.getIcon("cut.png"));
		cutCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		copyCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (getFocusedElement() != null
						&& !getFocusedElement().getElement().isEmbeddedElement()) {
					// The CopyCommand instance builds the command through copy(...), and the
					// result is then executed; the last argument is passed as null.
					Command copy = new CopyCommand(PlotAreaPane.this)
							.copy(getCurrentPageElements(),
									getSelectedElements(), getFocusedElement(), null);
					commandManager.execute(copy);
				}
			}
		};
		copyCommand.setName(resourceBundle.getString("command.edit.copy"));
		copyCommand.setIcon(Resources.getIcon("copy.png"));
		copyCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		pasteCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Unlike cut and copy, paste has no focus check and passes the focused element
				// even when it is null.
				PasteCommand paste = new PasteCommand(PlotAreaPane.this,
						getCurrentPageElements(), getSelectedElements(),
						getFocusedElement());
				commandManager.execute(paste);
			}
		};
		pasteCommand.setName(resourceBundle.getString("command.edit.paste"));
		pasteCommand.setIcon(Resources.getIcon("paste.png"));
		pasteCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		deleteCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Delete also has no focus check and passes the current page, the selection and
				// the focused element as they are.
				DeleteCommand delete = new DeleteCommand(PlotAreaPane.this,
						getCurrentPageElements(), getSelectedElements(),
						getFocusedElement());
				commandManager.execute(delete);
			}
		};
		deleteCommand.setName(resourceBundle.getString("command.edit.delete"));
		deleteCommand.setIcon(Resources.getIcon("delete.png"));
		// On macOS the Backspace key is used for deleting
		if (SwingHelper.isMacOs()) {
			deleteCommand.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_BACK_SPACE, 0));
		} else {
			deleteCommand.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_DELETE, 0));
		}

		selectAllCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Both selections are copied into new lists, so SelectCommand gets lists separate
				// from the ones the getters return.
				List<ElementProxy> oldSelection = new ArrayList<ElementProxy>();
				oldSelection.addAll(getSelectedElements());
				List<ElementProxy> newSelection = new ArrayList<ElementProxy>();
				newSelection.addAll(getCurrentPageElements());
				// List.equals compares order as well as contents, so a selection of [B, A] on a
				// page of [A, B] still produces a command; an identical list produces none.
				if (!newSelection.equals(oldSelection)) {
					SelectCommand select = new SelectCommand(PlotAreaPane.this,
							oldSelection, newSelection);
					commandManager.execute(select);
				}
			}

		};
		selectAllCommand.setName(resourceBundle
				.getString("command.edit.select.all"));
		selectAllCommand.setIcon(Resources.getIcon("select_all.png"));
		selectAllCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		selectNextCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				ElementProxy newObject = null;
				if (getFocusedElement() == null) {
					// On an empty page with no focus, newObject stays null and nothing is
					// selected.
					if (getCurrentPageElements().size() > 0) {
						newObject = getCurrentPageElements().get(0);
					}
				} else {
					// Moves one step forward and wraps: with three elements and focus at index 2,
					// nextIndex becomes 3 and resets to 0. A focused element that is not on the
					// page gives indexOf -1, so the first element is chosen.
					int nextIndex = getCurrentPageElements().indexOf(
							getFocusedElement()) + 1;
					if (nextIndex >= getCurrentPageElements().size()) {
						nextIndex = 0;
					}
					newObject = getCurrentPageElements().get(nextIndex);
				}
				if (newObject != null) {
					List<ElementProxy> oldSelection = new ArrayList<ElementProxy>();
					oldSelection.addAll(getSelectedElements());
					List<ElementProxy> newSelection = new ArrayList<ElementProxy>();
					newSelection.add(newObject);
					// Selecting the element that is already the only selection executes no
					// command.
					if (!newSelection.equals(oldSelection)) {
						SelectCommand select = new SelectCommand(
								PlotAreaPane.this, oldSelection, newSelection);
						commandManager.execute(select);
					}
				}
			}
		};
		selectNextCommand.setName(resourceBundle
				.getString("command.edit.select.next"));
		selectNextCommand.setIcon(Resources.getIcon("select_next.png"));
		selectNextCommand.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_RIGHT,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		selectPrevCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				ElementProxy newObject = null;
				if (getFocusedElement() == null) {
					if (getCurrentPageElements().size() > 0) {
						// With no focus, stepping backwards starts from the last element instead
						// of the first.
						newObject = getCurrentPageElements().get(
								getCurrentPageElements().size() - 1);
					}
				} else {
					// Wraps backwards: focus at index 0 gives -1, which becomes size - 1; an
					// element not on the page gives -2 and also lands on the last element.
					int nextIndex = getCurrentPageElements().indexOf(
							getFocusedElement()) - 1;
					if (nextIndex < 0) {
						nextIndex = getCurrentPageElements().size() - 1;
					}
					newObject = getCurrentPageElements().get(nextIndex);
				}
				if (newObject != null) {
					List<ElementProxy> oldSelection = new ArrayList<ElementProxy>();
					oldSelection.addAll(getSelectedElements());
					List<ElementProxy> newSelection = new ArrayList<ElementProxy>();
					newSelection.add(newObject);
					if (!newSelection.equals(oldSelection)) {
						SelectCommand select = new SelectCommand(
								PlotAreaPane.this, oldSelection, newSelection);
						commandManager.execute(select);
					}
				}
			}
		};
		selectPrevCommand.setName(resourceBundle
				.getString("command.edit.select.prev"));
		selectPrevCommand.setIcon(Resources.getIcon("select_prev.png"));
		selectPrevCommand.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_LEFT,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		selectNoneCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				List<ElementProxy> oldSelection = new ArrayList<ElementProxy>();
				oldSelection.addAll(getSelectedElements());
				List<ElementProxy> newSelection = new ArrayList<ElementProxy>();
				// If nothing is selected, the empty list equals the old selection and no command
				// is executed.
				if (!newSelection.equals(oldSelection)) {
					SelectCommand select = new SelectCommand(PlotAreaPane.this,
							oldSelection, newSelection);
					commandManager.execute(select);
				}
			}

		};
		selectNoneCommand.setName(resourceBundle
				.getString("command.edit.select.none"));
		// Select-none has a name and an Escape accelerator but no icon.
		selectNoneCommand
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

		nextPageCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Pages are numbered from 0 to docCount - 1; with 3 pages and the current index 2,
				// the test fails and the page stays the same.
				int docCount = plot.getAllElementsInPages().size();
				int curDocIndex = plot.getCurPageIndex();
				if (curDocIndex < docCount - 1) {
					SwitchPageCommand switchPage = new SwitchPageCommand(
							PlotAreaPane.this, (curDocIndex + 1));
					commandManager.execute(switchPage);
				}
			}
		};
		nextPageCommand.setName(resourceBundle
				.getString("command.doc.switch.page.next"));
		nextPageCommand.setIcon(Resources.getIcon("page_next.png"));
		nextPageCommand.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_PAGE_DOWN, 0));

		prevPageCommand = new AbstractCommand() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				int curDocIndex = plot.getCurPageIndex();
				// On the first page, index 0, the previous-page action does nothing.
				if (curDocIndex > 0) {
					SwitchPageCommand switchPage = new SwitchPageCommand(
							PlotAreaPane.this, (curDocIndex - 1));
					commandManager.execute(switchPage);
				}
			}
		};
		prevPageCommand.setName(resourceBundle
				.getString("command.doc.switch.page.prev"));
		prevPageCommand.setIcon(Resources.getIcon("page_prev.png"));
		// Page Up and Page Down have no modifier, unlike the selection-stepping keys, which need
		// the menu shortcut modifier.
		prevPageCommand.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_PAGE_UP, 0));
	}

}
