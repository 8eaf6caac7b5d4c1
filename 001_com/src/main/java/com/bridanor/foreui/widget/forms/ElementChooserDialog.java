/*
 * Lets the user pick one element of a plot in a modal dialog: a combo box switches the page, a
 * preview panel draws that page and selects the element under a click, and prev/next buttons step
 * through the page's elements in stacking order. Each page's elements are gathered lazily into two
 * per-page caches, one of top-level elements for painting and one flattened, filtered,
 * topmost-first list for hit-testing and stepping. The static show methods build the dialog, block
 * in the modal setVisible call, then read the confirmed flag and the selection.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

@Deprecated
public class ElementChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	/**
	 * Translucent red used only for the outline around the selected element in the preview.
	 */
	private static final Color highlightColor = new Color(255, 0, 0, 100);

	private Plot plot;
	private int pageIndex;
	private PreviewPanel previewPanel;
	private BaseElement selectedElement;
	/**
	 * Both map a page index to a list built on first use and never rebuilt while the dialog lives,
	 * so flatElementCache reflects whatever filter was set at its first build.
	 */
	private Map<Integer, List<BaseElement>> flatElementCache, sortedElementCache;
	/**
	 * Set only by the OK button; it stays false when the dialog is closed with Cancel, Escape or
	 * the window frame.
	 */
	private boolean confirmed;
	private JButton okButton;
	private JLabel selectionLabel;
	/**
	 * Null means no element is excluded; it must be set before the first getFlatElements call,
	 * because that result is cached per page.
	 */
	private ElementFilter filter = null;

	public static BaseElement showDialog(Plot plot, String title) {
		return showDialogWithElement(plot, title, null);
	}

	public static BaseElement showDialogWithElement(Plot plot, String title, BaseElement element) {
		return showDialogWithFilter(plot, title, element, null);
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until the dialog is hidden, so
	 * confirmed and selectedElement are read only after the user is done.
	 */
	public static BaseElement showDialogWithFilter(Plot plot, String title, BaseElement element, ElementFilter filter) {
		ElementChooserDialog dialog = new ElementChooserDialog(plot);
		dialog.filter = filter;
		if (title != null) {
			dialog.setTitle(title);
		}
		// Assigned after construction because the constructor's setPageIndex calls clear the
		// selection; the element is not checked against the page being shown.
		if (element != null) {
			dialog.selectedElement = element;
		}
		// Refreshes OK and the label for the preselected element, enabling OK when one was passed
		// in.
		dialog.updateStatus();
		dialog.setVisible(true);

		if (dialog.confirmed) {
			return dialog.selectedElement;
		} else {
			return element != null ? element : null;
		}
	}

	public ElementChooserDialog(Plot plot) throws HeadlessException {
		super(MainApp.mainFrame);

		this.plot = plot;
		sortedElementCache = new HashMap<Integer, List<BaseElement>>();
		flatElementCache = new HashMap<Integer, List<BaseElement>>();
		// This first call runs before the preview panel, the buttons and the label exist, which is
		// why setPageIndex and updateStatus check those fields for null.
		setPageIndex(0);

		setTitle(bundle.getString("element.chooser.title"));
		setModal(true);

		JPanel rootPanel = new JPanel(new BorderLayout(5, 5));
		rootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(rootPanel);

		//choose page
		final JComboBox pageCombo = new JComboBox(plot.getPageNames().toArray(new String[plot.getPagesCount()]));
		rootPanel.add(pageCombo, BorderLayout.NORTH);
		pageCombo.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
				setPageIndex(pageCombo.getSelectedIndex());
			}
		});
		// Selecting after the listener is attached fires it when the plot's current page is not
		// the first, so the dialog opens on that page.
		pageCombo.setSelectedIndex(plot.getCurPageIndex());
		if (pageCombo.getRenderer() instanceof JLabel) {
			((JLabel) pageCombo.getRenderer()).setIcon(GlobalEnv.getImageIcon("page.png"));
		}

		//show elements
		previewPanel = new PreviewPanel();
		JScrollPane scrollPane = new JScrollPane(previewPanel);
		scrollPane.setBackground(plot.getBgColor());
		rootPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel(new BorderLayout());
		rootPanel.add(buttonsPanel, BorderLayout.SOUTH);

		JPanel buttonsPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton prevButton = new JButton(bundle.getString("element.chooser.prev"));
		prevButton.setIcon(GlobalEnv.getImageIcon("select_prev.png"));
		prevButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
				// Steps backwards with wraparound and starts at the last entry when nothing is
				// selected. Example: with 3 elements and the selection at index 0 the step gives
				// -1, which wraps to 2; a selection missing from the list gives indexOf -1, so -2,
				// which also wraps to the last entry.
				List<BaseElement> sortedElements = getFlatElements();
				int count = sortedElements.size();
				if (count == 0) {
					return;
				}
				int index = 0;
				if (selectedElement == null) {
					index = count - 1;
				} else {
					index = sortedElements.indexOf(selectedElement) - 1;
					if (index < 0) {
						index = count - 1;
					}
				}
				selectedElement = sortedElements.get(index);
				repaint();
				updateStatus();
			}
		});
		buttonsPanel2.add(prevButton);
		JButton nextButton = new JButton(bundle.getString("element.chooser.next"));
		nextButton.setIcon(GlobalEnv.getImageIcon("select_next.png"));
		nextButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
				// Forward counterpart: with 3 elements, index 2 steps to 3 and wraps to 0; a
				// selection missing from the list gives -1 + 1 = 0, the first entry.
				List<BaseElement> sortedElements = getFlatElements();
				int count = sortedElements.size();
				if (count == 0) {
					return;
				}
				int index = 0;
				if (selectedElement == null) {
					index = 0;
				} else {
					index = sortedElements.indexOf(selectedElement) + 1;
					if (index >= count) {
						index = 0;
					}
				}
				selectedElement = sortedElements.get(index);
				repaint();
				updateStatus();
			}
		});
		buttonsPanel2.add(nextButton);
		selectionLabel = new JLabel();
		buttonsPanel2.add(selectionLabel);
		buttonsPanel.add(buttonsPanel2, BorderLayout.WEST);

		JPanel buttonsPanel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton(bundle.getString("global.ok"));
		okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
		okButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
				// The flag is set after hiding and is still in time, because the modal
				// setVisible(true) in showDialogWithFilter returns only after this handler has
				// finished.
				setVisible(false);
				confirmed = true;
			}
		});
		final JButton cancelButton = new JButton(bundle.getString("global.cancel"));
		cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
		cancelButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// Gives OK the same size as Cancel so the two buttons line up.
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		// On macOS the confirming button goes last, following that platform's button order.
		if (PatchUtil.isRunningOnMac()) {
			buttonsPanel3.add(cancelButton);
			buttonsPanel3.add(okButton);
		} else {
			buttonsPanel3.add(okButton);
			buttonsPanel3.add(cancelButton);
		}
		buttonsPanel.add(buttonsPanel3, BorderLayout.EAST);

		updateStatus();

		// Enter triggers OK, which stays disabled until an element is selected.
		getRootPane().setDefaultButton(okButton);
		// Escape anywhere in the dialog acts like clicking Cancel.
		getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		//size settings		
		addComponentListener(new ComponentAdapter() {
            // Every resize writes the new size to the settings and saves them at once, so the next
            // dialog opens at that size.
            @Override
			public void componentResized(ComponentEvent e) {
				SettingsDialog.getSettings().setProperty("element.chooser.width", String.valueOf(getWidth()));
				SettingsDialog.getSettings().setProperty("element.chooser.height", String.valueOf(getHeight()));
				SettingsDialog.saveSettings();
			}
		});

		// parseInt throws NumberFormatException when either setting is missing or not a whole
		// number, so both keys must hold integers before the dialog is built.
		int width = Integer.parseInt(SettingsDialog.getSettings().getProperty("element.chooser.width"));
		int height = Integer.parseInt(SettingsDialog.getSettings().getProperty("element.chooser.height"));
		setPreferredSize(new Dimension(width, height));

		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}

	/**
	 * Top-level elements of the current page, sorted bottom to top and used only for painting;
	 * sorting a copy leaves the plot's own list order untouched.
	 */
	private List<BaseElement> getSortedElements() {
		List<BaseElement> sortedElements = sortedElementCache.get(pageIndex);
		if (sortedElements == null) {
			sortedElements = new ArrayList<BaseElement>();
			sortedElements.addAll(plot.getAllElementsInPages().get(pageIndex));
			Collections.sort(sortedElements, new ElementComparator(sortedElements));
			sortedElementCache.put(pageIndex, sortedElements);
		}
		return sortedElements;
	}

	/**
	 * Every element of the current page, including nested embedded ones, filtered, sorted bottom
	 * to top, then reversed so the topmost comes first; hit-testing takes the first match, so a
	 * child drawn over its container wins over the container.
	 */
	private List<BaseElement> getFlatElements() {
		List<BaseElement> sortedElements = flatElementCache.get(pageIndex);
		if (sortedElements == null) {
			sortedElements = new ArrayList<BaseElement>();
			for (BaseElement element : plot.getAllElementsInPages().get(pageIndex)) {
				collectElements(element, sortedElements);
			}
			Collections.sort(sortedElements, new ElementComparator(sortedElements));
			Collections.reverse(sortedElements);
			flatElementCache.put(pageIndex, sortedElements);
		}
		return sortedElements;
	}

	/**
	 * Depth-first walk: the filter drops only the element itself, and its embedded elements are
	 * still visited; contains keeps an element reached twice from being added again.
	 */
	private void collectElements(BaseElement element, List<BaseElement> result) {
		if (filter == null || !filter.isExcluded(element)) {
			if (!result.contains(element))
				result.add(element);
		}
		if (element instanceof ContainerElement) {
			ContainerElement ce = (ContainerElement) element;
			for (BaseElement ee : ce.getEmbeddedElements()) {
				collectElements(ee, result);
			}
		}
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Changing page always drops the selection, and the preview is resized to the page bounds plus
	 * MARGIN on every side.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		this.selectedElement = null;
		if (previewPanel != null) {
			Rectangle pageBounds = plot.getActualBounds(pageIndex);
			previewPanel.setPreferredSize(new Dimension(pageBounds.width + previewPanel.MARGIN * 2, pageBounds.height + previewPanel.MARGIN * 2));
			previewPanel.revalidate();
			previewPanel.repaint();
		}
		updateStatus();
	}

	private void updateStatus() {
		if (okButton != null) {
			okButton.setEnabled(selectedElement != null);
		}
		if (selectionLabel != null) {
			if (selectedElement != null) {
				selectionLabel.setText(bundle.getString("element.chooser.selection") + " " + selectedElement.safeGetId());
			} else {
				selectionLabel.setText(bundle.getString("element.chooser.noselection"));
			}
		}
	}

	/**
	 * Returning true hides an element from clicks and from prev/next, though it is still drawn in
	 * the preview.
	 */
	public static interface ElementFilter {
		public boolean isExcluded(BaseElement e);
	}

	/**
	 * Orders elements by a stacking key and falls back to position in the given list when keys are
	 * equal.
	 */
	private class ElementComparator implements Comparator<BaseElement> {

		private List<BaseElement> elements;

		public ElementComparator(List<BaseElement> elements) {
			this.elements = elements;
		}

		/**
		 * The key is the container's key followed by this element's z plus 5000 padded to four
		 * digits: a container with z 2 gives "5002" and its child with z 1 gives "50025001", which
		 * sorts after "5002" but before a sibling with z 3, "5003". The fixed width holds only
		 * while z stays between -5000 and 4999.
		 */
		private String sortKey(BaseElement element) {
			String prefix = "";
			if (element.isEmbeddedElement()) {
				prefix = sortKey((BaseElement) element.getContainer());
			}
			return prefix + String.format("%04d", 5000 + element.getZ());
		}

		@Override
		public int compare(BaseElement e1, BaseElement e2) {
			// The string comparison result is reduced to -1, 0 or 1.
			int r = sortKey(e1).compareTo(sortKey(e2));

			if (r > 0) {
				return 1;
			} else if (r == 0) {
				// Equal keys are ordered by indexOf in the list passed to the constructor.
				int i1 = elements.indexOf(e1);
				int i2 = elements.indexOf(e2);
				if (i1 > i2) {
					return 1;
				} else if (i1 < i2) {
					return -1;
				}
				return 0;
			}
			return -1;
		}
	}

	/**
	 * Draws the current page offset by MARGIN and turns mouse moves and clicks into hover feedback
	 * and selection.
	 */
	private class PreviewPanel extends JComponent {

		private static final long serialVersionUID = 1L;

		private static final int MARGIN = 10;

		public PreviewPanel() {
			Rectangle pageBounds = plot.getActualBounds(pageIndex);
			setPreferredSize(new Dimension(pageBounds.width + MARGIN * 2, pageBounds.height + MARGIN * 2));

			addMouseMotionListener(new MouseMotionAdapter() {
                @Override
				public void mouseMoved(MouseEvent e) {
					// Bounds are mapped from plot to panel coordinates: page bounds x 100, element
					// x 130 and MARGIN 10 give panel x 40. The first hit in the topmost-first list
					// decides the hand cursor and the tooltip note.
					Rectangle pageBounds = plot.getActualBounds(pageIndex);
					List<BaseElement> sortedElements = getFlatElements();
					boolean found = false;
					for (BaseElement element : sortedElements) {
						Rectangle bounds = new Rectangle();
						bounds.x = (int) (element.getX() - pageBounds.getX() + MARGIN);
						bounds.y = (int) (element.getY() - pageBounds.getY() + MARGIN);
						bounds.width = (int) element.getWidth();
						bounds.height = (int) element.getHeight();
						if (bounds.contains(e.getPoint())) {
							setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
							setToolTipText(element.getNote());
							found = true;
							break;
						}
					}

					if (!found) {
						setCursor(Cursor.getDefaultCursor());
						setToolTipText(null);
					}
				}
			});

			addMouseListener(new MouseAdapter() {
                @Override
				public void mouseClicked(MouseEvent e) {
					Rectangle pageBounds = plot.getActualBounds(pageIndex);
					List<BaseElement> sortedElements = getFlatElements();
					// Cleared first so a click on empty space removes the selection.
					selectedElement = null;
					for (BaseElement element : sortedElements) {
						Rectangle bounds = new Rectangle();
						bounds.x = (int) (element.getX() - pageBounds.getX() + MARGIN);
						bounds.y = (int) (element.getY() - pageBounds.getY() + MARGIN);
						bounds.width = (int) element.getWidth();
						bounds.height = (int) element.getHeight();
						if (bounds.contains(e.getPoint())) {
							selectedElement = element;
							// A double-click both selects the element and confirms through the OK
							// button.
							if (e.getClickCount() >= 2) {
								okButton.doClick();
							}
							break;
						}
					}
					repaint();
					updateStatus();
				}
			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			Color c = g.getColor();

			//draw background
			Rectangle pageBounds = plot.getActualBounds(pageIndex);
			g.setColor(plot.getBgColor());
			g.fillRect(0, 0, getWidth(), getHeight());

			//draw all elements
			List<BaseElement> sortedElements = getSortedElements();
			// Elements are drawn bottom to top so upper ones cover lower ones.
			Graphics2D g2 = (Graphics2D) g;
			ImageUtil.enableAntiAlias(g2);
			for (BaseElement element : sortedElements) {
				drawElement(g2, element, pageBounds);
			}

			//draw highlight
			if (selectedElement != null) {
				// The selected element is painted again above everything so it is never hidden,
				// then outlined 2 px outside its bounds.
				drawElement(g2, selectedElement, pageBounds);

				Rectangle bounds = new Rectangle();
				bounds.x = (int) (selectedElement.getX() - pageBounds.getX() + MARGIN);
				bounds.y = (int) (selectedElement.getY() - pageBounds.getY() + MARGIN);
				bounds.width = (int) selectedElement.getWidth();
				bounds.height = (int) selectedElement.getHeight();

				g2.setColor(highlightColor);
				Stroke s1 = g2.getStroke();
				g2.setStroke(new BasicStroke(2));
				g2.drawRoundRect(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3, 8, 8);
				g2.setStroke(s1);
			}

			ImageUtil.disableAntiAlias(g2);

			//restore
			g.setColor(c);
		}

		/**
		 * Renderers paint an element at its own coordinates, so the element is moved into panel
		 * coordinates for the call and moved back afterwards; hidden elements are painted at 30%
		 * opacity, and the previous composite is restored.
		 */
		private void drawElement(Graphics2D g2, BaseElement e, Rectangle pageBounds) {
			BaseRenderer renderer = PlotItem.forLnfName(plot.getLnfName()).getRenderer(e);
			Composite oc = g2.getComposite();
			if (!e.isVisible()) {
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			}
			double ox = e.getX();
			double oy = e.getY();
			e.moveX(ox - pageBounds.getX() + MARGIN);
			e.moveY(oy - pageBounds.getY() + MARGIN);
			renderer.fillElementBackground(g2, e);
			renderer.paintElement(g2, e);
			e.moveX(ox);
			e.moveY(oy);
			g2.setComposite(oc);
		}
	}
}
