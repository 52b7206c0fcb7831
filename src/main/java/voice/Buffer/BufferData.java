package voice.Buffer;

/**
 * One block of audio from a DataSource: the raw bytes and the same samples as floats. mData null
 * marks the end of input.
 */
public class BufferData {
    public byte[] mData;
    public float[] floatData;
    private int floatOverlapSize;

    public BufferData(byte[] data, float[] floatData, int floatOverlapSize) {
        this.mData = data;
        this.floatData = floatData;
        this.floatOverlapSize = floatOverlapSize;
    }

    public int getFloatBufferSize() {
        return floatData == null ? 0 : floatData.length;
    }

    public int getFloatOverlapSize() {
        return floatOverlapSize;
    }
}
