/*
 * Holds one service call's outcome as a numeric return code and a reason code, both kept as
 * strings, plus optional messages, named reports and a list of key/value data rows. The isError,
 * isSuccess and isWarning checks classify the return code against the class's code constants, and
 * createJson serializes the whole object with Jackson, leaving out null fields.
 */
package com.ca.endevor.service;

import com.ca.endevor.ui.UIPlugin;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Standard API response envelope. 
 *  - A response as return code plus messages
 *  - The returned content is channeled through data[] (list of key/value pairs)
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionResponse {
	//List of return codes from services
	public final static int OK = 0;
	public final static int WARNING = 4;
	public final static int CAUTION = 8;
	public final static int ERROR = 12;
	public final static int INTERNAL_ERROR = 1000; //Code for uncaught exception
	
	/**
	 * Stored as text but parsed with Integer.parseInt by the status checks, so it must hold a
	 * numeric string before any of them runs.
	 */
	protected String returnCode;
	protected String reasonCode;
	protected List<String> messages;
	protected Map<String,String> reports;
	protected List<Map<String,Object>> data;
	
	public ActionResponse()
	{
		
	}
	public ActionResponse(String returnCode, String reasonCode)
	{
		this.returnCode = returnCode;
		this.reasonCode = reasonCode;
	}
	public String getReturnCode()
	{
		return this.returnCode;
	}
	public void setReturnCode(String rc)
	{
		this.returnCode = rc;
	}
	public String getReasonCode()
	{
		return this.reasonCode;
	}
	public void setReasonCode(String rc)
	{
		this.reasonCode = rc;
	}
	public List<String> getMessages()
	{
		return this.messages;
	}
	public void setMessages(List<String> messages)
	{
		this.messages = messages;
	}
	/**
	 * Null or empty input changes nothing; with no list yet, the passed list itself becomes the
	 * field, so later additions go into the caller's list.
	 */
	public void addMessages(List<String> messages)
	{
		if (messages != null && ! messages.isEmpty() )
		{
			if ( this.messages != null )
			{
				this.messages.addAll(messages);
			}
			else
			{
				this.setMessages(messages);
			}
				
		}
	}
	public Map<String,String> getReports()
	{
		return this.reports;
	}
	public void setReports(Map<String,String> reports)
	{
		this.reports = reports;
	}
	public List<Map<String,Object>> getData()
	{
		return this.data;
	}
	public void setData(List<Map<String,Object>> data)
	{
		this.data = data;
	}
	
	/**
	 * Creates the list on first use and stores the text trimmed; a null msg throws
	 * NullPointerException at trim.
	 */
	public void addMessage(String msg)
    {
       
		if ( this.messages == null )
		{
			this.messages = new ArrayList<String>();
		}
		
		this.messages.add(msg.trim());
	}
	/**
	 * With "12" this is true and isSuccess is false; with "8" isError is false while isSuccess and
	 * isWarning are both true.
	 */
	public boolean isError()
	{
		if ( Integer.parseInt(this.returnCode) > ActionResponse.CAUTION)
			return true;
		return false;
	}
	public boolean isSuccess() {
		if (Integer.parseInt(this.returnCode) <= ActionResponse.CAUTION) //Return codes up to CAUTION count as success
			return true;
		return false;
	}
	public boolean isWarning()
	{
		if ( Integer.parseInt(this.returnCode) ==  ActionResponse.WARNING ||
				Integer.parseInt(this.returnCode) ==  ActionResponse.CAUTION )
				return true;
		return false;
	}
	/**
	 * Utility routine to convert calling response object into a JSON string
	 */
	public String createJson()
	{
		// Jackson treats the is-methods as getters, so the output also carries error, success and
		// warning flags derived from returnCode.
		ObjectMapper mp = new ObjectMapper();
		try
		{
		   return mp.writerWithDefaultPrettyPrinter().writeValueAsString(this);
		}
		catch (JsonProcessingException e)
		{
			UIPlugin.logError(e);
		}	
		// Reached only after a serialization failure has been logged.
		return "";
	}
}
