/*
 * Palette source for a tree: it creates one Tree per request and supplies a 100 by 80 thumbnail
 * tree with three sample lines. The thumbnail is built once and cached in the inherited
 * sampleWrappers field.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class TreeElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public TreeElementSource() {
		super(null);
	}

	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Tree");
		defaultTags.add("Container");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Tree() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.tree.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "tree", "hierarchy", "indent" };
	}

	@Override
	public ElementWrapper[] getThumbElements() {
		// Built only on the first call, while sampleWrappers is null; after that the cached
		// wrapper is returned.
		if (sampleWrappers == null) {
			Tree tree = new Tree();
			tree.changeWidth(100);
			tree.changeHeight(80);
			// Three lines joined by newlines, each indented by one more tab than the line before.
			tree.setText("Folder\n\tSub Folder\n\t\tLeaf2");
			tree.setSelectedIndex(-1);
			sampleWrappers = new ElementWrapper[] { new ElementWrapper(tree, mockPlotArea) };
		}
		return sampleWrappers;
	}

}
