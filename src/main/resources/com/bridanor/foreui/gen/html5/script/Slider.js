/* Slider: a thumb placed at params.cur between params.min and params.max; setValue moves it. */
function Slider(id, params) {
	window.foreui.Element.call(this, id, params);
	jQuery(document.getElementById(id)).append("<div class='thumb' style='position:absolute; top:0; width:8px; height:100%; background-color:#888;'></div>");
	this.setValue(this.params.cur || 0);
}
Slider.prototype.setValue = function(value) {
	var p = this.params, min = p.min || 0, range = (p.max || 100) - min;
	jQuery(document.getElementById(this.id)).find(".thumb").css("left", Math.max(0, Math.min(100, (value - min) * 100 / range)) + "%")
		.end().trigger("Value_Changed");
};
