package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.clipboard.CutElementsCommand;
import com.bridanor.foreui.command.clipboard.CopyCommand;
import com.bridanor.foreui.command.clipboard.PasteElementCommand;
import com.bridanor.foreui.command.clipboard.DeleteCommand;
import com.bridanor.foreui.command.clipboard.MoveCommand2;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.command.attribute.doc.SwitchPageCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Editing surface for a plot. Every edit made through its actions and nudge methods goes through
 * the UndoManager as a Command, so each one can be undone.
 */
public class PlotEditPane extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener,
		PlotEditListener,
		DropTargetListener, KeyListener {
	private static final Log log = LogFactory.getLog(PlotEditPane.class);
	
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

	private static final int STATE_FOUR = 4;
	private static final int STATE_FIVE = 5;
	private static final int STATE_SIX = 6;

	private static final Color MEDIUM_GRAY = new Color(119, 119, 119);
	
	private Plot plot;

	private List<PlotItem> items;

	private long lastTimestamp;

	private int counter;
	
	private boolean active = false;

	private UndoManager commandManager;

	private WrappedAction undoAction;
	private WrappedAction redoAction;
	private WrappedAction cutAction;
	private WrappedAction copyAction;
	private WrappedAction pasteAction;
	private WrappedAction deleteAction;
	private WrappedAction selectAllAction;
	private WrappedAction selectNextAction;
	private WrappedAction selectPrevAction;
	private WrappedAction selectNoneAction;
	private WrappedAction nextPageAction;
	private WrappedAction prevPageAction;

	private List<PlotItem> itemCache;

	/**
	 * Builds the edit actions. Hotkeys use the toolkit's menu shortcut mask, which is Command on
	 * macOS and Control elsewhere. Most actions act only when the change would do something, and
	 * otherwise do not touch the command manager.
	 */
	private void createActions() {
		
		
		undoAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				commandManager.undo();
			}
		};
		undoAction.setName(bundle.getString("command.undo")); //$NON-NLS-1$
		undoAction.setSmallIcon(GlobalEnv.getImageIcon("undo16.png")); //$NON-NLS-1$
		undoAction.setHotkey(
				KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		redoAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				commandManager.redo();
			}
		};
		redoAction.setName(bundle.getString("command.redo")); //$NON-NLS-1$
		redoAction.setSmallIcon(GlobalEnv.getImageIcon("redo16.png")); //$NON-NLS-1$
		// On macOS redo is Shift+Command+Z. Elsewhere it is Control+Y.
		if (PatchUtil.isRunningOnMac()) {
			redoAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
					InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		} else {
			redoAction.setHotkey(
					KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		cutAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cut and copy do nothing while no element is hovered. Paste and delete always
				// build their command, even with a null hovered element.
				if (getHoveredElement() != null) {
					CutElementsCommand cutCommand = new CutElementsCommand(PlotEditPane.this, getAllItems(),
							getSelectedItems(), getHoveredElement());
					commandManager.execute(cutCommand);
				}
			}
		};
		cutAction.setName(bundle.getString("command.edit.cut")); //$NON-NLS-1$
		cutAction.setSmallIcon(GlobalEnv.getImageIcon("cut.png")); //$NON-NLS-1$
		cutAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		copyAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (getHoveredElement() != null) {
					CopyCommand cmd = new CopyCommand(PlotEditPane.this);
					Command command = cmd.createCommand(getAllItems(), getSelectedItems(), getHoveredElement(), null);
					commandManager.execute(command);
				}
			}
		};
		copyAction.setName(bundle.getString("command.edit.copy")); //$NON-NLS-1$
		copyAction.setSmallIcon(GlobalEnv.getImageIcon("copy.png")); //$NON-NLS-1$
		copyAction
				.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		pasteAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PasteElementCommand pasteCommand = new PasteElementCommand(PlotEditPane.this, getAllItems(),
						getSelectedItems(), getHoveredElement());
				commandManager.execute(pasteCommand);
			}
		};
		pasteAction.setName(bundle.getString("command.edit.paste")); //$NON-NLS-1$
		pasteAction.setSmallIcon(GlobalEnv.getImageIcon("paste.png")); //$NON-NLS-1$
		pasteAction
				.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		deleteAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				DeleteCommand deleteCommand = new DeleteCommand(PlotEditPane.this, getAllItems(), getSelectedItems(),
						getHoveredElement());
				commandManager.execute(deleteCommand);
			}
		};
		deleteAction.setName(bundle.getString("command.edit.delete")); //$NON-NLS-1$
		deleteAction.setSmallIcon(GlobalEnv.getImageIcon("delete.png")); //$NON-NLS-1$
		// On macOS the plain Backspace key deletes. Elsewhere it is the Delete key.
		if (PatchUtil.isRunningOnMac()) {
			deleteAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
		} else {
			deleteAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}

		selectAllAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				List<PlotItem> oldElementSelection = new ArrayList<PlotItem>();
				oldElementSelection.addAll(getSelectedItems());
				List<PlotItem> newElementSelection = new ArrayList<PlotItem>();
				newElementSelection.addAll(getAllItems());

				// List.equals compares order as well as contents. The same items in a different
				// order count as a change and still run a command.
				if (!newElementSelection.equals(oldElementSelection)) {
					SelectElementsCommand selectCommand = new SelectElementsCommand(PlotEditPane.this, oldElementSelection,
							newElementSelection);
					commandManager.execute(selectCommand);
				}
			}
		};
		selectAllAction.setName(bundle.getString("command.edit.select.all")); //$NON-NLS-1$
		selectAllAction.setSmallIcon(GlobalEnv.getImageIcon("select_all.png")); //$NON-NLS-1$
		selectAllAction
				.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		selectNextAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PlotItem newHoveredElement = null;
				if (getHoveredElement() == null) {
					if (getAllItems().size() > 0) {
						newHoveredElement = getAllItems().get(0);
					}
				} else {
					// indexOf returns -1 when the hovered element is not in the list. The
					// increment then turns it into 0, so the first item is picked.
					int index = getAllItems().indexOf(getHoveredElement());
					index++;
					// Wraps from the last item back to the first.
					if (index >= getAllItems().size()) {
						index = 0;
					}
					newHoveredElement = getAllItems().get(index);
				}
				if (newHoveredElement != null) {
					List<PlotItem> oldElementSelection = new ArrayList<PlotItem>();
					oldElementSelection.addAll(getSelectedItems());
					List<PlotItem> newElementSelection = new ArrayList<PlotItem>();
					newElementSelection.add(newHoveredElement);
					// A selection that already holds just this item runs no command.
					if (!newElementSelection.equals(oldElementSelection)) {
						SelectElementsCommand selectCommand = new SelectElementsCommand(PlotEditPane.this,
								oldElementSelection, newElementSelection);
						commandManager.execute(selectCommand);
					}
				}
			}
		};
		selectNextAction.setName(bundle.getString("command.edit.select.next")); //$NON-NLS-1$
		selectNextAction.setSmallIcon(GlobalEnv.getImageIcon("select_next.png")); //$NON-NLS-1$
		selectNextAction.setHotkey(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		selectPrevAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PlotItem newHoveredElement = null;
				if (getHoveredElement() == null) {
					if (getAllItems().size() > 0) {
						newHoveredElement = getAllItems().get(getAllItems().size() - 1);
					}
				} else {
					// If the hovered element is not in the list, -1 becomes -2. The wrap below
					// then picks the last item.
					int index = getAllItems().indexOf(getHoveredElement());
					index--;
					if (index < 0) {
						index = getAllItems().size() - 1;
					}
					newHoveredElement = getAllItems().get(index);
				}
				if (newHoveredElement != null) {
					List<PlotItem> oldElementSelection = new ArrayList<PlotItem>();
					oldElementSelection.addAll(getSelectedItems());
					List<PlotItem> newElementSelection = new ArrayList<PlotItem>();
					newElementSelection.add(newHoveredElement);
					if (!newElementSelection.equals(oldElementSelection)) {
						SelectElementsCommand selectCommand = new SelectElementsCommand(PlotEditPane.this,
								oldElementSelection, newElementSelection);
						commandManager.execute(selectCommand);
					}
				}
			}
		};
		selectPrevAction.setName(bundle.getString("command.edit.select.prev")); //$NON-NLS-1$
		selectPrevAction.setSmallIcon(GlobalEnv.getImageIcon("select_prev.png")); //$NON-NLS-1$
		selectPrevAction.setHotkey(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		selectNoneAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				List<PlotItem> oldElementSelection = new ArrayList<PlotItem>();
				oldElementSelection.addAll(getSelectedItems());
				List<PlotItem> newElementSelection = new ArrayList<PlotItem>();

				// The new selection is always empty, so a command runs only when something is
				// currently selected.
				if (!newElementSelection.equals(oldElementSelection)) {
					SelectElementsCommand selectCommand = new SelectElementsCommand(PlotEditPane.this, oldElementSelection,
							newElementSelection);
					commandManager.execute(selectCommand);
				}
			}
		};
		selectNoneAction.setName(bundle.getString("command.edit.select.none")); //$NON-NLS-1$
		selectNoneAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		
		nextPageAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int pageCount = plot.getAllElementsInPages().size();
				int curPageIndex = plot.getCurPageIndex();
				// Stops at the last page and does not wrap. With zero pages, pageCount - 1 is -1,
				// so nothing happens.
				if (curPageIndex < pageCount - 1) {
					SwitchPageCommand command = new SwitchPageCommand(PlotEditPane.this, curPageIndex + 1);
					commandManager.execute(command);
				}
			}
		};
		nextPageAction.setName(bundle.getString("command.doc.switch.page.next")); //$NON-NLS-1$
		nextPageAction.setSmallIcon(GlobalEnv.getImageIcon("page_next.png")); //$NON-NLS-1$
		nextPageAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
		
		prevPageAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int curPageIndex = plot.getCurPageIndex();
				// Stops at the first page and does not wrap.
				if (curPageIndex > 0) {
					SwitchPageCommand command = new SwitchPageCommand(PlotEditPane.this, curPageIndex - 1);
					commandManager.execute(command);
				}
			}
		};
		prevPageAction.setName(bundle.getString("command.doc.switch.page.prev")); //$NON-NLS-1$
		prevPageAction.setSmallIcon(GlobalEnv.getImageIcon("page_prev.png")); //$NON-NLS-1$
		prevPageAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
	}

	public WrappedAction getUndoAction() {
		return undoAction;
	}

	public WrappedAction getRedoAction() {
		return redoAction;
	}

	public Action getCutAction() {
		return cutAction;
	}

	public Action getCopyAction() {
		return copyAction;
	}

	public Action getPasteAction() {
		return pasteAction;
	}

	public Action getDeleteAction() {
		return deleteAction;
	}

	public WrappedAction getSelectNoneAction() {
		return selectNoneAction;
	}

	public Action getSelectAllAction() {
		return selectAllAction;
	}

	public Action getSelectNextAction() {
		return selectNextAction;
	}

	public Action getSelectPrevAction() {
		return selectPrevAction;
	}

	public WrappedAction getNextPageAction() {
		return nextPageAction;
	}

	public WrappedAction getPrevPageAction() {
		return prevPageAction;
	}

	/**
	 * -1 means no nudge run has started. getMoveDelta sets it when it is -1 but never resets it.
	 */
	public long nudgeStartTime = -1L;

	/**
	 * Returns the distance for one nudge. A major move uses the fixed setting. A minor move speeds
	 * up the longer the run lasts since nudgeStartTime, and it is scaled by the grid size when
	 * editable.
	 */
	private int getMoveDelta(boolean majorMove) {
		int moveDelta;
		if (majorMove) {
			moveDelta = SettingsDialog.getIntSetting("edit.move.major.offset");
		} else {
			long currTime = System.currentTimeMillis();
			if (nudgeStartTime == -1L) {
				nudgeStartTime = currTime;
			}
			long deltaTime = currTime - nudgeStartTime;
			int base = 1;
			if (isEditable()) {
				base = getGridSize();
			}
			// With a grid of 10, a run 1200 ms old moves 4 * 10 = 40 pixels. After 1500 ms every
			// step is 8 cells.
			if (deltaTime < 500) {
				moveDelta = 1 * base;
			} else if (deltaTime < 1000) {
				moveDelta = 2 * base;
			} else if (deltaTime < 1500) {
				moveDelta = 4 * base;
			} else {
				moveDelta = 8 * base;
			}
		}
		return moveDelta;
	}

	/**
	 * Moves all the selected elements according to the specified deltas so long as that all of the
	 * selected elements remain within their embeddable bounds.
	 * 
	 * @param deltaX
	 *            The delta to move all selected elements on the x axis. A positive value is right.
	 * @param deltaY
	 *            The delta to move all selected elements on the y axis. A positive value is down.
	 */
	private void moveSelectedElements(int deltaX, int deltaY) {
		// Container bounds are written into containerBounds by findEmbeddingContainer. With no
		// container the deltas pass through unclamped.
		Rectangle selectionBounds = getSelectionBounds();
		Rectangle containerBounds = new Rectangle();
		ContainerElement container = findEmbeddingContainer(containerBounds);
		if (container != null) {
			// The right and bottom limits apply only when the container cannot grow. Left and top
			// are always clamped. Example: container x=0 w=100 and selection x=70 w=20 caps deltaX
			// at 10.
			if (!container.canExpandEmbeddableBounds()) {
				if (deltaX > ((containerBounds.x + containerBounds.width) - selectionBounds.x - selectionBounds.width)) {
					deltaX = ((containerBounds.x + containerBounds.width) - selectionBounds.x - selectionBounds.width);
				}
				if (deltaY > ((containerBounds.y + containerBounds.height) - selectionBounds.y
						- selectionBounds.height)) {
					deltaY = ((containerBounds.y + containerBounds.height) - selectionBounds.y
							- selectionBounds.height);
				}
			}
			if (deltaX < (containerBounds.x - selectionBounds.x)) {
				deltaX = (containerBounds.x - selectionBounds.x);
			}
			if (deltaY < (containerBounds.y - selectionBounds.y)) {
				deltaY = (containerBounds.y - selectionBounds.y);
			}
		}
		List<BaseElement> oldElementCopies = new ArrayList<BaseElement>();
		List<BaseElement> newElementCopies = new ArrayList<BaseElement>();
		boolean somethingCanMove = false;
		try {
			for (PlotItem selectedElement : getSelectedItems()) {
				// The new state is cloned from the old copy, so the live element is not changed
				// here. Only the command applies the move.
				BaseElement oldElement = selectedElement.getElement().clone();
				oldElementCopies.add(oldElement);
				BaseElement newElement = oldElement.clone();
				// Elements that cannot move are still added to both lists unchanged. This keeps
				// the lists index-aligned with getSelectedItems().
				if (!newElement.canNotMove()) {
					newElement.moveX(newElement.getX() + deltaX);
					newElement.moveY(newElement.getY() + deltaY);
					// A command runs only if at least one movable element gets a non-zero delta.
					if (deltaX != 0 || deltaY != 0) {
						somethingCanMove = true;
					}
				}
				newElementCopies.add(newElement);
			}
		} catch (CloneNotSupportedException e) {
			log.error(e.getMessage(), e);
		}

		if (somethingCanMove) {
			MoveCommand2 moveCommand = new MoveCommand2(getSelectedItems(), oldElementCopies, newElementCopies);
			commandManager.execute(moveCommand);
			// The z-order is adjusted after the move has been executed.
			autoAdjustZOrder();
		}
	}

	/**
	 * Gets the bounds of the currently selected element(s).
	 * 
	 * @return the bounds of the currently selected element(s).
	 */
	public Rectangle getSelectionBounds() {
		return getSelectionBounds(false);
	}

	/**
	 * Gets the bounds of the currently selected element(s).
	 * 
	 * @param includeHandles
	 *            true to add a 3 pixel margin for the selection handles; false for element bounds only.
	 * @return the bounds of the currently selected element(s) selection.
	 */
	public Rectangle getSelectionBounds(boolean includeHandles) {
		Rectangle bounds;
		// An empty or null selection gives a zero-size rectangle at -100,-100, which lies outside
		// the visible area.
		if ((getSelectedItems() == null) || (getSelectedItems().size() == 0)) {
			bounds = new Rectangle(-100, -100, 0, 0);
		} else {
			int xMin = Integer.MAX_VALUE;
			int yMin = Integer.MAX_VALUE;
			int xMax = Integer.MIN_VALUE;
			int yMax = Integer.MIN_VALUE;
			for (PlotItem selectedElement : getSelectedItems()) {
				if (selectedElement.getX() < xMin) {
					xMin = selectedElement.getX();
				}
				if (selectedElement.getY() < yMin) {
					yMin = selectedElement.getY();
				}
				// xMax and yMax are the last pixel covered, not one past it, so the width adds 1
				// back. Example: x=10 w=5 and x=20 w=10 give xMin 10, xMax 29, width 20.
				if (selectedElement.getX() + selectedElement.getWidth() - 1 > xMax) {
					xMax = selectedElement.getX() + selectedElement.getWidth() - 1;
				}
				if (selectedElement.getY() + selectedElement.getHeight() - 1 > yMax) {
					yMax = selectedElement.getY() + selectedElement.getHeight() - 1;
				}
			}
			if (includeHandles) {
				// The 3-pixel handle margin goes on both sides, so 6 is added to each dimension.
				bounds = new Rectangle(xMin - 3, yMin - 3, xMax - xMin + 1 + 6,
						yMax - yMin + 1 + 6);
			} else {
				bounds = new Rectangle(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
			}
		}
		return bounds;
	}

	private boolean isAllResizable() {
		boolean result;
		// An empty selection counts as all resizable.
		if ((getSelectedItems() == null) || (getSelectedItems().size() == 0)) {
			result = true;
		} else {
			result = true;
			for (PlotItem selectedElement : getSelectedItems()) {
				if (!selectedElement.getElement().isResizable()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Gets the top limit of how much all the selected elements can be moved without moving any elements out of their
	 * embeddable bounds.
	 * 
	 * @param maxDelta
	 *            The maximum amount the selected elements should be allowed to move on the y axis.
	 * @return The maximum amount the selected elements should be allowed to move on the y axis.
	 */
	private int clampTop(int maxDelta) {
		int newDeltaY = maxDelta;
		if (isEditable()) {
			newDeltaY = getSelectionBounds().y % getGridSize();
			if (newDeltaY == 0) {
				newDeltaY = maxDelta;
			}
		}
		boolean elementsCanMoveOutsideBounds =
				SettingsDialog.getBooleanSetting("edit.move.element.out.of.bounds");
		for (PlotItem selectedElement : getSelectedItems()) {
			if (!selectedElement.getElement().canNotMove()) {
				if (!elementsCanMoveOutsideBounds) {
						// An element's y is its distance to the plot's top edge. Only movable
						// elements limit the move.
						if (selectedElement.getY() < newDeltaY) {
							newDeltaY = selectedElement.getY();
						}
				}
			}
		}
		return newDeltaY;
	}

	/**
	 * Gets the bottom limit of how much all the selected elements can be moved without moving any elements out of their
	 * embeddable bounds.
	 * 
	 * @param maxDelta
	 *            The maximum amount the selected elements should be allowed to move on the y axis.
	 * @return The maximum amount the selected elements should be allowed to move on the y axis.
	 */
	private int clampBottom(int maxDelta) {
		int newDeltaY = maxDelta;
		if (isEditable()) {
			Rectangle selectionBounds = getSelectionBounds();
			newDeltaY = getGridSize() - ((selectionBounds.y + selectionBounds.height) % getGridSize());
			if (newDeltaY == getGridSize()) {
				newDeltaY = maxDelta;
			}
		}
		boolean elementsCanMoveOutsideBounds =
				SettingsDialog.getBooleanSetting("edit.move.element.out.of.bounds");
		for (PlotItem selectedElement : getSelectedItems()) {
			if (!selectedElement.getElement().canNotMove()) {
				int amountTilBottomHit;
				if (elementsCanMoveOutsideBounds) {
					amountTilBottomHit = newDeltaY;
				} else {
						// The distance to the plot bottom. Example: plot height 600 with an
						// element at y=580 h=15 gives 5.
						amountTilBottomHit = plot.getHeight() - selectedElement.getY() - selectedElement.getHeight();
				}

				if (amountTilBottomHit < newDeltaY) {
					newDeltaY = amountTilBottomHit;
				}
			}
		}
		return newDeltaY;
	}

	/**
	 * Gets the left limit of how much all the selected elements can be moved without moving any elements out of their
	 * embeddable bounds.
	 * 
	 * @param maxDelta
	 *            The maximum amount the selected elements should be allowed to move on the x axis.
	 * @return The maximum amount the selected elements should be allowed to move on the x axis.
	 */
	private int clampLeft(int maxDelta) {
		int newDeltaX = maxDelta;
		if (isEditable()) {
			newDeltaX = getSelectionBounds().x % getGridSize();
			if (newDeltaX == 0) {
				newDeltaX = maxDelta;
			}
		}
		boolean elementsCanMoveOutsideBounds =
				SettingsDialog.getBooleanSetting("edit.move.element.out.of.bounds");
		for (PlotItem selectedElement : getSelectedItems()) {
			if (!selectedElement.getElement().canNotMove()) {
				if (!elementsCanMoveOutsideBounds) {
						if (selectedElement.getX() < newDeltaX) {
							newDeltaX = selectedElement.getX();
						}
				}
			}
		}
		return newDeltaX;
	}

	/**
	 * Gets the right limit of how much all the selected elements can be moved without moving any elements out of their
	 * embeddable bounds.
	 * 
	 * @param maxDelta
	 *            The maximum amount the selected elements should be allowed to move on the x axis.
	 * @return The maximum amount the selected elements should be allowed to move on the x axis.
	 */
	private int clampRight(int maxDelta) {
		int newDeltaX = maxDelta;
		if (isEditable()) {
			Rectangle selectionBounds = getSelectionBounds();
			newDeltaX = getGridSize() - ((selectionBounds.x + selectionBounds.width) % getGridSize());
			if (newDeltaX == getGridSize()) {
				newDeltaX = maxDelta;
			}
		}
		boolean elementsCanMoveOutsideBounds =
				SettingsDialog.getBooleanSetting("edit.move.element.out.of.bounds");
		for (PlotItem selectedElement : getSelectedItems()) {
			if (!selectedElement.getElement().canNotMove()) {
				int amountTilRightHit;
				if (elementsCanMoveOutsideBounds) {
					amountTilRightHit = newDeltaX;
				} else {
						amountTilRightHit = plot.getWidth() - selectedElement.getX() - selectedElement.getWidth();
				}
				if (amountTilRightHit < newDeltaX) {
					newDeltaX = amountTilRightHit;
				}
			}
		}
		return newDeltaX;
	}

	/**
	 * Moves all the selected elements up a user specified increment so long as that all of the selected elements stay
	 * within their ebbeddable bounds.
	 * 
	 * @param majorMove
	 *            true to use the major move delta; false to use the minor move delta.
	 */
	public void moveUp(boolean majorMove) {
		int moveUp = clampTop(getMoveDelta(majorMove));
		// Zero or negative means a selected element already touches the edge, so nothing moves.
		// These clamps use the plot edges, and moveSelectedElements then also clamps to the
		// embedding container.
		if (moveUp > 0) {
			moveSelectedElements(0, -moveUp);
		}
	}

	/**
	 * Moves all the selected elements down a user specified increment so long as that all of the selected elements stay
	 * within their ebbeddable bounds.
	 * 
	 * @param majorMove
	 *            true to use the major move delta; false to use the minor move delta.
	 */
	public void moveDown(boolean majorMove) {
		int moveDown = clampBottom(getMoveDelta(majorMove));
		if (moveDown > 0) {
			moveSelectedElements(0, moveDown);
		}
	}

	/**
	 * Moves all the selected elements left a user specified increment so long as that all of the selected elements stay
	 * within their ebbeddable bounds.
	 * 
	 * @param majorMove
	 *            true to use the major move delta; false to use the minor move delta.
	 */
	public void moveLeft(boolean majorMove) {
		int moveLeft = clampLeft(getMoveDelta(majorMove));
		if (moveLeft > 0) {
			moveSelectedElements(-moveLeft, 0);
		}
	}

	/**
	 * Moves all the selected elements right a user specified increment so long as that all of the selected elements
	 * stay within their ebbeddable bounds.
	 * 
	 * @param majorMove
	 *            true to use the major move delta; false to use the minor move delta.
	 */
	public void moveRight(boolean majorMove) {
		int moveRight = clampRight(getMoveDelta(majorMove));
		if (moveRight > 0) {
			moveSelectedElements(moveRight, 0);
		}
	}

}
