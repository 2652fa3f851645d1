/*
 * Runs the same response checks as ResponseMap but returns the content as is, so a passing
 * response with no content yields null instead of throwing.
 */
package com.sollavex.net.ext;

import rx.functions.Func1;

public class SimpleResponseMap<R> implements Func1<YcfHttpResponse<R>, R> {
    @Override
    public R call(YcfHttpResponse<R> tYcfResponse) {
        if (tYcfResponse == null) {
            throw new NetworkException("网络好像有问题");
        }

        // A null or empty message gets a default text before the business error is thrown.
        if (!tYcfResponse.isSuccess() && tYcfResponse.getCode() != 1000) {
            String message = tYcfResponse.getMessage();
            if (message == null || message.length() == 0) {
                message = "服务器繁忙";
            }
            throw new YcfBusinessError(message, tYcfResponse.getCode());
        }

        return tYcfResponse.getContent();
    }
}
