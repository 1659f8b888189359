/*
 * Runnable that builds a sine tone of toneFrequency Hz, lasting durationMs, at 8000 samples per
 * second. The samples are 16-bit little-endian mono PCM, played through an AudioTrack on the music
 * stream. The first and last twentieth of the samples fade in and out linearly. run holds its
 * thread until playback passes the last sample, then releases the track.
 */
package app.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public final class TonePlayer implements Runnable {
    public final int durationMs;
    public final int toneFrequency;

    public TonePlayer(int durationMs, int toneFrequency) {
        this.durationMs = durationMs;
        this.toneFrequency = toneFrequency;
    }

    @Override
    public final void run(){
        int sr = 8000;
        // Example: 250 ms gives ceil(0.25 * 8000) = 2000 samples and 4000 bytes.
        double[] sound = new double[(int) Math.ceil(durationMs / 1000.0f * sr)];
        byte[] generatedSound = new byte[2 * sound.length];
        for(int i = 0; i<sound.length; i++)
            sound[i] = Math.sin(toneFrequency * 2 * Math.PI * i / sr);
        int index = 0;
        // With 2000 samples the ramp is 100 samples, 12.5 ms at each end.
        int ramp = sound.length / 20;
        for (int i = 0; i < ramp; ++i) {
            // Gain rises from 0 at i = 0 to just under full scale at i = ramp - 1.
            short val = (short) ((sound[i] * 32767 * i / ramp));
            generatedSound[index++] = (byte) (val & 0x00ff);
            generatedSound[index++] = (byte) ((val & 0xff00) >>> 8);
        }

        for (int i = ramp; i < sound.length - ramp; ++i) {
            short val = (short) ((sound[i] * 32767));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSound[index++] = (byte) (val & 0x00ff);
            generatedSound[index++] = (byte) ((val & 0xff00) >>> 8);
        }
        for (int i = sound.length - ramp; i < sound.length; ++i) {
            short val = (short) ((sound[i] * 32767 * (sound.length - i) / ramp));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSound[index++] = (byte) (val & 0x00ff);
            generatedSound[index++] = (byte) ((val & 0xff00) >>> 8);
        }
        AudioTrack audioTrack;
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    generatedSound.length,
                    AudioTrack.MODE_STREAM);
            audioTrack.write(generatedSound, 0, generatedSound.length);
            audioTrack.play();
        } catch (Exception ex) {
            return;
        }
        // The playback head counts frames, and mono 16-bit has one frame per sample, so comparing
        // with sound.length waits for the end of the tone.
        while(audioTrack.getPlaybackHeadPosition() < sound.length) {}
        audioTrack.release();
    }
}
