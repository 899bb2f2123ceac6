package com.ca.endevor.element;

/**
 * States of a project's local copy of an element.
 */
public enum StatusFlag
{
	/**
	 * Nothing is known about the server copy the local copy came from.
	 */
	UNKNOWN,
	/**
	 * The server copy has a level other than the one the local copy came from.
	 */
	NOT_SYNCHRONIZED,
	/**
	 * The local copy was changed since it was taken from the server.
	 */
	FILE_CHANGED
}
