package com.ca.endevor.service;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.scl.MoveSCL;
import com.ca.endevor.service.scl.SubmitSCLRequest;

/**
 * Submits a move SCL statement to the web service, which moves the element to the next location
 * of the map.
 */
public class MoveSCLAction {

	/**
	 * Moves an element.
	 * 
	 * @param prj the project whose connection is used
	 * @param moveSCL the move statement
	 * @return the results of the move, or null if the call failed
	 */
	public ResultsPkg moveElement(Project prj, MoveSCL moveSCL) {
		Connection repo = ConnectionList.getInstance().getConnection(prj.getConnection());
		SubmitSCLRequest request = new SubmitSCLRequest();
		request.setScl(moveSCL.generateSCLStatement());
		return request.submit(repo, "Element Move", null);
	}
}
