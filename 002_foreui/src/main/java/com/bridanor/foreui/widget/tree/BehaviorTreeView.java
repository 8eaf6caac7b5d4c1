/*
 * Shows a BaseElement's behavior entities as a JTree whose nodes each hold a BaseEntity, and lets
 * the user rearrange them by cut, copy and paste (popup menu, toolbar actions and shortcut keys)
 * or by dragging inside the tree. The model is built from the element's root entity, and
 * syncChildrenFromNodes writes node order back into the entities. The view controls selection
 * itself: valueChanged undoes changes the stock tree makes, and only selectByClick, selectPath and
 * selectPaths change it, each with the listener detached, while they also update a private lead
 * path and notify LeadPathListeners.
 */
package com.bridanor.foreui.widget.tree;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.toolbar.ToolbarAction;
import com.bridanor.foreui.widget.tree.action.AbstractTreeAction;
import com.bridanor.foreui.widget.tree.action.CopyNodeAction;
import com.bridanor.foreui.widget.tree.action.CopyNodesAction;
import com.bridanor.foreui.widget.tree.action.CutNodesAction;
import com.bridanor.foreui.widget.tree.action.MoveNodeAction;
import com.bridanor.foreui.widget.tree.action.PasteNodesAction;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The view is its own drag-gesture, drag-source, drop-target and selection listener, so both ends
 * of every drag handled here are this same tree.
 */
public class BehaviorTreeView extends JTree implements DragGestureListener, DragSourceListener,
		DropTargetListener, TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	private static final Log LOGGER = LogFactory
			.getLog(BehaviorTreeView.class);

	private static final ResourceBundle messages = AppResources.getResourceBundle();

	/**
	 * Supplies the root entity for the model, the event classes allowed in root-level pastes and
	 * the owner plot; the constructor dereferences it, so it must not be null.
	 */
	private BaseElement element;

	protected DragSource dragSource;

	/**
	 * Captured from drag-source dragOver events so the drop-target callbacks can switch the cursor
	 * too; it stays null until the first such event and then keeps the last context seen.
	 */
	private DragSourceContext dragContext;

	/**
	 * Row under the pointer while a drag is over an acceptable target, or -1 when there is none;
	 * drop reads it instead of the drop location.
	 */
	private int dropRow;

	private JPopupMenu popupMenu;

	private ToolbarAction cutAction;

	private ToolbarAction copyAction;

	private ToolbarAction pasteAction;

	/**
	 * Lead kept apart from the selection model's lead; the getLeadSelectionPath override returns
	 * it, so cut, copy, paste, drag start and updateActions all go by this value.
	 */
	private TreePath leadPath;

	/**
	 * Notified with the new lead whenever selectByClick, selectPath or selectPaths set it.
	 */
	private List<LeadPathListener> listeners;

	public BehaviorTreeView(BaseElement element) {
		// The model comes from a static method because no instance member can be used before the
		// superclass constructor has run.
		super(createModel(element.getRootBehaviorEntity()));

		this.element = element;

		this.listeners = new ArrayList<LeadPathListener>();

		setFocusable(true);

		setCellRenderer(new NodeCellRenderer());

		setRowHeight(32);

		setRootVisible(false);

		setShowsRootHandles(false);

		// Clicks always have a count of at least one, so a value of 0 never matches and clicking a
		// row does not expand or collapse it.
		setToggleClickCount(0);

		final TreeUI treeUI = getUI();
		// The indent can only be set through BasicTreeUI; with any other UI delegate the default
		// indent stays.
		if (treeUI instanceof BasicTreeUI) {
			final BasicTreeUI basicTreeUI = (BasicTreeUI) treeUI;
			basicTreeUI.setLeftChildIndent(15);
		}

		// allows discontinuous selection
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// DnD
		dragSource = new DragSource();
		// Drag gestures on this tree call back dragGestureRecognized and may start either a copy
		// or a move.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		// Constructing the DropTarget binds it to this component, so the local variable need not
		// be kept.
		DropTarget dropTarget = new DropTarget(this, this);

		dropRow = -1;

		// Cut and copy act on every selected node in row order, but only when the action is
		// enabled and a lead path exists.
		cutAction = new ToolbarAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ae) {
				if (isEnabled() && getLeadSelectionPath() != null) {
					new CutNodesAction(BehaviorTreeView.this, getSelectedNodes()).execute();
				}
			}

		};

		cutAction.setName(messages.getString("behavior.tree.command.cut"));
		cutAction.setIcon(AppResources.getIcon("cut.png"));

		copyAction = new ToolbarAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ae) {
				if (isEnabled() && getLeadSelectionPath() != null) {
					new CopyNodesAction(BehaviorTreeView.this, getSelectedNodes()).execute();
				}
			}

		};

		copyAction.setName(messages.getString("behavior.tree.command.copy"));
		copyAction.setIcon(AppResources.getIcon("copy.png"));

		pasteAction = new ToolbarAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ae) {
				// Pastes under the lead node, or under the hidden root when there is no lead;
				// updateActions checks the matching rules for each case.
				if (isEnabled()) {
					if (getLeadSelectionPath() != null) {
						DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) getLeadSelectionPath()
								.getLastPathComponent();
						new PasteNodesAction(BehaviorTreeView.this, parentNode).execute();
					} else {
						DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getModel()
								.getRoot();
						new PasteNodesAction(BehaviorTreeView.this, rootNode).execute();
					}
				}
			}

		};

		pasteAction.setName(messages.getString("behavior.tree.command.paste"));
		pasteAction.setIcon(AppResources.getIcon("paste.png"));

		popupMenu = new JPopupMenu();

		// The same menu-shortcut keys are also handled by the key listener added below.
		JMenuItem cutMenuItem = new JMenuItem(cutAction);
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()));
		popupMenu.add(cutMenuItem);
		JMenuItem copyMenuItem = new JMenuItem(copyAction);
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()));
		popupMenu.add(copyMenuItem);
		JMenuItem pasteMenuItem = new JMenuItem(pasteAction);
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()));
		popupMenu.add(pasteMenuItem);

		// From here on, valueChanged reverts any selection change made while this listener is
		// attached.
		getSelectionModel().addTreeSelectionListener(this);

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				// A single left click replaces the selection through selectByClick, holding Shift
				// extends it as a range.
				if (me.getButton() == MouseEvent.BUTTON1 && me.getClickCount() == 1) {
					selectByClick(me);
				}
			}

			public void mousePressed(MouseEvent me) {
				requestFocus();

				// Keep the current selection if the right-pressed node is already selected
				if (me.getButton() == MouseEvent.BUTTON3 && me.getClickCount() == 1) {
					// A press on empty space gives a null path, which is not selected, so
					// selectByClick runs but leaves the selection alone because it ignores null
					// paths.
					TreePath path = getPathForLocation(me.getX(), me.getY());
					if (isPathSelected(path)) {
						return;
					} else {
						selectByClick(me);
					}
				}
			}

			public void mouseReleased(MouseEvent me) {
				// Each release of the right button, or one reporting NOBUTTON, refreshes the
				// enabled states and opens the menu at the pointer.
				if (me.getButton() == MouseEvent.BUTTON3 || me.getButton() == MouseEvent.NOBUTTON) {
					updateActions();
					popupMenu.show(BehaviorTreeView.this, me.getX(), me.getY());
				}
			}
		});

		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				// The modifiers must equal the shortcut mask exactly, so also holding Shift or Alt
				// skips the command; updateActions runs first so the enabled check reflects the
				// current selection and clipboard.
				if (ke.getKeyCode() == KeyEvent.VK_X
						&& ke.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
					updateActions();
					getCutAction().actionPerformed(
							new ActionEvent(BehaviorTreeView.this, ActionEvent.ACTION_PERFORMED,
									null));
				}
				if (ke.getKeyCode() == KeyEvent.VK_C
						&& ke.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
					updateActions();
					getCopyAction().actionPerformed(
							new ActionEvent(BehaviorTreeView.this, ActionEvent.ACTION_PERFORMED,
									null));
				}
				if (ke.getKeyCode() == KeyEvent.VK_V
						&& ke.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
					updateActions();
					getPasteAction()
							.actionPerformed(
									new ActionEvent(BehaviorTreeView.this,
											ActionEvent.ACTION_PERFORMED, null));
				}
			}
		});

	}

	/**
	 * Returns the last component of each selected path, ordered by row; no selection gives an
	 * empty list. Example: paths at rows 4 and 1 come back as the row 1 node, then the row 4 node.
	 */
	public List<DefaultMutableTreeNode> getSelectedNodes() {
		List<DefaultMutableTreeNode> selectedNodes = new ArrayList<DefaultMutableTreeNode>();
		List<TreePath> sortedPaths = toSortedList(getSelectionPaths() == null ? new TreePath[0]
				: getSelectionPaths());
		for (TreePath path : sortedPaths) {
			selectedNodes.add((DefaultMutableTreeNode) path.getLastPathComponent());
		}
		return selectedNodes;
	}

	/**
	 * A drag starts only when the press lies inside the bounds of a visible selected row and a
	 * lead exists; pressing elsewhere does nothing.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		// only allow drag if user presses on a selected node
		boolean selectedNodePressed = false;
		if (getSelectionPaths() != null) {
			TreePath[] paths = getSelectionPaths();
			for (TreePath path : paths) {
				int row = getRowForPath(path);
				if (row != -1) {
					Rectangle bounds = getRowBounds(row);
					if (bounds.contains(dge.getDragOrigin())) {
						selectedNodePressed = true;
						break;
					}
				}
			}
		}

		if (getLeadSelectionPath() != null && selectedNodePressed) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLeadSelectionPath()
					.getLastPathComponent();
			// The lead node's entity is cast to Transferable, so any entity dragged here must
			// implement it; drop itself works from the selection, not from this data.
			Transferable t = (Transferable) node.getUserObject();

			// The cursor begins as no-drop for the chosen action until dragOver knows whether the
			// target is acceptable.
			Cursor cursor = DragSource.DefaultCopyNoDrop;
			int action = dge.getDragAction();
			if (action == DnDConstants.ACTION_MOVE) {
				cursor = DragSource.DefaultMoveNoDrop;
			}
			dragSource.startDrag(dge, cursor, t, this);
		}
	}

	/**
	 * Clears the drop highlight row whether the drop succeeded or not.
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		dropRow = -1;
		repaint();
	}

	public void dragEnter(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	/**
	 * Stores the context and shows a drop cursor for the current action; the target-side dragOver
	 * may then switch it to a no-drop cursor.
	 */
	public void dragOver(DragSourceDragEvent dsde) {
		int action = dsde.getDropAction();
		dragContext = dsde.getDragSourceContext();
		if (action == DnDConstants.ACTION_MOVE) {
			dragContext.setCursor(DragSource.DefaultMoveDrop);
		} else if (action == DnDConstants.ACTION_COPY) {
			dragContext.setCursor(DragSource.DefaultCopyDrop);
		}
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
	}

	/**
	 * Recomputes dropRow on each move: off any row getRowForLocation gives -1, getPathForRow(-1)
	 * gives null, canDrop rejects null, and dropRow stays -1.
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		Point p = dtde.getLocation();
		dropRow = getRowForLocation(p.x, p.y);

		boolean canDrop = canDrop(getPathForRow(dropRow), dtde.getDropAction() == DnDConstants.ACTION_COPY);
		if (canDrop) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		} else {
			dtde.rejectDrag();
			dropRow = -1;
		}

		// Until a drag-source dragOver has stored a context, the cursor is left unchanged.
		if (dragContext != null) {
			if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (canDrop) {
					dragContext.setCursor(DragSource.DefaultMoveDrop);
				} else {
					dragContext.setCursor(DragSource.DefaultMoveNoDrop);
				}
			} else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
				if (canDrop) {
					dragContext.setCursor(DragSource.DefaultCopyDrop);
				} else {
					dragContext.setCursor(DragSource.DefaultCopyNoDrop);
				}
			}
		}
		// Repainting lets the renderer pick up the new dropRow.
		repaint();
	}

	public void drop(DropTargetDropEvent dtde) {
		// A drop is checked again against the row from the last dragOver, since the selection may
		// differ from what that check saw.
		if (canDrop(getPathForRow(dropRow), dtde.getDropAction() == DnDConstants.ACTION_COPY)) {
			DefaultMutableTreeNode dropNode = (DefaultMutableTreeNode) getPathForRow(dropRow)
					.getLastPathComponent();
			// Only the nodes returned by topmostNodes are moved or copied, one action per node in
			// row order, all under the same drop node.
			List<DefaultMutableTreeNode> nodes = AbstractTreeAction
					.topmostNodes(getSelectedNodes());
			if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
				for (DefaultMutableTreeNode node : nodes) {
					new MoveNodeAction(this, node, dropNode).execute();
				}
			} else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
				for (DefaultMutableTreeNode node : nodes) {
					new CopyNodeAction(this, node, dropNode).execute();
				}
			}
			dropRow = -1;
			dtde.acceptDrop(dtde.getDropAction());
			dtde.dropComplete(true);
		} else {
			dtde.rejectDrop();
		}
		repaint();
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * Validates dropping the current selection on path; copy relaxes only the same-parent rule.
	 * The checks run in order and the first failure returns false.
	 */
	private boolean canDrop(TreePath path, boolean copy) {
		List<DefaultMutableTreeNode> topmostNodes = AbstractTreeAction
				.topmostNodes(getSelectedNodes());
		TreePath[] selectedPaths = new TreePath[topmostNodes.size()];
		for (int i = 0; i < selectedPaths.length; i++) {
			selectedPaths[i] = new TreePath(topmostNodes.get(i).getPath());
		}

		if (selectedPaths == null || selectedPaths.length == 0) {
			return false;
		}

		// Can't move branches or events without parent node
		if (path == null) {
			return false;
		}

		// Can't move branches or events to not allowing children parent node
		DefaultMutableTreeNode dropNode = (DefaultMutableTreeNode) path.getLastPathComponent();

		// Drop nodes that do not allow children are rejected.
		if (!dropNode.getAllowsChildren()) {
			return false;
		}

		// Can't move branches or events on themselves
		if (path.equals(selectedPaths)) {
			return false;
		}

		// Can't move branches or events on themselves or their descendants
		for (TreePath s : selectedPaths) {
			// TreePath.isDescendant also counts the path itself, so dropping a node onto itself or
			// onto anything beneath it is rejected.
			if (s.isDescendant(path)) {
				return false;
			}
		}

		// Can't move branches or events to the same parent
		for (TreePath s : selectedPaths) {
			// Example: dragging a child of X onto X is refused as a move, because it would not
			// change anything, but allowed as a copy.
			if (s.getParentPath().equals(path) && copy == false) {
				return false;
			}
		}

		// Can't move branches graph specific rules
		BaseEntity dropEntity = (BaseEntity) dropNode.getUserObject();
		// Every selected entity must pass the drop entity's canAcceptChild, so one refused entity
		// blocks the whole drop.
		for (TreePath s : selectedPaths) {
			if (!dropEntity.canAcceptChild((BaseEntity) ((DefaultMutableTreeNode) s
					.getLastPathComponent()).getUserObject())) {
				return false;
			}
		}

		return true;
	}

	public int getDropRow() {
		return this.dropRow;
	}

	/**
	 * Wraps the root entity in the root node and fills the tree beneath it from the entity
	 * hierarchy.
	 */
	private static DefaultTreeModel createModel(RootBehaviorEntity behaviorRootEntity) {
		// Add root node

		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(behaviorRootEntity);
		DefaultTreeModel model = new DefaultTreeModel(rootNode);

		// Add underlying entities as nodes
		populateModel(behaviorRootEntity, rootNode, model);

		return model;

	}

	/**
	 * Walks the entities depth first and appends each accepted child after its parent's existing
	 * children, so node order follows getChildEntities order; a refused child is logged and its
	 * whole subtree left out.
	 */
	public static void populateModel(BaseEntity behaviorRootEntity, DefaultMutableTreeNode rootNode,
			DefaultTreeModel model) {

		for (BaseEntity childEntity : behaviorRootEntity.getChildEntities()) {

			if (behaviorRootEntity.canAcceptChild(childEntity)) {
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(childEntity);
				model.insertNodeInto(child,
						rootNode,
						rootNode.getChildCount());
				populateModel(childEntity, child, model);
			} else {
				LOGGER.error("Parent node refuse the loaded child node.");
			}
		}

	}

	/**
	 * Inverse of populateModel: after clearChildren, adds each child node's entity in node order
	 * and recurses, so entity order matches the tree after a move or paste.
	 */
	public static void syncChildrenFromNodes(DefaultMutableTreeNode topmostNode) {

		BaseEntity userObject = (BaseEntity) topmostNode.getUserObject();

		userObject.clearChildren();

		int count = topmostNode.getChildCount();
		for (int index = 0; index < count; index++) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) topmostNode.getChildAt(index);
			BaseEntity childObject = (BaseEntity) node.getUserObject();
			userObject.addChild(childObject);
			syncChildrenFromNodes(node);
		}
	}

	/**
	 * Cut and copy need a lead entity that is not a BranchCase; paste needs a non-empty clipboard
	 * whose entities the target accepts, with extra event rules for the root.
	 */
	public void updateActions() {
		DefaultMutableTreeNode parentNode = getLeadSelectionPath() == null ? null
				: (DefaultMutableTreeNode) getLeadSelectionPath().getLastPathComponent();
		BaseEntity parentEntity = parentNode == null ? null : (BaseEntity) parentNode
				.getUserObject();
		cutAction.setEnabled(parentEntity != null && !(parentEntity instanceof BranchCase));
		copyAction.setEnabled(parentEntity != null && !(parentEntity instanceof BranchCase));
		List<DefaultMutableTreeNode> candidates = TreeClipboard.getInstance().getNodes();
		// Without a lead the paste goes to the root, which also requires each non-custom event's
		// class to be available for the element and not already present among the root's children.
		if (parentEntity == null) {
			RootBehaviorEntity rootEntity = (RootBehaviorEntity) ((DefaultMutableTreeNode) getModel()
					.getRoot()).getUserObject();
			pasteAction
					.setEnabled(candidates.size() != 0 && canAcceptAll(rootEntity, candidates)
							&& allEventClassesAvailable(candidates)
							&& !hasRootEventOfType(candidates));
		} else {
			pasteAction.setEnabled(candidates.size() != 0 && canAcceptAll(parentEntity, candidates));
		}
	}

	/**
	 * Example: if the clipboard holds a non-custom event of class E and the root already has a
	 * child whose class is exactly E, this returns true and root paste is disabled.
	 */
	private boolean hasRootEventOfType(List<DefaultMutableTreeNode> candidates) {
		for (DefaultMutableTreeNode node : candidates) {
			BaseEntity entity = (BaseEntity) node.getUserObject();
			if (entity instanceof BaseEvent
					&& !(entity instanceof CustomEvent)
					&& hasRootChildOfClass(entity.getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Custom events skip the check; any other event class missing from the element's available
	 * classes disables a root paste.
	 */
	private boolean allEventClassesAvailable(List<DefaultMutableTreeNode> candidates) {
		for (DefaultMutableTreeNode node : candidates) {
			BaseEntity entity = (BaseEntity) node.getUserObject();
			if (entity instanceof BaseEvent && !(entity instanceof CustomEvent)
					&& !element.getAvailableEventClasses().contains(entity.getClass())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An empty list gives true, which is why callers also check the clipboard size.
	 */
	private boolean canAcceptAll(BaseEntity parent, List<DefaultMutableTreeNode> candidates) {
		for (DefaultMutableTreeNode node : candidates) {
			BaseEntity entity = (BaseEntity) node.getUserObject();
			if (!parent.canAcceptChild(entity)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("rawtypes")
	private boolean hasRootChildOfClass(Class aClass) {
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getModel().getRoot();
		int count = rootNode.getChildCount();
		for (int i = 0; i < count; i++) {
			Object userObject = ((DefaultMutableTreeNode) rootNode.getChildAt(i))
					.getUserObject();
			// Compares exact classes, so an instance of a subclass does not count as a match.
			if (userObject.getClass().equals(aClass)) {
				return true;
			}
		}
		return false;
	}

	public ToolbarAction getCutAction() {
		return cutAction;
	}

	public ToolbarAction getCopyAction() {
		return copyAction;
	}

	public ToolbarAction getPasteAction() {
		return pasteAction;
	}

	/**
	 * Override default selection behavior. Do not allow to set a selection, but
	 * just react on selection events produced by tree.
	 */
	public void valueChanged(TreeSelectionEvent e) {

		TreePath[] currPaths = getSelectionPaths();
		TreePath[] newPaths = e.getPaths();

		List<TreePath> paths = new ArrayList<TreePath>();
		if (currPaths != null) {
			for (TreePath path : currPaths) {
				paths.add(path);
			}
		}
		// Reverts the event: added paths are dropped and removed paths restored. Example: with A
		// selected, arrow-down to B gives current [B], added B, removed A, so the list becomes
		// [A].
		for (TreePath path : newPaths) {
			if (e.isAddedPath(path)) {
				paths.remove(path);
			} else {
				paths.add(path);
			}
		}

		// The listener is detached while the reverted selection is set, otherwise this call would
		// fire valueChanged and revert itself.
		getSelectionModel().removeTreeSelectionListener(this);
		super.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		// Restores the selection model's lead as well; the view's own leadPath is not touched
		// here.
		super.setLeadSelectionPath(e.getOldLeadSelectionPath());
		getSelectionModel().addTreeSelectionListener(this);
	}

	private void selectByClick(MouseEvent e) {
		// Only a click on a row changes anything; the clicked path always becomes the lead.
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path != null) {
			List<TreePath> selection = new ArrayList<TreePath>();
			selection.add(path);
			// Example: lead at row 2, Shift-click row 5 gives [row 5], then rows 2, 3 and 4 are
			// added, row 5 skipped as already present; after sorting the selection is rows 2 to 5
			// with row 5 as lead.
			if (e.isShiftDown() && leadPath != null) {
				int startRow = getRowForPath(leadPath);
				int endRow = getRowForPath(path);
				int min = Math.min(startRow, endRow);
				int max = Math.max(startRow, endRow);
				for (int i = min; i <= max; i++) {
					TreePath next = getPathForRow(i);
					if (!selection.contains(next)) {
						selection.add(next);
					}
				}
			}
			sortByRow(selection);
			getSelectionModel().removeTreeSelectionListener(this);
			super.setSelectionPaths(selection.toArray(new TreePath[selection.size()]));
			super.setLeadSelectionPath(path);
			// The lead is stored before listeners are notified, so they read the new value.
			this.leadPath = path;
			notifyLeadPathListeners();
			getSelectionModel().addTreeSelectionListener(this);
		}
	}

	private List<TreePath> toSortedList(TreePath[] paths) {
		List<TreePath> list = new ArrayList<TreePath>();
		for (TreePath path : paths) {
			list.add(path);
		}
		sortByRow(list);
		return list;
	}

	/**
	 * Orders paths by their current row; the subtraction cannot overflow at row counts a tree can
	 * show. Example: rows 5 and 2 give 2 - 5 = -3, putting row 2 first.
	 */
	private void sortByRow(List<TreePath> paths) {
		Collections.sort(paths, new Comparator<TreePath>() {
			public int compare(TreePath path1, TreePath path2) {
				return getRowForPath(path1) - getRowForPath(path2);
			}
		});
	}

	public void addLeadListener(LeadPathListener listener) {
		listeners.add(listener);
	}

	public void removeLeadListener(LeadPathListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns the view's own lead instead of the selection model's, so every caller sees the path
	 * set by the selection methods of this class.
	 */
	@Override
	public TreePath getLeadSelectionPath() {
		return leadPath;
	}

	/**
	 * Programmatic single selection: it replaces the selection, sets the lead and notifies
	 * listeners with valueChanged detached.
	 */
	public void selectPath(TreePath treePath) {
		getSelectionModel().removeTreeSelectionListener(this);
		super.setSelectionPath(treePath);
		this.leadPath = treePath;
		notifyLeadPathListeners();
		getSelectionModel().addTreeSelectionListener(this);
	}

	public void selectPaths(TreePath[] paths) {
		getSelectionModel().removeTreeSelectionListener(this);
		super.setSelectionPaths(paths);
		// The last array element becomes the lead, so the array needs at least one entry.
		leadPath = paths[paths.length - 1];
		notifyLeadPathListeners();
		getSelectionModel().addTreeSelectionListener(this);
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	private void notifyLeadPathListeners() {
		if (listeners != null) {
			for (LeadPathListener listener : listeners) {
				listener.leadPathChanged(leadPath);
			}
		}
	}

	/**
	 * Callback for lead path changes made through this view's own selection methods.
	 */
	public static interface LeadPathListener {
		public void leadPathChanged(TreePath treePath);
	}

	/**
	 * Returns null when no element is set, otherwise the element's owner plot.
	 */
	public Plot getPlot(){
		return element!=null ? element.getOwnerPlot() : null;
	}

}
