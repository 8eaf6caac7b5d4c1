/*
 * Builds the floating property panel that holds one control per editable property of plot elements
 * and sends each change through the plot's command queue. The constructor runs buildItems, which
 * fills the inherited items list and binds every entry to controller.getCommandQueue(). It then
 * keeps three full-width children sized to the panel on each resize. Every image or icon button
 * opens a fresh popup from buildMenu; the chosen entry goes to applyImage or applyImageById, which
 * change the current element's image and may auto-size it. accordionIconValue is shared between
 * these steps: buildMenu clears it and the accordion buttons set it afterwards.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.scrollable.HorizontalScrollCommand;
import com.bridanor.foreui.command.scrollable.VerticalScrollCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.CopyCommand;
import com.bridanor.foreui.command.accordion.AccordionButtonColorCommand;
import com.bridanor.foreui.command.accordion.AccordionButtonHeightCommand;
import com.bridanor.foreui.command.accordion.AccordionIconPlacementCommand;
import com.bridanor.foreui.command.accordion.AccordionMultipleCommand;
import com.bridanor.foreui.command.border.BorderColorCommand;
import com.bridanor.foreui.command.border.EastBorderCommand;
import com.bridanor.foreui.command.border.PaintBorderWestCommand;
import com.bridanor.foreui.command.border.SouthBorderCommand;
import com.bridanor.foreui.command.color.GrayscaleCommand;
import com.bridanor.foreui.command.combobox.SelectNextComboBoxItemCommand;
import com.bridanor.foreui.command.combobox.SetPaintDecorationCommand;
import com.bridanor.foreui.command.element.size.AutoSizeCommand;
import com.bridanor.foreui.command.element.border.PaintBorderNorthCommand;
import com.bridanor.foreui.command.border.PaintBorderCommand;
import com.bridanor.foreui.command.element2.AccordionCommand;
import com.bridanor.foreui.command.element2.BarChartCommand;
import com.bridanor.foreui.command.element2.IconCommand;
import com.bridanor.foreui.command.element2.LineChartCommand;
import com.bridanor.foreui.command.element2.ListIconCommand;
import com.bridanor.foreui.command.element2.MenuBarIconCommand;
import com.bridanor.foreui.command.element2.MultilevelMenuIconCommand;
import com.bridanor.foreui.command.element2.PieChartCommand;
import com.bridanor.foreui.command.element2.TabsCommand;
import com.bridanor.foreui.command.element2.TriangleCommand;
import com.bridanor.foreui.command.iframe.SetScrolling;
import com.bridanor.foreui.command.imagesource.AddImageSource;
import com.bridanor.foreui.command.imagesource.ChangeImageSource;
import com.bridanor.foreui.command.window.PaintCloseButtonCommand;
import com.bridanor.foreui.command.window.PaintMaximizeButtonCommand;
import com.bridanor.foreui.command.layout.ChangeLayoutMode;
import com.bridanor.foreui.command.linechart.RandomLineChartCommand;
import com.bridanor.foreui.command.menu.SetRowHeight;
import com.bridanor.foreui.command.menubar.SelectNext;
import com.bridanor.foreui.command.menubar.SelectPrevious;
import com.bridanor.foreui.command.piechart.RandomPieChartDataCommand;
import com.bridanor.foreui.command.progressbar.ChangeDeterminedCommand;
import com.bridanor.foreui.command.progressbar.SetProgressBarMax;
import com.bridanor.foreui.command.progressbar.DecreaseProgressCommand;
import com.bridanor.foreui.command.progressbar.IncreaseProgressCommand;
import com.bridanor.foreui.command.progressbar.SetProgressBarDelta;
import com.bridanor.foreui.command.progressbar.SetProgressValueCommand;
import com.bridanor.foreui.command.property.BalloonOrientationCommand;
import com.bridanor.foreui.command.rectangle.BottomLeftRoundCornerCommand;
import com.bridanor.foreui.command.rectangle.LeftBorderPaintedCommand;
import com.bridanor.foreui.command.rectangle.RectangleBottomBorderCommand;
import com.bridanor.foreui.command.rectangle.RectangleCornerRadiusCommand;
import com.bridanor.foreui.command.rectangle.RectangleRoundCornerCommand;
import com.bridanor.foreui.command.rectangle.TopBorderPaintedCommand;
import com.bridanor.foreui.command.rectangle.ToggleRightBorderPainted;
import com.bridanor.foreui.command.rectangle.ToggleTopRightRoundCornered;
import com.bridanor.foreui.command.scrollbar.DecreaseLocationCommand;
import com.bridanor.foreui.command.scrollbar.IncreaseViewRange;
import com.bridanor.foreui.command.scrollbar.SetMaxRangeCommand;
import com.bridanor.foreui.command.scrollbar.SetViewRangeCommand;
import com.bridanor.foreui.command.scrollbar.ThicknessCommand;
import com.bridanor.foreui.command.slider.SetThicknessCommand;
import com.bridanor.foreui.command.slider.SetValueCommand;
import com.bridanor.foreui.command.slider.SlideForwardCommand;
import com.bridanor.foreui.command.slider.SliderMaxValueCommand;
import com.bridanor.foreui.command.slider.SliderSlideBackwardCommand;
import com.bridanor.foreui.command.slider.SliderVerticalCommand;
import com.bridanor.foreui.command.style.border.LineBorderStyleCommand;
import com.bridanor.foreui.command.textedit.MultirowCommand;
import com.bridanor.foreui.command.textedit.ShowCaretCommand;
import com.bridanor.foreui.command.triangle.RotateTriangleCommand;
import com.bridanor.foreui.command.verticaltabs.SelectNextVerticalTab;
import com.bridanor.foreui.command.verticaltabs.SelectPreviousVerticalTab;
import com.bridanor.foreui.command.verticaltabs.VerticalTabPlacementCommand;
import com.bridanor.foreui.command.verticaltabs.VerticalTabTitleHeightCommand;
import com.bridanor.foreui.command.barchart.BaseDirectionCommand;
import com.bridanor.foreui.command.barchart.RandomTextCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.plot_view.PlotPane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.image.ImageLibraryMenu;
import com.bridanor.foreui.widget.image.ImageFilePreview;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.LayoutPanel;
import com.bridanor.foreui.widget.plot_area.color_picker.Selectable;
import com.bridanor.foreui.widget.plot_area.color_picker.CategoryPathBar;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_area.color_picker.ComboField;
import com.bridanor.foreui.widget.plot_area.color_picker.CommandButton;
import com.bridanor.foreui.widget.plot_area.color_picker.ComponentGroup;
import com.bridanor.foreui.widget.plot_area.color_picker.HeightMeasurable;
import com.bridanor.foreui.widget.plot_area.color_picker.LabeledComponent;
import com.bridanor.foreui.widget.plot_area.color_picker.SearchableComboBox;
import com.bridanor.foreui.widget.plot_area.color_picker.SelectionPanel;
import com.bridanor.foreui.widget.plot_area.color_picker.SliderWidget;
import com.bridanor.foreui.widget.plot_area.color_picker.SpinnerField;
import com.bridanor.foreui.widget.plot_area.color_picker.StyleComboBox;
import com.bridanor.foreui.widget.plot_area.color_picker.ToggleControl;
import com.bridanor.foreui.widget.plot_area.color_picker.CheckBoxField;
import com.bridanor.foreui.widget.plot_area.color_picker.SpacerOption;
import com.bridanor.foreui.widget.plot_area.color_picker.ToggleGroup;
import com.bridanor.foreui.widget.plot_area.color_picker.ValueLabel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.Scrollable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CategoryPanel extends ToolButtonPane {
    private static final long serialVersionUID = 1L;

    /**
     * Used only for failures: a malformed file URL in the browse action, and an image request
     * arriving when the current element is not an ImageElement.
     */
    private static final Log LOG = LogFactory.getLog(CategoryPanel.class);
    /**
     * Fetched once when the class is initialized, so every instance and every control built below
     * reads its captions and tooltips from the same bundle; only a few literals such as "img", "%"
     * and the iframe scrolling values bypass it.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    /**
     * Pixels taken off the panel width before the resize listener sizes the full-width children; a
     * 300-pixel-wide panel gives them 290.
     */
    private static final int PADDING = 10;


    /**
     * Created near the end of buildItems and resized by the constructor's resize listener, so that
     * listener must never run before buildItems has assigned it.
     */
    private CategoryPathBar pathBar;

    /**
     * Image library submenu shared by every popup that buildMenu returns; choosing an icon in it
     * calls applyImage with that icon's URL.
     */
    private ImageLibraryMenu imageChooser;
    /**
     * A single item reused by every popup. A Swing component can have only one parent, so adding
     * it to a newly built popup moves it out of the previous one, which works because only one
     * popup is shown at a time.
     */
    private JMenuItem browseItem;
    /**
     * Image key that applyImage and applyImageById use when they are given a null key. buildMenu
     * sets it to null every time it builds a popup, and only the collapsed and expanded accordion
     * buttons set it again after building theirs, so every other button's popup applies images
     * with a null key.
     */
    private String accordionIconValue;



    /**
     * Needs a non-null controller. It is stored before buildItems because buildItems creates
     * commands from it and binds every item to its command queue. The panel starts hidden,
     * transparent and parked off-screen at 300 by 500, so it stays out of sight until it is moved
     * and made visible. Fonts are applied after buildItems so they reach every control it creates.
     */
    public CategoryPanel(PlotArea controller) {
        this.controller = controller;

        setLayout(new ColumnLayout());
        // Negative coordinates place the panel outside any visible area until it is given a real
        // location.
        setBounds(-3000, -3000, 300, 500);
        setVisible(false);
        setOpaque(false);

        // Must run before the resize listener below is added, since that listener reads
        // selectionPanel, pathBar and spacingPanel, which only buildItems assigns.
        buildItems();
        applyFontToItems();

        addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                // Each full-width child gets the panel width less PADDING and asks for the height
                // it needs at that width. For example, a 300-pixel panel gives width 290 and a
                // height of heightForWidth(290), so content that wraps at narrower widths grows
                // taller.
                int width = getWidth() - PADDING;
                selectionPanel.setPreferredSize(new Dimension(width, selectionPanel.heightForWidth(width)));
                // revalidate makes the layout use the new preferred size now; without it the old
                // size would stay until some unrelated layout pass.
                selectionPanel.revalidate();

                // The path bar and the spacing panel follow the same width rule, so all three
                // children line up with the same right edge.
                pathBar.setPreferredSize(new Dimension(width, pathBar.heightForWidth(width)));
                pathBar.revalidate();

                spacingPanel.setPreferredSize(new Dimension(width, spacingPanel.heightForWidth(width)));
                spacingPanel.revalidate();
            }
        });

        // The library listener passes the chooser's "imgKey" client property as the key. When that
        // property was never set the cast yields null, and applyImage then falls back to
        // accordionIconValue.
        imageChooser = new ImageLibraryMenu(new ImageLibraryMenu.IconSelectionListener() {
            @Override
            public void selectIcon(URL url) {
                applyImage(url, (String) imageChooser.getClientProperty("imgKey"), null);
            }
        });

        // The 50-pixel height matches the dock submenu that buildMenu adds, so the two entries at
        // the top of the popup have the same height; the width stays whatever Swing computes for
        // the label text.
        browseItem = new JMenuItem(resourceBundle.getString("tool.button.image.src.file"));
        browseItem.setPreferredSize(new Dimension(browseItem.getPreferredSize().width, 50));

        browseItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // A new chooser is built on each click, so title, filter, preview and selection
                // settings are applied fresh every time and nothing carries over from an earlier
                // opening.
                SmartFileChooser fc = new SmartFileChooser();
                fc.setDialogTitle(resourceBundle.getString("image.dock.image.browse.title"));
                fc.setId("ImageDock.Browse.Image");
                // The accessory shows a 100 by 100 preview of the highlighted file next to the
                // file list.
                fc.setAccessory(new ImageFilePreview(fc, new Dimension(100, 100)));
                fc.setMultiSelectionEnabled(false);
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // Directories always pass so the user can move through folders. Files pass only
                // for the seven listed raster extensions, compared without regard to case, so
                // "logo.PNG" is listed while "logo.svg" is hidden.
                fc.setFileFilter(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.isDirectory()) {
                            return true;
                        }
                        // The extension is compared with equalsIgnoreCase below, so it has to be a
                        // non-null string for every plain file shown.
                        String ext = FileUtil.getExtension(pathname);
                        return (ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("tiff") ||
                                ext.equalsIgnoreCase("tif") || ext.equalsIgnoreCase("gif") ||
                                ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png"));
                    }

                    // Text shown in the chooser's file-type box for this filter.
                    @Override
                    public String getDescription() {
                        return resourceBundle.getString("image.dock.image.file");
                    }
                });
                // Only an approved dialog applies an image; cancelling or closing it leaves the
                // element untouched. showOpenDialog blocks until the dialog closes and is parented
                // to the main frame.
                if (fc.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION) {

                    try {
                        // The chosen file becomes a URL and is applied under the browse item's
                        // "imgKey" client property, or under accordionIconValue when that property
                        // is unset.
                        applyImage(fc.getSelectedFile().toURL(), (String) browseItem.getClientProperty("imgKey"), null);
                    } catch (MalformedURLException e1) {
                        // A malformed URL is only logged: no image is applied and the user sees no
                        // message.
                        LOG.error(e1.getMessage(), e1);
                    }
                }
            }
        });
    }

    /**
     * Adds an image from a URL to the current element. It acts only when there is a current
     * element implementing ImageElement; otherwise it logs and changes nothing. The order is
     * fixed: the image command runs first, then an optional auto-size command built from the
     * controller's lists after the change, then the update notification, so listeners see both
     * changes. Every caller in this class passes null for resetImgId.
     */
    private void applyImage(URL url, String imgKey, Object resetImgId) {
        ElementWrapper wr = controller.getCurrentElement();
        if (wr != null && (wr.getElement() instanceof ImageElement)) {

            // A null key falls back to the shared accordion key, which is itself null unless an
            // accordion button opened the popup.
            imgKey = (imgKey == null) ? accordionIconValue : imgKey;
            // The change is built as a command and run through the plot's command queue, the same
            // path every other control in this panel uses.
            AddImageSource c = new AddImageSource(controller, wr, imgKey, url, resetImgId);
            controller.getCommandQueue().execute(c);

            // Auto-sizing depends on a user setting read at call time. It is built only after the
            // image command has run, from the element lists, the selection and the current element
            // at that moment.
            if (Settings.getBoolean(Settings.AUTO_RESIZE_ELEMENT)) {
                UndoableCommand uc = new AutoSizeCommand().createCommand(controller.getElementWrappers(), controller.getSelectedWrappers(), controller.getCurrentElement(), null);
                // createCommand can return null, in which case nothing more is queued and only the
                // image change and the notification happen.
                if (uc != null) {
                    controller.getCommandQueue().execute(uc);
                }
            }

            // Called in both outcomes of the auto-size step, so observers of the element are
            // refreshed even when the setting is off.
            controller.onElementUpdated(wr.getElement());
        } else {
            // The else branch is also reached with no current element at all; both cases are
            // logged with the same message.
            LOG.error("Selected element is not ImageElement.");
        }
    }

    /**
     * Same flow as applyImage, but points the current element at an image the plot already holds,
     * identified by newImgId, through ChangeImageSource instead of adding one from a URL. Its only
     * caller is the dock submenu item listener built in buildMenu, which passes null for both
     * imgKey and resetImgId.
     */
    private void applyImageById(int newImgId, String imgKey, Object resetImgId) {
        ElementWrapper wr = controller.getCurrentElement();
        if (wr != null && (wr.getElement() instanceof ImageElement)) {

            // As in applyImage, a null key is replaced by accordionIconValue as it stands when the
            // menu item is clicked, not when the popup was built.
            imgKey = (imgKey == null) ? accordionIconValue : imgKey;
            // Unlike AddImageSource, this command is not given the controller, only the wrapper,
            // key, image id and reset value.
            ChangeImageSource c = new ChangeImageSource(wr, imgKey, newImgId, resetImgId);
            controller.getCommandQueue().execute(c);

            if (Settings.getBoolean(Settings.AUTO_RESIZE_ELEMENT)) {
                UndoableCommand uc = new AutoSizeCommand().createCommand(controller.getElementWrappers(), controller.getSelectedWrappers(), controller.getCurrentElement(), null);
                if (uc != null) {
                    controller.getCommandQueue().execute(uc);
                }
            }

            controller.onElementUpdated(wr.getElement());
        } else {
            LOG.error("Selected element is not an ImageElement.");
        }
    }

    /**
     * Builds a new popup on every call: the browse item, then a grid submenu of the plot's images
     * when there are any, then the image library. It ends by clearing accordionIconValue, so a
     * caller that needs a particular key must set it after this returns and before the user picks
     * an entry, which is what the accordion buttons do.
     */
    private JPopupMenu buildMenu() {
        final JPopupMenu menu = new JPopupMenu();
        menu.add(browseItem);
        menu.addSeparator();

        // The plot's images keyed by id; the map is read here on each call, so images added since
        // the last popup appear without any extra refresh.
        Map<Integer, ImageData> plotImg = controller.getPlot().getImages();
        // The grid side is the floor of the square root of the image count: 10 images give 3, and
        // 1 to 3 images give 1. With no images the result is 0 and the submenu is skipped, which
        // also avoids GridLayout(0, 0), which Swing rejects.
        int size = (int) Math.sqrt(plotImg.size());
        if (size > 0) {

            JMenu m = new JMenu(resourceBundle.getString("tool.button.image.src.dock"));
            // With both counts above zero, GridLayout keeps the row count and derives the columns
            // from the number of items, so 10 images fill 3 rows of 4 instead of being cut to 9.
            m.getPopupMenu().setLayout(new GridLayout(size, size));

            List<Integer> imgIds = new ArrayList<Integer>();
            imgIds.addAll(plotImg.keySet());
            // Ids are sorted ascending so the grid order does not depend on the map's iteration
            // order and stays the same between openings.
            Collections.sort(imgIds);

            for (final Integer imgId : imgIds) {
                final ImageData imageData = plotImg.get(imgId);
                // The caption uses the ImageData's own id, the same value stored under "newImgId"
                // below.
                final JMenuItem item = new JMenuItem("img" + imageData.getId());
                // A tooltip is set only for a non-empty comment, so images without one show no
                // tooltip.
                if (imageData.getComment() != null && imageData.getComment().length() > 0) {
                    item.setToolTipText(imageData.getComment());
                }
                // The icon is a thumbnail capped at the size used by the image list renderer,
                // which keeps every grid cell the same bounded size.
                item.setIcon(new ImageIcon(imageData.getImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE)));
                // The id travels through a client property and is read back when the item is
                // clicked.
                item.putClientProperty("newImgId", imageData.getId());
                item.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // A null key makes applyImageById use whatever accordionIconValue holds at
                        // click time, so an accordion button that set it after building this popup
                        // gets its image stored under that key.
                        applyImageById((Integer) item.getClientProperty("newImgId"), null, null);
                    }
                });

                m.add(item);
            }
            // The submenu gets the same 50-pixel height as the browse item above it.
            m.setPreferredSize(new Dimension(m.getPreferredSize().width, 50));

            menu.add(m);
            menu.addSeparator();
        }

        // The library submenu is always last, after the optional dock grid and its separator.
        menu.add(imageChooser);
        // Cleared after all entries are built. Any key a caller needs has to be set after this
        // method returns.
        accordionIconValue = null;
        return menu;
    }
	
	/**
	 * Created in buildItems and sized by the constructor's resize listener to the panel width less
	 * PADDING.
	 */
	private SelectionPanel selectionPanel;

	/**
	 * The last entry buildItems adds; sized on every resize with the same rule as selectionPanel.
	 */
	private LayoutPanel spacingPanel;
	
	/**
	 * Builds the whole list of property controls in one fixed order, then hands each entry the
	 * plot's command queue. controller must already be assigned. Many commands are built with
	 * controller as an argument, and the final loop calls controller.getCommandQueue(), which
	 * throws NullPointerException if it is null. Calling this again replaces items and otherItems with
	 * new lists.
	 */
	private void buildItems() {
		// Each entry added here is bound to the command queue by the loop at the end, so entries
		// must be added before that loop. Controls nested inside another entry, such as the
		// rectangle grid cells, are not in this list themselves.
		items = new ArrayList<Selectable>();
		
		// Built with an empty tooltip; what it does on click comes from the listener added next.
		final com.bridanor.foreui.widget.plot_area.color_picker.TooltipSelector inlineEditButton = new com.bridanor.foreui.widget.plot_area.color_picker.TooltipSelector(
			"edit.png",
			"",
			null,
			new com.bridanor.foreui.command.element2.InlineEditCommand()
		);
		
		inlineEditButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The wrapper and the inline editor info it carries are both taken from the
				// controller's current element at click time, not when the panel was built.
				ElementWrapper wrapper = controller.getCurrentElement();
				
				InlineEditorInfo inlineEditorInfo = wrapper.getElement().getInlineEditorInfo();
				
				// Hands the element and its editor description to the controller, which starts
				// inline editing on the plot.
				controller.startEditing(wrapper, inlineEditorInfo);
			}
		});

		items.add(inlineEditButton);

		// extract selected elements
		items.add(new CommandButton("extract.png", resourceBundle.getString("command.edit.extract"), 
				new com.bridanor.foreui.command.edit.ExtractEmbeddedCommand(controller)));
		
		// cut selected elements
		items.add(new CommandButton("cut.png", resourceBundle.getString("command.edit.cut"), new com.bridanor.foreui.command.edit.CutCommand(controller)));
		
		// copy selected elements
		items.add(new CommandButton("copy.png", resourceBundle.getString("command.edit.copy"), new CopyCommand(controller)));

		// paste elements
		items.add(new CommandButton("paste.png", resourceBundle.getString("command.edit.paste"), new com.bridanor.foreui.command.edit.PasteCommand(controller)));

		// delete selected elements
		items.add(new CommandButton("delete.png", resourceBundle.getString("command.edit.delete"), new com.bridanor.foreui.command.edit.PlotEditCommand(controller)));

		// add selection to customization
		CommandButton addCmd = new CommandButton("elem_add.png",
				resourceBundle.getString("context.menu.add.to.customization"),
				new com.bridanor.foreui.command.element2.EditCommand());
		
		// Besides the EditCommand it wraps, each click also sends the current selection to the
		// FceManager singleton.
		addCmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FceManager.getInstance().addFromSelection();
			}
		});
		
		items.add(addCmd);
		
		// convert selected element to clip art element
		items.add(new CommandButton("clipart_convert.png", resourceBundle.getString("command.clipart.convert"), 
				new com.bridanor.foreui.command.element.clipart.ClipArtConvertCommand(controller)));

		// restore clip art element
		items.add(new CommandButton("clipart_restore.png", resourceBundle.getString("command.clipart.restore"), 
				new com.bridanor.foreui.command.element.clipart.RestoreClipArtCommand(controller)));
		
		// Group command
		items.add(new CommandButton("group.png", resourceBundle.getString("command.group.group"), new com.bridanor.foreui.command.edit.group.GroupCommand(controller)));
		
		items.add(new CommandButton("ungroup.png", resourceBundle.getString("command.group.ungroup"), new com.bridanor.foreui.command.edit.group.UngroupCommand(controller)));
		
		// X
		SpinnerNumberModel xModel = new SpinnerNumberModel(0, 0, 9999, 1);
		
		// x accepts 0 to 9999 in steps of 1; the spinner model refuses anything outside that
		// range, so negative positions cannot be typed here.
		SpinnerField xSpinnerField = new SpinnerField(xModel, 
				resourceBundle.getString("command.location.x"), new com.bridanor.foreui.command.element.layer.MoveXCommand());
		
		// A fixed 55 by 24 size keeps four-digit values visible and the row compact.
		xSpinnerField.setPreferredSize(new Dimension(55, 24));
		
		// The "#" pattern shows whole numbers with no grouping separator, so 1234 appears as
		// "1234" rather than "1,234". Most integer spinners below use the same editor.
		xSpinnerField.setEditor(new JSpinner.NumberEditor(xSpinnerField, "#"));
		
		// The caption and the spinner are wrapped together, and the wrapper, not the spinner, is
		// what goes into items.
		LabeledComponent xcomp = new LabeledComponent(resourceBundle.getString("tool.button.category.location.x"), 
				null, null, xSpinnerField);
		
		items.add(xcomp);
		
		// Y
		SpinnerNumberModel yModel = new SpinnerNumberModel(0, 0, 9999, 1);
		// y has the same 0 to 9999 range and editor as x.
		SpinnerField ySpinnerField = new SpinnerField(yModel, 
				resourceBundle.getString("command.location.y"), new com.bridanor.foreui.command.element.layer.MoveYCommand());
		
		ySpinnerField.setPreferredSize(new Dimension(55, 24));
		
		ySpinnerField.setEditor(new JSpinner.NumberEditor(ySpinnerField, "#"));
		
		LabeledComponent ycomp = new LabeledComponent(resourceBundle.getString("tool.button.category.location.y"), 
				null, null, ySpinnerField);
		
		items.add(ycomp);

		// lock
		ToggleControl lock = new ToggleControl("pos_lock.png",
				resourceBundle.getString("command.location.lock"),
				new com.bridanor.foreui.command.element.layer.LockLayerCommand());

		items.add(lock);

		// Width
		SpinnerNumberModel wModel = new SpinnerNumberModel(20, 5, 9999, 1);
		
		// Width and height start at 20 and cannot go below 5, unlike x and y, which may be 0.
		SpinnerField wSpinnerField = new SpinnerField(wModel, 
				resourceBundle.getString("command.size.width"), new com.bridanor.foreui.command.element.size.ResizeWidthCommand());
		
		wSpinnerField.setPreferredSize(new Dimension(55, 24));
		
		wSpinnerField.setEditor(new JSpinner.NumberEditor(wSpinnerField, "#"));
		
		LabeledComponent wcomp = new LabeledComponent(resourceBundle.getString("tool.button.category.size.width"), 
				null, null, wSpinnerField);
		
		items.add(wcomp);

		// Height
		SpinnerNumberModel hModel = new SpinnerNumberModel(20, 5, 9999, 1);
		
		// Height mirrors the width row: same range, size and editor.
		SpinnerField hSpinnerField = new SpinnerField(hModel, 
				resourceBundle.getString("command.size.height"), new com.bridanor.foreui.command.element.size.ChangeHeightCommand());
		
		hSpinnerField.setPreferredSize(new Dimension(55, 24));
		
		hSpinnerField.setEditor(new JSpinner.NumberEditor(hSpinnerField, "#"));
		
		LabeledComponent hcomp = new LabeledComponent(resourceBundle.getString("tool.button.category.size.height"), 
				null, null, hSpinnerField);
		
		items.add(hcomp);
		
		// auto size
		items.add(new CommandButton("auto_size.png", 
				resourceBundle.getString("command.size.auto"), new com.bridanor.foreui.command.element.size.AutoSizeCommand()));
		
		// layer z
		SpinnerNumberModel zModel = new SpinnerNumberModel(0, -1000, 1000, 1);
		
		// Layer z accepts -1000 to 1000 and is the only spinner in this panel that allows negative
		// values.
		SpinnerField zSpinnerField = new SpinnerField(zModel, 
				resourceBundle.getString("command.layer.movez"), new com.bridanor.foreui.command.layer.LayerMoveZ());
		
		// Five pixels narrower than the location and size spinners.
		zSpinnerField.setPreferredSize(new Dimension(50, 24));
		
		zSpinnerField.setEditor(new JSpinner.NumberEditor(zSpinnerField, "#"));
		
		LabeledComponent zcomp = new LabeledComponent(resourceBundle.getString("tool.button.category.layer.z"), 
				null, null, zSpinnerField);
		
		items.add(zcomp);
		
		// move layer up
		items.add(new CommandButton("move_up.png", 
				resourceBundle.getString("command.layer.moveup"), new com.bridanor.foreui.command.element.layer.MoveUpCommand()));
		
		// move layer down
		items.add(new CommandButton("move_down.png", 
				resourceBundle.getString("command.layer.movedown"), new com.bridanor.foreui.command.layer.MoveLayerDown()));
		
		// move layer to top
		items.add(new CommandButton("move_top.png", 
				resourceBundle.getString("command.layer.movetop"), new com.bridanor.foreui.command.layer.MoveLayerToTop()));
		
		// layer to bottom
		items.add(new CommandButton("move_bottom.png", 
				resourceBundle.getString("command.layer.movebottom"), new com.bridanor.foreui.command.layer.MoveToBottomCommand()));
		
		// center on horizontal
		items.add(new CommandButton("center_horizontal.png", 
				resourceBundle.getString("command.arrange.center.horizontal"), new com.bridanor.foreui.command.arrange.CenterHorizontalCommand()));

		// center on vertical
		items.add(new CommandButton("center_vertical.png", 
				resourceBundle.getString("command.arrange.center.vertical"), new com.bridanor.foreui.command.arrange.CenterVerticalArrange()));
		
		// space across
		items.add(new CommandButton("space_across.png", 
				resourceBundle.getString("command.arrange.space.across"), new com.bridanor.foreui.command.arrange.SpaceAcrossArrange()));
		
		// space down
		items.add(new CommandButton("space_down.png", 
				resourceBundle.getString("command.arrange.space.down"), new com.bridanor.foreui.command.arrange.SpaceDownCommand()));
		
		// same width
		items.add(new CommandButton("same_width.png", 
				resourceBundle.getString("command.arrange.same.width"), new com.bridanor.foreui.command.arrange.SameWidthCommand()));
		
		// same height
		items.add(new CommandButton("same_height.png", 
				resourceBundle.getString("command.arrange.same.height"), new com.bridanor.foreui.command.arrange.SameHeightCommand()));
		
		// horizontal align left
		items.add(new CommandButton("align_left.png", 
				resourceBundle.getString("command.align.left"), new com.bridanor.foreui.command.align.AlignLeft()));
		
		// horizontal align center
		items.add(new CommandButton("align_center.png", 
				resourceBundle.getString("command.align.center"), new com.bridanor.foreui.command.align.AlignCenter()));
		
		// horizontal align right
		items.add(new CommandButton("align_right.png", 
				resourceBundle.getString("command.align.right"), new com.bridanor.foreui.command.align.AlignRight()));
		
		// align top
		items.add(new CommandButton("align_top.png", 
				resourceBundle.getString("command.align.top"), new com.bridanor.foreui.command.align.AlignTop()));
		
		// vertical align middle
		items.add(new CommandButton("align_middle.png", 
				resourceBundle.getString("command.align.middle"), new com.bridanor.foreui.command.align.AlignMiddleCommand()));
		
		// align bottom
		items.add(new CommandButton("align_bottom.png", 
				resourceBundle.getString("command.align.bottom"), new com.bridanor.foreui.command.align.AlignBottom()));
		
		// reload style
		CommandButton reload = new CommandButton("reload16.png", 
				resourceBundle.getString("command.style.reload"), new com.bridanor.foreui.command.style.ReloadStyleCommand());

		// The reload button is added on its own, with no caption wrapper.
		items.add(reload);

		// style specification
		final StyleComboBox styleCombo = new StyleComboBox(
				resourceBundle.getString("command.style.sepecify"),
				new com.bridanor.foreui.command.style.SetStyleCommand());

		// The style combo goes into items directly, with no caption wrapper.
		items.add(styleCombo);
		
		// fill color
		final ColorButton fillColorButton = new ColorButton(resourceBundle.getString("command.fill.color"), 
				new com.bridanor.foreui.command.element.color.FillColorCommand());
		
		// A trailing space is appended to the caption, as for the other colour captions here,
		// which leaves a gap before the colour button.
		LabeledComponent fillColorComp = 
			new LabeledComponent(
				resourceBundle.getString("tool.button.category.fill.color") + " ", 
				null, null, fillColorButton);
		
		items.add(fillColorComp);
		
		final ColorButton altButton = new ColorButton(resourceBundle.getString("command.alternate.row.bg.color"), 
				new com.bridanor.foreui.command.element.color.AlternateRowColorCommand(), true);
		
		LabeledComponent altColorComp = 
				new LabeledComponent(
						resourceBundle.getString("tool.button.category.alt.row.bg.color") + " ", 
						null, null, altButton);
			
		items.add(altColorComp);
		
		// fill opacity
		final SliderWidget fillOpacitySlider = new SliderWidget(resourceBundle.getString("command.fill.opacity"), 
				new com.bridanor.foreui.command.element.color.FillOpacityCommand());
		
		// The slider is 80 by 24 so it fits on the same row as the spinners it is added beside.
		fillOpacitySlider.setPreferredSize(new Dimension(80, 24));
		
		fillOpacitySlider.setMinimum(0);
		
		// Together with the minimum above, this gives the slider the same 0 to 255 range as the
		// spinner beside it.
		fillOpacitySlider.setMaximum(255);
		
		SpinnerNumberModel port = new SpinnerNumberModel(0, 0, 255, 1);
		
		// The byte spinner and the slider both wrap FillOpacityCommand, while the percent spinner
		// below wraps FillOpacityPercentCommand, so the same opacity can be entered on a 0 to 255
		// or a 0 to 100 scale. For example, 128 on the first scale is about 50 percent.
		SpinnerField portPicked = new SpinnerField(port, 
				resourceBundle.getString("command.fill.opacity"), new com.bridanor.foreui.command.element.color.FillOpacityCommand());
		
		portPicked.setPreferredSize(new Dimension(50, 24));
		
		portPicked.setEditor(new JSpinner.NumberEditor(portPicked, "#"));
		
		LabeledComponent fillOpacityComp = 
				new LabeledComponent(
						resourceBundle.getString("tool.button.category.fill.opacity"), 
						null, null, portPicked);
					
		
		// The slider, the percent spinner and the "%" sign are added into the same labeled row
		// after the byte spinner, so all four controls share one entry in items.
		fillOpacityComp.add(fillOpacitySlider);
		
		// The percent model is capped at 100, where the byte model is capped at 255.
		SpinnerNumberModel portPercent = new SpinnerNumberModel(0, 0, 100, 1);
		
		SpinnerField portPercentPicked = new SpinnerField(portPercent, 
				resourceBundle.getString("command.fill.opacity"), 
				new com.bridanor.foreui.command.element.color.FillOpacityPercentCommand());
		
		portPercentPicked.setPreferredSize(new Dimension(50, 24));
		
		portPercentPicked.setEditor(new JSpinner.NumberEditor(portPercentPicked, "#"));
		
		fillOpacityComp.add(portPercentPicked);
		
		fillOpacityComp.add(new JLabel("%"));
		
		// Only the composite row is added to items; the controls added into it are reached through
		// it.
		items.add(fillOpacityComp);
		
		// shadow paint
		CheckBoxField shadowPaint = new CheckBoxField(resourceBundle.getString("tool.button.category.shadow.paint"), 
				null, new com.bridanor.foreui.command.shadow.ShadowPaintCommand());

		// The first argument is the visible caption and the second, null here, is left empty;
		// later check boxes pass a tooltip key there.
		items.add(shadowPaint);
		
		// shadow color
		final ColorButton shadowColorButton = new ColorButton(resourceBundle.getString("command.shadow.color"), new com.bridanor.foreui.command.shadow.ShadowColorCommand());
		
		// Same trailing-space caption as the fill colour row.
		LabeledComponent shadowColor = 
				new LabeledComponent(
					resourceBundle.getString("tool.button.category.shadow.color") + " ", 
					null, null, shadowColorButton);
				
		items.add(shadowColor);
		
		// shadow opacity
		SliderWidget opacitySlider = new SliderWidget(resourceBundle.getString("command.shadow.opacity"), 
				new com.bridanor.foreui.command.shadow.ShadowOpacityCommand());
		
		// Shadow opacity repeats the fill opacity layout: an 80-pixel slider plus a 0 to 255
		// spinner on one row, but without a percent spinner.
		opacitySlider.setPreferredSize(new Dimension(80, 24));
		
		opacitySlider.setMinimum(0);
		
		opacitySlider.setMaximum(255);
		
		SpinnerNumberModel opacity = new SpinnerNumberModel(0, 0, 255, 1);
		
		// The spinner and the slider added to its row both wrap ShadowOpacityCommand.
		SpinnerField opacityPicked = new SpinnerField(opacity, 
				resourceBundle.getString("command.shadow.opacity"), 
				new com.bridanor.foreui.command.shadow.ShadowOpacityCommand());
		
		opacityPicked.setPreferredSize(new Dimension(50, 24));
		
		opacityPicked.setEditor(new JSpinner.NumberEditor(opacityPicked, "#"));
		
		LabeledComponent opacityComp = 
				new LabeledComponent(
						resourceBundle.getString("tool.button.category.shadow.opacity"), 
						null, null, opacityPicked);
					
		
		// The slider is added after the spinner, so it sits to its right in the same row.
		opacityComp.add(opacitySlider);
		
		items.add(opacityComp);

		// shadow offset X
		SpinnerNumberModel offsetxModel = new SpinnerNumberModel(0, 0, 999, 1);
		
		// Shadow offset X, offset Y, blur and spread all accept 0 to 999 and start at 0, so
		// negative offsets cannot be entered here.
		SpinnerField offsetxSpinnerField = new SpinnerField(offsetxModel, 
				resourceBundle.getString("command.shadow.offset.x"), 
				new com.bridanor.foreui.command.shadow.ShadowOffsetCommand());
		
		offsetxSpinnerField.setPreferredSize(new Dimension(50, 24));
		
		offsetxSpinnerField.setEditor(new JSpinner.NumberEditor(offsetxSpinnerField, "#"));
		
		LabeledComponent offsetxcomp = new LabeledComponent(resourceBundle.getString("tool.button.category.shadow.offset.x"), 
				null, null, offsetxSpinnerField);
		
		items.add(offsetxcomp);

		// shadow offset Y
		SpinnerNumberModel offsetyModel = new SpinnerNumberModel(0, 0, 999, 1);
		
		// Offset Y wraps its own ShadowOffsetYCommand, separate from the X command above.
		SpinnerField offsetySpinnerField = new SpinnerField(offsetyModel, 
				resourceBundle.getString("command.shadow.offset.y"), 
				new com.bridanor.foreui.command.shadow.ShadowOffsetYCommand());
		
		offsetySpinnerField.setPreferredSize(new Dimension(50, 24));
		
		offsetySpinnerField.setEditor(new JSpinner.NumberEditor(offsetySpinnerField, "#"));
		
		LabeledComponent offsetycomp = new LabeledComponent(resourceBundle.getString("tool.button.category.shadow.offset.y"), 
				null, null, offsetySpinnerField);
		
		items.add(offsetycomp);

		// shadow blur
		SpinnerNumberModel shadowBlurM = new SpinnerNumberModel(0, 0, 999, 1);
		
		SpinnerField shadowBlurSpinnerField = new SpinnerField(shadowBlurM, 
				resourceBundle.getString("command.shadow.blur"), 
				new com.bridanor.foreui.command.shadow.ShadowBlurCommand());
		
		shadowBlurSpinnerField.setPreferredSize(new Dimension(50, 24));
		
		shadowBlurSpinnerField.setEditor(new JSpinner.NumberEditor(shadowBlurSpinnerField, "#"));
		
		LabeledComponent bluComp = new LabeledComponent(resourceBundle.getString("tool.button.category.shadow.blur"), 
				null, null, shadowBlurSpinnerField);
		
		items.add(bluComp);

		// shadow spread
		SpinnerNumberModel spreadM = new SpinnerNumberModel(0, 0, 999, 1);
		
		SpinnerField shadowSpreadSpinnerField = new SpinnerField(spreadM, 
				resourceBundle.getString("command.shadow.spread"), 
				new com.bridanor.foreui.command.shadow.ShadowSpreadCommand());
		
		shadowSpreadSpinnerField.setPreferredSize(new Dimension(50, 24));
		
		shadowSpreadSpinnerField.setEditor(new JSpinner.NumberEditor(shadowSpreadSpinnerField, "#"));
		
		LabeledComponent spreadComp = new LabeledComponent(resourceBundle.getString("tool.button.category.shadow.spread"), 
				null, null, shadowSpreadSpinnerField);
		
		items.add(spreadComp);
		
		// Underline 
		items.add(new com.bridanor.foreui.widget.plot_area.color_picker.ToggleControl("underline.png", 
				resourceBundle.getString("command.text.underline"), 
				new com.bridanor.foreui.command.text.SetUnderlineCommand()));

		// Italic
		items.add(new com.bridanor.foreui.widget.plot_area.color_picker.ToggleControl("italic.png", 
				resourceBundle.getString("command.text.italic"), new com.bridanor.foreui.command.text.ItalicCommand()));
		
		// Bold
		items.add(new com.bridanor.foreui.widget.plot_area.color_picker.ToggleControl("bold.png", 
				resourceBundle.getString("command.text.bold"), new com.bridanor.foreui.command.text.BoldTextCommand()));
		
		// horizontal alignment
		items.add(new ToggleGroup(
				new String[]{"halign_left.png", "halign_center.png", "halign_right.png"}, 
				new String[]{resourceBundle.getString("command.text.halign.left"), 
				resourceBundle.getString("command.text.halign.center"), 
				resourceBundle.getString("command.text.halign.right")}, 
				new com.bridanor.foreui.command.text.TextHorAlignCommand(), 1));
		
		// The family names come from the local graphics environment, so the list differs between
		// machines.
		final String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		
		// Arrays.sort uses String's natural order, which is case-sensitive, so names starting with
		// an uppercase letter come before those starting with a lowercase one.
		Arrays.sort(names);
		
		List<String> dataList = new ArrayList<String>();
		
		// The localized default entry is placed ahead of the sorted names, so it is always index 0
		// and never mixed into the alphabetical list.
		dataList.add(resourceBundle.getString("tool.button.category.text.font.default"));
		
		for (String name : names) {
			dataList.add(name);
		}
		
		// The model holds only plain strings, so the selected item compared in the listener is
		// either a family name or the default label.
		final DefaultComboBoxModel fontModel = new DefaultComboBoxModel(
				dataList.toArray(new String[dataList.size()]));
		
		// Declared as ComboField but built as a SearchableComboBox; the listener below uses only
		// methods of the declared type.
		final ComboField fontCombo = new SearchableComboBox(fontModel, true, resourceBundle.getString("command.text.font"), 
				new com.bridanor.foreui.command.text.SetFontNameCommand());

		// After each selection the combo's own font is switched so it previews the choice at size
		// 11.
		fontCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null selection skips the preview, while the editable toggle below still runs.
				if (fontCombo.getSelectedItem() != null) {
					// The default entry is matched by its localized text, so it maps to the plot's
					// theme default font name instead of being used as a family name.
					if (fontCombo.getSelectedItem().equals(resourceBundle.getString("tool.button.category.text.font.default"))) {
						FontUtil.applyFont(fontCombo, UITheme.getDefaultFontNameByPlot(controller.getPlot()), 11);
					}
					else {
						// Any other entry is used directly as a family name.
						FontUtil.applyFont(fontCombo, fontCombo.getSelectedItem().toString(), 11);
					}
				}
				
				// Editing is switched off and then back on, so the combo always ends up editable
				// after a selection.
				fontCombo.setEditable(false);
				
				fontCombo.setEditable(true);
			}
		});
		
		// One 100 by 24 size is used as the preferred, maximum and minimum size, so long font
		// names never widen the control.
		Dimension preferredSize = new Dimension(100, 24);
		
		fontCombo.setPreferredSize(preferredSize);
		
		fontCombo.setMaximumSize(preferredSize);
		
		fontCombo.setMinimumSize(preferredSize);
		
		items.add(fontCombo);
		
		
		// font size
		SpinnerNumberModel fontSizeModel = new SpinnerNumberModel(11d, 8d, 100d, 0.5);
		
		// Font size is a double model from 8 to 100 in steps of 0.5, starting at 11. It keeps its
		// default editor, because a "#" editor would drop the fraction and show 10.5 as a whole
		// number.
		SpinnerField fontSizeSpinnerField = new SpinnerField(fontSizeModel, resourceBundle.getString("command.text.size"), new com.bridanor.foreui.command.text.TextFontSizeCommand());
		
		fontSizeSpinnerField.setPreferredSize(new Dimension(45, 24));
		
		// Added directly, with no caption wrapper.
		items.add(fontSizeSpinnerField);
		
		// text color
		items.add(new ColorButton(resourceBundle.getString("command.text.color"), new com.bridanor.foreui.command.text.TextColorCommand()));
		
		// vertical text valign
		items.add(new ToggleGroup(
				new String[]{"valign_top.png", "valign_middle.png", "valign_bottom.png"}, 
				new String[]{resourceBundle.getString("command.text.valign.top"), 
				resourceBundle.getString("command.text.valign.middle"),
				resourceBundle.getString("command.text.valign.bottom")}, 
				new com.bridanor.foreui.command.text.VerticalAlignCommand(), 1));
		
		// Text paint border
		items.add(new com.bridanor.foreui.widget.plot_area.color_picker.ToggleControl("frame.png", 
				resourceBundle.getString("command.text.paint.border"), new com.bridanor.foreui.command.text2.TextBorderCommand()));
		
		// Line height
		SpinnerNumberModel lineHeightModel = new SpinnerNumberModel(10, 1, 999, 1);
		
		// Line height and line pad both start at 10 and accept 1 to 999; each has its own command.
		SpinnerField lineHeightField = new SpinnerField(lineHeightModel, 
				resourceBundle.getString("command.blablabla.lineheight"), new com.bridanor.foreui.command.lineattr.LineHeightCommand());
		
		lineHeightField.setPreferredSize(new Dimension(45, 24));
		
		lineHeightField.setEditor(new JSpinner.NumberEditor(lineHeightField, "#"));
		
		LabeledComponent lineHeightComp = 
				new LabeledComponent(
						resourceBundle.getString("tool.button.category.blablabla.lineheight"), 
						null, null, lineHeightField);
		
		items.add(lineHeightComp);
		
		
		// Line pad
		SpinnerNumberModel linePadModel = new SpinnerNumberModel(10, 1, 999, 1);
		
		// Same range, size and editor as the line height row above.
		SpinnerField linePadField = new SpinnerField(linePadModel, 
				resourceBundle.getString("command.blablabla.linepad"), 
				new com.bridanor.foreui.command.lineattr.LinePadCommand());
		
		linePadField.setPreferredSize(new Dimension(45, 24));
		
		linePadField.setEditor(new JSpinner.NumberEditor(linePadField, "#"));
		
		LabeledComponent linePadComp = 
				new LabeledComponent(
						resourceBundle.getString("tool.button.category.blablabla.linepad"), 
						null, null, linePadField);
		
		items.add(linePadComp);
		
		//set image button
        
        final ValueLabel imageLabel = new ValueLabel(new com.bridanor.foreui.command.element2.ImageBoxCommand(),
				new ValueLabel.Updater() {
            // For an ImageBox whose image id is not -1, the label shows "img" and that id in
            // black. Every other case falls through to the grey no-source text below, including no
            // current element, another element type, and an id of -1.
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                if (currentElement != null) {
                	BaseElement f = currentElement.getElement();
                	
                	if (f instanceof ImageBox) {
                	    int id = ((ImageBox)f).getImgId();
                	    
                		// -1 is the id this check treats as having no image; any other value is
                		// printed as it is.
                		if (id != -1) {
                		    label.setText("img" + id);
                		    
                			label.setForeground(Color.BLACK);
                			
                			// The early return keeps the grey fallback below from overwriting the
                			// text just set.
                			return;
                		}
                	}
                }
                
			    label.setText(resourceBundle.getString("tool.button.image.no.src"));
			    
			    label.setForeground(Color.GRAY);
			}
		});
        
		items.add(imageLabel);

        // The button wraps ImageBoxCommand and adds a listener that opens the image popup.
        final CommandButton setImageButton = new CommandButton("browse_image.png", 
				resourceBundle.getString("command.image.source"), new com.bridanor.foreui.command.element2.ImageBoxCommand());
        
         setImageButton.addActionListener(new ActionListener() {
             @Override
			public void actionPerformed(ActionEvent e) {
                 // A fresh popup from buildMenu is shown just below the button, at x 0 and y equal
                 // to the button's height. Its entries act on the controller's current element,
                 // not on the button.
                 buildMenu().show(setImageButton, 0, setImageButton.getHeight());
             }
         });
         
         items.add(setImageButton);
        
         items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.image.grayscale"), 
 				null, new GrayscaleCommand()));
        
		//set icon file to img button
		
		final ValueLabel iconLabel = new ValueLabel(new com.bridanor.foreui.command.element2.ButtonCommand(),
				new ValueLabel.Updater() {
            // Same pattern as the image label, for Button elements: the image is fetched with a
            // null key, and the id printed is the ImageData's own id.
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                if (currentElement != null) {
                	BaseElement f = currentElement.getElement();
                	
                	if (f instanceof Button) {
                		ImageData data = ((Button)f).getImageData(null);
                	
                	    // A null ImageData falls through to the grey no-source text, just like a
                	    // missing element.
                	    if (data != null) {
                		    label.setText("img" + data.getId());
                		    
                			label.setForeground(Color.BLACK);
                			
                			return;
                        }
                	}
                }
                
			    label.setText(resourceBundle.getString("tool.button.image.no.src"));
			    
			    label.setForeground(Color.GRAY);
			}
		});
		
		items.add(iconLabel);
		
		final CommandButton setIconFileButton = new CommandButton("browse_image.png",
				                                            resourceBundle.getString("command.icon.source"), 
				                                            new com.bridanor.foreui.command.element2.ButtonCommand());
        
		// The icon button opens the same popup as the image button. With no accordion key set, the
		// choice is applied under a null key.
		setIconFileButton.addActionListener(new ActionListener() {
             @Override
			public void actionPerformed(ActionEvent e) {
                 buildMenu().show(setIconFileButton, 0, setIconFileButton.getHeight());
             }
         });
         
         items.add(setIconFileButton);
         
 		// icon text gap of button
 		SpinnerNumberModel iconTextGapModel = new SpinnerNumberModel(5, 0, 999, 1);
 		
 		// The icon-text gap starts at 5 and may be 0, so icon and text can touch.
 		SpinnerField iconTextGapField = new SpinnerField(iconTextGapModel, 
 			resourceBundle.getString("command.button.icontextgap"), new com.bridanor.foreui.command.buttonmargin.IconTextGapCommand());
 		
 		iconTextGapField.setPreferredSize(new Dimension(55, 24));
 		
 		iconTextGapField.setEditor(new JSpinner.NumberEditor(iconTextGapField, "#"));
 		
 		LabeledComponent iconTextGapComp = new LabeledComponent(resourceBundle.getString("tool.button.category.button.icontextgap"), 
 				null, null, iconTextGapField);
 		
 		items.add(iconTextGapComp);
         
         // icon position of text
         items.add(new ToggleGroup(
 				new String[]{"icon_place_left.png", "icon_place_right.png", "icon_place_top.png", "icon_place_bottom.png"},
 				new String[]{resourceBundle.getString("command.button.iconplacement.left"), 
 				resourceBundle.getString("command.button.iconplacement.right"), 
 				resourceBundle.getString("command.button.iconplacement.top"), 
 				resourceBundle.getString("command.button.iconplacement.bottom")}, 
 				new com.bridanor.foreui.command.buttonmargin.IconPlacementCommand(), 0));
		
 		// button margin
 		SpinnerNumberModel buttonMarginModel = new SpinnerNumberModel(15, 0, 999, 1);
 		
 		// Button margin starts at 15 and accepts 0 to 999.
 		SpinnerField buttonMarginField = new SpinnerField(buttonMarginModel, 
 			resourceBundle.getString("command.button.margin"), new com.bridanor.foreui.command.buttonmargin.ButtonMarginCommand());
 		
 		buttonMarginField.setPreferredSize(new Dimension(55, 24));
 		
 		buttonMarginField.setEditor(new JSpinner.NumberEditor(buttonMarginField, "#"));

 		LabeledComponent marginComp = new LabeledComponent(resourceBundle.getString("tool.button.category.margin.margin"), 
 				null, null, buttonMarginField);
 		
 		items.add(marginComp);
 		
 		
 		// Tabs
 		items.add(new CommandButton("tab_prev.png", resourceBundle.getString("command.tabs.select.prev"), 
 					new com.bridanor.foreui.command.tabs.SelectPreviousTabCommand()));
 		
 		items.add(new CommandButton("tab_next.png", resourceBundle.getString("command.tabs.select.next"), 
 					new com.bridanor.foreui.command.tabs.TabSelectNextCommand()));
 		
 		// tabs placement
 		items.add(new ToggleGroup(
 			new String[]{"tab_top.png", "tab_bottom.png"}, 
 			new String[]{resourceBundle.getString("command.tabs.place.top"), 
 			    resourceBundle.getString("command.tabs.place.bottom")}, 
 			new com.bridanor.foreui.command.tabs.TabPlacementCommand()));
 		
 		// Tabs title height
 		SpinnerNumberModel tabsTitleHeightModel = new SpinnerNumberModel(22, 5, 99, 1);
 		
 		// Tab title height starts at 22 and is limited to 5 to 99, a narrower range than most
 		// spinners here; vertical tabs below use the same bounds.
 		SpinnerField tabsTitleHeightField = new SpinnerField(tabsTitleHeightModel, 
 			resourceBundle.getString("command.tabs.title.height"), new com.bridanor.foreui.command.tabs.ChangeTabTitleHeightCommand());
 		
 		tabsTitleHeightField.setPreferredSize(new Dimension(40, 24));
 		
 		tabsTitleHeightField.setEditor(new JSpinner.NumberEditor(tabsTitleHeightField, "#"));
 		
 		// The caption reuses the generic size-height key, as the vertical tabs title row does.
 		LabeledComponent tabsTitleHeightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.size.height"), 
 				null, null, tabsTitleHeightField);
 		
 		items.add(tabsTitleHeightComp);
 		
 		
 		// Tabs item icon
 		final ValueLabel tabsIconLabel = new ValueLabel(new TabsCommand(),
 				new ValueLabel.Updater() {
             @Override
 			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                 // The selected tab is shown one-based, but its image is looked up under the
                 // zero-based index as a string. With the third tab selected the label reads item
                 // 3 and the key is "2". When the current element is not Tabs, or there is none,
                 // the label keeps its previous text, since this updater has no fallback branch.
                 if (currentElement != null) {
                 	BaseElement f = currentElement.getElement();
                 	
                 	if (f instanceof Tabs) {
                 		Tabs tabs = (Tabs)f;
                 		
                 	    StringBuilder builder = new StringBuilder();
                 	    
                 	    builder.append(resourceBundle.getString("tool.button.category.icon.foritem"));
                 	    
                 	    // The +1 affects only the displayed number; the lookup on the next lines
                 	    // uses the raw index.
                 	    builder.append(tabs.getRealSelectedIndex() + 1);
                 	    
                 	    builder.append(": ");
                 	    
                 		ImageData data = tabs.getImageData(String.valueOf(tabs.getRealSelectedIndex()));
                 	
                 	    if (data != null) {
                 	        builder.append("img").append(data.getId());
                 		    
                 			label.setForeground(Color.BLACK);
                         }
                 	    else {
                 	    	// With no image for that tab the label still names the item, then
                 	    	// appends the no-source text in grey.
                 	    	builder.append(resourceBundle.getString("tool.button.image.no.src"));
                 	    	
                 	        label.setForeground(Color.GRAY);
                 	    }
                 	    
                 	    // The text is set once, after both branches, so the item prefix is always
                 	    // present.
                 	    label.setText(builder.toString());
                 	}
                 }
 			}
 		});
 		
 		items.add(tabsIconLabel);

 		final CommandButton setTabsIconButton = new CommandButton("browse_image.png", 
 				                                            resourceBundle.getString("command.icon.source"), 
 				                                            new TabsCommand());
         
 		setTabsIconButton.addActionListener(new ActionListener() {
              @Override
 			public void actionPerformed(ActionEvent e) {
                 // Icons chosen here land on the current Tabs element through the same image
                 // methods; the key used is whatever accordionIconValue holds, null for this
                 // button.
                 buildMenu().show(setTabsIconButton, 0, setTabsIconButton.getHeight());
             }
         });
         
         items.add(setTabsIconButton);

         // VerticalTabs
  		items.add(new CommandButton("vert_tab_upper.png", resourceBundle.getString("command.vertical.tabs.select.prev"), 
 					new SelectPreviousVerticalTab()));
 		
 		items.add(new CommandButton("vert_tab_lower.png", resourceBundle.getString("command.vertical.tabs.select.next"), 
 					new SelectNextVerticalTab()));
 		
 		// vertical tabs placement
 		items.add(new ToggleGroup(
 			new String[]{"vert_tab_left.png", "vert_tab_right.png"}, 
 			new String[]{resourceBundle.getString("command.vertical.tabs.place.left"), 
 			    resourceBundle.getString("command.vertical.tabs.place.right")}, 
 			new VerticalTabPlacementCommand()));
 		
 		// VerticalTabs title height
 		SpinnerNumberModel VerticalTabsTitleHeightModel = new SpinnerNumberModel(22, 5, 99, 1);
 		
 		// Vertical tab title height uses the same 22 default and 5 to 99 range as the horizontal
 		// tabs.
 		SpinnerField VerticalTabsTitleHeightField = new SpinnerField(VerticalTabsTitleHeightModel, 
 			resourceBundle.getString("command.vertical.tabs.title.height"), new VerticalTabTitleHeightCommand());
 		
 		VerticalTabsTitleHeightField.setPreferredSize(new Dimension(40, 24));
 		
 		VerticalTabsTitleHeightField.setEditor(new JSpinner.NumberEditor(VerticalTabsTitleHeightField, "#"));
 		
 		LabeledComponent VerticalTabsTitleHeightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.size.height"), 
 				null, null, VerticalTabsTitleHeightField);
 		
 		items.add(VerticalTabsTitleHeightComp);
 		
 		
 	    // VerticalTabs item icon
 		final ValueLabel verticalTabsIconLabel = new ValueLabel(new com.bridanor.foreui.command.element2.VerticalTabsCommand(),
 				new ValueLabel.Updater() {
            // Same logic as the Tabs label, for VerticalTabs: one-based display, zero-based string
            // key, and no change to the text for other elements.
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                if (currentElement != null) {
                	BaseElement f = currentElement.getElement();
                	
                	if (f instanceof VerticalTabs) {
                		VerticalTabs tabs = (VerticalTabs)f;
                		
                	    StringBuilder builder = new StringBuilder();
                	    
                	    builder.append(resourceBundle.getString("tool.button.category.icon.foritem"));
                	    
                	    builder.append(tabs.getRealSelectedIndex() + 1);
                	    
                	    builder.append(": ");
                	    
                		ImageData data = tabs.getImageData(String.valueOf(tabs.getRealSelectedIndex()));
                	
                	    if (data != null) {
                	        builder.append("img").append(data.getId());
                		    
                			label.setForeground(Color.BLACK);
                        }
                	    else {
                	    	builder.append(resourceBundle.getString("tool.button.image.no.src"));
                	    	
                	        label.setForeground(Color.GRAY);
                	    }
                	    
                	    label.setText(builder.toString());
                	}
                }
 			}
 		});
 		
 		items.add(verticalTabsIconLabel);

 		final CommandButton setVerticalTabsIconButton = new CommandButton("browse_image.png", 
 				                                            resourceBundle.getString("command.icon.source"), 
 				                                            new com.bridanor.foreui.command.element2.VerticalTabsCommand());
         
 		setVerticalTabsIconButton.addActionListener(new ActionListener() {
              @Override
 			public void actionPerformed(ActionEvent e) {
                 // Like the other icon buttons, it shows a new popup below itself, and that popup
                 // leaves the accordion key null.
                 buildMenu().show(setVerticalTabsIconButton, 0, setVerticalTabsIconButton.getHeight());
             }
         });
         
         items.add(setVerticalTabsIconButton);
        
        // Progress Bar
         items.add(new CommandButton("progress_decrease.png", 
 				resourceBundle.getString("command.progresssbar.decrease"), new DecreaseProgressCommand()));
        
         items.add(new CommandButton("progress_increase.png", 
 				resourceBundle.getString("command.progresssbar.increase"), new IncreaseProgressCommand()));

         items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.progressbar.indetermined"), 
 				null, new ChangeDeterminedCommand()));
 		
 		// progress value
 		SpinnerNumberModel progressValueModel = new SpinnerNumberModel(5, 1, 999, 1);
 		
 		// Value, max and delta all start at 5 and accept 1 to 999. Each model is independent, so
 		// no range here ties the value to the max.
 		SpinnerField progressValueField = new SpinnerField(progressValueModel, 
 				resourceBundle.getString("command.progressbar.value"), new SetProgressValueCommand());
 		
 		progressValueField.setPreferredSize(new Dimension(55, 24));
 		
 		progressValueField.setEditor(new JSpinner.NumberEditor(progressValueField, "#"));
 		
 		LabeledComponent progressValueComp = new LabeledComponent(resourceBundle.getString("tool.button.category.progressbar.value"), 
 				null, null, progressValueField);
 		
 		items.add(progressValueComp);
 		
 		// progress max
 		SpinnerNumberModel progressMaxModel = new SpinnerNumberModel(5, 1, 999, 1);
 		
 		SpinnerField progressMaxField = new SpinnerField(progressMaxModel, 
 				resourceBundle.getString("command.progressbar.max"), new SetProgressBarMax());
 		
 		progressMaxField.setPreferredSize(new Dimension(55, 24));
 		
 		progressMaxField.setEditor(new JSpinner.NumberEditor(progressMaxField, "#"));
 		
 		LabeledComponent progressMaxComp = new LabeledComponent(resourceBundle.getString("tool.button.category.progressbar.max"), 
 				null, null, progressMaxField);
 		
 		items.add(progressMaxComp);
 		
 		// progress delta
 		SpinnerNumberModel deltaModel = new SpinnerNumberModel(5, 1, 999, 1);
 		
 		SpinnerField deltaField = new SpinnerField(deltaModel, 
 				resourceBundle.getString("command.progressbar.delta"), new SetProgressBarDelta());
 		
 		deltaField.setPreferredSize(new Dimension(55, 24));
 		
 		deltaField.setEditor(new JSpinner.NumberEditor(deltaField, "#"));
 		
 		LabeledComponent deltaComp = new LabeledComponent(resourceBundle.getString("tool.button.category.progressbar.delta"), 
 				null, null, deltaField);
 		
 		items.add(deltaComp);

 		// Row height of table
        SpinnerNumberModel tableRowHeightModel = new SpinnerNumberModel(10, 10, 999, 1);
 		
 	    // Table row height starts at its own minimum of 10, so the spinner can only go up from its
 	    // starting value.
 	    SpinnerField tableRowHeightField = new SpinnerField(tableRowHeightModel, 
 			resourceBundle.getString("command.table.rowheight"), 
 			new com.bridanor.foreui.command.table.TableRowHeightCommand());
 		
        // The row is built here but added to items only after the table toggles below.
        tableRowHeightField.setPreferredSize(new Dimension(45, 24));
 		
        tableRowHeightField.setEditor(new JSpinner.NumberEditor(tableRowHeightField, "#"));
 		

        items.add(new CommandButton("table_sel_up.png", 
 			resourceBundle.getString("command.table.select.prev"), 
 			new com.bridanor.foreui.command.table.TableSelectCommand()));
 		
 		items.add(new CommandButton("table_sel_down.png", 
 			resourceBundle.getString("command.table.select.next"), 
 			new com.bridanor.foreui.command.table.SelectNextCommand()));
 		
 		items.add(new ToggleControl("frame.png", 
 			resourceBundle.getString("command.table.paint.border"), 
 			new com.bridanor.foreui.command.table.PaintBorderCommand()));
 		
 		items.add(new ToggleControl("hor_lines.png", 
 			resourceBundle.getString("command.table.paint.horlines"), 
 			new com.bridanor.foreui.command.table.PaintHorLinesCommand()));
 		
 		items.add(new ToggleControl("ver_lines.png", 
 			resourceBundle.getString("command.table.paint.verlines"), 
 			new com.bridanor.foreui.command.table.TablePaintVerLinesCommand()));
        
 		// The caption wrapper is created after the selection buttons and the border and line
 		// toggles, so in items the row-height row follows them.
 		LabeledComponent tableRowHeightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.table.rowheight"), 
 				null, null, tableRowHeightField);
 		
        items.add(tableRowHeightComp);
 		
        items.add(new ToggleControl("col_header.png", 
 			resourceBundle.getString("command.table.paint.header"), 
 			new com.bridanor.foreui.command.table.PaintHeaderCommand()));

        items.add(new ToggleControl("row_header.png", 
 			resourceBundle.getString("command.table.paint.column.header"), 
 			new com.bridanor.foreui.command.table.PaintColumnHeaderCommand()));
        
 		// Three localized entries in a fixed order: row, column, cell.
 		final DefaultComboBoxModel tableSelectModeModel = 
				new DefaultComboBoxModel(new String[]{
						resourceBundle.getString("tool.button.category.table.select.mode.row"),
						resourceBundle.getString("tool.button.category.table.select.mode.column"),
						resourceBundle.getString("tool.button.category.table.select.mode.cell")
				});
		
		final ComboField tableSelectModeCombo = new ComboField(tableSelectModeModel, false, 
			resourceBundle.getString("command.table.select.mode"), new com.bridanor.foreui.command.table.TableSelectModeCommand());

		// Item values are turned off for this combo, as for the layout mode, cursor and state
		// combos below.
		tableSelectModeCombo.setUseItemValue(false);
		
		items.add(tableSelectModeCombo);
		
        // Vertical and horizontal table scrolling each get their own toggle and command.
        items.add(new ToggleControl("scrollbar_vertical.png", 
				resourceBundle.getString("command.table.scrollable"), 
				new com.bridanor.foreui.command.table.ScrollableCommand()));
        
        items.add(new ToggleControl("scrollbar_horizontal.png", 
 				resourceBundle.getString("command.table.horizontal.scrollable"), 
 				new com.bridanor.foreui.command.table.SetHorizontalScrollableCommand()));
        
		// combobox prev value
		 items.add(new CommandButton("combo_sel_up.png", 
 			resourceBundle.getString("command.combobox.select.prev"), 
 			new com.bridanor.foreui.command.combobox.ComboBoxPrevCommand()));
		
		// combobox next value
		items.add(new CommandButton("combo_sel_down.png", 
			resourceBundle.getString("command.combobox.select.next"), 
			new SelectNextComboBoxItemCommand()));
		
        // A check box with no tooltip, like most of the check boxes in this panel.
        items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.combobox.decoration"), 
 				null, new SetPaintDecorationCommand()));
 		
		// window client area color
	    items.add(new ColorButton(resourceBundle.getString("command.window.client.area.color"), 
			new com.bridanor.foreui.command.window.ClientAreaColorCommand()));
					
		// Iconify button
		items.add(new ToggleControl("window_iconic.png", 
			resourceBundle.getString("command.window.paint.iconic.button"), 
			new com.bridanor.foreui.command.window.PaintIconicButtonCommand()));
		
		// Maximize button
		items.add(new ToggleControl("window_maximize.png", 
			resourceBundle.getString("command.window.paint.maximize.button"), 
			new PaintMaximizeButtonCommand()));
		
		// Close button
		items.add(new ToggleControl("window_close.png", 
			resourceBundle.getString("command.window.paint.close.button"), 
			new PaintCloseButtonCommand()));
		
		// Set Icon File for window
		final ValueLabel windowIconLabel = new ValueLabel(new IconCommand(),
				new ValueLabel.Updater() {
            // Same as the Button icon label, for Window elements: the image under the null key, or
            // grey no-source text in every other case.
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                if (currentElement != null) {
                	BaseElement f = currentElement.getElement();
                	
                	if (f instanceof Window) {
                		ImageData data = ((Window)f).getImageData(null);
                	
                	    if (data != null) {
                		    label.setText("img" + data.getId());
                		    
                			label.setForeground(Color.BLACK);
                			
                			return;
                        }
                	}
                }
                
			    label.setText(resourceBundle.getString("tool.button.image.no.src"));
			    
			    label.setForeground(Color.GRAY);
			}
		});
		
		items.add(windowIconLabel);
		
		final CommandButton setWindowIconFileButton = new CommandButton("browse_image.png",
				                                            resourceBundle.getString("command.icon.source"), 
				                                            new IconCommand());
        
		// The window icon button opens the shared popup; its choice goes to the current element
		// with a null key.
		setWindowIconFileButton.addActionListener(new ActionListener() {
             @Override
			public void actionPerformed(ActionEvent e) {
                 buildMenu().show(setWindowIconFileButton, 0, setWindowIconFileButton.getHeight());
             }
         });
         
        items.add(setWindowIconFileButton);

	 	// List up
	    items.add(new CommandButton("list_sel_up.png", 
				resourceBundle.getString("command.list.select.prev"), 
				new com.bridanor.foreui.command.list.PrevSelectCommand()));
		
		// List down
	    items.add(new CommandButton("list_sel_down.png", 
			resourceBundle.getString("command.list.select.next"), 
			new com.bridanor.foreui.command.list.SelectNextListItemCommand()));
        
        // The list border and horizontal-line toggles reuse the icons of the table toggles but
        // wrap the list package's commands.
        items.add(new ToggleControl("frame.png", 
 			resourceBundle.getString("command.list.paint.border"), 
 			new com.bridanor.foreui.command.list.PaintBorderCommand()));

 		items.add(new ToggleControl("hor_lines.png", 
 			resourceBundle.getString("command.list.paint.horlines"), 
 			new com.bridanor.foreui.command.list.PaintHorLinesCommand()));
 		
 		// Row height of List
        SpinnerNumberModel listRowHeightModel = new SpinnerNumberModel(10, 10, 999, 1);
 		
 	    // List row height starts at its minimum of 10 and goes up to 999.
 	    SpinnerField listRowHeightField = new SpinnerField(listRowHeightModel, 
 			resourceBundle.getString("command.list.rowheight"), 
 			new com.bridanor.foreui.command.layout.ListRowHeightCommand());
 		
        listRowHeightField.setPreferredSize(new Dimension(50, 24));
 		
        listRowHeightField.setEditor(new JSpinner.NumberEditor(listRowHeightField, "#"));
        
        LabeledComponent listRowHeightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.list.rowheight"), 
 				null, null, listRowHeightField);
 		
        items.add(listRowHeightComp);
 		
        // A second previous/next pair with the same icons and captions as the list pair above, but
        // wrapping the layout package's commands.
        items.add(new CommandButton("list_sel_up.png", 
				resourceBundle.getString("command.list.select.prev"), 
				new com.bridanor.foreui.command.layout.SelectPrevious()));
		
		// List down
	    items.add(new CommandButton("list_sel_down.png", 
			resourceBundle.getString("command.list.select.next"), 
			new com.bridanor.foreui.command.layout.SelectNext()));
	    
		// Row height of List2
        SpinnerNumberModel listRowHeightModel2 = new SpinnerNumberModel(10, 10, 999, 1);
 		
 	    // A second row-height row that reuses the list captions but wraps the multilevel menu's
 	    // RowHeightCommand; the multilevel menu section below wraps the same command class again.
 	    SpinnerField listRowHeightField2 = new SpinnerField(listRowHeightModel2, 
 			resourceBundle.getString("command.list.rowheight"), 
 			new com.bridanor.foreui.command.multilevelmenu.RowHeightCommand());
 		
        listRowHeightField2.setPreferredSize(new Dimension(50, 24));
 		
        listRowHeightField2.setEditor(new JSpinner.NumberEditor(listRowHeightField2, "#"));
        
        LabeledComponent listRowHeightComp2 = new LabeledComponent(resourceBundle.getString("tool.button.category.list.rowheight"), 
 				null, null, listRowHeightField2);
 		
        items.add(listRowHeightComp2);

        // layout modes offered only while a radio button group is selected
        final DefaultComboBoxModel layoutModeModel = 
        	new DefaultComboBoxModel<Object>() {
				private static final long serialVersionUID = 1L;

				// The size is computed live from the controller's current element each time the
				// combo asks. A RadioButtonGroup yields exactly 2 entries; any other element, or
				// none, falls back to the list from the no-argument constructor, which holds
				// nothing, so the size is 0.
				@Override
				public int getSize() {
					if (controller.getCurrentElement() != null
						&& controller.getCurrentElement().getElement() instanceof RadioButtonGroup) {
						return 2;
			    	}
					
					return super.getSize();
				}
				
				// Must use the same test as getSize, so for a radio group indexes 0 and 1 map to
				// ChangeLayoutMode.modeLabel, and no index is ever read from the inherited list,
				// which holds nothing.
				@Override
				public Object getElementAt(int index) {
					if (controller.getCurrentElement() != null
						&& controller.getCurrentElement().getElement() instanceof RadioButtonGroup) {
						return ChangeLayoutMode.modeLabel(index);
					}
					
					return super.getElementAt(index);
				}
			};
			
		// The combo is built on the live model above, so its contents follow the current element
		// without the model being refilled.
		final ComboField layoutModeCombo = new ComboField(layoutModeModel, false, 
			resourceBundle.getString("command.radiobuttongroup.layout.mode"), 
			new ChangeLayoutMode());

		layoutModeCombo.setUseItemValue(false);
		
		// Auto-resize is on here and on the state combo below, the two combos whose entries change
		// with the current element.
		layoutModeCombo.setAutoResize(true);
		
		items.add(layoutModeCombo);
				
	    // List icon
		final ValueLabel listIconLabel = new ValueLabel(new ListIconCommand(),
				new ValueLabel.Updater() {
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                // For List elements, a selected index of -1 means no item is selected. The label
                // then says the icon applies to all items, in black, and looks up no image.
                // Otherwise it shows the one-based item number and the image stored under the
                // zero-based index: index 0 gives item 1 and key "0". Other elements leave the
                // text unchanged.
                if (currentElement != null) {
                	BaseElement f = currentElement.getElement();
                	
                	// The element List class is named in full because java.util.List is imported
                	// under the short name.
                	if (f instanceof com.bridanor.foreui.data.element.List) {
                		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List)f;
                		
                	    if (list.getSelectedIndex() == -1) {
                	    	label.setText(resourceBundle.getString("tool.button.category.icon.forall"));
                	    	
                	        label.setForeground(Color.BLACK);
                	    }
                	    else {
                    	    StringBuilder builder = new StringBuilder();
                    	    
                    	    builder.append(resourceBundle.getString("tool.button.category.icon.foritem"));
                    	    
                    	    builder.append(list.getSelectedIndex() + 1);
                    	    
                    	    builder.append(": ");
                    	    
                    		ImageData data = list.getImageData(String.valueOf(list.getSelectedIndex()));
                    	
                    	    if (data != null) {
                    	        builder.append("img").append(data.getId());
                    		    
                    			label.setForeground(Color.BLACK);
                            }
                    	    else {
                    	    	builder.append(resourceBundle.getString("tool.button.image.no.src"));
                    	    	
                    	        label.setForeground(Color.GRAY);
                    	    }
                    	    
                    	    label.setText(builder.toString());
                    	}
                	}
                }
			}
		});
		
		items.add(listIconLabel);

		final CommandButton setListIconButton = new CommandButton("browse_image.png", 
				                                            resourceBundle.getString("command.icon.source"), 
				                                            new ListIconCommand());
        
		setListIconButton.addActionListener(new ActionListener() {
             @Override
			public void actionPerformed(ActionEvent e) {
                 // Picking an entry here acts on the current element with a null key; which list
                 // item receives the image is left to that element.
                 buildMenu().show(setListIconButton, 0, setListIconButton.getHeight());
             }
         });
         
        items.add(setListIconButton);

 		
 		// ScrollBar horizontal
        items.add(new ToggleControl("scrollbar_horizontal.png", 
 			resourceBundle.getString("command.scrollbar.horizontal"), 
 			new com.bridanor.foreui.command.scrollbar.OrientationCommand()));
        
        // The scroll bar orientation toggles reuse the table scrolling icons but wrap the scroll
        // bar commands.
        items.add(new ToggleControl("scrollbar_vertical.png", 
 			resourceBundle.getString("command.scrollbar.vertical"), 
 			new com.bridanor.foreui.command.scrollbar.VerticalCommand()));
		
		// decrease location
        items.add(new CommandButton("scrollbar_backward.png", 
					resourceBundle.getString("command.scrollbar.decrease.location"), 
					new DecreaseLocationCommand()));
        
        // Location and view range each get a decrease and increase button, four buttons in total.
        items.add(new CommandButton("scrollbar_forward.png", 
 			resourceBundle.getString("command.scrollbar.increase.location"), 
 			new com.bridanor.foreui.command.scrollbar.IncreaseLocationCommand()));
        
        items.add(new CommandButton("scrollbar_more.png", 
					resourceBundle.getString("command.scrollbar.decrease.viewrange"), 
					new com.bridanor.foreui.command.scrollbar.DecreaseViewRangeCommand()));
        
        items.add(new CommandButton("scrollbar_less.png", 
 			resourceBundle.getString("command.scrollbar.increase.viewrange"), 
 			new IncreaseViewRange()));

        // scroll thickness
        SpinnerNumberModel scrollThicknessModel = new SpinnerNumberModel(10, 10, 50, 1);
		
	    // Scroll bar thickness starts at 10 and accepts 10 to 50; the slider thickness row below
	    // has the same bounds.
	    SpinnerField scrollThickness = new SpinnerField(scrollThicknessModel, 
			resourceBundle.getString("command.scrollbar.thickness"), 
			new ThicknessCommand());
		
	    scrollThickness.setPreferredSize(new Dimension(45, 24));
		
	    scrollThickness.setEditor(new JSpinner.NumberEditor(scrollThickness, "#"));
		
		LabeledComponent thicknessComp = new LabeledComponent(resourceBundle.getString("tool.button.category.scrollbar.thickness"), 
				null, null, scrollThickness);
		
		items.add(thicknessComp);
        
		// scroll location 
		SpinnerNumberModel scModel = new SpinnerNumberModel(5, 0, 999, 1);
		
		// Location and view range accept 0 to 999, while max starts at 1, so a max of 0 cannot be
		// entered.
		SpinnerField scSpinnerField = new SpinnerField(scModel, 
				resourceBundle.getString("command.scrollbar.set.location"), new com.bridanor.foreui.command.scrollbar.LocationCommand());

		scSpinnerField.setPreferredSize(new Dimension(55, 24));
		
		scSpinnerField.setEditor(new JSpinner.NumberEditor(scSpinnerField, "#"));
		
		// The current-value caption is shared with the slider's value row below.
		LabeledComponent scComp = new LabeledComponent(resourceBundle.getString("tool.button.category.values.current"), 
				null, null, scSpinnerField);
		
		items.add(scComp);
		
		// scroll view range 
		SpinnerNumberModel scViewRangeModel = new SpinnerNumberModel(5, 0, 999, 1);
		
		SpinnerField scViewRangeSpinnerField = new SpinnerField(scViewRangeModel, 
				resourceBundle.getString("command.scrollbar.set.viewrange"), new SetViewRangeCommand());

		scViewRangeSpinnerField.setPreferredSize(new Dimension(55, 24));
		
		scViewRangeSpinnerField.setEditor(new JSpinner.NumberEditor(scViewRangeSpinnerField, "#"));
		
		LabeledComponent scViewRangeComp = new LabeledComponent(resourceBundle.getString("tool.button.category.values.viewing"), 
				null, null, scViewRangeSpinnerField);
		
		items.add(scViewRangeComp);
		
		// ScrollBar max 
		SpinnerNumberModel scMaxModel = new SpinnerNumberModel(5, 1, 999, 1);
		
		// Max starts at 5 like the other two rows, but its minimum is 1.
		SpinnerField scMaxField = new SpinnerField(scMaxModel, 
				resourceBundle.getString("command.scrollbar.set.maxrange"), new SetMaxRangeCommand());

		scMaxField.setPreferredSize(new Dimension(55, 24));
		
		scMaxField.setEditor(new JSpinner.NumberEditor(scMaxField, "#"));
		
		LabeledComponent scMaxComp = new LabeledComponent(resourceBundle.getString("tool.button.category.values.max"), 
				null, null, scMaxField);
		
		items.add(scMaxComp);

        // horizontal scroll
        items.add(new ToggleControl("scrollbar_horizontal.png", 
 			resourceBundle.getString("command.scrollable.container.horizontal.scroll"), 
 			new HorizontalScrollCommand()));
        
        // vertical scroll
        items.add(new ToggleControl("scrollbar_vertical.png", 
 			resourceBundle.getString("command.scrollable.container.vertical.scroll"), 
 			new VerticalScrollCommand()));
        
        // multirow edit
        items.add(new CheckBoxField(
        		resourceBundle.getString("tool.button.category.texteditbox.multirow"), 
 				null, new MultirowCommand()));
        
        // encrypt
        items.add(new CheckBoxField(
        		resourceBundle.getString("tool.button.category.texteditbox.encrypt"), 
 				null, new com.bridanor.foreui.command.textedit.EncryptCommand()));
        
        // show caret
        items.add(new CheckBoxField(
        		resourceBundle.getString("tool.button.category.texteditbox.caret"), 
 				null, new ShowCaretCommand()));
 		
 		
 		// slider orientation
		items.add(new ToggleControl("slider_horizontal.png", 
			resourceBundle.getString("command.slider.horizontal"), 
			new com.bridanor.foreui.command.slider.SliderOrientationCommand()));
		
 		// Slider orientation uses two separate toggles, one per direction, each with its own
 		// command.
 		items.add(new ToggleControl("slider_vertical.png", 
			resourceBundle.getString("command.slider.vertical"), 
			new SliderVerticalCommand()));

 		
		// scroll slide backward
        items.add(new CommandButton("slider_backward.png", 
 			resourceBundle.getString("command.slider.slide.backward"), 
 			new SliderSlideBackwardCommand()));
        
        items.add(new CommandButton("slider_forward.png", 
 			resourceBundle.getString("command.slider.slide.forward"), 
 			new SlideForwardCommand()));

        // slider thickness
        SpinnerNumberModel sliderTModel = new SpinnerNumberModel(10, 10, 50, 1);
		
	    // Slider thickness starts at 10 and accepts 10 to 50, matching the scroll bar thickness
	    // row.
	    SpinnerField sliderTField = new SpinnerField(sliderTModel, 
			resourceBundle.getString("command.slider.thickness"), 
			new SetThicknessCommand());
		
	    sliderTField.setPreferredSize(new Dimension(45, 24));
		
	    sliderTField.setEditor(new JSpinner.NumberEditor(sliderTField, "#"));
		
		LabeledComponent sliderTComp = new LabeledComponent(resourceBundle.getString("tool.button.category.slider.thickness"), 
					null, null, sliderTField);
			
		items.add(sliderTComp);

        
		// set value
		SpinnerNumberModel sValModel = new SpinnerNumberModel(5, 0, 999, 1);
		
		// Slider value accepts 0 to 999 and max accepts 1 to 999, the same bounds as the scroll
		// bar location and max rows.
		SpinnerField sValSpinnerField = new SpinnerField(sValModel, 
				resourceBundle.getString("command.slider.set.value"), new SetValueCommand());

		sValSpinnerField.setPreferredSize(new Dimension(55, 24));
		
		sValSpinnerField.setEditor(new JSpinner.NumberEditor(sValSpinnerField, "#"));
		
		// Reuses the current-value and max captions from the scroll bar rows.
		LabeledComponent sValComp = new LabeledComponent(resourceBundle.getString("tool.button.category.values.current"), 
				null, null, sValSpinnerField);
		
		items.add(sValComp);
		
		// set max value
		SpinnerNumberModel sMaxValModel = new SpinnerNumberModel(5, 1, 999, 1);
		
		SpinnerField sMaxValSpinnerField = new SpinnerField(sMaxValModel, 
				resourceBundle.getString("command.slider.set.max.value"), new SliderMaxValueCommand());

		sMaxValSpinnerField.setPreferredSize(new Dimension(55, 24));
		
		sMaxValSpinnerField.setEditor(new JSpinner.NumberEditor(sMaxValSpinnerField, "#"));
		
		LabeledComponent sMaxValComp = new LabeledComponent(resourceBundle.getString("tool.button.category.values.max"), 
				null, null, sMaxValSpinnerField);
		
		items.add(sMaxValComp);
		
	    // Menubar 
	    items.add(new CommandButton("menubar_prev.png", 
				resourceBundle.getString("command.menubar.select.prev"), 
				new SelectPrevious()));
		
	    items.add(new CommandButton("menubar_next.png", 
			resourceBundle.getString("command.menubar.select.next"), 
			new SelectNext()));
	        
	    // MenuBar icon
		final ValueLabel menuBarIconLabel = new ValueLabel(new MenuBarIconCommand(),
				new ValueLabel.Updater() {
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                // Same rules as the List icon label, for MenuBar elements: -1 gives the for-all
                // text in black with no lookup, otherwise a one-based display number and a
                // zero-based string key.
                if (currentElement != null) {
                	BaseElement f = currentElement.getElement();
                	
                	if (f instanceof MenuBar) {
                		MenuBar bar = (MenuBar)f;
                		
                	    if (bar.getSelectedIndex() == -1) {
                	    	label.setText(resourceBundle.getString("tool.button.category.icon.forall"));
                	    	
                	        label.setForeground(Color.BLACK);
                	    }
                	    else {
                    	    StringBuilder builder = new StringBuilder();
                    	    
                    	    builder.append(resourceBundle.getString("tool.button.category.icon.foritem"));
                    	    
                    	    builder.append(bar.getSelectedIndex() + 1);
                    	    
                    	    builder.append(": ");
                    	    
                    		ImageData data = bar.getImageData(String.valueOf(bar.getSelectedIndex()));
                    	
                    	    if (data != null) {
                    	        builder.append("img").append(data.getId());
                    		    
                    			label.setForeground(Color.BLACK);
                            }
                    	    else {
                    	    	builder.append(resourceBundle.getString("tool.button.image.no.src"));
                    	    	
                    	        label.setForeground(Color.GRAY);
                    	    }
                    	    
                    	    label.setText(builder.toString());
                    	}
                	}
                }
			}
		});
		
		items.add(menuBarIconLabel);

		final CommandButton setMenuBarIconButton = new CommandButton("browse_image.png", 
				                                            resourceBundle.getString("command.icon.source"), 
				                                            new MenuBarIconCommand());
        
		setMenuBarIconButton.addActionListener(new ActionListener() {
             @Override
			public void actionPerformed(ActionEvent e) {
                 // Shows the shared image popup below this button, with the accordion key left
                 // null.
                 buildMenu().show(setMenuBarIconButton, 0, setMenuBarIconButton.getHeight());
             }
         });
         
        items.add(setMenuBarIconButton);
        
        // Menu 
	    items.add(new CommandButton("menu_sel_prev.png", 
				resourceBundle.getString("command.menu.select.prev"), 
				new com.bridanor.foreui.command.menu.SelectPreviousItem()));
		
	    items.add(new CommandButton("menu_sel_next.png", 
			resourceBundle.getString("command.menu.select.next"), 
			new com.bridanor.foreui.command.menu.SelectNextItem()));
	        
	    // Menu row height 
		SpinnerNumberModel menuRowHeightModel = new SpinnerNumberModel(10, 10, 999, 1);
		
		// Menu row height starts at 10 and accepts 10 to 999.
		SpinnerField menuRowHeightField = new SpinnerField(menuRowHeightModel, 
				resourceBundle.getString("command.menu.rowheight"), new SetRowHeight());

		menuRowHeightField.setPreferredSize(new Dimension(45, 24));
		
		menuRowHeightField.setEditor(new JSpinner.NumberEditor(menuRowHeightField, "#"));
		
		LabeledComponent menuRowHeightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.menu.rowheight"), 
				null, null, menuRowHeightField);
		
        items.add(menuRowHeightComp);
	    
	    // Menu icon
		final ValueLabel menuIconLabel = new ValueLabel(new com.bridanor.foreui.command.element2.MenuCommand(),
				new ValueLabel.Updater() {
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                // Same rules as the List icon label, for Menu elements.
                if (currentElement != null) {
                	BaseElement f = currentElement.getElement();
                	
                	if (f instanceof Menu) {
                		Menu menu = (Menu)f;
                		
                	    if (menu.getSelectedIndex() == -1) {
                	    	label.setText(resourceBundle.getString("tool.button.category.icon.forall"));
                	    	
                	        label.setForeground(Color.BLACK);
                	    }
                	    else {
                    	    StringBuilder builder = new StringBuilder();
                    	    
                    	    builder.append(resourceBundle.getString("tool.button.category.icon.foritem"));
                    	    
                    	    builder.append(menu.getSelectedIndex() + 1);
                    	    
                    	    builder.append(": ");
                    	    
                    		ImageData data = menu.getImageData(String.valueOf(menu.getSelectedIndex()));
                    	
                    	    if (data != null) {
                    	        builder.append("img").append(data.getId());
                    		    
                    			label.setForeground(Color.BLACK);
                            }
                    	    else {
                    	    	builder.append(resourceBundle.getString("tool.button.image.no.src"));
                    	    	
                    	        label.setForeground(Color.GRAY);
                    	    }
                    	    
                    	    label.setText(builder.toString());
                    	}
                	}
                }
			}
		});
		
		items.add(menuIconLabel);

		final CommandButton setMenuIconButton = new CommandButton("browse_image.png", 
				                                            resourceBundle.getString("command.icon.source"), 
				                                            new com.bridanor.foreui.command.element2.MenuCommand());
        
		setMenuIconButton.addActionListener(new ActionListener() {
             @Override
			public void actionPerformed(ActionEvent e) {
                 buildMenu().show(setMenuIconButton, 0, setMenuIconButton.getHeight());
             }
         });
         
        items.add(setMenuIconButton);
        
	    // MultilevelMenu row height 
		SpinnerNumberModel multilevelRowHeightModel = new SpinnerNumberModel(10, 10, 999, 1);
		
		// The multilevel menu row height reuses the menu captions and wraps the same
		// RowHeightCommand class as the second list row-height row above.
		SpinnerField multilevelRowHeightField = new SpinnerField(multilevelRowHeightModel, 
				resourceBundle.getString("command.menu.rowheight"), 
				new com.bridanor.foreui.command.multilevelmenu.RowHeightCommand());

		multilevelRowHeightField.setPreferredSize(new Dimension(45, 24));
		
		multilevelRowHeightField.setEditor(new JSpinner.NumberEditor(multilevelRowHeightField, "#"));
		
		LabeledComponent multilevelRowHeightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.menu.rowheight"), 
				null, null, multilevelRowHeightField);
		
        items.add(multilevelRowHeightComp);
        
	    // MultilevelMenu icon
		final ValueLabel multilevelIconLabel = new ValueLabel(new MultilevelMenuIconCommand(),
				new ValueLabel.Updater() {
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                // A MultilevelMenu is identified by getSelectedIndices() rather than a single
                // index. Its value is appended as it is and also turned into the image key, so the
                // displayed text and the lookup key are the same string. When it is null the label
                // keeps its previous text, and there is no for-all case here.
                if (currentElement != null) {
                	BaseElement f = currentElement.getElement();
                	
                	if (f instanceof MultilevelMenu) {
                		MultilevelMenu menu = (MultilevelMenu)f;
	
                		if (menu.getSelectedIndices() != null) {
                    	    StringBuilder builder = new StringBuilder();
                    	    
                    	    builder.append(resourceBundle.getString("tool.button.category.icon.foritem"));
                    	    
                    	    // No +1 is applied here, unlike the single-index labels, so the
                    	    // displayed value is exactly the key text.
                    	    builder.append(menu.getSelectedIndices());
                    	    
                    	    builder.append(": ");
                    	    
                    		ImageData data = menu.getImageData(String.valueOf(menu.getSelectedIndices()));
                    	
                    	    if (data != null) {
                    	        builder.append("img").append(data.getId());
                    		    
                    			label.setForeground(Color.BLACK);
                            }
                    	    else {
                    	    	builder.append(resourceBundle.getString("tool.button.image.no.src"));
                    	    	
                    	        label.setForeground(Color.GRAY);
                    	    }
                    	    
                    	    label.setText(builder.toString());
                		}
                		
                	}
                }
			}
		});
		
		items.add(multilevelIconLabel);

		final CommandButton setMultilevelIconButton = new CommandButton("browse_image.png", 
				                                            resourceBundle.getString("command.icon.source"), 
				                                            new MultilevelMenuIconCommand());
        
		setMultilevelIconButton.addActionListener(new ActionListener() {
             @Override
			public void actionPerformed(ActionEvent e) {
                 buildMenu().show(setMultilevelIconButton, 0, setMultilevelIconButton.getHeight());
             }
         });
         
        items.add(setMultilevelIconButton);
        
        // Tree 
 	    items.add(new CommandButton("tree_sel_prev.png", 
 				resourceBundle.getString("command.tree.select.prev"), 
 				new com.bridanor.foreui.command.tree.SelectPreviousRow()));
 		
 	    items.add(new CommandButton("tree_sel_next.png", 
 			resourceBundle.getString("command.tree.select.next"), 
 			new com.bridanor.foreui.command.tree.TreeSelectNextCommand()));
 	        
 	    // Tree row height 
 		SpinnerNumberModel treeRowHeightModel = new SpinnerNumberModel(10, 10, 999, 1);
 		
 		// Tree row height starts at 10 and accepts 10 to 999.
 		SpinnerField treeRowHeightField = new SpinnerField(treeRowHeightModel, 
 				resourceBundle.getString("command.tree.rowheight"), new com.bridanor.foreui.command.tree.TreeRowHeightCommand2());

 		treeRowHeightField.setPreferredSize(new Dimension(50, 24));
 		
 		treeRowHeightField.setEditor(new JSpinner.NumberEditor(treeRowHeightField, "#"));
 		
 		LabeledComponent treeRowHeightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.tree.rowheight"), 
 				null, null, treeRowHeightField);
 		
        items.add(treeRowHeightComp);
        
        // A spacer entry wrapping the tree row-height command. The same kind of spacer, with the
        // same command, follows the indent row below.
        items.add(new SpacerOption(new com.bridanor.foreui.command.tree.TreeRowHeightCommand2()));
        
        items.add(new ToggleControl("frame.png", 
 	 			resourceBundle.getString("command.tree.paint.border"), 
 	 			new com.bridanor.foreui.command.tree.TreePaintBorderCommand()));
 		
 		items.add(new ToggleControl("tree_lines.png", 
 				resourceBundle.getString("command.tree.paint.lines"), 
 				new com.bridanor.foreui.command.tree.TreePaintLinesCommand()));
 		
 		items.add(new ToggleControl("tree_default_icons.png", 
 				resourceBundle.getString("command.tree.paint.default.icons"), 
 				new com.bridanor.foreui.command.tree.TogglePaintDefaultIcons()));
 		
 	    // Tree Indent 
 		SpinnerNumberModel treeIndentModel = new SpinnerNumberModel(10, 10, 999, 1);
 		
 		// Tree text indent shares the 10 to 999 range of the row-height row.
 		SpinnerField treeIndentField = new SpinnerField(treeIndentModel, 
 				resourceBundle.getString("command.tree.textindent"), new com.bridanor.foreui.command.tree.TreeTextIndentCommand());

 		treeIndentField.setPreferredSize(new Dimension(50, 24));
 		
 		treeIndentField.setEditor(new JSpinner.NumberEditor(treeIndentField, "#"));
 		
 		LabeledComponent treeIndentComp = new LabeledComponent(resourceBundle.getString("tool.button.category.tree.textindent"), 
 				null, null, treeIndentField);
 		
        items.add(treeIndentComp);
        
        items.add(new SpacerOption(new com.bridanor.foreui.command.tree.TreeRowHeightCommand2()));
 		
        // Unlike most check boxes here, this one also gets a tooltip from its own key.
        items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.tree.show.root.handles"), 
 				resourceBundle.getString("tool.button.category.tree.show.root.handles.tip"), 
 				new com.bridanor.foreui.command.tree.TreePaintRootHandlesCommand()));

 		// Tree icon
 		final ValueLabel treeIconLabel = new ValueLabel(new com.bridanor.foreui.command.element2.TreeCommand(),
 				new ValueLabel.Updater() {
            @Override
 			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
                 // Same rules as the List icon label, for Tree elements.
                 if (currentElement != null) {
                 	BaseElement f = currentElement.getElement();
                 	
                 	if (f instanceof Tree) {
                 		Tree tree = (Tree)f;
                 		
                 	    if (tree.getSelectedIndex() == -1) {
                 	    	label.setText(resourceBundle.getString("tool.button.category.icon.forall"));
                 	    	
                 	        label.setForeground(Color.BLACK);
                 	    }
                 	    else {
                     	    StringBuilder builder = new StringBuilder();
                     	    
                     	    builder.append(resourceBundle.getString("tool.button.category.icon.foritem"));
                     	    
                     	    builder.append(tree.getSelectedIndex() + 1);
                     	    
                     	    builder.append(": ");
                     	    
                     		ImageData data = tree.getImageData(String.valueOf(tree.getSelectedIndex()));
                     	
                     	    if (data != null) {
                     	        builder.append("img").append(data.getId());
                     		    
                     			label.setForeground(Color.BLACK);
                             }
                     	    else {
                     	    	builder.append(resourceBundle.getString("tool.button.image.no.src"));
                     	    	
                     	        label.setForeground(Color.GRAY);
                     	    }
                     	    
                     	    label.setText(builder.toString());
                     	}
                 	}
                 }
 			}
 		});
 		
 		items.add(treeIconLabel);

 		final CommandButton setTreeIconButton = new CommandButton("browse_image.png", 
 				                                            resourceBundle.getString("command.icon.source"), 
 				                                            new com.bridanor.foreui.command.element2.TreeCommand());
         
 		setTreeIconButton.addActionListener(new ActionListener() {
              @Override
 			public void actionPerformed(ActionEvent e) {
                 buildMenu().show(setTreeIconButton, 0, setTreeIconButton.getHeight());
             }
         });
         
         items.add(setTreeIconButton);

         // Spinner
 		items.add(new CommandButton("spinner_value_up.png", 
			resourceBundle.getString("command.spinner.select.prev"), 
			new com.bridanor.foreui.command.spinner.SelectPrevSpinnerCommand()));
		
		// The spinner's up and down buttons wrap the previous- and next-value commands.
		items.add(new CommandButton("spinner_value_down.png", 
			resourceBundle.getString("command.spinner.select.next"), 
			new com.bridanor.foreui.command.spinner.SelectNextSpinnerCommand()));
		
		// Cursor
		final DefaultComboBoxModel cursorModel = new DefaultComboBoxModel(new String[]{	
			resourceBundle.getString("tool.button.category.cursor.normal"), 
			resourceBundle.getString("tool.button.category.cursor.caret"),
			resourceBundle.getString("tool.button.category.cursor.wait"), 
			resourceBundle.getString("tool.button.category.cursor.move"), 
			resourceBundle.getString("tool.button.category.cursor.resize.nesw"), 
			resourceBundle.getString("tool.button.category.cursor.resize.nwse"),
			resourceBundle.getString("tool.button.category.cursor.resize.horizontal"),
			resourceBundle.getString("tool.button.category.cursor.resize.vertical"),
			resourceBundle.getString("tool.button.category.cursor.stop")});

		// Nine localized entries in a fixed order, from normal through the resize cursors to stop.
		final ComboField cc = new ComboField(cursorModel, false, resourceBundle.getString("command.cursor.style"), 
				new com.bridanor.foreui.command.cursor.CursorStyleCommand());

		cc.setUseItemValue(false);
		
		items.add(cc);
		
		// hor or ver line
		items.add(new ToggleGroup(
				new String[]{"line_hor.png", "line_nwse.png", "line_nesw.png", "line_ver.png"}, 
				new String[]{resourceBundle.getString("tool.button.category.line.hor"), 
					resourceBundle.getString("tool.button.category.line.nwse"), 
					resourceBundle.getString("tool.button.category.line.nesw"), 
					resourceBundle.getString("tool.button.category.line.ver")}, 
				new com.bridanor.foreui.command.line.LineTypeCommand(), 0));

        //tickness of line
        SpinnerNumberModel LineModel = new SpinnerNumberModel(1, 1,20, 1);
		
	    // Line thickness starts at 1 and accepts 1 to 20; the arrow thickness row below uses the
	    // same bounds and caption.
	    SpinnerField pickerLine = new SpinnerField(LineModel, 
			resourceBundle.getString("command.line.thickness"), 
			new com.bridanor.foreui.command.line.LineThicknessCommand());
		
	    // At 35 pixels this is one of the narrowest spinners, enough for two digits.
	    pickerLine.setPreferredSize(new Dimension(35, 24));
		
	   pickerLine.setEditor(new JSpinner.NumberEditor(pickerLine, "#"));
		
	   LabeledComponent lineComp = new LabeledComponent(resourceBundle.getString("tool.button.category.line.thickness"), 
	 			null, null, pickerLine);
	 		
	   items.add(lineComp);

		
		//Arrow
	    // trend of arrow line
		items.add(new ToggleGroup(
				new String[]{"arrowline_hor.png", "arrowline_wn_es.png", "arrowline_en_ws.png", "arrowline_vert.png"},
				new String[]{resourceBundle.getString("tool.button.category.arrow.line.trend.hor"), 
				resourceBundle.getString("tool.button.category.arrow.line.trend.wnes"), 
				resourceBundle.getString("tool.button.category.arrow.line.trend.enws"), 
				resourceBundle.getString("tool.button.category.arrow.line.trend.vert")}, 
				new com.bridanor.foreui.command.arrowline.ArcTrendCommand()));
		

		// radian of arrow line
		final SliderWidget alrSlider = new SliderWidget(resourceBundle.getString("command.arrowline.arc.radian"), 
			new com.bridanor.foreui.command.arrowline.ArrowLineRadianCommand());
		
		// The arrow line radian slider is 125 pixels wide, wider than the opacity sliders, to
		// cover its larger range.
		alrSlider.setPreferredSize(new Dimension(125, 24));
		
		alrSlider.setMinimum(-175);
		
		// With the minimum above, this gives a range symmetric about 0, from -175 to 175.
		alrSlider.setMaximum(175);
		
		// The slider goes into items directly, with no caption wrapper.
		items.add(alrSlider);
        	
		// line type
		items.add(new ToggleGroup(
				new String[]{"line_solid.png", "line_dashed.png", "line_dots.png"},
				new String[]{resourceBundle.getString("tool.button.category.line.solid"), 
					resourceBundle.getString("tool.button.category.line.dashed"), 
					resourceBundle.getString("tool.button.category.line.dots")},
				new com.bridanor.foreui.command.arrowline.ArrowLineStyleCommand(), 0));
		
		// Thickness
		SpinnerNumberModel arrowThicknessModel = new SpinnerNumberModel(1, 1, 20, 1);
		
		// Arrow thickness has its own command but the same 1 to 20 range and caption as the plain
		// line thickness row.
		SpinnerField arrowThicknessField = new SpinnerField(arrowThicknessModel, 
				resourceBundle.getString("command.arrowline.thickness"), new com.bridanor.foreui.command.arrowline.ArrowThicknessCommand());

		arrowThicknessField.setPreferredSize(new Dimension(35, 24));
		
		arrowThicknessField.setEditor(new JSpinner.NumberEditor(arrowThicknessField, "#"));
		
		// The caption key is the same one the line thickness row uses.
		LabeledComponent arrowThicknessComp = new LabeledComponent(resourceBundle.getString("tool.button.category.line.thickness"), 
					null, null, arrowThicknessField);
			
		items.add(arrowThicknessComp);
        
		// start arrow or not of arrow
		items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.arrow.start"), 
				resourceBundle.getString("tool.button.category.arrow.start.tip"), new com.bridanor.foreui.command.arrowline.ArrowStartCommand()));

		// end arrow or not of arrow
		items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.arrow.end"), 
				resourceBundle.getString("tool.button.category.arrow.end.tip"), new com.bridanor.foreui.command.arrowline.ArrowEndCommand()));
		
		
		// Rectangle
		
		LayoutPanel layoutGrid = new LayoutPanel();
		
		// A 3 by 3 grid laid out row by row: top-left corner, top border, top-right corner; left
		// border, blank, right border; bottom-left corner, bottom border, bottom-right corner.
		// Only the grid is added to items; its nine cells are children of the grid.
		layoutGrid.setLayout(new GridLayout(3, 3));
		
		items.add(layoutGrid);
		
		ToggleControl tlround = new ToggleControl("tl_round.png", 
			resourceBundle.getString("command.rectangle.top.left.round.cornered"), 
			new com.bridanor.foreui.command.rectangle.TopLeftRoundCornerCommand()
		);
		
		// Every cell is 20 by 20, so the grid forms a square of toggles.
		tlround.setPreferredSize(new Dimension(20, 20));
		
		layoutGrid.add(tlround);
		
		ToggleControl topBorder = new ToggleControl("top_border.png", 
			resourceBundle.getString("command.rectangle.top.border.painted"), 
			new TopBorderPaintedCommand()
		);
		
		topBorder.setPreferredSize(new Dimension(20, 20));
		
		layoutGrid.add(topBorder);
		
		ToggleControl trRound = new ToggleControl("tr_round.png", 
			resourceBundle.getString("command.rectangle.top.right.round.cornered"), 
			new ToggleTopRightRoundCornered()
		);
		
		trRound.setPreferredSize(new Dimension(20, 20));
		
		layoutGrid.add(trRound);
		
		ToggleControl leftBorder = new ToggleControl("left_border.png", 
			resourceBundle.getString("command.rectangle.left.border.painted"), 
			new LeftBorderPaintedCommand()
		);
		
		leftBorder.setPreferredSize(new Dimension(20, 20));
		
		layoutGrid.add(leftBorder);
		
		// The blank panel holds the centre cell. GridLayout fills cells in order, so without it
		// the right-border toggle would land in the centre and every later cell would shift by
		// one.
		JPanel empty = new JPanel();
		
		empty.setPreferredSize(new Dimension(20, 20));
		
		layoutGrid.add(empty);
		
		ToggleControl rbtn = new ToggleControl("right_border.png", 
			resourceBundle.getString("command.rectangle.right.border.painted"), 
			new ToggleRightBorderPainted()
		);
		
		rbtn.setPreferredSize(new Dimension(20, 20));
		
		layoutGrid.add(rbtn);
		
		ToggleControl blRoundBtn = new ToggleControl("bl_round.png", 
			resourceBundle.getString("command.rectangle.bottom.left.round.cornered"), 
			new BottomLeftRoundCornerCommand()
		);
		
		blRoundBtn.setPreferredSize(new Dimension(20, 20));
		
		layoutGrid.add(blRoundBtn);
		
		ToggleControl bbtn = new ToggleControl("bottom_border.png", 
			resourceBundle.getString("command.rectangle.bottom.border.painted"), 
			new RectangleBottomBorderCommand()
		);
		
		bbtn.setPreferredSize(new Dimension(20, 20));
		
		layoutGrid.add(bbtn);
		
		ToggleControl brroundbtn = new ToggleControl("br_round.png", 
			resourceBundle.getString("command.rectangle.bottom.right.round.cornered"), 
			new RectangleRoundCornerCommand()
		);
		
		brroundbtn.setPreferredSize(new Dimension(20, 20));

		// The ninth and last cell; after it the grid is full.
		layoutGrid.add(brroundbtn);
		
		// corner radius
		SpinnerNumberModel rModel = new SpinnerNumberModel(0, 0, 999, 1);
		
		// Corner radius starts at 0 and accepts 0 to 999.
		SpinnerField rSpinnerField = new SpinnerField(rModel, 
				resourceBundle.getString("command.rectangle.corner.radius"), new RectangleCornerRadiusCommand());

		rSpinnerField.setPreferredSize(new Dimension(40, 24));
		
		rSpinnerField.setEditor(new JSpinner.NumberEditor(rSpinnerField, "#"));
		
		LabeledComponent rcomp = new LabeledComponent(resourceBundle.getString("tool.button.category.arc.radius"), 
				null, null, rSpinnerField);
		
		items.add(rcomp);
		
		// balloon
		items.add(new ToggleGroup(
				new String[]{"balloon_up.png", "balloon_left.png", "balloon_down.png", "balloon_right.png"},
				new String[]{resourceBundle.getString("tool.button.category.balloon.orientation.top"), 
					resourceBundle.getString("tool.button.category.balloon.orientation.left"), 
					resourceBundle.getString("tool.button.category.balloon.orientation.bottom"), 
					resourceBundle.getString("tool.button.category.balloon.orientation.right")},
				new BalloonOrientationCommand()));
		
		// Triangle
		CommandButton triangleButton = new CommandButton("rotate.png", 
				resourceBundle.getString("command.triangle.rotate"), 
				new RotateTriangleCommand());
		
		// The rotation spinner starts at 90 and accepts 0 to 360.
		SpinnerNumberModel rotateModel = new SpinnerNumberModel(90, 0, 360, 1);
		
		// The spinner wraps TriangleCommand, while the button wraps RotateTriangleCommand and
		// reads this spinner through the supplier below.
		final SpinnerField triangleSpinnerField = new SpinnerField(rotateModel, 
				resourceBundle.getString("command.triangle.rotate.degree"), new TriangleCommand());

		// Supplies the button's argument each time it is asked by reading the spinner.
		triangleButton.setArgumentSupplier(new CommandButton.ValueProvider() {
			@Override
			public Object getValue() {
				try {
					// commitEdit first pushes any text typed into the spinner into its model, so a
					// value that is typed but not yet confirmed with Enter or a focus change is
					// still used.
					triangleSpinnerField.commitEdit();
					
					return triangleSpinnerField.getValue();
				} 
				catch (ParseException e) {
					// Text that cannot be parsed gives 0 instead of the spinner's last valid
					// value.
					return 0;
				}
			}
		});
		
		// The spinner goes into items directly, ahead of its button, and without a caption
		// wrapper.
		items.add(triangleSpinnerField);
		
		items.add(triangleButton);
		
		// iframe scrolling or not
		final DefaultComboBoxModel scrollingModel = new DefaultComboBoxModel(new Object[]{
			"auto", 
			"yes", 
			"no"
		});

		// The three entries are literal strings, not bundle keys, so they look the same in every
		// locale.
		final ComboField scrollingCombo = new ComboField(scrollingModel, false, 
				resourceBundle.getString("command.iframe.scrolling"), new SetScrolling());

		// The combo is wrapped with a caption; the wrapper is what goes into items.
		LabeledComponent scrollingComp = 
				new LabeledComponent(resourceBundle.getString("tool.button.category.iframe.scrolling"), 
						null, null, scrollingCombo);
		
		items.add(scrollingComp);
		
		// Line chart button and line count
		CommandButton lineButton = new CommandButton("random.png", resourceBundle.getString("command.random.data.button"), 
			resourceBundle.getString("command.linechart.random.data"), new RandomLineChartCommand());

		// The line chart count starts at 3 and accepts 1 to 99; the bar count has the same bounds
		// and the pie count starts at 5.
		SpinnerNumberModel lineModel = new SpinnerNumberModel(3, 1, 99, 1);

		final SpinnerField lineSpinner = new SpinnerField(lineModel, 
				resourceBundle.getString("command.linechart.random.data.line.count"), new LineChartCommand());
		
		
		// Same commit-then-read rule as the triangle button: the typed count is committed first,
		// and unparsable text gives 0.
		lineButton.setArgumentSupplier(new CommandButton.ValueProvider() {
			@Override
			public Object getValue() {
				try {
					lineSpinner.commitEdit();
					
					return lineSpinner.getValue();
				} catch (ParseException e) {
					return 0;
				}
			}
		});

		// The spinner is added inside an unnamed caption wrapper that no variable keeps, followed
		// by its button.
		items.add(new LabeledComponent(resourceBundle.getString("command.linechart.random.data.lines"), null, null, lineSpinner));

		items.add(lineButton);

		//Bar direction
		items.add(new ToggleGroup(
				new String[]{"barchart_bottom.png", "barchart_left.png", "barchart_top.png", "barchart_right.png"},
				new String[]{resourceBundle.getString("tool.button.category.barchart.direction.bottom"), 
				resourceBundle.getString("tool.button.category.barchart.direction.left"), 
				resourceBundle.getString("tool.button.category.barchart.direction.top"), 
				resourceBundle.getString("tool.button.category.barchart.direction.right")}, 
				new BaseDirectionCommand()));
		
		//Bar chart button and Bar count
		CommandButton barButton = new CommandButton("random.png", resourceBundle.getString("command.random.data.button"), 
			resourceBundle.getString("command.barchart.random.data"), new RandomTextCommand());

		SpinnerNumberModel barModel = new SpinnerNumberModel(3, 1, 99, 1);

		final SpinnerField barSpinner = new SpinnerField(barModel, 
				resourceBundle.getString("command.barchart.random.data.bar.count"), new BarChartCommand());
		
		
		// The bar button reads the bar spinner with the same commit-then-read rule and the same 0
		// result on a parse failure.
		barButton.setArgumentSupplier(new CommandButton.ValueProvider() {
			@Override
			public Object getValue() {
				try {
					barSpinner.commitEdit();
					
					return barSpinner.getValue();
				} catch (ParseException e) {
					return 0;
				}
			}
		});

		// A spacer wrapping BaseDirectionCommand sits between the direction toggles and the
		// bar-count row.
		items.add(new SpacerOption(new BaseDirectionCommand()));


		items.add(new LabeledComponent(resourceBundle.getString("command.barchart.random.data.bars"), null, null, barSpinner));

		items.add(barButton);

		// Pie chart button and piece count
		CommandButton pieButton = new CommandButton("random.png", resourceBundle.getString("command.random.data.button"), 
			resourceBundle.getString("command.piechart.random.data"), new RandomPieChartDataCommand());

		SpinnerNumberModel pieModel = new SpinnerNumberModel(5, 1, 99, 1);

		final SpinnerField pieSpinner = new SpinnerField(pieModel, resourceBundle.getString("command.piechart.random.data.piece.count"), new PieChartCommand());

		// The pie button reads the pie spinner the same way the line and bar buttons read theirs.
		pieButton.setArgumentSupplier(new CommandButton.ValueProvider() {
			@Override
			public Object getValue() {
				try {
					pieSpinner.commitEdit();
					
					return pieSpinner.getValue();
				} 
				catch (ParseException e) {
					return 0;
				}
			}
		});

		items.add(new LabeledComponent(resourceBundle.getString("command.piechart.random.data.pieces"), null, null, pieSpinner));

		items.add(pieButton);
		
		// Set accordion button color
		items.add(new ColorButton(resourceBundle.getString("command.accordion.button.color"), new AccordionButtonColorCommand()));
		
		// Accordion button height
		SpinnerNumberModel accordAreaHeightModel = new SpinnerNumberModel(10, 10, 999, 1);
		
		// The accordion button height starts at 10 and accepts 10 to 999.
		SpinnerField accordAreaHeightField = new SpinnerField(accordAreaHeightModel, 
				resourceBundle.getString("command.accordion.button.height"), new AccordionButtonHeightCommand());

		accordAreaHeightField.setPreferredSize(new Dimension(45, 24));
		
		accordAreaHeightField.setEditor(new JSpinner.NumberEditor(accordAreaHeightField, "#"));
		
		LabeledComponent accordAreaHeightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.header.height"), 
				null, null, accordAreaHeightField);
		
		items.add(accordAreaHeightComp);

		// A check box with both a caption and a tooltip key.
		items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.section.multiple"), 
				resourceBundle.getString("tool.button.category.section.multiple.tip"), new AccordionMultipleCommand()));

		items.add(new ToggleGroup(
				new String[]{"accordion_icon_left.png", "accordion_icon_right.png"},
				new String[]{resourceBundle.getString("command.accordion.iconplacement.left"), 
				resourceBundle.getString("command.accordion.iconplacement.right")}, 
				new AccordionIconPlacementCommand(), 0));
		
		// Both accordion icon buttons wrap AccordionCommand and differ only in the key they set
		// before their popup opens.
		final CommandButton collapsedIconButton = new CommandButton("browse_image.png", resourceBundle.getString("command.accordion.icon.collapsed"), new AccordionCommand());
		
		collapsedIconButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
            	// The popup must be built before the key is set, because buildMenu clears
            	// accordionIconValue as its last step.
            	JPopupMenu bgMenu = buildMenu();
            	
            	// The key set here stays in place while the popup is open, so a browse, dock or
            	// library choice applies the image under this key, unless a later popup replaces
            	// it first.
            	accordionIconValue = "-1.0";
            	
            	bgMenu.show(collapsedIconButton, 0, collapsedIconButton.getHeight());
            }
        });
		
		items.add(collapsedIconButton);

		final CommandButton expandedIconButton = new CommandButton("browse_image.png", resourceBundle.getString("command.accordion.icon.expanded"), new AccordionCommand());
		
		expandedIconButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
            	// Same order as the collapsed button: build the popup, which clears the key, then
            	// set this button's own key.
            	JPopupMenu bgMenu = buildMenu();
            	
            	// The expanded button's key differs from the collapsed one only in its final
            	// character; it is passed on as it is.
            	accordionIconValue = "-1.1";
            	
            	bgMenu.show(expandedIconButton, 0, expandedIconButton.getHeight());
            }
        });
		
		items.add(expandedIconButton);
		
		// Paint or not of border
		items.add(new ToggleControl("frame.png", resourceBundle.getString("command.border.paint"), new PaintBorderCommand()));
		
		// Paint or not of north 
		items.add(new ToggleControl("border_n.png", resourceBundle.getString("command.paint.border.north"), new PaintBorderNorthCommand()));


		// Paint or not of west
		items.add(new ToggleControl("border_w.png", resourceBundle.getString("command.paint.border.west"), new PaintBorderWestCommand()));

		// Paint or not of south
		items.add(new ToggleControl("border_s.png", resourceBundle.getString("command.paint.border.south"), new SouthBorderCommand()));

		// Paint or not of east
		items.add(new ToggleControl("border_e.png", resourceBundle.getString("command.paint.border.east"), new EastBorderCommand()));

		// border color
		items.add(new ColorButton(resourceBundle.getString("command.border.color"), new BorderColorCommand()));
		
		// border thickness

        SpinnerNumberModel thicknessModel = new SpinnerNumberModel(1, 1,99, 1);
		
	    // Border thickness starts at 1 and accepts 1 to 99.
	    SpinnerField pickerThickness = new SpinnerField(thicknessModel, 
			resourceBundle.getString("command.border.thickness"), 
			new com.bridanor.foreui.command.element.border.BorderThicknessCommand());
		
	    pickerThickness.setPreferredSize(new Dimension(35, 24));
		
	   // The border thickness spinner uses the same "#" editor as the other integer spinners.
	   pickerThickness.setEditor(new JSpinner.NumberEditor(pickerThickness, "#"));
		
	   // The caption wrapper, not the spinner, is what goes into items.
	   LabeledComponent borderThicknessComp = 
	 		new LabeledComponent(resourceBundle.getString("tool.button.category.border.thickness"), 
	 			null, null, pickerThickness);
	 		
	    items.add(borderThicknessComp);
		
	
		//styleType
		items.add(new ToggleGroup(
				new String[]{"line_solid.png", "line_dashed.png", "line_dots.png"},
				new String[]{resourceBundle.getString("tool.button.category.line.solid"), 
						resourceBundle.getString("tool.button.category.line.dashed"), 
						resourceBundle.getString("tool.button.category.line.dots")}, 
				new LineBorderStyleCommand(), 0));
		
		
        // multi states
		final DefaultComboBoxModel stateModel = new DefaultComboBoxModel<Object>() {
					private static final long serialVersionUID = 1L;

					// The size is the length of the current MultiStateElement's available-states
					// array, read again on every call. Any other element, or none, falls back to
					// the empty inherited list, so the combo offers no states.
					@Override
					public int getSize() {
						if (controller.getCurrentElement() != null
								&& controller.getCurrentElement().getElement() instanceof MultiStateElement) {
							return ((MultiStateElement)controller.getCurrentElement().getElement())
									.getAvailableStates().length;
						}
						
						return super.getSize();
					}
					
					@Override
					public Object getElementAt(int index) {
						// Uses the same test as getSize, so an index is always interpreted against
						// the same element's states.
						if (controller.getCurrentElement() != null
								&& controller.getCurrentElement().getElement() instanceof MultiStateElement) {
							// Each entry's name comes from StateChangeCommand.getStateName for
							// that element and index.
							return com.bridanor.foreui.command.state.StateChangeCommand.getStateName(((MultiStateElement)controller.getCurrentElement().getElement()), index);
						}
						
						return super.getElementAt(index);
					}
				};
				
		final ComboField stateCombo = new ComboField(stateModel, false, 
				resourceBundle.getString("command.state.change"), 
				new com.bridanor.foreui.command.state.StateChangeCommand());

		// Item values are off, as for the other combos whose entries are generated or localized.
		stateCombo.setUseItemValue(false);
		
		stateCombo.setAutoResize(true);
		
		items.add(stateCombo);
		
		items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.state.visible"), 
				resourceBundle.getString("tool.button.category.state.visible.tip"), 
				new com.bridanor.foreui.command.state.VisibleStateCommand()));
		
		items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.state.clickable"), 
				resourceBundle.getString("tool.button.category.state.clickable.tip"), 
				new com.bridanor.foreui.command.state.ClickableStateCommand()));
		
		// The window draggable check box sits in the state group of items.
		items.add(new CheckBoxField(resourceBundle.getString("tool.button.category.window.draggable"), 
				resourceBundle.getString("tool.button.category.window.draggable.tip"), new com.bridanor.foreui.command.window.DraggableCommand()));


		// Reference label and button
		ValueLabel referenceLabel = new ValueLabel(new com.bridanor.foreui.command.property3.ReferenceCommand(),
				new ValueLabel.Updater() {
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		        // The text comes from the label's binding evaluated against the current page
		        // elements, selection and current element.
		        Object value = label.getBinding().getValue(pageElements, selectedElements, currentElement);
		        
				// Null or whitespace-only values both count as not set and are shown in grey.
				if (value == null || value.toString().trim().length() == 0) {
					label.setText(resourceBundle.getString("tool.button.category.reference.notset"));
					
					label.setForeground(Color.GRAY);
				}
				else {
					label.setText(value.toString());
					
					label.setForeground(Color.BLACK);
				}

				// The tooltip repeats the text only when it is too wide for the label. With a text
				// width of 145 pixels, 145 + 10 = 155 > 150 and a tooltip is set; at 140, 150 is
				// not greater than 150 and the tooltip is cleared.
				if (label.getFontMetrics(label.getFont())
							.stringWidth(label.getText()) + 10 > 150) {
					label.setToolTipText(label.getText());
				}
				else {
					// Clearing the tooltip stops a stale one from staying after the text gets
					// shorter.
					label.setToolTipText(null);
				}
			}
		});
		
		// The fixed 160-pixel width is what the 150-pixel test above measures against.
		referenceLabel.setPreferredSize(new Dimension(160, 24));
		
		// A one-pixel grey line along the bottom edge only, so the label reads as an underlined
		// field.
		referenceLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
		
		items.add(referenceLabel);

		// The reference button and the label above wrap the same ReferenceCommand class.
		CommandButton referenceButton = new CommandButton("reference.png", resourceBundle.getString("command.reference.target"), new com.bridanor.foreui.command.property3.ReferenceCommand());
		
		items.add(referenceButton);
		
		// Assigned to the field so the constructor's resize listener can size it.
		selectionPanel = new SelectionPanel();
		
		items.add(selectionPanel);
		
		// id label and button
		ValueLabel idLabel = new ValueLabel(
				new com.bridanor.foreui.command.idedit.EditIdCommand(),
				new ValueLabel.Updater() {
			        @Override
			        public void onChanged(
			        		ValueLabel argLabel, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
			            // Same rules as the reference label, except the colour never changes here;
			            // it stays the dark grey set once below.
			            Object idValue = argLabel.getBinding().getValue(pageElements, selectedElements, currentElement);
			            
				        if (idValue == null || idValue.toString().trim().length() == 0) {
				    	    argLabel.setText(resourceBundle.getString("tool.button.category.id.notset"));
				        }
				        else {
				    	    argLabel.setText(idValue.toString());
				        }
				        
				        // The same width test as the reference label: a tooltip appears only when
				        // the text width plus 10 exceeds 150.
				        if (argLabel.getFontMetrics(argLabel.getFont())
				    	        	.stringWidth(argLabel.getText()) + 10 > 150) {
				    	    argLabel.setToolTipText(argLabel.getText());
				        }
				    	else {
				    		argLabel.setToolTipText(null);
				    	}
			        }
			    }
			);
		
		// LABEL_FONT is a constant this class uses without declaring it.
		idLabel.setFont(LABEL_FONT);
		
		idLabel.setForeground(Color.DARK_GRAY);
		
		idLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
		
		CommandButton idEditButton = new CommandButton("id.png", resourceBundle.getString("command.id.edit"), 
				                              new com.bridanor.foreui.command.idedit.EditIdCommand());
		
		// A BorderLayout row: the leading caption on the left, the id label taking the remaining
		// width in the centre, and the edit button on the right.
		LayoutPanel idRow = new LayoutPanel(new BorderLayout(0, 0));
		
		// Instructions label
		JLabel label = new JLabel(resourceBundle.getString("tool.button.category.select.leading"));
		
		label.setFont(LABEL_FONT);
		
		label.setForeground(Color.GRAY);
		
		// Five extra pixels of width give a small gap between the caption and the id label.
		label.setPreferredSize(new Dimension(label.getPreferredSize().width + 5, 24));

        idRow.add(label, BorderLayout.WEST);
        
		idRow.add(idLabel, BorderLayout.CENTER);
		
		idRow.add(idEditButton, BorderLayout.EAST);
		
		// Only the preferred height of 24 is fixed here; the 100-pixel width is a starting value.
		idRow.setPreferredSize(new Dimension(100, 24));
		
		// The whole id row is a single entry in items.
		items.add(idRow);
		
		// Assigned to the field so the constructor's resize listener can size it.
		pathBar = new CategoryPathBar();
		
		items.add(pathBar);
		
		// note label and button
		ValueLabel noteLabel = new ValueLabel(new com.bridanor.foreui.command.note.NoteEditCommand(),
				new ValueLabel.Updater() {
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
	    		// The note text comes from the label's binding.
	    		Object result = label.getBinding().getValue(pageElements, selectedElements, currentElement);
	    		
	    		String toolTipText = null;
				
				// An empty or blank note shows the localized empty text in grey; that text also
				// becomes the tooltip candidate.
				if (result == null || result.toString().trim().length() == 0) {
					toolTipText = resourceBundle.getString("tool.button.category.note.empty");
					
					label.setForeground(Color.GRAY);
				}
				else {
					// The note is trimmed, so leading and trailing newlines are removed before the
					// newline test below.
					toolTipText = result.toString().trim();
					
					label.setForeground(Color.BLACK);
				}

				// Pattern.quote makes the newline a literal pattern, and each one becomes a space
				// so the label stays on one line: "a\nb" is shown as "a b".
				label.setText(toolTipText.replaceAll(Pattern.quote("\n"), " "));
				
				// The tooltip is dropped only when the one-line text fits, that is its width plus
				// 10 is at most 150, and the note has no line breaks; a short note with two lines
				// still gets one.
				if (label.getFontMetrics(label.getFont())
							.stringWidth(label.getText()) + 10 <= 150
					&& !toolTipText.contains("\n")) {
					
					label.setToolTipText(null);
				}
				else {
					// The tooltip keeps the line breaks as HTML breaks: "a\nb" becomes
					// "<html>a<br>b</html>".
					label.setToolTipText(
							"<html>" + toolTipText.replaceAll(Pattern.quote("\n"), "<br>") + "</html>");
				}
			}
		});
		
		noteLabel.setPreferredSize(new Dimension(160, 24));
		
		noteLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
		
		items.add(noteLabel);
		
		CommandButton noteEditButton = new CommandButton("note.png", resourceBundle.getString("command.note.edit"), new com.bridanor.foreui.command.note.NoteEditCommand());
		
		items.add(noteEditButton);
		
		// tooltip label and button
		ValueLabel tooltipLabel = new ValueLabel(new com.bridanor.foreui.command.tooltips.EditTooltipCommand(),
				new ValueLabel.Updater() {
            @Override
			public void onChanged(ValueLabel label, List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
	    		// Same rules as the note label, for the element's tooltip text, with its own
	    		// empty-text key.
	    		Object result = label.getBinding().getValue(pageElements, selectedElements, currentElement);
	    		
	    		String toolTipText = null;
				
				if (result == null || result.toString().trim().length() == 0) {
					toolTipText = resourceBundle.getString("tool.button.category.tooltip.empty");
					
					label.setForeground(Color.GRAY);
				}
				else {
					toolTipText = result.toString().trim();
					
					label.setForeground(Color.BLACK);
				}

				// Newlines become spaces in the label, while the tooltip below keeps them as line
				// breaks.
				label.setText(toolTipText.replaceAll(Pattern.quote("\n"), " "));
				
				if (label.getFontMetrics(label.getFont())
							.stringWidth(label.getText()) + 10 <= 150
					&& !toolTipText.contains("\n")) {
					
					label.setToolTipText(null);
				}
				else {
					label.setToolTipText(
							"<html>" + toolTipText.replaceAll(Pattern.quote("\n"), "<br>") + "</html>");
				}
			}
		});

		tooltipLabel.setPreferredSize(new Dimension(160, 24));
		
		tooltipLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
		
		items.add(tooltipLabel);
		
		CommandButton tooltipEditButton = new CommandButton("tooltip.png", resourceBundle.getString("command.tooltip.edit"), 
				                                                new com.bridanor.foreui.command.tooltips.EditTooltipCommand());
		
		items.add(tooltipEditButton);
		
		// The eight calendar colour buttons are added directly, with no captions.
		items.add(new ColorButton(resourceBundle.getString("command.calendar.header.text.color"), 
				new com.bridanor.foreui.command.calendar.HeaderTextColorCommand()));
		
		items.add(new ColorButton(resourceBundle.getString("command.calendar.normal.text.color"), 
				new com.bridanor.foreui.command.calendar.NormalTextColorCommand()));

		items.add(new ColorButton(resourceBundle.getString("command.calendar.sunday.text.color"), 
				new com.bridanor.foreui.command.calendar.SundayTextColorCommand()));
		
		items.add(new ColorButton(resourceBundle.getString("command.calendar.saturday.text.color"), 
				new com.bridanor.foreui.command.calendar.SaturdayTextColorCommand()));
		
		items.add(new ColorButton(resourceBundle.getString("command.calendar.header.color"), 
				new com.bridanor.foreui.command.calendar.HeaderColorCommand()));
		
		items.add(new ColorButton(resourceBundle.getString("command.calendar.button.color"), 
				new com.bridanor.foreui.command.calendar.ButtonColorCommand()));
		
		items.add(new ColorButton(resourceBundle.getString("command.calendar.button.hover.color"), 
				new com.bridanor.foreui.command.calendar.ButtonHoverColorCommand()));

		items.add(new ColorButton(resourceBundle.getString("command.calendar.button.selected.color"), 
				new com.bridanor.foreui.command.calendar.ButtonSelectedColorCommand()));

		// top padding
		SpinnerNumberModel paddingTopModel = new SpinnerNumberModel(0, 0, 999, 1);
		
		// The four padding rows all start at 0 and accept 0 to 999; they are added in the order
		// top, left, bottom, right.
		SpinnerField paddingTopField = new SpinnerField(paddingTopModel, 
				resourceBundle.getString("command.padding.top"), new com.bridanor.foreui.command.padding.PaddingTopCommand());

		paddingTopField.setPreferredSize(new Dimension(45, 24));
		
		paddingTopField.setEditor(new JSpinner.NumberEditor(paddingTopField, "#"));
		
		LabeledComponent paddingTopComp = new LabeledComponent(resourceBundle.getString("tool.button.category.padding.top"), 
				null, null, paddingTopField);
		
		items.add(paddingTopComp);
		
		// left padding
		SpinnerNumberModel paddingLeftModel = new SpinnerNumberModel(0, 0, 999, 1);
		
		SpinnerField paddingLeftField = new SpinnerField(paddingLeftModel, 
				resourceBundle.getString("command.padding.left"), new com.bridanor.foreui.command.padding.PaddingLeftCommand());

		paddingLeftField.setPreferredSize(new Dimension(45, 24));
		
		paddingLeftField.setEditor(new JSpinner.NumberEditor(paddingLeftField, "#"));
		
		LabeledComponent paddingLeftComp = new LabeledComponent(resourceBundle.getString("tool.button.category.padding.left"), 
				null, null, paddingLeftField);
		
		items.add(paddingLeftComp);
		
		// bottom padding
		SpinnerNumberModel paddingBottomModel = new SpinnerNumberModel(0, 0, 999, 1);
		
		SpinnerField paddingBottomField = new SpinnerField(paddingBottomModel, 
				resourceBundle.getString("command.padding.bottom"), new com.bridanor.foreui.command.padding.PaddingBottomCommand());

		paddingBottomField.setPreferredSize(new Dimension(45, 24));
		
		paddingBottomField.setEditor(new JSpinner.NumberEditor(paddingBottomField, "#"));
		
		LabeledComponent paddingBottomComp = new LabeledComponent(resourceBundle.getString("tool.button.category.padding.bottom"), 
				null, null, paddingBottomField);
		
		items.add(paddingBottomComp);
		
		// right padding
		SpinnerNumberModel paddingRightModel = new SpinnerNumberModel(0, 0, 999, 1);
		
		SpinnerField paddingRightField = new SpinnerField(paddingRightModel,
				resourceBundle.getString("command.padding.right"), new com.bridanor.foreui.command.padding.PaddingRightCommand());

		paddingRightField.setPreferredSize(new Dimension(45, 24));
		
		paddingRightField.setEditor(new JSpinner.NumberEditor(paddingRightField, "#"));
		
		LabeledComponent paddingRightComp = new LabeledComponent(resourceBundle.getString("tool.button.category.padding.right"), 
				null, null, paddingRightField);
		
		items.add(paddingRightComp);

		// Assigned to the field so the resize listener can size it, and added last so it closes
		// the list.
		spacingPanel = new LayoutPanel();
		
		items.add(spacingPanel);
		
		// Binds every entry to the plot's command queue. It must come after the last add, because
		// anything added later would not be bound.
		for (Selectable item : items) {
			item.onCommand(controller.getCommandQueue());
		}
		
		// otherItems is replaced with an empty list on each call.
		otherItems = new ArrayList<Selectable>();
	}
}
