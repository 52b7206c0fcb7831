/*
 * Tracks one frequency line over successive time frames: each FrequencyInfo keeps an expected
 * frequency index frequencyY and the per-frame FreqAmplitude matches assigned to it. checkFreq is
 * called once per frame with that frame's candidates. It either appends the nearest one through
 * addTime, tolerates one missing frame, or ends the track and records why in endReason. addTime
 * keeps running counts and the indexes of the strongest matches, which checkFreq's end rules and
 * removeSmallMatch read. removeSmallMatch trims a long track to at most five consecutive frames
 * around its strongest match, while realTimes keeps the full list.
 */
package voice.decoder;

import java.util.Set;

 class FrequencyInfo implements Comparable<FrequencyInfo>{
    /**
     * Why the track ended: 1 for two misses in a row, 8 for a jump of more than 5 from the last
     * match, 2 to 6 for the amplitude and peak-type rules in checkFreq.
     */
    int endReason;
    boolean preDowning = false;
    /**
     * Indexes into times of the largest amplitude and the largest relative value; -1 until the
     * first match.
     */
    int maxAmplitudeIdx = -1;
    int maxRelativeIdx = -1;
    int frequencyY;
    boolean isNested = false;
    int nestedBy = -1;
    int nestReason = 0;
    int preciseFreqCount = 0;
    /**
     * Cached result of avgMatchDistance(); negative means not yet computed.
     */
    float avgMatchDistance = -1;
    /**
     * Consecutive frames without a candidate; addTime resets it to 0.
     */
    int shortFreqCount = 0;
    int prePeakType = 1;
    int preOrderType = 1;
    int idx = 0;
    /**
     * Counts of matches with peakType 1 and with order 1.
     */
    int bigMatchCount = 0;
    int orderMatchCount = 0;
    MyArrayList<FrequencyMatch> times = new MyArrayList<>();
    /**
     * Starts as the same list as times; removeSmallMatch replaces times with a new list, so
     * realTimes still holds every match and realHowLongTime measures the untrimmed span.
     */
    MyArrayList<FrequencyMatch> realTimes = times;

    FrequencyInfo(int threshold) {
        this.frequencyY = threshold;
    }

    FrequencyInfo(int threshold, long time, FreqAmplitude frequency) {
        this.frequencyY = threshold;
        addTime(time, frequency);
    }

    public void addTime(long time, FreqAmplitude frequency) {
        addTime(new FrequencyMatch(time, frequency));
    }
    public void addTime(FrequencyMatch ft) {
        times.add(ft);
        // The size check also replaces an index that no longer fits times, such as one set before
        // removeSmallMatch shortened the list; ties keep the earlier index since the comparison is
        // strict.
        if (maxAmplitudeIdx < 0 || maxAmplitudeIdx >= times.size() || ft.frequency.amplitude > times.get(maxAmplitudeIdx).frequency.amplitude) {
            maxAmplitudeIdx = times.size() - 1;
        }
        if (maxRelativeIdx < 0 || maxRelativeIdx >= times.size() || ft.frequency.relative > times.get(maxRelativeIdx).frequency.relative) {
            maxRelativeIdx = times.size() - 1;
        }

        final FreqAmplitude freq = ft.frequency;
        if (freq.peakType == 1) {
            ++bigMatchCount;
        }
        if (freq.order == 1) {
            ++orderMatchCount;
        }
        shortFreqCount = 0;
        prePeakType = freq.peakType;
        preOrderType = freq.order;

        // Counts only matches at exactly the track's own index.
        if (frequencyY == freq.frequencyY) {
            ++preciseFreqCount;
        }
    }

    public float avgMatchDistance() {
        // Computed once, so matches added after the first call do not change the result; with no
        // matches the division gives NaN, which fails this test and is recomputed each call.
        if (avgMatchDistance >= 0) {
            return avgMatchDistance;
        }

        // Example: frequencyY 100 with matches at 100, 102 and 97 gives (0+2+3)/3, about 1.67.
        float sum = 0;
        for (int i=0; i< times.size(); ++i) {
            sum += Math.abs(frequencyY - times.get(i).frequency.frequencyY);
        }
        avgMatchDistance = sum / times.size();
        return avgMatchDistance;
    }

    // Tries to extend this frequency track with the closest candidate; returns false when the track ends.
    public boolean checkFreq(long time, Set<FreqAmplitude> candidates) {
        int minDistance = Integer.MAX_VALUE;
        FreqAmplitude nearest = null;
        for (FreqAmplitude candidate : candidates) {
            int distance = Math.abs(frequencyY - candidate.frequencyY);
            // Candidates more than 5 indexes away are ignored; on equal distance the first one met
            // in the set's iteration order wins.
            if (distance <= 5 && distance < minDistance) {
                minDistance = distance;
                nearest = candidate;
            }
        }

        // A single missing frame is tolerated and flagged as a dip; a second consecutive one ends
        // the track.
        if (nearest == null) {
            preDowning = true;
            ++shortFreqCount;
            if (shortFreqCount >= 2) {
                endReason = 1;
                return false;
            }
            return true;
        }

        // Both values lie within 5 of frequencyY yet can be up to 10 apart, e.g. a last match at
        // 95 and a candidate at 105 for frequencyY 100; such a jump ends the track.
        if (times.size() > 0 && Math.abs(times.last().frequency.frequencyY - nearest.frequencyY) > 5) {
            endReason = 8;
            return false;
        }

        // True when the last two amplitudes fall and the candidate is below at least one of them,
        // e.g. 9, 7 then 8.
        boolean downing = times.size() >= 2
                && times.get(times.size() - 2).frequency.amplitude > times.get(times.size() - 1).frequency.amplitude
                && (times.get(times.size() - 1).frequency.amplitude > nearest.amplitude
                || times.get(times.size() - 2).frequency.amplitude > nearest.amplitude);

        // A track whose three frames are all peakType 2, with no order 1 match, and that keeps
        // falling, ends here.
        if (downing && orderMatchCount == 0 && times.size() == 2 && nearest.peakType == 2
                && times.last().frequency.peakType == 2 && times.first().frequency.peakType == 2) {
            endReason = 2;
            return false;
        }

        // Two peakType 2 frames in a row end a track that already has two strong or two order-1
        // matches; the candidate is still added first.
        if (nearest.peakType == 2 && prePeakType == 2) {
            if (bigMatchCount >= 2) {
                addTime(time, nearest);
                endReason = 3;
                return false;
            }
            if (orderMatchCount >= 2 && preOrderType == 2 && nearest.order == 2) {
                addTime(time, nearest);
                endReason = 4;
                return false;
            }
        }

        // After a dip, a rise whose previous match was the weaker kind (peakType 2 when strong
        // matches exist, otherwise order 2) ends the track without taking the candidate.
        if (times.size() > 0 && preDowning && times.last().frequency.amplitude < nearest.amplitude
                && (bigMatchCount > 0 && times.last().frequency.peakType == 2
                || bigMatchCount == 0 && orderMatchCount > 0 && times.last().frequency.order == 2)) {
            endReason = 5;
            return false;
        }

        // On a track of six or more, a local minimum at the last match followed by a rise to a
        // peakType 2 candidate also ends it.
        if (times.size() >= 6
                && times.last().frequency.amplitude < times.get(times.size() - 2).frequency.amplitude
                && times.last().frequency.amplitude < nearest.amplitude && nearest.peakType == 2) {
            endReason = 5;
            return false;
        }

        // Peak types 1, 1, 2 followed by a peakType 1 candidate end a track of more than three
        // matches.
        if (times.size() > 3 && nearest.peakType == 1 && times.last().frequency.peakType == 2
                && times.get(times.size() - 2).frequency.peakType == 1
                && times.get(times.size() - 3).frequency.peakType == 1) {
            endReason = 6;
            return false;
        }

        addTime(time, nearest);
        // The dip state carries into the next call, where the reason 5 rule reads it.
        preDowning = downing;
        return true;
    }

    public int compareTo(FrequencyInfo another) {
        return this.frequencyY - another.frequencyY;
    }

    public long howLongTime() {
        // Inclusive frame span, e.g. first timeIdx 10 and last 14 give 5; needs at least one
        // match.
        return times.last().timeIdx - times.first().timeIdx + 1;
    }
    public long realHowLongTime() {
        return realTimes.last().timeIdx - realTimes.first().timeIdx + 1;
    }

    public FrequencyInfo removeSmallMatch() {
        // Tracks spanning five frames or fewer are left as they are.
        if (times.last().timeIdx - times.first().timeIdx + 1 <= 5) {
            return this;
        }

        int first = maxAmplitudeIdx;
        int last = maxAmplitudeIdx;
        // If the loudest match has order 2 and order 1 matches exist, the window starts from the
        // highest relative value instead.
        if (times.get(maxAmplitudeIdx).frequency.order == 2) {
            if (orderMatchCount > 0) {
                last = maxRelativeIdx;
                first = maxRelativeIdx;
            }
        }
        while (first >= 0 || last < times.size()) {
            FreqAmplitude frequence1 = null;
            FreqAmplitude frequence2 = null;

            // A neighbour counts only if its timeIdx is exactly one frame away, so the window
            // never crosses a gap.
            if (first - 1 >=0 && times.get(first).timeIdx - times.get(first - 1).timeIdx == 1) {
                frequence1 = times.get(first-1).frequency;
            }
            if (last + 1 < times.size() && times.get(last+1).timeIdx - times.get(last).timeIdx == 1) {
                frequence2 = times.get(last+1).frequency;
            }
            if (frequence1 != null && frequence2 == null) {
                --first;
            } else if (frequence1 == null && frequence2 != null) {
                ++last;
            } else if (frequence1 != null && frequence2 != null) {
                // With neighbours on both sides an order 1 side is preferred; otherwise the larger
                // relative wins, ties extending backward.
                if (frequence1.order == 1 && frequence2.order == 2) {
                    --first;
                } else if (frequence1.order == 2 && frequence2.order == 1) {
                    ++last;
                } else {
                    float frequenceRelative1 = frequence1.relative;
                    float frequenceRelative2 = frequence2.relative;
                    if (frequenceRelative1 < 1 || frequenceRelative2 < 1) {
                        frequenceRelative1 *= 3;
                        frequenceRelative2 *= 3;
                    }
                    if (frequence1.relative >= frequence2.relative) {
                        --first;
                    } else {
                        ++last;
                    }
                }
            } else {
                break;
            }

            // Each pass adds one frame, e.g. from timeIdx 20 to 19-20 and onward until a span such
            // as 18-22 covers five frames.
            if (times.get(last).timeIdx - times.get(first).timeIdx + 1 >= 5) {
                break;
            }
        }

        MyArrayList<FrequencyMatch> fts = new MyArrayList<>(last - first + 1);
        for (int i=first; i<=last; ++i) {
            fts.add(times.get(i));
        }
        this.times = fts;
        return this;
    }
}
