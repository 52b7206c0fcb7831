/*
 * Pulls audio buffers from a DataSource in a blocking loop, runs a forward FFT on each buffer's
 * float samples and passes the magnitudes of a band of bins, with the raw buffer, to a
 * SignalAnalyser that reports through a RecognitionListener. start() runs on the calling thread
 * until one of three things happens: stop() is called from elsewhere, the source returns null, or
 * a buffer with null byte data marks the end of input. Signal and directive recognition can each
 * be paused until a wall-clock deadline, and the analyse type chooses which of them may run. The
 * analyser is invoked only while signal recognition is allowed.
 */
package voice.decoder;

import voice.Buffer.BufferData;
import voice.Constants;
import voice.DataSource;
import voice.LogHelper;
import voice.decoder.fft.AudioFormat;
import voice.decoder.fft.FFT;

public class FFTVoiceRecognition {
    private static final String TAG = "FFTVoiceRecognition";
    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;
    /**
     * Written by stop() and read on every pass of the loop in start(), so volatile lets a stop()
     * from another thread end the loop after the current buffer.
     */
    private volatile int mState;
    DataSource dataSource;
    BufferDataData audioData;
    float[] transformbuffer;

    SignalAnalyser signalAnalyser;

    FFT fft;
    float[] amplitudes;

    /**
     * Absolute System.currentTimeMillis() deadlines; recognition of that kind is skipped while the
     * current time is at or before them, and 0 means no pause.
     */
    long signalContinueTime = 0;
    long directiveContinueTime = 0;
    private VoiceRecognition.AnalyseType analyseType = VoiceRecognition.AnalyseType.Both;

    public interface RecognitionListener {
        void onStartRecognition();
        void onStopRecognition(int errCode, int[] frequencys, int validCount);
    }

    public FFTVoiceRecognition(DataSource source, AudioFormat audioFormat, int size, int minFreqIdx, int maxFreqIdx) {
        fft = new FFT(size);
        // Holds magnitudes for bins 0..size/2-1; only the analyser's band is rewritten per buffer,
        // so bins outside it are never written and stay zero.
        amplitudes = new float[size / 2];
        mState = STATE_STOP;
        dataSource = source;
        // the analyser takes the FFT size and the overlap (which only its log reads), not bin indices
        signalAnalyser = new SignalAnalyser(Constants.CODE_FREQUENCY, 14800, 18800, size, 0) {
            @Override protected void info(String msg) { LogHelper.d("signalAnalyser", msg); }
        };
        signalAnalyser.setLogErrorSignals(true);

        audioData = new BufferDataData();
        // Receives each buffer's samples and is transformed in place before modulus reads bins
        // from it; a buffer's floatData must fit in its size*2 slots.
        transformbuffer = new float[size * 2];
    }

    public void setListener(RecognitionListener listener) {
        signalAnalyser.setListener(listener);
    }

    public RecognitionListener getListener() {
        return signalAnalyser.getListener();
    }

    public void pauseDirectiveRecognition(long ms) {
        // Example: called with 500 at time T, buffers arriving before T+500 skip directive
        // recognition.
        directiveContinueTime = System.currentTimeMillis() + ms;
    }
    public void pauseSignalRecognition(long ms) {
        signalContinueTime = System.currentTimeMillis() + ms;
    }
    public void setAnalyseType(VoiceRecognition.AnalyseType type) {
        this.analyseType = type;
    }
    public VoiceRecognition.AnalyseType getAnalyseType() {
        return this.analyseType;
    }
    public void setFreqs(int[] freqs) {
        signalAnalyser.setFreqs(freqs);
    }

    public void start() {
        // Only one loop may run at a time; a second call while started returns at once, as does a
        // call with no source.
        if (STATE_STOP != mState || null == dataSource) {
            return;
        }

        mState = STATE_START;
        while(STATE_START == mState) {
            BufferData buffer = dataSource.getData();
            if (null == buffer) {
                LogHelper.e(TAG, "get null recognition buffer");
                break;
            }
            // Processing comes before the end check, so the final buffer with null mData still
            // reaches the analyser, with null amplitudes.
            process(buffer);
            if (null == buffer.mData) {
                LogHelper.d(TAG, "end input buffer, so stop");
                break;
            }
            dataSource.freeData(buffer);
        }
        mState = STATE_STOP;
    }

    public void stop() {
        if (STATE_START == mState) {
            mState = STATE_STOP;
        }
    }

    private void process(BufferData buffer) {
        long cur = System.currentTimeMillis();
        // Local array shadowing the field; it stays null when the buffer carries no data, so the
        // end-of-input buffer is passed on with null amplitudes.
        float[] amplitudes = null;
        if (buffer.mData != null) {
            // Returns before any FFT work when neither kind is allowed, e.g. type Signal during a
            // signal pause.
            if ((analyseType == VoiceRecognition.AnalyseType.Both || analyseType == VoiceRecognition.AnalyseType.Signal) && cur > signalContinueTime) {
                // signal recognition is active
            } else if ((analyseType == VoiceRecognition.AnalyseType.Both || analyseType == VoiceRecognition.AnalyseType.Directive) && cur > directiveContinueTime) {
                // directive recognition is active
            } else {
                return;
            }

            System.arraycopy(buffer.floatData, 0, transformbuffer, 0, buffer.floatData.length);
            fft.forwardTransform(transformbuffer);
            int startIdx = signalAnalyser.getMinFreqIdx();
            int endIdx = signalAnalyser.getMaxFreqIdx();
            // The end index is exclusive; only the analyser's band [min, max) is computed.
            for (int i=startIdx; i< endIdx; ++i) {
                this.amplitudes[i] = fft.modulus(transformbuffer, i);
            }
            amplitudes = this.amplitudes;
        }

        // One wrapper instance is reused for every buffer; setData swaps in the current one before
        // the analyser reads it.
        audioData.setData(buffer);
        if ((analyseType == VoiceRecognition.AnalyseType.Both || analyseType == VoiceRecognition.AnalyseType.Signal) && cur > signalContinueTime) {
            signalAnalyser.analyFFT(audioData, amplitudes, fft.getFFTSize());
        }
    }

    /**
     * Adapts a BufferData to AudioData by forwarding the sizes and the byte buffer of whichever
     * buffer setData last stored.
     */
    public static class BufferDataData implements AudioData {
        BufferData data;
        @Override public int getBufferSize() {
            return data.getFloatBufferSize();
        }
        @Override public int getOverlap() {
            return data.getFloatOverlapSize();
        }
        @Override public byte[] getByteBuffer() {
            return data.mData;
        }

        public BufferData getData() {
            return data;
        }

        public void setData(BufferData data) {
            this.data = data;
        }
    }
}
