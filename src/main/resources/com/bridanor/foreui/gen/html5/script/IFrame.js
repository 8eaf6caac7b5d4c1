/* Inline frame: shows params.url in place of its text. */
function IFrame(id, params) {
	window.foreui.Element.call(this, id, params);
	jQuery(document.getElementById(id)).empty().append(jQuery("<iframe style='width:100%; height:100%; border:0;'></iframe>")
		.attr("src", this.params.url || "about:blank").attr("scrolling", this.params.scrolling ? "auto" : "no"));
}
