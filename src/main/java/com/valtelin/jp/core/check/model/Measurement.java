package com.valtelin.jp.core.check.model;

/**
 * One measured value of the brushing check (the graph value).
 */
public class Measurement {
    public float value;
}
