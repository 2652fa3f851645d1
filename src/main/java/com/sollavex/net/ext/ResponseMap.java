/*
 * RxJava mapping function that unwraps a YcfHttpResponse into its content, turning a missing
 * response, a failed status or missing content into exceptions.
 */
package com.sollavex.net.ext;

import rx.functions.Func1;

public class ResponseMap<R> implements Func1<YcfHttpResponse<R>, R> {
    @Override
    public R call(YcfHttpResponse<R> tYcfResponse) {
        if (tYcfResponse == null) {
            throw new NetworkException("网络好像有问题");
        }

        // Throws only when success is false and the code is not 1000, so a failed response with
        // code 1000 passes through.
        if (!tYcfResponse.isSuccess() && tYcfResponse.getCode() != 1000) {
            String message = tYcfResponse.getMessage();
            if (message == null || message.length() == 0) {
                message = "服务器繁忙";
            }
            throw new YcfBusinessError(message, tYcfResponse.getCode());
        }

        R content = tYcfResponse.getContent();
        if (content == null) {
            throw new NullPointerException("服务器错误");
        }
        return content;
    }
}
