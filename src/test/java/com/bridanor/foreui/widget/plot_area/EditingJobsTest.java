package com.bridanor.foreui.widget.plot_area;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoJobsTest;
import com.bridanor.foreui.command.imagesource.AddImageSource;
import com.bridanor.foreui.command.table.CellSizeCommand;
import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.command.tree.TreeRowCollapseCommand;
import com.bridanor.foreui.command.tree.TreeRowHeightCommand;
import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.data.element.Polygon;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.dnd.annotate.ArrowLineElementSource;
import com.bridanor.foreui.widget.dnd.basic.BarChartElementSource;
import com.bridanor.foreui.widget.dnd.basic.ImageBoxElementSource;
import com.bridanor.foreui.widget.dnd.basic.PieChartElementSource;
import com.bridanor.foreui.widget.dnd.basic.PolygonElementSource;
import com.bridanor.foreui.widget.dnd.basic.RectangleElementSource;
import com.bridanor.foreui.widget.dnd.widget.ButtonElementSource;
import com.bridanor.foreui.widget.dnd.widget.MenuElementSource;
import com.bridanor.foreui.widget.dnd.widget.MultilevelMenuElementSource;
import com.bridanor.foreui.widget.dnd.widget.TableElementSource;
import com.bridanor.foreui.widget.dnd.widget.TabsElementSource;
import com.bridanor.foreui.widget.dnd.widget.TextEditBoxElementSource;
import com.bridanor.foreui.widget.dnd.widget.TreeElementSource;
import com.bridanor.foreui.widget.forms.CustomizeElementDialog;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.color_picker.CommandButton;
import com.bridanor.foreui.widget.plot_area.color_picker.SearchableComboBox;
import com.bridanor.foreui.widget.plot_area.color_picker.SpinnerField;
import com.bridanor.foreui.widget.plot_area.editor.PolygonEditor;
import com.bridanor.foreui.widget.plot_area.editor.TreeEditor;
import com.bridanor.foreui.widget.plot_area.editor.table.Table2D;
import com.bridanor.foreui.widget.plot_area.editor.tree.Tree2D;
import com.bridanor.foreui.widget.plot_area.editor.tree.TreeFreeEditCanvas;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/** The editing jobs on a new plot of the started program, driven through its palette, actions and tool pane. */
public class EditingJobsTest {

    static PlotArea area;

    @BeforeClass
    public static void start() throws Exception {
        startForPlots();
        area = newPlotTab();
        robot = new Robot();
        robot.setAutoDelay(20);
    }

    static BaseElement element(ElementWrapper w) {
        return w.getElement();
    }

    /** Job 1: button, text box, image, table, tree and chart land on the page from the palette. */
    @Test
    public void placesElementsFromPalette() throws Exception {
        assertTrue(placeShown(ButtonElementSource.class) instanceof Button);
        assertTrue(placeShown(TextEditBoxElementSource.class) instanceof TextEditBox);
        assertTrue(placeShown(ImageBoxElementSource.class) instanceof ImageBox);
        assertTrue(placeShown(TableElementSource.class) instanceof Table);
        assertTrue(placeShown(TreeElementSource.class) instanceof Tree);
        assertTrue(placeShown(BarChartElementSource.class) instanceof BarChart);
    }

    /** Places an element by double-clicking the palette entry; it is shown where the plot holds it. */
    static BaseElement placeShown(Class<? extends BaseElementSource> type) throws Exception {
        ElementWrapper w = place(area, type);
        shownAsHeld(area, w);
        return w.getElement();
    }

    /**
     * Job 1: a palette entry clicked once is held; a click on the page places the element there, a press and drag
     * draws it out from there. Undo takes the place and the size back, and the element off, without an exception.
     */
    @Test
    public void clickToPlace() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper w = clickPlace(a, ButtonElementSource.class, 100, 80, 0, 0);
        assertEquals(new Rectangle(100, 80, 116, 24), w.getElement().getRect());
        shownAsHeld(a, w);

        ElementWrapper r = clickPlace(a, RectangleElementSource.class, 100, 200, 40, 20);
        shownAsHeld(a, r);
        Rectangle drawn = r.getElement().getRect();
        undo();
        shownAsHeld(a, r);
        Rectangle placed = r.getElement().getRect();
        assertEquals(new Rectangle(100, 200, placed.width + 40, placed.height + 20), drawn);
        undo();
        assertEquals(Arrays.asList(w), a.getElementWrappers());
        assertEquals(Arrays.asList(w.getElement()), a.getPlot().getElements());
        undo();
        assertEquals(0, a.getElementWrappers().size() + a.getPlot().getElements().size() + a.getSelectedWrappers().size());
    }

    /** Job 2: select all/none/next; an element dragged, moved by the arrow keys and resized by its corner handle, a step each. */
    @Test
    public void selectMoveResize() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        edt(() -> area.getSelectAllAction().actionPerformed(null));
        assertEquals(area.getElementWrappers().size(), area.getSelectedWrappers().size());
        edt(() -> area.getSelectNoneAction().actionPerformed(null));
        assertEquals(0, area.getSelectedWrappers().size());
        edt(() -> area.getSelectNextAction().actionPerformed(null));
        assertEquals(1, area.getSelectedWrappers().size());

        PlotArea a = shownPlotTab();
        ElementWrapper b = clickPlace(a, ButtonElementSource.class, 100, 80, 0, 0);
        List<Rectangle> places = new ArrayList<Rectangle>();
        places.add(b.getElement().getRect());
        drag(screen(a, 150, 90), screen(a, 210, 130));
        places.add(new Rectangle(160, 120, 116, 24));
        for (int key : new int[] { KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN }) {
            assertEquals(places.get(places.size() - 1), b.getElement().getRect());
            keys(key);
            Rectangle r = new Rectangle(places.get(places.size() - 1));
            r.translate(key == KeyEvent.VK_DOWN ? 0 : 1, key == KeyEvent.VK_DOWN ? 1 : 0);
            places.add(r);
        }
        assertEquals(places.get(places.size() - 1), b.getElement().getRect());
        drag(screen(a, 162 + 116 + 1, 121 + 24 + 1), screen(a, 162 + 116 + 41, 121 + 24 + 1));
        places.add(new Rectangle(162, 121, 156, 24));
        // the saved file holds the place shown
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        PlotStorage.writePlot(a.getPlot(), saved, true);
        Plot reopened = PlotStorage.readPlotArchive(new ByteArrayInputStream(saved.toByteArray()), new HashMap<String, String>());
        assertEquals(places.get(places.size() - 1), reopened.getElements().get(0).getRect());
        for (int i = places.size() - 1; i > 0; i--) {
            assertEquals(places.get(i), b.getElement().getRect());
            shownAsHeld(a, b);
            undo();
        }
        assertEquals(places.get(0), b.getElement().getRect());
        shownAsHeld(a, b);
    }

    /** Job 2: an arrow line's end point dragged lengthens it, held and shown, as one undo step. */
    @Test
    public void dragsControlPoint() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper w = clickPlace(a, ArrowLineElementSource.class, 100, 100, 0, 0);
        Rectangle placed = w.getElement().getRect();
        ControlPoint end = w.getProxy().getControlPoints().get(1);
        Point from = screen(a, placed.x + end.getX(), placed.y + end.getY());
        drag(from, new Point(from.x + 40, from.y));
        assertEquals(new Rectangle(placed.x, placed.y, placed.width + 40, placed.height), w.getElement().getRect());
        shownAsHeld(a, w);
        undo();
        assertEquals(placed, w.getElement().getRect());
        shownAsHeld(a, w);
    }

    /** Job 3: x, width and font size typed into the tool pane's fields are held and shown; undo takes each back. */
    @Test
    public void editsPropertyInToolPane() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper w = clickPlace(a, ButtonElementSource.class, 100, 80, 0, 0);
        List<Map<String, String>> states = new ArrayList<Map<String, String>>();
        states.add(UndoJobsTest.props(w.getElement()));
        for (String[] field : new String[][] { { "command.location.x", "x", "200.0" }, { "command.size.width", "width", "150.0" },
                { "command.text.size", "fontSize", "18.0" } }) {
            type(find(a.getCategoryPanel(), SpinnerField.class, text(field[0])), field[2].replace(".0", ""));
            shownAsHeld(a, w);
            assertEquals(field[1], field[2], UndoJobsTest.props(w.getElement()).get(field[1]));
            states.add(UndoJobsTest.props(w.getElement()));
        }
        for (int i = states.size() - 2; i >= 0; i--) {
            undo();
            shownAsHeld(a, w);
            assertEquals(states.get(i), UndoJobsTest.props(w.getElement()));
        }
    }

    /** Job 9: letters typed into the X field are rejected and the element stays where it was. */
    @Test
    public void rejectedValueLeavesElement() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        select(area, w);
        double x = element(w).getX();
        SpinnerField field = find(area.getCategoryPanel(), SpinnerField.class, text("command.location.x"));
        edt(() -> {
            field.getSpinnerTextField().setText("abc");
            field.commitValue();
        });
        assertEquals(x, element(w).getX(), 0.01);
        assertEquals(String.valueOf((int) x), field.getSpinnerTextField().getText());
    }

    /** Job 3: one wheel notch over the tool pane's X field moves the element by one step. */
    @Test
    public void wheelNotchStepsOnce() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        select(area, w);
        double x = element(w).getX();
        SpinnerField field = find(area.getCategoryPanel(), SpinnerField.class, text("command.location.x"));
        edt(() -> field.dispatchEvent(new MouseWheelEvent(field, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 5, 5, 0,
                false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
        assertEquals(x + 1, element(w).getX(), 0.01);
        // the step, the selection and the button are taken back: the crosshair test wants the page empty
        edt(() -> area.getCommandQueue().undoMultiple(3));
    }

    /** Job 3: Enter on a tree opens its inline editor (TreeEditor, loaded by name); OK commits it. */
    @Test
    public void inlineTreeEditor() throws Exception {
        ElementWrapper w = place(area, TreeElementSource.class);
        select(area, w);
        edt(() -> area.startEditing(w, w.getElement().getInlineEditorInfo()));
        assertTrue(area.getEditor() instanceof TreeEditor);
        edt(() -> area.stopEditing());
        assertFalse(area.isReadOnly());
    }

    /** Job 3: a tree's editor left by OK in the free text mode keeps the tree's text as it was. */
    @Test
    public void freeTreeModeKeepsText() throws Exception {
        ElementWrapper t = place(area, TreeElementSource.class);
        String text = ((Tree) element(t)).getText();
        edt(() -> area.startEditing(t, element(t).getInlineEditorInfo()));
        try {
            edt(() -> find(area.getEditor(), JToggleButton.class, x -> text("tree.editor.button.mode.free").equals(x.getToolTipText())).doClick());
            edt(() -> area.stopEditing());
        } finally {
            Settings.getProperties().put("edit.tree.editor.free.mode", "false");
        }
        assertEquals(text, ((Tree) element(t)).getText());
    }

    /** Job 3: Tab typed in a tree's editor switched from the grid to the free text goes into the text. */
    @Test
    public void freeTreeModeTabTyped() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper t = clickPlace(a, TreeElementSource.class, 100, 80, 0, 0);
        String text = ((Tree) element(t)).getText();
        edt(() -> a.startEditing(t, element(t).getInlineEditorInfo()));
        robot.waitForIdle();
        try {
            edt(() -> find(a.getEditor(), JToggleButton.class, x -> text("tree.editor.button.mode.free").equals(x.getToolTipText())).doClick());
            TreeFreeEditCanvas free = find(a.getEditor(), TreeFreeEditCanvas.class);
            edt(() -> {
                free.requestFocusInWindow();
                free.setCaretPosition(0);
            });
            waitFor(() -> free.hasFocus());
            keys(KeyEvent.VK_TAB);
            edt(() -> a.stopEditing());
        } finally {
            Settings.getProperties().put("edit.tree.editor.free.mode", "false");
        }
        assertEquals("\t" + text, ((Tree) element(t)).getText());
    }

    /** Job 3: a vertex drawn in the polygon editor of a drawn polygon is gone again when the edit is left by Cancel. */
    @Test
    public void cancelledPolygonEditDropsVertex() throws Exception {
        ElementWrapper w = place(area, PolygonElementSource.class);
        waitFor(() -> area.getEditor() instanceof PolygonEditor && area.getEditor().isVisible() && area.getEditor().getEditingElement() == w);
        edt(() -> {
            vertexClick(area, w, 60, 10);
            vertexClick(area, w, 30, 50);
            area.stopEditing();
        });
        Map<String, String> drawn = UndoJobsTest.props(element(w));
        String points = vertices(element(w));
        int count = ((Polygon) element(w)).getPointsCount();
        edt(() -> area.startEditing(w, element(w).getInlineEditorInfo()));
        edt(() -> {
            find(area.getEditor(), JRadioButton.class, text("polygon.editor.mode.draw")).doClick();
            vertexClick(area, w, 90, 40);
            assertEquals(count + 1, ((Polygon) element(w)).getPointsCount());
            find(area.getEditor(), JButton.class, text("global.cancel")).doClick();
        });
        assertEquals(points, vertices(element(w)));
        assertEquals(points, vertices(w.getProxy()));
        assertEquals(drawn, UndoJobsTest.props(element(w)));
        shownAsHeld(area, w);
    }

    static String vertices(BaseElement polygon) {
        StringBuilder s = new StringBuilder();
        for (DoublePoint p : ((Polygon) polygon).getPoints()) {
            s.append(p.getX()).append(',').append(p.getY()).append(' ');
        }
        return s.toString();
    }

    /** A click of the open polygon editor at the page point (dx, dy) from the element's corner. */
    static void vertexClick(PlotArea a, ElementWrapper w, int dx, int dy) {
        Point at = SwingUtilities.convertPoint(a, new Point((int) ((w.getX() + dx) * a.getZoom()), (int) ((w.getY() + dy) * a.getZoom())), a.getEditor());
        a.getEditor().dispatchEvent(new MouseEvent(a.getEditor(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, at.x, at.y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Job 3: a table switched to the free text editor and back keeps a cell's comma and the next cell's bold format,
     * held and saved.
     */
    @Test
    public void freeTableModeKeepsCells() throws Exception {
        ElementWrapper b = place(area, TableElementSource.class);
        String text = "a\\,b,<format bold=\"true\" />c\nd,e";
        edt(() -> area.getCommandQueue().execute(new TextEditCommand(b, ((Table) element(b)).getText(), text)));
        edt(() -> area.startEditing(b, element(b).getInlineEditorInfo()));
        for (String mode : Arrays.asList("free", "grids")) {
            edt(() -> find(area.getEditor(), JToggleButton.class, x -> text("table.editor.button.mode." + mode).equals(x.getToolTipText())).doClick());
        }
        edt(() -> area.stopEditing());
        edt(() -> {
            assertEquals(Arrays.asList("a,b", "c"), ((Table) element(b)).getTableStrings(null).get(0));
            assertEquals(Boolean.TRUE, ((Table) element(b)).getCellFormats().get(0).get(1).bold);
        });
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        PlotStorage.writePlot(area.getPlot(), saved, true);
        Plot reopened = PlotStorage.readPlotArchive(new ByteArrayInputStream(saved.toByteArray()), new HashMap<String, String>());
        assertEquals(((Table) element(b)).getText(), ((Table) reopened.getElementById(element(b).getId())).getText());
    }

    /**
     * Job 3: a tree's collapsed node and row height, and a table's column width, as their editors' OK leaves them,
     * stay held, shown and saved when a later inline edit is left by Escape.
     */
    @Test
    public void escapedInlineEditKeepsRowsAndColumns() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper t = clickPlace(a, TreeElementSource.class, 100, 80, 0, 0);
        Map<Integer, Boolean> collapsed = new HashMap<Integer, Boolean>();
        collapsed.put(0, true);
        Map<Integer, Integer> high = new HashMap<Integer, Integer>();
        high.put(0, 40);
        edt(() -> {
            a.getCommandQueue().execute(new TextEditCommand(t, ((Tree) element(t)).getText(), "Fruit\n\tApple"));
            a.getCommandQueue().execute(new TreeRowCollapseCommand(t, collapsed));
            a.getCommandQueue().execute(new TreeRowHeightCommand(t, high));
        });
        ElementWrapper b = clickPlace(a, TableElementSource.class, 100, 300, 0, 0);
        Map<Integer, Integer> wide = new HashMap<Integer, Integer>();
        wide.put(0, 150);
        edt(() -> a.getCommandQueue().execute(new CellSizeCommand(b, new HashMap<Integer, Integer>(), wide)));
        for (ElementWrapper w : Arrays.asList(b, t)) {
            openEditor(a, w);
            keys(KeyEvent.VK_ESCAPE);
            waitFor(() -> !a.getEditor().isVisible());
            shownAsHeld(a, w);
        }
        assertEquals(collapsed, ((Tree) element(t)).getRowCollapseMap());
        assertEquals(high, ((Tree) element(t)).getRowHeightMap());
        assertEquals(wide, ((Table) element(b)).getColumnWidthMap());
        // opened again, the editors show the node folded, its row and the column as kept
        edt(() -> a.startEditing(t, element(t).getInlineEditorInfo()));
        Tree2D tree = find(a.getEditor(), Tree2D.class);
        assertEquals(1, tree.getRowCount());
        assertEquals(40, tree.getRowBounds(0).height);
        edt(() -> a.stopEditing());
        edt(() -> a.startEditing(b, element(b).getInlineEditorInfo()));
        Table2D grid = find(a.getEditor(), Table2D.class);
        waitFor(() -> grid.getColumnModel().getColumn(0).getWidth() == 150);
        edt(() -> a.stopEditing());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        PlotStorage.writePlot(a.getPlot(), saved, true);
        Plot reopened = PlotStorage.readPlotArchive(new ByteArrayInputStream(saved.toByteArray()), new HashMap<String, String>());
        assertEquals(collapsed, ((Tree) reopened.getElementById(element(t).getId())).getRowCollapseMap());
        assertEquals(high, ((Tree) reopened.getElementById(element(t).getId())).getRowHeightMap());
        assertEquals(wide, ((Table) reopened.getElementById(element(b).getId())).getColumnWidthMap());
    }

    /**
     * Job 3: a button whose font, from a plot made elsewhere, is not installed here but begins an installed family's
     * name keeps that font when it is selected: the tool pane shows it and no step is added but the selection's.
     */
    @Test
    public void selectingKeepsFontNotInstalled() throws Exception {
        List<String> families = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        String font = families.stream().filter(f -> f.contains(" ")).map(f -> f.substring(0, f.lastIndexOf(' ')))
                .filter(f -> !families.contains(f)).findFirst().get();
        ElementWrapper w = place(area, ButtonElementSource.class);
        edt(() -> {
            ((Button) element(w)).setFontName(font);
            element(w).markParameterTouched("fontName");
        });
        int steps = area.getCommandQueue().getUndoHistory().length;
        select(area, w);
        robot.waitForIdle();
        assertEquals(font, ((Button) element(w)).getFontName());
        assertEquals(steps + 1, area.getCommandQueue().getUndoHistory().length);
        SearchableComboBox box = find(area.getCategoryPanel(), SearchableComboBox.class);
        assertEquals(font, ((JTextComponent) box.getEditor().getEditorComponent()).getText());
    }

    /**
     * Job 3: tabs retitled in their inline editor, a button placed with Ctrl into the third tab; the titles edited
     * again and taken unchanged by Enter leave the button's group in the third tab, held, shown and saved.
     */
    @Test
    public void reeditedTabsKeepEmbeddedElementInItsTab() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper t = clickPlace(a, TabsElementSource.class, 100, 80, 0, 0);
        Tabs tabs = (Tabs) element(t);
        editTitles(a, t, "one,two,three");
        assertEquals("one,two,three", tabs.getText());
        select(a, t);
        for (int i = 0; i < 2; i++) {
            edt(() -> find(a.getCategoryPanel(), CommandButton.class, text("command.tabs.select.next")).doClick());
        }
        BaseElementSource source = source(ButtonElementSource.class);
        Point entry = new Point(source.getLocationOnScreen().x + source.getWidth() / 2, source.getLocationOnScreen().y + source.getHeight() / 2);
        clickAt(entry);
        robot.keyPress(KeyEvent.VK_CONTROL);
        clickAt(screen(a, 110, 120));
        robot.keyRelease(KeyEvent.VK_CONTROL);
        clickAt(entry);
        String embedded = tabs.getText();
        assertTrue(embedded.startsWith("one,two,three<Element id='"));
        editTitles(a, t, null);
        assertEquals(embedded, tabs.getText());
        assertEquals("two", tabs.getTabText()[1]);
        shownAsHeld(a, t);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        PlotStorage.writePlot(a.getPlot(), saved, true);
        Plot reopened = PlotStorage.readPlotArchive(new ByteArrayInputStream(saved.toByteArray()), new HashMap<String, String>());
        assertEquals(embedded, ((Tabs) reopened.getElementById(tabs.getId())).getText());
    }

    /** Job 3: tabs titled "A,B" and "C", their inline editor reset and taken by Enter, keep their two tabs, saved. */
    @Test
    public void resetTabsEditorKeepsCommaInTitle() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper t = clickPlace(a, TabsElementSource.class, 100, 80, 0, 0);
        Tabs tabs = (Tabs) element(t);
        edt(() -> a.getCommandQueue().execute(new TextEditCommand(t, tabs.getText(), "A\\,B,C")));
        openEditor(a, t);
        edt(() -> find(a.getEditor(), AbstractButton.class, b -> text("text.editor.toolbar.reset").equals(b.getToolTipText())).doClick());
        keys(KeyEvent.VK_ENTER);
        waitFor(() -> !a.getEditor().isVisible());
        assertEquals(Arrays.asList("A,B", "C"), Arrays.asList(tabs.getTabText()));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        PlotStorage.writePlot(a.getPlot(), saved, true);
        Plot reopened = PlotStorage.readPlotArchive(new ByteArrayInputStream(saved.toByteArray()), new HashMap<String, String>());
        assertEquals("A\\,B,C", ((Tabs) reopened.getElementById(tabs.getId())).getText());
    }

    /** Job 3: in a table's inline editor the first font size typed for a clicked cell is that cell's after OK, and saved. */
    @Test
    public void tableEditorTakesFirstFontSize() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper t = clickPlace(a, TableElementSource.class, 100, 80, 0, 0);
        openEditor(a, t);
        Table2D grid = find(a.getEditor(), Table2D.class);
        Rectangle cell = grid.getCellRect(0, 0, true);
        Point at = grid.getLocationOnScreen();
        clickAt(new Point(at.x + cell.x + cell.width / 2, at.y + cell.y + cell.height / 2));
        type(find(a.getEditor(), SpinnerField.class), "20");
        edt(() -> find(a.getEditor(), AbstractButton.class, b -> text("global.ok").equals(b.getText())).doClick());
        Table table = (Table) element(t);
        assertEquals(Float.valueOf(20), table.getCellFormats().get(0).get(0).fontSize);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        PlotStorage.writePlot(a.getPlot(), saved, true);
        Plot reopened = PlotStorage.readPlotArchive(new ByteArrayInputStream(saved.toByteArray()), new HashMap<String, String>());
        assertEquals(Float.valueOf(20), ((Table) reopened.getElementById(table.getId())).getCellFormats().get(0).get(0).fontSize);
    }

    /** A double click near the element's top left corner opens its inline editor. */
    static void openEditor(PlotArea a, ElementWrapper w) throws Exception {
        Point at = screen(a, w.getX() + 10, w.getY() + 10);
        robot.mouseMove(at.x, at.y);
        press();
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        lastPress = System.currentTimeMillis();
        robot.waitForIdle();
        waitFor(() -> a.getEditor() != null && a.getEditor().isVisible() && a.getEditor().getEditingElement() == w);
    }

    /** Opens the tabs' inline editor on their title row, types the titles over all (none: types nothing) and presses Enter. */
    static void editTitles(PlotArea a, ElementWrapper t, String titles) throws Exception {
        openEditor(a, t);
        if (titles != null) {
            keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
            for (char c : titles.toCharArray()) {
                int code = c == ',' ? KeyEvent.VK_COMMA : KeyEvent.VK_A + c - 'a';
                robot.keyPress(code);
                robot.keyRelease(code);
            }
        }
        keys(KeyEvent.VK_ENTER);
        waitFor(() -> !a.getEditor().isVisible());
    }

    /** Job 3: with auto-resize on, inline edits only ever grow the element; a wide button keeps its width. */
    @Test
    public void inlineEditsKeepWiderElement() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        select(area, w);
        SpinnerField field = find(area.getCategoryPanel(), SpinnerField.class, text("command.size.width"));
        edt(() -> field.setValue(300));
        for (int i = 0; i < 2; i++) {
            edt(() -> area.startEditing(w, w.getElement().getInlineEditorInfo()));
            edt(() -> area.stopEditing());
            assertEquals(300, element(w).getWidth(), 0.5);
        }
    }

    /** Job 3: a multilevel menu's text with a line two levels deeper than the one above, then one back at the top, gives one submenu. */
    @Test
    public void multilevelMenuTakesDeeperLine() throws Exception {
        ElementWrapper w = place(area, MultilevelMenuElementSource.class);
        MultilevelMenu menu = (MultilevelMenu) element(w);
        edt(() -> area.getCommandQueue().execute(new TextEditCommand(w, menu.getText(), "File\n\t\tOpen\nEdit")));
        edt(() -> assertEquals(2, menu.getCachedMenus().size()));
        assertEquals("File\nEdit", menu.getCachedMenus().get(0).getText());
    }

    /** Job 3: a bar or pie chart's line whose value is not a whole number leaves the colour of the line after it to that line's bar or piece. */
    @Test
    public void chartLineNotWholeKeepsNextColour() throws Exception {
        List<Class<? extends BaseElementSource>> charts = Arrays.asList(BarChartElementSource.class, PieChartElementSource.class);
        for (Class<? extends BaseElementSource> chart : charts) {
            ElementWrapper w = place(area, chart);
            edt(() -> area.getCommandQueue().execute(new TextEditCommand(w, ((TextElement) element(w)).getText(), "#ff0000:3\n1.5\n#0000ff:3")));
            BufferedImage img = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
            edt(() -> w.paintElement(img.createGraphics()));
            int[] painted = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            assertTrue(chart.getSimpleName(), Arrays.stream(painted).anyMatch(rgb -> (rgb & 0xffffff) == 0x0000ff));
        }
    }

    /** Job 8: an image set on a menu item keeps the other items as they were, a disabled one disabled. */
    @Test
    public void menuIconKeepsDisabledItem() throws Exception {
        ElementWrapper w = place(area, MenuElementSource.class);
        Menu menu = (Menu) element(w);
        edt(() -> area.getCommandQueue().execute(new TextEditCommand(w, menu.getText(), "#Cut\nCopy")));
        URL png = redPng().toURI().toURL();
        edt(() -> area.getCommandQueue().execute(new AddImageSource(area, w, "1", png, null)));
        assertTrue(menu.getText(), menu.getText().matches("#Cut\n\\[img\\d+\\]Copy"));
        assertEquals(Boolean.TRUE, menu.getDisabledMap().get("0"));
    }

    /** Job 4: copy/paste adds a copy, cut removes and paste brings it back, delete removes. */
    @Test
    public void clipboard() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        select(area, w);
        int count = area.getElementWrappers().size();
        edt(() -> area.getCopyAction().actionPerformed(null));
        edt(() -> area.getPasteAction().actionPerformed(null));
        assertEquals(count + 1, area.getElementWrappers().size());
        select(area, w);
        edt(() -> area.getCutAction().actionPerformed(null));
        assertEquals(count, area.getElementWrappers().size());
        edt(() -> find(MainApp.mainFrame.getRootPane(), AbstractButton.class, b -> !(b instanceof JMenuItem) && b.getAction() != null
                && text("main.frame.action.undo").equals(b.getAction().getValue(Action.NAME))).doClick());
        assertEquals(count + 1, area.getElementWrappers().size());
        assertEquals(count + 1, area.getPlot().getElements().size());
        shownAsHeld(area, w);
        edt(() -> area.getCommandQueue().redo());
        assertEquals(count, area.getElementWrappers().size());
        edt(() -> area.getPasteAction().actionPerformed(null));
        assertEquals(count + 1, area.getElementWrappers().size());
        edt(() -> area.getDeleteAction().actionPerformed(null));
        assertEquals(count, area.getElementWrappers().size());
    }

    /** Job 4: the page's context menu, opened on an element by a right click, names each entry, and its cut removes the element. */
    @Test
    public void contextMenuCutsElement() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper w = clickPlace(a, ButtonElementSource.class, 100, 80, 0, 0);
        Point at = screen(a, 110, 90);
        robot.mouseMove(at.x, at.y);
        robot.delay(700);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        robot.waitForIdle();
        waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        try {
            for (Component c : menu.getComponents()) {
                assertTrue(!(c instanceof JMenuItem) || ((JMenuItem) c).getText() != null && !((JMenuItem) c).getText().isEmpty());
            }
            edt(() -> find(menu, JMenuItem.class, text("command.edit.cut")).doClick());
        } finally {
            edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        }
        assertFalse(a.getElementWrappers().contains(w));
        assertFalse(a.getPlot().getElements().contains(w.getElement()));
    }

    /**
     * Job 5: two elements dragged apart are aligned left and made the same width where the page shows them; the tool
     * pane's group button then makes one group of them there, and ungroup splits it again.
     */
    @Test
    public void groupAndUngroup() throws Exception {
        PlotArea p = shownPlotTab();
        ElementWrapper a = clickPlace(p, ButtonElementSource.class, 100, 80, 0, 0);
        ElementWrapper b = clickPlace(p, TextEditBoxElementSource.class, 100, 200, 0, 0);
        drag(screen(p, 120, 210), screen(p, 180, 250));
        clickAt(screen(p, 400, 400));
        // a band around both, drawn around them: the first place dragged over is where a drag starts selecting
        drag(screen(p, 400, 400), screen(p, 400, 60), screen(p, 60, 60));
        waitFor(() -> Arrays.asList(a, b).equals(p.getSelectedWrappers()));
        Rectangle moved = b.getElement().getRect();
        assertEquals(new Point(160, 240), moved.getLocation());
        edt(() -> find(p.getCategoryPanel(), CommandButton.class, text("command.align.left")).doClick());
        edt(() -> find(p.getCategoryPanel(), CommandButton.class, text("command.arrange.same.width")).doClick());
        shownAsHeld(p, a);
        shownAsHeld(p, b);
        // aligned on and as wide as the leading one, the last selected
        assertEquals(new Rectangle(160, 80, moved.width, 24), a.getElement().getRect());
        assertEquals(moved, b.getElement().getRect());
        Rectangle parts = a.getBounds().union(b.getBounds());

        edt(() -> find(p.getCategoryPanel(), CommandButton.class, text("command.group.group")).doClick());
        ElementWrapper group = p.getCurrentElement();
        assertTrue(group.getElement() instanceof Group);
        assertEquals(Arrays.asList(group), p.getElementWrappers());
        assertEquals(Arrays.asList(group.getElement()), p.getPlot().getElements());
        assertEquals(parts, group.getBounds());
        shownAsHeld(p, group);
        // moved, the group holds its parts anew: the element list shows those
        drag(screen(p, 170, 90), screen(p, 180, 90));
        shownAsHeld(p, group);
        waitFor(() -> group.getX() == parts.x + 10);
        parts.translate(10, 0);
        waitFor(() -> rowsUnder(group.getElement()).equals(((Group) group.getElement()).getMembers()));
        edt(() -> find(p.getCategoryPanel(), CommandButton.class, text("command.group.ungroup")).doClick());
        assertEquals(2, p.getElementWrappers().size());
        for (ElementWrapper w : p.getElementWrappers()) {
            shownAsHeld(p, w);
            assertTrue(parts.contains(w.getBounds()));
        }
    }

    /** Job 5: the element list's down button brings the selection forward, up sends it back. */
    @Test
    public void bringForwardAndBack() throws Exception {
        place(area, ButtonElementSource.class);
        place(area, ButtonElementSource.class);
        ElementWrapper a = area.getElementWrappers().get(0);
        select(area, a);
        int index = 0;
        edt(() -> MainApp.mainFrame.getElementSelectorPanel().moveSelectedDown());
        assertEquals(index + 1, area.getElementWrappers().indexOf(a));
        edt(() -> MainApp.mainFrame.getElementSelectorPanel().moveSelectedUp());
        assertEquals(index, area.getElementWrappers().indexOf(a));
    }

    /** Job 6: the view menu's snap items switch between snapping to nothing, elements and grid. */
    @Test
    public void snapSettings() throws Exception {
        Container bar = MainApp.mainFrame.getJMenuBar();
        edt(() -> find(bar, JMenuItem.class, text("main.frame.action.snap.grid")).doClick());
        assertTrue(area.isAutoSnap() && !area.isAutoFit());
        edt(() -> find(bar, JMenuItem.class, text("main.frame.action.snap.element")).doClick());
        assertTrue(!area.isAutoSnap() && area.isAutoFit());
        edt(() -> find(bar, JMenuItem.class, text("main.frame.action.snap.none")).doClick());
        assertTrue(!area.isAutoSnap() && !area.isAutoFit());
    }

    /** Job 6: with snap to grid, a button pressed off the grid lines and dragged moves one grid step forward, not back first. */
    @Test
    public void dragsOnGrid() throws Exception {
        PlotArea a = shownPlotTab();
        ElementWrapper b = clickPlace(a, ButtonElementSource.class, 90, 60, 4, 6);
        assertEquals(new Rectangle(90, 60, 120, 30), b.getElement().getRect());
        Container bar = MainApp.mainFrame.getJMenuBar();
        edt(() -> find(bar, JMenuItem.class, text("main.frame.action.snap.grid")).doClick());
        assertEquals(30, a.getMinElementSize());
        drag(screen(a, 100, 65), screen(a, 137, 102));
        edt(() -> find(bar, JMenuItem.class, text("main.frame.action.snap.none")).doClick());
        assertEquals(new Rectangle(120, 90, 120, 30), b.getElement().getRect());
        shownAsHeld(a, b);
    }

    /** Job 7: the zoom control steps in and out and goes to 50% and 400%. */
    @Test
    public void zoom() throws Exception {
        edt(() -> MainApp.mainFrame.getZoomController().zoomTo(1.0));
        edt(() -> MainApp.mainFrame.getZoomController().zoomIn());
        assertEquals(2.0, area.getZoom(), 0.001);
        edt(() -> MainApp.mainFrame.getZoomController().zoomOut());
        assertEquals(1.0, area.getZoom(), 0.001);
        edt(() -> MainApp.mainFrame.getZoomController().zoomTo(0.5));
        assertEquals(0.5, area.getZoom(), 0.001);
        edt(() -> MainApp.mainFrame.getZoomController().zoomTo(4.0));
        assertEquals(4.0, area.getZoom(), 0.001);
        edt(() -> MainApp.mainFrame.getZoomController().zoomTo(1.0));
    }

    /** Job 7: a percentage typed into the zoom box is shown as typed and stays when Enter is pressed again. */
    @Test
    public void typedZoomStays() throws Exception {
        JComboBox box = find((Container) MainApp.mainFrame.getZoomController().getRepresentativeAnchor(null), JComboBox.class);
        JTextField field = (JTextField) box.getEditor().getEditorComponent();
        edt(() -> { field.setText("29%"); field.postActionEvent(); });
        edt(() -> field.postActionEvent());
        assertEquals("29%", field.getText());
        assertEquals(0.29, area.getZoom(), 0.0001);
        edt(() -> MainApp.mainFrame.getZoomController().zoomTo(1.0));
    }

    /** Job 8: a selection saved as a custom element becomes a palette entry that places it again. */
    @Test
    public void savesSelectionAsCustomElement() throws Exception {
        select(area, place(area, ButtonElementSource.class));
        SwingUtilities.invokeLater(() -> FceManager.getInstance().addFromSelection());
        waitFor(() -> showing(CustomizeElementDialog.class) != null);
        CustomizeElementDialog dialog = showing(CustomizeElementDialog.class);
        edt(() -> {
            fill(dialog.getContentPane());
            find(dialog.getContentPane(), AbstractButton.class, text("global.ok")).doClick();
        });
        File fce = new File(GlobalEnv.getUserCustomizePath(), "probe.fce");
        waitFor(() -> fce.isFile());
        waitFor(() -> MainApp.mainFrame.getElementSources().stream().anyMatch(s -> s instanceof CustomElementSource));
        assertTrue(place(area, CustomElementSource.class).getElement() instanceof Button);
    }

    static void fill(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setText("probe");
            } else if (c instanceof Container) {
                fill((Container) c);
            }
        }
    }

    static Transferable dragged;

    /** Stands in for the platform's drag and drop on the drag side: what the component's own drag source starts is kept. */
    static void recordDrags(Component source) throws Exception {
        Class<?> type = source.getClass();
        while (!Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals("dragSource"))) {
            type = type.getSuperclass();
        }
        Field field = type.getDeclaredField("dragSource");
        field.setAccessible(true);
        field.set(source, new DragSource() {
            @Override
            public void startDrag(DragGestureEvent trigger, Cursor cursor, Transferable t, DragSourceListener l) {
                dragged = t;
            }
        });
    }

    /** Hands a drag gesture at a point, as the component's drag gesture recognizer makes it, to its listener, the component. */
    static Transferable gesture(Component c, int x, int y) throws Exception {
        dragged = null;
        MouseEvent press = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
        DragGestureRecognizer recognizer = (DragGestureRecognizer) Arrays.stream(c.getMouseListeners())
                .filter(l -> l instanceof DragGestureRecognizer).findFirst().get();
        edt(() -> ((DragGestureListener) c).dragGestureRecognized(new DragGestureEvent(recognizer, DnDConstants.ACTION_MOVE, press.getPoint(), Arrays.asList(press))));
        assertNotNull(dragged);
        return dragged;
    }

    /** Stands in for the platform on the drop side: the component's drop target gets the drag over a point, then the drop. */
    static void drop(Component target, Transferable t, int x, int y) throws Exception {
        DropTarget dt = target.getDropTarget();
        DropTargetContext context = dt.getDropTargetContext();
        Class<?> peerType = Class.forName("java.awt.dnd.peer.DropTargetContextPeer");
        Object peer = Proxy.newProxyInstance(EditingJobsTest.class.getClassLoader(), new Class<?>[] { peerType }, (proxy, m, args) -> {
            switch (m.getName()) {
            case "getTransferable": return t;
            case "getTransferDataFlavors": return t.getTransferDataFlavors();
            case "isTransferableJVMLocal": return true;
            case "getTargetActions": return DnDConstants.ACTION_COPY_OR_MOVE;
            case "getDropTarget": return dt;
            case "equals": return proxy == args[0];
            case "hashCode": return 0;
            default: return null;
            }
        });
        Class<?> accessorType = Class.forName("sun.awt.AWTAccessor$DropTargetContextAccessor");
        Object accessor = Class.forName("sun.awt.AWTAccessor").getMethod("getDropTargetContextAccessor").invoke(null);
        accessorType.getMethod("reset", DropTargetContext.class).invoke(accessor, context);
        accessorType.getMethod("setDropTargetContextPeer", DropTargetContext.class, peerType).invoke(accessor, context, peer);
        java.awt.Point p = new java.awt.Point(x, y);
        edt(() -> {
            dt.dragEnter(new DropTargetDragEvent(context, p, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE));
            dt.dragOver(new DropTargetDragEvent(context, p, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE));
            dt.drop(new DropTargetDropEvent(context, p, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE));
        });
        accessorType.getMethod("reset", DropTargetContext.class).invoke(accessor, context);
    }

    /** Job 1: a palette entry dragged onto the page with the mouse lands where it is dropped, as one undo step. */
    @Test
    public void dragsFromPaletteOntoPage() throws Exception {
        PlotArea a = shownPlotTab();
        BaseElementSource source = source(TableElementSource.class);
        Point from = source.getLocationOnScreen();
        from.translate(source.getWidth() / 2, source.getHeight() / 2);
        drag(from, screen(a, 200, 150));
        assertEquals(1, a.getElementWrappers().size());
        ElementWrapper w = a.getElementWrappers().get(0);
        assertTrue(w.getElement() instanceof Table);
        assertEquals(new Point(200, 150), w.getElement().getRect().getLocation());
        shownAsHeld(a, w);
        assertEquals(1, a.getCommandQueue().getUndoHistory().length);
        undo();
        assertEquals(0, a.getElementWrappers().size() + a.getPlot().getElements().size());
    }

    /** Job 8: an image file dropped on the shown image library is painted there as a cell; dragged by the mouse from that cell onto the page it becomes an image element where it is dropped. */
    @Test
    public void imageLibraryAddsImageElement() throws Exception {
        File png = redPng();
        ImageDataList library = find(area.getImageDockPanel(), ImageDataList.class);
        if (!library.isShowing()) {
            edt(() -> area.requestFocusInWindow());
            waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == area);
            keys(KeyEvent.VK_CONTROL, KeyEvent.VK_I);
        }
        waitFor(() -> library.isShowing() && library.getWidth() > 0);
        drop(library, fileList(png), 5, 5);
        Rectangle cell = library.getCellBounds(library.getItemCount() - 1);
        Point from = library.getLocationOnScreen();
        from.translate(cell.x + cell.width / 2, cell.y + cell.height / 2);
        // the cell's thumbnail, at its middle, is the image's red
        waitFor(() -> robot.getPixelColor(from.x, from.y - 5).equals(Color.RED));

        int count = area.getElementWrappers().size();
        Rectangle view = area.getVisibleRect();
        Point to = area.getLocationOnScreen();
        to.translate(view.x + view.width / 2, view.y + view.height / 2);
        drag(from, to);
        waitFor(() -> area.getElementWrappers().size() == count + 1);
        ElementWrapper image = area.getElementWrappers().get(count);
        assertTrue(image.getElement() instanceof ImageBox);
        assertEquals(30, image.getElement().getWidth(), 0.5);
        assertTrue(area.getPlot().getPageByIndex(area.getPlot().getCurPageIndex()).contains(image.getElement()));
        // drawn where it was dropped, and held there by the plot
        Rectangle drawn = image.getBounds();
        assertTrue(drawn.contains((view.x + view.width / 2) / area.getZoom(), (view.y + view.height / 2) / area.getZoom()));
        assertEquals(drawn.x, image.getElement().getX(), 0.5);
        assertEquals(drawn.y, image.getElement().getY(), 0.5);
        Point shown = area.getLocationOnScreen();
        waitFor(() -> robot.getPixelColor(shown.x + (int) ((drawn.x + 5) * area.getZoom()), shown.y + (int) ((drawn.y + 5) * area.getZoom())).equals(Color.RED));
        // the palette is shown again in the library's place for the jobs after this one
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_E);
        waitFor(() -> source(ButtonElementSource.class).isShowing());
    }

    /** A red 30 x 20 PNG file. */
    static File redPng() throws Exception {
        File png = File.createTempFile("probe", ".png");
        BufferedImage red = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 30, 20);
        ImageIO.write(red, "png", png);
        return png;
    }

    /** Job 8: an image file dropped on the page becomes an image element, held where it is drawn, at the drop point. */
    @Test
    public void imageFileDroppedOnPage() throws Exception {
        int count = area.getElementWrappers().size();
        drop(area, fileList(redPng()), 120, 90);
        waitFor(() -> area.getElementWrappers().size() == count + 1);
        ElementWrapper image = area.getElementWrappers().get(count);
        assertTrue(image.getElement() instanceof ImageBox);
        shownAsHeld(area, image);
        assertEquals(120 / area.getZoom(), image.getElement().getX(), 1);
        assertEquals(90 / area.getZoom(), image.getElement().getY(), 1);
    }

    /** Job 8: an image's thumb asked for again at the same size, with a colour filter set, is filtered once. */
    @Test
    public void filteredThumbAskedAgainKeepsItsColour() throws Exception {
        ImageData data = new ImageData();
        data.setOwnerPlot(area.getPlot());
        data.setFile("filtered.png");
        data.setDisplayWidth(30);
        data.setDisplayHeight(20);
        Files.copy(redPng().toPath(), new File(GlobalEnv.getPlotResourceFolderPath(area.getPlot()), "filtered.png").toPath());
        data.setColorFilter(new BaseImageFilter() {
            @Override
            public BufferedImage filter(BufferedImage img) {
                return new RescaleOp(0.5f, 0, null).filter(img, null);
            }
        });
        int once = ((BufferedImage) data.generateImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE)).getRGB(5, 5);
        assertEquals(Integer.toHexString(once), Integer.toHexString(((BufferedImage) data.generateImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE)).getRGB(5, 5)));
    }

    /** Job 1: while a palette entry is held, the mouse over the page shows the crosshair cursor. */
    @Test
    public void heldPaletteEntryShowsCrosshairOverPage() throws Exception {
        edt(() -> click(source(ButtonElementSource.class), 5, 5, 1));
        try {
            Rectangle view = area.getVisibleRect();
            Point p = area.getLocationOnScreen();
            robot.mouseMove(p.x + view.x + 40, p.y + view.y + 40);
            robot.mouseMove(p.x + view.x + 50, p.y + view.y + 50);
            waitFor(() -> "crosshair.gif".equals(area.getCursor().getName()));
        } finally {
            edt(() -> MainApp.mainFrame.elementSource.cancelAnyElementSourceHolding());
        }
    }

    /** Job 4: elements copied on one page are pasted on another as copies; the first page keeps its own. */
    @Test
    public void pastesAcrossPages() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        select(area, w);
        int count = area.getElementWrappers().size();
        edt(() -> area.getCopyAction().actionPerformed(null));
        SitemapPanel pages = MainApp.mainFrame.getPageList();
        edt(() -> find(pages, AbstractButton.class, text("document.sitemap.button.add.page")).doClick());
        assertEquals(1, area.getPlot().getCurPageIndex());
        assertEquals(0, area.getElementWrappers().size());
        edt(() -> area.getPasteAction().actionPerformed(null));
        assertEquals(1, area.getElementWrappers().size());
        BaseElement pasted = area.getElementWrappers().get(0).getElement();
        assertTrue(pasted instanceof Button);
        assertFalse(pasted.getId().equals(element(w).getId()));
        edt(() -> area.getPrevPageAction().actionPerformed(null));
        assertEquals(0, area.getPlot().getCurPageIndex());
        assertEquals(count, area.getElementWrappers().size());
    }

    static Robot robot;

    /**
     * A new plot in its own tab (the area the later jobs work on) of a window large enough to show the page, snapping
     * off, for mouse and keys.
     */
    static PlotArea shownPlotTab() throws Exception {
        edt(() -> MainApp.mainFrame.setBounds(0, 0, 1280, 1000));
        PlotArea a = area = newPlotTab();
        edt(() -> find(MainApp.mainFrame.getJMenuBar(), JMenuItem.class, text("main.frame.action.snap.none")).doClick());
        robot.waitForIdle();
        return a;
    }

    /** The screen point of a point of the page, in the plot's units. */
    static Point screen(PlotArea a, int x, int y) {
        Point p = a.getLocationOnScreen();
        return new Point(p.x + (int) (x * a.getZoom()), p.y + (int) (y * a.getZoom()));
    }

    static long lastPress;

    /**
     * Presses the left button once the double-click time since the last press is over: AWT counts presses anywhere
     * in the window within that time as one multiple click.
     */
    static void press() {
        Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        long wait = lastPress + (interval instanceof Integer ? (Integer) interval : 500) + 100 - System.currentTimeMillis();
        robot.delay((int) Math.max(0, wait));
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        lastPress = System.currentTimeMillis();
    }

    static void clickAt(Point p) {
        robot.mouseMove(p.x, p.y);
        press();
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    /** Presses the left button at the first point, moves on to each next one in steps, rests and lets go at the last. */
    static void drag(Point... path) {
        robot.mouseMove(path[0].x, path[0].y);
        press();
        for (int p = 1; p < path.length; p++) {
            for (int i = 1; i <= 10; i++) {
                robot.mouseMove(path[p - 1].x + (path[p].x - path[p - 1].x) * i / 10, path[p - 1].y + (path[p].y - path[p - 1].y) * i / 10);
            }
        }
        robot.delay(200);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    /** Presses and releases the keys in turn, a modifier (Ctrl) held over the ones after it. */
    static void keys(int... codes) {
        for (int code : codes) {
            robot.keyPress(code);
        }
        for (int i = codes.length - 1; i >= 0; i--) {
            robot.keyRelease(codes[i]);
        }
        robot.waitForIdle();
    }

    /** Ctrl+Z, the Edit menu's undo. */
    static void undo() {
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_Z);
    }

    /**
     * Clicks the palette entry, then presses on the page at (x, y), drags by (dx, dy) from where the press puts the
     * pointer, lets go and clicks the entry again to let it go; hands back the wrapper placed, with one new undo step
     * for the click.
     */
    static ElementWrapper clickPlace(PlotArea a, Class<? extends BaseElementSource> type, int x, int y, int dx, int dy) throws Exception {
        BaseElementSource source = source(type);
        // no entry of its pane held from an earlier test, as the click toggles the hold
        edt(() -> source.cancelAnyElementSourceHolding());
        edt(() -> source.scrollRectToVisible(new Rectangle(source.getSize())));
        robot.waitForIdle();
        Point entry = new Point(source.getLocationOnScreen().x + source.getWidth() / 2, source.getLocationOnScreen().y + source.getHeight() / 2);
        clickAt(entry);
        // Robot.waitForIdle can come back before the click is handled on a slow X server: the tests wait for what it does
        waitFor(() -> source == MainApp.mainFrame.elementSource);
        List<ElementWrapper> before = new ArrayList<ElementWrapper>(a.getElementWrappers());
        int steps = a.getCommandQueue().getUndoHistory().length;
        Point at = screen(a, x, y);
        robot.mouseMove(at.x, at.y);
        press();
        robot.waitForIdle();
        Point corner = MouseInfo.getPointerInfo().getLocation();
        for (int i = 1; i <= 4; i++) {
            robot.mouseMove(corner.x + dx * i / 4, corner.y + dy * i / 4);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        clickAt(entry);
        waitFor(() -> MainApp.mainFrame.elementSource == null);
        List<ElementWrapper> after = new ArrayList<ElementWrapper>(a.getElementWrappers());
        after.removeAll(before);
        assertEquals(1, after.size());
        assertEquals(steps + (dx == 0 && dy == 0 ? 1 : 2), a.getCommandQueue().getUndoHistory().length);
        return after.get(0);
    }

    /** Types the text into the tool pane's field as a user does: a click in it, all of it selected, the text, Enter. */
    static void type(SpinnerField field, String text) {
        JTextComponent input = field.getSpinnerTextField();
        Point p = input.getLocationOnScreen();
        clickAt(new Point(p.x + input.getWidth() / 2, p.y + input.getHeight() / 2));
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
        // the digits go in one burst: a wait for idle between them can pass the field's 2 s auto-commit
        for (char c : text.toCharArray()) {
            robot.keyPress(KeyEvent.VK_0 + c - '0');
            robot.keyRelease(KeyEvent.VK_0 + c - '0');
        }
        keys(KeyEvent.VK_ENTER);
    }

    /** The elements of the element list's rows under the element's row. */
    static List<Object> rowsUnder(BaseElement element) throws Exception {
        List<Object> rows = new ArrayList<Object>();
        edt(() -> {
            JTree tree = find(MainApp.mainFrame.getElementSelectorPanel(), JTree.class);
            Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                for (int i = 0; node.getUserObject() == element && i < node.getChildCount(); i++) {
                    rows.add(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject());
                }
            }
        });
        return rows;
    }

    /**
     * What the page shows of the wrapper, its drawn bounds and the proxy it paints, is the element the plot holds
     * (that element itself, not a copy).
     */
    static void shownAsHeld(PlotArea a, ElementWrapper w) throws Exception {
        edt(() -> {
            assertTrue(a.getPlot().getElements().stream().anyMatch(e -> e == w.getElement()));
            assertEquals(w.getElement().getRect(), w.getBounds());
            assertEquals(UndoJobsTest.props(w.getElement()), UndoJobsTest.props(w.getProxy()));
        });
    }
}
