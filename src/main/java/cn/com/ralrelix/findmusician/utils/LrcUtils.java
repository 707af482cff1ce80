/*
 * Reads lyric text from a URL or a local path and returns it as one string, or "" for input it
 * does not handle or cannot read. select picks the reader by the last three characters of the
 * path. Names ending in "txt" are fetched over a URL connection. Names ending in "lrc" go to
 * encodeLrc2, which reads either a local file or a URL depending on type. convertCodeAndGetText
 * instead reads a local file in a charset chosen from its first bytes, and test runs it on one
 * fixed file under the app folder and logs the text.
 */
package cn.com.ralrelix.findmusician.utils;

import android.util.Log;

import cn.com.ralrelix.findmusician.constants.CommonConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class LrcUtils {
    public static String select(String url, int type) {
        String lrc = "";
        if (!url.equals("") && url.length() > 3 && url.substring(url.length() - 3, url.length()).equals("txt")) {
            lrc = encodeLrc(url);
        } else if (!url.equals("") && url.length() > 3 && url.substring(url.length() - 3, url.length()).equals("txt")) {
            lrc = url;
        } else if (!url.equals("") && url.substring(url.length() - 3, url.length()).equals("lrc")) {
            lrc = encodeLrc2(url,type);
        }
        return lrc;
    }

    /**
     * Keeps every line, blank ones too, each followed by "\n". On a malformed URL or an I/O error
     * it returns whatever was read before the failure, which may be empty.
     */
    public static String encodeLrc(String url) {
        StringBuffer sb=new StringBuffer();
        try {
            URL uri = new URL(url);
            URLConnection urlConnection = uri.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader brd = new BufferedReader(isr);
            String dataLrc;
            while ((dataLrc = brd.readLine()) != null) {
                sb.append(dataLrc).append("\n");
            }
            Log.i("lrc::",sb.toString()+"\t"+url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * type 1 treats url as a local file path; any other value opens it as a URL. Blank lines are
     * dropped and each kept line ends with "\r\n", so "[00:01]a\n\n[00:02]b" becomes
     * "[00:01]a\r\n[00:02]b\r\n". Any exception, such as a missing file, discards the partial text
     * and returns "".
     */
    public static String encodeLrc2(String url,int type){
        String result = "";
        try {
            BufferedReader bufReader;
            Log.i("lrc::","result==" + url);
            URL uri;
            URLConnection urlConnection;
            InputStream inputReader;
            if(type==1) {
                File file = new File(url);
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                bufReader = new BufferedReader(isr);
            }else {
                uri = new URL(url);
                urlConnection = uri.openConnection();
                inputReader = urlConnection.getInputStream();
                InputStreamReader input = new InputStreamReader(inputReader, "UTF-8");
                bufReader = new BufferedReader(input);
            }
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                if (!line.trim().equals("")) {
                    result += line + "\r\n";
                }
            }
            Log.i("lrc::","result==" + url);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static void test() {
        StringBuffer sb = new StringBuffer();
        File file = new File(CommonConstants.FILE_NAME + "lrc/abc.txt");
        try {
          FileInputStream fis = new FileInputStream(file);
          InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
          BufferedReader br = new BufferedReader(inputStreamReader);
          String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            Log.i("test::!@#", convertCodeAndGetText(CommonConstants.FILE_NAME + "lrc/abc.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the file cannot be opened, and the text read so far on a later I/O error.
     * Each line is followed by "\n".
     */
    public static String convertCodeAndGetText(String str_filepath) {
        File file = new File(str_filepath);
        String result = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedInputStream in = new BufferedInputStream(fileInputStream);
            // mark and reset let the check peek at the first three bytes and then rewind, so the
            // chosen reader still starts at byte zero. A file shorter than three bytes leaves the
            // rest of the array zero, which matches no branch and falls through to GBK.
            in.mark(4);
            byte[] first3bytes = new byte[3];
            in.read(first3bytes);
            in.reset();

            String str;
            BufferedReader reader;

            // After reset the UTF-8 byte order mark is still in the stream, and Java's UTF-8
            // decoder does not strip it, so the first line begins with U+FEFF.
            if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF) {// utf-8
                reader = new BufferedReader(new java.io.InputStreamReader(in, "utf-8"));
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
                reader = new BufferedReader(new java.io.InputStreamReader(in, "unicode"));
            } else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
                reader = new BufferedReader(new java.io.InputStreamReader(in, "utf-16be"));
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
                reader = new BufferedReader(new java.io.InputStreamReader(in, "utf-16le"));
            } else {
                // Any file without one of the checked leading bytes is decoded as GBK, including
                // UTF-8 text that has no byte order mark.
                reader = new BufferedReader(new java.io.InputStreamReader(in, "GBK"));
            }
            str = reader.readLine();
            while (str != null) {
                result = result + str+"\n";
                str = reader.readLine();
            }
            reader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
