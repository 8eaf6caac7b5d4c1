/*
 * Edits a vertical-tabs element as multi-line text, one line per tab title. startEditing strips
 * each title's embedded-element reference, keeps it in a list by line index, fills the text area
 * and places the editor over the element. stopEditing extracts embedded elements for tabs beyond
 * the new line count, reattaches the references by position and issues one ChangeTextCommand.
 * reset reloads the titles into the text area without clearing the list.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.command.clipboard.ExtractElementCommand;
import com.bridanor.foreui.command.text.ChangeTextCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.TextStyleUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JScrollPane;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class VerticalTabsEditor extends MultiLineTextEditor {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the reference taken from each tab title, indexed by line; it is cleared in
     * startEditing and read by stopEditing.
     */
    private List<String> embeddedElementReferences = new ArrayList<String>();

    @Override
    public void startEditing(PlotItem wrapper, InlineEditorInfo ii) {
        String[] strs = ((VerticalTabs)wrapper.getOriginalElement()).getTabTitles().toArray(new String[0]);
        StringBuilder text = new StringBuilder();

        embeddedElementReferences.clear();
        for (int i=0; i<strs.length; ++i) {
            // One reference is stored per line, so line indexes stay aligned.
            embeddedElementReferences.add(VerticalTabs.getElementRefFromText(strs[i]));

            if (i > 0)
                text.append('\n');

            text.append(VerticalTabs.getTextWithoutElementRef(strs[i]));
        }

        this.wrapper = wrapper;

        boolean bold = false;
        boolean italic = false;
        // Font name and size come from the original element; bold and italic are applied only when
        // the element is a StyledTextElement.
        String fontName = BaseElement.getActualFontName(wrapper.getOriginalElement());
        int fontSize = (int)BaseElement.getActualFontSize(wrapper.getOriginalElement());
        if (wrapper.getElement() instanceof StyledTextElement) {
            bold = ((StyledTextElement)wrapper.getElement()).isBold();
            italic = ((StyledTextElement)wrapper.getElement()).isItalic();
        }

        TextStyleUtil.applyTextStyle(textArea, fontName, fontSize, bold, italic);

        textArea.setText(text.toString());
        textArea.requestFocus();
        textArea.selectAll();

        // Placement is the element's editor location scaled by zoom, e.g. (40,10) at factor 2
        // gives (80,20), then offset by the plot area's location and the scroll pane's position
        // minus its scroll offsets.
        Point eLoc = wrapper.getElement().getPreferredEditorLocation(ii);
        eLoc.x *= getOwnerPlotArea().getZoomFactor();
        eLoc.y *= getOwnerPlotArea().getZoomFactor();

        Point oLoc = getOwnerPlotArea().getLocation();
        eLoc.x += oLoc.x;
        eLoc.y += oLoc.y;

        JScrollPane scrollPane = (JScrollPane)SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        eLoc.x += scrollPane.getX()-scrollPane.getHorizontalScrollBar().getValue();
        eLoc.y += scrollPane.getY()-scrollPane.getVerticalScrollBar().getValue();

        scroller.setLocation(eLoc.x, eLoc.y);

        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(scroller.getX(), scroller.getY()-toolbar.getHeight()-3);

        approvePane.setSize(approvePane.getPreferredSize());

        // The approve pane goes 3 pixels below the text, right-aligned unless it is wider than the
        // scroller.
        if (approvePane.getWidth() > scroller.getWidth()) {
            approvePane.setLocation(scroller.getX(), scroller.getY()+scroller.getHeight()+3);
        } else {
            approvePane.setLocation(scroller.getX()+scroller.getWidth()-approvePane.getWidth(), scroller.getY()+scroller.getHeight()+3);
        }

        setLocation(0, 0);
        setSize(getParent().getSize());
        fixEditorBounds();

        setVisible(true);
    }

    @Override
    public void stopEditing() {
        // Splitting on single CR or LF characters turns CRLF into an extra empty line, and
        // String.split drops trailing empty strings, so "A\nB\n\n" gives two lines.
        String[] strs = textArea.getText().split("[\\r\\n]");
        Plot plot = getOwnerPlotArea().getPlot();
        VerticalTabs tabContainer = (VerticalTabs)wrapper.getOriginalElement();

        int oldSelectedIndex = tabContainer.getSelectedIndex();

        // Tabs removed from the text release their embedded elements
        for (int i=strs.length; i<embeddedElementReferences.size(); ++i) {
            // Each removed tab is selected while its element is extracted, and the earlier
            // selection is restored after the loop.
            tabContainer.setSelectedIndex(i);

            // Group 2 of the match is used as the element id; references that do not match, or ids
            // with no element in the plot, are skipped.
            Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(embeddedElementReferences.get(i));
            if (m.find()) {
                BaseElement element = plot.getElementById(m.group(2));

                if (element != null) {
                    PlotItem embeddedElement = new PlotItem(element, getOwnerPlotArea());
                    List<PlotItem> elements = new ArrayList<PlotItem>();
                    elements.add(embeddedElement);

                    getOwnerPlotArea().getUndoManager().execute(new ExtractElementCommand(getOwnerPlotArea(), getOwnerPlotArea().getSelection(), elements, embeddedElement));
                }
            }
        }

        tabContainer.setSelectedIndex(oldSelectedIndex);

        StringBuilder text = new StringBuilder();
        // Line i gets reference i appended; lines beyond the list get none. With three stored
        // references and two lines, the third tab's element is extracted and the two lines keep
        // theirs.
        for (int i=0; i<strs.length; ++i) {
            if (i > 0)
                text.append('\n');

            text.append(strs[i]);
            if (i < embeddedElementReferences.size())
                text.append(embeddedElementReferences.get(i));
        }

        // The old text passed to the command is the original element's current full text.
        ChangeTextCommand command = new ChangeTextCommand(wrapper, ((TextElement)wrapper.getOriginalElement()).getText(), text.toString());
        getOwnerPlotArea().getUndoManager().execute(command);

        setVisible(false);
        getOwnerPlotArea().finishEditing();
    }

    @Override
    public void reset() {
        String[] strs = ((VerticalTabs)wrapper.getOriginalElement()).getTabTitles().toArray(new String[0]);
        StringBuilder text = new StringBuilder();

        for (int i=0; i<strs.length; ++i) {
            // Unlike startEditing, the list is not cleared here; a reference is appended only if
            // it is not already in it, so equal references are stored once.
            if (!embeddedElementReferences.contains(VerticalTabs.getElementRefFromText(strs[i])))
                embeddedElementReferences.add(VerticalTabs.getElementRefFromText(strs[i]));

            if (i > 0)
                text.append('\n');

            text.append(VerticalTabs.getTextWithoutElementRef(strs[i]));
        }

        textArea.setText(text.toString());
    }
}
