package com.ca.endevor.ui.editors;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * Editor of a local element file: the platform text editor.
 */
public class EndevorEditor extends TextEditor {

}
