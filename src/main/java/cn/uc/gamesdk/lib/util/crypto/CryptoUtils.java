/*
 * encrypt reads the Base64 X.509 public key from SecurityKeyStore on every call, RSA-encrypts the
 * UTF-8 bytes of value with PKCS#1 v1.5 padding, and returns hex when securityFmt is 2 or Base64
 * for any other value. isNetworkAvailable reports whether an active network is connected.
 */
package cn.uc.gamesdk.lib.util.crypto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.uc.gamesdk.lib.global.GlobalVars;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoUtils {

    /**
     * 用 SecurityKeyStore 中的RSA公钥加密。securityFmt 1 输出Base64，2 输出十六进制。
     */
    public static String encrypt(int securityFmt, String value) throws Exception {
        // A key must already be held or stored; any failure here or below propagates to the
        // caller.
        byte[] keyBytes = Base64.decode(SecurityKeyStore.getKey(), Base64.NO_WRAP);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 limits input to the key size minus 11 bytes, 245 bytes for a 2048-bit key;
        // longer values make doFinal throw.
        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
        return securityFmt == 2 ? Hash.hex(encrypted) : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) GlobalVars.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network at all.
        return info != null && info.isConnected();
    }
}
