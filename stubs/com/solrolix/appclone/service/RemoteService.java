/*
 * Stand-in for the service every clone carries (com.solrolix.appclone.service.RemoteService, in
 * the code the cloner adds to the clone), which cannot run here: no clone is installed. It serves
 * one clone's data directory, kept under this app's files (getDataDir): the preference files in its
 * shared_prefs, really read and written in the SharedPreferences XML format, for the preferences
 * editor (IRemoteService, transactions 1-5), and the export and import of the whole directory to a
 * document for AppDataHelper (transactions 6-7). Under Robolectric the tests and the start register
 * its binder for the bind to each stand-in clone.
 */
package com.solrolix.appclone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Xml;

import com.solrolix.appclone.util.AppDataHelper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class RemoteService extends Service {
    public static final int INTERFACE_VERSION = 2;
    private static final String DESCRIPTOR = "com.solrolix.appclone.service.IRemoteService";

    @Override
    public IBinder onBind(Intent intent) {
        String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : getPackageName();
        return new RemoteBinder(this, packageName);
    }

    /**
     * The data directory of the stand-in clone.
     */
    public static File getDataDir(Context context, String packageName) {
        return new File(context.getDir("stand_in_clones", Context.MODE_PRIVATE), packageName);
    }

    /**
     * Reads a preference file: key -> String, Integer, Long, Float, Boolean or Set of String.
     */
    public static Map<String, Object> readPreferences(File file) throws IOException {
        Map<String, Object> values = new TreeMap<>();
        if (!file.exists())
            return values;
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            String setName = null;
            Set<String> set = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    if ("set".equals(tag)) {
                        setName = name;
                        set = new LinkedHashSet<>();
                    } else if ("string".equals(tag)) {
                        String text = parser.nextText();
                        if (set != null && name == null)
                            set.add(text);
                        else
                            values.put(name, text);
                    } else if ("int".equals(tag)) {
                        values.put(name, Integer.parseInt(value));
                    } else if ("long".equals(tag)) {
                        values.put(name, Long.parseLong(value));
                    } else if ("float".equals(tag)) {
                        values.put(name, Float.parseFloat(value));
                    } else if ("boolean".equals(tag)) {
                        values.put(name, Boolean.parseBoolean(value));
                    }
                } else if (event == XmlPullParser.END_TAG && "set".equals(parser.getName()) && set != null) {
                    values.put(setName, set);
                    set = null;
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return values;
    }

    public static void writePreferences(File file, Map<String, Object> values) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "map");
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    serializer.startTag(null, "string").attribute(null, "name", entry.getKey()).text((String) value).endTag(null, "string");
                } else if (value instanceof Set) {
                    serializer.startTag(null, "set").attribute(null, "name", entry.getKey());
                    for (Object item : (Set<?>) value)
                        serializer.startTag(null, "string").text(String.valueOf(item)).endTag(null, "string");
                    serializer.endTag(null, "set");
                } else {
                    String tag = value instanceof Integer ? "int" : value instanceof Long ? "long" : value instanceof Float ? "float" : "boolean";
                    serializer.startTag(null, tag).attribute(null, "name", entry.getKey()).attribute(null, "value", String.valueOf(value)).endTag(null, tag);
                }
            }
            serializer.endTag(null, "map");
            serializer.endDocument();
        }
    }

    static final class RemoteBinder extends IRemoteService.Stub {
        private final Context context;
        private final File dataDir;

        RemoteBinder(Context context, String packageName) {
            this.context = context.getApplicationContext();
            this.dataDir = getDataDir(context, packageName);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private File prefsFile(String location) {
            return new File(new File(dataDir, "shared_prefs"), location);
        }

        @Override
        public int getInterfaceVersion() {
            return INTERFACE_VERSION;
        }

        /**
         * A clone ends its process here, so that its next start reads the edited files; the
         * stand-in keeps nothing in memory.
         */
        @Override
        public void clearSession() {
        }

        @Override
        public String[] getPreferenceFiles() {
            String[] names = new File(dataDir, "shared_prefs").list();
            List<String> files = new ArrayList<>();
            if (names != null) {
                for (String name : names) {
                    if (name.endsWith(".xml"))
                        files.add(name);
                }
            }
            Collections.sort(files);
            return files.toArray(new String[0]);
        }

        /**
         * Values as "<Type>:<value>"; a String set is written one item per line.
         */
        @Override
        public Map getConfig(String location) throws RemoteException {
            Map<String, String> config = new HashMap<>();
            try {
                for (Map.Entry<String, Object> entry : readPreferences(prefsFile(location)).entrySet()) {
                    Object value = entry.getValue();
                    String type = value instanceof String ? "String" : value instanceof Integer ? "Integer"
                            : value instanceof Long ? "Long" : value instanceof Float ? "Float"
                            : value instanceof Boolean ? "Boolean" : "String set";
                    String text = value instanceof Set ? TextUtils.join("\n", (Set<?>) value) : String.valueOf(value);
                    config.put(entry.getKey(), type + ":" + text);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return config;
        }

        /**
         * A null value removes the key; a value that does not parse as its type is refused.
         */
        @Override
        public void saveEntry(String location, String name, String value) throws RemoteException {
            try {
                File file = prefsFile(location);
                Map<String, Object> values = readPreferences(file);
                if (value == null) {
                    values.remove(name);
                } else {
                    String[] parts = value.split(":", 2);
                    String text = parts[1];
                    switch (parts[0]) {
                        case "String": values.put(name, text); break;
                        case "Integer": values.put(name, Integer.parseInt(text)); break;
                        case "Long": values.put(name, Long.parseLong(text)); break;
                        case "Float": values.put(name, Float.parseFloat(text)); break;
                        case "Boolean": values.put(name, Boolean.parseBoolean(text)); break;
                        case "String set": values.put(name, new LinkedHashSet<>(Arrays.asList(text.split("\n")))); break;
                        default: throw new IllegalArgumentException("Unknown type: " + parts[0]);
                    }
                }
                writePreferences(file, values);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != AppDataHelper.TRANSACTION_EXPORT_APP_DATA && code != AppDataHelper.TRANSACTION_IMPORT_APP_DATA)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            Uri document = Uri.parse(data.readString());
            try {
                if (code == AppDataHelper.TRANSACTION_EXPORT_APP_DATA)
                    exportData(document);
                else
                    importData(document);
                reply.writeNoException();
            } catch (Exception e) {
                // as the binder reports a failed call to the caller
                reply.writeException(new IllegalStateException(e.toString()));
            }
            return true;
        }

        private void exportData(Uri document) throws IOException {
            try (OutputStream out = context.getContentResolver().openOutputStream(document);
                 ZipOutputStream zip = new ZipOutputStream(out)) {
                dataDir.mkdirs();
                for (File file : FileUtils.listFiles(dataDir, null, true)) {
                    String name = dataDir.toURI().relativize(file.toURI()).getPath();
                    zip.putNextEntry(new ZipEntry(name));
                    FileUtils.copyFile(file, zip);
                    zip.closeEntry();
                }
            }
        }

        /**
         * Replaces the whole data directory with the document's content.
         */
        private void importData(Uri document) throws IOException {
            try (InputStream in = context.getContentResolver().openInputStream(document);
                 ZipInputStream zip = new ZipInputStream(in)) {
                FileUtils.deleteDirectory(dataDir);
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    File file = new File(dataDir, entry.getName());
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        IOUtils.copy(zip, out);
                    }
                }
            }
        }
    }
}
