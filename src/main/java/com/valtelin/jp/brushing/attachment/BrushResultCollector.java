package com.valtelin.jp.brushing.attachment;

import java.util.ArrayList;

public class BrushResultCollector {

    public ArrayList percentages;
    public ArrayList minutes;
    public ArrayList qualities;
    public ArrayList scores;
    public ArrayList counts;
    public ArrayList pressureSums;

    private int toPercent(float minutes, float area) {
        int percent = (int)((minutes / area) * 100.0);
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
        minutes = new ArrayList();
        counts = new ArrayList();
        pressureSums = new ArrayList();
        resetLists();
    }

    private void resetLists() {
        percentages.clear();
        qualities.clear();
        scores.clear();
        minutes.clear();
        counts.clear();
        pressureSums.clear();
        for(int i=0;i<BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();i++) {
            percentages.add((int)0);
            minutes.add((float)0);
            qualities.add((int)0);
            scores.add((int)0);

            counts.add((int)0);
            pressureSums.add((int)0);
        }
    }

    public void reset() {
        resetLists();
    }

    public void addResult(BrushResultPosition position, int value) {
        if (position.getValue() < BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue()) {
            int count = (int)counts.get(position.getValue()) + 1;
            counts.set(position.getValue(), count);
            int pressureSum = (int)pressureSums.get(position.getValue()) + value;
            pressureSums.set(position.getValue(), pressureSum);

            AppLogger.log("BrushResult", String.valueOf(value));
        }
    }

    public void calculate() {
        float min = 0.0f;

        // brush percentage
        for(int i=0;i<counts.size();i++) {
            min = (float)((int)counts.get(i)) / 60.0f;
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

            minutes.set(i, min);
            percentages.set(i, new Integer(toPercent(min, segmentArea)));
        }

        for(int i=0;i<BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();i++) {
            int result = (int)(((float)((int)pressureSums.get(i))) / ((int)counts.get(i)));
            qualities.set(i, result);
            AppLogger.log("BrushResult", "cal brushing quality:" + String.valueOf(result));
        }

        for(int i=0;i<BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();i++) {
            int score = (int)(((int)qualities.get(i)) / 2.0 + ((int)percentages.get(i)) / 2.0);
            scores.set(i, score);
        }
    }

}
