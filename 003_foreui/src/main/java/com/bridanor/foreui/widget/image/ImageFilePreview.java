/*
 * Listens to a JFileChooser's property changes and shows the selected file as an image, centred
 * and scaled down to the preferred size. A selection change stores the new file and a directory
 * change clears it. Either one drops the current preview, then reloads at once if the component is
 * showing; otherwise paintComponent loads it on the next paint.
 */
package com.bridanor.foreui.widget.image;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ImageFilePreview extends JComponent implements
		PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private Image preview;
	private File file;

	public ImageFilePreview(JFileChooser chooser, Dimension preSize) {
		setPreferredSize(preSize);
		setBorder(BorderFactory.createEtchedBorder());

		chooser.addPropertyChangeListener(this);
	}

	public void loadImage() {
		// A null file or a directory gives no preview, and ImageIO.read itself returns null for a
		// file that no installed reader recognises. On IOException the trace is printed and
		// preview keeps its earlier value, which propertyChange has already set to null.
		if (file != null && !file.isDirectory()) {
			try {
				preview = ImageIO.read(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			preview = null;
		}
	}

	@Override
	public boolean imageUpdate(Image image, int infoflags, int x, int y,
			int width, int height) {
		return super.imageUpdate(image, infoflags, x, y, width, height);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		boolean needLoadImage = false;
		String prop = e.getPropertyName();

		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			file = null;
			needLoadImage = true;
		} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			file = (File) e.getNewValue();
			needLoadImage = true;
		}

		if (needLoadImage) {
			preview = null;

			if (isShowing()) {
				loadImage();
				repaint();
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The size check runs only when an image already existed at the start of this paint; a
		// null preview triggers a load instead.
		if (preview == null) {
			loadImage();
		} else {
			Dimension prefSize = getPreferredSize();

			if (preview.getWidth(this) > prefSize.width
					|| preview.getHeight(this) > prefSize.height) {
				preview = ImageUtil.getScaledImage(
						ImageUtil.createBufferedImage(preview), prefSize.width,
						prefSize.height);
			}
		}

		if (preview != null) {
			int x = (getWidth() - preview.getWidth(this)) / 2;
			int y = (getHeight() - preview.getHeight(this)) / 2;

			g.drawImage(preview,
					x,
					y,
					x + preview.getWidth(this),
					y + preview.getHeight(this),
					0,
					0,
					preview.getWidth(this),
					preview.getHeight(this),
					null);
		}
	}
}
