package voice;

public class Constants {
    /**
     * Tone frequencies in Hz: [0] the header, [1..16] the symbols '0'..'f', [17] "repeat the
     * previous symbol", [18] the tail. 200 Hz apart (about 11 rows of 17.6 Hz), inside the
     * decoder's 14800-18800 Hz band.
     */
    public static int[] CODE_FREQUENCY = {
            15000, 15200, 15400, 15600, 15800, 16000, 16200, 16400, 16600, 16800,
            17000, 17200, 17400, 17600, 17800, 18000, 18200, 18400, 18600};
}
