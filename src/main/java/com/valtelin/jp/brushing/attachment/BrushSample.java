package com.valtelin.jp.brushing.attachment;

/**
 * One sample of a brushing session: the motion and the tooth region it was taken at.
 *
 */
public class BrushSample {
    public Vector3 motion;
    public String area;
    public String jaw;
    public String surface;
    public int quality;

    public BrushSample(Vector3 motion, String area, String jaw, String surface, int quality) {
        this.motion = motion.copy();
        this.area = area;
        this.jaw = jaw;
        this.surface = surface;
        this.quality = quality;
    }

    // the same mapping as BrushingRecord.recordPosition
    public int getPosition() {
        BrushResultPosition position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_ERROR;

        if (area.contains("LeftBack")) {
            if (jaw.contains("Up")) {
                if (surface.contains("Facial Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_FACIAL;
                } else if (surface.contains("Occulusal Surface")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_OCCULSAL;
                } else if (surface.contains("Lingual Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_LINGUAL;
                }
            } else if (jaw.contains("LOW")) {
                if (surface.contains("Facial Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_FACIAL;
                } else if (surface.contains("Occulusal Surface")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_OCCULSAL;
                } else if (surface.contains("Lingual Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_LINGUAL;
                }
            }
        } else if (area.contains("RightBack")) {
            if (jaw.contains("Up")) {
                if (surface.contains("Facial Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_FACIAL;
                } else if (surface.contains("Occulusal Surface")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_OCCULSAL;
                } else if (surface.contains("Lingual Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_LINGUAL;
                }
            } else if (jaw.contains("LOW")) {
                if (surface.contains("Facial Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_FACIAL;
                } else if (surface.contains("Occulusal Surface")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_OCCULSAL;
                } else if (surface.contains("Lingual Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_LOW_LINGUAL;
                }
            }
        } else if (area.contains("Front")) {
            if (jaw.contains("Up")) {
                if (surface.contains("Facial Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_UP_FACIAL;
                } else if (surface.contains("Lingual Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_UP_LINGUAL;
                }
            } else if (jaw.contains("LOW")) {
                if (surface.contains("Facial Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_LOW_FACIAL;
                } else if (surface.contains("Lingual Side")) {
                    position = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_FRONT_LOW_LINGUAL;
                }
            }
        }

        return position.getValue();
    }
}
