/*
 * Static helpers shared by the app: a hex-string message digest exposed as md5, a pass that
 * applies a pixel font asset to every TextView under a view group, a logging entry point, and
 * fixed build-mode flags. applyFont and applyTypefaceToViews load the typeface and hand it to the
 * recursive walk.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodeFighterUtil {


    /**
     * Hashes the bytes of str in the platform default charset and writes each digest byte as two
     * lowercase hex digits, so an MD5 result is 32 characters long.
     */
    private static String digest(String str, String algorithm) {

        MessageDigest digest = null;
        StringBuffer hexString = new StringBuffer();

        try {
            // アルゴリズムを指定してMessageDigestを取得
            digest = MessageDigest.getInstance(algorithm);

        } catch (NoSuchAlgorithmException e) {
            log( "digest " + "NoSuchAlgorithmException" );
        }

        // ハッシュ計算したいバイト配列を渡す
        digest.update(str.getBytes());

        byte[] bytes = digest.digest();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff stops sign extension: byte -1 gives "ff" rather than "ffffffff",
            // and byte 10 gives "a", which the branch below pads to "0a".
            String output = Integer.toHexString(0xff & bytes[i]);
            if (output.length() == 1) {
                hexString.append('0');
                hexString.append(output);
            } else {
                hexString.append(output);
            }
        }
        return hexString.toString();
    }


    public static void applyFont(Context context, ViewGroup screen) {
        applyTypefaceToViews(context, screen);
    }


    /**
     * Walks the children depth first: nested groups are descended into, and any TextView,
     * including subclasses of TextView, gets the typeface, while other views are left as they are.
     */
    private static void setTypefaceRecursive(final ViewGroup viewTree,	Typeface typeface) {
        int i;
        for (i = 0; i < viewTree.getChildCount(); i++) {
            View view = viewTree.getChildAt(i);
            if (view instanceof ViewGroup) {

                // ViewGroup は再帰
                setTypefaceRecursive((ViewGroup) view, typeface);
            } else if (view instanceof TextView) {

                // TextView だけ処理
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    public static void logObject(Object o) {
        log(String.valueOf(o));
    }

    public static void log(String text) {
    }

    public static boolean isReleaseBuild() {
        return false;
    }


    public static boolean isEnabled() {
        return true;
    }


    public static boolean isDebugMode() {
        return false;
    }


    public static boolean isTesting() {
        return false;
    }


    public static String md5(String str) {
        return digest(str, "MD5");
    }

    /**
     * Each call creates the typeface from the asset again before walking the tree.
     */
    public static void applyTypefaceToViews(Context context, ViewGroup screen) {

        // ピクセルフォントへの変更
        Typeface typeface = Typeface.createFromAsset(
                context.getAssets(),
                "fonts/PixelMplus10-Regular.ttf"
        );

        setTypefaceRecursive(screen, typeface);
    }

}
