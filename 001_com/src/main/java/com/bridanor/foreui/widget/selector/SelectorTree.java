/*
 * A JTree whose nodes can be dragged onto container nodes to move elements between containers. A
 * drag starts in dragGestureRecognized, using the selected node's user object as the Transferable.
 * While the pointer moves, the drop-target dragOver checks the hovered row with canDrop, which
 * shows a tip popup, then accepts or rejects the drag and sets the cursor. It also records
 * dropRow, which DropIndicatorRenderer reads to draw an arrow on that row. On drop, a move of a
 * BaseElement into a ContainerElement switches page if needed, selects the element and runs
 * MoveCommand through plotPane's undo manager. While plotPane is unset, drags don't start and
 * drops do nothing.
 */
package com.bridanor.foreui.widget.selector;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.clipboard.MoveCommand;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.command.attribute.doc.SwitchPageCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.widget.enhance.TipPopup;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SelectorTree extends JTree implements DragGestureListener, DragSourceListener, DropTargetListener {

	private static final long serialVersionUID = -1176272397727733343L;
	
	/**
	 * Supplies the loading text and every tip-popup message shown by canDrop.
	 */
	private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

	/**
	 * Set through setPlotPane; every command in drop is built against this pane.
	 */
	private PlotEditPane plotPane;

	private DragSource dragSource;
	/**
	 * Cached by the drag-source dragOver so that the drop-target dragOver can change the same drag
	 * cursor; stays null until that first call.
	 */
	private DragSourceContext dragSourceContext;

	/**
	 * Row under the pointer during a drag, or -1 when there is none or the drop was rejected; the
	 * renderer compares each painted row against it.
	 */
	private int dropRow;

	/**
	 * Only affects painting; setLoading does not repaint, so the text appears on the next paint.
	 */
	private boolean loading;

	public SelectorTree(TreeModel treeModel) {
		super(treeModel);

		this.setCellRenderer(new DropIndicatorRenderer());

		dragSource = new DragSource();
		// Only move gestures are recognized, and they are reported to this tree's
		// dragGestureRecognized.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
		// Registers the tree as its own drop target, so its own drags arrive at the drop-target
		// dragOver and drop below.
		new DropTarget(this, this);

		dropRow = -1;
	}

	public PlotEditPane getPlotPane() {
		return plotPane;
	}

	public void setPlotPane(PlotEditPane plotPane) {
		this.plotPane = plotPane;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// The text is drawn over the top-left corner after the tree content, and the old colour is
		// restored so later painting isn't grey.
		if (this.isLoading()) {
			Color col = g.getColor();
			g.setColor(Color.GRAY);
			g.drawString(resourceBundle.getString("element.selector.loading"), 5, 15);
			g.setColor(col);
		}
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		if (plotPane == null) {
			return;
		}

		// When nothing is selected, the row under the drag origin is selected so the drag applies
		// to it; if that row doesn't exist, the second check below ends the gesture.
		if (getSelectionPath() == null) {
			setSelectionRow(getRowForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y));
			repaint();
		}

		if (getSelectionPath() == null) {
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();

		// Nodes whose user object isn't Transferable cannot be dragged and are silently ignored.
		if (node.getUserObject() instanceof Transferable) {
			Transferable transferable = (Transferable) node.getUserObject();

			// The drag begins with a no-drop cursor; dragOver switches it to the drop variant once
			// a target is accepted.
			Cursor cursor = DragSource.DefaultCopyNoDrop;

			int action = dge.getDragAction();
			if (action == DnDConstants.ACTION_MOVE) {
				cursor = DragSource.DefaultMoveNoDrop;
			}

			dragSource.startDrag(dge, cursor, transferable, this);
		}
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Resetting dropRow stops the renderer drawing the arrow, and setCursor(null) returns the
		// tree to its inherited cursor.
		dropRow = -1;
		setCursor(null);

		TipPopup.hidePopup();

		repaint();
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragExit(DragSourceEvent dse) {
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
		int action = dsde.getDropAction();
		// Stored for the drop-target dragOver, which sets the cursor through this context.
		dragSourceContext = dsde.getDragSourceContext();

		if (action == DnDConstants.ACTION_MOVE) {
			dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
		} else if (action == DnDConstants.ACTION_COPY) {
			dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
		}

		this.setCursor(dragSourceContext.getCursor());
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {

	}

	@Override
	public void dragExit(DropTargetEvent dte) {

	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		// -1 when the pointer is not over a row; getPathForRow then yields null and canDrop
		// rejects.
		dropRow = getRowForLocation(dtde.getLocation().x, dtde.getLocation().y);

		Point point = new Point(dtde.getLocation());
		// canDrop receives the pointer in screen coordinates, so its tip popup appears beside the
		// pointer.
		SwingUtilities.convertPointToScreen(point, dtde.getDropTargetContext().getComponent());

		boolean canDropFlag = canDrop(getPathForRow(dropRow), getSelectionPaths(), dtde.getDropAction() == DnDConstants.ACTION_COPY, point);
		if (canDropFlag) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		} else {
			dtde.rejectDrag();
			// Cleared so that no arrow is drawn on a row that was rejected.
			dropRow = -1;
		}

		if (dragSourceContext != null) {
			if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (canDropFlag) {
					dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
				} else {
					dragSourceContext.setCursor(DragSource.DefaultMoveNoDrop);
				}
			} else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
				if (canDropFlag) {
					dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
				} else {
					dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
				}
			}

			this.setCursor(dragSourceContext.getCursor());
		} else {
			if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
				this.setCursor(DragSource.DefaultMoveNoDrop);
			} else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
				this.setCursor(DragSource.DefaultCopyNoDrop);
			}
		}

		repaint();
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		if (plotPane == null) {
			return;
		}

		Point point = new Point(dtde.getLocation());
		SwingUtilities.convertPointToScreen(point, dtde.getDropTargetContext().getComponent());

		// The target is the dropRow from the last dragOver, not the drop location, so the result
		// matches the last accepted hover.
		if (canDrop(getPathForRow(dropRow), getSelectionPaths(), dtde.getDropAction() == DnDConstants.ACTION_COPY, point)) {
			Object userObject = null;

			DefaultMutableTreeNode containerNode = null;
			if (dropRow != -1) {
				containerNode = (DefaultMutableTreeNode) getPathForRow(dropRow).getLastPathComponent();
			} else {
				containerNode = (DefaultMutableTreeNode) getModel().getRoot();
			}

			Object container = containerNode.getUserObject();

			// The moved node comes from the lead selection, not from the Transferable; canDrop
			// checked every selected path.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
			userObject = node.getUserObject();

			// Copy drops and non-element nodes still pass canDrop and get accepted below, but
			// change nothing here.
			if (container instanceof ContainerElement && userObject instanceof BaseElement
					&& dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
				BaseElement element = (BaseElement)userObject;

				// Reuses the element's existing PlotItem when one is found in the pane's
				// containers; otherwise a new PlotItem is created for it.
				PlotItem wrapper = plotPane.findWrapperInContainers(element);
				if (wrapper == null) {
					wrapper = new PlotItem(element, plotPane);
				}

				// Captured before the move so that the properties panel is switched to the
				// element's top container afterwards.
				BaseElement topContainer = (BaseElement)element.getTopContainer();

				// findPage walks up from the dragged node; if its page isn't the current one, an
				// undoable page switch runs first so the move happens in that page.
				Page page = findPage(node);
				if (page != null) {
					int pageIndex = plotPane.getPlot().getPageIndexById(page.safeGetId());
					if (pageIndex != plotPane.getPlot().getCurPageIndex()) {
						// 切换到目标页
						SwitchPageCommand switchPageCommand = new SwitchPageCommand(plotPane,pageIndex);
						plotPane.getUndoManager().execute(switchPageCommand);
					}
				}

				// 先选中当前拖拽的元素
				List<PlotItem> itemsNow = new ArrayList<PlotItem>(plotPane.getPlotItems());

				PlotItem toAddWrapper = wrapper;
				PlotItem toDelWrapper = null;
				// The new selection is the current one plus the dragged item, unless already
				// present, minus the target container's item. For example, selection [A, C] with B
				// dragged into C becomes [A, B].
				List<PlotItem> itemsOld = new ArrayList<PlotItem>(plotPane.getPlotItems());
				for (PlotItem item : itemsOld) {
					if (item.getElement() == container) {
						toDelWrapper = item;
					}
					if (item.getElement() == element) {
						toAddWrapper = null;
					}
				}

				if (toAddWrapper != null) {
					itemsNow.add(toAddWrapper);
				}
				if (toDelWrapper != null) {
					itemsNow.remove(toDelWrapper);
				}

				// The old selection is passed as a copy so that the command keeps a snapshot of
				// it, separate from the pane's list that changes when it runs.
				SelectElementsCommand select = new SelectElementsCommand(plotPane,new ArrayList<PlotItem>(plotPane.getPlotItems()), itemsNow);
				plotPane.getUndoManager().execute(select);

				// 然后移动元素到目标容器
				MoveCommand move = new MoveCommand(plotPane,plotPane.getCurrentContainer(), plotPane.getPlotItems(), wrapper, plotPane.getWrapper((BaseElement) container));
				// Must run after the selection command, because MoveCommand is built from the
				// updated getPlotItems().
				plotPane.getUndoManager().execute(move);

				// 切换属性面板
				plotPane.notifyElementClicked(topContainer);
			}

			dropRow = -1;

			dtde.acceptDrop(dtde.getDropAction());
			dtde.dropComplete(true);
		} else {
			dtde.rejectDrop();
		}

		repaint();
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * Returns true only when every selected path passes; the first failure shows a tip with its
	 * reason and returns false. Each call first hides the last popup, so at most one tip is shown
	 * at a time.
	 */
	private boolean canDrop(TreePath target, TreePath[] selectedArray, boolean isCopy, Point location) {
		if (selectedArray == null) {
			return false;
		}

		TipPopup.hidePopup();

		for (TreePath selected : selectedArray) {
			if (selected == null || target == null) {
				return false;
			}

			// 不能拖放到自己，也就是当前所选节点
			if (selected.equals(target)) {
				new TipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.self"), location);
				return false;
			}

			// 不能拖放到所选节点的任意子孙节点
			if (selected.isDescendant(target)) {
				new TipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.descendant"), location);
				return false;
			}

			// 不能拖放到当前已属的容器中(对于move情况，即控件移动)
			if (selected.getParentPath().equals(target) && !isCopy) {
				new TipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.current.container"), location);
				return false;
			}

			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selected.getLastPathComponent();
			Object selectedObject = selectedNode.getUserObject();

			if (!(selectedObject instanceof BaseElement)) {
				return false;
			}

			DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) target.getLastPathComponent();
			Object targetObject = targetNode.getUserObject();

			if (!(targetObject instanceof ContainerElement)) {
				new TipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.bad.container"), location);
				return false;
			}

			// 需要事先判断容器是否接受拖入的控件
			ContainerElement container = (ContainerElement) targetObject;

			Map<ContainerElement.INFO_KEY,Object> infoMap = new HashMap<>();

			// Groups accept anything; other containers must accept the element through
			// canEmbedElement, and the dragged element must not already contain the target, which
			// would nest it inside itself.
			if (!(container instanceof Group) && (!container.canEmbedElement((BaseElement) selectedNode.getUserObject(), infoMap)||
					((BaseElement) selectedNode.getUserObject()).containsEmbeddedElement((BaseElement) container))) {
				// A container may give its own rejection text in infoMap; otherwise the default
				// refusal message is shown.
				String reason = (String) infoMap.get(ContainerElement.INFO_KEY.REJECT_REASON);
				new TipPopup(this, reason == null ? resourceBundle.getString("element.selector.dnd.test.drop.refuse") : reason, location);
				return false;
			}
		}

		new TipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.ok"), location);

		return true;
	}
	
	/**
	 * Recurses through parents and returns null if it reaches the root without finding a Page
	 * node.
	 */
	private Page findPage(DefaultMutableTreeNode treeNode) {
		if (treeNode == null) {
			return null;
		}

		if (treeNode.getUserObject() instanceof Page) {
			return (Page) treeNode.getUserObject();
		}

		return findPage((DefaultMutableTreeNode)treeNode.getParent());
	}

	/**
	 * Draws a small arrow at the left of the row that dropRow points at.
	 */
	private class DropIndicatorRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		private boolean dropTarget;

		public DropIndicatorRenderer() {
			super();
			setIconTextGap(10);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			label.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 5));
			// The renderer is one shared component that is reconfigured for each cell, so the flag
			// must be reset right before each row paints.
			dropTarget = (row == dropRow);

			return label;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Color color = g.getColor();

			g.setColor(Color.DARK_GRAY);
			if (dropTarget) {
				// A right-pointing triangle, 4 px wide and spanning y 6 to 16 around 11, drawn in
				// the 6 px left border set above.
				Polygon arrow = new Polygon();
				arrow.addPoint(0, 11);
				arrow.addPoint(4, 6);
				arrow.addPoint(4, 16);

				g.fillPolygon(arrow);
			}

			g.setColor(color);
		}
		
		@Override
	    public void paint (final Graphics g) {
	        // Under the custom look and feel only paintComponent runs, skipping the rest of
	        // JLabel's normal paint such as the border.
	        if (LafColors.isCustomLookAndFeel ()) {
	            paintComponent (g);
	        }
	        else {
	            super.paint (g);
	        }
	    }
	}
}
