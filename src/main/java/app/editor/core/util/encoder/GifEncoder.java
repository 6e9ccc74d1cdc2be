/*
 * Encodes Bitmaps into GIF89a blocks on out. For each frame, addFrame reduces the pixels to a
 * 256-colour palette with quantize. Before the first frame only, it writes the screen descriptor
 * and the optional NETSCAPE loop block. Every frame then gets a graphic control extension, an
 * image descriptor with its local palette, and its LZW data. writeLzw packs variable-width codes
 * through writeCode, addByte and flushBlock, using the keys, codes and block fields as scratch
 * state. finish writes the trailer.
 */
package app.editor.core.util.encoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Animated GIF89a writer: each frame gets its own 256-colour table (median cut over a 15-bit
 * histogram) and LZW-coded pixels. The caller writes the "GIF89a" header and sets started, delay
 * (1/100 s) and repeat (0 = loop forever, -1 = play once).
 */
public class GifEncoder {
    public OutputStream out;
    public boolean started;
    public int delay;
    public int repeat = -1;
    /**
     * Cleared after the first written frame, so the screen descriptor and loop block appear once;
     * the screen size is taken from that first frame.
     */
    public boolean firstFrame = true;

    public void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }

    public boolean addFrame(Bitmap bitmap) {
        if (bitmap == null || !started) {
            return false;
        }
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] argb = new int[w * h];
            bitmap.getPixels(argb, 0, w, 0, 0, w, h);
            int[] palette = new int[256];
            byte[] indexed = quantize(argb, palette);
            if (firstFrame) {
                // logical screen descriptor: no global colour table
                writeShort(w);
                writeShort(h);
                out.write(0);
                out.write(0);
                out.write(0);
                if (repeat >= 0) {
                    out.write(new byte[]{0x21, (byte) 0xff, 11});
                    writeString("NETSCAPE2.0");
                    out.write(new byte[]{3, 1});
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            // graphic control extension: no disposal, no transparency, frame delay
            out.write(new byte[]{0x21, (byte) 0xf9, 4, 4});
            writeShort(delay);
            out.write(new byte[]{0, 0});
            // image descriptor with a local 256-entry colour table
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            // 0x87 sets the local colour table flag with size field 7, meaning 2^(7+1) = 256
            // entries, matching the 256-int palette written next.
            out.write(0x87);
            for (int c : palette) {
                out.write((c >> 16) & 0xff);
                out.write((c >> 8) & 0xff);
                out.write(c & 0xff);
            }
            writeLzw(indexed);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Little-endian, as GIF requires: 300 is written as 0x2C then 0x01.
     */
    void writeShort(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** Median cut: splits the box with the most pixels along its widest channel until 256 boxes. */
    static byte[] quantize(int[] argb, int[] palette) {
        // The histogram is keyed by the top 5 bits of each channel, and alpha is ignored. For
        // example, 0xFF8040 gives red 31, green 16 and blue 8, so the key is 31<<10 | 16<<5 | 8 =
        // 32264.
        int[] hist = new int[32768];
        for (int c : argb) {
            hist[((c >> 9) & 0x7c00) | ((c >> 6) & 0x3e0) | ((c >> 3) & 0x1f)]++;
        }
        int used = 0;
        for (int n : hist) {
            if (n > 0) used++;
        }
        int[] colors = new int[used];
        for (int i = 0, k = 0; i < hist.length; i++) {
            if (hist[i] > 0) colors[k++] = i;
        }
        int[] start = new int[256];
        int[] end = new int[256];
        end[0] = used;
        int boxes = 1;
        while (boxes < 256) {
            int best = -1;
            long bestCount = 0;
            for (int b = 0; b < boxes; b++) {
                // A box with fewer than two colours cannot be split. When no box can be split,
                // fewer than 256 boxes remain and the unused palette entries stay 0.
                if (end[b] - start[b] < 2) continue;
                long count = 0;
                for (int i = start[b]; i < end[b]; i++) count += hist[colors[i]];
                if (count > bestCount) {
                    bestCount = count;
                    best = b;
                }
            }
            if (best < 0) break;
            int shift = widestChannel(colors, start[best], end[best]);
            Integer[] box = new Integer[end[best] - start[best]];
            for (int i = 0; i < box.length; i++) box[i] = colors[start[best] + i];
            Arrays.sort(box, (a, b) -> ((a >> shift) & 31) - ((b >> shift) & 31));
            long sum = 0;
            int split = box.length - 1;
            for (int i = 0; i < box.length; i++) {
                colors[start[best] + i] = box[i];
            }
            // Cuts after the first prefix holding at least half the box's pixels. The loop stops
            // before the last colour, so both halves are non-empty. For example, counts 1, 1, 6
            // (total 8) never reach half, so split stays at 2.
            for (int i = 0; i < box.length - 1; i++) {
                sum += hist[box[i]];
                if (sum * 2 >= bestCount) {
                    split = i + 1;
                    break;
                }
            }
            start[boxes] = start[best] + split;
            end[boxes] = end[best];
            end[best] = start[best] + split;
            boxes++;
        }
        int[] lookup = new int[32768];
        for (int b = 0; b < boxes; b++) {
            long r = 0, g = 0, bl = 0, n = 0;
            for (int i = start[b]; i < end[b]; i++) {
                int c = colors[i];
                long k = hist[c];
                // Each entry is the pixel-weighted mean of its box, with 5-bit values scaled to
                // 0–255: 31 gives 255 and 16 gives 131.
                r += k * (((c >> 10) & 31) * 255 / 31);
                g += k * (((c >> 5) & 31) * 255 / 31);
                bl += k * ((c & 31) * 255 / 31);
                n += k;
                lookup[c] = b;
            }
            if (n > 0) palette[b] = (int) (((r / n) << 16) | ((g / n) << 8) | (bl / n));
        }
        byte[] indexed = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            indexed[i] = (byte) lookup[((c >> 9) & 0x7c00) | ((c >> 6) & 0x3e0) | ((c >> 3) & 0x1f)];
        }
        return indexed;
    }

    /**
     * Returns the shift (0 blue, 5 green, 10 red) of the channel with the largest max−min in the
     * range. On a tie the lower shift wins, because the comparison is strict.
     */
    static int widestChannel(int[] colors, int from, int to) {
        int best = 0, bestRange = -1;
        for (int shift = 0; shift <= 10; shift += 5) {
            int lo = 31, hi = 0;
            for (int i = from; i < to; i++) {
                int v = (colors[i] >> shift) & 31;
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
            }
            if (hi - lo > bestRange) {
                bestRange = hi - lo;
                best = shift;
            }
        }
        return best;
    }

    // LZW state: codes for (prefix code, next byte) pairs in an open-addressing table
    final int[] keys = new int[8192];
    /**
     * codes[slot] is the LZW code for the pair in keys[slot], and -1 in keys marks an empty slot.
     * Prefix codes stay below 4096, so a key is below 2^20 and is never -1.
     */
    final int[] codes = new int[8192];
    final byte[] block = new byte[256];
    int blockSize, bitBuffer, bitCount, codeSize;

    void writeLzw(byte[] pixels) throws IOException {
        // With 8-bit indices, the clear code is 256, end-of-information is 257, and new strings
        // start at 258.
        final int minCodeSize = 8;
        final int clear = 1 << minCodeSize;
        final int eoi = clear + 1;
        out.write(minCodeSize);
        blockSize = 0;
        bitBuffer = 0;
        bitCount = 0;
        Arrays.fill(keys, -1);
        codeSize = minCodeSize + 1;
        int next = eoi + 1;
        writeCode(clear);
        int prefix = pixels.length > 0 ? pixels[0] & 0xff : 0;
        for (int i = 1; i < pixels.length; i++) {
            int b = pixels[i] & 0xff;
            int key = (prefix << 8) | b;
            // The product's upper 13 bits choose one of 8192 slots, with linear probing after
            // that. At most 4096−258 entries exist before a reset, so the table stays under half
            // full and the probe always ends.
            int slot = (key * 0x9e3779b1 >>> 19) & 8191;
            while (keys[slot] != -1 && keys[slot] != key) slot = (slot + 1) & 8191;
            if (keys[slot] == key) {
                prefix = codes[slot];
                continue;
            }
            writeCode(prefix);
            if (next < 4096) {
                keys[slot] = key;
                codes[slot] = next;
                // Once code 1<<codeSize has been handed out, later codes take one more bit:
                // assigning 512 moves the width from 9 to 10 bits, up to a limit of 12.
                if (next == (1 << codeSize) && codeSize < 12) codeSize++;
                next++;
            } else {
                // When all 4096 codes are in use, the clear code is written at the current width
                // before the width and table are reset.
                writeCode(clear);
                Arrays.fill(keys, -1);
                codeSize = minCodeSize + 1;
                next = eoi + 1;
            }
            prefix = b;
        }
        if (pixels.length > 0) writeCode(prefix);
        writeCode(eoi);
        if (bitCount > 0) addByte(bitBuffer & 0xff);
        flushBlock();
        out.write(0);
    }

    void writeCode(int code) throws IOException {
        // Codes are packed least significant bit first. bitCount stays below 8 after each call, so
        // with codes of at most 12 bits the buffer needs fewer than 20 bits.
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    void addByte(int b) throws IOException {
        block[blockSize++] = (byte) b;
        // GIF data sub-blocks hold at most 255 bytes, and each is preceded by its length.
        if (blockSize == 255) flushBlock();
    }

    void flushBlock() throws IOException {
        if (blockSize > 0) {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }
    }
}
