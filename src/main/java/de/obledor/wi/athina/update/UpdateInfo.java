package de.obledor.wi.athina.update;

public class UpdateInfo {
    
    private final String currentVersion;
    private final String latestVersion;
    private final Updater updater;
    
    /**
     * Creates a new update info object.
     * 
     * @param updater Reference to the calling instance of {@link Updater}
     * @param currentVersion The version of the application
     * @param latestVersion The latest available version of the application
     */
    public UpdateInfo(final Updater updater, final String currentVersion, final String latestVersion) {
        this.updater = updater;
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
    }
    
    /**
     * Gets the current version of the application.
     * 
     * @return The (present) version of the application
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Gets the latest available version of the application.
     * 
     * @return The latest available version of the application
     */
    public String getLatestVersion() {
        return latestVersion;
    }
    
    /**
     * Whether the application is up-to-date, that is whether the current
     * version is at least the latest available version.
     * 
     * @return true if and only if the program is up-to-date, false otherwise
     */
    public boolean isUpToDate() {
        return compareVersions(currentVersion, latestVersion) >= 0;
    }
    
    private static int compareVersions(final String v1, final String v2) {
        try {
            String[] vs1 = v1.split("\\.");
            String[] vs2 = v2.split("\\.");
        
            final int len = Math.min(vs1.length, vs2.length);
            for(int i = 0; i < len; ++i) {
                final int vn1 = Integer.valueOf(vs1[i]);
                final int vn2 = Integer.valueOf(vs2[i]);
            
                if(vn1 != vn2) {
                    return vn1 - vn2;
                }
            }

            return vs1.length - vs2.length;

        } catch(NumberFormatException e) {
            return 0;
        }
    }
    
}
