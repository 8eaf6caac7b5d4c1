/*
 * Shows the current element's nesting as a row of small painted buttons: the outermost container
 * on the left, then each inner container, then the element itself, and optionally a trailing
 * button that lists the element's embedded children. refresh only stores the current element;
 * rebuildPanel must run afterwards to re-create the buttons, and heightForWidth measures those
 * buttons, so it reflects the most recent rebuild. Clicking a button either selects an element
 * directly or opens a popup of candidates. Every selection goes through selectElement, which
 * issues a SelectCommand on the current plot area's command queue.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class CategoryPathBar extends JComponent implements Selectable, HeightMeasurable {
    private static final long serialVersionUID = 1L;

    /**
     * Shared bundle that supplies the tooltip text for the buttons.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    /**
     * Used both as the top of the empty border and as the extra height added in heightForWidth, so
     * the two stay in step.
     */
    private static final int topInset = 5;
    /**
     * Preferred height of every button and the end point of the gradient, so one gradient spans
     * exactly one button.
     */
    private static final int rowHeight = 15;

    private static final Font labelFont = new Font("Arial", Font.PLAIN, 9);
    private static final Color gradientTop = new Color(250, 250, 250);
    private static final Color gradientBottom = new Color(230, 230, 230);
    private static final GradientPaint gradient = new GradientPaint(0, 0, gradientTop, 0, rowHeight, gradientBottom);
    private static final Color textColor = new Color(86, 86, 86);
    private static final ImageIcon pathExtIcon = GlobalEnv.getImageIcon("path_ext.png");
    private static final ImageIcon pathExtHoverIcon = GlobalEnv.getImageIcon("path_ext_hover.png");

    /**
     * Off-screen graphics used only to measure label widths; the static block gives it labelFont
     * so measured sizes match what paintComponent draws.
     */
    private static final Graphics2D measureGraphics = SwingUtil.createGraphics2D();

    static {
        measureGraphics.setFont(labelFont);
    }

    /**
     * Set by refresh; null means the bar shows nothing and reports zero height.
     */
    private ElementWrapper currentElement;

    /**
     * Horizontal gap 0 makes the segments touch; the vertical gap of 2 is added per row in
     * heightForWidth.
     */
    private FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 2);

    public CategoryPathBar() {
        setLayout(layout);
        setBorder(BorderFactory.createEmptyBorder(topInset, 0, 0, 0));
    }

    @Override
    public String getMode() {
        return "select";
    }

    @Override
    public Component rebuildPanel() {
        // Buttons are pushed innermost first and popped outermost first. For example, with
        // container C embedded in B, B embedded in top-level A, and C having embedded children,
        // the pushes are Embedded(C), Sibling(C), Leading(B), Leading(A), and the bar reads A, B,
        // C, then the extension button.
        removeAll();
        if (currentElement != null) {
            // Buttons are pushed from the selected element outwards and added in reverse order
            Stack<JComponent> buttons = new Stack<JComponent>();
            BaseElement element = currentElement.getElement();
            if (element instanceof ContainerElement && ((ContainerElement)element).getEmbeddedElements().size() > 0) {
                buttons.push(new EmbeddedButton(element.safeGetId()));
            }
            // The sibling segment is leading only when the element is top level, and is last only
            // when no extension button was pushed before it.
            buttons.push(new SiblingButton(!element.isEmbeddedElement(), buttons.size() == 0, element.safeGetId()));
            // Walks up the container chain, casting each container to BaseElement.
            while (element.isEmbeddedElement()) {
                element = (BaseElement)element.getContainer();
                // Only the outermost container, which is not embedded, draws a leading left edge;
                // container segments are never last because the element's own segment follows
                // them.
                buttons.push(new LeadingButton(!element.isEmbeddedElement(), false, element.safeGetId()));
            }
            while (!buttons.isEmpty()) {
                add(buttons.pop());
            }
        }
        return this;
    }

    @Override
    public int heightForWidth(int width) {
        // Imitates FlowLayout wrapping using preferred sizes: a new row starts when the next child
        // would pass the given width. For example, width 100 with three 40-pixel children wraps
        // the third, giving rows 2 and (15 + 2) * 2 + 5 = 39.
        if (currentElement != null) {
            int x = 0;
            int height = 0;
            int maxWidth = 0;
            int rows = 1;
            Component[] affix = getComponents();
            for (Component w : affix) {
                Dimension dim = w.getPreferredSize();
                if (x + dim.width > width) {
                    x = 0;
                    rows++;
                }
                x += dim.width;
                maxWidth = Math.max(x, maxWidth);
                height = Math.max(dim.height, height);
            }
            // Every row is charged the tallest child's height plus the layout's vertical gap;
            // topInset accounts for the border.
            return (height + layout.getVgap()) * rows + topInset;
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasItems() {
        // True when there is nesting to show: the element is embedded, or it is a container with
        // at least one embedded element. A top-level element with no embedded children gives
        // false, even though rebuildPanel would still build one button for it.
        if (currentElement != null && (currentElement.getElement().isEmbeddedElement() || currentElement.getElement() instanceof ContainerElement && ((ContainerElement)currentElement.getElement()).getEmbeddedElements().size() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unused here, because the buttons reach the command queue through the plot area.
     */
    @Override
    public void onCommand(UndoRedoManager commandManager) {

    }

    @Override
    public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        // Only stores the element; the buttons change on the next rebuildPanel.
        this.currentElement = currentElement;
    }

    /**
     * Resolves the id in the current plot area. An embedded element gets a new wrapper, while a
     * top-level one reuses the plot area's existing wrapper. Nothing happens when there is no plot
     * area, the id is unknown, or no wrapper is found. The command runs only when the
     * single-element selection differs from the current one, so clicking the selected element adds
     * no undo step.
     */
    private void selectElement(String elementId) {
        PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
        if (plotArea != null) {
            BaseElement element = plotArea.getPlot().getElementById(elementId);
            if (element != null) {
                ElementWrapper wrapper = null;
                if (element.isEmbeddedElement()) {
                    wrapper = new ElementWrapper(element, plotArea);
                } else {
                    wrapper = plotArea.findWrapper(element);
                }
                if (wrapper != null) {
                    // Snapshot of the current selection, kept by the command as its old state.
                    List<ElementWrapper> oldList = new ArrayList<ElementWrapper>();
                    oldList.addAll(plotArea.getSelectedWrappers());
                    List<ElementWrapper> newList = new ArrayList<ElementWrapper>();
                    newList.add(wrapper);
                    if (!newList.equals(oldList)) {
                        // For an embedded element, the plot area is told about it before the
                        // SelectCommand executes.
                        if (element.isEmbeddedElement()) {
                            plotArea.selectEmbeddedElement(element);
                        }
                        SelectCommand selectCommand = new SelectCommand(plotArea, oldList, newList);
                        plotArea.getCommandQueue().execute(selectCommand);
                    }
                }
            }
        }
    }

    /**
     * Paints one path segment. leading and last control whether the left and right rounded edges
     * are visible. hovered is driven by the mouse, and this class keeps its own enabled flag.
     */
    private class BaseButton extends JComponent {
        private static final long serialVersionUID = 1L;
        private static final int arcWidth = 4;
        private static final int arcHeight = 4;
        private static final int tabWidth = arcWidth * 2;

        protected boolean leading;
        protected boolean last;
        protected boolean hovered;
        protected boolean enabled;

        public BaseButton(boolean leading, boolean last) {
            this.leading = leading;
            this.last = last;
            hovered = false;
            enabled = true;
            setOpaque(true);
            if (enabled) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    if (enabled) {
                        hovered = true;
                        repaint();
                    }
                }
                @Override
                public void mouseExited(MouseEvent e) {
                    if (enabled) {
                        hovered = false;
                        repaint();
                    }
                }
            });
        }

        /**
         * Does not call the JComponent implementation; it only changes the flag that gates hover
         * feedback, and swaps the cursor.
         */
        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            setCursor(enabled ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            int width = getWidth();
            int height = getHeight();
            Graphics2D g2d = (Graphics2D)graphics;
            Color originColor = g2d.getColor();
            g2d.setPaint(gradient);
            g2d.fillRect(0, 0, width, height);
            g2d.setColor(Color.LIGHT_GRAY);
            // A non-leading segment starts arcWidth to the left so its left rounded corners are
            // clipped. The width pushes the right side past the component, except for a last,
            // non-leading segment, which shows its closing rounded edge. For example, width 40
            // that is neither leading nor last draws from x -4 to 43.
            g2d.drawRoundRect(leading ? 0 : -arcWidth, 0, last ? width - 1 + arcWidth : width - 1 + tabWidth, height - 1, arcWidth, arcHeight);
            if (!last) {
                // Arrow pointing to the next path segment
                int center = (height - 1) / 2;
                g2d.setColor(Color.GRAY);
                g2d.drawLine(width - 1 - arcWidth, 1, width - 1, center);
                g2d.drawLine(width - 1 - arcWidth, height - 1 - 1, width - 1, center);
            }
            // Restores the caller's colour after the gradient and outline changed it.
            g2d.setColor(originColor);
        }
    }

    /**
     * Segment for the selected element itself. For a top-level element it stays disabled, with no
     * tooltip and no click action. For an embedded element, a click lists every embedded element
     * of the same container as radio items, with the current one checked.
     */
    private class SiblingButton extends LabelButton {
        private static final long serialVersionUID = 1L;

        public SiblingButton(boolean isFirst, boolean isLast, String elementId) {
            super(isFirst, isLast, elementId);
            if (isFirst) {
                setEnabled(false);
            } else {
                setToolTipText(resourceBundle.getString("tool.button.category.path.tip.sibling"));
                addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
                        if (plotArea != null) {
                            BaseElement element = plotArea.getPlot().getElementById(elementId);
                            if (element.isEmbeddedElement()) {
                                ContainerElement parent = element.getContainer();
                                JPopupMenu popupMenu = new JPopupMenu();
                                for (BaseElement embedded : parent.getEmbeddedElements()) {
                                    JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(embedded.safeGetId());
                                    menuItem.addActionListener(new ActionListener() {
                                        @Override
                                        public void actionPerformed(ActionEvent e) {
                                            selectElement(embedded.safeGetId());
                                        }
                                    });
                                    // Elements hidden by their container are listed but cannot be
                                    // chosen.
                                    menuItem.setEnabled(!embedded.isHiddenByContainer());
                                    menuItem.setSelected(embedded == element);
                                    popupMenu.add(menuItem);
                                }
                                // getX and getY are relative to the bar, so the popup opens just
                                // under this button.
                                popupMenu.show(CategoryPathBar.this, getX(), getY() + getHeight());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Icon-only segment, never leading and always last. A click lists the container's embedded
     * elements as plain menu items.
     */
    private class EmbeddedButton extends BaseButton {
        private static final long serialVersionUID = 1L;

        public EmbeddedButton(String elementId) {
            super(false, true);
            setToolTipText(resourceBundle.getString("tool.button.category.path.tip.embedded"));
            // Icon width plus 7 pixels of padding; paintComponent draws the icon 3 pixels from the
            // left.
            setPreferredSize(new Dimension(pathExtIcon.getIconWidth() + 7, rowHeight));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
                    if (plotArea != null) {
                        BaseElement element = plotArea.getPlot().getElementById(elementId);
                        if (element instanceof ContainerElement) {
                            ContainerElement container = (ContainerElement)element;
                            JPopupMenu popupMenu = new JPopupMenu();
                            for (BaseElement embedded : container.getEmbeddedElements()) {
                                JMenuItem menuItem = new JMenuItem(embedded.safeGetId());
                                menuItem.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        selectElement(embedded.safeGetId());
                                    }
                                });
                                menuItem.setEnabled(!embedded.isHiddenByContainer());
                                popupMenu.add(menuItem);
                            }
                            popupMenu.show(CategoryPathBar.this, getX(), getY() + getHeight());
                        }
                    }
                }
            });
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            int height = getHeight();
            ImageIcon icon = hovered ? pathExtHoverIcon : pathExtIcon;
            graphics.drawImage(icon.getImage(), 3, (height - icon.getIconHeight()) / 2, null);
        }
    }

    /**
     * Segment that shows an element id. The text is measured once here, so the preferred width is
     * the text width plus 10.
     */
    private class LabelButton extends BaseButton {
        private static final long serialVersionUID = 1L;

        private String labelText;
        private Rectangle2D textBounds;

        public LabelButton(boolean leading, boolean last, String labelText) {
            super(leading, last);
            this.labelText = labelText;
            textBounds = SwingUtil.measureStringBounds(measureGraphics, labelText);
            setPreferredSize(new Dimension((int)textBounds.getWidth() + 10, rowHeight));
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            int width = getWidth();
            int height = getHeight();
            graphics.setFont(labelFont);
            graphics.setColor(hovered ? Color.BLACK : textColor);
            // The text is centred horizontally and shifted 2 pixels left. At preferred width this
            // puts it at x = 10 / 2 - 2 = 3.
            graphics.drawString(labelText, (int)(width - textBounds.getWidth()) / 2 - 2, (int)((height - textBounds.getHeight()) / 2.0 + textBounds.getY()));
        }
    }

    /**
     * Segment for an enclosing container; a click selects that container directly.
     */
    private class LeadingButton extends LabelButton {
        private static final long serialVersionUID = 1L;

        public LeadingButton(boolean leading, boolean last, String elementId) {
            super(leading, last, elementId);
            setToolTipText(resourceBundle.getString("tool.button.category.select.tip.leading"));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    selectElement(elementId);
                }
            });
        }
    }

    /**
     * The bar itself never counts as selectable.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

}
