package com.ca.endevor.core.utils;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * Utilities relating to the Endevor eclipse plugin.
 * 
 */
public class EclipseUtils {

    /**
     * Release string for Eclipse Neon; compareEclipseVersion(NEON) >= 0 means the running platform
     * is Neon or later.
     */
    public static final String NEON = "4.6.0";

    /**
     * Compare Eclipse version
     * 
     * @param stringToCompare the Eclipse version name
     * @return negative if this platform's version is numerically less than the
     * provided version, 0 if they are equal, and positive if this
     * platform's version is numerically greater than the provided
     * version.
     */
    public static int compareEclipseVersion(String stringToCompare) {
        // getBundle returns null when the bundle is not installed, so the next line throws in that
        // case.
        Bundle b = Platform.getBundle("org.eclipse.platform");
        Version v = b.getVersion();

        Version versionToCompare = Version.parseVersion(stringToCompare);

        // Compares major, minor, micro, then qualifier. For example, platform 4.7.0 against
        // "4.6.0" gives a positive result.
        return v.compareTo(versionToCompare);
    }

}
