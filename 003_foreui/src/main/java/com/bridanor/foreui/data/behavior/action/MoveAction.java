/*
 * Holds the settings of a behavior action that moves target elements to new X and Y values,
 * optionally including their children and over an optional duration. The coordinate and duration
 * texts are kept raw, and the getReal* accessors resolve them through ExpressionResolver, using
 * the types registered in the constructor. loadPropertiesFromElement can seed the coordinates from
 * an element's current position. Three parse steps cover X, Y and duration. Unlike the other
 * actions, their string handling is read from the registered types rather than fixed.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 移动某元素
 * 
 */
public class MoveAction extends BaseElementAction implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;

    /**
     * The default text "+=0" is not blank, so the coordinates are not reported missing until they
     * are cleared.
     */
    private String newX = "+=0";
    private String newY = "+=0";

    private boolean includeChildren;

    /**
     * Starts null, which makes toString omit the duration clause and getRealDuration return
     * "false".
     */
    private String duration;

    public MoveAction() {
        super();
        setParameterType("newX", "S");
        setParameterType("newY", "S");
        setParameterType("duration", "N");
    }

    public String[] getParameterNames() {
        return new String[] { "tarElemIds", "realNewX", "realNewY", "includeChildren", "realDuration" };
    }

    @Override
    protected void copyFrom(BaseEntity base) {
        // The base class copies the targets. All four move settings, including the duration, are
        // taken only from another MoveAction.
        super.copyFrom(base);
        if (base instanceof MoveAction) {
            MoveAction action = (MoveAction) base;
            this.setNewX(action.getNewX());
            this.setNewY(action.getNewY());
            this.setIncludeChildren(action.getIncludeChildren());
            this.setDuration(action.getDuration());
        }
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.move");
    }

    public String toString() {
        // With no targets set, only the action name is shown, even when coordinates or duration
        // are set.
        if (this.targetElementIds == null || this.targetElementIds.size() == 0) {
            return getActionName();
        }
        else {
            // String.valueOf turns a null coordinate into the text "null" before it is quoted into
            // the template.
            String desc = BUNDLE.getString("behavior.action.move.description")
                    .replaceFirst("__elem__", StyleUtils.join(this.targetElementIds, ", "))
                    .replaceFirst("__x__", Matcher.quoteReplacement(String.valueOf(this.newX)))
                    .replaceFirst("__y__", Matcher.quoteReplacement(String.valueOf(this.newY)));
            // The duration clause is appended only for a non-blank duration. For example, "400"
            // adds the clause and "  " does not.
            if (this.duration != null && !this.duration.trim().isEmpty()) {
                desc += BUNDLE.getString("behavior.action.animation.duration")
                        .replaceFirst("__duration__", Matcher.quoteReplacement(this.duration));
            }
            return desc;
        }
    }

    public String getNewX() {
        return newX;
    }

    public String getRealNewX() {
        return ExpressionResolver.resolve(this.newX, this.isParameterAsString("newX"));
    }

    public void setNewX(String newX) {
        this.newX = newX;
    }

    public String getNewY() {
        return newY;
    }

    public String getRealNewY() {
        return ExpressionResolver.resolve(this.newY, this.isParameterAsString("newY"));
    }

    public void setNewY(String newY) {
        this.newY = newY;
    }

    public boolean getIncludeChildren() {
        return includeChildren;
    }

    public void setIncludeChildren(boolean includeChildren) {
        this.includeChildren = includeChildren;
    }

    @Override
    public void loadPropertiesFromElement(BaseElement element) {
        // Overwrites both coordinates with the element's current position. The (int) cast drops
        // any fractional part, so 12.7 becomes "12" and -3.9 becomes "-3".
        this.setNewX(String.valueOf((int) element.getX()));
        this.setNewY(String.valueOf((int) element.getY()));
    }

    @Override
    public boolean isParsableTextAsString(int step) {
        // Each step follows the type registered in the constructor, so with the defaults, X and Y
        // are string text ("S") and duration is not ("N").
        switch (step) {
        case 0:
            return this.isParameterAsString("newX");
        case 1:
            return this.isParameterAsString("newY");
        case 2:
            return this.isParameterAsString("duration");
        default:
            return false;
        }
    }

    @Override
    public void updateParsableText(String searchText, String replaceWith, int step) {
        // Steps 0, 1 and 2 map to X, Y and duration, the same order as isParsableTextAsString.
        // Null fields and unknown steps are skipped.
        switch (step) {
        case 0:
            if (this.getNewX() != null) {
                this.setNewX(this.getNewX().replaceAll(searchText, replaceWith));
            }
            break;
        case 1:
            if (getNewY() != null) {
                this.setNewY(this.getNewY().replaceAll(searchText, replaceWith));
            }
            break;
        case 2:
            if (this.getDuration() != null) {
                this.setDuration(this.getDuration().replaceAll(searchText, replaceWith));
            }
            break;

        default:
            break;
        }
    }

    @Override
    public int getParseSteps() {
        // Must equal the number of cases handled in updateParsableText and isParsableTextAsString.
        return 3;
    }

    @Override
    public String[] getMissingParameterNames() {
        List<String> ret = new ArrayList<String>();
        // Only a blank X or Y is reported. The duration is optional.
        if (this.newX.trim().length() == 0) {
            ret.add("x");
        }
        if (this.newY.trim().length() == 0) {
            ret.add("y");
        }
        return ret.toArray(new String[ret.size()]);
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRealDuration() {
        // A null or blank duration is never resolved. The literal text "false" is returned
        // instead, so "" gives "false" and "400" is resolved as an expression.
        if (this.duration != null && !this.duration.trim().isEmpty()) {
            return ExpressionResolver.resolve(this.duration, this.isParameterAsString("duration"));
        }
        return "false";
    }
}
