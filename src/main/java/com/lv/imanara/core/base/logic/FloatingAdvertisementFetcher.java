package com.lv.imanara.core.base.logic;

/**
 * The fetch of the floating advertisement. The opening screen keeps a field of this type to cancel
 * on pause, but counts the advertisement as fetched without starting a fetch (OpeningActivity
 * getFloatingAdvertisement), so there is never a fetch in flight to cancel.
 */
public class FloatingAdvertisementFetcher {

    public void cancel() {
        // nothing was started
    }
}
