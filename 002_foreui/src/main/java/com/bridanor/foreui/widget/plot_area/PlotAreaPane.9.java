/*
 * Handles drops onto the plot canvas, snaps moving boxes to nearby edges, keeps per-page lists in
 * site-map order and finds the proxy that wraps an element. Dropped element sources are built into
 * elements, their images are copied into the current plot with new ids, and they are added as
 * proxies. Dropped images replace the image under the pointer or become a new ImageBox. The
 * page-related lists in the plot and in this pane are parallel, index by index, so reordering,
 * snapshotting and restoring always touch all six of them together.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.command.element.PasteCommands;
import com.bridanor.foreui.command.image.ChangeImageSourceCommand;
import com.bridanor.foreui.command.element.image.AddImageCommand;
import com.bridanor.foreui.command.element.size.AutoSizeCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import java.awt.Color;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JLayeredPane;
import javax.swing.ToolTipManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The container that contains elements.
 * It includes interaction logic for handling user interaction, and is able to draw all elements properly.
 */
public class PlotAreaPane extends JLayeredPane implements MouseListener, MouseMotionListener,
		PlotActionTarget, DropTargetListener, KeyListener {

	private static final Log LOG = LogFactory.getLog(PlotAreaPane.class);

	public static final int EVENT_CODE_START = 32500;
	public static final int EVENT_CODE_END = 32600;

	private static final int MIN_GAP = 2;

	/**
	 * Translucent light grey: alpha 80 out of 255.
	 */
	private static final Color HIGHLIGHT_COLOR = new Color(0xE6, 0xE6, 0xE6, 80);

	private Plot plot;
	private int pageIndex;
	private int currentIndex;
	private boolean dirty;
	/**
	 * Snap threshold in pixels; a candidate snaps only when its distance is strictly less than
	 * this value, so with 5 a gap of 4 snaps and a gap of 5 does not.
	 */
	private int minEdgeDistance = 5;
	/**
	 * Besides the real edges, each edge offset by plus or minus this value is also a snap target
	 * in the two snapping methods.
	 */
	private int handleSize = 10;
	private CommandManager commandManager;
	private DndGlassPane glassPane;
	/**
	 * Drop locations are divided by this factor to turn pane pixels into plot coordinates.
	 */
	private double zoom;

	/**
	 * Duplicates images referenced by the given elements into the current plot and rewrites the
	 * elements' image ids. The source plot is the owner of the first element, so this must run
	 * before the elements are reassigned to the current plot. Ids are gathered in a set, so an
	 * image shared by several elements is copied once. With an empty array nothing happens.
	 */
	public void copyElementImages(BaseElement[] els) {
		Set<Integer> imageIds = new HashSet<Integer>();
		Plot ownerPlot = null;
		for (BaseElement el : els) {
			if (ownerPlot == null) ownerPlot = el.getOwnerPlot();
			imageIds.addAll(ImageDockPanel.collectImageIds(el));
		}

		Map<Integer, Integer> idMap = new HashMap<Integer, Integer>();

		try {
			for (Integer oldId : imageIds) {
				// Each old id gets a fresh id, and the file name is rebuilt from it; for example
				// an old file "7.PNG" copied under new id 12 becomes "12.png" in the current
				// plot's resource folder.
				int newId = getDragController().nextImageId();
				ImageData od = (ImageData) ownerPlot.getImages().get(oldId);
				ImageData nd = (ImageData) od.clone();
				nd.setId(newId);
				File srcImg = new File(AppResources.getPlotResourceFolder(ownerPlot), od.getFile());
				nd.setFile(newId + "." + FileUtil.getFileExtension(srcImg).toLowerCase());
				File destImg = new File(AppResources.getPlotResourceFolder(getPlot()), nd.getFile());
				// The copy goes through the command manager, so it is recorded like any other
				// edit.
				AddImageCommand command = new AddImageCommand(srcImg.toURL(), destImg.getAbsolutePath(),
						getDragController(), nd);
				commandManager.execute(command);

				idMap.put(oldId, newId);
			}

			// Remapping runs only after every image was copied; if any copy throws, the catch
			// below skips the remapping for all elements.
			for (BaseElement el : els) {
				ImageDockPanel.remapImageIds(el, idMap);
			}
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Accepts a drop as a copy and handles two data flavours: element sources and image data.
	 * Whatever happens, the finally block hides the glass pane, re-enables tooltips, clears drop
	 * state and takes focus back.
	 */
	public void drop(DropTargetDropEvent e) {
		try {
			e.acceptDrop(DnDConstants.ACTION_COPY);

			if (e.getTransferable().isDataFlavorSupported(BaseElementSource.INFO_ELEMENT_SOURCE)) {
				BaseElementSource source = (BaseElementSource) e.getTransferable().getTransferData(
						BaseElementSource.INFO_ELEMENT_SOURCE);
				// A custom source is replaced by the instance looked up by its id before elements
				// are created from it.
				if (source instanceof CustomElementSource) {
					source = CustomElementSource.getInstanceById(((CustomElementSource) source).getId());
				}

				BaseElement[] newElements = source.createNewElements();
				source.tweakElementBeforeAdding(newElements);

				// Must come before setOwnerPlot below, because copyElementImages reads each
				// element's current owner as the image source.
				copyElementImages(newElements);

				// Selection is captured before the new proxies are dispatched, so the paste
				// command gets the selection as it was before the drop.
				List<ElementProxy> oldElements = new ArrayList<ElementProxy>();
				oldElements.addAll(getSelectedElements());

				List<ElementProxy> newProxies = new ArrayList<ElementProxy>();

				// The shared clone id map is cleared before and after use, so mappings from
				// another operation cannot leak into this one.
				BaseElement.CLONE_ID_MAP.clear();
				for (BaseElement element : newElements) {
					element.setOwnerPlot(plot);
					element.collectIdMapping(true);
				}
				// Behaviour ids inside the new elements are rewritten from the clone mapping, in
				// the order fixed by sortElementListForBehaviorUpdate.
				List<BaseElement> actionItems = new ArrayList<BaseElement>();
				for (BaseElement el : newElements) {
					BaseElement.collectActionElements(el, actionItems);
				}

				BaseElement.sortElementListForBehaviorUpdate(actionItems);

				HashMap<Integer, Integer> alterFrom = new HashMap<Integer, Integer>();
				HashMap<Integer, Integer> alterTo = new HashMap<Integer, Integer>();
				BaseElement.splitCloneIdMap(alterFrom, alterTo);

				// the id mapping is applied in two passes, one for each half of the split map
				for (BaseElement ai : actionItems) {
					ai.updateIdsInBehavior(alterFrom);
				}
				// All elements get the alterFrom half before any of them gets the alterTo half.
				for (BaseElement ai : actionItems) {
					ai.updateIdsInBehavior(alterTo);
				}
				BaseElement.CLONE_ID_MAP.clear();

				// Each element keeps its own offset, shifted by the drop point in plot
				// coordinates; for example a drop at (200,100) with zoom 2 moves an element at
				// (10,5) to (110,55).
				Point loc = e.getLocation();
				for (BaseElement element : newElements) {
					ElementProxy newProxy = new ElementProxy(element, plot.getLnfName());
					newProxy.moveTo(loc.x / zoom + newProxy.getX(), loc.y / zoom + newProxy.getY());

					keepInsidePlot(newProxy);
					dispatchItemEvent(newProxy);

					newProxies.add(newProxy);
				}

				// Only a multi-element drop is wrapped in a paste command; a single element is
				// added only through dispatchItemEvent above.
				if (newElements.length > 1) {
					PasteCommands.ElementPasteCommand command = new PasteCommands.ElementPasteCommand(this,
							oldElements, newProxies);
					commandManager.execute(command);
				}
			}
			else if (e.getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
				ImageDataList.ImageDataInfo source = (ImageDataList.ImageDataInfo) e.getTransferable().getTransferData(
						ImageDataList.INFO_IMAGE_DATA);

				// Drop point in plot coordinates, truncated; for example (150,90) at zoom 1.5
				// becomes (100,60).
				int x = (int) (e.getLocation().getX() / zoom);
				int y = (int) (e.getLocation().getY() / zoom);
				java.awt.Point loc = new java.awt.Point(x, y);

				boolean autoResize = SettingsDialog.getBooleanProperty("edit.auto.resize.element");
				boolean imageChanged = false;
				// The first element under the point that can take the image gets it, and the break
				// below stops the search; elements that cannot take it are passed over with
				// continue.
				for (ElementProxy elementProxy : getCurrentPageElements()) {
					if (!elementProxy.getBounds().contains(loc)) continue;

					if (elementProxy.getElement() instanceof ImageElement) {
						ImageElement imgEl = (ImageElement) elementProxy.getElement();
						// The key is looked up relative to the element's own origin.
						String imgKey = imgEl.getImageKeyAtLocation(loc.x - elementProxy.getX(), loc.y
								- elementProxy.getY());
						if (imgKey == null) continue;

						ChangeImageSourceCommand command = new ChangeImageSourceCommand(elementProxy, imgKey,
								source.getSelImgId(), null);
						commandManager.execute(command);

						// Auto-resize only grows the element: the autosized clone is applied only
						// when it is wider or taller than the current size.
						if (autoResize && elementProxy.getProxyElement().isAutoSizable()) {
							BaseElement ne = elementProxy.getProxyElement().clone();
							ne.autoSize();

							if (ne.getWidth() > elementProxy.getProxyElement().getWidth()
									|| ne.getHeight() > elementProxy.getProxyElement().getHeight()) {
								ElementListCommand ac = new AutoSizeCommand().cloneWith(elementProxy,
										elementProxy.getProxyElement(), ne);
								commandManager.execute(ac);
							}
						}

						imageChanged = true;
					}
					else {
						if (!(elementProxy.getElement() instanceof Group)) continue;

						// One-slot array used as an output parameter; findImageElementAt stores
						// the matched image key in it.
						String[] imgKey = new String[1];
						BaseElement imgEl = findImageElementAt((Group) elementProxy.getElement(), loc.x, loc.y,
								imgKey);
						if (!(imgEl instanceof ImageElement)) continue;

						// A temporary proxy for the group member, linked to the group's proxy
						// through the "SynchroElement" client property, lets the image command act
						// on the member.
						ElementProxy imgProxy = new ElementProxy(imgEl, plot.getLnfName());
						imgProxy.putClientProperty("SynchroElement", elementProxy);

						ChangeImageSourceCommand command = new ChangeImageSourceCommand(imgProxy, imgKey[0],
								source.getSelImgId(), null);
						commandManager.execute(command);

						// The group is then rebuilt as a clone with the member at the same index
						// replaced, by a plain clone or by an autosized clone if that one is
						// larger, and swapped in through a replace command.
						try {
							Group orig = (Group) elementProxy.getElement();
							Group newG = (Group) elementProxy.getElement().clone();
							int idx = ((Group) elementProxy.getElement()).getMembers().indexOf(imgEl);

							BaseElement imgNew = imgEl.clone();
							BaseElement imgCopy = imgEl.clone();
							if (autoResize && imgCopy.isAutoSizable()) {
								imgCopy.autoSize();
								if (imgCopy.getWidth() > imgNew.getWidth()
										|| imgCopy.getHeight() > imgNew.getHeight()) {
									imgNew = imgCopy;
								}
							}

							newG.getMembers().set(idx, imgNew);
							pasteEntityTree(newG);

							ReplaceGroupMemberCommand command1 = new ReplaceGroupMemberCommand(elementProxy,
									orig, newG);
							commandManager.execute(command1);
						}
						catch (CloneNotSupportedException e1) {
							LOG.error(e1.getMessage(), e1);
						}

						imageChanged = true;
					}
					break;
				}

				// No element under the point took the image, so a new autosized ImageBox is placed
				// at the drop point.
				if (!imageChanged) {
					ImageBox newEl = new ImageBox();
					newEl.setOwnerPlot(plot);
					newEl.setImgId(source.getSelImgId());
					newEl.autoSize();

					ElementProxy elementProxy = new ElementProxy(newEl, plot.getLnfName());
					elementProxy.setLocation(loc);

					keepInsidePlot(elementProxy);
					dispatchItemEvent(elementProxy);
				}
			}

			e.dropComplete(true);
		}
		catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
			e.rejectDrop();
		}
		finally {
			glassPane.setVisible(false);
			ToolTipManager.sharedInstance().setEnabled(true);

			clearDropState();

			requestFocus();
		}

	}

	public void dropActionChanged(DropTargetDragEvent e) {
		// ignored
	}

	/**
	 * Returns the offset that snaps the box's edges or centre to the nearest edge or centre of an unselected
	 * element, or to the pane's centre, within the minimum edge distance.
	 */
	private Point snapToEdgesAndCenter(int x, int y, int width, int height) {
		// Each of the box's left, centre and right x (and top, middle, bottom y) is compared with
		// the seven targets of every unselected element, and then with the pane centre. The
		// closest match below the threshold wins, and ties keep the earlier one. Example with
		// threshold 5: a box at x=98 with width 40 has x values 98, 118 and 138; an element with
		// left edge 100 gives d=2, so result1 is +2. With no match the result is (0,0).
		int result1 = 0;
		int result2 = 0;
		int dx1 = minEdgeDistance;
		int dy1 = minEdgeDistance;
		int[] xx = new int[] { x, (int) (x + width / 2), x + width };
		int[] yy = new int[] { y, (int) (y + height / 2), y + height };
		for (ElementProxy elementProxy : getCurrentPageElements()) {
			if (elementProxy.isSelected() || getSelectedElements().contains(elementProxy)) continue;

			int[] ex = new int[] { elementProxy.getLeft(), elementProxy.getCenterX(), elementProxy.getRight(),
					elementProxy.getLeft() - handleSize, elementProxy.getLeft() + handleSize,
					elementProxy.getRight() - handleSize, elementProxy.getRight() + handleSize };
			int[] ey = new int[] { elementProxy.getTop(), elementProxy.getCenterY(), elementProxy.getBottom(),
					elementProxy.getTop() - handleSize, elementProxy.getTop() + handleSize,
					elementProxy.getBottom() - handleSize, elementProxy.getBottom() + handleSize };
			for (int i = 0; i < 3; ++i) {
				for (int j = 0; j < 7; ++j) {
					int d = Math.abs(xx[i] - ex[j]);
					if (d < dx1) {
						dx1 = d;
						result1 = ex[j] - xx[i];
					}

					d = Math.abs(yy[i] - ey[j]);
					if (d < dy1) {
						dy1 = d;
						result2 = ey[j] - yy[i];
					}
				}
			}
		}

		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		for (int i = 0; i < 3; ++i) {
			int d = Math.abs(xx[i] - cx);
			if (d < dx1) {
				dx1 = d;
				result1 = cx - xx[i];
			}

			d = Math.abs(yy[i] - cy);
			if (d < dy1) {
				dy1 = d;
				result2 = cy - yy[i];
			}
		}

		return new Point(result1, result2);
	}

	/**
	 * Like {@link #snapToEdgesAndCenter(int, int, int, int)}, but only for the box's edges and ignoring
	 * positions that already match exactly.
	 */
	private Point snapToEdges(int x, int y, int width, int height) {
		// Same search as snapToEdgesAndCenter, but only with the box's two outer edges against six
		// targets per element. Because d must be nonzero, an edge already sitting on a target does
		// not block snapping: a box whose left edge is exactly at 100 can still snap its right
		// edge to a target 3 pixels away.
		int result1 = 0;
		int result2 = 0;
		int dx1 = minEdgeDistance;
		int dy1 = minEdgeDistance;
		int[] xx = new int[] { x, x + width };
		int[] yy = new int[] { y, y + height };
		for (ElementProxy elementProxy : getCurrentPageElements()) {
			if (elementProxy.isSelected() || getSelectedElements().contains(elementProxy)) continue;

			int[] ex = new int[] { elementProxy.getLeft(), elementProxy.getRight(),
					elementProxy.getLeft() - handleSize, elementProxy.getLeft() + handleSize,
					elementProxy.getRight() - handleSize, elementProxy.getRight() + handleSize };
			int[] ey = new int[] { elementProxy.getTop(), elementProxy.getBottom(), elementProxy.getTop() - handleSize,
					elementProxy.getTop() + handleSize, elementProxy.getBottom() - handleSize,
					elementProxy.getBottom() + handleSize };
			for (int i = 0; i < 2; ++i) {
				for (int j = 0; j < 6; ++j) {
					int d = Math.abs(xx[i] - ex[j]);
					if (d != 0 && d < dx1) {
						dx1 = d;
						result1 = ex[j] - xx[i];
					}

					d = Math.abs(yy[i] - ey[j]);
					if (d != 0 && d < dy1) {
						dy1 = d;
						result2 = ey[j] - yy[i];
					}
				}
			}
		}

		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		for (int i = 0; i < 2; ++i) {
			int d = Math.abs(xx[i] - cx);
			if (d != 0 && d < dx1) {
				dx1 = d;
				result1 = cx - xx[i];
			}

			d = Math.abs(yy[i] - cy);
			if (d != 0 && d < dy1) {
				dy1 = d;
				result2 = cy - yy[i];
			}
		}

		return new Point(result1, result2);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void reorderPagesBySiteMap() {
		Root root = plot.getSiteMapRoot();
		List newAllElementsInPages = new ArrayList();
		List newPageActionWrappers = new ArrayList();
		List<String> newPageNames = new ArrayList<String>();
		List<List<ElementProxy>> newElementPages = new ArrayList<List<ElementProxy>>();
		List<List<ElementProxy>> newSelectedElementPages = new ArrayList<List<ElementProxy>>();
		List<ElementProxy> newSelectionLeads = new ArrayList<ElementProxy>();
		for (String pageId : root.getOrderedPageIds()) {
			int oldPos = plot.getPageIndexById(pageId);
			newAllElementsInPages.add(plot.getAllElementsInPages().get(oldPos));
			newPageNames.add(plot.getPageNames().get(oldPos));
			newPageActionWrappers.add(plot.getPageActionWrappers().get(oldPos));
			newElementPages.add(getElementPages().get(oldPos));
			newSelectedElementPages.add(getSelectedElementPages().get(oldPos));
			newSelectionLeads.add(getSelectionLeads().get(oldPos));
		}

		plot.getAllElementsInPages().clear();
		plot.getAllElementsInPages().addAll(newAllElementsInPages);
		plot.getPageNames().clear();
		plot.getPageNames().addAll(newPageNames);
		plot.getPageActionWrappers().clear();
		plot.getPageActionWrappers().addAll(newPageActionWrappers);
		getElementPages().clear();
		getElementPages().addAll(newElementPages);
		getSelectedElementPages().clear();
		getSelectedElementPages().addAll(newSelectedElementPages);
		getSelectionLeads().clear();
		getSelectionLeads().addAll(newSelectionLeads);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map<String, Object> createCacheSnapshot() {
		Map<String, Object> map = new HashMap<String, Object>();
		List oldAllElementsInPages = new ArrayList();
		List oldPageActionWrappers = new ArrayList();
		List<String> oldPageNames = new ArrayList<String>();
		List<List<ElementProxy>> oldElementPages = new ArrayList<List<ElementProxy>>();
		List<List<ElementProxy>> oldSelectedElementPages = new ArrayList<List<ElementProxy>>();
		List<ElementProxy> oldSelectionLeads = new ArrayList<ElementProxy>();
		oldAllElementsInPages.addAll(plot.getAllElementsInPages());
		oldPageActionWrappers.addAll(plot.getPageActionWrappers());
		oldPageNames.addAll(plot.getPageNames());
		oldElementPages.addAll(getElementPages());
		oldSelectedElementPages.addAll(getSelectedElementPages());
		oldSelectionLeads.addAll(getSelectionLeads());
		map.put("CACHE_PAGES", oldAllElementsInPages);
		map.put("CACHE_ACTION_WRAPPERS", oldPageActionWrappers);
		map.put("CACHE_PAGE_NAMES", oldPageNames);
		map.put("CACHE_PAGE_VIEWS", oldElementPages);
		map.put("CACHE_SELECTION_VIEWS", oldSelectedElementPages);
		map.put("CACHE_SELECTION_LEADS", oldSelectionLeads);
		return map;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void restoreCacheSnapshot(Map<String, Object> map) {
		List oldAllElementsInPages = (List) map.get("CACHE_PAGES");
		List oldPageActionWrappers = (List) map.get("CACHE_ACTION_WRAPPERS");
		List<String> oldPageNames = (List<String>) map.get("CACHE_PAGE_NAMES");
		List<List<ElementProxy>> oldElementPages = (List<List<ElementProxy>>) map.get("CACHE_PAGE_VIEWS");
		List<List<ElementProxy>> oldSelectedElementPages = (List<List<ElementProxy>>) map
				.get("CACHE_SELECTION_VIEWS");
		List<ElementProxy> oldSelectionLeads = (List<ElementProxy>) map.get("CACHE_SELECTION_LEADS");
		plot.getAllElementsInPages().clear();
		plot.getAllElementsInPages().addAll(oldAllElementsInPages);
		plot.getPageNames().clear();
		plot.getPageNames().addAll(oldPageNames);
		plot.getPageActionWrappers().clear();
		plot.getPageActionWrappers().addAll(oldPageActionWrappers);
		getElementPages().clear();
		getElementPages().addAll(oldElementPages);
		getSelectedElementPages().clear();
		getSelectedElementPages().addAll(oldSelectedElementPages);
		getSelectionLeads().clear();
		getSelectionLeads().addAll(oldSelectionLeads);
	}

	/**
	 * An embedded element is handled through its top container. Otherwise the proxy holding this
	 * exact instance is searched for on all pages, by identity. A fresh proxy is built and its
	 * element and proxy element are moved into the existing proxy, so that proxy object keeps its
	 * place in the page lists. The first match ends the method; if there is no match, a warning is
	 * logged.
	 */
	public void remakeElementWrapper(BaseElement element) {
		if (element.isEmbeddedElement()) {
			remakeElementWrapper((BaseElement) element.getTopContainer());
		}
		else {
			for (List<ElementProxy> pp : getElementPages()) {
				int size = pp.size();
				for (int i = 0; i < size; ++i) {
					ElementProxy ep = pp.get(i);
					if (ep.getElement() == element) {
						ElementProxy np = new ElementProxy(element, getPlot().getLnfName());
						ep.setElement(np.getElement());
						ep.setProxyElement(np.getProxyElement());
						return;
					}
				}
			}
			LOG.warn("remakeElementWrapper: try to remake wrapper for '" + element.safeGetId() + "' but failed.");
		}
	}

	/**
	 * Same lookup as remakeElementWrapper: embedded elements resolve to their top container,
	 * matching is by identity across all pages, and null is returned when no proxy holds the
	 * element.
	 */
	public ElementProxy findElementWrapper(BaseElement element) {
		if (element.isEmbeddedElement()) {
			return findElementWrapper((BaseElement) element.getTopContainer());
		}
		else {
			for (List<ElementProxy> pp : getElementPages()) {
				int size = pp.size();
				for (int i = 0; i < size; ++i) {
					ElementProxy ep = pp.get(i);
					if (ep.getElement() == element) {
						return ep;
					}
				}
			}
			return null;
		}
	}

}
