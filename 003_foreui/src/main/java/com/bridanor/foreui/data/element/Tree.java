/*
 * Models a tree widget whose structure lives in one text string: each line is a node, its leading
 * tabs or spaces give its depth, a literal backslash-n breaks a node into several lines, and a
 * node may hold an image tag and embedded element tags. getNodeStrings parses that string into a
 * cached row list and Tree2DModel, and reparses only after setTreeContent marks the cache dirty;
 * sizing, hit-testing and layout read rows through it. Row heights and collapse flags sit in maps
 * keyed by row index. Embedded elements live both in a list and as tags in the text, and the
 * embedding methods edit both.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.tree.SelectRow;
import com.bridanor.foreui.command.tree.TreeRowCollapseCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.action.SetTreeNodeValueAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.AlternateRowElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ElementSorter;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.editor.tree.Tree2DModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder fixes the XML element order; getText and getContainerStatus are marked XmlTransient,
 * so the content is written once, under its content name.
 */
@XmlType(propOrder = { "treeContent", "textMargin", "textIndent",
		"alternateRowBgColor", "fontName", "fontSize", "textColor",
		"iconTextGap", "paintBorder", "paintLines", "paintRootHandles",
		"paintDefaultIcons", "selectedIndex", "rowHeight", "rowHeightMap",
		"rowCollapseMap", "state", "embeddedElements" })
public class Tree extends BaseElement implements ColorfulTextElement,
		FontAlterableTextElement, ImageElement, MultiStateElement,
		AlternateRowElement, ItemSelectableElement, ContainerElement,
		InteractiveElement {
	private static final long serialVersionUID = 1L;
	// Group 1 is the run of leading tabs and spaces, group 2 the rest; DOTALL lets group 2 run
	// across newlines inside a node. A space counts as one level, the same as a tab.
	private static final Pattern NODE_REG = Pattern.compile(
			"^([\\t ]*)(.*)$", Pattern.MULTILINE | Pattern.DOTALL);
	// One editor description shared by every cell, since getInlineEditorInfo ignores its row and
	// column.
	private static final InlineEditorInfo TREE_CONTENT_EDITOR_INFO;
	static {
		TREE_CONTENT_EDITOR_INFO = new InlineEditorInfo(
				"com.bridanor.foreui.widget.plot_area.editor.TreeEditor",
				BUNDLE.getString("element.tree.content.editor.description"),
				BUNDLE.getString("element.tree.content.editor.tip"));
	}

	// The whole tree as text; each structural edit in this class rebuilds this string and stores
	// it through setTreeContent or setText.
	private String treeContent;
	private int rowHeight;
	private int textMargin;
	private int textIndent;
	private java.awt.Color textColor;
	private java.awt.Color alternateRowBgColor;
	private String fontName;
	private float fontSize;
	private int iconTextGap;
	private int selectedIndex;
	private boolean paintBorder;
	private boolean paintLines;
	private boolean paintRootHandles;
	private boolean paintDefaultIcons;
	private int state;
	// Row index to height override; a missing or null entry means the default rowHeight.
	private Map<Integer, Integer> rowHeightMap;
	// Holds only collapsed rows: specifyRowCollapse removes the key rather than storing false.
	private Map<Integer, Boolean> rowCollapseMap;

	// Elements whose tags appear in the content; kept in step with the text by the embedding
	// methods below.
	private java.util.List<BaseElement> embeddedElements;
	// Cache of parsed rows, valid while dirty is false; getNodeStrings clears and refills this
	// same list, which lets embedElement edit it in place before writing the content back.
	private java.util.List<String> nodeList;
	// Row index written as a decimal string, mapped to the image id found in that row; rebuilt
	// together with nodeList.
	private Map<String, Integer> imgMap;
	private Tree2DModel model;
	// Set by setTreeContent and copyFrom and cleared by getNodeStrings. Being transient, it reads
	// false after Java deserialization, so the serialized nodeList is reused until the content is
	// next set.
	private transient boolean dirty;

	// Collections and the model are created before any setter runs, because setTreeContent and
	// autoSize read them; autoSize runs last to fit the element to the default content.
	public Tree() {
		this.rowHeightMap = new HashMap<Integer, Integer>();
		this.rowCollapseMap = new HashMap<Integer, Boolean>();
		this.embeddedElements = new ArrayList<BaseElement>();
		this.nodeList = new ArrayList<String>();
		this.imgMap = new HashMap<String, Integer>();
		this.model = new Tree2DModel(this);
		this.dirty = true;
		setState(STATE_NORMAL);
		setFillColor(Color.WHITE);
		setFillOpacity(255);
		setRowHeight(25);
		setTextMargin(5);
		setTextIndent(20);
		setTextColor(java.awt.Color.BLACK);
		setFontSize(11.0F);
		setIconTextGap(5);
		setSelectedIndex(0);
		setPaintBorder(true);
		setPaintLines(true);
		setTreeContent(BUNDLE.getString("element.tree.content"));
		setPaintRootHandles(false);
		setPaintDefaultIcons(true);
		autoSize();
	}

	// Copies every Tree setting, deep-clones each embedded element and reparents the clone to this
	// tree, then drops all caches so the next read reparses the copied content. A clone that
	// throws is logged, and the clones made before it are kept.
	public void copyFrom(BaseElement other) {
		super.copyFrom(other);
		if ((other instanceof Tree)) {
			Tree otherTree = (Tree) other;
			setTreeContent(otherTree.getTreeContent());
			setRowHeight(otherTree.getRowHeight());
			setTextMargin(otherTree.getTextMargin());
			setIconTextGap(otherTree.getIconTextGap());
			setTextIndent(otherTree.getTextIndent());
			setTextColor(otherTree.getTextColor());
			setFontName(otherTree.getFontName());
			setFontSize(otherTree.getFontSize());
			setSelectedIndex(otherTree.getSelectedIndex());
			setPaintBorder(otherTree.isPaintBorder());
			setPaintLines(otherTree.isPaintLines());
			setState(otherTree.getState());
			setAlternateRowBgColor(otherTree.getAlternateRowBgColor());
			setPaintRootHandles(otherTree.isPaintRootHandles());
			setPaintDefaultIcons(otherTree.isPaintDefaultIcons());
			java.util.List<BaseElement> des = new ArrayList<BaseElement>();
			try {
				for (BaseElement be : otherTree.getEmbeddedElements()) {
					BaseElement beClone = be.clone();
					beClone.setContainer(this);
					des.add(beClone);
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			setEmbeddedElements(des);
			// For a self-copy the maps are left alone: replacing this map first and then reading
			// otherTree's map would read the new empty map and lose every override.
			if (other != this) {
				this.rowHeightMap = new HashMap<Integer, Integer>();
				this.rowHeightMap.putAll(otherTree.getRowHeightMap());
				this.rowCollapseMap = new HashMap<Integer, Boolean>();
				this.rowCollapseMap.putAll(otherTree.getRowCollapseMap());
			}
			this.nodeList = new ArrayList<String>();
			this.imgMap = new HashMap<String, Integer>();
			this.model = new Tree2DModel(this);
			this.dirty = true;
		}
	}

	// Moves each height and collapse entry whose row is after startKey down by offset rows;
	// startKey and earlier rows stay put. With startKey 2 and offset 1, keys {1, 3} become {1, 4}.
	public void shiftMapsDown(int startKey, int offset) {
		HashMap<Integer, Integer> rowHeightMapNew = new HashMap<Integer, Integer>();
		for (Integer key : this.rowHeightMap.keySet()) {
			if (key.intValue() > startKey)
				rowHeightMapNew.put(Integer.valueOf(key.intValue() + offset),
						this.rowHeightMap.get(key));
			else
				rowHeightMapNew.put(key, this.rowHeightMap.get(key));
		}
		// Clearing and refilling keeps the same map instance, so references obtained from
		// getRowHeightMap stay live.
		this.rowHeightMap.clear();
		this.rowHeightMap.putAll(rowHeightMapNew);
		HashMap<Integer, Boolean> rowColllapseMapNew = new HashMap<Integer, Boolean>();
		for (Integer key : this.rowCollapseMap.keySet()) {
			if (key.intValue() > startKey)
				rowColllapseMapNew.put(Integer.valueOf(key.intValue() + offset),
						this.rowCollapseMap.get(key));
			else
				rowColllapseMapNew.put(key, this.rowCollapseMap.get(key));
		}
		this.rowCollapseMap.clear();
		this.rowCollapseMap.putAll(rowColllapseMapNew);
	}

	// Counterpart of shiftMapsDown: entries after startKey move up by offset and the entry at
	// startKey itself is dropped. With startKey 2 and offset 1, keys {1, 2, 3} become {1, 2},
	// where the new 2 holds the old row 3 value.
	public void shiftMapsUp(int startKey, int offset) {
		HashMap<Integer, Integer> rowHeightMapNew = new HashMap<Integer, Integer>();
		for (Integer key : this.rowHeightMap.keySet()) {
			if (key.intValue() > startKey)
				rowHeightMapNew.put(Integer.valueOf(key.intValue() - offset),
						this.rowHeightMap.get(key));
			else if (key.intValue() < startKey)
				rowHeightMapNew.put(key, this.rowHeightMap.get(key));
		}
		this.rowHeightMap.clear();
		this.rowHeightMap.putAll(rowHeightMapNew);
		HashMap<Integer, Boolean> rowColllapseMapNew = new HashMap<Integer, Boolean>();
		for (Integer key : this.rowCollapseMap.keySet()) {
			if (key.intValue() > startKey)
				rowColllapseMapNew.put(Integer.valueOf(key.intValue() - offset),
						this.rowCollapseMap.get(key));
			else if (key.intValue() < startKey)
				rowColllapseMapNew.put(key, this.rowCollapseMap.get(key));
		}
		this.rowCollapseMap.clear();
		this.rowCollapseMap.putAll(rowColllapseMapNew);
	}

	@XmlElement(name = "defaultIcons")
	public boolean isPaintDefaultIcons() {
		return this.paintDefaultIcons;
	}

	public void setPaintDefaultIcons(boolean paintDefaultIcons) {
		this.paintDefaultIcons = paintDefaultIcons;
	}

	@XmlElement(name = "rootHandles")
	public boolean isPaintRootHandles() {
		return this.paintRootHandles;
	}

	public void setPaintRootHandles(boolean paintRootHandles) {
		this.paintRootHandles = paintRootHandles;
	}

	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getAlternateRowBgColor() {
		return this.alternateRowBgColor;
	}

	public void setAlternateRowBgColor(Color alternateRowBgColor) {
		this.alternateRowBgColor = alternateRowBgColor;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIconTextGap() {
		return this.iconTextGap;
	}

	public void setIconTextGap(int iconTextGap) {
		this.iconTextGap = iconTextGap;
	}

	@XmlElement(name = "border")
	public boolean isPaintBorder() {
		return this.paintBorder;
	}

	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	@XmlElement(name = "lines")
	public boolean isPaintLines() {
		return this.paintLines;
	}

	public void setPaintLines(boolean paintLines) {
		this.paintLines = paintLines;
	}

	// Text accessors alias the tree content, so generic text editing and the embedding helpers
	// work on one string.
	@XmlTransient
	public String getText() {
		return getTreeContent();
	}

	public void setText(String text) {
		setTreeContent(text);
	}

	public int getTextIndent() {
		return this.textIndent;
	}

	public void setTextIndent(int textIndent) {
		this.textIndent = textIndent;
	}

	public String getFontName() {
		return this.fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public int getRowHeight() {
		return this.rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	// Unlike getSelectedIndex, this clamps an out-of-range selection and stores the result: with 4
	// rows a stored 4 or -2 becomes -1 for good. It also triggers a reparse if the content is
	// dirty.
	public int getRealSelectedIndex() {
		int nodeListSize = getNodeStrings().size();
		if(this.selectedIndex >= nodeListSize || this.selectedIndex < 0) {
			this.selectedIndex = -1;
		}
		return this.selectedIndex;
	}

	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor() {
		return this.textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public int getTextMargin() {
		return this.textMargin;
	}

	public void setTextMargin(int textMargin) {
		this.textMargin = textMargin;
	}

	@XmlElement(name = "content")
	public String getTreeContent() {
		return this.treeContent;
	}

	// Every content change passes through here, so the cache is marked dirty first; the
	// repositioning that follows reparses at once through getNodeStrings.
	public void setTreeContent(String text) {
		this.treeContent = text;
		this.dirty = true;
		recalculateEmbeddedElementLocations();
	}

	// Follows the row layout to place each embedded element where its tag falls in its row. Rows
	// are walked from the inner top edge until the element's bottom is reached; rows past the last
	// node count as empty rows of default height, and the descendants of collapsed rows are
	// skipped. Text is measured on the main frame's Graphics with the row's normal or
	// selected-node font, and the original font is restored at the end.
	private void recalculateEmbeddedElementLocations() {
		Plot owner = getOwnerPlot();
		// Needs a Graphics to measure text and the owner plot to resolve images and element ids,
		// so it only runs in GUI mode with both present.
		if ((!MainApp.guiMode) || (MainApp.mainFrame == null) || (owner == null)) {
			return;
		}
		Graphics g = MainApp.mainFrame.getGraphics();
		Font fontBak = g.getFont();
		UITheme theme = owner.getUITheme();
		BaseStyle style = theme.getStyleForElement(this);
		Rectangle rect = getRect();
		java.util.List<String> nodeStrings = getNodeStrings();
		int nodeSize = nodeStrings.size();
		// A value set on this element wins; otherwise default icons come from the theme style and
		// root handles default to off.
		boolean paintDefaultIcons = isParameterTouched("paintDefaultIcons") ? isPaintDefaultIcons()
				: style.getActualBoolean(getState(),
						"tree.paint.default.icons", true);
		boolean paintRootHandles = isParameterTouched("paintRootHandles") ? isPaintRootHandles()
				: false;
		BgBdParams bgBdParams = style.getBgBdParameters(this, getState(),
				null, rect, false, false, false);
		FontParams fontParams = style.getFontParameters(this, getState(), null);
		FontParams selectedNodeFontParams = style.getFontParameters(this, getState(),
				"SelectedNode");
		int realYExtend = rect.y + rect.height;
		// Example: rect.y 100, border 1 and swingOffset 0 start the first row at y0 101.
		int y0 = rect.y + bgBdParams.borderWidth + bgBdParams.swingOffset;
		for (int i = 0; y0 < realYExtend; i++) {
			boolean selected = i == getSelectedIndex();
			boolean reachedEnd = i >= nodeSize;
			boolean mayHaveChildren = reachedEnd ? false : hasChildren(i);
			int x0 = rect.x + bgBdParams.borderWidth + bgBdParams.swingOffset;
			int actualRowHeight = i < nodeSize ? getActualRowHeight(i)
					: getRowHeight();
			String row = reachedEnd ? "" : nodeStrings.get(i);
			int indentCount = getIndentCount(row);
			// Example: depth 2 with textIndent 20 gives 40; with root handles on and textMargin 5,
			// another 15 gives 55.
			int textIndent = getTextIndent() * indentCount
					+ (paintRootHandles ? getTextIndent() - getTextMargin() : 0);
			String nodeRow = getNodeText(row);
			java.util.List<java.util.List<String>> cellBlocks = getTreeCellBlocks(nodeRow);
			Dimension size = calculatePreferredCellSize(this, cellBlocks);
			style.applyFontParameters(g, selected ? selectedNodeFontParams : fontParams);
			// reserve room for the default node icon when the row has no image of its own
			if (paintDefaultIcons)
				try {
					// The inserted tag in cell 0 takes the j == 0 image branch below, and if the
					// plot has no image with that id, the theme's folder or node icon width is
					// counted. An empty first line has no cell 0; the exception is swallowed and
					// no slot is added.
					if (!ImageElement.IMAGE_PATTERN
							.matcher(cellBlocks.get(0).get(0)).matches())
						cellBlocks.get(0).add(0, "[img99999999]");
				} catch (Exception ignored) {
				}
			int imgIndent = textIndent;
			// Centers the node's content vertically in the row, clamped to zero when the content
			// is taller. Example: row height 25 and content height 15 give 5.
			int tempLine = (actualRowHeight - size.height) / 2;
			if (tempLine < 0) {
				tempLine = 0;
			}
			int lineyoffset = 0;
			for (java.util.List<String> cells : cellBlocks) {
				int lineHeight = calculatePreferredLineSize(this, cells).height;
				int tempIndent = getTextMargin();
				int imgBoundsWidthCount = 0;
				for (int j = 0; j < cells.size(); j++) {
					String cell = cells.get(j);
					Matcher m_idorname = ImageElement.IMAGE_PATTERN
							.matcher(cell);
					Matcher m_id = ImageElement.IMAGE_ID_PATTERN
							.matcher(cell);
					Matcher m_ee = ContainerElement.EMBEDDED_ELEMENT_REG
							.matcher(cell);
					// Only an image tag in the first cell counts as the node icon; in other
					// positions it is measured as text or as an element tag.
					if ((j == 0) && (m_idorname.matches())
							&& (m_id.matches())) {
						ImageData idata = owner == null ? null
								: owner.getImages().get(
										Integer.valueOf(m_id.group(1)));
						ImageIcon icon1 = null;
						if (idata != null) {
							imgBoundsWidthCount += idata.getDisplayWidth()
									+ getIconTextGap();
						} else {
							// With no plot image, the theme icon depends on the node: closed
							// folder for a collapsed row whose next row is one level deeper,
							// opened folder for an expanded one, node icon for a leaf.
							BaseParameter param = mayHaveChildren ? (getSpecifiedRowCollapse(
									i).booleanValue() ? style.getParameter(
									getState(), "specific.folder.closed.icon")
									: style.getParameter(getState(),
											"specific.folder.opened.icon"))
									: style.getParameter(getState(),
											"specific.node.icon");

							icon1 = param == null ? null : theme
									.getImageIcon(param.getValue().toString());
							if (icon1 != null) {
								imgBoundsWidthCount += icon1.getImage()
										.getWidth(null) + getIconTextGap();
							}
						}
					} else if ((owner != null) && (m_ee.matches())) {
						BaseElement be = owner.getElementById(m_ee.group(2));
						if (be != null) {
							int bewidth = (int) be.getWidth();
							int beheight = (int) be.getHeight();
							int realLineHeight = lineHeight;
							int btyoffset = (realLineHeight - beheight) / 2;
							int btx = x0 + imgIndent + tempIndent
									+ imgBoundsWidthCount;
							int bty = y0 + tempLine + lineyoffset + btyoffset;
							// Moving embedded elements is the only lasting effect of this method;
							// the widths of everything before the tag on its line set its x.
							be.moveX(btx);
							be.moveY(bty);
							imgBoundsWidthCount += bewidth;
						}
					} else {
						Rectangle2D stringBounds = BaseStyle.measureStringBounds(g,
								cell);
						imgBoundsWidthCount += stringBounds.getWidth();
					}
				}
				lineyoffset += lineHeight;
			}
			y0 += actualRowHeight;
			// A collapsed row jumps i past its descendants so hidden rows take no space; the
			// loop's i++ then lands on the next row after them.
			if (getSpecifiedRowCollapse(i).booleanValue()) {
				i += getTree2DModel().getDescendantsCountForRow(i);
			}
		}
		g.setFont(fontBak);
	}

	public java.util.List<BaseElement> getEmbeddedElements() {
		return this.embeddedElements;
	}

	public void setEmbeddedElements(java.util.List<BaseElement> elements) {
		this.embeddedElements = elements;
	}

	public InlineEditorInfo getInlineEditorInfo(int rowIndex, int colIndex) {
		return TREE_CONTENT_EDITOR_INFO;
	}

	// Reparses only when dirty. The content splits at each CR or LF on its own, so a CR LF pair
	// yields an empty row between the two lines, and split drops trailing empty rows. Each literal
	// backslash-n in a row becomes a real newline, which getTreeCellBlocks later treats as a line
	// break inside the node.
	public java.util.List<String> getNodeStrings() {
		if (this.dirty) {
			this.nodeList.clear();
			this.imgMap.clear();
			String[] rows = getTreeContent().split("[\\r\\n]");

			for (int i = 0; i < rows.length; i++) {
				int index = i;
				String row = rows[i].replaceAll("\\\\n", "\n");
				Matcher m_id = ImageElement.IMAGE_ID_PATTERN
						.matcher(getNodeText(row));
				// Stores the first image id found anywhere in the node text under the row index as
				// a string, so row 3 is keyed "3"; a number that does not fit an int is logged and
				// skipped.
				if ((m_id.find()) && (m_id.groupCount() > 0)) {
					try {
						int imgid = Integer.parseInt(m_id.group(1));
						this.imgMap.put(String.valueOf(index),
								Integer.valueOf(imgid));
					} catch (NumberFormatException e) {
						LOG.error(e.getMessage(), e);
					}
				}
				this.nodeList.add(row);
			}
			this.dirty = false;
			// The model is rebuilt from the new rows, so a Tree2DModel fetched earlier still
			// describes the old content.
			this.model = new Tree2DModel(this);
		}
		return this.nodeList;
	}

	// Calling getNodeStrings first makes the returned model match the current content.
	public Tree2DModel getTree2DModel() {
		getNodeStrings();
		return this.model;
	}

	// Counts leading tabs and spaces, each as one level, so two leading tabs and two leading
	// spaces both give 2.
	public static int getIndentCount(String row) {
		Matcher matcher = NODE_REG.matcher(row);
		if (matcher.find()) {
			if (matcher.group(1) == null)
				return 0;
			return matcher.group(1).length();
		}
		return 0;
	}

	// Returns the row without its leading tabs and spaces; because of DOTALL the result keeps any
	// newlines inside the row.
	public static String getNodeText(String row) {
		Matcher matcher = NODE_REG.matcher(row);
		if (matcher.find()) {
			return matcher.group(2);
		}
		return row;
	}

	// Resolves the first image id found in text against the owner plot's images, so an owner plot
	// must be set.
	public ImageData getImageDataFromText(String text) {
		Matcher matcher = IMAGE_ID_PATTERN.matcher(text);
		if ((matcher.find()) && (matcher.groupCount() > 0)) {
			return getOwnerPlot().getImages().get(
					Integer.valueOf(matcher.group(1)));
		}
		return null;
	}

	// Returns group 2 of the first PURE_TEXT_PATTERN match, or the text unchanged when nothing
	// matches.
	public static String getPureText(String text) {
		Matcher matcher = PURE_TEXT_PATTERN.matcher(text);
		if ((matcher.find()) && (matcher.groupCount() > 0)) {
			return matcher.group(2);
		}
		return text;
	}

	// Only the next row decides: the loop stops at the first row that is not exactly one level
	// deeper. Rows "a" then a row indented once give true, while a next row indented twice, or no
	// next row at all, gives false.
	public boolean hasChildren(int rowIndex) {
		java.util.List<String> nodeList = getNodeStrings();
		int indent = getIndentCount(nodeList.get(rowIndex));
		boolean has = false;
		for (int index = rowIndex + 1; index < nodeList.size(); index++) {
			if (getIndentCount(nodeList.get(index)) != indent + 1) {
				break;
			}
			has = true;
		}
		return has;
	}

	// Looks only at the collapse flag of the row's direct parent in the model, not at higher
	// ancestors.
	public boolean isRowVisible(int index) {
		DefaultMutableTreeNode tree2DNodeParent = (DefaultMutableTreeNode) getTree2DModel()
				.getTreeNodeByRow(index).getParent();
		int r = getTree2DModel().getRowByTreeNode(tree2DNodeParent);
		boolean isCollapse = getSpecifiedRowCollapse(r);
		return !isCollapse;
	}

	public boolean isAutoSizable() {
		return true;
	}

	// Rows past the node count, as used by the layout walk, get the default rowHeight.
	public int getActualRowHeight(int row) {
		java.util.List<String> nodeList = getNodeStrings();
		int actualRowHeight = getRowHeight();
		if (row < nodeList.size()) {
			Integer rowheightspec = getSpecifiedRowHeight(row);
			actualRowHeight = rowheightspec == null ? actualRowHeight
					: rowheightspec.intValue();
		}
		return actualRowHeight;
	}

	public int[] getRowHeights() {
		java.util.List<String> nodeList = getNodeStrings();
		int[] rowHeights = new int[nodeList.size()];
		for (int index = 0; index < rowHeights.length; index++) {
			int actualRowHeight = getActualRowHeight(index);
			rowHeights[index] = actualRowHeight;
		}
		return rowHeights;
	}

	// Width is the widest visible row's content plus a margin on each side plus its indent, never
	// less than getMinimalWidth, then widened by 30 with default icons or 20 without. Height is
	// the sum of visible row heights. Example: content 60 wide at depth 1, margin 5 and indent 20
	// gives 90, and 120 with default icons.
	public void autoSize() {
		java.util.List<String> nodeList = getNodeStrings();
		int height = 0;
		int maxWidth = (int) getMinimalWidth();
		int index = 0;
		while (index < nodeList.size()) {
			int rowIndex = index;
			String row = nodeList.get(index);
			int indentCount = getIndentCount(row);
			int textIndent = getTextIndent() * indentCount;
			textIndent += (isPaintRootHandles() ? getTextIndent()
					- getTextMargin() : 0);
			String nodeRow = getNodeText(row);
			java.util.List<java.util.List<String>> cellBlocks = getTreeCellBlocks(nodeRow);
			Dimension size = calculatePreferredCellSize(this, cellBlocks);
			int rowWidthActual = size.width + 2 * getTextMargin() + textIndent;
			if (rowWidthActual > maxWidth)
				maxWidth = rowWidthActual;
			height += getActualRowHeight(rowIndex);
			// Descendants of a collapsed row add neither height nor width.
			if (getSpecifiedRowCollapse(index).booleanValue()) {
				index += getTree2DModel().getDescendantsCountForRow(index);
			}
			index++;
		}
		changeWidth(maxWidth + (isPaintDefaultIcons() ? 30 : 20));
		changeHeight(height);
	}

	public Map<String, Integer> getImgRefMap() {
		getNodeStrings();
		return this.imgMap;
	}

	// Keys are row indices as strings, as returned by getImageKeyAtLocation. When the key has no
	// image, the image named in the selected row's text is returned instead, provided a row is
	// selected.
	public ImageData getImageData(String text) {
		if (getOwnerPlot() != null) {
			getNodeStrings();
			Integer id = this.imgMap.get(text);
			if ((id == null) && (getRealSelectedIndex() != -1)) {
				return getImageDataFromText(getNodeStrings().get(
						getRealSelectedIndex()));
			}
			return getOwnerPlot().getImages().get(id);
		}
		return null;
	}

	// Rebuilds the whole content with one row's image replaced; the row is text read as a number,
	// else the selection. A row of -1 applies the id to every row, and an id of -1 removes the
	// image. Other rows keep the image recorded in imgMap. Example: text "2" and id 7 turn row 2
	// into its tabs, then [img7], then getPureText of its text.
	public void setImageId(String text, int id) {
		int row = -1;
		try {
			row = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			row = getRealSelectedIndex();
		}

		java.util.List<String> rowStrings = getNodeStrings();
		int rowSize = rowStrings.size();
		StringBuilder stb = new StringBuilder();
		for (int i = 0; i < rowSize; i++) {
			int r = i;
			String rowstr = rowStrings.get(i);
			if (stb.length() > 0)
				stb.append("\n");
			int indentCount = getIndentCount(rowstr);
			// Indentation is rewritten as tabs, and newlines inside a node are escaped back to
			// backslash-n so the content stays one row per line.
			String nodeRow = getNodeText(rowstr).replaceAll("\n", "\\\\n");
			for (int k = 0; k < indentCount; k++) {
				stb.append("\t");
			}
			if ((row == -1) || (row == r)) {
				if (id != -1) {
					stb.append("[img");
					stb.append(id);
					stb.append("]");
				}
				stb.append(getPureText(nodeRow));
			} else {
				Integer idor = this.imgMap.get(String.valueOf(r));
				if ((idor != null) && (idor.intValue() != -1)) {
					stb.append("[img");
					stb.append(idor);
					stb.append("]");
				}
				stb.append(getPureText(nodeRow));
			}
		}
		setTreeContent(stb.toString());
	}

	// x and y are relative to the element's top-left corner. Rows are taken as rowHeight high and
	// all visible, with per-row heights and collapse ignored; with rowHeight 25, y 60 returns "2".
	public String getImageKeyAtLocation(int x, int y) {
		Rectangle bounds = new Rectangle(0, 0, (int) getWidth(),
				(int) getHeight());
		if (bounds.contains(x, y)) {
			java.util.List<String> nodeList = getNodeStrings();
			for (int index = 0; index < nodeList.size(); index++) {
				Rectangle rowBounds = new Rectangle(0, index * getRowHeight(),
						(int) getWidth(), getRowHeight());
				if (rowBounds.contains(x, y)) {
					return String.valueOf(index);
				}
			}
		}
		return null;
	}

	public int[] getAvailableStates() {
		return new int[] { STATE_NORMAL, STATE_DISABLED };
	}

	public java.util.List<Class<?>> getSupportedActionClasses() {
		java.util.List<Class<?>> supportedActionClasses = super.getSupportedActionClasses();
		supportedActionClasses.add(ChangeStateAction.class);
		supportedActionClasses.add(SetSelectedIndexAction.class);
		supportedActionClasses.add(SetTreeNodeValueAction.class);
		return supportedActionClasses;
	}

	public java.util.List<Class<?>> getAvailableEventClasses() {
		java.util.List<Class<?>> availableEventClasses = super.getAvailableEventClasses();
		availableEventClasses.add(SelectionChangedEvent.class);
		return availableEventClasses;
	}

	// One rectangle per row in element-local coordinates, stacked at the uniform rowHeight
	// regardless of per-row overrides or collapse state.
	public java.util.List<Rectangle> getItemRects() {
		java.util.List<Rectangle> rects = new ArrayList<Rectangle>();
		java.util.List<String> nodeList = getNodeStrings();
		int rowsize = nodeList.size();
		int ybase = 0;
		for (int b = 0; b < rowsize; b++) {
			Rectangle rect = new Rectangle();
			rect.x = 0;
			rect.y = ybase;
			rect.width = (int) getWidth();
			rect.height = getRowHeight();
			rects.add(rect);
			ybase += rect.height;
		}
		return rects;
	}

	public java.util.List<Property> getSupportedProperties() {
		java.util.List<Property> supportedProperties = super
				.getSupportedProperties();
		supportedProperties.add(new Property("selectedIndex", BUNDLE
				.getString("property.description.tree.selected.index"),
				"selectedIndex"));
		supportedProperties.add(new Property("selectedText", BUNDLE
				.getString("property.description.tree.selected.text"),
				"selectedText"));
		return supportedProperties;
	}

	public boolean supportNoneSelection() {
		return true;
	}

	@XmlElementWrapper(name = "rowHeights")
	public Map<Integer, Integer> getRowHeightMap() {
		return this.rowHeightMap;
	}

	public void setRowHeightMap(Map<Integer, Integer> rowHeightMap) {
		this.rowHeightMap = rowHeightMap;
	}

	@XmlElementWrapper(name = "rowCollapse")
	public Map<Integer, Boolean> getRowCollapseMap() {
		return this.rowCollapseMap;
	}

	public void setRowCollapseMap(Map<Integer, Boolean> rowCollapseMap) {
		this.rowCollapseMap = rowCollapseMap;
	}

	// A null height is stored as given and makes getActualRowHeight fall back to rowHeight.
	public void specifyRowHeight(int rowIndex, Integer height) {
		this.rowHeightMap.put(Integer.valueOf(rowIndex), height);
	}

	public Integer getSpecifiedRowHeight(int rowIndex) {
		return this.rowHeightMap.get(Integer.valueOf(rowIndex));
	}

	// Only true is stored; false or null removes the entry, and true for row -1 is ignored, so the
	// map never holds false.
	public void specifyRowCollapse(int rowIndex, Boolean collapsed) {
		if ((collapsed != null) && (collapsed.booleanValue())) {
			if (rowIndex != -1)
				this.rowCollapseMap.put(Integer.valueOf(rowIndex), collapsed);
		} else {
			this.rowCollapseMap.remove(Integer.valueOf(rowIndex));
		}
	}

	public Boolean getSpecifiedRowCollapse(int rowIndex) {
		Boolean collapse = this.rowCollapseMap.get(Integer.valueOf(rowIndex));
		return collapse == null ? Boolean.FALSE : collapse;
	}

	// Splits a node's text into lines at real newlines, then each line into cells: text runs
	// alternate with embedded element tags found by EMBEDDED_ELEMENT_REG, each tag cell being its
	// group 1. A text run at the very start of the first line that begins with an image tag is
	// split into the tag and the rest. An empty node gives one line with no cells.
	public static java.util.List<java.util.List<String>> getTreeCellBlocks(String cellText) {
		java.util.List<java.util.List<String>> blocks = new ArrayList<java.util.List<String>>();
		String[] strs = cellText.split("\n");
		for (int i = 0; i < strs.length; i++) {
			String cellTextLine = strs[i];
			java.util.List<String> line = new ArrayList<String>();
			blocks.add(line);
			Matcher m = EMBEDDED_ELEMENT_REG.matcher(cellTextLine);
			int index = 0;
			int mayEndAt = cellTextLine.length();
			while (m.find(index)) {
				if (index != m.start()) {
					String cell = cellTextLine.substring(index, m.start());
					if ((i != 0) || (index != 0)) {
						line.add(cell);
					} else {
						Matcher fm = ImageElement.IMAGE_PATTERN
								.matcher(cell);
						if ((fm.find()) && (fm.start() == 0)) {
							line.add(fm.group(0));
							line.add(cell.substring(fm.end(0)));
						} else {
							line.add(cell);
						}
					}
				}
				line.add(m.group(1));
				index = m.end(1);
			}
			// Adds any text after the last tag; with no tag this is the whole line, and a leading
			// image tag on the first line is split off the same way.
			if (index <= mayEndAt - 1) {
				String cell = cellTextLine.substring(index);
				if ((i != 0) || (index != 0)) {
					line.add(cell);
				} else {
					Matcher fm = ImageElement.IMAGE_PATTERN.matcher(cell);
					if ((fm.find()) && (fm.start() == 0)) {
						line.add(fm.group(0));
						line.add(cell.substring(fm.end(0)));
					} else {
						line.add(cell);
					}
				}
			}
		}
		return blocks;
	}

	// Width is the widest line and height the sum of the line heights.
	public static Dimension calculatePreferredCellSize(
			Tree element, java.util.List<java.util.List<String>> cellBlocks) {
		int maxWidth = 0;
		int height = 0;
		for (java.util.List<String> cellBlock : cellBlocks) {
			Dimension size = calculatePreferredLineSize(element, cellBlock);
			height += size.height;
			if (size.width > maxWidth)
				maxWidth = size.width;
		}
		return new Dimension(maxWidth, height);
	}

	// Measures one line on a fresh Graphics2D in a plain font, using the element's font name or
	// the plot default, and its font size truncated to int. Images add display width plus
	// iconTextGap, embedded elements add their width, text adds its measured width; the height is
	// the tallest cell. Without an owner plot, tags are measured as text, and an image or element
	// id the plot lacks adds nothing.
	public static Dimension calculatePreferredLineSize(
			Tree element, java.util.List<String> line) {
		Plot owner = element.getOwnerPlot();
		Graphics2D g = SwingUtil.createGraphics2D();
		int fontStyle = 0;
		String fontName = element.getFontName();
		if (fontName == null) {
			fontName = UITheme.getDefaultFontNameByPlot(element
					.getOwnerPlot());
		}
		Font fontBak = g.getFont();
		Font font = new Font(fontName, fontStyle,
				(int) getActualFontSize(element));
		g.setFont(font);
		int mainWidth = 0;
		int mainHeight = 0;
		for (String cell : line) {
			Matcher m_idorname = ImageElement.IMAGE_PATTERN.matcher(cell);
			Matcher m_id = ImageElement.IMAGE_ID_PATTERN.matcher(cell);
			Matcher m_ee = ContainerElement.EMBEDDED_ELEMENT_REG
					.matcher(cell);
			if ((owner != null) && (m_idorname.matches()) && (m_id.matches())) {
				ImageData idata = owner.getImages().get(
						Integer.valueOf(m_id.group(1)));
				if (idata != null) {
					mainWidth += idata.getDisplayWidth() + element.getIconTextGap();
					if (idata.getDisplayHeight() > mainHeight)
						mainHeight = idata.getDisplayHeight();
				}
			} else if ((owner != null) && (m_ee.matches())) {
				BaseElement be = owner.getElementById(m_ee.group(2));
				if (be == null) {
					continue;
				}
				int bewidth = (int) be.getWidth();
				mainWidth += bewidth;
				if (be.getHeight() > mainHeight)
					mainHeight = (int) be.getHeight();
			} else {
				Rectangle bounds = SwingUtil.measureStringBounds(g, cell)
						.getBounds();
				mainWidth = (int) (mainWidth + bounds.getWidth());
				if (bounds.height > mainHeight)
					mainHeight = bounds.height;
			}
		}
		// An empty line still takes the height of one space, so empty nodes keep a visible line.
		if (line.size() == 0) {
			Rectangle emptyBounds = SwingUtil.measureStringBounds(g, " ")
					.getBounds();
			mainHeight = emptyBounds.height;
		}
		g.setFont(fontBak);
		return new Dimension(mainWidth, mainHeight);
	}

	// Reverses the parsing in getNodeStrings: real newlines inside a node become a literal
	// backslash-n, and rows are joined by LF with no trailing newline.
	public static String buildTreeContent(java.util.List<String> nodeList) {
		StringBuilder stb = new StringBuilder();
		int rowsize = nodeList.size();
		for (int i = 0; i < rowsize; i++) {
			stb.append(nodeList.get(i).replaceAll("\n", "\\\\n"));
			if (i != rowsize - 1)
				stb.append("\n");
		}
		return stb.toString();
	}

	private boolean isElementEmbedded(String id) {
		for (BaseElement e : getEmbeddedElements()) {
			if (id.equals(e.getId()))
				return true;
		}
		return false;
	}

	// Finds the first row that contains this exact tag text; returns -1 for elements not embedded
	// in this tree.
	private int findRowByEmbeddedElement(BaseElement ee) {
		if ((ee.isEmbeddedElement()) && (ee.getContainer() == this)) {
			String ee_tag = "<Element id='" + ee.safeGetId() + "'/>";
			java.util.List<String> nodeList = getNodeStrings();
			for (int i = 0; i < nodeList.size(); i++) {
				int index = i;
				String row = nodeList.get(i);
				if (row.indexOf(ee_tag) != -1) {
					return index;
				}
			}
		}
		return -1;
	}

	// Accepts any element whose top-left point lies inside this tree; otherwise, when a map is
	// given, stores a localized reason in it.
	public boolean canEmbedElement(BaseElement element,
			Map<INFO_KEY, Object> info) {
		if (!(getRect().contains((int) element.getX(), (int) element.getY()))) {
			if (info != null)
				info.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.out.of.bounds"));
			return false;
		}
		return true;
	}

	// x and y are plot coordinates. Each row's drop area starts at its indent and runs to the
	// right edge, with rows stacked by actual height and collapse ignored. An empty Rectangle
	// means no row holds the point.
	public Rectangle getEmbeddableBounds(int x, int y) {
		java.util.List<String> nodeList = getNodeStrings();
		int rowsize = nodeList.size();
		int ybase = 0;
		for (int b = 0; b < rowsize; b++) {
			int indentCount = getIndentCount(nodeList.get(b));
			int x0 = getTextIndent() * indentCount;
			int y0 = ybase;
			int actualRowHeight = getActualRowHeight(b);
			Rectangle rect = new Rectangle();
			rect.x = ((int) getX() + x0);
			rect.y = ((int) getY() + y0);
			rect.width = ((int) getWidth() - x0);
			rect.height = actualRowHeight;
			if (rect.contains(x, y))
				return rect;
			ybase += actualRowHeight;
		}
		return new Rectangle();
	}

	// Picks the row under the element's top-left point, using the row areas of getEmbeddableBounds
	// in tree-local coordinates, then registers the element and puts its tag at the front of that
	// row's text, after the image tag when the node text matches IMAGE_ID_PATTERN. Returns false
	// and changes nothing when no row holds the point.
	public boolean embedElement(BaseElement be) {
		int xOffset = (int) (be.getX() - getX());
		int yOffset = (int) (be.getY() - getY());
		int rowIndex = -1;
		java.util.List<String> nodeList = getNodeStrings();
		int rowsize = nodeList.size();
		int ybase = 0;
		for (int b = 0; b < rowsize; b++) {
			int indentCount = getIndentCount(nodeList.get(b));
			int x0 = getTextIndent() * indentCount;
			int y0 = ybase;
			int actualRowHeight = getActualRowHeight(b);
			Rectangle rect = new Rectangle();
			rect.x = x0;
			rect.y = y0;
			rect.width = ((int) getWidth() - x0);
			rect.height = actualRowHeight;
			if (rect.contains(xOffset, yOffset)) {
				rowIndex = b;
				break;
			}
			ybase += actualRowHeight;
		}
		if (rowIndex != -1) {
			be.setContainer(this);
			this.embeddedElements.add(be);

			String node = nodeList.get(rowIndex);
			int indent = getIndentCount(node);
			String pureInfo = getNodeText(node);
			StringBuilder sbrow = new StringBuilder();
			for (int i = 0; i < indent; i++) {
				sbrow.append("\t");
			}
			if (ImageElement.IMAGE_ID_PATTERN.matcher(pureInfo).matches()) {
				sbrow.append("[img");
				sbrow.append(getImageDataFromText(pureInfo).getId());
				sbrow.append("]");
				sbrow.append(be.getTagAsEmbededElement());
				sbrow.append(getPureText(pureInfo));
			} else {
				sbrow.append(be.getTagAsEmbededElement());
				sbrow.append(pureInfo);
			}
			// Edits the cached row list in place and writes it back through setText, which marks
			// the cache dirty so the list is reparsed from the new content.
			nodeList.set(rowIndex, sbrow.toString());
			String content = buildTreeContent(nodeList);
			setText(content);
			return true;
		}
		return false;
	}

	// Matches by tag text rather than by identity, detaches both the given element and the matched
	// one, and removes the first occurrence of the tag from the content.
	public boolean removeEmbeddedElement(BaseElement be) {
		String marker = be.getTagAsEmbededElement();
		be.setContainer(null);
		for (BaseElement element : this.embeddedElements) {
			String marker2 = element.getTagAsEmbededElement();
			if (marker2.equals(marker)) {
				this.embeddedElements.remove(element);
				element.setContainer(null);
				String text = getText();
				if (text.indexOf(marker2) != -1) {
					setText(text.replaceFirst(marker2, ""));
				}
				// Returning right after remove ends the for-each loop before it could read the
				// modified list.
				return true;
			}
		}
		return false;
	}

	public boolean isEmbeddedElementHidden(BaseElement be) {
		int rowIndex = findRowByEmbeddedElement(be);
		if (rowIndex != -1)
			return !isRowVisible(rowIndex);
		return false;
	}

	// Cleans both ways: nested containers go first, elements whose tag no longer appears in the
	// content are detached, and then tags whose id has no embedded element are dropped from the
	// content with a warning.
	public void clearUselessEmbeddedElements() {
		String text = getText();
		java.util.List<BaseElement> embeddedElements = getEmbeddedElements();
		java.util.List<BaseElement> useless = new ArrayList<BaseElement>();
		for (BaseElement e : embeddedElements) {
			if ((e instanceof ContainerElement))
				((ContainerElement) e).clearUselessEmbeddedElements();
			if (text.indexOf(e.getTagAsEmbededElement()) == -1) {
				useless.add(e);
			}
		}
		// Removal waits until the scan ends so the list is not modified while it is iterated.
		for (BaseElement be : useless) {
			embeddedElements.remove(be);
			be.setContainer(null);
		}
		Matcher m_ee = EMBEDDED_ELEMENT_REG.matcher(text);
		StringBuilder sbText = new StringBuilder();
		int index = 0;
		int mayEndAt = text.length();
		// Rebuilds the content from the text between tags, keeping only the tags that still
		// resolve.
		while (m_ee.find(index)) {
			if (index != m_ee.start()) {
				sbText.append(text.substring(index, m_ee.start()));
			}
			if (!isElementEmbedded(m_ee.group(2))) {
				LOG.warn("clearUselessEmbeddedElements(): removed broken link to '"
								+ m_ee.group(2) + "' from '" + safeGetId() + "'");
			} else {
				sbText.append(m_ee.group(1));
			}
			index = m_ee.end(1);
		}
		if (index <= mayEndAt - 1) {
			sbText.append(text.substring(index));
		}
		setText(sbText.toString());
	}

	// Rebuilds the list from the tags in content order, resolving ids through the owner plot. It
	// is all or nothing: if any id is missing, the list stays as it was. With no owner plot
	// nothing is collected and the list is emptied.
	public void onUpdateEmbeddedElements() {
		boolean missing = false;
		java.util.List<BaseElement> eeList = new ArrayList<BaseElement>();
		Plot owner = getOwnerPlot();
		if (owner != null) {
			Matcher m_ee = EMBEDDED_ELEMENT_REG.matcher(getText());
			int index = 0;
			while (m_ee.find(index)) {
				BaseElement be = owner.getElementById(m_ee.group(2));
				if (be != null) {
					eeList.add(be);
				} else {
					missing = true;
					LOG.error("updateEmbeddedElements(): tree contains '"
									+ m_ee.group(2)
									+ "', which does not exist in the plot.");
				}
				index = m_ee.end(1);
			}
		}
		if (!missing) {
			this.embeddedElements.clear();
			this.embeddedElements.addAll(eeList);
		}
	}

	// Rewrites tag ids through map, old id to new, and copies tags with no entry unchanged;
	// mapping b1 to b7 turns the b1 tag into one for b7.
	public void updateEmbeddedElementsId(Map<String, String> map) {
		String text = getText();
		Matcher m_ee = EMBEDDED_ELEMENT_REG.matcher(text);
		StringBuilder sbText = new StringBuilder();
		int index = 0;
		int mayEndAt = text.length();
		while (m_ee.find(index)) {
			if (index != m_ee.start()) {
				sbText.append(text.substring(index, m_ee.start()));
			}
			String newId = map.get(m_ee.group(2));
			if (newId != null) {
				sbText.append("<Element id='");
				sbText.append(newId);
				sbText.append("'/>");
			} else {
				sbText.append(m_ee.group(1));
			}
			index = m_ee.end(1);
		}
		if (index <= mayEndAt - 1) {
			sbText.append(text.substring(index));
		}
		setText(sbText.toString());
	}

	public void setContainerStatus(Object status) {
	}

	@XmlTransient
	public Object getContainerStatus() {
		return null;
	}

	public void adjustElement(Object originalStatus) {
	}

	// Converts the click from zoomed view pixels to plot units, then walks visible rows by actual
	// height to find the one hit. A click left of the row's text area toggles its collapse when it
	// has children; anywhere else selects the row, or clears the selection if the row is already
	// selected. Both changes run through the plot area's command queue.
	public void onMouseClicked(MouseEvent e) {
		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		double zoom = plotArea.getZoom();
		int x = (int) (e.getX() / zoom);
		int y = (int) (e.getY() / zoom);

		java.util.List<String> nodeList = getNodeStrings();
		int rowsize = nodeList.size();
		int ybase = 0;
		for (int b = 0; b < rowsize; b++) {
			String xrow = nodeList.get(b);
			int indentCount = getIndentCount(xrow);
			int x0 = getTextIndent() * indentCount;
			x0 += (isPaintRootHandles() ? getTextIndent() - getTextMargin() : 0);
			int actualRowHeight = getActualRowHeight(b);
			Rectangle xRow = new Rectangle((int) getX(), (int) getY() + ybase,
					(int) getWidth(), actualRowHeight);
			if (xRow.contains(x, y)) {
				ElementWrapper wrapper = null;
				// An embedded tree has no wrapper of its own in the plot area, so it reuses the
				// current one when that wraps this tree, or builds a new one.
				if (isEmbeddedElement()) {
					wrapper = plotArea.getCurrentElement();
					if (wrapper == null || wrapper.getElement() != this) {
						wrapper = new ElementWrapper(this, plotArea);
					} 
				} else {
					wrapper = plotArea.findWrapper(this);
				}
				if (wrapper != null) {
					// a click left of the node text toggles collapse, elsewhere it toggles selection
					if (x - getX() < x0 + getTextMargin()) {
						if (hasChildren(b)) {
							// The command gets a full copy of the collapse map with this row
							// flipped, not an in-place change. Example: depth 1, textIndent 20,
							// margin 5 and no root handles make clicks less than 25 from the left
							// edge toggle.
							Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
							map.putAll(this.rowCollapseMap);
							map.put(Integer.valueOf(b),
									Boolean.valueOf(!getSpecifiedRowCollapse(b)
											.booleanValue()));
							TreeRowCollapseCommand cmd = new TreeRowCollapseCommand(
									wrapper, map);
							plotArea.getCommandQueue().execute(cmd);
							plotArea.onElementUpdated(this);
						}
					} else {
						SelectRow cmd = new SelectRow(wrapper,
								b == getSelectedIndex() ? -1 : b);
						plotArea.getCommandQueue().execute(cmd);
						plotArea.onElementUpdated(this);
					}
				}
				break;
			}

			ybase += actualRowHeight;
			// ybase has already moved past this row, so skipping descendants here leaves hidden
			// rows with no height.
			if (getSpecifiedRowCollapse(b).booleanValue()) {
				b += getTree2DModel().getDescendantsCountForRow(b);
			}
		}
	}

	public boolean canExpandEmbeddableBounds() {
		return false;
	}

	// The offset is taken before super.moveX changes getX, and embedded elements move by the same
	// amount to stay on their rows.
	public void moveX(double x) {
		double dx = x - getX();
		for (BaseElement e : getEmbeddedElements())
			e.moveX(e.getX() + dx);
		super.moveX(x);
	}

	// Same as moveX, for the vertical offset.
	public void moveY(double y) {
		double dy = y - getY();
		for (BaseElement e : getEmbeddedElements())
			e.moveY(e.getY() + dy);
		super.moveY(y);
	}

	// Embedded elements follow the tree into the new plot so their ids and images resolve there.
	public void setOwnerPlot(Plot ownerPlot) {
		super.setOwnerPlot(ownerPlot);
		for (BaseElement e : this.embeddedElements)
			e.setOwnerPlot(ownerPlot);
	}

	public boolean canStartEmbeddingAnywhere() {
		return false;
	}

	// Widens the element's bounds to cover every embedded element; the union goes into an integer
	// Rectangle, which encloses the result in whole units.
	public Rectangle2D getActualBounds() {
		Rectangle2D bounds = super.getActualBounds();
		for (BaseElement e : getEmbeddedElements()) {
			Rectangle union = new Rectangle();
			Rectangle2D.union(bounds, e.getActualBounds(), union);
			bounds = union;
		}
		return bounds;
	}

	// Token is the tree id, a hash sign and the element's position in the list, for example
	// tree1#2; empty for elements not in the list.
	public String getContainerTokenForElement(BaseElement element) {
		if (getEmbeddedElements().contains(element)) {
			return safeGetId() + "#"
					+ getEmbeddedElements().indexOf(element);
		}
		return "";
	}

	// After the tree and its embedded elements record their id mappings, rewrites the element ids
	// inside the content. Embedded elements are sorted by their value in the inverted
	// CLONE_ID_MAP, which fixes the order of the replacements; order matters because each
	// replaceAll rewrites every match of a key in the whole content and later keys see earlier
	// results.
	public void collectIdMapping(boolean basedOnPreId) {
		super.collectIdMapping(basedOnPreId);
		for (BaseElement e : getEmbeddedElements()) {
			e.collectIdMapping(basedOnPreId);
		}
		java.util.List<BaseElement> renewElements = new ArrayList<BaseElement>();
		renewElements.addAll(getEmbeddedElements());
		Map<String, String> tempIdMap = StyleUtils
				.invertMap(Tree.CLONE_ID_MAP);
		ElementSorter.sortByMappedValue(renewElements, tempIdMap);
		Map<String, String> firstIdMap = new HashMap<String, String>();
		Map<String, String> secondIdMap = new HashMap<String, String>();
		BaseElement.splitCloneIdMap(firstIdMap, secondIdMap);
		// Ids in the content are rewritten in two passes, first through firstIdMap and then
		// through secondIdMap. Each pass looks up the element's current id in the inverted map.
		for (BaseElement b : renewElements) {
			String key = tempIdMap.get(b.safeGetId());
			if (key != null)
				setTreeContent(getTreeContent().replaceAll(key,
						firstIdMap.get(key)));
		}
		// The second pass inverts secondIdMap itself and looks up the ids the elements carry now.
		tempIdMap = StyleUtils.invertMap(secondIdMap);
		for (BaseElement b : renewElements) {
			String key = tempIdMap.get(b.safeGetId());
			if (key != null)
				setTreeContent(getTreeContent().replaceAll(key,
						secondIdMap.get(key)));
		}
	}

	// The top edge is the sum of actual heights of all earlier rows, collapsed ones included;
	// heights 25 and 40 put row 2 at 65.
	public Rectangle getRowRect(int row) {
		int topLoc = 0;
		for (int i = 0; i < row; i++) {
			int rowHeight = getActualRowHeight(i);
			topLoc += rowHeight;
		}
		return new Rectangle(0, topLoc, (int) getWidth(),
				getActualRowHeight(row));
	}

	public boolean isMainBackgroundMaster() {
		return false;
	}

	public boolean canChangeEmbeddedElementOrder() {
		return false;
	}

	public void onEmbeddedElementOrderChanged(int oldOrder, int newOrder) {
	}

	// Counts every parsed row, including rows hidden under collapsed parents.
	public int getSelectableItemCount() {
		return getNodeStrings().size();
	}
}
