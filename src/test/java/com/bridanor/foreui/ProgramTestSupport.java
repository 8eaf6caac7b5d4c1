/*
 * Shared steps for tests that start the whole program. A test sets a fresh user.home, starts the
 * program with MainApp.main, waits for the main window, and gets past the trial notice. After that
 * it finds components, menu items and palette entries, and works them the way a user would. Every
 * wait goes through waitFor, which polls the test thread for up to 20 s, while changes to Swing
 * state go through edt or invokeLater on the event thread. The only state shared is static program
 * state: MainApp.mainFrame, Settings and the user.home system property.
 */
package com.bridanor.foreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the tests that start the program share: a fresh user.home, the start (MainApp.main), waiting, running on
 * the event thread, finding components, the menu and the palette as a user works them.
 */
public final class ProgramTestSupport {

    /**
     * A step for the event thread that may throw checked exceptions, which a plain Runnable
     * cannot.
     */
    public interface Step {
        void run() throws Exception;
    }

    /** A fresh user.home, so ~/.foreui starts empty. */
    public static File newHome() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // Must be set before MainApp.main runs, or the program reads the earlier home directory.
        System.setProperty("user.home", home.getPath());
        return home;
    }

    /** The program from its start with the given arguments; returns once the main window shows. */
    public static void startProgram(String... args) throws Exception {
        MainApp.main(args);
        waitFor(() -> MainApp.mainFrame != null && MainApp.mainFrame.isVisible());
    }

    /** The program started on a fresh user.home; new plots open without asking for their settings. */
    public static void startForPlots() throws Exception {
        newHome();
        startProgram();
        // Put into the live settings after the start, so it acts on the running program without
        // being read from a file.
        Settings.getProperties().put("plot.show.config.for.creation", "false");
        closeTrialNotice();
        // without a window manager the frame does not always take the focus back from the closed notice: asked
        // for a while, and the cases that need the focus wait for it themselves
        for (int i = 0; i < 50 && !MainApp.mainFrame.isFocused(); i++) {
            SwingUtilities.invokeLater(() -> MainApp.mainFrame.requestFocus());
            Thread.sleep(100);
        }
    }

    /** The trial notice comes up a few seconds after the start, modal and taking the focus; the user cancels it. */
    public static void closeTrialNotice() throws Exception {
        // A one-slot array, so the polling lambda can hand the pane it found back to the test
        // thread.
        final JOptionPane[] notice = new JOptionPane[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
                // The trial notice is told apart from other option panes by having exactly three
                // options.
                if (pane != null && pane.getOptions() != null && pane.getOptions().length == 3) {
                    notice[0] = pane;
                }
            }
            return notice[0] != null;
        });
        // the pane clears its value when its dialog is shown, so the answer is given until the dialog goes
        waitFor(() -> {
            // The third option is the cancel choice. It is set again on each poll, because a value
            // set before the dialog shows is cleared when the dialog opens.
            SwingUtilities.invokeLater(() -> notice[0].setValue(notice[0].getOptions()[2]));
            return !notice[0].isShowing();
        });
    }

    /** A new plot in its own tab, shown; hands back its area. */
    public static PlotArea newPlotTab() throws Exception {
        // The current area is saved first, so the wait can tell the new tab from the one that was
        // already current.
        final PlotArea before = MainApp.mainFrame.getCurrentPlotArea();
        edt(() -> MainApp.mainFrame.addPlotTab(null));
        waitFor(() -> MainApp.mainFrame.getCurrentPlotArea() != null && MainApp.mainFrame.getCurrentPlotArea() != before
                && MainApp.mainFrame.getCurrentPlotArea().isShowing());
        return MainApp.mainFrame.getCurrentPlotArea();
    }

    /** Waits up to 20 s for the condition, then asserts it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 polls 100 ms apart, so about 20 s. The loop stops early on the first true.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        // The condition is checked once more, so a condition that turns true right at the deadline
        // still passes. The assertion fails with no message.
        assertTrue(condition.call());
    }

    /** Runs the step on the event thread and waits for it. */
    public static void edt(Step step) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                // Checked exceptions are wrapped in an AssertionError, so invokeAndWait reports
                // the failure to the test thread instead of losing it on the event thread.
                throw new AssertionError(e);
            }
        });
    }

    public static String text(String key) {
        return GlobalEnv.getResourceBundle().getString(key);
    }

    /** The first component of the type under root (menus included) that passes the test. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<? super T> test) {
        // A JMenu keeps its items in a popup, so its children come from getMenuComponents rather
        // than getComponents. The search is depth-first and returns the first match in child
        // order.
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends Component> T find(Container root, Class<T> type) {
        return find(root, type, c -> true);
    }

    /** The first component of the type under root whose text (button, label) or tooltip is the label. */
    public static <T extends Component> T find(Container root, Class<T> type, String label) {
        // && binds tighter than ||, so each text check is guarded by its own instanceof. A tooltip
        // matches for any JComponent, including buttons whose own text is different.
        return find(root, type, c -> c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())
                || c instanceof JLabel && label.equals(((JLabel) c).getText())
                || c instanceof JComponent && label.equals(((JComponent) c).getToolTipText()));
    }

    /**
     * Returns the first showing window of the type, in the order Window.getWindows gives, or null
     * if none.
     */
    public static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The item of the main window's menus or their submenus that shows the text. */
    public static JMenuItem menuItem(String text) {
        return find(MainApp.mainFrame.getJMenuBar(), JMenuItem.class, text);
    }

    /** Clicks the main menu's item with the key's text, later (modal dialogs open from it). */
    public static void clickMenu(String key) {
        final JMenuItem item = menuItem(text(key));
        // The item is looked up now but clicked later, so a modal dialog it opens does not block
        // the test thread.
        SwingUtilities.invokeLater(() -> item.doClick());
    }

    /**
     * Sends a left-button click straight to the component's own listener, without the event queue.
     * The component must itself implement MouseListener, or the cast fails.
     */
    public static void click(Component c, int x, int y, int count) {
        ((MouseListener) c).mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y,
                count, false, MouseEvent.BUTTON1));
    }

    /** The palette entry of the type. */
    public static BaseElementSource source(Class<? extends BaseElementSource> type) {
        for (BaseElementSource s : MainApp.mainFrame.getElementSources()) {
            if (type.isInstance(s)) {
                return s;
            }
        }
        // A palette without the entry fails the test instead of returning null.
        throw new AssertionError(type + " not in the palette");
    }

    /** Double-clicks the palette entry, as the user does, and hands back the wrapper it added to the area. */
    public static ElementWrapper place(PlotArea area, Class<? extends BaseElementSource> type) throws Exception {
        List<ElementWrapper> before = new ArrayList<ElementWrapper>(area.getElementWrappers());
        // The double-click runs on the event thread and is waited for, so the new wrapper is
        // already in the area when the list is taken again.
        edt(() -> click(source(type), 5, 5, 2));
        List<ElementWrapper> after = new ArrayList<ElementWrapper>(area.getElementWrappers());
        // The difference between the two lists must be exactly one wrapper. None, or more than
        // one, fails the test.
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    /** Files as a file manager hands them over in a drag. */
    public static Transferable fileList(File... files) {
        // Offers only the Java file list flavor. getTransferData ignores the flavor it is asked
        // for and always returns the files.
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(files);
            }
        };
    }

    /** Selects the wrappers as a click does (a SelectCommand), and refreshes the tool pane. */
    public static void select(PlotArea area, ElementWrapper... wrappers) throws Exception {
        // The new selection goes through the area's command queue, with copies of the old
        // selection and of the wrappers, the way a click selects.
        edt(() -> area.getCommandQueue().execute(new SelectCommand(area,
                new ArrayList<ElementWrapper>(area.getSelectedWrappers()), new ArrayList<ElementWrapper>(Arrays.asList(wrappers)))));
        // The tool pane is refreshed in a second event-thread step, after the selection command
        // has finished.
        edt(() -> area.getCategoryPanel().refresh());
    }
}
