/*
 * Lets the user change the image of an image element through a popup menu rather than an inline
 * field. startEditing stores the element proxy and owner plot area in static fields, builds a
 * popup from the shared file item, a grid of the plot's existing images and three icon-set menus,
 * and shows it at the element's centre. Choosing a file or icon dispatches an
 * AddImageSourceCommand, choosing a plot image dispatches a ChangeImageSourceCommand, and either
 * is followed by an AutoSizeCommand when one is produced. Because the target and menus are static,
 * they are shared by every ImageEditor instance and act on the element from the latest
 * startEditing call.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.image.AddImageSourceCommand;
import com.bridanor.foreui.command.image.ChangeImageSourceCommand;
import com.bridanor.foreui.command.element.size.AutoSizeCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.controls.RecentFileChooser;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.imageedit.IconMenu;
import com.bridanor.foreui.widget.imageedit.ImagePreview;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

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
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Inline image chooser, which can change image for the selected element.
 *
 */
public class ImageEditor extends BaseElementEditor
{
    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory.getLog(ImageEditor.class);
    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();
    /**
     * Target of the current edit, set by startEditing and read by every menu action; it is static
     * so the static menu listeners can reach it.
     */
    private static ElementProxy wrapper;
    /**
     * Plot area that receives the dispatched commands, copied from the owner in startEditing.
     */
    private static PlotAreaPane plotArea;
    /**
     * These menus are built once, when the class loads, and reused in every popup; each listener
     * passes the chosen icon URL, whatever "imgKey" client property its menu carries, and no
     * scale/rotate hint.
     */
    private static IconMenu icons16Menu = new IconMenu("16x16", 19, 20, new IconMenu.IconSelectListener()
    {
        public void selectIcon(URL url)
        {
            newAddImage(url, (String) icons16Menu.getClientProperty("imgKey"), null);
        }
    });
    private static IconMenu icons24Menu;
    private static IconMenu icons32Menu;
    private static JMenuItem fileMenuItem;

    static
    {
        // All three icon menus get the same 70 by 70 preferred size.
        icons16Menu.setPreferredSize(new Dimension(70, 70));

        icons24Menu = new IconMenu("24x24", 8, 8, new IconMenu.IconSelectListener()
        {
            public void selectIcon(URL url)
            {
                newAddImage(url, (String) icons24Menu.getClientProperty("imgKey"), null);
            }
        });
        icons24Menu.setPreferredSize(new Dimension(70, 70));
        icons32Menu = new IconMenu("32x32", 7, 7, new IconMenu.IconSelectListener()
        {
            public void selectIcon(URL url)
            {
                newAddImage(url, (String) icons32Menu.getClientProperty("imgKey"), null);
            }
        });
        icons32Menu.setPreferredSize(new Dimension(70, 70));

        fileMenuItem = new JMenuItem(BUNDLE.getString("tool.button.image.src.file"));
        // The file item keeps its natural width but is given a 50 pixel height, the same height
        // the plot-image submenu receives.
        fileMenuItem.setPreferredSize(new Dimension(fileMenuItem.getPreferredSize().width, 50));
        fileMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A new chooser is built on each click, limited to a single regular file and
                // showing a 100 by 100 preview as its accessory.
                RecentFileChooser fc = new RecentFileChooser();
                fc.setDialogTitle(BUNDLE.getString("image.dock.image.browse.title"));
                fc.setHistoryKey("ImageDock.Browse.Image");
                fc.setAccessory(new ImagePreview(fc, new Dimension(100, 100)));
                fc.setMultiSelectionEnabled(false);
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

                FileFilter fileFilter = new FileFilter()
                {
                    @Override
                    public boolean accept(File file)
                    {
                        // Directories pass so the user can navigate; files pass only with one of
                        // the listed extensions, compared case-insensitively, so "photo.JPG" is
                        // listed and "photo.svg" is not.
                        if (file.isDirectory())
                        {
                            return true;
                        }
                        String ext = FileUtil.getFileExtension(file);
                        return (ext.equalsIgnoreCase("bmp") ||
                                ext.equalsIgnoreCase("tiff") ||
                                ext.equalsIgnoreCase("tif") ||
                                ext.equalsIgnoreCase("gif") ||
                                ext.equalsIgnoreCase("jpeg") ||
                                ext.equalsIgnoreCase("jpg") ||
                                ext.equalsIgnoreCase("png"));
                    }

                    @Override
                    public String getDescription()
                    {
                        return BUNDLE.getString("image.dock.image.file");
                    }
                };
                fc.setFileFilter(fileFilter);
                // The dialog is modal over the main frame; any result other than approval leaves
                // the element unchanged.
                int option = fc.showOpenDialog(MainApp.mainFrame);
                if (option == JFileChooser.APPROVE_OPTION)
                {
                    try
                    {
                        // The chosen file is turned into a file URL and added as a new image
                        // source; a MalformedURLException is only logged and nothing is
                        // dispatched.
                        newAddImage(fc.getSelectedFile().toURL(), (String) fileMenuItem.getClientProperty("imgKey"), null);
                    } catch (MalformedURLException e1)
                    {
                        LOG.error(e1.getMessage(), e1);
                    }
                }
            }
        });
    }

    /**
     * Adds a new image source to the current target and then auto-sizes the selection; when there
     * is no target or it is not an ImageElement, it only logs an error.
     */
    private static void newAddImage(URL imgRef, String imgKey, Object imgScaleRotateHintMap)
    {
        if (wrapper != null && wrapper.getElement() instanceof ImageElement)
        {
            // The hint map is passed through unchanged; every caller in this class passes null.
            AddImageSourceCommand command = new AddImageSourceCommand(plotArea, wrapper, imgKey, imgRef, imgScaleRotateHintMap);
            plotArea.getEventDispatcher().dispatch(command);
            // Auto-sizing works on the plot area's current page elements and selection, not on the
            // wrapper alone; a null result means no second command is dispatched.
            Command autoSizeCommand = new AutoSizeCommand().apply(plotArea.getCurrentPageElements(), plotArea.getSelectedElements(), plotArea.getUnitConfig(), null);
            if (autoSizeCommand != null)
            {
                plotArea.getEventDispatcher().dispatch(autoSizeCommand);
            }
        } else
        {
            LOG.error("Selected element is not ImageElement.");
        }
    }

    /**
     * Turns off the base class's nine-grid mask painting, since this editor shows its choices in a
     * popup menu.
     */
    @Override
    public boolean needMaskBorder()
    {
        return false;
    }

    @Override
    public ElementProxy getEditingElement()
    {
        return wrapper;
    }

    @Override
    public void startEditing(ElementProxy elementProxy, InlineEditorInfo inlineEditInfo)
    {
        // Stored in the static field so the shared menu listeners act on this element.
        wrapper = elementProxy;
        // The owner must already be set through setOwnerPlotArea; it supplies the zoom, the plot's
        // images and the event dispatcher.
        plotArea = getOwnerPlotArea();
        JPopupMenu menu = createImageChooserPopupMenu();
        // The menu opens at the element's centre scaled by zoom: for x 100, width 40 and zoom 1.5,
        // menuX is (100 + 20) * 1.5 = 180, truncated to int.
        int menuX = (int) ((wrapper.getX() + wrapper.getWidth() / 2) * plotArea.getZoom());
        int menuY = (int) ((wrapper.getY() + wrapper.getHeight() / 2) * plotArea.getZoom());
        menu.show(plotArea, menuX, menuY);
    }

    @Override
    public void cancelEditing()
    {
        // Ending the edit only tells the owner plot area; image changes were already dispatched as
        // commands when a menu item was chosen.
        getOwnerPlotArea().cancelInlineEdit();
    }

    @Override
    public void stopEditing()
    {
        getOwnerPlotArea().commitInlineEdit();
    }

    /**
     * The popup is rebuilt for each edit so the plot-image grid reflects the plot's current
     * images, while the file item and icon menus are the shared static instances.
     */
    private JPopupMenu createImageChooserPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        menu.add(fileMenuItem);
        menu.addSeparator();
        Map plotImageMap = plotArea.getPlot().getImages();
        int plotImgCount = plotImageMap.size();
        // Rows are the floor of the square root of the image count: zero images give no submenu, 1
        // to 3 give one row, 4 to 8 give two. GridLayout ignores the column count when rows is
        // non-zero, so 5 images in 2 rows lay out as 3 columns.
        int plotRows = (int) Math.sqrt(plotImgCount);
        if (plotRows > 0)
        {
            int plotColumns = plotRows;
            JMenu plotImagesMenu = new JMenu(BUNDLE.getString("tool.button.image.src.dock"));
            plotImagesMenu.getPopupMenu().setLayout(new GridLayout(plotRows, plotColumns));
            List imageIds = new ArrayList();
            imageIds.addAll(plotImageMap.keySet());
            // Ids are sorted so the grid follows ascending id whatever the map's order; the loop
            // casts them to Integer.
            Collections.sort(imageIds);
            for (Integer imageId : (List<Integer>) imageIds)
            {
                final ImageData imageData = (ImageData) plotImageMap.get(imageId);
                // The label is "img" plus the id, a non-empty comment becomes the tooltip, and the
                // icon is a thumbnail limited to the list renderer's MAX_IMG_SIZE.
                JMenuItem menuItem = new JMenuItem("img" + imageData.getId());
                if (imageData.getComment() != null && imageData.getComment().length() > 0)
                {
                    menuItem.setToolTipText(imageData.getComment());
                }
                menuItem.setIcon(new ImageIcon(imageData.getImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE)));
                // The id is stored on the item and read back in its listener, which points the
                // element at that existing plot image instead of adding a new source.
                menuItem.putClientProperty("newImgId", imageData.getId());
                menuItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        Integer newImgId = (Integer) menuItem.getClientProperty("newImgId");
                        changeImageRef(newImgId, null, null);
                    }
                });
                plotImagesMenu.add(menuItem);
            }
            plotImagesMenu.setPreferredSize(new Dimension(plotImagesMenu.getPreferredSize().width, 50));
            menu.add(plotImagesMenu);
            menu.addSeparator();
        }

        menu.add(icons16Menu);
        menu.addSeparator();
        menu.add(icons24Menu);
        menu.addSeparator();
        menu.add(icons32Menu);
        return menu;
    }

    /**
     * Unlike newAddImage, this reuses an image already in the plot by id, with key and hint null
     * from the only caller here; like it, it only logs when the target is not an ImageElement and
     * follows the change with an auto-size of the selection.
     */
    private void changeImageRef(int newImgId, String newImgKey, Object newImgScaleRotateHintMap)
    {
        if (wrapper != null && wrapper.getElement() instanceof ImageElement)
        {
            ChangeImageSourceCommand command = new ChangeImageSourceCommand(wrapper, newImgKey, newImgId, newImgScaleRotateHintMap);
            plotArea.getEventDispatcher().dispatch(command);
            Command autoSizeCommand = new AutoSizeCommand().apply(plotArea.getCurrentPageElements(), plotArea.getSelectedElements(), plotArea.getUnitConfig(), null);
            if (autoSizeCommand != null)
            {
                plotArea.getEventDispatcher().dispatch(autoSizeCommand);
            }
        } else
        {
            LOG.error("Selected element is not an ImageElement.");
        }
    }
}
