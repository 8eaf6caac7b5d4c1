/*
 * Edits a Tabs element as one line of comma-separated tab titles. startEditing splits each tab's
 * stored text into a title and an embedded-element reference, keeps the references by tab index,
 * and shows only the titles. stopEditing splits the edited line back into titles and moves
 * elements embedded in tabs beyond the new count out onto the plot. It then joins each title with
 * the reference at the same index and commits the result as a ChangeTextCommand. References follow
 * position, not title, so reordering titles in the line leaves each reference at its old index.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.command.clipboard.ExtractElementCommand;
import com.bridanor.foreui.command.text.ChangeTextCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.FontUtils;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JScrollPane;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class TabsEditor extends SingleLineTextEditor {

    private static final long serialVersionUID = 1L;

    /**
     * One reference is stored per tab, in tab order. The list is cleared at the start of each
     * editing session.
     */
    private List<String> embeddedElementReferences = new ArrayList<String>();

    @Override
    public void startEditing( PlotItem element, InlineEditorInfo info ) {
        // Each stored tab text holds a title and possibly an element reference; only the title is
        // shown for editing.
        String[] tabText = ((Tabs) element.getElement()).getTabText();
        embeddedElementReferences.clear();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabText.length; i++) {
            embeddedElementReferences.add(Tabs.getElementRefFromText(tabText[i]));
            if (i > 0) {
                sb.append(',');
            }
            // commas inside a tab title are escaped so they don't split the tab
            sb.append(Tabs.getTextWithoutElementRef(tabText[i]).replaceAll(",", "\\\\,"));
        }

        // The parent's startEditing is not called because it would load the raw element text; its
        // font and layout steps are repeated here with the joined tab titles.
        this.wrapper = element;
        String actualFontName = BaseElement.getActualFontName(element.getElement());
        int actualFontSize = (int) BaseElement.getActualFontSize(element.getElement());
        boolean isBold = false, isItalic = false;
        if (element.getEditTarget() instanceof StyledTextElement) {
            isBold = ((StyledTextElement) element.getEditTarget()).isBold();
            isItalic = ((StyledTextElement) element.getEditTarget()).isItalic();
        }
        FontUtils.applyFont(textField, actualFontName, actualFontSize, isBold, isItalic);
        // The field shows titles only, so the user cannot edit the references.
        textField.setText(sb.toString());
        textField.requestFocus();
        textField.selectAll();
        Point location = element.getEditTarget().getPreferredEditorLocation(info);
		location.x *= getOwnerPlotArea().getZoom();
		location.y *= getOwnerPlotArea().getZoom();
		Point viewOffset = getOwnerPlotArea().getLocation();

        JScrollPane scrollPane = (JScrollPane) SwingUtil.getParent(this.getOwnerPlotArea(), JScrollPane.class);
        textField.setLocation(
                location.x + scrollPane.getX() - scrollPane.getHorizontalScrollBar().getValue() + viewOffset.x,
                location.y + scrollPane.getY() - scrollPane.getVerticalScrollBar().getValue() + viewOffset.y);

        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(textField.getX(), textField.getY() - toolbar.getHeight() - 3);

        approvePane.setSize(approvePane.getPreferredSize());
        if (approvePane.getWidth() > textField.getWidth()) {
            approvePane.setLocation(textField.getX(), textField.getY() + textField.getHeight() + 3);
        } else {
            approvePane.setLocation(textField.getX() + textField.getWidth() - approvePane.getWidth(),
                    textField.getY() + textField.getHeight() + 3);
        }

        // As in the parent, the overlay covers its parent before fixEditorBounds runs.
        setLocation(0, 0);
        setSize(getParent().getSize());
        this.fixEditorBounds();
        setVisible(true);
    }

    @Override
    public void stopEditing() {
        // Escaped commas are swapped for a placeholder so the split on comma or tab leaves them
        // inside a title. They are restored when the text is rebuilt. For example, "A\,B,C" splits
        // into "A&comma;B" and "C" and is written back as "A\,B,C". split drops trailing empty
        // entries, so "A,B," yields two tabs.
        String[] tabs = textField.getText().replaceAll("\\\\,", "&comma;").split("[,\\t]");
        // The owner plot is used to resolve the element IDs of removed tabs.
        Plot ownerPlot = getOwnerPlotArea().getPlot();
        // The selected index is saved because the extraction loop changes it, and it is restored
        // afterward.
        int selectedIndex = ((Tabs) wrapper.getElement()).getSelectedIndex();
        // elements embedded in removed tabs are extracted onto the plot
        for (int i = tabs.length; i < embeddedElementReferences.size(); i++) {
            ((Tabs) wrapper.getElement()).setSelectedIndex(i);
            // Group 2 of the match is used as the element ID; references that don't match, or
            // whose ID finds no element, are skipped.
            Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(embeddedElementReferences.get(i));
            if (m.find()) {
                String elementId = m.group(2);
                BaseElement embeddedElement = ownerPlot.getElementById(elementId);
                if (embeddedElement != null) {
                    // Each extraction runs as its own command that moves one element into the plot
                    // area's root item.
                    PlotItem elementWrapper = new PlotItem(embeddedElement, getOwnerPlotArea());
                    List<PlotItem> elements = new ArrayList<PlotItem>();
                    elements.add(elementWrapper);
                    ExtractElementCommand command = new ExtractElementCommand(getOwnerPlotArea(), getOwnerPlotArea()
                            .getRootItem(), elements, elementWrapper);
                    getOwnerPlotArea().getCommandManager().execute(command);
                }
            }
        }
        ((Tabs) wrapper.getElement()).setSelectedIndex(selectedIndex);
        StringBuilder sb = new StringBuilder();
        // Titles beyond the old tab count get no reference. For example, with three old tabs and
        // "A,B,C,D" typed, D is stored bare; with "A,B" typed, the third tab's element was
        // extracted above.
        for (int i = 0; i < tabs.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Turns the placeholder back into an escaped comma so the stored title keeps its
            // comma.
            sb.append(tabs[i].replaceAll("&comma;", "\\\\,"));
            if (i < embeddedElementReferences.size()) {
                sb.append(embeddedElementReferences.get(i));
            }
        }
        ChangeTextCommand command = new ChangeTextCommand(wrapper, ((TextElement) wrapper.getElement()).getText(),
                sb.toString());
        getOwnerPlotArea().getCommandManager().execute(command);
        setVisible(false);
        getOwnerPlotArea().onInlineEditingStopped();
    }

    /**
     * Rebuilds the field from the element's tabs as startEditing does, but without clearing the
     * list: it appends only references not already in it, and existing entries keep their indices.
     */
    @Override
    public void reset() {
        String[] tabText = ((Tabs) wrapper.getElement()).getTabText();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabText.length; i++) {
            if (!embeddedElementReferences.contains(Tabs.getElementRefFromText(tabText[i]))) {
                embeddedElementReferences.add(Tabs.getElementRefFromText(tabText[i]));
            }
            if (i > 0) {
                sb.append(',');
            }
            sb.append(Tabs.getTextWithoutElementRef(tabText[i]).replaceAll(",", "\\\\,"));
        }
        textField.setText(sb.toString());
    }

}
