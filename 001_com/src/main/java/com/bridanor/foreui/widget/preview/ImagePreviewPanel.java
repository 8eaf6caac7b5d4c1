/*
 * Draws a preview in three layers. First comes a solid background. Next comes an optional content
 * image, scaled to fit 70% of the panel and then tiled or aligned according to the tile and
 * alignment fields. A centered localized caption with an offset shadow goes on top, followed by an
 * optional translucent watermark tiled over everything. The setters only store values and never
 * repaint, so a repaint is needed before a change shows.
 */
package com.bridanor.foreui.widget.preview;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import javax.swing.JComponent;

public class ImagePreviewPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	
	private Image watermarkImage;
	private boolean watermarkEnabled;
	/**
	 * Opacity as a percentage: it is divided by 100 when painting, so 30 gives 0.3, and values
	 * outside 0 to 100 make AlphaComposite.getInstance throw.
	 */
	private int watermarkAlpha;
	
	private Color backgroundColor = Color.WHITE;
	private Font font = new Font("Arial", Font.PLAIN, 26);
	private Color textShadowColor = new Color(255, 255, 255, 150);
	
	private Image contentImage = null;
	// 1 = repeat horizontally, 2 = repeat vertically, 3 = both, otherwise single image
	private int tileMode = 0;
	// -1 = start, 0 = center, 1 = end
	private int horizontalAlign = 0;
	private int verticalAlign = 0;
	
	public ImagePreviewPanel() {
		setPreferredSize(new Dimension(150, 150));
		watermarkImage = GlobalEnv.getImageIcon("rumple.png").getImage();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		ImageUtil.enableAntiAlias(g2d);
		Color oColor = g.getColor();
		int width = getWidth();
		int height = getHeight();
		
		g2d.setColor(backgroundColor);
		g2d.fillRect(0, 0, width, height);
		if (contentImage != null) {
			int w = contentImage.getWidth(this);
			int h = contentImage.getHeight(this);

			// The target box is 70% of the panel in each direction; a 200x100 panel gives a 140x70
			// box for the scaled image.
			Dimension imageSize = ImageUtil.getScaledSize(new Dimension(w, h), new Dimension((int)(0.7f * width), (int)(0.7f * height)));
			boolean dhori = tileMode == 1 || tileMode == 3;
			boolean dvert = tileMode == 2 || tileMode == 3;
			// Tiles per column are enough to cover the height, plus one more when centered,
			// because centering leaves a partial tile at both ends; for height 150 and tile height
			// 40, ceil(3.75) = 4, and centering makes it 5.
			int numVert = dvert ? ((int) Math.ceil((double) height / imageSize.height) + (verticalAlign == 0 ? 1 : 0)) : 1;
			int numHori = dhori ? ((int) Math.ceil((double) width / imageSize.width) + (horizontalAlign == 0 ? 1 : 0)) : 1;
			// Start alignment puts the first tile at 0, and end alignment puts the last tile
			// against the far edge. Center splits the overflow evenly, so 5 tiles of 40 in 150
			// give (150 - 200) / 2 = -25, covering -25 to 175.
			int offsetX = horizontalAlign == -1 ? 0 : horizontalAlign == 1 ? width - numHori * imageSize.width : (width - numHori * imageSize.width) / 2;
			int offsetY = verticalAlign == -1 ? 0 : verticalAlign == 1 ? height - numVert * imageSize.height : (height - numVert * imageSize.height) / 2;
			for (int j = 0; j < numVert; j++) {
				for (int i = 0; i < numHori; i++) {
					g.drawImage(contentImage, offsetX + i * imageSize.width, offsetY + j * imageSize.height, imageSize.width, imageSize.height, this);
				}
			}
		}
		Font oFont = g.getFont();
		g.setFont(font);
		String text = resourceBundle.getString("plot.configure.preview");
		Rectangle2D area = SwingUtil.measureStringBounds(g, text);
		// The caption's measured box is centered in the panel, and area.getY() is added at draw
		// time to turn the box top into the baseline that drawString takes.
		int x = (int)((width - area.getWidth()) / 2F);
		int y = (int)((height - area.getHeight()) / 2F);
		// The shadow is drawn first, 2 pixels down and right, so the black text lands on top of
		// it.
		g.setColor(textShadowColor);
		g.drawString(text, x + 2, y + (int)area.getY() + 2);
		g.setColor(Color.BLACK);
		g.drawString(text, x, y + (int)area.getY());
		g.setFont(oFont);
		
		if (watermarkEnabled) {
			Composite orig = g2d.getComposite();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, watermarkAlpha / 100F));
			int oW = watermarkImage.getWidth(null);
			int oH = watermarkImage.getHeight(null);
			// The watermark is tiled at its native size from the top-left corner; the last row and
			// column are cut off at the panel edges.
			for (int j = 0; j < height; j += oH) {
				for (int i = 0; i < width; i += oW) {
					g2d.drawImage(watermarkImage, i, j, null);
				}
			}
			g2d.setComposite(orig);
		}
		// The graphics color and antialiasing are put back here; the font was restored earlier,
		// right after the caption.
		g.setColor(oColor);
		ImageUtil.disableAntiAlias(g2d);
	}
	
	public void setWatermarkEnabled(boolean watermarkEnabled) {
		this.watermarkEnabled = watermarkEnabled;
	}
	
	public void setWatermarkAlpha(int watermarkAlpha) {
		this.watermarkAlpha = watermarkAlpha;
	}
	
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public void setContentImage(Image contentImage) {
		this.contentImage = contentImage;
	}
	
	public void setTileMode(int tileMode) {
		this.tileMode = tileMode;
	}
	
	public void setHorizontalAlign(int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}
	
	public void setVerticalAlign(int verticalAlign) {
		this.verticalAlign = verticalAlign;
	}
}
