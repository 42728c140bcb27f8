/*
 * Turns an encoded string into text through a fixed chain: drop the first 10 characters,
 * Base64-decode with the class's own decoder, drop 10 bytes from each end, read the rest as UTF-8,
 * cut at the first underscore, apply one substring replacement, and turn hex pairs into
 * characters. decode drives the chain and wraps any failure in a RuntimeException that keeps the
 * cause. decodeBase64 and hexToString skip or zero out bad input rather than throw. urlDecode is
 * not part of the chain.
 */
package com.bralevio.trd.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NKDecoder {
    /**
     * 解码方法
     * @param encodeData NK加密数据
     * @return 解码后的字符串
     */
    public static String decode(String encodeData) {
        // Input shorter than 10 characters throws StringIndexOutOfBoundsException and null throws
        // NullPointerException; both reach the catch below.
        try {
            // 1. 去除前10位
            String base64Str = encodeData.substring(10);

            // 2. Base64解码
            byte[] decoded = decodeBase64(base64Str);

            // 3. 去除前后各10字节（手动处理字节数组）
            if (decoded.length <= 20) {  // 需要前10后10，总长度需大于20
                throw new RuntimeException("数据长度不足");
            }

            // 手动截取中间部分（去除前10后10字节）
            byte[] middle = new byte[decoded.length - 20];
            // With 25 decoded bytes, middle gets 5 bytes, copied from indices 10 to 14.
            System.arraycopy(decoded, 10, middle, 0, middle.length);

            // 4. 转换为字符串
            String hexStr = new String(middle, "UTF-8");

            // 5. 去除第一个下划线及后面内容 然后进行替换
        if (hexStr.contains("_")) {
            // split keeps the text before the first underscore; input that starts with an
            // underscore leaves an empty string.
            hexStr = hexStr.split("_")[0];
        }
        // replaceAll takes a regex, but this pattern has no special characters, so every literal
        // occurrence is replaced.
        hexStr = hexStr.replaceAll("3312d","332d");
            // 6. 十六进制转换为字符串
            return hexToString(hexStr);

        } catch (Exception e) {
            throw new RuntimeException("解码失败: " + e.getMessage(), e);
        }
    }

    /**
     * Base64解码工具方法（纯Java实现）
     * @param base64 Base64字符串
     * @return 解码后的字节数组
     */
    public static byte[] decodeBase64(String base64) {
        // 标准化Base64字符串（去除非法字符，处理填充）
        String base64Fixed = base64.replaceAll("[^A-Za-z0-9+/=]", "");
        // Only the unbroken run of '=' at the end is counted as padding.
        int padding = 0;
        for (int i = base64Fixed.length() - 1; i >= 0; i--) {
            if (base64Fixed.charAt(i) == '=') {
                padding++;
            } else {
                break;
            }
        }

        // 计算最终字节数组长度
        int byteLength = (base64Fixed.length() * 3) / 4 - padding;
        // Length is chars*3/4 minus padding: 8 characters with one '=' give 6-1 = 5 bytes, and 6
        // characters without padding give 18/4 = 4.
        byte[] result = new byte[byteLength];

        // Base64字符表
        String base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        int index = 0;

        for (int i = 0; i < base64Fixed.length(); i += 4) {
            // 获取四个Base64字符对应的值
            int c1 = getCharIndex(base64Chars, base64Fixed.charAt(i));
            int c2 = (i + 1 < base64Fixed.length()) ? getCharIndex(base64Chars, base64Fixed.charAt(i + 1)) : 0;
            int c3 = (i + 2 < base64Fixed.length()) ? getCharIndex(base64Chars, base64Fixed.charAt(i + 2)) : 0;
            int c4 = (i + 3 < base64Fixed.length()) ? getCharIndex(base64Chars, base64Fixed.charAt(i + 3)) : 0;

            // 处理填充字符
            if (i + 2 < base64Fixed.length() && base64Fixed.charAt(i + 2) == '=') c3 = 0;
            if (i + 3 < base64Fixed.length() && base64Fixed.charAt(i + 3) == '=') c4 = 0;

            // 合并为一个整数
            int combined = (c1 << 18) | (c2 << 12) | (c3 << 6) | c4;

            // 解析字节
            if (index < result.length) result[index++] = (byte) ((combined >> 16) & 0xFF);
            if (index < result.length) result[index++] = (byte) ((combined >> 8) & 0xFF);
            if (index < result.length) result[index++] = (byte) (combined & 0xFF);
        }

        return result;
    }

    /**
     * 获取Base64字符索引
     */
    private static int getCharIndex(String base64Chars, char c) {
        if (c == '=') return 0; // 填充字符用0表示
        int index = base64Chars.indexOf(c);
        return (index == -1) ? 0 : index; // 非法字符用0填充
    }

    /**
     * 十六进制字符串转字符串
     * @param hex 十六进制字符串
     * @return 解码后的字符串
     */
    public static String hexToString(String hex) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < hex.length(); i += 2) {
            // 提取两个字符的子字符串，末尾不成对的字符忽略
            if (i + 1 < hex.length()) {
                // Each pair becomes one char with a value from 0 to 255, so "4a" gives 'J'; bytes
                // are not regrouped as UTF-8.
                String hexPair = hex.substring(i, i + 2);
                try {
                    // 解析十六进制为整数
                    int ascii = Integer.parseInt(hexPair, 16);
                    // 转换为字符并添加到结果
                    sb.append((char) ascii);
                } catch (NumberFormatException e) {
                    // 处理无效的十六进制字符
                    System.err.println("跳过无效十六进制: " + hexPair);
                }
            }
        }
        return sb.toString();
    }

    /**
     * URL解码
     * @param str 需要解码的字符串
     * @return 解码后的字符串
     */
    public static String urlDecode(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8编码标准上总是存在，不会有异常
            System.err.println("UTF-8编码不支持，返回原字符串");
            return str;
        }
    }
}
