/*
 * Holds an action that sets the selected item of target elements by a 1-based index stored as
 * text, which may be an expression. getRealIndex passes that text to ExpressionResolver. The text
 * can come from setNewIndex while no text is set yet, from an ItemSelectableElement's current
 * selection, or from another action through copyFrom. toString builds a readable description from
 * bundle templates. It uses a "clear" wording when none-selection is supported and newIndex is 0.
 * Parsing support rewrites the index text in one step, and getMissingParameterNames reports
 * "index" when the text is blank.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * set selected index if possible
 * 
 */
public class SetSelectedIndexAction extends BaseElementAction implements ParsableTextWrapper {

  private static final long serialVersionUID = 1L;

  /**
   * Numeric index, default 1; while index is still null, setNewIndex mirrors it into text, so
   * setNewIndex(3) gives "3".
   */
  private int newIndex = 1;

  /**
   * Index text used for description, resolution and parsing; it stays null until setIndex,
   * setNewIndex or loadPropertiesFromElement fills it.
   */
  private String index;

  private boolean supportNoneSelection = false;

  public SetSelectedIndexAction() {
    // Registers "index" with type "N"; getRealIndex asks isParameterAsString("index") how the
    // resolver should treat the text.
    setParameterType("index", "N");
  }

  @Override
  public String[] getParameterNames() {
    return new String[] {"tarElemIds", "realIndex"};
  }

  @Override
  protected void copyFrom(BaseEntity baseData) {
    super.copyFrom(baseData);

    if (baseData instanceof SetSelectedIndexAction) {
      SetSelectedIndexAction action = (SetSelectedIndexAction) baseData;
      // The index text is copied first. setNewIndex fills index just when it is still null.
      setIndex(action.getIndex());
      setNewIndex(action.getNewIndex());
    }
  }

  public static String getActionName() {
    return BUNDLE.getString("behavior.action.set.selected.index");
  }

  @Override
  public String toString() {
    if (targetElementIds == null || targetElementIds.size() == 0) {
      return getActionName();
    } else {

      String content = "";

      // The clear wording depends on newIndex, not on the index text, so an index text of "0" set
      // only through setIndex still takes the normal branch.
      if (this.isSupportNoneSelection() && this.getNewIndex() == 0) {
        content =
            BUNDLE.getString("behavior.action.set.selected.index.clear.description").replaceFirst(
                "__elem__", StyleUtils.join(targetElementIds, ", "));

      } else {

        // replaceFirst reads its replacement as a regex replacement, so quoteReplacement keeps any
        // $ or \ in the index text literal.
        content =
            BUNDLE.getString("behavior.action.set.selected.index.description").replaceFirst(
                "__elem__", StyleUtils.join(targetElementIds, ", ")).replaceFirst("__index__",
                Matcher.quoteReplacement(index));
      }

      return content;
    }
  }

  public int getNewIndex() {
    return newIndex;
  }

  public void setNewIndex(int newIndex) {
    this.newIndex = newIndex;

    // Only an unset text is filled, so an expression set earlier is not overwritten by the number.
    if (this.index == null) {
      this.index = String.valueOf(newIndex);
    }
  }

  public String getIndex() {
    return index;
  }

  public void setIndex(String index) {
    this.index = index;
  }

  public String getRealIndex() {
    // The second argument comes from the type registered for "index" in the constructor.
    return ExpressionResolver.resolve(getIndex(), isParameterAsString("index"));
  }

  public boolean isSupportNoneSelection() {
    return supportNoneSelection;
  }

  public void setSupportNoneSelection(boolean supportNoneSelection) {
    this.supportNoneSelection = supportNoneSelection;
  }

  @Override
  public void loadPropertiesFromElement(BaseElement element) {

    // Elements that are not ItemSelectableElement leave the action unchanged.
    if (element instanceof ItemSelectableElement) {
      ItemSelectableElement itemSelectableElement = (ItemSelectableElement) element;

      // Worked example: a selected index of 2 is stored as "3", and -1 gives "0".
      setIndex(String.valueOf(itemSelectableElement.getSelectedIndex() + 1)); // index is start as
                                                                              // 1

      this.setSupportNoneSelection(itemSelectableElement.supportNoneSelection());
    }
  }

  @Override
  public int getParseSteps() {
    return 1;
  }

  @Override
  public boolean isParsableTextAsString(int step) {
    // The single parse step is never treated as a string, in line with the "N" type.
    return false;
  }

  @Override
  public void updateParsableText(String oriText, String newText, int step) {
    if (getIndex() != null) {
      // replaceAll reads oriText as a regular expression and newText as a replacement pattern, so
      // . ( $ or \ in them act as pattern syntax.
      setIndex(getIndex().replaceAll(oriText, newText));
    }
  }

  @Override
  public String[] getMissingParameterNames() {
    List<String> prms = new ArrayList<>();
    // Null, blank or whitespace-only text counts as missing.
    if (index == null || index.trim().length() == 0) {
      prms.add("index");
    }

    return prms.toArray(new String[prms.size()]);
  }

}
