/*
 * Paints a list-backed tree in a Mac OS X style. It stripes alternate rows over the whole height,
 * then draws one row per node string with an indent, an icon and a caption. The selected row gets
 * a blue vertical gradient, and an optional three-tone border is drawn last. Node strings carry
 * their own indent and image markup, which the static Tree helpers strip off before measuring.
 * Thumbnails paint a clone resized to a fixed 100 by 75 with smaller rows, indent and font, and
 * colour, font and clip are saved and restored around painting.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.GrayFilter;

public class TreeRenderer extends BaseRenderer {
	
	/**
	 * Border tones: a darker top edge, lighter sides and the lightest bottom edge.
	 */
	private final Color BORDER_COLOR_TOP = new Color( 124, 124, 124 );
	private final Color BORDER_COLOR_SIDE = new Color( 195, 195, 195 );
	private final Color BORDER_COLOR_BOTTOM = new Color( 221, 221, 221 );
	/**
	 * The selected-row gradient runs from this lighter blue at the row top to the darker blue at
	 * its bottom.
	 */
	private static final Color SELECTION_BG_COLOR_FROM = new Color( 81, 112, 246);
	private static final Color SELECTION_BG_COLOR_TO = new Color( 14,55,231 );

	@Override
	public void paintElement(Graphics g, BaseElement e) {
		Tree t = (Tree) e;
		List treeNodes = t.getNodeStrings();
		int nodeCount = treeNodes.size();
		int eleRealX = (int) t.getX();
		int eleRealY = (int) t.getY();
		int eleWidth = (int) t.getWidth();
		int eleHeight = (int) t.getHeight();
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();
		g.setClip( getIntersectClip( oldClip, new Rectangle(eleRealX, eleRealY, eleWidth, eleHeight) ) );
		
		int currentY = 0;
		int rowIdx = 0;
		Color clr = MacOsXLnf.getAlternateRowBgColor(t.getAlternateRowBgColor(), t.getFillOpacity());
		// Stripes cover whole rows until the element height is reached, whatever the node count;
		// with row height 18 and height 75, rows start at 0, 18, 36, 54 and 72, and rows 1 and 3
		// are filled, the last row being cut by the clip.
		while( currentY < eleHeight ) {
			if( rowIdx % 2 == 1 ) {
				g.setColor(clr);
				g.fillRect(eleRealX, eleRealY+currentY, eleWidth, t.getRowHeight());
			}
			currentY += t.getRowHeight();
			rowIdx ++;
		}
		String fontName = t.getFontName();
		if( fontName == null ) {
			fontName = MacOsXLnf.getDefaultFontName();
		}
		g.setFont( new Font( fontName, Font.PLAIN,(int)t.getFontSize() ) );
		int requireDrawCaptionY = eleRealY;
		int requireDrawCaptionX = eleRealX;
		for( int i=0; i<nodeCount ; i++ ) {
			String nodeText = (String) treeNodes.get(i);
			// The indent level is read from the raw node string, before getNodeText strips it.
			int indentCnt = Tree.getIndentCount(nodeText);
			int indentWidth = t.getTextIndent() * indentCnt;
			nodeText = Tree.getNodeText(nodeText);
			String pureText = Tree.getPureText(nodeText);
			ImageData imgData = t.getImageDataFromText(nodeText);
			Rectangle2D r = measureStringBounds(g, pureText);
			Dimension nodeDim = new Dimension((int) r.getWidth(), (int)r.getHeight());
			boolean hasChild = t.hasChildren(i);
			boolean isSelectionNode = (t.getSelectedIndex() == i);
			
			if( isSelectionNode ) {			
				// The highlight is placed by node index times row height so it lines up with the
				// row drawn below, inset by 1 px at top and bottom.
				GradientPaint gp = new GradientPaint( eleRealX, eleRealY+i*t.getRowHeight(), SELECTION_BG_COLOR_FROM, 
						 eleRealX, eleRealY+i*t.getRowHeight()+t.getRowHeight(), SELECTION_BG_COLOR_TO );
	            Graphics2D g2d = (Graphics2D) g;
	            Paint oldPaint = g2d.getPaint();
	            g2d.setPaint(gp);
	            g2d.fillRect( eleRealX,  eleRealY+i*t.getRowHeight()+1, eleWidth, t.getRowHeight()-2 );
	            g2d.setPaint(oldPaint);
			}
			
			// Calculation how many space need this label
			nodeDim.width += indentWidth;
			if( imgData != null ) {
				nodeDim.width += imgData.getDisplayWidth();
			}
			else {
				nodeDim.width += 16;
			}
			nodeDim.width += t.getIconTextGap();
			
			int drawX = requireDrawCaptionX + t.getTextMargin();
			// When the node plus both margins doesn't fit, it is centred and clamped to the left
			// edge; with width 100, node width 120 and margin 4, (100-120)/2 gives -10, so drawX
			// becomes the element x.
			if( eleWidth < (nodeDim.width + t.getTextMargin()*2) ) {
				drawX = requireDrawCaptionX + ((eleWidth-nodeDim.width)/2);
				if( drawX < requireDrawCaptionX ) {
					drawX = requireDrawCaptionX;
				}
			}
			int drawImgX = drawX+indentWidth;
			int drawImgWidth = 0;
			// 64: disabled state
			if( imgData != null ) {
				Image imgDisp = imgData.getDisplayImage();
				if( t.getState()==64 ) {
					imgDisp = GrayFilter.createDisabledImage(imgDisp);
				}
				g.drawImage( imgDisp, 
						drawImgX, 
						requireDrawCaptionY+(t.getRowHeight()-imgData.getDisplayHeight())/2,
						null );
				drawImgWidth+=imgData.getDisplayWidth()+t.getIconTextGap();
			}
			else {
				// Without an image, nodes with children get a folder icon and leaves a file icon,
				// both treated as 16 px square for centring and spacing.
				Image imgDisp = getImageIcon( hasChild?"tree_folder.png":"tree_file.png" ).getImage();
				if( t.getState()==64 ) {
					imgDisp = GrayFilter.createDisabledImage(imgDisp);
				}
				g.drawImage( imgDisp , 
						      drawImgX, 
						      requireDrawCaptionY+(t.getRowHeight()-16)/2, 
						      null );
				drawImgWidth += 16;
				drawImgWidth += t.getIconTextGap();
			}
			// The caption is centred vertically in the row, and the measured bounds' y offset is
			// added before the value goes to drawString.
			int drawY = requireDrawCaptionY+((t.getRowHeight()-nodeDim.height)/2)+(int)r.getY();
			// Selected rows use white text over the gradient, even when the tree is disabled.
			if( isSelectionNode ) {
				g.setColor(Color.WHITE);
			}
			else {
				if( t.getState()==64 ) {
					g.setColor( MacOsXLnf.getDisabledTextColor(t.getTextColor()) );
				}
				else {
					g.setColor( t.getTextColor() );
				}
			}
			g.drawString(pureText, drawImgX+drawImgWidth, drawY );
			requireDrawCaptionY += t.getRowHeight();
		}
		// draw border
		if( t.isPaintBorder()) {
			g.setColor(BORDER_COLOR_TOP);
			g.drawLine(eleRealX, eleRealY, eleRealX+eleWidth-1, eleRealY);
			g.setColor(BORDER_COLOR_SIDE);
			g.drawLine(eleRealX, eleRealY, eleRealX, eleRealY+eleHeight-1);
			g.drawLine(eleRealX+eleWidth-1, eleRealY, eleRealX+eleWidth-1, eleRealY+eleHeight-1);
			g.setColor(BORDER_COLOR_BOTTOM);
			g.drawLine(eleRealX, eleRealY+eleHeight-1, eleRealX+eleWidth-1, eleRealY+eleHeight-1);
		}
		g.setFont(oldFont);
		g.setColor(oldColor);
		g.setClip( oldClip );

	}

	@Override
	public Dimension getThumbSize(BaseElement e) {
		return new Dimension(100,75);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement e) {
		try {
			// Painting a clone leaves the real element's size and settings untouched; if cloning
			// fails the error is only logged and nothing is drawn.
			Tree tr = (Tree) e.clone();
			
			Dimension thumberSize = getThumbSize(tr);
			
			tr.changeWidth(thumberSize.width);
			tr.changeHeight(thumberSize.height);
			
			tr.setRowHeight(18);
			tr.setTextIndent(18);
			tr.setFontSize(9);
			paintElement(g, tr);
		} catch (CloneNotSupportedException cloneError) {
			LOG.error( cloneError.getMessage(), cloneError );
		}
		
	}

	@Override
	public void fillThumbBackground(Graphics g, BaseElement e) {
		// Fills white at the element's position but with the thumbnail size rather than the
		// element's own size.
		int eleRealX = (int) e.getX();
		int eleRealY = (int) e.getY();
		Dimension thumbSize = getThumbSize(e);
		int eleWidth = thumbSize.width;
		int eleHeight = thumbSize.height;
		Color oldColor = g.getColor();
		g.setColor(Color.WHITE);
		g.fillRect( eleRealX, eleRealY, eleWidth, eleHeight );
		g.setColor( oldColor );
	}
}
