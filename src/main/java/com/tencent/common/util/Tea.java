/*
 * Implements a 16-round TEA block cipher over 8-byte blocks with a 16-byte key, wrapped in a
 * chained and padded message format. TeaEncrypt builds a stream in this order: one header byte
 * holding the pad count, random pad bytes, two random salt bytes, the message, then seven zero
 * bytes. It passes each full 8-byte block through TeaEncryptECB, chaining on the previous
 * ciphertext and the previous cipher input. TeaDecrypt reverses this through TeaDecryptECB and
 * reads the pad count from the first decrypted byte. It returns null if the length or the trailing
 * zeros do not check out. One shared instance comes from getInstance, and getDefaultKey lazily
 * builds and caches a key buffer.
 */
package com.tencent.common.util;

import com.tencent.commonsdk.log.TvLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 * Instances keep no per-message state; only mkey is cached, and every buffer used by a call lives
 * in local arrays.
 */
public class Tea {
    private final int ROUNDS = 16;
    /**
     * Round constant added to sum once per round, so after ROUNDS = 16 rounds sum equals 16 *
     * DELTA modulo 2^32, which is the start value TeaDecryptECB uses.
     */
    private final long DELTA = 0x9e3779b9L;
    private final int LOG_ROUNDS = 4;
    /**
     * Count of random salt bytes after the pad; decryption skips them by position and never checks
     * their value.
     */
    private final static int SALT_LEN = 2;
    /**
     * Count of zero bytes appended after the message; TeaDecrypt returns null if any of them
     * decrypts to nonzero.
     */
    private final static int ZERO_LEN = 7;
    private final static String TAG = "Tea";
    /**
     * Cached result of getDefaultKey; null until the first call.
     */
    private ByteBuffer mkey = null;

    private Tea() {

    }

    /**
     * Returns the one instance created when TeaHolder is first initialized.
     */
    public static Tea getInstance() {
        return TeaHolder.instance;
    }

    public ByteBuffer getDefaultKey() {
        if (mkey == null) {
            byte[] key = new byte[16];
            // key is the app id followed by the leading part of the package name
            byte[] lid = Long.toString(615002046L).getBytes();
            byte[] packageName = "com.tencent.tvgame".getBytes();

            // The id digits fill the first lid.length bytes, and the package name must supply the
            // remaining 16 - lid.length bytes; if it is too short, a fixed 16-byte literal is used
            // instead. With 9 digits here, bytes 9..15 come from the first 7 bytes of the package
            // name.
            if (packageName.length < 16 - lid.length) {
                key = "DEFAULT_KEY_HERE".getBytes();
            } else {
                for (int i = 0; i < lid.length; i++) {
                    key[i] = lid[i];
                }

                for (int i = lid.length; i < 16; i++) {
                    key[i] = packageName[i - lid.length];
                }
            }
            // Every caller gets this same buffer, so position changes made by TeaDecryptECB
            // persist; both ECB methods reset the key position to 0 before reading it.
            ByteBuffer keyBuffer = ByteBuffer.allocate(key.length);
            keyBuffer.position(0);
            keyBuffer.put(key);
            keyBuffer.position(0);
            mkey = keyBuffer;
        }

        return mkey;
    }

    /**
     * Encrypts one 8-byte block from pInBuf[0..7] with the first 16 bytes of pKey and writes 8
     * big-endian result bytes into pOutBuf starting at outputPos. Values sit in longs masked to 32
     * bits to emulate unsigned 32-bit arithmetic.
     */
    private void TeaEncryptECB(byte[] pInBuf, ByteBuffer pKey, byte[] pOutBuf, int outputPos) {
        int i;
        long z, y, sum;
        long[] k = new long[4];

        long mMask = 0x00000000FFFFFFFFL;

        long[] tempBuffer = new long[8];
        for (i = 0; i < 8; i++) {
            // Widening byte to long sign-extends, so 0x80 becomes 0xFFFFFFFFFFFFFF80; the per-byte
            // masks below keep only the low 8 bits of each.
            tempBuffer[i] = pInBuf[i];
        }

        y = ((tempBuffer[0] << 24) & 0xFF000000L) | ((tempBuffer[1] << 16) & 0x00FF0000L)
                | ((tempBuffer[2] << 8) & 0x0000FF00L) | (tempBuffer[3] & 0x000000FFL);
        y &= mMask;

        z = ((tempBuffer[4] << 24) & 0xFF000000L) | ((tempBuffer[5] << 16) & 0x00FF0000L)
                | ((tempBuffer[6] << 8) & 0x0000FF00L) | (tempBuffer[7] & 0x000000FFL);
        z &= mMask;

        pKey.position(0);

        for (i = 0; i < 4; i++) {
            // Key words are read big-endian with absolute get, so this does not move pKey's
            // position.
            k[i] = ((pKey.get(i * 4) << 24) & 0xFF000000L) | ((pKey.get(i * 4 + 1) << 16) & 0x00FF0000L)
                    | ((pKey.get(i * 4 + 2) << 8) & 0x0000FF00L) | (pKey.get(i * 4 + 3) & 0x000000FFL);
            k[i] &= mMask;
        }

        sum = 0;

        for (i = 0; i < ROUNDS; i++) {
            // Each sum and round result is masked back to 32 bits, so carries from the left shifts
            // and additions never accumulate above bit 31.
            sum = (sum + DELTA) & mMask;
            y += ((((z << 4) + k[0]) ^ (z + sum) ^ ((z >> 5) + k[1])) & mMask);
            y &= mMask;
            z += ((((y << 4) + k[2]) ^ (y + sum) ^ ((y >> 5) + k[3])) & mMask);
            z &= mMask;
        }

        ByteBuffer temp = ByteBuffer.allocate(16);
        temp.position(0);
        // putInt writes big-endian, so the output byte order matches how y and z were assembled
        // from the input.
        temp.putInt((int) y);
        temp.putInt((int) z);
        temp.position(0);

        for (int t = 0; t < 8; t++) {
            pOutBuf[outputPos + t] = temp.get();
        }
    }

    /**
     * Encrypts every byte of pInBuffer from index 0 up to its capacity, ignoring position and
     * limit. Returns a new array whose length is the padded total rounded up to a multiple of 8.
     */
    public byte[] TeaEncrypt(ByteBuffer pKey, ByteBuffer pInBuffer) {
        int i;

        int nInBufLen;
        int nPadSaltBodyZeroLen;
        int nPadlen;
        nInBufLen = pInBuffer.capacity();

        byte[] src_buf = new byte[8];
        byte[] iv_plain = new byte[8];
        byte[] iv_crypt = new byte[8];
        int array_index = 0;

        // Example: a 5-byte message gives 1 + 2 + 5 + 7 = 15, so nPadlen is 1 and outputLength is
        // 16; a 6-byte message gives 16 and needs no pad.
        nPadSaltBodyZeroLen = 1 + SALT_LEN + nInBufLen + ZERO_LEN;
        nPadlen = nPadSaltBodyZeroLen % 8;
        if (nPadlen != 0) {
            nPadlen = (8 - nPadlen);
        }

        int outputLength;

        if (nPadSaltBodyZeroLen % 8 == 0) {
            outputLength = nPadSaltBodyZeroLen;
        } else {
            outputLength = (nPadSaltBodyZeroLen / 8) * 8 + 8;
        }
        byte[] p_out = new byte[outputLength];
        int outputPos = 0;

        Random rand = new Random();
        // The low 3 bits carry nPadlen (0..7) for TeaDecrypt to read back; the upper 5 bits are
        // random.
        src_buf[0] = (byte) ((byte) (Math.abs(rand.nextInt(256)) & (byte) 0xf8) | (byte) nPadlen);

        int src_i = 1;
        // Pad bytes follow the header byte; with at most 7 of them src_i ends at 8 or less.
        while (0 < nPadlen--) {
            src_buf[src_i++] = (byte) (Math.abs(rand.nextInt(256)));
        }

        for (i = 0; i < 8; i++) {
            iv_plain[i] = 0;
            iv_crypt[i] = 0;
        }

        // The salt, message and zero loops share one fill-then-flush pattern: bytes go into
        // src_buf until it holds 8, then the block is encrypted, src_i returns to 0 and
        // array_index moves on by 8.
        for (i = 1; i <= SALT_LEN; ) {
            if (src_i < 8) {
                src_buf[src_i++] = (byte) (Math.abs(rand.nextInt(256)));
                i++;
            }
            if (src_i == 8) {
                for (int j = 0; j < 8; j++) {
                    // Chaining step: the block is XORed with the previous ciphertext block before
                    // encryption, and the cipher output is then XORed with the previous cipher
                    // input. Both are all zeros for the first block.
                    src_buf[j] ^= iv_crypt[j];
                }
                TeaEncryptECB(src_buf, pKey, p_out, outputPos);
                outputPos += 8;
                for (int j = 0; j < 8; j++) {
                    byte temp = p_out[array_index + j];
                    temp = (byte) (iv_plain[j] ^ temp);
                    p_out[array_index + j] = temp;
                }

                for (int j = 0; j < 8; j++) {
                    // iv_plain stores the block after the first XOR, which is the cipher input,
                    // because src_buf was modified in place.
                    iv_plain[j] = src_buf[j];
                }
                src_i = 0;
                for (int j = 0; j < 8; j++) {
                    iv_crypt[j] = p_out[array_index + j];
                }
                array_index += 8;
            }
        }
        nInBufLen = pInBuffer.capacity();
        int inbufferIndex = 0;
        while (0 < nInBufLen) {
            if (src_i < 8) {
                src_buf[src_i++] = pInBuffer.get(inbufferIndex++);
                nInBufLen--;
            }

            if (src_i == 8) {
                for (int j = 0; j < 8; j++) {
                    src_buf[j] ^= iv_crypt[j];
                }
                TeaEncryptECB(src_buf, pKey, p_out, outputPos);
                outputPos += 8;
                for (int j = 0; j < 8; j++) {
                    byte temp = p_out[array_index + j];
                    temp = (byte) (iv_plain[j] ^ temp);
                    p_out[array_index + j] = temp;
                }

                for (int j = 0; j < 8; j++) {
                    iv_plain[j] = src_buf[j];
                }
                src_i = 0;
                for (int j = 0; j < 8; j++) {
                    iv_crypt[j] = p_out[array_index + j];
                }
                array_index += 8;
            }
        }

        // The seven zeros always complete the last block exactly, because the pad count made the
        // total a multiple of 8.
        for (i = 1; i <= ZERO_LEN; ) {
            if (src_i < 8) {
                src_buf[src_i++] = 0;
                i++;
            }
            if (src_i == 8) {
                for (int j = 0; j < 8; j++) {
                    src_buf[j] ^= iv_crypt[j];
                }
                TeaEncryptECB(src_buf, pKey, p_out, outputPos);
                outputPos += 8;
                for (int j = 0; j < 8; j++) {
                    byte temp = p_out[array_index + j];
                    temp = (byte) (iv_plain[j] ^ temp);
                    p_out[array_index + j] = temp;
                }

                for (int j = 0; j < 8; j++) {
                    iv_plain[j] = src_buf[j];
                }
                src_i = 0;
                for (int j = 0; j < 8; j++) {
                    iv_crypt[j] = p_out[array_index + j];
                }
                array_index += 8;
            }
        }
        // array_index counts bytes written, so with correct padding it equals outputLength; a
        // mismatch is only logged and the array is still returned.
        if (array_index != outputLength) {
            TvLog.logErr(TAG, "Decode the length is not same!",true);
        }

        return p_out;
    }

    /**
     * Decrypts the 8 bytes at pInBuf's current position, advancing that position by 8, and writes
     * the result to dest_buf. The key is read with relative gets after position(0), which leaves
     * pKey's position at 16.
     */
    private void TeaDecryptECB(ByteBuffer pInBuf, ByteBuffer pKey, byte[] dest_buf) {
        long y, z, sum;
        long[] k = new long[4];
        long mMask = 0x00000000FFFFFFFFL;
        y = ((pInBuf.get() << 24) & 0xFF000000L) | ((pInBuf.get() << 16) & 0x00FF0000L)
                | ((pInBuf.get() << 8) & 0x0000FF00L) | (pInBuf.get() & 0x000000FFL);
        y &= mMask;

        z = ((pInBuf.get() << 24) & 0xFF000000L) | ((pInBuf.get() << 16) & 0x00FF0000L)
                | ((pInBuf.get() << 8) & 0x0000FF00L) | (pInBuf.get() & 0x000000FFL);
        z &= mMask;

        pKey.position(0);
        for (int i = 0; i < 4; i++) {
            k[i] = ((pKey.get() << 24) & 0xFF000000L) | ((pKey.get() << 16) & 0x00FF0000L)
                    | ((pKey.get() << 8) & 0x0000FF00L) | (pKey.get() & 0x000000FFL);
            k[i] &= mMask;
        }

        // Equals DELTA * 16 modulo 2^32 (0x9E3779B90 truncated to 32 bits), so the rounds undo
        // encryption in reverse order with sum stepping back by DELTA.
        long mSum = 0xE3779B90L;
        sum = mSum;
        for (int i = 0; i < ROUNDS; i++) {
            z -= ((((y << 4) + k[2]) ^ (y + sum) ^ ((y >> 5) + k[3])) & mMask);
            z &= mMask;
            y -= ((((z << 4) + k[0]) ^ (z + sum) ^ ((z >> 5) + k[1])) & mMask);
            y &= mMask;
            sum = (sum - DELTA) & mMask;
        }

        // 8 * Byte.SIZE / 8 is 8 bytes, one block; get(dest_buf) copies dest_buf.length bytes, so
        // callers pass 8-byte arrays.
        ByteBuffer temp = ByteBuffer.allocate(8 * Byte.SIZE / 8);
        temp.position(0);
        temp.putInt((int) y);
        temp.putInt((int) z);
        temp.position(0);
        temp.get(dest_buf);
    }

    /**
     * Reverses TeaEncrypt over the whole capacity of pInBuf and returns the message bytes. Returns
     * null when the length is not a multiple of 8, is under 16, implies a negative message length,
     * runs past the input, or the trailing bytes do not decrypt to zero.
     */
    public byte[] TeaDecrypt(ByteBuffer pInBuf, ByteBuffer pKey) {
        int i;
        int nInBufLen;
        nInBufLen = pInBuf.capacity();

        byte[] dest_buf = new byte[8];
        byte[] zero_buf = new byte[8];
        int preIndex = -8;
        int currentIndex = 0;
        int nBufPos = 0;
        int dest_i;
        byte[] pOutBuf = null;
        int nOutBufLen;

        // TeaDecryptECB reads relatively, so the first block must start at position 0.
        pInBuf.position(0);

        if (nInBufLen % 8 != 0) {
            return pOutBuf;
        }
        if (nInBufLen < 8 * 2) {
            return pOutBuf;
        }

        TeaDecryptECB(pInBuf, pKey, dest_buf);

        // Example: 16 input bytes whose first decrypted byte has low bits 1 give 16 - 1 - 1 - 2 -
        // 7 = 5 message bytes.
        int nPadLen = dest_buf[0] & 0x7;
        nOutBufLen = nInBufLen - 1 - nPadLen - SALT_LEN - ZERO_LEN;

        if (nOutBufLen < 0) {
            return pOutBuf;
        }

        pOutBuf = new byte[nOutBufLen];
        int outputPos = 0;
        for (i = 0; i < 8; i++) {
            zero_buf[i] = 0;
        }
        // nBufPos is the offset of the next ciphertext block to read; it is 8 once the first block
        // has been consumed.
        nBufPos += 8;

        dest_i = 1;
        // Skips the header byte and the pad bytes inside the first decrypted block.
        dest_i += nPadLen;

        ByteBuffer temp = ByteBuffer.allocate(8 * Byte.SIZE / 8);

        for (i = 1; i <= SALT_LEN; ) {
            if (dest_i < 8) {
                dest_i++;
                i++;
                continue;
            }
            if (dest_i == 8) {
                // preIndex marks the start of the ciphertext block before the one now decrypted;
                // it is needed to undo the outer XOR applied during encryption.
                preIndex = currentIndex;
                currentIndex = nBufPos;
                for (int j = 0; j < 8; j++) {
                    if (nBufPos + j >= nInBufLen) {
                        return null;
                    }
                    // dest_buf still holds the previous cipher input, so XORing in the current
                    // ciphertext block leaves the raw cipher output for TeaDecryptECB.
                    dest_buf[j] ^= pInBuf.get(nBufPos + j);
                }
                temp.position(0);
                temp.put(dest_buf);
                temp.position(0);
                TeaDecryptECB(temp, pKey, dest_buf);
                nBufPos += 8;
                dest_i = 0;
            }
        }

        int nPlainLen = nOutBufLen;
        while (nPlainLen > 0) {
            if (dest_i < 8) {
                // In the first block there is no earlier ciphertext, so zero_buf supplies an
                // all-zero previous block. Later bytes are XORed with the matching byte of the
                // previous ciphertext block to recover the message.
                if (nBufPos == 8) {
                    pOutBuf[outputPos++] = (byte) (dest_buf[dest_i] ^ zero_buf[dest_i]);
                } else {
                    pOutBuf[outputPos++] = (byte) (dest_buf[dest_i] ^ pInBuf.get(preIndex + dest_i));
                }
                dest_i++;
                nPlainLen--;
                continue;
            }

            if (dest_i == 8) {
                preIndex = currentIndex;
                currentIndex = nBufPos;
                for (int j = 0; j < 8; j++) {
                    if (nBufPos + j >= nInBufLen) {
                        return null;
                    }
                    dest_buf[j] ^= pInBuf.get(nBufPos + j);
                }
                temp.position(0);
                temp.put(dest_buf);
                temp.position(0);
                TeaDecryptECB(temp, pKey, dest_buf);
                nBufPos += 8;
                dest_i = 0;
            }
        }

        // Each of the seven trailing bytes must recover to zero; a wrong key or altered data shows
        // up here as a null result.
        for (i = 1; i <= ZERO_LEN; ) {
            if (dest_i < 8) {
                if (nBufPos == 8) {
                    if ((byte) (dest_buf[dest_i] ^ zero_buf[dest_i]) != 0) {
                        return null;
                    }
                } else {
                    if ((byte) (dest_buf[dest_i] ^ pInBuf.get(preIndex + dest_i)) != 0) {
                        return null;
                    }
                }
                dest_i++;
                i++;
                continue;
            }

            if (dest_i == 8) {
                preIndex = currentIndex;
                currentIndex = nBufPos;
                for (int j = 0; j < 8; j++) {
                    if (nBufPos + j >= nInBufLen) {
                        return null;
                    }
                    dest_buf[j] ^= pInBuf.get(nBufPos + j);
                }
                temp.position(0);
                temp.put(dest_buf);
                temp.position(0);
                TeaDecryptECB(temp, pKey, dest_buf);
                nBufPos += 8;
                dest_i = 0;
            }
        }

        return pOutBuf;
    }

    /**
     * Holder idiom: instance is created when TeaHolder is first loaded, which happens on the first
     * getInstance call.
     */
    private static class TeaHolder {
        public static volatile Tea instance = new Tea();
    }
}
