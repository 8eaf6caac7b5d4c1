/*
 * An abstract inline text editor that covers its parent and shows a text area in a scroll pane,
 * with a toolbar above it and an approve pane below it. startEditing copies the element's font and
 * text into the text area and places the scroller at the element's preferred editor location. It
 * then fills the parent and calls fixEditorBounds. Every key release and document change calls
 * fixEditorBounds again, which grows the scroller to fit the text and moves the toolbar and
 * approve pane with it. stopEditing commits the text through a TextEditCommand, while
 * cancelEditing only hides the editor. The two subclasses shown differ only in getEditorTips.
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

public abstract class CodeEditor extends BaseTextElementEditor {

    private static final long serialVersionUID = 1L;

    protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Tab width, in columns, used by the text area.
     */
    private static final int TAB_SIZE = 2;

    /**
     * Lower bound for the scroller height in fixEditorBounds; the width has its own fixed floor of
     * 200 pixels there.
     */
    private static final int MIN_HEIGHT = 60;

    protected JTextArea textArea;

    protected JComponent toolbar;

    protected JComponent approvePane;

    protected JScrollPane scroller;

    /**
     * Set by startEditing; stopEditing and reset dereference it, so they must not run before the
     * first startEditing.
     */
    protected ElementWrapper wrapper;

    protected WordSearcher searcher;
    
    /**
     * False by default, so the image-pattern search is skipped unless setSupportImage(true) is
     * called.
     */
    private boolean supportImage = false;

    public CodeEditor() {
        setLayout(null);

        textArea = new JTextArea();
        textArea.setTabSize(TAB_SIZE);
        // Plain Enter inserts a newline as usual; only Ctrl+Enter commits. The resize runs before
        // the commit check, so the layout is current either way.
        textArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                fixEditorBounds();

                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
                    stopEditing();
                }
            }
        });
        // The document listener sees changes from every source, including setText in startEditing
        // and reset and clipboard pastes, not just typed keys.
        textArea.getDocument().addDocumentListener(new DocumentListener() {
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
        scroller = new JScrollPane(textArea);
        scroller.setBorder(BorderFactory.createLineBorder(COLOR_BORDER));
        add(scroller);

        toolbar = createToolBar();
        add(toolbar);

        approvePane = createApprovePane();
        add(approvePane);

        searcher = new WordSearcher(textArea);
    }

    private void searchImageAndHighlight() {
        if(this.supportImage) {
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
     * The scroller only grows: each new size is at least the current size. For example, two lines
     * whose widest is 150 px with a 16 px font height give 150x32, so the width is max(175,
     * current, 200) = 200 and the height is max(57, current, 60) = 60, each capped by the space
     * left in this component.
     */
    protected void fixEditorBounds() {
        // Measure the extent of the text
        final int BOUND_WIDTH = 25;
        final int BOUND_HEIGHT = 25;
        // String.split drops trailing empty strings, so a trailing newline adds no line, and empty
        // text still counts as one line. A CRLF pair splits into an extra empty entry, so it
        // counts one line too many.
        String[] lines = textArea.getText().split("[\\r\\n]");
        FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
        int maxLineWidth = 0;
        for (String line : lines) {
            int lineWidth = fm.stringWidth(line);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }
        Dimension containArea = new Dimension(maxLineWidth, fm.getHeight() * lines.length);

        // Resize the scroller and move the toolbar and approve pane along with it
        Dimension prefTxtAreaSize = textArea.getPreferredSize();
        Dimension txtAreaSize = new Dimension(
                Math.max(containArea.width, prefTxtAreaSize.width),
                Math.max(containArea.height, prefTxtAreaSize.height));
        // The width is capped so the scroller never extends past this component's right edge from
        // its current x.
        int newWidth = Math.min(
                Math.max(Math.max(txtAreaSize.width + BOUND_WIDTH, scroller.getWidth()), 200),
                getWidth() - scroller.getX());
        // The height cap also leaves room for the approve pane under the scroller.
        int newHeight = Math.min(
                Math.max(Math.max(txtAreaSize.height + BOUND_HEIGHT, scroller.getHeight()), MIN_HEIGHT),
                getHeight() - scroller.getY() - approvePane.getHeight());

        Dimension scrollerSize = scroller.getSize();
        // The layout and page-view refresh run only when the size actually changes, not on every
        // keystroke.
        if ((newWidth != scrollerSize.width)
                || (newHeight != scrollerSize.height)) {
            // If the new size would pass the right or bottom edge, the scroller is moved left or
            // up to keep a 1 px margin.
            scroller.setLocation(
                    Math.min(scroller.getX(), getWidth() - newWidth - 1),
                    Math.min(scroller.getY(), getHeight() - newHeight - 1));
            scroller.setSize(newWidth, newHeight);

            toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);

            // An approve pane wider than the scroller is left-aligned with it; a narrower one is
            // right-aligned. Either way it sits 3 px below the scroller.
            if (approvePane.getWidth() > scroller.getWidth()) {
                approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
            } else {
                approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(),
                        scroller.getY() + scroller.getHeight() + 3);
            }

            revalidate();
            getOwnerPlotArea().getPageView().updateBounds();
            getOwnerPlotArea().getPageView().repaint();
        }
    }

    @Override
    public void startEditing(ElementWrapper wrapper, InlineEditorInfo info) {
        this.wrapper = wrapper;

        String fontFamily = BaseElement.getActualFontName(wrapper.getElement());
        // The font size is truncated to whole points, so 10.7 becomes 10.
        int fontSize = (int) BaseElement.getActualFontSize(wrapper.getElement());
        boolean bold = false;
        boolean italic = false;

        // Only StyledTextElement carries bold and italic; any other text element is edited in a
        // plain font.
        if (wrapper.getElement() instanceof StyledTextElement) {
            bold = ((StyledTextElement) wrapper.getElement()).isBold();
            italic = ((StyledTextElement) wrapper.getElement()).isItalic();
        }

        FontUtil.applyFont(textArea, fontFamily, fontSize, bold, italic);
        // The element must implement TextElement, or this cast throws.
        textArea.setText(((TextElement) wrapper.getElement()).getText());
        textArea.requestFocus();
        textArea.selectAll();

        // Place the editor at the element's preferred location.
        Point preferredEditorLocation = wrapper.getElement()
                .getPreferredEditorLocation(info);
        // The model point is scaled by zoom and offset by the plot area's location, then by the
        // enclosing scroll pane's position minus its scroll values. For example, (100,40) at zoom
        // 2, with the plot at (10,10), the scroll pane at (0,30) and a horizontal scroll of 50,
        // gives (160,120).
        preferredEditorLocation.x *= getOwnerPlotArea().getZoom();
        preferredEditorLocation.y *= getOwnerPlotArea().getZoom();
        Point location = getOwnerPlotArea().getLocation();
        preferredEditorLocation.x += location.x;
        preferredEditorLocation.y += location.y;

        JScrollPane sp = SwingUtil.getParent(getOwnerPlotArea(),
                JScrollPane.class);
        scroller.setLocation(
                preferredEditorLocation.x + sp.getX() - sp.getHorizontalScrollBar().getValue(),
                preferredEditorLocation.y + sp.getY() - sp.getVerticalScrollBar().getValue());
        // The toolbar needs its preferred size first, because its height decides how far above the
        // scroller it sits.
        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(
                scroller.getX(),
                scroller.getY() - toolbar.getHeight() - 3);
        // This uses the scroller's previous size. fixEditorBounds below places both panes again
        // whenever it changes that size.
        approvePane.setSize(approvePane.getPreferredSize());
        if (approvePane.getWidth() > scroller.getWidth()) {
            approvePane.setLocation(
                    scroller.getX(),
                    scroller.getY() + scroller.getHeight() + 3);
        } else {
            approvePane.setLocation(
                    scroller.getX() + scroller.getWidth() - approvePane.getWidth(),
                    scroller.getY() + scroller.getHeight() + 3);
        }

        // The editor must cover the whole parent before fixEditorBounds runs, because its own
        // width and height are the limits used there.
        setLocation(0, 0);
        setSize(getParent().getSize());
        fixEditorBounds();

        setVisible(true);
    }

    @Override
    public void stopEditing() {
        // The element's current text is the old value and the text area's content is the new
        // value. The element itself is changed only by executing this command on the plot area's
        // queue.
        TextEditCommand cmd = new TextEditCommand(
                wrapper,
                ((TextElement) wrapper.getElement()).getText(),
                textArea.getText());
        getOwnerPlotArea().getCommandQueue().execute(cmd);
        setVisible(false);
        getOwnerPlotArea().finishEditing();
    }

    @Override
    public ElementWrapper getEditingElement() {
        return this.wrapper;
    }

    @Override
    public void reset() {
        // Reloads the element's stored text and discards unsaved edits; the document listener then
        // resizes the editor.
        textArea.setText(((TextElement) this.wrapper.getElement()).getText());
    }

    @Override
    public void cancelEditing() {
        // No command is issued, so the element keeps its text; this ends with endEditing rather
        // than the finishEditing used on commit.
        setVisible(false);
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
        // The focus and select-all are deferred until the events already queued have been
        // processed.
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
        // The editing area is the smallest rectangle that covers the toolbar, the scroller and the
        // approve pane together.
        Rectangle toolbarBounds = toolbar.getBounds();
        Rectangle scrollerBounds = scroller.getBounds();
        Rectangle approveBounds = approvePane.getBounds();

        return toolbarBounds.createUnion(scrollerBounds).createUnion(approveBounds).getBounds();
    }

}
