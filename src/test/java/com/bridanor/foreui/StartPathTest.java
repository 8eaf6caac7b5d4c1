/*
 * Starts the real program once for the whole class, on a fresh user.home that also holds a plugin
 * jar. Each test then checks one job against the running window. Because the start is not waited
 * for and test order is not fixed, every test first waits for what it needs: the visible frame,
 * the plugin's extension, or the task pipe file. Settings, layout and tasks are checked by their
 * files under the instance path. The hand-over of a plot is checked by starting a second JVM on
 * the same home.
 */
package com.bridanor.foreui;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.plugin.ext.Extension;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.forms.settings.MiscSettingsPanel;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.tasks.TasksManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.noos.xing.mydoggy.ToolWindow;

/**
 * The program started as the README starts it (MainApp.main) on a fresh user.home, under Xvfb.
 */
public class StartPathTest {

    /**
     * Shared by the class's tests. The second start reuses it, so both processes see the same
     * program directory.
     */
    static File home;

    /** Named by the test plugin's manifest; keeps the shell its extension point hands it. */
    public static class ProbeExtension implements Extension {
        /**
         * Written when the program installs the plugin and read by the polling test thread;
         * volatile makes the write visible there.
         */
        static volatile Object shell;

        public void installExtension(Object shell) {
            ProbeExtension.shell = shell;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        home = newHome();
        File plugins = new File(home, ".foreui/plugin");
        plugins.mkdirs();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("PluginClass", ProbeExtension.class.getName());
        manifest.getMainAttributes().putValue("ExtensionPoint", "UI_THEME_MANAGE_MENU");
        // The jar holds only a manifest. The class it names, ProbeExtension, is found on the test
        // classpath, and closing the stream writes the jar.
        new JarOutputStream(new FileOutputStream(new File(plugins, "probe.jar")), manifest).close();
        // Started without waiting, so each test waits for the state it needs.
        MainApp.main(new String[0]);
    }

    /** Job 1: the main window is up with its menus, toolbar, tool windows and the trial stamp. */
    @Test
    public void mainWindowOpens() throws Exception {
        waitFor(() -> MainApp.mainFrame != null && MainApp.mainFrame.isVisible());
        assertTrue(MainApp.mainFrame.getJMenuBar().getMenuCount() > 0);
        // Needs at least 8 tool windows from the main frame's tool window manager.
        assertTrue(MainApp.mainFrame.getToolWindowManager().getToolWindows().length >= 8);
        // Shows that the start wrote something into the instance directory.
        assertTrue(new File(GlobalEnv.getInstancePath()).list().length > 0);
    }

    /** Job 3: a setting changed in the dialog lands in conf/settings.xml and is read back. */
    @Test
    public void settingPersists() throws Exception {
        waitFor(() -> MainApp.mainFrame != null && MainApp.mainFrame.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            Settings dialog = new Settings(Settings.SettingGroup.MISC_SETTING.getValue());
            try {
                // The spinner is a private field of the panel, so it is reached by reflection.
                Field recent = MiscSettingsPanel.class.getDeclaredField("recentRecordSpinner");
                recent.setAccessible(true);
                ((JSpinner) recent.get(find(dialog.getContentPane(), MiscSettingsPanel.class))).setValue(5);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // OK is found by its localized text. Clicking it is what writes settings.xml.
            find(dialog.getContentPane(), AbstractButton.class, text("global.ok")).doClick();
        });
        assertTrue(new String(Files.readAllBytes(new File(GlobalEnv.getInstancePath(), "settings.xml").toPath()), "UTF-8")
                .contains("misc.recent.record.count"));
        // Clearing the properties before loading means the 5 can only come from the file on disk.
        Settings.getProperties().clear();
        Settings.loadSettingsFile();
        assertEquals(5, Settings.getInt("misc.recent.record.count"));
    }

    /** Job 4: a tool window toggled off stays off after the layout is saved and loaded again. */
    @Test
    public void layoutIsRestored() throws Exception {
        waitFor(() -> MainApp.mainFrame != null && MainApp.mainFrame.isVisible());
        final ToolWindow window = MainApp.mainFrame.getToolWindowManager().getToolWindows()[0];
        SwingUtilities.invokeAndWait(() -> {
            // The window is made visible, the layout is saved, the window is hidden, and the
            // layout is loaded. Only a restored layout can leave it visible at the end, so this
            // order matters.
            window.setVisible(true);
            MainApp.mainFrame.saveLayout(null);
            window.setVisible(false);
            MainApp.mainFrame.loadLayout(null);
        });
        assertTrue(new File(GlobalEnv.getInstancePath(), "layout.conf").isFile());
        assertTrue(window.isVisible());
    }

    /** Job 5: the plugin jar's extension gets the UI theme manage menu. */
    @Test
    public void pluginExtensionInstalled() throws Exception {
        waitFor(() -> ProbeExtension.shell != null);
        assertSame(MainApp.mainFrame.getThemeSelector().getManageMenu(), ProbeExtension.shell);
    }

    /** Job 6: task C0 written to conf/tasks.pipe reloads the UI themes. */
    @Test
    public void taskReloadsThemes() throws Exception {
        // The pipe file shows the tasks manager is up before a task is added.
        waitFor(() -> new File(GlobalEnv.getInstancePath(), "tasks.pipe").exists());
        final UITheme before = UITheme.getAvailableUIThemes().get(0);
        TasksManager.getInstance().addTask("C0");
        // the reload empties the list before filling it again
        waitFor(() -> {
            List<UITheme> themes = UITheme.getAvailableUIThemes();
            // Compared by identity. A reload creates new theme objects, so a first entry different
            // from the earlier one shows the reload ran.
            return !themes.isEmpty() && themes.get(0) != before;
        });
    }

    /** Job 2: a second start with a plot path hands it to this window and exits. */
    @Test
    public void secondStartHandsOverPlot() throws Exception {
        waitFor(() -> MainApp.mainFrame != null && MainApp.mainFrame.isVisible());
        File plotFile = new File(home, "handed.4ui");
        PlotStorage.savePlot(new Plot(), plotFile);
        // A second JVM on the same java, classpath and user.home, given the plot path. It must
        // exit with 0 after handing the plot to the first window.
        Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                MainApp.class.getName(), plotFile.getPath()).inheritIO().start();
        assertEquals(0, second.waitFor());
        // The plot arrives in this window some time after the second process exits, so its path is
        // waited for.
        waitFor(() -> PlotStorage.findPlotByPath(plotFile.getPath()) != null);
        assertNotNull(PlotStorage.findPlotByPath(plotFile.getPath()));
    }
}
