/* Combo box: its text shows the selected item of params.items. */
function ComboBox(id, params) {
	window.foreui.Element.call(this, id, params);
	this.items = this.params.items || [];
}
ComboBox.prototype.addItem = function(index, text) {
	this.items.splice(index < 0 || index > this.items.length ? this.items.length : index, 0, text);
};
ComboBox.prototype.deleteItem = function(index) {
	this.items.splice(index, 1);
};
ComboBox.prototype.setSelectedIndex = function(index) {
	jQuery(document.getElementById(this.id)).find(".text").text(this.items[index] === undefined ? "" : this.items[index]);
	jQuery(document.getElementById(this.id)).trigger("Selection_Changed");
};
