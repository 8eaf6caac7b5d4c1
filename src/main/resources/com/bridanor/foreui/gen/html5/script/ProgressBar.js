/* Progress bar: a bar filled from params.min to params.cur of params.max; setValue moves it. */
function ProgressBar(id, params) {
	window.foreui.Element.call(this, id, params);
	jQuery(document.getElementById(id)).append("<div class='bar' style='height:100%; background-color:#4a90d9;'></div>");
	this.setValue(this.params.cur || 0);
}
ProgressBar.prototype.setValue = function(value) {
	var p = this.params, min = p.min || 0, range = (p.max || 100) - min;
	jQuery(document.getElementById(this.id)).find(".bar").css("width", Math.max(0, Math.min(100, (value - min) * 100 / range)) + "%")
		.end().trigger("Value_Changed");
};
