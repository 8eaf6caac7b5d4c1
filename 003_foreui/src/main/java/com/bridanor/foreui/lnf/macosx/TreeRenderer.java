/*
 * Paints a tree element. The first pass stripes alternate row backgrounds down the full height. A
 * second pass draws each visible node row: selection gradient, then each cell block as an image,
 * an embedded element or text, then the connector lines. Rows hidden under a collapsed node are
 * skipped in both passes by jumping over the descendant count the tree model reports. Handle icons
 * are gathered in a map and drawn only after every row, and font, colour and clip are restored at
 * the end. The remaining methods give a fixed-size thumbnail and the default icon images.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.lnf.TreeRendererStub;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.Icon;

public class TreeRenderer extends BaseRenderer implements TreeRendererStub {

	/**
	 * Border colours for the top edge, the two sides and the bottom edge.
	 */
	private static final Color BORDER_COLOR_TOP = new Color(124, 124, 124);
	private static final Color BORDER_COLOR_SIDE = new Color(195, 195, 195);
	private static final Color BORDER_COLOR_BOTTOM = new Color(221, 221, 221);
	/**
	 * Selection gradient runs from the first colour at the row top to the second at its bottom.
	 */
	private static final Color SELECTION_BG_COLOR_FROM = new Color(81, 112, 246);
	private static final Color SELECTION_BG_COLOR_TO = new Color(14, 55, 231);
	private static final Color LINE_COLOR = new Color(200, 200, 200);

	@SuppressWarnings({
			"unchecked",
			"rawtypes"
	})
	@Override
	public void paintElement(Graphics g, BaseElement element) {
		Tree tree = (Tree) element;
		List nodeStrings = tree.getNodeStrings();
		// Counts every node string, including those hidden under collapsed parents.
		int rows = nodeStrings.size();
		int ox = (int) tree.getX();
		int oy = (int) tree.getY();
		int width = (int) tree.getWidth();
		int height = (int) tree.getHeight();

		Color origColor = g.getColor();
		Font origFont = g.getFont();

		Shape shape = g.getClip();
		Shape originClip = getIntersectClip(shape, new Rectangle(ox, oy, width, height));
		g.setClip(originClip);

		Plot plot = tree.getOwnerPlot();
		Map<Point, Image> iconImagesMap = new HashMap<Point, Image>();
		int totalHeight = 0;
		int drawIndex = 0;
		boolean sepRowFlag = false;
		Color altRowBgColor = MacOsXLnf.getAlternateRowBgColor(tree.getAlternateRowBgColor(), tree.getFillOpacity());

		// Stripes continue until the element height is filled, even past the last node; the first
		// row is left plain and every second row is filled.
		while (totalHeight < height) {
			int rowHeight = tree.getActualRowHeight(drawIndex);

			if (sepRowFlag) {
				g.setColor(altRowBgColor);
				g.fillRect(ox, oy + totalHeight, width, rowHeight);
			}
			totalHeight += rowHeight;

			sepRowFlag = !sepRowFlag;

			if (tree.getSpecifiedRowCollapse(drawIndex)) {
				drawIndex += tree.getTree2DModel().getDescendantsCountForRow(drawIndex);
			}
			drawIndex++;
		}

		String fontName = tree.getFontName();

		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(tree.getOwnerPlot());
		}

		g.setFont(new Font(fontName, Font.PLAIN, (int) tree.getFontSize()));
		int ny = oy;
		int nx = ox;
		int currentIndex = 0;

		for (int i = 0; i < rows; i++) {
			int rowHeight = tree.getActualRowHeight(i);
			String nodeString = (String) nodeStrings.get(i);
			int indentCount = Tree.getIndentCount(nodeString);
			// Example: indent 18, indentCount 2, root handles on, margin 2 gives 36 + 16 = 52 px.
			int indent = tree.getTextIndent() * indentCount + (tree.isPaintRootHandles() ? tree.getTextIndent() - tree.getTextMargin() : 0);
			String text = Tree.getNodeText(nodeString);
			boolean hasChildren = tree.hasChildren(i);
			boolean isSelected = tree.getSelectedIndex() == i;
			List<List<String>> lines = Tree.getTreeCellBlocks(text);

			if (tree.isPaintDefaultIcons()) {
				try {
					// If first column is already a specified image, no necessary to draw default folder or file icons
					if (!ImageElement.IMAGE_ID_PATTERN.matcher(lines.get(0).get(0)).matches()) {
						// Add invalid image id to trigger paint default folder or file icons.
						lines.get(0).add(0, "[img99999999]");
					}

				} catch (Exception e) {
					// ignore for not matching image id pattern.
				}
			}

			Dimension size = Tree.calculatePreferredCellSize(tree, lines);
			// Centres the cell in the row; when the content is taller than the row, extra is 0 and
			// the content starts at the row top.
			int extra = (rowHeight - size.height) / 2;

			if (extra < 0) {
				extra = 0;
			}

			// Row clip keeps cell content out of neighbouring rows; it is reset to the element
			// clip before connectors are drawn so lines can cross rows.
			Shape rowClip = getIntersectClip(originClip, new Rectangle(nx, ny, width, rowHeight));
			g.setClip(rowClip);

			if (isSelected) {
				GradientPaint selectionPaint = new GradientPaint(nx, ny, SELECTION_BG_COLOR_FROM, ox, ny + rowHeight, SELECTION_BG_COLOR_TO);
				Graphics2D g2 = (Graphics2D) g;
				Paint oldPaint = g2.getPaint();
				g2.setPaint(selectionPaint);

				// The fill leaves 1 px free at the top and bottom of the row.
				g.fillRect(nx, ny + 1, width, rowHeight - 2);
				g2.setPaint(oldPaint);
			}

			int k = 0;

			for (List<String> line : lines) {
				// lx is a horizontal cursor reset for each line and advanced past every block
				// drawn.
				int lx = nx + tree.getTextMargin() + indent;
				int blockCount = line.size();
				Dimension lineSize = Tree.calculatePreferredLineSize(tree, line);

				for (int m = 0; m < blockCount; m++) {
					String t = line.get(m);
					Matcher im = ImageElement.IMAGE_PATTERN.matcher(t);
					Matcher iim = ImageElement.IMAGE_ID_PATTERN.matcher(t);

					Matcher eem = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(t);

					// An image block counts only in the first position; with no plot or no
					// matching image, the folder or file icon is drawn instead.
					if (m == 0 && im.matches() && iim.matches()) {
						ImageData imageData = plot == null ? null : plot.getImages().get(Integer.valueOf(iim.group(1)));

						if (imageData != null) {
							int iy = (lineSize.height - imageData.getDisplayHeight()) / 2;
							g.drawImage(imageData.getDisplayImage(), lx, ny + extra + k + iy, null);
							lx += imageData.getDisplayWidth() + tree.getIconTextGap();
						} else {
							Image img = getImageIcon(hasChildren ? "tree_folder.png" : "tree_file.png").getImage();
							g.drawImage(img, lx, ny + extra + (lineSize.height - img.getHeight(null)) / 2, null);
							lx += img.getWidth(null) + tree.getIconTextGap();
						}
					} else if (plot != null && eem.matches()) {
						String objId = eem.group(2);
						BaseElement embElement = plot.getElementById(objId);

						if (embElement != null) {
							int embElementWidth = (int) embElement.getWidth();
							int embElementHeight = (int) embElement.getHeight();

							int ey = (lineSize.height - embElementHeight) / 2;

							// The embedded element's own position is changed to the cell slot
							// before it is painted through its plot's renderer.
							embElement.moveX(lx);
							embElement.moveY(ny + extra + k + ey);

							BaseRenderer renderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(embElement);

							Graphics2D currentG = ((Graphics2D) g);
							Composite originalComposite = currentG.getComposite();
							if (!embElement.isVisible()) {
								// An invisible embedded element is drawn with the opacity
								// percentage from settings, so 30 gives alpha 0.3; the original
								// composite is restored afterwards.
								currentG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (1.0f)
										* Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity"))
										/ 100));
							}

							renderer.fillElementBackground(g, embElement);
							renderer.paintElement(g, embElement);

							currentG.setComposite(originalComposite);

							lx += embElementWidth;
						}
					} else {
						if (isSelected) {
							g.setColor(Color.WHITE);
						} else if (tree.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(MacOsXLnf.getDisabledTextColor(tree.getTextColor()));
						} else {
							g.setColor(tree.getTextColor());
						}

						Rectangle r2 = measureStringBounds(g, t).getBounds();
						// Centres the measured text bounds in the line height, shifted by the
						// bounds' own y offset.
						g.drawString(t, lx, ny + extra + k + (lineSize.height - r2.height) / 2 + (int) r2.getY());
						lx += r2.width;
					}
				}

				// k stacks the lines of a multi-line cell below one another.
				k += lineSize.height;
			}

			g.setClip(originClip);

			// With root handles on, root rows also get connectors; otherwise only indented rows
			// do.
			if (indentCount > (tree.isPaintRootHandles() ? -1 : 0)) {
				int textX = nx + tree.getTextMargin() + indent;
				int headHeight = rowHeight / 2;
				int headY = ny + rowHeight / 2;

				if (i == 0) {
					headHeight = 0;
				}

				// Walks upward over rows at the same or deeper indent and adds their visible
				// heights to reach the parent; row 0 adds only half. Example: two such rows of 18
				// px under a half-row of 9 give 45.
				for (int j = i - 1; j >= 0; j--) {
					int earlierIndentCount = Tree.getIndentCount((String) nodeStrings.get(j));

					if (earlierIndentCount >= indentCount) {
						headHeight += tree.isRowVisible(j) ? tree.getActualRowHeight(j) / (j == 0 ? 2 : 1) : 0;
					} else {
						break;
					}
				}

				// Handle and vertical line sit half an indent left of the text.
				int handleX = textX - tree.getTextIndent() / 2;

				if (tree.isPaintLines()) {
					g.setColor(LINE_COLOR);
					g.drawLine(handleX, headY, handleX, headY - headHeight);
					g.drawLine(handleX, headY, handleX + tree.getTextIndent() / 2 - 2, headY);
				}

				if (hasChildren) {
					Image img = getImageIcon(
							tree.getSpecifiedRowCollapse(i).booleanValue() ? "tree_expandable_icon.png" : "tree_collapsable_icon.png")
									.getImage();
					// The icon is shifted 4 px up and left to centre it on the connector; it is
					// drawn after all rows so that later lines cannot cover it.
					iconImagesMap.put(new Point(handleX - 4, headY - 4), img);
				}
			}

			ny += rowHeight;

			// ny advances only for rows that are drawn, and the descendants of a collapsed row are
			// jumped over.
			if (tree.getSpecifiedRowCollapse(i)) {
				i += tree.getTree2DModel().getDescendantsCountForRow(i);
			}
		}

		Iterator<Point> iter = iconImagesMap.keySet().iterator();

		while (iter.hasNext()) {
			Point point = iter.next();
			Image img = iconImagesMap.get(point);
			g.drawImage(img, point.x, point.y, null);
		}

		if (tree.isPaintBorder()) {
			g.setColor(BORDER_COLOR_TOP);
			g.drawLine(ox, oy, ox + width - 1, oy);
			g.setColor(BORDER_COLOR_SIDE);
			g.drawLine(ox, oy, ox, oy + height - 1);
			g.drawLine(ox + width - 1, oy, ox + width - 1, oy + height - 1);
			g.setColor(BORDER_COLOR_BOTTOM);
			g.drawLine(ox, oy + height - 1, ox + width - 1, oy + height - 1);
		}

		g.setFont(origFont);
		g.setColor(origColor);

		g.setClip(shape);
	}

	@Override
	public Dimension getThumbSize(BaseElement element) {
		// Fixed thumbnail size regardless of the element.
		return new Dimension(100, 75);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement element) {
		try {
			// Works on a clone so that resizing for the thumbnail leaves the real tree untouched;
			// a clone failure is logged and nothing is painted.
			Tree thumb = (Tree) element.clone();
			Dimension thumbSize = getThumbSize(thumb);
			thumb.changeWidth(thumbSize.width);
			thumb.changeHeight(thumbSize.height);

			thumb.setRowHeight(18);
			thumb.setTextIndent(18);
			thumb.setFontSize(9);
			paintElement(g, thumb);
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	public void fillThumbBackground(Graphics g, BaseElement element) {
		// White background sized to the thumbnail, not the element.
		int x = (int) (element.getX());
		int y = (int) (element.getY());
		Dimension thumbSize = getThumbSize(element);
		int width = thumbSize.width;
		int height = thumbSize.height;

		Color origColor = g.getColor();
		g.setColor(Color.WHITE);
		g.fillRect(x, y, width, height);
		g.setColor(origColor);
	}

	@Override
	public Image getCollapseIconImage() {
		return getImageIcon("tree_collapsable_icon.png").getImage();
	}

	@Override
	public Image getExpandIconImage() {
		return getImageIcon("tree_expandable_icon.png").getImage();
	}

	@Override
	public Image getFolderClosedImage() {
		return getImageIcon("tree_folder.png").getImage();
	}

	@Override
	public Image getFolderOpenedImage() {
		// Open and closed folders share one image.
		return getImageIcon("tree_folder.png").getImage();
	}

	@Override
	public Image getTreeNodeImage() {
		return getImageIcon("tree_file.png").getImage();
	}

	@Override
	public Color getDefaultAltRowBgColor() {
		return MacOsXLnf.ALT_ROW_BG_COLOR;
	}

	@Override
	public Dimension getDefaultImageSize() {
		// Default image size is the file icon's size.
		Icon icon = getImageIcon("tree_file.png");
		return new Dimension(icon.getIconWidth(), icon.getIconHeight());
	}
}
