/*
 * Pastes the elements held by the shared ElementSnapshot clipboard onto the current page of the
 * pane's plot. The copies are shifted by an offset kept in a static map, so every instance shares
 * it; each paste of the same clipboard content moves the offset one step outward, and undo moves
 * it one step back. When the copies come from another plot, the images they use are cloned under
 * new ids, their files are copied, the references are remapped, and each behavior entity is told
 * about the paste. Ids inside behaviors are then rewritten with the clone id map. Undo deletes the
 * cloned images, removes the copies from the page they were added to, and restores the page list
 * and the proxies.
 */
package com.bridanor.foreui.command.edit.element;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.EditEvents.Refresh;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;
import com.bridanor.foreui.widget.snapshot.ElementSnapshot;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Issue the paste command<br>
 *
 */
public class PasteElementsCommand extends AbstractCommand implements ControlModel {

	/**
	 * Step added to both offset axes on each paste and taken away on each undo.
	 */
	private final static int OFFSET_X = 10;
	private final static int OFFSET_Y = 10;

	/**
	 * Static, so repeated pastes keep stepping outward across command instances; the key is the
	 * snapshot hash from elementsHashCode.
	 */
	private static final Map<Integer, Point> offsets = new HashMap<Integer, Point>();

	private PlotAreaPane pane;
	private List<ElementProxy> pageElements;
	private List<ElementProxy> originalElements;
	private List<ElementProxy> keptElements;
	private ElementProxy keptProxy;
	protected List<ElementProxy> pastedProxies;
	/**
	 * Set in execute before getOffset runs, and used only to choose a zero starting offset.
	 */
	private boolean crossPlot = false;
	private boolean pageChanged = false;
	/**
	 * Maps each old image id to its cloned id; filled only for pastes from another plot, and undo
	 * uses its values to delete the clones.
	 */
	private Map<Integer, Integer> imageIdMap;
	// A number that can distinguish pages. If the array of elements isn't the same, the value will different as well
	private int currentPage = 0;
	// index of the plot page the copies were added to
	private int pastedPageIndex = 0;

	/**
	 * Create a command for the specified pane<br>
	 * this constructor is only for creating an instance for working as ControlModel<br>
	 * a real command will be created through apply
	 *
	 * @param pane the pane
	 */
	public PasteElementsCommand(PlotAreaPane pane) {
		this(pane, null, null, null);
	}

	public PasteElementsCommand(PlotAreaPane pane, List<ElementProxy> elements, List<ElementProxy> keptElements, ElementProxy keptProxy) {
		super();
		this.pane = pane;
		this.pageElements = elements;
		// initialzie the originalElements if the elements is not null for undo successfully (use the elements on the
		// pane won't succeed, use a copy of the elements will success even the pane's elements changed )
		if (elements != null) {
			originalElements = new ArrayList<ElementProxy>();
			originalElements.addAll(elements);
		}
		// the same in the elements of kept elements
		if (keptElements != null) {
			this.keptElements = new ArrayList<ElementProxy>();
			this.keptElements.addAll(keptElements);
		}
		this.keptProxy = keptProxy;
		// Always created, so undo can test it for emptiness even when no images were cloned.
		imageIdMap = new HashMap<Integer, Integer>();
	}

	@Override
	public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy anchor, Object customData) {
		// customData is not used; the anchor becomes the kept proxy.
		return new PasteElementsCommand(pane, proxies, selection, anchor);
	}

	/**
	 * The first lookup for a key stores a starting offset: (0,0) across plots or pages, else
	 * (10,10). Example: first paste on the same page gives (10,10), and advanceOffset then stores
	 * (20,20) for the next paste.
	 */
	protected Point getOffset(int page) {
		Point offset = offsets.get(page);
		if (offset == null) {
			// initialize a value if it's null; no offset when pasting into another plot or page
			if (crossPlot || pageChanged)
				offset = new Point(0, 0);
			else
				offset = new Point(OFFSET_X, OFFSET_Y);
			offsets.put(page, offset);
		}
		return offset;
	}

	private void setOffset(int page, Point offset) {
		offsets.put(page, offset);
	}

	@Override
	public String getLabel() {
		return StringResources.getString("tool.button.category.edit");
	}

	@Override
	public String getName() {
		return StringResources.getString("command.edit.paste");
	}

	@Override
	public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy anchor) {
		return null;
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy anchor) {
		// Needs a non-empty selection and an anchor that is not embedded in a container.
		return selection != null && selection.size() > 0 && anchor != null && !(anchor.getElement().isEmbeddedElement());
	}

	@Override
	public void execute() {
		// With an empty clipboard nothing changes and no events are posted.
		if (ElementSnapshot.getInstance().hasElements()) {
			pastedProxies = ElementSnapshot.getInstance().copyElements();
			imageIdMap.clear();

			// The copies still carry their source plot at this point, which identifies the source;
			// this needs at least one pasted proxy.
			Plot srcPlot = pastedProxies.get(0).getElement().getOwnerPlot();
			Plot destPlot = pane.getPlot();
			try {
				if (srcPlot == destPlot) {// duplicate in the same plot
					// Same plot: the offset starts at zero only when the current page differs from
					// the page saved with the snapshot.
					pageChanged = destPlot.getCurPageIndex() != ElementSnapshot.getInstance().getSavedPageIndex();
				} else {// copy between plots
					crossPlot = true;
					// clone and remap images
					Set<Integer> allNewImageIds = new HashSet<Integer>();
					for (ElementProxy proxy : pastedProxies) {
						Set<Integer> newImageIds = ImageDockPanel.collectImageIds(proxy.getElement());
						allNewImageIds.addAll(newImageIds);
					}
					// Each distinct image id is cloned once under a new id from the dock panel,
					// and the file is renamed to that id plus the old extension, e.g. new id 7
					// with a png source gives 7.png, before it is copied between the plots'
					// resource folders.
					for (int oldId : allNewImageIds) {
						ImageData oldImageData = srcPlot.getImages().get(oldId);
						ImageData newImageData = oldImageData.clone();
						int oldIdTemp = oldId;
						int newIdTemp = pane.getDragController().nextImageId();
						imageIdMap.put(oldIdTemp, newIdTemp);
						newImageData.setId(newIdTemp);
						newImageData.setFile(newIdTemp + "." + FileUtil.getExtension(newImageData.getFile()));
						pane.getDragController().addImageData(newImageData);
						FileUtil.copyFile(AppResources.getPlotResourceFolder(srcPlot) + File.separator + oldImageData.getFile(),
								AppResources.getPlotResourceFolder(destPlot) + File.separator + newImageData
										.getFile());
					}
					for (ElementProxy proxy : pastedProxies) {
						ImageDockPanel.remapImageIds(proxy.getElement(), imageIdMap);
					}
				}
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}

			currentPage = ElementSnapshot.getInstance().elementsHashCode();
			// Must run after crossPlot and pageChanged are set, since a first lookup reads them.
			Point offset = getOffset(currentPage);

			// Cleared before the copies collect their id mappings, so only this paste's mappings
			// drive the behavior rewrite below; it is cleared again afterward.
			BaseElement.CLONE_ID_MAP.clear();
			for (ElementProxy proxy : pastedProxies) {
				BaseElement copy = proxy.getElement();
				copy.moveX(copy.getX() + offset.x);
				copy.moveY(copy.getY() + offset.y);

				// move to another plot need to notify the behaviors, which are contained in the element of course.
				Plot _plot = pane.getPlot();
				copy.setOwnerPlot(_plot);
				// Stored so undo removes the copies from this page even if another page is current
				// by then.
				pastedPageIndex = _plot.getCurPageIndex();
				_plot.getAllElementsInPages().get(pastedPageIndex).add(copy);

				copy.collectIdMapping(true);
				proxy.updateFrom(copy);
				proxy.setLnfName(pane.getPlot().getLnfName());

				// Entities are notified only when pasting from another plot.
				if (srcPlot != destPlot) {
					pasteEntities(copy, destPlot);
				}
			}

			// Gathers the action elements of every element and proxy element, sorts them, then
			// rewrites behavior ids using the two maps from splitCloneIdMap, first map1 and then
			// map2 across all of them.
			List<BaseElement> entElems = new ArrayList<BaseElement>();
			for (ElementProxy element : pastedProxies) {
				BaseElement.collectActionElements(element.getElement(), entElems);
				BaseElement.collectActionElements(element.getProxyElement(), entElems);
			}
			BaseElement.sortElementListForBehaviorUpdate(entElems);
			Map<String, String> map1 = new HashMap<String, String>();
			Map<String, String> map2 = new HashMap<String, String>();
			BaseElement.splitCloneIdMap(map1, map2);
			for (BaseElement elem : entElems)
				elem.updateIdsInBehavior(map1);
			for (BaseElement elem : entElems)
				elem.updateIdsInBehavior(map2);
			BaseElement.CLONE_ID_MAP.clear();
			// Advanced after placing, so the next paste of the same content lands one step further
			// out.
			advanceOffset(offset);

			// pageElements is the pane's list, so the copies join the page directly.
			pageElements.addAll(pastedProxies);

			pane.markDirty();
			for (ElementProxy proxy : pastedProxies) {
				pane.addProxy(proxy);
			}
			if (isEnabled()) {
				getManager().record(new com.bridanor.foreui.EditEvents.Applied(this));
				getManager().record(new Refresh());
			}
		}
	}

	/**
	 * Handles the element's root behavior entity, then recurses into any embedded children of a
	 * container.
	 */
	private void pasteEntities(BaseElement element, Plot destPlot) {
		pasteEntities(element.getRootBehaviorEntity(), destPlot);
		if (element instanceof ContainerElement) {
			for (BaseElement child : ((ContainerElement) element).getEmbeddedElements()) {
				pasteEntities(child, destPlot);
			}
		}
	}

	/**
	 * Depth-first: each entity is notified before its children.
	 */
	private void pasteEntities(BaseEntity entity, Plot destPlot) {
		entity.onEntityPaste(destPlot);
		for (BaseEntity child : entity.getChildEntities()) {
			pasteEntities(child, destPlot);
		}

	}

	protected void advanceOffset(Point offset) {
		setOffset(currentPage, new Point(offset.x + OFFSET_X, offset.y + OFFSET_Y));
	}

	/**
	 * Clamped at zero. Example: (10,10) becomes (0,0), and (0,0) stays (0,0) rather than
	 * (-10,-10).
	 */
	protected void retreatOffset() {
		Point offset = getOffset(currentPage);
		Point newOffset = new Point(offset.x - OFFSET_X, offset.y - OFFSET_Y);
		if (newOffset.x < 0)
			newOffset.x = 0;
		if (newOffset.y < 0)
			newOffset.y = 0;
		setOffset(currentPage, newOffset);
	}

	@Override
	public void undo() {
		// Removes each cloned image from the dock panel and deletes its file from the current
		// plot's resource folder.
		if (!imageIdMap.isEmpty()) {
			for (int newId : imageIdMap.values()) {
				ImageDockPanel dockPanel = pane.getDragController();
				ImageData imageData = dockPanel.getImageAt(newId);
				dockPanel.removeImageData(imageData);
				File imageFile = new File(AppResources.getPlotResourceFolder(pane.getPlot()), imageData.getFile());
				imageFile.delete();
			}
		}
		// Steps the offset back, e.g. from (20,20) to (10,10), so a repeated paste lands where the
		// undone one did.
		retreatOffset();
		Plot _plot = pane.getPlot();
		for (ElementProxy proxy : pastedProxies) {
			_plot.getAllElementsInPages().get(pastedPageIndex).remove(proxy.getElement());
		}
		pageElements.clear();
		pageElements.addAll(originalElements);
		// Clears every proxy, then re-adds the kept selection and the anchor.
		pane.clearProxies();
		pane.markDirty();
		for (ElementProxy each : keptElements) {
			pane.addProxy(each);
		}
		if (keptProxy != null) {
			pane.addProxy(keptProxy);
		}

		if (isEnabled()) {
			getManager().record(new com.bridanor.foreui.EditEvents.Applied(this));
			getManager().record(new Refresh());
		}
	}
}
