/*
 * Serves as the interactive editing surface for a plot, handling drag and drop, keyboard feedback
 * and tree notifications. During a drag, dragOver builds a preview sample in the glass pane and
 * snaps its position. drop then turns the transferred files, element sources or image data into
 * commands run through the undo manager, so every change stays undoable. dragEnter hides the
 * selection overlay and records whether it was showing, and dragExit restores it; drop always ends
 * by calling dragExit. onEvent fans tree notifications out into cache resets, overlay refreshes
 * and deferred main-frame updates.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeBranch;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeMarker;
import com.bridanor.foreui.event.TreeNode2;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.command.clipboard.PasteElementCommand;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.command.attribute.grouping.ChangeGroupCommand;
import com.bridanor.foreui.command.attribute.image.AddImageSourceCommand;
import com.bridanor.foreui.command.attribute.image.ChangeImageSourceCommand;
import com.bridanor.foreui.command.oOOo.M.AutoResizeFactory;
import com.bridanor.foreui.command.imgdock.AddImageCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.diagnose.DiagnoseService;
import com.bridanor.foreui.widget.preview.PlotContainer;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.completion.ElementIdCompleter;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotEditPane
		extends JLayeredPane
		implements MouseListener, MouseMotionListener, MouseWheelListener, TreeEventListener, DropTargetListener,
				KeyListener {
	private static final Log log = LogFactory.getLog(PlotEditPane.class);

	/**
	 * Shared placeholder stored by replaceCurrentElement when it is given null, so clipboard slots
	 * hold this instead of null.
	 */
	public final static PlotItem EMPTY_ELEMENT = new PlotItem(new ImageBox(), null);
	private static final int MIN_RESIZE_HANDLE = 2;
	private static final int gridSize = 5;
	private static final int handleSize = 6;

	private Plot plot;
	private List<List<PlotItem>> originalPages;
	private List<List<PlotItem>> elementsSnapshot;
	private List<PlotItem> clipboard;
	private boolean embedMode;
	private long lastEventTime;
	/**
	 * When true, drops and drag feedback behave as a copy whatever drop action the platform
	 * reports.
	 */
	private boolean copyMode;
	private boolean dragging;

	/**
	 * Rectangle of the current embed highlight; set to null on key release once neither Ctrl nor
	 * the right button is held, on every accepted dragOver, and after each drop.
	 */
	private Rectangle dragRect = null;

	private boolean editingEnabled = true;
	private boolean active = false;
	private SelectionOverlay imageDock2;
	/**
	 * Remembers whether the overlay was showing when a drag entered, so dragExit re-shows it only
	 * in that case.
	 */
	private boolean overlayWasVisible = false;

	private UndoManager commandManager;
	private WrappedAction bringForwardAction;
	private WrappedAction alignAction;
	private PlotContainer plotContainer;
	private DndGlassPane dndGlassPane;
	/**
	 * Scale between screen and plot coordinates: drop divides pointer positions by it, and preview
	 * samples are drawn with it.
	 */
	private double zoom;

	/**
	 * Overwrites the slot at the current page index; it does nothing when the clipboard is null or
	 * empty.
	 */
	public void replaceCurrentElement(PlotItem element) {
		if (clipboard != null && clipboard.size() > 0) {
			clipboard.set(plot.getCurPageIndex(), element == null ? EMPTY_ELEMENT : element);
		}
	}

	public List<List<PlotItem>> getPageElements() {
		return originalPages;
	}

	public List<PlotItem> getClipboard() {
		return clipboard;
	}

	public List<List<PlotItem>> getElementsSnapshot() {
		return elementsSnapshot;
	}

	/**
	 * Snaps by integer division and then clamps to the plot. With grid 5, x = 23 gives 23 / 5 * 5
	 * = 20, and x = -3 truncates to 0. With a plot 800 wide and an element 100 wide, maxX is 700,
	 * so x = 750 becomes 700. If the element is wider than the plot, maxX is negative and the
	 * second clamp wins over the zero clamp. Both the item and its element are moved so the two
	 * stay in step.
	 */
	private void constrainToPlot(PlotItem item) {
		Point location = item.getLocation();

		if (isEditable()) {
			location.x = location.x / getGridSize() * getGridSize();
			location.y = location.y / getGridSize() * getGridSize();
		}

		if (!SettingsDialog.getBooleanSetting("edit.move.element.out.of.bounds")) {
			int elemWidth = item.getWidth();
			int elemHeight = item.getHeight();

			int maxX = plot.getWidth() - elemWidth;
			int maxY = plot.getHeight() - elemHeight;

			if (location.x < 0) location.x = 0;
			if (location.x > maxX) location.x = maxX;
			if (location.y < 0) location.y = 0;
			if (location.y > maxY) location.y = maxY;
		}

		item.setLocation(location);
		item.getElement().moveX(location.x);
		item.getElement().moveY(location.y);
	}

	/**
	 * Shows a crosshair with its hotspot at (16, 16) while the main frame holds a pending insert;
	 * otherwise the default cursor.
	 */
	private void updateCursor() {
		if (MainApp.mainFrame.pendingInsert == null) {
			setCursor(Cursor.getDefaultCursor());
		} else {
			setCursor(GlobalEnv.getCursor("crosshair.gif", new Point(16, 16)));
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		updateCursor();
		// Embed targeting is shown while Ctrl or the right mouse button is held; the button test
		// compares the masked modifiers against the full mask.
		if (embedMode && (e.isControlDown() || (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) == InputEvent.BUTTON3_DOWN_MASK)) {
			updateEmbedTarget();
			repaint();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		updateCursor();
		// The highlight is cleared only once both Ctrl and the right button are released,
		// mirroring the condition in keyPressed.
		if (embedMode && !e.isControlDown() && (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != InputEvent.BUTTON3_DOWN_MASK) {
			dragRect = null;
			repaint();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// There is nothing to do here
	}

	/**
	 * Dispatches on the node's runtime type, and only the first matching branch runs. Main-frame
	 * refreshes are posted with invokeLater, so they run after the current event has finished,
	 * while cache resets happen at once.
	 */
	@Override
	public void onEvent(final TreeNode2 node) {
		if (node instanceof CommandHolder) {
			imageDock2.refresh(getAllItems(), getSelectedItems(), getHoveredElement());
			resetWrapperCache();
			repaint();

			final CommandHolder holder = (CommandHolder) node;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.refreshAfterCommand(PlotEditPane.this, holder.getCommand());
					}
				}
			});

			// The element at the current index of getAllElementsInPages is cast to Page. Its
			// cached image is dropped, and so is the master page's image when a master id is set,
			// so the next render reflects the command.
			int currentPageIndex = getPlot().getCurPageIndex();
			Page currentPage = (Page) getPlot().getAllElementsInPages().get(currentPageIndex);
			if (null != currentPage) {
				currentPage.clearPageCachedImage();
				// try to invalidate cached image of master page too.
				if (currentPage.getMasterPageId() != null) {
					Page masterPage = getPlot().getPageById(currentPage.getMasterPageId());
					if (null != masterPage) {
						masterPage.clearPageCachedImage();
					}
				}
			}

			// Diagnosis restarts and the page thumbnails are refreshed after every executed
			// command.
			DiagnoseService.getInstance().startDiagnose(getPlot());
			MainApp.mainFrame.getPagePanel().refreshPages();
		} else if (node instanceof TreeSpacer) {
			imageDock2.rebuildLayout();
			resetWrapperCache();
			repaint();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.refreshProperties(PlotEditPane.this);
					}
				}
			});
			ElementChooser.updateElements(getSelectedItems(), getHoveredElement());
			MainApp.mainFrame.getStatusBar().updateText();
		} else if (node instanceof TreeMarker) {
			resetWrapperCache();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.refreshAll();
					}
				}
			});
			// remove all the cached images
			int pageCount = getPlot().getPagesCount();
			// Every page's cached image is cleared, not only the current page's.
			for (int i = 0; i < pageCount; i++) {
				((Page) getPlot().getAllElementsInPages().get(i)).clearPageCachedImage();
			}
		} else if (node instanceof TreeEmpty) {
			resetWrapperCache();

			// Stored paste positions are discarded along with the undo panel and status bar
			// refresh.
			PasteElementCommand.clearPastePoints();

			MainApp.mainFrame.getUndoPanel().refreshUndo();
			MainApp.mainFrame.getStatusBar().refreshState();
		} else if (node instanceof TreeLeaf) {
			resetWrapperCache();
		} else if (node instanceof TreeBranch) {
			ElementIdCompleter.getInstance().clearCache();
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Captures the overlay's visibility before hiding it, so dragExit can restore it.
		overlayWasVisible = imageDock2.isVisible();
		imageDock2.setVisible(false);
		dndGlassPane.setVisible(true);
	}

	@Override
	public void dragExit(DropTargetEvent arg0) {
		// The argument is not read, which allows drop to call this with null.
		if (overlayWasVisible) {
			overlayWasVisible = false;
			imageDock2.setVisible(true);
		}
		dndGlassPane.setVisible(false);
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		// A file list is acceptable if at least one file ends in .4ui or has an image extension
		// ImageUtil can read. Otherwise the drag is rejected. An exception during the check is
		// only logged.
		if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				boolean acceptable = false;
				List<File> data = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

				for (File file : data) {
					if (file.getName().toLowerCase().endsWith(".4ui")) {
						acceptable = true;
						break;
					}

					if (ImageUtil.isReadableFormat(FileUtil.getExtension(file))) {
						acceptable = true;
						break;
					}
				}

				if (!acceptable) {
					e.rejectDrag();
				}
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
		} else {
			try {
				boolean acceptable = false;

				if (e.getTransferable().isDataFlavorSupported(BaseElementSource.INFO_ELEMENT_SOURCE)) {
					acceptable = true;
				}

				// A preview sample is built only while the glass pane holds none.
				if (dndGlassPane.getSampleElement() == null) {
					if (acceptable) {
						BaseElementSource elementSource = (BaseElementSource) e.getTransferable()
								.getTransferData(BaseElementSource.INFO_ELEMENT_SOURCE);

						PlotItem[] sampleElements = elementSource.getSampleElements();
						// For a custom source, the samples come from the instance registered under
						// its id rather than from the transferred object.
						if (elementSource instanceof CustomElementSource) {
							String groupId = ((CustomElementSource) elementSource).getId();
							CustomElementSource instance = CustomElementSource.getInstanceById(groupId);
							sampleElements = instance.getSampleElements();
						}
						dndGlassPane.setSampleElement(sampleElements, zoom);
					} else if (e.getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
						ImageDataList.ImageDataInfo imageData = (ImageDataList.ImageDataInfo) e
								.getTransferable().getTransferData(ImageDataList.INFO_IMAGE_DATA);

						// Image data is previewed as a temporary ImageBox auto-sized to the
						// selected image.
						ImageBox imageBox = new ImageBox();
						imageBox.setOwnerPlot(plot);
						imageBox.setImgId(imageData.getSelImgId());
						imageBox.autoSize();
						PlotItem imageElement = new PlotItem(imageBox, this);
						dndGlassPane.setSampleElement(new PlotItem[]{imageElement}, zoom);
					}
				}

				if (acceptable) {
					dragRect = null;
					// The embed target under the pointer is computed only for copy drops.
					if (copyMode || e.getDropAction() == DnDConstants.ACTION_COPY) {
						updateEmbedTargetAt(e.getLocation(), dndGlassPane.getSampleElement());
					}
					repaint();
				}
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}

			// The preview uses the snap offset while DnD snapping is active, otherwise it snaps to
			// the grid when editable. The container offsets then map plot coordinates into the
			// glass pane's coordinates.
			Point location = e.getLocation();
			if (dndGlassPane.getSampleElement() != null) {
				Rectangle bounds = dndGlassPane.getSampleBounds();
				if (isDndActive()) {
					Point snap = computeSnapOffset(bounds.x + location.x, bounds.y + location.y,
							bounds.width, bounds.height, false);
					location.x += snap.x;
					location.y += snap.y;
				} else if (isEditable()) {
					location.x = location.x / getGridSize() * getGridSize();
					location.y = location.y / getGridSize() * getGridSize();
				}

				dndGlassPane.setBounds(location.x + plotContainer.getOffsetX(),
						location.y + plotContainer.getOffsetY(), bounds.width, bounds.height);
				dndGlassPane.repaint();
			}
		}
	}

	/**
	 * Copies every image the elements reference into this plot under fresh ids, then rewrites the
	 * elements to use them. The source plot is taken from the first element. An empty array does
	 * nothing.
	 */
	public void pasteElements(BaseElement[] willBeAddElements) {
		Set<Integer> imageIdSet = new HashSet<Integer>();

		Plot sourcePlot = null;
		for (BaseElement baseElement : willBeAddElements) {
			if (sourcePlot == null) {
				sourcePlot = baseElement.getOwnerPlot();
			}

			imageIdSet.addAll(ImageDock2.collectImageIds(baseElement));
		}
		Map<Integer, Integer> imageIdToImageIdMap = new HashMap<Integer, Integer>();
		try {
			// Copy every referenced image into this plot under a new id
			for (Integer imageId : imageIdSet) {
				// Each image file is named after its new id plus the lower-cased extension. For
				// example, a source "7.PNG" given free id 12 becomes "12.png" in this plot's
				// resource folder.
				int destinationImageId = this.getImageDock2().findFreeId();
				ImageData imageData = (ImageData) sourcePlot.getImages().get(imageId);
				ImageData clonedImageData = imageData.clone();
				clonedImageData.setId(destinationImageId);
				File oldImageFile = new File(GlobalEnv.getPlotResourceFolderPath(sourcePlot), imageData.getFile());
				clonedImageData.setFile(destinationImageId + "." + FileUtil.getExtension(oldImageFile).toLowerCase());
				File newImageFile = new File(GlobalEnv.getPlotResourceFolderPath(this.getPlot()), clonedImageData.getFile());
				// The copy runs through the undo manager so it can be undone.
				AddImageCommand command = new AddImageCommand(oldImageFile.toURL(), newImageFile.getAbsolutePath(), getImageDock2(), clonedImageData);
				//Execute a command
				this.commandManager.execute(command);
				//Save to map
				imageIdToImageIdMap.put(imageId, destinationImageId);
			}

			// Point the elements at the new image ids
			for (BaseElement baseElement : willBeAddElements) {
				baseElement.setOwnerPlot(this.getPlot());
				ImageDock2.remapImageIds(baseElement, imageIdToImageIdMap);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		try {
			// Every drop is accepted as a copy before the data is inspected.
			e.acceptDrop(DnDConstants.ACTION_COPY);

			if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				Point loc = e.getLocation();

				// The selection is copied before anything is added, so the select command can
				// restore it on undo.
				List<PlotItem> oldSelection = new ArrayList<PlotItem>();
				oldSelection.addAll(getSelectedItems());
				List<PlotItem> newSelection = new ArrayList<PlotItem>();

				List<File> data = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				List<String> filesToOpen = new ArrayList<String>();

				for (File file : data) {
					// Plot files are collected and opened in one call after the loop; other files
					// are skipped unless they are readable images.
					if (file.getName().toLowerCase().endsWith(".4ui")) {
						filesToOpen.add(file.getAbsolutePath());
						continue;
					}

					if (ImageUtil.isReadableFormat(FileUtil.getExtension(file))) {
						ImageBox imgBox = new ImageBox();
						PlotItem imgElement = new PlotItem(imgBox, this);

						// Each image box is placed at the drop point scaled by zoom, offset by the
						// item's own position, and then snapped and clamped.
						imgElement.setPosition(loc.x / zoom + imgElement.getX(), loc.y / zoom + imgElement.getY());
						constrainToPlot(imgElement);

						List<PlotItem> noSel = new ArrayList<PlotItem>();
						noSel.add(imgElement);
						addElements(noSel, null);

						imgBox.setId(null);
						newSelection.add(imgElement);

						// Insert the image through a command
						AddImageSourceCommand command = new AddImageSourceCommand(this, imgElement, "image", file.toURL(), null);
						commandManager.execute(command);
						// Resize image after image was inserted
						imgBox.autoSize();
						imgElement.setElement(imgBox);
					}
				}

				MainApp.mainFrame.openFiles(filesToOpen);

				// The selection command runs only when at least one image was added.
				if (newSelection.size() > 0) {
					SelectElementsCommand selCommand = new SelectElementsCommand(this, oldSelection, newSelection);
					commandManager.execute(selCommand);
				}
			} else if (e.getTransferable().isDataFlavorSupported(BaseElementSource.INFO_ELEMENT_SOURCE)) {
				BaseElementSource elementSource = (BaseElementSource) e.getTransferable()
						.getTransferData(BaseElementSource.INFO_ELEMENT_SOURCE);
				insertFromSource(elementSource, e.getLocation(), copyMode || e.getDropAction() == DnDConstants.ACTION_COPY);
			} else if (e.getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
				boolean replaced = false;

				ImageDataList.ImageDataInfo imageData = (ImageDataList.ImageDataInfo) e.getTransferable().
						getTransferData(ImageDataList.INFO_IMAGE_DATA);

				// The pointer position is scaled into plot space. For example, at zoom 2 a drop at
				// (300, 100) lands at (150, 50).
				int newX = (int) (e.getLocation().getX() / zoom);
				int newY = (int) (e.getLocation().getY() / zoom);
				Point loc = new Point(newX, newY);

				boolean autoResize = SettingsDialog.getBooleanSetting("edit.auto.resize.element");

				// Looks for an item under the drop point whose image can be replaced. Items
				// without an image key or image member there are skipped, and the loop stops after
				// the first replacement.
				for (PlotItem elem : getAllItems()) {
					if (elem.getBounds().contains(loc)) {
						if (elem.getElement() instanceof ImageElement) {
							// try to replace image
							String imgKey = ((ImageElement) elem.getElement())
									.getImageKeyAtLocation(loc.x - elem.getX(), loc.y - elem.getY());

							if (imgKey == null) {
								continue;
							}

							replaced = true;
							ChangeImageSourceCommand command = new ChangeImageSourceCommand(elem, imgKey, imageData.getSelImgId(), null);
							commandManager.execute(command);

							// try to resize to fit new image size
							if (autoResize && elem.getTemplate().isAutoSizable()) {
								BaseElement cloned = elem.getTemplate().clone();
								cloned.autoSize();

								if (cloned.getWidth() > elem.getTemplate().getWidth() || cloned.getHeight() > elem.getTemplate().getHeight()) {
									// resize for only bigger
									ElementCommand resizeCommand = new AutoResizeFactory().newCommandFor(elem, elem.getTemplate(), cloned);
									commandManager.execute(resizeCommand);
								}
							}

							break;
						} else if (elem.getElement() instanceof Group) {
							// try to replace image in group
							String[] description = new String[1];
							BaseElement imageElement = findImageElementAt((Group) elem.getElement(), loc.x, loc.y, description);

							if (!(imageElement instanceof ImageElement)) {
								continue;
							}

							replaced = true;
							// The temporary item wraps the group member and is linked to the
							// group's item through the SynchroElement property.
							PlotItem workingItem = new PlotItem(imageElement, this);
							workingItem.putClientProperty("SynchroElement", elem);

							// replace the image source.
							ChangeImageSourceCommand command = new ChangeImageSourceCommand(workingItem,
									description[0], imageData.getSelImgId(), null);
							commandManager.execute(command);

							try {
								// remake the group and replace the resized image element in group members.
								Group unchangedGroup = (Group) elem.getElement();

								// The group is rebuilt on a clone with the chosen member swapped
								// in, and the original is kept for the command's undo. The member
								// keeps its size unless auto-resize yields a larger one.
								Group newGroup = (Group) elem.getElement().clone();
								int imageIndex = ((Group) elem.getElement()).getMembers().indexOf(imageElement);
								BaseElement keepOldSize = imageElement.clone(); // not resize
								BaseElement autoFitSize = imageElement.clone(); // resize image to fit loaded image

								if (autoResize && autoFitSize.isAutoSizable()) {
									autoFitSize.autoSize();
									if (autoFitSize.getWidth() > keepOldSize.getWidth() ||
											autoFitSize.getHeight() > keepOldSize.getHeight()) {
										keepOldSize = autoFitSize;
									}
								}

								newGroup.getMembers().set(imageIndex, keepOldSize);
								newGroup.remakeGroup();

								// apply the group change
								ChangeGroupCommand command1 = new ChangeGroupCommand(elem, unchangedGroup, newGroup);
								commandManager.execute(command1);
							} catch (CloneNotSupportedException ex) {
								log.error(ex.getMessage(), ex);
							}

							break;
						}
					}
				}

				// When nothing under the pointer was replaced, a new auto-sized image box is added
				// at the drop point.
				if (!replaced) {
					ImageBox imgBox = new ImageBox();
					imgBox.setOwnerPlot(plot);
					imgBox.setImgId(imageData.getSelImgId());
					imgBox.autoSize();
					PlotItem imgElement = new PlotItem(imgBox, this);
					imgElement.setLocation(loc);
					constrainToPlot(imgElement);
					List<PlotItem> list = new ArrayList<PlotItem>();
					list.add(imgElement);
					addElements(list, null);
				}
			}

			e.dropComplete(true);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			// Any failure is logged and the drop rejected.
			e.rejectDrop();
		} finally {
			// Cleanup runs whether or not the drop succeeded. It hides the preview, restores the
			// overlay through dragExit, and takes focus back so key handling resumes.
			dragRect = null;
			dndGlassPane.setVisible(false);
			dragExit(null);
			requestFocus();
		}
	};

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
	}

}
