/*
 * Checks undo and redo in the running program by driving its Swing UI on a new plot tab, mostly
 * through the tool pane, the Edit menu, the toolbar and the inline editor. A few commands go
 * straight onto the command queue instead. Tests compare snapshots taken by page(), which reads
 * each element's bean properties and asserts that the element's proxy and drawn bounds agree with
 * it and that the wrappers hold the plot's own element objects. Controls are found by walking the
 * component tree: by action name or tooltip (buttons), by tooltip or button text (control), or by
 * a field holding a command of a given class (bound). The static area is shared: each test assigns
 * it first, since control, bound and page all read it.
 */
package com.bridanor.foreui.command;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.align.AlignRight;
import com.bridanor.foreui.command.arrowline.ArrowLineStyleCommand;
import com.bridanor.foreui.command.arrange.SameWidthCommand;
import com.bridanor.foreui.command.arrange.SpaceAcrossArrange;
import com.bridanor.foreui.command.color.GrayscaleCommand;
import com.bridanor.foreui.command.document.MovePageCommand;
import com.bridanor.foreui.command.edit.AddElements;
import com.bridanor.foreui.command.edit.group.GroupCommand;
import com.bridanor.foreui.command.edit.group.UngroupCommand;
import com.bridanor.foreui.command.element.color.FillOpacityCommand;
import com.bridanor.foreui.command.imagesource.AddImageSource;
import com.bridanor.foreui.command.layer.MoveLayerDown;
import com.bridanor.foreui.command.layer.MoveLayerToTop;
import com.bridanor.foreui.command.layer.MoveToBottomCommand;
import com.bridanor.foreui.command.piechart.RandomPieChartDataCommand;
import com.bridanor.foreui.command.shadow.ShadowPaintCommand;
import com.bridanor.foreui.command.table.TablePaintVerLinesCommand;
import com.bridanor.foreui.command.text.BoldTextCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.annotate.ArrowLineElementSource;
import com.bridanor.foreui.widget.dnd.basic.BarChartElementSource;
import com.bridanor.foreui.widget.dnd.basic.BlaBlaBlaElementSource;
import com.bridanor.foreui.widget.dnd.basic.HyperLinkElementSource;
import com.bridanor.foreui.widget.dnd.basic.ImageBoxElementSource;
import com.bridanor.foreui.widget.dnd.basic.PieChartElementSource;
import com.bridanor.foreui.widget.dnd.widget.ProgressBarElementSource;
import com.bridanor.foreui.widget.dnd.widget.WindowElementSource;
import com.bridanor.foreui.widget.dnd.basic.RectangleElementSource;
import com.bridanor.foreui.widget.dnd.widget.ListElementSource;
import com.bridanor.foreui.widget.dnd.widget.MenuElementSource;
import com.bridanor.foreui.widget.dnd.widget.TabsElementSource;
import com.bridanor.foreui.widget.dnd.widget.ButtonElementSource;
import com.bridanor.foreui.widget.dnd.widget.TableElementSource;
import com.bridanor.foreui.widget.dnd.widget.TextEditBoxElementSource;
import com.bridanor.foreui.widget.dnd.widget.TreeElementSource;
import com.bridanor.foreui.widget.forms.ProgressWindow;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_area.color_picker.Selectable;
import com.bridanor.foreui.widget.plot_area.color_picker.SpinnerField;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.sitemap.SiteMapTree;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;

/** Undo and redo on a new plot of the started program, through its Edit menu, toolbar and tool pane. */
@SuppressWarnings("unchecked")
public class UndoJobsTest {

    /**
     * Set by each test from newPlotTab before any lookup; control, bound and page all search or
     * read this area, so it must point at the tab the test is working on.
     */
    static PlotArea area;

    @BeforeClass
    public static void start() throws Exception {
        // Class.forName loads and initializes ProgressWindow once, inside edt, before any test
        // runs.
        startForPlots();
        edt(() -> Class.forName(ProgressWindow.class.getName()));
    }

    /** Buttons and menu items under root: those running the action named so, or showing the tip (shown first). */
    static List<AbstractButton> buttons(Container root, String actionName, String tip) {
        // Order matters to callers that click get(0): a showing match at this level is inserted at
        // the front of what has been collected so far, while matches from nested containers are
        // appended in walk order.
        List<AbstractButton> found = new ArrayList<AbstractButton>();
        // A JMenu keeps its items in a popup, not in getComponents, so getMenuComponents is needed
        // to reach the Edit menu's items from the menu bar.
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (c instanceof AbstractButton) {
                Action a = ((AbstractButton) c).getAction();
                // Either test is enough; && binds tighter than ||, and passing null for actionName
                // or tip turns that test off. The action test also needs a non-null Action on the
                // button.
                if (actionName != null && a != null && actionName.equals(a.getValue(Action.NAME))
                        || tip != null && tip.equals(((JComponent) c).getToolTipText())) {
                    found.add(c.isShowing() ? 0 : found.size(), (AbstractButton) c);
                }
            }
            // Matched buttons are searched too, since AbstractButton is itself a Container.
            if (c instanceof Container) {
                found.addAll(buttons((Container) c, actionName, tip));
            }
        }
        return found;
    }

    /**
     * Returns the first component of the given type under the category panel whose tooltip, or
     * whose button text, equals tip; the assertion fails with the tip as its message when there is
     * none.
     */
    static <T extends Component> T control(Class<T> type, String tip) {
        List<T> found = new ArrayList<T>();
        collect(area.getCategoryPanel(), type, tip, found);
        // collect puts showing matches first, so when the first is showing every hidden one is
        // dropped, and when none is showing all are kept: [shownA, hiddenB] becomes [shownA],
        // [hiddenA, hiddenB] stays as it is.
        found.removeIf(c -> !c.isShowing() && found.get(0).isShowing());
        assertFalse(tip, found.isEmpty());
        return found.get(0);
    }

    /** The tool pane control that runs commands of the given type on the selection. */
    static JComponent bound(Class<?> command) throws Exception {
        // Searched by what the component holds rather than by its label, so a control is found for
        // any command class given.
        List<JComponent> found = new ArrayList<JComponent>();
        bound(area.getCategoryPanel(), command, found);
        // A control bound to the command but with no items for the selection is not picked; the
        // first remaining in walk order is returned.
        found.removeIf(c -> !((Selectable) c).hasItems());
        assertFalse(command.getName(), found.isEmpty());
        return found.get(0);
    }

    /**
     * For each component, walks its class and superclasses while the class name starts with
     * com.bridanor, so fields of Swing superclasses are never scanned. Any non-static field
     * holding an instance of command records the component; a component with two such fields is
     * recorded twice.
     */
    static void bound(Container root, Class<?> command, List<JComponent> found) throws Exception {
        for (Component c : root.getComponents()) {
            for (Class<?> t = c.getClass(); t.getName().startsWith("com.bridanor"); t = t.getSuperclass()) {
                for (java.lang.reflect.Field f : t.getDeclaredFields()) {
                    // Needed to read private fields; without it f.get throws
                    // IllegalAccessException.
                    f.setAccessible(true);
                    if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && command.isInstance(f.get(c))) {
                        found.add((JComponent) c);
                    }
                }
            }
            if (c instanceof Container) {
                bound((Container) c, command, found);
            }
        }
    }

    /**
     * A matching component is recorded and not searched further; only non-matching containers are
     * descended into. tip must not be null, as tip.equals is called on every component of the
     * type.
     */
    static <T extends Component> void collect(Container root, Class<T> type, String tip, List<T> found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (tip.equals(((JComponent) c).getToolTipText())
                    || c instanceof AbstractButton && tip.equals(((AbstractButton) c).getText()))) {
                found.add(c.isShowing() ? 0 : found.size(), type.cast(c));
            } else if (c instanceof Container) {
                collect((Container) c, type, tip, found);
            }
        }
    }

    static List<AbstractButton> undoItems() {
        // Searches the whole root pane, so both the Edit menu items and the toolbar buttons whose
        // action name is the localized undo text are returned.
        return buttons(MainApp.mainFrame.getRootPane(), text("main.frame.action.undo"), null);
    }

    static List<AbstractButton> redoItems() {
        return buttons(MainApp.mainFrame.getRootPane(), text("main.frame.action.redo"), null);
    }

    static void click(List<AbstractButton> items) throws Exception {
        // Only the first button of the list is clicked.
        edt(() -> items.get(0).doClick());
    }

    /** The Edit menu's undo/redo items and the toolbar's buttons (menu item first) enabled so. */
    static void expectEnabled(boolean undo, boolean redo) throws Exception {
        // Polls until every undo item and every redo item has the expected enabled state. The
        // condition holds trivially on empty lists, hence the checks after it.
        waitFor(() -> {
            for (AbstractButton b : undoItems()) {
                if (b.isEnabled() != undo) {
                    return false;
                }
            }
            for (AbstractButton b : redoItems()) {
                if (b.isEnabled() != redo) {
                    return false;
                }
            }
            return true;
        });
        // There must be a menu item and a non-menu toolbar button for undo, and at least two redo
        // buttons, so the poll above really covered both places.
        assertTrue(undoItems().stream().anyMatch(b -> b instanceof JMenuItem));
        assertTrue(undoItems().stream().anyMatch(b -> !(b instanceof JMenuItem)));
        assertTrue(redoItems().size() >= 2);
    }

    static String title() throws Exception {
        // A one-slot array, because the lambda cannot assign a local; a leading "*" in the
        // returned title is what the tests read as unsaved.
        final String[] title = new String[1];
        edt(() -> title[0] = ((JTabbedPane) MainApp.mainFrame.getWorkArea())
                .getTitleAt(((JTabbedPane) MainApp.mainFrame.getWorkArea()).getSelectedIndex()));
        return title[0];
    }

    /**
     * What the plot holds, each element in order with its simple properties; checked to be what the page shows: the
     * plot's own list, the wrappers' drawn bounds and the proxies they paint.
     */
    static List<Map<String, String>> page() throws Exception {
        // Filled inside edt; the list is final so the lambda can add to it.
        final List<Map<String, String>> state = new ArrayList<Map<String, String>>();
        edt(() -> {
            List<BaseElement> shown = new ArrayList<BaseElement>();
            for (ElementWrapper w : area.getElementWrappers()) {
                BaseElement e = w.getElement();
                shown.add(e);
                Map<String, String> props = props(e);
                // The proxy must read the same as its element; the message from dbg lists the
                // properties that differ.
                assertEquals(dbg(Arrays.asList(props), Arrays.asList(props(w.getProxy()))), props, props(w.getProxy()));
                // Each wrapper's component bounds must equal the element's rect, keyed by the
                // element's id in the message.
                assertEquals(props.get("id"), e.getRect(), w.getBounds());
                // Added after the proxy comparison, so a proxy of another class still compares
                // equal, while snapshots still tell element kinds apart (pastedImageUndoes reads
                // this key).
                props.put("class", e.getClass().getName());
                state.add(props);
            }
            // the same elements, not copies of them (the layer commands leave the plot's order to the z values)
            assertEquals(shown.size(), area.getPlot().getElements().size());
            // Checked by identity (==), not equals, so a copy of an element held by the plot would
            // fail.
            assertTrue(shown.stream().allMatch(e -> area.getPlot().getElements().stream().anyMatch(held -> held == e)));
        });
        return state;
    }

    /** The element's simple properties, read through its getters; the proxy's mark on its id left out. */
    public static Map<String, String> props(BaseElement e) throws Exception {
        // A TreeMap keeps keys sorted, so dbg reports differences in a steady order.
        Map<String, String> props = new TreeMap<String, String>();
        for (PropertyDescriptor p : Introspector.getBeanInfo(e.getClass()).getPropertyDescriptors()) {
            Method read = p.getReadMethod();
            // Properties without a getter, or whose getter takes arguments, are skipped, as is
            // proxyElement, which differs between an element and its proxy.
            if (read == null || read.getParameterCount() > 0 || p.getName().equals("proxyElement")) {
                continue;
            }
            try {
                Object v = read.invoke(e);
                // Arrays are turned into their contents with deepToString so equal arrays give
                // equal text; String.valueOf gives "null" for a null value.
                String s = v instanceof Object[] ? Arrays.deepToString((Object[]) v) : String.valueOf(v);
                // Values whose text holds "@", as Object's default toString gives, name an object
                // instance rather than a state and are left out; a real text value holding "@" is
                // dropped too.
                if (!s.contains("@")) {
                    // A value "X(proxy)" becomes "X", so the proxy's values match its element's.
                    props.put(p.getName(), s.replace("(proxy)", ""));
                }
            } catch (Exception ignored) {
                // a getter that needs more than the element holds says nothing of its state
            }
        }
        return props;
    }

    /** Job 1: edits undone and redone one and several steps; the items follow the stack; save marks it clean. */
    @Test
    public void undoRedoFromTheEditMenu() throws Exception {
        // A new tab has no history, so both undo and redo start disabled.
        area = newPlotTab();
        expectEnabled(false, false);

        // Placing a button is one recorded edit: undo is enabled, redo is not.
        ElementWrapper w = place(area, ButtonElementSource.class);
        expectEnabled(true, false);
        select(area, w);
        // Index 0 holds the page with the placed button; each edit below appends a snapshot.
        List<List<Map<String, String>>> states = new ArrayList<List<Map<String, String>>>();
        states.add(page());
        // move and resize by the tool pane's fields
        edt(() -> control(SpinnerField.class, text("command.location.x")).setValue((int) w.getElement().getX() + 13));
        states.add(page());
        edt(() -> control(SpinnerField.class, text("command.size.width")).setValue((int) w.getElement().getWidth() + 20));
        states.add(page());
        // text through the inline editor
        edt(() -> area.startEditing(w, w.getElement().getInlineEditorInfo()));
        edt(() -> {
            List<JTextField> fields = new ArrayList<JTextField>();
            collectAny(area.getEditor(), fields);
            fields.get(0).setText("Undo me");
            area.stopEditing();
        });
        states.add(page());
        // colour through the fill colour button
        edt(() -> {
            ColorButton fill = control(ColorButton.class, text("command.fill.color"));
            fill.setColor(Color.MAGENTA);
            // notifyColorChanged is private, so it is reached by reflection after setColor.
            Method notify = ColorButton.class.getDeclaredMethod("notifyColorChanged");
            notify.setAccessible(true);
            notify.invoke(fill);
        });
        states.add(page());
        // delete from the Edit menu
        click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.delete"), null));
        states.add(page());
        assertEquals(0, states.get(states.size() - 1).size());
        // Each neighbouring pair of snapshots must differ, so every step was a real edit.
        for (int i = 1; i < states.size(); i++) {
            assertNotEquals("edit " + i + " changed nothing", states.get(i - 1), states.get(i));
        }

        // back and forth a step at a time, from the menu item and from the toolbar button
        List<AbstractButton> undoButton = new ArrayList<AbstractButton>(undoItems());
        // Only the toolbar buttons are left in this copy.
        undoButton.removeIf(b -> b instanceof JMenuItem);
        // Walks back from the second-last snapshot: with six snapshots (0 to 5), i = 4, 2, 0 use
        // the menu item and i = 3, 1 the toolbar button. Redo stays enabled after each step, and
        // undo too, as the placing entry is still in the history.
        for (int i = states.size() - 2; i >= 0; i--) {
            stepTo(i % 2 == 0 ? undoItems() : undoButton, states.get(i));
            expectEnabled(true, true);
        }
        // One more undo takes the placed button away; nothing is left to undo.
        stepTo(undoItems(), new ArrayList<Map<String, String>>());
        expectEnabled(false, true);
        // Redoes through every snapshot in order; stepTo may click more than once for one
        // snapshot.
        for (int i = 0; i < states.size(); i++) {
            stepTo(redoItems(), states.get(i));
        }
        expectEnabled(true, false);

        // saving marks the plot clean; an undo after it makes it dirty again and a redo clean
        File file = new File(Files.createTempDirectory("plots").toFile(), "undo.4ui");
        // Gives the plot a file to save to; the title still starts with "*", as the plot holds
        // unsaved edits.
        PlotStorage.setPlotPath(area.getPlot(), file.getAbsolutePath());
        assertTrue(title().startsWith("*"));
        click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.save"), null));
        // Saving is checked three ways: the file exists, the queue reports clean since save, and
        // the "*" is gone.
        waitFor(() -> file.isFile() && area.getCommandQueue().isCleanSinceSave() && !title().startsWith("*"));
        click(undoItems());
        // Undo moves away from the saved point and the title shows it; the redo below returns to
        // it and the "*" goes again.
        waitFor(() -> title().startsWith("*"));
        click(redoItems());
        waitFor(() -> !title().startsWith("*"));
    }

    /** Saving, then undoing past the save and editing anew, leaves the plot unsaved: the tab title shows it. */
    @Test
    public void undoPastSaveIsUnsaved() throws Exception {
        area = newPlotTab();
        place(area, ButtonElementSource.class);
        File file = new File(Files.createTempDirectory("plots").toFile(), "unsaved.4ui");
        PlotStorage.setPlotPath(area.getPlot(), file.getAbsolutePath());
        click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.save"), null));
        waitFor(() -> file.isFile() && !title().startsWith("*"));
        // Undoes until the first undo button is disabled, which includes undoing the placement
        // made before saving.
        while (undoItems().get(0).isEnabled()) {
            click(undoItems());
        }
        assertEquals(0, page().size());
        // Having undone past the save, the queue no longer reports clean.
        assertFalse(area.getCommandQueue().isCleanSinceSave());
        assertTrue(title().startsWith("*"));
        // a new edit there drops the saved steps for good
        place(area, ButtonElementSource.class);
        // A new edit from there still leaves the plot unsaved.
        assertFalse(area.getCommandQueue().isCleanSinceSave());
        assertTrue(title().startsWith("*"));
    }

    /** Per kind: what to place (all selected, or only the first with "first"), and the tool pane control's tip. */
    static final Object[][] KINDS = {
        {BoldTextCommand.class, ButtonElementSource.class},
        {com.bridanor.foreui.command.border.PaintBorderCommand.class, RectangleElementSource.class},
        {FillOpacityCommand.class, ButtonElementSource.class},
        {ShadowPaintCommand.class, ButtonElementSource.class},
        {MoveLayerToTop.class, "first", ButtonElementSource.class, TextEditBoxElementSource.class},
        {AlignRight.class, ButtonElementSource.class, TextEditBoxElementSource.class},
        {SameWidthCommand.class, ButtonElementSource.class, TextEditBoxElementSource.class},
        {SpaceAcrossArrange.class, ButtonElementSource.class, TextEditBoxElementSource.class, ButtonElementSource.class},
        {GroupCommand.class, ButtonElementSource.class, TextEditBoxElementSource.class},
        {UngroupCommand.class, "group", ButtonElementSource.class, TextEditBoxElementSource.class},
        {TablePaintVerLinesCommand.class, TableElementSource.class},
        {com.bridanor.foreui.command.list.PaintHorLinesCommand.class, ListElementSource.class},
        {com.bridanor.foreui.command.tree.TreePaintLinesCommand.class, TreeElementSource.class},
        {com.bridanor.foreui.command.tabs.ChangeTabTitleHeightCommand.class, TabsElementSource.class},
        {com.bridanor.foreui.command.menu.SetRowHeight.class, MenuElementSource.class},
        {com.bridanor.foreui.command.barchart.RandomTextCommand.class, BarChartElementSource.class},
        {RandomPieChartDataCommand.class, PieChartElementSource.class},
        {com.bridanor.foreui.command.lineattr.LineHeightCommand.class, BlaBlaBlaElementSource.class},
    };

    /** Job 2: each kind of tool pane command changes the page, the Edit menu undoes it and the toolbar redoes it. */
    @Test
    public void elementCommandsUndoBack() throws Exception {
        // Each kind gets its own new tab, so no history or element carries over.
        for (Object[] kind : KINDS) {
            Class<?> command = (Class<?>) kind[0];
            String tip = command.getSimpleName();
            area = newPlotTab();
            List<ElementWrapper> placed = new ArrayList<ElementWrapper>();
            for (Object o : kind) {
                // Skips kind[0] (the command) and the String markers; each other entry is an
                // element source placed in order.
                if (o instanceof Class && o != command) {
                    placed.add(place(area, (Class<? extends BaseElementSource>) o));
                }
            }
            // spread the elements out so that aligning and spacing have something to do
            for (int i = 0; i < placed.size(); i++) {
                // x = 40·i² spreads the elements unevenly: with three elements they sit at x 0, 40
                // and 160, gaps of 40 and 120, so SpaceAcrossArrange and the align commands have
                // something to move.
                final int x = 40 * i * i;
                select(area, placed.get(i));
                edt(() -> control(SpinnerField.class, text("command.location.x")).setValue(x));
            }
            // "first" selects only the first placed element; any other row selects all placed.
            select(area, "first".equals(kind[1]) ? new ElementWrapper[] { placed.get(0) } : placed.toArray(new ElementWrapper[0]));
            // For UngroupCommand the selection is grouped first and then the group itself is
            // selected, so ungrouping has a group to act on.
            if ("group".equals(kind[1])) {
                edt(() -> control(AbstractButton.class, text("command.group.group")).doClick());
                select(area, area.getCurrentElement());
            }
            List<Map<String, String>> before = page();
            // History length before the command, checked below to grow by exactly one entry.
            int entries = area.getCommandQueue().getUndoHistory().length;
            edt(() -> {
                JComponent c = bound(command);
                if (c instanceof SpinnerField) {
                    // Steps the spinner so its value always changes: 5 becomes 4, 1 becomes 2, 0
                    // becomes 1.
                    int value = ((Number) ((SpinnerField) c).getValue()).intValue();
                    ((SpinnerField) c).setValue(value > 1 ? value - 1 : value + 1);
                } else {
                    ((AbstractButton) c).doClick();
                }
            });
            List<Map<String, String>> after = page();
            assertNotEquals(tip + " changed nothing", before, after);
            assertEquals(tip, entries + 1, area.getCommandQueue().getUndoHistory().length);
            // Undo runs from the Edit menu and redo from the toolbar button, so both paths are
            // covered for every kind.
            click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.undo"), null));
            assertEquals(tip + ": " + dbg(before, page()), before, page());
            List<AbstractButton> redoButton = redoItems();
            // redoItems builds a new list each call, so removing the menu items here leaves the
            // real items alone.
            redoButton.removeIf(b -> b instanceof JMenuItem);
            click(redoButton);
            assertEquals(tip + ": " + dbg(after, page()), after, page());
        }
    }

    /** Job 2: moving two elements down or to the bottom from the tool pane, then undoing, puts the page back in its order. */
    @Test
    public void layerMovesUndoBackInOrder() throws Exception {
        // Both commands run on the same layout: three elements placed, the last two selected.
        for (Class<?> command : new Class<?>[] { MoveToBottomCommand.class, MoveLayerDown.class }) {
            area = newPlotTab();
            // Left unselected so the two selected elements have something to move beneath.
            place(area, ButtonElementSource.class);
            select(area, place(area, TextEditBoxElementSource.class), place(area, ButtonElementSource.class));
            List<Map<String, String>> before = page();
            edt(() -> ((AbstractButton) bound(command)).doClick());
            assertNotEquals(command.getSimpleName(), before, page());
            click(undoItems());
            assertEquals(command.getSimpleName() + ": " + dbg(before, page()), before, page());
        }
    }

    /** Job 2: the arrow-line group's dashed toggle sets the arrow line's style, the page paints it otherwise; undo sets it back. */
    @Test
    public void arrowLineStyleToggle() throws Exception {
        area = newPlotTab();
        ElementWrapper w = place(area, ArrowLineElementSource.class);
        select(area, w);
        // The area is painted offscreen into this image, one pixel per area pixel.
        final BufferedImage img = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Each call repaints the area into the same image and returns all its pixels row by row.
        final Callable<int[]> painted = () -> {
            edt(() -> area.paint(img.createGraphics()));
            return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        };
        int[] solid = painted.call();
        ArrowLine line = (ArrowLine) w.getElement();
        // The placed arrow line starts with style 0; the dashed toggle sets it to 1.
        assertEquals(0, line.getStyle());
        // The dashed toggle is found, by its text, inside the control bound to
        // ArrowLineStyleCommand.
        edt(() -> find(bound(ArrowLineStyleCommand.class), JToggleButton.class, text("tool.button.category.line.dashed")).doClick());
        assertEquals(1, line.getStyle());
        // The new style must change what is painted.
        assertFalse(Arrays.equals(solid, painted.call()));
        click(undoItems());
        assertEquals(0, line.getStyle());
        // After undo the painted pixels must match the first paint exactly.
        assertArrayEquals(solid, painted.call());
    }

    /** Job 3: a command with nothing to do (pasting with nothing copied, aligning elements already aligned) makes no history entry. */
    @Test
    public void nothingToDoMakesNoEntry() throws Exception {
        area = newPlotTab();
        edt(() -> {
            // Both the program's element clipboard and the system clipboard are emptied of
            // anything pasteable: the system one gets an empty string.
            ElementClipboard.getInstance().takeElements();
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
            area.requestFocus();
        });
        // The area must have focus before paste is clicked.
        waitFor(() -> area.hasFocus());
        click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.paste"), null));
        // Paste with nothing to paste leaves no history: undo and redo both stay disabled.
        expectEnabled(false, false);
        ElementWrapper a = place(area, ButtonElementSource.class), b = place(area, TextEditBoxElementSource.class);
        select(area, a, b);
        // The first align may record an entry; history and page are taken after it, so only the
        // second, no-op align is checked.
        edt(() -> control(AbstractButton.class, text("command.align.left")).doClick());
        String[] history = area.getCommandQueue().getUndoHistory();
        List<Map<String, String>> aligned = page();
        edt(() -> control(AbstractButton.class, text("command.align.left")).doClick());
        // The history must be unchanged entry for entry, not only in length.
        assertEquals(Arrays.asList(history), Arrays.asList(area.getCommandQueue().getUndoHistory()));
        assertEquals(aligned, page());
        expectEnabled(true, false);
        // undone back to the empty page, the Edit menu has nothing more to undo, and a new element is recorded
        Callable<String> undoText = () -> undoItems().stream().filter(i -> i instanceof JMenuItem).findFirst().get().getText();
        while (undoItems().get(0).isEnabled()) {
            click(undoItems());
        }
        assertEquals(0, page().size());
        // With nothing to undo the menu item shows the no-undo text.
        assertEquals(text("command.no.undo"), undoText.call());
        place(area, ButtonElementSource.class);
        // After a new placement the item reads the undo text, a space, then the new-element
        // command's name.
        waitFor(() -> undoText.call().equals(text("command.undo") + " " + text("command.edit.new")));
    }

    /** Job 3: an image pasted from the system clipboard becomes an image box; undo takes it away and the history goes on. */
    @Test
    public void pastedImageUndoes() throws Exception {
        area = newPlotTab();
        final BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        edt(() -> {
            ElementClipboard.getInstance().takeElements();
            // Offers only imageFlavor and hands back the 40 by 30 image for any flavor asked.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
                public DataFlavor[] getTransferDataFlavors() {
                    return new DataFlavor[] { DataFlavor.imageFlavor };
                }

                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return DataFlavor.imageFlavor.equals(flavor);
                }

                public Object getTransferData(DataFlavor flavor) {
                    return img;
                }
            }, null);
            area.requestFocus();
        });
        // Paste is clicked only after the area has focus and the element clipboard holds no
        // temporary image.
        waitFor(() -> area.hasFocus() && !ElementClipboard.getInstance().hasTempImage());
        click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.paste"), null));
        assertEquals(1, page().size());
        // The pasted image must arrive as one ImageBox.
        assertEquals(ImageBox.class.getName(), page().get(0).get("class"));
        click(undoItems());
        assertEquals(0, page().size());
        // Undoing the paste empties the page and leaves it redoable.
        expectEnabled(false, true);
        place(area, ButtonElementSource.class);
        // A new edit after the undo clears redo.
        expectEnabled(true, false);
    }

    /** Group, ungroup and delete undone and redone: the plot holds what its page shows. */
    @Test
    public void groupUndoRedoKeepsPlotAsShown() throws Exception {
        // Runs twice: ungroup = 1 groups, ungroups and deletes the button (three steps); ungroup =
        // 0 groups and deletes the group (two steps). After undoing and redoing them all, one
        // element (the text box) or none is left, which is the count asserted below.
        for (int ungroup = 1; ungroup >= 0; ungroup--) {
            area = newPlotTab();
            ElementWrapper button = place(area, ButtonElementSource.class);
            select(area, button, place(area, TextEditBoxElementSource.class));
            edt(() -> control(AbstractButton.class, text("command.group.group")).doClick());
            if (ungroup == 1) {
                select(area, area.getCurrentElement());
                edt(() -> control(AbstractButton.class, text("command.group.ungroup")).doClick());
                // The wrapper is found by element identity among the wrappers present after
                // ungrouping.
                select(area, area.getElementWrappers().stream().filter(w -> w.getElement() == button.getElement())
                        .findFirst().get());
            }
            click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.delete"), null));
            for (int i = 0; i < 2 + ungroup; i++) {
                click(undoItems());
            }
            for (int i = 0; i < 2 + ungroup; i++) {
                click(redoItems());
            }
            List<BaseElement> shown = new ArrayList<BaseElement>();
            edt(() -> area.getElementWrappers().forEach(w -> shown.add(w.getElement())));
            assertEquals(ungroup, area.getPlot().getElements().size());
            // The plot's elements must be the shown ones, in the same order.
            assertEquals(shown, new ArrayList<BaseElement>(area.getPlot().getElements()));
        }
    }

    /** An image with a colour filter other than grayscale, grayscale turned off from the tool pane and undone: the image has its filter back. */
    @Test
    public void grayscaleOffUndoKeepsColourFilter() throws Exception {
        area = newPlotTab();
        ElementWrapper w = place(area, ImageBoxElementSource.class);
        File png = File.createTempFile("tint", ".png");
        // A 30 by 20 image written to a temporary PNG gives AddImageSource a real URL to load.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // Executed straight through the command queue, as a recorded command.
        edt(() -> area.getCommandQueue().execute(new AddImageSource(area, w, "image", png.toURI().toURL(), null)));
        ImageData data = ((ImageBox) w.getElement()).getImageData(null);
        // Halves every channel value: a pixel value of 200 becomes 100. It is set directly on the
        // image data, so no history entry is made for it.
        BaseImageFilter tint = new BaseImageFilter() {
            public BufferedImage filter(BufferedImage img) {
                return new RescaleOp(0.5f, 0, null).filter(img, null);
            }
        };
        data.setColorFilter(tint);
        select(area, w);
        edt(() -> ((AbstractButton) bound(GrayscaleCommand.class)).doClick());
        // Turning grayscale off leaves no colour filter at all.
        assertNull(data.getColorFilter());
        click(undoItems());
        // Undo must restore the very same filter instance, not an equal one.
        assertSame(tint, data.getColorFilter());
    }

    /** A hyperlink's text edited in place, undone and redone: the page shows the text the plot holds at each step. */
    @Test
    public void hyperlinkEditUndoRedoShown() throws Exception {
        area = newPlotTab();
        ElementWrapper w = place(area, HyperLinkElementSource.class);
        List<Map<String, String>> before = page();
        edt(() -> area.startEditing(w, w.getElement().getInlineEditorInfo()));
        edt(() -> {
            List<JTextField> fields = new ArrayList<JTextField>();
            collectAny(area.getEditor(), fields);
            fields.get(0).setText("Follow me");
            area.stopEditing();
        });
        List<Map<String, String>> edited = page();
        // The edit must reach the plot's text property.
        assertEquals("Follow me", edited.get(0).get("text"));
        click(undoItems());
        assertEquals(dbg(before, page()), before, page());
        click(redoItems());
        assertEquals(dbg(edited, page()), edited, page());
    }

    /** Clicks the undo or redo item until the page is as expected: an edit may be a few history entries. */
    static void stepTo(List<AbstractButton> items, List<Map<String, String>> expected) throws Exception {
        // At most four clicks; it stops early when the page matches or the first item is disabled.
        // An edit recorded as two entries is stepped through with two clicks.
        for (int i = 0; i < 4 && !expected.equals(page()) && items.get(0).isEnabled(); i++) {
            click(items);
        }
        assertEquals(dbg(expected, page()), expected, page());
    }

    /** The properties that differ, for the failure message. */
    static String dbg(List<Map<String, String>> a, List<Map<String, String>> b) {
        // Different element counts are reported alone, e.g. "elements 3 -> 2".
        if (a.size() != b.size()) {
            return "elements " + a.size() + " -> " + b.size();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.size(); i++) {
            // Only keys of a are compared; a key missing from b shows as null, and keys only in b
            // are not reported.
            for (String k : a.get(i).keySet()) {
                if (!a.get(i).get(k).equals(b.get(i).get(k))) {
                    sb.append(k + ": " + a.get(i).get(k) + " -> " + b.get(i).get(k) + "; ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Collects every JTextField under root in walk order, without searching inside a text field.
     */
    static void collectAny(Container root, List<JTextField> found) {
        for (Component c : root.getComponents()) {
            if (c instanceof JTextField) {
                found.add((JTextField) c);
            } else if (c instanceof Container) {
                collectAny((Container) c, found);
            }
        }
    }

    /** Paste and convert to clip art, then delete, undone and redone: the plot holds what its page shows. */
    @Test
    public void pasteAndClipArtUndoRedoKeepPlotAsShown() throws Exception {
        // The same check for two ways of adding elements: copy then paste from the Edit menu, and
        // the tool pane's clip-art convert button.
        for (String action : new String[] { "main.frame.action.paste", "command.clipart.convert" }) {
            area = newPlotTab();
            select(area, place(area, ButtonElementSource.class), place(area, TextEditBoxElementSource.class));
            if (action.startsWith("main")) {
                click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.copy"), null));
                click(buttons(MainApp.mainFrame.getJMenuBar(), text(action), null));
            } else {
                edt(() -> control(AbstractButton.class, text(action)).doClick());
            }
            // The number of elements that deleting the current selection will leave: with 4
            // elements and 2 selected, 2.
            int left = area.getPlot().getElements().size() - area.getSelectedWrappers().size();
            click(buttons(MainApp.mainFrame.getJMenuBar(), text("main.frame.action.delete"), null));
            // Undo twice and redo twice, so the page ends just after the delete.
            for (List<AbstractButton> items : Arrays.asList(undoItems(), undoItems(), redoItems(), redoItems())) {
                click(items);
            }
            List<BaseElement> shown = new ArrayList<BaseElement>();
            edt(() -> area.getElementWrappers().forEach(w -> shown.add(w.getElement())));
            assertEquals(action, left, area.getPlot().getElements().size());
            assertEquals(action, shown, new ArrayList<BaseElement>(area.getPlot().getElements()));
        }
    }

    /** A page with another page under it in the site map, duplicated from the site map and undone: both pages stay, as the map shows. */
    @Test
    public void duplicatePageUndoKeepsPageUnderIt() throws Exception {
        area = newPlotTab();
        SitemapPanel panel = MainApp.mainFrame.getPageList();
        SiteMapTree tree = find(panel, SiteMapTree.class);
        // The site map is used only once its tree has a selection.
        waitFor(() -> tree.getSelectionPath() != null);
        edt(() -> find(panel, AbstractButton.class, text("document.sitemap.button.add.page")).doClick());
        Plot plot = area.getPlot();
        // The two page ids in page order, before any move or duplicate.
        List<String> pages = Arrays.asList(plot.getPageIdByIndex(0), plot.getPageIdByIndex(1));
        // the second page dragged onto the first in the site map
        edt(() -> area.getCommandQueue().execute(new MovePageCommand(area, plot.getSiteMapRoot().findPageRefForPage(pages.get(1)),
                plot.getSiteMapRoot().findPageRefForPage(pages.get(0)), 0)));
        edt(() -> tree.setSelectionRow(0));
        // Row 0, the first page with the second under it, is duplicated, making three pages.
        edt(() -> find(panel, AbstractButton.class, text("document.sitemap.button.duplicate.page")).doClick());
        assertEquals(3, plot.getPagesCount());
        click(undoItems());
        List<String> left = new ArrayList<String>();
        for (int i = 0; i < plot.getPagesCount(); i++) {
            left.add(plot.getPageIdByIndex(i));
        }
        // Undo must leave the two original pages in their order in the plot and in the site map.
        assertEquals(pages, left);
        assertEquals(pages, plot.getSiteMapRoot().getOrderedPageIds());
        assertEquals(2, area.getElementPages().size());
        edt(() -> {
            // Every row is expanded so the row count shows the whole map: two rows, the first page
            // and the page under it.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        });
        assertEquals(2, tree.getRowCount());
    }

    /** A progress bar one above its minimum, decreased by a larger step from the tool pane and undone: it is as before. */
    @Test
    public void decreaseProgressPastMinimumUndoes() throws Exception {
        area = newPlotTab();
        select(area, place(area, ProgressBarElementSource.class));
        // The progress bar's value is set to 1 and its step to 2, so the decrease goes past the
        // minimum.
        edt(() -> control(SpinnerField.class, text("command.progressbar.value")).setValue(1));
        edt(() -> control(SpinnerField.class, text("command.progressbar.delta")).setValue(2));
        List<Map<String, String>> before = page();
        // The resource key is used with its spelling as it stands.
        edt(() -> control(AbstractButton.class, text("command.progresssbar.decrease")).doClick());
        assertNotEquals(before, page());
        click(undoItems());
        // Undo must bring back every property, not just the value.
        assertEquals(dbg(before, page()), before, page());
    }

    /** A table's border turned off, its style reloaded, turned off again from the tool pane and undone: the table is as before. */
    @Test
    public void tableBorderUndoAfterStyleReload() throws Exception {
        area = newPlotTab();
        select(area, place(area, TableElementSource.class));
        // The table's own PaintBorderCommand, not the border package's command used in KINDS.
        Class<?> border = com.bridanor.foreui.command.table.PaintBorderCommand.class;
        // The first toggle turns the table's border off; the style reload that follows brings the
        // toggle back to selected, as checked next.
        edt(() -> ((AbstractButton) bound(border)).doClick());
        edt(() -> ((AbstractButton) bound(com.bridanor.foreui.command.style.ReloadStyleCommand.class)).doClick());
        List<Map<String, String>> before = page();
        edt(() -> assertTrue(((AbstractButton) bound(border)).isSelected()));
        // The border is turned off again; this is the step the undo below must take back.
        edt(() -> ((AbstractButton) bound(border)).doClick());
        assertNotEquals(before, page());
        click(undoItems());
        assertEquals(dbg(before, page()), before, page());
        // After undo the toggle must again show the border on.
        edt(() -> assertTrue(((AbstractButton) bound(border)).isSelected()));
    }

    /** A group dropped into a window, which fits the group's box to the window's content area, undone: the group is as before. */
    @Test
    public void groupEmbedUndoKeepsGroup() throws Exception {
        area = newPlotTab();
        ElementWrapper window = place(area, WindowElementSource.class);
        select(area, place(area, ButtonElementSource.class), place(area, TextEditBoxElementSource.class));
        // The button and text box are grouped; the new group is the current element and is then
        // moved to 120, 150.
        edt(() -> control(AbstractButton.class, text("command.group.group")).doClick());
        ElementWrapper group = area.getCurrentElement();
        select(area, group);
        edt(() -> control(SpinnerField.class, text("command.location.x")).setValue(120));
        edt(() -> control(SpinnerField.class, text("command.location.y")).setValue(150));
        // Snapshots the group and each member, since embedding changes the members' boxes too.
        Callable<List<Map<String, String>>> members = () -> {
            List<Map<String, String>> state = new ArrayList<Map<String, String>>();
            state.add(props(group.getElement()));
            for (BaseElement e : ((com.bridanor.foreui.data.element.Group) group.getElement()).getMembers()) {
                state.add(props(e));
            }
            return state;
        };
        List<Map<String, String>> before = members.call();
        // as a Ctrl-drop of the group on the window does
        edt(() -> area.getCommandQueue().execute(new AddElements(area, area.getElementWrappers(), area.getSelectedWrappers(), group, window)));
        assertTrue(group.getElement().isEmbeddedElement());
        assertNotEquals(before, members.call());
        click(undoItems());
        assertEquals(dbg(before, members.call()), before, members.call());
        // The group's wrapper must again be drawn at the group's restored box.
        assertEquals(group.getElement().getRect(), group.getBounds());
    }
}
