package voice.decoder;

/**
 * Summed amplitude of one frequency row in one frame, with the marks the analyser gives it.
 */
public class FreqAmplitude {
    public int frequencyY;
    public float amplitude;
    public int x;
    public int amplitudeColor;
    /** 1 = the frame's peak, 2 = a secondary peak. */
    public int peakType;
    /** 1 = first pick, 2 = a later pick. */
    public int order;
    public float relative;

    public FreqAmplitude(int frequencyY, float amplitude, int x) {
        this.frequencyY = frequencyY;
        this.amplitude = amplitude;
        this.x = x;
    }
}
