/*
 * Bundles a result string, a tip title and styled tip texts. TipTextHandler posts it as the
 * payload of message 1608.
 */
package com.belvara.mj99.model;

import java.util.List;

public class TipResult {
    public String result;
    public String tipTitle;
    public List<StyledText> tips;

    public TipResult(String result, String tipTitle, List<StyledText> tips) {
        this.result = result;
        this.tipTitle = tipTitle;
        this.tips = tips;
    }
}
