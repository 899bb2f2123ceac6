package com.ca.endevor.model;

/**
 * Marks an element that a viewer can show as processing, with the animation of
 * AbstractProcessingSupport.
 */
public interface IProcessIndicationElement
{
}
