/*
 * Plain JUnit tests of the SDK helpers: a zlib round trip and how decompress treats null and
 * non-zlib bytes, byte-to-hex conversion, the joining of command output lines, and the date
 * strings used in log file names.
 */
package com.tencent.commonsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.commonsdk.compress.Compressor;
import com.tencent.commonsdk.util.DateHelper;
import com.tencent.commonsdk.util.Tools;
import com.tencent.commonsdk.util.Util;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class CommonSdkUtilTest {

    @Test
    public void zlibRoundTripAndBadInput() {
        // Fifty copies of a line with CJK text and CRLF give repetitive input that must shrink,
        // and they also check that multibyte text survives as UTF-8.
        String text = "2026-12-13 09:00:00 || I || tag || 日志 line\r\n".repeat(50);
        byte[] zipped = Compressor.zipTxt(text, Compressor.CompressType.ZLIB);
        assertTrue(zipped.length < text.length());
        // 0x78 is the usual first byte of a zlib stream with a 32 KiB deflate window.
        assertEquals(0x78, zipped[0] & 0xFF);
        assertEquals(text, new String(Compressor.decompress(zipped), StandardCharsets.UTF_8));
        // Both null and three bytes that are not zlib give an empty array rather than an
        // exception.
        assertEquals(0, Compressor.decompress(null).length);
        assertEquals(0, Compressor.decompress(new byte[] {1, 2, 3}).length);
    }

    @Test
    public void hexIsTwoDigitsPerByteHighNibbleFirst() {
        // Bytes are read unsigned: -1 gives "ff" and (byte) 0x80 gives "80", never a sign-extended
        // "ffffff80".
        assertArrayEquals("00ff7f80".toCharArray(),
                Util.convertByteArrayToHexArray(new byte[] {0, -1, 0x7f, (byte) 0x80}));
        assertNull(Util.convertByteArrayToHexArray(null));
    }

    @Test
    public void commandOutputKeepsItsLines() {
        // printf writes "a\nb\n", but the expected result is "a\nb", with lines joined by \n and
        // no trailing newline.
        assertEquals("a\nb", Tools.exeCmd("/", new String[] {"printf", "a\\nb\\n"}));
    }

    @Test
    public void logFileDatesSortByHour() {
        assertTrue(DateHelper.getDetailFormatDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        String hour = DateHelper.getFormateDate();
        assertTrue(hour.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d"));
        // The hour string has the form yyyy-MM-dd-HH, so substring(11) is the hour;
        // "2026-12-13-09" gives 9.
        assertEquals(DateHelper.getHour(), Integer.parseInt(hour.substring(11)));
    }
}
