package app.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * ToneGenerator plays a looping sine tone whose pitch follows a percentage value.
 * The tone is generated in software.
 *
 */


    public enum ToneGenerator {
        INSTANCE;

        // Sample rate in Hz
        private int m_sampleRate = 8000;
        private final int m_duration = 1;
        /**
         * The buffer holds one second of audio: 8000 16-bit samples.
         */
        private final int m_numSamples = m_duration * m_sampleRate;
        private final double m_sample[] = new double[m_numSamples];
        /**
         * A frequency of 400 Hz stands for "no percentage", and getPercent reports it as -1.
         */
        private int m_frequency = 400;
        private AudioTrack m_audioTrack;

        /**
         * Rebuilds the tone only when the percentage changes, so repeated calls with the same
         * value do not restart playback.
         */
        public static void updatePercent(int percent) {
            if (getPercent() != percent) {
                stop();
                setPercent(percent);
                startPlaying();
            }
        }

        public static int getPercent() {
            if (INSTANCE.m_frequency == 400) return -1;

            // This inverts setPercent. For example, 1050 Hz gives (1050 - 600) / 900 * 100 = 50.
            return Math.round((INSTANCE.m_frequency - 600f) / 900f * 100);
        }

        // 16 bit PCM samples, two bytes per sample
        private final byte generatedSnd[] = new byte[2 * m_numSamples];

        /**
         * The Handler is bound to the thread that first touches INSTANCE, and every track
         * operation is posted there. That thread must have a Looper, usually the main thread.
         */
        Handler handler = new Handler();

        public static void setPercent(int percent) {
            if (percent == -1) INSTANCE.m_frequency = 400;
            else {
                // Percentages are clamped to 0 to 100, which maps onto 600 to 1500 Hz. For
                // example, 50 gives 450 + 600 = 1050 Hz.
                if (percent > 100) percent = 100;
                else if (percent < 0) percent = 0;
                INSTANCE.m_frequency = Math.round(percent * 900f / 100) + 600;
            }
        }

        private static void generateSamples() {
            // fill out the array
            for (int i = 0; i < INSTANCE.m_numSamples; ++i) {
                // Runs on a background thread and rewrites the shared sample buffers, so
                // overlapping calls to startPlaying can write into the same buffers.
                INSTANCE.m_sample[i] = Math.sin(INSTANCE.m_frequency * 2 * Math.PI * i / INSTANCE.m_sampleRate);
            }

            // convert to 16 bit pcm sound array
            // assumes the sample buffer is normalised.
            int idx = 0;
            for (final double dVal : INSTANCE.m_sample) {
                // scale to maximum amplitude
                short val = (short) ((dVal * 32767));
                // in 16 bit wav PCM, first byte is the low order byte
                INSTANCE.generatedSnd[idx++] = (byte) (val & 0x00ff);
                // Writes the high byte after the low byte, because 16-bit PCM is little-endian.
                INSTANCE.generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);

            }
        }

        private void playTrack() {
            // A play queued by an earlier start may have left a track running; it is released
            // before its reference is replaced, so only one tone plays.
            if (m_audioTrack != null) {
                m_audioTrack.release();
            }
            INSTANCE.m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    m_sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
                    AudioTrack.MODE_STATIC);
            m_audioTrack.write(generatedSnd, 0, generatedSnd.length);
            // The loop covers the first quarter of the buffer in bytes, which is half the samples:
            // 0.5 s, or 4000 frames.
            m_audioTrack.setLoopPoints(0, generatedSnd.length / 4, -1);
            m_audioTrack.play();
        }

        private void releaseTrack() {
            // Release is posted to the handler thread, so it runs in order with playTrack posts,
            // after any already queued play.
            INSTANCE.handler.post(new Runnable() {
                @Override
                public void run() {

                    if (m_audioTrack != null) {
                        m_audioTrack.pause();
                        m_audioTrack.flush();
                        m_audioTrack.release();
                        m_audioTrack = null;
                    }
                }
            });
        }

        public static void startPlaying() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Queues release of any current track before the new samples are built, so
                    // only one track is left playing.
                    stop();
                    generateSamples();
                    INSTANCE.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            INSTANCE.playTrack();
                        }
                    });

                }
            }).start();
        }

        public static void stop() {
            INSTANCE.releaseTrack();
        }


    }
