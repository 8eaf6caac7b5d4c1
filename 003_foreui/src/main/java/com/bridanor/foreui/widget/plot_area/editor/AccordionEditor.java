/*
 * Inline editor for an accordion's section titles. Each title is shown as one line of a multi-line
 * text area with its embedded-element reference hidden, and the lines are written back with the
 * references re-attached by position. startEditing fills embeddedElementReferences and the text,
 * then places the scroller, toolbar and approve pane over the plot area; stopEditing and reset
 * read that list, so startEditing must run first. On commit, titles past the last edited line have
 * their embedded elements extracted, then a text edit and an auto-size command run through the
 * plot area's command queue.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.ExtractEmbeddedCommand;
import com.bridanor.foreui.command.element.size.AutoSizeCommand;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;
import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.FontUtil;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JScrollPane;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

/**
 * 手风琴编辑器
 */
public class AccordionEditor extends MultiLineTextEditor {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the element refs taken from the section titles, one per title in order.
     * stopEditing pairs entry i with line i of the edited text. startEditing rebuilds the list.
     */
    private List<String> embeddedElementReferences = new ArrayList<String>();

    /**
     * Splits every title into its element ref (stored in order) and its visible text (one line
     * each), sets the text area's font from the element, and lays the editor's parts out in
     * scroll-pane coordinates.
     */
    @Override
    public void startEditing(final ElementWrapper editorElementWrapper, final InlineEditorInfo editorInfo) {

        // 初始化面板标题
        final Accordion accordion = (Accordion) editorElementWrapper.getElement();
        String[] sectionTitles = accordion.getSectionTitles().toArray(new String[0]);
        StringBuilder textBuilder = new StringBuilder();

        // Cleared first so refs from an earlier session cannot shift the pairing of ref i with
        // line i.
        embeddedElementReferences.clear();
        for (int i = 0; i < sectionTitles.length; i++) {
            String sectionTitle = sectionTitles[i];
            // For two titles the list gets two refs and the text becomes "A\nB", so line index and
            // list index stay aligned.
            embeddedElementReferences.add(Accordion.getElementRefFromText(sectionTitle));
            if (i > 0) {
                textBuilder.append('\n');
            }
            textBuilder.append(Accordion.getTextWithoutElementRef(sectionTitle));
        }

        this.wrapper = editorElementWrapper;

        String fontName = BaseElement.getActualFontName(editorElementWrapper.getElement());
        int fontSize = (int) BaseElement.getActualFontSize(editorElementWrapper.getElement());
        // Bold and italic stay false for elements that are not StyledTextElement.
        boolean isBold = false;
        boolean isItalic = false;
        if (editorElementWrapper.getElement() instanceof StyledTextElement) {
            isBold = ((StyledTextElement) editorElementWrapper.getElement()).isBold();
            isItalic = ((StyledTextElement) editorElementWrapper.getElement()).isItalic();
        }
        FontUtil.applyFont(textArea, fontName, fontSize, isBold, isItalic);

        textArea.setText(textBuilder.toString());
        textArea.requestFocus();
        // Focus plus select-all lets the first keystroke replace all titles.
        textArea.selectAll();

        // 调整输入框位置和大小
        Point location = editorElementWrapper.getElement().getPreferredEditorLocation(editorInfo);
        // The element's location is unzoomed; the compound assignment truncates, so x 101 at zoom
        // 1.5 gives 151, and adding a plot-area x of 20 gives 171.
        location.x *= getOwnerPlotArea().getZoom();
        location.y *= getOwnerPlotArea().getZoom();
        Point plotAreaLocation = getOwnerPlotArea().getLocation();
        location.x += plotAreaLocation.x;
        location.y += plotAreaLocation.y;

        // 要在滚动面板中寻找相对位置
        JScrollPane scrollPane = SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        // Converts to scroll-pane coordinates: with the pane at x 0 and scrolled 50 pixels, x 171
        // becomes 121.
        scroller.setLocation(location.x + scrollPane.getX()
                - scrollPane.getHorizontalScrollBar().getValue(), location.y + scrollPane.getY()
                - scrollPane.getVerticalScrollBar().getValue());

        toolbar.setSize(toolbar.getPreferredSize());
        // Toolbar sits left-aligned 3 pixels above the scroller.
        toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);

        approvePane.setSize(approvePane.getPreferredSize());
        // The approve pane goes 3 pixels below the scroller, right-aligned to it, unless it is
        // wider, in which case it is left-aligned with the scroller.
        if (approvePane.getWidth() > scroller.getWidth()) {
            approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
        } else {
            approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(),
                    scroller.getY() + scroller.getHeight() + 3);
        }

        // The editor covers the whole parent so its mask and click-outside handling span
        // everything.
        setLocation(0, 0);
        setSize(getParent().getSize());

        fixEditorBounds();

        setVisible(true);
    }

    /**
     * Commits the edit: extracts embedded elements for dropped titles, rebuilds the title text
     * with refs, runs a text edit and an auto-size command, then hides and ends editing.
     */
    @Override
    public void stopEditing() {
        // Each CR or LF ends a title; String.split drops trailing empty strings, so trailing blank
        // lines add no titles.
        String[] sectionTitles = textArea.getText().split("[\\r\\n]");
        Plot plot = getOwnerPlotArea().getPlot();
        Accordion accordion = (Accordion) wrapper.getElement();
        // A copy of the expanded indices is saved here and restored after the extraction loop.
        List<Integer> index = new ArrayList<Integer>();
        index.addAll(accordion.getExpandedSectionIndices());
        // Runs only when there are fewer lines than refs: with 3 refs and 2 lines only i = 2 is
        // handled.
        for (int i = sectionTitles.length; i < embeddedElementReferences.size(); i++) {
            accordion.getExpandedSectionIndices().add(i);
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(embeddedElementReferences.get(i));
            if (matcher.find()) {
                // Group 2 of the match is used as an element id; with no match or no such element
                // nothing is extracted.
                BaseElement element = plot.getElementById(matcher.group(2));
                if (element != null) {
                    ElementWrapper elementWrapper = new ElementWrapper(element, getOwnerPlotArea());
                    List<ElementWrapper> selectedElements = new ArrayList<ElementWrapper>();
                    selectedElements.add(elementWrapper);
                    // Going through the command queue makes the extraction undoable like the later
                    // commands.
                    getOwnerPlotArea().getCommandQueue().execute(
                            new ExtractEmbeddedCommand(getOwnerPlotArea(), getOwnerPlotArea()
                                    .getSelectedWrappers(), selectedElements, elementWrapper));
                }
            }
        }
        accordion.setExpandedSectionIndices(index);

        StringBuilder textBuilder = new StringBuilder();
        for (int i = 0; i < sectionTitles.length; i++) {
            String sectionTitle = sectionTitles[i];
            if (i > 0) {
                textBuilder.append('\n');
            }
            textBuilder.append(sectionTitle);
            // Lines beyond the stored refs are new titles and get no ref: with 2 refs and 3 lines
            // the third line is plain text.
            if (i < embeddedElementReferences.size()) {
                textBuilder.append(embeddedElementReferences.get(i));
            }
        }

        // Old and new full texts are both handed to the command so the change can be undone.
        TextEditCommand command = new TextEditCommand(wrapper, ((TextElement) wrapper.getElement()).getText(),
                textBuilder.toString());
        getOwnerPlotArea().getCommandQueue().execute(command);

        OptionSource optionSource = new AutoSizeCommand();
        UndoableCommand optionResetCommand = optionSource.createCommand(getOwnerPlotArea().getSelectedWrappers(),
                getOwnerPlotArea().getSelectedWrappers(), getOwnerPlotArea().getCurrentElement(), null);
        // createCommand may return null, in which case no auto-size runs.
        if (optionResetCommand != null) {
            getOwnerPlotArea().getCommandQueue().execute(optionResetCommand);
        }

        setVisible(false);
        getOwnerPlotArea().endEditing();
    }

    /**
     * Discards the typed text and reloads the titles from the element.
     */
    @Override
    public void reset() {
        // 初始化面板标题
        Accordion accordion = (Accordion) wrapper.getElement();
        String[] sectionTitles = accordion.getSectionTitles().toArray(new String[0]);
        StringBuilder textBuilder = new StringBuilder();
        for (int i = 0; i < sectionTitles.length; i++) {
            String sectionTitle = sectionTitles[i];
            String ref = Accordion.getElementRefFromText(sectionTitle);
            // A ref already in the list is not added again, so repeated resets do not grow it.
            if (!embeddedElementReferences.contains(ref)) {
                embeddedElementReferences.add(ref);
            }
            if (i > 0) {
                textBuilder.append('\n');
            }
            textBuilder.append(Accordion.getTextWithoutElementRef(sectionTitle));
        }

        textArea.setText(textBuilder.toString());
    }

}
