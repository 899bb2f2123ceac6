package com.ca.endevor.service;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.EndevorTypeDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub.Type;

/**
 * Lists element types from the web service (LIST TYPE).
 */
public class getTypeActions {

	/**
	 * Lists the types the descriptor names. Its type, environment and stage id may be "*", which
	 * matches all; the stage is given by its id. For example, type COBOL in environment DEV, system
	 * FIN and stage D sends "LIST TYPE COBOL FROM ENV DEV SYS FIN STA D .".
	 * 
	 * @param typeDesc the type and its location
	 * @param option the list options; a type list does not search up the map
	 * @param conn the connection to list from
	 * @param forceRetrieve whether a cached answer may not be used; the types are always listed
	 *            from the service
	 * @param retInfo receives the return code and the message of the list
	 * @return the types found, each an EndevorServiceStub.Type; empty, never null, when the list
	 *         failed
	 */
	public Object[] getEndevorType(EndevorTypeDescriptor typeDesc, ActionOption option, Connection conn,
			boolean forceRetrieve, ResultsPkg retInfo) {
		String statement = "LIST TYPE " + typeDesc.getType() + " FROM ENV " + typeDesc.getEnv() + " SYS "
				+ typeDesc.getSys() + " STA " + typeDesc.getStgId() + " .";
		SubmitSCLRequest.TableData table = SubmitSCLRequest.list(conn, statement, "List Types", retInfo);
		if (table == null) {
			return new Object[0];
		}
		return table.getBeans(Type.class).toArray();
	}
}
