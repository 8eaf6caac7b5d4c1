package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.ChangeNotifier;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.edit.NewElementCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.plot_view.PlotLayerPane;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.tree.EntityTree;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener,
		ChangeNotifier.Listener,
		DropTargetListener, KeyListener {
	private static final long serialVersionUID = 1L;
	private static final int PAGE_CACHE_SIZE = 7;
	private static final String CACHE_PAGES_KEY = "CACHE_PAGES";

	private Plot plot;

	private List<List<ElementWrapper>> elementLists;

	private List<List<ElementWrapper>> embeddedPages;

	private List<ElementWrapper> floatPages;

	private boolean active = false;

	private UndoRedoManager commandManager;

	private CategoryPanel popup;

	private ImageDockPanel editor;

	private WrappedAction wrappedAction;

	private double zoom;

	private PlotLayerPane dragOffset;

	private DndGlassPane glassPane;

	private BehaviorFilterModel viewState;

	private void updateDragCursor(DragSourceDragEvent dsde) {
		if (dsde.getDragSourceContext().getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
			boolean valid = false;
			Point p = dsde.getLocation();
			SwingUtilities.convertPointFromScreen(p, this);
			// Map the screen point into unzoomed plot coordinates; convertPointFromScreen changes
			// p in place. At zoom 2.0, a local x of 300 becomes 150.
			p.x = (int) (p.x / zoom);
			p.y = (int) (p.y / zoom);
			// This one-slot array is passed to findImageKeyElementAt; its contents are not read
			// here.
			String[] imgKey = new String[1];
			// the drop is valid if an image, directly or inside a container, lies under the cursor
			for (ElementWrapper wrapper : getWrappers()) {
				if (wrapper.getElement() instanceof ImageElement) {
					// Image lookup takes coordinates relative to the wrapper's own origin, not the
					// plot's.
					String key = ((ImageElement) wrapper.getElement()).getImageKeyAtLocation(p.x - wrapper.getX(),
							p.y - wrapper.getY());
					if (key != null) {
						valid = true;
						break;
					}
				} else if (wrapper.getElement() instanceof ContainerElement) {
					BaseElement img = findImageKeyElementAt((ContainerElement) wrapper.getElement(), p.x, p.y, imgKey);
					if (img != null) {
						valid = true;
						break;
					}
				}
			}
			Cursor cursor = valid ? GlobalEnv.getCursor("import_cursor.gif", new Point(4, 13))
					: DragSource.DefaultMoveDrop;
			dsde.getDragSourceContext().setCursor(cursor);
			glassPane.setCursor(cursor);
			this.setCursor(cursor);
		} else {
			// Other data flavors get the plain move cursor, and this pane's own cursor is left as
			// it was.
			dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
			glassPane.setCursor(DragSource.DefaultMoveDrop);
		}
	}

	public void rebuildBehaviorTree() {
		viewState = new BehaviorFilterModel(plot.getBehaviorRoot());
		EntityTree.buildTree(plot.getBehaviorRoot(), (DefaultMutableTreeNode) viewState.getRoot(), viewState);
	}

	public void setPlot(Plot plot) {
		// A null plot is ignored and the current plot and pages stay in place.
		if (plot != null) {
			this.plot = plot;
			rebuildBehaviorTree();
			// All three lists are emptied and refilled together, so index i in each one refers to
			// page i.
			elementLists.clear();
			embeddedPages.clear();
			floatPages.clear();
			for (List<BaseElement> elementList : this.plot.getAllElementsInPages()) {
				List<ElementWrapper> wrapperList = new ArrayList<ElementWrapper>();
				for (BaseElement be : elementList) {
					// Null elements in a page get no wrapper and are dropped from the view.
					if (be != null)
						wrapperList.add(new ElementWrapper(be, this));
				}
				this.elementLists.add(wrapperList);
				this.embeddedPages.add(new ArrayList<>());
				this.floatPages.add(EMPTY_FLOATS);
			}
			this.setBackground(this.plot.getBgColor());
			dragOffset.updateBounds();
			dragOffset.revalidate();
		}
	}

	public Map<String, Object> runTasksOnElements() {
		Map<String, Object> results = new HashMap<String, Object>();
		// noteRef starts as an empty set so every task run can add to it.
		results.put("noteRef", new HashSet<String>());
		int pageCount = plot.getPagesCount();
		for (int i = 0; i < pageCount; i++) {
			List<BaseElement> elems = plot.getAllElementsInPages().get(i);
			List<ElementWrapper> wraps = getElementPages().get(i);
			// The plot's element list is rebuilt from the wrappers, so their order and contents
			// replace what the plot held. getElementPages must have at least pageCount entries.
			elems.clear();
			for (ElementWrapper ew : wraps) {
				elems.add(ew.getElement());
				getPlot().executeTasksOnElement(ew.getElement(), results);
			}
		}
		return results;
	}

	public Plot getPlot() {
		return plot;
	}

	public PlotLayerPane getPageView() {
		return dragOffset;
	}

	public CategoryPanel getElementTracker() {
		return popup;
	}

	public ImageDockPanel getEditor2() {
		return editor;
	}

	public DndGlassPane getGlassPane() {
		return glassPane;
	}

	public UndoRedoManager getCommandQueue() {
		return commandManager;
	}

	public void submitCommand(List<ElementWrapper> to, List<BaseEntity> deep) {
		// Goes through commandManager rather than changing the plot directly.
		NewElementCommand nec = new NewElementCommand(this, getWrappers(), getTargetContainers(), getCurrentElement(),
				to, deep);
		commandManager.execute(nec);
	}
}
