// Stand-in for the consentmanager (CMP) SDK (not served by any registry here): shows no consent screen, only counts the requests.
package com.consentmanager.sdk;

import android.content.Context;

/** Keeps its settings; opening the consent view is only counted. */
public class CMPConsentTool {

    private final int cmpId;
    private final String serverDomain;
    private final String appName;
    private final String language;
    private int openCount;
    private static CMPConsentTool lastOpened;

    private CMPConsentTool(int cmpId, String serverDomain, String appName, String language) {
        this.cmpId = cmpId;
        this.serverDomain = serverDomain;
        this.appName = appName;
        this.language = language;
    }

    public static CMPConsentTool createInstance(Context context, int cmpId, String serverDomain, String appName, String language) {
        return new CMPConsentTool(cmpId, serverDomain, appName, language);
    }

    public void openCmpConsentToolView(Context context) {
        openCount++;
        lastOpened = this;
    }

    /** The tool whose consent view was asked for last, or null. */
    public static CMPConsentTool lastOpened() {
        return lastOpened;
    }

    /** How often the consent view was asked for. */
    public int getOpenCount() {
        return openCount;
    }
}
