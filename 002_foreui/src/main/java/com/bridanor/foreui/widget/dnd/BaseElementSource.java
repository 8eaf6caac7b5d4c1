/*
 * Makes a fixed-size Swing palette tile that paints a cached thumbnail of sample elements under a
 * title and creates new elements on the plot area when double-clicked or dragged. Subclasses
 * supply the title, the search keywords and the element factory, and the base class wraps the
 * factory output as ElementProxy samples for painting and sizing. The sample wrappers and both
 * thumbnail images are built lazily and share one cache, which is dropped when the look-and-feel
 * name changes or clearCachedData runs. A swing Timer fades the last matched search keyword over
 * four repaints, and small button mode swaps the tile size, tooltip and painting layout.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.dnd.ElementGroupCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

public abstract class BaseElementSource extends JComponent implements
		Transferable, Serializable, DragGestureListener, MouseListener,
		MouseMotionListener, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The only flavor offered on drag; a drop target asking for it receives this source component
	 * itself, not a copy of its elements.
	 */
	public static final DataFlavor INFO_ELEMENT_SOURCE = new DataFlavor(
			BaseElementSource.class, "Element Source Info");

	/**
	 * Data flavors we support.
	 */
	private static final DataFlavor[] FLAVORS =
	{ INFO_ELEMENT_SOURCE };

	protected static final ResourceBundle BUNDLE = AppResources
			.getResourceBundle();

	/**
	 * Width of every tile outside small button mode, and also its height when there is not exactly
	 * one sample element.
	 */
	protected static final int FIXED_WIDTH = 120;

	protected static final int SAMPLE_MARGIN = 10;

	protected static final int TITLE_HEIGHT = 15;

	protected static final Color NORMAL_BGCOLOR = new Color(244, 239, 236);

	protected static final Color HOVER_BGCOLOR = new Color(227, 216, 208);

	protected static final Color TITLE_COLOR = new Color(0x77, 0x00, 0x00);

	/**
	 * Small-mode thumbnails are fitted into this size minus 2 pixels each way, that is 55 by 55.
	 */
	protected static final Dimension SMALL_BUTTON_SIZE = new Dimension(57, 57);

	protected DragSource dragSource;

	private String lnfName = BaseLnf.getDefaultLnfName();

	protected boolean isHover = false;

	/**
	 * Lazily built by getSampleElements from createNewElements; null means not built yet, as set
	 * by clearCachedData.
	 */
	protected ElementProxy[] sampleWrappers;

	/**
	 * 说明: 元素的所有搜索关键字。
	 */
	protected String[] keywords;

	private Object userObj;

	protected transient boolean smallButtonMode;

	/**
	 * Built from a sample wrapper on first paint and reused until the look-and-feel name changes
	 * or clearCachedData runs.
	 */
	protected transient BufferedImage thumbImage = null;

	protected transient BufferedImage smallThumbImage = null;

	/** 上一次匹配上的关键字 */
	protected transient String lastMatchedKeyword = null;

	/** 显示匹配到的关键字已经进行的循环次数 */
	protected transient int keywordShowCount = 0;

	/**
	 * 元素模板所在的面板
	 */
	protected transient ElementSourcePane ownerPane;

	/**
	 * Each 600 ms tick requests a repaint and then increments the count, so the queued repaint
	 * already sees the new value; at 4 the timer stops and paintComponent no longer draws the
	 * keyword, about 2.4 seconds after setLastMatchedKeyword.
	 */
	private transient Timer showKeywordTimer = new Timer(600, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			repaint();

			keywordShowCount++;
			if (keywordShowCount >= 4)
			{
				showKeywordTimer.stop();
			}
		}
	});

	// ~ Constructors
	public BaseElementSource(Object userObj)
	{
		// getFixedSize and generateKeywords below call subclass methods while this constructor is
		// still running, so those overrides must not depend on fields set in a subclass
		// constructor.
		setUserObj(userObj);

		Dimension dim = getFixedSize();

		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);

		setToolTipText(BUNDLE.getString("element.source.dnd.tip"));

		setOpaque(true);

		keywords = generateKeywords();

		dragSource = DragSource.getDefaultDragSource();
		// Registers this component as its own drag gesture listener; dragGestureRecognized then
		// starts a copy-action drag.
		dragSource.createDefaultDragGestureRecognizer(BaseElementSource.this,
				DnDConstants.ACTION_COPY, this);

		addMouseListener(BaseElementSource.this);

		addMouseMotionListener(BaseElementSource.this);
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	protected void paintComponent(Graphics g)
	{
		Color oldColor = g.getColor();

		g.setColor(isHover ? HOVER_BGCOLOR : NORMAL_BGCOLOR);
		g.fill3DRect(0, 0, getWidth(), getHeight(), true);

		ElementProxy[] wrappers = getSampleElements();

		// The thumbnail cache is built from whichever wrapper is first when the cache is empty;
		// later wrappers reuse that image and contribute only their own size for centering.
		for (ElementProxy wrapper : wrappers)
		{
			Dimension size = wrapper.getThumbSize2();

			if (thumbImage == null)
			{
				int margin = 1;
				// Shadow elements get 3 extra pixels each way instead of 1 so the thumbnail image
				// has more room than the thumb size.
				if (wrapper.getElement() instanceof ShadowElement)
				{
					margin = 3;
				}

				// generate the image
				thumbImage = new BufferedImage(size.width + margin,
						size.height + margin, BufferedImage.TYPE_INT_ARGB);

				Graphics2D thumbGraphics = thumbImage.createGraphics();
				ImageUtil.enableAntialias(thumbGraphics);
				wrapper.paintThumb(thumbGraphics);
				ImageUtil.disableAntialias(thumbGraphics);

				thumbGraphics.dispose();
			}

			if (!smallButtonMode)
			{
				// paint the thumbnail image
				int x = (getWidth() - size.width) / 2;
				// Centers below the title strip; with one sample the tile height is thumb height +
				// 35, so y = 15 + (35 - 15) / 2 = 25, and a 80-wide thumb in the 120-wide tile
				// gets x = 20.
				int y = TITLE_HEIGHT
						+ (getHeight() - size.height - TITLE_HEIGHT) / 2;

				g.drawImage(thumbImage, x, y, null);
			}
			else
			{
				if (smallThumbImage == null)
				{
					// Thumbs that already fit 55 by 55 are used unscaled; larger ones are scaled
					// down once and cached.
					if (size.width <= SMALL_BUTTON_SIZE.width - 2
							&& size.height <= SMALL_BUTTON_SIZE.height - 2)
					{
						smallThumbImage = thumbImage;
					}
					else
					{
						smallThumbImage = ImageUtil.scaleToFit(thumbImage, SMALL_BUTTON_SIZE.width - 2,
								SMALL_BUTTON_SIZE.height - 2);
					}
				}

				size = new Dimension(smallThumbImage.getWidth(), smallThumbImage.getHeight());
				int x = (getWidth() - size.width) / 2;
				int y = (getHeight() - size.height) / 2;

				g.drawImage(smallThumbImage, x, y, null);
			}
		}

		if (!smallButtonMode)
		{
			// paint the title string
			g.setColor(TITLE_COLOR);
			FontMetrics fm = getFontMetrics(getFont());
			int strWidth = fm.stringWidth(getTitleString());
			// Vertically centers the text inside the 15-pixel title strip, e.g. a font height of
			// 13 gives baseline 14.
			int baseline = (TITLE_HEIGHT + fm.getHeight()) / 2;
			g.drawString(getTitleString(), 5, baseline);

			if (lastMatchedKeyword != null)
			{
				// The keyword starts dark gray and gets one brighter() step per timer tick, so at
				// count 3 it is three steps lighter and at count 4 it is hidden.
				if (keywordShowCount < 4)
				{
					Color color = Color.DARK_GRAY;
					for (int n = 0; n < keywordShowCount; n++)
					{
						color = color.brighter();
					}

					g.setColor(color);
					g.drawString(lastMatchedKeyword, 5 + strWidth
							+ SAMPLE_MARGIN, baseline);
				}
			}
		}

		g.setColor(oldColor);
	}

	/**
	 * 获取元素模板的搜索关键字
	 */
	public String[] getKeywords()
	{
		return keywords;
	}

	/**
	 * 获取固定长度。不变形。
	 */
	protected Dimension getFixedSize()
	{
		// One sample gives a tile whose height follows the thumb, e.g. thumb height 40 gives 120
		// by 75; zero or several samples give a 120 by 120 square.
		ElementProxy[] wrappers = getSampleElements();

		if (wrappers.length == 1)
		{
			Dimension dim = wrappers[0].getThumbSize2();

			int width = FIXED_WIDTH;

			return new Dimension(width, SAMPLE_MARGIN + dim.height + SAMPLE_MARGIN + TITLE_HEIGHT);
		}
		else
		{
			return new Dimension(FIXED_WIDTH, FIXED_WIDTH);
		}
	}

	public String getLnfName()
	{
		return lnfName;
	}

	public void setLnfName(String lnfName)
	{
		// Only a real change drops both cached thumbnails so the next paint rebuilds them in the
		// new look and feel.
		boolean changed = !lnfName.equals(this.lnfName);
		this.lnfName = lnfName;

		if (changed)
		{
			thumbImage = null;
			smallThumbImage = null;
			repaint();
		}
	}

	public void clearCachedData()
	{
		sampleWrappers = null;
		thumbImage = null;
		smallThumbImage = null;
		repaint();
	}

	public boolean belongsToGroup(String groupName)
	{
		// A null or empty group name matches every source; otherwise the subclass package name
		// must end with the lower-cased group name, so group "Basic" matches a package ending in
		// "basic".
		if (groupName == null || groupName.length() == 0)
		{
			return true;
		}

		if (getClass().getPackage().getName().endsWith(groupName.toLowerCase()))
		{
			return true;
		}

		return false;
	}

	/**
	 * 查找与输入的文字对应的关键字
	 */
	public String fitKeyWord(String text)
	{
		String[] keyWords = getKeywords();

		// Returns the first keyword in array order that starts with the text, case-sensitive; an
		// empty text matches the first keyword and no match returns null.
		for (String k : keyWords)
		{
			if (k.startsWith(text))
			{
				return k;
			}
		}

		return null;
	}

	/**
	 * 将元素添加到二维图。
	 */
	public void addElementsToPlot()
	{
		// Elements are always freshly created from the factory here, never taken from the cached
		// sample wrappers.
		PlotAreaPane plotArea = MainApp.mainFrame.getLastAction();

		BaseElement[] elements = createNewElements();

		// 缺省没有处理
		tweakElementBeforeAdding(elements);

		plotArea.copyElementImages(elements);

		Point elementPos = null;

		List<ElementProxy> oldWrapperList = new ArrayList<>();
		// The selection before insertion is kept so the group command can refer to both old and
		// new wrappers.
		oldWrapperList.addAll(plotArea.getSelectedElements());

		List<ElementProxy> newWrapperList = new ArrayList<>();

		// 清空ID对应表，下面用它来更新元素级联对象的ID
		BaseElement.CLONE_ID_MAP.clear();

		for (BaseElement e : elements)
		{
			e.setOwnerPlot(plotArea.getPlot());

			// 收集ID映射表
			e.collectIdMapping(true);
		}

		List<BaseElement> cascadedElements = new ArrayList<>();
		for (BaseElement e : elements)
		{
			BaseElement.collectActionElements(e, cascadedElements);
		}

		// 级联的元素需要进行排序
		BaseElement.sortElementListForBehaviorUpdate(cascadedElements);

		// 将映射表拆分为两部分
		HashMap<Integer, Integer> finalIdMap = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> elementIdMap = new HashMap<Integer, Integer>();
		BaseElement.splitCloneIdMap(finalIdMap, elementIdMap);

		// 现在开始更新所有级联对象的ID
		for (BaseElement e : cascadedElements)
		{
			// The split maps are applied in two passes, finalIdMap first and then elementIdMap,
			// over the sorted cascaded elements.
			e.updateIdsInBehavior(finalIdMap);
		}
		for (BaseElement e : cascadedElements)
		{
			e.updateIdsInBehavior(elementIdMap);
		}

		// 最后一定要清空，避免干扰其它的克隆操作！！！
		BaseElement.CLONE_ID_MAP.clear();

		for (BaseElement element : elements)
		{
			ElementProxy wrapper = new ElementProxy(element, plotArea.getPlot().getLnfName());

			// The free spot is found once, for the first element; every element is then offset
			// from its own position by that spot, so a multi-element set keeps its relative
			// layout.
			if (elementPos == null)
			{
				elementPos = findAvailableLocation(plotArea.getPlot(), wrapper.getElement());
			}

			wrapper.setLocation(elementPos.x + wrapper.getX(), elementPos.y + wrapper.getY());

			wrapper.commitProxy();

			plotArea.dispatchItemEvent(wrapper);

			newWrapperList.add(wrapper);
		}

		// Only sets of more than one element are wrapped in a group command.
		if (elements.length > 1)
		{
			ElementGroupCommand groupCommand;
			groupCommand = new ElementGroupCommand(plotArea, oldWrapperList,
					newWrapperList);

			plotArea.getEventDispatcher().dispatchCommand(groupCommand);
		}
	}

	private Point findAvailableLocation(Plot plot, BaseElement element)
	{
		// Scans a grid starting at 50 in steps of 100, x outer and y inner; e.g. a 400 by 300 plot
		// and a 100 by 50 element give maxX 300 and maxY 250, trying (50,50), (50,150), (150,50)
		// and so on.
		int maxX = (int) plot.getWidth() - (int) element.getWidth();
		int maxY = (int) plot.getHeight() - (int) element.getHeight();

		int gap = 50;

		for (int x = gap; x < maxX; x += 2 * gap)
		{
			for (int y = gap; y < maxY; y += 2 * gap)
			{
				boolean ok = true;
				for (BaseElement e : plot.getElements())
				{
					// A spot is taken only when an existing element's truncated top-left corner
					// equals it exactly; overlaps elsewhere are not checked, and when no spot is
					// free the result is (0,0).
					if ((int) e.getX() == x && (int) e.getY() == y)
					{
						ok = false;
						break;
					}
				}

				if (ok)
				{
					return new Point(x, y);
				}
			}
		}

		return new Point(0, 0);
	}

	public Object getUserObj()
	{
		return userObj;
	}

	public void setUserObj(Object userObj)
	{
		this.userObj = userObj;
	}

	public void setOwnerPane(ElementSourcePane ownerPane)
	{
		this.ownerPane = ownerPane;
	}

	// ~ Abstracts ............................................................................................
	protected abstract String getTitleString();

	public abstract BaseElement[] createNewElements();

	/**
	 * 产生元素的搜索关键字
	 */
	public abstract String[] generateKeywords();

	// ~ Implements ...........................................................................................

	// =============================================================
	// ... DRAG'N DROP
	// =============================================================

	// --- DragGestureListener ----------------------------------------------
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		// On macOS the event's declared component field is replaced by a zero-size clone of this
		// source through reflection, and any exception from this is ignored so the drag still
		// starts.
		if (SwingHelper.isMacOs())
		{
			// 得到内部的component，对它进行克隆，再设置回原处
			try
			{
				Field f = DragGestureEvent.class.getDeclaredField("component");
				f.setAccessible(true);
				BaseElementSource compo = (BaseElementSource) ((BaseElementSource) f.get(dge)).clone();
				// 将尺寸设置为0
				compo.setSize(new Dimension(0, 0));
				f.set(dge, compo);
				f.setAccessible(false);
			}
			catch (Exception e)
			{
				// do nothing
			}
		}

		dragSource.startDrag(dge, DragSource.DefaultMoveDrop,
				BaseElementSource.this, null);

		// Tooltips are switched off application-wide when a drag starts; nothing in this class
		// turns them back on.
		ToolTipManager.sharedInstance().setEnabled(false);
	}

	// --- Transferable -----------------------------------------------------
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException
	{
		if (flavor.equals(INFO_ELEMENT_SOURCE))
		{
			return BaseElementSource.this;
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// Returns a copy so callers cannot alter the shared flavor array.
		return (FLAVORS == null) ? null : FLAVORS.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavor.equals(INFO_ELEMENT_SOURCE);
	}

	// =============================================================
	// ... MOUSE
	// =============================================================

	// --- MouseListener ----------------------------------------------------
	public void mouseClicked(MouseEvent me)
	{
		// A left-button double-click adds elements exactly as a drop would, through
		// addElementsToPlot.
		if (me.getButton() == MouseEvent.BUTTON1
				&& me.getClickCount() == 2)
		{
			addElementsToPlot();
		}
	}

	public void mousePressed(MouseEvent me)
	{
		// do nothing
	}

	public void mouseReleased(MouseEvent me)
	{
		// do nothing
	}

	public void mouseEntered(MouseEvent me)
	{
		isHover = true;
		onHoverStateChanged();
		repaint();
	}

	public void mouseExited(MouseEvent me)
	{
		isHover = false;
		onHoverStateChanged();
		repaint();
	}

	// ~ Methods ...............................................................................................
	public void onHoverStateChanged()
	{
		// do nothing
	}

	/**
	 * Dragging clears the hover highlight the same way leaving the tile does.
	 */
	public void mouseDragged(MouseEvent e)
	{
		isHover = false;
		onHoverStateChanged();
		repaint();
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	public ElementProxy[] getSampleElements()
	{
		if (sampleWrappers == null)
		{
			BaseElement[] elements = createNewElements();
			sampleWrappers = new ElementProxy[elements.length];

			for (int i = 0; i < elements.length; ++i)
			{
				sampleWrappers[i] = new ElementProxy(elements[i], getLnfName());
			}
		}

		// The current look-and-feel name is pushed to every wrapper on each call, including
		// wrappers that were already cached.
		for (int i = 0; i < sampleWrappers.length; ++i)
		{
			sampleWrappers[i].setLnfName(getLnfName());
		}

		return sampleWrappers;
	}

	public void setLastMatchedKeyword(String lastMatchedKeyword)
	{
		this.lastMatchedKeyword = lastMatchedKeyword;

		// Resetting the count and restarting the timer replays the full four-step fade for each
		// new match; a null keyword simply draws nothing.
		keywordShowCount = 0;

		showKeywordTimer.restart();
	}

	public void tweakElementBeforeAdding(BaseElement[] elements)
	{
	}

	public void setSmallButtonMode(boolean smallButtonMode)
	{
		Dimension dim;

		// Small mode uses the title as tooltip because the title strip is not painted in that
		// mode.
		if (smallButtonMode)
		{
			dim = BaseElementSource.SMALL_BUTTON_SIZE;
			setToolTipText(getTitleString());
		}
		else
		{
			dim = getFixedSize();
			setToolTipText(BUNDLE.getString("element.source.dnd.tip"));
		}

		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);

		this.smallButtonMode = smallButtonMode;

		// Size hints changed, so the layout of the owning container is revalidated.
		revalidate();
	}

	// =============================================================
	// Inner classes
	// =============================================================
	public static class ElementWrapperPaintingComparator implements
			Comparator<ElementProxy>
	{
		private List<ElementProxy> backupList;

		public ElementWrapperPaintingComparator(List<ElementProxy> backupList)
		{
			this.backupList = backupList;
		}

		/**
		 * Orders by ascending z; equal z falls back to each proxy's index in the backup list, e.g.
		 * indices 3 and 1 put the second first, and a proxy absent from the list gets -1 and sorts
		 * before listed ones.
		 */
		public int compare(ElementProxy arg0, ElementProxy arg1)
		{
			if (arg0.getElement().getZ() > arg1.getElement().getZ())
			{
				return 1;
			}
			else if (arg0.getElement().getZ() == arg1.getElement().getZ())
			{
				int index0 = backupList.indexOf(arg0);
				int index1 = backupList.indexOf(arg1);

				if (index0 > index1)
				{
					return 1;
				}
				else if (index0 < index1)
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				return -1;
			}
		}
	}
}
