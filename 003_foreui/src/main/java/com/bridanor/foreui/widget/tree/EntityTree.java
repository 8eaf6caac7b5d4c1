package com.bridanor.foreui.widget.tree;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.tree2.CopyNodesCommand;
import com.bridanor.foreui.command.tree2.CutCommand;
import com.bridanor.foreui.command.tree2.DisableEntityCommand;
import com.bridanor.foreui.command.tree2.DuplicateCommand;
import com.bridanor.foreui.command.tree2.MoveCommand;
import com.bridanor.foreui.command.tree2.PasteNodesCommand;
import com.bridanor.foreui.command.tree2.SelectCommand;
import com.bridanor.foreui.command.tree2.SetNoteCommand;
import com.bridanor.foreui.command.tree2.SkipDiagnoseCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.NoteEditDialog;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.tree.action.BaseTreeAction;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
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
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>EntityTree</code> is a component representing a tree of
 * BaseEntity objects and their children.
 * <p>
 * It supports dragging/dropping, diagnosing/undiagnosing, copying, pasting and
 * cutting branches of BaseEntities.
 */
public class EntityTree extends JTree
				implements DragGestureListener, DragSourceListener, DropTargetListener, TreeSelectionListener
{
	private static final long						serialVersionUID	= 1L;

	private static final Log						LOG					= LogFactory.getLog(EntityTree.class);

	private static final LiveResourceBundle			resources			= GlobalEnv.getResourceBundle();

	/**
	 * Width in pixels of the left strip used for hover feedback and for toggling entities on and
	 * off.
	 */
	protected static final int						HANDLE_WIDTH		= 20;

	/**
	 * The logical lead path. {@link #getLeadSelectionPath()} reports this path
	 * instead of the lead path of the selection model.
	 */
	private TreePath								leadPath;

	/**
	 * Listeners notified when the lead path changes.
	 */
	private List<LeadPathListener>					leadListeners;

	private PlotArea								plotArea;

	protected DragSource							dragSource;

	private DragSourceContext						dragSourceContext;

	private int										dropRow;

	private JPopupMenu								popupMenu;

	private WrappedAction							cutAction;

	private WrappedAction							copyAction;

	private WrappedAction							pasteAction;

	private WrappedAction							editNoteAction;

	private WrappedAction							diagnoseOffAction;

	private WrappedAction							diagnoseOnAction;

	/* Logical switch to allow the tree to be, in effect, noncollapsible */
	private boolean									collapsible			= true;

	/** The node the mouse is hovering over. */
	protected DefaultMutableTreeNode				hoverNode			= null;

	// allow programmatic selection.
	private GatedTreeSelectionModel					selectionModel;

	/** Point where the left mouse button went down. */
	private Point									pressPoint;

	/** Time the mouse went down. */
	private long									pressTime;

	private String									filter;

	private Runnable								refreshTask;

	private Timer									refreshTimer;

	private Runnable								pendingUpdate;

	/**
	 * Creates an instance of EntityTree
	 */
	public EntityTree()
	{
		// initialize the JTree to contain the specified model
		super(new BehaviorFilterModel());
		
		leadListeners = new ArrayList<LeadPathListener>();

		setFocusable(true);

		// Set the cell renderer
		setCellRenderer(new EntityCellRenderer());

		setRowHeight(32);

		// hide the root node
		setRootVisible(false);

		// Determines whether the node handles are displayed at the top of the
		// tree. False by default.
		setShowsRootHandles(true);

		// A count of 0 means clicks never toggle expansion. Expansion is managed by expandAll and
		// collapseAll.
		setToggleClickCount(0);

		// Register the tree for tool tips
		ToolTipManager.sharedInstance().registerComponent(this);

		// Setup the tree's look and feel
		TreeUI ui = getUI();

		if (ui instanceof BasicTreeUI)
		{
			((BasicTreeUI) ui).setLeftChildIndent(15);
		}

		// Discontiguous mode permits both shift ranges and scattered multi-selection.
		selectionModel = new GatedTreeSelectionModel();
		selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setSelectionModel(selectionModel);

		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);

		// The DropTarget constructor attaches itself to this component, so no reference is kept.
		new DropTarget(this, this);

		// A dropRow of -1 means no row is marked as the drop target.
		dropRow = -1;

		cutAction = new WrappedAction()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isEnabled() && getLeadSelectionPath() != null)
				{
					CutCommand command = new CutCommand(EntityTree.this);
					getPlotArea().getCommandQueue().execute(command);
				}
			}
		};
		cutAction.setName(resources.getString("behavior.tree.command.cut"));
		cutAction.setSmallIcon(GlobalEnv.getImageIcon("cut.png"));

		copyAction = new WrappedAction()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isEnabled() && getLeadSelectionPath() != null)
				{
					CopyNodesCommand command = new CopyNodesCommand(EntityTree.this);
					getPlotArea().getCommandQueue().execute(command);
				}
			}
		};
		copyAction.setName(resources.getString("behavior.tree.command.copy"));
		copyAction.setSmallIcon(GlobalEnv.getImageIcon("copy.png"));

		pasteAction = new WrappedAction()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isEnabled())
				{
					// With no lead, the paste goes into the root, which matches how
					// updateActionStates checks paste.
					DefaultMutableTreeNode node = getLeadSelectionPath() == null ? (DefaultMutableTreeNode) getModel().getRoot()
									: (DefaultMutableTreeNode) getLeadSelectionPath().getLastPathComponent();
					PasteNodesCommand command = new PasteNodesCommand(EntityTree.this, node);
					getPlotArea().getCommandQueue().execute(command);
				}
			}
		};
		pasteAction.setName(resources.getString("behavior.tree.command.paste"));
		pasteAction.setSmallIcon(GlobalEnv.getImageIcon("paste.png"));

		editNoteAction = new WrappedAction()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				TreePath path = getLeadSelectionPath();
				if (path != null)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					if (node != null)
					{
						BaseEntity entity = (BaseEntity) node.getUserObject();
						if (entity != null)
						{
							NoteEditDialog dlg = new NoteEditDialog((JFrame) SwingUtilities.getWindowAncestor(EntityTree.this),
											entity.getNote());
							BehaviorPane.centerDialog(dlg);
							if (dlg.isConfirmed())
							{
								// An empty note is stored as null.
								String newNote = dlg.getNoteText().length() > 0 ? dlg.getNoteText() : null;
								SetNoteCommand command = new SetNoteCommand(EntityTree.this, entity, newNote);
								getPlotArea().getCommandQueue().execute(command);
								Window w = SwingUtilities.getWindowAncestor(EntityTree.this);
								w.repaint();
							}
						}
					}
				}
			}
		};
		editNoteAction.setName(resources.getString("note.edit.dialog.title"));
		editNoteAction.setSmallIcon(GlobalEnv.getImageIcon("note.png"));

		diagnoseOffAction = new WrappedAction()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Both diagnose actions apply to every selected node, not only the lead.
				SkipDiagnoseCommand command = new SkipDiagnoseCommand(EntityTree.this, getSelectedNodes(), true);
				getPlotArea().getCommandQueue().execute(command);
			}
		};
		diagnoseOffAction.setName(resources.getString("behavior.tree.command.diagnose.off"));
		diagnoseOffAction.setSmallIcon(GlobalEnv.getImageIcon("diagnose_off.png"));

		diagnoseOnAction = new WrappedAction()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				SkipDiagnoseCommand command = new SkipDiagnoseCommand(EntityTree.this, getSelectedNodes(), false);
				getPlotArea().getCommandQueue().execute(command);
			}
		};
		diagnoseOnAction.setName(resources.getString("behavior.tree.command.diagnose.on"));
		diagnoseOnAction.setSmallIcon(GlobalEnv.getImageIcon("diagnose_on.png"));

		popupMenu = new JPopupMenu();
		JMenuItem cutItem = new JMenuItem(cutAction);
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		popupMenu.add(cutItem);
		JMenuItem copyItem = new JMenuItem(copyAction);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		popupMenu.add(copyItem);
		JMenuItem pasteItem = new JMenuItem(pasteAction);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		popupMenu.add(pasteItem);
		popupMenu.addSeparator();
		JMenuItem diagnoseOffItem = new JMenuItem(diagnoseOffAction);
		popupMenu.add(diagnoseOffItem);
		JMenuItem diagnoseOnItem = new JMenuItem(diagnoseOnAction);
		popupMenu.add(diagnoseOnItem);
		popupMenu.addSeparator();
		JMenuItem editNoteItem = new JMenuItem(editNoteAction);
		popupMenu.add(editNoteItem);

		getSelectionModel().addTreeSelectionListener(this);

		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent ev)
			{
				// Clicks are handled in mouseReleased.
			}

			public void mousePressed(MouseEvent ev)
			{
				requestFocus();
				if (ev.getButton() == MouseEvent.BUTTON1 && ev.getClickCount() == 1)
				{
					pressPoint = ev.getPoint();
					pressTime = System.currentTimeMillis();
				}

				// A right press on an unselected row selects it first, so the popup acts on that
				// row. A right press on an already selected row keeps the multi-selection. A null
				// path counts as unselected, so selectAtMouse clears the selection.
				if (ev.getButton() == MouseEvent.BUTTON3 && ev.getClickCount() == 1)
				{
					TreePath path = getPathForLocation(ev.getX(), ev.getY());
					if (!EntityTree.this.isPathSelected(path))
					{
						EntityTree.this.selectAtMouse(ev);
					}
				}
			}

			public void mouseReleased(MouseEvent ev)
			{
				if (pressPoint != null && ev.getButton() == MouseEvent.BUTTON1 && ev.getClickCount() == 1)
				{
					Point point = ev.getPoint();
					// Look for a short time between mouse pressing and releasing
					// and a short distance between those two points
					if (System.currentTimeMillis() - pressTime < 500
									&& Math.abs(pressPoint.x - point.x) + Math.abs(pressPoint.y - point.y) < 5)
					{
						// Clicks in the left HANDLE_WIDTH strip toggle the row's disabled state
						// instead of selecting it.
						if (ev.getX() < HANDLE_WIDTH)
						{
							toggleEnabledAt(ev);
						}
						else
						{
							selectAtMouse(ev);
						}
					}
				}

				// NOBUTTON also opens the popup. The action states are refreshed just before
				// showing it, so the menu reflects the current selection and clipboard.
				if (ev.getButton() == MouseEvent.BUTTON3 || ev.getButton() == MouseEvent.NOBUTTON)
				{
					updateActionStates();
					popupMenu.show(EntityTree.this, ev.getX(), ev.getY());
				}
			}
		});

		addMouseMotionListener(new MouseAdapter()
		{
			public void mouseMoved(MouseEvent ev)
			{
				// The old hover row and its bounds are captured before hoverNode changes, so both
				// the old and the new row get repainted.
				DefaultMutableTreeNode lastHoverNode = hoverNode;
				TreePath lastHoverPath = hoverNode == null ? null : new TreePath(hoverNode.getPath());
				Rectangle hoverNodeBounds = hoverNode == null ? null : getPathBounds(lastHoverPath);

				if (ev.getX() < HANDLE_WIDTH)
				{
					// The closest path is used so any y inside the handle strip maps to some row,
					// even below the last row.
					TreePath path = getClosestPathForLocation(ev.getX(), ev.getY());
					Rectangle bounds = getPathBounds(path);
					hoverNode = path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();

					if (hoverNode != lastHoverNode)
					{
						if (hoverNodeBounds != null)
						{
							// Each repaint is widened to start at x=0 so the handle strip is
							// included. For example, x=35 and width=100 become x=0 and width=135.
							hoverNodeBounds.width += hoverNodeBounds.x; // Change width to max x
							hoverNodeBounds.x = 0;
							repaint(hoverNodeBounds);
						}
						if (bounds != null)
						{
							bounds.width += bounds.x; // Change width to max x
							bounds.x = 0;
							repaint(bounds);
						}
					}

					if (hoverNode != null)
					{
						BaseEntity entity = (BaseEntity) hoverNode.getUserObject();

						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						// The tooltip names the opposite of the entity's current state, because
						// that is what a click would do.
						setToolTipText(resources.getString(entity.isActuallyDisabled() ? "behavior.editor.common.enable.item"
										: "behavior.editor.common.disable.item"));
					}
					else
					{
						setCursor(Cursor.getDefaultCursor());
						setToolTipText(null);
					}
				}
				else
				{
					hoverNode = null;
					if (hoverNodeBounds != null)
					{
						// Change width to max x
						// Always paint from the x origin to the end
						hoverNodeBounds.width += hoverNodeBounds.x;
						hoverNodeBounds.x = 0;
						repaint(hoverNodeBounds);
					}

					setCursor(Cursor.getDefaultCursor());
					setToolTipText(null);
				}
			}
		});

		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Only unmodified up and down arrow presses move the selection.
				if (e.getKeyCode() == KeyEvent.VK_UP && e.getModifiers() == 0)
				{
					selectPreviousRow();
				}
				if (e.getKeyCode() == KeyEvent.VK_DOWN && e.getModifiers() == 0)
				{
					selectNextRow();
				}
			}

		});

		setBorder(new DiagnoseBorder());
		

		refreshTask = new Runnable()
		{
			public void run()
			{
				if (plotArea != null)
				{
					BehaviorFilterModel viewState = plotArea.getBehaviorFilterModel();
					viewState.setFilterText(filter);
					expandAll((DefaultMutableTreeNode) viewState.getRoot());
					EntityTree.this.repaint();
				}
			}
		};

		// This is a 500 ms debounce for setFilter. It does not repeat, and each change restarts
		// it, so the filter applies 500 ms after the last change.
		refreshTimer = new Timer(500, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refreshTask.run();
			}
		});
		refreshTimer.setRepeats(false);
		refreshTimer.stop();
	}

	/**
	 * Allows an override of the non-collapsibility of the tree.
	 * 
	 * @param collapsible
	 *            {@code true} if the tree should be collapsible
	 */
	public void setCollapsible(boolean collapsible)
	{
		this.collapsible = collapsible;
	}

	/**
	 * Rebuilds the model.
	 */
	public void rebuildModel()
	{
		// Setting a throwaway model first turns the next setModel into a real model change, so the
		// rows are rebuilt from the model. Expansion state is lost, which is why expandAll
		// follows.
		TreeModel model = getModel();
		setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		setModel(model);
		expandAll((DefaultMutableTreeNode) getModel().getRoot());
		revalidate();
		repaint();
	}

	/** Selects the row above the lead row, if any. */
	public void selectPreviousRow()
	{
		int lead = this.getLeadSelectionRow();
		// A lead of -1 or 0 leaves the selection unchanged.
		if (lead > 0)
		{
			this.selectPath(this.getPathForRow(lead - 1));
		}
	}

	/** Selects the row below the lead row, if any. */
	public void selectNextRow()
	{
		int lead = this.getLeadSelectionRow();
		// With no lead (-1), this selects row 0 whenever at least two rows exist.
		if (lead < this.getRowCount() - 1)
		{
			this.selectPath(this.getPathForRow(lead + 1));
		}
	}

	/** @return a list of {@link DefaultMutableTreeNode}s for all selected nodes. */
	public List<DefaultMutableTreeNode> getSelectedNodes()
	{
		List<DefaultMutableTreeNode> selectedNodes = new ArrayList<DefaultMutableTreeNode>();
		// Nodes come back in row order. The list is empty when nothing is selected.
		for (TreePath path : sortedPaths(getSelectionPaths()))
		{
			selectedNodes.add((DefaultMutableTreeNode) path.getLastPathComponent());
		}
		return selectedNodes;
	}

	/**
	 * DragGestureListener code
	 * 
	 * @param e
	 *            The event
	 */
	public void dragGestureRecognized(DragGestureEvent e)
	{
		// A drag starts only when its origin lies inside the bounds of a selected row. The
		// transferred object is the lead node's user object, which must implement Transferable.
		boolean validClick = false;
		// Make sure the click is in a valid area within the selected
		// rows
		if (this.getSelectionPaths() != null)
		{
			TreePath[] selPaths = this.getSelectionPaths();
			for (TreePath selPath : selPaths)
			{
				int index = this.getRowForPath(selPath);

				if (index != -1)
				{
					Rectangle bounds = this.getRowBounds(index);

					if (bounds.contains(e.getDragOrigin()))
					{
						validClick = true;
						break;
					}
				}
			}
		}

		if (this.getLeadSelectionPath() != null && validClick)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLeadSelectionPath().getLastPathComponent();
			Transferable entity = (Transferable) node.getUserObject();

			// The cursor starts as no-drop and is switched to a drop cursor by dragOver once a
			// target accepts.
			Cursor cursor = DragSource.DefaultCopyNoDrop;
			if (e.getDragAction() == DnDConstants.ACTION_MOVE)
			{
				cursor = DragSource.DefaultMoveNoDrop;
			}

			dragSource.startDrag(e, cursor, entity, this);
		}
	}

	/**
	 * DragSourceListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dragDropEnd(DragSourceDropEvent e)
	{
		dropRow = -1;
		this.repaint();
	}

	/**
	 * DragSourceListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dragEnter(DragSourceDragEvent e)
	{}

	/**
	 * DragSourceListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dragExit(DragSourceEvent e)
	{}

	/**
	 * DragSourceListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dragOver(DragSourceDragEvent e)
	{
		int action = e.getDropAction();

		// The context is kept so that the drop-target side can set the cursor while the drag
		// passes over rows.
		dragSourceContext = e.getDragSourceContext();

		if (action == DnDConstants.ACTION_MOVE)
			dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
		else if (action == DnDConstants.ACTION_COPY)
			dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
	}

	/**
	 * DragSourceListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dropActionChanged(DragSourceDragEvent e)
	{}

	/**
	 * DropTargetListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dragEnter(DropTargetDragEvent e)
	{}

	/**
	 * DropTargetListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dragExit(DropTargetEvent e)
	{}

	/**
	 * DropTargetListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dragOver(DropTargetDragEvent e)
	{
		// dropRow is -1 when the pointer is not over a row. getPathForRow(-1) then yields null,
		// and canDropOnPath rejects it.
		dropRow = this.getRowForLocation(e.getLocation().x, e.getLocation().y);
		TreePath path = this.getPathForRow(dropRow);

		boolean acceptDrag = canDropOnPath(path, e.getDropAction() == DnDConstants.ACTION_COPY);

		if (acceptDrag)
		{
			// Both copy and move are accepted here. The user's chosen action is checked later, in
			// drop.
			e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
		else
		{
			e.rejectDrag();
			dropRow = -1;
		}

		if (dragSourceContext != null)
		{
			if (e.getDropAction() == DnDConstants.ACTION_MOVE)
			{
				if (acceptDrag)
				{
					dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
				}
				else
				{
					dragSourceContext.setCursor(DragSource.DefaultMoveNoDrop);
				}
			}
			else if (e.getDropAction() == DnDConstants.ACTION_COPY)
			{
				if (acceptDrag)
				{
					dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
				}
				else
				{
					dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
				}
			}
		}

		this.repaint();
	}

	/**
	 * DropTargetListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void drop(DropTargetDropEvent e)
	{
		// The drop uses the row recorded by the last dragOver, not the drop location.
		TreePath path = this.getPathForRow(dropRow);

		boolean acceptDrop = canDropOnPath(path, e.getDropAction() == DnDConstants.ACTION_COPY);

		if (!acceptDrop)
		{
			e.rejectDrop();
		}
		else
		{
			// Execute the move or copy as a command
			DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) getPathForRow(dropRow).getLastPathComponent();

			if (e.getDropAction() == DnDConstants.ACTION_MOVE)
			{
				MoveCommand command = new MoveCommand(this, targetNode);
				getPlotArea().getCommandQueue().execute(command);
			}
			else if (e.getDropAction() == DnDConstants.ACTION_COPY)
			{
				DuplicateCommand command = new DuplicateCommand(this, targetNode);
				getPlotArea().getCommandQueue().execute(command);
			}

			dropRow = -1;
			// The drop is accepted only after the command has run.
			e.acceptDrop(e.getDropAction());
			e.dropComplete(true);
		}

		this.repaint();
	}

	/**
	 * DropTargetListener code
	 * 
	 * @param e
	 *            The Event
	 */
	public void dropActionChanged(DropTargetDragEvent e)
	{}

	/**
	 * Determines whether the selected nodes within this tree can be dropped on the
	 * given path.
	 * 
	 * @param dropOnPath
	 *            The TreePath to check
	 * @param copy
	 *            Whether the check is for copy or not
	 * @return true if the selected nodes can be dropped on the given path, false if
	 *         not.
	 */
	private boolean canDropOnPath(TreePath dropOnPath, boolean copy)
	{
		// The checks run on the nodes returned by removeNestedNodes, in row order.
		List<DefaultMutableTreeNode> selectedNodes = BaseTreeAction.removeNestedNodes(getSelectedNodes());
		TreePath[] selPaths = new TreePath[selectedNodes.size()];
		for (int i = 0; i < selPaths.length; i++)
		{
			selPaths[i] = new TreePath(selectedNodes.get(i).getPath());
		}

		// selPaths is never null here. It is empty when nothing is selected, and then no drop is
		// allowed.
		if (selPaths == null || selPaths.length == 0)
			return false;

		if (dropOnPath == null)
			return false;

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) dropOnPath.getLastPathComponent();

		// The target path isn't allowed to be a leaf
		if (!node.getAllowsChildren())
			return false;

		// Can't copy/paste onto the same node
		if (dropOnPath.equals(selPaths))
			return false;

		// Can't copy/paste into a descendant path
		for (TreePath selPath : selPaths)
		{
			// isDescendant is also true for an equal path, so this rejects dropping a node onto
			// itself or anywhere in its own subtree.
			if (selPath.isDescendant(dropOnPath))
				return false;
		}

		// Can't move onto the current parent path
		for (TreePath selPath : selPaths)
		{
			// Moving onto the current parent is rejected, but copying onto it is allowed and
			// duplicates the nodes under the same parent.
			if (selPath.getParentPath().equals(dropOnPath) && !copy)
				return false;
		}

		BaseEntity dropEntity = (BaseEntity) node.getUserObject();
		// Make sure we can add the node as a child
		for (TreePath path : selPaths)
		{
			BaseEntity entity = (BaseEntity) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			// Every dropped entity must be accepted by the target. One refusal rejects the whole
			// drop.
			if (!dropEntity.canAcceptChild(entity))
				return false;
		}

		return true;
	}

	/**
	 * Returns the row where a drop will happen on a drag n drop operation.
	 */
	public int getDropRow()
	{
		return dropRow;
	}

	/**
	 * Inserts tree nodes for the children of a BaseEntity, recursively, into the
	 * given model.
	 * 
	 * @param rootEntity
	 *            The root behavior entity
	 * @param rootNode
	 *            The node to insert the child nodes into
	 * @param model
	 *            The model to insert the nodes into
	 */
	public static void buildTree(BaseEntity rootEntity, DefaultMutableTreeNode rootNode, DefaultTreeModel model)
	{
		// Children the parent refuses are skipped together with their subtrees and logged.
		// Accepted children are appended in entity order.
		for (BaseEntity entity : rootEntity.getChildEntities())
		{
			if (rootEntity.canAcceptChild(entity))
			{
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(entity);
				model.insertNodeInto(node, rootNode, rootNode.getChildCount());
				buildTree(entity, node, model);
			}
			else
			{
				LOG.error("Parent node refuse the loaded child node.");
			}
		}
	}

	/**
	 * Deep clone the tree with its parents set.
	 * 
	 * @param rootTreeNode
	 *            The node to clone
	 * @return the cloned node
	 */
	public static DefaultMutableTreeNode cloneNode(DefaultMutableTreeNode rootTreeNode)
	{
		// DefaultMutableTreeNode.clone gives a node with no parent or children that shares the
		// user object. The entity is then cloned and given the original parent's entity as its
		// parent, while the cloned node itself has no tree parent.
		DefaultMutableTreeNode rootTreeNodeClone = (DefaultMutableTreeNode) rootTreeNode.clone();

		try
		{
			DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode) rootTreeNode.getParent();
			BaseEntity rootEntityClone = ((BaseEntity) rootTreeNodeClone.getUserObject()).clone();
			rootEntityClone.setParentEntity(parentTreeNode == null ? null : (BaseEntity) parentTreeNode.getUserObject());
			rootTreeNodeClone.setUserObject(rootEntityClone);
			// The cloned entity's children are rebuilt from the cloned child nodes, so the entity
			// tree and the node tree stay in the same order.
			rootEntityClone.clearChildren();

			for (int i = 0, len = rootTreeNode.getChildCount(); i < len; i++)
			{
				DefaultMutableTreeNode childTreeNodeClone = cloneNode((DefaultMutableTreeNode) rootTreeNode.getChildAt(i));
				rootTreeNodeClone.add(childTreeNodeClone);

				rootEntityClone.addChild((BaseEntity) childTreeNodeClone.getUserObject());
			}
		}
		catch (CloneNotSupportedException e)
		{
			// On failure the returned node may still hold the original, shared entity.
			LOG.error(e.getMessage(), e);
		}

		return rootTreeNodeClone;
	}

	/**
	 * Rebuilds the entity children from the tree node children, recursively.
	 */
	@Deprecated
	public static void syncChildren(DefaultMutableTreeNode rootTreeNode)
	{
		BaseEntity rootEntity = (BaseEntity) rootTreeNode.getUserObject();
		rootEntity.clearChildren();
		for (int i = 0, len = rootTreeNode.getChildCount(); i < len; i++)
		{
			DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode) rootTreeNode.getChildAt(i);
			((BaseEntity) rootTreeNode.getUserObject()).addChild((BaseEntity) childTreeNode.getUserObject());
			syncChildren(childTreeNode);

		}
	}

	/**
	 * Updates the enabled states of all the actions for this tree, taking into
	 * account the current selection.
	 */
	public void updateActionStates()
	{
		DefaultMutableTreeNode node = getLeadSelectionPath() == null ? null : (DefaultMutableTreeNode) getLeadSelectionPath().getLastPathComponent();
		BaseEntity entity = node == null ? null : (BaseEntity) node.getUserObject();

		// BranchCase entities can never be cut or copied.
		cutAction.setEnabled(entity != null && !(entity instanceof BranchCase));
		copyAction.setEnabled(entity != null && !(entity instanceof BranchCase));

		List<DefaultMutableTreeNode> nodes = ElementClipboard.getInstance().getTreeNodes();
		boolean canPaste;
		// An empty clipboard disables paste. Otherwise every clipboard node must be acceptable to
		// the target.
		if (nodes.size() == 0)
			canPaste = false;
		else
		{
			BaseEntity pasteTarget = entity;
			if (pasteTarget == null)
			{
				// without a lead path, paste into the root
				pasteTarget = (BaseEntity) ((DefaultMutableTreeNode) getModel().getRoot()).getUserObject();
			}
			canPaste = canAcceptAll(pasteTarget, nodes);
		}

		pasteAction.setEnabled(canPaste);

		diagnoseOnAction.setEnabled(entity != null);
		diagnoseOffAction.setEnabled(entity != null);
	}

	private boolean canAcceptAll(BaseEntity entity, List<DefaultMutableTreeNode> nodes)
	{
		for (DefaultMutableTreeNode node : nodes)
		{
			BaseEntity otherEntity = (BaseEntity) node.getUserObject();
			if (!entity.canAcceptChild(otherEntity))
				return false;
		}
		return true;
	}

	/**
	 * Returns the copy wrapped action
	 */
	public WrappedAction getCopyAction()
	{
		return copyAction;
	}

	/**
	 * Returns the cut wrapped action
	 */
	public WrappedAction getCutAction()
	{
		return cutAction;
	}

	/**
	 * Returns the paste wrapped action
	 */
	public WrappedAction getPasteAction()
	{
		return pasteAction;
	}

	/**
	 * Handles a tree value change event.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		TreePath[] originalPaths = getSelectionPaths();
		TreePath[] paths = e.getPaths();
		List<TreePath> updatedPaths = new ArrayList<TreePath>();
		if (originalPaths != null)
		{
			for (TreePath originalPath : originalPaths)
			{
				updatedPaths.add(originalPath);
			}
		}

		for (TreePath path : paths)
		{
			if (e.isAddedPath(path))
			{
				updatedPaths.remove(path);
			}
			else
			{
				updatedPaths.add(path);
			}
		}

		
	}

	private void selectAtMouse(MouseEvent ev)
	{
		// PlotArea needs to exist
		if (getPlotArea() == null)
			return;

		TreePath path = getPathForLocation(ev.getX(), ev.getY());

		if (path == null)
		{
			// A click on empty space sends a SelectCommand with no paths and a null lead.
			SelectCommand command = new SelectCommand(this, new TreePath[0], null);
			getPlotArea().getCommandQueue().execute(command);
		}
		else
		{
			List<TreePath> newSelectedPaths = new ArrayList<TreePath>();
			newSelectedPaths.add(path);

			// Shift selects every row between the logical lead and the clicked row, inclusive. For
			// example, lead row 7 and a click on row 3 select rows 3 through 7. The clicked path,
			// not the last row, is passed as the new lead.
			if (ev.isShiftDown() && leadPath != null)
			{
				// Select the stretch from the lead to the path clicked
				int leadRow = this.getRowForPath(leadPath);
				int pathRow = this.getRowForPath(path);

				int minRow = Math.min(leadRow, pathRow);
				int maxRow = Math.max(leadRow, pathRow);
				for (int i = minRow; i <= maxRow; i++)
				{
					TreePath rowPath = getPathForRow(i);
					if (!newSelectedPaths.contains(rowPath))
					{
						newSelectedPaths.add(rowPath);
					}
				}
			}

			sortByRow(newSelectedPaths);

			// Fire a SelectCommand to update the commanded view states
			SelectCommand command = new SelectCommand(this, newSelectedPaths.toArray(new TreePath[newSelectedPaths.size()]), path);
			getPlotArea().getCommandQueue().execute(command);
		}

	}

	/**
	 * Sets the currently observed path.
	 * <p>
	 * Differs slightly from Swing's {@code selectionModel.selectionLeadPath} in that this setter reliably sets the leadPath.
	 * 
	 * @param leadPath
	 *            The observed path
	 */
	public void setLeadPath(TreePath leadPath)
	{
		this.leadPath = leadPath;
		
		notifyLeadListeners();
		
		// Note editing is enabled only when exactly one path is selected.
		this.editNoteAction.setEnabled(getSelectionCount() == 1);
	}

	private void toggleEnabledAt(MouseEvent ev)
	{
		TreePath path = getClosestPathForLocation(ev.getX(), ev.getY());
		if (path == null)
		{
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		BaseEntity entity = (BaseEntity) node.getUserObject();

		DisableEntityCommand command = new DisableEntityCommand(this, entity, !entity.isActuallyDisabled());
		getPlotArea().getCommandQueue().execute(command);


		// Only the handle strip of the visible area is repainted.
		Rectangle rect = getVisibleRect();
		rect.width = HANDLE_WIDTH;
		repaint(rect);
	}

	private List<TreePath> sortedPaths(TreePath[] paths)
	{
		List<TreePath> result = new ArrayList<TreePath>();
		if (paths != null)
		{
			for (TreePath path : paths)
			{
				result.add(path);
			}
			sortByRow(result);
		}
		return result;
	}

	private void sortByRow(List<TreePath> paths)
	{
		Collections.sort(paths, new Comparator<TreePath>()
		{
			@Override
			public int compare(TreePath left, TreePath right)
			{
				int leftRow = getRowForPath(left);
				int rightRow = getRowForPath(right);
				// Subtraction cannot overflow because rows are small non-negative values or -1.
				// Paths that are not visible get -1 and sort first.
				return leftRow - rightRow;
			}
		});
	}
	
	/**
	 * Adds a {@link LeadPathListener}, fired when the lead is set
	 * 
	 * @param li	The listener to add
	 */
	public void addLeadListener(LeadPathListener li)
	{
		leadListeners.add(li);
	}
	
	/**
	 * Removes the listener
	 * 
	 * @param li	The listener to remove
	 */
	public void removeLeadListener(LeadPathListener li)
	{
		leadListeners.remove(li);
	}
	
	/**
	 * Returns the logical lead rather than the selection model's lead. The cut, copy, paste, note,
	 * drag and action-state code all read it, so the lead changes only through setLeadPath,
	 * selectPath or selectPaths.
	 */
	@Override
	public TreePath getLeadSelectionPath()
	{
		return leadPath;
	}
	
	/**
	 * The null checks are needed because the JTree constructor can call clearSelection before the
	 * selectionModel field is assigned. The gate is opened only around the super call and closed
	 * again after it.
	 */
	@Override
	public void clearSelection()
	{
		if (selectionModel != null)
			selectionModel.setSelectionEnabled(true);
		
		super.clearSelection();
		
		if (selectionModel != null)
			selectionModel.setSelectionEnabled(false);
	}
	
	/**
	 * Selects a single path and makes it the lead path.
	 */
	public void selectPath(TreePath path)
	{
		// The listener is detached so that valueChanged does not run for programmatic selection.
		// It is reattached at the end, and the gate is closed again once the selection is set.
		this.getSelectionModel().removeTreeSelectionListener(this);
		
		// now, we WANT a selection
		selectionModel.setSelectionEnabled(true);
		
		super.setSelectionPath(path);
		this.leadPath = path;
		notifyLeadListeners();
		
		// now selections are hidden again
		selectionModel.setSelectionEnabled(false);
		this.getSelectionModel().addTreeSelectionListener(this);
	}
	
	/**
	 * Selects the given paths and makes the last one the lead path.
	 */
	public void selectPaths(TreePath[] paths)
	{
		this.getSelectionModel().removeTreeSelectionListener(this);
		// now, we WANT a selection
		selectionModel.setSelectionEnabled(true);

		super.setSelectionPaths(paths);
		// The lead becomes the last array element, not the lowest row. An empty array throws here,
		// so callers must pass at least one path.
		this.leadPath = paths[paths.length-1];
		notifyLeadListeners();

		// now selections are hidden again
		selectionModel.setSelectionEnabled(false);
		this.getSelectionModel().addTreeSelectionListener(this);
	}
	
	private void notifyLeadListeners()
	{
		// Guards calls made before the constructor has created the list.
		if (leadListeners != null)
		{
			for (LeadPathListener li : leadListeners)
			{
				li.onLeadChanged(leadPath);
			}
		}
	}

	public void setPlotArea(PlotArea plotArea)
	{
		this.plotArea = plotArea;
		if (plotArea != null)
		{
			final BehaviorFilterModel newModel = plotArea.getBehaviorFilterModel();
			this.setModel(newModel);
			// Expansion is deferred so it runs after the new model has been installed and
			// processed.
			SwingUtilities.invokeLater(new Runnable()
			{
				
				@Override
				public void run()
				{
					expandAll((DefaultMutableTreeNode) newModel.getRoot());
					
				}
			});
			
		}
		else
		{
			this.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		}
	}
	
	public PlotArea getPlotArea()
	{
		return plotArea;
	}
	
	public Plot getPlot()
	{
		return plotArea == null ? null : plotArea.getPlot();
	}
	
	/**
	 * Expands all nodes under and including the given node.
	 * 
	 * @param root	The node to expand all nodes under and including.  This method will handle a null root.
	 */
	public void expandAll(DefaultMutableTreeNode root){
		if (root == null){
			return;
		}
		if (root == this.getModel().getRoot())
		{
			// Rows are expanded top-down. getRowCount grows as rows open, so rows revealed by
			// earlier expansions are reached in the same loop.
			for (int i = 0 ; i< this.getRowCount(); i++)
			{
				if (!this.isExpanded(i))
				{
					this.expandRow(i);
				}
			}
			return;
		}
		
		TreePath p = new TreePath(root.getPath());
		if (!isExpanded(p))
		{
			this.expandPath(p);
		}
		int size = root.getChildCount();
		for (int i = 0; i < size;i++){
			TreeNode n = root.getChildAt(i);
			if (n instanceof DefaultMutableTreeNode){
				this.expandAll((DefaultMutableTreeNode) n);
			}
		}		
	}
	
	/**
	 * Collapses all nodes under and including the given node.
	 * 
	 * @param root	The node to collapse all nodes under and including.  This method will handle a null root.
	 */
	public void collapseAll(DefaultMutableTreeNode root){
		if (collapsible)
		{
			if (root == null){
				return;
			}
			if (root == this.getModel().getRoot())
			{
				// Collapsing runs from the last row upward so that rows not yet visited keep their
				// indexes.
				for (int i = this.getRowCount()-1 ; i>=0; i--)
				{
					if (!this.isCollapsed(i))
					{
						this.collapseRow(i);
					}
				}
				return;
			}
			int size = root.getChildCount();
			for (int i = 0; i < size;i++){
				TreeNode n = root.getChildAt(i);
				if (n instanceof DefaultMutableTreeNode){
					this.collapseAll((DefaultMutableTreeNode) n);
				}
			}
			// Descendants are collapsed before the node itself.
			this.collapsePath(new TreePath(root.getPath()));
		}
	}

	/*
	 * Overridden to provide a logical switch that prevents collapsing of the node tree.
	 */
	
	public boolean isCollapsed(TreePath path)
	{
		// While the tree is non-collapsible, every path reports as not collapsed.
		if (!collapsible)
		{
			return false;
		}
		else
		{
			return super.isCollapsed(path);
		}
	}
	
	/*
	 * Overridden to provide a logical switch that prevents collapsing of the node tree.
	 */
	public boolean isCollapsed(int row)
	{
		if (!collapsible)
		{
			return false;
		}
		else
		{
			return super.isCollapsed(row);
		}
	}
	
	/*
	 * Overridden to provide a logical switch that prevents collapsing of the node tree.
	 */
	public void collapsePath(TreePath path)
	{
		if (collapsible)
		{
			super.collapsePath(path);
		}
	}
	
	/*
	 * Overridden to provide a logical switch that prevents collapsing of the node tree.
	 */
	public void collapseRow(int row)
	{
		if (collapsible)
		{
			super.collapseRow(row);
		}
	}

	public static interface LeadPathListener {
		public void onLeadChanged(TreePath newLead);	}
	
	public void selectByIds(final List<String> ids, final boolean forceIfMissing){
		if (!this.isVisible()){
			return;
		}
		// The work waits for the next paint. A later call replaces an unrun update, so only the
		// last one runs. Nothing happens while the tree is hidden.
		pendingUpdate = new Runnable(){
			public void run(){
				BehaviorFilterModel filterModel = plotArea.getBehaviorFilterModel();
				
				if (filterModel.setFilterIds(ids))
				{
					expandAll((DefaultMutableTreeNode) filterModel.getRoot());
					EntityTree.this.repaint();
				}
				else if (forceIfMissing)
				{
					rebuildModel();
				}
			}
		};
		this.repaint();
	}
	
	protected void paintComponent(Graphics g){
		// The pending update is posted once and then cleared, so later paints do not repeat it.
		if (pendingUpdate != null){
			SwingUtilities.invokeLater(pendingUpdate);
			pendingUpdate =null;
		}
		super.paintComponent(g);
	}

	public void setFilter(String filter, boolean immediateRefresh) {
		// Setting the same filter again, including null to null, does nothing.
		if (!StyleUtils.nullSafeEquals(this.filter, filter)){
			this.filter = filter;
			if (immediateRefresh)
			{
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						refreshTask.run();
					}
				});
			}
			else if (refreshTimer.isRunning())
			{
				refreshTimer.restart();
			}
			else
			{
				refreshTimer.start();
			}
		}
		
	}
	
	/**
	 * @return A free text filter for use in filtering tree nodes.  Specified via {@link #setFilter(String, boolean)}.
	 */
	public String getFilter(){
		return filter;
	}
	
	public boolean selectFirstMatch(boolean pageSelector, List<String> ids){
		// Only direct children of the root are examined.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		int childCount = root.getChildCount();
		for (int i=0;i<childCount;i++){
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) root.getChildAt(i);
			if (currentNode.getUserObject() instanceof Selector) {
				Selector s = (Selector)currentNode.getUserObject();
				if (s.isPageSelector() == pageSelector && s.isIdsMatched(ids))
				{
					selectPath(new TreePath(currentNode.getPath()));
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isSelectablePath(TreePath path)
	{
		if (path == null) return false;
		return matchesFilter((DefaultMutableTreeNode) path.getLastPathComponent());
	}
	
	public boolean matchesFilter(DefaultMutableTreeNode treeNode) {
		return ((BehaviorFilterModel) this.getModel()).matchesFilter(treeNode);
	}
	private boolean matchesText(TreePath treePath, String filterText) {
		if (treePath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			if (n.getUserObject() instanceof BaseEntity){
				BaseEntity b = (BaseEntity) n.getUserObject();
				// The match is case-insensitive only because the caller passes filterText already
				// lowercased.
				if (b.toString().toLowerCase().contains(filterText))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private void selectAndReveal(final TreePath path)
	{
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				selectPath(path);
				scrollPathToVisible(path);
			}
		});
	}
	
	public int findMatchingRow(String text, int startRow, boolean forward){
		text = text.trim().toLowerCase();
		if (forward)
		{
			// The search starts after startRow and wraps around. For example, with 10 rows and
			// startRow 6 it checks rows 7–9, then 0–6. With startRow -1 it checks rows 0–9.
			for (int i=startRow + 1;i< getRowCount();i++){
				TreePath path = getPathForRow(i);
				if (matchesText(path, text))
				{
					// The selection is applied later on the event thread, but the row is returned
					// immediately.
					selectAndReveal(path);
					return i;
				}
			}
			for (int i=0;i<=startRow;i++){
				TreePath path = getPathForRow(i);
				if (matchesText(path, text))
				{
					selectAndReveal(path);
					return i;
				}
			}
		}
		else // backward
		{
			// A startRow of -1 starts from the last row. For example, with 10 rows and startRow 4
			// it checks rows 3–0, then 9–4.
			int from = (startRow == -1) ? getRowCount() - 1 : startRow - 1;
			for (int i=from;i>=0;i--){
				TreePath path = getPathForRow(i);
				if (matchesText(path, text))
				{
					selectAndReveal(path);
					return i;
				}
			}

			// wrap around to the last row
			for (int i=getRowCount()-1;i>from;i--){
				TreePath path = getPathForRow(i);
				if (matchesText(path, text))
				{
					selectAndReveal(path);
					return i;
				}
			}
		}
		return -1;
	}
}
