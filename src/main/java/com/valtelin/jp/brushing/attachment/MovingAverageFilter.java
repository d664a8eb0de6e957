/*
 * Smooths a stream of 3-axis samples with an exponential moving average and reports each sample's
 * deviation from that average. addSample copies the sample and updates average and deviation in
 * place. reset, which the constructor also runs, replaces all vectors and restores windowSize to
 * 20.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.ArrayList;

public class MovingAverageFilter {

    public int windowSize;
    public Vector3 sample;
    public Vector3 deviation;
    public Vector3 average;
    private ArrayList window;
    private int pendingCount = 0;

    private void updateAverage() {
        if (this.window.size() < this.windowSize) {
            this.window.add(this.sample.copy());
        } else {
            while (this.window.size() >= this.windowSize) {
                this.window.remove(0);
            }

            this.window.add(this.sample.copy());
        }

        // Each axis moves 1/windowSize of the way toward the sample: with windowSize 20, an
        // average of 0 and a sample of 1.0, it becomes 0.05, leaving a deviation of 0.95.
        this.average.x = this.average.x * (1.0F - 1.0F / this.windowSize) + 1.0F / this.windowSize * this.sample.x;
        this.average.y = this.average.y * (1.0F - 1.0F / this.windowSize) + 1.0F / this.windowSize * this.sample.y;
        this.average.z = this.average.z * (1.0F - 1.0F / this.windowSize) + 1.0F / this.windowSize * this.sample.z;
        // Rounded to six decimal places before the deviation is taken.
        this.average.x = Math.round(this.average.x * 1000000.0F) / 1000000.0F;
        this.average.y = Math.round(this.average.y * 1000000.0F) / 1000000.0F;
        this.average.z = Math.round(this.average.z * 1000000.0F) / 1000000.0F;
        this.deviation.x = this.sample.x - this.average.x;
        this.deviation.y = this.sample.y - this.average.y;
        this.deviation.z = this.sample.z - this.average.z;
        --this.pendingCount;
    }

    public void reset() {
        this.sample = new Vector3();
        this.average = new Vector3();
        this.deviation = new Vector3();
        this.window = new ArrayList(0);
        this.windowSize = 20;
    }

    /**
     * A null sample is ignored and leaves every value unchanged.
     */
    public void addSample(Vector3 sample) {
        if (sample != null) {
            this.sample = sample.copy();
            this.updateAverage();
        }
    }

    public MovingAverageFilter() {
        super();
        this.reset();
    }

}
