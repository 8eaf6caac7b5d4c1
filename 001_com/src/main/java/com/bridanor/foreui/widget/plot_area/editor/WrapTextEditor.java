/*
 * Provides an inline editor for a text plot item that wraps words at a fixed width, with a thumb
 * on its right edge that the user drags to change that width. startEditing builds a panel from the
 * inherited scroller and a ResizeThumb, places it over the item, puts the toolbar above it and the
 * approve pane below it, and then calls fixEditorBounds after the layout has settled.
 * fixEditorBounds is shared by startup and by dragging. It sets the height from the wrapped text
 * and lays out the three pieces again. stopEditing commits the text and, if the width changed, a
 * resized element.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.text.ChangeTextCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.TextStyler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class WrapTextEditor extends MultiLineTextEditor {

    private static final long serialVersionUID = 1L;

    /**
     * The item's width plus this many pixels gives the editor width, and stopEditing subtracts it
     * again. For example, an item 100 wide opens a 115-wide editor, and dragging to 150 stores an
     * element width of 135.
     */
    private static final int RESERVED_SPACE = 15;

    /**
     * Set by startEditing and changed only by the thumb drag. stopEditing compares it with the
     * item width to decide whether to resize the element.
     */
    private int curEditingWidth;
    /**
     * Recomputed in fixEditorBounds from the text's preferred height.
     */
    private int curEditingHeight;
    private JPanel scrollerWrapper;


    @Override
    public void startEditing(PlotItem wrapper, InlineEditorInfo info) {
        this.wrapper = wrapper;

        // With both scroll bars off, the text area wraps to the scroller's width and grows in
        // preferred height, which fixEditorBounds reads.
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        scrollerWrapper = new JPanel(new BorderLayout(0, 0));
        add(scrollerWrapper);
        scrollerWrapper.add(scroller, BorderLayout.CENTER);
        scrollerWrapper.add(new ResizeThumb(), BorderLayout.EAST);

        String fontName = BaseElement.getActualFontName(wrapper.getElement());
        // The cast to int drops any fractional font size.
        int fontSize = (int) BaseElement.getActualFontSize(wrapper.getElement());
        boolean fontBold = false;
        boolean fontItalic = false;
        // Only a StyledTextElement supplies bold and italic; any other content is shown plain.
        if (wrapper.getContent() instanceof StyledTextElement) {
            fontBold = ((StyledTextElement) wrapper.getContent()).isBold();
            fontItalic = ((StyledTextElement) wrapper.getContent()).isItalic();
        }
        TextStyler.applyFont(textArea, fontName, fontSize, fontBold, fontItalic);

        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        // The content must be a TextElement, or the cast throws ClassCastException.
        textArea.setText(((TextElement) wrapper.getContent()).getText());
        textArea.requestFocus();
        textArea.selectAll();


        curEditingWidth = wrapper.getWidth() + RESERVED_SPACE;
        curEditingHeight = wrapper.getHeight();

        scrollerWrapper.setSize(new Dimension(curEditingWidth, curEditingHeight));

        // Converts the element's location into this component's coordinates: scale by zoom, add
        // the plot area's offset, then add the scroll pane's position minus its scroll values.
        // Example: (10,20) at zoom 2 gives (20,40); a plot area at (5,5) gives (25,45); a pane at
        // (0,30) scrolled 10 horizontally gives (15,75).
        Point newLoc = wrapper.getContent().getPreferredEditorLocation(info);
        newLoc.x *= getOwnerPlotArea().getZoom();
        newLoc.y *= getOwnerPlotArea().getZoom();
        Point plotAreaLoc = getOwnerPlotArea().getLocation();
        newLoc.x += plotAreaLoc.x;
        newLoc.y += plotAreaLoc.y;

        // Requires the plot area to sit inside a JScrollPane, since pane is dereferenced without a
        // check.
        JScrollPane pane = (JScrollPane) SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        scrollerWrapper.setLocation(
                newLoc.x + pane.getX() - pane.getHorizontalScrollBar().getValue(),
                newLoc.y + pane.getY() - pane.getVerticalScrollBar().getValue()
        );

        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(scrollerWrapper.getX(), scrollerWrapper.getY() - toolbar.getHeight() - 3);

        approvePane.setSize(approvePane.getPreferredSize());
        // An approve pane wider than the editor is left-aligned under it; otherwise it is
        // right-aligned. Example: editor at x 100, 115 wide, pane 80 wide gives pane x 135.
        if (approvePane.getWidth() > scrollerWrapper.getWidth()) {
            approvePane.setLocation(scrollerWrapper.getX(),
                    scrollerWrapper.getY() + scrollerWrapper.getHeight() + 3);
        } else {
            approvePane.setLocation(
                    scrollerWrapper.getX() + scrollerWrapper.getWidth() - approvePane.getWidth(),
                    scrollerWrapper.getY() + scrollerWrapper.getHeight() + 3);
        }


        // Covering the whole parent lets the child positions computed above, which are in the
        // parent's coordinates, apply unchanged.
        setLocation(0, 0);
        setSize(getParent().getSize());

        setVisible(true);

        // The reset runs after pending events, and the bounds are fixed one step later on the
        // event thread, once the wrapped text has a valid preferred size.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                reset();

                ThreadUtil.scheduleTask(new Runnable() {
                    @Override
                    public void run() {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                fixEditorBounds();
                                onBecomeVisible();
                            }
                        });
                    }
                }, 0);
            }
        });
    }


    @Override
    protected void fixEditorBounds() {
        // Capped so the approve pane still fits below. Example: component height 600, editor y
        // 500, approve pane 30 gives at most 70.
        curEditingHeight = textArea.getPreferredSize().height;
        curEditingHeight = Math.min(curEditingHeight, getHeight() - scrollerWrapper.getY() - approvePane.getHeight());

        // Relayout and repaint happen only when the size actually differs from the current one.
        if (!new Dimension(curEditingWidth, curEditingHeight).equals(scrollerWrapper.getSize())) {
            // Moves the editor left or up, never right or down, so it stays at least one pixel
            // inside this component.
            scrollerWrapper.setLocation(
                    Math.min(scrollerWrapper.getX(), getWidth() - curEditingWidth - 1),
                    Math.min(scrollerWrapper.getY(), getHeight() - curEditingHeight - 1));

            scrollerWrapper.setSize(new Dimension(curEditingWidth, curEditingHeight));

            toolbar.setLocation(scrollerWrapper.getX(), scrollerWrapper.getY() - toolbar.getHeight() - 3);

            if (approvePane.getWidth() > scrollerWrapper.getWidth()) {
                approvePane.setLocation(scrollerWrapper.getX(),
                        scrollerWrapper.getY() + scrollerWrapper.getHeight() + 3);
            } else {
                approvePane.setLocation(
                        scrollerWrapper.getX() + scrollerWrapper.getWidth() - approvePane.getWidth(),
                        scrollerWrapper.getY() + scrollerWrapper.getHeight() + 3);
            }

            this.revalidate();
            getOwnerPlotArea().getCanvas().update();
            getOwnerPlotArea().getCanvas().repaint();
        }
    }


    @Override
    public void stopEditing() {
        // The old text is read from the element and the new text from the text area. The command
        // is executed even when the two are equal.
        ChangeTextCommand command = new ChangeTextCommand(
                wrapper,
                ((TextElement) wrapper.getElement()).getText(),
                textArea.getText());

        getOwnerPlotArea().getCommandManager().execute(command);
        setVisible(false);


        try {
            // Only a width changed by the thumb triggers this; a height change alone does not.
            // Separate clones serve as the before and after states for the replace command.
            if (curEditingWidth != wrapper.getWidth() + RESERVED_SPACE) {
                List<PlotItem> elements = new ArrayList<>();
                elements.add(wrapper);
                List<BaseElement> oldElements = new ArrayList<>();
                oldElements.add(wrapper.getElement().clone());
                List<BaseElement> newElements = new ArrayList<>();
                BaseElement newElement = wrapper.getElement().clone();
                newElement.changeWidth(curEditingWidth - RESERVED_SPACE);
                newElement.changeHeight(curEditingHeight);
                newElements.add(newElement);

                com.bridanor.foreui.command.attribute.element.ReplaceElementsCommand replaceCommand
                        = new com.bridanor.foreui.command.attribute.element.ReplaceElementsCommand(
                        elements, oldElements, newElements);
                getOwnerPlotArea().getCommandManager().execute(replaceCommand);
            }
        } catch (Exception ex) {
        }

        // auto resizing is suspended while the editing session ends
        boolean autoResize = SettingsDialog.getBooleanSetting("edit.auto.resize.element");
        SettingsDialog.getSettings().put("edit.auto.resize.element", "false");

        getOwnerPlotArea().endEditingSession();

        // Writes the saved value back, so the setting ends as it was before the session.
        SettingsDialog.getSettings().put("edit.auto.resize.element", String.valueOf(autoResize));
    }


    @Override
    protected Rectangle getEditingArea() {
        // Returns the smallest rectangle covering the toolbar, the text panel and the approve
        // pane.
        Rectangle rect1 = toolbar.getBounds();
        Rectangle rect2 = scrollerWrapper.getBounds();
        Rectangle rect3 = approvePane.getBounds();

        return rect1.createUnion(rect2).createUnion(rect3).getBounds();
    }


    /**
     * A 10-pixel strip on the east side of the editor panel; dragging it sideways sets
     * curEditingWidth and re-lays out the editor.
     */
    private class ResizeThumb extends JComponent {

        private static final long serialVersionUID = 1L;

        private final Image bgImg = GlobalEnv.getImageIcon("resize_border.png").getImage();
        private final Image thumbImg = GlobalEnv.getImageIcon("resize_border_thumb.png").getImage();

        private Point lastResizePos;
        /**
         * The editor width at the moment of pressing; each drag measures from this value, not from
         * the previous drag event.
         */
        private int baseWidth;


        public ResizeThumb() {
            setToolTipText(BUNDLE.getString("text.editor.wrap.text.resizer.tip"));

            setPreferredSize(new Dimension(10, 10));

            addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }


                @Override
                public void mouseExited(MouseEvent e) {
                    setCursor(Cursor.getDefaultCursor());
                }


                @Override
                public void mousePressed(MouseEvent e) {
                    // Screen coordinates are used because the thumb itself moves as the editor
                    // widens, so component-relative points would drift.
                    lastResizePos = e.getPoint();
                    SwingUtilities.convertPointToScreen(lastResizePos, e.getComponent());
                    // Derived from the scroller's current width, not from curEditingWidth.
                    // Example: a scroller 105 wide gives a base of 120.
                    baseWidth = scroller.getWidth() + RESERVED_SPACE;
                }

            });


            addMouseMotionListener(new MouseMotionAdapter() {

                @Override
                public void mouseDragged(MouseEvent e) {
                    Point cur = e.getPoint();
                    SwingUtilities.convertPointToScreen(cur, e.getComponent());

                    // Example: a base of 120 and a 30-pixel drag right give 150; a drag of -110
                    // gives 10, which is clamped to 20.
                    int deltaX = cur.x - lastResizePos.x;

                    curEditingWidth = baseWidth + deltaX;

                    if (curEditingWidth < 20) {
                        curEditingWidth = 20;
                    }

                    fixEditorBounds();

                    // Reasserts the resize cursor during the drag, even if the pointer briefly
                    // leaves the thumb.
                    setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }

            });

        }


        @Override
        protected void paintComponent(Graphics g) {
            // The background stretches over the whole strip, and the thumb image keeps its own
            // height, centered vertically. Example: a strip 100 high with a 20-high icon draws it
            // at y 40.
            g.drawImage(bgImg, 0, 0, getWidth(), getHeight(), this);

            int iconHeight = thumbImg.getHeight(this);
            g.drawImage(thumbImg, 0, (getHeight() - iconHeight) / 2, getWidth(), iconHeight, this);
        }
    }
}
