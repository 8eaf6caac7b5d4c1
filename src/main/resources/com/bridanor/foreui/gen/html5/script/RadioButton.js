/* Radio button: a click selects it and unselects its sibling radio buttons; setSelected serves the select action. */
function RadioButton(id, params) {
	var self = this;
	window.foreui.Element.call(this, id, params);
	jQuery(document.getElementById(id)).toggleClass("selected", (this.params.state & 32) != 0).click(function() {
		self.setSelected(1, true);
	});
}
RadioButton.prototype.setSelected = function(selected, unselectSiblings) {
	var node = jQuery(document.getElementById(this.id)), kind = this.constructor;
	var on = selected == -1 ? !node.hasClass("selected") : selected == 1;
	if (on && unselectSiblings) {
		node.siblings(".selected").filter(function() { return window.foreui.elements[this.id] instanceof kind; })
			.removeClass("selected").trigger("Unselected");
	}
	node.toggleClass("selected", on).trigger(on ? "Selected" : "Unselected");
};
