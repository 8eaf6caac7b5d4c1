/*
 * Static helpers for java.awt images: toggling antialiasing, scaling, converting Image and Icon to
 * BufferedImage, reading and writing through ImageIO and listing its formats. Further helpers
 * cover nine-grid stretching, vertical merging, grayscale conversion and rendering one page of a
 * Plot into a translucent image. No state is kept apart from the logger. Failures in reading,
 * saving and element cloning are logged and become null, an error message or a skipped element
 * rather than exceptions. getBufferedImage, convertToGray and iconToImage can return the
 * argument's own image instead of a copy, so the caller and the source share it.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageUtil {
	private static final Log LOG = LogFactory.getLog(ImageUtil.class);

	/**
	 * 使画刷光滑
	 */
	public static void enableAntiAlias(Graphics2D g2D) {
		 // setRenderingHints replaces every rendering hint, not just antialiasing, so any other
		 // hints set on g2D earlier are dropped.
		 g2D.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                 RenderingHints.VALUE_ANTIALIAS_ON));
	}

	/**
	 * 禁用画刷光滑
	 */
	public static void disableAntiAlias(Graphics2D g2D) {
		 // As in enableAntiAlias, every other hint previously set on g2D is discarded here.
		 g2D.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                 RenderingHints.VALUE_ANTIALIAS_OFF));
	}

	/**
	 * 缩放图片
	 *  minW和minH是图片最终的像素宽和高
	 */
	public static BufferedImage getFreeScaledImage(BufferedImage source, int minW, int minH) {
		// getScaledInstance ignores the aspect ratio: a 200x100 source asked for 50x50 comes out
		// 50x50 and distorted. getScaledImage is the proportional variant.
		Image image = source.getScaledInstance(minW, minH, Image.SCALE_SMOOTH);
		return getBufferedImage(image);
	}

	/**
	 * 按比例缩放图片
	 *  minW和minH是可用的宽和高，最终产生的图片宽度不会大于minW，高度不会大于minH
	 */
	public static BufferedImage getScaledImage(BufferedImage source, int minW, int minH) {
		// The result keeps the source aspect ratio inside minW by minH, so one side usually ends
		// up smaller than its limit.
		Dimension dim = getScaledSize(new Dimension(source.getWidth(), source.getHeight()), new Dimension(minW, minH));
		return getFreeScaledImage(source, dim.width, dim.height);
	}

	/**
	 * 按比例计算最终图片尺寸
	 */
	public static Dimension getScaledSize(Dimension sourceSize, Dimension minSize) {
		Dimension dim = null;
		// The side with the wider ratio is pinned to the limit. A 200x100 source in a 50x50 box
		// has ratio 2 > 1, so the width is 50 and the height is 100 * 50 / 200 = 25; a 100x200
		// source gives 25x50. The computed side is truncated and never drops below 1.
		if (sourceSize.getWidth() / sourceSize.getHeight() > minSize.getWidth() / minSize.getHeight()) {
			int h = (int) (sourceSize.getHeight() * minSize.getWidth() / sourceSize.getWidth());
			dim = new Dimension((int) minSize.getWidth(), h > 0 ? h : 1);
		} else {
			int w = (int) (sourceSize.getWidth() * minSize.getHeight() / sourceSize.getHeight());
			dim = new Dimension(w > 0 ? w : 1, (int) minSize.getHeight());
		}
		return dim;
	}

	/**
	 * 将 Image 转换成 BufferedImage，不会执行缩放操作
	 */
	public static BufferedImage createBufferedImage(Image source) {
		int width = source.getWidth(null);
		int height = source.getHeight(null);

		BufferedImage image = null;

        // 为了保证总是有透明信息，将其固定为透明的
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		return image;
	}

	/**
	 * 将 Image 转换成 BufferedImage，如果 Image 本身就是 BufferedImage，会执行一个类型转换
	 */
	public static BufferedImage getBufferedImage(Image source) {
		// A BufferedImage comes back as the same object, so changes to the result also change the
		// source; only other Image types are redrawn into a new ARGB image.
		if (source == null) {
			return null;
		} else if (source instanceof BufferedImage) {
			return (BufferedImage) source;
		} else {
			return createBufferedImage(source);
		}
	}

	/**
	 * 将图片保存到输出流中
	 */
	public static void saveImageToStream(Image image, String format, OutputStream output) throws IOException {
		BufferedImage bim = null;
		// ImageIO.write takes a RenderedImage, so any other Image is first redrawn into an ARGB
		// BufferedImage.
		if (image instanceof BufferedImage) {
			bim = (BufferedImage) image;
		} else {
			bim = createBufferedImage(image);
		}
		ImageIO.write(bim, format, output);
	}

	/**
	 * 将图片保存为文件
	 * @param format 文件格式
	 * @return 如果出现错误，则返回错误描述，如果没有错误则返回null
	 */
	public static String saveImageToFile(Image image, String format, File file) {
		// Any exception, including failure to open the file, is logged and its message returned
		// instead of thrown; a null return means the write went through without an exception.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			saveImageToStream(image, format, fos);
			fos.close();
			return null;
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
			return ex.getMessage();
		}
	}

	/**
	 * 判断指定的格式是否可读
	 */
	public static boolean isReadableFormat(String format) {
		String[] allFormats = ImageIO.getReaderFormatNames();
		for (String f : allFormats) {
			// The match ignores case, so PNG and png both count as readable.
			if (f.equalsIgnoreCase(format)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断指定的格式是否可写
	 */
	public static boolean isWritableFormat(String format) {
		String[] allFormats = ImageIO.getWriterFormatNames();
		for (String f : allFormats) {
			if (f.equalsIgnoreCase(format)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取系统支持的所有可读图片格式
	 */
	public static String[] getReadableFormats() {
		// ImageIO can list one format under several spellings, such as upper- and lower-case
		// forms. Lowercasing into a set keeps one entry each, and the array order is whatever the
		// HashSet yields.
		Set<String> set = new HashSet<String>();
		String[] formats = ImageIO.getReaderFormatNames();
		for (String f : formats) {
			set.add(f.toLowerCase());
		}
		return set.toArray(new String[set.size()]);
	}

	/**
	 * 获取系统支持的所有可写图片格式
	 */
	public static String[] getWritableFormats() {
		// This uses the same lowercasing and duplicate removal as getReadableFormats, and the
		// output order is likewise unsorted.
		Set<String> set = new HashSet<String>();
		String[] formats = ImageIO.getWriterFormatNames();
		for(String f : formats) {
			set.add(f.toLowerCase());
		}
		return set.toArray(new String[set.size()]);
	}

	/**
	 * 使用九宫格的方式将图片绘制到指定的矩形区域，图片中的特定区域在其伸缩拉伸时不会被拉伸
	 * @param g Graphics对象
	 * @param image 图片对象
	 * @param x1 区域左上角的x坐标
	 * @param y1 区域左上角的y坐标
	 * @param x2 区域右下角的x坐标
	 * @param y2 区域右下角的y坐标
	 * @param fixArea 图片上不会被拉伸的区域（上、下、左、右四个区域的范围），
	 * 					例如，new Insets(0,0,5,5)，表示底部和右侧将各有5个像素的区域不会被拉伸。
	 * @param drawMiddle 为true表示绘制中间部分，否则不绘制
	 */
	public static void drawImageWith9Grids(Graphics g, Image image, int x1, int y1, int x2, int y2, Insets fixArea, boolean drawMiddle) {
		// Source and destination are each cut by fixArea into four corners, four edges and a
		// middle. Corners are copied at their fixed size, top and bottom edges stretch only
		// horizontally, left and right edges only vertically, and the middle both ways. With a
		// 20x20 image, all insets 5 and a destination from 0,0 to 100,60, the top edge copies
		// source x 5..15 onto destination x 5..95.
		int imageWidth = image.getWidth(null);
		int imageHeigth = image.getHeight(null);

		// 左上角
		g.drawImage(image, x1, y1, x1+fixArea.left, y1+fixArea.top,
				0, 0, fixArea.left, fixArea.top,
				null);

		// 右上角
		g.drawImage(image, x2-fixArea.right, y1, x2, y1+fixArea.top,
				imageWidth-fixArea.right, 0, imageWidth, fixArea.top,
				null);

		// 左下角
		g.drawImage(image, x1, y2-fixArea.bottom, x1+fixArea.left, y2,
				0, imageHeigth-fixArea.bottom, fixArea.left, imageHeigth,
				null);

		// 右下角
		g.drawImage(image, x2-fixArea.right, y2-fixArea.bottom, x2, y2,
				imageWidth-fixArea.right, imageHeigth-fixArea.bottom, imageWidth, imageHeigth,
				null);

		// 上边
		g.drawImage(image, x1+fixArea.left, y1, x2-fixArea.right, y1+fixArea.top,
				fixArea.left, 0, imageWidth-fixArea.right, fixArea.top,
				null);

		// 下边
		g.drawImage(image, x1+fixArea.left, y2-fixArea.bottom, x2-fixArea.right, y2,
				fixArea.left, imageHeigth-fixArea.bottom, imageWidth-fixArea.right, imageHeigth,
				null);

		// 左边
		g.drawImage(image, x1, y1+fixArea.top, x1+fixArea.left, y2-fixArea.bottom,
				0, fixArea.top, fixArea.left, imageHeigth-fixArea.bottom,
				null);

		// 右边
		g.drawImage(image, x2-fixArea.right, y1+fixArea.top, x2, y2-fixArea.bottom,
				imageWidth-fixArea.right, fixArea.top, imageWidth, imageHeigth-fixArea.bottom,
				null);

		// With drawMiddle false the centre of the destination is left as it was, so only the frame
		// pieces are painted.
		if(drawMiddle) {
			// 中部
			g.drawImage(image, x1+fixArea.left, y1+fixArea.top, x2-fixArea.right, y2-fixArea.bottom,
					fixArea.left, fixArea.top, imageWidth-fixArea.right, imageHeigth-fixArea.bottom,
					null);
		}
	}

	/**
	 * 将多个图片垂直合并在一起，左对齐
	 * @param images 图片列表
	 */
	public static BufferedImage mergeImagesVertically(List<Image> images) {
		// The canvas is as wide as the widest image and as tall as all heights summed. Images of
		// 30x10 and 50x20 give 50x30, with the second drawn at y 10 and space to the right of the
		// narrower one left transparent. An empty list yields 0x0, which BufferedImage rejects
		// with IllegalArgumentException.
		int w = 0;
		int h = 0;
		for(Image image : images) {
			w = Math.max(w, image.getWidth(null));
			h += image.getHeight(null);
		}
		// The RGB image here only supplies a GraphicsConfiguration for createCompatibleImage,
		// which produces a translucent image suited to that configuration; its Graphics is
		// disposed right away.
		Graphics2D g2D = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
		BufferedImage preImage = g2D.getDeviceConfiguration().createCompatibleImage(w, h,
				BufferedImage.TRANSLUCENT);
		g2D.dispose();

		g2D = preImage.createGraphics();

		int y = 0;
		for(Image image : images) {
			g2D.drawImage(image, 0, y, null);
			y += image.getHeight(null);
		}

		g2D.dispose();
		return preImage;
	}

	/**
	 * 将 Icon 对象转换为 Image 对象
	 */
	public static Image iconToImage(final Icon icon) {
		// An ImageIcon hands back its own image rather than a copy. Any other Icon is painted
		// once, with a null component, into a new translucent image of the icon's size.
		if (icon instanceof ImageIcon) {
			return ((ImageIcon) icon).getImage();
		} else {
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();
			Graphics2D g2D = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
			BufferedImage preImage = g2D.getDeviceConfiguration().createCompatibleImage(w, h,
					BufferedImage.TRANSLUCENT);
			g2D.dispose();

			g2D = preImage.createGraphics();
			icon.paintIcon(null, g2D, 0, 0);
			g2D.dispose();
			return preImage;
		}
	}

    public static BufferedImage readImage(String fileName) {
        BufferedImage image = null;
        try {
            // Returns null both when reading throws IOException, which is logged, and when
            // ImageIO.read finds no suitable reader and itself returns null.
            image = ImageIO.read(new File(fileName));
		} catch (IOException ex) {
			LOG.error(ex.getMessage(), ex);
		}
        return image;
    }


    /**
     * 将图片转换为灰度图
     */
    public static BufferedImage convertToGray(BufferedImage image) {
        // Gray is detected when the name of the color space's first component contains "gray". Any
        // other image is converted in place, so the argument itself is changed and returned.
        boolean isGray = image.getColorModel().getColorSpace()
            .getName(0).toLowerCase().contains("gray");
        if (isGray) {
            return image;
        } else {
            ColorSpace grayColorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
            ColorConvertOp op = new ColorConvertOp(grayColorSpace, null);
            op.filter(image, image);
            return image;
        }
    }

    /**
     * 将 Plot 的一页导出为透明的图片
     */
    public static BufferedImage exportPageToTransparentImage(Plot plot, int pageIndex) {
        // Each element on the page is cloned and wrapped in a PlotItem bound to a new PlotEditPane
        // built from this plot.
        PlotEditPane plotPane = new PlotEditPane(plot);
        Rectangle r = new Rectangle(0, 0, plot.getWidth(), plot.getHeight());

        // The image covers the whole plot size. It uses the same compatible translucent setup as
        // mergeImagesVertically, so unpainted pixels stay transparent, and it is clipped to its
        // bounds with antialiasing on.
        Graphics2D g2D = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB).createGraphics();
        BufferedImage image = g2D.getDeviceConfiguration().createCompatibleImage(
                r.width, r.height, BufferedImage.TRANSLUCENT);
        g2D.dispose();
        g2D = image.createGraphics();
        g2D.setClip(new Rectangle(0, 0, r.width, r.height));
        enableAntiAlias(g2D);
        List<PlotItem> list = new ArrayList<PlotItem>();
        for (BaseElement e : plot.getAllElementsInPages().get(pageIndex)) {
            try {
                // 克隆一份新的副本
                BaseElement newElement = e.clone();
                // r is anchored at 0,0, so nothing is subtracted from the element coordinates
                // passed to moveX and moveY.
                newElement.moveX(newElement.getX() - r.x);
                newElement.moveY(newElement.getY() - r.y);
                list.add(new PlotItem(newElement, plotPane));
            } catch (CloneNotSupportedException e1) {
                // An element whose clone fails is logged and left out of the image; the remaining
                // elements are still painted.
                LOG.error(e1.getMessage(), e1);
            }
        }
        // 按照 z 顺序将 element 画出来
        Collections.sort(list, new PlotItem.ZOrderComparator(list));
        for (PlotItem p : list) {
            p.paint(g2D);
        }

        g2D.dispose();
        return image;
    }

}
