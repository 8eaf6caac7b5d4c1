/* Text edit box: its text can be edited and focused. */
function TextEditBox(id, params) {
	window.foreui.Element.call(this, id, params);
	jQuery(document.getElementById(id)).find(".text").attr("contenteditable", "true");
}
