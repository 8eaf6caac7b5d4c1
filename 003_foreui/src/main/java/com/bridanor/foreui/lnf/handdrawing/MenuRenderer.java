/*
 * Draws a menu as a stretched background image followed by one row per item string. paintElement
 * walks the items from top to bottom with a running y that grows by the separator height or the
 * row height. A separator draws a thin line. Any other item gets a highlight when it is the
 * selected index, an optional icon, its main text, and a right-hand part that is either an expand
 * arrow or text. The caller's font, colour and clip are restored at the end. paintThumb reuses
 * paintElement on a shrunken clone, and createExpandArrowImage renders the arrow onto its own
 * translucent image.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class MenuRenderer extends BaseRenderer{
    @Override
    public void paintElement(final Graphics graphics, final BaseElement e) {
        // 获取参数
        Menu menu = (Menu)e;
        // Items come from a raw List and each is cast to String below; an empty list draws only
        // the background.
        List menuItemStrings = menu.getItemStrings();
        int menuItemCount = menuItemStrings.size();
        int menuX = (int)menu.getX();
        int menuY = (int)menu.getY();
        int menuWidth = (int)menu.getWidth();
        int menuHeight = (int)menu.getHeight();
        int rowHeight = menu.getRowHeight();
        int selectedItemIndex = menu.getSelectedIndex();

        // 保存原有的clip区域，色彩和前景
        Color oldColor = graphics.getColor();
        Font oldFont = graphics.getFont();
        Shape oldClip = graphics.getClip();
        // The clip becomes the intersection of the caller's clip and the menu bounds, so long item
        // text or an arrow cannot paint outside the menu; the old clip is put back after the loop.
        graphics.setClip(getIntersectClip(oldClip, new Rectangle(menuX, menuY, menuWidth, menuHeight)));

        // 绘制背景
        Image menuBackground = getImageIcon("rect.png").getImage();
        // The far corner is passed as x + width - 1 and y + height - 1, so the background covers
        // exactly width by height pixels.
        drawImageWith9Grids(graphics, menuBackground,
            menuX, menuY, menuX + menuWidth - 1, menuY + menuHeight - 1,
            new Insets(5, 5, 5, 5), true);

        // 设置字体
        String fontName = menu.getFontName();
        // A missing font name falls back to the default for the owning plot; the font size is
        // truncated to int.
        if (fontName == null){
        	fontName = BaseLnf.getDefaultFontNameByPlot(menu.getOwnerPlot());
        }
        graphics.setFont(new Font(fontName, Font.PLAIN, (int)menu.getFontSize()));

        // 绘制每个菜单项
        String itemString;
        // menuItemY is the top of the current row and only grows, so layout is purely sequential
        // in list order.
        int menuItemY = menuY;
        int menuItemX = menuX;
        for (int itemIndex = 0; itemIndex < menuItemCount; itemIndex++) {
            itemString = (String)menuItemStrings.get(itemIndex);
            // 绘制分割线
            if (Menu.isSeparator(itemString)){
                Image separatorImage = getImageIcon("hor_line_normal.png").getImage();
                drawImageWith9Grids(graphics, separatorImage,
                    menuX + 6, menuItemY, menuX + menuWidth - 7, menuItemY + 2,
                    new Insets(0, 0, 0, 0), true);
                menuItemY += Menu.SEPARATOR_HEIGHT;
                continue;
            }
            // 绘制选择框
            if (selectedItemIndex == itemIndex){
                Image menuSelection = getImageIcon("selection.png").getImage();
                drawImageWith9Grids(graphics, menuSelection,
                    menuX + 3, menuItemY + 3, menuX + menuWidth - 4, menuItemY + rowHeight - 2,
                    new Insets(3, 3, 3, 3), true);
            }
            // 绘制前景文字
            graphics.setColor(menu.getTextColor());
            // Measuring and drawing use the text from getPureText, while the icon is looked up
            // from the unmodified item string.
            String pureItem = Menu.getPureText(itemString);
            ImageData imageData = menu.getImageDataFromText(itemString);
            Rectangle2D textBounds = measureStringBounds(graphics, pureItem);
            // 计算前景内容占用的大小
            Dimension fgContentSize = new Dimension((int)textBounds.getWidth(), (int)textBounds.getHeight());
            // The content width adds the icon width plus the icon-text gap to the text width, so
            // centering below treats icon and text as one block.
            if(imageData != null){
                fgContentSize.width += imageData.getDisplayWidth();
                fgContentSize.width += menu.getIconTextGap();
            }
            // 计算前景的起始x坐标
            int fgOffsetX = menuItemX + menu.getTextMargin();
            // if fgContentWidth is greater than menu.getWidth()-LeftMargin*2, then center the content
            if(menuWidth < fgContentSize.width + menu.getTextMargin() * 2){
                // center
                fgOffsetX = menuItemX + (menuWidth - fgContentSize.width)/2;
                // When the content plus a margin on both sides is wider than the menu, the block
                // is centered and clamped to the left edge. For example, with width 100 and margin
                // 10, content 90 gives 100 < 110, so the offset is 5. Content 120 gives (100 -
                // 120) / 2 = -10, which is clamped to 0.
                if(fgOffsetX < menuItemX)
                    fgOffsetX = menuItemX;
            }
            // 绘制图标，计算文字的水平偏移
            int textOffsetX = 0;
            // The icon is centered vertically in the row, and the text is then shifted right by
            // the icon width plus the gap.
            if(imageData != null){
                Image image = imageData.getDisplayImage();
                graphics.drawImage(image,
                    fgOffsetX,
                    menuItemY + (menu.getRowHeight() - imageData.getDisplayHeight()) / 2, null);
                textOffsetX += imageData.getDisplayWidth() +  menu.getIconTextGap();
            }
            // The vertical text position combines centering the measured height in the row with
            // the y of the measured bounds. The value is reused for the right-hand text so both
            // parts share one baseline.
            int fgOffsetYOfText = menuItemY + (menu.getRowHeight() - fgContentSize.height) / 2 + (int) textBounds.getY();
            // The result holds the main part at index 0 and an optional right-hand part at index
            // 1, which may be null.
            String[] menuItemStrs = Menu.splitItemAsTwoParts(pureItem);
            // 绘制主体文字
            graphics.drawString(menuItemStrs[0],
                fgOffsetX + textOffsetX,
                fgOffsetYOfText);
            // 绘制右侧
            if(menuItemStrs[1] != null && Menu.isExpandArrow(menuItemStrs[1])){
                // The arrow mirrors the left inset. With inset = fgOffsetX - menuItemX, its left
                // edge sits at menuX + menuWidth - inset - 5; for example, a margin of 10 puts it
                // 15 pixels from the right edge.
                Image arrowImage = getImageIcon("menu_arrow.png").getImage();
                graphics.drawImage(arrowImage,
                    menuX + menuWidth - (fgOffsetX - menuItemX) - 5,
                    menuItemY + 2 + (menu.getRowHeight() - arrowImage.getHeight(null)) / 2, null);
            }
            else if(menuItemStrs[1] != null) {
                // 绘制文本
                graphics.setColor(menu.getTextColor());
                // The right-hand text is measured again with the current font so it can be
                // right-aligned. Its right edge lands the same inset from the menu's right edge as
                // the main text's start is from the left.
                textBounds = measureStringBounds(graphics, menuItemStrs[1]);
                graphics.drawString(menuItemStrs[1],
                    menuX + menuWidth - (int) textBounds.getWidth() - (fgOffsetX - menuItemX),
                    fgOffsetYOfText);
            }
            // Text items advance by the row height whether or not they were selected or had an
            // icon.
            menuItemY += menu.getRowHeight();
        }

        // 恢复字体
        graphics.setFont(oldFont);
        graphics.setColor(oldColor);
        graphics.setClip(oldClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement e) {
        // Thumbnails are a fixed 80 by 45 regardless of the element's size.
        return new Dimension(80, 45);
    }

    @Override
    public void paintThumb(final Graphics graphics, final BaseElement e) {
        try {
            // A clone is resized to the thumbnail and given a 15-pixel row height and a 9-point
            // font, so the original element's size and layout are left as they were.
            Menu thumMenu = (Menu)e.clone();
            Dimension thumSize = getThumbSize(thumMenu);
            thumMenu.changeWidth(thumSize.width);
            thumMenu.changeHeight(thumSize.height);
            thumMenu.setRowHeight(15);
            thumMenu.setFontSize(9);
            this.paintElement(graphics, thumMenu);
        } catch (CloneNotSupportedException ex) {
            // If cloning fails, the error is logged and nothing is drawn.
            LOG.error(ex.getMessage(), ex);
        }
    }

    @Override
    public void fillElementBackground(final Graphics graphics, final BaseElement element) {
        int fillOpacity = element.getFillOpacity();
        // A fill opacity of zero or less skips the fill. The colour's own alpha is replaced by
        // fillOpacity, which the Color constructor requires to be within 0 to 255.
        if (fillOpacity > 0){
            Color oldColor = graphics.getColor();
            Color fillColor = getRealFillColor(element, null);
            graphics.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillOpacity));
            // The fill is inset two pixels on every side, leaving the background frame's edge
            // uncovered.
            graphics.fillRect((int)element.getX() + 2, (int) element.getY() + 2, (int) element.getWidth() - 4, (int) element.getHeight() - 4);
            graphics.setColor(oldColor);
        }
    }

    /**
     * 创建带菜单箭头图的image
     * @param element 菜单对象
     * @param isSelected 创建普通状态还是选中状态
     * @return 创建好的箭头image
     */
    public BufferedImage createExpandArrowImage(final BaseElement element, final boolean isSelected){
        // The result image takes the exact pixel size of the arrow image.
        Image arrowImage = getImageIcon("menu_arrow.png").getImage();
        int width = arrowImage.getWidth(null);
        int height = arrowImage.getHeight(null);

        // 获得上下文关联的背景
        Graphics2D g2d = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
        BufferedImage bi = g2d.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        g2d.dispose();
        g2d = bi.createGraphics();

        // The selected state uses a fixed opaque light grey. Otherwise the element's fill colour
        // is used at its fill opacity, and the image stays transparent when that opacity is zero.
        if(isSelected){
            g2d.setColor(new Color(0xcc, 0xcc, 0xcc));
            g2d.fillRect(0, 0, width, height);
        }
        else{
            // 绘制填充色背景
            int _opacity = element.getFillOpacity();
            if(_opacity > 0){
                Color fillColor = getRealFillColor(element, null);
                g2d.setColor(new Color(fillColor.getRed(),
                    fillColor.getGreen(),
                    fillColor.getBlue(),
                    _opacity));
                g2d.fillRect(0, 0, width, height);
            }
        }

        // The arrow is drawn over the background fill, and the graphics is disposed before the
        // image is returned to the caller.
        g2d.drawImage(arrowImage, 0, 0, null);

        g2d.dispose();
        return bi;
    }
}
