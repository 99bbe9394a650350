/*
 * Holds named byte arrays in insertion order and converts them to and from the tiled layout:
 * tileBytesData writes it and the byte[] constructor reads it back, keeping null values.
 */
package com.tencent.common.protocol;

import org.json.JSONException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named byte arrays for the binary part of a message. Tiled form: an int32 count, then for each
 * entry an int16 name length, the name in UTF-8, an int32 value length (-1 for null) and the
 * value.
 */
public class BytesMap {
    /**
     * Insertion order is kept, so entries are written in the order they were put; putting an
     * existing name replaces its value in place.
     */
    private final Map<String, byte[]> mMap = new LinkedHashMap<String, byte[]>();

    public BytesMap() {
    }

    public BytesMap(byte[] tiled) throws JSONException {
        try {
            ByteBuffer in = ByteBuffer.wrap(tiled);
            // A count or length reaching past the end, or a negative name length, throws a
            // RuntimeException that becomes a JSONException below; a count of 0 or less gives an
            // empty map.
            for (int count = in.getInt(); count > 0; count--) {
                byte[] key = new byte[in.getShort()];
                in.get(key);
                int length = in.getInt();
                byte[] value = null;
                // Any negative value length, not only -1, reads back as null.
                if (length >= 0) {
                    value = new byte[length];
                    in.get(value);
                }
                mMap.put(new String(key, StandardCharsets.UTF_8), value);
            }
        } catch (RuntimeException e) {
            throw new JSONException("bad binary part: " + e);
        }
    }

    public void put(String key, byte[] value) {
        mMap.put(key, value);
    }

    public byte[] get(String key) {
        return mMap.get(key);
    }

    public byte[] tileBytesData() {
        // The exact size is counted first: one entry "ab" with value {1,2,3} takes 4 + 2 + 2 + 4 +
        // 3 = 15 bytes.
        int size = 4;
        for (Map.Entry<String, byte[]> entry : mMap.entrySet()) {
            size += 2 + entry.getKey().getBytes(StandardCharsets.UTF_8).length + 4
                    + (entry.getValue() == null ? 0 : entry.getValue().length);
        }
        ByteBuffer out = ByteBuffer.allocate(size);
        out.putInt(mMap.size());
        for (Map.Entry<String, byte[]> entry : mMap.entrySet()) {
            byte[] key = entry.getKey().getBytes(StandardCharsets.UTF_8);
            out.putShort((short) key.length);
            out.put(key);
            out.putInt(entry.getValue() == null ? -1 : entry.getValue().length);
            if (entry.getValue() != null) {
                out.put(entry.getValue());
            }
        }
        return out.array();
    }
}
