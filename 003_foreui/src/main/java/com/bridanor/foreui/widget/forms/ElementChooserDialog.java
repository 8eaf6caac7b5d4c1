/*
 * Shows one page of a plot at its real size inside a scroll pane and lets the user pick an element
 * by clicking it, double-clicking it or stepping through with previous and next buttons. The
 * static choose methods build the dialog, set the filter and the initial selection, then block in
 * setVisible until OK or Cancel hides it. Two per-page caches feed the view: the sorted top-level
 * elements drive painting, and the filtered list, which also holds embedded children ordered
 * topmost first, drives hit testing and stepping. The page combo switches pageIndex, which clears
 * the selection, and refreshState keeps the OK button and label in step with the selected field.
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
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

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
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * A dialog for choosing element.
 */
@Deprecated
public class ElementChooserDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();

    /**
     * Translucent red (alpha 100 of 255) used for the outline drawn around the selected element.
     */
    private static final Color highlightColor = new Color(255, 0, 0, 100);

    private Plot plot;
    /**
     * Index of the page being shown; it is also the key into both caches.
     */
    private int pageIndex;
    private PageCanvas canvas;
    /**
     * Current choice, or null. It is set by clicks, by the previous and next buttons and by
     * chooseWithFilter, and cleared on every page change.
     */
    private BaseElement selected;
    /**
     * Per page index: all elements of the page, including embedded ones, minus those the filter
     * matches, ordered topmost first. It is built lazily by getFilteredElements, and nothing in
     * this class clears it, so edits to the plot made while the dialog is open are not reflected.
     */
    private Map<Integer, List<BaseElement>> filteredCache;
    /**
     * Per page index: the page's top-level elements in back-to-front order, used only for
     * painting.
     */
    private Map<Integer, List<BaseElement>> sortedCache;
    /**
     * Set only by the OK button; it stays false when the dialog is closed by Cancel, Escape or the
     * window frame.
     */
    private boolean confirmed;
    private JButton okButton;
    private JLabel selectionLabel;
    /**
     * Read only when the filtered cache is first filled, so it has to be assigned before the
     * dialog is shown.
     */
    private ElementFilter filter = null;

    public static BaseElement choose(Plot plot, String title) {
        return chooseWithSelection(plot, title, null);
    }

    public static BaseElement chooseWithSelection(Plot plot, String title, BaseElement selected) {
        return chooseWithFilter(plot, title, selected, null);
    }

    /**
     * Returns the element chosen with OK. On cancel it returns the passed-in selection unchanged,
     * which is null when none was given.
     */
    public static BaseElement chooseWithFilter(Plot plot, String title, BaseElement selected, ElementFilter filter) {
        ElementChooserDialog dialog = new ElementChooserDialog(plot);
        dialog.filter = filter;
        if (title != null) dialog.setTitle(title);
        // Assigned after the constructor because the constructor's setPageIndex calls reset
        // selected to null.
        if (selected != null) dialog.selected = selected;
        // The constructor ran refreshState while selected was still null, so it is repeated here
        // to enable OK and label a preset selection.
        dialog.refreshState();
        // The dialog is modal, so this call blocks until OK or Cancel hides it.
        dialog.setVisible(true);

        if (dialog.confirmed) {
            return dialog.selected;
        } else {
            if (selected != null) {
                return selected;
            }
        }

        return null;
    }

    public ElementChooserDialog(Plot plot) throws HeadlessException {
        super(MainApp.mainFrame);
        this.plot = plot;
        sortedCache = new HashMap<>();
        filteredCache = new HashMap<>();
        // Runs before the canvas and the buttons exist, which is why setPageIndex and refreshState
        // check them for null.
        setPageIndex(0);
        setTitle(bundle.getString("element.chooser.title"));
        setModal(true);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(content);

        final JComboBox pageCombo = new JComboBox(
                plot.getPageNames().toArray(new String[plot.getPagesCount()]));

        content.add(pageCombo, BorderLayout.NORTH);
        pageCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setPageIndex(pageCombo.getSelectedIndex());
            }
        });
        // Selecting the plot's current page fires the listener above, so the dialog opens on that
        // page rather than on page 0.
        pageCombo.setSelectedIndex(plot.getCurPageIndex());
        if (pageCombo.getRenderer() instanceof JLabel) {
            ((JLabel) pageCombo.getRenderer()).setIcon(GlobalEnv.getImageIcon("page.png"));
        }

        canvas = new PageCanvas();
        JScrollPane canvasPane = new JScrollPane(canvas);
        canvasPane.setBackground(plot.getBgColor());
        content.add(canvasPane, BorderLayout.CENTER);

        JPanel buttonBar = new JPanel(new BorderLayout());
        content.add(buttonBar, BorderLayout.SOUTH);

        JPanel selectionPane = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JButton prevButton = new JButton(bundle.getString("element.chooser.prev"));
        prevButton.setIcon(GlobalEnv.getImageIcon("select_prev.png"));
        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                List<BaseElement> elements = getFilteredElements();
                int idx, count = elements.size();
                if (count == 0) return;

                // Steps backward through the topmost-first list and wraps. With 3 elements and the
                // selection at index 0, idx becomes -1 and wraps to 2. A selection missing from
                // the list (indexOf -1) gives -2 and also lands on the last element, and with no
                // selection the last element is taken.
                if (selected == null) {
                    idx = count - 1;
                } else {
                    idx = elements.indexOf(selected) - 1;
                    if (idx < 0) idx = count - 1;
                }

                selected = elements.get(idx);
                repaint();
                refreshState();
            }
        });
        selectionPane.add(prevButton);

        JButton nextButton = new JButton(bundle.getString("element.chooser.next"));
        nextButton.setIcon(GlobalEnv.getImageIcon("select_next.png"));
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                List<BaseElement> elements = getFilteredElements();
                int idx, count = elements.size();
                if (count == 0) return;

                // Steps forward and wraps: a selection at index count-1 gives count, which resets
                // to 0. A selection not in the list gives indexOf -1, so idx is 0, the first
                // element.
                if (selected == null) {
                    idx = 0;
                } else {
                    idx = elements.indexOf(selected) + 1;
                    if (idx >= count) idx = 0;
                }

                selected = elements.get(idx);
                repaint();
                refreshState();
            }
        });
        selectionPane.add(nextButton);

        selectionLabel = new JLabel();
        selectionPane.add(selectionLabel);

        buttonBar.add(selectionPane, BorderLayout.WEST);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        okButton = new JButton(bundle.getString("global.ok"));
        okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
        // Hides the modal dialog, ending the wait in chooseWithFilter, and records the
        // confirmation that makes it return selected.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
                confirmed = true;
            }
        });

        final JButton cancelButton = new JButton(bundle.getString("global.cancel"));
        cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });

        // Gives both buttons the same size, taken from Cancel.
        okButton.setPreferredSize(cancelButton.getPreferredSize());

        // On macOS Cancel sits to the left of OK; elsewhere OK comes first.
        if (PatchUtil.isRunningOnMac()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        buttonBar.add(buttonPanel, BorderLayout.EAST);

        refreshState();

        getRootPane().setDefaultButton(okButton);
        // Escape acts like the Cancel button anywhere in the window.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Stores the new size in the settings and writes the settings file on every resize event,
        // so the next dialog opens at the last size.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Settings.getProperties().setProperty("element.chooser.width", String.valueOf(getWidth()));
                Settings.getProperties().setProperty("element.chooser.height", String.valueOf(getHeight()));
                Settings.saveSettingsFile();
            }
        });

        // Both settings must hold integer text; Integer.parseInt throws NumberFormatException for
        // a missing or non-numeric value, which aborts construction.
        int curWidth = Integer.parseInt(Settings.getProperties().getProperty("element.chooser.width"));
        int curHeight = Integer.parseInt(Settings.getProperties().getProperty("element.chooser.height"));
        setPreferredSize(new Dimension(curWidth, curHeight));

        pack();

        setLocationRelativeTo(MainApp.mainFrame);
    }

    /**
     * Returns the page's top-level elements sorted back to front by ElementSorter. The list is
     * built once per page and then served from sortedCache.
     */
    private List<BaseElement> getSortedElements() {
        List<BaseElement> list =
                sortedCache.get(pageIndex);

        if (list == null) {
            list = new ArrayList<>();
            list.addAll((Collection) plot.getAllElementsInPages().get(pageIndex));

            Collections.sort(list, new ElementSorter(list));

            sortedCache.put(pageIndex, list);
        }

        return list;
    }

    /**
     * Walks every top-level element and its embedded descendants through collectElements, sorts
     * them back to front, then reverses the list so the topmost element comes first. The canvas
     * hit tests take the first match, so a click on overlapping elements picks the one drawn on
     * top.
     */
    private List<BaseElement> getFilteredElements() {
        List<BaseElement> list =
                filteredCache.get(pageIndex);

        if (list == null) {
            list = new ArrayList<>();

            for (BaseElement elem : (List<BaseElement>) (List) plot.getAllElementsInPages().get(pageIndex)) {
                collectElements(elem, list);
            }

            Collections.sort(list, new ElementSorter(list));
            Collections.reverse(list);

            filteredCache.put(pageIndex, list);
        }

        return list;
    }

    /**
     * Adds elem unless the filter matches it, skipping duplicates, then always recurses into a
     * container's children, so children of an excluded container can still be chosen.
     */
    private void collectElements(BaseElement elem, List<BaseElement> list) {
        if (filter == null || !filter.matches(elem)) {
            if (!list.contains(elem))
                list.add(elem);
        }

        if (elem instanceof ContainerElement) {
            ContainerElement parent =
                    (ContainerElement) elem;

            for (BaseElement child : parent.getEmbeddedElements()) {
                collectElements(child, list);
            }
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Switching page drops the selection, since it belongs to the old page, and resizes the canvas
     * to the page bounds plus a 10-pixel margin on each side (the +20) before repainting.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        selected = null;
        if (canvas != null) {
            Rectangle bounds = plot.getActualBounds(pageIndex);
            canvas.setPreferredSize(new Dimension(bounds.width + 20, bounds.height + 20));
            canvas.revalidate();
            canvas.repaint();
        }
        refreshState();
    }

    /**
     * Enables OK only while something is selected and shows its id or the no-selection text; the
     * null checks cover calls made during construction.
     */
    private void refreshState() {
        if (okButton != null)
            okButton.setEnabled(selected != null);
        if (selectionLabel != null) {
            if (selected != null) {
                selectionLabel.setText(bundle.getString("element.chooser.selection") + " " + selected.safeGetId());
            } else {
                selectionLabel.setText(bundle.getString("element.chooser.noselection"));
            }
        }
    }

    /**
     * Elements for which this filter returns true are left out of the selectable list.
     */
    public interface ElementFilter {
        boolean matches(BaseElement element);
    }

    /**
     * Orders elements back to front by a nesting-aware z key, using each element's position in the
     * list given at construction to break ties.
     */
    private class ElementSorter implements Comparator<BaseElement> {
        private List<BaseElement> elements;

        public ElementSorter(List<BaseElement> elements) {
            // Keeps a copy because Collections.sort reorders the live list while comparing, which
            // would shift the positions used for the tie-break.
            this.elements = new ArrayList<>(elements);
        }

        // Key made of the z-orders of the element's containers followed by its own.
        private String sortKey(BaseElement elem) {
            String parentKey = "";

            if (elem.isEmbeddedElement()) {
                parentKey = sortKey((BaseElement) elem.getContainer());
            }

            // Each level contributes four digits, 5000 + z zero-padded, so z values from -5000 to
            // 4999 stay four digits and sort as text in numeric order. Example: z -2 gives 4998
            // and z 3 gives 5003. A child with z 3 inside a container with z 1 gets 50015003,
            // which sorts after its container (5001) and before a top-level element with z 2
            // (5002).
            return parentKey + String.format("%04d", 5000 + elem.getZ());
        }

        /**
         * Maps the string comparison to -1, 0 or 1. Equal keys fall back to the original list
         * positions, where an element absent from that list counts as index -1.
         */
        public int compare(BaseElement o1, BaseElement o2) {
            int result = sortKey(o1).compareTo(sortKey(o2));

            if (result > 0) {
                return 1;
            } else if (result == 0) {
                int idx1 = elements.indexOf(o1);
                int idx2 = elements.indexOf(o2);

                if (idx1 > idx2) {
                    return 1;
                } else if (idx1 < idx2) {
                    return -1;
                }

                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Draws the page with its top-left corner MARGIN pixels inside the component. For example, an
     * element at x 120 on a page whose bounds start at x 100 is drawn and hit tested at x 30.
     */
    private class PageCanvas extends JComponent {
        private static final long serialVersionUID = 1L;

        private static final int MARGIN = 10;

        public PageCanvas() {
            Rectangle bounds = ElementChooserDialog.this.plot.getActualBounds(pageIndex);
            setPreferredSize(new Dimension(bounds.width + MARGIN * 2, bounds.height + MARGIN * 2));

            addMouseMotionListener(new MouseMotionAdapter() {
                // Shows the hand cursor and the element's note as a tooltip for the first, and so
                // topmost, element under the pointer; otherwise it resets both.
                public void mouseMoved(MouseEvent e) {
                    Rectangle bounds = ElementChooserDialog.this.plot.getActualBounds(pageIndex);
                    List<BaseElement> elements = getFilteredElements();
                    boolean contained = false;

                    for (BaseElement elem : elements) {
                        Rectangle r = new Rectangle();
                        r.x = (int) (elem.getX() - bounds.getX() + MARGIN);
                        r.y = (int) (elem.getY() - bounds.getY() + MARGIN);
                        r.width = (int) elem.getWidth();
                        r.height = (int) elem.getHeight();

                        if (r.contains(e.getPoint())) {
                            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                            setToolTipText(elem.getNote());
                            contained = true;
                            break;
                        }
                    }

                    if (!contained) {
                        setCursor(Cursor.getDefaultCursor());
                        setToolTipText(null);
                    }
                }
            });

            addMouseListener(new MouseAdapter() {
                // Clicking empty space clears the selection. A click on an element selects the
                // topmost one under the pointer, and a double click also presses OK, closing the
                // dialog with that choice.
                public void mouseClicked(MouseEvent e) {
                    Rectangle bounds = ElementChooserDialog.this.plot.getActualBounds(pageIndex);
                    List<BaseElement> elements = getFilteredElements();

                    selected = null;
                    for (BaseElement elem : elements) {
                        Rectangle r = new Rectangle();
                        r.x = (int) (elem.getX() - bounds.getX() + MARGIN);
                        r.y = (int) (elem.getY() - bounds.getY() + MARGIN);
                        r.width = (int) elem.getWidth();
                        r.height = (int) elem.getHeight();

                        if (r.contains(e.getPoint())) {
                            selected = elem;
                            if (e.getClickCount() >= 2) {
                                okButton.doClick();
                            }
                            break;
                        }
                    }

                    repaint();
                    refreshState();
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g) {
            Color oldColor = g.getColor();
            Rectangle bounds = ElementChooserDialog.this.plot.getActualBounds(pageIndex);

            g.setColor(plot.getBgColor());
            g.fillRect(0, 0, getWidth(), getHeight());

            // Painting in back-to-front order leaves higher z values on top.
            List<BaseElement> elements = getSortedElements();

            Graphics2D g2 = (Graphics2D) g;
            ImageUtil.enableAntiAlias(g2);

            for (BaseElement elem : elements) {
                drawElement(g2, elem, bounds);
            }

            // The selected element, which may be an embedded one, is painted again over
            // everything. It is then outlined with a 2-pixel rounded rectangle that extends 2
            // pixels beyond its bounds.
            if (selected != null) {
                drawElement(g2, selected, bounds);

                Rectangle r = new Rectangle();
                r.x = (int) (selected.getX() - bounds.getX() + MARGIN);
                r.y = (int) (selected.getY() - bounds.getY() + MARGIN);
                r.width = (int) selected.getWidth();
                r.height = (int) selected.getHeight();

                g2.setColor(highlightColor);
                Stroke oldStroke = g2.getStroke();
                g2.setStroke(new BasicStroke(2));
                g2.drawRoundRect(r.x - 2, r.y - 2, r.width + 3, r.height + 3, 8, 8);
                g2.setStroke(oldStroke);
            }

            ImageUtil.disableAntiAlias(g2);

            g.setColor(oldColor);
        }

        /**
         * Looks up the renderer for the plot's look and feel, dims hidden elements to 30% opacity
         * and restores the previous composite afterwards.
         */
        private void drawElement(Graphics2D g, BaseElement elem, Rectangle bounds) {
            BaseRenderer renderer = ElementWrapper.lookupLnf(plot.getLnfName()).
                    getRenderer(elem);

            Composite oldComp = g.getComposite();
            if (!elem.isVisible()) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
            }

            // The renderer is handed the element itself, so the element is moved into canvas
            // coordinates for painting and moved back to ox, oy right after.
            double ox = elem.getX(), oy = elem.getY();
            elem.moveX(ox - bounds.getX() + MARGIN);
            elem.moveY(oy - bounds.getY() + MARGIN);
            renderer.fillElementBackground(g, elem);
            renderer.paintElement(g, elem);
            elem.moveX(ox);
            elem.moveY(oy);

            g.setComposite(oldComp);
        }
    }
}
