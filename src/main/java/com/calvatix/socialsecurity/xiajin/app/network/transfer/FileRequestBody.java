/*
 * OkHttp calls writeTo to stream the file as an octet-stream body, up to 8 KB at a time through an
 * Okio buffer. The running byte total goes to UploadCallback.onProgress after each chunk.
 */
package com.calvatix.socialsecurity.xiajin.app.network.transfer;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file sent as the request body, reporting the bytes written to the callback.
 */
public class FileRequestBody extends RequestBody {

    private final File file;
    private final UploadCallback<?> callback;

    public FileRequestBody(File file, UploadCallback<?> callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // Read again on each call, so writeTo's total is the file size at the time of writing.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        Buffer buffer = new Buffer();
        try (Source source = Okio.source(file)) {
            long n;
            while ((n = source.read(buffer, 8192)) != -1) {
                sink.write(buffer, n);
                written += n;
                // Totals are bytes, e.g. a 20000-byte file may report 8192, 16384, then 20000; a
                // repeated writeTo starts counting from zero again.
                callback.onProgress(written, total);
            }
        }
    }
}
