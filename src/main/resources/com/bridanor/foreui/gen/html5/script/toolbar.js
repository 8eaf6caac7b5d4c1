/* Toolbar of the exported pages: previous / next page and the page number. */
window.foreui = window.foreui || {};
window.foreui.Toolbar = function(conf) {
	var f = window.foreui;
	var bar = jQuery("<div class='Toolbar'></div>").addClass("Toolbar_" + (conf.dockTo || "bottom"));
	this.label = jQuery("<span class='ToolbarPage'></span>");
	if (conf.pageButton !== false) {
		bar.append(jQuery("<button class='ToolbarPrev'>&lt;</button>").click(function() {
			f.switchPage(f.currentPage - 1);
		}));
		bar.append(this.label);
		bar.append(jQuery("<button class='ToolbarNext'>&gt;</button>").click(function() {
			f.switchPage(f.currentPage + 1);
		}));
	}
	jQuery(document.body).append(bar);
	this.bar = bar;
};
window.foreui.Toolbar.prototype.update = function() {
	this.label.text(window.foreui.currentPage + " / " + window.foreui.getPageCount());
};
