/*
 * Holds one package record as a plain bean whose String fields and notes list are annotated for
 * Jackson mapping. Each setter for a mapped field first saves the previous value, then stores the
 * new one, then calls the inherited firePropertyChange with the field's name, so observers on
 * ModelObject get both the old and new values. Three unmapped fields, execStatus,
 * eligibleForApproval and emptyNotes, are set by other code and change without any event. No
 * setter validates, trims or converts its input, so dates, flags and return codes all stay as the
 * text they arrive as.
 */
package com.ca.endevor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Represents CA Endevor information about package view element.
 */
public class PackageViewElement extends ModelObject implements IProcessIndicationElement
{
    //Mapping results explicitly
    @JsonProperty("") private String	pkgId;
    /**
     * Every mapped field below is a String, including the dates and user ids, and nothing here
     * parses them. A date stays in whatever format the source supplied, and any date comparison or
     * ordering must be done by the caller.
     */
    @JsonProperty("") private String	siteId;
    @JsonProperty("") private String	description;
    @JsonProperty("") private String	pkgType;
    @JsonProperty("") private String	shrOpt;
    @JsonProperty("") private String	backoutFlag;
    @JsonProperty("") private String	windowStartDate;
    @JsonProperty("") private String	windowEndDate;
    @JsonProperty("") private String	status;
    @JsonProperty("") private String	createDate;
    @JsonProperty("") private String	createUsrid;
    @JsonProperty("") private String	updtDate;
    @JsonProperty("") private String	updtUsrid;
    @JsonProperty("") private String	sclDate;
    @JsonProperty("") private String	sclUsrid;
    /**
     * Flag-like fields such as this one hold text, not booleans, so callers must compare strings.
     * A null here means the value was never set or mapped.
     */
    @JsonProperty("") private String	corrRcdExist;
    @JsonProperty("") private String	enterpriseCorr;
    @JsonProperty("") private String	numberCorr;
    @JsonProperty("") private String	castRcdExist;
    @JsonProperty("") private String	castDate;
    @JsonProperty("") private String	castUsrid;
    @JsonProperty("") private String	apprGrpExists;
    @JsonProperty("") private String	apprDate;
    @JsonProperty("") private String	execBeginDate;
    @JsonProperty("") private String	execEndDate;
    @JsonProperty("") private String	execUsrid;
    @JsonProperty("") private String	execRc;
    @JsonProperty("") private String	abnormalTerm;
    @JsonProperty("") private String	backoutRcdExist;
    @JsonProperty("") private String	pkgBackedOut;
    @JsonProperty("") private String	pkgBackinBackoutBegun;
    @JsonProperty("") private String	pkgBackoutStatus;
    @JsonProperty("") private String	backoutDate;
    @JsonProperty("") private String	backoutUsrid;
    @JsonProperty("") private String	backinDate;
    @JsonProperty("") private String	backinUsrid;
    @JsonProperty("") private String	commitDate;
    @JsonProperty("") private String	commitUsrid;
    @JsonProperty("") private String	externalSaf;
    @JsonProperty("") private String	notes;
    /**
     * The notes text and this list sit side by side, and no code here derives one from the other.
     * Setting either one leaves the other, and the emptyNotes flag, unchanged.
     */
    @JsonProperty("") private List<String> notesList;
    @JsonProperty("") private String	cvalOpt;
    @JsonProperty("") private String	promPkg;
    @JsonProperty("") private String	promRcdExist;
    @JsonProperty("") private String	intPkgId;
    @JsonProperty("") private String	pkgVersion;
    @JsonProperty("") private String	promPrevPkgid;
    @JsonProperty("") private String	promTgtEnv;
    @JsonProperty("") private String	promTgtStgid;
    @JsonProperty("") private String    ca7SchdDate;
    @JsonProperty("") private String    chgOrdCorr;
    
    /**
     * Defaults to 0 and is read and written only through the overridden accessors below. It is not
     * annotated for mapping, and changing it fires no property event.
     */
    private int execStatus = 0;
    /**
     * Starts false. Nothing in this class computes it from the status or approval fields, so it
     * holds only the last value passed to setEligibleForApproval.
     */
    private boolean eligibleForApproval = false;
    /**
     * Starts false and is the only input to areNotesEmpty. It is set independently of notes and
     * notesList.
     */
    private boolean emptyNotes = false;

    public String getPkgId() {
        return pkgId;
    }

    /**
     * The old value must be read before the assignment, because afterwards the field already holds
     * the new one. For example, changing pkgId from "PKG1" to "PKG2" fires ("pkgId", "PKG1",
     * "PKG2"). Swapping the first two lines would report "PKG2" as both the old and new value.
     */
    public void setPkgId(String pkgId) {
        String oldpkgID = this.pkgId;
        this.pkgId = pkgId;
        // The property name is a separate literal from the field name. Renaming the field does not
        // rename the event, so listeners keyed on "pkgId" keep using this string until it is
        // changed as well.
        firePropertyChange("pkgId", oldpkgID, pkgId);
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        String oldSiteID = this.siteId;
        this.siteId = siteId;
        firePropertyChange("siteId", oldSiteID, siteId);
    }

    public String getDescription() {
        return description;
    }

    /**
     * The parameter is named desc, but the event reports it under "description", the field's name,
     * as every setter here does.
     */
    public void setDescription(String desc) {
        String oldDesc = this.description;
        this.description = desc;
        firePropertyChange("description", oldDesc, desc);
    }

    public String getPkgType() {
        return pkgType;
    }

    public void setPkgType(String pkgType) {
        String oldPkgType = this.pkgType;
        this.pkgType = pkgType;
        firePropertyChange("pkgType", oldPkgType, pkgType);
    }

    public String getShrOpt() {
        return shrOpt;
    }

    public void setShrOpt(String shrOpt) {
        String oldShrOpt = this.shrOpt;
        this.shrOpt = shrOpt;
        firePropertyChange("shrOpt", oldShrOpt, shrOpt);
    }

    public String getBackoutFlag() {
        return backoutFlag;
    }

    public void setBackoutFlag(String backoutFlag) {
        String oldBackoutFlag = this.backoutFlag;
        this.backoutFlag = backoutFlag;
        firePropertyChange("backoutFlag", oldBackoutFlag, backoutFlag);
    }

    public String getWindowStartDate() {
        return windowStartDate;
    }

    /**
     * Accepts any string, including null. No check ties this value to windowEndDate, so an end
     * earlier than the start is stored as given.
     */
    public void setWindowStartDate(String windowStartDate) {
        String oldWindowStartDate = this.windowStartDate;
        this.windowStartDate = windowStartDate;
        firePropertyChange("windowStartDate", oldWindowStartDate, windowStartDate);
    }

    public String getWindowEndDate() {
        return windowEndDate;
    }

    public void setWindowEndDate(String windowEndDate) {
        String oldWindowEndDate = this.windowEndDate;
        this.windowEndDate = windowEndDate;
        firePropertyChange("windowEndDate", oldWindowEndDate, windowEndDate);
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is free text here. Setting it does not update execStatus or eligibleForApproval, and
     * no validation limits which values are accepted.
     */
    public void setStatus(String status) {
        String oldStatus = this.status;
        this.status = status;
        firePropertyChange("status", oldStatus, status);
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        String oldCreateDate = this.createDate;
        this.createDate = createDate;
        firePropertyChange("createDate", oldCreateDate, createDate);
    }

    public String getCreateUsrid() {
        return createUsrid;
    }

    public void setCreateUsrid(String createUsrid) {
        String oldCreateUserID = this.createUsrid;
        this.createUsrid = createUsrid;
        firePropertyChange("createUsrid", oldCreateUserID, createUsrid);
    }

    public String getUpdtDate() {
        return updtDate;
    }

    public void setUpdtDate(String updtDate) {
        String oldUpdateDate = this.updtDate;
        this.updtDate = updtDate;
        firePropertyChange("updtDate", oldUpdateDate, updtDate);
    }

    public String getUpdtUsrid() {
        return updtUsrid;
    }

    public void setUpdtUsrid(String updtUsrid) {
        String oldUpdateUserId = this.updtUsrid;
        this.updtUsrid = updtUsrid;
        firePropertyChange("updtUsrid", oldUpdateUserId, updtUsrid);
    }

    public String getSclDate() {
        return sclDate;
    }

    public void setSclDate(String sclDate) {
        String oldSclDate = this.sclDate;
        this.sclDate = sclDate;
        firePropertyChange("sclDate", oldSclDate, sclDate);
    }

    public String getSclUsrid() {
        return sclUsrid;
    }

    public void setSclUsrid(String sclUsrid) {
        String oldSclUserID = this.sclUsrid;
        this.sclUsrid = sclUsrid;
        firePropertyChange("sclUsrid", oldSclUserID, sclUsrid);
    }

    public String getCorrRcdExist() {
        return corrRcdExist;
    }

    public void setCorrRcdExist(String corrRcdExist) {
        String oldCorrRcdExist = this.corrRcdExist;
        this.corrRcdExist = corrRcdExist;
        firePropertyChange("corrRcdExist", oldCorrRcdExist, corrRcdExist);
    }

    public String getEnterpriseCorr() {
        return enterpriseCorr;
    }

    public void setEnterpriseCorr(String enterpriseCorr) {
        String oldEtrprCorr = this.enterpriseCorr;
        this.enterpriseCorr = enterpriseCorr;
        firePropertyChange("enterpriseCorr", oldEtrprCorr, enterpriseCorr);
    }

    public String getNumberCorr() {
        return numberCorr;
    }

    public void setNumberCorr(String numberCorr) {
        String oldNumberCorr = this.numberCorr;
        this.numberCorr = numberCorr;
        firePropertyChange("numberCorr", oldNumberCorr, numberCorr);
    }

    public String getCastRcdExist() {
        return castRcdExist;
    }

    public void setCastRcdExist(String castRcdExist) {
        String oldCastRecord = this.castRcdExist;
        this.castRcdExist = castRcdExist;
        firePropertyChange("castRcdExist", oldCastRecord, castRcdExist);
    }

    public String getCastDate() {
        return castDate;
    }

    public void setCastDate(String castDate) {
        String oldCastDate = this.castDate;
        this.castDate = castDate;
        firePropertyChange("castDate", oldCastDate, castDate);
    }

    public String getCastUsrid() {
        return castUsrid;
    }

    public void setCastUsrid(String castUsrid) {
        String oldCastUserId = this.castUsrid;
        this.castUsrid = castUsrid;
        firePropertyChange("castUsrid", oldCastUserId, castUsrid);
    }

    public String getApprGrpExists() {
        return apprGrpExists;
    }

    public void setApprGrpExists(String apprGrpExists) {
        String oldApprGrpExists = this.apprGrpExists;
        this.apprGrpExists = apprGrpExists;
        firePropertyChange("apprGrpExists", oldApprGrpExists, apprGrpExists);
    }

    public String getApprDate() {
        return apprDate;
    }

    public void setApprDate(String apprDate) {
        String oldApprDate = this.apprDate;
        this.apprDate = apprDate;
        firePropertyChange("apprDate", oldApprDate, apprDate);
    }

    public String getExecBeginDate() {
        return execBeginDate;
    }

    public void setExecBeginDate(String execBeginDate) {
        String oldExecBeginDate = this.execBeginDate;
        this.execBeginDate = execBeginDate;
        firePropertyChange("execBeginDate", oldExecBeginDate, execBeginDate);
    }

    public String getExecEndDate() {
        return execEndDate;
    }

    public void setExecEndDate(String execEndDate) {
        String oldExecEndDate = this.execEndDate;
        this.execEndDate = execEndDate;
        firePropertyChange("execEndDate", oldExecEndDate, execEndDate);
    }

    public String getExecUsrid() {
        return execUsrid;
    }

    public void setExecUsrid(String execUsrid) {
        String oldExecUser = this.execUsrid;
        this.execUsrid = execUsrid;
        firePropertyChange("execUsrid", oldExecUser, execUsrid);
    }

    public String getExecRc() {
        return execRc;
    }

    /**
     * The return code is kept as a String, not an int. A numeric check such as comparing against a
     * threshold needs the caller to parse it and to handle a null or non-numeric value.
     */
    public void setExecRc(String execRc) {
        String oldExecRc = this.execRc;
        this.execRc = execRc;
        firePropertyChange("execRc", oldExecRc, execRc);
    }

    public String getAbnormalTerm() {
        return abnormalTerm;
    }

    /**
     * As in setDescription, the short parameter name differs from the reported property name
     * "abnormalTerm".
     */
    public void setAbnormalTerm(String abnTerm) {
        String oldAbnTerm = this.abnormalTerm;
        this.abnormalTerm = abnTerm;
        firePropertyChange("abnormalTerm", oldAbnTerm, abnTerm);
    }

    public String getBackoutRcdExist() {
        return backoutRcdExist;
    }

    public void setBackoutRcdExist(String backoutRcdExist) {
        String oldBackoutRcdExist = this.backoutRcdExist;
        this.backoutRcdExist = backoutRcdExist;
        firePropertyChange("backoutRcdExist", oldBackoutRcdExist, backoutRcdExist);
    }

    public String getPkgBackedOut() {
        return pkgBackedOut;
    }

    public void setPkgBackedOut(String pkgBackedOut) {
        String oldPkgBackedOut = this.pkgBackedOut;
        this.pkgBackedOut = pkgBackedOut;
        firePropertyChange("pkgBackedOut", oldPkgBackedOut, pkgBackedOut);
    }

    public String getPkgBackinBackoutBegun() {
        // Returns the raw stored value, which is null until the field is set or mapped.
        return pkgBackinBackoutBegun;
        
    }

    public void setPkgBackinBackoutBegun(String pkgBackinBackoutBegun) {
        String oldPkgBackinBackoutBegun = this.pkgBackinBackoutBegun;
        this.pkgBackinBackoutBegun = pkgBackinBackoutBegun;
        firePropertyChange("pkgBackinBackoutBegun", oldPkgBackinBackoutBegun, pkgBackinBackoutBegun);
    }

    public String getPkgBackoutStatus() {
        return pkgBackoutStatus;
    }
    
    public void setPkgBackoutStatus(String pkgBackoutStatus) {
        String oldBackoutStatus = this.pkgBackoutStatus;
        this.pkgBackoutStatus = pkgBackoutStatus;
        firePropertyChange("pkgBackoutStatus", oldBackoutStatus, pkgBackoutStatus);
    }

    public String getBackoutDate() {
        return backoutDate;
    }

    public void setBackoutDate(String backoutDate) {
        String oldBackoutDate = this.backoutDate;
        this.backoutDate = backoutDate;
        firePropertyChange("backoutDate", oldBackoutDate, backoutDate);
    }

    public String getBackoutUsrid() {
        return backoutUsrid;
    }

    public void setBackoutUsrid(String backoutUsrid) {
        String oldBackoutUser = this.backoutUsrid;
        this.backoutUsrid = backoutUsrid;
        firePropertyChange("backoutUsrid", oldBackoutUser, backoutUsrid);
    }

    public String getBackinDate() {
        return backinDate;
    }

    public void setBackinDate(String backinDate) {
        String oldBackinDate = this.backinDate;
        this.backinDate = backinDate;
        firePropertyChange("backinDate", oldBackinDate, backinDate);
    }

    public String getBackinUsrid() {
        return backinUsrid;
    }

    public void setBackinUsrid(String backinUsrid) {
        String oldBackinUser = this.backinUsrid;
        this.backinUsrid = backinUsrid;
        firePropertyChange("backinUsrid", oldBackinUser, backinUsrid);
    }

    public String getCommitDate() {
        return commitDate;
    }

    public void setCommitDate(String commitDate) {
        String oldCommitDate = this.commitDate;
        this.commitDate = commitDate;
        firePropertyChange("commitDate", oldCommitDate, commitDate);
    }

    public String getCommitUsrid() {
        return commitUsrid;
    }

    public void setCommitUsrid(String commitUsrid) {
        String oldCommitUser = this.commitUsrid;
        this.commitUsrid = commitUsrid;
        firePropertyChange("commitUsrid", oldCommitUser, commitUsrid);
    }

    public String getExternalSaf() {
        return externalSaf;
    }

    public void setExternalSaf(String externalSaf) {
        String oldExternalSaf = this.externalSaf;
        this.externalSaf = externalSaf;
        firePropertyChange("externalSaf", oldExternalSaf, externalSaf);
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Replacing the notes text fires only a "notes" event. It leaves notesList and emptyNotes as
     * they were, so they can disagree with the new text.
     */
    public void setNotes(String notes) {
        String oldNotes = this.notes;
        this.notes = notes;
        firePropertyChange("notes", oldNotes, notes);
    }

    public List<String> getNotesList()
    {
        // Returns the stored list itself, not a copy, so a caller that adds or removes entries
        // changes this object's list directly. Returns null when no list was set.
        return notesList;
    }

    public void setNotesList(List<String> notesList)
    {
        List<String> oldNotesList = this.notesList;
        // Keeps the caller's list reference rather than copying it. Later changes made through
        // that reference appear in getNotesList without firing any event; only replacing the whole
        // list through this setter notifies listeners.
        this.notesList = notesList;
        firePropertyChange("notesList", oldNotesList, notesList);
    }

    public String getCvalOpt() {
        return cvalOpt;
    }

    public void setCvalOpt(String cvalOpt) {
        String oldCvalopt = this.cvalOpt;
        this.cvalOpt = cvalOpt;
        firePropertyChange("cvalOpt", oldCvalopt, cvalOpt);
    }

    public String getPromPkg() {
        return promPkg;
    }

    public void setPromPkg(String promPkg) {
        String oldPromPkg = this.promPkg;
        this.promPkg = promPkg;
        firePropertyChange("promPkg", oldPromPkg, promPkg);
    }

    public String getPromRcdExist() {
        return promRcdExist;
    }

    public void setPromRcdExist(String promRcdExist) {
        String oldPromRecord = this.promRcdExist;
        this.promRcdExist = promRcdExist;
        firePropertyChange("promRcdExist", oldPromRecord, promRcdExist);
    }

    public String getIntPkgId() {
        return intPkgId;
    }

    public void setIntPkgId(String intPkgId) {
        String oldIntPkgId = this.intPkgId;
        this.intPkgId = intPkgId;
        firePropertyChange("intPkgId", oldIntPkgId, intPkgId);
    }

    public String getPkgVersion() {
        return pkgVersion;
    }

    public void setPkgVersion(String pkgVersion) {
        String oldPkgVersion = this.pkgVersion;
        this.pkgVersion = pkgVersion;
        firePropertyChange("pkgVersion", oldPkgVersion, pkgVersion);
    }

    public String getPromPrevPkgid() {
        return promPrevPkgid;
    }

    public void setPromPrevPkgid(String promPrevPkgid) {
        String oldPromPrevPkgid = this.promPrevPkgid;
        this.promPrevPkgid = promPrevPkgid;
        firePropertyChange("promPrevPkgid", oldPromPrevPkgid, promPrevPkgid);
    }

    public String getPromTgtEnv() {
        return promTgtEnv;
    }

    public void setPromTgtEnv(String promTgtEnv) {
        String oldPromTgtEnv = this.promTgtEnv;
        this.promTgtEnv = promTgtEnv;
        firePropertyChange("promTgtEnv", oldPromTgtEnv, promTgtEnv);
    }

    public String getPromTgtStgid() {
        return promTgtStgid;
    }

    public void setPromTgtStgid(String promTgtStgid) {
        String oldPromTgtStgid = this.promTgtStgid;
        this.promTgtStgid = promTgtStgid;
        firePropertyChange("promTgtStgid", oldPromTgtStgid, promTgtStgid);
    }

	public String getCa7SchdDate() {
		return ca7SchdDate;
	}

	public void setCa7SchdDate(String ca7SchdDate) {
		String oldSchdDate = this.ca7SchdDate;
		this.ca7SchdDate = ca7SchdDate;
		// The event name "ca7SchdDate" matches the field name exactly, digit included, and
		// listeners must use it verbatim.
		firePropertyChange("ca7SchdDate", oldSchdDate, ca7SchdDate);
	}

	/**
	 * @return the chgOrdCorr
	 */
	public String getChgOrdCorr() {
		return chgOrdCorr;
	}

	/**
	 * @param chgOrdCorr the chgOrdCorr to set
	 */
	public void setChgOrdCorr(String chgOrdCorr) {
		// The local is named oldCorrNumber, but the event still uses "chgOrdCorr" as the property
		// name, matching the field.
		String oldCorrNumber = this.chgOrdCorr;
		this.chgOrdCorr = chgOrdCorr;
		firePropertyChange("chgOrdCorr", oldCorrNumber, chgOrdCorr);
	}
	
	/**
	 * Overrides an inherited accessor and returns 0 until setExecStatus stores another value.
	 */
	@Override
    public int getExecStatus()
    {
        return execStatus;
    }

    @Override
    public void setExecStatus(int execStatus)
    {
        // This is a plain assignment with no firePropertyChange call, so observers of this object
        // are not told when the execution status changes. Any int, including negatives, is
        // accepted unchanged.
        this.execStatus = execStatus;
    }
    
    public boolean isEligibleForApproval()
    {
        // Returns the stored flag only, without checking the package's status or approval fields.
        return eligibleForApproval;
    }

    public void setEligibleForApproval(boolean eligibleForApproval)
    {
        // Unlike the mapped-field setters, this setter fires no property event, so a change is
        // visible only to code that reads the flag again.
        this.eligibleForApproval = eligibleForApproval;
    }

    public boolean areNotesEmpty() {
		// Returns exactly the emptyNotes flag, which is true only after setEmptyNotes(true). It
		// never looks at notes or notesList, so an object with null notes still reports false
		// unless that flag was set.
		if (emptyNotes) return true;
		else return false;
	}

	public void setEmptyNotes(boolean emptyNotes) {
		// Fires no event. The caller must set this flag so that it agrees with the notes it
		// stores, because nothing here keeps the two in step.
		this.emptyNotes = emptyNotes;
	}
}
