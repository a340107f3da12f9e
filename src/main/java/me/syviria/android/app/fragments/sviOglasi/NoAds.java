/*
 * Holds a saved search and a category SEO string together in public fields that callers read
 * directly.
 */
package me.syviria.android.app.fragments.sviOglasi;

import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;

public class NoAds {
    public SacuvanaPretraga sacuvanaPretragaLocal;
    public String kategorijaSeoLocal;

    public NoAds(SacuvanaPretraga sacuvanaPretragaLocal, String kategorijaSeoLocal) {
        this.sacuvanaPretragaLocal = sacuvanaPretragaLocal;
        this.kategorijaSeoLocal = kategorijaSeoLocal;
    }
}
