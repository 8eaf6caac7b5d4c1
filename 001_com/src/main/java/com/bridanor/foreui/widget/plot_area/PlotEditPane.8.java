/*
 * Handles editing work for a plot pane. It inserts elements from a drag or creation source, snaps
 * and scales their positions, and can nest them into a container found under the selection. Five
 * index-aligned per-page lists are kept in step: plot pages, page names, page views, selection
 * views and selection leads. They are reordered, snapshotted or restored together. Wrappers are
 * looked up by element identity or by id. Reference targets are rewritten through id maps, and a
 * daemon thread periodically writes an autosave copy.
 */
package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// Editing pane of a plot: caches page and selection views, inserts new or dropped
// elements with snapping, embeds them into containers, remaps references and runs
// the autosave thread.
public class PlotEditPane extends JLayeredPane implements MouseListener, MouseMotionListener,
        MouseWheelListener, PlotEditListener, DropTargetListener, KeyListener {
	static private final Log LOG = LogFactory.getLog(PlotEditPane.class);

	/**
	 * Keys of the map built by snapshotCacheState; restoreCacheState reads the same keys, so
	 * renaming one side alone gives it null lists and addAll then throws.
	 */
	private static final String CACHE_PAGES_KEY = "CACHE_PAGES";
	private static final String PAGE_NAMES_CACHE_KEY = "CACHE_PAGE_NAMES";

	private Plot plot;

	private int lastX;

	/**
	 * Exclusive threshold in pixels: a snap line is used only when strictly closer than this, so a
	 * distance of exactly 5 does not snap.
	 */
	private int snapDistance = 5;

	/**
	 * Offset in pixels of the extra snap lines on either side of each wrapper edge, e.g. a left
	 * edge at 100 also yields lines at 90 and 110.
	 */
	private int snapMargin = 10;

	private boolean active = false;

	private ImageDock2 handler;

	private UndoManager commandManager;

	private WrappedAction cutAction2;
	private WrappedAction bringForwardAction;
	private WrappedAction alignAction;
	private WrappedAction copyAction;

	private DndGlassPane dndGlassPane;

	/**
	 * Scale of the view; insertFromSource divides pane locations by it to get element coordinates.
	 */
	private double zoom;
	/**
	 * Z-ordered wrapper list built lazily by buildElementCache; null means it must be rebuilt.
	 */
	private List<PlotItem> wrapperCache;

	private BehaviorTreeModel editorHost;

	/**
	 * Creates elements from the source, pastes them, fixes their ids and references, positions and
	 * adds their wrappers, then optionally nests them into a container and returns the new
	 * wrappers.
	 */
	private List<PlotItem> insertFromSource(BaseElementSource source, Point location, boolean embedIntoContainer) {
		// A custom source is replaced by the instance looked up by its id before any elements are
		// created from it.
		if (source instanceof CustomElementSource) source = CustomElementSource
				.getInstanceById(((CustomElementSource) source).getId());
		BaseElement[] elements = source.createNewElements();
		List<BaseEntity> behavior = source.getBehavior();

		source.addTagsBeforeAdding(elements);
		source.tweakElementBeforeAdding(elements);
		pasteElements(elements);
		// Selection is captured before the new wrappers are added, so the select command below
		// receives the selection as it was before insertion.
		List<PlotItem> previousSelection = new ArrayList<>();
		previousSelection.addAll(getSelectedWrappers());
		List<PlotItem> newWrappers = new ArrayList<>();
		// Elements sit in the plot's temporary list only while their ids are collected; clearing
		// on both sides keeps earlier leftovers and these elements out of later lookups.
		plot.clearTemporaryElements();
		for (BaseElement element : elements) {
			plot.addTemporaryElement(element);
		}
		// CLONE_ID_MAP is static and shared, so it is emptied before collecting, to hold only this
		// insertion's mappings, and emptied again after use.
		BaseElement.CLONE_ID_MAP.clear();
		for (BaseElement element : elements) {
			element.setOwnerPlot(plot);
			element.collectIdMapping(true);
		}
		plot.clearTemporaryElements();
		// Recursive remapping also reaches references nested inside container elements.
		for (BaseElement element : elements) {
			remapReference(element, BaseElement.CLONE_ID_MAP, true);
		}
		// Behavior entities receive the same id mapping as the new elements.
		BaseEntity.updateIdsFromLongest(behavior, BaseElement.CLONE_ID_MAP);
		BaseElement.CLONE_ID_MAP.clear();
		// While dragging, the sample box at the drop point is snapped, and the offset is added to
		// the location. E.g. a box left at 198 next to a wrapper left edge at 200 gives dx 2.
		if (isDndActive()) {
			Rectangle sampleBounds = dndGlassPane.getSampleBounds();
			Point snapOffset = computeSnapOffset(sampleBounds.x + location.x, sampleBounds.y + location.y,
					sampleBounds.width, sampleBounds.height, false);
			location.x += snapOffset.x;
			location.y += snapOffset.y;
		}
		for (BaseElement element : elements) {
			PlotItem wrapper = new PlotItem(element, this);
			// Location is in pane pixels, so it is divided by zoom and added to the element's own
			// offset; at zoom 2 a drop at x 300 with element x 10 gives 160.
			wrapper.setPosition(location.x / zoom + wrapper.getX(), location.y / zoom + wrapper.getY());
			constrainToPlot(wrapper);
			newWrappers.add(wrapper);
		}
		addWrappers(newWrappers, behavior);
		// Only multi-element inserts issue a selection command here.
		if (elements.length > 1) {
			SelectElementsCommand command = new SelectElementsCommand(this, previousSelection, newWrappers);
			commandManager.execute(command);
		}
		// A group sized to the selection bounds is offered to container wrappers, topmost first
		// and skipping the hovered one, to find where the new elements may be nested.
		if (embedIntoContainer) {
			Rectangle selectionBounds = getSelectionBounds();
			Group group = new Group();
			group.moveX(selectionBounds.getX());
			group.moveY(selectionBounds.getY());
			group.changeWidth(selectionBounds.getWidth());
			group.changeHeight(selectionBounds.getHeight());
			PlotItem hovered = getHoveredElement();
			List<PlotItem> candidates = new ArrayList<>();
			candidates.addAll(getAllWrappers());
			// Reverse z-order puts the topmost candidates first, so the first accepting container
			// ends the search.
			Collections.sort(candidates, Collections.reverseOrder(
					new PlotItem.ZOrderComparator(getAllWrappers())));
			for (PlotItem candidate : candidates) {
				if (candidate == hovered) continue;
				if (!(candidate.getView() instanceof ContainerElement)) continue;
				ContainerElement container = (ContainerElement) candidate.getElement();
				if (container.canEmbedElement(group, null)) {
					// if the container can hold this new group object, then nest it.
					if (!isAncestorSelected(candidate.getElement())) {
						commitElementChange(hovered, candidate);
						break;
					}
					continue;
				}
				// When the container cannot take the group directly, embedInContainer may return a
				// container that can; a wrapper for it is built on the spot for the commit.
				ContainerElement embedding = embedInContainer(container, group);
				if (embedding != null) {
					if (!isAncestorSelected((BaseElement) embedding)) {
						commitElementChange(hovered, new PlotItem((BaseElement) embedding, this));
						break;
					}
					continue;
				}
			}
		}
		autoAdjustZOrder();
		// The inline editor opens on a later event-queue pass, after the current event finishes,
		// and targets whichever wrapper is hovered at that time.
		if (source.startEditingAfterElementCreation()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					PlotItem editedWrapper = getHoveredElement();
					openInlineEditor(editedWrapper, editedWrapper.getElement().getInlineEditorInfo());
				}
			});
		}
		return newWrappers;
	}

	/**
	 * Computes the offset that snaps a box to the left, center or right and the
	 * top, middle or bottom lines of the other visible wrappers (also at a margin
	 * beside their edges) or to the center of the pane.
	 *
	 * @param x
	 *        left edge of the box
	 * @param y
	 *        top edge of the box
	 * @param width
	 *        width of the box
	 * @param height
	 *        height of the box
	 * @param excludeSelected
	 *        whether selected wrappers are skipped as snap targets
	 * @return Point containing dx/dy adjustment
	 */
	private Point computeSnapOffset(int x, int y, int width, int height, boolean excludeSelected) {
		// Best distances start at snapDistance, so only strictly closer lines replace them, and on
		// equal distance the first line found is kept.
		int dx = 0;
		int dy = 0;
		int bestX = snapDistance;
		int bestY = snapDistance;
		// Three probe lines per axis: leading edge, midpoint, trailing edge; a box at x 100 with
		// width 40 probes 100, 120 and 140.
		int[] xs = { x, x + width / 2, x + width };
		int[] ys = { y, y + height / 2, y + height };
		for (PlotItem wrapper : getAllWrappers()) {
			if (wrapper.isHidden()) continue;
			if (excludeSelected && getSelectedWrappers().contains(wrapper)) continue;
			// Seven target lines per axis: the wrapper's two edges and center, plus each edge
			// moved inward and outward by snapMargin.
			int[] candidateXs = { wrapper.getLeft(), wrapper.getCenterX(), wrapper.getRight(),
					wrapper.getLeft() - snapMargin, wrapper.getLeft() + snapMargin, wrapper.getRight() - snapMargin,
					wrapper.getRight() + snapMargin };
			int[] candidateYs = { wrapper.getTop(), wrapper.getCenterY(), wrapper.getBottom(),
					wrapper.getTop() - snapMargin, wrapper.getTop() + snapMargin, wrapper.getBottom() - snapMargin,
					wrapper.getBottom() + snapMargin };
			// The x and y offsets are chosen independently, so a box may snap horizontally to one
			// wrapper and vertically to another.
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 7; j++) {
					int distX = Math.abs(xs[i] - candidateXs[j]);
					if (distX < bestX) {
						bestX = distX;
						dx = candidateXs[j] - xs[i];
					}
					int distY = Math.abs(ys[i] - candidateYs[j]);
					if (distY < bestY) {
						bestY = distY;
						dy = candidateYs[j] - ys[i];
					}
				}
			}
		}
		// Also snap to the pane's center
		{
			// The pane center competes with the best distance found so far, so it wins only when
			// strictly closer than every wrapper line.
			int centerX = getWidth() / 2;
			int centerY = getHeight() / 2;
			for (int i = 0; i < 3; i++) {
				int distX = Math.abs(xs[i] - centerX);
				if (distX < bestX) {
					bestX = distX;
					dx = centerX - xs[i];
				}
				int distY = Math.abs(ys[i] - centerY);
				if (distY < bestY) {
					bestY = distY;
					dy = centerY - ys[i];
				}
			}
		}
		// A zero component means no line lay within snapDistance on that axis.
		return new Point(dx, dy);
	}

	/**
	 * Like computeSnapOffset, but only for the box edges, always skipping
	 * selected wrappers and ignoring snap targets that are already aligned
	 * (zero distance).
	 */
	private Point computeSnapOffsetSkipZero(int x, int y, int width, int height) {
		// Skipping zero distances keeps an edge already on a line from blocking another line in
		// range; a left edge at 100 with targets at 100 and 103 yields dx 3.
		int dx = 0;
		int dy = 0;
		int bestX = snapDistance;
		int bestY = snapDistance;
		// Only the two edges are probed, not the midpoint.
		int[] xs = { x, x + width };
		int[] ys = { y, y + height };
		for (PlotItem wrapper : getAllWrappers()) {
			if (wrapper.isHidden()) continue;
			if (getSelectedWrappers().contains(wrapper)) continue;
			// Six targets per axis: both edges and each edge shifted by snapMargin both ways;
			// wrapper centers are not targets here.
			int[] candidateXs = { wrapper.getLeft(), wrapper.getRight(), wrapper.getLeft() - snapMargin,
					wrapper.getLeft() + snapMargin, wrapper.getRight() - snapMargin, wrapper.getRight() + snapMargin };
			int[] candidateYs = { wrapper.getTop(), wrapper.getBottom(), wrapper.getTop() - snapMargin,
					wrapper.getTop() + snapMargin, wrapper.getBottom() - snapMargin, wrapper.getBottom() + snapMargin };
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 6; j++) {
					int distX = Math.abs(xs[i] - candidateXs[j]);
					if (distX != 0 && distX < bestX) {
						bestX = distX;
						dx = candidateXs[j] - xs[i];
					}
					int distY = Math.abs(ys[i] - candidateYs[j]);
					if (distY != 0 && distY < bestY) {
						bestY = distY;
						dy = candidateYs[j] - ys[i];
					}
				}
			}
		}
		// Also snap to the pane's center
		{
			int centerX = getWidth() / 2;
			int centerY = getHeight() / 2;
			for (int i = 0; i < 2; i++) {
				int distX = Math.abs(xs[i] - centerX);
				if (distX != 0 && distX < bestX) {
					bestX = distX;
					dx = centerX - xs[i];
				}
				int distY = Math.abs(ys[i] - centerY);
				if (distY != 0 && distY < bestY) {
					bestY = distY;
					dy = centerY - ys[i];
				}
			}
		}
		return new Point(dx, dy);
	}

	/**
	 * Rebuilds the five per-page lists in site-map order, looking up each page's old index by its
	 * id, then replaces their contents in place, so holders of these list objects see the new
	 * order. All new lists are filled before any is cleared, since clearing first would lose the
	 * entries still being read. Pages whose ids are not in the site map's order are left out.
	 */
	public void reorderPagesBySiteMap() {
		Root siteMapRoot = plot.getSiteMapRoot();
		List<List<BaseElement>> pages = new ArrayList<>();
		List<String> pageNames = new ArrayList<>();
		List<List<PlotItem>> pageViews = new ArrayList<>();
		List<List<PlotItem>> selectionViews = new ArrayList<>();
		List<PlotItem> selectionLeads = new ArrayList<>();
		List<String> orderedPageIds = siteMapRoot.getOrderedPageIds();
		for (String pageId : orderedPageIds) {
			int pageIndex = plot.getPageIndexById(pageId);
			pages.add(plot.getAllElementsInPages().get(pageIndex));
			pageNames.add(plot.getPageNames().get(pageIndex));
			pageViews.add(getPageElements().get(pageIndex));
			selectionViews.add(getSelectionViews().get(pageIndex));
			selectionLeads.add(getSelectionLeads().get(pageIndex));
		}
		plot.getAllElementsInPages().clear();
		plot.getAllElementsInPages().addAll(pages);
		plot.getPageNames().clear();
		plot.getPageNames().addAll(pageNames);
		getPageElements().clear();
		getPageElements().addAll(pageViews);
		getSelectionViews().clear();
		getSelectionViews().addAll(selectionViews);
		getSelectionLeads().clear();
		getSelectionLeads().addAll(selectionLeads);
	}

	/**
	 * Copies each per-page list into a new outer list under fixed keys. The copy is shallow: inner
	 * page lists and wrappers are shared, so later edits inside a page list also show in the
	 * snapshot.
	 */
	public Map<String, java.lang.Object> snapshotCacheState() {
		Map<String, java.lang.Object> cache = new HashMap<>();
		List<List<BaseElement>> pages = new ArrayList<>();
		List<String> pageNames = new ArrayList<>();
		List<List<PlotItem>> pageViews = new ArrayList<>();
		List<List<PlotItem>> selectionViews = new ArrayList<>();
		List<PlotItem> selectionLeads = new ArrayList<>();
		pages.addAll(plot.getAllElementsInPages());
		pageNames.addAll(plot.getPageNames());
		pageViews.addAll(getPageElements());
		selectionViews.addAll(getSelectionViews());
		selectionLeads.addAll(getSelectionLeads());

		cache.put(CACHE_PAGES_KEY, pages);
		cache.put(PAGE_NAMES_CACHE_KEY, pageNames);
		cache.put("CACHE_PAGE_VIEWS", pageViews);
		cache.put("CACHE_SELECTION_VIEWS", selectionViews);
		cache.put("CACHE_SELECTION_LEADS", selectionLeads);
		return cache;
	}

	/**
	 * Restores a snapshot by replacing list contents in place. The map must come from
	 * snapshotCacheState: a missing key makes addAll throw, and a wrongly typed value fails the
	 * unchecked casts once its entries are read.
	 */
	public void restoreCacheState(Map<String, java.lang.Object> cache) {
		List<List<BaseElement>> pages = (List<List<BaseElement>>) cache.get(CACHE_PAGES_KEY);
		List<String> pageNames = (List<String>) cache.get(PAGE_NAMES_CACHE_KEY);
		List<List<PlotItem>> pageViews = (List<List<PlotItem>>) cache.get("CACHE_PAGE_VIEWS");
		List<List<PlotItem>> selectionViews = (List<List<PlotItem>>) cache.get("CACHE_SELECTION_VIEWS");
		List<PlotItem> selectionLeads = (List<PlotItem>) cache.get("CACHE_SELECTION_LEADS");
		plot.getAllElementsInPages().clear();
		plot.getAllElementsInPages().addAll(pages);
		plot.getPageNames().clear();
		plot.getPageNames().addAll(pageNames);
		getPageElements().clear();
		getPageElements().addAll(pageViews);
		getSelectionViews().clear();
		getSelectionViews().addAll(selectionViews);
		getSelectionLeads().clear();
		getSelectionLeads().addAll(selectionLeads);
	}

	/**
	 * Refreshes the wrapper of a clicked element. Embedded elements redirect to their top
	 * container, found by identity on any page. The existing wrapper object is kept and receives
	 * the element, view and bounds of a freshly built PlotItem, so references to it stay valid.
	 * Null input is ignored, and no match only logs a warning.
	 */
	public void notifyElementClicked(BaseElement element) {
		if (element == null) return;
		if (element.isEmbeddedElement()) {
			notifyElementClicked((BaseElement) element.getTopContainer());
		} else {
			for (List<PlotItem> wrappers : getPageElements()) {
				for (int i = 0, size = wrappers.size(); i < size; i++) {
					PlotItem wrapper = wrappers.get(i);
					if (wrapper.getElement() == element) {
						// Embedded positions are updated first, so the rebuilt view and bounds
						// reflect them.
						element.updateEmbeddedElementsPosition();
						PlotItem rebuilt = new PlotItem(element, this);
						wrapper.setElement(rebuilt.getElement());
						wrapper.setView(rebuilt.getView());
						wrapper.setBounds(rebuilt.getBounds());
						return;
					}
				}
			}
			LOG.warn("remakeElementWrapper: try to remake wrapper for '" + element.safeGetId()
					+ "' but failed.");
			return;
		}
	}

	/**
	 * Returns the wrapper on any page whose element is this exact instance; otherwise a new
	 * wrapper belonging to no page, so the result is never null. Embedded elements are not
	 * redirected to their container here.
	 */
	public PlotItem getWrapper(BaseElement element) {
		for (List<PlotItem> wrappers : getPageElements()) {
			for (int i = 0, size = wrappers.size(); i < size; i++) {
				PlotItem wrapper = wrappers.get(i);
				if (wrapper.getElement() == element) { return wrapper; }
			}
		}
		return new PlotItem(element, this);
	}

	/**
	 * Like getWrapper, but resolves embedded elements to their top container first and returns
	 * null when no page holds it.
	 */
	public PlotItem findWrapperInContainers(BaseElement element) {
		if (element.isEmbeddedElement()) {
			return findWrapperInContainers((BaseElement) element.getTopContainer());
		} else {
			for (List<PlotItem> wrappers : getPageElements()) {
				for (int i = 0, size = wrappers.size(); i < size; i++) {
					PlotItem wrapper = wrappers.get(i);
					if (wrapper.getElement() == element) { return wrapper; }
				}
			}
			return null;
		}
	}

	/**
	 * Starts a daemon thread, with the flag set in the overridden start, that sleeps for the
	 * configured interval and then writes a copy next to the plot's file. It skips a pass when
	 * autosave is off, the plot has no path, the path is already an autosave file, or the command
	 * manager can reach the saved state. An interrupt ends the loop.
	 */
	private void startAutoSaveThread() {
		new Thread() {
			@Override
			public synchronized void start() {
				this.setDaemon(true);
				super.start();
			};

			@Override
			public void run() {
				try {
					while (true) {
						// The interval setting is in seconds and is read again on each pass, so a
						// change applies after the current sleep.
						Thread.sleep(SettingsDialog.getIntSetting("misc.auto.save.interval")
								* 1000);
						boolean autoSave = SettingsDialog.getBooleanSetting("misc.auto.save");
						if (!autoSave) continue;
						String filePath = PlotStorage.getFilePath(getPlot());
						if (filePath == null) continue;
						// Skipping paths that already carry the autosave suffix stops autosaves of
						// autosave files.
						if (filePath.endsWith("_autosaved.4ui")) continue;
						if (getCommandManager().canReachSavedState()) continue;
						File parentDir = new File(filePath).getParentFile();
						File autoSaveFile = new File(parentDir, FileUtil.getBaseName(new File(filePath))
								+ "_autosaved.4ui");
						boolean saved = PlotStorage.saveToFile(plot, autoSaveFile, true, false);
						if (saved) LOG.info("Auto saved file " + autoSaveFile.getName());
					}
				} catch (InterruptedException e) {}
			};
		}.start();
	}

	public void resetWrapperCache() {
		wrapperCache = null;
	}

	/**
	 * Returns the cached list, building it only when reset. It holds all wrappers in z-order. When
	 * a selected wrapper is embedded, a sorted block for that container's embedded elements is
	 * inserted after the container's wrapper. Only the first embedded selected wrapper's container
	 * is used, because the labelled loop breaks after one.
	 */
	private List<PlotItem> buildElementCache() {
		if (wrapperCache == null) {
			wrapperCache = new ArrayList<>();
			wrapperCache.addAll(getAllWrappers());

			// Selected elements embedded in a container go right after the container's
			// wrapper, together with wrappers for their unselected siblings.
			List<PlotItem> embeddedWrappers = new ArrayList<>();
			ContainerElement container = null;
			List<PlotItem> siblingOrder = new ArrayList<>();
			List<PlotItem> selected = getSelectedWrappers();
			embeddedWrappers.addAll(selected);
			sortBlock: for (PlotItem selectedWrapper : selected) {
				if (!selectedWrapper.isEmbedded()) continue;
				container = selectedWrapper.getElement().getContainer();
				for (BaseElement embedded : container.getEmbeddedElements()) {
					boolean contained = false;
					for (PlotItem other : selected) {
						if (other.getElement() == embedded) {
							siblingOrder.add(other);
							contained = true;
							break;
						}
					}
					if (!contained) {
						PlotItem created = new PlotItem(embedded, this);
						embeddedWrappers.add(created);
						siblingOrder.add(created);
					}
				}
				break sortBlock;
			}
			// siblingOrder follows the container's embedded-element order, and that order sorts
			// the block.
			Collections.sort(embeddedWrappers, new PlotItem.ZOrderComparator(siblingOrder));

			Collections.sort(wrapperCache, new PlotItem.ZOrderComparator(wrapperCache));

			if (container != null) {
				// The block goes directly after the container's wrapper in the cache.
				int containerIndex = wrapperCache.indexOf(findWrapperInContainers((BaseElement) container));
				wrapperCache.addAll(containerIndex + 1, embeddedWrappers);
			}
		}
		return wrapperCache;
	}

	public BehaviorTreeModel getOwner() {
		return editorHost;
	}

	/**
	 * Matches on safeGetId rather than identity, so another instance with the same id matches;
	 * only selected wrappers are searched.
	 */
	public PlotItem findWrapperById(BaseElement element) {
		for (PlotItem wrapper : getSelectedWrappers()) {
			if (wrapper.getElement().safeGetId().equals(element.safeGetId())) { return wrapper; }
		}
		return null;
	}

	public boolean containsElementId(String id) {
		for (PlotItem wrapper : getSelectedWrappers()) {
			if (wrapper.getElement().safeGetId().equals(id)) { return true; }
		}
		return false;
	}

	/**
	 * Matches are gathered first and removed afterwards, so the selection is not modified while
	 * the for-each loop walks it.
	 */
	private void removeElementsById(String id) {
		List<PlotItem> matches = new ArrayList<>();
		for (PlotItem wrapper : getSelectedWrappers()) {
			if (wrapper.getElement().safeGetId().equals(id)) matches.add(wrapper);
		}
		getSelectedWrappers().removeAll(matches);
	}

	/**
	 * Top-level selected wrappers match on their own id. At the first embedded one, all of its
	 * container's embedded elements are checked and the scan stops, so the ids of only one
	 * container's children are consulted.
	 */
	public boolean containsIdInSelection(String targetId) {
		PlotItem wrapper;
		for (PlotItem candidateWrapper : getSelectedWrappers()) {
			wrapper = candidateWrapper;
			if (!wrapper.isEmbedded()) {
				if (wrapper.getElement().safeGetId().equals(targetId)) { return true; }
				continue;
			}
			ContainerElement container = wrapper.getElement().getContainer();
			for (BaseElement embedded : container.getEmbeddedElements()) {
				if (embedded.safeGetId().equals(targetId)) { return true; }
			}
			break;
		}
		return false;
	}

	/**
	 * Finds the container of the first embedded selected wrapper. A non-group container is
	 * returned as is, with clientRect untouched. A group counts only if it is itself embedded;
	 * then the container holding it is returned. When clientRect is given, it is filled with that
	 * container's client area, shrunk by padding: 0,0,100,50 with padding 5 on each side becomes
	 * 5,5,90,40.
	 */
	public ContainerElement getSelectionContainer(Rectangle clientRect) {
		ContainerElement container = null;
		for (PlotItem wrapper : getSelectedWrappers()) {
			if (wrapper.isEmbedded()) {
				container = wrapper.getElement().getContainer();
				break;
			}
		}
		if (container == null) return null;
		if (!(container instanceof Group)) return container;
		Group group = (Group) container;
		if (!group.isEmbeddedElement()) return null;
		// One-slot array that findEmbeddingContainer fills with the element whose client rect is
		// then requested.
		BaseElement[] embedded = new BaseElement[1];
		container = findEmbeddingContainer(group, embedded);
		if (container == null) return null;
		if (clientRect != null) {
			BaseElement containerElement = (BaseElement) container;
			Rectangle rect = containerElement.getClientRectByEmbeddedElement(embedded[0]);
			int left = 0, top = 0, right = 0, bottom = 0;
			if (containerElement instanceof PaddedElement) {
				left = ((PaddedElement) containerElement).getPaddingLeft();
				top = ((PaddedElement) containerElement).getPaddingTop();
				right = ((PaddedElement) containerElement).getPaddingRight();
				bottom = ((PaddedElement) containerElement).getPaddingBottom();
			}
			rect.x += left;
			rect.y += top;
			rect.width -= (left + right);
			rect.height -= (top + bottom);
			clientRect.setBounds(rect);
		}
		return container;
	}

	/**
	 * Remaps reference ids on every page: each wrapper's view and element, and the direct children
	 * of container elements. Recursion is off, so nested containers below that level are not
	 * walked.
	 */
	public void remapReferences(Map<String, String> idMap) {
		for (List<PlotItem> wrappers : getPageElements()) {
			for (PlotItem wrapper : wrappers) {
				remapReference(wrapper.getView(), idMap, false);
				remapReference(wrapper.getElement(), idMap, false);

				if (!(wrapper.getElement() instanceof ContainerElement)) continue;

				for (BaseElement embedded : ((ContainerElement) wrapper.getElement())
						.getEmbeddedElements()) {
					remapReference(embedded, idMap, false);
				}
			}
		}
	}

	/**
	 * A reference changes only when its target id is non-null and present in the map; unmapped ids
	 * stay. Containers are descended only when recursive is set.
	 */
	private void remapReference(BaseElement element, Map<String, String> idMap, boolean recursive) {
		if (element instanceof Reference) {
			Reference reference = (Reference) element;
			String refElemId = reference.getRefElemId();
			if (refElemId != null) {
				String newId = idMap.get(refElemId);
				if (newId != null) {
					reference.setRefElemId(newId);
				}
			}
		} else if (recursive && element instanceof ContainerElement) {
			for (BaseElement embedded : ((ContainerElement) element).getEmbeddedElements()) {
				remapReference(embedded, idMap, recursive);
			}
		}
	}

	@Override
	public void requestFocus() {
		// While isEditing holds, focus requests are ignored and focus stays where it is.
		if (!isEditing()) {
			super.requestFocus();
		}
	}
}
