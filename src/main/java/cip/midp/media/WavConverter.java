/*
 * Converts a WAVE stream from a StreamSource into raw 8 kHz, single-channel, one-byte G.711 ulaw
 * frames written to the given output stream, and returns the result's length in microseconds.
 * writeContent checks the RIFF and WAVE signatures, skips chunks up to 'fmt ', validates the
 * format fields, then skips ahead to the 'data' chunk. Mono 8 kHz 8-bit input is copied as is
 * (ulaw) or companded one byte per sample (PCM). Any other input is averaged across channels and
 * across input frames down to 8000 frames per second before companding. compandSample and
 * findSegment map a signed 16-bit sample to a frame by searching the two threshold tables.
 */
package cip.midp.media;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cip.logger.LogLevel;

public class WavConverter extends AudioConverter
{
    // Audio thresholds for each 1 byte, G.711 ulaw compressed frame

    // G.711 negative compression segment thresholds
    private static final int NEG_THRESHOLDS[] = {
        -31609, -30585, -29561, -28537, -27513, -26489, -25465, -24441,
        -23417, -22393, -21369, -20345, -19321, -18297, -17273, -16249,
        -15737, -15225, -14713, -14201, -13689, -13177, -12665, -12153,
        -11641, -11129, -10617, -10105,  -9593,  -9081,  -8569,  -8057,
         -7801,  -7545,  -7289,  -7033,  -6777,  -6521,  -6265,  -6009,
         -5753,  -5497,  -5241,  -4985,  -4729,  -4473,  -4217,  -3961,
         -3833,  -3705,  -3577,  -3449,  -3321,  -3193,  -3065,  -2937,
         -2809,  -2681,  -2553,  -2425,  -2297,  -2169,  -2041,  -1913,
         -1849,  -1785,  -1721,  -1657,  -1593,  -1529,  -1465,  -1401,
         -1337,  -1273,  -1209,  -1145,  -1081,  -1017,   -953,   -889,
          -857,   -825,   -793,	  -761,   -729,   -697,   -665,   -633,
          -601,   -569,   -537,   -505,   -473,   -441,   -409,   -377,
          -361,   -345,   -329,   -313,   -297,   -281,   -265,   -249,
          -233,   -217,   -201,   -185,   -169,   -153,   -137,   -121,
          -113,   -105,	   -97,	   -89,    -81,	   -73,    -65,   -57,
           -49,    -41,	   -33,    -25,	   -17,	    -9,     -1
    };

    // G.711 positive compression segment thresholds
    private static final int POS_THRESHOLDS[] = {
             3,	   11,	   19,	   27,	   35,	   43,	   51,	   59,
            67,	   75,	   83,	   91,	   99,	  107,	  115,	  123,
           139,	  155,	  171,	  187,	  203,	  219,	  235,	  251,
           267,	  283,	  299,	  315,	  331,	  347,	  363,	  379,
           411,	  443,	  475,	  507,	  539,	  571,	  603,	  635,
           667,	  699,	  731,	  763,	  795,	  827,	  859,	  891,
           955,	 1019,	 1083,	 1147,	 1211,	 1275,	 1339,	 1403,
          1467,	 1531,	 1595,	 1659,	 1723,	 1787,	 1851,	 1915,
          2043,	 2171,	 2299,	 2427,	 2555,	 2683,	 2811,	 2939,
          3067,	 3195,	 3323,	 3451,	 3579,	 3707,	 3835,	 3963,
          4219,	 4475,	 4731,	 4987,	 5243,	 5499,	 5755,	 6011,
          6267,	 6523,	 6779,	 7035,	 7291,	 7547,	 7803,	 8059,
          8571,	 9083,	 9595,	10107,	10619,	11131,	11643,	12155,
         12667,	13179,	13691,	14203,	14715,	15227,	15739,	16251,
         17275,	18299,	19323,	20347,	21371,	22395,	23419,	24443,
         25467,	26491,	27515,	28539,	29563,	30587,	31611,	32767
    };

    /**
     * Supplies the input; writeContent opens a stream from it with getStream on each call.
     */
    private final StreamSource source;

    public WavConverter(final StreamSource source) {
        this.source = source;
    }

    /**
     * Return content type for this converter
     */
    @Override
    public String getContentType() {
        return "audio/wav";
    }

    /**
     * Writes the audio as 8 kHz ulaw frames and returns its duration in microseconds.
     */
    @Override
    protected long writeContent(final FileOutputStream content) throws IOException {
        // Get an input stream
        final BufferedInputStream pcm = new BufferedInputStream(source.getStream());

        // RIFF files start with signature bytes (32-bit integers are little endian)
        final String riffSignature = readString(pcm, 4);
        // Every header field is read in order from the same buffered stream, so any short read
        // surfaces as an EOFException from readByte.
        if (!riffSignature.equals("RIFF")) {
            throw new IOException("Invalid WAV file: Missing RIFF header");
        }

        // Read RIFF data length
        long dataLength = readLittleEndianInt(pcm);

        // Check for RIFF designator
        final String formatDesignator = readString(pcm, 4);
        if (!formatDesignator.equals("WAVE")) {
            throw new IOException("Invalid WAV file: RIFF content '" + formatDesignator
                + "' not supported - only 'WAVE'.");
        }

        // Process RIFF chunks
        if (MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "Parsing WAV file ...");
        }
        String id;
        long length;
        do {
            // Chunk ids are lowercased before comparison, so 'FMT ' also matches; a 'data' chunk
            // before 'fmt ' is rejected, and other chunks are skipped by their declared length.
            id = readString(pcm, 4).toLowerCase();
            length = readLittleEndianInt(pcm);

            // Always expect 'fmt ' chunk first
            if (id.equals("data")) {
                throw new IOException("Invalid WAV file: 'data' chunk preceeded 'fmt ' chunk");
            }
            if (!id.equals("fmt ")) {
                skipFully(pcm, length);
            }
        } while (!id.equals("fmt "));

        // The fields follow in fmt chunk order: format, channels, sample rate, byte rate, block
        // align and bits per sample; byte rate and block align are only logged.
        final long format = readLittleEndianShort(pcm);

        // Currently Formats: 1 WAVE_FORMAT_PCM
        // 7 WAVE_FORMAT_MULAW
        if (format != 1 && format != 7) {
            throw new IOException("WAVE file format '" + format
                + "' not supported");
        }

        final long channels = readLittleEndianShort(pcm);
        final long frequency = readLittleEndianInt(pcm);
        final long avgBps = readLittleEndianInt(pcm);
        final long blockAlign = readLittleEndianShort(pcm);
        final long bitsPerSample = readLittleEndianShort(pcm);

        // G.711 files must be mono/8Khz/8-bit
        if (format == 7
            && (channels != 1 | frequency != 8000 | bitsPerSample != 8)) {
            throw new IOException(
                "For WAVE_FORMAT_MULAW, only single-channel, 8Khz, 8-bit files are supported");
        }

        // Later steps rely on at least one channel and 1 to 32 bits per sample, which gives 1 to 4
        // bytes per sample.
        if (channels < 1 || bitsPerSample < 1 || bitsPerSample > 32) {
            throw new IOException("Invalid WAV file: " + channels + " channels, "
                + bitsPerSample + " bits per sample");
        }

        if (MidpMediaLog.isLoggable(LogLevel.DEBUG)) {
            MidpMediaLog.debugService.debug(getClass().getName(), "?", "WAV Format:    " + (format == 1 ? "WAVE_FORMAT_PCM" : "WAVE_FORMAT_MULAW"));
            MidpMediaLog.debugService.debug(getClass().getName(), "?", "Channels:      " + channels);
            MidpMediaLog.debugService.debug(getClass().getName(), "?", "Sample Rate:   " + frequency + " samples/sec");
            MidpMediaLog.debugService.debug(getClass().getName(), "?", "Byte Rate:     " + avgBps + " bytes/sec");
            MidpMediaLog.debugService.debug(getClass().getName(), "?", "Block Align:   " + blockAlign + " bytes");
            MidpMediaLog.debugService.debug(getClass().getName(), "?", "Sample Size:   " + bitsPerSample + " bits");
        }

        // The fields just read fill 16 bytes (2+2+4+4+2+2); any extension in a longer fmt chunk is
        // skipped.
        if (length > 16) {
            skipFully(pcm, length - 16);
        }

        // Bytes per sample round up: 8 bits gives 1, 12 gives 2 and 24 gives 3.
        final long numberOfBytes = (bitsPerSample / 8)
            + ((bitsPerSample % 8 != 0) ? 1 : 0);

        // Skip everything up to the 'data' chunk
        String chunkId;
        long dataLen;
        do {
            // Chunks between 'fmt ' and 'data' are skipped; dataLen keeps the length of the 'data'
            // chunk.
            chunkId = readString(pcm, 4).toLowerCase();
            dataLen = readLittleEndianInt(pcm);
            if (!chunkId.equals("data")) {
                skipFully(pcm, dataLen);
                System.out.println("Skipping '" + chunkId + "' chunk ...");
            }
        } while (!chunkId.equals("data"));

        // Counts whole frames; for example, 32000 data bytes of 16-bit stereo give 32000 / 2 / 2 =
        // 8000.
        final long numSamples = dataLen / numberOfBytes / channels;
        // Bytes per second across all channels; 16 kHz 16-bit mono gives 32000.
        final long bytesPerSecond = frequency * numberOfBytes * channels;

        System.out.println("Data length:   " + dataLen);
        System.out.println("Sample count:  " + numSamples);

        final long numberOfSamplesToOutput = numSamples * 8000L;

        long bytesWrittenCount = 0;
        long bytesReadCount = 0;

        // The fast path needs no resampling, because each input byte becomes one output byte.
        if (channels == 1 & frequency == 8000 & bitsPerSample == 8) {
            if (format == 7) {
                for (long i = 0; i < numSamples; ++i) {
                    content.write(readByte(pcm) & 0xff);
                    // Every 16384 samples, about two seconds of 8 kHz output, the thread sleeps
                    // for one second; an interrupt only ends the sleep.
                    if ((i & 0x3fff) == 0x3fff) {
                        try {
                            Thread.sleep(1000);
                        } catch (final InterruptedException ie) { }
                    }
                }
            } else {
                for (long i = 0; i < numSamples; ++i) {
                    // Unsigned 8-bit PCM is centred and scaled to signed 16 bits: 0 becomes
                    // -32768, 128 becomes 0 and 255 becomes 32512.
                    final int val = ((((readByte(pcm) & 0xff) << 8) - 32768));
                    final int selectedComponent = compandSample(val);
                    content.write(selectedComponent);
                    if ((i & 0x3fff) == 0x3fff) {
                        try {
                            Thread.sleep(1000);
                        } catch (final InterruptedException ie) { }
                    }
                }
            }
            // One byte was written for each input sample.
            bytesWrittenCount = numSamples;
        } else {
            // Average channels and samples down to one 8 kHz sample stream
            while (bytesReadCount < dataLen) {
                long avgSample = 0;
                long sampleValue;
                long sampleTotal = 0;
                long numberToAverage = 0;
                // Keeps reading frames while (written+1) * bytesPerSecond / (read+1) / 8000 is
                // positive, which paces input against 8000 output frames per second. For 16 kHz
                // 16-bit mono (32000 bytes/s), the first frame reads at read counts 0 and 2
                // (32000/1/8000 = 4, 32000/3/8000 = 1) and stops at 4 (32000/5/8000 = 0), so two
                // input samples are averaged.
                while ((((bytesWrittenCount + 1) * bytesPerSecond) / (bytesReadCount + 1)) / 8000 > 0) {
                    for (int i = 0; i < channels; ++i) {
                        // Get single sample composed of one or more bytes
                        sampleValue = 0;
                        if (numberOfBytes > 1) {
                            for (int cb = 0; cb < numberOfBytes; ++cb) {
                                // Multi-byte samples are little endian and are assembled low byte
                                // first.
                                sampleValue |= (long) (readByte(pcm) & 0xff) << (8 * cb);
                                ++bytesReadCount;
                            }
                            // Shifts the sample to the top of a 32-bit int and arithmetic-shifts
                            // it back to sign-extend it: the 16-bit bytes FF FF give 0xFFFF, then
                            // 0xFFFF0000, then -1.
                            sampleValue <<= (4 - numberOfBytes) * 8;
                            sampleValue = (int) sampleValue >> ((4 - numberOfBytes) * 8);
                        } else {
                            // Single-byte samples stay unsigned, in the range 0..255.
                            sampleValue = readByte(pcm) & 0xff;
                            ++bytesReadCount;
                        }
                        sampleTotal += sampleValue;
                        ++numberToAverage;
                    }

                    // Stops mid-frame when the data chunk is used up, so the final output frame
                    // may average fewer samples.
                    if (bytesReadCount >= dataLen) {
                        break;
                    }
                }

                // Below 8000 Hz the pacing test can fail before any read. For example, 4000 Hz
                // 16-bit mono gives (2 * 8000) / 3 / 8000 = 0 on the second frame, so such rates
                // are rejected.
                if (numberToAverage == 0) {
                    throw new IOException("WAVE sample rate " + frequency + " not supported");
                }
                // Integer division, which truncates toward zero.
                avgSample = sampleTotal / numberToAverage;

                // Write average sample
                if (format == 7) {
                    // ulaw input is averaged as raw frame bytes and written unchanged.
                    content.write((int) avgSample);
                } else {
                    int val;
                    // 8-bit averages in 0..255 map to signed 16 bits as in the fast path; wider
                    // samples keep their top 16 bits, so 24-bit shifts right by 8 and 32-bit by
                    // 16.
                    if (numberOfBytes == 1) {
                        // 8 bit unsigned - convert to signed
                        val = (int) ((avgSample << 8) + -32768);
                    } else {
                        // 16 bit signed - already signed
                        val = (int) (avgSample >> (int) ((numberOfBytes - 2) * 8));
                    }
                    final int selectedComponent = compandSample(val);
                    content.write(selectedComponent);
                }
                ++bytesWrittenCount;
                // The same one-second pause as the fast path, every 16384 output frames.
                if ((bytesWrittenCount & 0x3fff) == 0x3fff) {
                    try {
                        Thread.sleep(1000);
                    } catch (final InterruptedException ie) { }
                }
            }
        }
        if (MidpMediaLog.isLoggable(LogLevel.INFO)) {
            MidpMediaLog.debugService.info(getClass().getName(), "?", "Conversion complete.");
        }
        System.out.println("Conversion complete.");
        try {
            Thread.sleep(1000);
        } catch (final InterruptedException ie) { }

        // At 8000 frames per second each frame lasts 125 microseconds, so 8000 frames give
        // 1,000,000 microseconds, one second.
        return bytesWrittenCount * 125L;
    }

    private int readByte(final InputStream aDataInput) throws IOException {
        // read returns -1 at end of stream, which becomes an EOFException so that a truncated file
        // fails.
        final int b = aDataInput.read();
        if (b < 0) {
            throw new EOFException("Invalid WAV file: unexpected end of data");
        }
        return b;
    }

    private void skipFully(final InputStream aDataInput, long aCount) throws IOException {
        while (aCount > 0) {
            // skip may return 0 before the end of the stream; reading one byte then either
            // advances the count or throws EOFException, so the loop always ends.
            final long skipped = aDataInput.skip(aCount);
            if (skipped > 0) {
                aCount -= skipped;
            } else {
                readByte(aDataInput);
                --aCount;
            }
        }
    }

    private int readLittleEndianInt(final InputStream aDataInput) throws IOException {
        // Little endian: the bytes 40 1F 00 00 give 0x1F40 = 8000; the sum is an int, so a set top
        // bit in the last byte yields a negative value.
        return (readByte(aDataInput) & 0xff) +
            ((readByte(aDataInput) & 0xff) << 8) +
            ((readByte(aDataInput) & 0xff) << 16) +
            ((readByte(aDataInput) & 0xff) << 24);
    }

    private int readLittleEndianShort(final InputStream aDataInput) throws IOException {
        // Two bytes, low byte first; the result is always in the range 0..65535.
        return (readByte(aDataInput) & 0xff) +
            ((readByte(aDataInput) & 0xff) << 8);
    }

    private String readString(final InputStream aDataInput, final int aLen) throws IOException {
        final StringBuffer sb = new StringBuffer();

        for (int i = 0; i < aLen; i++) {
            // Each byte becomes one char in the range 0..255, so signatures such as 'RIFF' compare
            // as ASCII.
            sb.append((char) readByte(aDataInput));
        }

        return sb.toString();
    }

    /**
     * Selects the ulaw frame that most closely represents the 16-bit sample.
     * 
     * @param sample 16-bit sample
     * @return selected 1 byte ulaw frame
     */
    private int compandSample(final int sample) {
        final int selected;
        // Negative samples use their segment index directly; non-negative ones are mirrored from
        // 255, so louder positive samples give smaller bytes.
        if (sample < 0) {
            // Expand segment to ulaw frame
            selected = findSegment(NEG_THRESHOLDS, sample); 
        } else {
            // Expand segment to ulaw frame
            selected = 255 - findSegment(POS_THRESHOLDS, sample); 
        }
        return selected;
    }

    /**
     * Search the compression threshold array for the quantization segment representing the sample
     * 
     * @param thresholds the compression threshold array
     * @param sample the sample
     * @return quantization segment representing the sample
     */
    private int findSegment(final int[] thresholds, final int sample) {
        int minIdx = 0;
        int maxIdx = thresholds.length - 1;
        int segment = 0;
        
        // Check ends
        if (sample <= thresholds[minIdx]) {
            // Samples at or below the first threshold take index 0, and samples above the last
            // threshold take the last index.
            return minIdx;
        }
        if (sample > thresholds[maxIdx]) {
            return maxIdx;
        }
        
        // Binary search for segment
        while (true) {
            // The probe is the midpoint, pushed at least one above minIdx so that adjacent bounds
            // still advance.
            segment = (maxIdx - minIdx) >> 1;
            segment += (segment == 0 ? 1 : 0) + minIdx;
            if (sample > thresholds[segment]) {
                if (segment != maxIdx) {
                    minIdx = segment;
                    continue;
                }
                break;
            } else if (sample > thresholds[segment] || segment == 0
                || sample > thresholds[segment - 1]) {
                // Stops at the first threshold that is not below the sample: for thresholds {3,
                // 11, 19} and sample 10 the probe is 1, 10 is not above 11 but is above 3, so 1 is
                // returned.
                break;
            } else {
                maxIdx = segment;
            }
        }
        return segment;
    }
}
