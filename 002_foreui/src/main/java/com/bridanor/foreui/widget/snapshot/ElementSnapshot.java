/*
 * Holds one process-wide snapshot: a list of ElementProxy objects, the PlotAreaPane they came from
 * and that plot's page index at capture. setSnapshot replaces all three, getElements exposes the
 * live list, copyElements returns fresh proxies around cloned elements, and takeElements hands the
 * list over and leaves the snapshot empty.
 */
package com.bridanor.foreui.widget.snapshot;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 元素快照，暂时只支持一个快照
 */
public class ElementSnapshot {
	private static final Log log = LogFactory.getLog(ElementSnapshot.class);
	private static final ElementSnapshot instance = new ElementSnapshot();

	private PlotAreaPane plotArea;
	private List<ElementProxy> elements;
	private int savedPageIndex = -1;

	private ElementSnapshot() {
		elements = new ArrayList<>();
	}

	public static ElementSnapshot getInstance() {
		return instance;
	}

	public PlotAreaPane getPlotArea() {
		return plotArea;
	}

	/**
	 * 拷贝成另外的ElementProxy（不同于getElements()）
	 */
	public List<ElementProxy> copyElements() {
		List<ElementProxy> result = new ArrayList<>();
		List<BaseElement> tmp = new ArrayList<>();

		try {
			for (ElementProxy ep : elements) {
				// All elements are cloned before any proxy is built; an exception is logged and
				// the list built so far is returned, so a failure while cloning gives an empty
				// result.
				tmp.add(ep.getElement().clone());
			}

			for (BaseElement el : tmp) {
				result.add(new ElementProxy(el, plotArea.getPlot().getLnfName()));
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}

		return result;
	}

	public List<ElementProxy> getElements() {
		return elements;
	}

	public int elementsHashCode() {
		return elements.hashCode();
	}

	/**
	 * 拿走快照里面的元素（快照中只留空）
	 */
	public List<ElementProxy> takeElements() {
		// References from earlier getElements calls keep the taken list, not the new empty one.
		List<ElementProxy> lst = elements;
		elements = new ArrayList<>();
		return lst;
	}

	public void setSnapshot(PlotAreaPane plotArea, List<ElementProxy> elements) {
		this.plotArea = plotArea;

		// Copies the caller's entries into the held list instead of keeping the caller's list.
		this.elements.clear();
		this.elements.addAll(elements);

		// 如果没有快照，需要设置savedPageIndex为-1
		if (plotArea == null) {
			savedPageIndex = -1;
		} else {
			savedPageIndex = plotArea.getPlot().getCurPageIndex();
		}
	}

	public boolean hasElements() {
		return !elements.isEmpty();
	}

	/**
	 * 快照时的页面索引（没有快照时为-1）
	 */
	public int getSavedPageIndex() {
		return savedPageIndex;
	}
}
