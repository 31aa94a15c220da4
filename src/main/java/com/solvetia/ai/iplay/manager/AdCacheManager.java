/*
 * A lazily created singleton holding a list of ads. Every method locks the instance, so a fetching
 * thread can clear and add while screens take copies.
 */
package com.solvetia.ai.iplay.manager;

import com.solvetia.ai.iplay.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

/** Holds the ads fetched by IPlayService for the screens to show. */
public class AdCacheManager {

    private static AdCacheManager instance;
    private final List<AdInfo> ads = new ArrayList<AdInfo>();

    private AdCacheManager() {
    }

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    /** A copy of the cached ads. */
    public synchronized List<AdInfo> getAds() {
        // Callers may iterate the result freely, because later clearAds or addAd calls do not
        // touch it.
        return new ArrayList<AdInfo>(ads);
    }

    public synchronized void clearAds() {
        ads.clear();
    }

    public synchronized void addAd(AdInfo info) {
        // Null entries are dropped, so the list never holds null.
        if (info != null) {
            ads.add(info);
        }
    }
}
