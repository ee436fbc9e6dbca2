/*
 * Static helpers for copying data between streams or files and for splitting an SQL script into
 * separate statements. The copy overloads end in one of two routines: a buffered stream loop, or a
 * FileChannel transfer. Java's overload resolution picks the transfer whenever both arguments are
 * file streams, including calls from the String and File overloads. The parseSqlFile overloads
 * wrap their input in a BufferedReader and share one parser.
 */
package ir.telsarix.hicook;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.channels.FileChannel;

public class FileHelper {

    /**
     * Reads up to 1024 bytes at a time until read returns zero or less. The nested finally blocks
     * flush and close the output and then close the input even if the copy fails, so the caller
     * gives up both streams.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) > 0){
                out.write(buffer, 0, read);
            }
        } finally {
            try {
                if (out != null) {
                    try {
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
    public static void copyFile(String fromAssetPath, String toPath) throws IOException {

        try (FileInputStream in = new FileInputStream(fromAssetPath)) {
            // in is a FileInputStream and the new stream a FileOutputStream, so this call resolves
            // to the FileChannel overload rather than the buffered one.
            copyFile(in, new FileOutputStream(toPath));
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src)) {
            copyFile(in, new FileOutputStream(dst));
        }
    }

    public static void copyFile(FileInputStream in, FileOutputStream out) throws IOException {
        FileChannel inChannel = in.getChannel();
        FileChannel outChannel = out.getChannel();
        try {
            // Transfers the whole file, from position 0 up to its size at this moment, into the
            // output channel.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            //Close files
            try {
                if (inChannel != null){
                    inChannel.close();
                }
            } finally {
                if (outChannel != null){
                    outChannel.close();
                }
            }
        }
    }

    public static String[] parseSqlFile(String filePath) throws IOException {

        return parseSqlFile(new BufferedReader(new FileReader(filePath)));
    }

    public static String[] parseSqlFile(InputStream file) throws IOException {

        return parseSqlFile(new BufferedReader(new InputStreamReader(file)));
    }
    public static String[] parseSqlFile(Reader file) throws IOException {

        return parseSqlFile(new BufferedReader(file));
    }

    public static String[] parseSqlFile(BufferedReader br) throws IOException {

        String line;
        String withinComment =null;
        StringBuilder sb = new StringBuilder();

        while ((line = br.readLine()) != null) {

            line=line.trim();


            if(withinComment == null) {

                // Is multi line comment
                if (line.startsWith("/*")) {

                    if (!line.endsWith("*/"))
                        withinComment = "/*";

                    continue;
                }

                if (line.startsWith("{")) {
                    // Skip control multi lines sql
                    if (!line.endsWith("}"))
                        withinComment = "{";

                    continue;
                }

                // line comment or whitespace line
                if (line.startsWith("--") || line.equals(""))
                    continue;

                // append statement outside of comments, after a space that keeps the words of
                // adjacent lines apart
                sb.append(" ").append(line);

            }else{
                // in a multi line statement now it's time to check for the end tag

                if(withinComment.equals("/*")){
                    if(line.endsWith("*/"))
                        withinComment=null;
                    continue;
                }else if (withinComment.equals("{")){
                    if(line.endsWith("}"))
                        withinComment=null;
                    continue;
                }
            }

        }
        br.close();

        String sql = sb.toString();

        String[] result = sql.split(";");

        return result;
    }

}
