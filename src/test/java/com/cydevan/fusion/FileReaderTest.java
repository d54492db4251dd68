/*
 * Reads the test assets under fusion/ through FileReader, after each test gives Globals a started
 * Activity. One test covers listing, the exists, isFile and isDirectory checks, and reading both
 * plain and zipped assets. The other covers a path that does not exist.
 */
package com.cydevan.fusion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The Fusion engine's asset reader, on the test assets under fusion/. */
@RunWith(RobolectricTestRunner.class)
public class FileReaderTest {
    @Before
    public void host() {
        // Each test sets the host activity in Globals before any FileReader call.
        Globals.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Copies the bytes from 0 up to the current position, which readFile leaves at the end of the
     * data, then decodes them as UTF-8.
     */
    private static String text(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.position()];
        buffer.rewind();
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void nativeCodeEnumeratesTestsAndReadsAssets() throws IOException {
        String[] names = FileReader.enumerate("fusion");
        // The listing has no set order, hence the sort.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"packed.txt.zip", "readme.txt"}, names);
        assertTrue(FileReader.exists("fusion") && FileReader.isDirectory("fusion") && !FileReader.isFile("fusion"));
        assertTrue(FileReader.exists("fusion/readme.txt") && FileReader.isFile("fusion/readme.txt"));
        assertFalse(FileReader.isDirectory("fusion/readme.txt"));

        ByteBuffer plain = FileReader.readFile("fusion/readme.txt");
        // readFile returns a direct buffer.
        assertTrue(plain.isDirect());
        assertEquals("plain asset\n", text(plain));
        // packed.txt is only there zipped: it is read from packed.txt.zip.
        assertFalse(FileReader.exists("fusion/packed.txt"));
        String packed = text(FileReader.readFile("fusion/packed.txt"));
        // The unzipped text is 128 characters: 4 times 32.
        assertEquals(4 * 32, packed.length());
        assertTrue(packed.startsWith("packed asset, read from its zip\n"));
    }

    @Test
    public void aMissingFileIsNeitherAndCannotBeRead() {
        assertFalse(FileReader.exists("fusion/missing.txt"));
        // Listing a missing path gives an empty array, not null.
        assertEquals(0, FileReader.enumerate("fusion/missing.txt").length);
        try {
            // Reading a missing file must throw IOException; reaching fail() means it did not.
            FileReader.readFile("fusion/missing.txt");
            fail();
        } catch (IOException expected) {
        }
    }
}
