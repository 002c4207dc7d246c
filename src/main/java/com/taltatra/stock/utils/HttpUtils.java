/*
 * Blocking GET helpers built on one byte download. getString decodes the bytes as UTF-8, getBitmap
 * decodes them as an image, and getJsonObject maps the text onto a class with fastjson. Failures
 * are logged and returned as null, so callers test for null instead of catching exceptions, and
 * all calls must run off the main thread.
 */
package com.taltatra.stock.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类：GET 请求服务器，取回文本、JSON 对象或图片
 */
public class HttpUtils {

    /**
     * 请求 url，把返回的 JSON 解析为 clazz 类型的对象
     *
     * @return 解析出的对象，网络或解析出错时返回 null
     */
    public static <T> T getJsonObject(String url, Class<T> clazz) {
        String json = getString(url);
        if (json == null) {
            return null;
        }
        try {
            return JSONObject.parseObject(json, clazz);
        } catch (Exception e) {
            // Logs the raw text so a reply the class cannot hold can be seen, then returns null
            // like a network failure.
            Log.e("HttpUtils", "JSON 解析出错：" + json, e);
            return null;
        }
    }

    /**
     * 请求 url，返回服务器返回的文本，出错时返回 null
     */
    public static String getString(String url) {
        byte[] data = getBytes(url);
        return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * 请求 url，返回图片，出错时返回 null
     */
    public static Bitmap getBitmap(String url) {
        byte[] data = getBytes(url);
        // decodeByteArray also returns null when the bytes are not an image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] getBytes(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Allows 5 s to connect and 10 s per read; a timeout throws and ends in the null
            // return.
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            con.setRequestMethod("GET");
            // An error status makes getInputStream throw, so such replies come back as null too.
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int count;
            while ((count = in.read(bytes)) != -1) {
                out.write(bytes, 0, count);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.e("HttpUtils", "请求失败：" + url, e);
            return null;
        } finally {
            // Runs on every path, whether the download succeeded or failed.
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
