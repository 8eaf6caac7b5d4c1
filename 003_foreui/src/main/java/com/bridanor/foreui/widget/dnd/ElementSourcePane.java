/*
 * Provides the palette of draggable element sources for one category, plus a modal dialog that
 * exports that category's custom elements. The pane loads element-source instances by reflection
 * from a fixed class list and keeps only those that belong to the requested group. `elemSrcList`
 * and the child order of `elemSrcPane` are kept in the same order, so index-based moves and the
 * first-visible lookup agree with what is shown. The tag filter and keyword field decide which
 * buttons are visible. Every change in visibility, size or button mode re-runs
 * `updateScrollableSize`, which predicts the wrapped `FlowLayout` height so the vertical-only
 * scroller can scroll. `getStub` produces serializable stubs that record custom elements by file
 * path and built-in ones by class name.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;
import com.bridanor.foreui.widget.enhance.SearchField;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.plotio.PlotStorage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElementSourcePane extends JPanel {

	private static final long serialVersionUID = 1L;

	/** log */
	protected static final Log LOG = LogFactory.getLog(ElementSourcePane.class);

	/**
	 * Shared resource bundle from which every label, tooltip, placeholder and dialog text in this
	 * pane is read.
	 */
	protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Initial preferred width of the button panel; after layout, `updateScrollableSize` replaces
	 * it with the pane's real width.
	 */
	public static final int FIXED_PANE_WIDTH = 130;
	/**
	 * Both gaps are passed to the `FlowLayout` and reused by `updateScrollableSize`, so changing
	 * one changes the predicted height as well.
	 */
	protected static final int BUTTON_HOR_GAP = 5;
	protected static final int BUTTON_VER_GAP = 5;

	/**
	 * Each entry must name a `BaseElementSource` subclass with a public no-argument constructor,
	 * since `createElementSourcePane` creates it with `Class.forName(...).newInstance()`. Array
	 * order becomes button order in every pane. An exception from any entry stops the loading of
	 * the entries after it.
	 */
	private static final String[] ELEMENT_SOURCE_CLASSES = {
			"com.bridanor.foreui.widget.dnd.basic.ReferenceElementSource",
			"com.bridanor.foreui.widget.dnd.basic.LineElementSource",
			"com.bridanor.foreui.widget.dnd.basic.RectangleElementSource",
			"com.bridanor.foreui.widget.dnd.basic.EllipseElementSource",
			"com.bridanor.foreui.widget.dnd.basic.TriangleElementSource",
			"com.bridanor.foreui.widget.dnd.basic.PolygonElementSource",
			"com.bridanor.foreui.widget.dnd.basic.PlaceholderElementSource",
			"com.bridanor.foreui.widget.dnd.basic.ImageBoxElementSource",
			"com.bridanor.foreui.widget.dnd.basic.BlaBlaBlaElementSource",
			"com.bridanor.foreui.widget.dnd.basic.TextBoxElementSource",
			"com.bridanor.foreui.widget.dnd.basic.HyperLinkElementSource",
			"com.bridanor.foreui.widget.dnd.basic.LineChartElementSource",
			"com.bridanor.foreui.widget.dnd.basic.BarChartElementSource",
			"com.bridanor.foreui.widget.dnd.basic.PieChartElementSource",
			"com.bridanor.foreui.widget.dnd.basic.IFrameElementSource",
			"com.bridanor.foreui.widget.dnd.basic.AccordionElementSource",

			"com.bridanor.foreui.widget.dnd.widget.CalendarElementSource",
			"com.bridanor.foreui.widget.dnd.widget.ButtonElementSource",
			"com.bridanor.foreui.widget.dnd.widget.CheckBoxElementSource",
			"com.bridanor.foreui.widget.dnd.widget.RadioButtonElementSource",
			"com.bridanor.foreui.widget.dnd.widget.RadioButtonGroupElementSource",
			"com.bridanor.foreui.widget.dnd.widget.TextEditBoxElementSource",
			"com.bridanor.foreui.widget.dnd.widget.ComboBoxElementSource",
			"com.bridanor.foreui.widget.dnd.widget.SpinnerElementSource",
			"com.bridanor.foreui.widget.dnd.widget.SliderElementSource",
			"com.bridanor.foreui.widget.dnd.widget.ListElementSource",
			"com.bridanor.foreui.widget.dnd.widget.MenuBarElementSource",
			"com.bridanor.foreui.widget.dnd.widget.MenuElementSource",
			"com.bridanor.foreui.widget.dnd.widget.MultilevelMenuElementSource",
			"com.bridanor.foreui.widget.dnd.widget.ProgressBarElementSource",
			"com.bridanor.foreui.widget.dnd.widget.ScrollBarElementSource",
			"com.bridanor.foreui.widget.dnd.widget.ScrollableContainerElementSource",
			"com.bridanor.foreui.widget.dnd.widget.TabsElementSource",
			"com.bridanor.foreui.widget.dnd.widget.VerticalTabsElementSource",
			"com.bridanor.foreui.widget.dnd.widget.TableElementSource",
			"com.bridanor.foreui.widget.dnd.widget.TreeElementSource",
			"com.bridanor.foreui.widget.dnd.widget.GroupFrameElementSource",
			"com.bridanor.foreui.widget.dnd.widget.WindowElementSource",

			"com.bridanor.foreui.widget.dnd.annotate.BalloonElementSource",
			"com.bridanor.foreui.widget.dnd.annotate.CursorElementSource",
			"com.bridanor.foreui.widget.dnd.annotate.PostItElementSource",
			"com.bridanor.foreui.widget.dnd.annotate.ArrowLineElementSource",

			"com.bridanor.foreui.widget.dnd.basic.HtmlElementSource",
			"com.bridanor.foreui.widget.dnd.basic.CssElementSource",
			"com.bridanor.foreui.widget.dnd.basic.ScriptElementSource",
			"com.bridanor.foreui.widget.dnd.basic.LocalStorageElementSource",
	};

	/** 标签过滤器 */
	protected ElementSourceTagFilter tagFilter;
	/** 关键字过滤编辑框 */
	protected SearchField keywordEdit;
	/** 元件源面板 */
	protected JPanel elemSrcPane;
	/** 面板的滚动器 */
	protected JScrollPane scroller;
	/** 元件源列表 */
	protected List<BaseElementSource> elemSrcList = new ArrayList<BaseElementSource>();
	/** 当前面板的目录类别名称 */
	protected String categoryName;


	/**
	 * Builds the fixed frame: a top area with the tag filter above the search field, and a
	 * scroller around an empty flow panel. Buttons are added afterwards through
	 * `addElementSource`.
	 */
	public ElementSourcePane() {

		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		this.setLayout(new BorderLayout(3, 3));

		// top panel
		JPanel topPane = new JPanel(new BorderLayout(3, 2));
		topPane.setBorder(BorderFactory.createEmptyBorder(7, 3, 5, 0));
		topPane.setOpaque(true);

		// tag pane
		tagFilter = new ElementSourceTagFilter(this);
		topPane.add(tagFilter, BorderLayout.NORTH);

		// search pane
		keywordEdit = new SearchField();
		keywordEdit.setPlaceholder(BUNDLE.getString("input.filter.tip.filter.elements"));
		// Global shortcuts are switched off while the field has focus, so typed letters reach the
		// field instead of firing application key bindings, and switched back on when focus
		// leaves.
		keywordEdit.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				GlobalKeyBinder.getInstance().setEnabled(false);
			}

			@Override
			public void focusLost(FocusEvent e) {
				GlobalKeyBinder.getInstance().setEnabled(true);
			}
		});
		// Every insert, removal or attribute change in the text re-runs the filter, so visibility
		// follows each keystroke.
		keywordEdit.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				filterElementSources();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				filterElementSources();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				filterElementSources();
			}
		});
		// Pressing Enter with non-empty text adds the elements of the first visible source, in
		// `elemSrcList` order, to the plot. Clearing the text afterwards fires `removeUpdate`,
		// which re-filters and shows everything the tags allow.
		keywordEdit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(keywordEdit.getText().length() > 0) {
					for(BaseElementSource elemSrc : elemSrcList) {
						if(elemSrc.isVisible()) {
							elemSrc.addElementsToPlot();
							keywordEdit.setText("");
							break;
						}
					}
				}
			}
		});
		topPane.add(keywordEdit, BorderLayout.CENTER);

		this.add(topPane, BorderLayout.NORTH);

		// button pane
		elemSrcPane = new JPanel();
		elemSrcPane.setOpaque(true);
		elemSrcPane.setBackground(LookAndFeelColors.orWhite(new Color(255, 252, 247)));
		elemSrcPane.setLayout(new FlowLayout(FlowLayout.LEFT, BUTTON_HOR_GAP, BUTTON_VER_GAP));
		// The height given here is only a starting value; `updateScrollableSize` sets the real
		// height once sources are added and the pane is sized.
		elemSrcPane.setPreferredSize(new Dimension(FIXED_PANE_WIDTH, 5));

		// scroller
		scroller = new JScrollPane(elemSrcPane);
		// Horizontal scrolling is never offered because the panel's preferred width is set to the
		// pane width. Wrapping is therefore vertical only, and the vertical bar stays shown even
		// when the content fits.
		scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scroller.getHorizontalScrollBar().setUnitIncrement(10);
		scroller.getVerticalScrollBar().setUnitIncrement(50);
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);
		scroller.setBorder(null);
		// 滚动时重置tooltip
		scroller.getViewport().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				boolean enabled = ToolTipManager.sharedInstance().isEnabled();
				ToolTipManager.sharedInstance().setEnabled(false);
				ToolTipManager.sharedInstance().setEnabled(enabled);
			}
		});
		this.add(scroller, BorderLayout.CENTER);
	}

	/**
	 * 将元件源在本面板中向前移动一个位置
	 * @param elemSrc
	 */
	public void moveElementSourceUp(BaseElementSource elemSrc) {
		// The same index is used for the list and the panel, which relies on both holding the
		// sources in the same order. Index 0 (already first) or -1 (not here) changes nothing.
		// Example: [A,B,C] and moving C gives idx 2, remove, insert at 1, resulting in [A,C,B].
		int idx = elemSrcList.indexOf(elemSrc);
		if(idx > 0) {
			elemSrcList.remove(elemSrc);
			elemSrcList.add(idx-1, elemSrc);
			elemSrcPane.remove(elemSrc);
			elemSrcPane.add(elemSrc, idx-1);
			elemSrcPane.revalidate();
			elemSrcPane.repaint();	
		}
	}

	/**
	 * 将元件源在本面板中向后移动一个位置
	 * @param elemSrc
	 */
	public void moveElementSourceDown(BaseElementSource elemSrc) {
		int idx = elemSrcList.indexOf(elemSrc);
		// The guard skips a source that is absent or already last. Example: [A,B,C] and moving A
		// gives idx 0, remove, insert at 1, resulting in [B,A,C].
		if(idx >=0 && idx < elemSrcList.size() - 1) {
			elemSrcList.remove(elemSrc);
			elemSrcList.add(idx+1, elemSrc);
			elemSrcPane.remove(elemSrc);
			elemSrcPane.add(elemSrc, idx+1);
			elemSrcPane.revalidate();
			elemSrcPane.repaint();	
		}
	}

	/**
	 * 增加一个元件源按钮
	 * @param elemSrc
	 */
	public void addElementSource(BaseElementSource elemSrc) {
		// The button mode is set before the source is added so its preferred size, used by the
		// height calculation, matches the current setting.
		elemSrc.setSmallButtonMode(Settings.getBoolean("display.element.source.small.button"));
		this.elemSrcList.add(elemSrc);
		this.elemSrcPane.add(elemSrc);
		// Back-reference that lets the source reach this pane, for example for
		// `moveElementSourceUp`/`Down` or `selfRemoveElementSource`.
		elemSrc.setOwnerPane(this);
		updateScrollableSize(Settings.getBoolean("display.element.source.small.button"));
	}

	/**
	 * 删除一个元件源
	 * @param elemSrc
	 */
	public void removeElementSource(BaseElementSource elemSrc) {
		// Removes the source from the list and the panel, then clears its owner so it no longer
		// points at this pane, and recomputes the scrollable height.
		this.elemSrcList.remove(elemSrc);
		this.elemSrcPane.remove(elemSrc);
		elemSrc.setOwnerPane(null);
		updateScrollableSize(Settings.getBoolean("display.element.source.small.button"));
	}

	/**
	 * 删除一个UserObject的关联元件源
	 * @param userObj
	 */
	public void removeElementSourceByUserObject(Object userObj) {
		// The component array is taken before the loop, so removing entries inside it skips
		// nothing. Every source whose user object equals `userObj` is removed, duplicates
		// included. A null `userObj` removes nothing.
		Component[] comps = elemSrcPane.getComponents();
		for(Component comp : comps) {
			if(comp instanceof BaseElementSource) {
				BaseElementSource elemSrc = (BaseElementSource)comp;
				if(userObj != null && userObj.equals(elemSrc.getUserObj())) {
					this.removeElementSource(elemSrc);
				}
			}
		}
	}

	/**
	 * 按用户的条件过滤元件源组件列表
	 */
	public void filterElementSources() {
		// A source is shown only when it matches the current tags and `fitKeyWord` returns a
		// non-null keyword for the lower-cased text. The matched keyword is stored only for a
		// non-empty query, so clearing the field keeps each source's last match. Hidden buttons
		// still stay children of the panel.
		List<String> tags = this.tagFilter.getCurrentTags();
		String kw = this.keywordEdit.getText().toLowerCase();
		Component[] comps = elemSrcPane.getComponents();
		for(Component comp : comps) {
			if(comp instanceof BaseElementSource) {
				BaseElementSource elemSrc = (BaseElementSource)comp;
				boolean ok1 = elemSrc.tagsMatched(tags);
				String lastMatchedKeyword = elemSrc.fitKeyWord(kw);
				boolean ok2 = lastMatchedKeyword != null;
				if(ok1 && ok2) {
					if(kw.length() > 0) {
						elemSrc.setLastMatchedKeyword(lastMatchedKeyword);
					}
					elemSrc.setVisible(true);
				}else {
					elemSrc.setVisible(false);
				}
			}
		}
		// Jumps back to the top after filtering so the first remaining matches are in view.
		scroller.getViewport().setViewPosition(new Point(0, 0));

		// Visibility has changed, so the number of wrapped lines, and with it the scrollable
		// height, must be recomputed.
		updateScrollableSize(Settings.getBoolean("display.element.source.small.button"));
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Wrapping depends on the width, so every resize recomputes the button panel height.
		super.setBounds(x, y, width, height);

		updateScrollableSize(Settings.getBoolean("display.element.source.small.button"));
	}
	
	@Override
	public void setBounds(Rectangle r) {
		updateScrollableSize(Settings.getBoolean("display.element.source.small.button"));
	}

	@Override
	public void setSize(int width, int height) {
		// Same recomputation as in `setBounds`, for size changes made through `setSize`.
		super.setSize(width, height);

		updateScrollableSize(Settings.getBoolean("display.element.source.small.button"));
	}

	/**
	 * Predicts the height `FlowLayout` will need by placing visible buttons into lines of width
	 * `getWidth()`. Each button takes its preferred width plus the horizontal gap, and each line
	 * is as tall as its tallest button. It also applies `smallButtonMode` to every source, hidden
	 * ones included. Example: width 130 with 40x40 buttons gives boxes of 45. The first line fits
	 * two (130, 85, 40), the third starts a new line, and two lines give 5+40+5+40+5 = 95. With no
	 * visible sources there is one empty line, giving 5+0+5 = 10.
	 */
	public void updateScrollableSize(boolean smallButtonMode) {
		int panelWidth = this.getWidth();
		
		int maxLineCount = 1;
		int lineIdx = 0;
		int lineRemainWidth = panelWidth;
		List<Integer> lineHeightList = new ArrayList<Integer>();
		lineHeightList.add(0);
		for(int i=0, len=this.elemSrcList.size(); i<len; i++) {
			BaseElementSource elemSrc = this.elemSrcList.get(i);
			elemSrc.setSmallButtonMode(smallButtonMode);
			if(elemSrc.isVisible()) {
				Dimension dim = elemSrc.getPreferredSize();
				int boxWidth = dim.width + BUTTON_HOR_GAP;
				// The button still fits on the current line, so its box width is used up and the
				// line height grows if this button is taller.
				if(lineRemainWidth >= boxWidth) {
					lineRemainWidth -= boxWidth;
					
					//求此行的最大高度
					if(lineHeightList.get(lineIdx) < dim.height) {
						lineHeightList.set(lineIdx, dim.height);
					}
				}else {
					maxLineCount++;
					lineIdx++;
					// A new line starts, and only the button's width, without the gap, is
					// subtracted from the full width.
					lineRemainWidth = panelWidth - dim.width;
					
					//新开一行的最大高度
					lineHeightList.add(dim.height);
				}
			}
		}
		
		// Total height is a vertical gap before every line plus each line's height, then one
		// closing gap at the bottom.
		int maxPanelHeight = 0;
		for(int i=0; i<lineHeightList.size(); i++) {
			maxPanelHeight += BUTTON_VER_GAP;
			maxPanelHeight += lineHeightList.get(i);
		}
		maxPanelHeight += BUTTON_VER_GAP;
		// The preferred width equals the pane width, so the horizontal bar (policy NEVER) is never
		// needed and `FlowLayout` wraps at the same width used above.
		Dimension dim = new Dimension(panelWidth, maxPanelHeight);
		elemSrcPane.setPreferredSize(dim);
		elemSrcPane.revalidate();
		elemSrcPane.repaint();
	}

	/**
	 * @return 元件源列表
	 */
	public List<BaseElementSource> getElemSrcList() {
		// Returns a new list each call, so callers can iterate it or change it without affecting
		// the pane's own order.
		List<BaseElementSource> tmpList = new ArrayList<BaseElementSource>();
		tmpList.addAll(this.elemSrcList);
		return tmpList;
	}

	/**
	 * @return 当前面板的类别名称
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * 设置当前面板的类别名称
	 * @param categoryName
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * 根据所属组创建配置好的一个元件面板
	 * @param group
	 * @return ElementSourcePane
	 */
	public static ElementSourcePane createElementSourcePane(String group) {
		// Each call creates fresh instances, so every pane owns its own buttons. Sources whose
		// `belongsToGroup(group)` is false are created and then dropped. If loading fails, the
		// pane is still returned with the sources added before the failure.
		ElementSourcePane pane = new ElementSourcePane();
		try {
			for(String fullClzName : ELEMENT_SOURCE_CLASSES) {
				BaseElementSource elemSrc = (BaseElementSource)Class.forName(fullClzName).newInstance();
				if(elemSrc.belongsToGroup(group)) {
					pane.addElementSource(elemSrc);
				}
			}
		}catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return pane;
	}

	/**
	 * 获得本面板边界存根
	 * @param lastVisibility 是否是最后可见
	 * @return ElemSrcPaneStub
	 */
	public ElemSrcPaneStub getStub(boolean lastVisibility) {
		// Custom sources are recorded by their plot file path, and all others by class name. In
		// the path, the first occurrence of the user customize directory becomes the token
		// `{FCE_DIR}` and backslashes become slashes. Example: with customize dir `D:\x`,
		// `D:\x\a.fce` becomes `{FCE_DIR}/a.fce`. `Pattern.quote` and `quoteReplacement` keep
		// regex characters or `$` in paths from being read as syntax.
		ElemSrcPaneStub stub = new ElemSrcPaneStub();
		stub.setActive(lastVisibility);
		stub.setCategoryName(this.getCategoryName());
		for(BaseElementSource elemSrc : this.getElemSrcList()) {
			ElemSrcStub elementStub = new ElemSrcStub();
			if(elemSrc instanceof CustomElementSource) {
				elementStub.setFileElement(true);
				String path = PlotStorage.getPlotPath((Plot)elemSrc.getUserObj());
				path = path.replaceFirst(Pattern.quote(GlobalEnv.getUserCustomizePath()),
						Matcher.quoteReplacement("{FCE_DIR}"));
				path = path.replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
				elementStub.setElementInfo(path);
			}else {
				elementStub.setFileElement(false);
				elementStub.setElementInfo(elemSrc.getClass().getName());
			}
			stub.getElementSources().add(elementStub);
		}
		return stub;
	}

	/**
	 * 删除元件源，如果是自定义易为元件，则或同步删除
	 * @param elemSrc
	 */
	public void selfRemoveElementSource(BaseElementSource elemSrc) {
		// Besides leaving the pane, a custom source is also removed from `FceManager`.
		this.removeElementSource(elemSrc);
		if(elemSrc instanceof CustomElementSource) {
			FceManager.getInstance().removeCustomElementSource((CustomElementSource)elemSrc);
		}
	}

	/**
	 * 从面板中导出元件包，或fce，或fcl
	 */
	public void exportElementSourcesFromPane() {
		// Modal dialog listing this pane's custom sources. The `.fce` button saves exactly one
		// selected source, and the `.fcl` button zips the `.fce` files of all selected ones.
		final JDialog dlg = new JDialog(MainApp.mainFrame);
		dlg.setTitle(BUNDLE.getString("element.source.group.pack"));
		dlg.setModal(true);
		JPanel mainPane = new JPanel(new BorderLayout(5, 5));
		mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dlg.setContentPane(mainPane);

		mainPane.add(new JLabel(BUNDLE.getString("element.source.group.pack.tips")),
				BorderLayout.NORTH);

		DefaultListModel model = new DefaultListModel();
		// When the model is empty, a gray message is drawn centered in the list using the measured
		// bounds of the text.
		final JList elemList = new JList(model) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				if(model.getSize() == 0) {
					String noSourceText = BUNDLE.getString("element.source.group.pack.no.element");
					Rectangle2D rect = SwingUtil.measureStringBounds(g, noSourceText);
					Color oldColor = g.getColor();
					g.setColor(Color.GRAY);
					g.drawString(noSourceText, (int)((getWidth() - rect.getWidth()) / 2.0),
							(int)((getHeight() - rect.getHeight()) / 2.0 + rect.getY()));
					g.setColor(oldColor);
				}
			}
		};
		// -1 for the fixed cell sizes makes each cell take its renderer's preferred size. With
		// `visibleRowCount` -1 and `HORIZONTAL_WRAP`, the list fills each row across its width
		// before wrapping to the next row.
		elemList.setFixedCellHeight(-1);
		elemList.setFixedCellWidth(-1);
		elemList.setVisibleRowCount(-1);
		elemList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// A new panel wrapping the clone is returned for every cell. Adding the live palette
		// button to the renderer would move it out of `elemSrcPane`, because a Swing component has
		// only one parent.
		elemList.setCellRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				BaseElementSource elemSrc = ((ElemSrcWrapper)value).getElemSrcClone();
				elemSrc.setSmallButtonMode(false);

				return new ElemSrcListItemRenderer(elemSrc, isSelected);
			}
		});

		// Only custom sources are offered; built-in ones have no plot file to export.
		for(BaseElementSource elemSrc : getElemSrcList()) {
			if(elemSrc instanceof CustomElementSource) {
				model.addElement(new ElemSrcWrapper(elemSrc));
			}
		}

		// An empty list has no cells, so it gets a fixed size that leaves room for the empty-list
		// message.
		if(model.getSize() == 0) {
			elemList.setPreferredSize(new Dimension(500, 100));
		}
		JScrollPane pane = new JScrollPane(elemList);
		Dimension viewSize = elemList.getPreferredScrollableViewportSize();
		// The longer side is capped at 500 and the other side gets 30 extra pixels. Example: a
		// view of 800x120 gives a scroll pane of 500x150, and 90x700 gives 120x500.
		if(viewSize.width > viewSize.height) {
			pane.setPreferredSize(
					new Dimension(viewSize.width > 500 ? 500 : viewSize.width, viewSize.height + 30));
		}else {
			pane.setPreferredSize(
					new Dimension(viewSize.width + 30, viewSize.height > 500 ? 500 : viewSize.height));
		}
		mainPane.add(pane, BorderLayout.CENTER);

		final JPanel btnPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 10));
		mainPane.add(btnPane, BorderLayout.SOUTH);

		final JLabel countTipsLabel =
				new JLabel(BUNDLE.getString("element.source.group.pack.count").replaceFirst("__count__", "0"));
		btnPane.add(countTipsLabel);

		final JButton saveFceButton =
				new JButton(BUNDLE.getString("element.source.group.pack.fce"));
		// Stays disabled until the selection listener sees exactly one selected item.
		saveFceButton.setEnabled(false);
		saveFceButton.setMargin(new Insets(2, 5, 2, 5));
		saveFceButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Uses only the first selected item and saves its clone's plot through
				// `PlotStorage.savePlot`. The chooser runs on the event thread, and the file
				// checks and writing run through `ThreadUtil.invokeInNonEDT`. The button is
				// disabled during the save and re-enabled when the save is refused or fails.
				Object[] selectedValues = elemList.getSelectedValues();
				if(selectedValues.length > 0) {
					ElemSrcWrapper elemSrc = (ElemSrcWrapper)selectedValues[0];
					try {
						final CustomElementSource pElemSource = (CustomElementSource)elemSrc.elemSrc.clone();
						final SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
						sfc.setId("Customized.Elements");
						sfc.setMultiSelectionEnabled(false);
						sfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
						sfc.setFileFilter(new FileFilter() {
							@Override
							public boolean accept(File f) {
								if(f.isDirectory()) {
									return true;
								}
								return FileUtil.getExtension(f).equalsIgnoreCase("fce");
							}

							@Override
							public String getDescription() {
								return BUNDLE.getString("main.frame.fce.filetype");
							}
						});
						sfc.setAccessory(new PlotThumbnail(sfc, new Dimension(200, 200)));
						sfc.setDialogTitle(BUNDLE.getString("main.frame.fcl.save.title"));

						if(JFileChooser.APPROVE_OPTION == sfc.showSaveDialog(MainApp.mainFrame)) {
							saveFceButton.setEnabled(false);
							ThreadUtil.invokeInNonEDT(new Runnable() {
								@Override
								public void run() {
									File file = sfc.getSelectedFile();
									// `.fce` is appended only when the name has no extension and
									// the `.fce` filter is the active one.
									if(FileUtil.getExtension(file).length() == 0
											&& sfc.getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.fce.filetype"))) {
										file = new File(file.getAbsolutePath() + ".fce");
									}

									// Writing goes ahead for a new name, or for an existing file
									// after the user confirms overwriting it. An existing
									// directory leaves `ok` false.
									boolean ok = !file.exists();
									if(!ok && file.isFile()) {
										ok = JOptionPane.YES_OPTION ==
												JOptionPane.showConfirmDialog(MainApp.mainFrame, BUNDLE.getString("main.frame.fcl.save.overwrite.message"),
														BUNDLE.getString("main.frame.fcl.save.overwrite.title"), JOptionPane.YES_NO_OPTION);
									}
									if(ok && PlotStorage.savePlot((Plot)pElemSource.getUserObj(), file)) {
										dlg.setVisible(false);
										JOptionPane.showMessageDialog(MainApp.mainFrame,
												BUNDLE.getString("main.frame.fcl.save.result.ok").replaceFirst("__file__", Matcher.quoteReplacement(file.getName())));
									}else {
										saveFceButton.setEnabled(true);
									}
								}
							});
						}
					}catch(Exception ex) {
						LOG.error(ex.getMessage(), ex);
						JOptionPane.showMessageDialog(MainApp.mainFrame, ex.getMessage());
						saveFceButton.setEnabled(true);
					}
				}
			}
		});
		btnPane.add(saveFceButton);

		final JButton saveFclButton = new JButton(BUNDLE.getString("element.source.group.pack.fcl"));
		saveFclButton.setEnabled(false);
		saveFclButton.setMargin(new Insets(2, 5, 2, 5));
		saveFclButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Collects the `.fce` files of the selected sources that exist on disk. A source
				// whose clone fails, whose path is null, or whose file is missing or has another
				// extension is skipped. If nothing remains, no chooser is shown.
				List<File> fceFileList = new ArrayList<File>();
				Object[] selectedValues = elemList.getSelectedValues();
				for(int i=0, len=selectedValues.length; i<len; i++) {
					ElemSrcWrapper elemSrc = (ElemSrcWrapper)selectedValues[i];
					try {
						CustomElementSource pElemSource = (CustomElementSource)elemSrc.elemSrc.clone();
						String path = PlotStorage.getPlotPath((Plot)pElemSource.getUserObj());
						if(path != null) {
							File file = new File(path);
							if(file.exists() && file.getName().toLowerCase().endsWith(".fce")) {
								fceFileList.add(file);
							}
						}
					}catch(CloneNotSupportedException ex) {
						continue;
					}
				}

				if(fceFileList.size() > 0) {
					final SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
					sfc.setId("Customized.Elements");
					sfc.setMultiSelectionEnabled(false);
					sfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					sfc.setFileFilter(new FileFilter() {
						@Override
						public boolean accept(File f) {
							if(f.isDirectory()) {
								return true;
							}
							return FileUtil.getExtension(f).equalsIgnoreCase("fcl");
						}

						@Override
						public String getDescription() {
							return BUNDLE.getString("main.frame.fcl.filetype");
						}
					});
					sfc.setAccessory(new PlotThumbnail(sfc, new Dimension(200, 200)));
					sfc.setDialogTitle(BUNDLE.getString("main.frame.fcl.save.title"));

					if(JFileChooser.APPROVE_OPTION == sfc.showSaveDialog(MainApp.mainFrame)) {
						saveFclButton.setEnabled(false);
						ThreadUtil.invokeInNonEDT(new Runnable() {
							@Override
							public void run() {
								File file = sfc.getSelectedFile();
								if(FileUtil.getExtension(file).length() == 0
										&& sfc.getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.fcl.filetype"))) {
									// Same extension rule as the `.fce` save: `.fcl` is appended
									// only when there is no extension and the `.fcl` filter is
									// active.
									file = new File(file.getAbsolutePath() + ".fcl");
								}

								boolean ok = !file.exists();
								if(!ok && file.isFile()) {
									ok = JOptionPane.YES_OPTION ==
											JOptionPane.showConfirmDialog(MainApp.mainFrame, BUNDLE.getString("main.frame.fcl.save.overwrite.message"),
													BUNDLE.getString("main.frame.fcl.save.overwrite.title"), JOptionPane.YES_NO_OPTION);
								}
								// Declining to overwrite, or choosing an existing directory,
								// re-enables the button and writes nothing.
								if(!ok) {
									saveFclButton.setEnabled(true);
									return;
								}

								try {
									// Any previous file is deleted and recreated empty before the
									// archive is written into it.
									file.delete();
									file.createNewFile();
									FileOutputStream fos = new FileOutputStream(file);
									ZipOutputStream zos = new ZipOutputStream(fos);
									// Each `.fce` file becomes one zip entry named by its file
									// name alone. Two selected files with the same name in
									// different folders make `ZipOutputStream` throw a
									// duplicate-entry `ZipException`, which the catch below
									// reports. Copying goes in 1024-byte chunks until EOF or until
									// the file's length has been copied.
									for(File f : fceFileList) {
										zos.putNextEntry(new ZipEntry(f.getName()));
										FileInputStream fis = new FileInputStream(f);
										long bytesAll = f.length();
										byte[] buffer = new byte[1024];
										int r = fis.read(buffer);
										long bytesRead = 0;
										while(r != -1 && bytesRead < bytesAll) {
											bytesRead += r;
											zos.write(buffer, 0, r);
											r = fis.read(buffer);
										}
										fis.close();
										zos.closeEntry();
									}
									zos.close();
									fos.close();
									dlg.setVisible(false);
									JOptionPane.showMessageDialog(MainApp.mainFrame,
											BUNDLE.getString("main.frame.fcl.save.result.ok").replaceFirst("__file__", Matcher.quoteReplacement(file.getName())));
								}catch(Exception ex) {
									LOG.error(ex.getMessage(), ex);
									JOptionPane.showMessageDialog(MainApp.mainFrame, ex.getMessage());
									saveFclButton.setEnabled(true);
								}
							}
						});
					}
				}
			}
		});
		btnPane.add(saveFclButton);

		// Settles only on the final selection event: `.fce` needs exactly one item, `.fcl` at
		// least one, and the label shows the count.
		elemList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if(!e.getValueIsAdjusting()) {
					int[] selectedIndices = elemList.getSelectedIndices();
					saveFceButton.setEnabled(selectedIndices.length == 1);
					saveFclButton.setEnabled(selectedIndices.length > 0);
					countTipsLabel.setText(BUNDLE.getString("element.source.group.pack.count")
							.replaceFirst("__count__", String.valueOf(selectedIndices.length)));
				}
			}
		});

		// Sized from the preferred sizes set above, centered on the main frame, and blocks until
		// closed because the dialog is modal.
		dlg.pack();
		dlg.setLocationRelativeTo(MainApp.mainFrame);
		dlg.setVisible(true);
	}

	/**
	 * Pairs the palette source used for saving with a clone used only for painting. Custom sources
	 * are cloned with `cloneForRendering`, and all others with `clone`. If cloning fails,
	 * `elemSrcClone` stays null.
	 */
	private static class ElemSrcWrapper {
		private BaseElementSource elemSrc;
		private BaseElementSource elemSrcClone;

		public ElemSrcWrapper(BaseElementSource elemSrc) {
			this.elemSrc = elemSrc;
			try {
				if(elemSrc instanceof CustomElementSource) {
					this.elemSrcClone = (BaseElementSource)
							((CustomElementSource)elemSrc).cloneForRendering();
				}else {
					this.elemSrcClone = (BaseElementSource)elemSrc.clone();
				}
			}catch(CloneNotSupportedException e) {
				//noting to do!
			}
		}

		public BaseElementSource getElemSrc() {
			return elemSrc;
		}

		public BaseElementSource getElemSrcClone() {
			return elemSrcClone;
		}
	}

	/**
	 * A selected cell gets a 2-pixel empty border plus a 2-pixel dark line, totalling 4 pixels
	 * like the unselected empty border, so cells keep their size when selected.
	 */
	private static class ElemSrcListItemRenderer extends JPanel {
		private static final long serialVersionUID = 1L;
		public ElemSrcListItemRenderer(BaseElementSource comp, boolean isSelected) {
			this.setLayout(new BorderLayout());
			this.add(comp, BorderLayout.CENTER);
			if(isSelected) {
				this.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(2, 2, 2, 2),
						BorderFactory.createLineBorder(Color.DARK_GRAY, 2)));
			}else {
				this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			}
		}
	}

	/**
	 * 本面板边界存根
	 */
	public static class ElemSrcPaneStub implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 本面板的类别名称 */
		private String categoryName;
		/** 本面板下的元件列表 */
		private List<ElemSrcStub> elementSources = new ArrayList<ElemSrcStub>();
		/** 本面板是否可见 */
		private boolean active;

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		/**
		 * Returns the stored list itself; `getStub` appends to it directly.
		 */
		public List<ElemSrcStub> getElementSources() {
			return elementSources;
		}

		public void setElementSources(List<ElemSrcStub> elementSources) {
			this.elementSources = elementSources;
		}

		public boolean isActive() {
			return active;
		}

		/**
		 * Holds the `lastVisibility` value passed to `getStub`.
		 */
		public void setActive(boolean active) {
			this.active = active;
		}
	}

	/**
	 * 本面板元件存根
	 */
	public static class ElemSrcStub implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * When true, `elementInfo` holds a plot path using `{FCE_DIR}` and slashes; when false, it
		 * holds the element source class name.
		 */
		private boolean fileElement;
		private String elementInfo;

		public String getElementInfo() {
			return elementInfo;
		}

		public void setElementInfo(String elementInfo) {
			this.elementInfo = elementInfo;
		}

		public boolean isFileElement() {
			return fileElement;
		}

		public void setFileElement(boolean fileElement) {
			this.fileElement = fileElement;
		}
	}
}
