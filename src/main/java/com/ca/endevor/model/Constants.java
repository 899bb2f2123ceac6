/*
 * Holds shared constants for the model package: length limits for fields, numeric codes for print
 * and summary requests, codes for file states and package-view actions, and the package status and
 * type words. The class has no behaviour; every member is a public static final value.
 */
package com.ca.endevor.model;

public class Constants 
{
	public static final String copyRight = "Copyright \u00A9 2018 Example Vendor Corp.";
		
	/**
	 * Length limits for fields, as plain ints; nothing in this class enforces them.
	 */
	public static final int MAX_USERID_LEN   =  8;
	public static final int MAX_PWD_LEN      =  8;
	public static final int MAX_DSN_LEN      = 44;
	public static final int MAX_MBR_LEN      = 10;
	public static final int MAX_PATH_LEN     = 768;
	public static final int MAX_FILE_LEN     = 255;
	public static final int MAX_ENV_LEN      =	8;
	public static final int MAX_SYS_LEN      =	8;
	public static final int MAX_SUB_LEN      =	8;
	public static final int MAX_STGID_LEN    =	1;
	public static final int MAX_STGNUM_LEN   =	1;
	public static final int MAX_STG_LEN      =	8;
	public static final int MAX_TYPE_LEN     =  8;
	public static final int MAX_ELM_LEN      = 255;
	public static final int MAX_PROCGRP_LEN  =  8;
	public static final int MAX_PKG_NAME_LEN = 16;
	public static final int MAX_CCID_LEN     = 12;
	public static final int MAX_COMMENT_LEN  = 40;
	public static final int MAX_PKG_COMMENT_LEN   = 50;
	public static final int MAX_SCL_LINE_LEN      = 72;
	
	/**
	 * Print request codes run from 1 to 11 with no gaps, and each value is distinct.
	 */
	public static final int PRINT_ELEMENT                    =  1;
	public static final int PRINT_LISTING                    =  2;
	public static final int PRINT_MASTER                     =  3;
	public static final int PRINT_ELEMENT_HISTORY            =  4;
	public static final int PRINT_ELEMENT_CHANGES            =  5;
	public static final int PRINT_ELEMENT_SUMMARY            =  6;
	public static final int PRINT_ELEMENT_COMPONENTS         =  7;
	public static final int PRINT_ELEMENT_COMPONENTS_HISTORY =  8;
	public static final int PRINT_ELEMENT_COMPONENTS_CHANGES =  9;
	public static final int PRINT_ELEMENT_COMPONENTS_SUMMARY = 10;
	public static final int PRINT_MEMBER                     = 11;
	
	/**
	 * Two summary modes, numbered from 0 rather than 1 like the print codes above.
	 */
	public static final int SUMMARY_ELEMENT = 0;
	public static final int SUMMARY_COMPONENT = 1;
	
	
	/*
	 * File states
	 */
	public static final int SYNCHRONIZED           = 1;
	/**
	 * With SYNCHRONIZED at 1, the three file states are 1, 2 and 4, distinct powers of two, so
	 * each one has its own bit.
	 */
	public static final int FILE_CHANGED           = 2;
	public static final int UNKNOWN                = 4;
	
	/*
	 * Package View actions
	 */
	public static final int BROWSE_PACKAGE_NOTES       = 2;
	/**
	 * Action codes continue from BROWSE_PACKAGE_NOTES at 2; no action here uses 1.
	 */
	public static final int APPROVE_PACKAGE            = 3;
	public static final int DENY_PACKAGE               = 4;
		
	/**
	 * Status words are all upper-case, and String.equals comparisons against them are
	 * case-sensitive.
	 */
	public static final String PACKAGE_INEDIT       = "INEDIT";
	public static final String PACKAGE_INAPPROVAL   = "INAPPROVAL";
	public static final String PACKAGE_APPROVED     = "APPROVED";
	public static final String PACKAGE_INEXECUTION  = "INEXECUTION";
    public static final String PACKAGE_EXECUTED     = "EXECUTED";
    public static final String PACKAGE_COMMITTED    = "COMMITTED";	
    public static final String PACKAGE_DENIED       = "DENIED";
    public static final String PACKAGE_EXECFAILED   = "EXECFAILED";

    /**
     * This is upper-case "STANDARD", while DefinePackageParameters.getPkgType matches the
     * mixed-case "Standard", so one cannot be passed where the other is expected.
     */
    public static final String PACKAGE_STANDARD     = "STANDARD";
}
