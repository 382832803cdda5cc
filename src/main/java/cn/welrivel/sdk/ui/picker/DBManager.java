/*
 * Copies the raw resource named "regions" into the host app's data directory as regions.db and
 * opens it with SQLiteDatabase. The public openDatabase builds the path and hands it to the
 * private overload. That overload replaces any existing copy, opens the file and keeps the handle
 * in database for closeDatabase.
 */
package cn.welrivel.sdk.ui.picker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.welrivel.sdk.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
    /**
     * Size in bytes of the copy buffer; each read pulls at most this many bytes from the resource.
     */
    private final int BUFFER_SIZE = 400000;
    public static final String DB_NAME = "regions.db";

    public static final String PACKAGE_NAME = "com.welrivel.sdk";

    // 数据库保存在私有目录下
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME;

    private SQLiteDatabase database;
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        // The host app's own data directory; DB_PATH names a fixed package.
        this.database = this.openDatabase(context.getApplicationInfo().dataDir + "/" + DB_NAME);
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        try {
            Logger.d("dbfile:"+dbfile);
            File file = new File(dbfile);
            // An existing copy is deleted so that each open refreshes it from the resource; if the
            // delete fails, the else branch below opens the old file.
            if(file.exists()){
                Logger.d("db文件存在,删除");
                file.delete();
            }
            if (!(file.exists())) {
                Logger.d("文件不存在");
                // The raw resource is looked up by name at runtime. A missing resource gives id 0,
                // and openRawResource then throws an unchecked exception that the catches below do
                // not handle.
                InputStream is = this.context.getResources().openRawResource(context.getResources().getIdentifier("regions", "raw", context.getPackageName()));
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                Logger.d("db文件读入成功");
            }else{
                Logger.d("文件存在");
            }
            return SQLiteDatabase.openOrCreateDatabase(dbfile,
                    null);

        } catch (FileNotFoundException e) {
            Logger.d("File not found");
            e.printStackTrace();

        } catch (IOException e) {
            Logger.d("IO exception");
            e.printStackTrace();
        }
        return null;

    }

    public void closeDatabase() {
        // database is null when openDatabase could not copy or open the file.
        if (this.database != null) {
            this.database.close();
        }
    }

}
