/*
 * A panel with a header row and a content component that is shown or hidden. The header row holds
 * an arrow label beside the caller's header. The label's icon shows the collapsed state, with a
 * highlighted variant on hover, and clicking it toggles the state. setCollapsed applies a change
 * later on the Swing event thread. It swaps the icon, shows or hides the content, sets the panel's
 * height to its new preferred height, then calls each registered CollapseListener. Icons are
 * loaded by file name through GlobalEnv.
 */
package com.bridanor.foreui.widget.enhance.sortable;

import com.bridanor.foreui.GlobalEnv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CollapsiblePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Read by arrowIcon and the click handler; written only inside setCollapsed's queued task.
     */
    private boolean collapsed;
    private List<CollapseListener> listeners;
    private JLabel arrowLabel;
    private JComponent content;

    public CollapsiblePanel(JComponent header, JComponent content, boolean collapsed) {
        this.collapsed = collapsed;
        this.content = content;
        listeners = new ArrayList<>();

        setLayout(new BorderLayout(0, 0));

        JPanel topPanel = new JPanel(new BorderLayout(5, 5));
        topPanel.setBorder(BorderFactory.createRaisedBevelBorder());

        arrowLabel = new JLabel(GlobalEnv.getImageIcon(collapsed ? "arrow_closed.png" : "arrow_opened.png"));
        arrowLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                arrowLabel.setIcon(arrowIcon(true));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                arrowLabel.setIcon(arrowIcon(false));
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Toggles relative to the state stored at click time.
                setCollapsed(!CollapsiblePanel.this.collapsed);
            }
        });

        topPanel.add(arrowLabel, BorderLayout.WEST);
        topPanel.add(header, BorderLayout.CENTER);
        add(topPanel, BorderLayout.NORTH);

        content.setVisible(!collapsed);
        content.setBorder(BorderFactory.createEtchedBorder());
        // a registered listener keeps mouse events on the content from reaching the parent
        content.addMouseListener(new MouseAdapter() {
        });
        add(content, BorderLayout.CENTER);
    }

    private Icon arrowIcon(boolean hover) {
        if (collapsed) {
            return GlobalEnv.getImageIcon(hover ? "arrow_closed_highlight.png" : "arrow_closed.png");
        } else {
            return GlobalEnv.getImageIcon(hover ? "arrow_opened_highlight.png" : "arrow_opened.png");
        }
    }

    public void setCollapsed(final boolean collapsed) {
        // Queued with invokeLater, so nothing has changed when this returns, and queued calls run
        // in the order made.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CollapsiblePanel.this.collapsed = collapsed;
                // Shows the highlighted icon for the new state; the next mouseExited switches it
                // to the plain one.
                arrowLabel.setIcon(arrowIcon(true));
                content.setVisible(!CollapsiblePanel.this.collapsed);
                revalidate();
                // After revalidate the preferred height reflects whether the content is shown; the
                // current width is kept.
                Dimension ps = getPreferredSize();
                setSize(getWidth(), ps.height);
                for (CollapseListener listener : listeners) {
                    // Each listener gets exactly one callback per call, matching the new state,
                    // even when the state did not change.
                    if (CollapsiblePanel.this.collapsed) {
                        listener.onCollapsed();
                    } else {
                        listener.onExpanded();
                    }
                }
            }
        });
    }

    /**
     * Only when expanded: queues a collapse and then an expand, which run in that order, so the
     * height is measured again and listeners see onCollapsed then onExpanded.
     */
    public void refresh() {
        if (!collapsed) {
            setCollapsed(true);
            setCollapsed(false);
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice; removeListener drops one
     * entry.
     */
    public void addListener(CollapseListener l) {
        listeners.add(l);
    }

    public void removeListener(CollapseListener l) {
        listeners.remove(l);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public JComponent getContent() {
        return content;
    }
}
