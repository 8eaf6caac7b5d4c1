/*
 * A loop entity configured by a repeat count (default 1) and an interval (default 200), using the
 * loop icon inherited from BaseLoop.
 */
package com.bridanor.foreui.data.behavior.flow;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class CountLoop extends BaseLoop{
	
	private static final long serialVersionUID = 1L;

	private int count = 1;
	private int interval = 200;
	
	@Override
	protected void copyFrom(BaseEntity s) {
		if (s instanceof CountLoop){
			CountLoop c = (CountLoop)s;
			setCount(c.getCount());
			setInterval(c.getInterval());
		}
	}


	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Derived from object identity, so hash 4096 gives "l1000" and the id belongs to this
	 * instance, not to its settings.
	 */
	public String getLoopId(){
		return String.format("l%x", Math.abs(System.identityHashCode(this)));
	}
	
	public static String getLoopName(){
		return BUNDLE.getString("behavior.loop.count");
	}
	
	/**
	 * With count 3 and interval 200, __count__ becomes "3" and __interval__ becomes "200".
	 */
	@Override
	public String toString(){
		return 
			BUNDLE.getString("behavior.loop.count.description")
				.replaceFirst("__count__", String.valueOf(count))
				.replaceFirst("__interval__", String.valueOf(interval));
	}

	@Override
	public String[] getParameterNames() {
		return new String[]{"loopId", "count", "interval"};
	}

}
