package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, com.bridanor.foreui.event.EditorListener, DropTargetListener, KeyListener {
    private static final Log LOG = LogFactory.getLog(PlotArea.class);
    private static final int PAGE_CACHE_SIZE = 7;

    private Plot plot;
    private double zoom;

    private BehaviorFilterModel viewState;
    private UndoRedoManager commandManager;
    private boolean showGrid = false;
    private boolean gridVisible = false;

    public Rectangle getSelectionBounds(boolean withMargin) {
        if (getSelectedElements() == null || getSelectedElements().size() == 0) {
            // An empty or null selection yields a zero-size rectangle placed off-screen at (-100,
            // -100) rather than null.
            return new Rectangle(-100, -100, 0, 0);
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (ElementWrapper obj : getSelectedElements()) {
            if (obj.getX() < minX) {
                minX = obj.getX();
            }
            if (obj.getY() < minY) {
                minY = obj.getY();
            }
            // Right and bottom edges are tracked as the last covered pixel, not one past it.
            if ((obj.getX() + obj.getWidth() - 1) > maxX) {
                maxX = obj.getX() + obj.getWidth() - 1;
            }
            if ((obj.getY() + obj.getHeight() - 1) > maxY) {
                maxY = obj.getY() + obj.getHeight() - 1;
            }
        }
        if (withMargin) {
            // Bounds are inclusive of the last pixel, so the width is max - min + 1; the margin
            // adds 3 on each side, hence +6. Example: x=10, width=5 gives maxX=14, width 5, or
            // 9..23 wide 11 with margin.
            return new Rectangle(minX - 3, minY - 3, (maxX - minX + 1) + 6, maxY - minY + 1 + 6);
        } else {
            return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
        }
    }

    private boolean allResizable() {
        if (getSelectedElements() == null || getSelectedElements().size() == 0) {
            // With nothing selected this reports true.
            return true;
        }
        for (ElementWrapper obj : getSelectedElements()) {
            if (!obj.getElement().isResizable()) {
                return false;
            }
        }
        return true;
    }

    private int constrainUp(int distance) {
        int maxUp = distance;
        if (isAutoSnap()) {
            // Under auto snap the step becomes the distance back to the previous grid line; when
            // already on a line (remainder 0) the full requested distance is kept. Example: y=25,
            // size 10 gives 5.
            maxUp = getVisibleBounds().y % getMinElementSize();
            if (maxUp == 0) {
                maxUp = distance;
            }
        }
        boolean canMoveOutOfBounds = Settings.getBoolean("edit.move.element.out.of.bounds");
        for (ElementWrapper obj : getSelectedElements()) {
            if (!obj.getElement().canNotMove()) {
                if (!canMoveOutOfBounds) {
                    // Unless out-of-bounds moves are allowed, the step is capped by the smallest y
                    // of any movable element so none goes above 0. Elements that cannot move are
                    // ignored.
                    if (obj.getY() < maxUp) {
                        maxUp = obj.getY();
                    }
                }
            }

        }
        return maxUp;
    }


    private int constrainDown(int distance) {
        int maxDown = distance;
        if (isAutoSnap()) {
            Rectangle visibleArea = getVisibleBounds();
            // Distance forward to the next grid line; an aligned edge gives a full grid step,
            // never 0. Example: bottom 37, size 10 gives 3; bottom 40 gives 10.
            maxDown = getMinElementSize() - (visibleArea.y + visibleArea.height) % getMinElementSize();
        }
        boolean canMoveOutOfBounds = Settings.getBoolean("edit.move.element.out.of.bounds");
        for (ElementWrapper obj : getSelectedElements()) {
            if (!obj.getElement().canNotMove()) {
                // The cap is the gap between the element's bottom and the plot's height.
                int max = canMoveOutOfBounds ? maxDown : (plot.getHeight() - obj.getY() - obj.getHeight());
                if (max < maxDown) {
                    maxDown = max;
                }
            }
        }
        return maxDown;
    }


    private int constrainLeft(int distance) {
        int max = distance;
        if (isAutoSnap()) {
            max = getVisibleBounds().x % getMinElementSize();
            if (max == 0) {
                max = distance;
            }
        }
        boolean canMoveOutOfBounds = Settings.getBoolean("edit.move.element.out.of.bounds");
        for (ElementWrapper obj : getSelectedElements()) {
            if (!obj.getElement().canNotMove()) {
                if (!canMoveOutOfBounds) {
                    if (obj.getX() < max) {
                        max = obj.getX();
                    }
                }
            }
        }
        return max;
    }


    private int constrainRight(int distance) {
        int max = distance;
        if (isAutoSnap()) {
            Rectangle visibleArea = getVisibleBounds();
            // Same rule as the downward case, using the right edge and the plot width.
            max = getMinElementSize() - (visibleArea.x + visibleArea.width) % getMinElementSize();
        }
        boolean canMoveOutOfBounds = Settings.getBoolean("edit.move.element.out.of.bounds");
        for (ElementWrapper obj : getSelectedElements()) {
            if (!obj.getElement().canNotMove()) {
                int rightMost = canMoveOutOfBounds ? max : (plot.getWidth() - obj.getX() - obj.getWidth());
                if (rightMost < max) {
                    max = rightMost;
                }
            }
        }
        return max;
    }


    public void moveUp(boolean isAltPressed) {
        int distance = computeMoveOffset(isAltPressed);
        distance = constrainUp(distance);
        // A step of 0 or less, as when an element already sits at or past the edge, leaves the
        // selection unmoved.
        if (distance > 0) {
            moveSelectedElements(0, -1 * distance);
        }
    }

    public void moveDown(boolean isAltPressed) {
        int distance = computeMoveOffset(isAltPressed);
        distance = constrainDown(distance);
        if (distance > 0) {
            moveSelectedElements(0, distance);
        }
    }

    public void moveLeft(boolean isAltPressed) {
        int distance = computeMoveOffset(isAltPressed);
        distance = constrainLeft(distance);
        if (distance > 0) {
            moveSelectedElements(-1 * distance, 0);
        }
    }


    public void moveRight(boolean isAltPressed) {
        int distance = computeMoveOffset(isAltPressed);
        distance = constrainRight(distance);
        if (distance > 0) {
            moveSelectedElements(distance, 0);
        }
    }


    // Classifies a point: 0 outside the outer rectangle, 1 inside the selection,
    // 2-9 the border regions between the selection and the outer rectangle.
    private int getRegion(Rectangle outerNm, Rectangle selmm, Point mm) {
        if (!outerNm.contains(mm)) {
            return 0;
        } else if (selmm.contains(mm)) {
            return 1;
        } else if (mm.x >= selmm.x && mm.x < selmm.x + selmm.width && mm.y >= outerNm.y && mm.y < selmm.y) {
            return 2;
        } else if (mm.x >= outerNm.x && mm.x < selmm.x && mm.y >= selmm.y && mm.y < selmm.y + selmm.height) {
            return 3;
        } else if (mm.x >= selmm.x && mm.x < selmm.x + selmm.width && mm.y > selmm.y + selmm.height - 1 && mm.y < outerNm.y + outerNm.height) {
            return 4;
        } else if (mm.x > selmm.x + selmm.width - 1 && mm.x < outerNm.x + outerNm.width && mm.y >= selmm.y && mm.y < selmm.y + selmm.height) {
            return 5;
        } else if (mm.x >= outerNm.x && mm.x < selmm.x && mm.y >= outerNm.y && mm.y < selmm.y) {
            return 6;
        } else if (mm.x > selmm.x + selmm.width - 1 && mm.x < outerNm.x + outerNm.width && mm.y >= outerNm.y && mm.y < selmm.y) {
            return 7;
        } else if (mm.x >= outerNm.x && mm.x < selmm.x && mm.y > selmm.y + selmm.height - 1 && mm.y < outerNm.y + outerNm.height) {
            return 8;
        } else if (mm.x > selmm.x + selmm.width - 1 && mm.x < outerNm.x + outerNm.width && mm.y > selmm.y + selmm.height - 1 && mm.y < outerNm.y + outerNm.height) {
            return 9;
        } else {
            // Reached only when the point lies in the outer rectangle but in none of the bands, as
            // when the selection is not inside the outer rectangle.
            LOG.error("Unknow Region Found");
            return -1;
        }
    }


    @Override
    protected void paintComponent(Graphics grphcs) {
        super.paintComponent(grphcs);
        Graphics2D g2D = (Graphics2D) grphcs;
        Image bgImage = plot.getCurrentBgImage();

        if (bgImage != null) {
            int tiledStyle = plot.getTileBgImage();
            int halign = plot.getAlignHorizontal();
            int valign = plot.getAlignVertical();
            // Tile style 1 repeats across, 2 repeats down, 3 both; any other value draws a single
            // copy.
            boolean tiledHorizontally = ((tiledStyle == 1) || (tiledStyle == 3));
            boolean tiledVertically = ((tiledStyle == 2) || (tiledStyle == 3));
            int bgImageWidth = bgImage.getWidth(this);
            int bgImageHeight = bgImage.getHeight(this);
            int plotWidth = plot.getWidth();
            int plotHeight = plot.getHeight();
            int copies_down = tiledVertically ? ((int) java.lang.Math.ceil(plotHeight / (double) bgImageHeight) + ((valign == 0) ? 1 : 0)) : 1;
            // Centred tiling adds one copy so the row covers both edges. Example: plot 100, image
            // 30: ceil(3.33)=4, plus 1 gives 5 copies, 150 wide, starting at -25.
            int copies_across = tiledHorizontally ? ((int) java.lang.Math.ceil(plotWidth / (double) bgImageWidth) + ((halign == 0) ? 1 : 0)) : 1;
            // Offsets are worked out in plot units, then scaled by zoom; right or bottom alignment
            // starts negative so the last copy ends at the far edge.
            int start_x = (int) (zoom * ((halign == -1) ? 0
                    : (halign == 1) ? (plotWidth - (copies_across * bgImageWidth))
                    : (plotWidth - (copies_across * bgImageWidth)) / 2));
            int start_y = (int) (zoom * ((valign == -1) ? 0
                    : (valign == 1) ? (plotHeight - (copies_down * bgImageHeight))
                    : (plotHeight - (copies_down * bgImageHeight)) / 2));
            int imageWidthZoomed = (int) (bgImageWidth * zoom);
            int imageHeightZoomed = (int) (bgImageHeight * zoom);

            for (int i = 0; i < copies_down; i++) {
                for (int j = 0; j < copies_across; j++) {
                    grphcs.drawImage(bgImage, start_x + (j * imageWidthZoomed), start_y + (i * imageHeightZoomed), imageWidthZoomed, imageHeightZoomed, this);
                }
            }

        }

        Page curPage = (Page) (getPlot().getAllElementsInPages().get(getPlot().getCurPageIndex()));

        if (curPage.getMasterPageId() != null) {
            Page masterPage = getPlot().getPageById(curPage.getMasterPageId());
            if (masterPage != null) {
                Composite oldcomposite = g2D.getComposite();
                // The setting is a percentage, turned into a 0..1 alpha; the old composite is
                // restored afterwards so later painting is not faded.
                g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties().getProperty("display.master.opacity")) / 100.0f));
                for (Image image : plot.getPageCachedImages(masterPage)) {
                    g2D.drawImage(image, 0, 0, (int) (plot.getWidth() * zoom), (int) (plot.getHeight() * zoom), null);
                }
                g2D.setComposite(oldcomposite);
            }
        }
        Color prev = grphcs.getColor();
        if (isAutoSnap()) {
            grphcs.setColor(Color.BLACK);
            for (int i = 0; i < plot.getWidth(); i += getMinElementSize()) {
                for (int j = 0; j < plot.getHeight(); j += getMinElementSize()) {
                    int x = ((int) (i * zoom));
                    int y = (int) (j * zoom);
                    // A line with equal endpoints draws one pixel, giving a dot grid at every
                    // minimum element size, scaled by zoom.
                    grphcs.drawLine(x, y, x, y);
                }
            }
        }
        grphcs.setColor(prev);
    }
}
