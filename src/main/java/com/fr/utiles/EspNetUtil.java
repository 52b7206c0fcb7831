/*
 * Reads the device's Wi-Fi IPv4 address and parses MAC strings and raw byte runs into network
 * values. getLocalInetAddress gets an int from WifiManager, and __intToByteArray splits it into
 * bytes. __formatString writes those bytes in reverse order as a dotted string, which InetAddress
 * then parses. Parse failures are printed and yield null.
 */
package com.fr.utiles;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 获取网络地址。
 */
public class EspNetUtil {

    private static String __formatString(int n) {
        byte[] b = __intToByteArray(n);
        String ipStr = "";
        // Walks the big-endian bytes from last to first, so the int's lowest byte comes first:
        // 0x0101A8C0 ends in byte C0, and the loop writes 192.168.1.1. Masking with 0xFF keeps
        // each part in 0..255 rather than negative.
        for (int k = b.length - 1; k >= 0; --k) {
            ipStr += (b[k] & 0xFF);
            if (k > 0)
                ipStr += (".");
        }
        return ipStr;
    }

    private static byte[] __intToByteArray(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Big-endian order: i = 0 takes bits 24..31 and i = 3 takes bits 0..7.
            b[i] = (byte) ((n >>> ((b.length - 1 - i) * 8)) & 0xFF);
        }
        return b;
    }

    /**
     * 获取本地网络地址
     * @param context 上下文对象
     * @return 网络地址
     */
    public static InetAddress getLocalInetAddress(final Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // An address of 0 formats as 0.0.0.0.
        int Ip_Int = wifi.getConnectionInfo().getIpAddress();
        String Ip_String = EspNetUtil.__formatString(Ip_Int);
        InetAddress localInetAddress = null;
        try {
            localInetAddress = InetAddress.getByName(Ip_String);
        } catch (UnknownHostException unknownhostexception) {
            unknownhostexception.printStackTrace();
        }
        return localInetAddress;
    }

    /**
     * 将mac地址转成byte数组
     * @param bssid mac地址
     * @return byte数组
     */
    public static byte[] parseBssid2bytes(String bssid) {
        // The array gets one byte per colon-separated part, so its length follows the input:
        // "aa:bb" gives {(byte)0xAA, (byte)0xBB}. A non-hex part throws NumberFormatException.
        String[] b = bssid.split(":");
        byte[] bssidBytes = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            bssidBytes[i] = (byte) Integer.parseInt(b[i], 16);
        }
        return bssidBytes;
    }

    /**
     * 根据网络地址得到相应地址
     * @param data byte数组
     * @param offset 偏移量
     * @param count 字节长度
     * @return ip地址
     */
    public static InetAddress parseInetAddr(byte[] data, int offset, int count) {
        StringBuilder inetStr = new StringBuilder();
        InetAddress inetAddr = null;

        for (int i = 0; i < count; i++) {
            inetStr.append(Integer.toString(data[offset + i] & 0x0FF));

            if (i != count - 1) {
                inetStr.append('.');
            }
        }

        try {
            inetAddr = InetAddress.getByName(inetStr.toString());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return inetAddr;
    }

}
