/*
 * Edits tab labels as one comma-separated line. Each tab's element reference is stripped and kept
 * aside by index, and literal commas are shown as backslash-comma. On commit, the line is split
 * back into labels. For each old tab index past the new label count, the element named by that
 * tab's reference is extracted with an ExtractEmbeddedCommand. The labels are then rejoined with
 * the saved references by position and submitted as a TextEditCommand. Positioning, layout and
 * closing follow the single-line editor.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.command.edit.ExtractEmbeddedCommand;
import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.FontUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JScrollPane;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class TabsEditor extends SingleLineTextEditor {

    private static final long serialVersionUID = 1L;
    
    /**
     * Element references taken from the tabs, one per tab in tab order. startEditing rebuilds the
     * list.
     */
    private List<String> embeddedElementReferences = new ArrayList<String>();

    @Override
    public void startEditing(ElementWrapper wrapper, InlineEditorInfo editorInfo) {
        String[] tabs = ((Tabs) wrapper.getElement()).getTabText();
        StringBuilder tabsText = new StringBuilder();
        // The list is cleared so that indexes line up with this element's tabs only.
        embeddedElementReferences.clear();
        for (int i = 0; i < tabs.length; i++) {
            embeddedElementReferences.add(Tabs.getElementRefFromText(tabs[i]));
            if (i > 0)
                tabsText.append(',');
            // The source literal "\\\\," is the replacement backslash-comma; for example, tab
            // texts "Home" and "A,B" become "Home,A\,B".
            tabsText.append(Tabs.getTextWithoutElementRef(tabs[i]).replaceAll(",", "\\\\,"));
        }

        // From here on this mirrors the parent's startEditing; only the field text differs.
        this.wrapper = wrapper;

        String fontName = BaseElement.getActualFontName(wrapper.getElement());
        int fontSize = (int) BaseElement.getActualFontSize(wrapper.getElement());
        boolean isBold = false;
        boolean isItalic = false;
        if (wrapper.getElement() instanceof StyledTextElement) {
            isBold = ((StyledTextElement) wrapper.getElement()).isBold();
            isItalic = ((StyledTextElement) wrapper.getElement()).isItalic();
        }
        FontUtil.applyFont(textField, fontName, fontSize, isBold, isItalic);

        textField.setText(tabsText.toString());
        textField.requestFocus();
        textField.selectAll();

        Point p = wrapper.getElement().getPreferredEditorLocation(editorInfo);
        p.x *= getOwnerPlotArea().getZoom();
        p.y *= getOwnerPlotArea().getZoom();

        Point plotAreaOffset = getOwnerPlotArea().getLocation();
        JScrollPane scrollPanel = SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        textField.setLocation(p.x + scrollPanel.getX() - scrollPanel.getHorizontalScrollBar().getValue() + plotAreaOffset.x, p.y
                + scrollPanel.getY() - scrollPanel.getVerticalScrollBar().getValue() + plotAreaOffset.y);

        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(textField.getX(), textField.getY() - toolbar.getHeight() - 3);

        approvePane.setSize(approvePane.getPreferredSize());
        if (approvePane.getWidth() > textField.getWidth()) {
            approvePane.setLocation(textField.getX(), textField.getY() + textField.getHeight() + 3);
        } else {
            approvePane.setLocation(textField.getX() + textField.getWidth() - approvePane.getWidth(), textField.getY()
                    + textField.getHeight() + 3);
        }

        setLocation(0, 0);
        setSize(getParent().getSize());
        fixEditorBounds();
        setVisible(true);
    }
    
    @Override
    public void stopEditing() {
        // Escaped commas are swapped for a placeholder so the split only breaks on bare commas and
        // tab characters. For example, "Home,A\,B" becomes ["Home", "A&comma;B"]. String.split
        // drops trailing empty entries.
        String[] newTabs = textField.getText().replaceAll("\\\\,", "&comma;").split("[,\\t]");
        Plot plot = getOwnerPlotArea().getPlot();
        Tabs tabsElement = (Tabs)wrapper.getElement();
        int currentTab = tabsElement.getSelectedIndex();
        // This runs only for old indexes at or beyond the new label count. Each such tab is
        // selected before its reference's group 2 is looked up as an element id, and an element
        // found under that id is extracted through the command queue.
        for(int i = newTabs.length; i < embeddedElementReferences.size(); i++) {
            tabsElement.setSelectedIndex(i);
            Matcher eleIdMatcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(embeddedElementReferences.get(i));
            if (eleIdMatcher.find()) {
                BaseElement embeddedElement = plot.getElementById(eleIdMatcher.group(2));
                if (embeddedElement != null) {
                    ElementWrapper embeddedEleWrapper = new ElementWrapper(embeddedElement, getOwnerPlotArea());
                    List<ElementWrapper> embeddedElements = new ArrayList<ElementWrapper>();
                    embeddedElements.add(embeddedEleWrapper);
                    ExtractEmbeddedCommand bringTopCommand = new ExtractEmbeddedCommand(getOwnerPlotArea(), getOwnerPlotArea()
                            .getSelectedWrappers(), embeddedElements, embeddedEleWrapper);
                    getOwnerPlotArea().getCommandQueue().execute(bringTopCommand);
                }
            }
        }
        // The previously selected tab index is restored after the extraction loop changed it.
        tabsElement.setSelectedIndex(currentTab);
        
        StringBuilder sb = new StringBuilder();
        // References are reattached by position, so labels beyond the old count get none. For
        // example, with refs [r0, r1], "Home,Docs,New" becomes "Home"+r0, "Docs"+r1 and "New".
        for (int i = 0; i < newTabs.length; i++) {
            if (i > 0)
                sb.append(',');
            // The placeholder turns back into backslash-comma so the stored text keeps the escape.
            sb.append(newTabs[i].replaceAll("&comma;", "\\\\,"));
            if (i < embeddedElementReferences.size()) {
                sb.append(embeddedElementReferences.get(i));
            }
        }

        // The old text passed here is the element's full tab text, references included.
        TextEditCommand textEditCommand = new TextEditCommand(this.wrapper, ((TextElement) this.wrapper.getElement()).getText(),
                sb.toString());
        getOwnerPlotArea().getCommandQueue().execute(textEditCommand);

        setVisible(false);
        getOwnerPlotArea().finishEditing();
    }
    
    @Override
    public void reset() {
        // Rebuilds the edit text with the references stripped and commas escaped, as startEditing
        // does.
        String[] tabs = ((Tabs) wrapper.getElement()).getTabText();
        StringBuilder tabsText = new StringBuilder();
        for (int i = 0; i < tabs.length; i++) {
            // Unlike startEditing, reset does not clear the list; it only appends references that
            // are not already present.
            if (!embeddedElementReferences.contains(Tabs.getElementRefFromText(tabs[i]))) {
                embeddedElementReferences.add(Tabs.getElementRefFromText(tabs[i]));
            }
            if (i > 0)
                tabsText.append(',');
            tabsText.append(Tabs.getTextWithoutElementRef(tabs[i]).replaceAll(",", "\\\\,"));
        }
        textField.setText(tabsText.toString());
    }

}
