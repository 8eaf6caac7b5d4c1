package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.ResizeElementCommand;
import com.bridanor.foreui.command.imagesource.while_.AddImageSource;
import com.bridanor.foreui.command.imagesource.while_.ChangeImageSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.image.ImageFilePreview;
import com.bridanor.foreui.widget.image.ImageLibraryMenu;
import com.bridanor.foreui.widget.plot_area.color_picker.ArrowDockPanel;
import com.bridanor.foreui.widget.plot_area.color_picker.CategoryItem;
import com.bridanor.foreui.widget.plot_area.color_picker.CategoryPathBar;
import com.bridanor.foreui.widget.plot_area.color_picker.SelectionPanel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// Category panel: its state, the static lookup tables and styling,
// the constructor wiring, and the code that applies an image to the selected
// element and builds the image popup menu.
public class CategoryPanel extends JComponent implements Scrollable {
    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory.getLog(CategoryPanel.class);
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    private static final int SMALL_GAP = 5;
    private static final int HEADER_HEIGHT = 20;
    private static final int MARGIN = 5;
    private static final int BORDER_WIDTH = 2;
    private static final int PADDING = 10;
    private static final Color GRADIENT_TOP_COLOR = new Color(230, 230, 230);
    private static final Color BACKGROUND_COLOR = new Color(240, 240, 240);
    private static final GradientPaint GRADIENT_PAINT = new GradientPaint(0, 0, GRADIENT_TOP_COLOR, 0, 20, Color.WHITE);
    private static final Map<Integer, GradientPaint> PAINT_CACHE = new HashMap<Integer, GradientPaint>();
    private static final Font TITLE_FONT = new Font("Arial", Font.BOLD, 11);
    private static final Font LABEL_FONT = new Font("Arial", Font.PLAIN, 10);

    private List<CategoryItem> items;
    private List<CategoryItem> otherItems;
    private PlotArea controller;

    private CategoryPathBar pathBar;
    private SelectionPanel lineDock;
    private ArrowDockPanel arrowDock;

    private ImageLibraryMenu imageChooser;
    private JMenuItem browseItem;
    private String accordionIconValue;

    // smaller priority goes first
    private static final Map<String, Integer> PRIORITIES = new HashMap<String, Integer>();

    static {
        PRIORITIES.put("select", 30);
        PRIORITIES.put("path", 50);

        PRIORITIES.put("edit", 100);
        PRIORITIES.put("group", 200);
        PRIORITIES.put("layer", 300);
        PRIORITIES.put("arrange", 450);
        PRIORITIES.put("fill", 700);
        PRIORITIES.put("shadow", 750);
        PRIORITIES.put("text", 800);
        PRIORITIES.put("image", 900);

        PRIORITIES.put("tabs", 1100);
        PRIORITIES.put("progressbar", 1200);
        PRIORITIES.put("table", 1300);
        PRIORITIES.put("window", 1400);
        PRIORITIES.put("list", 1500);
        PRIORITIES.put("spinner", 1600);
        PRIORITIES.put("blablabla", 1700);
        PRIORITIES.put("scrollbar", 1800);
        PRIORITIES.put("texteditbox", 1900);
        PRIORITIES.put("slider", 2000);
        PRIORITIES.put("menubar", 2100);
        PRIORITIES.put("menu", 2200);
        PRIORITIES.put("tree", 2400);
        PRIORITIES.put("cursor", 2600);
        PRIORITIES.put("border", 2700);
        PRIORITIES.put("header", 2720);
        PRIORITIES.put("iframe", 2750);
        PRIORITIES.put("arc", 2790);

        PRIORITIES.put("lines", 2800);
        PRIORITIES.put("line", 2900);
        PRIORITIES.put("linestyle", 2950);
        PRIORITIES.put("arrow", 3000);
        PRIORITIES.put("balloon", 3100);
        PRIORITIES.put("triangle", 3200);

        PRIORITIES.put("colors", 3300);
        PRIORITIES.put("styling", 3350);

        PRIORITIES.put("chart", 3400);
        PRIORITIES.put("combobox", 3500);
        PRIORITIES.put("scrollable", 3600);
        PRIORITIES.put("section", 3700);

        PRIORITIES.put("margin", 4000);
        PRIORITIES.put("mode", 4100);

        PRIORITIES.put("icon", 8000);
        PRIORITIES.put("padding", 8100);

        PRIORITIES.put("values", 8500);
        PRIORITIES.put("state", 9000);

        PRIORITIES.put("reference", 9350);
        PRIORITIES.put("tags", 9450);
        PRIORITIES.put("behavior", 9500);
        PRIORITIES.put("note", 9600);
        PRIORITIES.put("tooltip", 9700);
        PRIORITIES.put("style", 9900);
    }

    private static final Comparator<List<CategoryItem>> PRIORITY_COMPARATOR = new Comparator<List<CategoryItem>>() {
        public int compare(List<CategoryItem> o1, List<CategoryItem> o2) {

            // PRIORITIES.get returns null for a category name with no entry, and unboxing that
            // null throws NullPointerException, so every category that gets sorted needs an entry
            // in PRIORITIES.
            int i1 = PRIORITIES.get(categoryNameOf(o1));
            int i2 = PRIORITIES.get(categoryNameOf(o2));
            // Lower priority sorts first, and equal priorities compare as 0, so their lists keep
            // no defined relative order here.
            if (i1 > i2) {
                return 1;
            } else if (i1 < i2) {
                return -1;
            }

            return 0;
        }
    };

    private static final Set<String> CATEGORY_NAMES = new HashSet<String>();

    public CategoryPanel(PlotArea controller) {
        this.controller = controller;

        setLayout(new ColumnLayout());
        // The panel starts far outside any visible area and hidden, so nothing appears until it is
        // positioned and shown.
        setBounds(-3000, -3000, 300, 500);
        setVisible(false);
        setOpaque(false);

        buildItems();
        applyFontToItems();

        addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                // Every dock gets the panel width minus PADDING, and its height is derived from
                // that width: a 300-pixel panel gives docks 290 pixels wide.
                int width = getWidth() - PADDING;
                lineDock.setPreferredSize(new Dimension(width, lineDock.heightForWidth(width)));
                lineDock.revalidate();

                pathBar.setPreferredSize(new Dimension(width, pathBar.heightForWidth(width)));
                pathBar.revalidate();

                arrowDock.setPreferredSize(new Dimension(width, arrowDock.heightForWidth(width)));
                arrowDock.revalidate();
            }
        });

        imageChooser = new ImageLibraryMenu(new ImageLibraryMenu.SelectIcon() {
            @Override
            public void selectIcon(URL url) {
                // The image key is read from the menu's "imgKey" client property at selection
                // time, so it must be set before the menu is shown; a null key falls back to
                // accordionIconValue.
                applyImage(url, (String) imageChooser.getClientProperty("imgKey"), null);
            }
        });

        browseItem = new JMenuItem(resourceBundle.getString("tool.button.image.src.file"));
        browseItem.setPreferredSize(new Dimension(browseItem.getPreferredSize().width, 50));

        browseItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                SmartFileChooser fc = new SmartFileChooser();
                fc.setDialogTitle(resourceBundle.getString("image.dock.image.browse.title"));
                fc.setId("ImageDock.Browse.Image");
                fc.setAccessory(new ImageFilePreview(fc, new Dimension(100, 100)));
                fc.setMultiSelectionEnabled(false);
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setFileFilter(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        // Directories must be accepted, or the chooser could not navigate into
                        // folders.
                        if (pathname.isDirectory()) {
                            return true;
                        }
                        String ext = FileUtil.getExtension(pathname);
                        // The extension match ignores case, so "PNG" and "png" are both listed.
                        return (ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("tiff") ||
                                ext.equalsIgnoreCase("tif") || ext.equalsIgnoreCase("gif") ||
                                ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png"));
                    }

                    @Override
                    public String getDescription() {
                        return resourceBundle.getString("image.dock.image.file");
                    }
                });
                if (fc.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION) {

                    try {
                        // If the file cannot be turned into a URL, the error is only logged and no
                        // image is applied.
                        applyImage(fc.getSelectedFile().toURL(), (String) browseItem.getClientProperty("imgKey"), null);
                    } catch (MalformedURLException e1) {
                        LOG.error(e1.getMessage(), e1);
                    }
                }
            }
        });
    }

    /**
     * Changes an image element to a new image from a URL; when nothing is selected or the
     * selection is not an ImageElement, nothing is queued and only an error is logged.
     */
    private void applyImage(URL url, String imgKey, Object resetImgId) {
        ElementWrapper wr = controller.getCurrentElement();
        if (wr != null && (wr.getElement() instanceof ImageElement)) {

            // A null key falls back to accordionIconValue, which buildMenu resets to null.
            imgKey = (imgKey == null) ? accordionIconValue : imgKey;
            AddImageSource c = new AddImageSource(controller, wr, imgKey, url, resetImgId);
            controller.getCommandQueue().add(c);

            // The resize is queued after the image change and is built from the currently selected
            // element; the factory may return null, and then no resize is queued.
            if (Settings.isEnabled("edit.auto.resize.element")) {
                UndoableCommand uc = new ResizeElementCommand.Factory().createCommand(controller.getOffsetX(), controller.getOffsetY(), controller.getCurrentElement(), null);
                if (uc != null) {
                    controller.getCommandQueue().add(uc);
                }
            }

            // Listeners are notified only after the commands are queued.
            controller.onElementUpdated(wr.getElement());
        } else {
            LOG.error("Selected element is not ImageElement.");
        }
    }

    /**
     * Same flow as applyImage, but points the element at an image the plot already holds, by id,
     * instead of adding a new image source.
     */
    private void applyImageById(int newImgId, String imgKey, Object resetImgId) {
        ElementWrapper wr = controller.getCurrentElement();
        if (wr != null && (wr.getElement() instanceof ImageElement)) {

            imgKey = (imgKey == null) ? accordionIconValue : imgKey;
            ChangeImageSource c = new ChangeImageSource(wr, imgKey, newImgId, resetImgId);
            controller.getCommandQueue().add(c);

            if (Settings.isEnabled("edit.auto.resize.element")) {
                UndoableCommand uc = new ResizeElementCommand.Factory().createCommand(controller.getOffsetX(), controller.getOffsetY(), controller.getCurrentElement(), null);
                if (uc != null) {
                    controller.getCommandQueue().add(uc);
                }
            }

            controller.onElementUpdated(wr.getElement());
        } else {
            LOG.error("Selected element is not an ImageElement.");
        }
    }

    private JPopupMenu buildMenu() {
        final JPopupMenu menu = new JPopupMenu();
        // The same browseItem and imageChooser instances go into every new menu; in Swing, adding
        // a component to a container takes it out of its previous parent.
        menu.add(browseItem);
        menu.addSeparator();

        Map<Integer, ImageData> plotImg = controller.getPlot().getImages();
        // The grid side is the floor of the square root of the image count. With 10 images it is
        // 3, and GridLayout then uses 3 rows and works out 4 columns. With 1 to 3 images it is 1,
        // giving one row, and with no images the submenu is left out.
        int size = (int) Math.sqrt(plotImg.size());
        if (size > 0) {

            JMenu m = new JMenu(resourceBundle.getString("tool.button.image.src.dock"));
            m.getPopupMenu().setLayout(new GridLayout(size, size));

            List<Integer> imgIds = new ArrayList<Integer>();
            imgIds.addAll(plotImg.keySet());
            // Images are listed in ascending id order, not in map order.
            Collections.sort(imgIds);

            for (final Integer imgId : imgIds) {
                final ImageData id = plotImg.get(imgId);
                final JMenuItem item = new JMenuItem("img" + id.getId());
                // A tooltip is set only for a non-empty comment.
                if (id.getComment() != null && id.getComment().length() > 0) {
                    item.setToolTipText(id.getComment());
                }
                item.setIcon(new ImageIcon(id.getImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE)));
                // The id is kept on the item and read back when the item is clicked.
                item.putClientProperty("newImgId", id.getId());
                item.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        applyImageById((Integer) item.getClientProperty("newImgId"), null, null);
                    }
                });

                m.add(item);
            }
            // Only the height of the submenu entry is fixed, at 50 pixels, matching browseItem.
            m.setPreferredSize(new Dimension(m.getPreferredSize().width, 50));

            menu.add(m);
            menu.addSeparator();
        }

        menu.add(imageChooser);
        // Cleared on every build, so a later null imgKey in applyImage gets null unless
        // accordionIconValue is set again in between.
        accordionIconValue = null;
        return menu;
    }

}
