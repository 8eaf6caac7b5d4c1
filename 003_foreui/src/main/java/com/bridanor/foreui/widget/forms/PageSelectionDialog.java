/*
 * Keeps one page-picking dialog for the whole application, built once when the class loads and
 * reused by every call. showWithSelection stores the caller's listener, positions and shows the
 * modeless dialog, loads the plot's pages into the table and pre-selects pages. Every finished
 * selection change runs refreshSelection, which rebuilds the list of selected page ids and the
 * confirm button's label. OK and Cancel both hide the dialog first and then call the stored
 * listener, if there is one.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.sitemap.PageListTable;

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
 * Dialog used for choosing pages.
 */
public class PageSelectionDialog {

    /**
     * Declared above the instance field so that it is set before the constructor runs, because
     * static fields initialize in textual order and the constructor reads it.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    private JScrollPane scrollPane;

    private PageListTable pageTable;

    private JButton confirmButton;

    private JDialog dialog;

    /**
     * Shared state: refreshSelection clears and refills this same list, and the confirm handler
     * passes this very instance to the listener.
     */
    private List<String> selectedPageIds = new ArrayList<String>();

    private PageSelectionListener listener;

    private boolean singleSelect = false;

    /**
     * Created eagerly at class load, so the dialog's owner is whatever MainApp.mainFrame holds
     * when this class is first used.
     */
    private static final PageSelectionDialog instance = new PageSelectionDialog();

    private PageSelectionDialog() {
        JComponent content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        content.add(messagePanel, BorderLayout.NORTH);
        messagePanel.add(new JLabel(resourceBundle.getString("choose.pages.dialog.message")));

        pageTable = new PageListTable(null);
        pageTable.setRowHeight(24);
        pageTable.setShowHorizontalLines(false);
        pageTable.setShowVerticalLines(false);
        pageTable.setShowGrid(false);
        pageTable.setSelectionMode(singleSelect ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        pageTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                // Waiting until the selection stops adjusting keeps a drag across rows from
                // rebuilding the id list on every intermediate row.
                if (!e.getValueIsAdjusting()) {
                    refreshSelection();
                }
            }
        });
        scrollPane = new JScrollPane(pageTable);
        content.add(scrollPane, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        confirmButton = new JButton();
        confirmButton.setMargin(new Insets(2, 15, 2, 15));
        confirmButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The dialog is hidden before the callback, so a listener may open it again
                // without it being closed afterwards.
                hide();
                if (null != listener) {
                    listener.onPagesChosen(selectedPageIds);
                }
            }
        });

        JButton cancelButton = new JButton(resourceBundle.getString("global.cancel"));
        cancelButton.setMargin(new Insets(2, 15, 2, 15));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                hide();
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });

        // Only the order in which the buttons are added changes; the handlers stay the same.
        if (PatchUtil.isRunningOnMac()) {
            // swap the position of "OK" & "Cancel"
            bottomPanel.add(cancelButton);
            bottomPanel.add(Box.createHorizontalStrut(10));
            bottomPanel.add(confirmButton);
        } else {
            bottomPanel.add(confirmButton);
            bottomPanel.add(Box.createHorizontalStrut(10));
            bottomPanel.add(cancelButton);
        }

        content.add(bottomPanel, BorderLayout.SOUTH);

        dialog = new JDialog(MainApp.mainFrame, resourceBundle.getString("choose.pages.dialog.title"));
        dialog.setContentPane(content);
        dialog.setAlwaysOnTop(true);
        dialog.setPreferredSize(new Dimension(500, 300));
        dialog.pack();

        // Pressing Enter anywhere in the dialog triggers the confirm button.
        dialog.getRootPane().setDefaultButton(confirmButton);
        content.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Escape goes through the cancel button, so it takes the same hide and onCancel
                // path as a click.
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Show page slection dialog.
     * @param relative Dialog will popup relative to this component.
     * @param title Dialog title.
     * @param plot Plot.
     * @param listener Page selection listener.
     */
    public static void show(final JComponent relative, final String title, final Plot plot, final PageSelectionListener listener) {
        showWithSelection(relative, title, plot, listener, false, null);
    }

    /**
     * Show page slection dialog.
     * @param relative Dialog will popup relative to this component.
     * @param title Dialog title.
     * @param plot Plot.
     * @param listener Page selection listener.
     * @param singleSelection Allow only one page to be selected.
     * @param defaultPageIds Default pre-selected page IDs.
     */
    public static void showWithSelection(final JComponent relative, final String title, final Plot plot, final PageSelectionListener listener,
            final boolean singleSelection, final List<String> defaultPageIds) {
        // A null plot returns before anything changes, so the previous listener stays stored and
        // nothing is shown.
        if (plot == null) {
            return;
        }

        // The listener is replaced on each call, so only the most recent caller receives
        // onPagesChosen or onCancel.
        instance.listener = listener;

        instance.singleSelect = singleSelection;

        // Center on the relative component, keeping the bottom on screen
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension size = instance.dialog.getSize();
        final Point loc = relative.getLocationOnScreen();
        // Centers on the relative component: with a component 100 wide and the dialog 500 wide, x
        // moves by (100 - 500) / 2 = -200.
        loc.x += (relative.getWidth() - size.width) / 2;
        loc.y += (relative.getHeight() - size.height) / 2;
        // Only the bottom is kept on screen: screen height 800, dialog 300, computed y 570 gives
        // min(500, 570) = 500.
        loc.y = Math.min(screenSize.height - size.height, loc.y);
        instance.dialog.setLocation(loc.x, loc.y);
        if (null != title) {
            instance.dialog.setTitle(title);
        }
        // The dialog is modeless, so this call returns at once and the pages are loaded into the
        // already visible table.
        instance.dialog.setVisible(true);

        // Load the pages and set the selection mode
        instance.pageTable.setPlot(plot);
        instance.pageTable.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION
                : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // If no default pre-selected page IDs, select current page
        if (defaultPageIds == null) {
            instance.pageTable.getSelectionModel().addSelectionInterval(plot.getCurPageIndex(), plot.getCurPageIndex());
        }
        // Pre-select default pages
        else {
            final ListSelectionModel model = instance.pageTable.getSelectionModel();
            // Stays true when the list is empty or every id returns -1, which falls back to
            // selecting the current page.
            boolean couldNotSelected = true;
            for (final String id : defaultPageIds) {
                final int index = plot.getPageIndexById(id);
                if (index != -1) {
                    model.addSelectionInterval(index, index);
                    couldNotSelected = false;
                }
            }
            // If no any default selected page, select current page
            if (couldNotSelected) {
                instance.pageTable.getSelectionModel().addSelectionInterval(plot.getCurPageIndex(), plot.getCurPageIndex());
            }
        }
        // Give the page table focus
        instance.pageTable.requestFocus();
        // Rebuilds the ids and button label from the final selection, so they match the table when
        // the dialog first appears.
        instance.refreshSelection();
    }

    /**
     * Hide the dialog.
     */
    public static void hide() {
        instance.dialog.setVisible(false);
    }

    /**
     * @return Showing status of the dialog.
     */
    public static boolean isShown() {
        return instance.dialog.isVisible();
    }

    private void refreshSelection() {
        selectedPageIds.clear();
        final int[] rows = pageTable.getSelectedRows();
        for (int i : rows) {
            // The table's row index is used as the plot's page index when looking up each id.
            selectedPageIds.add(pageTable.getPlot().getPageIdByIndex(i));
        }

        if (rows.length > 1) {
            // More than one row uses the plural text, otherwise the single text; the first
            // "__count__" becomes the count, so three rows gives the plural text with 3.
            confirmButton.setText(resourceBundle.getString("choose.pages.dialog.finish.multiple").replaceFirst("__count__",
                String.valueOf(rows.length)));
        } else {
            confirmButton.setText(resourceBundle.getString("choose.pages.dialog.finish.single").replaceFirst("__count__",
                String.valueOf(rows.length)));
        }
        // With zero rows the single text shows 0 and the button is disabled, so onPagesChosen
        // never gets an empty list.
        confirmButton.setEnabled(rows.length > 0);

        // Let the dialog request focus again after pending events are handled
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.requestFocus();
            }
        });
    }

    /**
     * Page selection listener.
     */
    public interface PageSelectionListener {
        /**
         * A callback which will be invoked when page choosing operation finishes.
         * @param pageIds Chosen page IDs.
         */
        public void onPagesChosen(List<String> pageIds);
        /**
         * Callback when user cancels this dialog.
         */
        public void onCancel();
    }
}
