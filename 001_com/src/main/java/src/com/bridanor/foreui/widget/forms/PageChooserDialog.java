package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.sitemap.PageTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the Page Chooser dialog that enables users to chose a page or more from the Plot's page table
 */
public class PageChooserDialog {

	private static final long UNIT_VALUE = 1;

	// The application translation resource bundle
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

	private JScrollPane scrollPane;
	private PageTable pageTable;
	private JButton finishButton;
	private JDialog dialog;
	private List<String> selectedIds = new ArrayList<String>();
	private PageChooserListener listener;
	private boolean multiSelect = false;

	/**
	 * One shared instance backs every call: the dialog is built once, and each show() replaces the
	 * listener, mode and selection left by the previous use.
	 */
	private static final PageChooserDialog instance = new PageChooserDialog();

	/**
	 * At construction time we prepare the dialog components and listeners
	 */
	private PageChooserDialog() {
		// The content panel that hosts the page table & the buttons panel
		JComponent contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// The description panel that hosts the opening text
		JPanel descrPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,
				0));
		contentPanel.add(descrPanel, BorderLayout.NORTH);
		descrPanel.add(
				new JLabel(bundle.getString("choose.pages.dialog.message")));

		// Create the page table to choose a page from
		this.pageTable = new PageTable(null);
		this.pageTable.setRowHeight(24);
		this.pageTable.setShowHorizontalLines(false);
		this.pageTable.setShowVerticalLines(false);
		this.pageTable.setShowGrid(false);
		this.pageTable.setSelectionMode(
				this.multiSelect ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.pageTable.getSelectionModel()
				.addListSelectionListener(new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Only the final event of a selection gesture is handled. A drag across
						// several rows then rebuilds the ids and button text once, not once per
						// row.
						if (!e.getValueIsAdjusting()) {
							updateSelection();
						}
					}
				});

		this.scrollPane = new JScrollPane(this.pageTable);
		contentPanel.add(this.scrollPane, BorderLayout.CENTER);

		// The buttons panel
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.finishButton = new JButton();
		this.finishButton.setMargin(new Insets(2, 15, 2, 15));
		this.finishButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The listener gets the dialog's own selectedIds list. The next selection change
				// clears it in place, so a listener that keeps the ids past this call must copy
				// them.
				hide();
				if (PageChooserDialog.this.listener != null) {
					PageChooserDialog.this.listener
							.onPagesChosen(PageChooserDialog.this.selectedIds);
				}
			}
		});
		JButton cancelButton = new JButton(bundle.getString("global.cancel"));
		cancelButton.setMargin(new Insets(2, 15, 2, 15));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				hide();
				if (PageChooserDialog.this.listener != null) {
					PageChooserDialog.this.listener.onCancelled();
				}
			}
		});

		// On macOS Cancel comes before Finish. Elsewhere Finish comes first.
		if (PatchUtil.isRunningOnMac()) {
			buttonsPanel.add(cancelButton);
			buttonsPanel.add(Box.createHorizontalStrut(10));
			buttonsPanel.add(this.finishButton);
		} else {
			buttonsPanel.add(this.finishButton);
			buttonsPanel.add(Box.createHorizontalStrut(10));
			buttonsPanel.add(cancelButton);
		}

		contentPanel.add(buttonsPanel, BorderLayout.SOUTH);

		// The dialog that hosts the panel
		this.dialog = new JDialog(MainApp.mainFrame,
				bundle.getString("choose.pages.dialog.title"));
		this.dialog.setContentPane(contentPanel);
		this.dialog.setAlwaysOnTop(true);
		this.dialog.setPreferredSize(new Dimension(500, 300));
		this.dialog.pack();
		// Enter triggers Finish.
		this.dialog.getRootPane().setDefaultButton(this.finishButton);

		// Map ESC to Cancel button
		contentPanel.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// ESC goes through doClick, so it follows the same hide-then-onCancelled path as
				// the Cancel button.
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Pop-up the dialog to chose a page in the plot with the provided listener
	 * 
	 * @param locationRef a reference component to make the dialog appear nearly
	 * @param ttl the title to give to the Dialog. Can be {@code null} to keep the current title
	 * @param plot the Plot for which to list the pages and prepare a dialog showing them
	 * @param listener the listener that will be notified when a choice has been made
	 */
	public static void show(JComponent locationRef, String ttl, Plot plot, PageChooserListener listener) {
		show(locationRef, ttl, plot, listener, false, null);
	}

	/**
	 * Pop-up the dialog to chose page(s) in the plot with the provided listener
	 * 
	 * @param locationRef a reference component to make the dialog appear nearly
	 * @param ttl the title to give to the Dialog. Can be {@code null} to keep the current title
	 * @param plot the Plot for which to list the pages and prepare a dialog showing them
	 * @param listener the listener that will be notified when a choice has been made
	 * @param multiSelect {@code true} to allow only one page selection, {@code false} to allow multiple pages selection
	 * @param idsToSelect the page IDs to pre-select
	 */
	public static void show(JComponent locationRef, String ttl, Plot plot, PageChooserListener listener,
			boolean multiSelect, List<String> idsToSelect) {
		// A null plot returns without showing the dialog and without calling either listener
		// method.
		if (plot == null) {
			return;
		}

		instance.listener = listener;
		instance.multiSelect = multiSelect;

		// Center the dialog on the reference component, keeping it above the screen bottom
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = instance.dialog.getSize();
		// locationRef must be non-null and currently showing on screen, otherwise no on-screen
		// location can be obtained.
		Point centerLoc = locationRef.getLocationOnScreen();
		centerLoc.x += (locationRef.getWidth() - dialogSize.width) / 2;
		centerLoc.y += (locationRef.getHeight() - dialogSize.height) / 2;
		// Only the bottom edge is clamped to the screen. For example, screen height 800, dialog
		// height 300 and computed y 650 gives y 500. The x position and top edge are not limited.
		centerLoc.y = Math.min(screenSize.height - dialogSize.height, centerLoc.y);

		instance.dialog.setLocation(centerLoc.x, centerLoc.y);
		if (ttl != null) {
			instance.dialog.setTitle(ttl);
		}
		// The dialog is created without a modality argument, so setVisible returns at once and the
		// table is filled and selected after the window is already up.
		instance.dialog.setVisible(true);

		instance.pageTable.setPlot(plot);
		instance.pageTable.setSelectionMode(
				multiSelect ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		if (idsToSelect == null) {
			// Select the current page by default
			instance.pageTable.getSelectionModel()
					.addSelectionInterval(plot.getCurPageIndex(), plot.getCurPageIndex());
		} else {
			// Select what the client code asked for, and select the current page index if there's only invalid ids
			boolean somethingSelected = false;
			ListSelectionModel selModel = instance.pageTable.getSelectionModel();
			for (String pageId : idsToSelect) {
				int index = plot.getPageIndexById(pageId);
				// Ids unknown to the plot give -1 and are skipped. A repeated id just selects the
				// same row again.
				if (index != -1) {
					somethingSelected = true;
					selModel.addSelectionInterval(index, index);
				}
			}
			if (!somethingSelected) {
				// Invalid ID list => select the current page index
				instance.pageTable.getSelectionModel()
						.addSelectionInterval(plot.getCurPageIndex(), plot.getCurPageIndex());
			}
		}
		instance.pageTable.requestFocus();

		// Update the selected index memorized values
		instance.updateSelection();
	}

	/**
	 * Hide the {@code PageChooserDialog}
	 */
	public static void hide() {
		instance.dialog.setVisible(false);
	}

	/**
	 * @return {@code true} if dialog visible, else {@code false}
	 */
	public static boolean isShowing() {
		return instance.dialog.isVisible();
	}

	// This is called when the selection has changed in the page table
	private void updateSelection() {
		this.selectedIds.clear();
		int[] selectedRows = this.pageTable.getSelectedRows();
		for (int i : selectedRows) {
			this.selectedIds.add(this.pageTable.getPlot().getPageIdByIndex(i));
		}
		// More than one row uses the plural key. Zero or one row uses the single key. In both, the
		// first "__count__" becomes the row count, e.g. 3 rows give "3".
		if (selectedRows.length > 1) {
			this.finishButton
					.setText(bundle.getString("choose.pages.dialog.finish.multiple")
							.replaceFirst("__count__", String.valueOf(selectedRows.length)));
		} else {
			this.finishButton
					.setText(bundle.getString("choose.pages.dialog.finish.single")
							.replaceFirst("__count__", String.valueOf(selectedRows.length)));
		}
		// With no row selected the finish button is disabled, so neither a click nor Enter can
		// deliver an empty list.
		this.finishButton.setEnabled(selectedRows.length > 0);

		// The dialog needs to keep focus
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				PageChooserDialog.this.dialog.requestFocus();
			}
		});
	}

	/**
	 * Each Finish or Cancel press hides the dialog first, then calls exactly one of these methods.
	 */
	public interface PageChooserListener {

		void onPagesChosen(List<String> selectedIds);

		void onCancelled();
	}
}
