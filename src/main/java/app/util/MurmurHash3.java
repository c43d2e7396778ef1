/*
 * Hashes the bytes four at a time as little-endian ints, then folds in the one to three leftover
 * bytes. It finishes by mixing in the length and applying a final avalanche of shifts and
 * multiplies.
 */
package app.util;

import androidx.annotation.NonNull;

/**
 * 32-bit MurmurHash3 of data[offset, offset + length) with the given seed.
 */
public class MurmurHash3 {

    public static int murmurHash3(@NonNull byte[] data, int offset, int length, int seed) {
        // length & -4 rounds down to a multiple of 4. For example, length 11 gives 8, so two full
        // blocks are hashed and 3 bytes remain.
        int blocksEnd = offset + (length & -4);
        for (int pos = offset; pos < blocksEnd; pos += 4) {
            // The top byte needs no mask, because shifting it left by 24 drops its sign-extension
            // bits.
            int block = ((data[pos] & 255) | ((data[pos + 1] & 255) << 8) | ((data[pos + 2] & 255) << 16) | (data[pos + 3] << 24)) * -862048943;
            int mixed = seed ^ (((block << 15) | (block >>> 17)) * 461845907);
            seed = (((mixed >>> 19) | (mixed << 13)) * 5) - 430675100;
        }
        int remaining = length & 3;
        int tail = 0;
        int k;
        // Leftover bytes are combined little-endian into one value before mixing; when none
        // remain, the seed is left unchanged.
        if (remaining != 1) {
            if (remaining != 2) {
                if (remaining == 3) {
                    tail = (data[blocksEnd + 2] & 255) << 16;
                    tail |= (data[blocksEnd + 1] & 255) << 8;
                    k = ((data[blocksEnd] & 255) | tail) * -862048943;
                    seed ^= ((k >>> 17) | (k << 15)) * 461845907;
                }
            } else {
                tail |= (data[blocksEnd + 1] & 255) << 8;
                k = ((data[blocksEnd] & 255) | tail) * -862048943;
                seed ^= ((k >>> 17) | (k << 15)) * 461845907;
            }
        } else {
            k = ((data[blocksEnd] & 255) | tail) * -862048943;
            seed ^= ((k >>> 17) | (k << 15)) * 461845907;
        }
        int hash = seed ^ length;
        int mixed1 = (hash ^ (hash >>> 16)) * -2048144789;
        int mixed2 = (mixed1 ^ (mixed1 >>> 13)) * -1028477387;
        return mixed2 ^ (mixed2 >>> 16);
    }
}
