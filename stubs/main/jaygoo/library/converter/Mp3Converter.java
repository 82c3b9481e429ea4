// Stand-in for jaygoo's jaygoo.library.converter.Mp3Converter. The real converter encodes with the
// native LAME library; this one hands the same work to jump3r (de.sciss:jump3r), LAME's Java port:
// the 16-bit little-endian PCM of the input (a WAV file's data chunk, or the whole file) becomes an
// MP3 file with the settings of init (the MP3 keeps the input's sample rate; the app asks for the same).
package jaygoo.library.converter;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFormat;

public final class Mp3Converter {
    private static int inSampleRate, channels, mode, outBitrate, quality;

    private Mp3Converter() {
    }

    public static void init(int inSampleRate, int channels, int mode, int outSampleRate, int outBitrate, int quality) {
        Mp3Converter.inSampleRate = inSampleRate;
        Mp3Converter.channels = channels;
        Mp3Converter.mode = mode;
        Mp3Converter.outBitrate = outBitrate;
        Mp3Converter.quality = quality;
    }

    /** Writes mp3Path from inputPath; when the input cannot be read, no file is written. */
    public static void convertMp3(String inputPath, String mp3Path) {
        try {
            byte[] in = Files.readAllBytes(Paths.get(inputPath));
            int from = pcmStart(in), frame = 2 * channels;
            LameEncoder encoder = new LameEncoder(new AudioFormat(inSampleRate, 16, channels, true, false), outBitrate, mode, quality, false);
            byte[] buf = new byte[encoder.getMP3BufferSize()];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int chunk = encoder.getPCMBufferSize() / frame * frame, end = from + (in.length - from) / frame * frame;
            for (int at = from; at < end; at += chunk) {
                out.write(buf, 0, encoder.encodeBuffer(in, at, Math.min(chunk, end - at), buf));
            }
            out.write(buf, 0, encoder.encodeFinish(buf));
            encoder.close();
            Files.write(Paths.get(mp3Path), out.toByteArray());
        } catch (IOException e) {
            // nothing to convert
        }
    }

    /** Offset of a WAV file's sample data, or 0 for raw PCM. */
    private static int pcmStart(byte[] in) {
        if (in.length < 12 || !new String(in, 0, 4).equals("RIFF")) {
            return 0;
        }
        ByteBuffer b = ByteBuffer.wrap(in).order(ByteOrder.LITTLE_ENDIAN);
        for (int at = 12; at + 8 <= in.length; ) {
            int size = b.getInt(at + 4);
            if (new String(in, at, 4).equals("data")) {
                return at + 8;
            }
            if (size < 0 || size > in.length) {
                break;
            }
            at += 8 + size;
        }
        return in.length;
    }
}
