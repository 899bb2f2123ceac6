/*
 * Deletes an element by sending a delete SCL statement to the Endevor web service through an Axis2
 * ServiceClient, using the project's connection for server, port, protocol and login. The
 * response's message, report and the APIMSGS, C1MSGS1 and C1MSGSA attachments are joined into one
 * text, which goes into a ResultsPkg with the numeric return and reason codes. That text is also
 * logged at info, warning or error level depending on the return code. Of the handler callbacks,
 * only setXMLStream keeps state.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.scl.DeleteSCL;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

public class DeleteSCLAction implements ISubmitSCLResponseDataHandler {
	private static final Logger logger = Logger.getLogger(DeleteSCLAction.class);
	/**
	 * Adds no members; it only carries the request fields that the stub objects are filled from.
	 */
	class RequestDH extends SubmitSCLRequest {
		
	}
	String xmlStream = null;
	/**
	 * Used to hold the repository node
	 * The repositoryNode will be used to display the results tab.
	 */
	public RepositoryNode repositoryNode;

	/**
	 * Returns null whatever it is given, so the SCL is sent with no attachments.
	 */
	private EndevorServiceStub.Attachments[] buildAttachments(Object obj)
	{
		return null;
	}
	/** Perform delete element action 
	 * 
	 * @param prj
	 * @param deleteSCL
	 * @return the results of the delete, or null if the call failed
	 */
	public ResultsPkg deleteElement(Project prj, DeleteSCL deleteSCL)
	{
		RequestDH request = new RequestDH();
		// The connection is looked up by the project's path and supplies every server and login
		// value below.
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());
		// Stays null if anything fails before the response is parsed, so callers must handle a
		// null result.
		ResultsPkg pkg = null;
		// Never set to true here, so the attachment dump branches below are not taken.
		boolean writeToTemp = false;
		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;
		
		try
		{
			//populate data handler fields with shared background data 
			request.setScl(deleteSCL.generateSCLStatement());
			request.setServerName(repo.getEndevorServer());
			request.setServerPortNumber(repo.getPort());
			request.setDataSource(repo.getdataSource());
			request.setUserId(repo.getUserName()); 
			request.setPassword(repo.getUserPassword());
			request.setWsParameters(
					"Lang=\"En\" CharacterSet=\"ISO-8859-1\"");  
			String errMsg = "";
			
			
			try 
			{		    
				EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
				loginProperties.setDataSource(request.getDataSource());
				loginProperties.setUserId(request.getUserId());
				loginProperties.setPassword(request.getPassword());

				//Setup the SubmitSCL to call the EndevorService
				EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
				submitSCL.setLoginProperties(loginProperties);

				EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
				scl.setStatement(request.getScl());
				scl.setAttachments(this.buildAttachments(request.getAttachmentsMap()));
				scl.setWsParameters("Category=\"E\"");
				submitSCL.setScl(scl);

				OMElement payload = submitSCL.getOMElement(  
						EndevorServiceStub.SubmitSCL.MY_QNAME,
						OMAbstractFactory.getOMFactory());

				logger.debug(payload.getText());

				/* Call the Endevor Service */
				IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
				ServiceClient sender = new ServiceClient();
				Options options = new Options();
				// Built from the connection's protocol, then "://", the server name, ":", the port
				// number, and the fixed EndevorService service path.
				String EndpointAddress = repo.getProtocol() + "://" + request.getServerName() +":"+ request.getServerPortNumber() + "/EndevorService/services/EndevorService";
				logger.debug(">Endevor Endpoint Address: "+ EndpointAddress);						 

				EndpointReference targetEPR = new EndpointReference(EndpointAddress);
				options.setTo(targetEPR);
				options.setAction("urn:submitSCL");
				// MTOM and SwA are switched on so the response's binary attachments can be
				// received.
				options.setProperty("enableMTOM", "true");
				options.setProperty("enableSwA", "true");
				options.setTransportInProtocol("http");
				// The preference is in seconds; a value of 60 gives a 60000 ms timeout.
				options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
				sender.setOptions(options);
				
				//Log request statement before calling Endevor service API
				String initMsgs = "Delete Element action invocation; ";
				initMsgs = "[" + repo.getConnectionName() + "] - "+ initMsgs + " \n\n Submitted SCL: "+ scl.getStatement();
				UIPlugin.logInfo(initMsgs);
				
				// Blocks until the service answers or the timeout expires.
				OMElement oReturn = sender.sendReceive(payload);
				EndevorServiceStub.SubmitSCLResponse submitSCLResponse = 
						EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
				EndevorServiceStub.Result result =  submitSCLResponse.get_return();
				EndevorServiceStub.Attachments[] attachments = result.getAttachments();
				if ( attachments != null )
				{
					for (int i = 0; i < attachments.length; i++)
					{
						// Null entries in the array are skipped; any DD name other than the three
						// matched below is ignored.
						if (attachments[i] == null) {
							continue;
						}
						DataHandler dataHandler = attachments[i].getDD();
						String DDName = attachments[i].getDDName();
						if (DDName.equals("APIMSGS"))
						{
							if (writeToTemp == true)
								writeToTemp (DDName, dataHandler);
							apimsgs = IOUtils.readAttachmentToString (dataHandler);					
						}
						else if (DDName.equals("C1MSGS1"))
						{
							if (writeToTemp == true)
								writeToTemp (DDName, dataHandler);
							c1msgs1 = IOUtils.readAttachmentToString (dataHandler);	
						}
						else if (DDName.equals("C1MSGSA"))
						{
							if (writeToTemp == true)
								writeToTemp (DDName, dataHandler);
							c1msgsa = IOUtils.readAttachmentToString (dataHandler);	
						}
					} 
				}
				String message = result.getMessage();
				// Missing report or attachment parts become empty text; the result is the message,
				// "; ", the report, "; ", then the three attachment texts run together.
				message += "; \n\n" + (result.getReport() == null ? "" :result.getReport()) + "; \n\n" + (apimsgs == null ? "" : apimsgs) +
						(c1msgs1 == null ? "" :c1msgs1) +
						(c1msgsa == null ? "" :c1msgsa) ;
				result.setMessage(message);
				pkg = new ResultsPkg();
				pkg.setErrorMessage(message);
				// If either code is not numeric, parseInt throws after pkg was created, so the
				// caller gets a package with only the message set.
				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));

				// 0 logs as info, 4 and 8 as warning, and any other code as error, matching the
				// thresholds in ActionResponse.
				switch (Integer.parseInt(result.getReturnCode()))
				{
				case  0:
					UIPlugin.logInfo("["+repo.getConnectionName()+"] - Element Delete was successful: RC = " + result.getReturnCode() + ";  \n\n" +
							result.getMessage());
					break;
				case 4: 
				case 8: 
					UIPlugin.logWarning("["+repo.getConnectionName()+"] - Element Delete: RC = " + result.getReturnCode() + ";  \n\n" +
							result.getMessage());
					break;
				default:
					UIPlugin.logError("["+repo.getConnectionName()+"] - Element Delete: RC = " + result.getReturnCode() + ";  \n\n" +
							result.getMessage());
					break;
				}
				sender.cleanupTransport();
				sender.cleanup();
			}  catch (ADBException e) {
				e.printStackTrace();
				UIPlugin.logError(e);
			} catch (Exception e)
			{
				e.printStackTrace();
				// WSUtils builds the error text from the exception together with the connection it
				// was raised for.
				errMsg = WSUtils.determineExceptionMessage(e,repo);
				UIPlugin.logError(
						errMsg, e);
			}			
		} catch (Exception e)
		{
			UIPlugin.logError(e);	
		}
		return pkg;
	}

	public void writeToTemp (String DDName, DataHandler dataHandler)
	{
		Date date= new Date();
		Timestamp ts = new Timestamp(date.getTime());
		// The timestamp text has its colons replaced with dots, since colons are not allowed in
		// Windows file names.
		String fileName = "C:\\Temp\\"+DDName+"_TRA"+ts.toString().replace(':', '.')+".CSV";
		File file = new File(fileName); 
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			dataHandler.writeTo(fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			// IO failures are only logged; the stream is closed by try-with-resources either way.
			UIPlugin.logError("Temporary location is not existing",e);
		}
	}
	@Override
	public void setXMLStream(String xmlStream) {
		this.xmlStream = xmlStream;
		
	}
	/**
	 * Along with the callbacks below, this has an empty body.
	 */
	@Override
	public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {
		
	}
	@Override
	public void processData(Vector<String> line) {
		
	}
	@Override
	public void setMessage(String message) {
		
	}
	@Override
	public void threadComplete() {
		
	}

}
