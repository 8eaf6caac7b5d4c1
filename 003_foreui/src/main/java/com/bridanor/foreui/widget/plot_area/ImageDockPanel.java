/*
 * Swing dock that lists a plot's images and lets the user add images from files or from a library
 * menu, move references from one image to another, remove the selected image, and optimize the set
 * by merging duplicates and dropping unused images. Each of these user actions is run as a command
 * on the plot editor's command queue, so the changes go through one place. Static helpers walk an
 * element tree through ImageElement reference maps and ContainerElement children, and the
 * reference searches are built on the same walk. When the selection in the image list changes, the
 * button states are refreshed and an info popup opens. The optimize run works off the event
 * dispatch thread and switches back to it with invokeAndWait whenever it executes commands.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.color.GrayscaleCommand;
import com.bridanor.foreui.command.image.AddImageCommand;
import com.bridanor.foreui.command.image.ExchangeImageRefCommand;
import com.bridanor.foreui.command.image.RemoveImageCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.image.ImageFilePreview;
import com.bridanor.foreui.widget.image.ImageLibraryMenu;
import com.bridanor.foreui.widget.image.ImagePanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageDockPanel extends JComponent {

	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(ImageDockPanel.class);
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	/**
	 * Upper bound for the preview in the info popup; a display size above it in either dimension
	 * is scaled to fit, and anything within it is shown as is.
	 */
	private static final Dimension maxPreviewSize = new Dimension(500, 500);

	private ImageDataList imageList;
	private PlotArea plotEditor;
	private JPopupMenu addMenu, imagePopup;
	private WrappedAction addAction, refAction, removeAction, optimizeAction;
	private JButton addButton;

	public ImageDockPanel(PlotArea plotEditor) {
		this.plotEditor = plotEditor;

		// These 120 by 24 values match what getPanelWidth and getPanelHeight return, which
		// hard-code the same numbers.
		this.setPreferredSize(new Dimension(120, 24));
		this.setBorder(BorderFactory.createEmptyBorder());

		this.setLayout(new BorderLayout(0, 0));

		// tool bar
		JPanel toolbar = new JPanel();
		Dimension buttonSize = new Dimension(20, 20);
		toolbar.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));
		this.add(toolbar, BorderLayout.NORTH);
		// add
		addAction = new WrappedAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				showAddMenu();
			}
		};
		addAction.setSmallIcon(GlobalEnv.getImageIcon("add.png"));
		addButton = new JButton(addAction);
		addButton.setPreferredSize(buttonSize);
		addButton.setToolTipText(resourceBundle.getString("image.dock.image.add.tip"));
		toolbar.add(addButton);
		// change ref
		refAction = new WrappedAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides the info popup that the selection opened, so it does not stay on top while
				// the modal dialog runs.
				imagePopup.setVisible(false);
				new ChangeRefDialog().setVisible(true);
			}
		};
		refAction.setSmallIcon(GlobalEnv.getImageIcon("image_refgo.png"));
		JButton refButton = new JButton(refAction);
		refButton.setPreferredSize(buttonSize);
		refButton.setToolTipText(resourceBundle.getString("image.dock.image.refgo.tip"));
		toolbar.add(refButton);
		// remove
		removeAction = new WrappedAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				removeSelectedImage();
				// The removed image may have been the selection, so the enabled states are
				// computed again.
				updateButtonStates();
			}
		};
		removeAction.setSmallIcon(GlobalEnv.getImageIcon("delete.png"));
		JButton removeButton = new JButton(removeAction);
		removeButton.setPreferredSize(buttonSize);
		removeButton.setToolTipText(resourceBundle.getString("image.dock.image.remove.tip"));
		toolbar.add(removeButton);
		// optimize
		optimizeAction = new WrappedAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				new OptimizeDialog().setVisible(true);
			}
		};
		optimizeAction.setSmallIcon(GlobalEnv.getImageIcon("optimize.png"));
		JButton optimizeButton = new JButton(optimizeAction);
		optimizeButton.setPreferredSize(buttonSize);
		optimizeButton.setToolTipText(resourceBundle.getString("image.dock.image.optimize.tip"));
		toolbar.add(optimizeButton);

		// content
		imageList = new ImageDataList(plotEditor);
		// Every selection change refreshes the toolbar and rebuilds the info popup for the newly
		// selected cell.
		imageList.addSelectionChangedListener(new ImageDataList.SelectionPerformedListener() {

			@Override
			public void selectionPerformed() {
				updateButtonStates();
				showInfoPopup();
			}

			@Override
			public void multiClicksOnCell() {
			}
		});

		JScrollPane scrollPane = new JScrollPane(imageList);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(70);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// Whenever the scroll pane changes size, the list is sized to match it; with the
		// horizontal bar turned off, the list's width follows the pane.
		scrollPane.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				imageList.setSize(scrollPane.getSize());
			}
		});

		this.add(scrollPane, BorderLayout.CENTER);

		// add menu
		addMenu = new JPopupMenu();
		JMenuItem fileMenuItem = new JMenuItem(resourceBundle.getString("image.dock.image.add.menu.file"));
		// Keeps the width the item would take but fixes its height at 50 pixels.
		fileMenuItem.setPreferredSize(new Dimension(fileMenuItem.getPreferredSize().width, 50));
		fileMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				browseImages();
				updateButtonStates();
			}
		});
		addMenu.add(fileMenuItem);
		addMenu.addSeparator();
		ImageLibraryMenu libraryMenu = new ImageLibraryMenu(new ImageLibraryMenu.IconSelectionListener() {

			@Override
			public void selectIcon(URL url) {
				addImageFromUrl(url);
				updateButtonStates();
			}
		});
		addMenu.add(libraryMenu);

		// Sets the first enabled states from whatever the list has selected at construction time.
		updateButtonStates();
	}

	/**
	 * Replaces the image ids referenced by the element and its embedded elements
	 * 
	 * @param remap
	 *            key-originalImageId value-newImageId
	 */
	public static void remapImageIds(BaseElement element, Map<Integer, Integer> remap) {
		if (element instanceof ImageElement) {
			ImageElement imgElement = (ImageElement) element;
			// The loop runs over a copy of the reference map, so setImageId calls cannot disturb
			// it even if getImgRefMap returns the element's live map. Example: refs
			// {"bg":3,"icon":5} with remap {3→7} end as {"bg":7,"icon":5}, because remap.get(5) is
			// null and that entry is left alone.
			Map<String, Integer> refMap = new HashMap<String, Integer>();
			refMap.putAll(imgElement.getImgRefMap());
			Set<String> entrys = refMap.keySet();
			for (String name : entrys) {
				Integer origId = refMap.get(name);
				Integer newId = remap.get(origId);
				if (newId != null) {
					imgElement.setImageId(name, newId);
				}
			}
		}

		// This check is separate from the one above, so an element that is both an image holder
		// and a container has its own refs remapped and then each embedded element handled
		// recursively.
		if (element instanceof ContainerElement) {
			ContainerElement container = (ContainerElement) element;
			for (BaseElement elem : container.getEmbeddedElements()) {
				remapImageIds(elem, remap);
			}
		}
	}

	/**
	 * Returns the set union of every id found in the element and, recursively, in its embedded
	 * elements; duplicates collapse. For example, a container holding elements with refs {3} and
	 * {3,5} yields {3,5}.
	 */
	public static Set<Integer> collectImageIds(BaseElement element) {
		Set<Integer> ids = new HashSet<Integer>();

		if (element instanceof ImageElement) {
			ImageElement imgElement = (ImageElement) element;
			ids.addAll(imgElement.getImgRefMap().values());
		}

		if (element instanceof ContainerElement) {
			ContainerElement container = (ContainerElement) element;
			for (BaseElement elem : container.getEmbeddedElements()) {
				ids.addAll(collectImageIds(elem));
			}
		}

		return ids;
	}

	/**
	 * Scans every page and returns the top-level wrappers whose element, or anything nested in it,
	 * refers to the id. A wrapper is listed once even if it references the id several times.
	 */
	private List<ElementWrapper> findReferencingElements(int imageId) {
		List<ElementWrapper> referenceList = new ArrayList<ElementWrapper>();
		for (List<ElementWrapper> pg : plotEditor.getElementPages()) {
			for (ElementWrapper wrapper : pg) {
				BaseElement element = wrapper.getElement();
				if (referencesImageId(imageId, element)) {
					referenceList.add(wrapper);
				}
			}
		}
		return referenceList;
	}

	/**
	 * Depth-first search that returns as soon as the element or any nested element holds the id
	 * among its ref-map values.
	 */
	private boolean referencesImageId(int imageId, BaseElement element) {
		if (element instanceof ImageElement) {
			ImageElement imgElement = (ImageElement) element;
			if (imgElement.getImgRefMap().values().contains(imageId)) {
				return true;
			}
		}

		if (element instanceof ContainerElement) {
			ContainerElement container = (ContainerElement) element;
			for (BaseElement embedded : container.getEmbeddedElements()) {
				if (referencesImageId(imageId, embedded)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Remove only needs a selection. Changing references also needs at least one other image to
	 * point to, so two or more items must exist.
	 */
	private void updateButtonStates() {
		ImageData obj = imageList.getSelectedValue();
		removeAction.setEnabled(obj != null);
		refAction.setEnabled((imageList.getItemCount() > 1) && (obj != null));
	}

	private void removeSelectedImage() {
		ImageData obj = imageList.getSelectedValue();
		if (obj != null) {
			List<ElementWrapper> referenceList = findReferencingElements(obj.getId());
			// Starts as 1, which is JOptionPane.NO_OPTION. When no element references the image,
			// the first condition lets the removal through without asking.
			int result = 1;
			if (referenceList.size() > 0) {
				// The "__count__" placeholder in the warning is replaced with the number of
				// top-level elements that reference the image.
				result = JOptionPane.showConfirmDialog(
						MainApp.mainFrame,
						resourceBundle.getString("image.dock.image.remove.warn.message").replaceFirst("__count__",
								String.valueOf(referenceList.size())), resourceBundle.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION);
			}
			if (referenceList.size() == 0 || result == JOptionPane.YES_OPTION) {
				RemoveImageCommand cmd = new RemoveImageCommand(this, obj);
				plotEditor.getCommandQueue().execute(cmd);
			}
		}
	}

	public int getPanelHeight() {
		return 24;
	}

	public int getPanelWidth() {
		return 120;
	}

	/**
	 * 120 - 24 = 96.
	 */
	public int getContentWidth() {
		return getPanelWidth() - getPanelHeight();
	}

	private void showAddMenu() {
		// Opens the menu right below the add button, lined up with its left edge.
		addMenu.show(addButton, 0, addButton.getHeight());
	}

	private void addImageFromUrl(URL url) {
		// The stored name is the new id plus the source's lower-cased extension; for example, id 4
		// from ".../Photo.PNG" becomes "4.png" in the plot's resource folder.
		int imgId = nextFreeImageId();
		String filename = imgId + "." + FileUtil.getExtension(new File(url.getFile())).toLowerCase();
		StringBuilder sb = new StringBuilder();
		sb.append(GlobalEnv.getPlotResourceFolderPath(plotEditor.getPlot()));
		sb.append(File.separator);
		sb.append(filename);

		ImageData id = new ImageData();
		id.setId(imgId);
		id.setFile(filename);
		// Both the original and the display size are taken from the icon loaded from the URL, so a
		// new image starts at its natural size.
		ImageIcon icon = new ImageIcon(url);
		id.setOriginalWidth(icon.getIconWidth());
		id.setOriginalHeight(icon.getIconHeight());
		id.setDisplayWidth(icon.getIconWidth());
		id.setDisplayHeight(icon.getIconHeight());
		// The command receives the source URL, the destination path and the filled-in ImageData.
		AddImageCommand cmd = new AddImageCommand(url, sb.toString(), this, id);
		plotEditor.getCommandQueue().execute(cmd);
	}

	private void browseImages() {
		SmartFileChooser chooser = new SmartFileChooser();
		chooser.setDialogTitle(resourceBundle.getString("image.dock.image.browse.title"));
		chooser.setId("ImageDock.Browse.Image");
		chooser.setAccessory(new ImageFilePreview(chooser, new Dimension(100, 100)));
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Directories are accepted so the user can move between folders. Files pass only with one
		// of the listed raster extensions, compared case-insensitively.
		chooser.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}

				String fileExtension = FileUtil.getExtension(file);
				return fileExtension.equalsIgnoreCase("bmp") || fileExtension.equalsIgnoreCase("tiff") || fileExtension.equalsIgnoreCase("tif")
						|| fileExtension.equalsIgnoreCase("gif") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("jpg")
						|| fileExtension.equalsIgnoreCase("png");
			}

			@Override
			public String getDescription() {
				return resourceBundle.getString("image.dock.image.file");
			}
		});
		if (chooser.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION) {
			// Each selected file is added through its own addImageFromUrl call, which asks
			// nextFreeImageId again every time.
			for (File f : chooser.getSelectedFiles()) {
				try {
					URL url = f.toURL();
					addImageFromUrl(url);
				} catch (MalformedURLException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}

	public int nextFreeImageId() {
		// The list model has to be initialized before isIdUsed can answer.
		imageList.makeSureModalInitialized();

		// Returns the lowest id from 0 to 9999 that no listed image uses. For example, with 0, 1
		// and 3 in use it returns 2. It returns -1 when all of them are taken.
		for (int i = 0; i <= 9999; i++) {
			if (!imageList.isIdUsed(i)) {
				return i;
			}
		}
		log.error("Can not find any valid id");
		return -1;
	}

	public void addImage(ImageData id) {
		imageList.addImageData(id);
	}

	public void removeImage(ImageData id) {
		imageList.removeImageData(id);
	}

	/**
	 * Looks up the plot's image map by image id, not by position in the list.
	 */
	public ImageData getImageData(int id) {
		return (ImageData) plotEditor.getPlot().getImages().get(id);
	}


	public PlotArea getPlotEditor() {
		return plotEditor;
	}

	/**
	 * For each referencing element, one untouched clone and one clone with sourceId remapped to
	 * targetId are made from the same current element. Both lists go to ExchangeImageRefCommand
	 * together with the wrappers. If an exception occurs before execute, it is logged and no
	 * command runs.
	 */
	private void replaceImageReferences(int sourceId, int targetId) {
		// find all references
		try {
			List<ElementWrapper> referenceList = findReferencingElements(sourceId);
			List<BaseElement> elementBackups = new ArrayList<BaseElement>();
			List<BaseElement> elements = new ArrayList<BaseElement>();
			for (ElementWrapper wrapper : referenceList) {
				elementBackups.add((BaseElement) wrapper.getElement().clone());
				BaseElement elem = (BaseElement) wrapper.getElement().clone();
				Map<Integer, Integer> remap = new HashMap<Integer, Integer>();
				remap.put(sourceId, targetId);
				remapImageIds(elem, remap);
				elements.add(elem);
			}
			ExchangeImageRefCommand cmd = new ExchangeImageRefCommand(referenceList, elementBackups, elements, plotEditor.getPlot(),
					sourceId, targetId);
			plotEditor.getCommandQueue().execute(cmd);
		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
		}
	}

	/**
	 * Returns false until the main frame exists.
	 */
	public boolean isInterfaceVisible() {
		if (MainApp.mainFrame != null) {
			return MainApp.mainFrame.isImagePanelVisible();
		}
		return false;
	}

	/**
	 * A new popup is built on every selection change, and the imagePopup field always holds the
	 * latest one.
	 */
	private void showInfoPopup() {
		int selected = imageList.getSelectedIndex();
		if (selected != -1) {
			JPanel contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			imagePopup = new JPopupMenu();
			imagePopup.add(contentPanel);
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
			final ImageData imgData = imageList.getSelectedValue();

			JLabel sizeLabel = new JLabel(resourceBundle.getString("image.dock.pane.display.size").replaceFirst("__size__",
					imgData.getDisplayWidth() + "x" + imgData.getDisplayHeight()));
			sizeLabel.setAlignmentX(0.0f);
			contentPanel.add(sizeLabel);
			contentPanel.add(Box.createVerticalStrut(5));

			String comment = imgData.getComment();
			if (comment != null && comment.length() > 0) {
				JLabel commentLabel = new JLabel(resourceBundle.getString("image.dock.pane.comment").replaceFirst("__comment__",
						Matcher.quoteReplacement(comment)));
				commentLabel.setAlignmentX(0.0f);
				contentPanel.add(commentLabel);
				contentPanel.add(Box.createVerticalStrut(5));
			}

			// The count is of top-level elements, the same count the remove confirmation reports.
			int referCnt = findReferencingElements(imgData.getId()).size();
			JLabel usedByLabel = new JLabel(resourceBundle.getString("image.dock.pane.usedby").replaceFirst("__count__",
					String.valueOf(referCnt)));
			usedByLabel.setAlignmentX(0.0f);
			contentPanel.add(usedByLabel);
			contentPanel.add(Box.createVerticalStrut(5));

			Dimension originSize = new Dimension(imgData.getDisplayWidth(), imgData.getDisplayHeight());
			// The display size is used only if it fits within 500 by 500 in both dimensions.
			// Otherwise ImageUtil.getScaledSize decides the preview size.
			Dimension size = ((originSize.width <= maxPreviewSize.width) && (originSize.height <= maxPreviewSize.height)) ? originSize : ImageUtil
					.getScaledSize(originSize, maxPreviewSize);
			final ImagePanel imagePanel = new ImagePanel(size.width, size.height);
			imagePanel.setImage(imgData.getDisplayImage());
			imagePanel.setAlignmentX(0.0f);
			contentPanel.add(imagePanel);
			contentPanel.add(Box.createVerticalStrut(5));
			final JCheckBox grayscale = new JCheckBox(resourceBundle.getString("command.image.grayscale"));
			// A color filter on the image counts as grayscale being on.
			grayscale.setSelected(imgData.getColorFilter() != null);
			grayscale.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The image is updated by the command, so the preview is fetched again from
					// getDisplayImage afterwards, and the dock repaints to show the change.
					GrayscaleCommand command = new GrayscaleCommand(imgData, grayscale.isSelected());
					plotEditor.getCommandQueue().execute(command);
					imagePanel.setImage(imgData.getDisplayImage());
					imagePanel.repaint();
					ImageDockPanel.this.repaint();
				}
			});
			contentPanel.add(grayscale);

			Rectangle bounds = imageList.getCellBounds(selected);
			// Anchors the popup at the selected cell's bottom-left corner, one pixel up so it
			// overlaps the cell's edge.
			imagePopup.show(imageList, bounds.x, bounds.y + bounds.height - 1);
		}
	}

	private class OptimizeDialog extends JDialog {

		private static final long serialVersionUID = 1L;

		private JTextArea logArea;

		public OptimizeDialog() {
			super(MainApp.mainFrame, resourceBundle.getString("image.dock.image.optimize.title"));
			this.setModal(true);
			// The columns are fill, preferred, fill, so the run button in column 1 sits centered.
			// The rows are the message, two checkboxes, a log area that takes the spare height,
			// and the button row.
			double s = TableLayoutConstants.FILL;
			double f = TableLayoutConstants.PREFERRED;
			double[][] layout = new double[][] { { s, f, s }, { f, f, f, s, f } };
			TableLayout tableLayout = new TableLayout(layout);
			tableLayout.setHGap(5);
			tableLayout.setVGap(5);
			JPanel panel = new JPanel(tableLayout);
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			this.setContentPane(panel);
			panel.add(new JLabel(resourceBundle.getString("image.dock.image.optimize.message")), "0, 0, 2, 0");
			final JCheckBox removeDuplicatesBox = new JCheckBox(resourceBundle.getString("image.dock.image.optimize.remove.duplicated"));
			removeDuplicatesBox.setSelected(true);
			panel.add(removeDuplicatesBox, "0, 1, 2, 1");
			final JCheckBox removeUnusedBox = new JCheckBox(resourceBundle.getString("image.dock.image.optimize.remove.unused"));
			removeUnusedBox.setSelected(true);
			panel.add(removeUnusedBox, "0, 2, 2, 2");
			logArea = new JTextArea();
			logArea.setEditable(false);
			logArea.setForeground(Color.DARK_GRAY);
			logArea.setLineWrap(true);
			final JScrollPane scrollPane = new JScrollPane(logArea);
			scrollPane.setPreferredSize(new Dimension(100, 100));
			panel.add(scrollPane, "0, 3, 2, 3");
			final JButton runButton = new JButton(resourceBundle.getString("image.dock.image.optimize.run"));
			runButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The button is never enabled again, so a given dialog runs the optimization
					// once.
					runButton.setEnabled(false);
					// Hashing files and searching references happen off the event dispatch thread
					// so the modal dialog stays responsive and the log can update.
					ThreadUtil.invokeInNonEDT(new Runnable() {

						@Override
						public void run() {
							logArea.setText("");
							// The count is read once. Removals are deferred to the end, so indices
							// stay valid during both scans.
							int count = imageList.getItemCount();
							final List<ImageData> removeImages = new ArrayList<ImageData>();
							if (removeDuplicatesBox.isSelected()) {
								appendLog("Searching for duplicated images...");
								@SuppressWarnings("unchecked")
								Map<String, Integer> md5Map = new HashMap();
								Plot plot = plotEditor.getPlot();
								for (int i = 0; i < count; i++) {
									final ImageData itemData = imageList.getItemAt(i);
									String md5 = FileUtil.md5OfFile(new File(GlobalEnv.getPlotResourceFolderPath(plot), itemData.getFile()));
									final Integer foundId = md5Map.get(md5);
									if (foundId == null) {
										md5Map.put(md5, itemData.getId());
									} else {
										appendLog("img" + itemData.getId() + " is duplicated with img" + foundId + ", merging...");
										try {
											// The reference change runs on the event dispatch
											// thread, and the scan waits for it before logging and
											// moving on.
											SwingUtilities.invokeAndWait(new Runnable() {

												@Override
												public void run() {
													replaceImageReferences(itemData.getId(), foundId.intValue());
												}
											});
										} catch (Exception e1) {
											log.error(e1.getMessage(), e1);
										}
										appendLog("References of img" + itemData.getId() + " are changed to img" + foundId + " now.");
										removeImages.add(itemData);
									}
								}
							}
							if (removeUnusedBox.isSelected()) {
								appendLog("Searching for unused images...");
								for (int i = 0; i < count; i++) {
									ImageData itemData = imageList.getItemAt(i);
									// This runs after the merges, so merged duplicates now have no
									// references. The contains check keeps them from being queued
									// a second time.
									if (findReferencingElements(itemData.getId()).size() == 0 && !removeImages.contains(itemData)) {
										appendLog("img" + itemData.getId() + " is unused.");
										removeImages.add(itemData);
									}
								}
							}
							if (removeImages.size() > 0) {
								appendLog("Removing unnecessary images...");
							}
							try {
								// All removals run in one event dispatch thread task, with one
								// RemoveImageCommand per image.
								SwingUtilities.invokeAndWait(new Runnable() {

									@Override
									public void run() {
										for (ImageData id : removeImages) {
											RemoveImageCommand cmd = new RemoveImageCommand(ImageDockPanel.this, id);
											plotEditor.getCommandQueue().execute(cmd);
										}
									}
								});
							} catch (Exception e1) {
								log.error(e1.getMessage(), e1);
							}
							appendLog("Done");
						}
					});
				}
			});
			runButton.setPreferredSize(new Dimension(100, 30));
			panel.add(runButton, "1, 4");
			pack();
			this.setLocationRelativeTo(null);
			this.getRootPane().setDefaultButton(runButton);
		}

		/**
		 * Calls from other threads are reposted to the event dispatch thread, so the text area is
		 * only touched there.
		 */
		private void appendLog(final String line) {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						appendLog(line);
					}
				});
				return;
			}
			// A newline goes only between lines, so the log never starts with a blank line.
			if (logArea.getText().length() > 0) {
				logArea.append("\n");
			}
			logArea.append(line);
			// Moving the caret to the end scrolls the log to the newest line.
			logArea.setCaretPosition(logArea.getText().length());
		}
	}

	private class ChangeRefDialog extends JDialog {

		private static final long serialVersionUID = 1L;

		/**
		 * Starts at 0 and is moved to 1 when the source is item 0, so the first target is always
		 * the first item that is not the source. This lines up with the combo's first entry, which
		 * also skips the source. At least two items are needed, and refAction is only enabled when
		 * there are.
		 */
		private int targetIndex = 0;
		private ImageData targetImage;

		public ChangeRefDialog() throws HeadlessException {
			super(MainApp.mainFrame);
			this.setTitle(resourceBundle.getString("image.dock.change.ref.title"));
			this.setModal(true);
			int sourceIndex = imageList.getSelectedIndex();
			final ImageData sourceImage = imageList.getSelectedValue();
			int count = imageList.getItemCount();

			if (targetIndex == sourceIndex) {
				targetIndex++;
			}

			targetImage = imageList.getItemAt(targetIndex);

			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			this.setContentPane(panel);

			final String text = resourceBundle.getString("image.dock.change.ref").replaceFirst("__src__", "img" + sourceImage.getId());
			final JLabel label = new JLabel();
			label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			label.setText(text.replaceFirst("__tar__", "img" + targetImage.getId()));
			panel.add(label, BorderLayout.NORTH);

			JPanel sourcePanel = new JPanel(new BorderLayout(5, 5));
			final ImagePanel imagePanel = new ImagePanel(100, 100);
			imagePanel.setBorder(BorderFactory.createEtchedBorder());
			imagePanel.setImage(sourceImage.getDisplayImage());
			sourcePanel.add(imagePanel, BorderLayout.CENTER);
			JLabel sourceLabel = new JLabel("img" + sourceImage.getId());
			sourceLabel.setHorizontalAlignment(SwingConstants.CENTER);
			sourcePanel.add(sourceLabel, BorderLayout.SOUTH);
			panel.add(sourcePanel, BorderLayout.WEST);

			panel.add(new JLabel(GlobalEnv.getImageIcon("image_ref_arrow.png")), BorderLayout.CENTER);

			JPanel targetPanel = new JPanel(new BorderLayout());
			final ImagePanel imagePanel2 = new ImagePanel(100, 100);
			imagePanel2.setBorder(BorderFactory.createEtchedBorder());
			targetPanel.add(imagePanel2, BorderLayout.CENTER);
			imagePanel2.setImage(targetImage.getDisplayImage());

			JPanel comboPanel = new JPanel(new BorderLayout());
			// Holds count - 1 entries as "img<id>" strings, every listed image except the source,
			// in list order.
			Object[] imageIds = new Object[count - 1];
			int idx = 0;
			for (int i = 0; i < count; i++) {
				if (i != sourceIndex) {
					imageIds[idx++] = "img" + imageList.getItemAt(i).getId();
				}
			}
			final JComboBox targetCombo = new JComboBox(imageIds);
			comboPanel.add(targetCombo, BorderLayout.CENTER);
			targetPanel.add(comboPanel, BorderLayout.SOUTH);
			panel.add(targetPanel, BorderLayout.EAST);

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
			JButton okButton = new JButton(resourceBundle.getString("global.ok"));
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The dialog is hidden before the references are exchanged.
					ChangeRefDialog.this.setVisible(false);
					replaceImageReferences(sourceImage.getId(), targetImage.getId());
				}
			});
			buttonPanel.add(okButton);
			buttonPanel.add(Box.createHorizontalStrut(50));
			JButton cancelButton = new JButton(resourceBundle.getString("global.cancel"));
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					ChangeRefDialog.this.setVisible(false);
				}
			});
			buttonPanel.add(cancelButton);
			okButton.setPreferredSize(cancelButton.getPreferredSize());
			JPanel buttonPanel2 = new JPanel(new BorderLayout());
			buttonPanel2.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
			buttonPanel2.add(new JSeparator(), BorderLayout.NORTH);
			buttonPanel2.add(buttonPanel);
			panel.add(buttonPanel2, BorderLayout.SOUTH);

			targetCombo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String imgId = targetCombo.getSelectedItem().toString();
					// Gets the id back from the label, for example "img12" becomes 12, and
					// resolves the ImageData through the plot's image map.
					int id = Integer.parseInt(imgId.replaceFirst("img", ""));
					targetImage = getImageData(id);
					targetIndex = imageList.getIndexOfImageData(targetImage);
					imagePanel2.setImage(targetImage.getDisplayImage());
					label.setText(text.replaceFirst("__tar__", "img" + targetImage.getId()));
				}
			});
			this.pack();
			this.setLocationRelativeTo(null);
		}
	}
}
