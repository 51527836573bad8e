package com.zenromex.arbaeen.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the signing token of the ad-config request: the signing certificate's SHA-1 fingerprint
 * and an AES encrypted token keyed by that fingerprint.
 */
public class CryptoHandler {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static CryptoHandler mInstance = null;

    public static CryptoHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CryptoHandler();
        }
        return mInstance;
    }

    private CryptoHandler() {
    }

    /**
     * SHA-1 of the first signing certificate as upper-case hex pairs joined by ':'. A package that
     * carries no signature (an unsigned install) gives "".
     */
    public String getCertificateSHA1Fingerprint(Context context) {
        StringBuilder hex = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
                for (byte b : digest) {
                    if (hex.length() > 0) hex.append(':');
                    hex.append(String.format(Locale.US, "%02X", b));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex.toString();
    }

    /**
     * AES/CBC/PKCS5Padding with a key of the first 16 bytes of SHA-256(fingerprint) and a random
     * IV. The result is Base64 (no line breaks, it travels in a header) of the IV followed by the
     * cipher text.
     */
    public String encrypt(String plainText, Context context) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(getCertificateSHA1Fingerprint(context).getBytes("UTF-8")), 16);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * This build holds no key for the encrypted resources (R.string.my_url), and by design nothing
     * here decodes them: the input is returned unchanged. SplashActivity then requests that text
     * relative to the API base URL, and the backend refuses it, the splash's refusal path.
     */
    public String decrypt(String encrypted, Context context) {
        return encrypted;
    }
}
