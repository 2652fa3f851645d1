package com.sollavex.net.entity.login;

/**
 * Description: 语音验证码返回
 */
public class GetVoiceCodeResult {
}
