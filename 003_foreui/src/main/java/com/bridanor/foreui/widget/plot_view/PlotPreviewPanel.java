package com.bridanor.foreui.widget.plot_view;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * The panel to preview the selected plot background image
 */
public class PlotPreviewPanel extends JComponent {
	
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	
	/** Image of rumple */
	private Image rumpleImage;
	
	/** Whether tiled with rumple image*/
	private boolean tiled;
	
	/**Opacity percent */
	private int opacityPercent;
	
	/** Background color to be filled  */
	private Color backgroundColor = Color.WHITE;
	
	/** Font used to draw the preview text*/
	private Font titleFont = new Font("Arial", Font.PLAIN, 26);
	
	/** Shadow color used to draw the preview text*/
	private Color textShadowColor = new Color(255, 255, 255, 150);
	
	/**
	 * Image to be previewed
	 */
	private Image previewImage = null;
	
	/** The tile mode: 1 tiles horizontally, 2 vertically, 3 both */
	private int tileMode = 0;
	
	/** Horizontal align mode */
	private int horizontalAlign= 0;

	/** Vertical align mode */
	private int verticalAlign = 0;
	
	public PlotPreviewPanel() {
		setPreferredSize(new Dimension(150, 150));

		// This image keeps its natural size, unlike the 64x64 copy in TiledIcon.
		rumpleImage = GlobalEnv.getImageIcon("rumple.png").getImage();
	}
	
	/** @override */
	@Override
	protected void paintComponent(Graphics g) {
		
		Graphics2D g2 = (Graphics2D)g;
		ImageUtil.enableAntiAlias(g2);
		Color oldColor = g.getColor();

		int width = getWidth();
		int height = getHeight();
		
		//fill the background color
		g2.setColor(backgroundColor);
		g2.fillRect(0, 0, width, height);
		
		if (previewImage != null) {
			
			// Passing this panel as the observer lets it repaint once an asynchronously loaded
			// image reports its size. The scaled size fits within 70% of the panel.
			int w = previewImage.getWidth(this);
			int h = previewImage.getHeight(this);
			
			//calculate scaled image size against 70% of the preview panel size.
			Dimension imageSize = ImageUtil.getScaledSize(new Dimension(w, h), new Dimension((int)(width*0.7f), (int)(height*0.7f)));

			//draw preview image
			boolean tiledHorizontally = tileMode == 1 || tileMode == 3;
			// tileMode 1 or 3 repeats across and 2 or 3 repeats down; any other value draws a
			// single copy.
			boolean tiledVertically = tileMode == 2 || tileMode == 3;
			
			//calculate rows and columns to draw the image
			int rows = tiledVertically ? (int)Math.ceil((double)height/imageSize.height) + (verticalAlign == 0 ? 1 : 0) : 1;
			// Centered alignment (0) adds one extra row or column so both edges stay covered. For
			// width 150 and tile width 40, ceil(3.75)=4, plus 1 gives 5 columns.
			int columns = tiledHorizontally ? (int)Math.ceil((double)width/imageSize.width) + (horizontalAlign == 0 ? 1 : 0) : 1;
			// -1 anchors to the left or top and 1 to the right or bottom; other values center.
			// With 5 columns of 40 in 150 pixels, a centered drawX is (150-200)/2 = -25.
			int drawX = (horizontalAlign == -1) ? 0 : (horizontalAlign == 1) ? (width - columns*imageSize.width) : (width - columns*imageSize.width)/2;
			int drawY = (verticalAlign == -1) ? 0 : (verticalAlign == 1) ? (height - rows*imageSize.height) : (height - rows*imageSize.height)/2; 
			
			for(int i = 0; i < rows; i++) {
				for(int j = 0; j < columns; j++) {
					g.drawImage(previewImage, drawX + j*imageSize.width, drawY + i*imageSize.height, imageSize.width, imageSize.height, this);
				}
			}
		}
				
		//draw the text
		Font oldFont = g.getFont();
		g.setFont(titleFont);
		String text = resourceBundle.getString("plot.configure.preview");
		Rectangle2D rect = SwingUtil.measureStringBounds(g, text);
		int textX = (int)((width - rect.getWidth())/2);
		int textY = (int)((height - rect.getHeight())/2);
		g.setColor(textShadowColor);
		// The shadow is drawn first, 2 pixels down and right, so the black text lands on top of
		// it.
		g.drawString(text, textX+2, textY + (int)rect.getY() + 2);
		g.setColor(Color.BLACK);
		g.drawString(text, textX, textY + (int)rect.getY());
		g.setFont(oldFont);
		
		//draw the rumple backgrounds
		if (tiled) {
			// The rumple texture is drawn last, so at the given opacity it overlays both the image
			// and the text.
			Composite oldComposite = g2.getComposite();		
			AlphaComposite alpha = AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER,
					(float)opacityPercent / 100);
			g2.setComposite(alpha);
		
			// tile draw
			int w = rumpleImage.getWidth(null);
			int h = rumpleImage.getHeight(null);
	
			// Tiling starts at the origin with the image's natural size, and parts past the panel
			// edge are clipped by Swing.
			for (int j = 0; j < height; j = j + h) {
				for (int i = 0; i < width; i = i + w) {
					g2.drawImage(rumpleImage, i, j, null);
				}
			}
						
			//recover the alpha composite
			g2.setComposite(oldComposite);
		}
		
		// The original color is restored and anti-aliasing is turned off, so the shared Graphics
		// is left as received.
		g.setColor(oldColor);
		ImageUtil.disableAntiAlias(g2);
	}

	/**
	 * None of these setters requests a repaint.
	 */
	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	/**
	 * The value is divided by 100 for the alpha, so it must be within 0..100 or painting with
	 * tiling throws.
	 */
	public void setOpacityPercent(int opacityPercent) {
		this.opacityPercent = opacityPercent;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	/**
	 * Set the image to be previewed.
	 * @param previewImage the previewImage to set
	 */
	public void setPreviewImage(Image previewImage) {
		this.previewImage = previewImage;
	}

	/**
	 * @param tileMode the tileMode to set
	 */
	public void setTileMode(int tileMode) {
		this.tileMode = tileMode;
	}

	/**
	 * @param horizontalAlign the horizontalAlign to set
	 */
	public void setHorizontalAlign(int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	/**
	 * @param verticalAlign the verticalAlign to set
	 */
	public void setVerticalAlign(int verticalAlign) {
		this.verticalAlign = verticalAlign;
	}
}
