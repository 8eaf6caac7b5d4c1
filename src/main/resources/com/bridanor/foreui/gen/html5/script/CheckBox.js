/* Check box: a click toggles it; setSelected(-1 toggle, 0 off, 1 on, withSiblings) serves the select action. */
function CheckBox(id, params) {
	var self = this;
	window.foreui.Element.call(this, id, params);
	jQuery(document.getElementById(id)).toggleClass("selected", (this.params.state & 32) != 0).click(function() {
		self.setSelected(-1, false);
	});
}
CheckBox.prototype.setSelected = function(selected, withSiblings) {
	var node = jQuery(document.getElementById(this.id)), kind = this.constructor;
	if (withSiblings) {
		node = node.add(node.siblings().filter(function() { return window.foreui.elements[this.id] instanceof kind; }));
	}
	node.each(function() {
		var on = selected == -1 ? !jQuery(this).hasClass("selected") : selected == 1;
		jQuery(this).toggleClass("selected", on).trigger(on ? "Selected" : "Unselected");
	});
};
