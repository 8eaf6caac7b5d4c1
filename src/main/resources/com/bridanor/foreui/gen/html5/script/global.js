/*
 * Runtime of the exported pages: element objects, page switching, custom properties and the
 * binding of the generated behaviours. init.js calls window.foreui.init once the page has loaded.
 */
window.foreui = window.foreui || {};
window.foreui.elements = window.foreui.elements || {};
window.foreui.elements.constructors = window.foreui.elements.constructors || {};
window.foreui.properties = window.foreui.properties || {};
window.foreui.currentPage = 0;

/* Plain element object, the base of every element kind; paints the state's background, border and font. */
window.foreui.Element = function(id, params) {
	this.id = id;
	this.params = params || {};
	var p = this.params, s = p.state || 0, node = jQuery(document.getElementById(id)), bg = p["bg_" + s];
	if (bg !== undefined) {
		node.css({"background" : /\.png$/.test(bg) ? "url(images/" + bg + ")" : bg, "box-sizing" : "border-box",
			"border" : p["bd_paint_" + s] ? p["bdw_" + s] + "px " + (p["bdt_" + s] || "solid") + " " + p["bdc_" + s] : "none"});
	}
	if (p["f_c_" + s] !== undefined) {
		node.css({"color" : p["f_c_" + s], "font-family" : p["f_n_" + s], "font-size" : p["f_s_" + s] + "px",
			"font-weight" : p["f_b_" + s] ? "bold" : "normal", "font-style" : p["f_i_" + s] ? "italic" : "normal"});
	}
};

/* Element kinds shipped without a script of their own are plain painted elements. */
(function(kinds) {
	for (var i = 0; i < kinds.length; i++) {
		window[kinds[i]] = function(id, params) {
			window.foreui.Element.call(this, id, params);
		};
	}
})(["Accordion", "ArrowLine", "Balloon", "BarChart", "Bezier", "Button", "Calendar", "ClipArt", "Css", "Cursor", "Ellipse",
	"Group", "GroupFrame", "Html", "HyperLink", "Line", "LineChart", "List", "LocalStorage", "Menu", "MenuBar", "MockText",
	"MultilevelMenu", "PieChart", "Placeholder", "Polygon", "PostIt", "RadioButtonGroup", "Rectangle", "Reference", "Script",
	"ScrollBar", "ScrollableContainer", "Spinner", "Table", "TextBox", "Tree", "Triangle"]);

/* Default of the value actions: the element's text shows the value. */
window.foreui.Element.prototype.setValue = function(value) {
	var node = jQuery(document.getElementById(this.id)), text = node.find(".text");
	(text.length ? text : node).text(value);
	node.trigger("Value_Changed");
};

/* Default of the select-index action: marks the item, row or tab at the index and shows its view. */
window.foreui.Element.prototype.setSelectedIndex = function(index) {
	var node = jQuery(document.getElementById(this.id));
	node.find(".item, tr, .tab-title").removeClass("selected").eq(index).addClass("selected");
	node.find(".tab-view").hide().eq(index).show();
	node.trigger("Selection_Changed");
};

/* Calls the named method of the elements with the given ids, the plain element's where their kind has none. */
window.foreui.invoke = function(ids, method) {
	var f = window.foreui, args = Array.prototype.slice.call(arguments, 2);
	f.targets(ids).each(function() {
		var e = f.elements[this.id] || new f.Element(this.id, {});
		(e[method] || f.Element.prototype[method]).apply(e, args);
	});
};

/* A table row of comma-separated cell values. */
window.foreui.tableRow = function(data) {
	var row = jQuery("<tr></tr>"), cells = String(data).split(",");
	for (var i = 0; i < cells.length; i++) {
		row.append(jQuery("<td></td>").text(cells[i]));
	}
	return row;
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
