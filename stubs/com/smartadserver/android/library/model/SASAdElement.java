// Stand-in for the SmartAdServer Display SDK (not served by any registry here): an ad's data; the stand-in never loads one.
package com.smartadserver.android.library.model;

/** The size of a loaded ad. The stand-in loads no ad, so nothing creates one outside a test. */
public class SASAdElement {

    private final int portraitWidth;
    private final int portraitHeight;

    public SASAdElement(int portraitWidth, int portraitHeight) {
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
    }

    public int getPortraitWidth() {
        return portraitWidth;
    }

    public int getPortraitHeight() {
        return portraitHeight;
    }
}
