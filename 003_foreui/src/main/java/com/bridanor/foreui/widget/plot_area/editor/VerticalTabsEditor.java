/*
 * Edits a vertical tab element's titles inline, one line per tab, with each title's embedded
 * element reference kept out of the visible text. startEditing splits every title into its text
 * and its reference and keeps the references in tab order. stopEditing joins line i back to
 * reference i. It first extracts the embedded elements of tabs whose lines were removed, then
 * submits the rebuilt text as a TextEditCommand.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.command.edit.ExtractEmbeddedCommand;
import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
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

public class VerticalTabsEditor extends MultiLineTextEditor {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds one element reference per tab in tab order. Index i is paired with line i when the
	 * titles are rebuilt.
	 */
	private List<String> embeddedElementReferences = new ArrayList<>();

	@Override
	public void startEditing(ElementWrapper wrapper, InlineEditorInfo editorInfo) {
		String[] tabTitles = ((VerticalTabs) wrapper.getElement()).getTabTitles().toArray(new String[] {});
		StringBuilder sb = new StringBuilder();
		// Cleared so the indexes match the titles shown in this edit, which stopEditing relies on.
		embeddedElementReferences.clear();
		for (int i = 0; i < tabTitles.length; i++) {
			embeddedElementReferences.add(VerticalTabs.getElementRefFromText(tabTitles[i]));
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(VerticalTabs.getTextWithoutElementRef(tabTitles[i]));
		}

		this.wrapper = wrapper;

		String fontFamily = BaseElement.getActualFontName(wrapper.getElement());
		int fontSize = (int) BaseElement.getActualFontSize(wrapper.getElement());

		boolean bold = false;
		boolean italic = false;
		if (wrapper.getElement() instanceof StyledTextElement) {
			bold = ((StyledTextElement) wrapper.getElement()).isBold();
			italic = ((StyledTextElement) wrapper.getElement()).isItalic();
		}
		FontUtil.applyFont(textArea, fontFamily, fontSize, bold, italic);
		textArea.setText(sb.toString());

		textArea.requestFocus();
		textArea.selectAll();

		Point relPos = wrapper.getElement().getPreferredEditorLocation(editorInfo);
		// The preferred location is in unzoomed units, so it is scaled before the plot area's
		// offset is added.
		relPos.x = (int) (relPos.x * getOwnerPlotArea().getZoom()) ;
		relPos.y = (int) (relPos.y * getOwnerPlotArea().getZoom()) ;

		Point pos = getOwnerPlotArea().getLocation();
		relPos.x += pos.x;
		relPos.y += pos.y;

		JScrollPane scrollPane = SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
		// Subtracting the scroll bar values keeps the box over the element when the view is
		// scrolled: scrolled 100 px down, the box moves 100 px up.
		scroller.setLocation(relPos.x + scrollPane.getX() - scrollPane.getHorizontalScrollBar().getValue(),
				relPos.y + scrollPane.getY() - scrollPane.getVerticalScrollBar().getValue());
		
		toolbar.setSize(toolbar.getPreferredSize());
		toolbar.setLocation(scroller.getX(), scroller.getY() - toolbar.getHeight() - 3);

		approvePane.setSize(approvePane.getPreferredSize());
		// The approve pane is right-aligned under the box unless it is wider than the box, in
		// which case it starts at the box's left edge.
		if (approvePane.getWidth() > scroller.getWidth()) {
			approvePane.setLocation(scroller.getX(), scroller.getY() + scroller.getHeight() + 3);
		} else {
			approvePane.setLocation(scroller.getX() + scroller.getWidth() - approvePane.getWidth(),
					scroller.getY() + scroller.getHeight() + 3);
		}

		// The editor covers its whole parent, so the boxes placed above land in its own
		// coordinates.
		setLocation(0, 0);
		setSize(getParent().getSize());

		fixEditorBounds();

		setVisible(true);
	}

	@Override
	public void stopEditing() {
		// Each CR or LF character ends a line, and String.split drops trailing empty strings, so
		// blank lines at the end make no tabs.
		String[] tabTitles = textArea.getText().split("[\\r\\n]");
		Plot plot = getOwnerPlotArea().getPlot();

		VerticalTabs vTabs = (VerticalTabs) wrapper.getElement();
		int oldSelectionIndex = vTabs.getSelectedIndex();

		// Only indexes past the last remaining line are handled: with three tabs and two lines
		// left, only i = 2 runs, and the third tab's element is extracted. Pairing is by position,
		// so removing a middle line still keeps references 0 and 1.
		for (int i = tabTitles.length; i < embeddedElementReferences.size(); i++) {
			vTabs.setSelectedIndex(i);
			// Group 2 is taken as the element id; references that do not match, or ids not found
			// in the plot, are skipped.
			Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(embeddedElementReferences.get(i));
			if (m.find()) {
				String refId = m.group(2);
				BaseElement e = plot.getElementById(refId);
				if (e != null) {
					ElementWrapper ew = new ElementWrapper(e, getOwnerPlotArea());
					List newElements = new ArrayList();
					newElements.add(ew);
					getOwnerPlotArea().getCommandQueue()
							.execute(new ExtractEmbeddedCommand(getOwnerPlotArea(), getOwnerPlotArea().getElementWrappers(),
									newElements, ew));
				}
			}
		}

		// Restores the selection the loop changed.
		vTabs.setSelectedIndex(oldSelectionIndex);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tabTitles.length; i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(tabTitles[i]);
			// Lines beyond the original tab count get no reference.
			if (i < embeddedElementReferences.size()) {
				sb.append(embeddedElementReferences.get(i));
			}
		}

		TextEditCommand tec = new TextEditCommand(wrapper, ((TextElement) wrapper.getElement()).getText(),
				sb.toString());
		getOwnerPlotArea().getCommandQueue().execute(tec);

		setVisible(false);
		getOwnerPlotArea().finishEditing();
	}

	@Override
	public void reset() {
		String[] tabTitles = ((VerticalTabs) wrapper.getElement()).getTabTitles().toArray(new String[] {});
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tabTitles.length; i++) {
			// The list is not cleared here, and a reference is added only if no equal string is
			// already held, so existing entries keep their positions.
			if (!embeddedElementReferences.contains(VerticalTabs.getElementRefFromText(tabTitles[i]))) {
				embeddedElementReferences.add(VerticalTabs.getElementRefFromText(tabTitles[i]));
			}
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(VerticalTabs.getTextWithoutElementRef(tabTitles[i]));
		}
		textArea.setText(sb.toString());
	}
}
