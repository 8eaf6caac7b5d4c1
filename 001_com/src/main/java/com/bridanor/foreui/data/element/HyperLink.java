/*
 * Turns the text box into a hyperlink element. The constructor sets a default label, alignment 0
 * on both axes, a link address, a new-window target and underlining. copyFrom copies the address
 * and target on top of what the text box copies.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;

/**
 * 图元：超链接
 *
 */
public class HyperLink extends TextBox {
	private static final long serialVersionUID = 1L;
	private static final InlineEditorInfo HYPERLINK_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.HyperlinkEditor",
			BUNDLE.getString("element.hyperlink.text.editor.description"),
			BUNDLE.getString("element.hyperlink.text.editor.tip"));
	private String url;
	private String target;

	public HyperLink() {
		setText(BUNDLE.getString("element.hyperlink.text"));
		setHorAlign(0);
		setVertAlign(0);
		setUrl("http://www.prototype-site.example/");
		setTarget("_blank");
		setUnderline(true);
	}
	
	@Override
	public void copyFrom(BaseElement fromElement) {
		super.copyFrom(fromElement);
		// A source that isn't a hyperlink leaves this element's URL and target untouched.
		if (fromElement instanceof HyperLink) {
			HyperLink toCopy = (HyperLink) fromElement;
			setUrl(toCopy.getUrl());
			setTarget(toCopy.getTarget());
		}
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public int[] getAvailableStates() {
		// The states offered for this element are fixed at these three codes.
		return new int[] {
				0, 16, 64
		};
	}
	
	@Override
	public boolean canSetClickable() {
		// Clickability is not offered as a setting for this element.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getInlineEditorInfo(int, int)
	 */
	@Override
	public InlineEditorInfo getInlineEditorInfo(int xOnPlotArea, int yOnPlotArea) {
		return HYPERLINK_EDITOR_INFO;
	}
}
