package com.cysaza.pitchdetector;

import android.content.Context;

/**
 * Stand-in for the app maker's pitch detector library, which can't be had here. It finds which of
 * the code tones a block of 16-bit mono PCM holds (Goertzel power at each code's frequency) and
 * reports a signal when the tone changes along one of the given edges.
 */
public final class Detector {
    private static int[] codes;
    private static int[] edges;
    private static int codeCount;
    private static int sampleRate;
    private static int threshold;
    /** Index of the last tone found, -1 for none. */
    private static int lastTone = -1;

    /**
     * codes are tone frequencies in Hz; edges are pairs of code indexes (from, to); threshold is in
     * per cent. zeroCrossings, targetF0, bufferSize and bitsPerSample are not needed here.
     */
    public static void init(Context context, int[] codes, int[] edges, int codeCount, int zeroCrossings,
                            int targetF0, int sampleRate, int bufferSize, int threshold, int bitsPerSample) {
        Detector.codes = codes;
        Detector.edges = edges;
        Detector.codeCount = codeCount;
        Detector.sampleRate = sampleRate;
        Detector.threshold = threshold;
        lastTone = -1;
    }

    /**
     * Reads length bytes of little-endian signed 16-bit samples. Returns k + 1 when the block's
     * tone differs from the last one and (last, new) is the k-th pair of edges, else 0.
     */
    public static int detect(byte[] pcm, int length) {
        int n = length / 2;
        if (codes == null || n == 0) {
            return 0;
        }
        double[] samples = new double[n];
        double meanSquare = 0;
        for (int i = 0; i < n; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            meanSquare += samples[i] * samples[i];
        }
        meanSquare /= n;
        int tone = -1;
        double best = 0;
        for (int k = 0; k < codeCount; k++) {
            // Normalised so that a pure sine of amplitude A gives A squared.
            double power = goertzel(samples, codes[k]) * (2.0 / n) * (2.0 / n);
            if (power > best) {
                best = power;
                tone = k;
            }
        }
        if (tone < 0 || best * 100 < threshold * 2 * meanSquare) {
            return 0;
        }
        int previous = lastTone;
        lastTone = tone;
        if (previous < 0 || previous == tone) {
            return 0;
        }
        for (int k = 0; 2 * k + 1 < edges.length; k++) {
            if (edges[2 * k] == previous && edges[2 * k + 1] == tone) {
                return k + 1;
            }
        }
        return 0;
    }

    public static void release() {
        codes = null;
        edges = null;
        lastTone = -1;
    }

    /** Squared magnitude of the block's component at the given frequency. */
    private static double goertzel(double[] samples, double frequency) {
        double coefficient = 2 * Math.cos(2 * Math.PI * frequency / sampleRate);
        double s1 = 0, s2 = 0;
        for (double sample : samples) {
            double s0 = sample + coefficient * s1 - s2;
            s2 = s1;
            s1 = s0;
        }
        return s1 * s1 + s2 * s2 - coefficient * s1 * s2;
    }
}
