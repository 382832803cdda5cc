package cn.welrivel.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class Utils {

	private static final String TAG = "Utils";

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The installed versionCode of the package; 0 when it is not installed.
	 */
	@SuppressWarnings("deprecation")
	public static int getAppCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * {versionName, versionCode} of the installed package; null when it is not installed.
	 */
	@SuppressWarnings("deprecation")
	public static String[] getNameCode(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return new String[] { info.versionName, String.valueOf(info.versionCode) };
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Copies the APK from the assets into the app's external files (else its cache) and opens the
	 * system installer on it.
	 */
	public static void installPackageByAssetFile(Context context, String assetName) {
		try {
			File dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getCacheDir();
			}
			dir.mkdirs();
			File apk = new File(dir, assetName);
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			installPackage(context, apk);
		} catch (Exception e) {
			Logger.d(TAG, "installPackageByAssetFile failed: " + e);
		}
	}

	public static void installPackage(Context context, File file) {
		try {
			FileUtil.installPackage(context, file);
		} catch (Exception e) {
			// e.g. FileUriExposedException for file:// on Android 7 and later
			Logger.d(TAG, "installPackage failed: " + e);
		}
	}

	/**
	 * Shows the pressed bitmap while pressed, the normal one otherwise.
	 */
	public static Drawable getStateListDrawable(Context context, Bitmap normal, Bitmap pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(context.getResources(), pressed));
		drawable.addState(new int[] {}, new BitmapDrawable(context.getResources(), normal));
		return drawable;
	}

	/**
	 * Null when the file is null, missing or no image.
	 */
	public static Bitmap decodeBitmapFromSDCard(Context context, File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static boolean matches(String str, String regex) {
		return str != null && str.matches(regex);
	}

	/** "用户名需为5-20位字母或数字" */
	public static boolean usernameValidationForLogin(String username) {
		return matches(username, "[A-Za-z0-9]{5,20}");
	}

	/** "用户名需为5-20位字母与数字组合": letters and digits, at least one of each. */
	public static boolean usernameValidationForRegister(String username) {
		return matches(username, "(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{5,20}");
	}

	/** "登录密码需为6-20位字母或数字" */
	public static boolean passwordValidation(String password) {
		return matches(password, "[A-Za-z0-9]{6,20}");
	}

	/** "手机号格式错误": a mainland mobile number, 11 digits starting 13-19. */
	public static boolean phoneValidation(String phone) {
		return matches(phone, "1[3-9][0-9]{9}");
	}

	/** "邮箱格式不正确" */
	public static boolean emailValidation(String email) {
		return matches(email, "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	}

	/**
	 * "身份证格式错误" / "身份证号不正确": an 18-character resident ID (area, birth date 18xx-20xx,
	 * sequence) whose last character is the ISO 7064 MOD 11-2 check (0-9 or X).
	 */
	public static boolean idNumberValidation(String id) {
		if (!matches(id, "[1-9][0-9]{5}(18|19|20)[0-9]{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9Xx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		char check = "10X98765432".charAt(sum % 11);
		return Character.toUpperCase(id.charAt(17)) == check;
	}

	/**
	 * Four lower-case letters and four digits, e.g. "kqzm4821": passes the register name rule and
	 * the password rule.
	 */
	public static String getRandomUserNameOrPassword() {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append((char) ('a' + random.nextInt(26)));
		}
		for (int i = 0; i < 4; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
