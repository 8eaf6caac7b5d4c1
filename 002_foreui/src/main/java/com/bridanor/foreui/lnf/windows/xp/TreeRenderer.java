/*
 * Paints a tree element as one row per node string, with indentation, a node icon, optional
 * connecting lines, minus icons, a selection highlight, striped rows and a border. paintElement
 * reads each node's indent level and text through Tree's static parsers and steps rows down from y
 * by getRowHeight. Minus icons are collected in a map during the row loop and drawn afterwards, so
 * they sit over the lines. fillElementBackground stripes the rows behind the nodes, and paintThumb
 * reuses paintElement on a resized clone at the fixed 100x75 size.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Windows XP风格的树渲染器
 * 
 */
public class TreeRenderer extends BaseRenderer{	

	/** 树状线颜色 */
	private final java.awt.Color LINE_COLOR = new java.awt.Color(225, 225, 225);
	
	/** 边框颜色 */
	private final java.awt.Color BORDER_COLOR = new java.awt.Color(169, 168, 162);

	/** 选中背景颜色 */
	private final java.awt.Color SELECTION_BG_COLOR = new java.awt.Color(49, 106, 197);
	
	//绘制Tree对象
	@SuppressWarnings("unchecked")
	public void paintElement(java.awt.Graphics g, BaseElement element) {
		Tree oTree = (Tree)element;
		List<String> oTxtList = oTree.getNodeStrings();
		int nTotal = oTxtList.size();
		int x = (int)oTree.getX(), y = (int)oTree.getY(), w = (int)oTree.getWidth(), h = (int)oTree.getHeight();		
		//保存Graphics原始样式
		java.awt.Color oOrignColor = g.getColor();
		java.awt.Font oOldFont = g.getFont(); 			
		//保存"-/+"图标的位置
		Map<java.awt.Point, java.awt.Image> htIconTable = new HashMap<java.awt.Point, java.awt.Image>();
		//设置字体
		java.awt.Shape oOldClip = g.getClip();
		g.setClip(getIntersectClip(oOldClip, new java.awt.Rectangle(x, y, w, h)));
		String sFontName = oTree.getFontName();
		if(sFontName == null) sFontName = WindowsXpLnf.getDefaultFontName();								
		g.setFont(new java.awt.Font(sFontName, java.awt.Font.PLAIN, (int)oTree.getFontSize()));
		// i is the top of row j, that is y + j * rowHeight; rows below h are still processed, and
		// the clip hides them.
		for(int i = y, j = 0 ; j < nTotal ; i += oTree.getRowHeight(), j++){
			String sNodeStr = oTxtList.get(j);//树节点字符串			
			int nIndentCount = Tree.getIndentCount(sNodeStr);//缩进的级数
			int nIndent = nIndentCount * oTree.getTextIndent();//缩进的偏移量			
			String sNodeTxt = Tree.getNodeText(sNodeStr); //树节点文字内容
			String sPureTxt = Tree.getPureText(sNodeTxt);//文本行
			ImageData oIconData = oTree.getImageDataFromText(sNodeTxt);
			java.awt.geom.Rectangle2D oTxtRectangle = measureStringBounds(g, sPureTxt);
			java.awt.Dimension oDim = new java.awt.Dimension((int)oTxtRectangle.getWidth(), (int)oTxtRectangle.getHeight());
			boolean bVisitable = oTree.hasChildren(j);//是否可折叠的节点
			boolean bSelected = oTree.getSelectedIndex() == j;//是否选中状态					
			oDim.width += nIndent;//增加缩进的偏移量
			//图标的宽度
			if(oIconData != null){
				oDim.width += oIconData.getDisplayWidth();
			}else{
				oDim.width += 16;//默认16x16
			}//end if
			oDim.width += oTree.getIconTextGap();//图标与文字的水平间距
			
			int nOffsetX = x + oTree.getTextMargin(), nOffsetY = 0;
			// oDim.width now holds the indent, the icon (16 when there is none), the gap and the
			// text. If that plus two margins does not fit, the node is centered, clamped at x; for
			// example, w 100, margin 5 and width 95 give 105 > 100, so nOffsetX = x + 2.
			if(w < oDim.width + oTree.getTextMargin() * 2){//水平居中显示
				nOffsetX = x + (w - oDim.width) / 2;
				if(nOffsetX < x) nOffsetX = x;
			}//end if					
			nOffsetX += nIndent;			
			// The icon's x is kept so that the tree line can later be placed half an indent to its
			// left.
			int nIconPosX = nOffsetX;//节点图标的水平位置
			//绘制节点图标
			if(oIconData != null){//绘制用户指定的图标
				g.drawImage(oIconData.getDisplayImage(), nOffsetX, i + (oTree.getRowHeight() - oIconData.getDisplayHeight()) / 2, null);
				nOffsetX += oIconData.getDisplayWidth();
			}else{//绘制默认图标
				//默认为"文件夹图标"								
				g.drawImage(getImageIcon(bVisitable ? "tree_folder_open.png" : 
					"tree_folder_close.png").getImage(), 
						nOffsetX, i + (oTree.getRowHeight() - 16) / 2, null);
				// Without a given icon, nodes with children get tree_folder_open.png and other
				// nodes tree_folder_close.png, both counted as 16 wide.
				nOffsetX += 16;				
			}//end if
			nOffsetX += oTree.getIconTextGap();//预留图标与文字的间距
			nOffsetY = i + (oTree.getRowHeight() - oDim.height) / 2;//垂直居中显示			
			if(bSelected){ //选择状态进行反色处理
				g.setColor(SELECTION_BG_COLOR);
				// The highlight starts 3 px left of the text and is the text width + 6 wide.
				g.fillRect(nOffsetX - 3, nOffsetY - 2, (int)oTxtRectangle.getWidth() + 6, oDim.height + 4);
				g.setColor(java.awt.Color.WHITE);//白色前景色
			}else{
				//设置标签颜色
				if(oTree.getState() == 64) g.setColor(WindowsXpLnf.getDisabledTextColor(oTree.getTextColor()));
				else g.setColor(oTree.getTextColor());								
			}//end if															
			//绘制节点文本
			g.drawString(sPureTxt, nOffsetX, nOffsetY + (int)oTxtRectangle.getY());	
			//画树状线
			if(nIndentCount > 0){
				// The vertical line starts at half a row and grows by one row for each earlier row
				// at this depth or deeper, stopping at the first shallower row. For indents
				// 0,1,2,1 the last row adds two rows, so its line ends at y + rowHeight, the
				// bottom of row 0.
				int nLineHeight = oTree.getRowHeight() / 2;
				for(int m = j - 1 ; m >= 0 ; m--){
					if(Tree.getIndentCount(oTxtList.get(m)) < nIndentCount) break;
					nLineHeight += oTree.getRowHeight();										
				}//end for
				// The junction sits at the row's vertical center, half an indent left of the icon,
				// and the horizontal stub ends 2 pixels short of the icon.
				int nHorLinePosX = nIconPosX - oTree.getTextIndent() / 2;
				int nVerLinePosY = y + (j * oTree.getRowHeight() + oTree.getRowHeight() / 2);
				//绘制树状线
				if(oTree.isPaintLines()){//画树状线
					g.setColor(LINE_COLOR);
					g.drawLine(nHorLinePosX, nVerLinePosY, nHorLinePosX, nVerLinePosY - nLineHeight);
					g.drawLine(nHorLinePosX, nVerLinePosY, nHorLinePosX + oTree.getTextIndent() / 2 - 2, nVerLinePosY);
				}//end if
				// The minus icon is queued 4 pixels up and left of the junction; because points
				// are the map keys, a repeated point keeps only the last image.
				if(bVisitable){
					java.awt.Image oMinusIcon = getImageIcon("tree_minus_icon.png").getImage(); 
					htIconTable.put(new java.awt.Point(nHorLinePosX - 4, nVerLinePosY - 4), 
						oMinusIcon);
				}//end if
			}//end if
		}//end for
		//绘制"-/+"图标(因图标层次在线的上层，所以需要延时绘制)
		for(java.awt.Point oPoint : htIconTable.keySet()){
			g.drawImage(htIconTable.get(oPoint), oPoint.x, oPoint.y, null);
		}//end for			
		//画边框
		if(oTree.isPaintBorder()){
			if(oTree.getState() == 64){
				g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
			}else{
				g.setColor(BORDER_COLOR);
			}//end if			
			// draw3DRect with raised false draws a sunken edge from the chosen color; the minus
			// one keeps it inside the box.
			g.draw3DRect(x, y, w - 1, h - 1, false);			
		}//end if		
		//还原Graphics原始样式		
		g.setFont(oOldFont);
		g.setColor(oOrignColor);
		g.setClip(oOldClip);
	}//end paint
	
	//获取缩略图的大小
	public Dimension getThumbSize(BaseElement element){
		return new Dimension(100, 75);
	}	

	//通过实际的对象来绘制对象的缩略图
	public void paintThumb(Graphics g, BaseElement element){
		try{
			// Working on a clone means the resize, row height 15, indent 15 and font size 9 never
			// touch the real element; a clone failure is logged and nothing is drawn.
			Tree oTree = (Tree)element.clone();
			Dimension oSize = getThumbSize(oTree);
			oTree.changeWidth(oSize.width);
			oTree.changeHeight(oSize.height);
			oTree.setRowHeight(15);
			oTree.setTextIndent(15);
			oTree.setFontSize(9);
			paintElement(g, oTree);						
		}catch(CloneNotSupportedException e){
			LOG.error(e.getMessage(), e);
		}//end try
	}	
	
	//填充缩略图的背景
	public void fillThumbBackground(Graphics g, BaseElement element){
		int x = (int)element.getX(), y = (int)element.getY();
		Dimension oSize = getThumbSize(element);
		int nWidth = oSize.width, nHeight = oSize.height;
		//保存Graphics原始样式
		Color oOrignColor = g.getColor();
		//填充背景区域
		g.setColor(Color.WHITE);
		// The whole 100x75 area is filled white, since the tree thumbnail has no tab strip to
		// leave uncovered.
		g.fillRect(x, y, nWidth, nHeight);
		//还原Graphics原样式
		g.setColor(oOrignColor);		
	}
	
	//按行交替填充元素背景
	public void fillElementBackground(Graphics g, BaseElement element){
		int nFillOpacity = element.getFillOpacity();
		// Nothing is filled unless the opacity is above 0; the opacity then becomes the alpha of
		// the fill color.
		if(nFillOpacity > 0){
			Tree oTree = (Tree)element;
			int x = (int)oTree.getX(), y = (int)oTree.getY(), w = (int)oTree.getWidth(), h = (int)oTree.getHeight();			
			//保存Graphics的原始裁减数据
			Shape oOldClip = g.getClip();
			//设置新的裁减区域
			g.setClip(getIntersectClip(oOldClip, new Rectangle(x, y, w, h)));
			//保存Graphics的原始背景颜色
			Color oOrignColor = g.getColor();
			Color oOldBgColor = element.getFillColor();
			Color oBgColor = new Color(oOldBgColor.getRed(), oOldBgColor.getGreen(), 
					oOldBgColor.getBlue(), nFillOpacity);
			int nOffsetY = 0, k = 0;
			java.awt.Color oAltColor = WindowsXpLnf.getAlternateRowBgColor(oTree.getAlternateRowBgColor(), oTree.getFillOpacity());
			// Stripes repeat every row height from y until they reach h, with even k using the
			// fill color and odd k the alternate one; for h 50 and row height 20 they start at 0,
			// 20 and 40, and the clip trims the last to 10 pixels.
			while(nOffsetY < h){
				if(k % 2 == 1){//偶数行用交替背景色填充
					g.setColor(oAltColor);
					g.fillRect(x, y + nOffsetY, w, oTree.getRowHeight());
				}else{
					g.setColor(oBgColor);
					g.fillRect(x, y + nOffsetY, w, oTree.getRowHeight());
				}//end if
				nOffsetY += oTree.getRowHeight();
				k++;
			}//end while
			//还原Graphics的原始背景颜色
			g.setColor(oOrignColor);							
			//还原Graphics的裁减区域
			g.setClip(oOldClip);
		}//end if
	}//end fillElementBackground
	
	
}//end class
