package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds the wrappers in newWrappers to the plot area. Undo takes them out and puts back the
 * wrappers in elements, plus extraElement if set.
 */
public class NewElementCommand extends AbstractCommand implements CommandTag
{
	/** 대상 Plot 영역 */
	private PlotArea plotArea;

	/** 영역에 추가된 객체들의 List */
	private List<ElementWrapper> addedElements;

	/** 이미 생성된 객체들의 List */
	private List<ElementWrapper> elements;

	/** undo 시 함께 복원하는 추가 객체 */
	private ElementWrapper extraElement;

	/** 새롭게 생성된 객체들의 List */
	private List<ElementWrapper> newWrappers;
	
	/** 커맨드 생성에 따라서 새롭게 생성된 Behavior Source Child들 */
	private List<BaseEntity> behaviorEntities;

	/**
	 * NewElementCommand 객체를 생성하고 멤버 변수 값들을 설정한다.
	 * 
	 * @param plotArea
	 *            대상 Plot 영역
	 * @param addedElements
	 *            영역에 추가된 객체들의 List
	 * @param elements
	 *            이미 생성된 객체들의 List
	 * @param extraElement
	 *            undo 시 함께 복원하는 추가 객체
	 * @param newWrappers
	 *            새롭게 생성된 객체들의 List
	 * @param behaviorEntities
	 *            새롭게 생성된 Behavior Source Child들
	 */
	public NewElementCommand(PlotArea plotArea, List<ElementWrapper> addedElements, List<ElementWrapper> elements,
			ElementWrapper extraElement, List<ElementWrapper> newWrappers, List<BaseEntity> behaviorEntities)
	{
		this.plotArea = plotArea;
		this.addedElements = addedElements;
		this.elements = elements;
		this.extraElement = extraElement;
		this.newWrappers = newWrappers;
		this.behaviorEntities = behaviorEntities;
	}

	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.edit.new");
	}

	@Override
	public void redo()
	{
		plotArea.clearSelection();

		// 새로운 객체들을 플롯에 추가
		Iterator<ElementWrapper> iter = newWrappers.iterator();
		while (iter.hasNext())
		{
			ElementWrapper item = iter.next();

			// Both the element and its paired element get the owner plot, but only getElement()
			// goes into the plot's element list.
			item.getElement().setOwnerPlot(plotArea.getPlot());
			item.getProxy().setOwnerPlot(plotArea.getPlot());

			plotArea.getPlot().getElements().add(item.getElement());
			
			// addedElements is the caller's list, kept by reference, so the caller sees what is
			// added here and what undo removes.
			addedElements.add(item);

			plotArea.addWrapper(item);
		}
		
		// Null means no behavior children came with this command, so the behavior tree is left as
		// it is.
		if (behaviorEntities != null)
		{
			plotArea.getPlot().getBehaviorRoot().getChildEntities().addAll(behaviorEntities);
			plotArea.rebuildBehaviorTree();
			//Behavior 트리 재구성
			MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plotArea);
		}
		
		// These follow-up commands run only while the command is enabled, in the same order as in
		// undo.
		if (isEnabled())
		{
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new RefreshCommand());
			getCommandManager().fireEvent(new PlotAreaEvent(plotArea));
		}
	}

	@Override
	public void undo()
	{
		plotArea.clearSelection();

		// 새로운 객체들을 플롯으로부터 삭제한다.
		Iterator<ElementWrapper> iter = newWrappers.iterator();
		while (iter.hasNext())
		{
			ElementWrapper item = iter.next();

			item.getElement().setOwnerPlot(null);
			item.getProxy().setOwnerPlot(null);

			// addedElements is the area's wrapper list, so the wrapper leaves the area with it.
			plotArea.getPlot().getElements().remove(item.getElement());

			addedElements.remove(item);
		}
		
		if (behaviorEntities != null)
		{
			plotArea.getPlot().getBehaviorRoot().getChildEntities().removeAll(behaviorEntities);
			plotArea.rebuildBehaviorTree();
			//Behavior 트리 재구성
			MainApp.mainFrame.getBehaviorPanel().getTree().setPlotArea(plotArea);
		}

		// addWrapper selects: the selection and the current element from before the command come back.
		iter = elements.iterator();
		while (iter.hasNext())
		{
			ElementWrapper wrapper = iter.next();
			plotArea.addWrapper(wrapper);
		}

		// 추가 객체를 복원한다.
		if (extraElement != null)
			plotArea.addWrapper(extraElement);

		if (isEnabled())
		{
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new RefreshCommand());
			getCommandManager().fireEvent(new PlotAreaEvent(plotArea));
		}
	}

	/**
	 * 해당 <code>ElementCommand</code>가 수행되기 이전에 명령을 적용 받던 요소를 반환한다.
	 * 
	 * @return 적용 이전 요소
	 */
	@Override
	public List<BaseElement> getAffectedElements()
	{
		// Returns the elements that stood before the command, not the newly created ones. An empty
		// elements list gives an empty result.
		List<BaseElement> sources = new ArrayList<BaseElement>(elements.size());
		for (ElementWrapper wrapper : elements)
		{
			sources.add(wrapper.getElement());
		}
		return sources;
	}
}
