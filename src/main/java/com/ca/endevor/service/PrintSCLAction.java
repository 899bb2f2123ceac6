package com.ca.endevor.service;

import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.service.scl.SubmitSCLRequest;

import java.util.List;

/**
 * Submits the PRINT ELEMENT statement of a print code (Constants.PRINT_*) and the LIST SUMMARY
 * statement of a summary code (Constants.SUMMARY_*) to the Endevor web service.
 */
public class PrintSCLAction
{
	/**
	 * The options of the print codes, indexed by the code.
	 */
	private static final String[] OPTIONS = { "", "BRO", "LIS", "MAS", "HIS", "CHA", "SUM", "COMP", "COMP HIS", "COMP CHA", "COMP SUM" };

	/**
	 * @param printCode Constants.PRINT_ELEMENT to PRINT_ELEMENT_COMPONENTS_SUMMARY
	 * @return the PRINT option of the code, e.g. "COMP HIS"
	 */
	public static String getOption(int printCode)
	{
		return OPTIONS[printCode];
	}

	/**
	 * Perform print element action. The report is the first attachment of the result's stream; a
	 * successful result without a stream carries the service's message instead, e.g. when the
	 * element has no listing.
	 * 
	 * @param prj
	 * @param desc the element
	 * @param printCode Constants.PRINT_ELEMENT to PRINT_ELEMENT_COMPONENTS_SUMMARY
	 * @return the results of the print, or null if the call failed
	 */
	public ResultsPkg printElement(Project prj, ElementDescriptor desc, int printCode)
	{
		String statement = "PRINT ELEMENT '" + desc.getEle() + "'" + location(desc) + " OPT " + OPTIONS[printCode] + " .";

		return submit(prj, statement, "Element Print", null);
	}

	/**
	 * Lists the summary of an element's levels, one row per level.
	 * 
	 * @param prj
	 * @param desc the element
	 * @param summaryCode Constants.SUMMARY_ELEMENT, or SUMMARY_COMPONENT for the levels of its
	 *            component list
	 * @param retInfo receives the return code and message
	 * @return the rows, or null if the call failed
	 */
	public List<UIElementSummary> listSummary(Project prj, ElementDescriptor desc, int summaryCode, ResultsPkg retInfo)
	{
		String statement = "LIST SUMMARY '" + desc.getEle() + "'" + location(desc);
		if (summaryCode == Constants.SUMMARY_COMPONENT)
		{
			statement += " OPT COMP";
		}
		statement += " .";

		SubmitSCLRequest.TableData table = new SubmitSCLRequest.TableData();
		ResultsPkg pkg = submit(prj, statement, "Element Summary", table);
		if (pkg == null)
		{
			return null;
		}
		retInfo.setRetcode(pkg.getRetcode());
		retInfo.setReasoncode(pkg.getReasoncode());
		retInfo.setErrorMessage(pkg.getErrorMessage());

		return table.getBeans(UIElementSummary.class);
	}

	private static String location(ElementDescriptor desc)
	{
		return " FROM ENV " + desc.getEnv() + " SYS " + desc.getSys() + " SUB " + desc.getSub() + " TYP " + desc.getTyp()
				+ " STA " + desc.getStg();
	}

	private static ResultsPkg submit(Project prj, String statement, String action, SubmitSCLRequest.TableData table)
	{
		SubmitSCLRequest request = new SubmitSCLRequest();
		request.setScl(statement);
		return request.submit(ConnectionList.getInstance().getConnection(prj.getConnection()), action, table);
	}
}
