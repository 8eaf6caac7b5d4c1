/*
 * Runs theme, update and web-link jobs against one program started on a fresh user.home. Test
 * methods run in name order (a_ to e_). d_ relies on there being a current plot area, which a_
 * leaves open. A root log4j appender collects every log line as "LEVEL message", so c_ can wait
 * for the update warning. Private fields and methods of the dialogs and the main frame are reached
 * through the field and call helpers. The theme manager job runs in a child JVM whose working
 * folder is a temporary install folder.
 */
package com.bridanor.foreui;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.theme.ElemRenderCache;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.forms.ThemeManagerDialog;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * UI theme switching and management, the update check, the updater start and web links, each from the program's
 * start (MainApp.main on a fresh user.home, as StartPathTest does).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThemeAndOnlineJobsTest {

    static File home;
    /**
     * Written by the appender on whatever thread logs, so every access locks on the list.
     */
    static final List<String> log = new ArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        home = newHome();
        startProgram();
        // Added after the start, so only messages logged later reach the list.
        org.apache.log4j.Logger.getRootLogger().addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                synchronized (log) {
                    log.add(event.getLevel() + " " + event.getRenderedMessage());
                }
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Looks up the method on the object's own runtime class, so an inherited method is not found.
     */
    static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = owner.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(owner, args);
    }

    /**
     * Job 1: the canvas shows a button's text; a theme picked in the theme selector repaints the canvas with it, undo
     * switches back, the plot keeps it.
     */
    @Test
    public void a_themeSwitchRepaintsUndoesAndIsSaved() throws Exception {
        final Plot plot = new Plot();
        final Button r = new Button();
        r.setText("Sign in");
        r.setX(20);
        r.setY(40);
        r.setWidth(80);
        r.setHeight(30);
        plot.getElements().add(r);
        r.setOwnerPlot(plot);
        // opened from its file, as the program opens a plot
        File file = new File(home, "themed.4ui");
        assertTrue(PlotStorage.savePlot(plot, file));
        MainApp.mainFrame.addPlotTab(plot);
        waitFor(() -> MainApp.mainFrame.getCurrentPlotArea() != null && MainApp.mainFrame.getCurrentPlotArea().getPlot() == plot);
        final PlotArea area = MainApp.mainFrame.getCurrentPlotArea();
        final JComboBox<?> selector = (JComboBox<?>) field(MainApp.mainFrame.getThemeSelector(), MainApp.mainFrame.getThemeSelector().getClass(), "themeComboBox");
        // Sized to the whole plot, so the button's rectangle can be read in plot coordinates.
        final BufferedImage img = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_ARGB);
        final Runnable paint = () -> area.paint(img.createGraphics());
        // The canvas paints each element through its wrapper's proxy, cached under the proxy's id.
        final Callable<ElemRenderCache> cache = () -> {
            for (ElementWrapper w : area.getElementWrappers()) {
                if (w.getElement() == r) {
                    return plot.getRenderCacheForElement(w.getProxy());
                }
            }
            return null;
        };
        // Paints again on each poll until the cache exists, since the cache is made during
        // painting.
        waitFor(() -> {
            SwingUtilities.invokeAndWait(paint);
            return cache.call() != null;
        });
        final ElemRenderCache wireframe = cache.call();
        assertEquals("Wireframe", plot.getLnfName());
        // the button's text: dark pixels inside its border, none in the rows above it
        final Rectangle box = r.getRect();
        // The inset of 3 px keeps the border out, so only the text counts. More than 20 dark
        // pixels inside, and none in the 20 rows above, means the text is drawn inside the button.
        assertTrue(ExportJobsTest.dark(img, box.x + 3, box.y + 3, box.width - 6, box.height - 6) > 20);
        assertEquals(0, ExportJobsTest.dark(img, box.x, box.y - 20, box.width, 20));
        // A snapshot of the button's pixels under Wireframe, to compare with the repaint under
        // Blueprint.
        final int[] before = img.getRGB(box.x, box.y, box.width, box.height, null, 0, box.width);

        // The theme is changed through the selector combo box, as a user picks it.
        SwingUtilities.invokeAndWait(() -> selector.setSelectedItem(UITheme.getUIThemeByName("Blueprint")));
        assertEquals("Blueprint", plot.getLnfName());
        assertEquals("Blueprint", plot.getUITheme().getName());
        SwingUtilities.invokeAndWait(paint);
        final ElemRenderCache blueprint = cache.call();
        // A different cache object shows that switching themes did not reuse the Wireframe render.
        assertNotSame(wireframe, blueprint);
        assertFalse(Arrays.equals(before, img.getRGB(box.x, box.y, box.width, box.height, null, 0, box.width)));

        // Undo goes through the area's command queue, which shows the theme change was recorded as
        // a command.
        SwingUtilities.invokeAndWait(() -> area.getCommandQueue().undo());
        assertEquals("Wireframe", plot.getLnfName());
        SwingUtilities.invokeAndWait(paint);
        assertNotSame(blueprint, cache.call());

        // Redo brings back Blueprint before saving, so the reopened file must carry Blueprint.
        SwingUtilities.invokeAndWait(() -> area.getCommandQueue().redo());
        assertTrue(PlotStorage.savePlot(plot, file));
        final Plot reopened = PlotStorage.loadPlot(file);
        assertEquals("Blueprint", reopened.getLnfName());
        // the reopened page paints the button with Blueprint's fill
        assertEquals(((Color) UITheme.getUIThemeByName("Blueprint").getStyleForElement(r).getParameter(0, "background.color").getValue()).getRGB(),
                PlotStorage.renderPlotPage(reopened, 0).getRGB(25, 45));
    }

    /** Job 2: a .thm imported and then removed through the theme manager dialog (install folder with lib/ and theme/). */
    @Test
    public void b_themeManagerImportsAndRemoves() throws Exception {
        // The install folder has the lib/ and theme/ folders, and theme/ gets the two built-in
        // .thm files copied from the classpath.
        File install = Files.createTempDirectory("install").toFile();
        new File(install, "lib").mkdirs();
        new File(install, "theme").mkdirs();
        for (String name : new String[] { "Wireframe", "Blueprint" }) {
            try (InputStream in = UITheme.class.getResourceAsStream("/theme/" + name + ".thm")) {
                Files.copy(in, new File(install, "theme/" + name + ".thm").toPath());
            }
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath()));
        // The child gets the same JVM arguments as this JVM, then a fresh user.home and the same
        // classpath.
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.addAll(Arrays.asList("-Duser.home=" + Files.createTempDirectory("home"), "-cp", System.getProperty("java.class.path"),
                NativeThemeManager.class.getName()));
        File out = new File(install, "out.txt");
        // The child runs in the install folder, with stderr merged into stdout and written to
        // out.txt.
        Process child = new ProcessBuilder(cmd).directory(install).redirectErrorStream(true).redirectOutput(out).start();
        // The child is killed if it runs longer than 120 s. The exit code is then read after the
        // kill.
        if (!child.waitFor(120, TimeUnit.SECONDS)) {
            child.destroyForcibly();
        }
        String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Only the last 3000 characters of the child's output are used as the failure message.
        assertEquals(output.substring(Math.max(0, output.length() - 3000)), 0, child.waitFor());
    }

    /** Runs in an install folder (native mode: themes are read from ./theme/). */
    public static class NativeThemeManager {
        public static void main(String[] args) {
            try {
                run();
            } catch (Throwable t) {
                t.printStackTrace();
                System.exit(1);
            }
            System.exit(0);
        }

        static void run() throws Exception {
            startProgram();
            // Themes are compared as sorted names, so the order they were loaded in does not
            // matter.
            assertEquals(Arrays.asList("Blueprint", "Wireframe"), names(UITheme.getAvailableUIThemes()));
            final File source = new File(Files.createTempDirectory("import").toFile(), "Mine.thm");
            try (ZipInputStream in = new ZipInputStream(UITheme.class.getResourceAsStream("/theme/Wireframe.thm"));
                    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(source))) {
                // Copies every entry of the built-in Wireframe theme. In foreui_theme.xml only the
                // text ">Wireframe<" is changed to ">Mine<", so the import shows up under a new
                // name.
                for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                    byte[] data = in.readAllBytes();
                    if (e.getName().equals("foreui_theme.xml")) {
                        data = new String(data, StandardCharsets.UTF_8).replace(">Wireframe<", ">Mine<").getBytes(StandardCharsets.UTF_8);
                    }
                    out.putNextEntry(new ZipEntry(e.getName()));
                    out.write(data);
                }
            }
            final ThemeManagerDialog[] dialog = new ThemeManagerDialog[1];
            SwingUtilities.invokeAndWait(() -> dialog[0] = new ThemeManagerDialog());
            final JList<?> list = (JList<?>) field(dialog[0], ThemeManagerDialog.class, "themeList");
            // importTheme blocks in a modal file chooser. This thread polls every 100 ms for a
            // showing chooser, gives it the file and approves it. It stops after one chooser, or
            // when interrupted.
            Thread approver = new Thread(() -> {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class) : null;
                        if (chooser != null) {
                            SwingUtilities.invokeLater(() -> {
                                chooser.setSelectedFile(source);
                                chooser.approveSelection();
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            approver.start();
            // Queued rather than waited for, because the modal chooser would block this thread
            // until the approver acts.
            SwingUtilities.invokeLater(() -> {
                try {
                    call(dialog[0], "importTheme", new Class<?>[0]);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // Three entries in the list means the import finished.
            waitFor(() -> list.getModel().getSize() == 3);
            assertEquals(Arrays.asList("Blueprint", "Mine", "Wireframe"), names(UITheme.getAvailableUIThemes()));
            final UITheme mine = UITheme.getUIThemeByName("Mine");
            SwingUtilities.invokeAndWait(() -> {
                // Selecting and deleting happen in one event-thread step, so the delete acts on
                // Mine.
                list.setSelectedValue(mine, false);
                try {
                    ((JButton) field(dialog[0], ThemeManagerDialog.class, "deleteButton")).doClick();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals(2, list.getModel().getSize());
            // A relative path resolves against the install folder, the child's working folder.
            assertFalse(new File("theme/Mine.thm").exists());
            assertEquals(Arrays.asList("Blueprint", "Wireframe"), names(UITheme.getAvailableUIThemes()));
        }

        static List<String> names(List<UITheme> themes) {
            List<String> names = new ArrayList<>();
            for (UITheme t : themes) {
                names.add(t.getName());
            }
            java.util.Collections.sort(names);
            return names;
        }
    }

    /** Job 3: the update check from its menu item, with no reachable host, logs its warning and shows nothing. */
    @Test
    public void c_updateCheckWithoutHost() throws Exception {
        // Cleared, so only messages from this check can satisfy the wait.
        synchronized (log) {
            log.clear();
        }
        edt(() -> menuItem(text("main.frame.menu.about.checkupdate")).doClick());
        waitFor(() -> {
            synchronized (log) {
                // Waits for the exact level and message that the appender records.
                return log.contains("WARN Failed to query the latest version number from internet.");
            }
        });
        // No showing dialog may carry the update check title once the warning has been logged.
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof JDialog && w.isShowing()
                    && text("main.frame.check.title").equals(((JDialog) w).getTitle()));
        }
    }

    /** Job 3: "Download" starts the updater: java -jar updater/updater.jar from the install folder, once the quit goes on. */
    @Test
    public void d_downloadStartsUpdater() throws Exception {
        // An unsaved plot makes the quit ask first; the command is read while it asks, then the quit is cancelled.
        final PlotArea area = MainApp.mainFrame.getCurrentPlotArea();
        final JComboBox<?> selector = (JComboBox<?>) field(MainApp.mainFrame.getThemeSelector(), MainApp.mainFrame.getThemeSelector().getClass(), "themeComboBox");
        // Chooses the theme the plot does not have, so the selection is a real change and leaves
        // the plot unsaved.
        final String other = "Wireframe".equals(area.getPlot().getLnfName()) ? "Blueprint" : "Wireframe";
        SwingUtilities.invokeAndWait(() -> selector.setSelectedItem(UITheme.getUIThemeByName(other)));
        assertFalse(area.getCommandQueue().isCleanSinceSave());
        SwingUtilities.invokeAndWait(() -> {
            try {
                // startUpdater is private on the main frame and is given the current and target
                // versions as strings.
                call(MainApp.mainFrame, "startUpdater", new Class<?>[] { String.class, String.class }, "4.6", "4.7");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The unsaved-plot question is found among the showing option panes by its no-save option.
        final JOptionPane[] ask = new JOptionPane[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
                if (pane != null && pane.getOptions() != null && Arrays.asList(pane.getOptions()).contains(
                        text("main.frame.action.close.nosave"))) {
                    ask[0] = pane;
                    return true;
                }
            }
            return false;
        });
        // While the question is open, the main frame's shutdownHook field holds a Runnable. The
        // command it captured is read from its val$command field.
        Runnable hook = (Runnable) field(MainApp.mainFrame, MainFrame.class, "shutdownHook");
        Field command = hook.getClass().getDeclaredField("val$command");
        command.setAccessible(true);
        // The expected command is this JVM's java, then -jar, then updater/updater.jar under the
        // base path, then the two versions as curVer= and tarVer=.
        assertEquals(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar",
                new File(GlobalEnv.getBasePath(), "updater/updater.jar").getAbsolutePath(), "curVer=4.6", "tarVer=4.7"),
                command.get(hook));
        // Cancelling the question must clear the hook and leave the main window open.
        SwingUtilities.invokeAndWait(() -> ask[0].setValue(text("global.cancel")));
        waitFor(() -> field(MainApp.mainFrame, MainFrame.class, "shutdownHook") == null);
        assertTrue(MainApp.mainFrame.isVisible());
    }

    /** Job 4: a help link in the Help menu hands the address the program holds (kept encoded) to the system browser. */
    @Test
    public void e_helpLinkOpensBrowser() throws Exception {
        // The log file comes from the FOREUI_BROWSER_LOG environment variable. Its length before
        // the click marks where new output starts.
        final File browserLog = new File(System.getenv("FOREUI_BROWSER_LOG"));
        final long before = browserLog.length();
        edt(() -> menuItem(text("main.frame.menu.help.document")).doClick());
        waitFor(() -> browserLog.length() > before);
        // Only text added after the earlier length is searched. It must hold the forum address
        // followed by a line break.
        waitFor(() -> new String(Files.readAllBytes(browserLog.toPath()), StandardCharsets.UTF_8).substring((int) before)
                .contains(AboutDialog.getForumUrl() + "\n"));
    }
}
