package com.solrolix.appclone.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes Android's binary XML, the compiled form of an APK's AndroidManifest.xml: a
 * string pool, a resource map of attribute ids, and namespace and element chunks. Text nodes are
 * not kept (manifests have none).
 */
public class BinaryXml {
    public static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static final int TYPE_REFERENCE = 0x01;
    public static final int TYPE_STRING = 0x03;
    public static final int TYPE_INT_DEC = 0x10;
    public static final int TYPE_INT_BOOLEAN = 0x12;

    private static final int CHUNK_XML = 0x0003;
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_RESOURCE_MAP = 0x0180;
    private static final int CHUNK_START_NAMESPACE = 0x0100;
    private static final int CHUNK_END_NAMESPACE = 0x0101;
    private static final int CHUNK_START_ELEMENT = 0x0102;
    private static final int CHUNK_END_ELEMENT = 0x0103;
    private static final int UTF8_FLAG = 0x100;
    private static final int CHUNK_TABLE = 0x0002;
    private static final int CHUNK_TABLE_PACKAGE = 0x0200;
    private static final int CHUNK_TABLE_TYPE = 0x0201;
    private static final int TYPE_FLAG_SPARSE = 0x01;
    private static final int TYPE_FLAG_OFFSET16 = 0x02;

    public static class Attribute {
        public String namespace;
        public String name;
        /** The attribute's resource id (android:name is 0x01010003), 0 when it has none. */
        public int resourceId;
        public int type;
        public int data;
        /** The string value of a TYPE_STRING attribute (also the raw value of others, when any). */
        public String string;
    }

    public static class Element {
        public String namespace;
        public String name;
        public final List<Attribute> attributes = new ArrayList<>();
        public final List<Element> children = new ArrayList<>();

        public Element(String name) {
            this.name = name;
        }

        public Attribute getAttribute(String name) {
            for (Attribute attribute : attributes) {
                if (attribute.name.equals(name)) {
                    return attribute;
                }
            }
            return null;
        }

        public String getString(String name) {
            Attribute attribute = getAttribute(name);
            return attribute == null ? null : attribute.string;
        }

        public List<Element> getChildren(String name) {
            List<Element> result = new ArrayList<>();
            for (Element child : children) {
                if (child.name.equals(name)) {
                    result.add(child);
                }
            }
            return result;
        }

        /** Sets an android: attribute, keeping the attributes in ascending resource id order. */
        public Attribute setAttribute(String name, int resourceId, int type, int data, String string) {
            Attribute attribute = getAttribute(name);
            if (attribute == null) {
                attribute = new Attribute();
                attribute.namespace = resourceId != 0 ? ANDROID_NS : null;
                attribute.name = name;
                attribute.resourceId = resourceId;
                int index = attributes.size();
                for (int i = 0; i < attributes.size(); i++) {
                    int id = attributes.get(i).resourceId;
                    if (resourceId != 0 && (id == 0 || id > resourceId)) {
                        index = i;
                        break;
                    }
                }
                attributes.add(index, attribute);
            }
            attribute.type = type;
            attribute.data = data;
            attribute.string = string;
            return attribute;
        }

        public Attribute setString(String name, int resourceId, String value) {
            return setAttribute(name, resourceId, TYPE_STRING, 0, value);
        }
    }

    /** Namespace prefix to uri, in declaration order. */
    public final Map<String, String> namespaces = new LinkedHashMap<>();
    public Element root;

    public static BinaryXml parse(byte[] bytes) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The 8-byte length check must come before reading the declared size at offset 4.
        if (bytes.length < 8 || (buffer.getShort(0) & 0xffff) != CHUNK_XML) {
            throw new IOException("Not a binary XML file");
        }
        BinaryXml xml = new BinaryXml();
        // Empty until the string pool chunk is met, so every index in a chunk before it resolves
        // to null.
        String[] strings = new String[0];
        int[] resourceIds = new int[0];
        List<Element> stack = new ArrayList<>();
        // Clamped to the array length, so a header that declares more bytes than exist cannot send
        // reads past the end.
        int end = Math.min(bytes.length, buffer.getInt(4));
        // The first chunk follows the XML header, whose size is stored at offset 2.
        int position = buffer.getShort(2) & 0xffff;
        while (position + 8 <= end) {
            int type = buffer.getShort(position) & 0xffff;
            int headerSize = buffer.getShort(position + 2) & 0xffff;
            int size = buffer.getInt(position + 4);
            // A size under 8 would never advance position (0) or would move it backwards, so it is
            // rejected rather than looping.
            if (size < 8 || position + size > end) {
                throw new IOException("Broken chunk at " + position);
            }
            int body = position + headerSize;
            switch (type) {
                case CHUNK_STRING_POOL:
                    strings = readStringPool(buffer, position);
                    break;
                case CHUNK_RESOURCE_MAP:
                    // One int per id after the header, e.g. size 20 with header 8 gives 3 ids.
                    resourceIds = new int[(size - headerSize) / 4];
                    for (int i = 0; i < resourceIds.length; i++) {
                        resourceIds[i] = buffer.getInt(body + i * 4);
                    }
                    break;
                case CHUNK_START_NAMESPACE:
                    // Body is prefix index, then uri index; the map is keyed by prefix.
                    xml.namespaces.put(string(strings, buffer.getInt(body)), string(strings, buffer.getInt(body + 4)));
                    break;
                case CHUNK_START_ELEMENT: {
                    Element element = new Element(string(strings, buffer.getInt(body + 4)));
                    element.namespace = string(strings, buffer.getInt(body));
                    // attributeStart is counted from body, not from the chunk start.
                    int attributeStart = buffer.getShort(body + 8) & 0xffff;
                    int attributeSize = buffer.getShort(body + 10) & 0xffff;
                    int count = buffer.getShort(body + 12) & 0xffff;
                    for (int i = 0; i < count; i++) {
                        // Records are attributeSize bytes apart, e.g. 20 and 20 put attribute 2 at
                        // body + 60.
                        int at = body + attributeStart + i * attributeSize;
                        Attribute attribute = new Attribute();
                        attribute.namespace = string(strings, buffer.getInt(at));
                        int nameIndex = buffer.getInt(at + 4);
                        attribute.name = string(strings, nameIndex);
                        // The resource map runs parallel to the start of the string pool, so name
                        // index i has id resourceIds[i]; names past the map have no id.
                        attribute.resourceId = nameIndex >= 0 && nameIndex < resourceIds.length ? resourceIds[nameIndex] : 0;
                        attribute.string = string(strings, buffer.getInt(at + 8));
                        // The typed value sits at +12: size (2 bytes), a zero byte, type (1 byte)
                        // at +15, data at +16.
                        attribute.type = buffer.get(at + 15) & 0xff;
                        attribute.data = buffer.getInt(at + 16);
                        // For strings, data is itself a pool index and takes precedence over the
                        // raw value.
                        if (attribute.type == TYPE_STRING) {
                            attribute.string = string(strings, attribute.data);
                        }
                        element.attributes.add(attribute);
                    }
                    // The first element becomes root; later ones attach to the innermost
                    // still-open element.
                    if (stack.isEmpty()) {
                        xml.root = element;
                    } else {
                        stack.get(stack.size() - 1).children.add(element);
                    }
                    stack.add(element);
                    break;
                }
                case CHUNK_END_ELEMENT:
                    // An end element with no open element is ignored.
                    if (!stack.isEmpty()) {
                        stack.remove(stack.size() - 1);
                    }
                    break;
                default:
                    break;
            }
            position += size;
        }
        if (xml.root == null) {
            throw new IOException("Binary XML without elements");
        }
        return xml;
    }

    private static String string(String[] strings, int index) {
        // -1 (no string) and any out-of-range index give null.
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    private static String[] readStringPool(ByteBuffer buffer, int start) {
        // Header fields from the chunk start: count at +8, flags at +16, string data offset at
        // +20; the offset table follows the header.
        int count = buffer.getInt(start + 8);
        boolean utf8 = (buffer.getInt(start + 16) & UTF8_FLAG) != 0;
        int stringsStart = start + buffer.getInt(start + 20);
        int offsets = start + (buffer.getShort(start + 2) & 0xffff);
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            int at = stringsStart + buffer.getInt(offsets + i * 4);
            if (utf8) {
                // UTF-8 entries hold the length in characters (1 or 2 bytes, high bit marking 2),
                // then the length in bytes, which is the one used.
                at += (buffer.get(at) & 0x80) != 0 ? 2 : 1; // length in characters
                int length = buffer.get(at) & 0xff;
                if ((length & 0x80) != 0) {
                    // Two-byte form keeps 15 bits, e.g. 0x81 0x05 gives 261 bytes.
                    length = ((length & 0x7f) << 8) | (buffer.get(at + 1) & 0xff);
                    at++;
                }
                // Offsets are absolute in the wrapped array, which wrap() backs directly.
                strings[i] = new String(buffer.array(), at + 1, length, StandardCharsets.UTF_8);
            } else {
                int length = buffer.getShort(at) & 0xffff;
                if ((length & 0x8000) != 0) {
                    // UTF-16 lengths count 16-bit units; the long form joins two shorts into 31
                    // bits, e.g. 0x8001 0x0000 gives 65536.
                    length = ((length & 0x7fff) << 16) | (buffer.getShort(at + 2) & 0xffff);
                    at += 2;
                }
                strings[i] = new String(buffer.array(), at + 2, length * 2, StandardCharsets.UTF_16LE);
            }
        }
        return strings;
    }

    /**
     * The file paths (e.g. res/mipmap-hdpi/ic_launcher.png) that a resource id names in a compiled
     * resources.arsc, one per configuration.
     */
    public static List<String> findResourceFiles(byte[] table, int resourceId) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN);
        // Shorter than 12 bytes cannot hold the table header.
        if (table.length < 12 || (buffer.getShort(0) & 0xffff) != CHUNK_TABLE) {
            throw new IOException("Not a resource table");
        }
        List<String> files = new ArrayList<>();
        String[] strings = new String[0];
        int position = buffer.getShort(2) & 0xffff;
        // Unlike parse, this walks to the array end and stops quietly on a bad size.
        while (position + 8 <= table.length) {
            int type = buffer.getShort(position) & 0xffff;
            int size = buffer.getInt(position + 4);
            if (size < 8) {
                break;
            }
            if (type == CHUNK_STRING_POOL) {
                strings = readStringPool(buffer, position);
            } else if (type == CHUNK_TABLE_PACKAGE && buffer.getInt(position + 8) == resourceId >>> 24) {
                findInPackage(buffer, position, size, resourceId, strings, files);
            }
            position += size;
        }
        return files;
    }

    private static void findInPackage(ByteBuffer buffer, int start, int size, int resourceId, String[] strings, List<String> files) {
        int typeId = (resourceId >>> 16) & 0xff;
        int entryId = resourceId & 0xffff;
        int position = start + (buffer.getShort(start + 2) & 0xffff);
        // Each matching type chunk is one configuration, hence several files per id.
        while (position + 8 <= start + size) {
            int type = buffer.getShort(position) & 0xffff;
            int chunkSize = buffer.getInt(position + 4);
            if (chunkSize < 8) {
                break;
            }
            // A type chunk has its id at +8, flags at +9, entry count at +12 and entry data offset
            // at +16.
            if (type == CHUNK_TABLE_TYPE && (buffer.get(position + 8) & 0xff) == typeId) {
                int flags = buffer.get(position + 9) & 0xff;
                int count = buffer.getInt(position + 12);
                int entries = position + buffer.getInt(position + 16);
                int offsets = position + (buffer.getShort(position + 2) & 0xffff);
                int offset = -1;
                if ((flags & TYPE_FLAG_SPARSE) != 0) {
                    // Sparse tables hold (entry index, offset / 4) pairs, e.g. (3, 5) puts entry 3
                    // at 20 bytes past entries.
                    for (int i = 0; i < count; i++) {
                        if ((buffer.getShort(offsets + i * 4) & 0xffff) == entryId) {
                            offset = (buffer.getShort(offsets + i * 4 + 2) & 0xffff) * 4;
                        }
                    }
                } else if (entryId < count) {
                    if ((flags & TYPE_FLAG_OFFSET16) != 0) {
                        int value = buffer.getShort(offsets + entryId * 2) & 0xffff;
                        // 0xffff marks an entry absent from this configuration.
                        offset = value == 0xffff ? -1 : value * 4;
                    } else {
                        // An absent entry reads as 0xffffffff, i.e. -1, which the check below
                        // skips.
                        offset = buffer.getInt(offsets + entryId * 4);
                    }
                }
                if (offset >= 0) {
                    int entry = entries + offset;
                    // Complex (map) entries carry no single value and are skipped; entry size at
                    // +0 is where the value starts.
                    boolean complex = (buffer.getShort(entry + 2) & 0x0001) != 0;
                    int valueAt = entry + (buffer.getShort(entry) & 0xffff);
                    if (!complex && (buffer.get(valueAt + 3) & 0xff) == TYPE_STRING) {
                        String file = string(strings, buffer.getInt(valueAt + 4));
                        // Configurations that share a file add it once.
                        if (file != null && !files.contains(file)) {
                            files.add(file);
                        }
                    }
                }
            }
            position += chunkSize;
        }
    }

    /** Writes the document back, with a fresh string pool (UTF-16) and resource map. */
    public byte[] toByteArray() {
        // Attribute names that have a resource id come first, in the order of the resource map.
        List<String> pool = new ArrayList<>();
        List<Integer> resourceIds = new ArrayList<>();
        Map<String, Integer> idNames = new HashMap<>();
        // Holds only the names StringIndex adds, so an id-carrying name used elsewhere as plain
        // text gets a second pool entry.
        Map<String, Integer> plain = new HashMap<>();
        collectIdNames(root, pool, resourceIds, idNames);
        StringIndex index = new StringIndex(pool, plain);
        // Namespace strings get their pool indices before any element string.
        for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
            index.of(namespace.getKey());
            index.of(namespace.getValue());
        }

        ByteArrayOutputStream nodes = new ByteArrayOutputStream();
        for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
            writeNode(nodes, CHUNK_START_NAMESPACE, index.of(namespace.getKey()), index.of(namespace.getValue()));
        }
        writeElement(nodes, root, index, idNames);
        // End namespaces close in reverse order so they nest around the start ones.
        List<Map.Entry<String, String>> reversed = new ArrayList<>(namespaces.entrySet());
        for (int i = reversed.size() - 1; i >= 0; i--) {
            writeNode(nodes, CHUNK_END_NAMESPACE, index.of(reversed.get(i).getKey()), index.of(reversed.get(i).getValue()));
        }

        // Must follow all node writing: writing adds strings to the pool.
        byte[] stringPool = writeStringPool(pool);
        // 8-byte header, then one id per leading pool entry.
        ByteBuffer map = chunk(CHUNK_RESOURCE_MAP, 8, 8 + resourceIds.size() * 4);
        for (int id : resourceIds) {
            map.putInt(id);
        }
        int size = 8 + stringPool.length + map.capacity() + nodes.size();
        ByteBuffer out = chunk(CHUNK_XML, 8, size);
        out.put(stringPool).put(map.array()).put(nodes.toByteArray());
        return out.array();
    }

    /**
     * Hands out pool indices in first-use order, deduplicating by value; null maps to -1, the
     * format's "no string".
     */
    private static class StringIndex {
        final List<String> pool;
        final Map<String, Integer> plain;

        StringIndex(List<String> pool, Map<String, Integer> plain) {
            this.pool = pool;
            this.plain = plain;
        }

        int of(String value) {
            if (value == null) {
                return -1;
            }
            Integer index = plain.get(value);
            if (index == null) {
                index = pool.size();
                pool.add(value);
                plain.put(value, index);
            }
            return index;
        }
    }

    private static void collectIdNames(Element element, List<String> pool, List<Integer> resourceIds, Map<String, Integer> idNames) {
        for (Attribute attribute : element.attributes) {
            // The key includes the id, so one name with two ids gets two pool entries.
            String key = attribute.resourceId + ":" + attribute.name;
            if (attribute.resourceId != 0 && !idNames.containsKey(key)) {
                idNames.put(key, pool.size());
                pool.add(attribute.name);
                resourceIds.add(attribute.resourceId);
            }
        }
        for (Element child : element.children) {
            collectIdNames(child, pool, resourceIds, idNames);
        }
    }

    private static void writeElement(ByteArrayOutputStream out, Element element, StringIndex index, Map<String, Integer> idNames) {
        int ns = index.of(element.namespace);
        int name = index.of(element.name);
        // 16-byte node header, 20-byte element body, 20 bytes per attribute, e.g. 3 attributes
        // give 96 bytes.
        ByteBuffer start = chunk(CHUNK_START_ELEMENT, 16, 36 + element.attributes.size() * 20);
        start.putInt(0).putInt(-1).putInt(ns).putInt(name)
                .putShort((short) 20).putShort((short) 20).putShort((short) element.attributes.size())
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        for (Attribute attribute : element.attributes) {
            // idNames always has the key: collectIdNames walked this same tree first. An id-less
            // name gets an index past the resource map, which parse reads back as id 0.
            int nameIndex = attribute.resourceId != 0
                    ? idNames.get(attribute.resourceId + ":" + attribute.name) : index.of(attribute.name);
            int raw = index.of(attribute.string);
            // Typed value: size 8, zero byte, type, then data; string values repeat the raw pool
            // index.
            start.putInt(index.of(attribute.namespace)).putInt(nameIndex).putInt(raw)
                    .putShort((short) 8).put((byte) 0).put((byte) attribute.type)
                    .putInt(attribute.type == TYPE_STRING ? raw : attribute.data);
        }
        out.write(start.array(), 0, start.capacity());
        for (Element child : element.children) {
            writeElement(out, child, index, idNames);
        }
        writeNode(out, CHUNK_END_ELEMENT, ns, name);
    }

    private static void writeNode(ByteArrayOutputStream out, int type, int first, int second) {
        ByteBuffer node = chunk(type, 16, 24);
        node.putInt(0).putInt(-1).putInt(first).putInt(second);
        out.write(node.array(), 0, node.capacity());
    }

    /**
     * Returned positioned after the 8-byte chunk header; unwritten bytes stay zero.
     */
    private static ByteBuffer chunk(int type, int headerSize, int size) {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        return buffer.putShort((short) type).putShort((short) headerSize).putInt(size);
    }

    private static byte[] writeStringPool(List<String> pool) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[pool.size()];
        for (int i = 0; i < pool.size(); i++) {
            offsets[i] = data.size();
            String value = pool.get(i);
            // Room for up to 4 length bytes, the characters and a 2-byte terminator.
            ByteBuffer entry = ByteBuffer.allocate(8 + value.length() * 2).order(ByteOrder.LITTLE_ENDIAN);
            if (value.length() > 0x7fff) {
                // Over 0x7fff units needs the two-short form, e.g. 40000 is written 0x8000,
                // 0x9C40.
                entry.putShort((short) (0x8000 | (value.length() >>> 16)));
            }
            entry.putShort((short) value.length());
            entry.put(value.getBytes(StandardCharsets.UTF_16LE)).putShort((short) 0);
            data.write(entry.array(), 0, entry.position());
        }
        // The chunk size stays a multiple of 4.
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        int headerSize = 28;
        int stringsStart = headerSize + pool.size() * 4;
        ByteBuffer chunk = chunk(CHUNK_STRING_POOL, headerSize, stringsStart + data.size());
        // Count, no styles, flags 0 (UTF-16), string data offset, no style data.
        chunk.putInt(pool.size()).putInt(0).putInt(0).putInt(stringsStart).putInt(0);
        for (int offset : offsets) {
            chunk.putInt(offset);
        }
        chunk.put(data.toByteArray());
        return chunk.array();
    }
}
