/*
 * Resolves external storage paths for downloaded APKs, icons and cached pictures, and reads and
 * writes small encoded text files under INFO_DIR for init data, UTMA data and user data. Most
 * methods first check that external storage is mounted, and otherwise return null, false, an empty
 * string or nothing. The download path getters share the static mRootDir, which initDirectory sets
 * the first time a getter finds it null. getSavedApkFile then keeps names under that root with
 * isWithin. writeString and readString pass text through AesUtil, and the save/get pairs build
 * fixed file names under INFO_DIR from the external storage root.
 */
package cn.welrivel.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import cn.kkk.sdk.util.AesUtil;
import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.download.DownloadJob;
import cn.welrivel.sdk.entry.Game;
import cn.welrivel.sdk.entry.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    /**
     * Name of the cache subdirectory: initDirectory creates it under mRootDir, and
     * getIconSavedFile places icons in a folder of this name under INFO_DIR.
     */
    public static final String CACHE_DIR = "cache";

    /**
     * The leading and trailing slashes let it be concatenated directly after the external storage
     * root and before a file name, as the save/get methods do.
     */
    public static final String INFO_DIR = "/Android/data/welrivel/";

    public static final String TAG = FileUtil.class.getSimpleName();

    public static final String DOWNLOAD_DIR = "welrivel";

    /**
     * Download root, DOWNLOAD_DIR under the external storage directory. It is null until
     * initDirectory runs with storage mounted, and nothing here sets it back to null.
     */
    private static File mRootDir;

    /**
     * The files beneath INFO_DIR are as follows: INIT.DAT holds init results, USER.DAT is the user
     * record read by getUserInfo, and UTMA.DAT holds the UTMA string.
     */
    private static final String KKK_INIT_DATA = "INIT.DAT";

    public static final String KKK_USERINF_NEW = "USER.DAT";

    public static final String KKK_UTMA_INF = "UTMA.DAT";

    /**
     * Both paths are made canonical, so ".." and symlinks are resolved before comparing. The
     * appended separator keeps a sibling such as "welrivel2" from matching base "welrivel". A target
     * equal to base itself gives false, and so does any canonicalization error.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same test as isMounted, but it logs when the state is anything else and turns any exception
     * from the state query into false.
     */
    private static boolean sdcardAvailable() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return true;
            } else {
                Logger.d(TAG, "SDCard无法正常使用...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates the parent directories and an empty file when missing. The parent is everything up
     * to and including the last "/", e.g. "/s/Android/data/welrivel/" for ".../INIT.DAT". The result
     * is always false and callers ignore it.
     */
    private static boolean init(String fileName) {
        try {
            Logger.d(TAG, "fileName =" + fileName);
            String rootDir = fileName.substring(0,
                    fileName.lastIndexOf("/") + 1);
            File root = new File(rootDir);
            if (!root.exists() || !root.isDirectory()) {
                root.mkdirs();
            }

            File dat = new File(fileName);
            // A missing path already fails isFile, so a file is created only when nothing exists
            // there. An existing directory with that name is left alone, and the FileWriter or
            // FileReader opened on it later throws inside a try block.
            if (!dat.exists() && !dat.isFile()) {
                dat.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the other members, this is an instance method. It returns true only for an existing
     * regular file, and false for a directory or on any exception.
     */
    public boolean exists(String fileName) {
        try {
            File f = new File(fileName);
            if (f.exists() && f.isFile()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every "_temp" from the whole path string, not only from the name, e.g.
     * "/d/a_temp.apk" becomes "/d/a.apk", and then renames the file on disk. Returns the new path,
     * or null if the source is not an existing file, the rename fails or an exception is thrown.
     */
    public String rename(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                Logger.d(TAG, "修改前文件名称是：" + file.getName());
                String newPath = filePath.replace("_temp", "");
                Logger.d(TAG, "newPath=" + newPath);
                File newfile = new File(newPath);
                Logger.d(TAG, "修改后文件名称是：" + newfile.getName());
                if (file.renameTo(newfile)) {
                    Logger.d(TAG, "修改成功!");
                    return newfile.getPath();
                } else {
                    Logger.d(TAG, "修改失败!");
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void installPackage(Context context, File file) {

        Logger.d("安装包 ---> " + file);

        if (context == null || file == null)
            return;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }

    public static boolean isMounted() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }

        return true;
    }

    public static boolean isApkFileExists(File file) {
        if (file == null)
            return false;

        if (file.exists() && file.isFile() && file.getName().endsWith(".apk")) {
            return true;
        }
        return false;
    }

    /**
     * Builds the destination of a downloaded APK inside mRootDir/<info.name>, creating that folder
     * if it is missing. The URL base comes first: name "g", id 7 and "x/pic.jpg" give
     * "g/pic_7_g__.apk". Returns null if storage is unmounted, the root is unset, an argument is
     * empty, a name leaves its parent per isWithin, or the folder cannot be made.
     */
    public static File getSavedApkFile(Game info, String picUrl) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
            return null;

        // initDirectory assigns mRootDir before it tries mkdir, so the second check is null only
        // when storage was found unmounted, not when folder creation failed.
        if (mRootDir == null) {
            initDirectory();
            if (mRootDir == null) {
                return null;
            }
        }

        if (info == null || picUrl == null || picUrl.equals(""))
            return null;

        final File ff = new File(mRootDir, info.name);
        // info.name becomes a path segment, so a name containing ".." or separators that resolves
        // outside mRootDir gives null.
        if (!isWithin(mRootDir, ff))
            return null;
        // The folder must already exist or be made here. mkdir creates only this last level, so it
        // also fails when mRootDir itself is missing.
        if ((ff.exists() && !ff.isFile()) || ff.mkdir()) {
            // A URL made only of slashes, such as "//", splits into an empty array, and the length
            // check keeps urls[len - 1] in range.
            String urls[] = picUrl.split("/");
            if (urls == null || urls.length == 0)
                return null;

            Logger.d(TAG, "url = " + picUrl);
            Logger.d(TAG, "split = " + urls);

            int len = urls.length;
            String trueName = urls[len - 1];
            // Only the last dot is cut: "pic.v2.jpg" gives "pic.v2".
            String truePicName = trueName.substring(0, trueName.lastIndexOf(".") < 0
                    ? trueName.length() : trueName.lastIndexOf("."));
            String apkName = truePicName + "_" + info.id + "_" + info.name
                    + "__" + ".apk";
            File destFile = new File(ff, apkName + "");
            // info.name also appears in the file name, so the final file is checked again against
            // ff.
            if (!isWithin(ff, destFile))
                return null;

            return destFile;
        } else {
            Logger.d("创建apk目录失败------------" + info.name + "|");
            return null;
        }

    }

    /**
     * Sets mRootDir to DOWNLOAD_DIR under external storage and creates it and then its CACHE_DIR
     * child, one level each. Failures are only logged, and mRootDir keeps its new value. When
     * storage is not mounted it returns before touching mRootDir.
     */
    public static void initDirectory() {
        Logger.d("init director");
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Logger.d("sdcard not mounted---------------");
            Log.d("wy", "sdcard not mounted -----------");
            return;
        }

        mRootDir = new File(Environment.getExternalStorageDirectory(),
                DOWNLOAD_DIR);

        // A regular file already named DOWNLOAD_DIR fails both tests, because mkdir cannot replace
        // it.
        if ((mRootDir.exists() && !mRootDir.isFile()) || mRootDir.mkdir()) {
            final File ff = new File(mRootDir, CACHE_DIR);
            if ((ff.exists() && !ff.isFile()) || ff.mkdir()) {
                return;
            } else {
                Logger.d("创建cache目录失败");
            }
        } else {
            Logger.d("创建douwan目录失败");
        }
    }

    /**
     * Names an icon "_<id>_<last URL segment>" in CACHE_DIR under INFO_DIR, not under mRootDir;
     * e.g. id 3 and "h/a.png" give "_3_a.png". The folder is not created here. mRootDir is still
     * set up first, and a failure there returns null.
     */
    public static File getIconSavedFile(int id, String iconUrl) {
        if (!isMounted()) {
            return null;
        }

        if (iconUrl == null) {
            return null;
        }

        if (mRootDir == null) {
            initDirectory();
            if (mRootDir == null) {
                return null;
            }
        }

        final File ff = new File(Environment.getExternalStorageDirectory()
                + INFO_DIR, CACHE_DIR);
        // With no slash, lastIndexOf gives -1, so the whole URL becomes the name part.
        String iconName = "_" + id + "_"
                + iconUrl.substring(iconUrl.lastIndexOf("/") + 1);
        return new File(ff, iconName);

    }

    /**
     * Returns a string path, not a File: "u/p/me.jpg" gives "<mRootDir>/cache/me.jpg". The literal
     * "cache" matches CACHE_DIR, the folder that initDirectory creates.
     */
    public static String getAccountPhotoPath(String picUrl) {
        if (!isMounted()) {
            return null;
        }

        if (picUrl == null) {
            return null;
        }

        if (mRootDir == null) {
            initDirectory();
            if (mRootDir == null) {
                return null;
            }
        }

        return mRootDir + "/cache/"
                + picUrl.substring(picUrl.lastIndexOf("/") + 1);
    }

    /**
     * The subdirectory is named by getName(). Example: name "g", id "7" and "x/pic.jpg"
     * give "g/g_7_pic.apk"; a last segment without a dot is taken whole.
     */
    public static File getSavedApkFile(DownloadJob entry, String picUrl) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
            return null;

        if (mRootDir == null) {
            initDirectory();
            if (mRootDir == null) {
                return null;
            }
        }

        if (entry == null || picUrl == null || picUrl.equals(""))
            return null;

        final File ff = new File(mRootDir, entry.getName());
        if (!isWithin(mRootDir, ff))
            return null;
        if ((ff.exists() && !ff.isFile()) || ff.mkdir()) {
            String picUrls[] = picUrl.split("/");
            if (picUrls == null || picUrls.length == 0)
                return null;

            int len = picUrls.length;
            String trueName = picUrls[len - 1];
            String truePicName = trueName.substring(0, trueName.lastIndexOf(".") < 0
                    ? trueName.length() : trueName.lastIndexOf("."));
            // Unlike the Game overload, the job name comes first and the URL base last, with no
            // trailing underscores.
            String apkName = entry.getName() + "_" + entry.getId()
                    + "_" + truePicName + ".apk";
            File destFile = new File(ff, apkName + "");
            if (!isWithin(ff, destFile))
                return null;

            return destFile;
        } else {
            Logger.d("创建apk目录失败------------" + entry.getName());
            return null;
        }
    }
    
	/**
	 * Returns the text after the last File.separator, the whole string if there is none, and ""
	 * for null or empty input; e.g. "/a/b.apk" gives "b.apk".
	 */
	public static String getFileName(String filePath) {
		if (StrUtil.isNullOrEmpty(filePath)) {
			return "";
		}

		int lastIdxPath = filePath.lastIndexOf(File.separator);

		return filePath.substring(lastIdxPath + 1);
	}
    
	
	/*
	 * 存储字符串
	 */
	public static boolean writeString(String data, String fileName) {
		// Overwrites the file (append is false) with the AesUtil-encoded form of data. Returns
		// false if storage is unavailable or any step throws, encoding included. A failure in
		// close is only printed and still returns true.
		if (!sdcardAvailable()) {
			return false;
		}
		FileWriter out = null;
		// init must run before the FileWriter, because FileWriter can create the file but not its
		// missing parent folders.
		init(fileName);
		try {
			out = new FileWriter(new File(fileName), false);
			AesUtil aesEnc = new AesUtil();
			out.write(aesEnc.getEncString(data));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/*
	 * 读取指定字符串
	 */
	public static String readString(String fileName) {
		// Joins all lines without their line breaks, then decodes the result through AesUtil. If
		// decoding throws, the raw text read is returned. If reading throws first, null is
		// returned.
		String data = null;
		if (!sdcardAvailable()) {
			return null;
		}
		// init creates an empty file when it is missing, so a missing file reads as "" instead of
		// raising FileNotFoundException.
		init(fileName);
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(new File(fileName)));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
			if (data != null && !data.equals("")) {
				AesUtil aesDes = new AesUtil();
				return aesDes.getDesString(data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
    
	/**
	 * 保存初始化得到的数据
	 * 
	 * @param context
	 * @param result
	 */
	public static void saveInitData(Context context, String result){
		// Writes result to INIT.DAT under INFO_DIR through writeString, which creates the folders.
		// Failures are only logged.
		if (sdcardAvailable()) {
			String fileName = Environment.getExternalStorageDirectory()
					+ INFO_DIR + FileUtil.KKK_INIT_DATA;
			boolean flag = writeString(result, fileName);
			if (!flag) {
				Logger.d("init save data faile");
			}
		} else{
			Logger.d("init save data faile no sd");
		}
	}
	
	/**
	 * 获取上次初始化的结果
	 * 
	 * @param context
	 * @return 为空则表示初始化失败或者文件不存在
	 */
	public static String getInitData(Context context) {
		// Besides "", readString can also return null here if reading the existing file fails.
		if (sdcardAvailable()) {
			String fileName = Environment.getExternalStorageDirectory()
					+ INFO_DIR + FileUtil.KKK_INIT_DATA;
			File init = new File(fileName);
			if (init.exists() && init.isFile()) {
				return readString(fileName);
			} else {
				return "";
			}

		} else{
			Logger.d("init save data faile no sd");
		}
		return "";	
	}
	
	/**
	 * Checks first a properties file in a folder named after the package, read with getUser, and
	 * otherwise USER.DAT under INFO_DIR, read with getUserNew. Returns null if storage is
	 * unavailable or neither file exists. The path is built before the storage check, so context
	 * must not be null even then.
	 */
	public static UserInfo getUserInfo(Context context) {
		String fileName = Environment.getExternalStorageDirectory()
				+ File.separator + context.getPackageName()
				+ File.separator + "welrivel_user_info.properties";
		UserInfo userInfoAccount = null;
		if (!sdcardAvailable()) {
			return null;
		} else {
			File userFile = new File(fileName);
			if (userFile.exists()) {
				userInfoAccount = UserFileUtil.getInstance(fileName).getUser(context);
			} else {
				Logger.d("新版公共用户数据");
				fileName = Environment.getExternalStorageDirectory()
						+ INFO_DIR + FileUtil.KKK_USERINF_NEW;
				File userFile2 = new File(fileName);
				if (!userFile2.exists()) {
					return null;
				} else
					userInfoAccount = UserFileUtil.getInstance(fileName)
							.getUserNew(context);
			}
		}
		return userInfoAccount;
	}
	
	/**
	 * Writes str to UTMA.DAT through writeString, whose init call creates the INFO_DIR folders.
	 * Exceptions are swallowed, and the write result is not reported.
	 */
	public static void saveUtmaInfo(Context context, String str) {
		try {
			if (!sdcardAvailable()) {
				return;
			}
			String fileName = Environment.getExternalStorageDirectory()
					+ INFO_DIR + FileUtil.KKK_UTMA_INF;
			File path = new File(Environment.getExternalStorageDirectory()
					+ FileUtil.INFO_DIR);
			if (path.exists()) {
				path.mkdirs();
			}
			FileUtil.writeString(str, fileName);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Null when storage is unavailable or UTMA.DAT is missing; otherwise the decoded text from
	 * readString.
	 */
	public static String getUtmaInfo(Context context) {
		if (!sdcardAvailable()) {
			return null;
		} else {
			String fileName = Environment.getExternalStorageDirectory()
					+ INFO_DIR + FileUtil.KKK_UTMA_INF;
			File utmaFile = new File(fileName);
			if (!utmaFile.exists()) {
				return null;
			} else
				return FileUtil.readString(fileName);
		}
	}
    
}
