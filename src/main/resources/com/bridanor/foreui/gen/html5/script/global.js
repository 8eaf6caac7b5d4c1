/*
 * Runtime of the exported pages: element objects, page switching, custom properties and the
 * binding of the generated behaviours. init.js calls window.foreui.init once the page has loaded.
 */
window.foreui = window.foreui || {};
window.foreui.elements = window.foreui.elements || {};
window.foreui.elements.constructors = window.foreui.elements.constructors || {};
window.foreui.properties = window.foreui.properties || {};
window.foreui.currentPage = 0;

/* Plain element object, used for every element whose own script is not shipped. */
window.foreui.Element = function(id, params) {
	this.id = id;
	this.params = params || {};
};

window.foreui.getPage = function(index) {
	return document.getElementById("Page_" + index);
};

window.foreui.getPageCount = function() {
	return jQuery("#pages > div.page").length;
};

/* Shows the page with the given 1-based index over its master pages. */
window.foreui.switchPage = function(index) {
	var f = window.foreui;
	index = parseInt(index, 10);
	var target = f.getPage(index);
	if (!target || index === f.currentPage) {
		return;
	}
	var old = f.getPage(f.currentPage);
	if (old) {
		jQuery(old).trigger("Page_Unloaded");
	}
	jQuery("#pages > div.page").css({"display" : "none", "z-index" : 0});
	var masters = (target.getAttribute("data-master-pages") || "").split(",");
	for (var i = 0; i < masters.length; i++) {
		var master = masters[i] ? document.getElementById(masters[i]) : null;
		if (master) {
			master.style.display = "block";
			jQuery(master).trigger("Loaded_As_Master");
		}
	}
	target.style.display = "block";
	target.style.zIndex = 1;
	f.currentPage = index;
	jQuery(target).trigger("Page_Loaded");
	if (f.toolbar) {
		f.toolbar.update();
	}
};

/* The elements with the given ids, and the members of references standing for them. */
window.foreui.targets = function(ids) {
	var selectors = [];
	for (var i = 0; i < ids.length; i++) {
		selectors.push("#" + ids[i], "[ref='" + ids[i] + "']");
	}
	return jQuery(selectors.join(","));
};

/* Value of a custom property; type "N" reads it as a number. */
window.getPropertyValue = function(name, type) {
	var value = window.foreui.properties[name];
	return type === "N" ? Number(value) : value;
};

window.foreui.init = function(conf) {
	var f = window.foreui;
	f.config = conf;
	for (var id in f.elements.constructors) {
		try {
			f.elements.constructors[id]();
		} catch (e) {
			f.elements[id] = new f.Element(id, {});
		}
	}
	var pages = jQuery("#pages");
	pages.css("width", jQuery("#pages > div.page").first().css("width"));
	if (conf && (conf.align === "center" || conf.align === "right")) {
		pages.css({"margin-left" : "auto", "margin-right" : conf.align === "center" ? "auto" : "0"});
	}
	var bound = [];
	for (var key in f.behaviors) {
		var list = f.behaviors[key];
		for (var i = 0; i < list.length; i++) {
			if (jQuery.inArray(list[i], bound) === -1) {
				bound.push(list[i]);
				var bind = list[i]();
				if (typeof bind === "function") {
					bind();
				}
			}
		}
	}
	jQuery(".LoadingText").hide();
	jQuery(".elem").trigger("Initialized");
	if (conf && conf.tbConf && conf.tbConf.hasToolbar && f.Toolbar) {
		f.toolbar = new f.Toolbar(conf.tbConf);
	}
	var start = parseInt(document.body.getAttribute("data-start-page"), 10) || 1;
	f.switchPage(f.getPage(start) ? start : 1);
};
