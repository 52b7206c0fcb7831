package voice;

import voice.Buffer.BufferData;

/**
 * Supplies audio blocks to the decoder. getData blocks until a block is ready and returns null on
 * error; freeData hands a used block back.
 */
public interface DataSource {
    BufferData getData();

    void freeData(BufferData data);
}
