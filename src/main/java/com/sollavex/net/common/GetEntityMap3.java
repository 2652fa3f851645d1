/*
 * An Rx map step that unwraps a response to its content. A failed response whose code is not 1000
 * gives null instead of an error, and a null response throws.
 */
package com.sollavex.net.common;

import com.sollavex.net.ext.YcfHttpResponse;

import rx.functions.Func1;

public class GetEntityMap3<T extends YcfHttpResponse<R>, R> implements Func1<T, R> {

    @Override
    public R call(T t) {

        if (t == null) {
            throw new NullPointerException();
        } else if (!t.isSuccess() && t.getCode() != 1000) {
            return null;
        }
        return t.getContent();
    }
}
