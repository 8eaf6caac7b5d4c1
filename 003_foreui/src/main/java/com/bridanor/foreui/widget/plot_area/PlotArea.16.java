package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.command.CommandQueue;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.listener.ElementListener;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import java.awt.Color;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotArea extends JLayeredPane implements MouseListener,
		MouseMotionListener, MouseWheelListener, ElementListener,
		DropTargetListener, KeyListener {
	private static final Log log = LogFactory.getLog(PlotArea.class);

	private Plot plot;
	/** 元素列表，每一个单项为一页 */
	private List<List<ElementWrapper>> elements;
	private CommandQueue commandManager;
	private WrappedAction wrappedAction;

	private boolean dirty;

	// 缓存 wrapper, 根据 ZOrder 排序
	private List<ElementWrapper> wrapperCache;

	private BehaviorFilterModel viewState;

	private static final int PAGE_CACHE_SIZE = 7;
	private static final Color CACHE_OVERLAY_COLOR = new Color(230, 230, 230,
			80);
	/** 缓页的 Key */
	private static final String CACHE_PAGES_KEY = "CACHE_PAGES";

	/**
	 * Clears and refills the existing lists rather than replacing them, so holders of those list
	 * references see the restored content. Every key must be present, because addAll(null) throws
	 * NullPointerException.
	 */
	public void restoreCache(Map<String, java.lang.Object> cache) {
		List<List<BaseElement>> pages = (List<List<BaseElement>>) cache
				.get(CACHE_PAGES_KEY);
		List<String> pageNames = (List<String>) cache.get("CACHE_PAGE_NAMES");
		List<List<ElementWrapper>> pageSettings = (List<List<ElementWrapper>>) cache
				.get("CACHE_PAGE_VIEWS");
		List<List<ElementWrapper>> seletionSettings = (List<List<ElementWrapper>>) cache
				.get("CACHE_SELECTION_VIEWS");
		List<List<BaseElement>> dialogsAndMenus = (List<List<BaseElement>>) cache
				.get("CACHE_SELECTION_LEADS");

		plot.getAllElementsInPages().clear();
		plot.getAllElementsInPages().addAll(pages);

		plot.getPageNames().clear();
		plot.getPageNames().addAll(pageNames);

		getElementPages().clear();
		getElementPages().addAll(pageSettings);

		getEmbeddedPages().clear();
		getEmbeddedPages().addAll(seletionSettings);

		getSelectionLeads().clear();
		getSelectionLeads().addAll(dialogsAndMenus);
	}

	public void onElementUpdated(BaseElement element) {
	}

	/**
	 * 根据 VO 的变化更新对应的 Wrapper, 这里不做 barrier 检查, if <code>element</code> is
	 * an embedded element, its top element is passed to onElementUpdated instead.
	 */
	public void remakeElementWrapper(BaseElement element) {
		if (element == null) {
			return;
		}
		// An embedded element has no wrapper of its own in the pages; its top container is handed
		// on instead.
		if (element.isEmbeddedElement()) {
			onElementUpdated((BaseElement) element.getTopContainer());
			return;
		}
		for (List<ElementWrapper> page : getElementPages()) {
			int size = page.size();
			for (int i = 0; i < size; i++) {
				ElementWrapper eachWrapper = page.get(i);
				if (eachWrapper.getElement() == element) {
					// Embedded positions are refreshed first so the new wrapper's container and
					// bounds reflect them.
					element.updateEmbeddedElementsPosition();
					ElementWrapper newWrapper = new ElementWrapper(element,
							this);
					// Copies the new state into the existing wrapper instead of swapping it, so
					// the wrapper object already held by the page list and callers stays the same.
					eachWrapper.setElement(newWrapper.getElement());
					eachWrapper.setContainer(newWrapper.getContainer());
					eachWrapper.setBounds(newWrapper.getBounds());
					return;
				}
			}
		}
		// Reached only when no page holds a wrapper for this exact element instance.
		log.warn("remakeElementWrapper: try to remake wrapper for '"
				+ element.safeGetId() + "' but failed.");
	}

	/** Found the wrapper binding to the Element, otherwise, create a new one; */
	public ElementWrapper getOrCreateWrapper(BaseElement element) {
		// Matches by reference, not equals. A created wrapper is not added to any page.
		for (List<ElementWrapper> page : getElementPages()) {
			int size = page.size();
			for (int i = 0; i < size; i++) {
				ElementWrapper eachWrapper = page.get(i);
				if (eachWrapper.getElement() == element) {
					return eachWrapper;
				}
			}
		}
		return new ElementWrapper(element, this);
	}

	/** Found the wrapper binding to the Element, otherwise, return null; */
	public ElementWrapper findWrapper(BaseElement element) {
		// Embedded elements resolve to their top container's wrapper. The element must not be
		// null.
		if (element.isEmbeddedElement()) {
			return findWrapper((BaseElement) element.getTopContainer());
		} else {
			for (List<ElementWrapper> page : getElementPages()) {
				int size = page.size();
				for (int i = 0; i < size; i++) {
					ElementWrapper eachWrapper = page.get(i);
					if (eachWrapper.getElement() == element) {
						return eachWrapper;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 按设置的间隔自动存档.
	 */
	private void startAutoSave() {
		// Daemon thread, so it never keeps the JVM alive. setDaemon must run before super.start,
		// or Thread throws IllegalThreadStateException.
		new Thread() {
			@Override
			public synchronized void start() {
				setDaemon(true);
				super.start();
			};

			@Override
			public void run() {
				try {
					while (true) {
						// The interval is read again on each pass, so a settings change applies
						// from the next cycle. Seconds are converted to milliseconds, for example
						// 60 becomes 60000. The loop ends only on interruption.
						Thread.sleep(Settings.getInt("misc.auto.save.interval") * 1000);
						if (Settings.getBoolean("misc.auto.save")) {
							String currentPlotPath = PlotStorage
									.getPlotPath(getPlot());
							// 打开的自己存的档，没必要再保存一次
							if (currentPlotPath != null
									&& !currentPlotPath
											.endsWith("_autosaved.4ui")
									&& !getCommandQueue().isCleanSinceSave()) {
								// Written next to the plot file, named from its base name plus
								// "_autosaved.4ui".
								File parentPath = new File(currentPlotPath)
										.getParentFile();
								File autoSave = new File(parentPath, FileUtil
										.getBaseName(new File(currentPlotPath))
										+ "_autosaved.4ui");
								if (PlotStorage.savePlotFile(plot, autoSave,
										true, false)) {
									log.info("Auto saved file "
											+ autoSave.getName());
								}
							}
						}
					}
				} catch (InterruptedException e) {
					// ignored;
				}
			};
		}.start();
	}

	/**
	 * Clear the wrapper cache.
	 */
	public void clearWrapperCache() {
		wrapperCache = null;
	}

	/** All wrappers can be seen */
	private List<ElementWrapper> buildWrapperList() {
		// Built lazily; clearWrapperCache forces the next call to rebuild.
		if (wrapperCache == null) {
			wrapperCache = new ArrayList<ElementWrapper>();
			// put top elements
			wrapperCache.addAll(getPersistentWrappers());

			List<ElementWrapper> sceneWrappers = new ArrayList<ElementWrapper>();
			ContainerElement scene = null;
			List<ElementWrapper> embeddedWrappers = new ArrayList<ElementWrapper>();
			List<ElementWrapper> getWrappers = getWrappers();
			// add all elements which need to displayed.
			sceneWrappers.addAll(getWrappers);
			for (ElementWrapper eachWrapper : getWrappers) {
				// 当前元素为子元素时就不需要判断.
				if (!eachWrapper.isTopLevel()) {
					continue;
				} else {
					scene = eachWrapper.getElement().getContainer();
					// put children above the parent
					for (BaseElement embedded : scene.getEmbeddedElements()) {
						// 找到已经有的 wrapper
						for (ElementWrapper eachGotWrapper : getWrappers) {
							if (eachGotWrapper.getElement() == embedded) {
								embeddedWrappers.add(eachGotWrapper);
								continue;
							}
							ElementWrapper wrapper = new ElementWrapper(embedded,
									this);
							sceneWrappers.add(wrapper);
							embeddedWrappers.add(wrapper);
						}
					}
					// Only the first top-level wrapper's container is expanded.
					break;
				}
			}
			Collections.sort(sceneWrappers, new ElementWrapper.ZOrderComparator(
					embeddedWrappers));
			Collections.sort(wrapperCache, new ElementWrapper.ZOrderComparator(wrapperCache));
			if (scene != null) {
				int containerIndex = wrapperCache
						.indexOf(findWrapper((BaseElement) scene));
				// Scene wrappers go directly after their container's wrapper. If that wrapper is
				// not in the cache, indexOf gives -1 and they are inserted at index 0.
				wrapperCache.addAll(containerIndex + 1, sceneWrappers);
			}
		}
		return wrapperCache;
	}

	public BehaviorFilterModel getViewState() {
		return viewState;
	}

	/** 返回列表中第一个指定 id 的元素 */
	public ElementWrapper findWrapperById(BaseElement element) {
		// Compares by id, so the first wrapper in getWrappers order wins.
		for (ElementWrapper eachGotWrapper : getWrappers()) {
			if (eachGotWrapper.getElement().safeGetId().equals(element.safeGetId()))
				return eachGotWrapper;
		}
		return null;
	}

	public boolean containsElementId(String elementId) {
		for (ElementWrapper eachGotWrapper : getWrappers()) {
			if (eachGotWrapper.getElement().safeGetId().equals(elementId))
				return true;
		}
		return false;
	}

	private void removeWrappersById(String elementId) {
		// Matches are collected first and removed afterwards, because removing while iterating
		// would throw ConcurrentModificationException.
		List<ElementWrapper> getWrappers = new ArrayList<ElementWrapper>();
		for (ElementWrapper eachGotWrapper : getWrappers()) {
			if (eachGotWrapper.getElement().safeGetId().equals(elementId)) {
				getWrappers.add(eachGotWrapper);
			}
		}
		getWrappers().removeAll(getWrappers);
	}

	public boolean isElementIdVisible(String elementId) {
		for (ElementWrapper eachGotWrapper : getWrappers()) {
			// Non-top-level wrappers match on their own id.
			if (!eachGotWrapper.isTopLevel()) {
				if (eachGotWrapper.getElement().safeGetId().equals(elementId)) {
					return true;
				}
				continue;
			}
			for (BaseElement embed : eachGotWrapper.getElement().getContainer()
					.getEmbeddedElements()) {
				if (embed.safeGetId().equals(elementId)) {
					return true;
				}
			}
			// Only the first top-level wrapper's embedded elements are checked; later wrappers are
			// not examined.
			break;
		}
		return false;
	}

}
