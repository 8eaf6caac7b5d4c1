package com.bridanor.foreui.widget.plot_area;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.dnd.basic.BarChartElementSource;
import com.bridanor.foreui.widget.dnd.basic.ImageBoxElementSource;
import com.bridanor.foreui.widget.dnd.widget.ButtonElementSource;
import com.bridanor.foreui.widget.dnd.widget.TableElementSource;
import com.bridanor.foreui.widget.dnd.widget.TextEditBoxElementSource;
import com.bridanor.foreui.widget.dnd.widget.TreeElementSource;
import com.bridanor.foreui.widget.forms.CustomizeElementDialog;
import com.bridanor.foreui.widget.plot_area.color_picker.CommandButton;
import com.bridanor.foreui.widget.plot_area.color_picker.SpinnerField;
import com.bridanor.foreui.widget.plot_area.editor.TreeEditor;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The editing jobs on a new plot of the started program, driven through its palette, actions and tool pane. */
public class EditingJobsTest {

    static PlotArea area;

    @BeforeClass
    public static void start() throws Exception {
        startForPlots();
        area = newPlotTab();
    }

    static BaseElement element(ElementWrapper w) {
        return w.getElement();
    }

    /** Job 1: button, text box, image, table, tree and chart land on the page from the palette. */
    @Test
    public void placesElementsFromPalette() throws Exception {
        assertTrue(place(area, ButtonElementSource.class).getElement() instanceof Button);
        assertTrue(place(area, TextEditBoxElementSource.class).getElement() instanceof TextEditBox);
        assertTrue(place(area, ImageBoxElementSource.class).getElement() instanceof ImageBox);
        assertTrue(place(area, TableElementSource.class).getElement() instanceof Table);
        assertTrue(place(area, TreeElementSource.class).getElement() instanceof Tree);
        assertTrue(place(area, BarChartElementSource.class).getElement() instanceof BarChart);
    }

    /** Job 1: a palette entry clicked once is held and placed where the page is then pressed. */
    @Test
    public void clickToPlace() throws Exception {
        int count = area.getElementWrappers().size();
        edt(() -> click(source(ButtonElementSource.class), 5, 5, 1));
        assertNotNull(MainApp.mainFrame.elementSource);
        edt(() -> {
            area.mousePressed(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 300, 400, 1, false, MouseEvent.BUTTON1));
            area.mouseReleased(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 300, 400, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(count + 1, area.getElementWrappers().size());
        edt(() -> MainApp.mainFrame.elementSource.cancelAnyElementSourceHolding());
    }

    /** Job 2: select all/none/next, move with the arrow key and resize by the corner handle. */
    @Test
    public void selectMoveResize() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        edt(() -> area.getSelectAllAction().actionPerformed(null));
        assertEquals(area.getElementWrappers().size(), area.getSelectedWrappers().size());
        edt(() -> area.getSelectNoneAction().actionPerformed(null));
        assertEquals(0, area.getSelectedWrappers().size());
        edt(() -> area.getSelectNextAction().actionPerformed(null));
        assertEquals(1, area.getSelectedWrappers().size());

        select(area, w);
        double x = element(w).getX();
        edt(() -> area.requestFocusInWindow());
        waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == area);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
        waitFor(() -> element(w).getX() > x);

        double width = element(w).getWidth();
        Rectangle b = area.getVisibleBounds();
        int cx = (int) ((b.x + b.width) * area.getZoom()), cy = (int) ((b.y + b.height) * area.getZoom());
        edt(() -> {
            area.mousePressed(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cx, cy, 1, false, MouseEvent.BUTTON1));
            area.mouseDragged(new MouseEvent(area, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, cx + 40, cy + 20, 0, false, MouseEvent.BUTTON1));
            area.mouseReleased(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cx + 40, cy + 20, 1, false, MouseEvent.BUTTON1));
        });
        assertTrue(element(w).getWidth() > width);
    }

    /** Job 3: the tool pane's X field moves the element through the command queue; undo puts it back. */
    @Test
    public void editsPropertyInToolPane() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        select(area, w);
        double x = element(w).getX();
        SpinnerField field = find(area.getElementTracker(), SpinnerField.class, text("command.location.x"));
        edt(() -> field.setValue((int) x + 13));
        assertEquals(x + 13, element(w).getX(), 0.5);
        edt(() -> area.getCommandQueue().undo());
        assertEquals(x, element(w).getX(), 0.5);
    }

    /** Job 9: letters typed into the X field are rejected and the element stays where it was. */
    @Test
    public void rejectedValueLeavesElement() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        select(area, w);
        double x = element(w).getX();
        SpinnerField field = find(area.getElementTracker(), SpinnerField.class, text("command.location.x"));
        edt(() -> {
            field.getSpinnerTextField().setText("abc");
            field.commitValue();
        });
        assertEquals(x, element(w).getX(), 0.01);
        assertEquals(String.valueOf((int) x), field.getSpinnerTextField().getText());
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

    /** Job 3: with auto-resize on, inline edits only ever grow the element; a wide button keeps its width. */
    @Test
    public void inlineEditsKeepWiderElement() throws Exception {
        ElementWrapper w = place(area, ButtonElementSource.class);
        select(area, w);
        SpinnerField field = find(area.getElementTracker(), SpinnerField.class, text("command.size.width"));
        edt(() -> field.setValue(300));
        for (int i = 0; i < 2; i++) {
            edt(() -> area.startEditing(w, w.getElement().getInlineEditorInfo()));
            edt(() -> area.stopEditing());
            assertEquals(300, element(w).getWidth(), 0.5);
        }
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
        edt(() -> area.getPasteAction().actionPerformed(null));
        assertEquals(count + 1, area.getElementWrappers().size());
        edt(() -> area.getDeleteAction().actionPerformed(null));
        assertEquals(count, area.getElementWrappers().size());
    }

    /** Job 5: the tool pane's group button makes one group of two elements; ungroup splits it. */
    @Test
    public void groupAndUngroup() throws Exception {
        ElementWrapper a = place(area, ButtonElementSource.class), b = place(area, TextEditBoxElementSource.class);
        int count = area.getElementWrappers().size();
        select(area, a, b);
        edt(() -> find(area.getElementTracker(), CommandButton.class, text("command.group.group")).doClick());
        assertEquals(count - 1, area.getElementWrappers().size());
        ElementWrapper group = area.getCurrentElement();
        assertTrue(group.getElement() instanceof Group);
        select(area, group);
        edt(() -> find(area.getElementTracker(), CommandButton.class, text("command.group.ungroup")).doClick());
        assertEquals(count, area.getElementWrappers().size());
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

    /** Job 1: a palette entry dragged onto the page lands there as a new element. */
    @Test
    public void dragsFromPaletteOntoPage() throws Exception {
        BaseElementSource source = source(TableElementSource.class);
        recordDrags(source);
        Transferable t = gesture(source, 5, 5);
        List<ElementWrapper> before = new ArrayList<ElementWrapper>(area.getElementWrappers());
        drop(area, t, 200, 150);
        List<ElementWrapper> after = new ArrayList<ElementWrapper>(area.getElementWrappers());
        after.removeAll(before);
        assertEquals(1, after.size());
        assertTrue(after.get(0).getElement() instanceof Table);
        assertEquals(200 / area.getZoom(), after.get(0).getX(), 40);
    }

    /** Job 8: an image file dropped on the shown image library is painted there as a cell; dragged by the mouse from that cell onto the page it becomes an image element where it is dropped. */
    @Test
    public void imageLibraryAddsImageElement() throws Exception {
        File png = File.createTempFile("probe", ".png");
        BufferedImage red = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 30, 20);
        ImageIO.write(red, "png", png);
        ImageDataList library = find(area.getEditor2(), ImageDataList.class);
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        if (!library.isShowing()) {
            edt(() -> area.requestFocusInWindow());
            waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == area);
            robot.keyPress(KeyEvent.VK_CONTROL);
            robot.keyPress(KeyEvent.VK_I);
            robot.keyRelease(KeyEvent.VK_I);
            robot.keyRelease(KeyEvent.VK_CONTROL);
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
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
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
    }

    /** Job 1: while a palette entry is held, the mouse over the page shows the crosshair cursor. */
    @Test
    public void heldPaletteEntryShowsCrosshairOverPage() throws Exception {
        edt(() -> click(source(ButtonElementSource.class), 5, 5, 1));
        try {
            Rectangle view = area.getVisibleRect();
            Point p = area.getLocationOnScreen();
            Robot robot = new Robot();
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
}
