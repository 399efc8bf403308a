/*
 * Reads a text file from the app's assets into one string. The lines are joined with no separator,
 * because readLine strips line endings. An IO error is printed, and the method returns whatever
 * was read so far, which may be "".
 */
package com.ixverel.appnew.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            /**
             * 获取assets资源管理器
             */
            AssetManager assetManager =context.getAssets();
            /**
             * 通过管理器打开文件并读取
             */
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
