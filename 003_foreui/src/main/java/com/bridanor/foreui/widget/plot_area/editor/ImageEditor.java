/*
 * Lets the user replace the image of an image element by picking from a popup menu shown at the
 * element's centre. startEditing stores the edited wrapper and its plot area in static fields,
 * then builds a popup with a file item, an optional grid of the plot's existing images and a
 * shared icon library menu. A chosen file or library icon goes through newAddImage, which executes
 * an AddImageSource command. A chosen existing image goes through changeImageRef, which executes
 * ChangeImageSource. Both then execute an auto-size command when one is produced, all through the
 * plot area's command queue.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.imagesource.AddImageSource;
import com.bridanor.foreui.command.imagesource.ChangeImageSource;
import com.bridanor.foreui.command.element.size.AutoSizeCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.image.ImageFilePreview;
import com.bridanor.foreui.widget.image.ImageLibraryMenu;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageEditor extends BaseElementEditor {
    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory.getLog(ImageEditor.class);
    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Static, so every ImageEditor instance shares the element being edited and its plot area. The
     * static menu listeners read them, and only startEditing assigns them.
     */
    private static ElementWrapper wrapper;
    private static PlotArea plotArea;

    /**
     * Built once and reused in every popup. A chosen library icon is added as a new image under
     * the key stored in this menu's "imgKey" client property.
     */
    private static ImageLibraryMenu iconLibMenu = new ImageLibraryMenu(
            new ImageLibraryMenu.IconSelectionListener() {
                @Override
                public void selectIcon(URL url) {
                    String imgKey = (String) iconLibMenu.getClientProperty("imgKey");
                    newAddImage(url, imgKey, null);
                }
            }
    );

    /**
     * Shared across popups like the icon library menu. Its listener reads the key from the item's
     * own "imgKey" client property.
     */
    private static JMenuItem fileMenuItem = new JMenuItem(BUNDLE.getString("tool.button.image.src.file"));

    static {
        // Keeps the default width but fixes the height at 50 pixels.
        fileMenuItem.setPreferredSize(new Dimension(fileMenuItem.getPreferredSize().width, 50));
        fileMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                SmartFileChooser jfc = new SmartFileChooser();

                jfc.setDialogTitle(BUNDLE.getString("image.dock.image.browse.title"));
                jfc.setId("ImageDock.Browse.Image");
                jfc.setAccessory(new ImageFilePreview(jfc, new Dimension(100, 100)));
                jfc.setMultiSelectionEnabled(false);
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        // Directories pass so the user can browse into them. Files pass only with
                        // one of the listed extensions, compared ignoring case, so photo.JPG is
                        // accepted.
                        if (f.isDirectory()) {
                            return true;
                        }
                        String extension = FileUtil.getExtension(f);
                        return extension.equalsIgnoreCase("bmp") ||
                                extension.equalsIgnoreCase("tiff") ||
                                extension.equalsIgnoreCase("tif") ||
                                extension.equalsIgnoreCase("gif") ||
                                extension.equalsIgnoreCase("jpeg") ||
                                extension.equalsIgnoreCase("jpg") ||
                                extension.equalsIgnoreCase("png");
                    }

                    @Override
                    public String getDescription() {
                        return BUNDLE.getString("image.dock.image.file");
                    }
                });

                // Only an approved selection adds an image, and cancelling the dialog does
                // nothing. A failure to turn the file into a URL is logged rather than thrown.
                int ret = jfc.showOpenDialog(MainApp.mainFrame);
                if (ret == JFileChooser.APPROVE_OPTION) {
                    try {
                        URL imgURL = jfc.getSelectedFile().toURL();
                        String imgKey = (String) fileMenuItem.getClientProperty("imgKey");
                        newAddImage(imgURL, imgKey, null);
                    } catch (MalformedURLException e) {
                        LOG.error(e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * Adds the image at imgURL as a new source of the edited element. Nothing is executed, and an
     * error is logged, when no element is being edited or the element is not an ImageElement.
     */
    private static void newAddImage(URL imgURL, String imgKey, Object plotKey) {
        if (wrapper != null && wrapper.getElement() instanceof ImageElement) {
            AddImageSource addImageCommand = new AddImageSource(plotArea, wrapper, imgKey, imgURL, plotKey);
            plotArea.getCommandQueue().execute(addImageCommand);
            // The auto-size command is built only after the source command has run, from the plot
            // area's current wrappers, selection and current element. A null result means there is
            // nothing to resize, so it is skipped.
            UndoableCommand resizeCommand = new AutoSizeCommand().createCommand(plotArea.getElementWrappers(),
                    plotArea.getSelectedWrappers(), plotArea.getCurrentElement(), null);
            if (resizeCommand != null) {
                plotArea.getCommandQueue().execute(resizeCommand);
            }
        } else {
            LOG.error("Selected element is not ImageElement.");
        }
    }

    @Override
    public boolean needMaskBorder() {
        return false;
    }

    @Override
    public ElementWrapper getEditingElement() {
        return wrapper;
    }

    @Override
    public void startEditing(ElementWrapper elementWrapper, InlineEditorInfo editorInfo) {
        // This must run before any menu action, because newAddImage and changeImageRef act on
        // these fields.
        wrapper = elementWrapper;

        plotArea = getOwnerPlotArea();

        JPopupMenu popupMenu = createImageChooserPopupMenu();
        // Element centre scaled by zoom into plot-area pixels. For example, x 100 and width 40 at
        // zoom 1.5 give (100 + 20) * 1.5 = 180.
        int x = (int) ((wrapper.getX() + wrapper.getWidth() / 2) * plotArea.getZoom());
        int y = (int) ((wrapper.getY() + wrapper.getHeight() / 2) * plotArea.getZoom());
        popupMenu.show(plotArea, x, y);
    }

    @Override
    public void cancelEditing() {
        // Image changes are executed as soon as a menu item is picked, so this only ends editing
        // on the plot area. stopEditing calls finishEditing instead.
        getOwnerPlotArea().endEditing();
    }

    @Override
    public void stopEditing() {
        getOwnerPlotArea().finishEditing();
    }

    /**
     * A fresh popup is built on each startEditing, but the file item and the icon library menu are
     * the same static components every time.
     */
    private JPopupMenu createImageChooserPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(fileMenuItem);
        popupMenu.addSeparator();
        Map<Integer, ImageData> allImages = plotArea.getPlot().getImages();
        // The grid has floor(sqrt(count)) rows; GridLayout then derives the columns from the item
        // count. With 5 images, n is 2, giving 2 rows and 3 columns. With no images, n is 0 and
        // the dock submenu is left out.
        int n = (int) Math.sqrt(allImages.size());
        if (n > 0) {
            JMenu dockMenu = new JMenu(BUNDLE.getString("tool.button.image.src.dock"));
            dockMenu.getPopupMenu().setLayout(new GridLayout(n, n));
            // Keys are sorted so the grid lists images in ascending id order.
            List<Integer> keys = new ArrayList<Integer>();
            keys.addAll(allImages.keySet());
            Collections.sort(keys);
            for (Integer key : keys) {
                ImageData imageData = allImages.get(key.intValue());
                // Items are labelled "img" plus the id. A tooltip is set only when the comment is
                // non-empty.
                JMenuItem item = new JMenuItem("img" + imageData.getId());
                if (imageData.getComment() != null && imageData.getComment().length() > 0) {
                    item.setToolTipText(imageData.getComment());
                }
                item.setIcon(new ImageIcon(imageData.getImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE)));
                // The id is kept on the item and read back in the listener to choose the image.
                item.putClientProperty("newImgId", imageData.getId());
                item.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        changeImageRef((Integer) item.getClientProperty("newImgId"), null, null);
                    }
                });
                dockMenu.add(item);
            }
            // Same 50-pixel height as the file item, keeping the default width.
            dockMenu.setPreferredSize(new Dimension(dockMenu.getPreferredSize().width, 50));
            popupMenu.add(dockMenu);
            popupMenu.addSeparator();
        }
        popupMenu.add(iconLibMenu);
        return popupMenu;
    }

    /**
     * Points the edited element at an image already in the plot, by id, passing no image key and
     * no plot key. It uses the same guard and auto-size follow-up as newAddImage.
     */
    private void changeImageRef(int imgId, String imgKey, Object plotKey) {
        if (wrapper != null && wrapper.getElement() instanceof ImageElement) {
            ChangeImageSource changeImageCommand = new ChangeImageSource(wrapper, imgKey, imgId, plotKey);
            plotArea.getCommandQueue().execute(changeImageCommand);
            UndoableCommand resizeCommand = new AutoSizeCommand().createCommand(plotArea.getElementWrappers(),
                    plotArea.getSelectedWrappers(), plotArea.getCurrentElement(), null);
            if (resizeCommand != null) {
                plotArea.getCommandQueue().execute(resizeCommand);
            }
        } else {
            LOG.error("Selected element is not an ImageElement.");
        }
    }

    @Override
    public String getEditorTips() {
        return BUNDLE.getString("tools.panel.tips.for.image.editor");
    }
}
