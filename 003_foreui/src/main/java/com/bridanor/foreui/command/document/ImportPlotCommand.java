package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command that imports the pages of another plot into the current plot.
 */
public class ImportPlotCommand extends AbstractCommand implements CommandTag {
	// the plot area being edited
	private PlotArea plotArea;
	/**
	 * Kept for the whole life of the command; redo() clones from it on every run, and it is
	 * released only by the shutdown hook registered in the constructor.
	 */
	private Plot sourcePlot;
	private boolean appendToEnd;
	/**
	 * 0 centres and 1 aligns right (horizontal) or bottom (vertical). Any other value leaves that
	 * offset at 0, which keeps the source's left or top edge.
	 */
	private int horizontalAlign, verticalAlign;

	// (Processed in redo())
	// The pages that are added in redo() and removed in undo()
	private List<Page> importedPages;

	// (Processed in redo())
	// The id map. Used to rename the imported images when they are added
	// to the plot.
	private Map<Integer, Integer> imageIdMap;
	// The images (ImageData) that are imported together with the pages
	private List<ImageData> importedImages;
	// The behavior entities
	private List<BaseEntity> importedEntities;
	// id map of the copied pages
	private Map<String, String> pageIdMap;
	// the names of the newly created pages
	private List<String> importedPageNames;
	// the newly created nodes
	private List<Node> importedNodes;

	/**
	 * Constructor. Note that this alters the page ids in the site map of the source plot.
	 * 
	 * @param plotArea The current plot area
	 * @param sourcePlot The source plot to copy from
	 * @param appendToEnd Paste at beginning/end
	 * @param horizontalAlign Horizontal alignment
	 * @param verticalAlign Vertical alignment
	 */
	public ImportPlotCommand(PlotArea plotArea, Plot sourcePlot, boolean appendToEnd, int horizontalAlign, 
			int verticalAlign) {
		this.plotArea = plotArea;
		this.sourcePlot = sourcePlot;
		this.appendToEnd = appendToEnd;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
		imageIdMap = new HashMap<Integer, Integer>();
		importedImages = new ArrayList<ImageData>();
		importedEntities = new ArrayList<BaseEntity>();
		// clone the pages, but only its id, not its content yet!
		pageIdMap = new HashMap<String, String>();
		importedPages = new ArrayList<Page>();
		importedPageNames = new ArrayList<String>();
		// Only empty pages with fresh ids and copied names are built here. redo() fills them, so
		// the same Page objects are reused on every redo.
		List<Page> copiedPages = (List) sourcePlot.getAllElementsInPages();
		int pageCount = copiedPages.size();
		importedNodes = new ArrayList<Node>();
		for (int i = 0; i < pageCount; i++) {
			Page newPage = new Page();
			newPage.safeGetId();
			Page copiedPage = copiedPages.get(i);
			newPage.setName(copiedPage.getName());
			// Maps each source page id to its new page id. It is used for master pages, the source
			// site map and page selectors.
			pageIdMap.put(copiedPage.getId(), newPage.getId());
			importedPages.add(newPage);
			importedPageNames.add(copiedPage.getName());
			importedNodes.add(new PageRef(newPage));
		}
		// map the master pages and copy the notes
		for (int i = 0; i < pageCount; i++) {
			// This is a second pass because a master page may come later in the list than the
			// pages that use it, so every new id must exist first. A master id that is not among
			// the source pages maps to null.
			Page copiedPage = copiedPages.get(i);
			Page newPage = importedPages.get(i);
			newPage.setMasterPageId(pageIdMap.get(copiedPage.getMasterPageId()));
			newPage.setNote(copiedPage.getNote());
		}
		// fix the node's page id
		sourcePlot.getSiteMapRoot().updatePageId(pageIdMap);
		
		// release the source plot on shutdown
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				LOG.debug("Release importing plot " + ImportPlotCommand.this.sourcePlot);
				PlotStorage.release(ImportPlotCommand.this.sourcePlot);
			}
		});
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.import.plot");
	}

	/**
	 * Copy the element by invoking their callback. This is important to update reference id!
	 * 
	 * @param e The element to update
	 * @param newOwner To owner plot
	 */
	private void pasteElement(BaseElement e, Plot newOwner) {
		pasteEntity(e.getRootBehaviorEntity(), newOwner);
		
		// recursive to child elements
		if (e instanceof ContainerElement) {
			for (BaseElement child : ((ContainerElement)e).getEmbeddedElements()) {
				pasteElement(child, newOwner);
			}
		}
	}

	/**
	 * Copy the entity by invoking their callback. This is important to update reference id!
	 * 
	 * @param e The entity to update
	 * @param newOwner To owner plot
	 */
	private void pasteEntity(BaseEntity e, Plot newOwner) {
		e.onEntityPaste(newOwner);
		
		// process the child entities
		for (BaseEntity child : e.getChildEntities()) {
			pasteEntity(child, newOwner);
		}
	}

	@Override
	public void redo() {
		Plot plot = plotArea.getPlot();
		List<Page> elemsInPages = (List) plot.getAllElementsInPages();
		if (appendToEnd) {
			elemsInPages.addAll(importedPages);
			plot.getPageNames().addAll(importedPageNames);
			plot.getSiteMapRoot().getChildNodes().addAll(importedNodes);
		} else {
			// Prepending moves the existing pages down, so the current index is shifted to keep
			// the same page selected. For example, current page 2 with 3 imported pages becomes
			// page 5.
			elemsInPages.addAll(0, importedPages);
			plot.getPageNames().addAll(0, importedPageNames);
			plot.getSiteMapRoot().getChildNodes().addAll(0, importedNodes);
			plot.setCurPageIndex(plot.getCurPageIndex() + importedPages.size());
		}
		// set the parent node
		for (Node node : importedNodes) {
			node.setParentNode(plot.getSiteMapRoot());
		}
		// alignment offset, zero by default
		Point alignPt = new Point(0, 0);

		// check the horizontal position (0: center, 1: right)
		if (plot.getWidth() != sourcePlot.getWidth()) {
			switch (horizontalAlign) {
			case 0:
				// Example: a target 800 wide and a source 600 wide give an offset of 100. A wider
				// source gives a negative offset, and the division truncates toward zero.
				alignPt.x = (plot.getWidth() - sourcePlot.getWidth()) / 2;
				break;
			case 1:
				alignPt.x = plot.getWidth() - sourcePlot.getWidth();
				break;
			default:
				break;
			}
		}
		
		// check the vertical position (0: center, 1: bottom)
		if (plot.getHeight() != sourcePlot.getHeight()) {
			switch (verticalAlign) {
			case 0:
				alignPt.y = (plot.getHeight() - sourcePlot.getHeight()) / 2;
				break;
			case 1:
				alignPt.y = plot.getHeight() - sourcePlot.getHeight();
				break;
			default:
				break;
			}
		}
		// clear the cloning map before cloning
		BaseElement.CLONE_ID_MAP.clear();

		// copy the pages and translate all the elements in the pages
		List<Page> copiedPages = (List) sourcePlot.getAllElementsInPages();
		int pageCount = copiedPages.size();
		for (int i = 0; i < pageCount; i++) {
			Page copiedPage = copiedPages.get(i);
			Page newPage = importedPages.get(i);
			// move all the elements in the copied page
			newPage.clear();
			for (BaseElement copiedElem : copiedPage) {
				try {
					// A clone failure is logged and only that element is skipped. The rest of the
					// import continues.
					BaseElement clonedElem = copiedElem.clone();
	
					// shift by the alignment offset
					clonedElem.moveX(clonedElem.getX() + alignPt.x);
					clonedElem.moveY(clonedElem.getY() + alignPt.y);
	
					// then add to the new page
					clonedElem.setOwnerPlot(plot);
					newPage.add(clonedElem);
	
					// collect the id mapping of the clone
					clonedElem.collectIdMapping(true);
					
					// update all the behavior entities inside this element
					pasteElement(clonedElem, plot);
				} catch (CloneNotSupportedException ex) {
					LOG.error(ex.getMessage(), ex);
				}
			}
		}

		// now copy the images ... 
		Map<Integer, ImageData> images = sourcePlot.getImages();

		// the iteration order should be same always, sort the keys
		List<Integer> imageIds = new ArrayList<Integer>();
		imageIds.addAll(images.keySet());
		Collections.sort(imageIds);
		// Redo can run again after undo, so the map and the list are rebuilt from scratch. undo()
		// removes exactly what is in importedImages.
		imageIdMap.clear();
		importedImages.clear();
		for (int imgId : imageIds) {
			try {
				ImageData imgData = images.get(imgId);
				ImageData copiedImgData = imgData.clone();
				// find a free id for the pasted image
				int freeId = plotArea.getImageDockPanel().nextFreeImageId();
				// assign that free id to the image
				imageIdMap.put(imgId, freeId);
				copiedImgData.setId(freeId);
				// compute the file name
				copiedImgData.setFile(freeId + "." + FileUtil.getExtension(copiedImgData.getFile()));
				plotArea.getImageDockPanel().addImage(copiedImgData);
				importedImages.add(copiedImgData);

				// also copy the file over
				if (plot.useResourceCache()) {
					// The source path uses the old file name and the target path uses the renamed
					// one.
					FileUtil.cacheFile(GlobalEnv.getPlotResourceFolderPath(sourcePlot) + File.separator + imgData.getFile(), 
							GlobalEnv.getPlotResourceFolderPath(plot) + File.separator + copiedImgData.getFile());
				} else {
					FileUtil.copyFile(GlobalEnv.getPlotResourceFolderPath(sourcePlot) + File.separator + imgData.getFile(), 
							GlobalEnv.getPlotResourceFolderPath(plot) + File.separator + copiedImgData.getFile());
				}
			} catch (CloneNotSupportedException e) {
				LOG.error(e.getMessage(), e);
			}
		}
		// after copying images, update the image id of the components
		for (Page page : importedPages) {
			for (BaseElement elem : page) {
				elem.setOwnerPlot(plot);
				ImageDockPanel.remapImageIds(elem, imageIdMap);
			}
		}
		// Now add the behavior entities
		importedEntities.clear();
		for (BaseEntity child : sourcePlot.getBehaviorRoot().getChildEntities()) {
			try {
				BaseEntity clonedChild = child.clone();
				
				// Must handle the case for PageSelector specially
				if (clonedChild instanceof Selector) {
					Selector pageSelector = (Selector)clonedChild;
					
					// this is the pages which the selector filters
					if (pageSelector.isPageSelector()) {
						List<String> idList = pageSelector.getIdList();
						
						// the new id list
						List<String> newIdList = new ArrayList<String>();
						
						// find the corresponding new page id
						for (String pageId : idList) {
							String newPageId = pageIdMap.get(pageId);
							// Ids of pages that are not in the source plot have no mapping and are
							// dropped from the selector.
							if (newPageId != null)
								newIdList.add(newPageId);
						}
						
						// replace with a new id list
						pageSelector.setIdList(newIdList);
					}
				}
				
				importedEntities.add(clonedChild);
			} catch (CloneNotSupportedException ce) {
				LOG.error(ce.getMessage(), ce);
			}
		}

		// update the ids of the cloned entities from the clone id map
		BaseEntity.updateIdsFromLongest(importedEntities, BaseElement.CLONE_ID_MAP);
		plot.getBehaviorRoot().getChildEntities().addAll(importedEntities);

		plotArea.refreshPlot();

		MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plotArea);
		
		plotArea.setPlot(plot);

		// Events are fired only while the command is enabled.
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new PlotAreaEvent(plotArea));
		}
	}

	@Override
	public void undo() {
		Plot plot = plotArea.getPlot();
		List<Page> elemsInPages = (List) plot.getAllElementsInPages();
		// Pages and nodes are removed by identity with the objects that redo() added, wherever
		// they now sit.
		elemsInPages.removeAll(importedPages);
		plot.getSiteMapRoot().getChildNodes().removeAll(importedNodes);
		
		if (appendToEnd) {
			// Page names are removed by position, not by name. This assumes they are still at the
			// end or start where redo() placed them.
			for (int i = 0; i < importedPages.size(); i++)
				plot.getPageNames().remove(plot.getPageNames().size() - 1);
		} else {
			for (int i = 0; i < importedPages.size(); i++)
				plot.getPageNames().remove(0);
			
			// This undoes the index shift that redo() applied when prepending.
			plot.setCurPageIndex(plot.getCurPageIndex() - importedPages.size());
		}
		
		// remove the images
		for (ImageData img : importedImages) {
			plotArea.getImageDockPanel().removeImage(img);
		}
		
		// the behavior entities
		for (BaseEntity entity : importedEntities) {
			plot.getBehaviorRoot().removeChild(entity);
		}

		plotArea.setPlot(plot);
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new PlotAreaEvent(plotArea));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Callers must accept null here.
		return null;
	}
}
