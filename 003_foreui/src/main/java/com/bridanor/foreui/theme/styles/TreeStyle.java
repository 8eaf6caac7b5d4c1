/*
 * Paints a tree element row by row. It first draws the tree's own background and border, then
 * walks rows downward from inside the border until the element's height is filled. For each row it
 * draws alternate-row and selection backgrounds, an image or icon, any embedded elements, the text
 * tokens and the connector lines. Each parameter is looked up by the tree's state index in the
 * theme, and a value touched on the element itself takes precedence. Expand/collapse handle images
 * are collected in a map during the row loop and drawn after it. The font, clip and paint saved at
 * the start are restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.specific.tree.CollapsableIcon;
import com.bridanor.foreui.theme.parameters.specific.tree.ExpandableIcon;
import com.bridanor.foreui.theme.parameters.specific.tree.FolderClosedIcon;
import com.bridanor.foreui.theme.parameters.specific.tree.FolderOpenedIcon;
import com.bridanor.foreui.theme.parameters.specific.tree.LineColor;
import com.bridanor.foreui.theme.parameters.specific.tree.NodeIcon;
import com.bridanor.foreui.theme.parameters.specific.tree.PaintDefaultIcons;
import com.bridanor.foreui.theme.parameters.specific.tree.PaintLines;
import com.bridanor.foreui.theme.parameters.text.Bold;
import com.bridanor.foreui.theme.parameters.text.FontName;
import com.bridanor.foreui.theme.parameters.text.FontSize;
import com.bridanor.foreui.theme.parameters.text.HorAlign;
import com.bridanor.foreui.theme.parameters.text.Italic;
import com.bridanor.foreui.theme.parameters.text.TextColor;
import com.bridanor.foreui.theme.parameters.text.Underline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.ImageIcon;

/**
 * The constructor adds a disabled state, so the index returned by tree.getState() can select
 * disabled-state parameter values.
 */
public class TreeStyle extends BaseStyle {
   private static final long serialVersionUID = 1L;
   /**
    * Target names that scope background, border and font parameters to alternated rows, the
    * selected row and the selected node's label.
    */
   public static final String PARAMETER_TAEGET_ALTERNATED_ROW = "AlternatedRow";
   public static final String PARAMETER_TAEGET_SELECTED_ROW = "SelectedRow";
   public static final String PARAMETER_TAEGET_SELECTED_NODE = "SelectedNode";

   public TreeStyle() {
      this.createState(MultiStateElement.STATE_DISABLED);
   }

   /**
    * No tree parameter is tied to a dependent target.
    */
   @Override
   protected String getDependentTarget(String parameterName) {
      return null;
   }

   /**
    * Builds 21 extra parameters: eight tree-specific ones, a background colour and border type for
    * each of the three row targets (6), and seven font parameters for the selected node.
    */
   @Override
   protected BaseParameter[] getMoreParameters() {
      List<BaseParameter> baseParameterList = new ArrayList<BaseParameter>();
      BaseParameter[] parameters = new BaseParameter[]{
            new PaintLines(),
            new LineColor(),
            new PaintDefaultIcons(),
            new CollapsableIcon(),
            new ExpandableIcon(),
            new FolderClosedIcon(),
            new FolderOpenedIcon(),
            new NodeIcon()
      };

      for (BaseParameter param : parameters) {
         baseParameterList.add(param);
      }

      String[] paintTargets = new String[]{PARAMETER_TAEGET_ALTERNATED_ROW,
                                           PARAMETER_TAEGET_SELECTED_ROW,
                                           PARAMETER_TAEGET_SELECTED_NODE};

      for (String paintTarget : paintTargets) {
         // Fresh instances are created on each pass because setTarget changes the parameter
         // object, so one instance cannot serve two targets.
         BaseParameter[] parameters_bg_bd = new BaseParameter[]{
               new BackgroundColor(),
               new BorderType()
         };

         for (BaseParameter param : parameters_bg_bd) {
            param.setTarget(paintTarget);
            baseParameterList.add(param);
         }
      }

      // Only the selected node gets its own font parameters; other rows use the untargeted font.
      String[] fonts = new String[]{PARAMETER_TAEGET_SELECTED_NODE};

      for (String font : fonts) {
         BaseParameter[] params = new BaseParameter[]{
               new Bold(),
               new FontName(),
               new FontSize(),
               new Italic(),
               new Underline(),
               new HorAlign(),
               new TextColor()
         };

         for (BaseParameter param : params) {
            param.setTarget(font);
            baseParameterList.add(param);
         }
      }

      return baseParameterList.toArray(new BaseParameter[baseParameterList.size()]);
   }

   @Override
   public void paintElement(Graphics g, BaseElement element, PaintContext pc) {
      Graphics2D g2d = (Graphics2D) g;
      Paint oldPaint = g2d.getPaint();
      Font oldFont = g.getFont();
      Shape oldClip = g.getClip();
      Tree tree = (Tree) element;
      Rectangle bounds = tree.getRect();
      Plot plot = tree.getOwnerPlot();
      UITheme theme = this.getOwnerTheme();
      int styleIndex = tree.getState();
      List<String> nodeStrings = tree.getNodeStrings();
      int rowCount = nodeStrings.size();
      int textMargin = tree.getTextMargin();
      Map<Point, Image> expandableIconMap = new HashMap<Point, Image>();
      // An element value wins only when it was touched on the element; otherwise the border
      // defaults to true, lines and default icons come from the theme (default true), and root
      // handles default to false.
      boolean paintBorder = element.isParameterTouched("paintBorder") ? tree.isPaintBorder() : true;
      boolean paintLines = element.isParameterTouched("paintLines")
            ? tree.isPaintLines()
            : this.getActualBoolean(styleIndex, "tree.paint.lines", true);
      boolean paintDefaultIcons = element.isParameterTouched("paintDefaultIcons")
            ? tree.isPaintDefaultIcons()
            : this.getActualBoolean(styleIndex, "tree.paint.default.icons", true);
      boolean paintRootHandles = element.isParameterTouched("paintRootHandles") ? tree.isPaintRootHandles() : false;
      Color lineColor = (Color) this.getActualColor(styleIndex, "tree.line.color", Color.DARK_GRAY);
      // Background and border for the whole tree, with no target; its borderWidth, swingOffset and
      // amplitude also drive the row geometry below.
      BgBdParams mBgBdParams = this.getBgBdParameters(element, styleIndex, null, bounds, false, false, false);

      // A border type of "none" suppresses the border but still lets the background fill.
      if (!paintBorder) {
         mBgBdParams.borderType = "none";
      }

      this.drawBackgroundAndBorders(g, mBgBdParams);

      FontParams mFontParams = this.getFontParameters(element, styleIndex, null);
      // These parameter objects are created once and reused for every row; only their bounds and
      // opacity are changed inside the loop.
      BgBdParams mSelectedRowBgParams = this.getBgBdParameters(element,
                                                               styleIndex,
                                                               PARAMETER_TAEGET_SELECTED_ROW,
                                                               bounds,
                                                               false,
                                                               false,
                                                               false);
      BgBdParams mSelectedNodeBgParams = this.getBgBdParameters(element,
                                                                styleIndex,
                                                                PARAMETER_TAEGET_SELECTED_NODE,
                                                                bounds,
                                                                false,
                                                                false,
                                                                false);
      FontParams mSelectedNodeFontParams = this.getFontParameters(element,
                                                                  styleIndex,
                                                                  PARAMETER_TAEGET_SELECTED_NODE);
      BgBdParams mAlternatedRowBgParams = this.getBgBdParameters(element,
                                                                 styleIndex,
                                                                 PARAMETER_TAEGET_ALTERNATED_ROW,
                                                                 bounds,
                                                                 false,
                                                                 false,
                                                                 false);
      // An alternate-row colour set on the element replaces the theme colour.
      mAlternatedRowBgParams.bgColor = element.isParameterTouched("alternateRowBgColor")
            ? tree.getAlternateRowBgColor()
            : mAlternatedRowBgParams.bgColor;
      // Painting starts inside the border. The loop runs while y is above the element's bottom
      // edge, so rows past the last node are still laid out as blank rows, which keeps the
      // alternating stripes going to the bottom.
      int y = bounds.y + mBgBdParams.borderWidth + mBgBdParams.swingOffset;
      int yLimit = bounds.y + bounds.height;
      int rowCounter = 0;

      // i indexes nodes while rowCounter counts painted rows, so alternation follows what is
      // visible. Example: node 0 is collapsed with 3 descendants, so i jumps to 3 and the loop's
      // ++i makes it 4; rowCounter is now 1, and node 4 is drawn as an alternated row.
      for (int i = 0; y < yLimit; ++i) {
         boolean isAlternatedRow = rowCounter % 2 == 1;
         boolean isRowSelected = i == tree.getSelectedIndex();
         boolean outOfIndexBounds = i >= rowCount;
         boolean isExpandable = outOfIndexBounds ? false : tree.hasChildren(i);
         int rowX = bounds.x + mBgBdParams.borderWidth + mBgBdParams.swingOffset;
         // Real nodes use their actual height; blank filler rows use the default row height.
         int rowHeight = i < rowCount ? tree.getActualRowHeight(i) : tree.getRowHeight();
         Rectangle rowBounds = new Rectangle(rowX,
                                             y,
                                             bounds.width - 2 * mBgBdParams.borderWidth - mBgBdParams.amplitude,
                                             rowHeight - mBgBdParams.amplitude);
         String rowString = outOfIndexBounds ? "" : nodeStrings.get(i);
         int indentCount = Tree.getIndentCount(rowString);
         // Example: indent count 2, text indent 20 and margin 4 with root handles give 40 + (20 -
         // 4) = 56.
         int indentX = indentCount * tree.getTextIndent() + (paintRootHandles ? tree.getTextIndent() - tree.getTextMargin() : 0);
         List<List<String>> lines = Tree.getTreeCellBlocks(Tree.getNodeText(rowString));
         Dimension lineSize = Tree.calculatePreferredCellSize(tree, lines);
         ImageData nodeImageData = tree.getImageData(String.valueOf(i));
         // Reserves room for the node's own image, or for a 16-pixel default icon, plus the
         // icon-text gap. It only shifts the selected-node highlight box.
         int imageDataWidth = nodeImageData == null
               ? (paintDefaultIcons ? 16 + tree.getIconTextGap() : 0)
               : nodeImageData.getDisplayWidth() + tree.getIconTextGap();
         // Highlight box for the node label. It is inset vertically by half the margin and is as
         // wide as the text block plus a margin on each side.
         Rectangle nodeBounds = new Rectangle(rowX + indentX + imageDataWidth,
                                              y + tree.getTextMargin() / 2,
                                              lineSize.width + tree.getTextMargin() * 2,
                                              rowHeight - tree.getTextMargin());

         if (isAlternatedRow) {
            mAlternatedRowBgParams.bounds = rowBounds;
            this.drawBackgroundAndBorders(g, mAlternatedRowBgParams);
         }

         if (isRowSelected) {
            mSelectedRowBgParams.bounds = rowBounds;
            // The last node's selection band loses a further amplitude of height. This changes the
            // shared rowBounds object, which the alternated-row fill has already used.
            if (i == rowCount - 1) {
               mSelectedRowBgParams.bounds.height -= mBgBdParams.amplitude;
            }

            // Opacity is forced to 255, so selection is always fully opaque whatever the theme
            // opacity.
            mSelectedRowBgParams.bgOpacity = 255;
            this.drawBackgroundAndBorders(g, mSelectedRowBgParams);
            mSelectedNodeBgParams.bounds = nodeBounds;
            mSelectedNodeBgParams.bgOpacity = 255;
            this.drawBackgroundAndBorders(g, mSelectedNodeBgParams);
         }

         // The selected row draws its text with the selected-node font; all other rows use the
         // base font.
         FontParams mParams = isRowSelected ? mSelectedNodeFontParams : mFontParams;
         this.applyFontParameters(g, mParams);
         if (paintDefaultIcons) {
            // a placeholder image id that no plot image uses, so the default node icon is drawn in front of the text
            try {
               // Prepends the marker only when the first token of the first line is not already an
               // image token. Any exception, such as from an empty block list, is caught, and the
               // row is drawn without the default icon.
               if (!ImageElement.IMAGE_PATTERN.matcher((CharSequence) ((List) lines.get(0)).get(0)).matches()) {
                  ((List) lines.get(0)).add(0, "[img99999999]");
               }
            } catch (Exception e) {
            }
         }

         // accTop sums the heights of the lines already drawn. imageTopOffset centres the whole
         // block vertically and is clamped to 0 when the content is taller than the row.
         int accTop = 0;
         int accXMaxLeft = indentX;
         int imageTopOffset = (rowHeight - lineSize.height) / 2;
         if (imageTopOffset < 0) {
            imageTopOffset = 0;
         }

         // Tokens on each line are placed left to right at rowX + indentX + textMargin +
         // accXRight, and accXRight grows by each token's width.
         for (List<String> texts : lines) {
            Dimension eachLineSize = Tree.calculatePreferredLineSize(tree, texts);
            int lineHeight = eachLineSize.height;
            int accXLeft = textMargin;
            int accXRight = 0;
            int size = texts.size();

            for (int k = 0; k < size; ++k) {
               String text = texts.get(k);
               Matcher imageMatcher = ImageElement.IMAGE_PATTERN.matcher(text);
               Matcher imageIdMatcher = ImageElement.IMAGE_ID_PATTERN.matcher(text);
               Matcher _elementMatcher_ = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(text);
               // Only the first token of a line may be an image, and both patterns must match it.
               if (k == 0 && imageMatcher.matches() && imageIdMatcher.matches()) {
                  int imageAcc = rowX + accXMaxLeft + accXLeft + accXRight;
                  // The numeric id in group 1 selects a plot image; without a plot, the theme-icon
                  // fallback is used.
                  ImageData imageData = plot == null ? null
                        : plot.getImages().get(Integer.valueOf(imageIdMatcher.group(1)));

                  if (imageData != null) {
                     int imageLeftOffset = (eachLineSize.height - imageData.getDisplayHeight()) / 2;
                     g.drawImage(imageData.getDisplayImage(),
                                 imageAcc,
                                 y + imageTopOffset + accTop + imageLeftOffset,
                                 null);
                     accXRight += imageData.getDisplayWidth() + tree.getIconTextGap();
                  } else {
                     // Leaf nodes and filler rows get the node icon. Expandable nodes get the
                     // closed-folder icon when collapsed and the opened-folder icon when expanded.
                     // If the parameter or icon is missing, nothing is drawn and x does not
                     // advance.
                     BaseParameter param = outOfIndexBounds || !isExpandable
                           ? getParameter(styleIndex, "specific.node.icon")
                           : (tree.getSpecifiedRowCollapse(i) ? getParameter(styleIndex, "specific.folder.closed.icon")
                                                              : getParameter(styleIndex, "specific.folder.opened.icon"));
                     ImageIcon imageIcon = param == null ? null : theme.getImageIcon(param.getValue().toString());
                     if (imageIcon != null) {
                        Image image = imageIcon.getImage();
                        g.drawImage(image,
                                    imageAcc,
                                    y + imageTopOffset + (eachLineSize.height - image.getHeight(null)) / 2,
                                    null);
                        accXRight += image.getWidth(null) + tree.getIconTextGap();
                     }
                  }
               } else if (plot != null && _elementMatcher_.matches()) {
                  BaseElement mElement = plot.getElementById(_elementMatcher_.group(2));
                  if (mElement != null) {
                     int eleWidth = (int) mElement.getWidth();
                     int eleHeight = (int) mElement.getHeight();
                     int elementHeightOffset = (lineHeight - eleHeight) / 2;
                     int bx = rowX + accXMaxLeft + accXLeft + accXRight;
                     int by = y + imageTopOffset + accTop + elementHeightOffset;
                     double oldX = mElement.getX();
                     double oldY = mElement.getY();
                     mElement.moveX((double) bx);
                     mElement.moveY((double) by);
                     if (drawEmbedElementHook == null || drawEmbedElementHook.canDrawEmbeddedElement(mElement)) {
                        theme.getStyleForElement(mElement).drawElement(g, mElement, pc);
                     }

                     mElement.moveX(oldX);
                     mElement.moveY(oldY);
                     if (drawEmbedElementHook != null) {
                        Rectangle oClip = new Rectangle((Rectangle) this.getIntersectClip(g.getClip(),
                                                                                          mElement.getBounds()));
                        oClip.x = (int) (mElement.getX() - tree.getX());
                        oClip.y = (int) (mElement.getY() - tree.getY());
                        drawEmbedElementHook.onEmbeddedElementDrawHooked(mElement, bounds);
                     }

                     accXRight += eleWidth;
                  }
               } else {
                  // Plain text is measured, centred vertically within its line and drawn with the
                  // row's font parameters, and its measured width advances x.
                  Rectangle2D rect = this.measureStringBounds(g, text);
                  this.drawString(g,
                                  text,
                                  rowX + accXMaxLeft + accXLeft + accXRight,
                                  y + imageTopOffset + accTop + (lineHeight - (int) rect.getHeight()) / 2,
                                  (int) rect.getWidth(),
                                  (int) rect.getHeight(),
                                  (int) rect.getY(),
                                  mParams.fontName,
                                  mParams.fontSize,
                                  mParams.textColor,
                                  mParams.bold,
                                  mParams.italic,
                                  mParams.underline);
                  accXRight = (int) ((double) accXRight + rect.getWidth());
               }
            }

            accTop += lineHeight;
         }

         // Connector lines and handles are drawn only for real nodes.
         if (!outOfIndexBounds) {
            // The stroke is as wide as the border, with cap and join codes 1 (round cap, round
            // join).
            g2d.setStroke(new BasicStroke((float) mBgBdParams.borderWidth, 1, 1));
            BaseParameter collapseEle = getParameter(styleIndex, "specific.collapsable.icon");
            ImageIcon collapseIcon = collapseEle == null
                  ? null
                  : theme.getImageIcon(collapseEle.getValue().toString());
            Image collapseImage = collapseIcon == null ? null : collapseIcon.getImage();
            BaseParameter expandEle = getParameter(styleIndex, "specific.expandable.icon");
            ImageIcon expandIcon = expandEle == null
                  ? null
                  : theme.getImageIcon(expandEle.getValue().toString());
            Image expandImage = expandIcon == null ? null : expandIcon.getImage();
            // Connectors are drawn for indented nodes. With root handles the threshold drops to
            // -1, so top-level nodes get them as well.
            if (indentCount > (paintRootHandles ? -1 : 0)) {
               // The vertical line reaches up to the parent. It starts at half this row's height
               // (0 for row 0), then adds the heights of visible rows above whose indent is not
               // shallower, counting row 0 at half height. Example: parent row 0 at indent 0, rows
               // 1 to 3 at indent 1, all 20 high; for row 3 this gives 10 + 20 + 20 = 50, from row
               // 3's middle (y0+70) to row 0's bottom (y0+20).
               int upHeight = i == 0 ? 0 : rowHeight / 2;

               for (int j = i - 1; j >= 0; --j) {
                  String emRowString = nodeStrings.get(j);
                  if (Tree.getIndentCount(emRowString) < indentCount) {
                     break;
                  }

                  upHeight += tree.isRowVisible(j) ? tree.getActualRowHeight(j) / (j == 0 ? 2 : 1) : 0;
               }

               // The guide sits half an indent left of the node's indent start, shifted right by
               // the margin. The horizontal stub stops 5 pixels short of the node's indent start.
               int guideX = rowX + tree.getTextMargin() + indentX - tree.getTextIndent() / 2;
               int rowMidY = y + rowHeight / 2;
               if (paintLines) {
                  g.setColor(lineColor);
                  g.drawLine(guideX, rowMidY, guideX, rowMidY - upHeight);
                  g.drawLine(guideX, rowMidY, guideX + tree.getTextIndent() / 2 - 5, rowMidY);
               }

               if (isExpandable) {
                  // A collapsed node shows the expandable image and an expanded node the
                  // collapsable one. The image's top-left corner is placed 4 pixels up and left of
                  // where the guide crosses the row middle.
                  Image expIcon = tree.getSpecifiedRowCollapse(i) ? expandImage : collapseImage;
                  if (expIcon != null) {
                     expandableIconMap.put(new Point(guideX - 4, rowMidY - 4), expIcon);
                  }
               }
            }
         }

         y += rowHeight;
         ++rowCounter;
         // For a collapsed node, i skips all its descendants, so they take no rows.
         if (tree.getSpecifiedRowCollapse(i)) {
            i += tree.getTree2DModel().getDescendantsCountForRow(i);
         }
      }

      // expand/collapse icons are drawn last so they stay above the lines
      for (Point point : expandableIconMap.keySet()) {
         // The map is keyed by position, so two handles at the same point keep only the last
         // image.
         g.drawImage(expandableIconMap.get(point), point.x, point.y, null);
      }

      // Restores the font, clip and paint saved at the start.
      g.setFont(oldFont);
      g.setClip(oldClip);
      g2d.setPaint(oldPaint);
   }
}
