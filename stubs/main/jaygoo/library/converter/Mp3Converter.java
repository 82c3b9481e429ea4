// Stand-in for jaygoo's jaygoo.library.converter.Mp3Converter. The real converter encodes with the
// native LAME library, which cannot be had here and has no Java counterpart on the class path: this
// stand-in keeps the settings and writes no MP3 file, so a caller reading the output finds none.
package jaygoo.library.converter;

public final class Mp3Converter {
    private static int inSampleRate, channels, mode, outSampleRate, outBitrate, quality;

    private Mp3Converter() {
    }

    public static void init(int inSampleRate, int channels, int mode, int outSampleRate, int outBitrate, int quality) {
        Mp3Converter.inSampleRate = inSampleRate;
        Mp3Converter.channels = channels;
        Mp3Converter.mode = mode;
        Mp3Converter.outSampleRate = outSampleRate;
        Mp3Converter.outBitrate = outBitrate;
        Mp3Converter.quality = quality;
    }

    /** No LAME encoder here: nothing is converted and no file is written. */
    public static void convertMp3(String inputPath, String mp3Path) {
    }
}
