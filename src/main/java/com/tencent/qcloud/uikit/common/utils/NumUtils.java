/*
 * Produces 8-digit strings in four ways. get8UUID maps slices of a random UUID to digits,
 * generateNumber2 rejects repeats until 8 distinct digits are drawn, generateNumber draws 8
 * distinct digits by a partial swap shuffle, and generateUID appends digits from 1 to 9. LENGTH
 * must stay at most 10 for the two distinct-digit methods and at most 8 for get8UUID.
 */
package com.tencent.qcloud.uikit.common.utils;

import java.util.Random;
import java.util.UUID;

/**
 * 生成数字
 */
public class NumUtils {

    public static String[] chars = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final int LENGTH = 8;//生成的位数

    /**
     * Takes the 32 hex digits of a random UUID without dashes, reads each 4-digit group as a
     * number from 0 to 65535 and keeps that number mod 10. For example, group "00ff" is 255 and
     * gives "5".
     */
    public static String get8UUID() {
        StringBuffer shortBuffer = new StringBuffer();
        String uuid = UUID.randomUUID().toString().replace("-", "");
        for (int i = 0; i < LENGTH; i++) {
            String str = uuid.substring(i * 4, i * 4 + 4);
            int x = Integer.parseInt(str, 16);
            shortBuffer.append(chars[x % chars.length]);
        }
        return shortBuffer.toString();
    }

    public static String generateNumber2() {
        int[] resultNum = new int[LENGTH];
        Random rand;
        for (int i = 0; i < resultNum.length; i++) {
            rand = new Random();
            resultNum[i] = rand.nextInt(10); // 得到数字

            // 得到的数字已存在就重新生成这一位
            int temp = resultNum[i];
            // On a repeat, i is stepped back so the outer loop redraws the same position; draws
            // take longer as fewer unused digits remain.
            for (int j = 0; j < i; j++) {
                if (resultNum[j] == temp) {
                    i--;
                    break;
                }
            }

        }
        String result = "";
        if (resultNum.length > 0) {
            for (int i = 0; i < resultNum.length; i++) {
                result += resultNum[i];
            }
        }
        return result;
    }

    public static String generateNumber() {
        int[] num = new int[10];
        for (int i = 0; i < num.length; i++) {
            num[i] = i;
        }

        int[] resultNum = new int[LENGTH];
        Random rand = new Random();
        int endIndex = num.length;
        // Each pick is swapped to the end of the live range, which then shrinks so it cannot be
        // drawn again. For example, picking index 3 from 0-9 swaps 3 and 9, leaving
        // 0,1,2,9,4,5,6,7,8 as the next candidates.
        for (int i = 0; i < resultNum.length; i++) {
            int index = rand.nextInt(endIndex); // 得到随机索引
            resultNum[i] = num[index]; // 得到数字

            // 将末尾的数与当前随机到的数交换
            swap(index, endIndex - 1, num);
            endIndex--;
        }
        String result = "";
        if (resultNum.length > 0) {
            for (int i = 0; i < resultNum.length; i++) {
                result += resultNum[i];
            }
        }

        return result;
    }

    /**
     * 根据索引交换两个数
     * @param index 索引
     * @param endIndex 序列末尾索引，
     * @param num 用于交换的数
     */
    private static void swap(int index, int endIndex, int[] num) {
        int temp = num[index];
        num[index] = num[endIndex];
        num[endIndex] = temp;
    }


    public static String generateUID() {
        Random rand = new Random();
        // 用随机数填充uid
        String uid = "";
        for(int i = 0; i < LENGTH; i++) {
            // nextInt(9)+1 gives a digit from 1 to 9, so the result never contains 0 and never
            // starts with 0, though digits may repeat.
            uid += (rand.nextInt(9) + 1 );
        }
    return uid;
    }

}
