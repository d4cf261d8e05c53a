/*
 * Unpacks a zip archive from disk into a directory, naming every output after the downloaded
 * archive's base name plus the entry's own extension rather than the entry's own name. The caller
 * gets true once all entries are written and false on the first IOException; the finally block
 * closes whichever streams were opened.
 */
package com.zenrerix.bratatec.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileProcessing {
    private static final FileProcessing ourInstance = new FileProcessing();

    public static FileProcessing getInstance() {
        return ourInstance;
    }

    private FileProcessing() {
    }

    /**
     * Extracts the archive at path + zipname into path, naming each output after the
     * downloaded file name (from urldownload) plus the entry's extension.
     */
    public boolean unpackZip(String path, String zipname, String urldownload) {
        // Takes the text after the last slash, so a URL ending in /files/model.zip gives model.zip
        // and then the base name model; the name must contain a dot, otherwise substring(0, -1)
        // throws.
        String fileName = urldownload.substring(urldownload.lastIndexOf('/') + 1, urldownload.length());
        String fileNameWithoutExtn = fileName.substring(0, fileName.lastIndexOf('.'));

        Log.d("MustUnzip", (path + zipname)+"=== fileNameWithoutExtn is:"+fileNameWithoutExtn);
        InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try
        {
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                String filename = ze.getName();
                String extension = "";
                int dot = filename.lastIndexOf('.');
                // Both slash styles count as separators, so a dot inside a folder name is not
                // taken as an extension: images/pic.jpg gives jpg, while v1.0/readme has its dot
                // at 2, before the separator at 4, and gives an empty extension.
                int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
                if (dot > separator) {
                    extension = filename.substring(dot + 1);
                }
                Log.d("full filename is :", filename);
                Log.d("extension  is :", extension);
                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    Log.e("fmd filekk:", "");
                    File fmd = new File(path +fileNameWithoutExtn+"."+extension);

                    Log.e("fmd file:", fmd.toString());
                    fmd.mkdirs();
                    continue;
                }
                Log.e("xxxx88:", "");
                // Entries with the same extension map to the same output path, so each later one
                // replaces the file written before it.
                String fileone = path + fileNameWithoutExtn+"."+extension ;

                fout = new FileOutputStream(fileone);
                Log.e("fout file:", fileone);

                // Copies the current entry in 1024-byte chunks until read returns -1 at the end of
                // that entry.
                while ((count = zis.read(buffer)) != -1)
                {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }
            Log.e("nik test 1029:","");
            zis.close();
            return true;
        }

        catch(IOException e)
        {
            e.printStackTrace();return  false;
        }
        finally
        {
            // an entry or the archive left open by a failed read or write is closed
            try {
                if (fout != null) fout.close();
                if (zis != null) zis.close();
            } catch (IOException ignored) {
            }
        }
    }

}
