/*
 * Part of the backend stand-in (see StandInServer): the small real files that the stand-in's
 * file hosts hand out, made here instead of stored: silent MP3 audio and empty MP4 movies of a
 * given length, one-page PDF documents, and the length of a recording the app uploads (WAV or MP3).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Tiny audio, video and document files. */
final class MediaFiles {
    /** One MPEG-1 layer III frame at 32 kbit/s, 32 kHz, mono: 144 bytes, 36 ms. */
    private static final int FRAME_BYTES = 144;
    private static final double FRAME_SECONDS = 1152 / 32000.0;

    private MediaFiles() {
    }

    /** Silent MP3 audio lasting about the given seconds (all-zero frame data decodes to silence). */
    static byte[] mp3(double seconds) {
        int frames = Math.max(1, (int) Math.ceil(seconds / FRAME_SECONDS));
        byte[] bytes = new byte[frames * FRAME_BYTES];
        for (int i = 0; i < frames; i++) {
            bytes[i * FRAME_BYTES] = (byte) 0xFF;
            bytes[i * FRAME_BYTES + 1] = (byte) 0xFB;
            bytes[i * FRAME_BYTES + 2] = (byte) 0x18;
            bytes[i * FRAME_BYTES + 3] = (byte) 0xC4;
        }
        return bytes;
    }

    /** An MP4 file with a movie header of the given length and no tracks. */
    static byte[] mp4(double seconds) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(24);
        data.writeBytes("ftypisom");
        data.writeInt(0x200);
        data.writeBytes("isommp41");
        data.writeInt(8 + 108);
        data.writeBytes("moov");
        data.writeInt(108);
        data.writeBytes("mvhd");
        data.writeInt(0);
        data.writeInt(0);
        data.writeInt(0);
        data.writeInt(1000);
        data.writeInt((int) Math.round(seconds * 1000));
        data.writeInt(0x00010000);
        data.writeShort(0x0100);
        data.write(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            data.writeInt(value);
        }
        data.write(new byte[24]);
        data.writeInt(1);
        return out.toByteArray();
    }

    /** A one-page PDF showing the lines (plain ASCII text) from the top. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*");
        }
        text.append(" ET");
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * The length in seconds of recorded audio: a WAV file by its header's byte rate, MP3 frames by
     * the bit rate of their first header, anything else as 16 kHz 16-bit mono samples.
     */
    static double seconds(byte[] audio) {
        if (audio.length >= 44 && new String(audio, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            int byteRate = (audio[28] & 0xFF) | (audio[29] & 0xFF) << 8 | (audio[30] & 0xFF) << 16
                    | (audio[31] & 0xFF) << 24;
            return byteRate <= 0 ? 0 : (audio.length - 44) / (double) byteRate;
        }
        if (audio.length >= 4 && (audio[0] & 0xFF) == 0xFF && (audio[1] & 0xE0) == 0xE0) {
            int[] kbits = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
            int kbit = kbits[(audio[2] & 0xF0) >> 4];
            return kbit == 0 ? 0 : audio.length * 8.0 / (kbit * 1000.0);
        }
        return audio.length / 32000.0;
    }
}
