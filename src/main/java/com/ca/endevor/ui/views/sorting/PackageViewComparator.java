/*
 * Orders package rows in a JFace viewer by one chosen column, with a direction that the caller
 * switches through setColumn. setColumn records the column number and flips or resets the
 * direction, getDirection turns that direction into the SWT sort-indicator constant, and compare
 * reads both fields for each pair of rows. compare picks one PackageViewElement attribute by
 * column number, compares it in natural order, and negates the result when descending.
 */
package com.ca.endevor.ui.views.sorting;

import com.ca.endevor.model.PackageViewElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class PackageViewComparator extends ViewerComparator {

	/**
	 * Column number used by compare; 0 matches no branch, so every pair compares equal until
	 * setColumn selects a column from 1 upward.
	 */
	private int propertyIndex;
	/**
	 * The other direction value is 0, produced only by the 1 - direction toggle in setColumn.
	 */
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;

	public PackageViewComparator() {
		this.propertyIndex = 0;
		direction = DESCENDING;
	}

	/**
	 * Maps the internal direction to the SWT sort-indicator constant: 1 gives SWT.DOWN and 0 gives
	 * SWT.UP.
	 */
	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Starting from column 0 descending, setColumn(2) selects column 2 descending, a second
	 * setColumn(2) makes it ascending (direction 0), and a third makes it descending again.
	 */
	public void setColumn(int column) {
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; do the sort descending
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {

		// Both rows must be PackageViewElement instances, otherwise the cast throws
		// ClassCastException.
		PackageViewElement p1 = (PackageViewElement) e1;
		PackageViewElement p2 = (PackageViewElement) e2;
		int rc = 0;

		// Cursor position number must start from 1 but not from 0
		int index = 1;

		// Each test post-increments index, so the branches map to columns 1, 2, 3 and so on in
		// order; for propertyIndex 3 the first two tests fail, index reaches 3, and the
		// description branch runs.
		if (propertyIndex == index++) {
			rc = p1.getPkgId().compareTo(p2.getPkgId());
		} else if (propertyIndex == index++) {
			rc = p1.getSiteId().compareTo(p2.getSiteId());
		} else if (propertyIndex == index++) {
			rc = p1.getDescription().compareTo(p2.getDescription());
		} else if (propertyIndex == index++) {
			rc = p1.getPkgType().compareTo(p2.getPkgType());
		} else if (propertyIndex == index++) {
			rc = p1.getShrOpt().compareTo(p2.getShrOpt());
		} else if (propertyIndex == index++) {
			rc = p1.getBackoutFlag().compareTo(p2.getBackoutFlag());
		} else if (propertyIndex == index++) {
			rc = p1.getWindowStartDate().compareTo(p2.getWindowStartDate());
		} else if (propertyIndex == index++) {
			rc = p1.getWindowEndDate().compareTo(p2.getWindowEndDate());
		} else if (propertyIndex == index++) {
			rc = p1.getStatus().compareTo(p2.getStatus());
		} else if (propertyIndex == index++) {
			rc = p1.getCreateDate().compareTo(p2.getCreateDate());
		} else if (propertyIndex == index++) {
			rc = p1.getCreateUsrid().compareTo(p2.getCreateUsrid());
		} else if (propertyIndex == index++) {
			rc = p1.getUpdtDate().compareTo(p2.getUpdtDate());
		} else if (propertyIndex == index++) {
			rc = p1.getUpdtUsrid().compareTo(p2.getUpdtUsrid());
		} else if (propertyIndex == index++) {
			rc = p1.getSclDate().compareTo(p2.getSclDate());
		} else if (propertyIndex == index++) {
			rc = p1.getSclUsrid().compareTo(p2.getSclUsrid());
		} else if (propertyIndex == index++) {
			rc = p1.getCorrRcdExist().compareTo(p2.getCorrRcdExist());
		} else if (propertyIndex == index++) {
			rc = p1.getEnterpriseCorr().compareTo(p2.getEnterpriseCorr());
		} else if (propertyIndex == index++) {
			rc = p1.getNumberCorr().compareTo(p2.getNumberCorr());
		} else if (propertyIndex == index++) {
			rc = p1.getCastRcdExist().compareTo(p2.getCastRcdExist());
		} else if (propertyIndex == index++) {
			rc = p1.getCastDate().compareTo(p2.getCastDate());
		} else if (propertyIndex == index++) {
			rc = p1.getCastUsrid().compareTo(p2.getCastUsrid());
		} else if (propertyIndex == index++) {
			rc = p1.getApprGrpExists().compareTo(p2.getApprGrpExists());
		} else if (propertyIndex == index++) {
			rc = p1.getApprDate().compareTo(p2.getApprDate());
		} else if (propertyIndex == index++) {
			rc = p1.getExecBeginDate().compareTo(p2.getExecBeginDate());
		} else if (propertyIndex == index++) {
			rc = p1.getExecEndDate().compareTo(p2.getExecEndDate());
		} else if (propertyIndex == index++) {
			rc = p1.getExecUsrid().compareTo(p2.getExecUsrid());
		} else if (propertyIndex == index++) {
			rc = p1.getExecRc().compareTo(p2.getExecRc());
		} else if (propertyIndex == index++) {
			rc = p1.getAbnormalTerm().compareTo(p2.getAbnormalTerm());
		} else if (propertyIndex == index++) {
			rc = p1.getBackoutRcdExist().compareTo(p2.getBackoutRcdExist());
		} else if (propertyIndex == index++) {
			rc = p1.getPkgBackedOut().compareTo(p2.getPkgBackedOut());
		} else if (propertyIndex == index++) {
			rc = p1.getPkgBackinBackoutBegun().compareTo(p2.getPkgBackinBackoutBegun());
		} else if (propertyIndex == index++) {
			rc = p1.getPkgBackoutStatus().compareTo(p2.getPkgBackoutStatus());
		} else if (propertyIndex == index++) {
			rc = p1.getBackoutDate().compareTo(p2.getBackoutDate());
		} else if (propertyIndex == index++) {
			rc = p1.getBackoutUsrid().compareTo(p2.getBackoutUsrid());
		} else if (propertyIndex == index++) {
			rc = p1.getBackinDate().compareTo(p2.getBackinDate());
		} else if (propertyIndex == index++) {
			rc = p1.getBackinUsrid().compareTo(p2.getBackinUsrid());
		} else if (propertyIndex == index++) {
			rc = p1.getCommitDate().compareTo(p2.getCommitDate());
		} else if (propertyIndex == index++) {
			rc = p1.getCommitUsrid().compareTo(p2.getCommitUsrid());
		} else if (propertyIndex == index++) {
			rc = p1.getExternalSaf().compareTo(p2.getExternalSaf());
		} else if (propertyIndex == index++) {
			// The notes are compared by the text of their toString form, not item by item.
			rc = p1.getNotesList().toString().compareTo(p2.getNotesList().toString());
		} else if (propertyIndex == index++) {
			rc = p1.getCvalOpt().compareTo(p2.getCvalOpt());
		} else if (propertyIndex == index++) {
			rc = p1.getPromPkg().compareTo(p2.getPromPkg());
		} else if (propertyIndex == index++) {
			rc = p1.getPromRcdExist().compareTo(p2.getPromRcdExist());
		} else if (propertyIndex == index++) {
			rc = p1.getIntPkgId().compareTo(p2.getIntPkgId());
		} else if (propertyIndex == index++) {
			rc = p1.getPkgVersion().compareTo(p2.getPkgVersion());
		} else if (propertyIndex == index++) {
			rc = p1.getPromPrevPkgid().compareTo(p2.getPromPrevPkgid());
		} else if (propertyIndex == index++) {
			rc = p1.getPromTgtEnv().compareTo(p2.getPromTgtEnv());
		} else if (propertyIndex == index++) {
			rc = p1.getPromTgtStgid().compareTo(p2.getPromTgtStgid());
		} else if (propertyIndex == index++) {
			rc = p1.getCa7SchdDate().compareTo(p2.getCa7SchdDate());
		} else if (propertyIndex == index++) {
			// A propertyIndex of 0 or above the last branch's number matches nothing and leaves rc
			// at 0, so those rows keep equal rank.
			rc = p1.getChgOrdCorr().compareTo(p2.getChgOrdCorr());
		}

		// If descending order, flip the direction
		if (direction == DESCENDING) {
			// For pkgIds "A" and "B", compareTo is negative, so after negation "B" sorts before
			// "A" in descending order.
			rc = -rc;
		}
		return rc;
	}

}
