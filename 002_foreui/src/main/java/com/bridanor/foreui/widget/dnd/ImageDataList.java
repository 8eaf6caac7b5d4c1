/*
 * Shows the images of the owner plot area's plot as one horizontal row of fixed-size cells, tracks
 * one selected index, and lets a cell be dragged out as a copy action. An inner list model reads
 * the plot's image map through a sorted id list that it fills on first use, so cell index i maps
 * to the i-th smallest id. Adding or removing an image changes that map and list, then updates the
 * preferred size and repaints. Clicks, mouse motion and drag gestures all hit-test through
 * getCellBounds, and painting moves two shared static renderers onto each cell in turn. Selection
 * listeners hear about clicks and cleared selections.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class implements Cloneable but does not override clone, so the Mac drag path gets Object's
 * shallow copy, which shares the model and the listener list with this list.
 */
public class ImageDataList extends JPanel implements DragGestureListener, Cloneable {
	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(ImageDataList.class);
	private static final ResourceBundle BUNDLE = AppResources
			.getResourceBundle();
	/**
	 * Used when the color theme supplies no background; the renderer also erases each cell with
	 * this exact color.
	 */
	private static final Color COLOR_LIST_BACKGROUND = new Color(253, 238, 208);
	private static final int ITEM_WIDTH = 60;
	private static final int ITEM_SPACING = 10;
	/**
	 * Half the spacing (5) is the margin before the first cell and above every cell.
	 */
	private static final int ITEM_HALF_SPACING = ITEM_SPACING / 2;
	private static final int ITEM_HEIGHT = 60;

	/**
	 * Transfers are matched only by equality with this flavor, which is built from this class and
	 * a display name.
	 */
	public static final DataFlavor INFO_IMAGE_DATA = new DataFlavor(
			ImageDataList.class, "Image Data Info");
	private static final DataFlavor[] FLAVORS = { INFO_IMAGE_DATA };

	private final DragSource dragSource;

	private transient ImageDataListModel listModel;
	private transient PlotAreaPane ownerPlotArea;
	private transient List<SelectionPerformedListener> listeners = new ArrayList<SelectionPerformedListener>();

	/**
	 * -1 means no selection, and getItemAt turns it into null.
	 */
	private int selectIndex = -1;

	public ImageDataList(PlotAreaPane ownerPlotArea) {
		this.ownerPlotArea = ownerPlotArea;
		this.listModel = new ImageDataListModel();

		dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY, this);

		// The first cell containing the point wins; clicking the selected cell again still
		// notifies. A click outside every cell clears the selection, which also notifies
		// listeners. A click count of 1 goes to selectionPerformed, and any higher count goes to
		// multiClicksOnCell.
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				int size = getItemCount();
				for (int i = 0; i < size; i++) {
					if (getCellBounds(i).contains(event.getPoint())) {
						selectIndex = i;

						repaint();

						// broadcast the listeners
						for (SelectionPerformedListener listener : listeners) {
							// for multi-clicks
							if (event.getClickCount() == 1)
								listener.selectionPerformed();
							else
								listener.multiClicksOnCell();
						}

						return;
					} // end if
				}

				clearSelection();
			}
		});

		this.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent event) {
				int size = getItemCount();
				for (int i = 0; i < size; i++) {
					if (getCellBounds(i).contains(event.getPoint())) {
						setToolTipText(BUNDLE.getString("image.dock.image.tip"));
						return;
					}
				}

				// A null tip removes the tooltip once the pointer leaves all cells.
				setToolTipText(null);
			}
		});

		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateSize();
			}
		});
	}

	public void addSelectionChangedListener(SelectionPerformedListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(
			SelectionPerformedListener listener) {
		listeners.remove(listener);
	}

	public void removeAllSelectionChangedListeners() {
		listeners.clear();
	}

	/**
	 * Checks only the ids already loaded into the sorted list; unlike the other model calls, it
	 * does not load them first.
	 */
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
		return selectIndex;
	}

	/**
	 * Listeners are notified even when nothing was selected beforehand.
	 */
	public void clearSelection() {
		selectIndex = -1;
		repaint();

		for (SelectionPerformedListener listener : listeners) {
			listener.selectionPerformed();
		}
	}

	/**
	 * Any other out-of-range index reaches the sorted id list and throws, unless the plot is
	 * missing, in which case the model returns null.
	 */
	public ImageData getItemAt(int index) {
		if (index == -1)
			return null;

		return (ImageData) listModel.getElementAt(index);
	}

	/**
	 * Cell bounds are in this list's own coordinates, and the shared renderer paints at those
	 * same coordinates. Cell 2 starts at (60 + 10) * 2 + 5 = 145 and is 60 wide and 60 high.
	 */
	public Rectangle getCellBounds(int itmIdx) {
		int x = (ITEM_WIDTH + ITEM_SPACING) * itmIdx + ITEM_HALF_SPACING;
		int y = ITEM_HALF_SPACING;

		return new Rectangle(x, y, ITEM_WIDTH, ITEM_HEIGHT);
	}

	/**
	 * The model logs an id that is already present and leaves the data alone, but the size update
	 * and repaint still run.
	 */
	public void addImageData(ImageData imgData) {
		listModel.addImageData(imgData);
		updateSize();

		this.repaint();
	}

	public void removeImageData(ImageData imgData) {
		listModel.removeImageData(imgData);
		updateSize();

		this.repaint();
	}

	private void updateSize() {
		int itmCount = this.getItemCount();

		// Width is 70 per item, so three items give 210 pixels; the last cell ends at 5 + 70 * 2 +
		// 60 = 205. revalidate lets an enclosing layout pick up the new size.
		setPreferredSize(new Dimension((ITEM_WIDTH + ITEM_SPACING) * itmCount,
				ITEM_HEIGHT));

		revalidate();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color savedColor = g.getColor();

		g.setColor(ColorTheme.backgroundOrDefault(COLOR_LIST_BACKGROUND));
		g.fillRect(0, 0, getWidth(), getHeight());

		int size = getItemCount();

		for (int i = 0; i < size; i++) {
			// Both renderers are single shared instances, so each cell overwrites their data and
			// bounds. Painting must therefore stay on one thread, and the renderer must paint
			// straight into this Graphics at list coordinates.
			ImageDataRenderer rdrImg = (i == selectIndex) ? ImageDataRenderer.rdrSelected
					: ImageDataRenderer.rdrNormal;

			rdrImg.imgData = getItemAt(i);
			rdrImg.setBounds(getCellBounds(i));
			rdrImg.paintComponent(g);
		}

		g.setColor(savedColor);
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent event) {
		// ------------------------------------------------------------------------
		// Replace the event's component with a clone resized to (0,0), so
		// that the drag does not work on the component laid out in the list.
		// ------------------------------------------------------------------------
		if (SwingHelper.isMacOs()) {
			// Any reflection failure is swallowed, and the drag then goes ahead with the event's
			// original component.
			try {
				Field comp = DragGestureEvent.class
						.getDeclaredField("component");
				comp.setAccessible(true);
				ImageDataList clone = (ImageDataList) ((ImageDataList) comp
						.get(event)).clone();
				clone.setSize(new Dimension(0, 0));
				comp.set(event, clone);
				comp.setAccessible(false);
			} catch (Exception e) {

				// consume this exception
			}
		}

		// Selects the cell under the drag origin without notifying listeners and starts the drag
		// carrying that cell's index. A gesture outside every cell starts no drag.
		int size = getItemCount();

		for (int i = 0; i < size; i++) {
			if (getCellBounds(i).contains(event.getDragOrigin())) {
				selectIndex = i;

				this.repaint();

				dragSource.startDrag(event, DragSource.DefaultMoveDrop,
						new ImageDataInfo(selectIndex), null);

				// The shared ToolTipManager turns tooltips off for every component, not just this
				// list, until something enables them again.
				ToolTipManager.sharedInstance().setEnabled(false);

				return;
			}
		}
	}

	/**
	 * For example, map keys {7, 2, 5} become the list [2, 5, 7], so index 1 returns the image with
	 * id 5.
	 */
	private class ImageDataListModel extends AbstractListModel {
		// field
		private static final long serialVersionUID = 1L;
		private List<Integer> sortedIdList = new ArrayList<Integer>();
		private boolean sortedIdListInitialized = false;

		// private method
		private boolean isIdUsed(int id) {
			return sortedIdList.contains(id);
		}

		private void makeSureSortedIdListInitialized() {
			// Filling happens once and only when a plot exists; later map changes made outside
			// addImageData and removeImageData do not reach the sorted list.
			if (!sortedIdListInitialized && ownerPlotArea != null
					&& ownerPlotArea.getPlot() != null) {
				sortedIdList.addAll(ownerPlotArea.getPlot().getImages()
						.keySet());

				Collections.sort(sortedIdList);

				sortedIdListInitialized = true;
			}
		}

		// override method
		@Override
		public Object getElementAt(int index) {
			if (ownerPlotArea == null || ownerPlotArea.getPlot() == null)
				return null;

			makeSureSortedIdListInitialized();

			return ownerPlotArea.getPlot().getImages().get(sortedIdList.get(index));
		}

		@Override
		public int getSize() {
			if (ownerPlotArea == null || ownerPlotArea.getPlot() == null)
				return 0;

			makeSureSortedIdListInitialized();

			// The size comes from the map, while getElementAt indexes the sorted list, so the two
			// stay in step only through this model's add and remove.
			return ownerPlotArea.getPlot().getImages().size();
		}

		private void removeImageData(ImageData imgData) {
			makeSureSortedIdListInitialized();

			// The owner plot area and its plot must be non-null here; unlike getSize, this path
			// does not check them.
			Map<Integer, ImageData> images = ownerPlotArea.getPlot()
					.getImages();

			if (images.get(imgData.getId()) != null) {
				imgData.setOwnerPlot(null);
				images.remove(imgData.getId());

				// The cast picks List.remove(Object); with a plain int it would remove by position
				// instead.
				sortedIdList.remove((Integer) imgData.getId());

				Collections.sort(sortedIdList);
			}

			else
				LOG.error("Can not remove the image data since it is not in the image dock");
		}

		private void addImageData(ImageData imgData) {
			makeSureSortedIdListInitialized();

			Map<Integer, ImageData> images = ownerPlotArea.getPlot()
					.getImages();

			// A duplicate id is logged and changes nothing, including the image's owner plot.
			// Sorting after each add keeps the index order ascending by id.
			if (images.get(imgData.getId()) == null) {
				imgData.setOwnerPlot(ownerPlotArea.getPlot());
				images.put(imgData.getId(), imgData);

				sortedIdList.add(imgData.getId());

				Collections.sort(sortedIdList);
			}

			else
				LOG.error("Can not add the image data since its id is used already.");
		}
	}

	/**
	 * A drag payload that returns itself for its single supported flavor and throws
	 * UnsupportedFlavorException for any other. The drag source fills it with the list's selected
	 * cell index.
	 */
	public static class ImageDataInfo implements Transferable, Serializable {
		private static final long serialVersionUID = 1L;
		private int selImgId;

		public ImageDataInfo(int selImgId) {
			this.selImgId = selImgId;
		}

		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
			if (flavor.equals(INFO_IMAGE_DATA))
				return this;
			else
				throw new UnsupportedFlavorException(flavor);
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			// Hands out a copy so callers cannot change the shared flavor array.
			return (FLAVORS == null) ? null : FLAVORS.clone();
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor.equals(INFO_IMAGE_DATA);
		}

		public int getSelImgId() {
			return selImgId;
		}

		public void setSelImgId(int selImgId) {
			this.selImgId = selImgId;
		}
	}

	/**
	 * Painted directly by the list, never added to it. The static block builds exactly two
	 * instances that differ only in background and text color.
	 */
	public static class ImageDataRenderer extends JComponent {
		// field
		private static final long serialVersionUID = 1L;
		// ---------------------------------------------------------------------
		// normal(#F4EFEC) selected(#E3D8D0)
		// ---------------------------------------------------------------------
		private static final Color NORMAL_BGCOLOR = new Color(0xF4, 0xEF, 0xEC);
		private static final Color SELECTED_BGCOLOR = new Color(0xE3, 0xD8,
				0xD0);

		// ---------------------------------------------------------------------
		// normal_text(#000000) selected_text(#770000)
		// ---------------------------------------------------------------------
		private static final Color NORMAL_TEXT_COLOR = Color.BLACK;
		private static final Color SELECTED_TEXT_COLOR = new Color(0x77, 0x00,
				0X00);

		private static final int RENDERER_SPACE = 5;
		private static final int FONT_SIZE = 11;

		/**
		 * Bounding box for thumbnails; the icon is centred inside it.
		 */
		public static final Dimension MAX_IMG_SIZE = new Dimension(46, 35);
		private static final Font TEXT_FONT = new Font(
				BaseLnf.getDefaultFontName(), Font.PLAIN, FONT_SIZE);

		private static ImageDataRenderer rdrNormal;
		private static ImageDataRenderer rdrSelected;

		private ImageData imgData;

		static {
			rdrNormal = new ImageDataRenderer();
			rdrNormal.setBackground(NORMAL_BGCOLOR);
			rdrNormal.setForeground(NORMAL_TEXT_COLOR);

			rdrSelected = new ImageDataRenderer();
			rdrSelected.setBackground(SELECTED_BGCOLOR);
			rdrSelected.setForeground(SELECTED_TEXT_COLOR);
		}

		// ---------------------------------------------------------------------
		// constructor for initializing the instances of static fields.
		// ---------------------------------------------------------------------
		private ImageDataRenderer() {
			setOpaque(true);
			setFont(TEXT_FONT);
			setBorder(BorderFactory.createEmptyBorder(RENDERER_SPACE,
					RENDERER_SPACE, RENDERER_SPACE, RENDERER_SPACE));
		}

		// override method
		@Override
		protected void paintComponent(Graphics g) {
			// getX and getY are used because the list's Graphics is not translated to the cell, so
			// the cell's bounds are in list coordinates.
			int x = getX();
			int y = getY();
			int width = this.getWidth();
			int height = this.getHeight();

			// ---------------------------------------------------------------------
			// erase the background of the renderer.
			// ---------------------------------------------------------------------
			g.setColor(COLOR_LIST_BACKGROUND);
			g.fillRect(x, y, width, height);

			g.setColor(getBackground());
			g.fill3DRect(x, y, width, height, true);

			// Id 3 gives the label "img3".
			String imgLabel = "img" + imgData.getId();

			// ---------------------------------------------------------------------
			// draw the label of the image.
			// ---------------------------------------------------------------------
			FontMetrics fm = getFontMetrics(TEXT_FONT);
			Rectangle2D bounds = fm.getStringBounds(imgLabel, g);

			g.setColor(getForeground());
			// Centres the text horizontally: with a 60-pixel cell and 24-pixel text it starts at x
			// + 18. The baseline sits at the cell bottom minus the font descent minus 1.
			g.drawString(
					imgLabel,
					x + ((width - bounds.getBounds().width) / 2),
					(y + height) - fm.getDescent() - 1);

			// ---------------------------------------------------------------------
			// draw the icon of the image
			// ---------------------------------------------------------------------
			Image img = imgData.getImageThumb(MAX_IMG_SIZE);
			// RENDERER_SPACE / 2 binds first and rounds down to 2, so the icon box starts 7 pixels
			// in. A 40-pixel-wide thumbnail then adds (46 - 40) / 2 = 3, which puts it at x + 10.
			int imgX = x + RENDERER_SPACE
					+ RENDERER_SPACE
					/ 2
					+ ((MAX_IMG_SIZE.width - img.getWidth(null)) / 2);
			int imgY = y
					+ RENDERER_SPACE
					+ RENDERER_SPACE
					/ 2
					+ ((MAX_IMG_SIZE.height - img.getHeight(null)) / 2);

			g.drawImage(img, imgX, imgY, null);
		}
	}

	/**
	 * Callbacks for single clicks, cleared selections and clicks with a count above 1 on a cell;
	 * they run in registration order.
	 */
	public interface SelectionPerformedListener {
		public void selectionPerformed();

		public void multiClicksOnCell();
	}
}
