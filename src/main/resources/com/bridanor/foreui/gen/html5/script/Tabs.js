/* Tabs: a click on a tab title shows its view; params.sel_index is shown first. */
function Tabs(id, params) {
	var self = this;
	window.foreui.Element.call(this, id, params);
	jQuery(document.getElementById(id)).find(".tab-title").each(function(i) {
		jQuery(this).click(function() { self.setSelectedIndex(i); });
	});
	this.setSelectedIndex(this.params.sel_index || 0);
}
Tabs.prototype.setSelectedIndex = function(index) {
	window.foreui.Element.prototype.setSelectedIndex.call(this, index);
};
