/*
 * Supplies the shared state and helpers for commands: an enabled flag, the UndoManager the command
 * is bound to, and empty undo and redo. Its helpers use reflection to decide whether an element
 * parameter differs from a baseline. The baseline is either a freshly constructed element of the
 * same class or the value the owning plot's theme supplies. The parameter is then marked touched
 * or untouched. checkParameters runs that check for each name that a ParameterNamesProvider
 * subclass lists.
 */
package com.bridanor.foreui.command;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;

import java.lang.reflect.Method;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An abstract base class for commands.
 */
public abstract class AbstractCommand implements Command {
  /**
   * Shared by all subclasses; the check helpers log reflection failures here instead of rethrowing
   * them.
   */
  protected static final Log log = LogFactory.getLog(AbstractCommand.class);
  /**
   * Resolved once from GlobalEnv when the class loads; subclasses look up their category and
   * description strings in it.
   */
  protected static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

  /**
   * Indicates whether the command is enabled.
   */
  private boolean enabled = true;
  /**
   * UndoManager.execute sets this before running the command, so it stays null until the command
   * has been executed.
   */
  private UndoManager undoManager;

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * For all commands undoable() is true by default.
   */
  @Override
  public boolean isUndoable() {
    return true;
  }

  @Override
  public UndoManager getUndoManager() {
    return undoManager;
  }

  @Override
  public void setUndoManager(UndoManager undoManager) {
    this.undoManager = undoManager;
  }

  /**
   * Marks a parameter as touched if its value differs from the value of a newly created element of the same class,
   * otherwise as untouched.
   *
   * @param element Element whose parameter is checked
   * @param parameterName Parameter for which touching should be checked
   */
  protected void checkParameter(BaseElement element, String parameterName) {
    checkParameterTouched(element, parameterName, false);
  }

  /**
   * When formallyTouched is true the parameter is marked touched with no comparison. Otherwise the
   * element's getter value is compared with the same getter on a new instance; for example
   * "visible" tries getVisible, then isVisible.
   */
  protected void checkParameterTouched(BaseElement element, String parameterName, boolean formallyTouched) {
    if (formallyTouched)
      element.markParameterTouched(parameterName);
    else {
      try {
        Object value1 = null;
        Method getter;
        try {
          // The getter name capitalises only the first character; an empty parameterName fails
          // both lookups and ends in the outer catch.
          getter = element.getClass().getMethod("get" + parameterName.substring(0, 1).toUpperCase() + parameterName.substring(1));
        } catch (Exception e) {
          // Falls back to the boolean-style is prefix when no get method exists; if that also
          // fails, the parameter keeps whatever mark it had.
          getter = element.getClass().getMethod("is" + parameterName.substring(0, 1).toUpperCase() + parameterName.substring(1));
        }

        value1 = getter.invoke(element);
        // Class.newInstance needs an accessible no-argument constructor, and each call builds a
        // new element just to read its default.
        Object defaultValue = getter.invoke(element.getClass().newInstance());
        // Equal by reference or by equals in either direction, so two nulls count as untouched.
        if (value1 == defaultValue || value1 != null && value1.equals(defaultValue) || defaultValue != null && defaultValue.equals(value1))
          element.markParameterUntouched(parameterName);
        else
          element.markParameterTouched(parameterName);
      } catch (Exception e) {
        // A missing getter or constructor, or an exception thrown by either, is logged and
        // swallowed, leaving the mark unchanged.
        log.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Uses the owning plot's theme value as the baseline; an element with no owner plot is left with
   * its marks untouched.
   */
  protected void checkThemeParameter(BaseElement element, String parameterName, String subelementName) {
    try {
      Plot plot = element.getOwnerPlot();
      if (plot != null) {
        UITheme theme = plot.getUITheme();
        // The parameter is set to untouched before the theme is asked for its value; the
        // comparison below then decides the final mark.
        element.markParameterUntouched(parameterName);
        Object defaultValue = theme.getActualElementParameter(element, parameterName, subelementName);
        Object value = null;
        Method getter;
        try {
          getter = element.getClass().getMethod("get" + parameterName.substring(0, 1).toUpperCase() + parameterName.substring(1));
        } catch (Exception e) {
          getter = element.getClass().getMethod("is" + parameterName.substring(0, 1).toUpperCase() + parameterName.substring(1));
        }
        value = getter.invoke(element);
        if (value == defaultValue || value != null && value.equals(defaultValue) || defaultValue != null && defaultValue.equals(value))
          element.markParameterUntouched(parameterName);
        else
          element.markParameterTouched(parameterName);
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
  }

  @Override
  public void redo() {
  }

  @Override
  public void undo() {
  }

  protected void checkParameters(BaseElement element) {
    // Only commands that also implement ParameterNamesProvider check anything; for other commands
    // this call changes no marks.
    if (this instanceof ParameterNamesProvider) {
      String[] params = ((ParameterNamesProvider) this).getParameterNames();
      for (String param : params)
        checkParameter(element, param);
    }
  }
}
