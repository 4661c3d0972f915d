/*
 * Stores saved news entries as a map from id to JSON text, serialized with Java object streams
 * into one private app file, news_cache. readCacheFile loads the whole map, and a missing or
 * unreadable file gives an empty map. saveCacheFile reads the map, adds or replaces one entry and
 * rewrites the entire file through saveCacheNews. isCollectionted reports whether an id is present
 * in the stored map.
 */
package com.alreria.healthtalk.ui.news;

import android.content.Context;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 资讯详情缓存工具
 */
public class NewsUtil {

    public static HashMap<String,String> readCacheFile(Context context,String name) {

        HashMap<String,String> map = new HashMap<>();
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            // Always opens the fixed file news_cache.
            fis = context.openFileInput("news_cache");
            ois = new ObjectInputStream(fis);
            HashMap<String,String> readMap = (HashMap<String,String>)ois.readObject();
            // A stored null keeps the empty map, so callers never receive null.
            if(readMap!=null)map = readMap;
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }finally {
            close(ois);
            close(fis);
        }
        // After any caught failure the empty map is returned, e.g. on first use before anything is
        // saved.
        return map;
    }

    public static void close(Closeable closeable) {
        if(closeable != null){
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveCacheFile(Context context,String data,JSONObject object,String id) {

        HashMap<String,String> map = readCacheFile(context,"news_cache");
        // Saving the same id again replaces the earlier JSON text.
        map.put(id,object.toString());
        saveCacheNews(context,"news_cache",map);
    }
    public static void saveCacheNews(Context context,String data,HashMap<String,String> map) {

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        String user = "news_cache";
        try {
            // MODE_PRIVATE truncates the file, so each save writes the complete map.
            fos = context.openFileOutput(user, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(map);
            oos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            close(fos);
            close(oos);
        }
    }

    public static boolean isCollectionted(Context context,String id) {
        HashMap<String,String> map = readCacheFile(context,null);
        // True only once an entry with this id has been saved.
        return map.containsKey(id);
    }
}
