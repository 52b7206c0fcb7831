/*
 * Computes an in-place radix-2 transform. The constructor checks the size and precomputes the
 * twiddle factors. Each forwardTransform copies the samples into the re and im work arrays,
 * reorders them by bit reversal, runs log2(size) butterfly passes and interleaves the result into
 * buf for modulus to read. The work arrays are fields reused by every call, so one FFT object must
 * not be used from two threads at once.
 */
package voice.decoder.fft;

/**
 * Radix-2 FFT of real samples. forwardTransform reads the first size values of buf and writes the
 * spectrum back into buf as interleaved (re, im) pairs, so buf must hold 2 * size floats.
 */
public class FFT {
    private final int size;
    private final float[] re;
    private final float[] im;
    private final float[] cos;
    private final float[] sin;

    public FFT(int size) {
        // size & (size - 1) clears the lowest set bit, so it is zero only for powers of two: 8 & 7
        // = 0, but 12 & 11 = 8.
        if (size <= 0 || (size & (size - 1)) != 0) {
            throw new IllegalArgumentException("FFT size must be a power of two: " + size);
        }
        this.size = size;
        re = new float[size];
        im = new float[size];
        cos = new float[size / 2];
        sin = new float[size / 2];
        for (int i = 0; i < size / 2; i++) {
            // These are the twiddle factors e^(-2πi·i/size) for i below size/2, the only ones the
            // butterflies index.
            cos[i] = (float) Math.cos(-2 * Math.PI * i / size);
            sin[i] = (float) Math.sin(-2 * Math.PI * i / size);
        }
    }

    public int getFFTSize() {
        return size;
    }

    public void forwardTransform(float[] buf) {
        for (int i = 0; i < size; i++) {
            re[i] = buf[i];
            im[i] = 0;
        }
        // bit-reversal permutation
        for (int i = 1, j = 0; i < size; i++) {
            // j advances as a counter whose bits are added from the high end: for size 8 it runs
            // 4, 2, 6, 1, and so on, the bit reversal of i.
            int bit = size >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            // Swapping only when i < j exchanges each pair once; im is still all zero, so it needs
            // no swap.
            if (i < j) {
                float t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= size; len <<= 1) {
            // step picks every step-th twiddle, so a pass of length len uses W_len^k as
            // W_size^(k·step).
            int step = size / len;
            for (int i = 0; i < size; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    float wr = cos[k * step], wi = sin[k * step];
                    int a = i + k, b = i + k + len / 2;
                    float xr = re[b] * wr - im[b] * wi;
                    float xi = re[b] * wi + im[b] * wr;
                    // In the butterfly, b receives a minus the twiddled b, and a receives their
                    // sum; a is updated last because both results read its old value.
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        for (int i = 0; i < size; i++) {
            buf[2 * i] = re[i];
            buf[2 * i + 1] = im[i];
        }
    }

    /** Magnitude of the given bin after forwardTransform. */
    public float modulus(float[] buf, int bin) {
        // bin must be below size, since only 2 * size values hold the spectrum.
        float r = buf[2 * bin], i = buf[2 * bin + 1];
        return (float) Math.sqrt(r * r + i * i);
    }
}
