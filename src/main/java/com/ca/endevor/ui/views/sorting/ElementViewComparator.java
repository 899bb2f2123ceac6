package com.ca.endevor.ui.views.sorting;

import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.ViewColumn;

import java.lang.reflect.Method;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Sorts element rows by one selected column. Column numbers start at 0, in the order ElementView
 * creates its columns, and each column is compared by the ElementViewElement field it shows
 * (ViewColumn.ELEMENT_FIELDS). Direction 1 means descending, 0 ascending. Empty values sort
 * first in ascending order.
 */
public class ElementViewComparator extends ViewerComparator {

	private static final int DESCENDING = 1;
	private int propertyIndex;
	private int direction = DESCENDING;
	private Method getter = null;

	/**
	 * Index -1 selects no column, so every pair compares equal and the rows keep the order of
	 * the input until a header is clicked.
	 */
	public ElementViewComparator() {
		this.propertyIndex = -1;
		direction = DESCENDING;
	}

	/**
	 * Maps the stored direction to the SWT constant a column header uses to show its sort arrow.
	 */
	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	public void setColumn(int column) {
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; do the sort descending
			this.propertyIndex = column;
			direction = DESCENDING;
			getter = null;
			if (column >= 0 && column < ViewColumn.ELEMENT_FIELDS.length) {
				String field = ViewColumn.ELEMENT_FIELDS[column];
				try {
					getter = ElementViewElement.class.getMethod("get" + Character.toUpperCase(field.charAt(0)) //$NON-NLS-1$
							+ field.substring(1));
				} catch (NoSuchMethodException e) {
					UIPlugin.logError(e);
				}
			}
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (getter == null) {
			return 0;
		}
		Object v1 = valueOf(e1);
		Object v2 = valueOf(e2);
		int rc;
		if (v1 == null || v2 == null) {
			rc = (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
		} else {
			rc = ((Comparable) v1).compareTo(v2);
		}

		// If descending order, flip the direction
		if (direction == DESCENDING) {
			rc = -rc;
		}
		return rc;
	}

	private Object valueOf(Object element) {
		try {
			return getter.invoke(element);
		} catch (Exception e) {
			return null;
		}
	}
}
