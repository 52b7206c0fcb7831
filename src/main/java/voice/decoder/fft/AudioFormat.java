package voice.decoder.fft;

/**
 * Format of the samples given to the decoder.
 */
public class AudioFormat {
    public float sampleRate;

    public AudioFormat(float sampleRate) {
        this.sampleRate = sampleRate;
    }
}
