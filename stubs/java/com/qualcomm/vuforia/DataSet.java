/*
 * Plain stand-in of the Vuforia AR engine and camera: a data set of image targets. load reads the
 * ImageTarget names and sizes from the XML and the target picture from the .dat beside it (same
 * name; in the stand-in's data files the .dat is the page picture itself).
 */
package com.qualcomm.vuforia;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class DataSet {
    private static final String TAG = "Vuforia";

    /** The older nested form of the storage types (same values as the top-level STORAGE_TYPE). */
    public static final class STORAGE_TYPE {
        public static final int STORAGE_ABSOLUTE = com.qualcomm.vuforia.STORAGE_TYPE.STORAGE_ABSOLUTE;

        private STORAGE_TYPE() {
        }
    }

    final List<ImageTarget> targets = new CopyOnWriteArrayList<>();

    DataSet() {
    }

    /** path: the data set's XML; the stand-in reads absolute paths only. */
    public boolean load(String path, int storageType) {
        // Only absolute paths load here; Vuforia can also load data sets from the app's resources
        // and storage.
        if (storageType != STORAGE_TYPE.STORAGE_ABSOLUTE || !path.endsWith(".xml")) {
            return false;
        }
        Picture picture = Picture.readTarget(new File(path.substring(0, path.length() - 4) + ".dat"));
        if (picture == null) {
            Log.e(TAG, "No target picture for " + path);
            return false;
        }
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getElementsByTagName("ImageTarget");
            if (nodes.getLength() == 0) {
                return false;
            }
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                float width = picture.width;
                float height = picture.height;
                String[] size = element.getAttribute("size").trim().split("\\s+");
                if (size.length == 2) {
                    width = Float.parseFloat(size[0]);
                    height = Float.parseFloat(size[1]);
                }
                targets.add(new ImageTarget(element.getAttribute("name"), width, height, picture.grey));
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Cannot read data set " + path, e);
            return false;
        }
    }
}
