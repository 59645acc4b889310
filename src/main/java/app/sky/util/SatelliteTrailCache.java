/*
 * Keeps one point queue per tracked target in a static concurrent map and hands out the live
 * queue, so points added to it are seen by later readers.
 */
package app.sky.util;

import app.sky.coord.SkyPoint;
import app.sky.tracking.SkyPositionCalculator;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This object holds the past trails of satellites
 */
public class SatelliteTrailCache {
    /**
     * Keyed by the calculator object itself, so lookups depend on its equals and hashCode.
     */
    private static final Map<SkyPositionCalculator, ConcurrentLinkedQueue<SkyPoint>> trails = new ConcurrentHashMap<>();

    public static Collection<SkyPoint> getTrail(SkyPositionCalculator target) {
        return getOrCreateTrail(target);
    }

    private static ConcurrentLinkedQueue<SkyPoint> getOrCreateTrail(SkyPositionCalculator target) {
        ConcurrentLinkedQueue<SkyPoint> trail = trails.get(target);

        // A target without a trail gets an empty queue, which is stored and returned; nothing in
        // this class adds points to it.
        if (trail == null) {
            trail = new ConcurrentLinkedQueue<>();
            trails.put(target, trail);
        }

        return trail;
    }
}
