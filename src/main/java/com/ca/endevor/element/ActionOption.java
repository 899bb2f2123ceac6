package com.ca.endevor.element;

import java.io.Serializable;

/**
 * Wrapper class to encapsulate a variety of action options 
 * used by various operations in the Endevor Element Plug-in.  Note
 * that not all options apply to all actions.  The boolean options
 * are the most commonly used and the client code can decide for 
 * itself which options are relevant or can be ignored.
 * 
 */
public class ActionOption implements Serializable {
    
    /**
     * Keeping this value fixed lets older serialized instances still load after a field is added,
     * with the new field at its default. Changing a field's type makes those older streams fail to
     * load.
     */
    private static final long serialVersionUID = 47075001328166650L;

    /**
     * The String options start as null, not empty, until a setter runs. Readers of ccid, comment,
     * signoutTo and procGroup have to allow for null.
     */
    private String  ccid;
    private String  comment;
    /**
     * Every boolean option starts false, so a new instance asks for none of these behaviours.
     */
    private boolean moveWithHistory;

    private boolean deleteFromElement;

    private boolean sync;
    private boolean ackElemJump;
    
    /**
     * signoutTo is stored independently of retainSignout. Nothing here ties one value to the
     * other.
     */
    private boolean retainSignout;
    private String  signoutTo;

    private boolean generateInPlace;
    private boolean generateNoSource;

    /**
     * procGroup is kept even while procGroupOverride is false. The flag alone says whether the
     * group applies.
     */
    private boolean procGroupOverride;
    private boolean overrideSignoutGen;
    private String  procGroup;
    
    /**
     * No combination of these flags is checked. For example, returnall and returnfirst can both be
     * true, and the client decides which one counts.
     */
    private boolean search;
    private boolean returnall;
    private boolean returnfirst;
    /**
     * The accessors isPath_logical and setPath_logical follow this name, so renaming the field
     * means renaming them as well.
     */
    private boolean path_logical;
    private boolean append;
    
    private boolean overrideSignout;

    /**
     * Gets the ccid.
     * 
     * @return the ccid
     */
    public String getCcid() {
        return ccid;
    }

    /**
     * Sets the ccid.
     * 
     * @param ccid the new ccid
     */
    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    /**
     * Gets the comment.
     * 
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the comment.
     * 
     * @param comment the new comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Checks if is move with history.
     * 
     * @return true, if is move with history
     */
    public boolean isMoveWithHistory() {
        return moveWithHistory;
    }

    /**
     * Sets the move with history.
     * 
     * @param moveWithHistory the new move with history
     */
    public void setMoveWithHistory(boolean moveWithHistory) {
        this.moveWithHistory = moveWithHistory;
    }

    /**
     * Checks if is delete from element.
     * 
     * @return true, if is delete from element
     */
    public boolean isDeleteFromElement() {
        return deleteFromElement;
    }

    /**
     * Sets the delete from element.
     * 
     * @param deleteFromElement the new delete from element
     */
    public void setDeleteFromElement(boolean deleteFromElement) {
        this.deleteFromElement = deleteFromElement;
    }

    /**
     * Checks if is sync.
     * 
     * @return true, if is sync
     */
    public boolean isSync() {
        return sync;
    }

    /**
     * Sets the sync.
     * 
     * @param sync the new sync
     */
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Checks if is ack elem jump.
     * 
     * @return true, if is ack elem jump
     */
    public boolean isAckElemJump() {
        return ackElemJump;
    }

    /**
     * Sets the ack elem jump.
     * 
     * @param ackElemJump the new ack elem jump
     */
    public void setAckElemJump(boolean ackElemJump) {
        this.ackElemJump = ackElemJump;
    }

    /**
     * Checks if is retain signout.
     * 
     * @return true, if is retain signout
     */
    public boolean isRetainSignout() {
        return retainSignout;
    }

    /**
     * Sets the retain signout.
     * 
     * @param retainSignout the new retain signout
     */
    public void setRetainSignout(boolean retainSignout) {
        this.retainSignout = retainSignout;
    }

    /**
     * Gets the signout to.
     * 
     * @return the signout to
     */
    public String getSignoutTo() {
        return signoutTo;
    }

    /**
     * Sets the signout to.
     * 
     * @param signoutTo the new signout to
     */
    public void setSignoutTo(String signoutTo) {
        this.signoutTo = signoutTo;
    }

    /**
     * Checks if is generate in place.
     * 
     * @return true, if is generate in place
     */
    public boolean isGenerateInPlace() {
        return generateInPlace;
    }

    /**
     * Sets the generate in place.
     * 
     * @param generateInPlace the new generate in place
     */
    public void setGenerateInPlace(boolean generateInPlace) {
        this.generateInPlace = generateInPlace;
    }

    /**
     * Checks if is generate no source.
     * 
     * @return true, if is generate no source
     */
    public boolean isGenerateNoSource() {
        return generateNoSource;
    }

    /**
     * Sets the generate no source.
     * 
     * @param generateNoSource the new generate no source
     */
    public void setGenerateNoSource(boolean generateNoSource) {
        this.generateNoSource = generateNoSource;
    }

    /**
     * Gets the proc group override.
     * 
     * @return true, if is proc group override
     */
    public boolean getProcGroupOverride() {
        // Uses the get- prefix, unlike the other boolean accessors. JavaBeans introspection
        // accepts either prefix for a boolean property.
        return procGroupOverride;
    }

    /**
     * Sets the proc group override.
     * 
     * @param override the new proc group override
     */
    public void setProcGroupOverride(boolean override) {
        this.procGroupOverride = override;
    }

    /**
     * Gets the proc group.
     * 
     * @return the proc group
     */
    public String getProcGroup() {
        return procGroup;
    }

    /**
     * Sets the proc group.
     * 
     * @param procGroup the new proc group
     */
    public void setProcGroup(String procGroup) {
        this.procGroup = procGroup;
    }

    /**
     * Overrides Signout.
     * @param overrideSignout
     */
    public void setOverrideSignout(boolean overrideSignout) {
        // The setter does no validation. The value is read back through isOverrideSignout.
        this.overrideSignout = overrideSignout;
    }

    /**
     * Overrides Generation Signout.
     * @param overrideSignoutGen
     */
    public void setOverrideSignoutGen(boolean overrideSignoutGen) {
        this.overrideSignoutGen = overrideSignoutGen;
    }

    /**
     * @return the search
     */
    public boolean isSearch() {
        return search;
    }

    /**
     * @param search the search to set
     */
    public void setSearch(boolean search) {
        this.search = search;
    }

    /**
     * @return the returnall
     */
    public boolean isReturnall() {
        return returnall;
    }

    /**
     * @param returnall the returnall to set
     */
    public void setReturnall(boolean returnall) {
        this.returnall = returnall;
    }

    /**
     * @return the returnfirst
     */
    public boolean isReturnfirst() {
        return returnfirst;
    }

    /**
     * @param returnfirst the returnfirst to set
     */
    public void setReturnfirst(boolean returnfirst) {
        this.returnfirst = returnfirst;
    }

    /**
     * @return the path_logical
     */
    public boolean isPath_logical() {
        return path_logical;
    }

    /**
     * @param path_logical the path_logical to set
     */
    public void setPath_logical(boolean path_logical) {
        this.path_logical = path_logical;
    }

    /**
     * @return the append
     */
    public boolean isAppend() {
        return append;
    }

    /**
     * @param append the append to set
     */
    public void setAppend(boolean append) {
        this.append = append;
    }

    /**
     * @return the overrideSignout
     */
    public boolean isOverrideSignout() {
        return overrideSignout;
    }
    
    /**
     * @return the overrideSignoutGen
     */
    public boolean isOverrideSignoutGen() {
        return overrideSignoutGen;
    }

}
