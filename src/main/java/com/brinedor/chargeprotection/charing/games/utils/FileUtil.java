/*
 * Reads a whole text file from the app's assets into one String, and returns an empty string if
 * opening or reading fails.
 */
package com.brinedor.chargeprotection.charing.games.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * 从assets目录中读取文件（文件名required）
     *
     * @param fileName assets文件名 带扩展名
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;

        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));

            bufReader = new BufferedReader(inputReader);

            String line = "";

            String result = "";
            // readLine drops line terminators, so lines are joined with no separator: "ab", a
            // newline, then "cd" yields "abcd".
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null)
                    inputReader.close();

                if (bufReader != null)
                    bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after an exception was caught and printed.
        return "";
    }

}
