/*
 * Static helpers for connectivity checks, simple HTTP GET downloads and reading the app's label.
 * getHtml and getImage open a GET connection and, on HTTP 200, drain the body through readStream,
 * which closes the stream. On any other status they disconnect and return null.
 */
package com.norvara.popdw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


public class ToolClass {
    public static boolean isNetOk(Context context) {
        boolean networkstatus;//联网情况
        ConnectivityManager cm;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline; otherwise the network's isAvailable flag decides.
        if (cm.getActiveNetworkInfo() != null) {
            networkstatus = cm.getActiveNetworkInfo().isAvailable();
        } else {
            networkstatus = false;
        }
        return networkstatus;
    }

    public static String getHtml(String path, String charset) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(6 * 1000);
        // The first getResponseCode call sends the request, and the check below reuses that same
        // response.
        System.out.println(conn.getResponseCode());
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inStream = conn.getInputStream();
            byte[] data = readStream(inStream);
            // Bytes are decoded with the caller's charset name; an unknown name throws an
            // exception that reaches the caller.
            return new String(data, charset);
        }
        conn.disconnect();
        return null;
    }

    public static byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setRequestMethod("GET");
        // The connect timeout is 20 seconds here, against 6 in getHtml.
        conn.setConnectTimeout(20 * 1000);
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inStream = conn.getInputStream();
            return readStream(inStream);
        }
        conn.disconnect();
        return null;
    }

    //从输入流中读取数据
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();//准备好一个空的输出流
        byte[] buffer = new byte[1024];//定义缓冲区，即每一次循环放数据的地方
        int len = -1;
        try {
            // read may fill less than the 1024-byte buffer, so only len bytes are copied; for
            // example, 2500 bytes may arrive as 1024, 1024 and 452 before -1 ends the loop.
            while ((len = inStream.read(buffer)) != -1) {//循环调用输入流数据到读取缓冲区中,直到流的末尾-1
                outStream.write(buffer, 0, len);//读取完一次,往输出流里写一次,一个buffer为单位
            }
        } finally {
            // Both streams are closed even when read throws, and the exception still propagates.
            outStream.close();
            inStream.close();//关闭后，输入流不可读
        }
        return outStream.toByteArray();//转成二进制数组.toByteArray为官方函数
    }


    public static String getAppNameXINGXING(Context context) {
        // A null context, or any failure while looking up the label, gives null.
        if (context == null) return null;
        try {
            PackageManager packageManager = context.getPackageManager();
            CharSequence cs = packageManager.getApplicationLabel(context.getApplicationInfo());
            return String.valueOf(cs);
        } catch (Throwable e) {
        }
        return null;
    }
}// end class
