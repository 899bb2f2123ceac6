/*
 * Answers property tests for package view elements: "isTrue" checks the status against the
 * expected value, while "hasLocalSCL" and "isProcessing" ask the shared PackageViewController, and
 * the last two properties ask the element itself.
 */
package com.ca.endevor.model;

import org.eclipse.core.expressions.PropertyTester;

public class PackageStatusPropertyTester extends PropertyTester 
{	
	public PackageStatusPropertyTester() { }

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
	{
		if ((receiver instanceof PackageViewElement)) 
		{
			if ("isTrue".equals(property))
			{
				PackageViewElement pve = (PackageViewElement)receiver;
				// Exact, case-sensitive match against expectedValue; getStatus must not return
				// null.
				return pve.getStatus().equals(expectedValue);
			}
				
			if ("hasLocalSCL".equals(property))
			{
				PackageViewElement pve = (PackageViewElement)receiver;
				PackageViewController pvc = PackageViewController.getInstance();
				// Looks up the package id in the package list of the controller's connection.
				return pvc.getConnection().getPackageList().hasLocalSCL(pve.getPkgId());
			}

			if ("isProcessing".equals(property))
			{
				PackageViewElement pve = (PackageViewElement)receiver;
				PackageViewController pvc = PackageViewController.getInstance();
				return pvc.isElementProcessing(pve);
			}

			if ("isEligibleForApproval".equals(property))
			{
				PackageViewElement pve = (PackageViewElement)receiver;
				return pve.isEligibleForApproval();
			}

			if ("areNotesEmpty".equals(property))
			{
				PackageViewElement pve = (PackageViewElement)receiver;
				return pve.areNotesEmpty();
			}
		}
		// Reached by any receiver that is not a PackageViewElement and by any property name not
		// listed, so both give false.
		return false;
	}
}
