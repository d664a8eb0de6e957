package lib.date.time;

/**
 * 生成した時刻(ミリ秒).
 */
public class TimeStamp {
    private final long value;

    public TimeStamp() {
        value = System.currentTimeMillis();
    }

    public long getValue() {
        return value;
    }
}
