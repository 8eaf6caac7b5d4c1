/*
 * Pastes clipboard content into a plot area as an undoable command, following one of two paths
 * chosen in redo. If the element clipboard holds no temp image and the system clipboard holds an
 * image, redo builds a new image box centred in the visible view and runs a NewElementCommand and
 * an AddImageSource sub-command for it. Otherwise it clones the clipboard's elements, shifts them
 * by a cascading offset, adds them to the current page and selects them; elements from another
 * plot also bring copies of their image data under fresh ids. The static offset table is shared by
 * every instance. Undo reverses whichever path the last redo took.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.imagesource.AddImageSource;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.util.ClipboardUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;
import com.bridanor.foreui.widget.plot_view.PlotLayerPane;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 粘贴命令，会把命令缓存中的元素粘贴到plotpanel
 * 接上去的粘贴，每次都和前面的有一定偏移。当去掉或者前进这个命令的时候，这个偏移不变、加大、减小。
 */
public class PasteCommand extends AbstractCommand implements OptionSource, CommandMarker, CommandTag {
	/**
	 * Step added to the offset after each paste; on the same page the first paste is shifted by
	 * (10,10), the next by (20,20), and so on.
	 */
	private static final int pasteOffsetX = 10;
	private static final int pasteOffsetY = 10;
	/**pasteIndex与偏移(Point)的对应表*/
	private static final Map<Integer,Point> cursorOffsets = new HashMap<Integer,Point>();
	
	protected PlotArea plotPanel;
	/**
	 * The live wrapper list of the plot area, which redo appends to and undo refills from the
	 * snapshot below.
	 */
	private List<ElementWrapper> plotWrappers;
	private List<ElementWrapper> originalPlotWrappers;
	private List<ElementWrapper> previousSelection;
	protected List<ElementWrapper> elements;
	private ElementWrapper currentElement;
	/**
	 * Maps old image ids to new ones and is filled only on a paste from another plot; undo removes
	 * every image listed in its values.
	 */
	private Map<Integer, Integer> idMapping;
	private boolean fromOtherPlot = false;
	private boolean fromOtherPage = false;
	private boolean isImagePaste = false;
	/**
	 * Filled only on an image paste, in run order, so undo can reverse them last to first.
	 */
	private List<UndoableCommand> subCommands = new ArrayList<UndoableCommand>();
	/**
	 * Stays null until the first element-path redo, which makes it the marker for whether clones
	 * and ids already exist.
	 */
	private List<BaseEntity> pastedBehaviors;
	private Plot sourcePlot;
	
	/**
	 * Key into the shared offset table, taken from the clipboard's elementsHashCode so repeated
	 * pastes of the same content share one cascade.
	 */
	private int pasteIndex = 0;

    /**
     * Holds only the plot area, which createCommand reuses when it builds each runnable paste.
     */
    public PasteCommand(PlotArea plotPanel) {
        this(plotPanel, null, null, null);
    }

	/**
	 * Copies of allElements and selectedElements are kept so undo can restore the plot's wrapper
	 * list and the earlier selection.
	 */
	public PasteCommand(PlotArea plotPanel, List<ElementWrapper> allElements, 
            List<ElementWrapper> selectedElements,  
            ElementWrapper currentElement) {
		this.plotPanel = plotPanel;
		this.plotWrappers = allElements;
		if (allElements != null) {
			originalPlotWrappers = new ArrayList<ElementWrapper>();
			originalPlotWrappers.addAll(allElements);
		}
		if (selectedElements != null) {
			previousSelection = new ArrayList<ElementWrapper>();
			previousSelection.addAll(selectedElements);
		}
		this.currentElement = currentElement;
		idMapping = new HashMap<Integer, Integer>();
	}
	
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, 
            ElementWrapper currentElement,
            Object value) {
		// With nothing to paste there is no command, so nothing is run or recorded.
		if (!ElementClipboard.getInstance().hasContent()) {
			return null;
		}
		return new PasteCommand(plotPanel, allElements, selectedElements, currentElement);
	}
	
	/**
	 * Returns the stored offset for this clipboard key, or creates and stores a start value: (0,0)
	 * when the paste comes from another plot or page, otherwise (10,10). Redo sets those flags
	 * before calling it.
	 */
	protected Point getOffset(int pasteIndex) {
		Point offset = cursorOffsets.get(Integer.valueOf(pasteIndex));
		if (offset == null) {
			if (fromOtherPlot || fromOtherPage) {
				offset = new Point(0, 0);
			} else {
				offset = new Point(pasteOffsetX, pasteOffsetY);
			}
			cursorOffsets.put(Integer.valueOf(pasteIndex), offset);
		}
		return offset;
	}
	
	private void setOffset(int pasteIndex, Point offset) {
		cursorOffsets.put(Integer.valueOf(pasteIndex), offset);
	}
	
	/**
	 * Resets the cascade for all clipboard keys at once, since the table is static.
	 */
	public static void clearOffsets() {
		cursorOffsets.clear();
	}
	
	@Override
	public String getCategory() {
		return "edit";
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.edit.paste");
	}

	@Override
	public Object getValue(List<ElementWrapper> elements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		return null;
	}
	
	/**
	 * Requires a non-empty selection and a current element.
	 */
	@Override
	public boolean isApplicable(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		return selectedElements != null 
		        && selectedElements.size() > 0
		        && currentElement != null;
	}
	
	/**
	 * 如果粘贴的元素是从另一个plot复制的，则需要把元素的image数据添加到现在的plot来
	 */
	@Override
	public void redo() {
		ElementClipboard clipboard = ElementClipboard.getInstance();
		if (!clipboard.hasContent()) {
			return;
		}
		
		// The image path is chosen only when the element clipboard has content but no temp image,
		// and the system clipboard holds an image.
		if (!clipboard.hasTempImage() && ClipboardUtil.hasImageOnClipboard()) {
			try {
				isImagePaste = true;
				subCommands.clear();
				Image image = ClipboardUtil.getImageFromClipboard();
				int width = image.getWidth(null);
				int height = image.getHeight(null);
				// 粘贴的位置始终在plot view的<中央>
				Plot plot = plotPanel.getPlot();
				ImageBox imageBox = new ImageBox();
				PlotLayerPane layerPane = plotPanel.getPageView();
				// The viewport rectangle is in zoomed pixels; the page margins are removed so it
				// covers only the page area.
				Rectangle visibleRect = layerPane.getEditor().getScrollPane().getViewport().getViewRect();
				visibleRect.x -= layerPane.getLeftMargin();
				visibleRect.y -= layerPane.getTopMargin();
				visibleRect.width -= layerPane.getLeftMargin() + layerPane.getRightMargin();
				visibleRect.height -= layerPane.getTopMargin() + layerPane.getBottomMargin();
				// Example: a view rect x=200, width 800 at zoom 2 spans 400 plot units; with a
				// plot 1000 wide and an image 100 wide, x becomes 200+350=550, then 550/2=275.
				if (visibleRect.getWidth()/plotPanel.getZoom() < plot.getWidth()) {
					// 视口窗口宽度小于Plot的宽度，则要根据visibleRect居中
					imageBox.moveX(visibleRect.x + (visibleRect.getWidth() - width)/2d);
					imageBox.moveX(imageBox.getX()/plotPanel.getZoom());
				} else {
					// 视口窗口宽度不小于Plot的宽度，则把对象定位在plot中间即可
					imageBox.moveX((plot.getWidth() - width)/2);
				}
				if (visibleRect.getHeight()/plotPanel.getZoom() < plot.getHeight()) {
					// 视口高度小于Plot的高度，则要根据visibleRect居中
					imageBox.moveY(visibleRect.y + (visibleRect.getHeight() - height)/2d);
					imageBox.moveY(imageBox.getY()/plotPanel.getZoom());
				} else {
					// 视口高度不小于Plot的高度，则把对象定位在plot中间即可
					imageBox.moveY((plot.getHeight() - height)/2);
				}
				imageBox.changeWidth(width);
				imageBox.changeHeight(height);
				ElementWrapper imageWrapper = new ElementWrapper(imageBox, plotPanel);
				List<ElementWrapper> newWrappers = new ArrayList<ElementWrapper>();
				newWrappers.add(imageWrapper);
				// Run directly rather than queued, so this command alone records the paste and
				// later undoes it through subCommands.
				UndoableCommand newElementCommand = 
						new NewElementCommand( plotPanel, plotPanel.getElementWrappers(), plotPanel.getSelectedWrappers(), plotPanel.getCurrentElement(), newWrappers, null);
				newElementCommand.setCommandManager(plotPanel.getCommandQueue());
				newElementCommand.redo();
				imageWrapper.getElement().setId(null);
				imageWrapper.updateBounds();
				subCommands.add(newElementCommand);
				// 再创建位图命令
				File imageFile = File.createTempFile("ForeUI", null);
				ImageUtil.saveImageToFile(image, "png", imageFile);
				UndoableCommand addImageSourceCommand = 
						new AddImageSource(plotPanel, imageWrapper, "image", imageFile.toURL(), null);
				addImageSourceCommand.setCommandManager(plotPanel.getCommandQueue());
				addImageSourceCommand.redo();
				subCommands.add(addImageSourceCommand);
				imageFile.delete();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
		} else {
			isImagePaste = false;
			// The clones, their wrappers, ids and offset are made on the first redo and reused,
			// since later commands in the redo list hold them.
			boolean first = pastedBehaviors == null;
			if (first)
				elements = ElementClipboard.getInstance().cloneElements();
			// Nothing was cloned, so the command returns without changing the plot.
			if (elements == null || elements.size() <= 0) {
				LOG.warn("No element is cached for pasting, paste command is ignored.");
				return;
			}
			if (first)
				sourcePlot = elements.get(0).getElement().getOwnerPlot();
			Plot thisPlot = plotPanel.getPlot();
			try {
				// Plots are compared by reference; a clone whose owner differs from this plot
				// counts as a paste from another plot.
				if (sourcePlot != thisPlot) {
					fromOtherPlot = true;
					// 如果粘贴的元素包含image数据，则需要为每个image数据创建新的id，然后
					// 把数据添加进去。
					Set<Integer> imageIds = new HashSet<Integer>();
					for (ElementWrapper element : elements) {
						// The first run reads the image ids from the clones; later runs use the
						// old ids in idMapping, because the clones were already remapped.
						imageIds.addAll(first ? ImageDockPanel.collectImageIds(element.getElement()) : idMapping.keySet());
					}
					for (int oldid : imageIds) {
						ImageData sourceData = sourcePlot.getImages().get(oldid);
						ImageData data = sourceData.clone();
						// Later runs reuse the new id chosen on the first run, so the remapped
						// references in the clones still match.
						int newId = first ? plotPanel.getImageDockPanel().nextFreeImageId() : idMapping.get(oldid);
						idMapping.put(oldid, newId);
						data.setId(newId);
						data.setFile(newId + "." + FileUtil.getExtension(data.getFile()));
						plotPanel.getImageDockPanel().addImage(data);
						// The image file goes from the source plot's resource folder to this
						// plot's, cached or copied according to this plot's setting.
						if (thisPlot.useResourceCache()) {
							FileUtil.cacheFile(GlobalEnv.getPlotResourceFolderPath(sourcePlot) + File.separator + sourceData.getFile(),
									GlobalEnv.getPlotResourceFolderPath(thisPlot) + File.separator + data.getFile());
						}
						else {
							FileUtil.copyFile(GlobalEnv.getPlotResourceFolderPath(sourcePlot) + File.separator + sourceData.getFile(),
									GlobalEnv.getPlotResourceFolderPath(thisPlot) + File.separator + data.getFile());
						}
					}
					// 这儿要根据旧id -> 新id的Map把elements中的image引用修改为现在的id。
					for (ElementWrapper element : elements) {
						// Remapping only once keeps already-converted ids from being looked up
						// again as old ids.
						if (first)
							ImageDockPanel.remapImageIds(element.getElement(), idMapping);
						element.setPlotArea(plotPanel);
						element.getElement().setOwnerPlot(plotPanel.getPlot());
						element.getProxy().setOwnerPlot(plotPanel.getPlot());
					}
				}
				else {
					// 同一个plot中，从另一页粘贴时不偏移
                    fromOtherPage = (thisPlot.getCurPageIndex() != ElementClipboard.getInstance().getPageIndex());
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			if (first)
				this.pastedBehaviors = new ArrayList<BaseEntity>();
			pasteIndex = ElementClipboard.getInstance().elementsHashCode();
			Point offset = this.getOffset(pasteIndex);
			// The clone id map is filled by collectIdMapping below and read by the behavior id
			// update, then cleared again after use.
			BaseElement.CLONE_ID_MAP.clear();
			for (ElementWrapper eleWrapper : elements) {
				BaseElement element = eleWrapper.getElement();
				// Pasted elements lose any container and become top-level elements of the current
				// page.
				element.setContainer(null);
				if (first) {
					// The offset is applied only once, otherwise every redo would shift the clones
					// again.
					element.moveX(element.getX() + offset.x);
					element.moveY(element.getY() + offset.y);
				}
				
				Plot newPlot = plotPanel.getPlot();
				element.setOwnerPlot(newPlot);
				newPlot.getAllElementsInPages().get(newPlot.getCurPageIndex()).add(element);
				if (first)
					element.collectIdMapping(true);
				eleWrapper.updateFromElement(element);
				// Behaviors of pasted elements from another plot are told about the new plot, down
				// through nested children.
				if (sourcePlot != thisPlot) {
					pasteElementTree(element, thisPlot);
				}
			}
			// 根据偏好设置里面有关Element-Behavior的匹配，来决定是否要复制被粘贴元素关联的behavior对象
			// 计入这些elements中的BehaviorEntity集合pastedBehaviors对象
			if (first && Settings.getBoolean("edit.behavior.goes.with.element")) {
				this.pastedBehaviors.addAll(ElementClipboard.getInstance().cloneBehaviors());
			}
			// 按克隆时的id映射更新粘贴后的behavior的id
			BaseEntity.updateIdsFromLongest(this.pastedBehaviors, BaseElement.CLONE_ID_MAP);
			// 把新行为儿子添加到Plot的根behavior
			plotPanel.getPlot().getBehaviorRoot().getChildEntities().addAll(pastedBehaviors);
			
			for (BaseEntity pastedBehavior : this.pastedBehaviors) {
				// Selector entities are reparented to this plot's behavior root.
				if (pastedBehavior instanceof Selector) {
					pastedBehavior.setParentEntity(plotPanel.getPlot().getBehaviorRoot());
				}
			}
			
			plotPanel.refreshPlot();
			MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plotPanel);
			
			BaseElement.CLONE_ID_MAP.clear();
			// Example: a paste that used (10,10) stores (20,20) for the next paste of the same
			// content.
			advanceOffset(offset);
			// plotWrappers is the live list passed in; undo restores it from the
			// originalPlotWrappers snapshot.
			plotWrappers.addAll(elements);
			// The selection is replaced by the pasted wrappers.
			plotPanel.clearSelection();
			for (ElementWrapper eleWrapper : elements) {
				plotPanel.selectElement(eleWrapper);
			}
			if (isImagePaste) {
				getCommandManager().fireEvent(new RefreshEvent());
				getCommandManager().fireEvent(new CommandEvent(this));
				getCommandManager().fireEvent(new RefreshEvent());
				getCommandManager().fireEvent(new RefreshCommand());
			}
		}
	}

	// 对元素树中每个元素的behavior执行粘贴处理
	private void pasteElementTree(BaseElement element, Plot parent) {
		pasteEntityTree(element.getRootBehaviorEntity(), parent);
		if (element instanceof ContainerElement) {
			for (BaseElement child : ((ContainerElement) element).getEmbeddedElements()) {
				pasteElementTree(child, parent); // Recursive Call
			}
		}
	}
	
	/**
	 * Notifies the entity before its children, recursively.
	 */
	private void pasteEntityTree(BaseEntity entity, Plot parent) {
		entity.onEntityPaste(parent);
		for (BaseEntity child :entity.getChildEntities()) {
			pasteEntityTree(child, parent); // Recursive Call
		}
	}
	
	protected void advanceOffset(Point offset) {
		this.setOffset(pasteIndex, new Point(offset.x + pasteOffsetX, offset.y + pasteOffsetY));
	}
	
	/**
	 * Steps the stored offset back by (10,10), clamped at zero: (20,20) becomes (10,10), and (0,0)
	 * stays (0,0). With no stored entry, getOffset first creates the start value.
	 */
	protected void retreatOffset() {
		Point offset = getOffset(pasteIndex);
		Point newOffset = new Point(offset.x - pasteOffsetX, offset.y - pasteOffsetY);
		if (newOffset.x < 0)
			newOffset.x = 0;
		if (newOffset.y < 0)
			newOffset.y = 0;
		setOffset(pasteIndex, newOffset);
	}
	
	@Override
	public void undo() {
		if (isImagePaste) {
			// Sub-commands are undone in reverse, so the image source goes before the element that
			// holds it.
			for (int i = subCommands.size() - 1; i >= 0; i--) {
				subCommands.get(i).undo();
			}
		} else {
			// Removes every image copied in from another plot and deletes its file from this
			// plot's resource folder; after a same-plot paste the map is empty.
			for (int newId : idMapping.values()) {
				ImageDockPanel imagePanel = plotPanel.getImageDockPanel();
				ImageData data = imagePanel.getImageData(newId);
				imagePanel.removeImage(data);
				new File(GlobalEnv.getPlotResourceFolderPath(plotPanel.getPlot()), data.getFile()).delete();
			}
			retreatOffset();
			// Refills the live list from the snapshot taken when the command was built, which
			// drops the pasted wrappers.
			plotWrappers.clear();
			plotWrappers.addAll(originalPlotWrappers);
			plotPanel.runTasksOnElements();
		}
		//移除添加的behavior儿子
		// An image paste pastes no behaviors and leaves the list null.
		if (pastedBehaviors != null)
			plotPanel.getPlot().getBehaviorRoot().getChildEntities().removeAll(pastedBehaviors);
		plotPanel.refreshPlot();
		MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plotPanel);
		plotPanel.clearSelection();
		// Restores the selection captured when the command was built, then the current element.
		for (ElementWrapper wrapper : previousSelection) {
			plotPanel.selectElement(wrapper);
		}
		if (currentElement != null) {
			plotPanel.selectElement(currentElement);
		}
		
		// Image pastes fire these events because their sub-commands changed the plot outside the
		// element-path flow.
		if (isImagePaste) {
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new RefreshCommand());
		}
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		return null;
	}
}
