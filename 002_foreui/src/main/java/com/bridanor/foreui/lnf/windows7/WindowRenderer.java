/*
 * Draws a Window element in a Windows 7 style, either full size from the element's own bounds or
 * as a fixed 100×75 thumbnail. Backgrounds and chrome are separate calls. The fill methods draw a
 * drop shadow (skipped in sim mode) and a rounded body fill below the title bar. The paint methods
 * draw the title bar and border as stretched nine-grid images, then the optional icon, the title
 * text and the caption buttons laid out right to left, restoring the Graphics color and font
 * afterwards. getCloseButtonBounds reports a close-button rectangle in window-relative
 * coordinates.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * 창 렌더러(제목+외곽선+배경)
 *
 */

public class WindowRenderer extends BaseRenderer {
    
    /**
     * Title font for full-size drawing; the 9-point font below is used only in the much smaller
     * thumbnail title bar.
     */
    private static final Font FONT_TITLE = new Font(BaseLnf.getDefaultFontName(), Font.PLAIN, 13);
    private static final Font FONT_THUMB_TITLE = new Font(BaseLnf.getDefaultFontName(), Font.PLAIN, 9);
    
    private static final Color PREFERRED_BG_COLOR = new Color(250, 250, 250);
    /**
     * The fill color a newly constructed Window reports; a window whose fill still equals it is
     * painted with PREFERRED_BG_COLOR instead of its own color.
     */
    private static final Color DEFAULT_BG_COLOR = new Window().getFillColor();
    
    
    /**
     * 정상 모드의 창을 그린다
     */
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        
        Window w = (Window) element;
        
        // Coordinates are truncated to int and used as absolute positions, so drawing lands
        // wherever the element sits on the canvas.
        final int x = (int) w.getX();
        final int y = (int) w.getY();
        final int width = (int) w.getWidth();
        final int height = (int) w.getHeight();
        
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        
        // 타이틀바의 배경 이미지(9개 조각)
        drawImageWith9Grids(g, getImageIcon("window_title.png").getImage(), 
                x, y, x + width, y + w.getTitleHeight(), 
                new Insets(6, 6, 6, 6), true);
        
        // 테두리의 배경 이미지(9개 조각)
        drawImageWith9Grids(g, getImageIcon("window_border.png").getImage(), 
                x, y + w.getTitleHeight(), x + width, y + height, 
                new Insets(0, 8, 8, 8), false);
        
        // 아이콘 그림
        int iconWidth = 0;
        // The icon is optional; when present it is drawn 16×16, vertically centered in the title
        // bar, and iconWidth pushes the title 16 px to the right.
        ImageData iconImageData = w.getImageData(null);
        if(iconImageData != null) {
            g.drawImage(iconImageData.getDisplayImage(), x + 6, y + (w.getTitleHeight()-16) / 2, 16, 16, null);
            iconWidth += 16;
        }
        
        // 제목
        g.setFont(FONT_TITLE);
        g.setColor(Color.BLACK);
        // The measured text height is centered in the title bar, and the bounds' Y offset is added
        // to turn that box position into the baseline that drawString expects.
        Rectangle2D rect2Df = measureStringBounds(g, w.getPureText());
        g.drawString(w.getPureText(), x + iconWidth + 10, (int)(y + (w.getTitleHeight() - rect2Df.getHeight()) / 2 + rect2Df.getY()));
        
        // 닫기, 아이콘화, 최대화 버튼의 배경 이미지
        int cuttentRightDelta = 0;
        int closeButtonX = 0;
        int closeButtonY = 0;
        // Buttons are placed right to left after an 8 px right margin. Each step grows the delta
        // before drawing, so the delta is the button's left edge measured from the right. For
        // width 400: close at x+343, maximize at x+316, minimize at x+287.
        cuttentRightDelta += 8;
        if(w.isPaintCloseButton()) {
            cuttentRightDelta += 49;
            // The joined close image is used when a maximize or minimize button sits beside it; a
            // lone close button gets the single image.
            g.drawImage(
                    w.isPaintMaximizeButton() || w.isPaintIconicButton() ?
                            getImageIcon("window_close.png").getImage() : 
                            getImageIcon("window_close_single.png").getImage(), 
                    x + width - cuttentRightDelta, y + 1, null);
        }
        if(w.isPaintMaximizeButton()) {
            cuttentRightDelta += 27;
            g.drawImage(getImageIcon("window_maximize.png").getImage(), 
                    x + width - cuttentRightDelta, y + 1, null);
        }
        if(w.isPaintIconicButton()) {
            cuttentRightDelta += 29;
            g.drawImage(getImageIcon("window_iconic.png").getImage(), 
                    x + width - cuttentRightDelta, y + 1, null);
        }
        
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
    
    
    /**
     * 축약 모드의 창 크기를 구한다
     */
    @Override
    public Dimension getThumbSize(BaseElement element) {
        // Every window thumbnail has the same size, whatever the element's real width and height.
        return new Dimension(100, 75);
    }
    
    
    /**
     * 축약 모드의 창을 그린다
     */
    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        
        Window w = (Window) element;
        
        final int x = (int) w.getX();
        final int y = (int) w.getY();
        // The thumbnail keeps the element's position but uses the fixed size, a 15 px title bar
        // and smaller nine-grid insets.
        Dimension thumbSize = getThumbSize(element);
        final int width = (int) thumbSize.getWidth();
        final int height = (int) thumbSize.getHeight();
        
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        
        // 타이틀바의 배경 이미지(9개 조각)
        drawImageWith9Grids(g, getImageIcon("window_title.png").getImage(), 
                x, y, x + width, y + 15, 
                new Insets(4, 4, 4, 4), true);
        
        // 테두리의 배경 이미지(9개 조각)
        drawImageWith9Grids(g, getImageIcon("window_border.png").getImage(), 
                x, y + 15, x + width, y + height, 
                new Insets(0, 4, 4, 4), false);
        
        // 제목
        g.setFont(FONT_THUMB_TITLE);
        g.setColor(Color.BLACK);
        Dimension size = measureStringPixelSize(g, w.getPureText());
        // Baseline centers the text in the 15 px bar: a text height of 11 gives a baseline at
        // y+13.
        g.drawString(w.getPureText(), x + 10, y + (15 + size.height) / 2);
        
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
    
    
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        
        final int x = (int) element.getX();
        final int y = (int) element.getY();
        final int width = (int) element.getWidth();
        final int height = (int) element.getHeight();
        
        Window w = (Window) element;
        
        // The shadow image reaches 22 px past every edge of the window and is not drawn in sim
        // mode.
        if(!w.isSimMode()) {
            // 배경 이미지(9개 조각)
            drawImageWith9Grids(g, getImageIcon("window_shadow.png").getImage(), 
                    x - 22, y - 22, x + width + 22, y + height + 22, 
                    new Insets(30, 30, 30, 30), false);
        }
        
        // 배경 채우기
        int opacity = element.getFillOpacity();
        // An opacity of 0 or less skips the fill entirely.
        if(opacity > 0) {
            Color oldColor = g.getColor();
            Color eleColor = element.getFillColor();
            Color bgColor = PREFERRED_BG_COLOR;
            // A window still using the default fill is painted fully opaque in (250,250,250),
            // whatever its opacity. Any other color keeps its RGB and takes the opacity as alpha,
            // e.g. red at opacity 128 becomes half-transparent red.
            if(!DEFAULT_BG_COLOR.equals(eleColor)) {
                bgColor = new Color(eleColor.getRed(), eleColor.getGreen(), eleColor.getBlue(), opacity);
            }
            g.setColor(bgColor);
            // The fill starts below the title bar, so the title image is not covered, and uses 16
            // px corner arcs.
            g.fillRoundRect(x, y + w.getTitleHeight(), width, height - w.getTitleHeight(), 16, 16);
            g.setColor(oldColor);
        }
    }
    
    
    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        
        int opacity = element.getFillOpacity();
        if(opacity > 0) {
            Window w = (Window) element;
            final int x = (int) w.getX();
            final int y = (int) w.getY();
            Dimension thumbSize = getThumbSize(element);
            
            Color oldColor = g.getColor();
            Color eleColor = element.getFillColor();
            Color bgColor = PREFERRED_BG_COLOR;
            if(!DEFAULT_BG_COLOR.equals(eleColor)) {
                bgColor = new Color(eleColor.getRed(), eleColor.getGreen(), eleColor.getBlue(), opacity);
            }
            g.setColor(bgColor);
            // Same color rule as the full-size fill, applied below the thumbnail's 15 px title
            // bar.
            g.fillRoundRect(x, y + 15, thumbSize.width, thumbSize.height - 15, 16, 16);
            g.setColor(oldColor);
        }
    }
    
    
    /**
     * 창 닫기 버튼의 위치와 크기(창 기준 좌표)를 구한다
     */
    public Rectangle getCloseButtonBounds(Window w) {
        // When no close button is painted, the rectangle is returned with all fields zero.
        Rectangle rect = new Rectangle();
        final int width = (int) w.getWidth() - 1;
        if(w.isPaintCloseButton()) {
            // For a window 400 wide this gives x=344, y=1, 49×20.
            rect.x = width - 55;
            rect.y = 1;
            rect.width = 49;
            rect.height = 20;
        }
        
        return rect;
    }
}
