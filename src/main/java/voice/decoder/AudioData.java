/*
 * Exposes a byte buffer along with its buffer size and overlap count.
 */
package voice.decoder;

public interface AudioData {
    int getBufferSize();

    int getOverlap();

    byte[] getByteBuffer();
}
