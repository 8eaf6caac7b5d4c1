/*
 * Paints a text edit box: wrapped, aligned text clipped to the box, an optional border and an
 * optional caret after the last laid-out line. paintElement changes the element itself for the
 * duration of painting. It grays the text color when the state is 64 and swaps in the encrypted
 * text for encrypted boxes, then puts both back after the text is drawn. The margins are reset on
 * every paint, but lastTextRect keeps the last line's bounds between calls; the caret is placed
 * from it, even in sim mode when no text is drawn.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.text.AttributedString;
import java.util.Hashtable;

/**
 * Windows XP风格的文本编辑框渲染器
 * 
 */
public class TextEditBoxRenderer extends BaseRenderer {

	private static final Color BORDER_COLOR = new Color(127, 157, 185);//边框颜色
	
	/** 文本与编辑框边缘之间的水平及垂直偏移量 */
	private int txtOffsetX = 0, txtOffsetY = 0;

	/** 用于保存最后一次绘制的文本区域 */
	private java.awt.Rectangle lastTextRect;
	
	// 绘制文本编辑框
	@SuppressWarnings("unchecked")
	public void paintElement(java.awt.Graphics g, BaseElement element) {
		TextEditBox oEdit = (TextEditBox) element;
		java.awt.Rectangle oRect = oEdit.getRect();
		java.awt.Shape oOldClip = g.getClip();
		// The clip is narrowed to the box so that wrapped or long text cannot spill outside it;
		// the old clip is restored at the end.
		g.setClip(getIntersectClip(oOldClip, oRect));
		// 绘制文字(若有)
		txtOffsetX = oEdit.getTextMargin();
		txtOffsetY = oEdit.getTextMargin();
		if(!oEdit.isSimMode()){//非仿真模式才绘制文本		
			//禁用状态下文本需要置灰
			java.awt.Color oForeColor = oEdit.getTextColor();
			if(oEdit.getState() == 64){
				//先将颜色置灰
				oEdit.setTextColor(WindowsXpLnf.getDisabledTextColor(oForeColor));
			}//end if		
			//保存原始文本
			String sOldText = oEdit.getText();		
			//对于密码编辑框显示加密后的文本
			if(oEdit.isEncrypt()) oEdit.setText(oEdit.getEncryptText());
			
			// String.split drops trailing empty strings, so "a\n\n" yields one line, while empty
			// text yields a single empty line.
			String[] aLines = oEdit.getText().split("\\n");
			Hashtable htAttrMap = new Hashtable();		
			//设置字体名称
			String sFontName = oEdit.getFontName();
			if(sFontName == null){
				if(oEdit.getOwnerPlot() != null){
					sFontName = BaseLnf.getDefaultFontNameByLnfName(oEdit.getOwnerPlot().getLnfName());
				}else{
					sFontName = BaseLnf.getDefaultFontName();
				}//end if
			}//end if
			htAttrMap.put(java.awt.font.TextAttribute.FAMILY, sFontName);
			//设置字体大小
			htAttrMap.put(java.awt.font.TextAttribute.SIZE, oEdit.getFontSize());
			//是否带下划线
			htAttrMap.put(java.awt.font.TextAttribute.UNDERLINE, oEdit.isUnderline() ? 
					java.awt.font.TextAttribute.UNDERLINE_ON.intValue() : -1);	
			//是否意斜体
			htAttrMap.put(java.awt.font.TextAttribute.POSTURE, oEdit.isItalic() ? 
					java.awt.font.TextAttribute.POSTURE_OBLIQUE : java.awt.font.TextAttribute.POSTURE_REGULAR);				
			//字体是否带加粗属性
			htAttrMap.put(java.awt.font.TextAttribute.WEIGHT, oEdit.isBold() ? 
					java.awt.font.TextAttribute.WEIGHT_BOLD : java.awt.font.TextAttribute.WEIGHT_REGULAR);//字体是否加粗
			//设置颜色
			if(oEdit.getState() == 64){			
				htAttrMap.put(java.awt.font.TextAttribute.FOREGROUND, 
						element.getOwnerPlot() != null ? 
						BaseLnf.getDisabledTextColor(element.getOwnerPlot().getLnfName(), oEdit.getTextColor()) : oEdit.getTextColor());
			}else{
				htAttrMap.put(java.awt.font.TextAttribute.FOREGROUND, oEdit.getTextColor());
			}//end if	
					
			java.awt.Graphics2D g2d = (java.awt.Graphics2D)g;		
			// Text starts one pixel below the top margin; each layout's baseline is its top plus
			// its ascent, and the next top is that baseline plus descent and leading.
			float nYPos = (float)oEdit.getY() + txtOffsetY + 1 , nXPos = 0;
			for(String sLine :  aLines){// 遍历处理每一行文本
				// AttributedString rejects attributes on zero-length text, so a blank line becomes
				// a space, which also lets blank lines move the y position down.
				if(sLine.length() == 0) sLine = " ";
				AttributedString asLine = new AttributedString(sLine, htAttrMap);
				java.text.AttributedCharacterIterator oChIter = asLine.getIterator();
				int nStartPos = oChIter.getBeginIndex(), nEndPos = oChIter.getEndIndex();
				// 创建字段渲染上下文(包含字段缩放倍率与抗锯齿要求提示信息)
				java.awt.font.FontRenderContext ofrContext = g2d.getFontRenderContext();
				// 创建用于单个换行段落测量的工具
				java.awt.font.LineBreakMeasurer oMeaser = new java.awt.font.LineBreakMeasurer(oChIter, ofrContext);
				float nTotalWidth = (float)oEdit.getWidth() - txtOffsetX * 2;
				oMeaser.setPosition(nStartPos);
				while(oMeaser.getPosition() < nEndPos){ // 处理段落
					// 根据指定的最大宽度计算下一次可显示的位置的范围
					java.awt.font.TextLayout oTxtLayout = oMeaser.nextLayout(nTotalWidth);
					// The wrap width is the box width less both margins. Values -1, 0 and 1 give
					// left, center and right alignment; any other value keeps the previous nXPos,
					// which starts at 0. For example, a 40-pixel layout centered in 120 - 2*4 =
					// 112 lands at x + 36 + 4.
					switch(oEdit.getHorAlign()){
					case -1://靠左(或上对齐)
						nXPos = (int)oEdit.getX() + txtOffsetX;
						break;
					case 0://居中水平对齐
						nXPos = (int)oEdit.getX() + (nTotalWidth- oTxtLayout.getAdvance()) / 2 + txtOffsetX;
						break;
					case 1://靠右(或下对齐)
						nXPos = (int)oEdit.getX() + nTotalWidth - oTxtLayout.getAdvance() + txtOffsetX;
						break;
					}//end switch							
					// 计算基线中的Y坐标
					float nBasicLineYPos = nYPos + oTxtLayout.getAscent();			
					// 绘制文字到图像上
					oTxtLayout.draw(g2d, nXPos, nBasicLineYPos);
					// Only the final layout survives the loops; its size comes from its bounds,
					// but its location is set to the draw x and baseline, which the caret uses.
					lastTextRect = oTxtLayout.getBounds().getBounds();
					lastTextRect.setLocation((int)nXPos, (int)nBasicLineYPos);
					// 计算Y坐标移动对象，为下次绘制做准备
					nYPos = nBasicLineYPos + (oTxtLayout.getDescent() + oTxtLayout.getLeading());
				}// end while
			}// end for
			// A zero-height bounds, such as one from a line of spaces, takes its height from the
			// measured height of "A" in the element's font.
			if(lastTextRect != null && lastTextRect.height == 0){
				g.setFont(new Font(oEdit.getFontName(), Font.PLAIN, (int)oEdit.getFontSize()));											
				lastTextRect.height = (int)measureStringBounds(g, "A").getHeight();
			}
			//还原文本
			oEdit.setText(sOldText);
			oEdit.setTextColor(oForeColor);
		}//end if
		// 保存Graphics的原始样式
		java.awt.Color oOrignColor = g.getColor();
		//画边框
		if(oEdit.isPaintBorder()){
			if(oEdit.getState() == 64){
				g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
			}else{
				g.setColor(BORDER_COLOR);
			}//end if						
			g.drawRect(oRect.x, oRect.y, oRect.width - 1, oRect.height - 1);
		}//end if
		//画文本光标
		g.setColor(java.awt.Color.BLACK);
		if(oEdit.isShowCaret() && lastTextRect != null){//画光标
			// The caret is a vertical line one pixel right of the last text; it runs from 2 pixels
			// below that baseline upward by the text height plus 4.
			int nCaretX = lastTextRect.x + lastTextRect.width + 1, nCaretY = lastTextRect.y + 2;
			g.drawLine(nCaretX, nCaretY, nCaretX, nCaretY - lastTextRect.height - 4);
		}//end if
		// 还原Graphics原样式
		g.setColor(oOrignColor);
		g.setClip(oOldClip);
	}// end paint
	
}// end class
