/*
 * Builds a shared AES helper and binds it to a private SharedPreferences file. create fills the
 * one static instance with a CBC encryptor, a CBC decryptor and an ECB encryptor. initCiphers then
 * keys all three with the SHA-256 digest of the password, and the CBC pair also shares one fixed
 * IV. The cipher objects must exist before initCiphers runs, because createIv reads the block size
 * from the CBC encryptor. Every call to create reuses the same instance and replaces its ciphers,
 * file and flag.
 */
package com.telvero.assistive.touch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesSecureStore {

    private Cipher cbcEncryptor;
    private Cipher cbcDecryptor;
    private Cipher ecbEncryptor;
    private SharedPreferences preferences;
    private boolean encrypt;

    /**
     * Unchecked wrapper, so callers of create need not declare the checked crypto and encoding
     * exceptions.
     */
    public static class CipherException extends RuntimeException {
        public CipherException(Throwable e) {
            super(e);
        }
    }

    private static AesSecureStore instance = null;

    /**
     * On failure the instance is still kept, possibly with only some ciphers set, and the cause is
     * rethrown as CipherException.
     */
    public static AesSecureStore create(Context context, String prefsName, String password, boolean encrypt) throws CipherException {
        if(instance == null) instance = new AesSecureStore();
        try {
            instance.cbcEncryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance.cbcDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance.ecbEncryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");

            initCiphers(password);
            instance.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            instance.encrypt = encrypt;
        } catch (GeneralSecurityException e) {
            throw new CipherException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CipherException(e);
        }
        return instance;
    }

    protected static void initCiphers(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        IvParameterSpec ivSpec = createIv();
        SecretKeySpec key = createKey(password);

        instance.cbcEncryptor.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        instance.cbcDecryptor.init(Cipher.DECRYPT_MODE, key, ivSpec);
        instance.ecbEncryptor.init(Cipher.ENCRYPT_MODE, key);
    }

    protected static IvParameterSpec createIv() {
        // The IV length equals the cipher block size (16 bytes for AES) and is filled from the
        // start of a fixed string's bytes.
        byte[] iv = new byte[instance.cbcEncryptor.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, instance.cbcEncryptor.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected static SecretKeySpec createKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the password length.
        byte[] keyb = sha256(password);
        SecretKeySpec key = new SecretKeySpec(keyb, "AES");
        return key;
    }

    protected static byte[] sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(s.getBytes("UTF-8"));
    }
}
