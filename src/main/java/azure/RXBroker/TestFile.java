/*
 * Echoes a text file to standard output line by line, reading the path from the first argument or
 * else a built-in default.
 */
package azure.RXBroker;

import java.io.BufferedReader;
import java.io.FileReader;

public class TestFile {

    public static void main(String[] args) throws Exception {
        String fileOrigPath = "\\\\10.0.0.10\\Bridge\\Q1674573485A.HTM";
        if (args.length > 0)
            fileOrigPath = args[0];
        FileReader fr = new FileReader(fileOrigPath);
        BufferedReader br = new BufferedReader(fr);
        try {
            String thisLine;
            while ((thisLine = br.readLine()) != null) {
            	// readLine strips each line's own terminator, so every line is rewritten ending in
            	// CRLF.
            	System.out.append(thisLine + "\r\n");
            }
        } finally {
            if (br != null) {
                // Closing the BufferedReader also closes the wrapped FileReader.
                br.close();
            }
        }
        
    }

}
