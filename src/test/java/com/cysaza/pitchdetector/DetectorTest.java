/*
 * Drives Detector with quarter-second tone blocks and checks the number it returns for each block:
 * a change from one listed tone to another gives that pair's signal, and anything else gives 0.
 * Detector keeps the last tone between calls, so each test starts from a fresh init and the order
 * of detect calls matters.
 */
package com.cysaza.pitchdetector;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class DetectorTest {
    /**
     * EDGES holds pairs of indexes into CODES, and pair k is the change that gives signal k + 1;
     * for example, the first pair goes from 15891 to 15590 and gives 1.
     */
    static final int[] CODES = {15590, 15891, 16600, 15127};
    static final int[] EDGES = {1, 0, 2, 0, 3, 1, 3, 2};
    /**
     * 11025 samples at the 44100 rate used in block make a quarter second.
     */
    static final int SAMPLES = 11025;

    @Before
    public void setUp() {
        init();
    }

    private static void init() {
        Detector.init(null, CODES, EDGES, CODES.length, 10, 400, 44100, 250, 80, 16);
    }

    /** A block of 16-bit little-endian samples: a sine of the given amplitude plus white noise. */
    public static byte[] block(int frequency, double amplitude, double noise) {
        // Seeding with the frequency makes the noise the same on every run.
        Random random = new Random(frequency);
        byte[] pcm = new byte[SAMPLES * 2];
        for (int i = 0; i < SAMPLES; i++) {
            double value = amplitude * Math.sin(2 * Math.PI * frequency * i / 44100.0)
                    + noise * (2 * random.nextDouble() - 1);
            short sample = (short) Math.round(value);
            // The low byte goes first and the high byte second, as 16-bit little-endian PCM.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    private static int detect(byte[] pcm) {
        return Detector.detect(pcm, pcm.length);
    }

    @Test
    public void eachEdgeGivesItsSignal() {
        for (int k = 0; k < EDGES.length / 2; k++) {
            // Re-initialising clears the last tone, so the first tone of each pair gives 0.
            init();
            assertEquals(0, detect(block(CODES[EDGES[2 * k]], 10000, 0)));
            assertEquals(k + 1, detect(block(CODES[EDGES[2 * k + 1]], 10000, 0)));
        }
    }

    @Test
    public void heldToneAndUnlistedChangeGiveNothing() {
        // The first tone after init has nothing before it, and holding it gives nothing either;
        // the changes from 15891 to 16600 and from 16600 to 15127 are not pairs in EDGES.
        assertEquals(0, detect(block(15891, 10000, 0)));
        assertEquals(0, detect(block(15891, 10000, 0)));
        assertEquals(0, detect(block(16600, 10000, 0)));
        assertEquals(0, detect(block(15127, 10000, 0)));
    }

    @Test
    public void silenceAndNoiseGiveNothingAndKeepTheLastTone() {
        assertEquals(0, detect(block(15891, 10000, 0)));
        // Silence, and a weak tone under heavy noise, give 0 without replacing 15891, so the clean
        // 15590 that follows completes the pair from 15891 to 15590 and gives 1.
        assertEquals(0, detect(new byte[SAMPLES * 2]));
        assertEquals(0, detect(block(15590, 1000, 8000)));
        assertEquals(1, detect(block(15590, 10000, 0)));
    }
}
