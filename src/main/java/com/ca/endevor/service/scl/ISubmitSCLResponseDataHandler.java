package com.ca.endevor.service.scl;

import java.util.Vector;

/**
 * Receives what the reply to a submitted SCL statement carries. A LIST statement answers with a
 * table: setTableData gets its column names and rows first, then processData gets each row as
 * its values, in the order of the columns.
 */
public interface ISubmitSCLResponseDataHandler {

	/**
	 * @param xmlStream the reply as XML text
	 */
	public void setXMLStream(String xmlStream);

	/**
	 * @param colNames the column names of the table
	 * @param rows the rows as they came, one text line each
	 * @param allowFiltering whether the rows may be filtered by the receiver
	 */
	public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering);

	/**
	 * @param line the values of one row
	 */
	public void processData(Vector<String> line);

	/**
	 * @param message the message of the reply, joined with its reports
	 */
	public void setMessage(String message);

	/**
	 * Called when the whole reply has been handed over.
	 */
	public void threadComplete();
}
