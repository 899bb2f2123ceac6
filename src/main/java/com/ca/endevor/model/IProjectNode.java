package com.ca.endevor.model;

/**
 * Marks the root node of a project in the project tree.
 */
public interface IProjectNode
{
}
