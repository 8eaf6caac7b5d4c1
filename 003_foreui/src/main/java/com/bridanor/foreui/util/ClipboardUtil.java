/*
 * Moves images between the application and the AWT system clipboard. Reading returns the
 * clipboard's image or null; on Mac Lion or later, as PatchUtil reports, the image is first
 * written to a temporary JPEG file through ImageUtil and read back with ImageIO. Writing wraps a
 * BufferedImage in ImageTransferable, which offers it both as an image and as a one-element file
 * list naming a PNG copy written when the wrapper is built.
 */
package com.bridanor.foreui.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class ClipboardUtil {
  
  public static boolean hasImageOnClipboard() {
    Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    if (contents != null) {
      return contents.isDataFlavorSupported(DataFlavor.imageFlavor);
    }
    return false;
  }
  
  public static Image getImageFromClipboard() {
   Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    try {
      // An empty clipboard, or one without image data, yields null rather than an exception.
      if (transferable == null || !transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
        return null;
      }

      Image image = (Image) transferable.getTransferData(DataFlavor.imageFlavor);
      if (PatchUtil.isRunningOnMacLionOrAbove()) {
        File tempFile = File.createTempFile("ClipBd", null);
        ImageUtil.saveImageToFile(image, "jpg", tempFile);
        image = ImageIO.read(tempFile);
        tempFile.delete();
      }
      return image;
    } catch (Exception ex) {
      return null;
    }
  }
  
  /**
   * A null image leaves the clipboard untouched and returns null; otherwise the returned wrapper
   * lets the caller reach the PNG file.
   */
  public static ImageTransferable copyImageToClipboard(BufferedImage image, ClipboardOwner clipboardOwner) {
    if (image == null) {
      return null;
    }
    ImageTransferable imageTransferable = new ImageTransferable(image);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageTransferable, clipboardOwner);
    return imageTransferable;
  }

  public static class ImageTransferable implements Transferable {

    private BufferedImage image;
    private File tempFile;

    public ImageTransferable(BufferedImage image) {
      this.image = image;
      // The PNG lives until the JVM exits; an exception here is swallowed, and the image flavor
      // still works because it returns the image field.
      try {
        tempFile = File.createTempFile("copy", ".png");
        tempFile.deleteOnExit();
        ImageIO.write(image, "png", tempFile);
      } catch (Exception ex) {
      }
    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] { DataFlavor.javaFileListFlavor, DataFlavor.imageFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return DataFlavor.javaFileListFlavor.equals(flavor) || DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if (!isDataFlavorSupported(flavor))
        throw new UnsupportedFlavorException(flavor);

      if (DataFlavor.javaFileListFlavor.equals(flavor)) {
        // The file flavor is a single-element list holding the PNG written in the constructor.
        return Arrays.asList(tempFile);
      }
      if (DataFlavor.imageFlavor.equals(flavor)) {
        return this.image;
      }
      return null;
    }

    public File getTempFile() {
      return tempFile;
    }
  }
}
