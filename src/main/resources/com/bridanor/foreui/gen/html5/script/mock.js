/*
 * Stand-ins for the page the exported scripts run in, for the expression check (ExpressionDiagnoser):
 * its prelude runs in a script engine with no browser, so the objects global.js and the expressions
 * name stand here as plain objects.
 */
var window = this;
var document = {
	getElementById : function(id) {
		return null;
	}
};
var jQuery = function(selector) {
	return jQuery;
};
var getPropertyValue = function(name, type) {
	return {};
};
