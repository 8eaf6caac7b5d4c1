/*
 * Edits an element's text inline in a JTextArea drawn over the page, with a toolbar above it and
 * an approve pane below it. All three are placed by hand inside this editor, which covers its
 * whole parent. startEditing copies the element's font and text into the area and places it at the
 * element's preferred editor location. After that, every key release and document change calls
 * fixEditorBounds to grow the box to fit the text and keep the three parts aligned. stopEditing
 * records the edit as a TextEditCommand on the plot area's command queue, while cancelEditing only
 * hides the editor.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.FontUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class MultiLineTextEditor extends BaseTextElementEditor {
    private static final long serialVersionUID = 1L;
    protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
    private static final int TAB_SIZE = 2;
    /**
     * Lower bound, in pixels, for the scroller height in fixEditorBounds.
     */
    private static final int MIN_HEIGHT = 60;

    protected JTextArea textArea;
    protected JComponent toolbar;
    protected JComponent approvePane;
    protected ElementWrapper wrapper;
    protected JScrollPane scroller;
    protected WordSearcher searcher;

    /**
     * When false, text changes no longer highlight matches of ImageElement.IMAGE_PATTERN.
     */
    private boolean supportImage = true;

    public MultiLineTextEditor() {
        // Null layout, because fixEditorBounds and startEditing set every child's location and
        // size themselves.
        this.setLayout(null);

        this.textArea = new JTextArea();
        this.textArea.setTabSize(TAB_SIZE);
        this.textArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // The box is refitted on every key release, and Ctrl+Enter then commits the edit.
                fixEditorBounds();
                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
                    stopEditing();
                }
            }
        });
        // All three document events refit the box and refresh highlights, so pasted text and
        // setText changes are handled as well as typing.
        this.textArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                fixEditorBounds();
                searchImageAndHighlight();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                fixEditorBounds();
                searchImageAndHighlight();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fixEditorBounds();
                searchImageAndHighlight();
            }
        });

        this.scroller = new JScrollPane(this.textArea);
        this.scroller.setBorder(BorderFactory.createLineBorder(COLOR_BORDER));
        this.add(this.scroller);

        this.toolbar = createToolBar();
        this.add(this.toolbar);

        this.approvePane = createApprovePane();
        this.add(this.approvePane);

        this.searcher = new WordSearcher(textArea);
    }

    private void searchImageAndHighlight() {
        if (supportImage) {
            searcher.search(ImageElement.IMAGE_PATTERN);
        }
    }

    public boolean isSupportImage() {
        return supportImage;
    }

    public void setSupportImage(boolean supportImage) {
        this.supportImage = supportImage;
    }

    /**
     * Grows the scroller to fit the text, then realigns the toolbar and approve pane around it.
     * Each size is at least the current size, so the box does not shrink while typing unless the
     * editor's own edge forces it.
     */
    protected void fixEditorBounds() {
        int padding = 25;
        int defaultWidth = 25;

        // String.split drops trailing empty strings, so blank lines at the end are not counted.
        // The text area's preferred size below still covers them.
        String[] lines = textArea.getText().split("[\\r\\n]");
        FontMetrics fontMetrics = textArea.getFontMetrics(textArea.getFont());
        int maxLineLength = 0;
        for (String line : lines) {
            int lineWidth = fontMetrics.stringWidth(line);
            if (lineWidth > maxLineLength) {
                maxLineLength = lineWidth;
            }
        }
        // Text size measured directly: the widest line by width, and line height times line count.
        // Taking the maximum with the preferred size means whichever estimate is larger wins.
        Dimension plainSize = new Dimension(maxLineLength, fontMetrics.getHeight() * lines.length);
        Dimension prefSize = textArea.getPreferredSize();
        Dimension refSize = new Dimension(Math.max(plainSize.width, prefSize.width), Math.max(plainSize.height, prefSize.height));

        // Width is the text width plus 25, but never less than the current width or 200 (25 * 8),
        // and never past the editor's right edge. For example, a widest line of 150 gives max(175,
        // current, 200), which is 200 for a fresh box.
        int scollerWidth = Math.min(Math.max(Math.max(refSize.width + padding, scroller.getWidth()), defaultWidth * 8), getWidth() - scroller.getX());
        // Height follows the same rule with a 60-pixel floor. It is capped so the approve pane
        // still fits below the scroller.
        int scrollerHeight = Math.min(Math.max(Math.max(refSize.height + padding, scroller.getHeight()), MIN_HEIGHT), getHeight() - scroller.getY() - approvePane.getHeight());

        Dimension scollerPrefSize = scroller.getSize();
        // Moving and repainting happen only when the size actually changed.
        if (scollerWidth != scollerPrefSize.width || scrollerHeight != scollerPrefSize.height) {
            // Shifts the box left or up just enough that its right and bottom edges stay 1 pixel
            // inside the editor.
            scroller.setLocation(Math.min(scroller.getX(), getWidth() - scollerWidth - 1), Math.min(scroller.getY(), getHeight() - scrollerHeight - 1));
            scroller.setSize(scollerWidth, scrollerHeight);
            toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);
            // The approve pane is right-aligned under the scroller, unless it is wider than the
            // scroller, in which case it is left-aligned.
            if (approvePane.getWidth() > scroller.getWidth()) {
                approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
            } else {
                approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(), scroller.getY() + scroller.getHeight() + 3);
            }
            revalidate();
            // The page view's bounds are recomputed and repainted so the page follows the resized
            // editor.
            getOwnerPlotArea().getPageView().updateBounds();
            getOwnerPlotArea().getPageView().repaint();
        }
    }


    @Override
    public void startEditing(ElementWrapper elementWrapper, InlineEditorInfo editorInfo) {
        // The element must be a TextElement, because its text is read through that cast below and
        // again in stopEditing and reset.
        this.wrapper = elementWrapper;

        String fontName = BaseElement.getActualFontName(elementWrapper.getElement());
        int fontSize = (int) BaseElement.getActualFontSize(elementWrapper.getElement());
        boolean isBold = false;
        boolean isItalic = false;
        // Only a StyledTextElement carries bold and italic. Other elements get a plain font of the
        // element's actual name and size.
        if (elementWrapper.getElement() instanceof StyledTextElement) {
            isBold = ((StyledTextElement) elementWrapper.getElement()).isBold();
            isItalic = ((StyledTextElement) elementWrapper.getElement()).isItalic();
        }
        FontUtil.applyFont(textArea, fontName, fontSize, isBold, isItalic);

        textArea.setText(((TextElement) elementWrapper.getElement()).getText());
        // All text is selected so that typing replaces it.
        textArea.requestFocus();
        textArea.selectAll();

        // Converts the element's preferred location from page units into this editor's
        // coordinates. It is scaled by zoom, offset by the plot area's location, then offset by
        // the enclosing scroll pane's position minus its scroll values. For example, y 400 at zoom
        // 1 with the plot area at y 0, the pane at y 20 and a vertical scroll of 300 gives 400 + 0
        // + 20 - 300 = 120.
        Point elementLocation = elementWrapper.getElement().getPreferredEditorLocation(editorInfo);
        elementLocation.x *= getOwnerPlotArea().getZoom();
        elementLocation.y *= getOwnerPlotArea().getZoom();
        Point areaLocation = getOwnerPlotArea().getLocation();
        elementLocation.x += areaLocation.x;
        elementLocation.y += areaLocation.y;
        JScrollPane pageScrollPane = SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        scroller.setLocation(elementLocation.x + pageScrollPane.getX() - pageScrollPane.getHorizontalScrollBar().getValue(), elementLocation.y + pageScrollPane.getY() - pageScrollPane.getVerticalScrollBar().getValue());

        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);

        approvePane.setSize(approvePane.getPreferredSize());
        if (approvePane.getWidth() > scroller.getWidth()) {
            approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
        } else {
            approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(), scroller.getY() + scroller.getHeight() + 3);
        }

        //set size and position of this editor
        this.setLocation(0, 0);
        // The editor is sized to its parent before fixEditorBounds, because that method clamps the
        // scroller against this component's width and height.
        this.setSize(getParent().getSize());

        fixEditorBounds();

        this.setVisible(true);
    }

    @Override
    public void stopEditing() {
        // The old text is taken from the element and the new text from the area, and the change is
        // applied through the command queue rather than set directly.
        TextEditCommand textEditCommand = new TextEditCommand(wrapper, ((TextElement) wrapper.getElement()).getText(), textArea.getText());
        getOwnerPlotArea().getCommandQueue().execute(textEditCommand);
        this.setVisible(false);
        getOwnerPlotArea().finishEditing();
    }

    @Override
    public ElementWrapper getEditingElement() {
        return wrapper;
    }

    @Override
    public void reset() {
        // Discards the typed changes by reloading the element's current text.
        this.textArea.setText(((TextElement) wrapper.getElement()).getText());
    }

    @Override
    public void cancelEditing() {
        // Hides without executing any command, so the element keeps its text.
        this.setVisible(false);

        getOwnerPlotArea().endEditing();
    }

    @Override
    public void copy() {
        textArea.copy();
    }

    @Override
    public void cut() {
        textArea.cut();
    }

    @Override
    public void paste() {
        textArea.paste();
    }

    @Override
    protected String getOkButtonTooltip() {
        return BUNDLE.getString("text.multiline.editor.toolbar.ok");
    }

    @Override
    protected void onBecomeVisible() {
        // Deferred to the event queue so that focus and selection are applied after the current
        // showing work has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                textArea.requestFocus();
                textArea.selectAll();
            }
        });
    }

    @Override
    protected Rectangle getEditingArea() {
        // The editing area is the smallest rectangle covering the toolbar, the text box and the
        // approve pane.
        Rectangle toolbarBounds = toolbar.getBounds();
        Rectangle scrollerBounds = scroller.getBounds();
        Rectangle approveBounds = approvePane.getBounds();
        return toolbarBounds.createUnion(scrollerBounds).createUnion(approveBounds).getBounds();
    }
}
