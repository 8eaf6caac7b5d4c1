/* Image box: shows its image from the exported images, which the image actions replace. */
function ImageBox(id, params) {
	window.foreui.Element.call(this, id, params);
	var img = jQuery("<img style='width:100%; height:100%;'>");
	if (this.params.src) {
		img.attr("src", "images/dock/" + String(this.params.src).toLowerCase());
	}
	jQuery(document.getElementById(id)).append(img);
}
