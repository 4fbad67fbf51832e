package com.mediatek.ngin3d;

/**
 * A property named by a dot-separated key path, such as "source_ext_texture2d.tag". Key 0 is the
 * property name and the keys after it qualify it.
 */
public class KeyPathProperty extends Property {
    private final String[] keys;

    public KeyPathProperty(String keyPath) {
        super(keyPath, null);
        keys = keyPath.split("\\.");
    }

    @Override
    public boolean isKeyPath() {
        return true;
    }

    public String getKey(int index) {
        return keys[index];
    }

    public int getKeyCount() {
        return keys.length;
    }
}
