/*
 * Shuffles arrays in place using one Random shared by every call.
 */
package jp.jaltavio.shuffletube.utils;

import java.util.Random;

public class ShuffleUtils {
    private static final Random random = new Random();

    /**
     * Shuffles the array in place (Fisher-Yates).
     */
    public static <T> void random(T[] array) {
        for (int i = array.length - 1; i > 0; i--) {
            // j can equal i, so an element may stay where it is. Arrays of length 0 or 1 skip the
            // loop and are left unchanged.
            int j = random.nextInt(i + 1);
            T tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }
}
