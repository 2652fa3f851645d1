/*
 * An Rx map step that unwraps a response to its content. A null response throws
 * NullPointerException, and a failed response whose code is not 1000 throws YcfBusinessError with
 * its message and code.
 */
package com.sollavex.net.common;

import com.sollavex.net.ext.YcfBusinessError;
import com.sollavex.net.ext.YcfHttpResponse;

import rx.functions.Func1;

public class GetEntityMap2<T extends YcfHttpResponse<R>, R> implements Func1<T, R> {

    @Override
    public R call(T t) {

        if (t == null) {
            throw new NullPointerException();
        } else if (!t.isSuccess() && t.getCode() != 1000) {
            throw new YcfBusinessError(t.getMessage(), t.getCode());
        }
        return t.getContent();
    }
}
