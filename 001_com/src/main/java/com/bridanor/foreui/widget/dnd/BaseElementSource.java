/*
 * A palette tile that shows a thumbnail of sample elements, acts as a drag source, and can drop
 * fresh elements into the main plot edit pane. createNewElements feeds two paths.
 * getSampleElements wraps the elements in the mock plot area so paintComponent can render them
 * into a cached image. addElementsToPlot remaps their ids, places them in a free spot, registers
 * them with the real pane and may open an inline editor. The hold (selected) state is shared
 * across sibling tiles and mirrored in MainApp.mainFrame.holdingSource. Search support is split
 * between fitKeyWord/tagsMatched and a timer that fades the matched keyword label.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

public abstract class BaseElementSource extends JComponent implements
		Transferable, Serializable,
		DragGestureListener, MouseListener, MouseMotionListener, Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * The drag payload flavor; its representation class is this type, and getTransferData hands
	 * back the tile itself under it.
	 */
	public static final DataFlavor INFO_ELEMENT_SOURCE = new DataFlavor(
		BaseElementSource.class,
		"Element Source Info");
	private static final DataFlavor[] FLAVORS = { INFO_ELEMENT_SOURCE };
	protected static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	protected static final int FIXED_WIDTH = 120;
	protected static final int SAMPLE_MARGIN = 10;
	protected static final int TITLE_HEIGHT = 15;
	protected static final Color NORMAL_BGCOLOR = LafColors
		.isBridaNorLookAndFeel() ? new Color(244, 239, 236) : new Color(240,
		240, 240);
	protected static final Color HOVER_BGCOLOR = LafColors
		.isBridaNorLookAndFeel() ? new Color(227, 216, 208) : new Color(220,
		220, 220);
	protected static final Color TITLE_COLOR = new Color(119, 0, 0);
	protected static final Dimension SMALL_BUTTON_SIZE = new Dimension(57, 57);
	protected static final Dimension BIG_BUTTON_SIZE = new Dimension(120, 130);

	protected DragSource dragSource;

	private String lnfName = UITheme.getDefaultUITheme().getName();

	// Used to generate samples to be painted on this.
	protected final PlotEditPane mockPlotArea = new PlotEditPane(lnfName);

	protected boolean hover = false; // is mouse hovering over this source now
	/**
	 * Click-selection state; mouseClicked keeps at most one sibling held, and the held tile uses
	 * the hover background plus a sunken border.
	 */
	protected boolean hold = false;

	// Cached wrappers of the sample elements painted in the thumbnail.
	protected PlotItem[] sampleWrappers;

	protected String[] keywords;

	private Object userObj;

	protected List<String> defaultTags = new ArrayList<String>();

	protected transient boolean smallButtonMode;
	/**
	 * The rendered thumbnail, built on the first paint and reused until clearCachedData or a
	 * look-and-feel change clears it; smallThumbImage is derived from it.
	 */
	protected transient BufferedImage thumbImage = null;
	protected transient BufferedImage smallThumbImage = null;

	// Is current ElementSource found in search?
	protected transient String lastMatchedKeyword = null;
	/**
	 * Number of 600 ms timer ticks since the last keyword match; paint brightens the label once
	 * per tick and hides it at 4.
	 */
	protected transient int keywordShowCount = 0;
	protected transient ElementSourcePane ownerPane;

	/**
	 * Swing timers repeat, so this fires every 600 ms until the fourth tick stops it, giving
	 * roughly 2.4 seconds of fading label.
	 */
	private transient Timer showKeywordTimer = new Timer(600,
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BaseElementSource.this.repaint();
				BaseElementSource.this.keywordShowCount++;
				if (BaseElementSource.this.keywordShowCount >= 4) {
					BaseElementSource.this.showKeywordTimer.stop();
				}
			}
		});

	public BaseElementSource(Object userObj) {
		setUserObj(userObj);

		// smallButtonMode has no initializer and cannot be set before this runs, so the big-button
		// branch is the one taken here; setSmallButtonMode changes the size later.
		Dimension dim;
		if (smallButtonMode) {
			dim = SMALL_BUTTON_SIZE;
			setToolTipText(getTitleString());
		} else {
			dim = BIG_BUTTON_SIZE;
			setToolTipText(BUNDLE.getString("element.source.dnd.tip"));
		}
		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setToolTipText(BUNDLE.getString("element.source.dnd.tip"));
		setOpaque(true);

		// Runs before subclass field initializers, so an override of generateKeywords must not
		// depend on its own instance fields.
		keywords = generateKeywords();

		// Drag and Drop
		dragSource = DragSource.getDefaultDragSource();
		// Registers this tile as the listener, so a recognized drag gesture arrives at
		// dragGestureRecognized.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the clone shares caches, listeners and the mock pane with
		// this tile.
		return super.clone();
	}

	public boolean startEditingAfterElementCreation() {
		return false;
	}

	/**
	 * Union of all thumbnail items, with right and bottom kept inclusive; items at (10,20) size
	 * 30x40 and (50,5) size 10x10 give Rectangle(10,5,50,55). A null array yields an empty
	 * rectangle.
	 */
	protected Rectangle getThumbElementsBounds() {
		PlotItem[] elements = getThumbElements();
		if (elements != null) {
			int left = 9999;
			int top = 9999;
			int right = 0;
			int bottom = 0;

			for (PlotItem e : elements) {
				left = Math.min(left, e.getX());
				top = Math.min(top, e.getY());
				right = Math.max(right, e.getX() + e.getWidth() - 1);
				bottom = Math.max(bottom, e.getY() + e.getHeight() - 1);
			}

			return new Rectangle(left, top, right - left + 1, bottom - top + 1);
		}
		return new Rectangle();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color oldColor = g.getColor();
		g.setColor(!hover && !hold ? NORMAL_BGCOLOR : HOVER_BGCOLOR);
		g.fill3DRect(0, 0, getWidth(), getHeight(), true);
		if (hold) {
			g.draw3DRect(0, 0, getWidth(), getHeight(), false);
		}

		// Image size comes from the union bounds, and items paint in z order with ties kept in
		// their original array order.
		Rectangle bounds = getThumbElementsBounds();
		if (thumbImage == null) {
			thumbImage = new BufferedImage(bounds.width, bounds.height,
				BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2 = thumbImage.createGraphics();
			g2.setClip(bounds);
			ImageUtil.enableAntiAlias(g2);

			PlotItem[] elements = getThumbElements();
			List<PlotItem> list = new ArrayList<PlotItem>();
			for (PlotItem e : elements) {
				list.add(e);
			}
			List<PlotItem> oldList = new ArrayList<PlotItem>();
			oldList.addAll(list);
			Collections.sort(list, new ElementWrapperPaintingComparator(
				oldList));
			for (PlotItem p : list) {
				p.paint(g2);
			}

			ImageUtil.disableAntiAlias(g2);
			g2.dispose();

			// Caps the thumbnail at 116 pixels per side, leaving a small inset inside the 120-wide
			// big tile.
			int MAX = 116;
			if (thumbImage.getWidth() > MAX || thumbImage.getHeight() > MAX) {
				thumbImage = ImageUtil.getScaledImage(thumbImage, MAX, MAX);
			}
		}

		if (!smallButtonMode) {
			// Centers the image horizontally, and vertically in the area below the title strip; a
			// 100x100 image in a 120x130 tile lands at tx 10, ty (130-100-15)/2+15 = 22.
			int tx = (getWidth() - thumbImage.getWidth()) / 2;
			int ty = (getHeight() - thumbImage.getHeight() - TITLE_HEIGHT)
			/ 2 + TITLE_HEIGHT;

			g.drawImage(thumbImage, tx, ty, null);
		} else {
			if (smallThumbImage == null) {
				// Tests the union bounds, not the possibly already scaled image, against a 55x55
				// box (one pixel of inset per side); if it fits, the big thumbnail is reused
				// as-is.
				if (bounds.width <= SMALL_BUTTON_SIZE.width - 2
					&& bounds.height <= SMALL_BUTTON_SIZE.height - 2) {
					smallThumbImage = thumbImage;
				} else {
					smallThumbImage = ImageUtil.getScaledImage(thumbImage,
						SMALL_BUTTON_SIZE.width - 2,
						SMALL_BUTTON_SIZE.height - 2);
				}
			}

			Dimension imgSize = new Dimension(smallThumbImage.getWidth(),
				smallThumbImage.getHeight());
			int imgX = (getWidth() - imgSize.width) / 2;
			int imgY = (getHeight() - imgSize.height) / 2;
			g.drawImage(smallThumbImage, imgX, imgY, null);
		}

		if (!smallButtonMode) {
			g.setColor(TITLE_COLOR);
			FontMetrics fm = getFontMetrics(getFont());
			String s = getTitleString();
			int x = fm.stringWidth(s);
			// Baseline that vertically centers the title in the 15-pixel strip; a font 15 pixels
			// high gives a baseline of 15.
			int h2 = (TITLE_HEIGHT + fm.getHeight()) / 2;
			g.drawString(s, SAMPLE_MARGIN / 2, h2);

			if (lastMatchedKeyword != null && keywordShowCount < 4) {
				s = lastMatchedKeyword;
				Color c = Color.DARK_GRAY;
				// Each timer tick brightens dark gray one more step, so the keyword fades before
				// being dropped at the fourth tick.
				for (int i = 0; i < keywordShowCount; i++) {
					c = c.brighter();
				}
				g.setColor(c);
				g.drawString(s, SAMPLE_MARGIN / 2 + x + SAMPLE_MARGIN, h2);
			}
		}
		g.setColor(oldColor);
	}

	public void setHold(boolean b) {
		hold = b;
	}

	public String[] getKeywords() {
		return keywords;
	}

	protected Dimension getFixedSize() {
		PlotItem[] elements = getThumbElements();
		// A lone element sets the height to its preferred height plus both margins plus the title,
		// so 40 gives 75; otherwise the size is a 120 square.
		if (elements.length == 1) {
			Dimension dim = elements[0].getPreferredDimension();
			return new Dimension(FIXED_WIDTH, dim.height + SAMPLE_MARGIN * 2
				+ TITLE_HEIGHT);
		}
		return new Dimension(FIXED_WIDTH, FIXED_WIDTH);
	}

	public void setLnfName(String name) {
		// name must be non-null. The mock plot is updated on every call, but the cached images are
		// dropped and repainted only when the name actually changes.
		boolean notEqual = !name.equals(lnfName);
		lnfName = name;
		mockPlotArea.getPlot().setLnfName(name);
		if (notEqual) {
			thumbImage = null;
			smallThumbImage = null;
			repaint();
		}
	}

	public void clearCachedData() {
		sampleWrappers = null;

		thumbImage = null;
		smallThumbImage = null;

		repaint();
	}

	/**
	 * Matches when the lowercased group is a suffix of this class's package name; a null or empty
	 * group matches every source.
	 */
	public boolean belongsToGroup(String group) {
		if (group != null && group.length() != 0) {
			String pkg = getClass().getPackage().getName();
			if (pkg.endsWith(group.toLowerCase())) {
				return true;
			}
			return false;
		}
		return true; // No need to filter on group.
	}

	// Return null if vain chars can not even form a keyword prefix.
	public String fitKeyWord(String vain) {
		// Fit normal ElementSource's keywords.
		for (String k : getKeywords()) {
			// Keywords are compared case-sensitively and returned as stored, while tags are
			// lowercased first; the first hit wins, checking keywords before tags.
			if (k.startsWith(vain)) {
				return k;
			}
		}
		// Fit default tags.
		for (String t : getDefaultTags()) {
			if (t.toLowerCase().startsWith(vain)) {
				return t;
			}
		}
		return null;
	}

	protected List<String> getDefaultTags() {
		return defaultTags;
	}

	/**
	 * An empty filter matches everything; otherwise the tile matches if any default tag equals any
	 * requested tag, ignoring case.
	 */
	public boolean tagsMatched(List<String> tags) {
		if (tags.size() == 0) {
			return true;
		}
		for (String t : getDefaultTags()) {
			t = t.toLowerCase();
			for (String st : tags) {
				if (t.equals(st.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Default is no behavior entities; this value is passed on to the id remapping and to
	 * addItems.
	 */
	public List<BaseEntity> getBehavior() {
		return null;
	}

	public void addElementsToPlot() {
		PlotEditPane plotArea = MainApp.mainFrame.getPlotEditPane();
		if (plotArea != null) {
			BaseElement[] elements = createNewElements();
			List<BaseEntity> trans = getBehavior();
			addTagsBeforeAdding(elements);
			tweakElementBeforeAdding(elements);

			// The selection is read only after pasting, and that snapshot becomes the previous
			// selection for the undoable select command below.
			plotArea.pasteElements(elements);

			Point offset = null;
			List<PlotItem> selectedWrappers = new ArrayList<PlotItem>();
			selectedWrappers.addAll(plotArea.getSelectedItems());
			List<PlotItem> newWrappers = new ArrayList<PlotItem>();

			// The new elements are briefly registered as temporary elements so collectIdMapping
			// can run with their owner plot set; the temporary list is cleared again afterwards.
			plotArea.getPlot().clearTemporaryElements();
			for (BaseElement e : elements) {
				plotArea.getPlot().addTemporaryElement(e);
			}
			// CLONE_ID_MAP is static and shared, so it is cleared both before collecting and after
			// remapping to keep stale ids out of later operations.
			BaseElement.CLONE_ID_MAP.clear();
			for (BaseElement e : elements) {
				e.setOwnerPlot(plotArea.getPlot());
				e.collectIdMapping(true);
			}
			plotArea.getPlot().clearTemporaryElements();

			BaseEntity.updateIdsFromLongest(trans, BaseElement.CLONE_ID_MAP);
			BaseElement.CLONE_ID_MAP.clear();

			for (BaseElement e : elements) {
				PlotItem ew = new PlotItem(e, plotArea);

				// Locate the element wrapper in a blank area.
				if (offset == null) {
					// The offset comes from the first element only and is added to every element,
					// so a multi-element group keeps its relative layout.
					offset = findAvailableLocation(plotArea.getPlot(),
						ew.getElement());
				}

				ew.setLocation(offset.x + ew.getX(), offset.y + ew.getY());

				// Writes the shifted wrapper location back into the element before the wrappers
				// are handed to the pane.
				ew.syncElement(); // Update underlying element !
				newWrappers.add(ew);
			}
			plotArea.addItems(newWrappers, trans);

			// A single new element gets no selection command; only groups go through the command
			// manager.
			if (elements.length > 1) {
				SelectElementsCommand command = new SelectElementsCommand(
					plotArea, selectedWrappers, newWrappers);
				plotArea.getCommandManager().execute(command);
			}

			plotArea.autoAdjustZOrder();

			// Opening the editor is deferred to a later event-queue turn. It opens on the first
			// newly created item.
			if (startEditingAfterElementCreation()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (newWrappers.isEmpty()) {
							return;
						}
						PlotItem currentEditing = newWrappers.get(0);
						plotArea.openInlineEditor(currentEditing, currentEditing.getElement().getInlineEditorInfo());
					}
				});
			}
		}
	}

	/**
	 * Scans a 100-pixel grid starting at 50, column by column, and returns the first point where
	 * no existing element has its top-left corner; only exact corner matches count, not overlaps.
	 * On an 800x600 plot a 100x50 element tries x 50..650 and y 50..450, so if (50,50) is taken it
	 * gets (50,150). Falls back to (0,0).
	 */
	private Point findAvailableLocation(Plot plot, BaseElement e) {
		int w = plot.getWidth();
		int h = plot.getHeight();
		int rangeX = w - (int) e.getWidth();
		int rangeY = h - (int) e.getHeight();

		int GRID = 50;

		// Find a blank area to place.
		for (int x = GRID; x < rangeX; x += GRID * 2) {
			for (int y = GRID; y < rangeY; y += GRID * 2) {
				boolean assigned = false;
				for (BaseElement element : plot.getElements()) {
					if ((int) element.getX() == x && (int) element.getY() == y) {
						assigned = true;
						break;
					}
				}
				if (!assigned) {
					return new Point(x, y);
				}
			}
		}
		return new Point(0, 0);
	}

	public Object getUserObj() {
		return userObj;
	}

	public void setUserObj(Object userObj) {
		this.userObj = userObj;
	}

	public void setOwnerPane(ElementSourcePane ownerPane) {
		this.ownerPane = ownerPane;
	}

	protected abstract String getTitleString();

	public abstract BaseElement[] createNewElements();

	public abstract String[] generateKeywords();

	/**
	 * Overrides: dragGestureRecognized in interface DragGestureListener
	 * 
	 * @param dge
	 *            the drag gesture definition
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		// On Mac, reflection swaps the event's private component for a zero-size clone of this
		// tile before the drag starts; any reflection failure is swallowed and the original event
		// is used.
		if (PatchUtil.isRunningOnMac()) {
			// On Mac, replace the event's component with a zero-size clone
			// before starting the drag.
			try {
				Class<DragGestureEvent> cz = DragGestureEvent.class;
				Field field = cz.getDeclaredField("component");
				field.setAccessible(true);
				BaseElementSource cs = (BaseElementSource) field.get(dge);
				BaseElementSource clone = (BaseElementSource) cs.clone();
				clone.setSize(new Dimension(0, 0));
				field.set(dge, clone);
				field.setAccessible(false);
			} catch (Exception e) {
				// Do nothing.
			}
		}

		// This tile is the Transferable, so the drop target receives the source object through
		// INFO_ELEMENT_SOURCE.
		dragSource.startDrag(dge, DragSource.DefaultMoveDrop, this, null);

		// Turning the shared tooltip manager off and back to its prior setting dismisses any
		// showing tooltip without changing whether tooltips are enabled.
		boolean enabled = ToolTipManager.sharedInstance().isEnabled();
		ToolTipManager.sharedInstance().setEnabled(false);
		ToolTipManager.sharedInstance().setEnabled(enabled);

		cancelAnyElementSourceHolding();
	}

	/**
	 * Clears hold on every sibling and the global holding reference; each component in the parent
	 * is cast, so the parent may contain only BaseElementSource tiles.
	 */
	public void cancelAnyElementSourceHolding() {
		Container parent = getParent();
		if (parent != null) {
			int n = parent.getComponentCount();
			for (int i = 0; i < n; i++) {
				Component c = parent.getComponent(i);
				BaseElementSource bs = (BaseElementSource) c;
				if (bs.hold) {
					bs.hold = false;
					bs.repaint();
				}
			}
		}
		MainApp.mainFrame.holdingSource = null;
	}

	// TRANSFERABLE INTERFACE METHODS

	/**
	 * Returns an object which represents the data to be transferred. The class
	 * of the object returned is defined by the representation class of the
	 * flavor.
	 * 
	 * @param flavor
	 *            the requested flavor for the data
	 * @see DataFlavor#getRepresentationClass
	 * @throws IOException
	 *             if the data is no longer available in the requested
	 *             flavor.
	 * @throws UnsupportedFlavorException
	 *             if the requested data flavor is not supported.
	 */
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
		if (flavor.equals(INFO_ELEMENT_SOURCE)) {
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * Returns an array of DataFlavor objects indicating the flavors the data
	 * can be provided in. The array should be ordered according to preference
	 * for providing the data (from most richly descriptive to least
	 * descriptive).
	 * 
	 * @return an array of data flavors in which this data can be transferred
	 */
	public DataFlavor[] getTransferDataFlavors() {
		if (FLAVORS == null) {
			return null;
		}
		// Returns a copy so callers cannot alter the shared static array.
		return (DataFlavor[]) FLAVORS.clone();
	}

	/**
	 * Returns whether or not the specified data flavor is supported for this
	 * object.
	 * 
	 * @param flavor
	 *            the requested flavor for the data
	 * @return boolean	indicates if the data flavor is supported
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(INFO_ELEMENT_SOURCE);
	}

	/**
	 * Invoked when the mouse button has been clicked (pressed and released)
	 * on a component.
	 * 
	 * @param mouseEvent
	 *            information about the type of mouse cursor event
	 */
	public void mouseClicked(java.awt.event.MouseEvent mouseEvent) {
		if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
			// A double click also delivers a first event with click count 1, so hold is toggled on
			// and then cleared by the count-2 branch after the elements are added.
			if (mouseEvent.getClickCount() == 1) {
				// Single click. Makes toggle or exclusive selection.
				Container parent = getParent();
				if (parent != null) {
					int n = parent.getComponentCount();
					for (int i = 0; i < n; i++) {
						Component c = parent.getComponent(i);
						BaseElementSource bs = (BaseElementSource) c;
						// Clears every sibling except this one, so that toggling this tile leaves
						// at most one held.
						if (bs != this) {
							bs.hold = false;
							bs.repaint();
						}
					}
				}
				hold = !hold;
				MainApp.mainFrame.holdingSource = hold ? this : null;
				repaint();
			} else if (mouseEvent.getClickCount() == 2) {
				// Double click. Directly add element to current draw area.
				addElementsToPlot();
				cancelAnyElementSourceHolding();
			}
		}
	}

	/**
	 * Invoked when the mouse enters a component.
	 * 
	 * @param mouseEvent
	 *            information about the type of mouse cursor event
	 */
	public void mouseEntered(java.awt.event.MouseEvent mouseEvent) {
		hover = true;
		onHoverStateChanged();
		repaint();
	}

	/**
	 * Invoked when the mouse exits a component.
	 * 
	 * @param mouseEvent
	 *            information about the type of mouse cursor event
	 */
	public void mouseExited(java.awt.event.MouseEvent mouseEvent) {
		hover = false;
		onHoverStateChanged();
		repaint();
	}

	public void mouseDragged(MouseEvent e) {
		requestFocus();
		// Drops the hover highlight once a drag starts, since the pointer may never trigger
		// mouseExited while dragging.
		hover = false;
		onHoverStateChanged();
		repaint();
	}

	public void mousePressed(MouseEvent e) {
		requestFocus();
	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mouseMoved(MouseEvent e) {

	}

	public void onHoverStateChanged() {
		// Sub classes could override this method to respond if hover/mouse over
		// state changed.
	}

	public PlotItem[] getSampleElements() {
		if (sampleWrappers == null) {
			BaseElement[] elements = createNewElements();
			sampleWrappers = new PlotItem[elements.length];
			for (int i = 0; i < elements.length; i++) {
				sampleWrappers[i] = new PlotItem(elements[i], mockPlotArea);
			}
		}
		return sampleWrappers;
	}

	public PlotItem[] getThumbElements() {
		return getSampleElements();
	}

	public void setLastMatchedKeyword(String s) {
		lastMatchedKeyword = s;
		keywordShowCount = 0;
		// Restarting resets the fade, so a new match is shown for a fresh four ticks.
		showKeywordTimer.restart();
	}

	/**
	 * Copies every default tag onto every new element; duplicates depend on BaseElement.addTag.
	 */
	public void addTagsBeforeAdding(BaseElement[] es) {
		List<String> tags = getDefaultTags();
		for (BaseElement e : es) {
			for (String s : tags) {
				e.addTag(s);
			}
		}
	}

	public void tweakElementBeforeAdding(BaseElement[] ws) {

	}

	public void setSmallButtonMode(boolean v) {
		Dimension dim = null;

		if (v) {
			dim = SMALL_BUTTON_SIZE;
			setToolTipText(getTitleString());
		} else {
			dim = BIG_BUTTON_SIZE;
			setToolTipText(BUNDLE.getString("element.source.dnd.tip"));
		}
		// Equal preferred, minimum and maximum sizes pin the tile size under any layout manager.
		// Caches are left alone, so smallThumbImage is built lazily on the next paint.
		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);

		smallButtonMode = v;

		revalidate();
	}

	/**
	 * Orders wrappers by ascending z, breaking ties by position in the backup list. For z values
	 * 2,1,1 at indices 0,1,2 the paint order is index 1, index 2, index 0. Each tie uses indexOf,
	 * which is a linear scan.
	 */
	public static class ElementWrapperPaintingComparator implements
		Comparator<PlotItem> {
		private List<PlotItem> backupList;

		public ElementWrapperPaintingComparator(List<PlotItem> backupList) {
			this.backupList = backupList;
		}

		public int compare(PlotItem w1, PlotItem w2) {
			if (w1.getElement().getZ() > w2.getElement().getZ()) {
				return 1;
			} else if (w1.getElement().getZ() == w2.getElement().getZ()) {
				int index1 = backupList.indexOf(w1);
				int index2 = backupList.indexOf(w2);
				if (index1 > index2) {
					return 1;
				} else if (index1 < index2) {
					return -1;
				}
				return 0;
			}
			return -1;
		}
	}
}
