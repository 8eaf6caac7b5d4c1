/*
 * Keeps a linear history of commands with a cursor, index, on the last applied one. execute
 * discards everything after the cursor, records the new command and runs its redo. undo and redo
 * move the cursor, calling each command's own undo or redo. savedIndex records the cursor at the
 * last save so callers can ask whether history still matches it. While a command runs, the
 * executing flag keeps nested execute calls out of the history; listeners are told after each
 * change.
 */
package com.bridanor.foreui.command;

import com.bridanor.foreui.event.AbstractTreeNode;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.attribute.fill.FillOpacityCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A command history manager, where commands can be executed.
 **/
public class UndoManager extends AbstractTreeNode {

  private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
  /**
   * Both prefixes are localised once at class load and end in a space that separates them from the
   * command description.
   */
  private static final String undoPrefix = resourceBundle.getString("command.undo") + " ";
  private static final String redoPrefix = resourceBundle.getString("command.redo") + " ";

  public static Map<Integer, String> labels = null;

  /**
   * Entries 0 to index have been applied; entries after index can be redone until the next execute
   * removes them.
   */
  private final List<Command> commands;
  private final List<UndoRedoStateListener> listeners;

  /**
   * Index of the most recently executed command. -1 means nothing is executed.
   */
  private int index;
  /**
   * Index of last saved command. -1 means nothing is saved.
   */
  private int savedIndex;
  /**
   * True while a command's undo or redo runs; execute called in that window runs the command
   * without adding it to the history.
   */
  private boolean executing;
  private PlotEditPane plotArea;

  public UndoManager(PlotEditPane plotArea) {
    this.plotArea = plotArea;
    commands = new ArrayList<Command>();
    listeners = new ArrayList<UndoRedoStateListener>();
    index = -1;
    savedIndex = -1;
    executing = false;
  }

  public void markSaved() {
    // Records the current cursor, for example 4, so canReachSavedState can later compare against
    // it.
    savedIndex = index;
    fireStateChanged();
  }

  /**
   * Returns true if no undoable command lies between the saved index and the current index.
   */
  public boolean canReachSavedState() {
    // Example: savedIndex 3 and index 1 check entries 2 and 3, returning false if either is
    // undoable. An index outside the list counts as reachable, as when the saved entries were
    // removed by a later execute.
    if (savedIndex == index)
      return true;
    else if (savedIndex > index) {
      for (int i = index + 1; i <= savedIndex; i++) {
        if (i < 0 || i >= commands.size())
          return true;
        if (commands.get(i).isUndoable())
          return false;
      }
    } else if (savedIndex < index) {
      for (int i = savedIndex + 1; i <= index; i++) {
        if (i < 0 || i >= commands.size())
          return true;
        if (commands.get(i).isUndoable())
          return false;
      }
    }
    return true;
  }

  public void addStateListener(UndoRedoStateListener listener) {
    // Adding and removing hold the manager's monitor, the same lock that execute, undo and redo
    // take.
    synchronized (this) {
      listeners.add(listener);
    }
  }

  public void removeStateListener(UndoRedoStateListener listener) {
    synchronized (this) {
      listeners.remove(listener);
    }
  }

  public void fireStateChanged() {
    for (UndoRedoStateListener listener : listeners)
      listener.undoRedoStateChanged();
  }

  public void execute(Command command) {
    synchronized (this) {
      // Bound even for nested calls, so the command can reach this manager from inside its redo.
      command.setUndoManager(this);
      if (!executing) {
        // Drops the redoable tail: with 5 entries and index 2, entries 4 and 3 are removed,
        // leaving 3.
        while (index != commands.size() - 1) {
          commands.remove(commands.size() - 1);
        }
        Command prev = index >= 0 ? commands.get(index) : null;
        Command prevprev = index >= 1 ? commands.get(index - 1) : null;
        // a run of fill opacity commands keeps only its latest entry
        if (command instanceof FillOpacityCommand && prev instanceof FillOpacityCommand && prevprev instanceof FillOpacityCommand) {
          commands.set(index, command);
        } else {
          commands.add(command);
        }
        // The cursor now points at the new or replaced entry.
        index = commands.size() - 1;
      }
      // Set around redo so that execute calls made by the command itself are not recorded.
      executing = true;
      command.redo();
      executing = false;
    }
    // Listeners are notified outside the lock, after the history and cursor are settled.
    fireStateChanged();
    // If the hovered item's element is embedded, its top container is cast to BaseElement and
    // reported to the plot area as clicked.
    if (plotArea.getHoveredElement() != null && plotArea.getHoveredElement().getElement().isEmbeddedElement()) {
      ContainerElement container = plotArea.getHoveredElement().getElement().getTopContainer();
      plotArea.notifyElementClicked((BaseElement) container);
    }
  }

  public void undo() {
    synchronized (this) {
      // At index -1 nothing is undone and listeners are not notified.
      if (canUndo()) {
        Command command = commands.get(index);
        setExecuting(true);
        command.undo();
        setExecuting(false);
        index--;
        fireStateChanged();
      }
    }
    if (plotArea.getHoveredElement() != null && plotArea.getHoveredElement().getElement().isEmbeddedElement()) {
      ContainerElement container = plotArea.getHoveredElement().getElement().getTopContainer();
      plotArea.notifyElementClicked((BaseElement) container);
    }
  }

  public void undoMultiple(int times) {
    synchronized (this) {
      boolean undone = false;
      setExecuting(true);
      // Stops at the start of history: times 5 with index 2 undoes three commands; zero or
      // negative times undoes none.
      for (int i = 0; i < times && canUndo(); i++) {
        Command command = commands.get(index);
        command.undo();
        index--;
        undone = true;
      }
      // One notification for the whole batch, sent only if something was undone.
      setExecuting(false);
      if (undone)
        fireStateChanged();
    }
  }

  public void redo() {
    synchronized (this) {
      if (canRedo()) {
        // The entry just after the cursor is re-run in place, so the history keeps its length.
        Command command = commands.get(index + 1);
        setExecuting(true);
        command.redo();
        setExecuting(false);
        index++;
        fireStateChanged();
      }
    }
  }

  public void redoMultiple(int times) {
    synchronized (this) {
      boolean redone = false;
      setExecuting(true);
      // Example: 5 entries, index 3 and times 3 redo only entry 4, then canRedo turns false.
      for (int i = 0; i < times && canRedo(); i++) {
        Command command = commands.get(index + 1);
        command.redo();
        index++;
        redone = true;
      }
      setExecuting(false);
      if (redone)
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
      // With 4 entries and index 3 this is false; on an empty history, -1 < -1 is also false.
      return index < commands.size() - 1;
    }
  }

  public boolean canUndo() {
    return index >= 0;
  }

  /**
   * Resetting savedIndex together with index makes canReachSavedState true on the now empty
   * history.
   */
  public void clear() {
    savedIndex = -1;
    index = -1;
    synchronized (this) {
      commands.clear();
    }
    fireStateChanged();
  }

  /**
   * Returns the undo description.
   *
   * @return undo description
   */
  public String getUndoDescription() {
    // index -1, which includes the empty history, yields the localised "nothing to undo" text
    // instead of a description.
    return index == -1 ? resourceBundle.getString("command.no.undo") :
            undoPrefix + commands.get(index).getDescription();
  }

  public String getRedoDescription() {
    // On an empty history size minus one is -1, equal to index, so the "nothing to redo" text is
    // returned.
    return index == commands.size() - 1 ? resourceBundle.getString("command.no.redo") :
            redoPrefix + commands.get(index + 1).getDescription();
  }

  /**
   * Returns a string array of the commands that can be undone, most recent first.
   *
   * @return undo string array
   */
  public String[] getUndoHistory() {
    if (index < 0 || index >= commands.size())
      return new String[0];
    // index 2 gives three entries, with entry 2 first and entry 0 last.
    String[] result = new String[index + 1];
    for (int i = index, j = 0; i >= 0; i--, j++) {
      result[j] = undoPrefix + commands.get(i).getDescription();
    }
    return result;
  }

  /**
   * Returns a string array of commands that will be redone next.
   *
   * @return redo string array
   */
  public String[] getRedoHistory() {
    int last = commands.size() - 1;
    // Example: 5 entries and index 1 give 3 strings for entries 2, 3 and 4 in redo order; with
    // index at the last entry the array is empty.
    if (index < -1 || index >= last)
      return new String[0];
    String[] result = new String[last - index];
    for (int i = index + 1, j = 0; i < commands.size(); i++, j++) {
      result[j] = redoPrefix + commands.get(i).getDescription();
    }
    return result;
  }

  public PlotEditPane getPlotArea() {
    return plotArea;
  }

}
