package com.ca.endevor.ui;

import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Table layout that follows the size of its table. When the table grows wider than its columns,
 * the free space goes to the last visible, resizable column in display order. Hidden columns
 * (width 0, not resizable) are never opened and no column is made narrower, so the widths the user
 * set are kept.
 */
public class AutoResizeTableLayout extends TableLayout implements ControlListener {

	private Table table;

	public AutoResizeTableLayout(Table table) {
		super();
		this.table = table;
		table.addControlListener(this);
	}

	@Override
	public void controlMoved(ControlEvent e) {
	}

	@Override
	public void controlResized(ControlEvent e) {
		TableColumn[] columns = table.getColumns();
		int free = table.getClientArea().width;
		for (int i = 0; i < columns.length; i++) {
			free -= columns[i].getWidth();
		}
		if (free <= 0) {
			return;
		}
		int[] order = table.getColumnOrder();
		for (int i = order.length - 1; i >= 0; i--) {
			TableColumn column = columns[order[i]];
			if (column.getResizable() && column.getWidth() > 0) {
				column.setWidth(column.getWidth() + free);
				return;
			}
		}
	}
}
