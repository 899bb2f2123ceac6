package com.ca.endevor.model;

/**
 * Marks a node that stands for a remote location: an environment, system, subsystem or stage.
 */
public interface ILocationNode
{
}
