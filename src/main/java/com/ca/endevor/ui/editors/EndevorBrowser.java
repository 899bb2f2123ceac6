package com.ca.endevor.ui.editors;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * Read-only view of an element copy: the platform text editor that allows no change.
 */
public class EndevorBrowser extends TextEditor {

	@Override
	public boolean isEditable() {
		return false;
	}

}
