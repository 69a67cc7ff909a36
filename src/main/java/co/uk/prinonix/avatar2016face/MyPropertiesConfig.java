/*
 * Keeps one Properties table, loaded from an XML file and written back whole after every change.
 * getInstance shares a single object and builds a new one, reloading the file, whenever it is
 * asked for a different path. Values are Java-serialized objects stored as Base64 text without
 * line breaks, so read returns whatever type was written and callers cast it.
 */
package co.uk.prinonix.avatar2016face;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * The saved avatars' layer lists (MyPropertiesConfig_c.xml): each entry is keyed by the saved
 * picture's path and holds its serialized ArrayList of MyImageInfo.
 */
public class MyPropertiesConfig {
    private static MyPropertiesConfig instance;
    private final String path;
    private final Properties properties = new Properties();

    private MyPropertiesConfig(String path) {
        this.path = path;
        File file = new File(path);
        // A missing file leaves the table empty; a file that fails to load is only reported.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.loadFromXML(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized MyPropertiesConfig getInstance(String path) {
        if (instance == null || !instance.path.equals(path)) {
            instance = new MyPropertiesConfig(path);
        }
        return instance;
    }

    /**
     * The stored object, or null when there is none or it cannot be read back.
     */
    public Object read(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }
        // NO_WRAP here matches the encoding used by write.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void write(String key, Serializable value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        // Base64 turns the serialized bytes into text a Properties value can hold.
        properties.setProperty(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        // store rewrites the whole file; if it fails, the new entry stays in memory and the
        // IOException goes to the caller.
        store();
    }

    public void remove(String key) {
        properties.remove(key);
        try {
            // Unlike write, a failed store here is only printed.
            store();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void store() throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            properties.storeToXML(out, null);
        }
    }
}
