/*
 * Keeps one floating tool window holding a progress bar, registered with MainApp.mainFrame in the
 * static initializer, so the main frame must exist before this class is first used. setProgress
 * and setBusy post a show or hide to the event thread and, while the window should be visible,
 * block the caller on a shared lock for up to five seconds until the bar's paintComponent
 * notifies. The title can be replaced and restored from the resource bundle.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.LafColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowType;

/**
 * <p> Floating tool window with a progress bar, showing either determinate
 * progress or an indeterminate busy state.</p>
 */
public class ProgressDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies the "progress.dialog.title" text used both at registration and by resetDialogTitle.
     */
    private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    /**
     * The single bar shared by every call; its paint wakes threads waiting on lock.
     */
    private final static JProgressBar progressBar = new NotifyingProgressBar(JProgressBar.HORIZONTAL);

    /**
     * Monitor shared by callers waiting for a paint and by the bar that signals it.
     */
    private final static Object lock = new Object();

    private static ToolWindow toolWindow;

    static {
        JComponent content = new JPanel(new BorderLayout());
        content.setOpaque(true);
        content.setBackground(LafColors.colorOrPanelBackground(new Color(194, 178, 147)));
        content.add(progressBar, BorderLayout.CENTER);

        // The tool window ID is the System.nanoTime() value at class load; it is anchored at the
        // top, then switched to floating at 300 by 65 pixels.
        toolWindow = MainApp.mainFrame.getToolWindowManager().registerToolWindow(
            String.valueOf(System.nanoTime()), resourceBundle.getString("progress.dialog.title"), null, content, ToolWindowAnchor.TOP);
        toolWindow.setAvailable(true);
        DockedTypeDescriptor descriptor = (DockedTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
        descriptor.setPopupMenuEnabled(false);
        FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
        floatingTypeDescriptor.setTitleBarButtonsVisible(false);
        floatingTypeDescriptor.setIdVisibleOnTitleBar(false);
        toolWindow.setType(ToolWindowType.FLOATING);
        floatingTypeDescriptor.setSize(300, 65);
    }


    private ProgressDialog() {
    }


    public static void setDialogTitle(String title) {
        toolWindow.setTitle(title);
    }


    public static void resetDialogTitle() {
        toolWindow.setTitle(resourceBundle.getString("progress.dialog.title"));
    }


    public static void setProgress(int progress, int max) {
        progressBar.setIndeterminate(false);
        progressBar.setMinimum(0);
        progressBar.setMaximum(max);
        progressBar.setValue(progress);
        // Only a zero value recentres the window: for a 1000 by 700 frame it moves to (350, 325).
        if (progress == 0) ((FloatingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.FLOATING)).setLocation((int) (MainApp.mainFrame.getWidth() - 300) / 2, (int) (MainApp.mainFrame.getHeight() - 50) / 2);
        // The window stays visible while progress is below max, so 10 of 10 hides it, and so does
        // 0 of 0.
        final boolean visible = progress < max;
        final boolean currentVisible = toolWindow.isVisible();
        if (currentVisible != visible) {
            // Visibility is read on the calling thread, but the change itself is queued on the
            // event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    toolWindow.setVisible(visible);
                }
            });
        }
        // Called on the event dispatch thread, the paint cannot run during the wait, so the call
        // returns only after the 5000 ms timeout.
        if (visible) {
            // Wait until the bar has painted, at most five seconds.
            synchronized (lock) {
                try {
                    progressBar.repaint();
                    lock.wait(5000);
                } catch (InterruptedException ignore) {
                }
            }
        }
    }


    /**
     * The bar is set indeterminate even when busy is false, and the window is recentred on every
     * call.
     */
    public static void setBusy(boolean busy) {
        progressBar.setIndeterminate(true);
        ((FloatingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.FLOATING)).setLocation((int) (MainApp.mainFrame.getWidth() - 300) / 2, (int) (MainApp.mainFrame.getHeight() - 50) / 2);
        final boolean currentVisible = toolWindow.isVisible();
        if (currentVisible != busy) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    toolWindow.setVisible(busy);
                }
            });
        }
        if (busy) {
            // Wait until the bar has painted, at most five seconds.
            synchronized (lock) {
                try {
                    progressBar.repaint();
                    lock.wait(5000);
                } catch (InterruptedException ignore) {
                }
            }
        }
    }


    /**
     * Its only change to JProgressBar is to notify waiters after each paint.
     */
    private static class NotifyingProgressBar extends JProgressBar {

        private static final long serialVersionUID = 1L;

        public NotifyingProgressBar(int orientation) {
            super(orientation);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            synchronized (lock) {
                // notifyAll wakes every waiting caller after any paint, including ones not
                // requested by setProgress or setBusy.
                lock.notifyAll();
            }
        }
    }
}
