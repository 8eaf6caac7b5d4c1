/*
 * Base for undoable commands: it holds the enabled flag and the owning UndoRedoManager, gives
 * empty undo and redo plus default flags, and decides by reflection whether an element's parameter
 * counts as touched. A parameter counts as untouched when its getter returns the plot theme's
 * default (font size and name) or the value a freshly constructed element of the same class
 * returns; otherwise it is marked touched. Subclasses that also implement ParameterNameProvider
 * can recheck all their named parameters through checkParameters.
 */
package com.bridanor.foreui.command;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractCommand implements UndoableCommand {

    protected static final Log LOG = LogFactory.getLog(AbstractCommand.class);

    protected static final LiveResourceBundle resourceBundle = GlobalEnv
            .getResourceBundle();

    /**
     * Defaults to true; only stored and returned here.
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Defaults to true, so UndoRedoManager counts the command as a change in isCleanSinceSave and
     * when placing embedded clones, unless a subclass overrides it.
     */
    @Override
    public boolean affectsElement() {
        return true;
    }

    /**
     * Set by UndoRedoManager.execute before each run.
     */
    private UndoRedoManager commandManager;

    @Override
    public UndoRedoManager getCommandManager() {
        return commandManager;
    }

    @Override
    public void setCommandManager(UndoRedoManager manager) {
        this.commandManager = manager;
    }

    /**
     * Recomputes the touched state from the current value rather than forcing it.
     */
    protected void checkParameter(BaseElement element, String pname) {
        updateParameterState(element, pname, false);
    }

    /**
     * With touched true the parameter is marked touched without any lookup; with false the state
     * is derived from the current value. Any exception, such as a missing getter or a class
     * without a public no-arg constructor, is logged and leaves the marking unchanged.
     */
    protected void updateParameterState(BaseElement element, String pname, boolean touched) {
        if (touched) {
            element.markParameterTouched(pname);
        } else {
            try {
                Method getterMethod;
                // The getter name comes from the parameter, so "fontSize" gives getFontSize; if no
                // such public method exists, isFontSize is tried, and if both fail the outer catch
                // logs it.
                try {
                    getterMethod = element.getClass().getMethod("get"
                            + pname.substring(0, 1).toUpperCase()
                            + pname.substring(1));
                } catch (Exception e) {
                    getterMethod = element.getClass().getMethod(
                            "is" + String.valueOf(pname.charAt(0)).toUpperCase()
                                    + pname.substring(1));
                }

                Object paValue = getterMethod.invoke(element);

                // Theme defaults apply only when the value is non-null and the element belongs to
                // a plot.
                if (paValue != null && element.getOwnerPlot() != null) {
                    if (pname.equals("fontSize")) {
                        float defaultFontSize = UITheme
                                .getDefaultFontSizeByPlot(element.getOwnerPlot());
                        // -1 means no theme font size, and the code falls through to the
                        // default-instance comparison. The value is compared as a float, so an
                        // Integer 12 against a default of 12.0 counts as untouched.
                        if (defaultFontSize != -1) {
                            if (Float.parseFloat(paValue.toString()) == defaultFontSize) {
                                element.markParameterUntouched(pname);
                                return;
                            }
                            element.markParameterTouched(pname);
                            return;
                        }
                    } else if (pname.equals("fontName")) {
                        String defaultFontName = UITheme
                                .getDefaultFontNameByPlot(element.getOwnerPlot());
                        // A null theme font name likewise falls through to the default-instance
                        // comparison.
                        if (defaultFontName != null) {
                            if (defaultFontName
                                    .equals(paValue)) {
                                element.markParameterUntouched(pname);
                                return;
                            }
                            element.markParameterTouched(pname);
                            return;
                        }
                    }
                }

                // compare against the value of a freshly created default instance
                BaseElement defaultInstance = element.getClass().newInstance();

                Object defaultValue = getterMethod.invoke(defaultInstance);

                // Touched only when the two values are neither the same reference nor equal in
                // either direction; both null counts as equal, so untouched.
                if (paValue != defaultValue //
                        && (paValue == null || !paValue.equals(defaultValue)) //
                        && (defaultValue == null || !defaultValue.equals(paValue)))
                    element.markParameterTouched(pname);
                else {
                    element.markParameterUntouched(pname);
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Does nothing when the element has no owner plot. The parameter is marked untouched before
     * the theme is asked for its actual value, so the lookup runs with the element in that state;
     * if an exception follows, it stays untouched.
     */
    protected void checkParameterWithTheme(BaseElement element, String pname,
                                           String theme) {
        try {
            Plot context = element.getOwnerPlot();
            if (context != null) {
                UITheme uitheme = context.getUITheme();

                element.markParameterUntouched(pname);
                Object resultValue = uitheme.getActualElementParameter(element, pname,
                        theme);

                Method getterMethod = null;
                try {
                    getterMethod = element.getClass().getMethod("get"
                            + pname.substring(0, 1).toUpperCase()
                            + pname.substring(1));
                } catch (Exception e) {
                    getterMethod = element.getClass().getMethod(
                            "is" + String.valueOf(pname.charAt(0)).toUpperCase()
                                    + pname.substring(1));
                }

                Object paValue = getterMethod.invoke(element);

                // Same three-way test as in updateParameterState, here against the theme's value.
                if (paValue != resultValue //
                        && (paValue == null || !paValue.equals(resultValue)) //
                        && (resultValue == null || !resultValue.equals(paValue)))
                    element.markParameterTouched(pname);
                else {
                    element.markParameterUntouched(pname);
                }
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Empty by default; subclasses override redo and undo with the real change.
     */
    @Override
    public void redo() {
    }

    @Override
    public void undo() {
    }

    /**
     * Only commands that also implement ParameterNameProvider check anything; for others the
     * element is left unchanged.
     */
    protected void checkParameters(BaseElement element) {
        if (this instanceof ParameterNameProvider) {
            String[] pnames = ((ParameterNameProvider) this).getParameterNames();

            for (String pname : pnames) {
                checkParameter(element, pname);
            }
        }
    }

    /**
     * Not mergeable by default, so execute always appends such commands.
     */
    @Override
    public boolean isMergeable() {
        return false;
    }

    /**
     * False makes UndoRedoManager.undo refresh the plot instead of calling the editor hooks.
     */
    @Override
    public boolean isEditorCommand() {
        return false;
    }
}
