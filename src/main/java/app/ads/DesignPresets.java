/*
 * Shared static constants and tuning values for the editor: five output designs described by
 * parallel arrays, plus adjustable values for durations, rotation snapping, drag snapping and a
 * shade count.
 */
package app.ads;

import java.util.concurrent.TimeUnit;

public class DesignPresets {

    /**
     * The four design arrays are parallel and must stay the same length; position 1, for example,
     * is design_story at 1080 wide by 1920 high.
     */
    public static final int[] designIndices = {
            1, 2, 3, 4, 5
    };
    public static final int[] designHeights = {
            1080, 1920, 720, 1080, 1200,
    };
    public static final String[] designNames = {
            "design_square",
            "design_story",
            "design_hd",
            "design_full_hd",
            "design_twitter",
    };
    public static final int[] designWidths = {
            1080, 1080, 1280, 1920, 1920,
    };
    public static int maxDuration = 60;
    public static int rotationSnapAngle = 5;
    public static int durationLimit = 15;
    // how near (view px) an edge or centre line pulls a dragged element onto it
    public static int snapDistance = 20;
    public static final TimeUnit frameTimeUnit = TimeUnit.MINUTES;
    public static int shadeCount = 11;

}
