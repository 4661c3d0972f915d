package com.alreria.healthtalk.comm.imageload;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import com.alreria.healthtalk.comm.imageload.StorageUtils;

public class FileCache {
    
    File mHeaderDir ;

    public FileCache(Context context){
        
        // mHeaderDir stays null when external storage is not mounted, so callers of this field
        // must handle null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            //if have SD card use SD card directory
            mHeaderDir = StorageUtils.getHeaderFileDir();
    }
    /** 创建文件名
     * 
     * @param url
     * @return
     */
    public String getFileName(String url){
        String fileName = StorageUtils.getFileName(url);
        return fileName;
    }
    
    /** 判断文件存不存在
     * 
     * @param url
     * @return
     */
    public boolean isLocationUrl(String url){
        return false;
    }
    
    /** 获取文件
     * 
     * @param url
     */
    public File getFile(String url,int type){
        return null;
    }
}
