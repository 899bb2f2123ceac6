package com.ca.endevor.ui.views;

import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

/**
 * Label provider shared by every column of the {@link PackageView}. The columns override getText
 * and getImage; this class paints the background of a package that is being processed with the
 * controller's current blinking color.
 */
public class PackageViewColumnProvider extends ColumnLabelProvider {

    @Override
    public Color getBackground(Object element) {
        PackageViewController pvc = PackageViewController.getInstance();
        if (pvc.isElementProcessing((PackageViewElement) element)) {
            return (Color) pvc.getCurrentResource();
        }
        return null;
    }
}
