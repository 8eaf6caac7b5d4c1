/*
 * Shows the owner plot's images as a grid of fixed-size cells, lets the user select a cell or drag
 * one out, and accepts image files dropped from outside. A private list model keeps an ascending
 * list of image ids that mirrors the keys of the plot's image map, so list index i is the i-th
 * smallest id. Thumbnails are made off the UI thread: getSize and painting queue images that lack
 * one, and a daemon thread drains the shared queue in batches and repaints. Painting reuses two
 * static renderers, one for the selected cell, placed cell by cell through getCellBounds. A
 * dropped file becomes an ImageData that is added through an AddImageCommand on the plot area's
 * command queue, while a drag out of the list carries the image id in an ImageDataInfo.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.image.AddImageCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Needed for the casts of transfer data to List<File> in dragOver and drop.
 */
@SuppressWarnings("unchecked")
public class ImageDataList extends JPanel implements DragGestureListener, Cloneable, DropTargetListener {

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(ImageDataList.class);

	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/*
	 * Size of a cell in the list and the spacing between cells.
	 */
	private static final int ITEM_WIDTH = 57;
	/**
	 * The cell pitch is ITEM_WIDTH + ITEM_SPACING = 63 pixels in each direction, and half the
	 * spacing offsets the first cell from the panel edge.
	 */
	private static final int ITEM_HEIGHT = 57;
	private static final int ITEM_SPACING = 6;
	private static final int ITEM_HALF_SPACING = 3;

	/**
	 * Flavor that ImageDataInfo answers to; it is the only one the drag transferable offers.
	 */
	public static final DataFlavor	INFO_IMAGE_DATA = new DataFlavor(ImageDataList.class, "Image Data Info");
	private static final DataFlavor[]	FLAVORS = new DataFlavor[] { INFO_IMAGE_DATA };

	/**
	 * selectionPerformed fires on a single click on a cell and whenever the selection is cleared;
	 * multiClicksOnCell fires for a click count of two or more.
	 */
	public static interface SelectionPerformedListener {
		public void selectionPerformed();
		public void multiClicksOnCell();
	}

	private final DragSource dragSource;

	/*
	 * List model containing data for displaying in the list.
	 */
	private transient ImageDataListModel listModel;

	/**
	 * Source of the plot whose image map backs the model, of the image dock panel that hands out
	 * new ids, and of the command queue that drops go through.
	 */
	private transient PlotArea ownerPlotArea;

	private transient List<SelectionPerformedListener> listeners = new ArrayList<SelectionPerformedListener>();

	/**
	 * -1 means no selection, and getItemAt turns it into null.
	 */
	private int selectedIndex = -1;

	/**
	 * Guarded by its own monitor: producers add and notifyAll, and the thumbnail thread empties it
	 * in batches.
	 */
	private transient List<ImageData> thumbGenQueue;

	/**
	 * Constructor of image data list
	 * @param ownerPlotArea The owner plot area
	 */
	public ImageDataList(PlotArea ownerPlotArea) {
		this.ownerPlotArea = ownerPlotArea;
		listModel = new ImageDataListModel();
		new DropTarget(this, this);

		dragSource = DragSource.getDefaultDragSource();
		// Mouse drags on this panel are routed to dragGestureRecognized.
		dragSource.createDefaultDragGestureRecognizer(
				this, DnDConstants.ACTION_COPY_OR_MOVE, this);

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				int itemCount = getItemCount();
				// Linear hit test over all cells. A click that misses every cell falls through to
				// clearSelection.
				for (int i = 0; i < itemCount; ++i) {
					if (getCellBounds(i).contains(evt.getPoint())) {
						selectedIndex = i;
						ImageDataList.this.repaint();

						// Every listener gets the same callback for a given click, in registration
						// order.
						int clickCount = evt.getClickCount();
						for (SelectionPerformedListener listener : listeners) {
							if (clickCount == 1) {
								listener.selectionPerformed();
							} else {
								listener.multiClicksOnCell();
							}
						}
						return;
					}
				}

				clearSelection();
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent evt) {
				int itemCount = getItemCount();
				for (int i = 0; i < itemCount; ++i) {
					if (getCellBounds(i).contains(evt.getPoint())) {
						// The tooltip is shown only over a cell and removed elsewhere.
						setToolTipText(BUNDLE.getString("image.dock.image.tip")); //$NON-NLS-1$
						return;
					}
				}

				setToolTipText(null);
			}
		});

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent event) {
				// A width change alters the number of cells per row, so the preferred height has
				// to be recomputed.
				updateSize();
			}
		});

		thumbGenQueue = new ArrayList<ImageData>();
		// Each list starts its own thread, which loops for the life of the process.
		new Thread() {

			@Override
			public synchronized void start() {
				this.setName("Image Thumb Generating Thread"); //$NON-NLS-1$
				this.setDaemon(true);
				super.start();
			}

			@Override
			public void run() {
				while (true) {
					// The queued batch is taken out under the queue's monitor and its thumbnails are
					// generated after the monitor is released, so callers of
					// scheduleImageThumbnailGeneration do not wait for generation. The
					// repaint afterwards shows the new thumbnails.
					List<ImageData> batch;
					synchronized (thumbGenQueue) {
						// The loop re-checks after each wakeup, and an interrupt is swallowed so
						// the thread keeps waiting.
						while (thumbGenQueue.size() == 0) {
							try {
								thumbGenQueue.wait();
							} catch (InterruptedException e) {
							}
						}

						batch = new ArrayList<ImageData>(thumbGenQueue);
						thumbGenQueue.clear();
					}

					for (Iterator<ImageData> iter = batch.iterator(); iter.hasNext(); ) {
						ImageData imgData = iter.next();
						imgData.generateImageThumbInDock();
					}

					ImageDataList.this.repaint();
				}
			}

		}.start();
	}

	/**
	 * Builds the sorted id list from the plot's images. This has an effect only once, and only
	 * after a plot is present.
	 */
	public void makeSureModalInitialized() {
		listModel.makeSureSortedIdListInitialized();
	}

	public int getIndexOfImageData(ImageData img) {
		return listModel.getIndexOf(img);
	}

	/**
	 * Queues only images that still lack a thumbnail and did not fail to load. The queue does not
	 * check for an entry that is already queued, so each call for an image still without a
	 * thumbnail adds it again.
	 */
	private void scheduleImageThumbnailGeneration(ImageData imgData) {
		if (imgData.getImageThumbInDock() == null && !imgData.isLoadFailed()) {
			synchronized (thumbGenQueue) {
				thumbGenQueue.add(imgData);
				thumbGenQueue.notifyAll();
			}
		}
	}

	public void addSelectionChangedListener(SelectionPerformedListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(SelectionPerformedListener listener) {
		listeners.remove(listener);
	}

	public void removeAllSelectionChangedListeners() {
		listeners.clear();
	}

	public boolean isIdUsed(int id) {
		return listModel.isIdUsed(id);
	}

	public int getItemCount() {
		return listModel.getSize();
	}

	public ImageData getSelectedValue() {
		return getItemAt(getSelectedIndex());
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Clears the selected value.
	 */
	public void clearSelection() {
		// Clearing also fires selectionPerformed, so listeners should expect getSelectedValue to
		// return null.
		selectedIndex = -1;

		ImageDataList.this.repaint();

		for (SelectionPerformedListener listener : listeners) {
			listener.selectionPerformed();
		}
	}

	/**
	 * @param index
	 * @return the value at the specified index
	 */
	public ImageData getItemAt(int index) {
		if (index == -1) {
			return null;
		}
		return (ImageData) listModel.getElementAt(index);
	}

	/**
	 * @param index
	 * @return the bounds at the specified index
	 */
	public Rectangle getCellBounds(int index) {
		// Example: width 200 gives 200/63 = 3 cells per row, so index 4 falls in row 1, column 1,
		// at x = 63+3 = 66 and y = 66. Math.max keeps narrow widths such as 50 at one cell per row
		// instead of dividing by zero.
		int itemCountPerRow = Math.max(1, getWidth() / (ITEM_WIDTH + ITEM_SPACING));
		int row = index / itemCountPerRow;
		int x = (ITEM_WIDTH + ITEM_SPACING) * (index % itemCountPerRow) + ITEM_HALF_SPACING;
		int y = (ITEM_HEIGHT + ITEM_SPACING) * row + ITEM_HALF_SPACING;
		return new Rectangle(x, y, ITEM_WIDTH, ITEM_HEIGHT);
	}

	/**
	 * Adds the specified item.
	 * @param imgData
	 */
	public void addImageData(ImageData imgData) {
		// The model updates the plot's image map, and updateSize then grows the preferred height
		// so an enclosing scroll pane can show every row.
		listModel.addImageData(imgData);
		updateSize();
		repaint();
	}

	/**
	 * Removes the specified item
	 * @param imgData
	 */
	public void removeImageData(ImageData imgData) {
		listModel.removeImageData(imgData);
		updateSize();
		repaint();
	}

	private void updateSize() {
		int itemCount = getItemCount();
		int width = getWidth();
		// Example: 7 items at width 200 give 3 per row, ceil(7/3) = 3 rows and a height of 189.
		// Below a width of 63, for example 0 before layout, the size is left unchanged, whereas
		// getCellBounds then assumes one cell per row.
		int itemCountPerRow = width / (ITEM_WIDTH + ITEM_SPACING);
		if (itemCountPerRow > 0) {
			int rows =(int) Math.ceil((double)itemCount / (double)itemCountPerRow);
			setPreferredSize(new Dimension(width, rows * (ITEM_HEIGHT + ITEM_SPACING)));
			revalidate();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Saved and restored because the renderers change the Graphics color.
		Color color = g.getColor();

		int itemCount = getItemCount();
		for (int i = 0; i < itemCount; ++i) {
			// The renderers are static and shared by every list, so their item, owner list and
			// bounds are overwritten for each cell just before it is painted.
			ImageDataRenderer rdr = (i == selectedIndex ? ImageDataRenderer.rdrSelected : ImageDataRenderer.rdrNormal);
			rdr.imgData = getItemAt(i);
			// Null when the index runs past the sorted id list or the id is missing from the
			// plot's map.
			if (rdr.imgData != null) {
				rdr.imgDatalist = this;
				rdr.setBounds(getCellBounds(i));
				// The renderer paints straight onto this list's Graphics. Its bounds therefore
				// serve as coordinates inside the list.
				rdr.paintComponent(g);
			}
		}

		g.setColor(color);
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	//
	// Interface methods from DragGestureListener.
	//
	// /////////////////////////////////////////////////////////////////////////////////////
	public void dragGestureRecognized(DragGestureEvent event) {
		if (PatchUtil.isRunningOnMac()) {
			/* On Mac, the event's component is replaced by a zero-sized clone of it. */
			try {
				Field componentField = DragGestureEvent.class.getDeclaredField("component");
				componentField.setAccessible(true);

				ImageDataList clonedDataList = (ImageDataList)((ImageDataList)componentField.get(event)).clone();
				clonedDataList.setSize(new Dimension(0, 0));
				componentField.set(event, clonedDataList);

				// If the reflection throws, the exception is ignored and the drag goes on with the
				// original component.
				componentField.setAccessible(false);
			} catch (Exception exp) {
			}
		}

		/*
		 * Select the cell under the drag origin and start dragging its image id.
		 */
		int itemCount = getItemCount();
		for (int i = 0; i < itemCount; ++i) {
			// A drag starts only from inside a cell. The selection moves to that cell without
			// notifying the listeners.
			if (getCellBounds(i).contains(event.getDragOrigin())) {
				selectedIndex = i;
				ImageDataList.this.repaint();

				ImageData imgData = (ImageData) listModel.getElementAt(selectedIndex);

				// An empty cell sends id -1.
				dragSource.startDrag(event, DragSource.DefaultMoveDrop, new ImageDataInfo(imgData == null ? -1 : imgData.getId()), null);

				// Turning the shared ToolTipManager off and back to its former state hides any
				// tooltip that is showing as the drag begins.
				boolean isToolTipEnabled = ToolTipManager.sharedInstance().isEnabled();
				ToolTipManager.sharedInstance().setEnabled(false);
				ToolTipManager.sharedInstance().setEnabled(isToolTipEnabled);

				return;
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	//
	// Interface methods from DropTargetListener.
	//
	// /////////////////////////////////////////////////////////////////////////////////////
	public void dragEnter(DropTargetDragEvent event) {
	}

	public void dragExit(DropTargetEvent event) {
	}

	/**
	 * Only drags that offer a file list are checked, and they are rejected when no file has a
	 * readable image extension. Other drags are neither accepted nor rejected here.
	 */
	public void dragOver(DropTargetDragEvent event) {
		if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				List<File> files = (List<File>)event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

				boolean hasSupportedImage = false;
				for (File file : files) {
					String file_ext = FileUtil.getExtension(file);
					if (ImageUtil.isReadableFormat(file_ext)) {
						hasSupportedImage = true;
						break;
					}
				}

				if (!hasSupportedImage) {
					event.rejectDrag();
				}
			} catch (Exception exp) {
				LOG.error(exp.getMessage(), exp);
			}
		}
	}

	public void dropActionChanged(DropTargetDragEvent event) {
	}

	public void drop(DropTargetDropEvent event) {
		// The drop is accepted as a copy before its flavor is checked, so a drop without a file
		// list is accepted and does nothing.
		event.acceptDrop(DnDConstants.ACTION_COPY);

		if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				List<File> files = (List<File>)event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				for (File file : files) {
					String file_ext = FileUtil.getExtension(file);
					if (ImageUtil.isReadableFormat(file_ext)) {
						// An exception while reading or adding any file ends the loop, so the
						// remaining files of the same drop are skipped.
						BufferedImage bufImg = ImageIO.read(file.toURL());

						ImageData imgData = new ImageData();
						// The id comes from the dock panel, and the stored file name is the id
						// plus the lowercased extension, so id 12 with "PNG" gives "12.png". The
						// display size starts equal to the original size.
						int id = ownerPlotArea.getImageDockPanel().nextFreeImageId();
						imgData.setId(id);
						imgData.setFile(id + "." + file_ext.toLowerCase()); //$NON-NLS-1$
						imgData.setOriginalWidth(bufImg.getWidth());
						imgData.setOriginalHeight(bufImg.getHeight());
						imgData.setDisplayWidth(bufImg.getWidth());
						imgData.setDisplayHeight(bufImg.getHeight());

						File destFile = new File(GlobalEnv.getPlotResourceFolderPath(ownerPlotArea.getPlot()), imgData.getFile());

						// The image is added by executing a command on the plot area's queue
						// rather than by calling addImageData directly.
						AddImageCommand cmd = new AddImageCommand(file.toURL(), destFile.getAbsolutePath(), ownerPlotArea.getImageDockPanel(), imgData);
						ownerPlotArea.getCommandQueue().execute(cmd);
					}
				}
			} catch (Exception exp) {
				LOG.error(exp.getMessage(), exp);
			}
		}
	}

	/**
	 * List model whose index order is the ascending order of image ids. The images themselves are
	 * looked up in the plot's map.
	 */
	private class ImageDataListModel extends AbstractListModel {

		private static final long serialVersionUID = 1L;

		private List<Integer> sortedIdList;

		private boolean sortedIdListInitialized;

		public ImageDataListModel() {
			this.sortedIdList = new ArrayList<Integer>();
			this.sortedIdListInitialized = false;
		}

		private boolean isIdUsed(int id) {
			return sortedIdList.contains(id);
		}

		private void makeSureSortedIdListInitialized() {
			// Initialization waits until a plot is present. After that the id list changes only
			// through addImageData and removeImageData here.
			if (!sortedIdListInitialized && ownerPlotArea != null && ownerPlotArea.getPlot() != null) {
				Map<Integer, ImageData> imageMap = ownerPlotArea.getPlot().getImages();

				sortedIdList.addAll(imageMap.keySet());
				Collections.sort(sortedIdList);

				/* The ID list is only initialized once. */
				sortedIdListInitialized = true;
			}
		}

		/**
		 * Remove an image from this plot
		 * @param imgData
		 */
		private void removeImageData(ImageData imgData) {
			makeSureSortedIdListInitialized();

			Map<Integer, ImageData> images = ownerPlotArea.getPlot().getImages();
			// Only an image present in the map is removed, and its owner plot is cleared.
			if (images.get(imgData.getId()) != null) {
				imgData.setOwnerPlot(null);
				images.remove(imgData.getId());
				// The cast makes List.remove(Object) remove the id value rather than treat it as a
				// position.
				sortedIdList.remove((Integer) imgData.getId());
				Collections.sort(sortedIdList);
			} else {
				LOG.error("Can not remove the image data since it is not in the image dock"); //$NON-NLS-1$
			}
		}

		/**
		 * Add an image to this plot
		 * @param imgData
		 */
		private void addImageData(ImageData imgData) {
			makeSureSortedIdListInitialized();

			Map<Integer, ImageData> images = ownerPlotArea.getPlot().getImages();
			// A duplicate id is rejected with a logged error and no exception, and the plot's map
			// is left unchanged.
			if (images.get(imgData.getId()) == null) {
				imgData.setOwnerPlot(ownerPlotArea.getPlot());
				images.put(imgData.getId(), imgData);
				sortedIdList.add(imgData.getId());
				Collections.sort(sortedIdList);
			} else {
				LOG.error("Can not add the image data since its id is used already."); //$NON-NLS-1$
			}
		}

		public int getIndexOf(ImageData imgData) {
			if (imgData == null) {
				return -1;
			}
			// Gives -1 when the image's id is not in the list.
			return sortedIdList.indexOf(imgData.getId());
		}

		@Override
		public Object getElementAt(int index) {
			if (!(ownerPlotArea == null || ownerPlotArea.getPlot() == null)) {
				makeSureSortedIdListInitialized();
				// An index past the end yields null, which paintComponent skips.
				if (index >= sortedIdList.size()) {
					return null;
				}
				return ownerPlotArea.getPlot().getImages().get(sortedIdList.get(index));
			}
			return null;
		}

		@Override
		public int getSize() {
			if (!(ownerPlotArea == null || ownerPlotArea.getPlot() == null)) {
				makeSureSortedIdListInitialized();

				// The size is taken from the plot's map, not from the sorted id list.
				int size = ownerPlotArea.getPlot().getImages().size();
				for (int i = 0; i < size; ++i) {
					// Every size query walks all items and queues any missing thumbnails, so hit
					// tests and painting also start thumbnail generation.
					ImageData imgData = (ImageData)getElementAt(i);
					scheduleImageThumbnailGeneration(imgData);
				}

				return size;
			}
			return 0;
		}

	}

	/**
	 * Renderer for one cell: a 3D background, a thumbnail centered in a MAX_IMG_SIZE box and an
	 * "img<id>" label along the bottom.
	 */
	public static class ImageDataRenderer extends JComponent {

		private static final long serialVersionUID = 1L;

		private static final Color NORMAL_BGCOLOR = new Color(244, 239, 236);
		private static final Color SELECTED_BGCOLOR = new Color(227, 216, 208);

		private static final Color NORMAL_TEXT_COLOR = Color.BLACK;
		private static final Color SELECTED_TEXT_COLOR = new Color(119, 0, 0);

		private static final int RENDERER_SPACE = 5;
		private static final int FONT_SIZE = 11;
		public static final Dimension MAX_IMG_SIZE = new Dimension(43, 32);

		private static final Font TEXT_FONT = new Font("Arial", Font.PLAIN, FONT_SIZE); //$NON-NLS-1$

		/**
		 * The constructor is private, so these two static instances are the only renderers. They
		 * are shared by every ImageDataList.
		 */
		private static ImageDataRenderer rdrNormal = new ImageDataRenderer();
		private static ImageDataRenderer rdrSelected;

		static {
			rdrNormal.setBackground(NORMAL_BGCOLOR);
			rdrNormal.setForeground(NORMAL_TEXT_COLOR);

			rdrSelected = new ImageDataRenderer();
			rdrSelected.setBackground(SELECTED_BGCOLOR);
			rdrSelected.setForeground(SELECTED_TEXT_COLOR);

			rdrSelected.isSelected = true;
		}

		private ImageData imgData;
		private ImageDataList imgDatalist;

		private boolean isSelected;

		/**
		 * constructor of image data renderer
		 */
		private ImageDataRenderer() {
			// The opaque flag, font and border are applied later on the event dispatch thread.
			// paintComponent uses TEXT_FONT directly and does not depend on them.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					setOpaque(true);
					setFont(TEXT_FONT);
					setBorder(BorderFactory.createEmptyBorder(RENDERER_SPACE, RENDERER_SPACE, RENDERER_SPACE, RENDERER_SPACE));
				}

			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			// The renderer's own position is used as the offset because it draws into the list's
			// Graphics rather than its own.
			int x = getX();
			int y = getY();
			int width = getWidth();
			int height = getHeight();

			g.setColor(isSelected ? SELECTED_BGCOLOR : NORMAL_BGCOLOR);
			g.fill3DRect(x, y, width, height, true);

			if (isSelected) {
				g.draw3DRect(x, y, width, height, false);
			}

			// For example "img7", centered horizontally, with its baseline placed the font descent
			// plus one pixel above the bottom of the cell.
			String name = "img" + imgData.getId(); //$NON-NLS-1$
			FontMetrics fm = this.getFontMetrics(TEXT_FONT);
			Rectangle2D nameRect = fm.getStringBounds(name, g);

			Rectangle textRect = nameRect.getBounds();
			g.setColor(this.getForeground());
			g.drawString(name, x + (width - textRect.width) / 2, y + height - fm.getDescent() - 1);

			Image thumb = imgData.getImageThumbInDock();
			if (thumb != null) {
				// Example: a 40x30 thumbnail is drawn at x + 5 + 2 + (43-40)/2 = x+8 and y + 7 +
				// (32-30)/2 = y+8.
				g.drawImage(thumb,
						x + RENDERER_SPACE + 2 + (MAX_IMG_SIZE.width - thumb.getWidth(null)) / 2,
						y + RENDERER_SPACE + 2 + (MAX_IMG_SIZE.height - thumb.getHeight(null)) / 2,
						null);
			} else {
				// The repaint from the thumbnail thread then shows the new thumbnail.
				imgDatalist.scheduleImageThumbnailGeneration(imgData);
			}
		}

	}

	/**
	 * Transferable that carries only the dragged image's id. The receiving side looks up the image
	 * itself.
	 */
	public static class ImageDataInfo implements Transferable, Serializable {

		private static final long serialVersionUID = 1L;

		/*
		 * While drag the image, the id of the image is passed here.
		 */
		private int selImgId;

		public ImageDataInfo(int imgId) {
			this.selImgId = imgId;
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			// The object hands out itself, so the receiver reads the id with getSelImgId.
			if (flavor.equals(INFO_IMAGE_DATA)) {
				return this;
			}
			throw new UnsupportedFlavorException(flavor);
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return FLAVORS == null ? null : FLAVORS.clone();
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor.equals(INFO_IMAGE_DATA);
		}

		/**
		 * @return the selImgId
		 */
		public int getSelImgId() {
			return selImgId;
		}

		/**
		 * @param _selImgId the selImgId to set
		 */
		public void setSelImgId(int _selImgId) {
			this.selImgId = _selImgId;
		}

	}

}
