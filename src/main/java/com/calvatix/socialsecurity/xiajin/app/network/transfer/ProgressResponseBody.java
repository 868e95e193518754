/*
 * Wraps a ResponseBody so every read through source() passes through a ForwardingSource that
 * counts bytes and calls the DownloadListener. Type and length come straight from the wrapped
 * body.
 */
package com.calvatix.socialsecurity.xiajin.app.network.transfer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports to the listener as the wrapped body is read.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final DownloadListener listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, DownloadListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so the byte count keeps adding up across calls to source().
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long read = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // End of stream returns -1, which must not lower the running count.
                    read += n != -1 ? n : 0;
                    // Called on every read, so the final call with done true repeats the last
                    // count; an unknown length arrives as -1.
                    listener.onProgress(read, body.contentLength(), n == -1);
                    return n;
                }
            });
        }
        return source;
    }
}
