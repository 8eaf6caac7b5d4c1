/*
 * Keeps a linear history of executed commands for one PlotArea, with currentIndex pointing at the
 * last applied command, or -1 when none. execute runs a command and records it, dropping any redo
 * tail first; undo and redo move currentIndex back and forward, run the command and then refresh
 * the plot or call the editor hooks. savedIndex remembers the position at the last save so
 * isCleanSinceSave can tell whether only non-element commands lie between. Listeners are told
 * after each change, and the executing flag lets commands started from inside a running command
 * run without being recorded.
 */
package com.bridanor.foreui.command;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.core.BaseManager;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UndoRedoManager extends BaseManager {

    private static final LiveResourceBundle resourceBundle = GlobalEnv
            .getResourceBundle();

    /**
     * Both prefixes are read once at class load, each with a trailing space before the
     * description.
     */
    private static final String undoPrefix = resourceBundle
            .getString("command.undo") + " ";

    private static final String redoPrefix = resourceBundle
            .getString("command.redo") + " ";

    public static Map<Integer, String> indexLabels = null;

    /**
     * Index 0 is the oldest command; entries after currentIndex form the redo tail.
     */
    private final List<UndoableCommand> commands;

    private final List<UndoRedoStateListener> listeners;

    /**
     * Ranges from -1, nothing to undo, to commands.size() - 1.
     */
    private int currentIndex;

    /**
     * This is the currentIndex at the last markSaved. It is -1 before any save and after clear,
     * and Integer.MAX_VALUE once a new command has discarded the saved commands.
     */
    private int savedIndex;

    /**
     * True while a command's redo or undo is running.
     */
    private boolean executing;

    private PlotArea plotArea;

    public UndoRedoManager(PlotArea plotArea) {
        this.plotArea = plotArea;

        commands = new ArrayList<>();
        listeners = new ArrayList<>();
        currentIndex = -1;
        savedIndex = -1;
        executing = false;
    }

    public void markSaved() {
        savedIndex = currentIndex;
        fireStateChanged();
    }

    /**
     * The state is clean when every command between the saved and current index reports
     * affectsElement false. An index outside the list ends the scan as clean, except past the end
     * when savedIndex is ahead, since the saved commands were discarded.
     */
    public boolean isCleanSinceSave() {
        if (savedIndex == currentIndex) {
            return true;
        }
        if (savedIndex > currentIndex) {
            // Saved position is ahead, e.g. saved 3 and current 1: commands 2 and 3 were undone
            // since the save.
            for (int i = currentIndex + 1; i <= savedIndex; i++) {
                if (i < 0 || i >= commands.size())
                    return false;

                UndoableCommand command = commands.get(i);
                if (command.affectsElement()) {
                    return false;
                }
            }
        } else if (savedIndex < currentIndex) {
            // Current position is ahead, e.g. saved 1 and current 3: commands 2 and 3 were applied
            // since the save; from -1 the scan starts at 0.
            for (int i = savedIndex + 1; i <= currentIndex; i++) {
                if (i < 0 || i >= commands.size())
                    return true;

                UndoableCommand command = commands.get(i);
                if (command.affectsElement())
                    return false;
            }
        }
        return true;
    }

    public void addStateListener(UndoRedoStateListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(UndoRedoStateListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs on the caller's thread outside the lock, in registration order.
     */
    public void fireStateChanged() {
        for (UndoRedoStateListener listener : listeners) {
            listener.undoRedoStateChanged();
        }
    }

    public void execute(UndoableCommand command) {
        synchronized (this) {
            command.setCommandManager(this);

            // A nested call, made while another command runs or during undo or redo, only runs the
            // command and leaves the history and indexes alone.
            if (!executing) {
                // The saved position lies in the redo tail about to be dropped, so the saved state
                // can no longer be reached.
                if (savedIndex > currentIndex) {
                    savedIndex = Integer.MAX_VALUE;
                }
                // Drops the redo tail: with 5 commands and currentIndex 2, indexes 4 and then 3
                // are removed.
                while (currentIndex != commands.size() - 1) {
                    commands.remove(commands.size() - 1);
                }

                UndoableCommand latestCommand = currentIndex >= 0 ? commands.get(currentIndex) : null;
                UndoableCommand previousCommand = currentIndex >= 1 ? commands.get(currentIndex - 1) : null;

                // Merging needs the new command and the two latest ones all mergeable: with [A, B,
                // C] all mergeable, a mergeable D replaces C, giving [A, B, D], so a run of
                // mergeable commands keeps only its first and its latest entry.
                if (command.isMergeable() && latestCommand != null && latestCommand.isMergeable()
                        && previousCommand != null && previousCommand.isMergeable()) {
                    commands.set(currentIndex, command);
                } else {
                    commands.add(command);
                }

                currentIndex = (commands.size() - 1);
            }

            // The flag is raised around redo so any command it executes in turn is not recorded.
            executing = true;
            command.redo();
            executing = false;
        }
        // Listeners are notified after the lock is released.
        fireStateChanged();

        // After an element change, placeEmbeddedClone is called for a current element that is
        // embedded.
        if (command.affectsElement()
                && plotArea.getCurrentElement() != null
                && plotArea.getCurrentElement().getElement()
                .isEmbeddedElement()) {
            plotArea.placeEmbeddedClone(plotArea.getCurrentElement()
                    .getElement());
        }
    }

    public void undo() {
        synchronized (this) {
            if (!canUndo()) {
                return;
            }
            UndoableCommand command = commands.get(currentIndex);
            setExecuting(true);
            // Editor commands get the before hook whatever the update state, while the after hook,
            // like refreshPlot for other commands, runs only when updates are enabled.
            if (command.isEditorCommand()) {
                plotArea.getEditor().beforeEditorCommandUndo(command);
            }
            command.undo();

            if (plotArea.isUpdateEnabled()) {
                if (!command.isEditorCommand()) {
                    plotArea.refreshPlot();
                } else {
                    plotArea.getEditor().afterEditorCommandUndo(command);
                }
            }

            setExecuting(false);
            // The index moves only after the command has undone itself.
            currentIndex -= 1;
            fireStateChanged();

            if (command.affectsElement()
                    && plotArea.getCurrentElement() != null
                    && plotArea.getCurrentElement().getElement()
                    .isEmbeddedElement()) {
                plotArea.placeEmbeddedClone(plotArea.getCurrentElement()
                        .getElement());
            }
        }
    }

    /**
     * Stops early once nothing is left to undo; listeners are notified once at the end, only if at
     * least one step was undone, and no embedded clone is placed here.
     */
    public void undoMultiple(int count) {
        synchronized (this) {
            boolean fs = false;
            setExecuting(true);
            for (int i = 0; (i < count) && (canUndo()); i++) {
                UndoableCommand command = commands.get(currentIndex);

                if (command.isEditorCommand()) {
                    plotArea.getEditor().beforeEditorCommandUndo(command);
                }
                command.undo();

                if (plotArea.isUpdateEnabled()) {
                    if (!command.isEditorCommand()) {
                        plotArea.refreshPlot();
                    } else {
                        plotArea.getEditor().afterEditorCommandUndo(command);
                    }
                }

                currentIndex -= 1;
                fs = true;
            }
            setExecuting(false);
            if (fs)
                fireStateChanged();
        }
    }

    public void redo() {
        synchronized (this) {
            if (!canRedo()) {
                return;
            }
            UndoableCommand command = commands.get(currentIndex + 1);

            setExecuting(true);

            // Unlike undo, both editor hooks are skipped when updates are disabled, and other
            // commands get no plot refresh.
            if (plotArea.isUpdateEnabled() && command.isEditorCommand()) {
                plotArea.getEditor().beforeEditorCommandRedo(command);
            }
            command.redo();
            if (plotArea.isUpdateEnabled() && command.isEditorCommand()) {
                plotArea.getEditor().afterEditorCommandRedo(command);
            }
            setExecuting(false);

            currentIndex += 1;
            fireStateChanged();
        }
    }

    /**
     * Same early stop and single notification as undoMultiple.
     */
    public void redoMultiple(int count) {
        synchronized (this) {
            boolean fs = false;
            setExecuting(true);
            for (int i = 0; (i < count) && (canRedo()); i++) {
                UndoableCommand command = commands.get(currentIndex + 1);

                if (plotArea.isUpdateEnabled() && command.isEditorCommand()) {
                    plotArea.getEditor().beforeEditorCommandRedo(command);
                }
                command.redo();
                if (plotArea.isUpdateEnabled() && command.isEditorCommand()) {
                    plotArea.getEditor().afterEditorCommandRedo(command);
                }

                currentIndex += 1;
                fs = true;
            }
            setExecuting(false);
            if (fs)
                fireStateChanged();
        }
    }

    public boolean isExecuting() {
        synchronized (this) {
            return executing;
        }
    }

    public void setExecuting(boolean executing) {
        synchronized (this) {
            this.executing = executing;
        }
    }

    public boolean canRedo() {
        synchronized (this) {
            return currentIndex < commands.size() - 1;
        }
    }

    public boolean canUndo() {
        return currentIndex >= 0;
    }

    /**
     * Resetting both indexes to -1 makes the empty history count as clean.
     */
    public void clear() {
        savedIndex = -1;
        currentIndex = -1;
        synchronized (this) {
            commands.clear();
        }
        fireStateChanged();
    }

    /**
     * Describes the command at currentIndex, with the undo prefix.
     */
    public String getUndoDescription() {
        if (currentIndex == -1) {
            return resourceBundle.getString("command.no.undo");
        }
        return undoPrefix + commands.get(currentIndex).getDescription();
    }

    public String getRedoDescription() {
        if (currentIndex == commands.size() - 1) {
            return resourceBundle.getString("command.no.redo");
        }
        return redoPrefix + commands.get(currentIndex + 1).getDescription();
    }

    /**
     * Most recent first: with currentIndex 2 the array holds commands 2, 1 and 0.
     */
    public String[] getUndoHistory() {
        if ((currentIndex >= 0) && (currentIndex < commands.size())) {
            String[] result = new String[currentIndex + 1];
            for (int i = currentIndex, j = 0; i >= 0; i--, j++) {
                result[j] = (undoPrefix + commands.get(i).getDescription());
            }
            return result;
        }
        return new String[0];
    }

    /**
     * Next to redo first: with 5 commands and currentIndex 1 the array holds commands 2, 3 and 4.
     */
    public String[] getRedoHistory() {
        int count = commands.size();
        if ((currentIndex >= -1) && (currentIndex < count - 1)) {
            String[] result = new String[count - currentIndex - 1];
            for (int i = currentIndex + 1, j = 0; i < count; i++, j++) {
                result[j] = (redoPrefix + commands.get(i).getDescription());
            }
            return result;
        }
        return new String[0];
    }

    public PlotArea getPlotArea() {
        return plotArea;
    }

    /**
     * Null input returns at once. Otherwise it walks up from an embedded element, adding each
     * container and recursing on it, so the topmost container added is the first one that is not
     * embedded.
     */
    public static void collectContainers(BaseElement element,
                                         Set<BaseElement> containerSet) {
        if (element == null || containerSet == null
                || !element.isEmbeddedElement()) {
            return;
        }

        BaseElement cElement = (BaseElement) element.getContainer();

        containerSet.add(cElement);

        collectContainers(cElement, containerSet);
    }
}
