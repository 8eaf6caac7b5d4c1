/*
 * Holds state for one painting pass: a stack of references still open, a keyword-to-area map for
 * embedded elements, and two flags. pushReference and popReference must be paired so that
 * peekReference returns the innermost open reference.
 */
package com.bridanor.foreui.theme;

import com.bridanor.foreui.data.element.Reference;

import java.awt.Rectangle;
import java.util.Map;
import java.util.Stack;

public class PaintContext {
	
	/** 绘制过程中尚未结束的引用链 */
	private Stack<Reference> references;
	
	/** 关键字-内嵌元素绘制/缓存区域 */
	private Map<String, Rectangle> embeddedElementClientAreas;
	
	/** 绘制选中的内嵌元素的边框 */
	private boolean paintSelectedEmbeddedElement;
	
	/** 是否处于导出状态 */
	private boolean exporting = false;
	
	/**
	 * Only the stack is created here, and the area map stays null until its setter is called.
	 */
	public PaintContext(){
		this.references = new Stack<Reference>();
	}
	
	public boolean hasReference(){
		return !references.isEmpty();
	}
	
	/**
	 * Returns null on an empty stack instead of throwing.
	 */
	public Reference peekReference(){
		if(hasReference()){
			return references.peek();
		}
		return null;
	}
	
	public void pushReference(Reference reference){
		this.references.push(reference);
	}
	
	/**
	 * Throws EmptyStackException if called with nothing pushed.
	 */
	public Reference popReference(){
		return this.references.pop();
	}
	
	/**
	 * Returns the stored map itself, which may be null.
	 */
	public Map<String, Rectangle> getEmbeddedElementClientAreas() {
		return embeddedElementClientAreas;
	}
	
	public void setEmbeddedElementClientAreas(
			Map<String, Rectangle> embeddedElementClientAreas) {
		this.embeddedElementClientAreas = embeddedElementClientAreas;
	}
	
	public boolean isPaintSelectedEmbeddedElement() {
		return paintSelectedEmbeddedElement;
	}
	
	public void setPaintSelectedEmbeddedElement(boolean paintSelectedEmbeddedElement) {
		this.paintSelectedEmbeddedElement = paintSelectedEmbeddedElement;
	}
	
	public boolean isExporting() {
		return exporting;
	}
	
	public void setExporting(boolean exporting) {
		this.exporting = exporting;
	}
	
}
