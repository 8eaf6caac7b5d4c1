package com.bridanor.foreui;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridanor.foreui.command.document.AddPageCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.widget.forms.PlotImportDialog;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_view.PlotConfigDialog;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.plotio.PlotStorageTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The plot file jobs run from the program's start (MainApp.main with a plot path) through the main
 * window's menu items; its modal dialogs are answered the way a user would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlotFilesJobsTest {

    static File home;
    static File plots;
    static File startFile;

    /** The file the next file chooser approves; with none, a chooser is cancelled. */
    static volatile File choose;
    /** Option panes titled so get the option index (0 yes/save, 1 no, 2 cancel); others stay up. */
    static volatile String expected;
    static volatile int answer;
    static final List<String> prompts = new ArrayList<String>();
    static volatile int choosers;
    static final Set<Window> seen = new HashSet<Window>();

    @BeforeClass
    public static void start() throws Exception {
        home = newHome();
        plots = new File(home, "plots");
        plots.mkdirs();
        startFile = writePlot("start.4ui");
        startProgram(startFile.getPath());
        closeTrialNotice();
        Settings.getProperties().setProperty("misc.auto.save.interval", "1");
        new Timer(150, e -> answerDialogs()).start();
    }

    /** PlotStorageTest's plot of two pages, several element kinds and an image, written as a .4ui file. */
    static File writePlot(String name) throws Exception {
        Plot plot = PlotStorageTest.twoPagePlot();
        File file = new File(plots, name);
        assertTrue(PlotStorage.savePlotFile(plot, file, true, false));
        PlotStorage.release(plot);
        return file;
    }

    static void answerDialogs() {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing()) {
                continue;
            }
            JFileChooser chooser = find(w, JFileChooser.class);
            JOptionPane pane = find(w, JOptionPane.class);
            if (chooser != null) {
                choosers++;
                if (choose == null) {
                    chooser.cancelSelection();
                } else {
                    chooser.setSelectedFile(choose);
                    choose = null;
                    chooser.approveSelection();
                }
            } else if (pane != null && ((JDialog) w).getTitle().equals(expected) && !seen.add(w)) {
                // Answered from the second look on: once shown, the pane resets its value.
                synchronized (prompts) {
                    prompts.add(expected);
                }
                Object[] options = pane.getOptions();
                pane.setValue(options != null ? options[answer] : Integer.valueOf(answer));
            } else if (w instanceof PlotImportDialog) {
                final JButton ok = button(w, "global.ok");
                if (ok != null && ok.isEnabled()) {
                    SwingUtilities.invokeLater(() -> ok.doClick());
                }
            }
        }
    }

    static JButton button(Container root, String key) {
        for (JButton b : findAll(root, JButton.class)) {
            if (text(key).equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    static <T extends Component> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }

    static void expect(String titleKey, int option) {
        synchronized (prompts) {
            prompts.clear();
        }
        answer = option;
        expected = text(titleKey);
    }

    static boolean prompted(String titleKey) {
        synchronized (prompts) {
            return prompts.contains(text(titleKey));
        }
    }

    static boolean isOpen(PlotArea area) {
        for (int i = 0; i < MainApp.mainFrame.getPlotCount(); i++) {
            if (MainApp.mainFrame.getPlotAt(i) == area) {
                return true;
            }
        }
        return false;
    }

    static int tabOf(File file) {
        for (int i = 0; i < MainApp.mainFrame.getPlotCount(); i++) {
            PlotArea area = MainApp.mainFrame.getPlotAt(i);
            if (area != null && file.getAbsolutePath().equals(PlotStorage.getPlotPath(area.getPlot()))) {
                return i;
            }
        }
        return -1;
    }

    static PlotArea newPlot() throws Exception {
        final int count = MainApp.mainFrame.getPlotCount();
        clickMenu("main.frame.action.new");
        waitFor(() -> MainApp.mainFrame.getPlotCount() == count + 1 && MainApp.mainFrame.getPlotAt(count) != null);
        return MainApp.mainFrame.getPlotAt(count);
    }

    /** An edit through the plot's command queue: a page and a rectangle are added. */
    static void edit(final PlotArea area) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            area.getCommandQueue().execute(new AddPageCommand(area, area.getPlot().getSiteMapRoot()));
            area.submitCommand(new ArrayList<ElementWrapper>(Arrays.asList(new ElementWrapper(new Rectangle(), area))), null);
        });
        assertFalse(area.getCommandQueue().isCleanSinceSave());
    }

    static PlotArea saveAs(PlotArea area, File file) throws Exception {
        choose = file;
        clickMenu("main.frame.action.save.as");
        waitFor(() -> file.isFile() && file.getAbsolutePath().equals(PlotStorage.getPlotPath(area.getPlot()))
                && area.getCommandQueue().isCleanSinceSave());
        return area;
    }

    static Plot read(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return PlotStorage.loadPlotFromStream(in);
        }
    }

    static String tabTitle(PlotArea area) throws Exception {
        final String[] title = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < MainApp.mainFrame.getPlotCount(); i++) {
                if (MainApp.mainFrame.getPlotAt(i) == area) {
                    title[0] = ((javax.swing.JTabbedPane) MainApp.mainFrame.getWorkArea()).getTitleAt(i);
                }
            }
        });
        return title[0];
    }

    /** Job 3: the plot named on the command line opens in a tab with its pages, elements and image; recent plots lists it. */
    @Test
    public void commandLinePlotOpens() throws Exception {
        waitFor(() -> tabOf(startFile) >= 0);
        PlotArea area = MainApp.mainFrame.getPlotAt(tabOf(startFile));
        Plot plot = area.getPlot();
        assertEquals(2, plot.getPagesCount());
        assertTrue(plot.getPageByIndex(0).get(0) instanceof Rectangle);
        assertEquals("OK", ((Button) plot.getPageByIndex(0).get(1)).getText());
        assertEquals("hello", ((TextBox) plot.getPageByIndex(1).get(0)).getText());
        assertTrue(new File(GlobalEnv.getPlotResourceFolderPath(plot), "pic.png").isFile());
        assertEquals("start.4ui", tabTitle(area));
        // on a fresh profile the first recent entry is stored, so the submenu is enabled and holds it
        assertTrue(menuItem(text("main.frame.menu.file.recent.plots")).isEnabled());
        assertTrue(menuItem(startFile.getAbsolutePath()) != null);
    }

    /** Job 1: New opens an untitled plot in its own tab; with the setting on, the plot settings dialog sizes it. */
    @Test
    public void newPlotOpensUntitledTab() throws Exception {
        PlotArea area = newPlot();
        assertNull(PlotStorage.getPlotPath(area.getPlot()));
        assertEquals(1, area.getPlot().getPagesCount());
        assertTrue(tabTitle(area).startsWith(text("main.frame.tab.untitled")));

        Settings.getProperties().setProperty("plot.show.config.for.creation", "true");
        try {
            final PlotArea configured = newPlot();
            waitFor(() -> showing(PlotConfigDialog.class) != null);
            SwingUtilities.invokeAndWait(() -> {
                PlotConfigDialog dialog = showing(PlotConfigDialog.class);
                find(dialog, JSpinner.class).setValue(520);
                button(dialog, "global.ok").doClick();
            });
            waitFor(() -> configured.getPlot().getWidth() == 520);
        } finally {
            Settings.getProperties().setProperty("plot.show.config.for.creation", "false");
        }
    }

    /** Job 2: Save As writes an opened plot to a new file and the tab shows it; Save writes the same file without asking. */
    @Test
    public void saveAsThenSaveKeepsFile() throws Exception {
        final File source = writePlot("source.4ui");
        MainApp.mainFrame.openPlotFile(source.getAbsolutePath());
        waitFor(() -> tabOf(source) >= 0);
        final PlotArea area = MainApp.mainFrame.getPlotAt(tabOf(source));
        SwingUtilities.invokeAndWait(() -> MainApp.mainFrame.selectPlotTab(area.getPlot()));
        edit(area);
        final File file = new File(plots, "saved.4ui");
        saveAs(area, file);
        assertEquals("saved.4ui", tabTitle(area));
        Plot saved = read(file);
        assertEquals(3, saved.getPagesCount());
        // The page added by the edit comes after the current (first) one.
        assertEquals("hello", ((TextBox) saved.getPageByIndex(2).get(0)).getText());
        try (ZipFile zip = new ZipFile(file)) {
            assertTrue(zip.getEntry("resource/pic.png") != null);
        }

        edit(area);
        int before = choosers;
        clickMenu("main.frame.action.save");
        waitFor(() -> area.getCommandQueue().isCleanSinceSave());
        waitFor(() -> "saved.4ui".equals(tabTitle(area)));
        assertEquals(before, choosers);
        assertEquals(file.getAbsolutePath(), PlotStorage.getPlotPath(area.getPlot()));
        assertEquals(4, read(file).getPagesCount());
    }

    /** Job 2: Save while a button's text is still typed in its inline editor writes the typed text; the tab shows the plot saved. */
    @Test
    public void saveTakesTextOfOpenEditor() throws Exception {
        final File file = new File(plots, "editing.4ui");
        final PlotArea area = newPlot();
        final ElementWrapper w = new ElementWrapper(new Button(), area);
        SwingUtilities.invokeAndWait(() -> area.submitCommand(new ArrayList<ElementWrapper>(Arrays.asList(w)), null));
        saveAs(area, file);
        SwingUtilities.invokeAndWait(() -> {
            area.startEditing(w, w.getElement().getInlineEditorInfo());
            find(area.getEditor(), JTextField.class).setText("Zebra");
        });
        file.setLastModified(0);
        clickMenu("main.frame.action.save");
        waitFor(() -> file.lastModified() != 0 && "editing.4ui".equals(tabTitle(area)));
        assertEquals("Zebra", ((Button) read(file).getPageByIndex(0).get(0)).getText());
    }

    /** Job 2: Save on a new plot into a folder that is gone reports the error; the tab still shows the plot unsaved. */
    @Test
    public void failedFirstSaveKeepsTabUnsaved() throws Exception {
        final PlotArea area = newPlot();
        edit(area);
        expect("global.title.error", 0);
        try {
            choose = new File(plots, "gone/lost.4ui");
            clickMenu("main.frame.action.save");
            waitFor(() -> prompted("global.title.error"));
        } finally {
            expected = null;
        }
        Thread.sleep(500);
        assertFalse(area.getCommandQueue().isCleanSinceSave());
        assertTrue(tabTitle(area).startsWith("*"));
        assertFalse(new File(plots, "gone/lost.4ui").exists());
    }

    /** Job 7: closing a new, edited plot with Save, into a folder that is gone, reports the error; the tab stays open and unsaved, as a quit does. */
    @Test
    public void failedFirstSaveOnCloseKeepsTab() throws Exception {
        final PlotArea area = newPlot();
        edit(area);
        try {
            expect("main.frame.action.close.not.saved.title", 0);
            choose = new File(plots, "gone/closed.4ui");
            SwingUtilities.invokeAndWait(() -> MainApp.mainFrame.selectPlotTab(area.getPlot()));
            clickMenu("main.frame.action.close");
            waitFor(() -> prompted("main.frame.action.close.not.saved.title"));
            expect("global.title.error", 0);
            waitFor(() -> prompted("global.title.error"));
        } finally {
            expected = null;
        }
        Thread.sleep(500);
        assertTrue(isOpen(area));
        assertFalse(area.getCommandQueue().isCleanSinceSave());
    }

    /** Jobs 2, 7: a plot saved over a file whose name holds a $ is written once the overwrite is confirmed; closing it edited asks to save. */
    @Test
    public void dollarFileNameOverwrittenAndClosed() throws Exception {
        final File file = writePlot("price$1.4ui");
        final PlotArea area = newPlot();
        edit(area);
        edit(area);
        expect("main.frame.action.save.overwrite.title", 0);
        try {
            saveAs(area, file);
            assertTrue(prompted("main.frame.action.save.overwrite.title"));
            assertEquals("price$1.4ui", tabTitle(area));
            assertEquals(3, read(file).getPagesCount());

            edit(area);
            expect("main.frame.action.close.not.saved.title", 1);
            SwingUtilities.invokeAndWait(() -> MainApp.mainFrame.selectPlotTab(area.getPlot()));
            clickMenu("main.frame.action.close");
            waitFor(() -> !isOpen(area));
            assertTrue(prompted("main.frame.action.close.not.saved.title"));
            assertEquals(3, read(file).getPagesCount());
        } finally {
            expected = null;
        }
    }

    /** Job 2: Save All writes every open plot that has changed. */
    @Test
    public void saveAllWritesEveryTab() throws Exception {
        final PlotArea first = saveAs(newPlot(), new File(plots, "all1.4ui"));
        final PlotArea second = saveAs(newPlot(), new File(plots, "all2.4ui"));
        // this class auto-saves every second: paused here, so only Save All writes the two plots
        final Object autoSave = Settings.getProperties().put("misc.auto.save", "false");
        try {
            edit(first);
            edit(second);
            clickMenu("main.frame.action.save.all");
            waitFor(() -> first.getCommandQueue().isCleanSinceSave() && second.getCommandQueue().isCleanSinceSave());
        } finally {
            if (autoSave != null) {
                Settings.getProperties().put("misc.auto.save", autoSave);
            } else {
                Settings.getProperties().remove("misc.auto.save");
            }
        }
        assertEquals(2, read(new File(plots, "all1.4ui")).getPagesCount());
        assertEquals(2, read(new File(plots, "all2.4ui")).getPagesCount());
    }

    /** Jobs 3, 4: a saved plot is listed under recent plots; after closing it, the entry opens it again. */
    @Test
    public void recentPlotOpensAgain() throws Exception {
        final File file = new File(plots, "recent.4ui");
        PlotArea area = saveAs(newPlot(), file);
        SwingUtilities.invokeAndWait(() -> MainApp.mainFrame.selectPlotTab(area.getPlot()));
        clickMenu("main.frame.action.close");
        waitFor(() -> !isOpen(area) && PlotStorage.findPlotByPath(file.getAbsolutePath()) == null);

        final JMenuItem item = menuItem(file.getAbsolutePath());
        assertTrue(item != null && item.isEnabled());
        SwingUtilities.invokeLater(() -> item.doClick());
        waitFor(() -> tabOf(file) >= 0);
        assertEquals("recent.4ui", tabTitle(MainApp.mainFrame.getPlotAt(tabOf(file))));
    }

    /** Job 3: Open loads the plot file chosen in its dialog; opening it again only selects its tab. */
    @Test
    public void openDialogAddsTabOnce() throws Exception {
        final File file = writePlot("opened.4ui");
        choose = file;
        clickMenu("main.frame.action.load");
        waitFor(() -> tabOf(file) >= 0);
        int count = MainApp.mainFrame.getPlotCount();
        assertEquals(2, MainApp.mainFrame.getPlotAt(tabOf(file)).getPlot().getPagesCount());
        choose = file;
        clickMenu("main.frame.action.load");
        waitFor(() -> choose == null);
        Thread.sleep(500);
        assertEquals(count, MainApp.mainFrame.getPlotCount());
    }

    /** Job 3: a plot file dragged from another window and dropped on the plot tabs opens in a tab. */
    @Test
    public void droppedPlotFileOpens() throws Exception {
        final File file = writePlot("dropped.4ui");
        final JFrame source = new JFrame();
        final JLabel label = new JLabel(file.getName());
        SwingUtilities.invokeAndWait(() -> {
            label.setTransferHandler(new TransferHandler() {
                @Override
                public int getSourceActions(JComponent c) {
                    return COPY;
                }

                @Override
                protected Transferable createTransferable(JComponent c) {
                    return fileList(file);
                }
            });
            label.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    label.getTransferHandler().exportAsDrag(label, e, TransferHandler.COPY);
                }
            });
            source.add(label);
            source.setBounds(0, 0, 160, 80);
            source.setVisible(true);
        });
        try {
            Thread.sleep(500);
            Point from = label.getLocationOnScreen();
            from.translate(20, 10);
            Point to = MainApp.mainFrame.getWorkArea().getLocationOnScreen();
            to.translate(MainApp.mainFrame.getWorkArea().getWidth() / 2, MainApp.mainFrame.getWorkArea().getHeight() / 2);
            Robot robot = new Robot();
            robot.setAutoDelay(30);
            robot.mouseMove(from.x, from.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            for (int i = 1; i <= 20; i++) {
                robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
            }
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            waitFor(() -> tabOf(file) >= 0);
            assertEquals(2, MainApp.mainFrame.getPlotAt(tabOf(file)).getPlot().getPagesCount());
        } finally {
            source.dispose();
        }
    }

    /** Job 5: while a saved plot has unsaved edits, <name>_autosaved.4ui is written next to it. */
    @Test
    public void autoSaveWritesSideFile() throws Exception {
        Settings.getProperties().setProperty("misc.auto.save", "true");
        PlotArea area = saveAs(newPlot(), new File(plots, "auto.4ui"));
        edit(area);
        final File side = new File(plots, "auto_autosaved.4ui");
        waitFor(() -> side.isFile());
        Thread.sleep(500);
        assertEquals(2, read(side).getPagesCount());
        assertEquals(new File(plots, "auto.4ui").getAbsolutePath(), PlotStorage.getPlotPath(area.getPlot()));
    }

    /** Job 6: Import appends the pages of another plot file to the current plot. */
    @Test
    public void importAppendsPagesOfAnotherPlot() throws Exception {
        final File other = writePlot("other.4ui");
        final PlotArea area = newPlot();
        expect("global.ok", 0);
        choose = other;
        try {
            clickMenu("main.frame.action.import");
            waitFor(() -> area.getPlot().getPagesCount() == 3);
            waitFor(() -> prompted("global.ok"));
        } finally {
            expected = null;
        }
        assertEquals("hello", ((TextBox) area.getPlot().getPageByIndex(2).get(0)).getText());
        assertFalse(area.getCommandQueue().isCleanSinceSave());
    }

    /** Job 7: closing an edited plot asks to save it, and saves before the tab goes; quit can be cancelled. */
    @Test
    public void closeAndQuitAskToSave() throws Exception {
        final File file = new File(plots, "closing.4ui");
        final PlotArea area = saveAs(newPlot(), file);
        edit(area);
        expect("main.frame.action.close.not.saved.title", 0);
        try {
            SwingUtilities.invokeAndWait(() -> MainApp.mainFrame.selectPlotTab(area.getPlot()));
            clickMenu("main.frame.action.close");
            waitFor(() -> !isOpen(area));
            assertTrue(prompted("main.frame.action.close.not.saved.title"));
            assertEquals(2, read(file).getPagesCount());

            final PlotArea unsaved = newPlot();
            edit(unsaved);
            expect("main.frame.action.close.not.saved.title", 2);
            clickMenu("main.frame.action.quit");
            waitFor(() -> prompted("main.frame.action.close.not.saved.title"));
            Thread.sleep(500);
            assertTrue(isOpen(unsaved));
            assertTrue(MainApp.mainFrame.isDisplayable());
        } finally {
            expected = null;
        }
    }

    /** Job 8: opening a file that is not a plot is reported from the event thread; no tab is added and the program goes on. */
    @Test
    public void noPlotFileIsReported() throws Exception {
        File bad = new File(plots, "bad.4ui");
        Files.write(bad.toPath(), "not a plot".getBytes(StandardCharsets.UTF_8));
        int count = MainApp.mainFrame.getPlotCount();
        final Set<String> showers = new HashSet<String>();
        final Timer watch = new Timer(20, e -> {
            // the thread whose stack is in showMessageDialog while the message is up
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement f : t.getValue()) {
                    if ("showMessageDialog".equals(f.getMethodName()) && f.getClassName().equals(JOptionPane.class.getName())) {
                        showers.add(t.getKey() == Thread.currentThread() ? "event thread" : t.getKey().getName());
                    }
                }
            }
        });
        watch.start();
        expect("main.frame.action.load.failed.title", 0);
        try {
            choose = bad;
            clickMenu("main.frame.action.load");
            waitFor(() -> prompted("main.frame.action.load.failed.title"));
        } finally {
            expected = null;
            watch.stop();
        }
        assertEquals(new HashSet<String>(Arrays.asList("event thread")), showers);
        Thread.sleep(500);
        assertEquals(count, MainApp.mainFrame.getPlotCount());
        assertTrue(MainApp.mainFrame.isVisible());
        // the program still answers: the menu opens a new plot
        assertTrue(isOpen(newPlot()));
    }
}
