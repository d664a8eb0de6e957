/*
 * Collects one brushing session and derives its scores and highlight strings. reset() opens a
 * session, each appendRecord() stores the attachment's current sensor values as CSV text, a
 * BrushSample and a collector entry, and finish() computes averages and runs makeHighlight.
 * makeHighlight splits samples into runs of equal position, averages quality over fixed windows,
 * picks for each position the window nearest the session average, and turns that window's motion
 * values into a string in positionValues. The quality, weight and duration lists come from the
 * shared BrushResultCollector and are indexed by position.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.ArrayList;

public class BrushingRecord {
    // Marks a position that has no usable header index.
    private int invalidMarker = 0x7FFF;

    /**
     * Samples match when surface, area and jaw strings are equal; motion and quality are ignored,
     * a null second sample never matches, and first must not be null.
     */
    private Boolean isSameSample(BrushSample first, BrushSample second) {
        if (second == null) {
            return false;
        } else if (first.surface.equals(second.surface) &&
                first.area.equals(second.area) &&
                first.jaw.equals(second.jaw)) {
            return true;
        }
        return false;

    }

    /**
     * durations and qualityValues refer to the collector's own lists, so changes through either
     * are seen by the other; samples and startTime stay null until reset().
     */
    private void initialize( AttachmentController controller) {
        attachment = controller;
        brushStats =new BrushResultCollector();

        durations = brushStats.percentages;
        qualityValues = brushStats.qualities;
        sectionWeights = new ArrayList<>();
        positionValues = new ArrayList<>();
        averageDuration = 0;
        averageQuality = 0;
        overallAverage = 0;
        comment="";
    }

    /**
     * Runs after the highlight is chosen, for each position still holding invalidMarker: with a
     * nonzero section weight it takes the positionValues string of the valid position whose
     * quality is nearest its own, otherwise its quality becomes 0. Example: qualities 70 (no
     * window), 60 and 75 (both valid) copy from the 75 position, diff 5.
     */
    private void fillInvalidValues(ArrayList positionHeader) {
        for(int i =0 ; i<qualityValues.size();i++) {
            if(((Number)positionHeader.get(i)).intValue() == invalidMarker) {
                float minDiff = Float.MAX_VALUE;
                float refPoint = ((Integer) qualityValues.get(i)).floatValue();

                if (((Float)sectionWeights.get(i)).intValue() != 0) {
                    for (int j = 0; j < qualityValues.size(); j++) {
                        float diff = Math.abs(refPoint - ((Integer) qualityValues.get(j)).floatValue());
                        // 自分自身や他の無効な位置からは写さない
                        if (minDiff > diff && ((Number)positionHeader.get(j)).intValue() != invalidMarker) {
                            positionValues.set(i, positionValues.get(j));
                            minDiff = diff;
                        }
                    }
                } else {
                    // This writes into the collector's quality list, which qualityList also refers
                    // to after finish().
                    qualityValues.set(i,0);
                }
            }
        }
    }

    // Splits each header segment into windows of 60 * seconds samples and averages their quality.
    private void makeAverageBrushingQuality(
            ArrayList headers,
            ArrayList averageQualities,
            int seconds) {
        // A segment runs from its header to the next header, or to the last sample index for the
        // final one. A segment shorter than span yields an empty list, which is still added so
        // averageQualities stays index-aligned with headers.
        for (int iHeader = 0;
             iHeader < headers.size();
             iHeader++) {
            int startIndex = ((Integer)headers.get(iHeader)).intValue();
            int endIndex;
            if (iHeader == headers.size() - 1) {
                endIndex = samples.size() - 1;
            } else {
                endIndex = ((Integer)headers.get(iHeader + 1)).intValue();
            }
            float span = 60 * seconds;
            float sum;
            ArrayList qualities = new ArrayList();
            if (endIndex - startIndex >= span) {
                // Example with seconds 2 (span 120), start 0, end 300: windows start at 0 and 120,
                // averaging samples 0 to 119 and 120 to 239; 240 is skipped because 240 > 300 -
                // 120.
                for (int i= startIndex; i<=endIndex-span; i=(int)(i+span)) {
                    sum = 0;
                    for (int j = i; j < i + span; j++) {
                        sum += ((BrushSample) samples.get(j)).quality;
                    }
                    qualities.add(sum / span);
                }
            }
            averageQualities.add(qualities);
        }
    }

    private void makePositionHeaderData(
            ArrayList headers,
            ArrayList averageQualities,
            ArrayList positionHeaders,
            int seconds) {

        // The field is read into avgQuality first because the local list below shadows the name
        // averageQuality.
        int avgQuality = averageQuality;
        int step = 60 * seconds;
        ArrayList diffs =new ArrayList();
        // Each position starts with diff and header set to invalidMarker, so a position that gets
        // no window keeps the marker and later steps skip it.
        for (int i = 0;
             i < BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();
             i++) {
            diffs.add(Integer.valueOf( invalidMarker ));
            positionHeaders.add(Integer.valueOf( invalidMarker ));
        }

        for (int i = 0; i < headers.size(); i++) {
            int header = ((Integer)headers.get(i)).intValue();
            int position = ((BrushSample) samples.get(header)).getPosition();
            ArrayList averageQuality = (ArrayList)averageQualities.get(i);
            // Segments whose first sample maps to the error position are ignored; a position's
            // value is also its index into diffs and positionHeaders.
            if (position != BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_ERROR.getValue()) {
                for (int j = 0; j < averageQuality.size(); j++) {
                    float aq = ((Float)averageQuality.get(j)).floatValue();
                    int diff = (int)Math.abs(aq - avgQuality );
                    int oldDiff = ((Number)diffs.get(position)).intValue();
                    // A window replaces the stored one only on a strictly smaller truncated
                    // difference from the session average, so ties keep the earlier window. The
                    // stored header is the window's first sample: header 240, window 1, step 120
                    // give 360.
                    if (oldDiff > diff) {
                        diffs.set(position,diff);
                        int newHeader = (j * step) + header;
                        positionHeaders.set(position, newHeader);
                    }
                }
            }
        }
    }

    /**
     * Chooses the position whose overall quality is nearest averageQuality, counting only
     * positions with a window and a nonzero section weight, the first one winning ties; if none
     * qualifies, position 0 is used. It runs before fillInvalidValues, so it reads only strings
     * built from real windows.
     */
    private void updateHighlight(
            ArrayList positionHeaders) {
        float minDiff = Float.MAX_VALUE;
        int pos = 0;
        for (int i = 0; i < qualityValues.size(); i++) {
            float diff = Math.abs(
                    averageQuality - ((Integer)qualityValues.get(i)).floatValue()
            );

            int headerIndex = ((Number)positionHeaders.get(i)).intValue();
            int sectionWeight = ((Float)sectionWeights.get(i)).intValue();
            if (minDiff > diff &&
                    headerIndex != invalidMarker &&
                    sectionWeight != 0) {
                minDiff = diff;
                pos = i;
            }
        }
        highlight = String.valueOf(positionValues.get(pos));
    }

    private void makeHighlightDataArray(
            ArrayList positionHeaders,
            ArrayList datas,
            int seconds) {
        // Each position's list starts empty and is replaced by span consecutive samples from its
        // chosen window; every window ends before the last sample index, so position + j stays in
        // range.
        int span = seconds * 60;

        for (int i = 0;
             i < BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();
             i++) {
            ArrayList newList = new ArrayList();
            datas.add(newList);
        }
        for (int i = 0; i < positionHeaders.size(); i++) {

            int position = ((Number)positionHeaders.get(i)).intValue();
            if( position == invalidMarker ) {
                continue;
            }
            // The list slot is picked by the sample's own position; it equals the position the
            // header was stored under, since each window lies inside one segment.
            int pos = ((BrushSample) samples.get(position)).getPosition();

            if (pos != BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_ERROR.getValue()) {
                ArrayList dataArray = new ArrayList();
                for (int j = 0; j < span; j++) {
                    dataArray.add( samples.get(position + j));
                }
                datas.set(pos, dataArray);
            }
        }
    }

    /**
     * A new segment starts wherever surface, area or jaw differs from the previous sample.
     * Example: positions A, A, B, B, A give headers 0, 2, 4.
     */
    private void makeHeaderData(ArrayList headers) {
        for (int i = 0; i < samples.size(); i++) {
            // 最初の区間は先頭から始まる
            if (i == 0 || !isSameSample((BrushSample) samples.get(i - 1), (BrushSample) samples.get(i))) {
                headers.add(i);
            }
        }
    }

    private void addSample() {
        BrushSample sample = new BrushSample(
                attachment.motion,
                attachment.area,
                attachment.jaw,
                attachment.surface,
                attachment.quality
        );
        samples.add(sample);
    }

    /**
     * Each position gets its window's motion.y values as four-decimal numbers joined by commas; a
     * position with no window gets 120 zeros, the sample count of a span-120 window. highlight set
     * here is overwritten by updateHighlight.
     */
    private void makeHighlightString(ArrayList datas) {
        positionValues = new ArrayList();
        for (int i = 0;
             i < BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue();
             i++) {
            positionValues.add(new String());
        }

        for (int i = 0; i < positionValues.size(); i++) {
            ArrayList dataArray = (ArrayList)datas.get(i);

            StringBuilder sb = new StringBuilder();
            if(dataArray.size() != 0) {
                BrushSample sample = (BrushSample)dataArray.get(0);
                sb.append(String.format("%.4f", sample.motion.y));
                for (int j = 1; j < dataArray.size(); j++) {
                    sb.append(",");
                    sb.append(String.format("%.4f",((BrushSample)dataArray.get(j)).motion.y));
                }
            } else {
                sb.append(String.format("%.4f",0.0));
                for (int j = 1; j < 120; j++) {
                    sb.append(",");
                    sb.append(String.format("%.4f", 0.0));
                }
            }
            positionValues.set(i, sb.toString());
        }
        highlight = String.valueOf(positionValues.get(0));
    }

    /**
     * Maps area, jaw and surface strings to a result position by substring match and adds the
     * current quality under it. Area is tested as LeftBack, RightBack, then Front, and jaw as Up
     * then LOW; Front has no occlusal branch, and a sample matching no branch adds nothing.
     */
    private void recordPosition() {
        if (attachment.area.contains("LeftBack")) {
            if (attachment.jaw.contains("Up")) {
                if (attachment.surface.contains("Facial Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_FACIAL,attachment.quality);
                } else if (attachment.surface.contains("Occulusal Surface")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_OCCULSAL,attachment.quality);
                } else if (attachment.surface.contains("Lingual Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_LINGUAL,attachment.quality);
                }
            } else if (attachment.jaw.contains("LOW")) {
                if (attachment.surface.contains("Facial Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_FACIAL,attachment.quality);
                } else if ( attachment.surface.contains("Occulusal Surface")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_OCCULSAL,attachment.quality);
                } else if ( attachment.surface.contains("Lingual Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_LINGUAL,attachment.quality);
                }
            }
        } else if (attachment.area.contains("RightBack")) {
            if (attachment.jaw.contains("Up")) {
                if ( attachment.surface.contains("Facial Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_FACIAL,attachment.quality);
                } else if ( attachment.surface.contains("Occulusal Surface")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_OCCULSAL,attachment.quality);
                } else if ( attachment.surface.contains("Lingual Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_LINGUAL,attachment.quality);
                }
            } else if ( attachment.jaw.contains("LOW")) {
                if ( attachment.surface.contains("Facial Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_FACIAL,attachment.quality);
                } else if ( attachment.surface.contains("Occulusal Surface")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_OCCULSAL,attachment.quality);
                } else if ( attachment.surface.contains("Lingual Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_LINGUAL,attachment.quality);
                }
            }
        } else if ( attachment.area.contains("Front")) {
            if ( attachment.jaw.contains("Up")) {
                if ( attachment.surface.contains("Facial Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_UP_FACIAL,attachment.quality);
                } else if ( attachment.surface.contains("Lingual Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_UP_LINGUAL,attachment.quality);
                }
            } else if ( attachment.jaw.contains("LOW")) {
                if ( attachment.surface.contains("Facial Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_LOW_FACIAL,attachment.quality);
                } else if ( attachment.surface.contains("Lingual Side")) {
                    brushStats.addResult(BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_LOW_LINGUAL,attachment.quality);
                }
            }
        }
    }

    /**
     * Order matters: headers feed window averages, which feed the per-position window choice, then
     * sample copies, strings, highlight choice and finally filling positions without a window.
     * Window length is fixed at 2 (span 120), and averageQuality must already be set.
     */
    private void makeHighlight() {
        AppLogger.log("Logger", "call make highlight");
        ArrayList headers =new ArrayList();
        AppLogger.log("Logger", "call makeHeaderData");
        makeHeaderData(headers);

        AppLogger.log("Logger", "call makeAverageBrushingQuality");
        ArrayList averageQualities = new ArrayList();
        makeAverageBrushingQuality(headers, averageQualities,2);

        AppLogger.log("Logger", "call makePositionHeaderData");
        ArrayList positionHeaders = new ArrayList();
        makePositionHeaderData(headers, averageQualities, positionHeaders,2);

        AppLogger.log("Logger", "call makeHighlightDataArray");
        ArrayList datas =new ArrayList();
        makeHighlightDataArray(positionHeaders, datas, 2);

        AppLogger.log("Logger", "call makeHighlightString");
        makeHighlightString(datas);
        updateHighlight(positionHeaders);

        fillInvalidValues(positionHeaders);
        AppLogger.log("Logger", "call make highlight");
    }


    public AttachmentController attachment;
    public String startTime;
    public String endTime;
    public String label;
    public String csvData;
    public String highlight;
    public ArrayList positionValues;
    public ArrayList samples;
    public BrushResultCollector brushStats;
    public ArrayList durations;
    public ArrayList qualityValues;
    /**
     * Per-position seconds from the collector; a zero weight keeps a position out of highlight
     * choice and filling.
     */
    public ArrayList sectionWeights;
    public ArrayList qualityList;
    public int averageDuration;
    public int averageQuality;
    public int overallAverage;
    public String comment;

    public BrushingRecord(AttachmentController attachment) {
        initialize(attachment);
    }

    /**
     * Must run before appendRecord or finish: it creates samples and sets endTime to empty, which
     * opens recording.
     */
    public void reset() {
        startTime = AppLogger.currentTimestamp();
        endTime = "";
        label = "";
        csvData = "";
        positionValues =new ArrayList();
        highlight = new String();
        samples =new ArrayList();
        attachment.timer.elapsed = 0.0F;
        brushStats.reset();
    }

    public void appendRecord() {
        // Records only while a session is open: after reset() sets endTime to an empty string and
        // before finish() gives it a timestamp.
        if (startTime != "" && endTime == "") {
            recordPosition();
            csvData+=String.format("%.4f",attachment.sensor.x) + ","
                    +String.format("%.4f",attachment.sensor.y) + ","
                    +String.format("%.4f",attachment.sensor.z) + "\n";
            addSample();
        }
    }

    /**
     * Closes recording by timestamping endTime, then lets the collector compute and re-reads its
     * lists so the fields refer to those present after calculate().
     */
    public void finish() {
        endTime = AppLogger.currentTimestamp();
        brushStats.calculate();
        durations = brushStats.percentages;
        qualityValues = brushStats.qualities;

        sectionWeights = brushStats.seconds;
        qualityList = brushStats.qualities;

        int totalDuration = 0;
        int totalQuality = 0;

        // durations and qualityValues must have the same length; an empty list would make the
        // integer division below throw.
        for (int i = 0; i < durations.size(); i++) {
            totalDuration += ((Integer)durations.get(i)).intValue();
            totalQuality += ((Integer)qualityValues.get(i)).intValue();
        }

        averageDuration = totalDuration / durations.size();
        averageQuality = totalQuality/ qualityValues.size();
        // Integer averages throughout: durations 50 and 70 give 60, qualities 80 and 90 give 85,
        // overall (60 + 85) / 2 = 72.
        overallAverage = (averageDuration + averageQuality) / 2;
        makeHighlight();
    }
}
