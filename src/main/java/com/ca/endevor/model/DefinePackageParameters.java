/*
 * Carries the settings for defining a package: id, description, type, several yes/no options, a
 * stop return code, an execution window of from/to dates and times, and the copy, import and SCL
 * sources. The constructor stores every argument without checks. Most getters return the stored
 * value unchanged, but the type and the boolean options come back as text: getPkgType turns the
 * type word into a one-letter code, and each is* method returns "yes" or "no" instead of a
 * boolean.
 */
package com.ca.endevor.model;

public class DefinePackageParameters 
{
	
	private String    pkgId; 
	private String    description; 
	private String    pkgType; 
	private boolean   promPkg;
	private boolean   sharablePkg;
	private boolean   enableBackout;
	private boolean   append2Pkg;
	/**
	 * Stored as given, with no range check.
	 */
	private int       stopRc;
	/**
	 * The window dates and times are kept as raw strings; no parsing or format check happens here.
	 */
	private String	  ewFromDate;
	private String    ewFromTime;
	private String    ewToDate;
	private String    ewToTime;
	private String    cpyPkgId;
	private String    importDsn;
	private String    importMember;
	private String    importLocalPkg;
	/**
	 * The upper-case S in the name is relied on by setSclFilePath, whose parameter differs only in
	 * case.
	 */
	private String    SclFilePath;
	private boolean   validateSCL;
	private String    notes;

	/**
	 * Arguments follow the field order and are assigned as they are; nulls are accepted, but
	 * pkgType must be non-null before getPkgType is called.
	 */
	public DefinePackageParameters(String pkgId, String description,
			String pkgType, boolean promPkg, boolean sharablePkg,
			boolean enableBackout, boolean append2Pkg, int stopRc,
			String ewFromDate, String ewFromTime, String ewToDate,
			String ewToTime, String cpyPkgId, String importDsn,
			String importMember, String importLocalPkg, String SclFilePath,
			boolean validateSCL, String notes) {
		super();
		this.pkgId = pkgId;
		this.description = description;
		this.pkgType = pkgType;
		this.promPkg = promPkg;
		this.sharablePkg = sharablePkg;
		this.enableBackout = enableBackout;
		this.append2Pkg = append2Pkg;
		this.stopRc = stopRc;
		this.ewFromDate = ewFromDate;
		this.ewFromTime = ewFromTime;
		this.ewToDate = ewToDate;
		this.ewToTime = ewToTime;
		this.cpyPkgId = cpyPkgId;
		this.importDsn = importDsn;
		this.importMember = importMember;
		this.importLocalPkg = importLocalPkg;
		this.SclFilePath = SclFilePath;
		this.validateSCL = validateSCL;
		this.notes = notes;
	}


	public String getPkgId() {
		return pkgId;
	}

	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Maps the display word to a code by exact, case-sensitive match: "Standard" gives "S" and
	 * "Emergency" gives "E". Anything else, such as "STANDARD", gives an empty string, and a null
	 * pkgType throws NullPointerException.
	 */
	public String getPkgType() {
		if (pkgType.equals("Standard"))
			return "S";
		
		if (pkgType.equals("Emergency"))
			return "E";
		
		return "";
	}

	public void setPkgType(String pkgType) {
		this.pkgType = pkgType;
	}

	/**
	 * Returns text rather than a boolean: true gives "yes" and false gives "no". The other is*
	 * methods here follow the same rule.
	 */
	public String isPromPkg() {
		return promPkg?"yes":"no";
	}

	public void setPromPkg(boolean promPkg) {
		this.promPkg = promPkg;
	}

	public String isSharablePkg() {
		return sharablePkg?"yes":"no";
	}

	public void setSharablePkg(boolean sharablePkg) {
		this.sharablePkg = sharablePkg;
	}

	public String isEnableBackout() {
		return enableBackout?"yes":"no";
	}

	public void setEnableBackout(boolean enableBackout) {
		this.enableBackout = enableBackout;
	}

	public String isAppend2Pkg() {
		return append2Pkg?"yes":"no";
	}

	public void setAppend2Pkg(boolean append2Pkg) {
		this.append2Pkg = append2Pkg;
	}

	/**
	 * Returned as stored, so a value from the constructor or setter comes back unchanged.
	 */
	public int getStopRc() {
		return stopRc;
	}

	public void setStopRc(int stopRc) {
		this.stopRc = stopRc;
	}

	public String getEwFromDate() {
		return ewFromDate;
	}

	public void setEwFromDate(String ewFromDate) {
		this.ewFromDate = ewFromDate;
	}

	public String getEwFromTime() {
		return ewFromTime;
	}

	public void setEwFromTime(String ewFromTime) {
		this.ewFromTime = ewFromTime;
	}

	public String getEwToDate() {
		return ewToDate;
	}

	public void setEwToDate(String ewToDate) {
		this.ewToDate = ewToDate;
	}

	public String getEwToTime() {
		return ewToTime;
	}

	public void setEwToTime(String ewToTime) {
		this.ewToTime = ewToTime;
	}

	public String getCpyPkgId() {
		return cpyPkgId;
	}

	public void setCpyPkgId(String cpyPkgId) {
		this.cpyPkgId = cpyPkgId;
	}

	public String getImportDsn() {
		return importDsn;
	}

	public void setImportDsn(String importDsn) {
		this.importDsn = importDsn;
	}

	public String getImportMember() {
		return importMember;
	}

	public void setImportMember(String importMember) {
		this.importMember = importMember;
	}

	public String getImportLocalPkg() {
		return importLocalPkg;
	}

	public void setImportLocalPkg(String importLocalPkg) {
		this.importLocalPkg = importLocalPkg;
	}

	public String getSclFilePath() {
		return SclFilePath;
	}

	public void setSclFilePath(String sclFilePath) {
		// No "this." is needed, because the parameter's lower-case s makes its name differ from
		// the field's.
		SclFilePath = sclFilePath;
	}

	/**
	 * Yields "yes" or "no"; the setter still takes a real boolean.
	 */
	public String isValidateSCL() {
		return validateSCL?"yes":"no";
	}

	public void setValidateSCL(boolean validateSCL) {
		this.validateSCL = validateSCL;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
}
