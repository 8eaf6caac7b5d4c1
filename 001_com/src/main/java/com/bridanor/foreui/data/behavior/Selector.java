/*
 * Holds a list of element ids, or page ids when pageSelector is set, and groups the events that
 * apply to them, since it accepts only BaseEvent children. On clone it copies its id list. It
 * renders a localized caption listing the ids or page titles, and it rewrites ids in a single
 * parse step when elements are renamed. Helpers compare id sets, look for an event class among its
 * children, and find which id of an element or of its embedded elements it refers to.
 */
package com.bridanor.foreui.data.behavior;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * 用于选择element或页面的Selector
 */
public class Selector extends BaseEntity implements ParsableTextWrapper {
    private static final long serialVersionUID = 1L;
    private boolean pageSelector;
    private List<String> idList = new ArrayList<String>();


    public Selector() {
        super();
    }

    public boolean isPageSelector() {
        return pageSelector;
    }

    public void setPageSelector(boolean pageSelector) {
        this.pageSelector = pageSelector;
    }


    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    @Override
    public boolean canAcceptChild(BaseEntity child) {
        if(child instanceof BaseEvent) {
            return true;
        }else {
            return false;
        }
    }

    public boolean eventExists(Class c) {
        List<BaseEntity> children =  getChildEntities();
        for(BaseEntity child : children) {
            if(child.getClass().equals(c)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void copyFrom(BaseEntity orig) {
        if (orig instanceof Selector) {
            Selector selector = (Selector)orig;
            setPageSelector(selector.isPageSelector());
            // A new list keeps the clone from sharing ids with the original.
            idList = new ArrayList<String>();
            idList.addAll(selector.getIdList());
        }
    }

    @Override
    public String[] getParameterNames() {
        return new String[0];
    }

    public String toString() {
        StringBuilder name = new StringBuilder();

        int len = idList.size();
        if(isPageSelector()) {
            // The plural caption is used only for more than one id, so an empty list also gets the
            // singular caption.
            name.append(len > 1 ? BUNDLE.getString("behavior.pane.selector.for.pages") : BUNDLE.getString("behavior.pane.selector.for.page"));
            
            // Page titles come from the plot in the current edit pane; without one, the raw page
            // ids are shown.
            PlotEditPane editPane = MainApp.mainFrame.getPlotEditPane();
            Plot plot = editPane == null ? null : editPane.getPlot();
            
            for(int i = 0; i < len; i++) {
                if(i > 0) name.append(", ");
                name.append(plot == null ? idList.get(i) : plot.getPageTitleById(idList.get(i)));
            }
        }else{
            name.append(len > 1 ? BUNDLE.getString("behavior.pane.selector.for.elements"): BUNDLE.getString("behavior.pane.selector.for.element"));
            for(int i = 0; i < len; i++) {
                if(i > 0) name.append(", ");

                name.append(idList.get(i));
            }
        }

        return name.toString();
    }

    public boolean isEventExisted(Class eventClz) {
        for(BaseEntity child : getChildEntities()) {
            // Exact class check, as in eventExists; subclasses of eventClz do not match.
            if(child.getClass() == eventClz) return true;
        }

        return false;
    }
    
    @Override
    public Icon getPreferredIcon() {
    	return GlobalEnv.getImageIcon("define_action24.png");
    }

	@Override
	public int getParseSteps() {
		return 1;
	}

	@Override
	public boolean isParsableTextAsString(int step) {
		return true;
	}

	@Override
	public void updateParsableText(String originId, String newId, int parseStep) {
		List<String> newIdList = new ArrayList<String>();
		for (String id : idList) {
			// replaceAll treats originId as a regular expression and rewrites every match inside
			// each id, substrings included: btn1 to btn9 turns btn12 into btn92, which is why
			// updateIdsFromLongest applies longer ids first.
			newIdList.add(id.replaceAll(originId, newId));
		}
		idList.clear();
		idList.addAll(newIdList);
	}
	
	//判断selector的ids是否与给定的ids一致
    public boolean isIdsMatched(List<String> testIds) {
    	// Compares the lists as sets in both directions, ignoring order and duplicates: [a, b] and
    	// [b, a, a] match, and two empty lists match.
    	for (String id : idList) {
            if(!testIds.contains(id)) return false;
        }
        
        for (String testId : testIds) {
            if(!idList.contains(testId)) return false;   
        }

        return true;
    }
    
    /**
     * 返回此element或其内嵌element中被本selector引用的id，没有则返回null
     */
    public String getRelatedId(BaseElement child) {
        // Checks the element itself first, then its embedded elements depth-first, and returns the
        // first referenced id found.
        if(idList.contains(child.safeGetId())) {
            return child.safeGetId();
            
        }else if(child instanceof ContainerElement) {
            for(BaseElement c : ((ContainerElement) child).getEmbeddedElements()) {
                String cId = getRelatedId(c);
                if(cId != null) return cId;
            }
        }
        
        return null;
    }
}
