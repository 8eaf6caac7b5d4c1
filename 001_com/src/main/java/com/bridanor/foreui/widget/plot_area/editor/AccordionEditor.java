/*
 * Lets the user edit an accordion's section titles in place, one title per line of a text area.
 * startEditing moves each title's element reference into embeddedElementReferences and shows only
 * the bare text over the element. stopEditing splits the text back into lines and reattaches the
 * references by position. It also extracts the elements named by references whose lines are gone,
 * then commits the text change and an optional auto-resize as commands. reset refills the text
 * area from the titles, and since all three methods share the reference list, startEditing must
 * run first.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.oOOo.M.AutoResizeFactory;
import com.bridanor.foreui.command.clipboard.ExtractElementCommand;
import com.bridanor.foreui.command.text.ChangeTextCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.PlotFonts;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JScrollPane;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class AccordionEditor extends MultiLineTextEditor {
    private static final long serialVersionUID = 1L;
    /**
     * Element references from the section titles, one per title in order. Entry i is reattached to
     * line i on commit. startEditing rebuilds the list; reset does not add a reference already
     * present.
     */
    private List<String> embeddedElementReferences = new ArrayList<>();

    @Override
    public void startEditing(PlotItem wrapper, InlineEditorInfo editorInfo) {
        // Title i becomes line i of the text; titles are joined with '\n' and no trailing newline
        // is added.
        String[] sections = ((Accordion) wrapper.getElement()).getSectionTitles().toArray(new String[0]);
        StringBuilder contentBuilder = new StringBuilder();
        // Cleared first so that entry i lines up with title i of this element, not with references
        // left over from an earlier edit.
        embeddedElementReferences.clear();
        for (int i = 0; i < sections.length; i++) {
            embeddedElementReferences.add(Accordion.getElementRefFromText(sections[i]));

            if (i > 0) {
                contentBuilder.append('\n');
            }
            contentBuilder.append(Accordion.getTextWithoutElementRef(sections[i]));
        }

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
        textArea.setText(contentBuilder.toString());
        textArea.requestFocus();
        textArea.selectAll();

        // Element space is moved into the parent's space; a preferred location of (100, 40) at
        // scale 2 gives (200, 80), and a plot area location of (10, 10) makes that (210, 90).
        Point origin = wrapper.getDataElement().getPreferredEditorLocation(editorInfo);
        origin.x *= getOwnerPlotArea().getScale();
        origin.y *= getOwnerPlotArea().getScale();
        Point r = getOwnerPlotArea().getLocation();
        origin.x += r.x;
        origin.y += r.y;

        JScrollPane scrollPane = (JScrollPane) SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        // The enclosing scroll pane's position is added and its scroll values subtracted, so with
        // the pane at (0, 30) and a horizontal scroll of 50, the point (210, 90) lands at (160,
        // 120).
        scroller.setLocation(origin.x + scrollPane.getX() - scrollPane.getHorizontalScrollBar().getValue(),
                origin.y + scrollPane.getY() - scrollPane.getVerticalScrollBar().getValue());

        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);

        approvePane.setSize(approvePane.getPreferredSize());
        // The approve pane sits 3 px below the text box, right-aligned with it, unless it is wider
        // than the box; then it is left-aligned instead.
        if (approvePane.getWidth() > scroller.getWidth()) {
            approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
        } else {
            approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(),
                    scroller.getY() + scroller.getHeight() + 3);
        }

        // fixEditorBounds has to come after this sizing because it caps the text box against the
        // editor's width and height.
        setLocation(0, 0);
        setSize(getParent().getSize());
        fixEditorBounds();

        setVisible(true);
    }

    @Override
    public void stopEditing() {
        // Any '\r' or '\n' ends a line, so "\r\n" leaves an empty line in between, and
        // String.split drops trailing empty strings, so blank lines at the end add no sections.
        String[] sections = textArea.getText().split("[\\r\\n]");

        Plot plot = getOwnerPlotArea().getPlot();
        Accordion data = (Accordion) wrapper.getElement();
        // Copy taken before the loop below adds to the element's own list, and written back once
        // extraction is done.
        List<Integer> expandedSectionIndices = new ArrayList<>();
        expandedSectionIndices.addAll(data.getExpandedSectionIndices());

        // Runs only when the text now has fewer lines than there are references; each index past
        // the last line is marked expanded and the element its reference names is extracted.
        for (int i = sections.length; i < embeddedElementReferences.size(); i++) {
            data.getExpandedSectionIndices().add(i);

            // The second capture group is looked up as an element id; no match or an unknown id
            // skips that index.
            Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(embeddedElementReferences.get(i));
            if (m.find()) {
                BaseElement embeddedElement = plot.getElementById(m.group(2));
                if (embeddedElement != null) {
                    PlotItem embeddedElementWrapper = new PlotItem(embeddedElement, getOwnerPlotArea());

                    List<PlotItem> selectedItems = new ArrayList<>();
                    selectedItems.add(embeddedElementWrapper);
                    getOwnerPlotArea().getCommandManager().execute(new ExtractElementCommand(
                            getOwnerPlotArea(), getOwnerPlotArea().getSelectedItems(), selectedItems, embeddedElementWrapper));
                }
            }
        }

        data.setExpandedSectionIndices(expandedSectionIndices);

        StringBuilder contentBuilder = new StringBuilder();
        for (int i = 0; i < sections.length; i++) {
            if (i > 0) {
                contentBuilder.append('\n');
            }

            contentBuilder.append(sections[i]);
            // References follow line position, not text: line i gets reference i, and lines past
            // the reference count get none.
            if (i < embeddedElementReferences.size()) {
                contentBuilder.append(embeddedElementReferences.get(i));
            }
        }

        ChangeTextCommand command = new ChangeTextCommand(wrapper, ((TextElement) wrapper.getElement()).getText(),
                contentBuilder.toString());
        getOwnerPlotArea().getCommandManager().execute(command);

        // The factory may return null, and then no resize command is run.
        Command resizeCommand = (new AutoResizeFactory()).createCommand(getOwnerPlotArea().getSelectedItems(),
                getOwnerPlotArea().getPageContext(), getOwnerPlotArea().getHoveredElement(), null);
        if (resizeCommand != null) {
            getOwnerPlotArea().getCommandManager().execute(resizeCommand);
        }

        setVisible(false);
        getOwnerPlotArea().releaseEditor();
    }

    @Override
    public void reset() {
        String[] sections = ((Accordion) wrapper.getElement()).getSectionTitles().toArray(new String[0]);
        StringBuilder contentBuilder = new StringBuilder();
        for (int i = 0; i < sections.length; i++) {
            // Unlike startEditing, the list is not cleared here; a title's reference is appended
            // at the end only if the list lacks it.
            if (!embeddedElementReferences.contains(Accordion.getElementRefFromText(sections[i]))) {
                embeddedElementReferences.add(Accordion.getElementRefFromText(sections[i]));
            }

            if (i > 0) {
                contentBuilder.append('\n');
            }
            contentBuilder.append(Accordion.getTextWithoutElementRef(sections[i]));
        }
        textArea.setText(contentBuilder.toString());
    }
}
