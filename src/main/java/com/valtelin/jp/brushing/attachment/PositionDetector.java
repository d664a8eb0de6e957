/*
 * Classifies a three-component sensor vector by nearest-neighbour lookup against fixed reference
 * vectors. reset builds seven labelled maps. Callers choose a jaw region with setRegion or a set*
 * shortcut, then pass vectors to detect. In normal mode detect picks a surface map from side and
 * the pending direction and finds the entry with the smallest summed absolute difference. In free
 * mode it matches against the direction map instead. Results are left in public string fields
 * rather than returned, so read them only after detect.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PositionDetector {

    /**
     * Selects the path detect takes. It starts as normal after reset; within this class, only
     * enableFreeMode switches it to free and only reset switches it back.
     */
    public AreaMode mode;

    /**
     * Jaw region set by setRegion. "Front" and "LeftBack" select their own maps; any other value,
     * including "Unknown", falls through to the right-back maps.
     */
    public String side;
    public String direction;
    /**
     * Direction requested by setRegion. It is copied into direction only when detect runs in
     * normal mode, so a region change shows up in direction after the next detect.
     */
    public String pendingDirection;
    /**
     * surface holds the last normal-mode match and orientation the last free-mode match; each path
     * resets the other field to "Unknown".
     */
    public String surface;
    public String orientation;

    /**
     * Reference tables from label to Vector3, rebuilt by reset. They are raw types, so every value
     * read is cast to Vector3 and every key to String.
     */
    public HashMap leftBackUpMap;
    public HashMap rightBackUpMap;
    public HashMap frontUpMap;
    public HashMap leftBackLowMap;
    public HashMap rightBackLowMap;
    public HashMap frontLowMap;
    public HashMap freeDirectionMap;

    /**
     * Delegates to reset so the maps are populated before the first detect.
     */
    public PositionDetector() {

        reset();
    }

    /////////////////////////////////////////////////////////////////////////////

    private void matchSurface(final Vector3 point) {

        // Commits the pending direction before matching. This throws if pendingDirection is null,
        // which reset avoids by setting it to "Unknown".
        direction = new String(pendingDirection);
        // Starts at the largest float so the first finite error always becomes the best match.
        float minError = Float.MAX_VALUE;
        String minKey = "";
        // Only the exact string "Up" selects an upper map; any other direction, such as "LOW" or
        // "Unknown", selects the side's lower map.
        HashMap map = null;

        //select map
        if (side.equals("Front")) {
            if (direction.equals("Up")) {
                map = frontUpMap;
            } else {
                map = frontLowMap;
            }
        } else if (side.equals("LeftBack")) {
            if (direction.equals("Up")) {
                map = leftBackUpMap;
            } else {
                map = leftBackLowMap;
            }
        } else {
            if (direction.equals("Up")) {
                map = rightBackUpMap;
            } else {
                map = rightBackLowMap;
            }
        }

        //match the nearest surface
        Iterator it = map.entrySet().iterator();
        // Linear scan by Manhattan distance. Example: with LeftBack/Up and point (0.8, 0.4, 0.1),
        // Facial Side1 scores 0 and Facial Side2 scores 0.1 + 0 + 0.3 = 0.4. Facial Side1 wins,
        // and detect later trims it to Facial Side.
        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry) it.next();
            Vector3 avgPoint = (Vector3) pair.getValue();
            float error = (float) (Math.abs(point.x - avgPoint.x) +
                    Math.abs(point.y - avgPoint.y) +
                    Math.abs(point.z - avgPoint.z));

            // The strict comparison keeps the first of equally close entries, and HashMap
            // iteration order decides which entry comes first.
            if (error < minError) {

                minKey = new String((String) pair.getKey());
                minError = error;
            }
        }
        // If nothing compared smaller, as happens with NaN components, surface becomes the empty
        // string.
        surface = minKey;


        // An Incorrect surface also overwrites direction, so callers can check either field for a
        // wrong placement.
        if (surface.equals("Incorrect")) {
            direction = "Incorrect";
        }
    }

    /**
     * Runs the same nearest-entry scan as matchSurface, but over freeDirectionMap only. It ignores
     * side and pendingDirection and writes its label to orientation.
     */
    private void matchDirection(final Vector3 point) {

        float minError = Float.MAX_VALUE;
        String minKey = "";

        //match the nearest direction
        Iterator it = freeDirectionMap.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry) it.next();
            Vector3 avgPoint = (Vector3) pair.getValue();
            float error = (float) (Math.abs(point.x - avgPoint.x) +
                    Math.abs(point.y - avgPoint.y) +
                    Math.abs(point.z - avgPoint.z));

            if (error < minError) {

                minKey = new String((String) pair.getKey());
                minError = error;
            }
        }
        orientation = minKey;
    }

    /////////////////////////////////////////////////////////////////////////////

    private void populateSurfaceMaps() {

        // One Vector3 is reused and overwritten for each entry, so every put stores point.copy().
        // Storing point itself would leave all entries in a block sharing the last coordinates.
        Vector3 point;


        ////////////////////////////////////////////////////////
        //Left Back Up Map

        point = new Vector3();
        point.x = 0.7f;
        point.y = 0.4f;
        point.z = 0.4f;
        leftBackUpMap.put("Facial Side2", point.copy());

        point.x = 0.8f;
        point.y = 0.4f;
        point.z = 0.1f;
        leftBackUpMap.put("Facial Side1", point.copy());

        point.x = -0.2f;
        point.y = 0.4f;
        point.z = 0.8f;
        leftBackUpMap.put("Occulusal Surface", point.copy());

        point.x = -0.6f;
        point.y = 0.5f;
        point.z = 0.5f;
        leftBackUpMap.put("Lingual Side2", point.copy());

        point.x = -0.8f;
        point.y = 0.4f;
        point.z = -0.2f;
        leftBackUpMap.put("Lingual Side1", point.copy());

        //the lower jaw's occlusal surface counts as incorrect here
        point.x = -0.0f;
        point.y = 0.4f;
        point.z = -0.8f;
        leftBackUpMap.put("Incorrect", point.copy());


        ////////////////////////////////////////////////////////
        //Right Back Up Map

        point = new Vector3();
        point.x = -0.8f;
        point.y = 0.4f;
        point.z = 0.3f;
        rightBackUpMap.put("Facial Side2", point.copy());

        point.x = -0.8f;
        point.y = 0.4f;
        point.z = -0.1f;
        rightBackUpMap.put("Facial Side1", point.copy());

        point.x = -0.2f;
        point.y = 0.4f;
        point.z = 0.8f;
        rightBackUpMap.put("Occulusal Surface", point.copy());

        point.x = 0.5f;
        point.y = 0.4f;
        point.z = 0.7f;
        rightBackUpMap.put("Lingual Side2", point.copy());

        point.x = 0.8f;
        point.y = 0.4f;
        point.z = 0.3f;
        rightBackUpMap.put("Lingual Side1", point.copy());

        point.x = 0.2f;
        point.y = 0.4f;
        point.z = -0.9f;
        rightBackUpMap.put("Incorrect", point.copy());


        ////////////////////////////////////////////////////////
        //Front Up Map

        point = new Vector3();
        point.x = -0.9f;
        point.y = 0.0f;
        point.z = 0.3f;
        frontUpMap.put("Facial Side(Left)", point.copy());

        point.x = 0.9f;
        point.y = 0.0f;
        point.z = 0.3f;
        frontUpMap.put("Facial Side(Right)", point.copy());

        point.x = -0.1f;
        point.y = 0.4f;
        point.z = 0.8f;
        frontUpMap.put("Lingual Side", point.copy());

        point.x = 0.1f;
        point.y = 0.1f;
        point.z = -1.0f;
        frontUpMap.put("Incorrect", point.copy());


        ////////////////////////////////////////////////////////
        //Left Back Low Map

        point = new Vector3();
        point.x = 0.5f;
        point.y = 0.5f;
        point.z = -0.6f;
        leftBackLowMap.put("Facial Side2", point.copy());

        point.x = 0.8f;
        point.y = 0.4f;
        point.z = 0.1f;
        leftBackLowMap.put("Facial Side1", point.copy());

        point.x = -0.0f;
        point.y = 0.4f;
        point.z = -0.8f;
        leftBackLowMap.put("Occulusal Surface", point.copy());

        point.x = -0.2f;
        point.y = 0.4f;
        point.z = -0.8f;
        leftBackLowMap.put("Lingual Side2", point.copy());

        point.x = -0.8f;
        point.y = 0.4f;
        point.z = -0.3f;
        leftBackLowMap.put("Lingual Side1", point.copy());

        point.x = -0.2f;
        point.y = 0.4f;
        point.z = 0.8f;
        leftBackLowMap.put("Incorrect", point.copy());


        ////////////////////////////////////////////////////////
        //Right Back Low Map

        point = new Vector3();
        point.x = -0.4f;
        point.y = 0.4f;
        point.z = -0.7f;
        rightBackLowMap.put("Facial Side2", point.copy());

        point.x = -0.8f;
        point.y = 0.4f;
        point.z = -0.2f;
        rightBackLowMap.put("Facial Side1", point.copy());

        point.x = 0.2f;
        point.y = 0.4f;
        point.z = -0.9f;
        rightBackLowMap.put("Occulusal Surface", point.copy());

        point.x = 0.4f;
        point.y = 0.4f;
        point.z = -0.7f;
        rightBackLowMap.put("Lingual Side2", point.copy());

        point.x = 0.9f;
        point.y = 0.4f;
        point.z = -0.0f;
        rightBackLowMap.put("Lingual Side1", point.copy());

        point.x = -0.2f;
        point.y = 0.4f;
        point.z = 0.8f;
        rightBackLowMap.put("Incorrect", point.copy());


        ////////////////////////////////////////////////////////
        //Front Low Map

        point = new Vector3();
        point.x = -1.0f;
        point.y = 0.0f;
        point.z = 0.0f;
        frontLowMap.put("Facial Side(Left)", point.copy());

        point.x = 1.0f;
        point.y = 0.0f;
        point.z = 0.0f;
        frontLowMap.put("Facial Side(Right)", point.copy());

        point.x = 0.1f;
        point.y = 0.1f;
        point.z = -1.0f;
        frontLowMap.put("Lingual Side", point.copy());

        point.x = -0.1f;
        point.y = 0.4f;
        point.z = 0.8f;
        frontLowMap.put("Incorrect", point.copy());


        ////////////////////////////////////////////////////////
        //Lingual Vertical
        point = new Vector3();
        // This vertical lingual reference equals the "Front" vector in the direction map. It is
        // added to both front maps, giving each five candidates.
        point.x = -0.03f;
        point.y = 1.0f;
        point.z = -0.06f;

        frontUpMap.put("Lingual Side(Vertical)", point.copy());
        frontLowMap.put("Lingual Side(Vertical)", point.copy());
    }

    /**
     * Five reference orientations for free mode. Each entry gets a fresh Vector3, and copy()
     * stores a further separate instance.
     */
    private void populateDirectionMap() {

        Vector3 point;

        //Direction
        point = new Vector3();
        point.x = 0.23f;
        point.y = 0.05f;
        point.z = 0.96f;
        freeDirectionMap.put("Up", point.copy());

        point = new Vector3();
        point.x = -0.30f;
        point.y = -0.07f;
        point.z = -0.97f;
        freeDirectionMap.put("Low", point.copy());

        point = new Vector3();
        point.x = -0.99f;
        point.y = 0.03f;
        point.z = -0.04f;
        freeDirectionMap.put("Right", point.copy());

        point = new Vector3();
        point.x = 0.99f;
        point.y = 0.17f;
        point.z = 0.14f;
        freeDirectionMap.put("Left", point.copy());

        point = new Vector3();
        point.x = -0.03f;
        point.y = 1.0f;
        point.z = -0.06f;
        freeDirectionMap.put("Front", point.copy());
    }

    /////////////////////////////////////////////////////////////////////////////

    public void reset() {

        // Replaces every map with a new instance before repopulating, so repeated resets never
        // accumulate entries, and references held to the old maps keep their old contents.
        mode = AreaMode.GPATTACHMENT_AREA_MODE_NORMAL;

        leftBackUpMap = new HashMap();
        rightBackUpMap = new HashMap();
        frontUpMap = new HashMap();
        leftBackLowMap = new HashMap();
        rightBackLowMap = new HashMap();
        frontLowMap = new HashMap();
        freeDirectionMap = new HashMap();

        populateSurfaceMaps();
        populateDirectionMap();

        pendingDirection = "Unknown";
        side = "Unknown";
        direction = "Unknown";
        surface = "Unknown";
        orientation = "Unknown";

    }


    /**
     * Each call overwrites the public result fields and returns nothing. point must be non-null,
     * since its components are read in either match.
     */
    public void detect(final Vector3 point) {

        if (mode == AreaMode.GPATTACHMENT_AREA_MODE_FREE) {

            // Free mode clears the region, including pendingDirection, so a region set before or
            // during free mode is lost.
            pendingDirection = "Unknown";
            side = "Unknown";
            direction = "Unknown";
            surface = "Unknown";

            matchDirection(point);

            // replace removes every occurrence, not only the first. No direction key contains a
            // digit, so these steps leave orientation as matched.
            if (orientation.indexOf("1") != -1)
                orientation = orientation.replace("1", "");

            if (orientation.indexOf("2") != -1)
                orientation = orientation.replace("2", "");

        } else {

            // Clears the free-mode result so that only surface and direction describe this call.
            orientation = "Unknown";

            matchSurface(point);

            // Stripping digits merges the numbered variants: Facial Side1 and Facial Side2 both
            // report as Facial Side, and Lingual Side1 and Lingual Side2 as Lingual Side.
            if (surface.indexOf("1") != -1)
                surface = surface.replace("1", "");

            if (surface.indexOf("2") != -1)
                surface = surface.replace("2", "");

        }

    }


    /**
     * Only stores the values. Nothing is matched until detect runs, and direction keeps its old
     * value until then.
     */
    public void setRegion(final String side, final String direction) {

        this.side = side;
        pendingDirection = direction;
    }

    public void enableFreeMode() {

        // The guard makes repeated calls harmless; free mode then lasts until reset.
        if (mode != AreaMode.GPATTACHMENT_AREA_MODE_FREE) {
            mode = AreaMode.GPATTACHMENT_AREA_MODE_FREE;
        }
    }

    public void setLeftBackUp() {

        setRegion("LeftBack", "Up");
    }

    public void setLeftBackLow() {

        // matchSurface selects the lower map for any direction other than "Up", so "LOW" reaches
        // leftBackLowMap, and "LOW" is also what direction will hold.
        setRegion("LeftBack", "LOW");
    }

    public void setRightBackUp() {

        setRegion("RightBack", "Up");
    }

    public void setRightBackLow() {

        setRegion("RightBack", "LOW");
    }

    public void setFrontUp() {

        setRegion("Front", "Up");
    }

    public void setFrontLow() {

        setRegion("Front", "LOW");
    }
}
