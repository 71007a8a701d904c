/*
 * Checks that `LocalStorage.deCompress` unpacks a zip found in the app's files directory into a
 * folder named after the archive without its extension, here "html". The test writes a small
 * archive with a text file, a directory entry and a nested file, then reads the results back
 * through `LocalStorage`'s own path-based calls.
 */
package com.lv.imanara.core.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalStorageTest {

    @Test
    public void deCompressExtractsZipIntoFolderNamedAfterIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The archive is written into `getFilesDir()`, and `deCompress` is given only its name, so
        // it is expected to look there.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(context.getFilesDir(), "html.zip")))) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write("A07\n".getBytes(StandardCharsets.UTF_8));
            // An explicit directory entry followed by a file inside it covers both kinds of entry
            // and a nested path.
            zip.putNextEntry(new ZipEntry("img/"));
            zip.putNextEntry(new ZipEntry("img/a.txt"));
            // Multi-byte UTF-8 text checks that the bytes come through unchanged and that
            // `readFile` decodes them back into the same string.
            zip.write("画像".getBytes(StandardCharsets.UTF_8));
            // Try-with-resources closes the stream, which writes the zip's central directory
            // before `deCompress` reads the file.
            zip.closeEntry();
        }

        LocalStorage.deCompress(context, "html.zip");

        // The trailing newline must come back, so `readFile` is expected to return the content as
        // is.
        assertEquals("A07\n", LocalStorage.readFile(context, "html/version.txt"));
        assertTrue(LocalStorage.exists(context, "html/img/a.txt"));
        assertEquals("画像", LocalStorage.readFile(context, "html/img/a.txt"));
    }
}
