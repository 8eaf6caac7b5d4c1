/*
 * Shows an inline editor over a plot area for editing an element's text: one JTextField, with a
 * toolbar above it and an approve pane below it. startEditing copies the font and text from the
 * wrapped element, places the field at the element's preferred editor location, then stretches the
 * editor over its parent and shows it. Every document change refits the field through
 * fixEditorBounds and, while image support is on, runs the word searcher with the image pattern.
 * Pressing Enter or calling stopEditing submits a TextEditCommand to the plot area's command
 * queue; cancelEditing hides the editor without one.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.FontUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class SingleLineTextEditor extends BaseTextElementEditor {

    private static final long serialVersionUID = 1L;

    protected JTextField textField;
    protected JComponent toolbar;
    protected JComponent approvePane;


    /**
     * Set by startEditing and read by stopEditing, reset and getEditingElement, so those rely on
     * startEditing having run first.
     */
    protected ElementWrapper wrapper;

    private WordSearcher searcher;

    private boolean supportImage = true;

    public SingleLineTextEditor() {
        // The null layout means the children keep only the bounds given explicitly in startEditing
        // and fixEditorBounds.
        setLayout(null);
        textField = new JTextField();
        textField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopEditing();
            }
        });
        // All three document events do the same work, so typing, deleting and attribute changes
        // each refit the field and refresh the highlights.
        textField.getDocument().addDocumentListener(new DocumentListener() {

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

        textField.setBorder(BorderFactory.createLineBorder(COLOR_BORDER));
        add(textField);

        toolbar = createToolBar();
        add(toolbar);

        approvePane = createApprovePane();
        add(approvePane);

        // The searcher is built only after textField exists, because it is bound to that field.
        searcher = new WordSearcher(textField);

    }

    private void searchImageAndHighlight() {
        if (supportImage) {
            searcher.search(ImageElement.IMAGE_PATTERN);
        }
    }

    protected void fixEditorBounds() {
        int minWidth = 10;
        int minHeight = 10;
        Dimension d = textField.getPreferredSize();
        // The width is the preferred width plus 10, capped by the room to the editor's right edge,
        // then raised to at least 200; because the max is applied last, 200 wins even when the
        // room is smaller. For example, preferred 150 gives 200, and preferred 400 with 500 of
        // room gives 410.
        int newWidth = Math.max(Math.min(d.width + minWidth, getWidth() - textField.getX()), 200);
        // The height is the preferred height plus 10, capped so the field stays above the approve
        // pane's height at the bottom; it has no lower bound.
        int newHeight = Math.min(d.height + minHeight, getHeight() - textField.getY() - approvePane.getHeight());

        Dimension origin = textField.getSize();
        // Layout and the page-view update run only when the size actually changes.
        if (newWidth != origin.width || newHeight != origin.height) {
            int x = textField.getX();
            int y = textField.getY();
            // The field is only ever pulled left or up, just far enough to keep its right and
            // bottom edges one pixel inside the editor.
            textField.setLocation(Math.min(x, getWidth() - (newWidth) - 1), Math.min(y, getHeight() - (newHeight) - 1));
            textField.setSize(newWidth, newHeight);

            toolbar.setLocation(textField.getX(), textField.getY() - toolbar.getHeight() - 3);
            // The approve pane sits 3 pixels below the field, left-aligned when it is wider than
            // the field and right-aligned otherwise.
            if (approvePane.getWidth() > textField.getWidth()) {
                approvePane.setLocation(textField.getX(), textField.getY() + textField.getHeight() + 3);
            } else {
                approvePane.setLocation(textField.getX() + textField.getWidth() - approvePane.getWidth(), textField.getY()
                        + textField.getHeight() + 3);
            }
            revalidate();

            this.getOwnerPlotArea().getPageView().updateBounds();
            this.getOwnerPlotArea().getPageView().repaint();
        }
    }

    @Override
    public void startEditing(ElementWrapper wrapper, InlineEditorInfo editorInfo) {
        this.wrapper = wrapper;

        String fontName = BaseElement.getActualFontName(wrapper.getElement());
        // The actual font size is truncated to a whole number.
        int fontSize = (int) BaseElement.getActualFontSize(wrapper.getElement());
        boolean isBold = false;
        boolean isItalic = false;
        if (wrapper.getElement() instanceof StyledTextElement) {
            isBold = ((StyledTextElement) wrapper.getElement()).isBold();
            isItalic = ((StyledTextElement) wrapper.getElement()).isItalic();
        }
        FontUtil.applyFont(textField, fontName, fontSize, isBold, isItalic);

        // The cast requires the element to implement TextElement.
        textField.setText(((TextElement) wrapper.getElement()).getText());
        textField.requestFocus();
        textField.selectAll();

        Point p = wrapper.getElement().getPreferredEditorLocation(editorInfo);
        // The element-space point is scaled by zoom and narrowed back to int; for example, x 100
        // at zoom 1.5 becomes 150.
        p.x *= getOwnerPlotArea().getZoom();
        p.y *= getOwnerPlotArea().getZoom();

        Point plotAreaOffset = getOwnerPlotArea().getLocation();
        JScrollPane scrollPanel = SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        // This maps the point into editor coordinates: it adds the scroll pane's position and the
        // plot area's location and subtracts the scroll offsets. For example, 150 + 20 - 50 + 0
        // gives x 120.
        textField.setLocation(p.x + scrollPanel.getX() - scrollPanel.getHorizontalScrollBar().getValue() + plotAreaOffset.x,
                p.y + scrollPanel.getY() - scrollPanel.getVerticalScrollBar().getValue() + plotAreaOffset.y);

        // The toolbar and approve pane are sized before they are placed, because their height and
        // width feed into their positions.
        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(textField.getX(), textField.getY() - toolbar.getHeight() - 3);

        approvePane.setSize(approvePane.getPreferredSize());
        if (approvePane.getWidth() > textField.getWidth()) {
            approvePane.setLocation(textField.getX(), textField.getY() + textField.getHeight() + 3);
        } else {
            approvePane.setLocation(textField.getX() + textField.getWidth() - approvePane.getWidth(), textField.getY()
                    + textField.getHeight() + 3);
        }

        // The editor covers its parent, so fixEditorBounds measures its limits against the
        // parent's size; it is called after setSize so it does not use the old bounds.
        setLocation(0, 0);
        setSize(getParent().getSize());
        fixEditorBounds();
        setVisible(true);
    }

    @Override
    public void stopEditing() {
        // The element's current text is read before the command runs, so the command receives both
        // the old and the new text.
        TextEditCommand textEditCommand = new TextEditCommand(this.wrapper, ((TextElement) this.wrapper.getElement()).getText(),
                textField.getText());
        getOwnerPlotArea().getCommandQueue().execute(textEditCommand);

        // A commit ends through finishEditing, while cancelEditing ends through endEditing.
        setVisible(false);
        getOwnerPlotArea().finishEditing();
    }

    @Override
    public ElementWrapper getEditingElement() {
        return wrapper;
    }

    public boolean isSupportImage() {
        return supportImage;
    }

    public void setSupportImage(boolean supportImage) {
        this.supportImage = supportImage;
    }

    @Override
    public void reset() {
        // This drops typed changes by reloading the element's stored text.
        textField.setText(((TextElement) wrapper.getElement()).getText());
    }

    @Override
    public void cancelEditing() {
        setVisible(false);
        getOwnerPlotArea().endEditing();
    }

    @Override
    public void copy() {
        textField.copy();
    }

    @Override
    public void cut() {
        textField.cut();
    }

    @Override
    public void paste() {
        textField.paste();
    }

    @Override
    protected Rectangle getEditingArea() {
        Rectangle toolbarBound = toolbar.getBounds();
        Rectangle textFieldBound = textField.getBounds();
        Rectangle approveBound = approvePane.getBounds();
        // Returns the smallest rectangle that covers the toolbar, the field and the approve pane.
        return toolbarBound.createUnion(textFieldBound).createUnion(approveBound).getBounds();
    }

    @Override
    protected void onBecomeVisible() {
        // Focus and select-all are deferred until events already queued have been processed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                textField.requestFocus();
                textField.selectAll();
            }
        });
    }
}
