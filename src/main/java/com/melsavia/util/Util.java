package com.melsavia.util;

import java.awt.datatransfer.DataFlavor;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * Static helpers shared by the editor: resources, logging, C strings, bits, blocking reads and
 * network interfaces.
 */
public final class Util {
    //--------------------------------------------------------------------------
    private Util() {
    }
    //--------------------------------------------------------------------------
    /**
     * Loads the image at the given classpath path, e.g. "/com/melsavia/merger/img/new16.png".
     */
    public static ImageIcon loadImageIcon(String path) {
        return new ImageIcon(Util.class.getResource(path));
    }
    //--------------------------------------------------------------------------
    /**
     * A flavor for passing instances of the given class by reference inside this JVM.
     */
    public static DataFlavor createDataFlavor(Class<?> representationClass) {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + representationClass.getName(),
                representationClass.getSimpleName(), representationClass.getClassLoader());
        } catch (ClassNotFoundException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Logs the throwable as SEVERE on the logger named after the given class.
     */
    public static void log(Class<?> source, Throwable throwable) {
        Logger.getLogger(source.getName()).log(Level.SEVERE, null, throwable);
    }
    //--------------------------------------------------------------------------
    /**
     * US-ASCII bytes of the string in a field of exactly length bytes, padded with NUL. A longer
     * string is cut to length.
     */
    public static byte[] javaToCString(String string, int length) {
        byte[] returnVal = new byte[length];
        byte[] bytes = string.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, returnVal, 0, Math.min(bytes.length, length));
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * The US-ASCII string up to the first NUL, or the whole array when it holds none.
     */
    public static String cToJavaString(byte[] bytes) throws IOException {
        return cToJavaString(bytes, 0, bytes.length);
    }
    //--------------------------------------------------------------------------
    /**
     * The US-ASCII string in bytes[offset, offset + length), up to the first NUL.
     */
    public static String cToJavaString(byte[] bytes, int offset, int length) throws IOException {
        int end = offset;
        while (end < offset + length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, offset, end - offset, StandardCharsets.US_ASCII);
    }
    //--------------------------------------------------------------------------
    /**
     * A fresh instance of every provider of the service listed under META-INF/services.
     */
    public static <T> Iterable<T> getProviders(Class<T> service) {
        return ServiceLoader.load(service);
    }
    //--------------------------------------------------------------------------
    /**
     * Sets the title, sizes the dialog to its content and centres it on its owner. Callers make
     * the dialog modal themselves.
     */
    public static void prepare(JDialog dialog, String title) {
        dialog.setTitle(title);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
    //--------------------------------------------------------------------------
    /**
     * Whether the bit at the given position (0 is the lowest) is set.
     */
    public static boolean testBit(int value, int bit) {
        return (value & (1 << bit)) != 0;
    }
    //--------------------------------------------------------------------------
    /**
     * The value with the bit at the given position set (on) or cleared.
     */
    public static int setBit(int value, int bit, boolean on) {
        return on ? value | (1 << bit) : value & ~(1 << bit);
    }
    //--------------------------------------------------------------------------
    /**
     * Fills the whole buffer, waiting for the bytes as long as it takes.
     *
     * @throws EOFException if the stream ends first
     */
    public static void blockingRead(InputStream is, byte[] buffer) throws IOException {
        blockingRead(is, buffer, 0, buffer.length);
    }
    //--------------------------------------------------------------------------
    /**
     * Reads exactly length bytes into a new array.
     *
     * @throws EOFException if the stream ends first
     */
    public static byte[] blockingRead(InputStream is, int length) throws IOException {
        byte[] returnVal = new byte[length];
        blockingRead(is, returnVal, 0, length);
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Reads exactly length bytes into buffer[offset, offset + length).
     *
     * @throws EOFException if the stream ends first
     */
    public static void blockingRead(InputStream is, byte[] buffer, int offset, int length) throws IOException {
        int read = is.readNBytes(buffer, offset, length);
        if (read < length) {
            throw new EOFException("Connection closed after " + read + " of " + length + " bytes");
        }
    }
    //--------------------------------------------------------------------------
    /**
     * The byte read as unsigned, 0 to 255.
     */
    public static int uint8ToInt(byte value) {
        return value & 0xff;
    }
    //--------------------------------------------------------------------------
    /**
     * Maps a value of 0 to 1 onto 0 to max, rounded: 0.5 with max 255 gives 128.
     */
    public static int denormalize(double value, int max) {
        return (int) Math.round(value * max);
    }
    //--------------------------------------------------------------------------
    /**
     * The IPv4 addresses of this host's network interfaces.
     *
     * @param includeLoopback whether loopback interfaces count
     * @param includeDown whether interfaces that are not up count
     */
    public static Iterable<InterfaceAddress> getIPv4InterfaceAddresses(boolean includeLoopback, boolean includeDown)
        throws SocketException {
        List<InterfaceAddress> returnVal = new ArrayList<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if ((includeLoopback || !networkInterface.isLoopback()) && (includeDown || networkInterface.isUp())) {
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    if (interfaceAddress.getAddress() instanceof Inet4Address) {
                        returnVal.add(interfaceAddress);
                    }
                }
            }
        }
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * The file itself when its name ends with "." + extension (in any case), otherwise the same
     * path with "." + extension appended: "a" and "a.png" give "a.jpg" and "a.png.jpg".
     */
    public static File forceExtension(File file, String extension) {
        String suffix = "." + extension;
        String name = file.getName();
        if (name.regionMatches(true, name.length() - suffix.length(), suffix, 0, suffix.length())) {
            return file;
        }
        return new File(file.getParentFile(), name + suffix);
    }
    //--------------------------------------------------------------------------
    /**
     * The two bytes of the value in the given order.
     */
    public static byte[] toBytes(short value, ByteOrder order) throws IOException {
        return ByteBuffer.allocate(2).order(order).putShort(value).array();
    }
    //--------------------------------------------------------------------------
}
