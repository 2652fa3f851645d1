/*
 * Measures upload progress for an OkHttp request body by wrapping the sink that OkHttp writes
 * into. Every chunk the delegate writes passes through a ForwardingSink, which adds its size to a
 * running count and hands the count and the total to the Counter. Content type and length are
 * taken unchanged from the delegate.
 */
package com.mivinor.pmt.videoupload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and counts the bytes written to the network.
 */
class ProgressRequestBody extends RequestBody {

    interface Counter {
        void onWritten(long written, long total);
    }

    private final RequestBody delegate;
    private final Counter counter;

    ProgressRequestBody(RequestBody delegate, Counter counter) {
        this.delegate = delegate;
        this.counter = counter;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read once per write. It is -1 when the delegate's length is unknown, and
        // callers must allow for that.
        final long total = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            // The count lives in a new sink on each writeTo, so a body written twice counts from
            // zero again.
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                counter.onWritten(written, total);
            }
        });
        delegate.writeTo(countingSink);
        // Without this flush, bytes still held in the buffer would never reach the forwarding
        // sink, so they would be neither sent nor counted.
        countingSink.flush();
    }
}
