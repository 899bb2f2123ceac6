package com.ca.endevor.element;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Editor input of a local element file. It is a plain file editor input, so the platform editors
 * accept it and an element already open in an editor is found again by its file.
 */
public class EndevorFileEditorInput extends FileEditorInput {

	public EndevorFileEditorInput(IFile file) {
		super(file);
	}

}
