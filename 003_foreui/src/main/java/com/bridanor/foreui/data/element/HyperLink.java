/*
 * A text box that adds a link address and a target window name, both copied in copyFrom and
 * serialized as url and target. It starts with bundle text, alignment 0 on both axes, a
 * placeholder address, target _blank and underlined text. Clickable cannot be set, hovering is
 * offered as a state and every click opens the hyperlink editor.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;

import javax.xml.bind.annotation.XmlType;

/**
 * 超链接元件。属性名：<br>
 * url<br>
 * target<br>
 * 
 * @属性名 url 超链接跳转地址
 * @属性类型 string
 * 
 * @属性名 target 跳转窗口名称
 * @属性类型 string
 */
@XmlType(propOrder = { "url", "target" })
public class HyperLink extends TextBox {

	private static final long serialVersionUID = 1L;

	private static final InlineEditorInfo HYPERLINK_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.HyperlinkEditor",
			BUNDLE.getString("element.hyperlink.text.editor.description"),
			BUNDLE.getString("element.hyperlink.text.editor.tip"));

	private String url;// 超链接
	private String target;// 目标窗口

	// The alignment values 0 are passed straight to TextBox; _blank is the HTML target name that
	// opens a new window.
	public HyperLink() {
		setText(BUNDLE.getString("element.hyperlink.text"));
		setHorAlign(0);
		setVertAlign(0);
		setUrl("http://www.demo-site.example/");
		setTarget("_blank");
		// 添加默认的下划线
		setUnderline(true);
	}

	@Override
	public void copyFrom(BaseElement originator) {
		super.copyFrom(originator);
		if (originator instanceof HyperLink) {
			HyperLink other = (HyperLink) originator;
			setUrl(other.getUrl());
			setTarget(other.getTarget());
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
	public boolean canSetClickable() {
		return false;
	}

	// Hovering is offered in addition to the normal and disabled states.
	@Override
	public int[] getAvailableStates() {
		return new int[] { STATE_NORMAL, STATE_HOVERING, STATE_DISABLED };
	}

	// Every click position returns the hyperlink editor, replacing whatever editor TextBox would
	// supply.
	@Override
	public InlineEditorInfo getInlineEditorInfo(int mouseX, int mouseY) {
		return HYPERLINK_EDITOR_INFO;
	}

}
