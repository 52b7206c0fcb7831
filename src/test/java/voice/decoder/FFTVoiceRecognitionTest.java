package voice.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import voice.Buffer.BufferData;
import voice.Constants;
import voice.DataSource;
import voice.decoder.fft.AudioFormat;

/**
 * The sound-code decoder on tones made here: a header, one tone per hex digit ('0'..'f', or the
 * "repeat" tone for a digit equal to the one before) and a tail, 65 ms each, at 44.1 kHz.
 */
@RunWith(RobolectricTestRunner.class)
public class FFTVoiceRecognitionTest {
	private static final int RATE = 44100, SIZE = 2048, HOP = 512, REPEAT = 17;
	private static final int[] F = Constants.CODE_FREQUENCY;

	/** The tone frequencies that send code. */
	static int[] encode(String code) {
		int[] hz = new int[code.length() + 2];
		hz[0] = F[0];
		for (int i = 0, prev = -1; i < code.length(); i++) {
			int idx = Character.digit(code.charAt(i), 16) + 1;
			hz[i + 1] = F[idx == prev ? REPEAT : idx];
			prev = idx == prev ? -1 : idx;
		}
		hz[hz.length - 1] = F[F.length - 1];
		return hz;
	}

	/** The digits the decoded frequency indices stand for. */
	static String code(int[] idx, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			if (idx[i] == REPEAT)
				sb.append(sb.charAt(sb.length() - 1));
			else if (idx[i] > 0 && idx[i] < F.length - 1)
				sb.append(Character.forDigit(idx[i] - 1, 16));
		}
		return sb.toString();
	}

	/** 16-bit PCM of the tones, with quiet noise and 0.3 s of it before and after. */
	static short[] sound(int[] hz) {
		int tone = RATE * 65 / 1000, quiet = RATE * 300 / 1000;
		short[] pcm = new short[2 * quiet + tone * hz.length];
		Random noise = new Random(1);
		for (int i = 0; i < pcm.length; i++) {
			int k = (i - quiet) / tone;
			double s = noise.nextGaussian() * 60;
			if (i >= quiet && k < hz.length)
				s += 10000 * Math.sin(2 * Math.PI * hz[k] * i / RATE);
			pcm[i] = (short) s;
		}
		return pcm;
	}

	/** Decodes pcm as a microphone gives it (in real time, blocks of SIZE every HOP samples); the result or null. */
	static int[] decode(final short[] pcm) {
		final int[][] result = new int[1][];
		DataSource mic = new DataSource() {
			int pos;
			final long start = System.currentTimeMillis();

			public BufferData getData() {
				long wait = start + (long) pos * 1000 / RATE - System.currentTimeMillis();
				try {
					Thread.sleep(Math.max(0, wait));
				} catch (InterruptedException e) {
				}
				if (pos + SIZE > pcm.length)
					return new BufferData(null, null, 0);
				byte[] bytes = new byte[2 * SIZE];
				float[] floats = new float[SIZE];
				for (int i = 0; i < SIZE; i++) {
					short s = pcm[pos + i];
					bytes[2 * i] = (byte) s;
					bytes[2 * i + 1] = (byte) (s >> 8);
					floats[i] = s / 32768f;
				}
				pos += HOP;
				return new BufferData(bytes, floats, SIZE - HOP);
			}

			public void freeData(BufferData data) {
			}
		};
		FFTVoiceRecognition recognition = new FFTVoiceRecognition(mic, new AudioFormat(RATE), SIZE,
				14800 * SIZE / RATE, 18800 * SIZE / RATE);
		recognition.setListener(new FFTVoiceRecognition.RecognitionListener() {
			public void onStartRecognition() {
			}

			public void onStopRecognition(int errCode, int[] frequencys, int validCount) {
				result[0] = errCode == SignalAnalyser.Recog_Success ? Arrays.copyOf(frequencys, validCount) : null;
			}
		});
		recognition.start();
		return result[0];
	}

	@Test
	public void toneSequenceDecodesToItsCode() {
		int[] idx = decode(sound(encode("c0ffee00")));
		assertEquals("c0ffee00", code(idx, idx.length));
	}

	@Test
	public void tonesMapToNearestSymbolWithinReach() {
		int[] hz = encode("1a2b3c4d");
		for (int i = 0; i < hz.length; i++)
			hz[i] += 60;
		int[] idx = decode(sound(hz));
		assertEquals("1a2b3c4d", code(idx, idx.length));
		// 150 Hz above the tail, nearer no symbol than 5 rows (88 Hz): not a digit
		hz = encode("1a2b3c4d");
		hz[3] = 18750;
		idx = decode(sound(hz));
		assertEquals("1ab3c4d", code(idx, idx.length));
	}

	@Test
	public void withoutHeaderAndTailNothingIsDecoded() {
		int[] hz = encode("1a2b3c4d");
		assertNull(decode(sound(Arrays.copyOfRange(hz, 1, hz.length - 1))));
	}
}
