/*
 * Decodes a sequence of tones from successive FFT magnitude frames. Each call to analyFFT folds
 * the spectrum into 1250 frequency rows, picks up to three strong, well-separated peaks and feeds
 * them into FrequencyInfo tracks in checkingFreq. Tracks that end after at least three frames
 * become signals. When a null buffer arrives or seven frames pass without a peak, the signals are
 * sorted, overlapping ones are marked nested, the run between the header and tail code rows is cut
 * out, over-long signals are split, gaps are filled, and each remaining row is mapped to a code
 * index and a hex character. Per-frame peaks are kept in idx2Times for replay and logging, and the
 * listener hears when recognition starts and stops.
 */
package voice.decoder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import voice.LogHelper;

/**
 * One instance carries per-stream state (frame counter, tracks, calibration, event history), so
 * frames of one audio stream must be passed to analyFFT in order.
 */
public class SignalAnalyser {
    /**
     * Row tolerance used only when looking for existing tracks near a newly seen frequency, whose
     * history is then replayed into the new track.
     */
    protected static final int normalFreqYDistance = 4;
    /**
     * Rows two peaks may differ by and still count as the same tone; each row spans 22000/1250 =
     * 17.6 Hz, so 5 rows is about 88 Hz.
     */
    protected static final int maxFreqYDistance = 5;
    /**
     * Entry 0 is treated as the header tone and the last entry as the tail tone; entries in
     * between map to characters. getIdxFromFrequency binary-searches the derived rows, so the
     * values must be ascending, and initCodeY needs at least three entries.
     */
    int[] CODE_FREQUENCY = null;
    int minFrequency = 14800;
    int maxFrequency = 18800;
    /**
     * Rows of minFrequency and maxFrequency, recomputed on every frame before the band scan.
     */
    int minFreqPixY = 0;
    int maxFreqPixY = 0;

    /**
     * Row of each CODE_FREQUENCY entry, built once by initCodeY.
     */
    int[] CODE_Y = null;

    int totalSignalCount = 0;
    int okSignalCount = 0;
    /**
     * Finished tracks waiting for the next finalization, which always clears this list.
     */
    List<FrequencyInfo> signals = new ArrayList<FrequencyInfo>();
    /**
     * Tracks still being extended frame by frame; each is removed once its checkFreq call reports
     * a miss.
     */
    TreeSet<FrequencyInfo> checkingFreq = new TreeSet<FrequencyInfo>();
    /**
     * Tracks ended on the current frame whose orderMatchCount reached minBigMatchCount; other
     * tracks and new peaks within maxFreqYDistance rows of them are suppressed.
     */
    List<FrequencyInfo> checkedFreqs = new ArrayList<FrequencyInfo>(20);
    /**
     * Frame counter, incremented for each non-null buffer and never reset by finalization; it is
     * the key of idx2Times.
     */
    long timeIdx = 0;
    long time = 0;

    /**
     * Number of rows frequencyToBin maps 50–22000 Hz onto.
     */
    int getHeight = 1250;
    /**
     * Scratch array, one slot per row, refilled on every frame; slots stay null for rows no FFT
     * bin fell into.
     */
    FreqAmplitude[] pixeledAmplitudes = new FreqAmplitude[getHeight];

    //有效频率数量
    protected final int maxValidFreqCount = 1;
    protected final int freqCountLong = 3;
    protected static final int minPruneSignalEventCount = 4;
    protected static final int maxPruneSignalEventCount = 5;
    protected static final int maxMainMatchCount = 5;
    protected static final int maxSignalEventCount = 7;
    protected static final int maxShortFreqCount = 2;
    protected static final int minBigMatchCount = 2;
    float eventTotalAmplitude = 0;
    int protocolLength = 10;
    /**
     * Time per symbol, treated as milliseconds since it is divided by 1000 in the timing
     * estimates.
     */
    final int duration = 65;
    float sampleRate = 44100;
    /**
     * bufferSize minus overlap is the hop between frames, used to estimate frames per second.
     */
    int bufferSize = 0;
    int overlap = 0;
    /**
     * FFT bin range scanned by analyFFT, derived from minFrequency and maxFrequency at a fixed
     * 44100 Hz rate.
     */
    int minFreqIdx = 0;
    int maxFreqIdx = 0;

    FileOutputStream fos = null;

    private static final double LOG_TWO = Math.log(2d);

    int pitchDistance;

    /**
     * The band passed in is used as given; only setFreqs widens it by 200 Hz on each side.
     */
    public SignalAnalyser(int[] freqs, int minFreq, int maxFreq, int bufferSize, int overlap) {
        this.CODE_FREQUENCY = freqs;
        minFrequency = minFreq;
        maxFrequency = maxFreq;
        this.bufferSize = bufferSize;
        this.overlap = overlap;
        // Integer division truncates: with bufferSize 4096, 14800 Hz gives bin 60620800/44100 =
        // 1374 and 18800 Hz gives bin 1746.
        minFreqIdx = minFrequency * this.bufferSize / 44100;
        maxFreqIdx = maxFrequency * this.bufferSize / 44100;
    }

    /**
     * Converts a frequency into a 'bin'.
     *
     * @param frequency The frequency to convert.
     * @return An 'bin'.
     */
    private int frequencyToBin(final double frequency) {
        // Returns row 0 for any frequency at or below 50 Hz or at or above 22000 Hz, so such input
        // all lands in the same slot.
        int binResult = 0;
        final double minFrequency = 50;
        final double maxFrequency = 22000;
        if (frequency != 0 && frequency > minFrequency && frequency < maxFrequency) {
            // Example: 14800 Hz gives (14750/22000)*1250 = 838.07, truncated to 838, plus 1 = 839;
            // just below 22000 Hz the result is 1248, so it always fits pixeledAmplitudes.
            binResult = (int) ((frequency - minFrequency) / maxFrequency * getHeight) + 1;
        }
        return binResult;
    }

    //return the freq index,according to frequency y
    private int getIdxFromFrequency(int f) {
        // The search covers indices 1 to length-2, so the header and tail rows never match
        // exactly; it relies on CODE_Y being ascending.
        int idx = Arrays.binarySearch(CODE_Y, 1, CODE_Y.length - 1, f);

        if (idx < 0) {
            // The insertion point lies between 1 and length-1, so idx-1 and idx both address real
            // entries.
            idx = -(idx + 1); //idx is index of the frequency that is great and nearest with the target
            int dist1 = idx == 0 ? 1000 : f - CODE_Y[idx - 1];
            // When the insertion point is length-1, the tail row is the upper neighbour, so a row
            // within tolerance of the tail can return the last index.
            int dist2 = idx < CODE_Y.length ? CODE_Y[idx] - f : 1000;
            // On a tie the lower neighbour wins. Example with neighbours at rows 850 and 860:
            // f=857 gives dist1 7 and dist2 3, so index of 860 is returned; f=866 beyond the last
            // neighbour by 6 gives -1.
            if (dist1 <= dist2) {
                if (dist1 <= maxFreqYDistance) {
                    idx = idx - 1;
                } else {
                    idx = -1;
                }
            } else if (dist2 > maxFreqYDistance) {
                idx = -1;
            }
        }
        return idx;
    }

    /**
     * Convert a frequency in Hertz to a pitch in AbsoluteCents.
     *
     * @param frequencyInHertz The frequency in hertz to convert to AbsoluteCents, must
     *                         be larger than zero.
     * @return The pitch in absolute cents.
     */
    public static double hertzToAbsoluteCent(final double frequencyInHertz) {
        if (frequencyInHertz > 0) {
            double refFreq = 8.17579892; //C in sub contra octave
            // Absolute cents are 1200 times log2 of the ratio to the reference; 440 Hz gives
            // 440/8.1758 ≈ 53.82, log2 = 5.75, so 6900 cents.
            return 1200 * Math.log(frequencyInHertz / refFreq) / LOG_TWO;
        } else {
            throw new IllegalArgumentException("Pitch in Hz schould be greater than zero, is " + frequencyInHertz);
        }
    }

    private void initCodeY() {
        // Rows are built only while CODE_Y is null, so they reflect the frequencies present at the
        // first analyFFT call; later setFreqs calls leave them unchanged.
        if (CODE_Y == null) {
            CODE_Y = new int[CODE_FREQUENCY.length];
            for (int i = 0; i < CODE_FREQUENCY.length; i++) {
                CODE_Y[i] = frequencyToBin(CODE_FREQUENCY[i]);
            }
            // Spacing between the first two data rows, used only in the result log.
            pitchDistance = CODE_Y[2] - CODE_Y[1]; //pitch distance
        }
    }

    //sum the frequency amplitude
    private float sumFreqRangeAmplitude(FreqAmplitude[] pixeledAmplitudes, int freqIdx, float avgAmplitude) {
        float sumAmp = 0;
        // Only rows louder than four times the average count; rows outside the array or never
        // filled are skipped, so the window is up to 11 rows wide.
        float minAmplitude = 4 * (avgAmplitude);
        for (int j = freqIdx - 5; j <= freqIdx + 5; j++) {
            if (j < 0 || j >= pixeledAmplitudes.length) {
                continue;
            }
            FreqAmplitude a = pixeledAmplitudes[j];
            if (a == null) {
                continue;
            }
            if (a.amplitude > minAmplitude) {
                sumAmp += a.amplitude;
            }
        }
        return sumAmp;
    }

    /**
     * Orders FreqAmplitude objects by amplitude, weakest first; used by the top2Freqs and
     * validFreqs sets and the replay set.
     */
    Comparator freqAmplitudeComparator = new FreqAmplitudeComparator();

    /**
     * Orders FreqAmplitude objects by row, lowest first.
     */
    Comparator freqYComparator = new Comparator<FreqAmplitude>() {
        @Override
        public int compare(FreqAmplitude o1, FreqAmplitude o2) {
            return o1.frequencyY - o2.frequencyY;
        }
    };

    FFTVoiceRecognition.RecognitionListener listener;

    /**
     * Distinct objects with equal amplitude are kept apart by hash code, so a TreeSet using it can
     * hold several peaks of the same strength.
     */
    private static class FreqAmplitudeComparator implements Comparator<FreqAmplitude> {
        @Override
        public int compare(FreqAmplitude o1, FreqAmplitude o2) {
            double diff = o1.amplitude - o2.amplitude;
            // Returns 0 only for the same object, which a TreeSet treats as a duplicate.
            return diff > 0 ? 1 : (diff == 0 ? (o1 == o2 ? 0 : o1.hashCode() - o2.hashCode()) : -1);
        }
    }

    /**
     * Calibration of the peak-to-average ratio runs once per instance; after it finishes the
     * thresholds below stay fixed.
     */
    boolean normalAmplitudeTop2AvgInited = false;
    //the monimum normal independent frequency amplitude count in a normal signal
    int minNormalAmplitudeCount = 50;
    /**
     * Ratios from quiet frames collected for calibration; one frame with ratio 12 or more empties
     * it, so 50 quiet frames in a row are needed.
     */
    List<Double> findNormalAmplitudeTop2Avg = new ArrayList<Double>(100);
    /**
     * Default ratio before calibration; minPeakAmplitudeTop2Avg is 1.4 times it, 28 by default,
     * and is recomputed when calibration completes.
     */
    double normalAmplitudeTop2Avg = 20;
    double minPeakAmplitudeTop2Avg = normalAmplitudeTop2Avg * 1.4;
    /**
     * Result codes passed to onStopRecognition; only Recog_NotEnoughSignal, Recog_NotHeaderOrTail
     * and Recog_Success are produced by analyFFT.
     */
    public static final int Recog_NotEnoughSignal = 100;
    public static final int Recog_NotHeaderOrTail = 101;
    public static final int Recog_RecogCountZero = 105;
    public static final int Recog_Success = 0;

    /**
     * Frame index of the last time a track was turned into a signal.
     */
    long preSignalTime = 0;
    /**
     * Frame index of the last frame whose peak reached the calibrated ratio; seven frames after
     * it, finalization runs.
     */
    long preValidFreqAmplitudeTime = 0;

    protected void info(String log) {
        LogHelper.i("signalAnalyser", log);
    }

    int AudioBufferSize = 512000;

    ByteArrayOutputStream bos = null;

    boolean logErrorSignals = false;
    boolean logEvents = true;
    /**
     * Finalization decodes only when at least this many signals were collected; setProtocolLength
     * resets it to the new protocol length.
     */
    int minRegcoSignalCount = protocolLength;
    StringBuffer logBuffer = new StringBuffer();

    /**
     * Set when onStartRecognition has been sent, so a failure is reported through
     * onStopRecognition only if a start was announced.
     */
    boolean recoging = false;

    /**
     * Processes one FFT frame; buff holds magnitudes indexed by FFT bin and blockSize is the FFT
     * length used to turn bins into Hz. Passing null marks the end of input and forces
     * finalization of whatever signals have been collected.
     */
    public void analyFFT(AudioData audioData, float[] buff, int blockSize) {
        // A null buffer skips all per-frame work and goes straight to finalization.
        boolean isEmptySignal = buff == null;
        boolean timeForCheck = false;
        boolean isSampleTimeNotPeak = false;
        if (!isEmptySignal) {
            // Taken before this frame adds signals, so onStartRecognition fires only on the frame
            // where the count first exceeds three.
            boolean isEnoughSignal = signals.size() > 3;
            this.timeIdx++;
            this.time = System.currentTimeMillis();
            // Once the history holds maxIdx2TimeCount frames, the oldest key is removed each
            // frame; keys start at 1 because timeIdx is incremented before the first put, and
            // preDelTimeIdx marks the newest removed key.
            if (idx2Times.size() >= maxIdx2TimeCount) {
                if (preDelTimeIdx < 0) {
                    preDelTimeIdx = 1;
                } else {
                    preDelTimeIdx++;
                }
                idx2Times.remove(preDelTimeIdx);
            }
            double maxAmplitude = 0;
            FreqAmplitude peak = null;
            initCodeY();
            // Clears the previous frame's rows so amplitudes do not accumulate across frames.
            Arrays.fill(pixeledAmplitudes, null);

            // Several FFT bins can fall in one row and are summed there; with 4096 bins at 44100
            // Hz a bin is about 10.8 Hz against 17.6 Hz per row. Example: bin 1374 is 14793.3 Hz,
            // row 838.
            for (int i = minFreqIdx; i < maxFreqIdx && i < buff.length; i++) {
                double freq = binToHz(i, sampleRate, blockSize);
                int idx = frequencyToBin(freq);

                if (pixeledAmplitudes[idx] == null) {
                    pixeledAmplitudes[idx] = new FreqAmplitude(idx, 0.0f, 0);
                }
                pixeledAmplitudes[idx].amplitude += buff[i];

                // Keeps the row with the largest summed amplitude seen so far; a later row wins
                // only if strictly larger.
                peak = peak == null ? pixeledAmplitudes[idx] : (pixeledAmplitudes[idx].amplitude > peak.amplitude ? pixeledAmplitudes[idx] : peak);
            }

            if (peak != null) {
                maxAmplitude = peak.amplitude;
                peak.amplitudeColor = 255;
                peak.peakType = 1;
                peak.order = 1;
            }

            validFreqs.clear();
            top2Freqs.clear();
            // The band rows are derived from the current minFrequency and maxFrequency, so a
            // setFreqs call takes effect on the next frame.
            minFreqPixY = frequencyToBin(minFrequency);
            maxFreqPixY = frequencyToBin(maxFrequency);
            sb.setLength(0);

            eventTotalAmplitude = 0;
            FreqAmplitude minAmplitudePixel = null;
            for (int i = minFreqPixY; i <= maxFreqPixY && i < pixeledAmplitudes.length; i++) {
                if (pixeledAmplitudes[i] == null) {
                    continue;
                }
                eventTotalAmplitude += pixeledAmplitudes[i].amplitude;

                // top2Freqs keeps the two loudest rows, weakest first; a new row replaces the
                // weaker one only when it is louder.
                if (top2Freqs.size() < 2 || pixeledAmplitudes[i].amplitude > top2Freqs.first().amplitude) {
                    if (top2Freqs.size() >= 2) {
                        top2Freqs.pollFirst();
                    }
                    top2Freqs.add(pixeledAmplitudes[i]);
                }

                // minAmplitudePixel ends up as the loudest row lying more than maxFreqYDistance
                // rows from the peak, making it the second, separate peak.
                int dist = Math.abs(peak.frequencyY - pixeledAmplitudes[i].frequencyY);
                if (dist > maxFreqYDistance) {
                    minAmplitudePixel = minAmplitudePixel == null ? pixeledAmplitudes[i] : (pixeledAmplitudes[i].amplitude > minAmplitudePixel.amplitude ? pixeledAmplitudes[i] : minAmplitudePixel);
                }
            }

            // The band must contain a filled row more than maxFreqYDistance rows from the peak;
            // otherwise minAmplitudePixel is null here and a NullPointerException follows.
            minAmplitudePixel.peakType = 2;
            minAmplitudePixel.order = 2;

            FreqAmplitude maxAmplitudePixel = null; //取第三个峰值
            // Same scan, now excluding rows near either of the first two peaks; like the second
            // peak, a third one must exist for the lines after the loop.
            for (int i = minFreqPixY; i <= maxFreqPixY && i < pixeledAmplitudes.length; i++) {
                if (pixeledAmplitudes[i] == null) {
                    continue;
                }

                int dist = Math.abs(peak.frequencyY - pixeledAmplitudes[i].frequencyY); //取距离first和middle都较远的频率
                if (dist > maxFreqYDistance) {
                    dist = Math.abs(minAmplitudePixel.frequencyY - pixeledAmplitudes[i].frequencyY);
                    if (dist > maxFreqYDistance) {
                        maxAmplitudePixel = maxAmplitudePixel == null ? pixeledAmplitudes[i] : (pixeledAmplitudes[i].amplitude > maxAmplitudePixel.amplitude ? pixeledAmplitudes[i] : maxAmplitudePixel);
                    }
                }
            }
            maxAmplitudePixel.peakType = 2;
            maxAmplitudePixel.order = 2;

            // Background level: band total minus the two loudest rows, divided by the row count
            // minus two. For rows 839..1066 that is 228 rows and a divisor of 1066-839-1 = 226.
            float averageAmplitude = (eventTotalAmplitude - top2Freqs.first().amplitude - top2Freqs.last().amplitude) / (maxFreqPixY - minFreqPixY - 1);
            double ratio = maxAmplitude / averageAmplitude;
            // isPeak only moves preValidFreqAmplitudeTime; track selection uses the amplitude
            // tests below.
            boolean isPeak = ratio >= minPeakAmplitudeTop2Avg;

            // Once 50 quiet ratios exist, their mean becomes the normal ratio; e.g. a mean of 8
            // sets the peak threshold to 11.2. The check runs before adding, so it completes on
            // the frame after the 50th ratio.
            if (!normalAmplitudeTop2AvgInited) {
                if (findNormalAmplitudeTop2Avg.size() >= minNormalAmplitudeCount) {
                    double sum = 0;
                    for (int i = 0; i < findNormalAmplitudeTop2Avg.size(); i++) {
                        sum += findNormalAmplitudeTop2Avg.get(i);
                    }
                    normalAmplitudeTop2Avg = sum / findNormalAmplitudeTop2Avg.size();
                    minPeakAmplitudeTop2Avg = normalAmplitudeTop2Avg * 1.4;
                    normalAmplitudeTop2AvgInited = true;
                } else {
                    if (ratio < 12) {
                        findNormalAmplitudeTop2Avg.add(ratio);
                    } else {
                        findNormalAmplitudeTop2Avg.clear();
                    }
                }
            }
            // relative stores each peak's amplitude against the main peak, or the main peak
            // against the second; these are only written here.
            float maxAmp = peak.amplitude;
            float minAmp = minAmplitudePixel.amplitude;
            float maxAmp2 = maxAmplitudePixel.amplitude;
            peak.relative = maxAmp / minAmp;
            minAmplitudePixel.relative = minAmp / maxAmp;
            maxAmplitudePixel.relative = maxAmp2 / maxAmp;
            // The main peak must stand out by the calibrated peak ratio; the second and third
            // peaks need only the normal ratio, checked inside.
            if (peak.amplitude >= averageAmplitude * minPeakAmplitudeTop2Avg) {
                validFreqs.add(peak);
                if (minAmplitudePixel.amplitude >= averageAmplitude * normalAmplitudeTop2Avg) {
                    float min_max = minAmp / maxAmp;
                    // Second peak must be over a third of the main peak; above half, the main peak
                    // is marked type 2. The third is added only if it is over 0.8 of the second
                    // and the second is over 0.7 of the main.
                    if (min_max > 0.33) {
                        // Log-scaled brightness: a second peak at half the main peak gives
                        // ln(1.5)/ln(2)*255 ≈ 149.
                        minAmplitudePixel.amplitudeColor = maxAmplitude > 0 ? (int) (Math.log1p(minAmplitudePixel.amplitude / maxAmplitude) / Math.log1p(1.0000001) * 255) : 0;
                        validFreqs.add(minAmplitudePixel);
                        if (min_max > 0.5) {
                            peak.peakType = 2;
                        }
                        if (maxAmplitudePixel.amplitude >= averageAmplitude * normalAmplitudeTop2Avg) {
                            float max_max = maxAmplitudePixel.amplitude / minAmplitudePixel.amplitude;
                            if (max_max > 0.8 && min_max > 0.7) {
                                validFreqs.add(maxAmplitudePixel);
                            }
                        }
                    } else {
                        // Nulling a rejected second peak means the stored event below carries p2
                        // only when that peak was accepted.
                        minAmplitudePixel = null;
                    }
                } else {
                    minAmplitudePixel = null;
                }
            } else {
                minAmplitudePixel = null;
            }

            // Every non-null frame is recorded, peak or not, so replays and logs can look up any
            // frame newer than preDelTimeIdx.
            idx2Times.put(timeIdx, new EventInfo(time, peak, minAmplitudePixel));

            // Tracks are advanced only on frames with at least one valid peak, so a frame without
            // one leaves all tracks untouched.
            if (validFreqs.size() > 0) {
                checkedFreqs.clear();
                Iterator<FrequencyInfo> it = checkingFreq.iterator();
                while (it.hasNext()) {
                    FrequencyInfo fi = it.next();
                    // A false result from checkFreq ends the track; it becomes a signal only if it
                    // lasted three or more frames and its last match is still in idx2Times.
                    if (!fi.checkFreq(timeIdx, validFreqs)) {
                        if (fi.howLongTime() >= 3 && fi.times.last().timeIdx > preDelTimeIdx) {
                            preSignalTime = timeIdx;
                            FrequencyInfo tmpInofs = fi.removeSmallMatch();
                            // Tracks with at least minBigMatchCount ordered matches are recorded
                            // to suppress nearby tracks in the next pass.
                            if (fi.orderMatchCount >= minBigMatchCount) {
                                checkedFreqs.add(fi);
                            }
                            signals.add(tmpInofs);
                        }
                        it.remove();
                    }
                }
                // Surviving tracks within tolerance of a just-ended strong track are ended too,
                // with endReason 7, and kept as signals if they lasted three frames.
                Iterator<FrequencyInfo> it2 = checkingFreq.iterator();
                while (it2.hasNext()) {
                    FrequencyInfo fi = it2.next();
                    for (int k = 0; k < checkedFreqs.size(); k++) {
                        FrequencyInfo fi2 = checkedFreqs.get(k);
                        if (Math.abs(fi.frequencyY - fi2.frequencyY) <= maxFreqYDistance) {
                            fi.endReason = 7;
                            if (fi.howLongTime() >= 3) {
                                preSignalTime = timeIdx;
                                signals.add(fi.removeSmallMatch());
                            }
                            it2.remove();
                            if (fi.bigMatchCount >= minBigMatchCount) {
                                logBuffer.setLength(0);
                                logBuffer.append("warning:").append(fi2.frequencyY).append(" checked cause ").append(fi.frequencyY).append(" removed:");
                                for (FrequencyMatch fm : fi2.times) {
                                    EventInfo ei = idx2Times.get(fm.timeIdx);
                                    logBuffer.append(fm.timeIdx).append("(").append(ei == null ? "" : ei.p1.frequencyY + (ei.p2 == null ? "" : (":" + ei.p2.frequencyY + "=" + String.format("%.1f", ei.p1.amplitude / ei.p2.amplitude)))).append("),");
                                }
                                logBuffer.append("->");
                                for (FrequencyMatch fm : fi.times) {
                                    EventInfo ei = idx2Times.get(fm.timeIdx);
                                    logBuffer.append(fm.timeIdx).append("(").append(ei == null ? "" : ei.p1.frequencyY + (ei.p2 == null ? "" : (":" + ei.p2.frequencyY + "=" + String.format("%.1f", ei.p1.amplitude / ei.p2.amplitude)))).append("),");
                                }
                                info(logBuffer.toString());
                            }
                            break;
                        }
                    }
                    // timeForCheck turns true when any track visited here has realHowLongTime of 5
                    // or more.
                    if (!timeForCheck) {
                        timeForCheck = fi.realHowLongTime() >= 5;
                    }
                }
                // A single probe object is reused with each peak's row for the contains test,
                // avoiding an allocation per peak.
                FrequencyInfo tmpFreqInfo = new FrequencyInfo(0);
                for (FreqAmplitude f : validFreqs) {
                    boolean checked = false;
                    tmpFreqInfo.frequencyY = f.frequencyY;
                    for (int k = 0; k < checkedFreqs.size(); k++) {
                        if (Math.abs(tmpFreqInfo.frequencyY - checkedFreqs.get(k).frequencyY) > maxFreqYDistance) {
                            continue;
                        }
                        checked = true;
                        break;
                    }

                    // A peak starts a new track only when no track ended this frame near it and
                    // checkingFreq does not already contain its row.
                    if (!checked && !checkingFreq.contains(tmpFreqInfo)) {
                        FrequencyInfo newFi = new FrequencyInfo(f.frequencyY);
                        // The earliest start among tracks within normalFreqYDistance rows is used
                        // as the point to replay history from.
                        long nearestTimeIdx = Long.MAX_VALUE;
                        //the checking frequency find the nearest frequency in checking frequency list
                        for (FrequencyInfo fi : checkingFreq) {
                            if (Math.abs(fi.frequencyY - newFi.frequencyY) <= normalFreqYDistance) {
                                long time = fi.times.first().timeIdx;
                                // This local time shadows the field; the start must be newer than
                                // preDelTimeIdx so each replayed frame is still in idx2Times.
                                if (time < nearestTimeIdx && time > preDelTimeIdx) {
                                    nearestTimeIdx = time;
                                }
                            }
                        }

                        if (nearestTimeIdx < Long.MAX_VALUE) {
                            Set<FreqAmplitude> fas = new TreeSet<FreqAmplitude>(freqAmplitudeComparator);
                            //copy the nesrest event to the new event
                            while (nearestTimeIdx < timeIdx) {
                                fas.clear();
                                //the preEvent may be disposed
                                EventInfo ei = idx2Times.get(nearestTimeIdx);
                                fas.add(ei.p1);
                                if (ei.p2 != null) {
                                    fas.add(ei.p2);
                                }
                                // Stored peaks of each earlier frame are replayed; a miss discards
                                // what the new track gathered so far, so it keeps only the
                                // trailing run of matches.
                                if (!newFi.checkFreq(nearestTimeIdx, fas)) {
                                    newFi.times.clear();
                                }
                                nearestTimeIdx++;
                            }
                        }
                        // The current frame's peak is added last, after any replayed history.
                        newFi.addTime(timeIdx, f);
                        checkingFreq.add(newFi);
                    }
                }
            }

            if (isPeak) {
                preValidFreqAmplitudeTime = timeIdx;
            }

            //开始识别
            if (!isEnoughSignal && signals.size() > 3) {
                // Announced once per recognition; recoging stays true until finalization.
                recoging = true;
                if (listener != null) {
                    listener.onStartRecognition();
                }
            }
            //超过时间没有峰值
            isSampleTimeNotPeak = (timeIdx - preValidFreqAmplitudeTime) >= 7;
            boolean isSilence = (timeIdx - preSignalTime) >= 7 && !timeForCheck; //超过时间没有信号输入
        }
        // Finalization runs on end of input, or once seven frames have passed since the last peak
        // above the calibrated ratio.
        if (isEmptySignal || isSampleTimeNotPeak) {
            int ret = Recog_NotEnoughSignal;
            // Tracks still open with three or more frames are kept as signals; shorter ones are
            // dropped when checkingFreq is cleared below.
            for (final FrequencyInfo mainFreq : checkingFreq) {
                long x = mainFreq.howLongTime();
                if (x >= 3) {
                    signals.add(mainFreq.removeSmallMatch());
                }
            }
            List<FrequencyInfo> validSignals = new ArrayList<FrequencyInfo>(signals.size());
            // Fewer signals than minRegcoSignalCount means nothing is decoded and all are
            // discarded.
            if (signals.size() >= minRegcoSignalCount) {
                info("结束频率检查，开始信号识别:" + (isSampleTimeNotPeak ? "频率被截断" : "信号被截断"));
                // Signals are ordered by first frame; on a tie the one with more precise matches
                // comes first.
                Collections.sort(signals, new Comparator<FrequencyInfo>() {

                    @Override
                    public int compare(FrequencyInfo o1, FrequencyInfo o2) {
                        int vv = (int) (o1.times.first().timeIdx - o2.times.first().timeIdx);
                        return vv == 0 ? -(o1.preciseFreqCount - o2.preciseFreqCount) : vv;
                    }

                });
                int validCount = 0;
                //标记与相邻信号重叠的嵌套信号
                for (int ii = 0, ll = signals.size(); ii < ll; ii++) {
                    // Each signal is compared with up to four following ones; any signal may be
                    // marked nested, but all stay in validSignals.
                    FrequencyInfo mainFreq = signals.get(ii);
                    for (int k = ii + 1; k < ll && k <= ii + 4; k++) {
                        FrequencyInfo otherFreq = signals.get(k);
                        // Overlap is counted in frames, inclusive, or 0 when disjoint. Signals
                        // within maxFreqYDistance rows use their realTimes spans instead of times.
                        long start = Math.max(mainFreq.times.first().timeIdx, otherFreq.times.first().timeIdx);
                        long end = Math.min(mainFreq.times.last().timeIdx, otherFreq.times.last().timeIdx);
                        long s = end - start;
                        double r1, r2;
                        if (Math.abs(mainFreq.frequencyY - otherFreq.frequencyY) <= maxFreqYDistance) {
                            start = Math.max(mainFreq.realTimes.first().timeIdx, otherFreq.realTimes.first().timeIdx);
                            end = Math.min(mainFreq.realTimes.last().timeIdx, otherFreq.realTimes.last().timeIdx);
                            s = end - start;
                            s = s >= 0 ? s + 1 : 0;
                            r1 = (double) s / (mainFreq.realTimes.last().timeIdx - mainFreq.realTimes.first().timeIdx + 1);
                            r2 = (double) s / (otherFreq.realTimes.last().timeIdx - otherFreq.realTimes.first().timeIdx + 1);
                        } else {
                            s = s >= 0 ? s + 1 : 0;
                            // Example: main spans frames 10..15 and other 13..20; overlap 3, r1 =
                            // 3/6 = 0.5, r2 = 3/8 = 0.375, so main is marked nested by other if
                            // other's avgMatchDistance is below 3.
                            r1 = (double) s / (mainFreq.times.last().timeIdx - mainFreq.times.first().timeIdx + 1);
                            r2 = (double) s / (otherFreq.times.last().timeIdx - otherFreq.times.first().timeIdx + 1);
                        }

                        if (r1 >= 0.5 && r2 < 0.5 && otherFreq.avgMatchDistance() < 3) {
                            if (!mainFreq.isNested) {
                                mainFreq.isNested = true;
                                mainFreq.nestedBy = k;
                                mainFreq.nestReason = 1;
                            }
                            continue;
                        }
                        if (r1 < 0.5 && r2 >= 0.5 && mainFreq.avgMatchDistance() < 3) {
                            if (!otherFreq.isNested) {
                                otherFreq.isNested = true;
                                otherFreq.nestedBy = ii;
                                otherFreq.nestReason = 1;
                            }
                            continue;
                        }

                        if (r1 >= 0.5 && r2 >= 0.5) {
                            // When both mostly overlap, a score of bigMatchCount*100 +
                            // orderMatchCount*10 + preciseFreqCount decides; the loser is nested
                            // only if the winner's avgMatchDistance is below 3. Only the first
                            // nesting of a signal is recorded.
                            if ((mainFreq.bigMatchCount * 100 + mainFreq.orderMatchCount * 10 + mainFreq.preciseFreqCount >= otherFreq.bigMatchCount * 100 + otherFreq.orderMatchCount * 10 + otherFreq.preciseFreqCount) && mainFreq.avgMatchDistance() < 3) {
                                if (!otherFreq.isNested) {
                                    otherFreq.isNested = true;
                                    otherFreq.nestedBy = ii;
                                    otherFreq.nestReason = 2;
                                }
                            } else {
                                if (otherFreq.avgMatchDistance() < 3) {
                                    if (!mainFreq.isNested) {
                                        mainFreq.isNested = true;
                                        mainFreq.nestedBy = k;
                                        mainFreq.nestReason = 2;
                                    }
                                }
                            }
                        }
                    }
                    // idx becomes the signal's position after sorting and is copied to any piece
                    // split from it or inserted before it.
                    validSignals.add(mainFreq);
                    mainFreq.idx = validCount;
                    validCount++;
                }
                info("valid signal count:" + validCount);
                // Expected counts from the nominal hop: with bufferSize 4096 and overlap 2048,
                // 21.5 frames per second and 1.40 frames per symbol. totalCount is recomputed from
                // measured timing below.
                double totalEventCount = protocolLength * duration / 1000.0;
                double eventPerSecond = sampleRate / (bufferSize - overlap);
                double eventPerSignal = (duration) * eventPerSecond / 1000;
                double totalCount = totalEventCount * eventPerSecond;
                // Rows of the first and last code frequencies, used to find where the message
                // starts and ends.
                int header = frequencyToBin(CODE_FREQUENCY[0]);
                int tail = frequencyToBin(CODE_FREQUENCY[CODE_FREQUENCY.length - 1]);
                int signalStart = -1;
                int signalEnd = -1;
                // Scanning backwards over non-nested signals, the tail is taken only from the
                // second half of the list and the header can be replaced by an earlier one until a
                // header before the tail is found.
                for (int ii = validSignals.size() - 1; ii >= 0; ii--) {
                    FrequencyInfo fi = validSignals.get(ii);
                    if (!fi.isNested) {
                        // Example with 12 signals: a tail-row signal at 11 sets signalEnd=11; a
                        // header-row signal at 0 then sets signalStart=0 and the scan stops.
                        if ((signalStart < 0 || signalStart >= signalEnd) && Math.abs(fi.frequencyY - header) <= maxFreqYDistance) {
                            signalStart = ii;
                        } else {
                            if (Math.abs(fi.frequencyY - tail) <= maxFreqYDistance && ii > validSignals.size() / 2) {
                                signalEnd = ii;
                            }
                        }
                        if (signalStart >= 0 && signalEnd > 0 && signalStart < signalEnd) {
                            break;
                        }
                    }
                }
                // Fails when neither end was found or the header does not come before the tail;
                // with only one end found, the list start or end stands in.
                if ((signalStart < 0 && signalEnd < 0) || ((signalStart >= 0 && signalEnd >= 0) && signalStart >= signalEnd)) {
                    info("data error:signalStart:" + signalStart + ",signalEnd:" + signalEnd);
                    ret = Recog_NotHeaderOrTail;
                } else {
                    // subList returns a view, so the splits and insertions below also change
                    // validSignals.
                    List<FrequencyInfo> realSignals = validSignals.subList(signalStart < 0 ? 0 : signalStart, signalEnd < 0 ? validSignals.size() : signalEnd + 1);
                    // Frames spanned from the first signal's start to the last one's end,
                    // inclusive.
                    double realCount = realSignals.get(realSignals.size() - 1).times.last().timeIdx - realSignals.get(0).times.first().timeIdx + 1;
                    long lastTimeIdx = realSignals.get(realSignals.size() - 1).times.last().timeIdx;
                    long firstTimeIdx = realSignals.get(0).times.first().timeIdx;
                    EventInfo lastEventInfo = idx2Times.get(lastTimeIdx);
                    EventInfo firstEventInfo = idx2Times.get(firstTimeIdx);
                    // A missing event means it was already pruned from idx2Times, so timing cannot
                    // be measured and the attempt reports Recog_NotEnoughSignal.
                    if (lastEventInfo == null || firstEventInfo == null || firstEventInfo.timeIdx >= lastEventInfo.timeIdx || firstTimeIdx >= lastTimeIdx) {
                        //data expired
                        ret = Recog_NotEnoughSignal;
                    } else {
                        // The inner division is on longs and truncates: if the stored event values
                        // differ by 930 over 20 frames, it gives 46, so realEventPerSignal is
                        // 65/46 ≈ 1.41.
                        double realEventPerSignal = (double) duration / ((lastEventInfo.timeIdx - firstEventInfo.timeIdx) / (lastTimeIdx - firstTimeIdx));
                        info("header:" + header + ",tail:" + tail + ",eventPerSignal:" + eventPerSignal + ",realEventPerSignal:" + realEventPerSignal + ",pitchDistance:" + pitchDistance);
                        // Expected frame count if each signal lasted one symbol; more than one
                        // symbol of excess frames triggers splitting.
                        totalCount = realEventPerSignal * realSignals.size();
                        info("event count * realEventPerSignal:" + totalCount + ",actual event count:" + realCount + ",signalStart:" + signalStart + ",signalEnd:" + signalEnd);
                        //修正事件数量太多
                        while (true) {
                            // Example: realCount 20, 10 signals at 1.4 frames gives totalCount 14,
                            // and (20-14)/1.4 ≈ 4.3 > 1, so the longest signal is split.
                            if (((realCount - totalCount) / realEventPerSignal) > 1) {
                                int idx = -1;
                                long maxTimeCount = 0;
                                for (int i = 0; i < realSignals.size(); i++) {
                                    FrequencyInfo fi = realSignals.get(i);
                                    long timeCount = fi.times.last().timeIdx - fi.times.first().timeIdx;
                                    if (timeCount > maxTimeCount) {
                                        maxTimeCount = timeCount;
                                        idx = i;
                                    }
                                }
                                // A span of 4 frames gives round(4/1.4) = 3 pieces; if every span
                                // is 0, signalCount is 0 and the loop stops before idx -1 is used.
                                long signalCount = Math.round(maxTimeCount / realEventPerSignal);
                                if (signalCount <= 1) {
                                    break;
                                } else {
                                    FrequencyInfo fi = realSignals.get(idx);
                                    info(fi.frequencyY + " split to:" + signalCount);
                                    realSignals.remove(idx);
                                    // Splitting consumes fi.times by pollFirst, so the removed
                                    // signal is emptied into its pieces.
                                    long start = fi.times.first().timeIdx;
                                    long splitStart = fi.times.first().timeIdx;
                                    long splitEnd = fi.times.last().timeIdx;
                                    FrequencyMatch preEvent = fi.times.first();
                                    for (long ii = 0; ii < signalCount; ii++) {
                                        // This local timeIdx shadows the field. For span 100..104
                                        // in 3 pieces the bounds are 101, 102 and 104, each piece
                                        // taking matches up to its bound.
                                        long timeIdx = (long) (splitStart + (double) (splitEnd - splitStart) * (ii + 1) / signalCount);
                                        FrequencyInfo newFi = new FrequencyInfo(fi.frequencyY, start, preEvent.frequency);
                                        newFi.idx = fi.idx;
                                        while (fi.times.size() > 0 && fi.times.first().timeIdx <= timeIdx) {
                                            preEvent = fi.times.pollFirst();
                                            newFi.addTime(preEvent);
                                        }
                                        // Pieces go in at the removed signal's position, keeping
                                        // time order; totalCount is recomputed so the loop can
                                        // stop.
                                        realSignals.add(idx + (int) ii, newFi);
                                        start = timeIdx + 1;
                                    }
                                    totalCount = realEventPerSignal * realSignals.size();
                                    info("event count * realEventPerSignal:" + totalCount + ",actual event count:" + realCount);
                                }
                            } else {
                                break;
                            }
                        }

                        //信号数量不足时，在最大间隔处补入新信号
                        boolean needDiff = true;
                        // While fewer than protocolLength non-nested signals exist, a signal is
                        // inserted into the widest gap between consecutive non-nested signals.
                        while (needDiff) {
                            int nonNestedCount = 0;
                            FrequencyInfo preFreqInfo = null;
                            long maxIntervalCount = 0;
                            int insertIdx = -1;
                            int beforeIdx = -1;
                            int preFreqIdx = -1;
                            for (int i = 0; i < realSignals.size(); i++) {
                                FrequencyInfo fi = realSignals.get(i);
                                if (!fi.isNested) {
                                    nonNestedCount++;
                                } else {
                                    continue;
                                }
                                // Gap is the start of this signal minus the end of the previous
                                // non-nested one; insertIdx and beforeIdx are set only when such a
                                // previous signal exists.
                                long interval = preFreqInfo == null ? 0 : (fi.times.first().timeIdx - preFreqInfo.times.last().timeIdx);
                                if (interval > maxIntervalCount) {
                                    maxIntervalCount = interval;
                                    insertIdx = i;
                                    beforeIdx = preFreqIdx;
                                }
                                preFreqInfo = fi;
                                preFreqIdx = i;
                            }
                            needDiff = nonNestedCount < protocolLength;
                            if (needDiff) {
                                // A widest gap under 2 frames has no frame strictly between the
                                // neighbours, so insertion stops.
                                if (maxIntervalCount < 2) {
                                    break;
                                } else {
                                    FrequencyInfo afterFreqInfo = realSignals.get(insertIdx);
                                    FrequencyInfo beforeFreqInfo = realSignals.get(beforeIdx);
                                    FrequencyInfo newFreqInfo = new FrequencyInfo(afterFreqInfo.frequencyY);
                                    FreqAmplitude fa = null;
                                    newFreqInfo.idx = afterFreqInfo.idx;
                                    // Example: before ends at 50 and after starts at 54, so frames
                                    // 51, 52 and 53 are rebuilt from idx2Times.
                                    long timeIdx = beforeFreqInfo.times.last().timeIdx + 1;
                                    long afterTimeIdx = afterFreqInfo.times.first().timeIdx;
                                    int realFreq = 0;
                                    while (timeIdx < afterTimeIdx) {
                                        EventInfo ei = idx2Times.get(timeIdx);
                                        fa = ei.p1;
                                        // A frame's p2, or failing that its p1, replaces the
                                        // default p1 only when its row is more than maxFreqYDistance
                                        // rows from both neighbours. realFreq keeps the last such
                                        // row, which then becomes the new signal's row.
                                        if (ei.p2 != null && Math.abs(ei.p2.frequencyY - afterFreqInfo.frequencyY) > maxFreqYDistance && Math.abs(ei.p2.frequencyY - beforeFreqInfo.frequencyY) > maxFreqYDistance) {
                                            fa = ei.p2;
                                            realFreq = fa.frequencyY;
                                        } else if (ei.p1 != null && Math.abs(ei.p1.frequencyY - afterFreqInfo.frequencyY) > maxFreqYDistance && Math.abs(ei.p1.frequencyY - beforeFreqInfo.frequencyY) > maxFreqYDistance) {
                                            fa = ei.p1;
                                            realFreq = fa.frequencyY;
                                        }
                                        newFreqInfo.addTime(timeIdx, fa);
                                        timeIdx++;
                                    }
                                    // Without any row distinct from both neighbours, the new
                                    // signal keeps the after signal's row.
                                    if (realFreq > 0) {
                                        newFreqInfo.frequencyY = realFreq;
                                    }
                                    info("insert new signal:" + newFreqInfo.idx + "(" + newFreqInfo.frequencyY + ")");
                                    // Inserted before the after signal, so the next pass measures
                                    // the smaller gaps on each side.
                                    realSignals.add(insertIdx, newFreqInfo);
                                }
                            }
                        }

                        StringBuffer data = new StringBuffer(30);
                        // Code indices in message order; header and tail indices are recorded too
                        // but produce no character.
                        int[] codeIdxs = new int[80];
                        int codeIdxCount = 0;
                        char preChar = 0;
                        for (int i = 0; i < realSignals.size(); i++) {
                            FrequencyInfo fi = realSignals.get(i);
                            String freqYY = "   ";
                            char ch = 0;
                            if (!fi.isNested) {
                                // Nested signals are skipped when decoding, though they are still
                                // logged.
                                int freqIdx = getIdxFromFrequency(fi.frequencyY);
                                // -1 from getIdxFromFrequency means no code row within tolerance,
                                // shown as 'x' in the text.
                                if (freqIdx < 0 || freqIdx >= CODE_Y.length) {
                                    ch = 'x';
                                } else {
                                    codeIdxs[codeIdxCount++] = freqIdx;
                                    // Indices 1..16 map to CODE_CHAR[0..15]; e.g. index 11 gives
                                    // 'a'. Index 17 before any character gives 0, so nothing is
                                    // appended.
                                    if (freqIdx > 0 && freqIdx < CODE_Y.length - 1) {
                                        freqYY = "" + CODE_Y[freqIdx - 1];
                                        //索引17重复上一个字符
                                        if (freqIdx != 17) {
                                            preChar = CODE_CHAR[freqIdx - 1];
                                        }
                                        ch = preChar;
                                    }
                                }
                                // A zero character, from the header, tail or a leading index 17,
                                // is left out of the text.
                                if (ch != 0) {
                                    data.append(ch);
                                }
                            }
                            logBuffer.setLength(0);
                            logBuffer.append(fi.idx < 10 ? "0" : "").append(fi.idx).append(":").append(fi.frequencyY).append(String.format("(end:%d,matchDistance:%.1f)", fi.endReason, fi.avgMatchDistance())).append("(").append(freqYY).append("->").append(ch).append(")").append(":ok:").append((fi.isNested ? 0 : 1)).append("(").append(fi.isNested ? String.format("%2d", fi.nestedBy) : "  ").append(")").append("(").append(fi.realHowLongTime()).append(",").append(fi.howLongTime()).append(",").append(fi.bigMatchCount).append(",").append(fi.orderMatchCount).append(",").append(fi.preciseFreqCount).append("):");
                            for (FrequencyMatch fm : fi.times) {
                                EventInfo fi2 = idx2Times.get(fm.timeIdx);
                                logBuffer.append(fm.timeIdx).append("(").append(fi2 == null ? "" : (fi2.p1.frequencyY + (fi2.p2 == null ? ("(" + String.format("%.2f", fi2.p1.amplitude) + ")") : (":" + fi2.p2.frequencyY + "=" + String.format("%.2f/%.2f=%.2f", fi2.p1.amplitude, fi2.p2.amplitude, fi2.p1.amplitude / fi2.p2.amplitude)))));
                                logBuffer.append("),");
                            }
                            info(logBuffer.toString());
                        }
                        info("real valid signal count:" + realSignals.size() + ", chars:" + data);
                        ret = Recog_Success;
                        if (listener != null) {
                            listener.onStopRecognition(Recog_Success, codeIdxs, codeIdxCount);
                        }
                    }
                }
                // Counts every attempt that had enough signals, successful or not.
                totalSignalCount++;
            } else {
                if (signals.size() > 0) {
                    info("not enough signals,all signal discards:" + signals.size());
                }
            }
            // Success already notified the listener inside, so this reports only failures, and
            // only if a start was announced.
            if (listener != null && ret != Recog_Success && recoging) {
                listener.onStopRecognition(ret, null, 0);
            }
            recoging = false;
            // Signals and tracks are reset after every finalization; idx2Times, timeIdx and
            // calibration carry over.
            signals.clear();
            checkingFreq.clear();
            if (bos != null) {
                bos.reset();
            }
        }
    }

    public double binToHz(int binIndex, float sampleRate, int fftLength) {
        // The int bin times the float rate is computed in float before widening to double; bin
        // 1374 at 44100 Hz over 4096 gives about 14793.3 Hz.
        return (double) (binIndex * sampleRate) / fftLength;
    }

    public FFTVoiceRecognition.RecognitionListener getListener() {
        return listener;
    }

    public int getMaxFreqIdx() {
        return maxFreqIdx;
    }

    public int getMinFreqIdx() {
        return minFreqIdx;
    }

    public boolean isLogErrorSignals() {
        return logErrorSignals;
    }

    /**
     * History size limit; analyFFT removes the oldest frame each time this many are stored.
     */
    int maxIdx2TimeCount = 200;
    /**
     * Newest key removed from idx2Times, -1 before any removal; frames at or below it must not be
     * looked up.
     */
    long preDelTimeIdx = -1;
    /**
     * Peaks of each frame keyed by frame index, used to replay history into new tracks, to fill
     * gaps and for logs.
     */
    Map<Long, EventInfo> idx2Times = new HashMap<Long, EventInfo>(350);

    /**
     * Cleared on each frame.
     */
    StringBuffer sb = new StringBuffer(20480);

    /**
     * The band only grows to cover the new frequencies, never shrinks, and each call pads it by
     * another 200 Hz per side, so calling twice widens it by 400 Hz on each side.
     */
    public void setFreqs(int[] freqs) {
        CODE_FREQUENCY = freqs;
        for (int i = 0; i < freqs.length; i++) {
            if (freqs[i] < minFrequency) {
                minFrequency = freqs[i];
            }
            if (freqs[i] > maxFrequency) {
                maxFrequency = freqs[i];
            }
        }
        minFrequency -= 200;
        maxFrequency += 200;

        // Recomputed from the padded band with the same fixed 44100 Hz rate as the constructor.
        minFreqIdx = minFrequency * bufferSize / 44100;
        maxFreqIdx = maxFrequency * bufferSize / 44100;
    }

    public void setListener(FFTVoiceRecognition.RecognitionListener listener) {
        this.listener = listener;
    }

    public void setLogErrorSignals(boolean logErrorSignals) {
        this.logErrorSignals = logErrorSignals;
    }

    /**
     * setProtocolLength overwrites this value, so call it after setProtocolLength to keep a
     * different threshold.
     */
    public void setMinRegcoSignalCount(int minRegcoSignalCount) {
        this.minRegcoSignalCount = minRegcoSignalCount;
    }

    /**
     * Also sets the number of non-nested signals the gap filling aims for.
     */
    public void setProtocolLength(int protocolLength) {
        this.protocolLength = protocolLength;
        this.minRegcoSignalCount = protocolLength;
    }

    /**
     * Sixteen symbols for code indices 1..16; index 17 repeats the previous one.
     */
    private static final char[] CODE_CHAR = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * The same sixteen symbols as CODE_CHAR, as one string.
     */
    private static final String CODEBOOK = "0123456789abcdef";
    /**
     * Both sets use freqAmplitudeComparator, so first() is the weakest entry; both are cleared at
     * the start of each frame.
     */
    TreeSet<FreqAmplitude> top2Freqs = new TreeSet<FreqAmplitude>(freqAmplitudeComparator);
    TreeSet<FreqAmplitude> validFreqs = new TreeSet<FreqAmplitude>(freqAmplitudeComparator);
}
