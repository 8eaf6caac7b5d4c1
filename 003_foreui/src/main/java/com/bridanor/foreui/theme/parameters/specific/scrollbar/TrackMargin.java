/*
 * Defines the scrollbar track margin theme parameter: an int in the specific category that starts
 * at 0 and takes its display name from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.scrollbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class TrackMargin extends BaseParameter {

   private static final long serialVersionUID = 1L;
   public static final String ID = "scrollbar.track.margin";

   public TrackMargin() {
       setId(ID);
       setCategory(PARAMETER_CATEGORY_SPECIFIC);
       setName(BUNDLE.getString("ui.theme.parameter.scrollbar.track.margin"));
       setType(int.class);
       setValue(0);
   }

}
