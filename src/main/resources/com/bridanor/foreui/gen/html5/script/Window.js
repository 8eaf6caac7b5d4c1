/* Window: a title bar showing params.title, which the set-title action replaces. */
function Window(id, params) {
	window.foreui.Element.call(this, id, params);
	jQuery(document.getElementById(id)).prepend(jQuery("<div class='title'></div>").text(this.params.title || ""));
}
