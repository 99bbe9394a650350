/*
 * Turns text into zlib-compressed bytes and back with java.util.zip, copying through 4096-byte
 * chunks into a growing byte array; each call makes its own Deflater or Inflater and ends it
 * before returning.
 */
package com.tencent.commonsdk.compress;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compresses log text for upload.
 */
public class Compressor {

	public enum CompressType {
		ZLIB
	}

	/** The UTF-8 bytes of text, compressed in the given format. */
	public static byte[] zipTxt(String text, CompressType type) {
		// A Deflater made with no arguments uses the default level and writes the zlib header and
		// checksum around the deflated data.
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	/** Inflates zlib data; null or broken data gives an empty array. */
	public static byte[] decompress(byte[] data) {
		if (data == null) {
			return new byte[0];
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int len = inflater.inflate(buffer);
				// A zero-length result that needs more input or a preset dictionary means the data
				// stopped short, so the loop ends with whatever was inflated so far instead of
				// spinning forever.
				if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, len);
			}
		} catch (DataFormatException e) {
			return new byte[0];
		} finally {
			// Ending the Inflater frees its native memory on every path, the early return
			// included.
			inflater.end();
		}
		return out.toByteArray();
	}
}
