package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.edit.ThumbnailCache;
import com.bridanor.foreui.command.image.AddImageCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.event.AppEvent;
import com.bridanor.foreui.event.AppEventListener;
import com.bridanor.foreui.event.ElementsChangedEvent;
import com.bridanor.foreui.event.EnhancementEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.diagnose.BehaviorDiagnoser;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.preview.EnhancePreview;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_view.PlotLayerPane;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotArea extends JLayeredPane implements MouseListener,
		MouseMotionListener, MouseWheelListener, AppEventListener,
		DropTargetListener, KeyListener {
	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(PlotArea.class);

	private static final int PAGE_CACHE_SIZE = 7;
	private static final String CACHE_PAGE_VIEWS_KEY = "CACHE_PAGE_VIEWS";

	private boolean controlMode, copyMode, dragging;

	private boolean readOnly = false;
	private CategoryPanel popup;

	private boolean showGrid = false;

	private UndoRedoManager commandManager;

	private WrappedAction wrappedAction;

	private Plot plot;

	private PlotLayerPane dragOffset;
	private DndGlassPane glassPane;

	private double zoom;

	private Rectangle dragBounds = null;

	private boolean gridVisible = false;
	private boolean dirty;

	private void moveElement(ElementWrapper ew) {
		Point p = ew.getLocation();
		if (isAutoSnap()) {
			// Snaps down to the grid by integer division, e.g. with a minimum size of 10, 37
			// becomes 30; Java division truncates toward zero, so -7 becomes 0, not -10.
			p.x = (p.x / getMinElementSize()) * getMinElementSize();
			p.y = (p.y / getMinElementSize()) * getMinElementSize();
		}
		if (!Settings.isEnabled("edit.move.element.out.of.bounds")) {
			int rightX = plot.getWidth() - ew.getWidth();
			int rightY = plot.getHeight() - ew.getHeight();
			if (p.x < 0)
				p.x = 0;
			// This check runs after the left one, so an element wider than the plot gets a
			// negative rightX and ends up left of zero.
			if (p.x > rightX)
				p.x = rightX;
			if (p.y < 0)
				p.y = 0;
			if (p.y > rightY)
				p.y = rightY;
		}

		ew.setLocation(p);
		// The tracker gets the snapped and clamped position, the same one the wrapper was given.
		ew.getElementTracker().moveX(p.x);
		ew.getElementTracker().moveY(p.y);
	}

	private void updateCursor() {
		if (MainApp.mainFrame.activeTool == null) {
			setCursor(Cursor.getDefaultCursor());
		} else {
			setCursor(GlobalEnv.getCursor("crosshair.gif",
					new Point(16, 16)));
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		updateCursor();
		if (controlMode) {
			// Embed bounds are refreshed only in control mode while Ctrl or the right button is
			// held.
			if (e.isControlDown() || (e.getModifiersEx() & KeyEvent.BUTTON3_DOWN_MASK) == KeyEvent.BUTTON3_DOWN_MASK) {
				refreshEmbedBounds();
				repaint();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		updateCursor();
		if (controlMode) {
			if (!e.isControlDown() && (e.getModifiersEx() & KeyEvent.BUTTON3_DOWN_MASK) != KeyEvent.BUTTON3_DOWN_MASK) {
				// Releasing both Ctrl and the right button clears the drag bounds.
				dragBounds = null;
				repaint();
			}
		}
	}

	@Override
	public void handleEvent(AppEvent d) {
		if (d instanceof ElementsChangedEvent) {
			// The popup is updated before the wrapper cache is cleared.
			popup.updateFor(getSelectedWrappers(), getSelectedElements(), this
					.getCurrentElement());
			this.clearWrapperCache();
			final ElementsChangedEvent changeEvent = (ElementsChangedEvent) d;
			if (changeEvent.getSelection() != null)
				getPlot().clearRenderCacheForElements(changeEvent.getSelection().getElements());
			repaint();
			// The main frame is notified later on the event thread and skipped if there is no
			// frame by then.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame
								.elementsChanged(PlotArea.this, changeEvent.getSelection());
					}
				}
			});
			Page curP=(Page) getPlot().getAllElementsInPages().get(getPlot().getCurPageIndex());
			if(curP!=null){
				curP.clearPageCachedImage();
				// A page with a master page also has the master's cached image cleared.
				if(curP.getMasterPageId()!=null){
					Page masterP=getPlot().getPageById(curP.getMasterPageId());
					if(masterP!=null)
						masterP.clearPageCachedImage();
				}
			}
			
			MainApp.mainFrame.getPageList().refresh();
		} else if (d instanceof UpdateRequest) {
			popup.refreshArea(1);
			clearWrapperCache();
			final UpdateRequest ur = (UpdateRequest) d;
			if (ur.getSelection() != null) {
				getPlot().clearRenderCacheForElements(
						ur.getSelection().getElements());
			}
			repaint();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.selectionUpdated(PlotArea.this);
					}
				}
			});
			ElementChooser.showWithElements(
					getSelectedElements(),
					this.getCurrentElement());
			MainApp.mainFrame.getOutline()
					.refresh();
		} else if (d instanceof PagesChangedEvent) {
			clearWrapperCache();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (MainApp.mainFrame != null) {
						MainApp.mainFrame.pagesChanged();
					}
				}
			});
			
			int pages=getPlot().getPagesCount();
			// Every page's cached image is dropped, not just the current one.
			for(int i=0;i<pages;i++){
				((Page) getPlot().getAllElementsInPages().get(i)).clearPageCachedImage();
			}
		} else if (d instanceof ResourcesChangedEvent) {
			this.clearWrapperCache();
			
			ThumbnailCache.clearAll();
			MainApp.mainFrame.getResourcePanel().refresh();
			
			MainApp.mainFrame.getOutline().reload();
		} else if (d instanceof RefreshEvent) {
			this.clearWrapperCache();
		} else if (d instanceof EnhancementEvent) {
			EnhancePreview.getInstance().refresh();
		} else if (d instanceof OutlineUpdateEvent) {
			final OutlineUpdateEvent unv = (OutlineUpdateEvent) d;
			MainApp.mainFrame.getOutline()
					.update(unv.getTarget(), unv.getProperty());
		} else if (d instanceof ArrowThicknessCommand) {
			BehaviorDiagnoser.getInstance().restart(getPlot());
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Remembers whether the popup was showing so that dragExit can restore it.
		showGrid = popup.isVisible();
		popup.setVisible(false);
		glassPane.setVisible(true);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		// The popup is shown again only if it was visible when the drag entered.
		if (showGrid) {
			showGrid = false;
			popup.setVisible(true);
		}
		glassPane.setVisible(false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void dragOver(DropTargetDragEvent dtde) {
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				boolean isExternalImage = false;
				boolean idx = false;
				List fileList = (List) dtde.getTransferable().getTransferData(
						DataFlavor.javaFileListFlavor);
				if (fileList!=null) {
					// The first project file or readable image ends the scan; files in other
					// formats are skipped.
					for (File f : (List<File>) fileList) {
						if (f.getName().toLowerCase().endsWith(".4ui")) {
							idx = true;
							break;
						}
						if (!ImageUtil.isReadableFormat(FileUtil
								.getExtension(f))) {
							continue;
						}
						isExternalImage = true;
						break;
					}
					// only project files and readable images may be dropped
					if (!isExternalImage && !idx) {
						// A drag is rejected only when no file qualifies; a null list is neither
						// accepted nor rejected.
						dtde.rejectDrag();
					}
				}
				// File drops return here, so the sample-element and glass-pane code below never
				// runs for them.
				return;
			} catch (Exception exception) {
				LOG.error(exception.getMessage(), exception);
				return;
			}
		}
		try {
			boolean sampleFromSource = dtde
					.getTransferable()
					.isDataFlavorSupported(
							BaseElementSource.INFO_ELEMENT_SOURCE);
			// The sample is built only once per drag, while the glass pane holds none.
			if (glassPane.getSampleElement() == null) {
				if (sampleFromSource) {
					BaseElementSource source = (BaseElementSource) dtde
							.getTransferable().getTransferData(
									BaseElementSource.INFO_ELEMENT_SOURCE);
					ElementWrapper[] wrappers = source.getSampleElements();
					if (source instanceof CustomElementSource) {
						// For a custom source, the samples come from the instance registered under
						// its id, not from the transferred object.
						CustomElementSource ces = CustomElementSource.getInstanceById(((CustomElementSource) source).getId());
						wrappers = ces.getSampleElements();
					}
					glassPane.setSampleElement(wrappers, zoom);
				} else if (dtde.getTransferable().isDataFlavorSupported(
						ImageDataList.INFO_IMAGE_DATA)) {
					ImageDataList.ImageDataInfo imdi = (ImageDataList.ImageDataInfo) dtde
							.getTransferable().getTransferData(
									ImageDataList.INFO_IMAGE_DATA);
					ImageBox ib = new ImageBox();
					ib.setOwnerPlot(plot);
					ib.setImgId(imdi.getSelImgId());
					ib.autoSize();
					ElementWrapper ew = new ElementWrapper(ib, this);
					glassPane.setSampleElement(new ElementWrapper[] { ew },
							zoom);
				}
			}
			if (sampleFromSource) {
				dragBounds = null;
				// Drop targets are highlighted only when copying, either in copy mode or with a
				// copy drop action.
				if (copyMode || dtde.getDropAction() == DnDConstants.ACTION_COPY) {
					highlightDropTarget(dtde.getLocation(), glassPane
							.getSampleElement());
				}
				repaint();
			}
		} catch (Exception exception1) {
			LOG.error(exception1.getMessage(), exception1);
		}
		Point p = dtde.getLocation();
		if (glassPane.getSampleElement() != null) {
			Rectangle bounds = glassPane.getSampleBounds();
			// Guide snapping takes precedence over grid snapping; snapToGuides returns an offset
			// that is added to the pointer position.
			if (isAutoFit()) {
				Point pos = snapToGuides(bounds.x + p.x, bounds.y + p.y,
						bounds.width, bounds.height, false);
				p.x += pos.x;
				p.y += pos.y;
			} else if (isAutoSnap()) {
				p.x = (p.x / getMinElementSize()) * getMinElementSize();
				p.y = (p.y / getMinElementSize()) * getMinElementSize();
			}
			// The glass pane's bounds include the layer pane's margins, while p is in plot
			// coordinates.
			glassPane.setBounds(p.x + dragOffset.getLeftMargin(), 
					p.y + dragOffset.getTopMargin(),
					bounds.width, bounds.height);
			glassPane.repaint();
		}
	}

	// Copies the images used by the given elements into this plot under new
	// image ids and moves the elements over to this plot.
	public void copyElements(BaseElement[] elements) {
		Set<Integer> originalImageIds = new HashSet<Integer>();
		Plot sourcePlot = null;
		for(BaseElement element : elements) {
			// The source plot is taken from the first element only, so all elements are expected
			// to share one plot.
			if(sourcePlot == null) {
				sourcePlot = element.getOwnerPlot();
			}
			originalImageIds.addAll(ImageDockPanel.collectImageIds(element));
		}
		Map<Integer,Integer> remap = new HashMap<Integer,Integer>();
		try { 
			for(Integer id : originalImageIds) {
				int nextId = getEditor2().nextFreeImageId();
				ImageData data = (ImageData)sourcePlot.getImages().get(id);
				ImageData newData = data.clone();
				newData.setId(nextId);
				// The source file is resolved in the source plot's resource folder, and the copy
				// goes into this plot's folder.
				File file = new File(GlobalEnv.getPlotResourceFolderPath(sourcePlot), data.getFile());
				// The copy is renamed to the new id plus the lowercased extension, e.g. id 12 with
				// "Logo.PNG" becomes "12.png".
				newData.setFile(nextId + "." + FileUtil.getExtension(file).toLowerCase());
				File newFile = new File(GlobalEnv.getPlotResourceFolderPath(getPlot()), newData.getFile());
				AddImageCommand aic = new AddImageCommand(file.toURL(), newFile.getAbsolutePath(), getEditor2(), newData);
				// Running the add through the command manager puts each copied image on the undo
				// stack.
				this.commandManager.execute(aic);
				remap.put(id, nextId);
			}
			// Elements are only moved over after every image was added; if an add throws, images
			// already added stay, and no element is moved or remapped.
			for(BaseElement element : elements) {
				element.setOwnerPlot(getPlot());	
				ImageDockPanel.remapImageIds(element, remap);
			}
		} catch(Exception ex) {
			LOG.error(ex.getMessage(), ex);
		}
	}
}
