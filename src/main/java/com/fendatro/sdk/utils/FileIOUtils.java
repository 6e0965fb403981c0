/*
 * Stores one object per file in the app's private files directory using Java serialization. The
 * singleton holds no state, so write and readObject can be called in any order; the object must be
 * Serializable for write to succeed.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化对象写入应用私有目录的文件，或从文件读出
 */
public class FileIOUtils {

    private static FileIOUtils instance;

    private FileIOUtils() {
    }

    public static synchronized FileIOUtils getInstance() {
        if (instance == null) {
            instance = new FileIOUtils();
        }
        return instance;
    }

    /**
     * 序列化 driver 中的对象到 filesDir/文件名
     *
     * @return 是否写入成功
     */
    public boolean write(Context context, FileIODriver driver) {
        ObjectOutputStream oos = null;
        try {
            File file = new File(context.getFilesDir(), driver.getFileName());
            // FileOutputStream replaces any existing file. A failure here or in writeObject is
            // caught and reported as false.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(driver.getObject());
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null)
                    oos.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 读出 filesDir/文件名 中的对象，文件不存在或读取失败时返回 null
     */
    public Object readObject(Context context, FileIODriver driver) {
        File file = new File(context.getFilesDir(), driver.getFileName());
        // A missing file returns null without opening a stream. A stored null also reads back as
        // null, so callers cannot tell the two cases apart.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // Any read failure, such as a class that no longer matches the stored data, is printed
            // and becomes null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
}
