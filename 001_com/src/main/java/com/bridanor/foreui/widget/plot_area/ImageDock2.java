/*
 * Maintains the image list of the plot open in a PlotEditPane: a row of add, change-reference,
 * remove and optimize buttons sits above a scrolling ImageDataList. Every change to the images or
 * to the elements that refer to them is wrapped in a command and run through the editor's command
 * manager. An image's usages are found by walking each page element recursively through
 * ContainerElement children and checking ImageElement reference maps. Selecting a cell refreshes
 * the button states and opens an info popup with a grayscale toggle. The optimize dialog scans on
 * a background thread and returns to the event thread for every merge and removal.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.image.FolderIconMenu;
import com.bridanor.foreui.widget.image.ImagePanel;
import com.bridanor.foreui.widget.image.ImagePreviewAccessory;
import com.bridanor.foreui.command.Stringnew.GrayscaleCommand;
import com.bridanor.foreui.command.imgdock.RemoveImageCommand;
import com.bridanor.foreui.command.imgdock.ExchangeImageRefCommand;
import com.bridanor.foreui.command.imgdock.AddImageCommand;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.util.ResourceBundle;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageDock2 extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(ImageDock2.class);
	private static final ResourceBundle messages = GlobalEnv.getResourceBundle();
	/**
	 * Owning edit pane; it supplies the plot, the page elements searched for usages and the
	 * command manager that every edit goes through.
	 */
	private PlotEditPane editor;
	private ImageDataList imageList;
	private JPopupMenu addMenu;
	/**
	 * Replaced by a new popup on each selection in showInfoMenu, so it only ever holds the most
	 * recent info popup.
	 */
	private JPopupMenu cellMenu;
	private WrappedAction addAction;
	private WrappedAction changeRefAction;
	private WrappedAction removeAction;
	private WrappedAction optimizeAction;
	private JButton addButton;

	public ImageDock2(PlotEditPane editPane) {
		this.editor = editPane;
		this.setPreferredSize(new Dimension(120, 24));
		this.setBorder(BorderFactory.createEmptyBorder());
		this.setLayout(new BorderLayout(0, 0));

		// controls
		JPanel controls = new JPanel();
		// One 20x20 size shared by all four toolbar buttons.
		Dimension dim = new Dimension(20, 20);
		controls.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));
		this.add(controls, BorderLayout.NORTH);

		addAction = new WrappedAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				showAddMenu();
			}
		};
		addAction.setSmallIcon(GlobalEnv.getImageIcon("add.png"));
		addButton = new JButton(addAction);
		addButton.setPreferredSize(dim);
		addButton.setToolTipText(messages.getString("image.dock.image.add.tip"));
		controls.add(addButton);

		changeRefAction = new WrappedAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes the info popup, which is usually open because a selection was just made,
				// before the modal dialog takes focus.
				cellMenu.setVisible(false);
				ChangeRefDialog dialog = new ChangeRefDialog();
				dialog.setVisible(true);
			}
		};
		changeRefAction.setSmallIcon(GlobalEnv.getImageIcon("image_refgo.png"));
		JButton changeRefButton = new JButton(changeRefAction);
		changeRefButton.setPreferredSize(dim);
		changeRefButton.setToolTipText(messages.getString("image.dock.image.refgo.tip"));
		controls.add(changeRefButton);

		removeAction = new WrappedAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Removal can clear the selection and lower the item count, so the button states
				// are recomputed right after.
				removeSelectedImage();
				updateButtonStates();
			}
		};
		removeAction.setSmallIcon(GlobalEnv.getImageIcon("delete.png"));
		JButton removeButton = new JButton(removeAction);
		removeButton.setPreferredSize(dim);
		removeButton.setToolTipText(messages.getString("image.dock.image.remove.tip"));
		controls.add(removeButton);

		optimizeAction = new WrappedAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				OptimizeDialog dialog = new OptimizeDialog();
				dialog.setVisible(true);
			}
		};
		optimizeAction.setSmallIcon(GlobalEnv.getImageIcon("optimize.png"));
		JButton optimizeButton = new JButton(optimizeAction);
		optimizeButton.setPreferredSize(dim);
		optimizeButton.setToolTipText(messages.getString("image.dock.image.optimize.tip"));
		controls.add(optimizeButton);

		// list
		imageList = new ImageDataList(editPane);
		// Each new selection refreshes the buttons and opens the info popup; double clicks are
		// deliberately ignored.
		imageList.addSelectionChangedListener(new ImageDataList.SelectionPerformedListener() {
			@Override
			public void selectionPerformed() {
				updateButtonStates();
				showInfoMenu();
			}

			@Override
			public void multiClicksOnCell() {
				// nothing to do here
			}
		});

		final JScrollPane listScroller = new JScrollPane(imageList);
		listScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		listScroller.getHorizontalScrollBar().setUnitIncrement(70);
		listScroller.getVerticalScrollBar().setUnitIncrement(10);
		listScroller.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				// keep the list size equal to the scroller size
				imageList.setSize(listScroller.getSize());
			}
		});
		this.add(listScroller, BorderLayout.CENTER);

		addMenu = new JPopupMenu();

		JMenuItem browseItem = new JMenuItem(messages.getString("image.dock.image.add.menu.file"));
		// Keeps the item's natural width but makes it 50 pixels tall, so it stands out above the
		// icon menu.
		browseItem.setPreferredSize(new Dimension(browseItem.getPreferredSize().width, 50));
		browseItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseImage();
				updateButtonStates();
			}
		});
		addMenu.add(browseItem);

		addMenu.addSeparator();

		// predefined images
		FolderIconMenu icon = new FolderIconMenu(new FolderIconMenu.IconSelectionListener() {

			@Override
			public void selectIcon(URL url) {
				addImageFromUrl(url);
				updateButtonStates();
			}
		});
		addMenu.add(icon);

		// Sets the enabled state before any selection exists, so remove and change-reference start
		// disabled unless the list already reports a selection.
		updateButtonStates();
	}

	/**
	 * Builds a fresh popup for the selected cell showing display size, optional comment, usage
	 * count, a preview and a grayscale toggle; it does nothing when no cell is selected (index
	 * -1).
	 */
	private void showInfoMenu() {
		// locate the cell
		int selectedIndex = imageList.getSelectedIndex();
		if (selectedIndex != -1) {
			JPanel infoPanel = new JPanel();
			infoPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			cellMenu = new JPopupMenu();
			cellMenu.add(infoPanel);
			infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.PAGE_AXIS));
			ImageData data = imageList.getSelectedValue();
			// Placeholders in the bundle text are swapped with replaceFirst, for example
			// "__size__" becomes "64x48" for a 64 by 48 display size.
			JLabel sizeLabel = new JLabel(messages.getString("image.dock.pane.display.size").replaceFirst("__size__",
					data.getDisplayWidth() + "x" + data.getDisplayHeight()));
			sizeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			infoPanel.add(sizeLabel);
			infoPanel.add(Box.createVerticalStrut(5));

			if (data.getComment() != null && data.getComment().length() > 0) {
				// replaceFirst treats "$" and "\" in the replacement as group syntax, so the
				// free-text comment is quoted to be inserted literally.
				JLabel commentLabel = new JLabel(
						messages.getString("image.dock.pane.comment").replaceFirst("__comment__",
								Matcher.quoteReplacement(data.getComment())));
				commentLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
				infoPanel.add(commentLabel);
				infoPanel.add(Box.createVerticalStrut(5));
			}

			// Counts top-level page items that refer to this image, directly or through nested
			// elements.
			int usageCount = findUsages(data.getId()).size();
			JLabel usage = new JLabel(
					messages.getString("image.dock.pane.usedby").replaceFirst("__count__", String.valueOf(usageCount)));
			usage.setAlignmentX(Component.LEFT_ALIGNMENT);
			infoPanel.add(usage);
			infoPanel.add(Box.createVerticalStrut(5));

			final ImagePanel preview = new ImagePanel(data.getDisplayWidth(), data.getDisplayHeight());
			preview.setImage(data.getDisplayImage());
			preview.setAlignmentX(Component.LEFT_ALIGNMENT);
			infoPanel.add(preview);
			infoPanel.add(Box.createVerticalStrut(5));

			// for editing
			final ImageData image = data;

			final JCheckBox gryBox = new JCheckBox(messages.getString("command.image.grayscale"));
			// The box starts checked whenever the image already carries a color filter, which is
			// how grayscale state is read back.
			gryBox.setSelected(data.getColorFilter() != null);
			gryBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The command changes the image data first, then the preview reloads the
					// display image so the popup and dock show the new rendering.
					GrayscaleCommand cmd = new GrayscaleCommand(image, gryBox.isSelected());
					editor.getCommandManager().execute(cmd);
					preview.setImage(image.getDisplayImage());
					preview.repaint();
					ImageDock2.this.repaint();
				}
			});
			infoPanel.add(gryBox);

			Rectangle cellRect = imageList.getCellBounds(selectedIndex);
			// Opens just under the selected cell, overlapping its bottom pixel row by one.
			cellMenu.show(imageList, cellRect.x, cellRect.y + cellRect.height - 1);

		}
	}

	/**
	 * Rewrites image references in an element tree using an old-id to new-id map; keys whose id is
	 * absent from the map are left as they are. Example: idMaps {5→2} on refs {"a"→5, "b"→7}
	 * changes only "a" to 2.
	 */
	public static void remapImageIds(BaseElement pi, Map<Integer, Integer> idMaps) {
		if (pi instanceof ImageElement) {
			ImageElement imgEl = (ImageElement) pi;
			// Looping over a copy keeps the iteration independent of whatever setImageId does to
			// the element's own map.
			Map<String, Integer> imgMaps = new HashMap<String, Integer>();
			imgMaps.putAll(imgEl.getImgRefMap());

			for (String key : imgMaps.keySet()) {
				Integer imgId = imgMaps.get(key);
				Integer newRef = idMaps.get(imgId);
				if (newRef != null) {
					imgEl.setImageId(key, newRef);
				}
			}
		}
		// Checked separately from the ImageElement case, so an element that is both has its own
		// refs and its children remapped.
		if (pi instanceof ContainerElement) {
			ContainerElement c = (ContainerElement) pi;
			for (BaseElement el : c.getEmbeddedElements()) {
				remapImageIds(el, idMaps);
			}
		}
	}

	/**
	 * Returns the union of every image id referenced by the element and, recursively, by all
	 * embedded elements; an element with no references yields an empty set.
	 */
	public static Set<Integer> collectImageIds(BaseElement pi) {
		Set<Integer> ids = new HashSet<Integer>();

		if (pi instanceof ImageElement) {
			ImageElement imgEl = (ImageElement) pi;
			ids.addAll(imgEl.getImgRefMap().values());
		}

		if (pi instanceof ContainerElement) {
			ContainerElement c = (ContainerElement) pi;
			for (BaseElement el : c.getEmbeddedElements()) {
				Set<Integer> inner = collectImageIds(el);
				ids.addAll(inner);
			}
		}

		return ids;
	}

	/**
	 * Reports the top-level PlotItem of each line, not the nested element, so one item is listed
	 * once even if several inner elements use the id.
	 */
	private List<PlotItem> findUsages(int id) {
		List<PlotItem> results = new ArrayList<PlotItem>();
		for (List<PlotItem> line : editor.getPageElements()) {
			for (PlotItem pi : line) {
				if (containsImageId(id, pi.getElement())) {
					results.add(pi);
				}
			}
		}
		return results;
	}

	/**
	 * Depth-first search that returns on the first match, checking the element's own refs before
	 * its embedded elements.
	 */
	private boolean containsImageId(int id, BaseElement el) {
		if (el instanceof ImageElement) {
			ImageElement imgEl = (ImageElement) el;
			if (imgEl.getImgRefMap().values().contains(id)) {
				return true;
			}
		}
		if (el instanceof ContainerElement) {
			ContainerElement c = (ContainerElement) el;
			for (BaseElement inner : c.getEmbeddedElements()) {
				if (containsImageId(id, inner)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Remove needs a selection; change-reference also needs at least two images, since the
	 * selected one must be redirected to a different one (count 1 disables it).
	 */
	private void updateButtonStates() {
		int count = imageList.getItemCount();
		ImageData data = this.imageList.getSelectedValue();
		boolean validSel = data != null;
		removeAction.setEnabled(validSel);
		changeRefAction.setEnabled(count > 1 && validSel);
	}

	/**
	 * Unused images are removed at once; images still referenced are removed only after the user
	 * confirms, with the usage count shown in the warning.
	 */
	private void removeSelectedImage() {
		ImageData data = imageList.getSelectedValue();
		if (data != null) {
			int usageCount = findUsages(data.getId()).size();
			// Stays NO_OPTION when no dialog is shown, which is why the condition below also
			// accepts usageCount == 0.
			int answer = JOptionPane.NO_OPTION;
			// images still in use need a confirmation
			if (usageCount > 0) {
				answer = JOptionPane.showConfirmDialog(MainApp.mainFrame,
						messages.getString("image.dock.image.remove.warn.message").replaceFirst("__count__",
								String.valueOf(usageCount)),
						messages.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION);
			}
			if (usageCount == 0 || answer == JOptionPane.YES_OPTION) {
				RemoveImageCommand remove = new RemoveImageCommand(this, data);
				editor.getCommandManager().execute(remove);
			}
		}
	}

	/**
	 * Modal dialog that redirects every reference of the selected image to another chosen image;
	 * it only needs the list to hold at least two images, which updateButtonStates ensures.
	 */
	private class ChangeRefDialog extends JDialog {

		private static final long serialVersionUID = 1L;
		private int targetIndex = 0;
		private ImageData targetImage;

		public ChangeRefDialog() throws HeadlessException {
			super(MainApp.mainFrame);
			setTitle(messages.getString("image.dock.change.ref.title"));
			setModal(true);

			JPanel contentPane = new JPanel();
			final int currIndex = imageList.getSelectedIndex();
			final ImageData sourceImage = imageList.getSelectedValue();
			int count = imageList.getItemCount();
			// Picks the first image that is not the source: index 0, or 1 when the source itself
			// is at index 0.
			if (targetIndex == currIndex) {
				targetIndex += 1;
			}
			targetImage = imageList.getItemAt(targetIndex);
			contentPane.setLayout(new BorderLayout());
			contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			setContentPane(contentPane);

			final String labelText = messages.getString("image.dock.change.ref").replaceFirst("__src__",
					"img" + sourceImage.getId());
			final JLabel desc = new JLabel();
			desc.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			desc.setText(labelText.replaceFirst("__tar__", "img" + targetImage.getId()));
			contentPane.add(desc, BorderLayout.NORTH);

			JPanel sourcePanel = new JPanel(new BorderLayout(5, 5));
			final ImagePanel sourceImagePanel = new ImagePanel(100, 100);
			sourceImagePanel.setBorder(BorderFactory.createEtchedBorder());
			sourceImagePanel.setImage(sourceImage.getDisplayImage());
			sourcePanel.add(sourceImagePanel, BorderLayout.CENTER);
			JLabel sourceLabel = new JLabel("img" + sourceImage.getId());
			sourceLabel.setHorizontalAlignment(JLabel.CENTER);
			sourcePanel.add(sourceLabel, BorderLayout.SOUTH);
			contentPane.add(sourcePanel, BorderLayout.WEST);

			contentPane.add(new JLabel(GlobalEnv.getImageIcon("image_ref_arrow.png")), BorderLayout.CENTER);

			JPanel targetPanel = new JPanel(new BorderLayout());
			final ImagePanel targetImagePanel = new ImagePanel(100, 100);
			targetImagePanel.setBorder(BorderFactory.createEtchedBorder());
			targetPanel.add(targetImagePanel, BorderLayout.CENTER);
			targetImagePanel.setImage(targetImage.getDisplayImage());

			JPanel coboxPanel = new JPanel(new BorderLayout());
			// One slot fewer than the list because the source is skipped; labels are "img" plus
			// id. Example: ids 3,5,8 with 5 selected gives ["img3","img8"], and the combo's first
			// entry matches the initial target chosen above.
			Object[] options = new Object[count - 1];
			int j = 0;
			for (int i = 0; i < count; i++) {
				if (i != currIndex) {
					options[j] = "img" + imageList.getItemAt(i).getId();
					j++;
				}
			}
			final JComboBox comboBox = new JComboBox(options);
			coboxPanel.add(comboBox, BorderLayout.CENTER);
			targetPanel.add(coboxPanel, BorderLayout.SOUTH);
			contentPane.add(targetPanel, BorderLayout.EAST);

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
			JButton ok = new JButton(messages.getString("global.ok"));
			// Hides the dialog first, then merges into whichever target the combo last selected.
			ok.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ChangeRefDialog.this.setVisible(false);
					int toId = ChangeRefDialog.this.targetImage.getId();
					mergeImageRefs(sourceImage.getId(), toId);
				}
			});
			buttons.add(ok);
			buttons.add(Box.createHorizontalStrut(50));
			JButton cancel = new JButton(messages.getString("global.cancel"));
			cancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ChangeRefDialog.this.setVisible(false);
				}
			});
			buttons.add(cancel);
			// Gives OK the same preferred size as Cancel so the two buttons match.
			ok.setPreferredSize(cancel.getPreferredSize());

			JPanel dialogButtons = new JPanel(new BorderLayout());
			dialogButtons.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
			dialogButtons.add(new JSeparator(), BorderLayout.NORTH);
			dialogButtons.add(buttons);
			contentPane.add(dialogButtons, BorderLayout.SOUTH);

			// Parses the id back out of the label by removing the "img" prefix ("img12" becomes
			// 12), then refreshes the target preview and description.
			comboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String target = comboBox.getSelectedItem().toString();
					int toId = Integer.parseInt(target.replaceFirst("img", ""));
					ChangeRefDialog.this.targetImage = getImageById(toId);
					targetIndex = imageList.getIndexOfImageData(ChangeRefDialog.this.targetImage);
					targetImagePanel.setImage(ChangeRefDialog.this.targetImage.getDisplayImage());
					desc.setText(labelText.replaceFirst("__tar__", "img" + ChangeRefDialog.this.targetImage.getId()));
				}
			});

			pack();
			setLocationRelativeTo(null);
		}
	}

	/**
	 * Modal dialog that, on request, merges images whose files have identical checksums and
	 * removes images no element refers to, logging each step into a text area.
	 */
	private class OptimizeDialog extends JDialog {
		private static final long serialVersionUID = 1L;

		private JTextArea logArea;

		public OptimizeDialog() {
			super(MainApp.mainFrame, messages.getString("image.dock.image.optimize.title"));
			this.setModal(true);
			// Three columns with the middle one at preferred width, so the run button in column 1
			// sits centred; rows hold the message, two checkboxes, a log that takes spare height,
			// then the button.
			double size[][] = { { TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL },
					{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL,
							TableLayout.PREFERRED } };
			TableLayout layout = new TableLayout(size);
			layout.setHGap(5);
			layout.setVGap(5);
			JPanel content = new JPanel(layout);
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			this.setContentPane(content);

			content.add(new JLabel(messages.getString("image.dock.image.optimize.message")), "0, 0, 2, 0");
			final JCheckBox removeDuplicated = new JCheckBox(
					messages.getString("image.dock.image.optimize.remove.duplicated"));
			removeDuplicated.setSelected(true);
			content.add(removeDuplicated, "0, 1, 2, 1");

			final JCheckBox removeUnused = new JCheckBox(messages.getString("image.dock.image.optimize.remove.unused"));
			removeUnused.setSelected(true);
			content.add(removeUnused, "0, 2, 2, 2");

			logArea = new JTextArea();
			logArea.setEditable(false);
			logArea.setForeground(Color.DARK_GRAY);
			logArea.setLineWrap(true);
			JScrollPane logScroller = new JScrollPane(logArea);
			logScroller.setPreferredSize(new Dimension(100, 100));
			content.add(logScroller, "0, 3, 2, 3");

			final JButton runButton = new JButton(messages.getString("image.dock.image.optimize.run"));
			runButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					runButton.setEnabled(false);
					// The scan, including file checksums, runs off the event thread so the dialog
					// stays responsive; the button stays disabled afterwards, so a dialog runs at
					// most once.
					ThreadUtil.invokeInNonEDT(new Runnable() {
						@Override
						public void run() {
							logArea.setText("");
							int size = imageList.getItemCount();
							final List<ImageData> removeImages = new ArrayList<ImageData>();
							if (removeDuplicated.isSelected()) {
								appendLog("Searching for duplicated images...");
								// hashcode vs id
								Map<String, Integer> map = new HashMap<String, Integer>();

								Plot plot = editor.getPlot();
								for (int i = 0; i < size; i++) {
									final ImageData image = imageList.getItemAt(i);

									File imgFile = new File(GlobalEnv.getPlotResourceFolderPath(plot), image.getFile());
									// content hash of the file
									String sum = FileUtil.getChecksum(imgFile);
									Integer refId = map.get(sum);
									// First image with a given checksum is kept; later ones are
									// merged into it. Example: img1 and img4 share content, so
									// img4's references move to img1 and img4 is queued.
									if (refId == null) {
										map.put(sum, image.getId());
									} else {
										appendLog("img" + image.getId() + " is duplicated with img" + refId + ", "
												+ "merging...");
										final int toId = refId;
										try {
											// Merging runs a command, so it is done on the event
											// thread, and invokeAndWait makes the scan wait until
											// references are moved before logging success.
											SwingUtilities.invokeAndWait(new Runnable() {
												@Override
												public void run() {
													ImageDock2.this.mergeImageRefs(image.getId(), toId);
												}
											});
										} catch (Exception ex) {
											LOG.error(ex.getMessage(), ex);
										}
										appendLog("References of img" + image.getId() + " are changed to img" + refId
												+ " now.");
										// Only queued here; removing now would shift indices while
										// the loops still read items by index up to the original
										// size.
										removeImages.add(image);
									}
								}
							}

							if (removeUnused.isSelected()) {
								appendLog("Searching for unused images...");
								for (int i = 0; i < size; i++) {
									final ImageData image = imageList.getItemAt(i);
									List<PlotItem> useids = findUsages(image.getId());
									// Duplicates already queued have zero usages after merging, so
									// they are skipped here to avoid queuing them twice.
									if (useids.size() == 0 && !removeImages.contains(image)) {
										appendLog("img" + image.getId() + " is unused.");
										removeImages.add(image);
									}
								}
							}

							if (removeImages.size() > 0) {
								appendLog("Removing unnecessary images...");
							}

							// All removals happen after both scans, on the event thread, each as
							// its own command.
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										for (ImageData removeImage : removeImages) {
											RemoveImageCommand remove = new RemoveImageCommand(ImageDock2.this,
													removeImage);
											editor.getCommandManager().execute(remove);
										}
									}
								});
							} catch (Exception ex) {
								LOG.error(ex.getMessage(), ex);
							}

							appendLog("Done");
						}

					});
				}
			});
			runButton.setPreferredSize(new Dimension(100, 30));
			content.add(runButton, "1, 4");

			pack();
			setLocationRelativeTo(null);

			getRootPane().setDefaultButton(runButton);
		}

		/**
		 * Safe to call from any thread: off the event thread it reposts itself and returns.
		 * Entries are separated by newlines, and the caret is moved to the end so the log scrolls
		 * to the newest line.
		 */
		private void appendLog(final String message) {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						appendLog(message);
					}
				});
				return;
			}
			if (logArea.getText().length() > 0) {
				logArea.append("\n");
			}
			logArea.append(message);
			logArea.setCaretPosition(logArea.getText().length());
		}
	}

	public int getPreferredHeight() {
		return 24;
	}

	public int getPreferredWidth() {
		return 120;
	}

	/**
	 * Preferred width minus preferred height: 120 - 24 = 96.
	 */
	public int getInnerWidth() {
		return getPreferredWidth() - getPreferredHeight();
	}

	private void showAddMenu() {
		addMenu.show(addButton, 0, addButton.getHeight());
	}

	/**
	 * Copies an image into the plot resource folder under a name built from the lowest free id and
	 * the lower-cased source extension (id 7 from "Photo.PNG" gives "7.png"); original and display
	 * sizes both start at the image's pixel size.
	 */
	private void addImageFromUrl(URL url) {

		// destination path inside the plot resource folder
		int newId = findFreeId();
		String newName = newId + "." + FileUtil.getExtension(new File(url.getFile())).toLowerCase();
		StringBuilder destination = new StringBuilder();
		destination.append(GlobalEnv.getPlotResourceFolderPath(this.editor.getPlot()));
		destination.append(File.separator);
		destination.append(newName);
		ImageData data = new ImageData();
		data.setId(newId);
		data.setFile(newName);
		ImageIcon img = new ImageIcon(url);
		data.setOriginalWidth(img.getIconWidth());
		data.setOriginalHeight(img.getIconHeight());
		data.setDisplayWidth(img.getIconWidth());
		data.setDisplayHeight(img.getIconHeight());

		// create AddImage command
		AddImageCommand cmd = new AddImageCommand(url, destination.toString(), ImageDock2.this, data);
		// The command receives the source URL and destination path together with the new data, and
		// runs through the command manager like the other edits.
		this.editor.getCommandManager().execute(cmd);
	}

	private void browseImage() {
		SmartFileChooser fc = new SmartFileChooser();
		fc.setDialogTitle(messages.getString("image.dock.image.browse.title"));
		fc.setId("ImageDock.Browse.Image");
		final ImagePreviewAccessory preview = new ImagePreviewAccessory(fc, new Dimension(100, 100));
		fc.setAccessory(preview);
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File f) {
				// Folders must be accepted or the user could not navigate into them; files pass
				// only with one of the listed extensions, in any letter case.
				if (f.isDirectory()) {
					return true;
				}
				String ext = FileUtil.getExtension(f);
				return ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("tiff") || ext.equalsIgnoreCase("tif")
						|| ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpg")
						|| ext.equalsIgnoreCase("png");
			}

			@Override
			public String getDescription() {
				return messages.getString("image.dock.image.file");
			}
		});

		int result = fc.showOpenDialog(MainApp.mainFrame);
		if (result == JFileChooser.APPROVE_OPTION) {
			try {
				// A selected file goes through the same path as a bundled icon.
				addImageFromUrl(fc.getSelectedFile().toURL());
			} catch (MalformedURLException e) {
				LOG.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the lowest id from 0 to 9999 not used by the list, or -1 when all 10000 are taken.
	 * Example: ids 0, 1 and 3 in use gives 2.
	 */
	public int findFreeId() {
		// Makes sure the list's model is set up before isIdUsed is queried.
		imageList.makeSureModalInitialized();
		int id = 0;
		while (id <= 9999) {
			if (!this.imageList.isIdUsed(id)) {
				break;
			}
			id++;
		}

		if (id > 9999) {
			LOG.error("Can not find any valid id");
			return -1;
		} else {
			return id;
		}
	}

	public void addImage(ImageData data) {
		this.imageList.addImageData(data);
	}

	public void removeImage(ImageData data) {
		this.imageList.removeImageData(data);
	}

	/**
	 * Looks the image up through the plot's own image collection rather than the list widget.
	 */
	public ImageData getImageById(int targetId) {
		return editor.getPlot().getImages().get(targetId);
	}

	public PlotEditPane getEditor() {
		return editor;
	}

	/**
	 * For each usage, keeps an untouched clone and a clone with fromId remapped to toId, and
	 * passes the items with both lists in matching order to one ExchangeImageRefCommand. Any
	 * exception is logged and no command runs.
	 */
	private void mergeImageRefs(int fromId, int toId) {
		try {
			List<PlotItem> usages = findUsages(fromId);

			List<BaseElement> olds = new ArrayList<BaseElement>();
			List<BaseElement> news = new ArrayList<BaseElement>();

			for (PlotItem pi : usages) {
				olds.add(pi.getDataElement().clone());
				BaseElement ne = pi.getDataElement().clone();
				Map<Integer, Integer> idMaps = new HashMap<Integer, Integer>();
				idMaps.put(fromId, toId);
				remapImageIds(ne, idMaps);
				news.add(ne);
			}

			ExchangeImageRefCommand act = new ExchangeImageRefCommand(usages, olds, news, editor.getPlot(), fromId,
					toId);
			editor.getCommandManager().execute(act);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * False when the main frame or its thisObject() is null; otherwise reports that window's
	 * visibility.
	 */
	public boolean isMainFrameVisible() {
		if (MainApp.mainFrame != null && MainApp.mainFrame.thisObject() != null) {
			return MainApp.mainFrame.thisObject().isVisible();
		}
		return false;
	}
}
