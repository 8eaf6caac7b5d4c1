/*
 * Shows the images of the current plot as a horizontally scrolling dock list, and lets the user
 * add, edit, duplicate, retarget and remove them. Each change is built from a modal dialog and
 * handed to the plot pane's event dispatcher as an AddImageCommand, ModifyImageCommand,
 * RemoveImageCommand or ReplaceIdCommand. The list widget itself changes only through addImageData
 * and removeImageData. A bottom strip paints four button images at fixed offsets from the right
 * edge, and public getters return the matching rectangles for hit-testing. Hover setters recolour
 * the labels over those images, and a timer blinks the dock button when the list changes while
 * collapsed. Static helpers walk element trees through ContainerElement to collect or remap image
 * ids.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.element.image.AddImageCommand;
import com.bridanor.foreui.command.element.image.ModifyImageCommand;
import com.bridanor.foreui.command.element.image.RemoveImageCommand;
import com.bridanor.foreui.command.element.image.ReplaceIdCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.controls.NumberSpinner;
import com.bridanor.foreui.widget.controls.RecentFileChooser;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.imageedit.IconMenu;
import com.bridanor.foreui.widget.imageedit.ImagePreview;
import com.bridanor.foreui.widget.imageedit.ImagePreviewAccessory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageDockPanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final java.util.ResourceBundle bundle = AppResources.getResourceBundle();
	
	/**
	 * Fallback fill for the dock area; paintComponent passes it to ColorTheme.backgroundOrDefault,
	 * so a theme background takes precedence.
	 */
	private static final java.awt.Color dockBackground = new java.awt.Color(237, 225, 209);
	
	private static final java.awt.Color textColor = new java.awt.Color(0, 0, 0);
	
	/**
	 * Foreground used while a strip label is hovered; each hover setter switches back to textColor
	 * when the hover ends.
	 */
	private static final java.awt.Color highlightColor = new java.awt.Color(119, 0, 0);
		
	private static final Log LOG = LogFactory.getLog(ImageDockPanel.class);
	
	/**
	 * Read by setDockHover to choose an up or down arrow, and by addImageData/removeImageData to
	 * decide whether to blink; nothing in this class resizes the panel when it changes.
	 */
	private boolean expanded = false;
	
	/**
	 * Also flipped on every blink timer tick, so it alternates on its own while the timer runs.
	 */
	private boolean dockHovered = false;
	
	private boolean displayControlHovered = false;
	
	private boolean elementSelectorHovered = false;
	
	private boolean globalPropertiesHovered = false;
	
	private javax.swing.JLabel dockLabel;
	
	private javax.swing.JLabel displayControlLabel;
	
	private javax.swing.JLabel elementSelectorLabel;
	
	private javax.swing.JLabel globalPropertiesLabel;
	
	/**
	 * The list whose selection drives every action in the dock: edit, duplicate, delete and change
	 * reference.
	 */
	private ImageDataList imageList;
	
	/**
	 * The owning plot pane; it supplies the plot (for its resource folder and image list), the
	 * current page's elements, and the event dispatcher that executes every command built here.
	 */
	private PlotAreaPane imageMgr;
	
	private JPopupMenu addMenu;
	
	/**
	 * Rebuilt from scratch on every selection by showDetailPopup and null until the first
	 * selection; refAction hides it, and refAction is placed only on a button inside this popup.
	 */
	private JPopupMenu detailPopup;
	
	private com.bridanor.foreui.widget.controls.IconAction addAction;
	
	private com.bridanor.foreui.widget.controls.IconAction editAction;
	
	private com.bridanor.foreui.widget.controls.IconAction duplicateAction;
	
	private com.bridanor.foreui.widget.controls.IconAction refAction;
	
	private com.bridanor.foreui.widget.controls.IconAction deleteAction;
	
	private JButton addButton;
	
	/**
	 * Ticks every 500 ms and stops itself once blinkCount passes 5; see the listener created in
	 * the constructor.
	 */
	private javax.swing.Timer blinkTimer;
	
	/**
	 * Counts blink ticks; addImageData and removeImageData reset it to 0 so a new change restarts
	 * a full blink cycle.
	 */
	private int blinkCount = 0;
	
    public ImageDockPanel(PlotAreaPane project){
        super();
        
        // store referenece to the plot editor
        this.imageMgr = project;
        
		// create dock panel
		setPreferredSize(new Dimension(120, 24));
		// The panel is a BorderLayout: the label strip sits SOUTH, the add button WEST and the
		// scrolling image list CENTER.
		setBorder(BorderFactory.createEmptyBorder());
		setLayout(new java.awt.BorderLayout(5, 5));
		
		// create glass panel on south
		JPanel gP = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 0));
		gP.setBorder(BorderFactory.createEmptyBorder());
		// Transparent so the button images drawn by paintComponent show through behind the labels.
		gP.setOpaque(false);
		add(gP, java.awt.BorderLayout.SOUTH);
		
		// create dock lable
		dockLabel = new javax.swing.JLabel(bundle.getString("image.dock.title") + "  ");
		dockLabel.setForeground(textColor);
		dockLabel.setPreferredSize(new Dimension(120, 24));
		dockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dockLabel.setIcon(AppResources.getIcon("arrow_down_normal.png"));
		dockLabel.setIconTextGap(ColorTheme.isColorful() ? 10 : 5);		
		Dimension dcSize = dockLabel.getPreferredSize();
		
		// create global properties label
		globalPropertiesLabel = new javax.swing.JLabel(bundle.getString("global.properties.title"));
		globalPropertiesLabel.setForeground(textColor);
		globalPropertiesLabel.setHorizontalAlignment(SwingConstants.CENTER);
		globalPropertiesLabel.setPreferredSize(new Dimension(160, 24));

		// create element selector label
		elementSelectorLabel = new javax.swing.JLabel(bundle.getString("element.selector.title"));
		elementSelectorLabel.setForeground(textColor);
		elementSelectorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		elementSelectorLabel.setPreferredSize(new Dimension(160, 24));
		
		// create control label
		displayControlLabel = new javax.swing.JLabel(bundle.getString("display.control.title"));
		displayControlLabel.setForeground(textColor);
		displayControlLabel.setHorizontalAlignment(SwingConstants.CENTER);
		displayControlLabel.setPreferredSize(new Dimension(160, 24));
		
		// add compoents to glass panel
		gP.add(globalPropertiesLabel);
		gP.add(elementSelectorLabel);
		gP.add(displayControlLabel);
        gP.add(Box.createHorizontalStrut(115 - dcSize.width));
		gP.add(dockLabel);
		
			// create add/edit/delete selection panel
		JPanel wP = new JPanel();
		// Preferred, minimum and maximum are all set to this size so the vertical BoxLayout keeps
		// the add button at 20x20 instead of stretching it.
		Dimension buttonSize = new Dimension(20, 20);
		wP.setLayout(new javax.swing.BoxLayout(wP, BoxLayout.PAGE_AXIS));
		add(wP, java.awt.BorderLayout.WEST);
		
			// initialize "add" action: show add menu
		addAction = new com.bridanor.foreui.widget.controls.IconAction (){
		
			private static final long serialVersionUID = 1L;
		
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				showAddMenu();
				
			}
			
		};
		addAction.setIcon(AppResources.getIcon("add.png"));
		
		addButton = new JButton(addAction);
		addButton.setPreferredSize(buttonSize);
		addButton.setMinimumSize(buttonSize);
		addButton.setMaximumSize(buttonSize);
		addButton.setToolTipText(bundle.getString("image.dock.image.add.tip"));
		wP.add(Box.createVerticalStrut(3));
		wP.add(addButton);
		
		    // initialize "edit" action: show 'edit' dialog for selection file
		editAction = new com.bridanor.foreui.widget.controls.IconAction (){
		
				private static final long serialVersionUID = 1L;
		
				@Override
				public void actionPerformed(ActionEvent arg0) {
					editSelectedImage();
					repaint();
				}
				
			};
			editAction.setIcon(AppResources.getIcon("edit.png"));
			
			// initialize "duplicate" action: duplicate the selected file
			duplicateAction = new com.bridanor.foreui.widget.controls.IconAction (){
				
				private static final long serialVersionUID = 1L;
		
				@Override
				public void actionPerformed(ActionEvent arg0) {
					duplicateSelectedImage();
				}
				
			};
			duplicateAction.setIcon(AppResources.getIcon("duplicate.png"));
			
			// Hides the detail popup first so it does not stay over the modal ChangeRefDialog.
			refAction = new com.bridanor.foreui.widget.controls.IconAction (){
				
				private static final long serialVersionUID = 1L;
		
				@Override
				public void actionPerformed(ActionEvent arg0) {
					detailPopup.setVisible(false);
					new ChangeRefDialog().setVisible(true);
				}
				
			};
			refAction.setIcon(AppResources.getIcon("image_refgo.png"));
			
			// initialize "delete" action: delete the selected item (if not select, do nothing);
			// show confirm dialog if the image to be deleted is used by selection file(s)
			deleteAction = new com.bridanor.foreui.widget.controls.IconAction (){
				
				private static final long serialVersionUID = 1L;
		
				@Override
				public void actionPerformed(ActionEvent arg0) {
					removeSelectedImage();
				}
				
			};
			deleteAction.setIcon(AppResources.getIcon("delete.png"));
		
		
		// create image dock
		imageList = new ImageDataList(project);
		// On each selection change the action enable states are refreshed before the popup is
		// rebuilt, so the popup buttons reflect the new selection.
		imageList.addSelectionChangedListener(new ImageDataList.SelectionPerformedListener() {
			
			@Override
			public void selectionPerformed() {
				updateActionStates();
				
				// update selection infomatioin
				showDetailPopup();
			}

			@Override
			public void multiClicksOnCell() {
				// A multi-click on a cell opens the edit dialog; the event's source is ignored by
				// editAction.
				editAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
			}
			
		});
		// create scrolled pane for ImageDockPanel
		JScrollPane sP = new JScrollPane(imageList);
		// Images are laid out in a single row, so the list scrolls only horizontally, 50 pixels
		// per unit step.
		sP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		sP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		sP.getHorizontalScrollBar().setUnitIncrement(50);
		sP.getVerticalScrollBar().setUnitIncrement(10);
		
		add(sP, java.awt.BorderLayout.CENTER);
		
		// create image add menu
		addMenu = new JPopupMenu();
		
			// section 1: add from file
		JMenuItem mi = new JMenuItem(bundle.getString("image.dock.image.add.menu.file"));
		// Keeps the natural width but gives the file item a fixed 50-pixel height.
		mi.setPreferredSize(new Dimension(mi.getPreferredSize().width, 50));
		mi.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e){
				browseImageFile();
			}
		});
		addMenu.add(mi);
		addMenu.addSeparator();
		
			// section 2: select from built-in 16x16 icon library
		IconMenu iconMenu = new IconMenu("16x16", 19, 20, new IconMenu.IconSelectListener() {
			
			@Override
			public void selectIcon(URL iconUrl) {
				onFileSelected(iconUrl);
			}
		});
		iconMenu.setPreferredSize(new Dimension(70, 70));
		addMenu.add(iconMenu);
		addMenu.addSeparator();
		
			// section 3: select from built-in 24x24 icon library
		IconMenu iconMenu2 = new IconMenu("24x24", 8, 8, new IconMenu.IconSelectListener() {
			
			@Override
			public void selectIcon(URL iconUrl) {
				onFileSelected(iconUrl);
			}
		});
		iconMenu2.setPreferredSize(new Dimension(70, 70));
		addMenu.add(iconMenu2);
		addMenu.addSeparator();

			// section 4: select from built-in 32x32 icon library
		IconMenu iconMenu3 = new IconMenu("32x32", 7, 7, new IconMenu.IconSelectListener() {
			
			@Override
			public void selectIcon(URL iconUrl) {
				onFileSelected(iconUrl);
			}
		});
		iconMenu3.setPreferredSize(new Dimension(70, 70));
		addMenu.add(iconMenu3);
		
		// update the on/off states of actions
		updateActionStates();
		
		// initialize intermittent blink timer
		blinkTimer = new javax.swing.Timer(500, new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				dockHovered = !dockHovered;
				setDockHover(dockHovered);
				blinkCount++;
				if(blinkCount > 5){
					blinkTimer.stop();
					setDockHover(false);
				}
			}
		});
		
    }
	
	/**
	 * show image's details by a popup panel
	 */
	private void showDetailPopup() {
		
		// With no selection there is nothing to describe, so no popup is built.
		int index = imageList.getSelectedIndex();
		if(index == -1){ return; }
		
		// create popup panel
		JPanel panel = new JPanel();
		// A new popup is built for every selection, so the size, comment, usage count and preview
		// are always current.
		detailPopup = new javax.swing.JPopupMenu();
		detailPopup.add(panel);
		panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.PAGE_AXIS));
		
		// get imageData
		ImageData imageData = imageList.getSelectedValue();
		
		// add operating butons
		JPanel operationPane = new JPanel();
		
		JButton b = new JButton(editAction);
		// Each of the four buttons gets an extra listener besides its action, so the popup closes
		// whenever any of them is pressed.
		b.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				detailPopup.setVisible(false);
			}
		});
		b.setToolTipText(bundle.getString("image.dock.image.edit.tip"));

		JButton b2 = new JButton(duplicateAction);
		b2.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				detailPopup.setVisible(false);
			}
		});
		b2.setToolTipText(bundle.getString("image.dock.image.duplicate.tip"));

		JButton b3 = new JButton(refAction);
		b3.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				detailPopup.setVisible(false);
			}
		});
		b3.setToolTipText(bundle.getString("image.dock.image.refgo.tip"));

		JButton b4 = new JButton(deleteAction);
		b4.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				detailPopup.setVisible(false);
			}
		});
		b4.setToolTipText(bundle.getString("image.dock.image.remove.tip"));
		
		operationPane.add(b);
		operationPane.add(b2);
		operationPane.add(b3);
		operationPane.add(b4);

		// add bounds
		operationPane.setMaximumSize(operationPane.getPreferredSize());
		// Left alignment (0) is applied to every child of the vertical BoxLayout so the rows line
		// up on their left edges.
		operationPane.setAlignmentX(0);
		
		panel.add(operationPane);

		// add separator
		panel.add(new JSeparator(SwingConstants.HORIZONTAL));
		
		// display size
		JLabel sizeLabel = new JLabel(bundle.getString("image.dock.pane.display.size")
				.replaceFirst("__size__", imageData.getDisplayWidth() + "x" + imageData.getDisplayHeight()));
		sizeLabel.setAlignmentX(0);
		panel.add(sizeLabel);
		
		// comment
		if(imageData.getComment() != null && imageData.getComment().length() > 0){
			JLabel commentLabel = new JLabel(bundle.getString("image.dock.pane.comment")
					.replaceFirst("__comment__", java.util.regex.Matcher.quoteReplacement(imageData.getComment())));
			commentLabel.setAlignmentX(0);
			panel.add(commentLabel);
		}
		
		// create used-by label
		int count = findElementsUsing(imageData.getId()).size();
		JLabel usedByLabel = new JLabel(bundle.getString("image.dock.pane.usedby")
				.replaceFirst("__count__", String.valueOf(count)));
		usedByLabel.setAlignmentX(0);
		panel.add(usedByLabel);
		
		// create image preview panel
		ImagePreview preview = new ImagePreview(imageData.getDisplayWidth(), imageData.getDisplayHeight());
		preview.setImage(imageData.getDisplayImage());
		preview.setAlignmentX(0);
		panel.add(preview);
		
		// show popup panel
		Rectangle r = imageList.getCellBounds(index);
		// Anchors the popup at the bottom edge of the selected cell, overlapping it by one pixel.
		detailPopup.show(imageList, r.x, r.y + r.height - 1);
		
	}
	
	/**
	 * Remap the image Ids from src to dst (if available)
	 * @param element The element to be remapped
	 * @param idMap The map with key=oldId, and value=newId
	 */
	public static void remapImageIds(BaseElement element, Map<Integer, Integer> idMap){
		
		// remapping image refs
		if(element instanceof ImageElement){
			ImageElement imgElement = (ImageElement)element;
			// Iterating over a copy means the loop does not depend on setImageId writing into the
			// element's own reference map.
			java.util.Map<String, Integer> allRefs = new HashMap<String, Integer>();
			allRefs.putAll(imgElement.getImgRefMap());
			for(String key: allRefs.keySet()){
				Integer old = allRefs.get(key);
				Integer newV = idMap.get(old);
				if(newV != null){
					imgElement.setImageId(key, newV);
				}
			}
		}
		else if(element instanceof com.bridanor.foreui.data.intf.ContainerElement){
			com.bridanor.foreui.data.intf.ContainerElement cc = (com.bridanor.foreui.data.intf.ContainerElement)element;
			for(BaseElement ele: cc.getEmbeddedElements()){
				remapImageIds(ele, idMap);
			}
		}
	}
	
	/**
	 * collect all image ids used by the element
	 * @param element The element to be detected
	 * @return The List of all image ids used by the element
	 */
	public static Set<Integer> collectImageIds(BaseElement element){
		
		Set<Integer> ids = new HashSet<Integer>();
		if(element instanceof ImageElement){
			ImageElement img = (ImageElement)element;
			ids.addAll(img.getImgRefMap().values());
		}
		else if(element instanceof com.bridanor.foreui.data.intf.ContainerElement){
			com.bridanor.foreui.data.intf.ContainerElement cc = (com.bridanor.foreui.data.intf.ContainerElement)element;
			for(BaseElement e: cc.getEmbeddedElements()){
				ids.addAll(collectImageIds(e));
			}
		}
		return ids;
	}
	
	/**
	 * find out all elements using the imageId
	 * @param imageId The imageId to be search with
	 * @return the List of elements using the imageId
	 */
	private List<ElementProxy> findElementsUsing(int imageId) {
		List<ElementProxy> usedby = new ArrayList<ElementProxy>();
		for(ElementProxy e: imageMgr.getCurrentPageElements()){
			if(containsImageId(imageId, e.getElement())){
				usedby.add(e);
			}
		}
		return usedby;
	}
	
	/**
	 * whether the element tree contains any element using the imageId
	 * @param imageId
	 * @param element
	 * @return true if the element tree contains any element using the imageId; otherwise false
	 */
	private boolean containsImageId(int imageId, BaseElement element) {
		
		// Returns on the first match, so in a container the remaining embedded elements are not
		// visited after a hit.
		if(element instanceof ImageElement){
			ImageElement img = (ImageElement)element;
			if(img.getImgRefMap().values().contains(imageId)){ return true; }
		}
		else if(element instanceof com.bridanor.foreui.data.intf.ContainerElement){
			com.bridanor.foreui.data.intf.ContainerElement cc = (com.bridanor.foreui.data.intf.ContainerElement)element;
			for(BaseElement e: cc.getEmbeddedElements()){
				if(containsImageId(imageId, e)){ return true; }
			}
		}
		return false;
	}

	/**
	 * update the enabled states of the actions from the current selection
	 */
	private void updateActionStates() {
		ImageData item = imageList.getSelectedValue();
		deleteAction.setEnabled(item != null);
		duplicateAction.setEnabled(item != null);
		editAction.setEnabled(item != null);
		// Changing a reference needs a different image to point to, so the action requires at
		// least two images rather than a selection.
		refAction.setEnabled(imageList.getItemCount() > 1);
	}
	
	/**
	 * remove the current selected item;
	 * if the image is used by file selections, show a confirm dialog
	 */
	private void removeSelectedImage() {
		com.bridanor.foreui.data.ImageData item = imageList.getSelectedValue();
		if(item != null){
			
			// Starts at 1, which is not JOptionPane.YES_OPTION (0); the value only matters when
			// the dialog has actually been shown.
			int result = 1;
			int count = findElementsUsing(item.getId()).size();
			if(count > 0){
				String msg = bundle.getString("image.dock.image.remove.warn.message").replaceFirst("__count__", String.valueOf(count));
				String title = bundle.getString("global.title.confirm");
				result = JOptionPane.showConfirmDialog(MainApp.mainFrame, msg, title, JOptionPane.YES_NO_OPTION);
			}
			
			// An image used nowhere on the current page is removed without asking; closing the
			// dialog or answering no leaves the image in place.
			if((count == 0) || (result == JOptionPane.YES_OPTION)){
				RemoveImageCommand command = new RemoveImageCommand(this, item);
				imageMgr.getEventDispatcher().execute(command);
			}
		}
	}
	
	private void editSelectedImage() {
		com.bridanor.foreui.data.ImageData item = imageList.getSelectedValue();
		if(item != null){
			showEditDialog(item);
		}
	}

	/**
	 * @return whether the panel is expanded
	 */
	public boolean isExpanded() {
		return this.expanded;
	}

	/**
	 * @param value
	 * 		the new value to set
	 */
	public void setExpanded(boolean value) {
		this.expanded = value;
	}
	
	/**
	 * paint the background and the images of the dock buttons
	 */
    @Override
    protected void paintComponent(Graphics g) {
    	
    	super.paintComponent(g);
    	
    	// paint background
		g.setColor(com.bridanor.foreui.util.ColorTheme.backgroundOrDefault(dockBackground));
		// Leaves the bottom 23 pixels for the button strip; the 3D rectangle covers everything
		// above it.
		g.fill3DRect(0, 0, getWidth(), getHeight() - 23, true);
		
		// paint dock image
		java.awt.Image image = null;
		if(com.bridanor.foreui.util.ColorTheme.isColorful())
			image = dockHovered? (AppResources.getIcon("image_dock_hover.png")).getImage(): (AppResources.getIcon("image_dock_normal.png")).getImage();
		else
			image = dockHovered? (AppResources.getIcon("image_dock_hover_gray.png")).getImage(): (AppResources.getIcon("image_dock_normal_gray.png")).getImage();
		// Button images are drawn at fixed offsets from the right edge; the element selector and
		// global properties buttons reuse the display control images.
		g.drawImage(image, getWidth() - 120, getHeight() - 24, null);
		
		// paint 'display control' button image
		image = null;
		if(com.bridanor.foreui.util.ColorTheme.isColorful())
			image = displayControlHovered? (AppResources.getIcon("display_control_hover.png")).getImage(): (AppResources.getIcon("display_control_normal.png")).getImage();
		else
			image = displayControlHovered? (AppResources.getIcon("display_control_hover_gray.png")).getImage(): (AppResources.getIcon("display_control_normal_gray.png")).getImage();
		g.drawImage(image, getWidth() - 280, getHeight() - 24, null);

		// paint 'element selector' button image
		image = null;
		if(com.bridanor.foreui.util.ColorTheme.isColorful())
			image = elementSelectorHovered? (AppResources.getIcon("display_control_hover.png")).getImage(): (AppResources.getIcon("display_control_normal.png")).getImage();
		else
			image = elementSelectorHovered? (AppResources.getIcon("display_control_hover_gray.png")).getImage(): (AppResources.getIcon("display_control_normal_gray.png")).getImage();
		g.drawImage(image, getWidth() - 440, getHeight() - 24, null);

		// paint 'global properties' button image
		image = null;
		if(com.bridanor.foreui.util.ColorTheme.isColorful())
			image = globalPropertiesHovered? (AppResources.getIcon("display_control_hover.png")).getImage(): (AppResources.getIcon("display_control_normal.png")).getImage();
		else
			image = globalPropertiesHovered? (AppResources.getIcon("display_control_hover_gray.png")).getImage(): (AppResources.getIcon("display_control_normal_gray.png")).getImage();
		g.drawImage(image, getWidth() - 600, getHeight() - 24, null);

    }

	/**
	 * get the global properties button's bounds
	 * @return global properties button's bounds
	 */
	public java.awt.Rectangle getGlobalPropertiesBounds() {
		// These rectangles match the offsets in paintComponent; for example, with a width of 800
		// and a height of 120, this one is x=200, y=96, 160x24.
		return new Rectangle(getWidth() - 600, getHeight() - 24, 160, 24);
	}

	/**
	 * get the element selector button's bounds
	 * @return element selector button's bounds
	 */
	public java.awt.Rectangle getElementSelectorBounds() {
		return new Rectangle(getWidth() - 440, getHeight() - 24, 160, 24);
	}

	/**
	 * get the display control button's bounds
	 * @return dislay control button's bounds
	 */
	public java.awt.Rectangle getDisplayControlBounds() {
		return new Rectangle(getWidth() - 280, getHeight() - 24, 160, 24);
	}

	/**
	 * get the dock button's bounds
	 * @return dock button's buonds
	 */
	public java.awt.Rectangle getDockBounds() {
		return new Rectangle(getWidth() - 120, getHeight() - 24, 120, 24);
	}

	/**
	 * get the maximum pane's height
	 * @return the height
	 */
	public int getExpandedHeight() {
		// The fixed dock height minus the 24-pixel button strip: 120 - 24 = 96.
		return getDockHeight() - getDockBounds().height;
	}
	
	/**
	 * get the dock panel's default height
	 * @return the height
	 */
	public int getDockHeight() {
		return 120;
	}

	/**
	 * set the hover state of 'global properties' button
	 * @param value
	 * 		the new hover state of 'global properties' button
	 */
	public void setGlobalPropertiesHover(boolean value) {
		globalPropertiesHovered = value;
		if(globalPropertiesHovered){
			globalPropertiesLabel.setForeground(highlightColor);
		}else{
			globalPropertiesLabel.setForeground(textColor);
		}
		
	}

	/**
	 * set the hover state of 'element selector' button
	 * @param value
	 * 		the new hover state of 'element selector' button
	 */
	public void setElementSelectorHover(boolean value) {
		elementSelectorHovered = value;
		if(elementSelectorHovered){
			elementSelectorLabel.setForeground(highlightColor);
		}else{
			elementSelectorLabel.setForeground(textColor);
		}
		
	}

	/**
	 * set the hover state of 'display control' button
	 * @param value
	 * 		the new hover state of 'display control' button
	 */
	public void setDisplayControlHover(boolean value) {
		
		displayControlHovered = value;
		if(displayControlHovered){
			displayControlLabel.setForeground(highlightColor);
		}else{
			displayControlLabel.setForeground(textColor);
		}
		
	}
	
	/**
	 * set the dock state of the panel
	 * @param value
	 * 		the new dock state to set
	 */
	public void setDockHover(boolean value) {
		dockHovered = value;
		if(dockHovered){
			dockLabel.setForeground(highlightColor);
			if(isExpanded()){
				dockLabel.setIcon(AppResources.getIcon("arrow_up_over.png"));
			}else{
				dockLabel.setIcon(AppResources.getIcon("arrow_down_over.png"));
			}
		}else{
			dockLabel.setForeground(textColor);
			if(isExpanded()){
				dockLabel.setIcon(AppResources.getIcon("arrow_up_normal.png"));
			}else{
				dockLabel.setIcon(AppResources.getIcon("arrow_down_normal.png"));
			}
		}
		repaint();
	}

	/**
	 * toggle the expanded state
	 */
	public void toggleExpanded() {
		// The arrow icon is not refreshed here; it changes on the next setDockHover call.
		expanded = !expanded;
	}
	
	/**
	 * show add menu
	 */
	private void showAddMenu() {
		addMenu.show(addButton, 0, addButton.getHeight());
	}
	
	/**
	 * duplicate the current selected
	 */
	private void duplicateSelectedImage() {
		ImageData item = imageList.getSelectedValue();
		if(item != null){
			File f = new File(AppResources.getPlotResourceFolder(imageMgr.getPlot()), item.getFile());
			if(f.exists() && f.isFile()){
				try {
					showNewImageDialog(f.toURL());
				} catch (MalformedURLException e) {
					LOG.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * show the dialog for adding a new image read from the url
	 * @param url
	 */
	private void showNewImageDialog(URL url) {
		
		try {
			
			final JDialog dialog = new JDialog(MainApp.mainFrame);
			dialog.setTitle(bundle.getString("image.dock.image.edit.title"));
			dialog.setModal(true);
			
			JPanel content = new JPanel(new BorderLayout());
			dialog.setContentPane(content);
			
			// north: add infomation
			JPanel infoPane = new JPanel(new GridLayout(2, 1));
			infoPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					bundle.getString("image.dock.image.edit.mnemonic")));
			content.add(infoPane, BorderLayout.NORTH);
			
				// "Id" input box (row 1)
			JPanel idPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			idPanel.add(new JLabel(bundle.getString("image.dock.image.edit.id")));
			SpinnerNumberModel model = new SpinnerNumberModel(getNextAvailableId(), 0, 9999, 1);
			final NumberSpinner imageId = new NumberSpinner(model);
			imageId.setEditor(new JSpinner.NumberEditor(imageId, "#"));
			// On losing focus, an id already in use triggers a warning, and the spinner is reset
			// to the lowest free id.
			imageId.getTextField().addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusLost(FocusEvent e) {
					// check id in use
					boolean inUse = imageList.isIdUsed((Integer)imageId.getValue());
					if(inUse){
						String msg = bundle.getString("image.dock.image.edit.id.used.message");
						msg = msg.replaceFirst("__id__", String.valueOf(imageId.getValue()));
						String title = bundle.getString("image.dock.image.edit.id.used.title");
						JOptionPane.showMessageDialog(dialog, msg, title, JOptionPane.WARNING_MESSAGE);
						int id = getNextAvailableId();
						imageId.setValue(id);
					}
				}
			});
			imageId.setPreferredSize(new Dimension(50, 24));
			idPanel.add(imageId);
			JButton autoIdBtn = new JButton(bundle.getString("image.dock.image.edit.id.auto"));
			autoIdBtn.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					int id = getNextAvailableId();
					imageId.setValue(id);
				}
			});
			idPanel.add(autoIdBtn);
			infoPane.add(idPanel);
			
				// "comment" input box (row 2)
			JPanel commentPanel = new JPanel(new BorderLayout(5, 5));
			commentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			commentPanel.add(new JLabel(bundle.getString("image.dock.image.edit.comment")), BorderLayout.WEST);
			final JTextField comment = new JTextField();
			commentPanel.add(comment, BorderLayout.CENTER);
			infoPane.add(commentPanel);
			
			// center: image editor
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(url);
			final com.bridanor.foreui.widget.imageedit.ImageEditPane editPane
				= new com.bridanor.foreui.widget.imageedit.ImageEditPane(image, null);
			content.add(editPane, BorderLayout.CENTER);
			
			// south: button panel
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			
			JButton ok = new JButton(bundle.getString("global.ok"));
			ok.setMargin(new Insets(2, 5, 2, 5));
			ok.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
					
					// create image file path
					// get image extention
					String fn = FileUtil.getFileExtension(new File(url.getFile())).toLowerCase();
					// build final file name
					fn = imageId.getValue() + "." + fn;
					// build image path
					StringBuilder sb = new StringBuilder();
					sb.append(AppResources.getPlotResourceFolder(imageMgr.getPlot()));
					sb.append(File.separator);
					sb.append(fn);
					
					// add new image to the plot
					com.bridanor.foreui.data.ImageData imageData = new com.bridanor.foreui.data.ImageData();
					imageData.setId((Integer)imageId.getValue());
					imageData.setComment(comment.getText());
					imageData.setFile(fn);
					// Original size comes from the unscaled image and display size from the scaled
					// one, so the two can differ when the user resized the image in the edit pane.
					imageData.setOriginalWidth(editPane.getOriginalImage().getWidth(null));
					imageData.setOriginalHeight(editPane.getOriginalImage().getHeight(null));
					imageData.setDisplayWidth(editPane.getScaledImage().getWidth(null));
					imageData.setDisplayHeight(editPane.getScaledImage().getHeight(null));
					// A grayscale filter is attached only when that option is checked; otherwise a
					// new image has no colour filter.
					if(editPane.isGrayscale()){
						imageData.setColorFilter(new com.bridanor.foreui.data.imgfilter.GrayscaleFilter());
					}
					// The command receives the source URL and the destination path built above,
					// together with the new ImageData.
					AddImageCommand cmd = new AddImageCommand(url, sb.toString(), ImageDockPanel.this, imageData);
					imageMgr.getEventDispatcher().execute(cmd);
					
					
				}
			});
			buttonPanel.add(ok);

			buttonPanel.add(Box.createHorizontalStrut(50));
			
			JButton cancel = new JButton(bundle.getString("global.cancel"));
			cancel.setMargin(new Insets(2, 5, 2, 5));
			cancel.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
				}
			});
			buttonPanel.add(cancel);
			
			ok.setPreferredSize(cancel.getPreferredSize());
			
			content.add(buttonPanel, BorderLayout.SOUTH);
			
			// show dialog
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(MainApp.mainFrame);
			dialog.setVisible(true);
			
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		
	}
	/**
	 * show the dialog for editing an existing image
	 * @param imageData
	 */
	private void showEditDialog(ImageData imageData) {
		
		try {
			
			final JDialog dialog = new JDialog(MainApp.mainFrame);
			dialog.setTitle(bundle.getString("image.dock.image.edit.title"));
			dialog.setModal(true);
			
			JPanel content = new JPanel(new BorderLayout());
			dialog.setContentPane(content);
			
			// north: add infomation
			JPanel infoPane = new JPanel(new GridLayout(2, 1));
			infoPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					bundle.getString("image.dock.image.edit.mnemonic")));
			content.add(infoPane, BorderLayout.NORTH);
			
				// "Id" input box (row 1)
			JPanel idPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			idPanel.add(new JLabel(bundle.getString("image.dock.image.edit.id")));
			SpinnerNumberModel model = new SpinnerNumberModel(imageData.getId(), 0, 9999, 1);
			final NumberSpinner imageId = new NumberSpinner(model);
			imageId.setEditor(new JSpinner.NumberEditor(imageId, "#"));
			imageId.setEnabled(false);
			imageId.setPreferredSize(new Dimension(50, 24));
			idPanel.add(imageId);
			JButton autoIdBtn = new JButton(bundle.getString("image.dock.image.edit.id.auto"));
			autoIdBtn.setEnabled(false);
			idPanel.add(autoIdBtn);
			infoPane.add(idPanel);
			
			// "comment" input box (row 2)
			JPanel commentPanel = new JPanel(new BorderLayout(5, 5));
			commentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			commentPanel.add(new JLabel(bundle.getString("image.dock.image.edit.comment")), BorderLayout.WEST);
			final JTextField comment = new JTextField();
			comment.setText(imageData.getComment());
			commentPanel.add(comment, BorderLayout.CENTER);
			infoPane.add(commentPanel);
			
			// center: image editor
			final com.bridanor.foreui.widget.imageedit.ImageEditPane editPane
				= new com.bridanor.foreui.widget.imageedit.ImageEditPane(imageData.getOriginalImage(), imageData.getColorFilter());
			editPane.updateSizeFields(imageData);
			content.add(editPane, BorderLayout.CENTER);
			
			// south: button panel
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			
			JButton ok = new JButton(bundle.getString("global.ok"));
			ok.setMargin(new Insets(2, 5, 2, 5));
			ok.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
					
					// apply the changes to the image
					try {
						
						// clone image
						com.bridanor.foreui.data.ImageData newImageData = imageData.clone();
						newImageData.setComment(comment.getText());
						newImageData.setDisplayWidth(editPane.getScaledImage().getWidth(null));
						newImageData.setDisplayHeight(editPane.getScaledImage().getHeight(null));
						// The filter is set explicitly in both branches, so unchecking grayscale
						// removes an existing filter.
						if(editPane.isGrayscale()){
							newImageData.setColorFilter(new com.bridanor.foreui.data.imgfilter.GrayscaleFilter());
						}else{
							newImageData.setColorFilter(null);
						}
						
						ModifyImageCommand cmd = new ModifyImageCommand(imageData, newImageData);
						imageMgr.getEventDispatcher().execute(cmd);
						
					} catch (CloneNotSupportedException e1) {
						LOG.error(e1.getMessage(), e1);
					}
					
					
				}
			});
			buttonPanel.add(ok);

			buttonPanel.add(Box.createHorizontalStrut(50));
			
			JButton cancel = new JButton(bundle.getString("global.cancel"));
			cancel.setMargin(new Insets(2, 5, 2, 5));
			cancel.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
				}
			});
			buttonPanel.add(cancel);
			
			ok.setPreferredSize(cancel.getPreferredSize());
			
			content.add(buttonPanel, BorderLayout.SOUTH);
			
			// show dialog
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(MainApp.mainFrame);
			dialog.setVisible(true);
			
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		
	}
	
	/**
	 * called when one file is selected from the icon browser
	 * @param url
	 */
	private void onFileSelected(URL url) {
		showNewImageDialog(url);
	}
	
	/**
	 * browse for image:
	 * 1) single selection only.
	 * 2) record history at "ImageDock.Browse.Image".
	 */
	private void browseImageFile() {
		
		// create file chooser
		RecentFileChooser imageChooser = new RecentFileChooser();
		imageChooser.setDialogTitle(bundle.getString("image.dock.image.browse.title"));
		imageChooser.setHistoryKey("ImageDock.Browse.Image");
		
		ImagePreviewAccessory accessory = new ImagePreviewAccessory(imageChooser, new Dimension(100, 100));
		imageChooser.setAccessory(accessory);
		imageChooser.setMultiSelectionEnabled(false);
		imageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		imageChooser.setFileFilter(new FileFilter() {
			
			@Override
			public boolean accept(File f) {
				// Directories must be accepted so the user can navigate into them; files match by
				// extension, case-insensitively.
				if(f.isDirectory()){ return true; }
				
				String ext = FileUtil.getFileExtension(f);
				if(ext.equalsIgnoreCase("bmp")
					|| ext.equalsIgnoreCase("tiff")
					|| ext.equalsIgnoreCase("tif")	
					|| ext.equalsIgnoreCase("gif")
					|| ext.equalsIgnoreCase("jpeg")
					|| ext.equalsIgnoreCase("jpg")
					|| ext.equalsIgnoreCase("png")){
					return true;
				}
				
				return false;
			}
			
			@Override
			public String getDescription() {
				return bundle.getString("image.dock.image.file");
			}
		});
		
		// Only an approved selection opens the new-image dialog; cancelling does nothing.
		if(imageChooser.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION){
			File f = imageChooser.getSelectedFile();
			try {
				showNewImageDialog(f.toURL());
			} catch (MalformedURLException e) {
				LOG.error(e.getMessage(), e);
			}
			
		}
		
	}
	
	/**
	 * get next available index
	 * @return the next available index
	 */
	public int getNextAvailableId(){
		
		for(int i = 0; i <= 9999; i++){
			if(!imageList.isIdUsed(i)){ return i; }
		}
		
		LOG.error("Can not find any valid id");
		return -1;
		
	}

	public void addImageData(ImageData item) {
		imageList.addImageData(item);
		// The dock blinks only while it is collapsed; resetting the count restarts the full blink
		// cycle even if the timer is already running.
		if(!isExpanded()){
			blinkCount = 0;
			if(!blinkTimer.isRunning()){ blinkTimer.start(); };
		}
	}

	public void removeImageData(ImageData item) {
		imageList.removeImageData(item);
		if(!isExpanded()){
			blinkCount = 0;
			if(!blinkTimer.isRunning()){ blinkTimer.start(); };
		}
	}

	/**
	 * get the image data at the index
	 * @param index
	 * @return the image data
	 */
	public ImageData getImageAt(int index) {
		 // Indexes the plot's own image list, not the list widget.
		 return imageMgr.getPlot().getImages().get(index);
	}
	
	/**
	 * Ge the project that contains this Image dock panel
	 * @return The project that contains this Image dock panel
	 */
	public PlotAreaPane getProject(){
		return imageMgr;
	}
	
	/**
	 * replace the image reference srcId with dstId in all elements using srcId
	 * @param srcId
	 * @param dstId
	 */
	private void replaceImageId(int srcId, int dstId){
		
		// Does nothing when no element on the current page uses srcId.
		List<ElementProxy> targets = findElementsUsing(srcId);
		if(targets.size() > 0){
		
			try {
				List<BaseElement> oldV = new ArrayList<BaseElement>();
				List<BaseElement> newV = new ArrayList<BaseElement>();
				for(ElementProxy e: targets){
					// Two clones per target: one kept unchanged as the old state, and one remapped
					// with the single-entry map srcId→dstId as the new state; the proxies
					// themselves are not modified here.
					oldV.add(e.getProxyElement().clone());
					BaseElement copy = e.getProxyElement().clone();
					java.util.Map<Integer, Integer> idMap = new HashMap<Integer, Integer>();
					idMap.put(srcId, dstId);
					remapImageIds(copy, idMap);
					newV.add(copy);
				}
				
				// create command
				ReplaceIdCommand cmd = new ReplaceIdCommand(targets, oldV, newV);
				imageMgr.getEventDispatcher().execute(cmd);
				
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
		}
	}
	
	public JLabel getDisplayControlLabel() {
		return this.displayControlLabel;
	}
	
	/**
	 * Modal dialog that picks a different image (the target) to receive every current-page
	 * reference to the selected image (the source). It assumes at least two images, which
	 * updateActionStates enforces before the dialog can be opened.
	 */
	private class ChangeRefDialog extends JDialog{
		
		private static final long serialVersionUID = 1L;
		
		private int currentIndex = 0;
		
		private ImageData targetImage;
	
		/**
		 * Create the Change reference dialog
		 * @throws HeadlessException
		 */
		public ChangeRefDialog() throws HeadlessException {
			
			super(MainApp.mainFrame);
			setTitle(bundle.getString("image.dock.change.ref.title"));
			setModal(true);
			
			// get current selected index of the image
			final int selectedIndex = imageList.getSelectedIndex();
			
			// get selected image (source)
			final ImageData sourceImage = imageList.getSelectedValue();
			
			// get total image count
			final int itemCount = imageList.getItemCount();

			// init current index
			if(currentIndex == selectedIndex){ currentIndex++; }
			
			// get target image
			targetImage = imageList.getItemAt(currentIndex);
			
			// Content pane
			JPanel cP = new JPanel(new BorderLayout());
			cP.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			setContentPane(cP);
			
			// North: refactor
			final String refactor = bundle.getString("image.dock.change.ref").replaceFirst("__src__", "img" + sourceImage.getId());
			final JLabel refactorLabel = new JLabel();
			refactorLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			refactorLabel.setText(refactor.replaceFirst("__tar__", "img" + targetImage.getId()));
			cP.add(refactorLabel, BorderLayout.NORTH);

			// West: src infomation
			final JPanel srcPanel = new JPanel(new BorderLayout(5, 5));
			ImagePreview src = new ImagePreview(100, 100);
			src.setBorder(BorderFactory.createEtchedBorder());
			src.setImage(sourceImage.getDisplayImage());
			srcPanel.add(src, BorderLayout.CENTER);
			JLabel srcLabel = new JLabel("img" + sourceImage.getId());
			srcLabel.setHorizontalAlignment(JLabel.CENTER);
			srcPanel.add(srcLabel, BorderLayout.SOUTH);
			cP.add(srcPanel, BorderLayout.WEST);
			
			// Center: ==>
			cP.add(new JLabel(AppResources.getIcon("image_ref_arrow.png")), BorderLayout.CENTER);
			
			// East: target infomation
			final JPanel tarPanel = new JPanel(new BorderLayout());
			final ImagePreview tar = new ImagePreview(100, 100);
			tar.setBorder(BorderFactory.createEtchedBorder());
			tarPanel.add(tar, BorderLayout.CENTER);
			tar.setImage(targetImage.getDisplayImage());
			JPanel sP = new JPanel(new BorderLayout());
			JButton prev = new JButton("<");
			final JLabel tarLabel = new JLabel("img" + targetImage.getId());
			tarLabel.setHorizontalAlignment(JLabel.CENTER);
			JButton next = new JButton(">");
			sP.add(prev, BorderLayout.WEST);
			sP.add(tarLabel, BorderLayout.CENTER);
			sP.add(next, BorderLayout.EAST);
			tarPanel.add(sP, BorderLayout.SOUTH);
			cP.add(tarPanel, BorderLayout.EAST);
			
			// South: OK, Cancel
			JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
			JButton ok = new JButton(bundle.getString("global.ok"));
			ok.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					// Uses the target shown at the moment OK is pressed.
					replaceImageId(sourceImage.getId(), targetImage.getId());
				}
			});
			btnPanel.add(ok);
			btnPanel.add(Box.createHorizontalStrut(50));
			JButton cancel = new JButton(bundle.getString("global.cancel"));
			cancel.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
			btnPanel.add(cancel);
			ok.setPreferredSize(cancel.getPreferredSize());
			JPanel btnContainer = new JPanel(new BorderLayout());
			btnContainer.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
			btnContainer.add(new JSeparator(), BorderLayout.NORTH);
			btnContainer.add(btnPanel);
			cP.add(btnContainer, BorderLayout.SOUTH);
			
			// add action listeners to prev/next buttons, skipping the source image
			prev.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					// Steps back past the source. If that would go below 0, it moves two ahead
					// instead; for example, with the source at 0 and the target at 1, pressing '<'
					// gives 0, then -1, then 1, so the target stays at 1.
					if(currentIndex > 0){
						currentIndex--;
						if(selectedIndex == currentIndex){
							currentIndex--;
							if(currentIndex < 0){
								currentIndex += 2;
							}
						}
						
						targetImage = imageList.getItemAt(currentIndex);
						tar.setImage(targetImage.getDisplayImage());
						tarLabel.setText("img" + targetImage.getId());
						refactorLabel.setText(refactor.replaceFirst("__tar__", "img" + targetImage.getId()));
					}
				}
			});

			next.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					// Steps forward past the source. If that would pass the last index, it moves
					// two back instead; for example, with 3 items, the source at 2 and the target
					// at 1, pressing '>' gives 2, then 3, then 1.
					if(currentIndex < (itemCount - 1)){
						currentIndex++;
						if(selectedIndex == currentIndex){
							currentIndex++;
							if(currentIndex > (itemCount - 1)){
								currentIndex -= 2;
							}
						}
						
						targetImage = imageList.getItemAt(currentIndex);
						tar.setImage(targetImage.getDisplayImage());
						tarLabel.setText("img" + targetImage.getId());
						refactorLabel.setText(refactor.replaceFirst("__tar__", "img" + targetImage.getId()));
					}
				}
			});

			pack();
			// A null reference centres the dialog on the screen rather than over the main frame.
			setLocationRelativeTo(null);
		}
		
	}

}
