/*
 * Copies the bytes behind a URL into a file, closing the file stream and then the URL stream even
 * when the copy fails.
 */
package app.ringtone.player;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;

public final class FileDownloader {
    public final void download(String link, String path) throws IOException {
        // The connection opens before the file is created, so a failing URL leaves no file behind;
        // an existing file at path is truncated.
        InputStream input = new URL(link).openStream();
        Throwable inputError = null;
        try {
            FileOutputStream output = new FileOutputStream(new File(path));
            Throwable outputError = null;
            try {
                ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
            } catch (Throwable e) {
                outputError = e;
                throw e;
            } finally {
                // Closes the stream, attaching a close failure to the pending error if any
                CloseableKt.closeFinally(output, outputError);
            }
        } catch (Throwable e) {
            inputError = e;
            throw e;
        } finally {
            // The input closes last, after the output block has finished.
            CloseableKt.closeFinally(input, inputError);
        }
    }
}
