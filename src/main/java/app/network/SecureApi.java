package app.network;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加密的接口
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface SecureApi {

    /**
     * 是否启用签名
     */
    boolean enableAuth() default true;

    /**
     * 是否加密接口
     */
    boolean encryptedBody() default false;

    /**
     * 日志标识
     */
    String debugLoggingTag() default "";
}
