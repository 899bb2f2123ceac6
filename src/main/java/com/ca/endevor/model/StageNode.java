/*
 * Stage node holding a rel string, an entry flag and a sequence number.
 */
package com.ca.endevor.model;

public class StageNode extends EndevorNode implements ILocationNode {

	private String stageRel = null;
	private boolean entry;
	private int sequence = Integer.MIN_VALUE;

	public StageNode() {
		entry = false;
	}

	public String getStageRel() {
		return stageRel;
	}

	public void setStageRel(String rel) {
		stageRel = rel;
	}

	public boolean isEntry() {
		return entry;
	}

	public void setEntry(boolean entry) {
		this.entry = entry;
	}
	
	/**
	 * Integer.MIN_VALUE marks no number: "07" gives 7, while "A1" or null gives MIN_VALUE.
	 */
	public void setSequenceNum(String stringNum) {
		try {
			sequence = Integer.parseInt(stringNum);
		} catch (Exception e) {
			sequence = Integer.MIN_VALUE;
		}
	}

	public int getSequenceNum() {
		return sequence;
	}
}
