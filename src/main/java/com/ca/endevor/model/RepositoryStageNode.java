/*
 * Stage node whose entry flag lives in its own field, apart from StageNode's.
 */
package com.ca.endevor.model;

public class RepositoryStageNode extends StageNode {
	
	boolean entry = false;
	
	@Override
	public boolean isEntry() {
		return entry;
	}
	@Override
	public void setEntry(boolean entry) {
		this.entry = entry;
	}
	
	
}
