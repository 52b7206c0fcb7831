package voice.decoder;

/**
 * What one frame held: its clock time in ms, its peak and its second row (null when none).
 */
public class EventInfo {
    public long timeIdx;
    public FreqAmplitude p1;
    public FreqAmplitude p2;

    public EventInfo(long time, FreqAmplitude p1, FreqAmplitude p2) {
        this.timeIdx = time;
        this.p1 = p1;
        this.p2 = p2;
    }
}
