/*
 * Listens to a JFileChooser and shows a thumbnail for the selected file, taken from a
 * "thumbnail.png" entry read from the file as a zip archive. Selection and directory changes set
 * or clear the file and drop the current thumbnail, reloading at once when the component is
 * showing. Otherwise paintComponent loads it lazily, shrinks an oversized thumbnail to the
 * preferred size and centres it.
 */
package com.bridanor.foreui.widget.image;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class PlotThumbnail extends JComponent implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private Image thumbnail;
	private File file;

	public PlotThumbnail(JFileChooser fc, Dimension preSize) {
		setPreferredSize(preSize);
		setBorder(BorderFactory.createEtchedBorder());

		fc.addPropertyChangeListener(this);
	}

	public void loadThumbnail() {
		// Any exception, such as from a directory, a missing file or a bad archive, is caught here
		// and leaves no thumbnail.
		if (file == null) {
			thumbnail = null;
			return;
		}

		try {
			thumbnail = loadThumbnailFromFile(file);
		} catch (Exception e) {
			thumbnail = null;
		}
	}
	
	/**
	 * Scans the entries in archive order and stops at the first whose full name equals
	 * "thumbnail.png", so an entry with that name inside a folder does not match. With no match,
	 * including a file that is not a zip archive and so yields no entries, the result is null.
	 */
	public static Image loadThumbnailFromFile(File file) throws Exception {
		BufferedImage image = null;

		FileInputStream fis = new FileInputStream(file);
		ZipInputStream zis = new ZipInputStream(fis);
		ZipEntry zipEntry = zis.getNextEntry();
		while (zipEntry != null) {
			if ("thumbnail.png".equals(zipEntry.getName())) {
				// ImageIO reads straight from the zip stream, which at this point delivers only
				// this entry's data.
				image = ImageIO.read(zis);
				break;
			}
			zis.closeEntry();
			zipEntry = zis.getNextEntry();
		}
		zis.close();
		fis.close();
		
		return image;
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
			thumbnail = null;

			if (isShowing()) {
				loadThumbnail();
				repaint();
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// While there is no thumbnail, every paint retries the load, so a file without one is
		// reopened on each repaint.
		if (thumbnail == null) {
			loadThumbnail();
		} else {
			Dimension prefSize = getPreferredSize();

			if (thumbnail.getWidth(this) > prefSize.width
					|| thumbnail.getHeight(this) > prefSize.height) {
				thumbnail = ImageUtil.getScaledImage(
						ImageUtil.createBufferedImage(thumbnail),
						prefSize.width, prefSize.height);
			}
		}

		if (thumbnail != null) {
			int x = (getWidth() - thumbnail.getWidth(this)) / 2;
			int y = (getHeight() - thumbnail.getHeight(this)) / 2;
			
			g.drawImage(thumbnail,
					x,
					y,
					x + thumbnail.getWidth(this),
					y + thumbnail.getHeight(this),
					0,
					0,
					thumbnail.getWidth(this),
					thumbnail.getHeight(this),
					null);
		}
	}
}
