/*
 * Builds a Swing side panel of element-source buttons for one category, with a keyword filter
 * field on top and a vertically scrolling button list below. The factory creates each class in a
 * fixed name list by reflection and keeps those whose group matches the category. The add, remove
 * and move methods keep elemSrcList and the child order of elemSrcPane in step. Filtering, adding
 * and removing each end in updateButtonSize, which recomputes the panel's preferred height so the
 * scroll pane knows how far to scroll. getStub turns the pane's contents into serializable stubs
 * that hold either a class name or a relative plot file path.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.widget.export.PlotArchive;
import com.bridanor.foreui.widget.hotkey.HotkeyManager;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 一组组件的工具栏面板，可添加或删除组件并自动重新布局<br>
 */
public class ElementSourcePane extends JPanel {
	private static final long serialVersionUID = 1L;
	protected static final Log LOG = LogFactory.getLog(ElementSourcePane.class);
	protected static final ResourceBundle BUNDLE = AppResources.getResourceBundle();
	/**
	 * Used as the width of the button panel's preferred size; with the horizontal scrollbar turned
	 * off, FlowLayout wraps the buttons within this width.
	 */
	public static final int FIXED_PANE_WIDTH = 130;
	protected static final int BUTTON_HOR_GAP = 5;
	protected static final int BUTTON_VER_GAP = 5;
	/**
	 * Loaded in this order by createElementSourcePane; each entry must name a BaseElementSource
	 * with a public no-argument constructor, and one failing name stops every later name from
	 * loading, because the try block encloses the whole loop.
	 */
	private static final String ELEMENT_SOURCE_CLASSES[] = {
			"com.bridanor.foreui.widget.dnd.basic.EllipseElementSource", // 椭圆元素
			"com.bridanor.foreui.widget.dnd.basic.ImageBoxElementSource", // 图片元素
			"com.bridanor.foreui.widget.dnd.basic.LineElementSource", // 线段元素
			"com.bridanor.foreui.widget.dnd.basic.BlaBlaBlaElementSource", // 多行图文字符串元素
			"com.bridanor.foreui.widget.dnd.basic.RectangleElementSource", // 矩形元素
			"com.bridanor.foreui.widget.dnd.basic.PlaceholderElementSource", // 占位符元素
			"com.bridanor.foreui.widget.dnd.basic.TextBoxElementSource", // 文本框元素
			"com.bridanor.foreui.widget.dnd.basic.TriangleElementSource", // 三角形元素
			"com.bridanor.foreui.widget.dnd.basic.IFrameElementSource", // 内嵌链接元素
			"com.bridanor.foreui.widget.dnd.basic.LineChartElementSource", // 曲线图
			"com.bridanor.foreui.widget.dnd.basic.BarChartElementSource", // 柱状图
			"com.bridanor.foreui.widget.dnd.basic.PieChartElementSource", // 饼图

			"com.bridanor.foreui.widget.dnd.widget.ButtonElementSource", // 按钮
			"com.bridanor.foreui.widget.dnd.widget.CheckBoxElementSource", // 复选框
			"com.bridanor.foreui.widget.dnd.widget.CalendarElementSource", // 日历
			"com.bridanor.foreui.widget.dnd.widget.ComboBoxElementSource", // 下拉框
			"com.bridanor.foreui.widget.dnd.widget.GroupFrameElementSource", // 组合框
			"com.bridanor.foreui.widget.dnd.widget.ListElementSource", // 列表
			"com.bridanor.foreui.widget.dnd.widget.MenuBarElementSource", // 菜单条
			"com.bridanor.foreui.widget.dnd.widget.MenuElementSource", // 弹出菜单
			"com.bridanor.foreui.widget.dnd.widget.ProgressBarElementSource", // 进度条
			"com.bridanor.foreui.widget.dnd.widget.RadioButtonElementSource", // 单选框
			"com.bridanor.foreui.widget.dnd.widget.ScrollBarElementSource", // 滚动条
			"com.bridanor.foreui.widget.dnd.widget.SliderElementSource", // 进度滑动条
			"com.bridanor.foreui.widget.dnd.widget.SpinnerElementSource", // 微调按钮
			"com.bridanor.foreui.widget.dnd.widget.TableElementSource", // 普通表格
			"com.bridanor.foreui.widget.dnd.widget.TabsElementSource", // 标签卡
			"com.bridanor.foreui.widget.dnd.widget.VerticalTabsElementSource", // 纵向标签卡
			"com.bridanor.foreui.widget.dnd.widget.TextEditBoxElementSource", // 文本框
			"com.bridanor.foreui.widget.dnd.widget.TreeElementSource", // 树
			"com.bridanor.foreui.widget.dnd.widget.WindowElementSource", // 模拟窗口

			"com.bridanor.foreui.widget.dnd.annotate.BalloonElementSource", // 气泡文字
			"com.bridanor.foreui.widget.dnd.annotate.CursorElementSource", // 鼠标光标
			"com.bridanor.foreui.widget.dnd.annotate.PostItElementSource", // 便签
			"com.bridanor.foreui.widget.dnd.annotate.ArrowLineElementSource", // 箭头线段
	};
	protected JTextField keywordEdit;
	protected JPanel elemSrcPane;
	protected JScrollPane scroller;
	/**
	 * Holds the same sources in the same order as elemSrcPane's children; the move methods rely on
	 * one index being valid in both.
	 */
	protected List<BaseElementSource> elemSrcList = new ArrayList<BaseElementSource>();
	protected String categoryName;

	public ElementSourcePane() {
		super();
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		Color bgColor = ColorTheme.backgroundOrDefault(new Color(254, 243, 222));
		setBackground(bgColor);
		setLayout(new BorderLayout(3, 3));
		// 关键词
		JPanel keywordPane = new JPanel(new BorderLayout(3, 2));
		keywordPane.setBorder(BorderFactory.createEmptyBorder(7, 3, 5, 0));
		keywordPane.setOpaque(true);
		keywordPane.setBackground(bgColor);
		keywordPane.add(new JLabel(BUNDLE.getString("element.source.filter.label")), BorderLayout.WEST);
		keywordEdit = new JTextField();
		// The field starts unfocusable so it cannot take keyboard focus away from hotkeys; focus
		// is granted only on mouse movement or the clear button, and focusLost makes it
		// unfocusable again.
		keywordEdit.setFocusable(false);
		keywordEdit.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// Hotkeys are turned off while the field has focus, so typed letters go into the
				// filter instead of firing shortcuts.
				HotkeyManager.getInstance().setEnabled(false);
			}

			@Override
			public void focusLost(FocusEvent e) {
				keywordEdit.setFocusable(false);
				HotkeyManager.getInstance().setEnabled(true);
			}
		});
		keywordEdit.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (!keywordEdit.hasFocus()) {
					keywordEdit.setFocusable(true);
					keywordEdit.requestFocus();
					// selectAll is deferred with invokeLater so it runs after the queued focus
					// change rather than before it.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							keywordEdit.selectAll();
						}
					});
				}
			}
		});
		// All three document events refilter, so programmatic edits such as setText("") also
		// re-run the filter and show the list again.
		keywordEdit.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				filterElementSources();
			}

			public void insertUpdate(DocumentEvent e) {
				filterElementSources();
			}

			public void removeUpdate(DocumentEvent e) {
				filterElementSources();
			}
		});
		keywordEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// 回车执行第一个可见的元素功能
				if (keywordEdit.getText().length() > 0) {
					for (BaseElementSource baseElementSource : elemSrcList) {
						if (baseElementSource.isVisible()) {
							baseElementSource.addElementsToPlot();
							keywordEdit.setText("");
							break;
						}
					}
				}
			}
		});
		keywordPane.add(keywordEdit, BorderLayout.CENTER);
		JButton clearButton = new JButton(AppResources.getIcon("clear.png"));
		clearButton.setPreferredSize(new Dimension(18, 18));
		clearButton.setToolTipText(BUNDLE.getString("element.source.filter.clear"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				keywordEdit.setText("");
				keywordEdit.setFocusable(true);
				keywordEdit.requestFocus();
			}
		});
		keywordPane.add(clearButton, BorderLayout.EAST);
		add(keywordPane, BorderLayout.NORTH);
		elemSrcPane = new JPanel();
		elemSrcPane.setLayout(new FlowLayout(FlowLayout.LEFT, BUTTON_HOR_GAP, BUTTON_VER_GAP));
		// Starts at a height of one gap; updateButtonSize grows it once buttons are added.
		elemSrcPane.setPreferredSize(new Dimension(FIXED_PANE_WIDTH, BUTTON_VER_GAP));
		scroller = new JScrollPane(elemSrcPane);
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroller.getHorizontalScrollBar().setUnitIncrement(10);
		scroller.getVerticalScrollBar().setUnitIncrement(50);
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);
		scroller.setBorder(null);
		// Turning the shared ToolTipManager off hides any tooltip that is showing, so scrolling or
		// resizing the viewport never leaves a tooltip beside a button that has moved.
		scroller.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				ToolTipManager.sharedInstance().setEnabled(false);
				ToolTipManager.sharedInstance().setEnabled(true);
			}
		});
		add(scroller, BorderLayout.CENTER);
	}

	/**
	 * index > 0 rules out both the first item and an absent one (-1); removing and then inserting
	 * at index-1 swaps the item with its predecessor, e.g. index 2 becomes index 1 in both the
	 * list and the panel.
	 */
	public void moveElementSourceUp(BaseElementSource editComp) {
		int index = elemSrcList.indexOf(editComp);
		if (index > 0) {
			elemSrcList.remove(editComp);
			elemSrcList.add(index - 1, editComp);
			elemSrcPane.remove(editComp);
			elemSrcPane.add(editComp, index - 1);
			elemSrcPane.revalidate();
			elemSrcPane.repaint();
		}
	}

	public void moveElementSourceDown(BaseElementSource editComp) {
		int index = elemSrcList.indexOf(editComp);
		// index >= 0 rules out an absent item, and the last item cannot move down; for [A,B,C],
		// moving A removes it to give [B,C] and inserts it at 1, giving [B,A,C].
		if (index >= 0 && index < elemSrcList.size() - 1) {
			elemSrcList.remove(editComp);
			elemSrcList.add(index + 1, editComp);
			elemSrcPane.remove(editComp);
			elemSrcPane.add(editComp, index + 1);
			elemSrcPane.revalidate();
			elemSrcPane.repaint();
		}
	}

	public void addElementSource(BaseElementSource elemSrc) {
		// Small-button mode is read from the settings before the source is added, so its preferred
		// size is right when updateButtonSize measures it.
		elemSrc.setSmallButtonMode(SettingsDialog.getBooleanProperty("display.element.list.small.button"));
		elemSrcList.add(elemSrc);
		elemSrcPane.add(elemSrc);
		// Gives the source a back-reference to this pane; removeElementSource clears it to null.
		elemSrc.setOwnerPane(this);
		updateButtonSize(SettingsDialog.getBooleanProperty("display.element.list.small.button"));
	}

	public void removeElementSource(BaseElementSource elemSrc) {
		elemSrcList.remove(elemSrc);
		elemSrcPane.remove(elemSrc);
		elemSrc.setOwnerPane(null);
		updateButtonSize(SettingsDialog.getBooleanProperty("display.element.list.small.button"));
	}

	public void removeElementSourceByUserObject(Object srcObj) {
		// Iterates over a snapshot array, so removing during the loop is allowed; every match is
		// removed, and a null srcObj removes nothing.
		Component comps[] = elemSrcPane.getComponents();
		for (Component comp : comps) {
			if (comp instanceof BaseElementSource) {
				BaseElementSource elementSrcBtn = (BaseElementSource) comp;
				if (srcObj != null && srcObj.equals(elementSrcBtn.getUserObj())) {
					this.removeElementSource(elementSrcBtn);
				}
			}
		}
	}

	protected void filterElementSources() {
		// Matching is case-insensitive on the keyword side; fitKeyWord returns null to hide a
		// source and any other value to show it, including when the keyword is empty.
		String keyword = keywordEdit.getText().toLowerCase();
		Component comps[] = elemSrcPane.getComponents();
		for (Component comp : comps) {
			if (comp instanceof BaseElementSource) {
				BaseElementSource elemSrc = (BaseElementSource) comp;
				String lastMatchedKeyword = elemSrc.fitKeyWord(keyword);
				if (lastMatchedKeyword == null) {
					elemSrc.setVisible(false);
				} else {
					// With an empty keyword, the source's last matched keyword is left unchanged.
					if (keyword.length() > 0) {
						elemSrc.setLastMatchedKeyword(lastMatchedKeyword);
					}
					elemSrc.setVisible(true);
				}
			}
		}
		// Scrolls back to the top after each filter pass so the first matches are in view.
		scroller.getViewport().setViewPosition(new Point(0, 0));
		updateButtonSize(SettingsDialog.getBooleanProperty("display.element.list.small.button"));
	}

	public void updateButtonSize(boolean smallButtonMode) {
		// Height starts at one gap and adds preferred height plus gap for each counted visible
		// button; with three visible 30-pixel buttons that is 5 + 3 × 35 = 110.
		Dimension maxSize = new Dimension(FIXED_PANE_WIDTH, BUTTON_VER_GAP);
		int totalButtonCount = elemSrcList.size();
		int actualButtonCount = 0;
		for (int i = 0; i < totalButtonCount; i++) {
			BaseElementSource elemSrc = elemSrcList.get(i);
			elemSrc.setSmallButtonMode(smallButtonMode);
			if (elemSrc.isVisible()) {
				actualButtonCount++;
				// In small mode, only the 1st, 3rd, 5th and later odd-numbered visible buttons add
				// height, so the same three buttons give 5 + 2 × 35 = 75, using the small buttons'
				// own heights.
				if (smallButtonMode && actualButtonCount % 2 == 0) {
					continue;
				}
				Dimension dim = elemSrc.getPreferredSize();
				maxSize.height += dim.height + BUTTON_VER_GAP;
			}
		}
		// Width stays fixed; revalidate makes the scroll pane pick up the new preferred height and
		// decide whether it needs a vertical scrollbar.
		scroller.getViewport().setSize(maxSize);
		elemSrcPane.setPreferredSize(maxSize);
		elemSrcPane.revalidate();
		elemSrcPane.repaint();
	}

	/**
	 * Returns a copy, so callers cannot change the pane's order and can iterate while sources are
	 * added or removed.
	 */
	public List<BaseElementSource> getElemSrcList() {
		List<BaseElementSource> retElemSrcList = new ArrayList<BaseElementSource>();
		retElemSrcList.addAll(elemSrcList);
		return retElemSrcList;
	}

	/**
	 * Returns the categoryName.
	 *
	 * @return String
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Sets the categoryName.
	 *
	 * @param categoryName The categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * If any class fails to load or instantiate, the error is logged and the pane is returned with
	 * whatever sources were added before the failure.
	 */
	public static ElementSourcePane createElementSourcePane(final String categoryName) {
		ElementSourcePane elementSourcePane = new ElementSourcePane();
		try {
			for (String elemSrcClsName : ELEMENT_SOURCE_CLASSES) {
				BaseElementSource elemSrc = (BaseElementSource) Class.forName(elemSrcClsName).newInstance();
				if (elemSrc.belongsToGroup(categoryName)) {
					elementSourcePane.addElementSource(elemSrc);
				}
			}
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
		}
		return elementSourcePane;
	}

	public ElemSrcPaneStub getStub(boolean active) {
		ElemSrcPaneStub paneStub = new ElemSrcPaneStub();
		paneStub.setActive(active);
		paneStub.setCategoryName(getCategoryName());
		for (BaseElementSource elemSrcObj : getElemSrcList()) {
			ElemSrcStub elemSrcStub = new ElemSrcStub();
			// Custom sources must hold a Plot as their user object; its file path is made
			// relative, e.g. "<customize folder>\set\p1" becomes "{FCE_DIR}/set/p1".
			if (elemSrcObj instanceof CustomElementSource) {
				elemSrcStub.setFileElement(true);
				Plot plot = (Plot) elemSrcObj.getUserObj();
				String plotFileName = PlotArchive.getFileName(plot);
				// Pattern.quote and quoteReplacement treat the folder, the backslash and the
				// replacement text literally rather than as regex syntax; only the first
				// occurrence of the folder is replaced, but every backslash is.
				String relPlotFileName = plotFileName
						.replaceFirst(Pattern.quote(AppResources.getUserCustomizeFolder()), Matcher.quoteReplacement("{FCE_DIR}"))
						.replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
				elemSrcStub.setElementInfo(relPlotFileName);
			} else {
				elemSrcStub.setFileElement(false);
				// Built-in sources are stored by their fully qualified class name, the same form
				// used in ELEMENT_SOURCE_CLASSES.
				elemSrcStub.setElementInfo(elemSrcObj.getClass().getName());
			}
			paneStub.getElementSources().add(elemSrcStub);
		}
		return paneStub;
	}

	/**
	 * Delegates directly to removeElementSource.
	 */
	public void selfRemoveElementSource(BaseElementSource btn) {
		this.removeElementSource(btn);
	}

	/**
	 * Serializable snapshot of one pane: its category, its active flag and its sources in display
	 * order.
	 */
	public static class ElemSrcPaneStub implements Serializable {
		private static final long serialVersionUID = 1L;
		private String categoryName;
		/**
		 * Initialised empty so getStub can append through the live list returned by
		 * getElementSources; setElementSources replaces it with the caller's list.
		 */
		private List<ElemSrcStub> elementSources = new ArrayList<ElemSrcStub>();
		private boolean active;

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public List<ElemSrcStub> getElementSources() {
			return elementSources;
		}

		public void setElementSources(List<ElemSrcStub> elementSources) {
			this.elementSources = elementSources;
		}

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}
	}

	/**
	 * fileElement decides how elementInfo is read: true means a relative plot file path, false
	 * means an element-source class name.
	 */
	public static class ElemSrcStub implements Serializable {
		private static final long serialVersionUID = 1L;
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
