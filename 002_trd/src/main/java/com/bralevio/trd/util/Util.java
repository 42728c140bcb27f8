/*
 * Thin wrappers over ConvertUtils hex conversion, plus an in-place ordering of play lines by their
 * sort value.
 */
package com.bralevio.trd.util;

import com.blankj.utilcode.util.ConvertUtils;
import com.callevex.tvseries.model.MediaDetailEntity;

import java.util.Collections;
import java.util.List;

public class Util {
    public static byte[] hexStringToBytes(String hex) {
        return ConvertUtils.hexString2Bytes(hex);
    }

    public static String bytesToHexString(byte[] bytes, boolean isUpperCase) {
        return ConvertUtils.bytes2HexString(bytes, isUpperCase);
    }

    /**
     * 线路按 sort 从大到小排序（稳定），sort 为 99 的线路排在最前，成为默认线路
     */
    public static void dataSort(List<MediaDetailEntity.PlayListEntity> list) {
        // Swapping a and b in Integer.compare gives descending order without subtraction overflow,
        // and the list is sorted in place.
        Collections.sort(list, (a, b) -> Integer.compare(b.getSort(), a.getSort()));
    }
}
