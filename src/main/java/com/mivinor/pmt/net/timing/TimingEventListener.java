/*
 * Stamps wall-clock milliseconds at OkHttp call events so a caller can read how long a call took
 * to connect and to reach its response headers; each getter subtracts the callStart baseline from
 * a later mark.
 */
package com.mivinor.pmt.net.timing;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class TimingEventListener extends EventListener {
    private long startTime;
    private long connectTime;
    private long responseHeadersTime;

    /**
     * E.g. a start of 1000 and headers at 1350 give 350; a mark never reached keeps 0 or its
     * earlier value.
     */
    public long getHeadersDelay() {
        return responseHeadersTime - startTime;
    }

    public long getConnectDelay() {
        return connectTime - startTime;
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        connectTime = System.currentTimeMillis();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // A failed connect also sets the mark, so the connect delay then measures the time until
        // failure.
        connectTime = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        responseHeadersTime = System.currentTimeMillis();
    }
}
