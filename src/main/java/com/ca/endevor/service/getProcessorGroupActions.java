package com.ca.endevor.service;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.EndevorProcessorGroupDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub.ProcessorGroup;

import java.util.List;

/**
 * Lists processor groups from the web service (LIST PROCESSOR GROUP).
 */
public class getProcessorGroupActions {

	/**
	 * Lists the processor groups the descriptor names. Its group, type, environment and stage id
	 * may be "*", which matches all; the stage is given by its id. For example, all groups of type
	 * COBOL in environment DEV, system FIN and stage D send
	 * "LIST PROCESSOR GROUP * FROM ENV DEV SYS FIN TYP COBOL STA D .".
	 * 
	 * @param procGroupDesc the processor group and its location
	 * @param option the list options; a processor group list does not search up the map
	 * @param conn the connection to list from
	 * @param retInfo receives the return code and the message of the list
	 * @return the processor groups found, as a ProcessorGroup[]; empty, never null, when the list
	 *         failed
	 */
	public Object[] getEndevorProcessorGroup(EndevorProcessorGroupDescriptor procGroupDesc, ActionOption option,
			Connection conn, ResultsPkg retInfo) {
		String statement = "LIST PROCESSOR GROUP " + procGroupDesc.getProcGrp() + " FROM ENV " + procGroupDesc.getEnv()
				+ " SYS " + procGroupDesc.getSys() + " TYP " + procGroupDesc.getType() + " STA "
				+ procGroupDesc.getStgId() + " .";
		SubmitSCLRequest.TableData table = SubmitSCLRequest.list(conn, statement, "List Processor Groups", retInfo);
		if (table == null) {
			return new ProcessorGroup[0];
		}
		List<ProcessorGroup> groups = table.getBeans(ProcessorGroup.class);
		return groups.toArray(new ProcessorGroup[groups.size()]);
	}
}
