package util;

import com.solrolix.appclone.util.BinaryXml;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Facts read straight from an APK file.
 */
public class ApkUtils {

    /**
     * The minSdkVersion in the APK's manifest; 1 when the manifest sets none (Android's default),
     * -1 when the file cannot be read.
     */
    public static int getMinSdkVersion(File apk) {
        try {
            ZipFile zip = new ZipFile(apk);
            try {
                // A missing manifest or unreadable zip throws and ends in -1.
                ZipEntry entry = zip.getEntry("AndroidManifest.xml");
                InputStream in = zip.getInputStream(entry);
                BinaryXml manifest;
                try {
                    // The stream is closed before the tree is read.
                    manifest = BinaryXml.parse(IOUtils.toByteArray(in));
                } finally {
                    in.close();
                }
                List<BinaryXml.Element> usesSdk = manifest.root.getChildren("uses-sdk");
                if (!usesSdk.isEmpty()) {
                    // Only the first uses-sdk element counts.
                    BinaryXml.Attribute min = usesSdk.get(0).getAttribute("minSdkVersion");
                    if (min != null) {
                        // A string-typed value is parsed as a number; a non-numeric one throws and
                        // gives -1.
                        return min.type == BinaryXml.TYPE_STRING ? Integer.parseInt(min.string) : min.data;
                    }
                }
                return 1;
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
