/*
 * Decrypts Triple DES and encrypts single DES through the JCE. Both decrypt helpers Base64-decode
 * the ciphertext and hand it to Cipher3Des for CBC/PKCS5 decryption. They return the plaintext in
 * the platform charset, or "" if anything throws. encryptDes runs DES/CBC with a fixed IV and
 * returns the ciphertext Base64-encoded.
 */
package com.sollavex.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
	// DES解密
		public static String decrypt3DesBase64(String keyStr, String ivStr,
				String cipherText) {
			// The key bytes are the Base64 text of keyStr, not keyStr itself. For example, 18
			// bytes encode to 24 chars plus the newline DEFAULT appends, and DESedeKeySpec uses
			// the first 24.
			byte[] ivB = Base64.encode(keyStr.getBytes(), Base64.DEFAULT);
			byte[] iv = ivStr.getBytes();
			byte[] cipherB = Base64.decode(cipherText.getBytes(), Base64.DEFAULT);
			try {
				byte[] retByte = Cipher3Des(ivB, iv, cipherB);
				return new String(retByte);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		// DES解密
		public static String decrypt3Des(String keyStr, String ivStr, String cipherText) {
			// Here keyStr's raw bytes are the key, so keyStr must yield at least 24 bytes.
			byte[] ivB = keyStr.getBytes();
			byte[] iv = ivStr.getBytes();
			byte[] cipherB = Base64.decode(cipherText.getBytes(), Base64.DEFAULT);
			try {
				byte[] retByte = Cipher3Des(ivB, iv, cipherB);
				return new String(retByte);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		// DES解密
		public static byte[] Cipher3Des(byte[] ivB, byte[] iv, byte[] cipherB) throws Exception {
			// DESedeKeySpec reads the first 24 bytes of ivB, and iv must be exactly 8 bytes, the
			// DESede block size. A short key, a wrong IV length, bad padding or a wrong key is
			// thrown to the caller.
			String Algrithom = "desede/CBC/PKCS5Padding";
			// 实例化key
			DESedeKeySpec desKey = new DESedeKeySpec(ivB);
			// 创建一个密匙工厂，然后用它把DESedeKeySpec转换成SecretKey
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
			SecretKey deskey = keyFactory.generateSecret(desKey);

			IvParameterSpec IvParameters = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance(Algrithom);
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, deskey, IvParameters);
			// 现在，获取数据并解密
			return cipher.doFinal(cipherB);
		}

		// DES加密
		public static String encryptDes(String data, String key) throws Exception {
			byte[] datas = data.getBytes();
			// Every call uses this same 8-byte IV, so equal data and key always give equal
			// ciphertext.
			byte[] b = { 89, 99, 114, 121, 53, 113, 97, 57 };
			IvParameterSpec iv = new IvParameterSpec(b);
			// DESKeySpec uses the first 8 bytes of the key, so key must supply at least 8 bytes;
			// longer keys are cut.
			DESKeySpec desKey = new DESKeySpec(key.getBytes());
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			byte[] bytes = cipher.doFinal(datas);
			// Base64.DEFAULT breaks lines every 76 chars and ends the text with a newline.
			return new String(Base64.encode(bytes, Base64.DEFAULT));
		}
}
