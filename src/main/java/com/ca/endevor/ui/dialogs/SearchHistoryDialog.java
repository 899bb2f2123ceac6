/*
 * Keeps up to ten past searches in the plug-in's dialog settings and lets the user run one again.
 * Each search is an array of eight strings stored under the keys "0", "1" and so on, with a "size"
 * key telling how many to read. addToHistory rewrites these keys and readHistory reads them back
 * in the same order, so index 0 is the newest. The dialog loads the list when its area is built
 * and keeps the OK button, relabelled Search, disabled until a row is selected. On OK it hands the
 * chosen array to SearchDialog.search.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.ui.UIPlugin;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lists the last searches, newest first, and runs the chosen one again (Search button or double
 * click). The history is kept in the plug-in's dialog settings, so it lasts across sessions.
 */
public class SearchHistoryDialog extends Dialog {

	private static final String SECTION = "SearchHistory"; //$NON-NLS-1$
	private static final String SIZE = "size"; //$NON-NLS-1$
	private static final int MAX_ENTRIES = 10;

	/**
	 * Parallel to the rows of list: row i shows history entry i, so a selection index is used
	 * directly as a history index.
	 */
	private List<String[]> history;
	private org.eclipse.swt.widgets.List list;

	public SearchHistoryDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIPlugin.getResourceString("SearchHistoryDialog.title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		list = new org.eclipse.swt.widgets.List(container, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 450;
		data.heightHint = 200;
		list.setLayoutData(data);
		history = readHistory();
		for (String[] criteria : history) {
			list.add(describe(criteria));
		}
		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getButton(IDialogConstants.OK_ID).setEnabled(list.getSelectionIndex() >= 0);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// A double click (or Enter) on a row takes the same path as the Search button.
				okPressed();
			}
		});
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setText(UIPlugin.bind("Search")); //$NON-NLS-1$
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	protected void okPressed() {
		// Guards against a default selection with no row chosen; the dialog then stays open.
		if (list.getSelectionIndex() < 0) {
			return;
		}
		// The entry is read before super.okPressed closes the dialog and disposes the list widget,
		// after which its selection can no longer be asked for.
		String[] chosen = history.get(list.getSelectionIndex());
		super.okPressed();
		SearchDialog.search(getParentShell(), chosen);
	}

	/**
	 * For example "REPO1 [REPOSITORY SEARCH] DEV/FIN/ACCT/1 | element: PAY* | type: COBOL".
	 */
	private String describe(String[] criteria) {
		// Map searches show only criteria 1, 7 and 6. Repository searches show criteria 1 to 7,
		// with 7 passed before 6.
		if (SearchDialog.MAP_SEARCH.equals(criteria[0])) {
			return UIPlugin.bind("SearchHistoryDialog.mapSearch", new Object[] { criteria[1], criteria[7], criteria[6] }); //$NON-NLS-1$
		}
		return UIPlugin.bind("SearchHistoryDialog.repositorySearch", new Object[] { criteria[1], criteria[2], //$NON-NLS-1$
				criteria[3], criteria[4], criteria[5], criteria[7], criteria[6] });
	}

	private static IDialogSettings getSection() {
		IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(SECTION);
		if (section == null) {
			section = settings.addNewSection(SECTION);
		}
		return section;
	}

	private static List<String[]> readHistory() {
		IDialogSettings section = getSection();
		List<String[]> entries = new LinkedList<String[]>();
		// A missing size key reads as zero, so the first run shows an empty list instead of
		// failing to parse a number.
		int size = section.get(SIZE) == null ? 0 : section.getInt(SIZE);
		for (int i = 0; i < size; i++) {
			String[] criteria = section.getArray(Integer.toString(i));
			// Only arrays of exactly eight strings are kept, since describe indexes up to
			// criteria[7].
			if (criteria != null && criteria.length == 8) {
				entries.add(criteria);
			}
		}
		return entries;
	}

	/**
	 * Puts the search first in the history; an equal earlier entry is dropped and only the
	 * newest entries are kept.
	 */
	public static void addToHistory(String[] criteria) {
		List<String[]> entries = readHistory();
		// Walks backwards so a removal does not shift entries not yet checked. Example: adding B
		// to [A, B, C] first leaves [A, C], then gives [B, A, C].
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (Arrays.equals(entries.get(i), criteria)) {
				entries.remove(i);
			}
		}
		entries.add(0, criteria);
		// With ten entries stored and a new one added, the eleventh (oldest) is dropped.
		while (entries.size() > MAX_ENTRIES) {
			entries.remove(entries.size() - 1);
		}
		IDialogSettings section = getSection();
		for (int i = 0; i < entries.size(); i++) {
			section.put(Integer.toString(i), entries.get(i));
		}
		// The size is written last and bounds how many keys readHistory reads back.
		section.put(SIZE, entries.size());
	}
}
