// Stand-in for the SmartAdServer Display SDK (not served by any registry here): where an ad would be asked for.
package com.smartadserver.android.library.model;

/** Site, page, format and keyword targeting of an ad request; only kept, never sent. */
public class SASAdPlacement {

    private final long siteId;
    private final String pageId;
    private final long formatId;
    private final String keywordTargeting;

    public SASAdPlacement(long siteId, String pageId, long formatId, String keywordTargeting) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
        this.keywordTargeting = keywordTargeting;
    }

    @Override
    public String toString() {
        return "SASAdPlacement[site=" + siteId + ", page=" + pageId + ", format=" + formatId
                + ", target=" + keywordTargeting + "]";
    }
}
