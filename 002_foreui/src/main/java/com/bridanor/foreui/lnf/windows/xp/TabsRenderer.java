/*
 * Paints a tab strip in the XP look, at full size and as a fixed 100x75 thumbnail. paintElement
 * lays the tabs out left to right from the element's x, keeping a running nOffset so each tab
 * starts where the previous one ended. It draws a nine-grid body below the strip in place mode 0
 * or above it in mode 1; any other mode draws nothing. The thumbnail pair, fillThumbBackground for
 * the white body and paintThumb for border and titles, both assume an 18-pixel strip. Each method
 * puts back the Graphics color and any font it changed.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/** 
 * Windows XP风格的标签页渲染器
 * 
 */
public class TabsRenderer extends BaseRenderer{	
	
	/**
	 * Plain 8-point font built once from the default font name; paintThumb always uses it and
	 * ignores the element's own font settings.
	 */
	private static final Font FONT_THUMB_TITLES = new Font(BaseLnf.getDefaultFontName(), Font.PLAIN, 8);

	//绘制Tab选择项目
	public void paintElement(java.awt.Graphics g, BaseElement element) {
		Tabs oTabs = (Tabs)element;
		int x = (int)oTabs.getX(), y = (int)oTabs.getY(), w = (int)oTabs.getWidth(), h = (int)oTabs.getHeight();		
		String[] oTitles = oTabs.getTabText();
		int nTotal = oTitles.length;
		int nSelected = oTabs.getSelectedIndex();
		// An out-of-range selection falls back to the first tab, or to -1 when there are no tabs
		// so that none is drawn as selected; for example, 3 titles with index 5 select tab 0.
		if(nSelected < 0 || nSelected >= nTotal){
			nSelected = nTotal == 0 ? -1 : 0;
		}
		//保存Graphics原始样式
		Color oOrignColor = g.getColor();
		Font oOldFont = g.getFont();
		//设置字体
		String sFontName = oTabs.getFontName();
		if(sFontName == null) sFontName = WindowsXpLnf.getDefaultFontName();								
		g.setFont(new Font(sFontName, Font.PLAIN, (int)oTabs.getFontSize()));
		int nTabHeight = oTabs.getTitleHeight(), nOffset = 0;
		// In mode 0 the body border runs from y + nTabHeight to y + h, which leaves the top
		// nTabHeight pixels for the tabs.
		if(oTabs.getPlaceMode() == 0){//标签在上方
			//画边框
			drawImageWith9Grids(g, getImageIcon("tabs_border.png").getImage(), x, y + nTabHeight, x + w, y + h, new Insets(1, 1, 2, 2), false);			
			for(int i = 0 ; i < nTotal ; i++){
				ImageData oIconData = oTabs.getImageDataFromText(oTitles[i]);
				String sTabStr = Tabs.getPureText(oTitles[i]);
				Rectangle2D oTxtRectangle = measureStringBounds(g, sTabStr);
				Dimension oDim = new Dimension((int)oTxtRectangle.getWidth(), (int)oTxtRectangle.getHeight());
				// The tab width is the text width, plus the margin on both sides, plus the icon
				// width and gap when the title carries an icon; for example, text 30, margin 4,
				// icon 16 and gap 3 give 30 + 8 + 19 = 57.
				int nTitleWidth = oDim.width + oTabs.getTabMargin() * 2 + (oIconData == null ? 0 : oIconData.getDisplayWidth() + oTabs.getIconTextGap());
				//画标签背景图像
				if(i == nSelected){
					// The selected tab spans y to y + nTabHeight + 1, which is one pixel past the
					// border's top at y + nTabHeight, so it overlaps that edge; unselected tabs
					// start 2 pixels lower and stop at the edge.
					drawImageWith9Grids(g, getImageIcon("tabs_top_selected.png").getImage(), 
							x + nOffset, y, x + nOffset + nTitleWidth, y + nTabHeight + 1, new Insets(3, 1, 0, 1), true);
				}else{
					drawImageWith9Grids(g, getImageIcon("tabs_top_normal.png").getImage(), 
							x + nOffset, y + 2, x + nOffset + nTitleWidth, y + nTabHeight, new Insets(2, 2, 0, 2), true);
				}
				//设置字体颜色(禁用状态置灰)
				if(oTabs.getState() == 64) g.setColor(WindowsXpLnf.getDisabledTextColor(oTabs.getTextColor()));
				else g.setColor(oTabs.getTextColor());				
				// nPadding walks across the tab: first the margin, then the icon and gap when
				// present, and the text is drawn wherever it ends up.
				int nPadding = nOffset + oTabs.getTabMargin();
				//绘制图标
				if(oIconData != null){
					g.drawImage(oIconData.getDisplayImage(), x + nPadding, y + (nTabHeight - oIconData.getDisplayHeight()) / 2, null);
					nPadding += oIconData.getDisplayWidth() + oTabs.getIconTextGap();
				}
				//绘制标签文本
				g.drawString(sTabStr, x + nPadding , 
					y + 2 + (nTabHeight - oDim.height) / 2 + (int)oTxtRectangle.getY());				
				// This equals nOffset + nTitleWidth; with the numbers above, a tab at 0 is
				// followed by one at 4 + 19 + 30 + 4 = 57.
				nOffset = nPadding + oDim.width +  oTabs.getTabMargin();
			}//end for
		}else if(oTabs.getPlaceMode() == 1){//标签在下方
			// In mode 1 the border covers the top h - nTabHeight pixels and the tabs hang below
			// it, ending at y + h.
			int nMainHeight = h - nTabHeight;
			//画边框
			drawImageWith9Grids(g, getImageIcon("tabs_border.png").getImage(), x, y, x + w, y + nMainHeight, new Insets(1, 1, 2, 2), false);						
			for(int i = 0 ; i < nTotal ; i++){
				ImageData oIconData = oTabs.getImageDataFromText(oTitles[i]);
				String sTabStr = Tabs.getPureText(oTitles[i]);
				Rectangle2D oTxtRectangle = measureStringBounds(g, sTabStr);
				Dimension oDim = new Dimension((int)oTxtRectangle.getWidth(), (int)oTxtRectangle.getHeight());
				int nTitleWidth = oDim.width + oTabs.getTabMargin() * 2 + (oIconData == null ? 0 : oIconData.getDisplayWidth() + oTabs.getIconTextGap());
				//画标签背景图像
				if(i == nSelected){
					// This mirrors the top layout: the selected tab starts 2 pixels above the
					// body's bottom edge so it overlaps it, while unselected tabs sit between y +
					// h - nTabHeight - 1 and y + h - 2.
					drawImageWith9Grids(g, getImageIcon("tabs_bottom_selected.png").getImage(), 
							x + nOffset, y + h - nTabHeight - 2, x + nOffset + nTitleWidth, y + h, new Insets(0, 1, 3, 1), true);
				}else{
					drawImageWith9Grids(g, getImageIcon("tabs_bottom_normal.png").getImage(), 
							x + nOffset, y + h - nTabHeight - 1, x + nOffset + nTitleWidth, y + h - 2, new Insets(0, 2, 2, 2), true);
				}
				//设置字体颜色(禁用状态置灰)
				if(oTabs.getState() == 64) g.setColor(WindowsXpLnf.getDisabledTextColor(oTabs.getTextColor()));
				else g.setColor(oTabs.getTextColor());				
				int nPadding = nOffset + oTabs.getTabMargin();
				//绘制图标
				if(oIconData != null){
					g.drawImage(oIconData.getDisplayImage(), x + nPadding, 
						y + h - (nTabHeight + oIconData.getDisplayHeight()) / 2, null);
					nPadding += oIconData.getDisplayWidth() + oTabs.getIconTextGap();
				}
				//绘制标签文本
				g.drawString(sTabStr, x + nPadding,
					y + h - 4 - (nTabHeight + oDim.height) / 2 + (int)oTxtRectangle.getY());				
				nOffset = nPadding + oDim.width +  oTabs.getTabMargin();
			}//end for 	
		}//end if		
		//还原Graphics原始样式
		g.setFont(oOldFont);
		g.setColor(oOrignColor);	
	}//end paint
	
	//获取缩略图的大小
	public Dimension getThumbSize(BaseElement element){
		return new Dimension(100, 75);
	}	
	
	//绘制缩略图的前景
	public void paintThumb(Graphics g, BaseElement element){
		Tabs oTabs = (Tabs)element;
		int x = (int)oTabs.getX(), y = (int)oTabs.getY();
		Dimension oSize = getThumbSize(element);
		int w = oSize.width, h = oSize.height;		
		String[] oTitles = oTabs.getTabText();
		int nTotal = oTitles.length;
		int nSelected = oTabs.getSelectedIndex();
		if(nSelected < 0 || nSelected >= nTotal){
			nSelected = nTotal == 0 ? -1 : 0;
		}
		//保存Graphics原始样式
		Color oOrignColor = g.getColor();
		Font oOldFont = g.getFont();
		//设置字体
		g.setFont(FONT_THUMB_TITLES);		
		//画边框
		drawImageWith9Grids(g, getImageIcon("tabs_border.png").getImage(), x, y + 18, x + w, y + h, new Insets(1, 1, 2, 2), false);			
		// The thumbnail repeats the top-mode layout with hard-coded sizes, and the border is drawn
		// from y + 18 down to y + 75.
		int nOffset = 0;
		for(int i = 0 ; i < nTotal ; i++){
			// Titles are measured and drawn as stored, with no icon handling; each tab is the text
			// width plus 3 pixels each side, so a 20-pixel title gives a 26-pixel tab.
			Dimension oDim = measureStringPixelSize(g, oTitles[i]);
			int nTitleWidth = oDim.width + 6;
			//画标签背景图像
			if(i == nSelected){
				drawImageWith9Grids(g, getImageIcon("tabs_top_selected.png").getImage(), 
						x + nOffset, y, x + nOffset + nTitleWidth, y + 18 + 1, new Insets(3, 1, 0, 1), true);
			}else{
				drawImageWith9Grids(g, getImageIcon("tabs_top_normal.png").getImage(), 
						x + nOffset, y + 2, x + nOffset + nTitleWidth, y + 18, new Insets(2, 2, 0, 2), true);
			}
			//设置字体颜色
			g.setColor(oTabs.getTextColor());
			//绘制标签文本
			g.drawString(oTitles[i], x + nOffset + 3,
				y + (18 + oDim.height) / 2);				
			nOffset += nTitleWidth;
		}//end for 			
		//还原Graphics原始样式
		g.setFont(oOldFont);
		g.setColor(oOrignColor);	
	}

	//填充缩略图的背景
	public void fillThumbBackground(Graphics g, BaseElement element){
		Tabs oTabs = (Tabs)element;
		int x = (int)oTabs.getX(), y = (int)oTabs.getY();
		Dimension oSize = getThumbSize(element);
		//保存Graphics原始样式
		Color oOrignColor = g.getColor();
		//填充背景区域
		g.setColor(Color.WHITE);
		int w = oSize.width, h = oSize.height;
		// Only the area below the 18-pixel strip is filled, so the strip behind the tabs stays
		// unpainted; at 100x75 this is a 100x57 rectangle at y + 18.
		g.fillRect(x, y + 18, w, h - 18);
		//还原Graphics原样式
		g.setColor(oOrignColor);		
	}		
	
}//end class
