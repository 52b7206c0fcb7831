package voice.decoder;

/**
 * A frequency track's match in the frame timeIdx.
 */
public class FrequencyMatch {
    public long timeIdx;
    public FreqAmplitude frequency;

    public FrequencyMatch(long timeIdx, FreqAmplitude frequency) {
        this.timeIdx = timeIdx;
        this.frequency = frequency;
    }
}
