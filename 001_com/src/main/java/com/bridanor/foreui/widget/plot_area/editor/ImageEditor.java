/*
 * Lets the user change an image element's source through a popup menu shown at the element's
 * centre, not through an inline form. The menu offers a file chooser, a grid of the images already
 * stored in the plot, and an icon library menu. A chosen file or library icon runs
 * AddImageSourceCommand, and a stored image runs ChangeImageSourceCommand; each is followed by an
 * auto-resize command whenever the factory returns one. The file item, the icon menu and their
 * listeners are static and share the static wrapper and plotArea fields, so they act on whichever
 * element startEditing stored last. stopEditing and cancelEditing run no command, because the menu
 * actions have already done so.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.oOOo.M.AutoResizeFactory;
import com.bridanor.foreui.command.attribute.image.ChangeImageSourceCommand;
import com.bridanor.foreui.command.attribute.image.AddImageSourceCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.image.FolderIconMenu;
import com.bridanor.foreui.widget.image.ImagePreviewAccessory;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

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
 * Editor for image element
 * 
 */
public class ImageEditor extends BaseElementEditor {
	
	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(ImageEditor.class);

	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	
	/**
	 * This field is static, so it is shared by every instance; startEditing sets it, and the
	 * static menu listeners read it.
	 */
	private static PlotItem wrapper;
	private static PlotEditPane plotArea;
	/**
	 * Built once per class load; picking an icon adds it through newAddImage, using the imgKey
	 * client property, which is null if none was put on the menu.
	 */
	private static FolderIconMenu iconLibMenu = new FolderIconMenu(
			new FolderIconMenu.IconSelectionListener() {

				@Override
				public void selectIcon(URL iconUrl) {

					newAddImage(iconUrl, (String) iconLibMenu
							.getClientProperty("imgKey"), null);
				}
			});

	private static JMenuItem fileMenuItem = new JMenuItem(BUNDLE.getString("tool.button.image.src.file"));

	static {
		// A fixed height of 50 keeps the preferred width but makes the item taller.
		fileMenuItem.setPreferredSize(new Dimension(fileMenuItem.getPreferredSize().width, 50));
		fileMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				final SmartFileChooser fileChooser = new SmartFileChooser();
				fileChooser.setDialogTitle(BUNDLE
						.getString("image.dock.image.browse.title"));
				fileChooser.setId("ImageDock.Browse.Image");
				fileChooser.setAccessory(new ImagePreviewAccessory(
						fileChooser, new Dimension(100, 100)));
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser
						.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// Folders always pass so the user can browse; files pass only on these extensions,
				// compared without case, so "PHOTO.JPG" passes and "x.webp" does not.
				fileChooser.setFileFilter(new FileFilter() {

					public boolean accept(File f) {

						if (f.isDirectory()) {
							return true;
						}

						String fileExtension = FileUtil
								.getFileExtension(f);

						return (fileExtension.equalsIgnoreCase("bmp")
								|| fileExtension
										.equalsIgnoreCase("tiff")
								|| fileExtension
										.equalsIgnoreCase("tif")
								|| fileExtension
										.equalsIgnoreCase("gif")
								|| fileExtension
										.equalsIgnoreCase("jpeg")
								|| fileExtension
										.equalsIgnoreCase("jpg") || fileExtension
								.equalsIgnoreCase("png"));
					}

					public String getDescription() {
						return BUNDLE
								.getString("image.dock.image.file");
					}
				});

				// Only an approved choice adds an image; cancelling the dialog leaves the element
				// unchanged.
				if (fileChooser.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION) {
					try {
						newAddImage(fileChooser.getSelectedFile().toURL(),
								(String) fileMenuItem.getClientProperty("imgKey"), null);
					} catch (MalformedURLException e) {
						// If the file cannot be turned into a URL, the error is logged and no
						// command is run.
						LOG.error(e.getMessage(), e);
					}
				}
			}
		});
	}

	private static void newAddImage(URL url, String imgKey,
			Object extraImgData) {

		// The guard covers both startEditing never having run (wrapper is null) and a non-image
		// element; in either case only an error is logged.
		if (wrapper != null && wrapper.getElement() instanceof ImageElement) {

			AddImageSourceCommand command = new AddImageSourceCommand(
					plotArea, wrapper, imgKey, url, extraImgData);
			plotArea.getCommandManager().execute(command);

			// Auto-resize is built from the current selection, grid and hovered element, and runs
			// as a separate command after the add.
			Command autoResizeCommand = new AutoResizeFactory()
					.createCommand(plotArea.getSelection(), plotArea
							.getGrid(), plotArea.getHoveredElement(), null);
			if (autoResizeCommand != null) {
				plotArea.getCommandManager().execute(
						autoResizeCommand);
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
	public PlotItem getEditingElement() {
		return wrapper;
	}
	
	@Override
	public void startEditing(PlotItem wrapper, InlineEditorInfo info) {

		this.wrapper = wrapper;
		// The static plotArea is set here because the static listeners have no instance to ask.
		ImageEditor.plotArea = getOwnerPlotArea();
		
		JPopupMenu popupMenu = createImageChooserPopupMenu();

		// Element centre in model units times the zoom. For example, x=100 and width=50 at scale
		// 1.5 give (100+25)*1.5 = 187 after truncation.
		int compX = (int) ((this.wrapper.getX()+this.wrapper.getWidth()/2) * plotArea.getScale());
		int compY = (int) ((this.wrapper.getY()+this.wrapper.getHeight()/2) * plotArea.getScale());
		popupMenu.show(plotArea, compX, compY);
	}

	@Override
	public void cancelEditing() {
		getOwnerPlotArea().closeEditor();
	}

	@Override
	public void stopEditing() {
		getOwnerPlotArea().deactivate();
	}
	
	/**
	 * A new menu is built on each startEditing, but the shared file item and icon menu are added
	 * again each time; a Swing component added to a new parent is moved there.
	 */
	private JPopupMenu createImageChooserPopupMenu() {

		JPopupMenu menu = new JPopupMenu();
		menu.add(fileMenuItem);
		menu.addSeparator();
		
		Map<Integer, ImageData> imgMaps = plotArea.getPlot().getImages();

		// The grid size is the floor of the square root of the image count: 10 images give 3, and
		// GridLayout with 3 rows then makes 4 columns to fit all 10. With no images the result is
		// 0 and the submenu is left out.
		int number = (int) Math.sqrt(imgMaps.size());
		if (number > 0) {
			JMenu subMenu = new JMenu(BUNDLE
					.getString("tool.button.image.src.dock"));
			subMenu.getPopupMenu().setLayout(new GridLayout(number, number));
			List<Integer> imgIds = new ArrayList<Integer>();
			imgIds.addAll(imgMaps.keySet());
			// Sorting the ids lists the images in ascending id order, whatever order the map
			// gives.
			Collections.sort(imgIds);
			for (Integer imgId : imgIds) {
				final ImageData data = imgMaps.get(imgId);
				final JMenuItem menuItem = new JMenuItem("img"
						+ data.getId());
				if (data.getComment() != null
						&& data.getComment().length() > 0) {
					menuItem.setToolTipText(data.getComment());
				}
				menuItem.setIcon(new ImageIcon(data
						.getImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE)));
				// The id is kept on the item and read back when it is clicked, so the listener
				// does not depend on the loop variable.
				menuItem.putClientProperty("newImgId", data.getId());
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						changeImageRef((Integer) menuItem
								.getClientProperty("newImgId"), null, null);
					}
				});
				subMenu.add(menuItem);
			}
			// Only the submenu entry's height is fixed at 50; the width stays at its preferred
			// value.
			subMenu.setPreferredSize(new Dimension(subMenu.getPreferredSize().width, 50));
			menu.add(subMenu);
			menu.addSeparator();
		}
		menu.add(iconLibMenu);

		return menu;
	}
	
	/**
	 * Points the element at an existing plot image by id, guarded like newAddImage; the menu calls
	 * it with null key and extra data.
	 */
	private void changeImageRef(int imageId, String imgKey,
			Object extraImageData) {

		if (wrapper != null && wrapper.getElement() instanceof ImageElement) {

			ChangeImageSourceCommand command = new ChangeImageSourceCommand(
					wrapper, imgKey, imageId, extraImageData);
			plotArea.getCommandManager().execute(command);

			Command autoResizeCommand = new AutoResizeFactory()
					.createCommand(
							plotArea.getSelection(),
							plotArea.getGrid(),
							plotArea.getHoveredElement(),
							null);
			if (autoResizeCommand != null) {
				plotArea.getCommandManager().execute(
						autoResizeCommand);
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
