/*
 * Edits one text element inline in a single-line text field, with a toolbar placed above it and an
 * approve pane below it. startEditing copies the font and text from the item's edit target and
 * places the field at the element's preferred editor location, mapped through zoom, scroll offsets
 * and the plot area's position. It then spreads this overlay over its parent and calls
 * fixEditorBounds. Every document change re-fits the field and, while image support is on,
 * highlights image-pattern matches through WordSearcher. Enter or stopEditing commits the text as
 * a ChangeTextCommand through the plot area's command manager, and cancelEditing only hides the
 * overlay.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.command.text.ChangeTextCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.FontUtils;
import com.bridanor.foreui.widget.plot_area.PlotItem;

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

    /**
     * Child components are placed by absolute coordinates, and their positions depend on each
     * other: the toolbar sits 3 px above the field and the approve pane sits 3 px below it.
     */
    protected JTextField textField;
    protected JComponent toolbar;
    protected JComponent approvePane;
    /**
     * The item being edited, set by startEditing; stopEditing and reset dereference it, so they
     * need a prior startEditing.
     */
    protected PlotItem wrapper;

    private WordSearcher searcher;

    /**
     * When true, every text change re-runs the image-pattern search over the field.
     */
    private boolean supportImage = true;

    public SingleLineTextEditor() {
        // With a null layout, children keep exactly the bounds that startEditing and
        // fixEditorBounds give them.
        setLayout(null);

        textField = new JTextField();
        // A JTextField fires an action event on Enter, so Enter commits the edit.
        textField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                stopEditing();
            }
        });
        // All three document events re-fit the field and refresh highlights, so typing, deleting
        // and attribute changes are all handled.
        textField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate( DocumentEvent e ) {
                fixEditorBounds();
                searchImageAndHighlight();
            }

            @Override
            public void insertUpdate( DocumentEvent e ) {
                fixEditorBounds();
                searchImageAndHighlight();
            }

            @Override
            public void removeUpdate( DocumentEvent e ) {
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

        // The searcher is bound to the field, which must already exist here.
        searcher = new WordSearcher(textField);
    }

    private void searchImageAndHighlight() {
        if (supportImage) {
            searcher.search(ImageElement.IMAGE_PATTERN);
        }
    }

    /**
     * Width is the preferred width plus 10, capped at the room right of the field, then raised to
     * at least 200. For example, preferred 150, panel 800, field x 100 gives max(min(160, 700),
     * 200) = 200. Height is the preferred height plus 10, capped at the room below the field minus
     * the approve pane's height.
     */
    protected void fixEditorBounds() {
        int padding = 10;
        int indent = 10;
        Dimension preferredSize = textField.getPreferredSize();
        int width = Math.max(Math.min(preferredSize.width + padding, getWidth() - textField.getX()),
                200);
        int height = Math.min(preferredSize.height + padding, getHeight() - textField.getY()
                - approvePane.getHeight());
        Dimension size = textField.getSize();
        // Layout and repaint run only when the size actually changes, so events that leave the
        // size alone cost nothing.
        if (width != size.width || height != size.height) {
            // The field is moved left or up just enough for its new size to stay 1 px inside the
            // overlay.
            textField.setLocation(Math.min(textField.getX(), getWidth() - width - 1),
                    Math.min(textField.getY(), getHeight() - height - 1));
            textField.setSize(width, height);
            // indent / 3 is integer division and gives 3, the same gap startEditing uses.
            toolbar.setLocation(textField.getX(), textField.getY() - toolbar.getHeight() - indent / 3);
            // A pane wider than the field is left-aligned with it; otherwise it is right-aligned
            // to the field's right edge.
            if (approvePane.getWidth() > textField.getWidth()) {
                approvePane.setLocation(textField.getX(), textField.getY() + textField.getHeight() + indent / 3);
            } else {
                approvePane.setLocation(
                        textField.getX() + textField.getWidth() - approvePane.getWidth(),
                        textField.getY() + textField.getHeight() + indent / 3);
            }
            revalidate();
            // Needs an owner plot area that has an editor pane.
            getOwnerPlotArea().getEditorPane().updateLayout();
            getOwnerPlotArea().getEditorPane().repaint();
        }
    }

    @Override
    public void startEditing( PlotItem element, InlineEditorInfo info ) {
        this.wrapper = element;
        String actualFontName = BaseElement.getActualFontName(element.getElement());
        // The cast truncates a fractional font size to whole points.
        int actualFontSize = (int) BaseElement.getActualFontSize(element.getElement());
        boolean isBold = false, isItalic = false;
        if (element.getEditTarget() instanceof StyledTextElement) {
            isBold = ((StyledTextElement) element.getEditTarget()).isBold();
            isItalic = ((StyledTextElement) element.getEditTarget()).isItalic();
        }
        FontUtils.applyFont(textField, actualFontName, actualFontSize, isBold, isItalic);
        // The edit target must implement TextElement, or this cast throws.
        textField.setText(((TextElement) element.getEditTarget()).getText());
        textField.requestFocus();
        textField.selectAll();
        Point location = element.getEditTarget().getPreferredEditorLocation(info);
		// The scaled coordinates are stored back as ints.
		location.x *= getOwnerPlotArea().getZoom();
		location.y *= getOwnerPlotArea().getZoom();
		Point viewOffset = getOwnerPlotArea().getLocation();

        // The plot area must sit inside a JScrollPane. The field's position is the scaled location
        // plus the scroll pane's position, minus the scroll values, plus the plot area's location.
        // For example, (50, 20) at zoom 2 becomes (100, 40); with the pane at (0, 30), horizontal
        // scroll 60 and no offset, the field goes to (40, 70).
        JScrollPane scrollPane = (JScrollPane) SwingUtil.getParent(this.getOwnerPlotArea(), JScrollPane.class);
        textField.setLocation(
                location.x + scrollPane.getX() - scrollPane.getHorizontalScrollBar().getValue() + viewOffset.x,
                location.y + scrollPane.getY() - scrollPane.getVerticalScrollBar().getValue() + viewOffset.y);

        // The toolbar is sized first because its y position is computed from its height.
        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(textField.getX(), textField.getY() - toolbar.getHeight() - 3);

        // The pane is sized before the width comparison below, which reads its width.
        approvePane.setSize(approvePane.getPreferredSize());

        if (approvePane.getWidth() > textField.getWidth()) {
            approvePane.setLocation(textField.getX(), textField.getY() + textField.getHeight() + 3);
        } else {
            approvePane.setLocation(textField.getX() + textField.getWidth() - approvePane.getWidth(),
                    textField.getY() + textField.getHeight() + 3);
        }

        // The overlay must cover the parent before fixEditorBounds, whose caps are measured
        // against this component's width and height.
        setLocation(0, 0);
        setSize(getParent().getSize());
        this.fixEditorBounds();
        setVisible(true);
    }

    @Override
    public void stopEditing() {
        // The old text comes from the element and the new text from the field, and both go into
        // the command.
        ChangeTextCommand command = new ChangeTextCommand(wrapper, ((TextElement) wrapper.getElement()).getText(),
                textField.getText());
        getOwnerPlotArea().getCommandManager().execute(command);
        setVisible(false);
        getOwnerPlotArea().onInlineEditingStopped();
    }

    @Override
    public PlotItem getEditingElement() {
        return wrapper;
    }

    public boolean isSupportImage() {
        return supportImage;
    }

    public void setSupportImage( boolean supportImage ) {
        this.supportImage = supportImage;
    }

    /**
     * Discards uncommitted edits by reloading the element's current text, leaving the editor open.
     */
    @Override
    public void reset() {
        textField.setText(((TextElement) wrapper.getElement()).getText());
    }

    /**
     * Hides the editor without creating a command, so the element's text stays unchanged.
     */
    @Override
    public void cancelEditing() {
        setVisible(false);
        getOwnerPlotArea().onInlineEditingCanceled();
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
    protected void onBecomeVisible() {
        // Focus is requested later on the event thread, after the current event has been handled.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                textField.requestFocus();
                textField.selectAll();
            }
        });
    }

    @Override
    protected Rectangle getEditingArea() {
        // The bounding box of the toolbar, field and approve pane together.
        Rectangle rect1 = toolbar.getBounds();
        Rectangle rect2 = textField.getBounds();
        Rectangle rect3 = approvePane.getBounds();
        return rect1.createUnion(rect2).createUnion(rect3).getBounds();
    }
}
