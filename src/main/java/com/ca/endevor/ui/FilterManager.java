package com.ca.endevor.ui;

import com.ca.endevor.model.ElementViewElement;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The quick-access filters of the element list view: ten text fields, each matched against one
 * element field, and two check boxes that say how the text is matched. The values are kept here,
 * so they outlive the view, and saveAll writes them to the plug-in's dialog settings, from which
 * the first addFilter reads them back.
 */
public class FilterManager
{
	private static final String SECTION = "FilterManager"; //$NON-NLS-1$

	private static final String KEY_FILTER = "filter"; //$NON-NLS-1$

	private static final String KEY_MATCH_CASE = "matchCase"; //$NON-NLS-1$

	private static final String KEY_WHOLE_VALUE = "wholeValue"; //$NON-NLS-1$

	private static final int FILTER_COUNT = 10;

	// null until the element view first builds its filters
	private static String[] values = null;

	private static boolean matchCase = false;

	private static boolean wholeValue = false;

	private static TableViewer viewer = null;

	private static ViewerFilter filter = new ViewerFilter()
	{
		@Override
		public boolean select(Viewer v, Object parentElement, Object element)
		{
			if (!(element instanceof ElementViewElement))
			{
				return true;
			}
			for (int i = 0; i < FILTER_COUNT; i++)
			{
				if (!matches(getField((ElementViewElement) element, i), values[i]))
				{
					return false;
				}
			}
			return true;
		}
	};

	private FilterManager()
	{
	}

	/**
	 * Adds the label and text field of filter index (0 to 9) to a two-column parent.
	 */
	public static void addFilter(Composite parent, final int index)
	{
		load();
		Label label = new Label(parent, SWT.NONE);
		label.setText(UIPlugin.getResourceString("FilterManager.filter" + index)); //$NON-NLS-1$
		final Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setText(values[index]);
		text.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				values[index] = text.getText();
				refresh();
			}
		});
	}

	/**
	 * Adds the check boxes that choose case-sensitive and whole-value matching.
	 */
	public static void addCheckBoxes(Composite parent)
	{
		load();
		final Button caseButton = new Button(parent, SWT.CHECK);
		caseButton.setText(UIPlugin.getResourceString("FilterManager.matchCase")); //$NON-NLS-1$
		caseButton.setSelection(matchCase);
		caseButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				matchCase = caseButton.getSelection();
				refresh();
			}
		});
		final Button wholeButton = new Button(parent, SWT.CHECK);
		wholeButton.setText(UIPlugin.getResourceString("FilterManager.wholeValue")); //$NON-NLS-1$
		wholeButton.setSelection(wholeValue);
		wholeButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				wholeValue = wholeButton.getSelection();
				refresh();
			}
		});
	}

	/**
	 * Applies the filters to the element table.
	 */
	public static void setViewer(TableViewer tableViewer)
	{
		load();
		viewer = tableViewer;
		viewer.addFilter(filter);
	}

	/**
	 * Writes the filter values to the dialog settings; nothing is written when the element view
	 * never built its filters.
	 */
	public static void saveAll()
	{
		if (values == null)
		{
			return;
		}
		IDialogSettings section = getSection();
		for (int i = 0; i < FILTER_COUNT; i++)
		{
			section.put(KEY_FILTER + i, values[i]);
		}
		section.put(KEY_MATCH_CASE, matchCase);
		section.put(KEY_WHOLE_VALUE, wholeValue);
	}

	private static void load()
	{
		if (values != null)
		{
			return;
		}
		IDialogSettings section = getSection();
		values = new String[FILTER_COUNT];
		for (int i = 0; i < FILTER_COUNT; i++)
		{
			String value = section.get(KEY_FILTER + i);
			values[i] = (value == null) ? "" : value; //$NON-NLS-1$
		}
		matchCase = section.getBoolean(KEY_MATCH_CASE);
		wholeValue = section.getBoolean(KEY_WHOLE_VALUE);
	}

	private static IDialogSettings getSection()
	{
		IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(SECTION);
		if (section == null)
		{
			section = settings.addNewSection(SECTION);
		}
		return section;
	}

	private static void refresh()
	{
		if (viewer != null && !viewer.getControl().isDisposed())
		{
			viewer.refresh();
		}
	}

	/*
	 * An empty filter matches everything; otherwise the field contains the text, or equals it
	 * when whole-value matching is on.
	 */
	private static boolean matches(String field, String text)
	{
		if (text.length() == 0)
		{
			return true;
		}
		if (field == null)
		{
			return false;
		}
		if (!matchCase)
		{
			field = field.toUpperCase();
			text = text.toUpperCase();
		}
		return wholeValue ? field.equals(text) : field.contains(text);
	}

	/*
	 * The element field that filter index is matched against.
	 */
	private static String getField(ElementViewElement element, int index)
	{
		switch (index)
		{
			case 0:
				return element.getFull_element_name();
			case 1:
				return element.getType_name();
			case 2:
				return element.getEnv_name();
			case 3:
				return element.getStg_id();
			case 4:
				return element.getSys_name();
			case 5:
				return element.getSbs_name();
			case 6:
				return element.getElm_vvll();
			case 7:
				return element.getSignout_id();
			case 8:
				return element.getProc_grp_name();
			default:
				return element.getLast_act_ccid();
		}
	}
}
