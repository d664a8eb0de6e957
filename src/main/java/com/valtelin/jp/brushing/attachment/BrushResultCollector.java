/*
 * Accumulates brushing results per mouth position and turns them into seconds, coverage
 * percentage, average quality and score for each position. Six parallel lists are indexed by
 * BrushResultPosition value, with one entry per position up to
 * GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT. addResult updates only counts and qualitySums, and
 * calculate derives the other four lists from them. reset zeroes every list for a new session.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.ArrayList;

public class BrushResultCollector {

    /**
     * Elements are boxed: seconds holds Float and the other lists hold Integer, which the unboxing
     * casts in addResult and calculate rely on.
     */
    public ArrayList percentages;
    public ArrayList seconds;
    public ArrayList qualities;
    public ArrayList scores;
    public ArrayList counts;
    public ArrayList qualitySums;

    /**
     * Truncates toward zero and clamps to 0..100: 3.0 seconds over an area of 6.0 gives 50, and
     * 9.0 seconds gives 150, which is clamped to 100. An area of 0 yields infinity for positive
     * time, which clamps to 100, or NaN for zero time, which casts to 0.
     */
    private int toPercent(float seconds, float area) {
        int percent = (int)((seconds / area) * 100.0);
        if (percent > 100) { percent = 100; }
        else if (percent < 0) { percent = 0; }
        return percent;
    }

    public BrushResultCollector() {
        super();
        initLists();
    }

    private void initLists() {
        percentages = new ArrayList();
        qualities = new ArrayList();
        scores = new ArrayList();
        seconds = new ArrayList();
        counts = new ArrayList();
        qualitySums = new ArrayList();
        resetLists();
    }

    private void resetLists() {
        percentages.clear();
        qualities.clear();
        scores.clear();
        seconds.clear();
        counts.clear();
        qualitySums.clear();
        // Clearing before refilling keeps every list at exactly one zero per position, so any
        // later get or set with an index below the count is valid.
        for(int i=0;i<BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();i++) {
            percentages.add(0);
            seconds.add((float)0);
            qualities.add(0);
            scores.add(0);

            counts.add(0);
            qualitySums.add(0);
        }
    }

    public void reset() {
        resetLists();
    }

    /**
     * Positions at or beyond the count are ignored without error. Nothing is derived here;
     * calculate must run after the results of a session are added.
     */
    public void addResult(BrushResultPosition position, int value) {
        if (position.getValue() < BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue()) {
            int count = (int)counts.get(position.getValue()) + 1;
            counts.set(position.getValue(), count);
            int qualitySum = (int)qualitySums.get(position.getValue()) + value;
            qualitySums.set(position.getValue(), qualitySum);

            AppLogger.log("BrushResult", String.valueOf(value));
        }
    }

    public void calculate() {
        float areaSeconds = 0.0f;

        // brush percentage
        for(int i=0;i<counts.size();i++) {
            // Each counted result stands for 1/60 of a second, so 180 results give 3.0 seconds.
            areaSeconds = ((int)counts.get(i)) / 60.0f;
            // Stays 0 for any position that none of the branches below matches.
            float segmentArea = 0.0f;

            if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_FACIAL.getValue()) {
                segmentArea = LayoutSizes.sizeA12;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_OCCULSAL.getValue()) {
                segmentArea = LayoutSizes.sizeA10;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_LINGUAL.getValue()) {
                segmentArea = LayoutSizes.sizeA14;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_FACIAL.getValue()) {
                segmentArea = LayoutSizes.sizeB12;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_OCCULSAL.getValue()) {
                segmentArea = LayoutSizes.sizeB10;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_LINGUAL.getValue()) {
                segmentArea = LayoutSizes.sizeB14;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_FACIAL.getValue()) {
                segmentArea = LayoutSizes.sizeC12;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_OCCULSAL.getValue()) {
                segmentArea = LayoutSizes.sizeC10;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_LINGUAL.getValue()) {
                segmentArea = LayoutSizes.sizeC14;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_FACIAL.getValue()) {
                segmentArea = LayoutSizes.sizeD12;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_OCCULSAL.getValue()) {
                segmentArea = LayoutSizes.sizeD10;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_LINGUAL.getValue()) {
                segmentArea = LayoutSizes.sizeD14;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_UP_FACIAL.getValue()) {
                segmentArea = LayoutSizes.sizeE8;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_UP_LINGUAL.getValue()) {
                segmentArea = LayoutSizes.sizeE10;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_LOW_FACIAL.getValue()) {
                segmentArea = LayoutSizes.sizeF8;
            }
            else if (i == BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_LOW_LINGUAL.getValue()) {
                segmentArea = LayoutSizes.sizeF10;
            }

            seconds.set(i, areaSeconds);
            percentages.set(i, new Integer(toPercent(areaSeconds, segmentArea)));
        }

        for(int i=0;i<BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();i++) {
            // Float division, then truncation: a sum of 250 over 3 results gives 83. A position
            // with no results divides 0 by 0, and the resulting NaN casts to 0.
            int result = (int)(((float)((int)qualitySums.get(i))) / ((int)counts.get(i)));
            qualities.set(i, result);
            AppLogger.log("BrushResult", "cal brushing quality:" + String.valueOf(result));
        }

        for(int i=0;i<BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();i++) {
            // Equal weighting, truncated: quality 83 and percentage 50 give 41.5 + 25.0 = 66.5,
            // stored as 66.
            int score = (int)(((int)qualities.get(i)) / 2.0 + ((int)percentages.get(i)) / 2.0);
            scores.set(i, score);
        }
    }

}
