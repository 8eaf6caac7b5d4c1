/*
 * Provides an in-place editor for an element's text, built from a JTextArea in a bordered scroll
 * box with the toolbar above and the approve pane below, all placed by hand. startEditing loads
 * the element's text and font and puts the box at the element's preferred editor location. Every
 * key release and document change calls fixEditorBounds to resize the box and move the panels with
 * it. stopEditing commits through a ChangeTextCommand, while cancelEditing closes without a
 * command; both hide the editor. When supportImage is set, every document change also runs the
 * searcher over the image pattern.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.text.ChangeTextCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.PlotFonts;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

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

    protected static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    private static final int TAB_SIZE = 2;
    private static final int MIN_HEIGHT = 60;

    protected JTextArea textArea;
    protected JComponent toolbar;
    protected JComponent approvePane;
    protected PlotItem wrapper;
    protected JScrollPane scroller;
    protected WordSearcher searcher;

    private boolean supportImage = false;

    public CodeEditor() {
        // With a null layout, the bounds of every child are set in startEditing and
        // fixEditorBounds.
        setLayout(null);

        textArea = new JTextArea();
        textArea.setTabSize(TAB_SIZE);
        textArea.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                fixEditorBounds();
                // Ctrl+Enter commits, while plain Enter stays a newline; bounds are fixed first on
                // every key release.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
                    stopEditing();
                }
            }
        });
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
     * Resizes the scroll box to fit the text and keeps it, the toolbar and the approve pane inside
     * the editor; when the computed size equals the current one, nothing is moved.
     */
    protected void fixEditorBounds() {
        final int HORIZONTAL_PADDING = 25;
        final int VERTICAL_PADDING = HORIZONTAL_PADDING;

        // String.split drops trailing empty strings, so text ending in newlines counts fewer lines
        // here; the max with the preferred size below keeps the larger measure.
        String[] lines = textArea.getText().split("[\\r\\n]");
        FontMetrics fontMetrics = textArea.getFontMetrics(textArea.getFont());

        int maxWidth = 0;
        for (String line : lines) {
            int lineWidth = fontMetrics.stringWidth(line);
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }

        Dimension contentSize2 = new Dimension(maxWidth, fontMetrics.getHeight() * lines.length);
        Dimension contentSize1 = textArea.getPreferredSize();
        Dimension contentSize = new Dimension(Math.max(contentSize2.width, contentSize1.width),
                Math.max(contentSize2.height, contentSize1.height));

        // Width is the largest of content plus 25, the current width and MIN_WIDTH, capped by the
        // room right of the box. Content of 150 gives max(175, 0, 200) = 200, and an 800 px editor
        // with the box at x = 700 caps that to 100; the box narrows only through this cap.
        int newWidth = Math.min(
                Math.max(
                        Math.max(contentSize.width + HORIZONTAL_PADDING, scroller.getWidth()),
                        MIN_WIDTH
                ),
                getWidth() - scroller.getX()
        );
        // Height follows the same rule with MIN_HEIGHT 60, minus the approve pane's height so the
        // pane still fits below; three 16 px lines give 48 + 25 = 73.
        int newHeight = Math.min(
                Math.max(
                        Math.max(contentSize.height + VERTICAL_PADDING, scroller.getHeight()),
                        MIN_HEIGHT
                ),
                getHeight() - scroller.getY() - approvePane.getHeight()
        );

        Dimension oldSize = scroller.getSize();
        if (newWidth != oldSize.width || newHeight != oldSize.height) {
            // If the new size would cross the editor's right or bottom edge, the box moves left or
            // up to stay at least 1 px inside; it is never moved right or down.
            scroller.setLocation(Math.min(scroller.getX(), getWidth() - newWidth - 1),
                    Math.min(scroller.getY(), getHeight() - newHeight - 1));
            scroller.setSize(newWidth, newHeight);

            // The toolbar stays 3 px above the box and the approve pane 3 px below it, with the
            // same alignment rule as startEditing.
            toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);

            if (approvePane.getWidth() > scroller.getWidth()) {
                approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
            } else {
                approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(),
                        scroller.getY() + scroller.getHeight() + 3);
            }

            revalidate();
            getOwnerPlotArea().getCanvas().updateLayout();
            getOwnerPlotArea().getCanvas().repaint();
        }
    }

    @Override
    public void startEditing(PlotItem wrapper, InlineEditorInfo editorInfo) {
        this.wrapper = wrapper;
        String fontName = BaseElement.getActualFontName(wrapper.getElement());
        int fontSize = (int) BaseElement.getActualFontSize(wrapper.getElement());
        boolean bold = false;
        boolean italic = false;
        if (wrapper.getDataElement() instanceof StyledTextElement) {
            bold = ((StyledTextElement) wrapper.getDataElement()).isBold();
            italic = ((StyledTextElement) wrapper.getDataElement()).isItalic();
        }
        PlotFonts.applyFont(textArea, fontName, fontSize, bold, italic);
        textArea.setText(((TextElement) wrapper.getDataElement()).getText());
        textArea.requestFocus();
        textArea.selectAll();

        // The box is placed by scaling with the plot area's scale, adding the area's location,
        // then adding the enclosing scroll pane's position and subtracting its scroll values.
        Point origin = wrapper.getDataElement().getPreferredEditorLocation(editorInfo);
        origin.x *= getOwnerPlotArea().getScale();
        origin.y *= getOwnerPlotArea().getScale();
        Point r = getOwnerPlotArea().getLocation();
        origin.x += r.x;
        origin.y += r.y;

        JScrollPane scrollPane = (JScrollPane) SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        scroller.setLocation(origin.x + scrollPane.getX() - scrollPane.getHorizontalScrollBar().getValue(),
                origin.y + scrollPane.getY() - scrollPane.getVerticalScrollBar().getValue());

        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);

        approvePane.setSize(approvePane.getPreferredSize());
        if (approvePane.getWidth() > scroller.getWidth()) {
            approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
        } else {
            approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(),
                    scroller.getY() + scroller.getHeight() + 3);
        }

        // The size comes from the parent, so the editor needs a parent before startEditing;
        // fixEditorBounds comes after because it caps against this size.
        setLocation(0, 0);
        setSize(getParent().getSize());
        fixEditorBounds();

        setVisible(true);
    }

    @Override
    public void stopEditing() {
        // Old text comes from the element and new text from the text area; the command runs before
        // the editor hides and releaseEditor is called.
        ChangeTextCommand command = new ChangeTextCommand(wrapper, ((TextElement) wrapper.getElement()).getText(),
                textArea.getText());
        getOwnerPlotArea().getCommandManager().execute(command);
        setVisible(false);
        getOwnerPlotArea().releaseEditor();
    }

    @Override
    public PlotItem getEditingElement() {
        return wrapper;
    }

    @Override
    public void reset() {
        textArea.setText(((TextElement) wrapper.getElement()).getText());
    }

    @Override
    public void cancelEditing() {
        // No command is executed here, and closeEditor is called in place of releaseEditor.
        setVisible(false);
        getOwnerPlotArea().closeEditor();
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
        // Deferred to the event queue so focus and selection are requested after
        // super.setVisible(true) has shown the editor.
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
        // Because startEditing puts the editor at (0, 0), these child bounds line up with the
        // click points the base mouse listener checks.
        Rectangle bounds = toolbar.getBounds();
        Rectangle bounds1 = scroller.getBounds();
        Rectangle bounds2 = approvePane.getBounds();
        return bounds.createUnion(bounds1).createUnion(bounds2).getBounds();
    }
}
