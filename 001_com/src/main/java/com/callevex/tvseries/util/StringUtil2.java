/*
 * Small string helpers: a generator of random lowercase letters and a lookup of a regex's first
 * capture group.
 */
package com.callevex.tvseries.util;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil2 {

    /**
     * 随机生成小写字母字符串
     */
    public static String randomLowerLetters(int len) {
        Random rand = new Random();
        String seed = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer sb = new StringBuffer();
        if (len > 0) {
            int i = 0;
            do {
                i++;
                // The ten digits at the end of seed are never reached, so the result holds letters
                // only.
                sb.append(seed.charAt(rand.nextInt(seed.length() - 10)));
                // 26表示：抽取小写字母26个字符中的某个字符
            } while (i < len);
        }
        return sb.toString();
    }

    /**
     * 正则提取
     * @param regex  自带group参数
     */
    public static String matchGroup1(String input,String regex){

        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(input);

        // Only the first match is used, and the regex must contain a group or group(1) throws
        // IndexOutOfBoundsException. group(1) can be null when that group did not take part in the
        // match.
        if (m.find()){

            return m.group(1);
        }else {

            return "";
        }
    }

}
