package com.ca.endevor.model.scl;

/**
 * One SCL statement for an element action.
 */
public interface ISCL {

	/**
	 * @return the statement text, ending in " ."
	 */
	public String generateSCLStatement();
}
