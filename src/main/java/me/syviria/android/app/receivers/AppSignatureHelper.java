package me.syviria.android.app.receivers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import me.syviria.android.app.util.LogUtil;

/**
 * Computes the app hash the SMS Retriever uses to match a verification SMS to this app: the first
 * 9 bytes of SHA-256 over "packageName signature", base64 without padding, cut to 11 characters.
 * The hash is sent as appCode when an SMS code is requested.
 */
public class AppSignatureHelper extends ContextWrapper {

	private static final String TAG = AppSignatureHelper.class.getSimpleName();

	public AppSignatureHelper(Context context) {
		super(context);
	}

	/**
	 * One hash per signing certificate; empty when the signatures cannot be read.
	 */
	public ArrayList<String> getAppSignatures() {
		ArrayList<String> appCodes = new ArrayList<>();
		try {
			String packageName = getPackageName();
			Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null) {
				return appCodes;
			}
			for (Signature signature : signatures) {
				String hash = hash(packageName, signature.toCharsString());
				if (hash != null) {
					appCodes.add(hash);
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance(getApplicationContext()).add(Log.VERBOSE, TAG, "getAppSignatures", e);
		}
		return appCodes;
	}

	private static String hash(String packageName, String signature) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
			byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, 9);
			return Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
		} catch (Exception e) {
			LogUtil.printExceptions(e);
			return null;
		}
	}
}
