/*
 * Template for one export run: the shared GeneratorContext is reset from the plot, subclasses act
 * on it through four hooks, and listeners observe it after each stage. Pages are visited by index,
 * and the context gets the current index, page id and an excluded flag before each processPage.
 * Success and failure are told apart by the context's last exception, which also decides whether
 * onFinish runs.
 */
package com.bridanor.foreui.gen;

import java.util.ArrayList;
import java.util.List;

import com.bridanor.foreui.data.Plot;

/**
 * Base of the exporters: run() prepares the context, then calls startGeneration, processPage once
 * per page of the plot and finishGeneration, telling the listeners of each stage. A failure is
 * stored on the context and reported through onError.
 */
public abstract class ExportGenerator implements Runnable {

	protected GeneratorContext context;

	protected Plot plot;

	/**
	 * Opaque to this class; it is only passed on to initContext.
	 */
	private final Object param;

	private final List<GeneratorListener> listeners = new ArrayList<GeneratorListener>();

	public ExportGenerator(Plot plot, GeneratorContext context, Object param) {
		this.plot = plot;
		this.context = context;
		this.param = param;
	}

	public void addGeneratorListener(GeneratorListener listener) {
		listeners.add(listener);
	}

	protected abstract void initContext(GeneratorContext context, Object param);

	protected abstract void startGeneration(GeneratorContext context);

	protected abstract void processPage(GeneratorContext context);

	protected abstract void finishGeneration(GeneratorContext context);

	@Override
	public void run() {
		try {
			context.setPlot(plot);
			context.setTheme(plot.getUITheme());
			context.setTotalPages(plot.getPagesCount());
			// Cleared so that a context reused after a failed run doesn't suppress onFinish.
			context.setLastException(null);
			initContext(context, param);
			startGeneration(context);
			// onStart comes after startGeneration, so listeners see a context the subclass has
			// already prepared.
			for (GeneratorListener l : listeners) {
				l.onStart(context);
			}
			// Pages missing from the site map's output list are still processed, only flagged as
			// excluded, so each hook decides how to treat them.
			List<String> outputIds = plot.getSiteMapRoot().getPageIdsForOutput();
			for (int i = 0; i < context.getTotalPages(); i++) {
				String pageId = plot.getPageIdByIndex(i);
				context.setCurrentPage(i);
				context.setCurPageId(pageId);
				context.setCurPageExcluded(!outputIds.contains(pageId));
				processPage(context);
				for (GeneratorListener l : listeners) {
					l.onProcessPage(context);
				}
			}
			finishGeneration(context);
		} catch (Exception e) {
			// Any exception, from a hook or a listener, ends the run at once: the remaining pages,
			// finishGeneration if not yet reached, and onFinish are all skipped.
			context.setLastException(e);
			notifyOnError(context);
			return;
		}
		// Also skips onFinish when a hook stored an exception on the context without throwing.
		if (context.getLastException() == null) {
			for (GeneratorListener l : listeners) {
				l.onFinish(context);
			}
		}
	}

	protected void notifyOnError(GeneratorContext context) {
		for (GeneratorListener l : listeners) {
			l.onError(context);
		}
	}
}
