package com.dordeno.jallarix.module.ad;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which positions get no ad: all of them while the app has ads off, and a position set inactive
 * (its screen is in the background) until it is set active or reset.
 */
final class AdPositionFilter {

    private static final Set<Integer> inactivePositions = Collections.synchronizedSet(new HashSet<Integer>());

    private AdPositionFilter() {
    }

    static boolean isFiltered(int positionId) {
        return !AdTracker.getInstance().isEnabled() || inactivePositions.contains(positionId);
    }

    static void setActive(int positionId, boolean active) {
        if (active) {
            inactivePositions.remove(positionId);
        } else {
            inactivePositions.add(positionId);
        }
    }
}
