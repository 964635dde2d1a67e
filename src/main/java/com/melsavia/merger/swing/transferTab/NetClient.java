/*
 * Talks to a merger device over one TCP socket, to its UDP bootloader for firmware, and through
 * the merger to a second device the code calls Mehregan. Each TCP request is an 8-byte
 * little-endian header (request id, then the length of the body that follows) plus the body.
 * Replies, where read, start with the same header layout. Most public methods assert the Swing
 * event thread and run the blocking socket work in BlockingWorker subclasses: doInBackground does
 * the exchange, and onReady applies results back on the event thread. The socket and the two
 * version fields are shared state: ConnectWorker sets them, disconnect clears the socket and
 * firmware version, and each change fires a change event. An exchange must read its whole reply
 * before the next request starts on the socket, and stream shares this object's monitor with the
 * EEPROM unit methods.
 */
package com.melsavia.merger.swing.transferTab;

import com.melsavia.mehregan.MehreganUtil;
import com.melsavia.mehregan.model.project.IMehreganProject;
import com.melsavia.mehregan.model.project.MehreganProjectFactoryImpl;
import com.melsavia.mehregan.swing.transferTab.IDmxStreamer;
import com.melsavia.mehregan.swing.transferTab.MehreganPacketType;
import com.melsavia.merger.Constants;
import com.melsavia.merger.DstScheme;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.NetConstants;
import com.melsavia.merger.Version;
import com.melsavia.merger.hex.Command;
import com.melsavia.merger.hex.FrameCreator;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;
import com.melsavia.merger.swing.action.UploadFirmwareAction;
import com.melsavia.util.Util;
import com.melsavia.util.app.ExitAdapter;
import com.melsavia.util.app.ExitObservableImpl;
import com.melsavia.util.observer.ChangeObservableImpl;
import com.melsavia.util.swing.BlockingWorker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.javatuples.Octet;
import org.javatuples.Triplet;

/**
 * Implements IDmxStreamer through stream, which pushes DMX frames over the same TCP socket the
 * request workers use. The change events inherited from ChangeObservableImpl mark connect and
 * disconnect.
 */
public class NetClient extends ChangeObservableImpl implements IDmxStreamer {
    /**
     * UDP port of the bootloader, used by both firmware upload paths. Ordinary requests use the
     * TCP port from NetConstants instead.
     */
    private static final int REMOTE_BOOTLOADER_PORT = 6234;
    /**
     * Null while disconnected, and both isConnected and stream key off it. Only event-thread code
     * assigns it: ConnectWorker.onReady and disconnect.
     */
    private Socket socket = null;
    private Version firmwareVersion = null;
    /**
     * -1 means no reading yet, and getHardwareVersion maps that to an empty OptionalInt.
     */
    private int hardwareVersion = -1;

    /**
     * Registers an exit listener so an open connection is shut down when the application exits.
     * The listener calls disconnect, which asserts that it runs on the event thread.
     */
    public NetClient(ExitObservableImpl exitObservable){
        exitObservable.addListener(new ExitAdapter() {
            @Override
            public void onExit() {
                disconnect();
            }
        });
    }

    /**
     * Connected simply means a socket is held. When assertions are on, they also check that a held
     * socket still reports itself connected.
     */
    public boolean isConnected() {
        boolean returnVal = socket != null;
        assert !returnVal || socket.isConnected();
        return returnVal;
    }

    /**
     * Empty when disconnected. Otherwise gives the remote address the socket was opened to.
     */
    public Optional<InetAddress> getMergerAddress() {
        return isConnected()?
                Optional.of(socket.getInetAddress())
                : Optional.empty();
    }

    /**
     * Empty until a connect completes, and empty again after disconnect.
     */
    public Optional<Version> getFirmwareVersion() {
        return Optional.ofNullable(firmwareVersion);
    }

    /**
     * Maps the -1 sentinel to empty. Each completed connect stores either the reply or the
     * fallback 3, so after the first connect this is present.
     */
    public OptionalInt getHardwareVersion() {
        return hardwareVersion != -1?
                OptionalInt.of(hardwareVersion)
                : OptionalInt.empty();
    }

    /**
     * Drops any current connection first, so an old socket never lives alongside the new one.
     * ConnectWorker.onReady installs the new socket.
     */
    public void connect(String address){
        disconnect();
        new ConnectWorker(address).blockingExecute();
    }

    public void disconnect() {
        // The fields cleared here are also read by event-thread code. Background workers that need
        // to drop the link post this method with invokeLater rather than calling it directly.
        assert SwingUtilities.isEventDispatchThread();

        // A second call returns here and fires no change event.
        if(!isConnected())
            return;

        // The socket is closed even when a shutdown throws, for example after the peer reset it.
        try (Socket closing = socket) {
            // Shutting down input and output before the close ends the stream in both directions.
            // A failure is swallowed, and the try-with-resources still closes the socket.
            socket.shutdownInput();
            socket.shutdownOutput();
        } catch (IOException ex) {}
        finally {
            // The finally clears the state even when closing throws, so isConnected is false after
            // every path through this method.
            socket = null;
            firmwareVersion = null;
        }
        fireChangeEvent(this);
    }

    /**
     * Fixed-size C-string blocks set by setCachedCredentials. While they are null, stream and
     * mehreganForward(MehreganPacketType) send nothing.
     */
    byte[] cachedUserNameBytes = null;
    byte[] cachedPasswordBytes = null;
    /**
     * Reused by every stream call. The request id is written once at offset 0, and stream rewrites
     * the length at offset 4 under its lock before sending the whole 8-byte array.
     */
    private final ByteBuffer dmxMergerHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0, NetConstants.REQ_FORWARD_TO_MEHREGAN);
    /**
     * Sends one DMX frame as a forwarded WRITE_DMX packet and reads no reply. After the header
     * come the username block, the password block, the type byte, a count byte and the data. The
     * declared length is therefore 32 + 2 + dmx.length, for example 58 for a 24-byte frame. The
     * method is synchronized, so the shared header and the EEPROM unit exchanges cannot interleave
     * with a frame.
     */
    @Override
    public synchronized void stream(byte[] dmx) throws IOException {
        // A local copy, since the event thread may disconnect meanwhile; writing then throws.
        final Socket socket = this.socket;
        // Drops the frame silently when there is no socket or no cached credentials, so a
        // streaming caller keeps running while disconnected.
        if(socket == null || cachedUserNameBytes == null)
            return;

        dmxMergerHeader.putInt(4, 32 + 2 + dmx.length);
        OutputStream os = socket.getOutputStream();
        os.write(dmxMergerHeader.array());
        os.write(cachedUserNameBytes);
        os.write(cachedPasswordBytes);
        os.write(MehreganPacketType.WRITE_DMX.binCode);
        // OutputStream.write(int) sends only the low eight bits of the count.
        os.write(dmx.length);
        os.write(dmx);
        os.flush();
    }

    /**
     * Sends a Mehregan command with no payload (the type byte and a zero count) on the event
     * thread, then blocks until the reply arrives. With no cached credentials it returns without
     * sending. A reply other than success with a one-byte echo of the type throws IOException.
     */
    public void mehreganForward(MehreganPacketType packetType) throws Exception {
        assert SwingUtilities.isEventDispatchThread();

        if (cachedUserNameBytes == null)
            return;

        OutputStream os = socket.getOutputStream();
        InputStream is = socket.getInputStream();

        // The stream must be empty before a request; otherwise a leftover reply byte would be read
        // as this request's reply.
        assert is.available() == 0;

        // The body is the two credential blocks plus the type and count bytes, which gives the
        // length 2 + 32.
        byte[] mergerPacketHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(NetConstants.REQ_FORWARD_TO_MEHREGAN) //id
                .putInt(2 + 32) //length
                .array();

        os.write(mergerPacketHeader);
        os.write(cachedUserNameBytes);
        os.write(cachedPasswordBytes);
        os.write(packetType.binCode);
        os.write(0);
        os.flush();

        //blocking

        byte[] intBuffer = new byte[4];
        // Reads the reply id and then the reply length into the same 4-byte buffer, each decoded
        // as a little-endian int.
        Util.blockingRead(is, intBuffer);
        int mergerPacketId = ByteBuffer.wrap(intBuffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if(mergerPacketId != NetConstants.RESP_FORWARD_TO_MEHREGAN_SUCCESS)
            throw new IOException("Forwarding failed");

        Util.blockingRead(is, intBuffer);
        int mergerPacketLength = ByteBuffer.wrap(intBuffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // Only a one-byte reply is accepted: the echoed packet type, which is checked next.
        if(mergerPacketLength != 1) //for now
            throw new IOException("Forwarding failed");

        // read returns -1 at end of stream; that value then appears in the mismatch message like
        // any other wrong id.
        int mehreganPacketId = is.read();
        if(mehreganPacketId != packetType.binCode)
            throw new IOException("Forwarding failed: request packet ID "
                    + packetType.binCode + ", reply packet ID " + mehreganPacketId);

        assert is.available() == 0;
    }

    /**
     * Runs the IP change in SetIpConfigWorker, whose onReady then offers a reset to apply it.
     */
    public void mergerSetIPConfig(String ipAddress, String subnetMask) {
        new SetIpConfigWorker(ipAddress, subnetMask).blockingExecute();
    }

    /**
     * Sends both dotted-quad strings as eight raw bytes after the header, then reads back only the
     * reply header. Each string needs at least four dot-separated decimal parts, or the split and
     * the parse throw out of the worker. The cast keeps the low eight bits, so a part of 255 goes
     * out as the byte 0xFF. The reply type is checked only by an assertion.
     */
    private void mergerSetIPConfigInBackground(String ipAddress, String subnetMask) throws IOException {
        assert !SwingUtilities.isEventDispatchThread();

        String[] ipAddressBytes = ipAddress.split("\\.");
        String[] subnetMaskBytes = subnetMask.split("\\.");

        OutputStream os = socket.getOutputStream();

        // The array is 16 bytes: 8 of header, then four address bytes and four mask bytes, which
        // is why the length field is 8.
        os.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(NetConstants.REQ_SET_IP_CONFIG) //id
                .putInt(8) //length
                .put((byte) Integer.parseInt(ipAddressBytes[0]))
                .put((byte) Integer.parseInt(ipAddressBytes[1]))
                .put((byte) Integer.parseInt(ipAddressBytes[2]))
                .put((byte) Integer.parseInt(ipAddressBytes[3]))
                .put((byte) Integer.parseInt(subnetMaskBytes[0]))
                .put((byte) Integer.parseInt(subnetMaskBytes[1]))
                .put((byte) Integer.parseInt(subnetMaskBytes[2]))
                .put((byte) Integer.parseInt(subnetMaskBytes[3]))
                .array());
        os.flush();

        InputStream is = socket.getInputStream();
        assert is.available() == 0;

        //response

        byte[] headerData = new byte[8];
        Util.blockingRead(is, headerData);

        ByteBuffer headerBuffer = ByteBuffer.wrap(headerData).order(ByteOrder.LITTLE_ENDIAN);
        int responseType = headerBuffer.getInt();
        assert responseType == NetConstants.RESP_SET_IP_CONFIG_SUCCESS;

        assert is.available() == 0;
    }

    /**
     * Sends a reset request with an empty body and reads no reply. It sleeps 500 ms on the event
     * thread, so the UI blocks for that time. It then calls disconnect, so no later request uses
     * the socket across the reset.
     */
    public void mergerReset() throws Exception {
        assert SwingUtilities.isEventDispatchThread();

        OutputStream os = socket.getOutputStream();

        os.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(NetConstants.REQ_RESET) //id
                .putInt(0) //length
                .array());
        os.flush();

        Thread.sleep(500);
        disconnect(); //just to be sure
    }

    /**
     * A null userName clears both cached blocks, which turns off stream and
     * mehreganForward(MehreganPacketType). Otherwise both strings become fixed-length C strings of
     * USER_NAME_LENGTH and PASSWORD_LENGTH.
     */
    public void setCachedCredentials(String userName, String password) {
        cachedUserNameBytes = userName != null? Util.javaToCString(userName, Constants.USER_NAME_LENGTH) : null;
        cachedPasswordBytes = userName != null? Util.javaToCString(password, Constants.PASSWORD_LENGTH) : null;
    }

    /**
     * Like the other entry points below, it asserts the event thread and runs the exchange in a
     * worker.
     */
    public void uploadProject(String userName, String password, IMergerProject project) {
        assert SwingUtilities.isEventDispatchThread();

        new UploadProjectWorker(userName, password, project).blockingExecute();
    }

    /**
     * ipAddress is where the UDP bootloader is contacted after the TCP request has switched the
     * device into bootloader mode.
     */
    public void uploadFirmware(String userName, String password, InetAddress ipAddress, URL firmware) {
        assert SwingUtilities.isEventDispatchThread();

        new UploadFirmwareWorker(userName, password, ipAddress, firmware).blockingExecute();
    }

    /**
     * Uses only UDP to a device already in bootloader mode, so it needs no TCP connection and no
     * credentials.
     */
    public void uploadFirmwareRescue(InetAddress ipAddress) {
        assert SwingUtilities.isEventDispatchThread();

        new UploadFirmwareRescueWorker(ipAddress).blockingExecute();
    }

    /**
     * The downloaded project replaces the current one in DownloadProjectWorker.onReady.
     */
    public void download(String userName, String password) {
        assert SwingUtilities.isEventDispatchThread();

        new DownloadProjectWorker(userName, password).blockingExecute();
    }

    /**
     * actionName becomes the worker's dialog title. SetTimeWorker BCD-encodes the date and time
     * fields.
     */
    public void setTime(String actionName, String userName, String password, DstScheme dstScheme,
                        int year, int month, int dayOfMonth, int dayOfWeek, int hour, int minute, int second) {
        assert SwingUtilities.isEventDispatchThread();

        new SetTimeWorker(actionName, userName, password, dstScheme,
                year, month, dayOfMonth, dayOfWeek, hour, minute, second)
                .blockingExecute();
    }

    public void mergerSetAdminPassword(String userName, String password, String newAdminPassword) {
        assert SwingUtilities.isEventDispatchThread();
        new SetAdminPasswordWorker(userName, password, newAdminPassword).blockingExecute();
    }

    public void mergerSetUserPassword(String userName, String password, String newUserPassword) {
        assert SwingUtilities.isEventDispatchThread();
        new SetUserPasswordWorker(userName, password, newUserPassword).blockingExecute();
    }

    /**
     * The time is not returned; GetTimeWorker.onReady shows it in a message dialog.
     */
    public void getTime() {
        assert SwingUtilities.isEventDispatchThread();

        new GetTimeWorker().blockingExecute();
    }

    /**
     * Queried during connect, off the event thread. It falls back to version 1.8 on an I/O or
     * parse failure, including the read timeout ConnectWorker sets, and when the reply has a
     * different type. Parsing keeps the first space-separated word, strips the letters and splits
     * on dots. A reply of "v2.3 rc" becomes "2.3", giving major 2 and minor 3.
     */
    private Version getFirmwareVersion(OutputStream os, InputStream is) {
        assert !SwingUtilities.isEventDispatchThread();

        try {
            byte[] request = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(NetConstants.REQ_GET_FIRMWARE_VERSION) //ID
                    .putInt(0) //length
                    .array();
            os.write(request);
            os.flush();

            //response
            ByteBuffer headerBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            Util.blockingRead(is, headerBuffer.array());
            int responseType = headerBuffer.getInt();
            int respDataLength = headerBuffer.getInt();

            if(responseType == NetConstants.RESP_GET_FIRMWARE_VERSION){
                assert respDataLength > 0;

                String firm = Util.cToJavaString(Util.blockingRead(is, respDataLength)).trim();
                firm = firm.split(" ")[0];
                firm = firm.replaceAll("[a-zA-Z]", "");
                String[] splitFirm = firm.split("\\.");
                int major = Integer.parseInt(splitFirm[0]);
                int minor = Integer.parseInt(splitFirm[1]);
                return new Version(major, minor);
            }
        }
        catch (IOException | NumberFormatException ex) {}
        return new Version(1, 8); //default when the version can't be queried
    }

    /**
     * Same request and reply shape as getFirmwareVersion, but the reply body is a decimal string.
     * Any other reply type, an I/O error or a parse error yields 3.
     */
    private int getHardwareVersion(OutputStream os, InputStream is) {
        assert !SwingUtilities.isEventDispatchThread();

        try {
            byte[] request = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(NetConstants.REQ_GET_HW_VERSION) //ID
                    .putInt(0) //length
                    .array();
            os.write(request);
            os.flush();

            //response
            ByteBuffer headerBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            Util.blockingRead(is, headerBuffer.array());
            int responseType = headerBuffer.getInt();
            int respDataLength = headerBuffer.getInt();

            if(responseType == NetConstants.RESP_GET_HW_VERSION) {
                assert respDataLength > 0;
                return Integer.parseInt(
                        Util.cToJavaString(Util.blockingRead(is, respDataLength)).trim());
            } else return 3;
        }
        catch (IOException | NumberFormatException ex) {
            return 3;
        }
    }

    /**
     * The level passes through Util.denormalize with 255 and becomes the single payload byte of a
     * SET_LEVEL packet.
     */
    public void setLevel(String userName, String password, double level) {
        assert SwingUtilities.isEventDispatchThread();
        new SetLevelWorker(userName, password, level).blockingExecute();
    }

    private class SetIpConfigWorker extends BlockingWorker<Void, Void> {
        private final String ipAddress;
        private final String subnetMask;

        public SetIpConfigWorker(String ipAddress, String subnetMask) {
            super(MainFrame.getInstance(), "Set IP Config...");
            this.ipAddress = ipAddress;
            this.subnetMask = subnetMask;
        }

        @Override
        protected Void doInBackground() throws Exception {
            mergerSetIPConfigInBackground(ipAddress, subnetMask);
            return null;
        }

        @Override
        protected void onReady(Void result) {
            MainFrame mainFrame = MainFrame.getInstance();
            // A confirm-dialog result of 0 is the Yes option. A reset error is only logged.
            if (JOptionPane.showConfirmDialog(mainFrame, "Reset merger to apply IP configuration?", "Reset?", JOptionPane.YES_NO_OPTION) == 0) {
                try {
                    // Resets through the client held by MainFrame, on the event thread that
                    // mergerReset asserts.
                    mainFrame.netClient.mergerReset();
                } catch (Exception ex) {
                    Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Opens the TCP connection in the background and returns it with both version readings.
     * Nothing is stored until onReady, so the client's fields change only on the event thread.
     */
    private class ConnectWorker extends BlockingWorker<Triplet<Socket, Version, Integer>, Void> {
        private final String address;

        public ConnectWorker(String address) {
            super(MainFrame.getInstance(), "Connecting…");
            this.address = address;
        }

        @Override
        protected Triplet<Socket, Version, Integer> doInBackground() throws Exception {
            Socket returnVal = new Socket(address, NetConstants.CUSTOM_PROT_SERVER_PORT);
            OutputStream os = returnVal.getOutputStream();
            InputStream is = returnVal.getInputStream();

            //in case there is an older merger
            returnVal.setSoTimeout(3000);
            // The 3000 ms read timeout set just above bounds both version queries. A device that
            // never answers makes them fall back to their defaults instead of hanging.
            Version firmwareVersion = getFirmwareVersion(os, is);
            int hwVersion = getHardwareVersion(os, is);
            // Zero removes the timeout again, so all later requests block until their reply
            // arrives.
            returnVal.setSoTimeout(0);

            return new Triplet<>(returnVal, firmwareVersion, hwVersion);
        }

        @Override
        protected void onReady(Triplet<Socket, Version, Integer> result) {
            SwingUtilities.isEventDispatchThread();

            // Storing the socket here is what makes isConnected true. Listeners are then notified
            // with both versions already in place.
            socket = result.getValue0();
            firmwareVersion = result.getValue1();
            hardwareVersion = result.getValue2();
            fireChangeEvent(NetClient.this);

            //check to see if firmware needs update
            if(UploadFirmwareAction.isHwCompatible(hardwareVersion)
                    && UploadFirmwareAction.isFirmwareNewer(firmwareVersion)) {
                // Offered only when UploadFirmwareAction accepts the hardware version and reports
                // the firmware as newer. Answer 0 (Yes) runs UploadFirmwareAction.
                int response = JOptionPane.showOptionDialog(
                        MainFrame.getInstance(),
                        "Old merger firmware detected. Update?",
                        "Update firmware?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        null,
                        null);
                if (response == 0)
                    new UploadFirmwareAction().actionPerformed(null);
            }
        }
    }

    /**
     * Flashes an image over UDP in three steps. First comes one erase frame, then each flash frame
     * from FrameCreator in order. Each of these waits for a reply whose byte 1 repeats the command
     * id. Last comes a jump frame, which gets no reply. Each receive reuses the sent packet, so
     * the reply overwrites that frame's buffer and is cut to its length.
     */
    private static void uploadFirmware2Bootloader(InetAddress remoteAddr, URL firmware)
            throws Exception {
        assert !SwingUtilities.isEventDispatchThread();

        // The frames are built before any network traffic, so if building them throws, nothing has
        // been sent yet.
        List<byte[]> flashFrames = FrameCreator.toFlashFrames(firmware);

        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(6000);
            // Connecting the datagram socket fixes the peer, so receive accepts only datagrams
            // from that address and port.
            socket.connect(remoteAddr, REMOTE_BOOTLOADER_PORT);

            //send erase frame
            byte[] eraseFrame = FrameCreator.createEraseFrame();
            DatagramPacket packet = new DatagramPacket(eraseFrame, eraseFrame.length);
            socket.send(packet);
            //receive response
            socket.receive(packet);
            if (packet.getData()[1] != Command.ERASE_FLASH.getId())
                throw new Exception("Upload failed: wrong response");

            //send flash frames
            for (byte[] flashFrame : flashFrames) {
                packet = new DatagramPacket(flashFrame, flashFrame.length);
                socket.send(packet);
                socket.receive(packet);
                if (packet.getData()[1] != Command.PROGRAM_FLASH.getId())
                    throw new Exception("Upload failed: wrong response");
            }

            //send jump frame
            byte[] jumpFrame = FrameCreator.createJump2AppFrame();
            packet = new DatagramPacket(jumpFrame, jumpFrame.length);
            socket.send(packet);

            socket.disconnect();
        } catch (SocketTimeoutException ex) {
            // A 6000 ms silence after the erase frame or after any flash frame ends up here as
            // this message.
            throw new Exception("Timeout: merger in bootloader mode?");
        }
    }

    /**
     * Switches a connected device into bootloader mode over TCP, then flashes it over UDP. The TCP
     * request carries only credentials, and no reply is read for it.
     */
    private class UploadFirmwareWorker extends BlockingWorker<Void, Void>{
        private final String userName;
        private final String password;
        private final InetAddress remoteAddr;
        private final URL firmware;

        public UploadFirmwareWorker(String userName, String password, InetAddress remoteAddr, final URL firmware) {
            super(MainFrame.getInstance(), "Uploading Firmware " + Constants.EDITOR_VERSION);
            this.userName = userName;
            this.password = password;
            this.remoteAddr = remoteAddr;
            this.firmware = firmware;
        }

        @Override
        protected Void doInBackground() throws Exception {
            OutputStream os = socket.getOutputStream();

            /*
            Set merger to Bootloader mode. Merger should receive this packet
            and reset.
            */
            os.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(NetConstants.REQ_JUMP_TO_BOOTLOADER) //ID
                    .putInt(32) //length
                    .array());
            os.write(Util.javaToCString(userName, Constants.USER_NAME_LENGTH));
            os.write(Util.javaToCString(password, Constants.PASSWORD_LENGTH));
            os.flush();

            // Pauses 500 ms, then queues disconnect on the event thread because disconnect asserts
            // that thread. It then waits 4000 ms more before contacting the bootloader.
            Thread.sleep(500);
            SwingUtilities.invokeLater(NetClient.this::disconnect);
            Thread.sleep(4000);

            uploadFirmware2Bootloader(remoteAddr, firmware);

            return null;
        }
    }

    /**
     * Asks the bootloader for its hardware version and flashes the image that UploadFirmwareAction
     * maps to it. A version with no image throws "Incompatible hardware version."
     */
    private class UploadFirmwareRescueWorker extends BlockingWorker<Void, Void>{
        private final InetAddress remoteAddr;

        public UploadFirmwareRescueWorker(InetAddress remoteAddr) {
            super(MainFrame.getInstance(), "Uploading Rescue Firmware " + Constants.EDITOR_VERSION);
            this.remoteAddr = remoteAddr;
        }

        @Override
        protected Void doInBackground() throws Exception {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(3000);
                socket.connect(remoteAddr, REMOTE_BOOTLOADER_PORT);

                byte[] getHwVersionFrame = FrameCreator.createGetHwVersionFrame();
                DatagramPacket packet = new DatagramPacket(getHwVersionFrame, getHwVersionFrame.length);
                socket.send(packet);

                //response
                packet = new DatagramPacket(new byte[21], 21);
                // The reply lands in a fresh 21-byte buffer. Byte 1 must repeat the GET_HW_VERSION
                // id, and the version text starts at index 2.
                socket.receive(packet);
                if(packet.getData()[1] != Command.GET_HW_VERSION.getId())
                    throw new Exception("Upload failed: wrong response");
                String hwVersion = Util.cToJavaString(packet.getData(), 2, 16).trim();

                // Version text that is not a decimal number makes parseInt throw
                // NumberFormatException.
                Optional<URL> firmware = UploadFirmwareAction.getFirmware(Integer.parseInt(hwVersion));
                if(firmware.isPresent())
                    uploadFirmware2Bootloader(remoteAddr, firmware.get());
                else throw new Exception("Incompatible hardware version.");
            }
            catch (SocketTimeoutException ex) {
                // Catches only timeouts of this exchange; uploadFirmware2Bootloader already
                // converts its own timeouts into plain exceptions.
                throw new Exception("Timeout: merger in bootloader mode?");
            }
            return null;
        }
    }

    /**
     * Writes the project's Mehregan image to that device's EEPROM through the merger and tells it
     * to load the program. It then uploads the merger's own image in a single REQ_PROJ_UPLOAD
     * packet. The EEPROM write reports progress to this worker and stops early when the worker is
     * cancelled.
     */
    private class UploadProjectWorker extends BlockingWorker<Void, Void> {
        private final String userName;
        private final String password;
        private final IMergerProject project;

        public UploadProjectWorker(String userName, String password, IMergerProject project) {
            super(MainFrame.getInstance(), "Upload Project");
            this.userName = userName;
            this.password = password;
            this.project = project;
        }

        @Override
        protected Void doInBackground() throws Exception {
            OutputStream os = socket.getOutputStream();
            InputStream is = socket.getInputStream();

            assert is.available() == 0 : "Data available before request is sent";

            //Mehregan part
            byte[] psocData = project.mehreganBinUnparse();
            assert psocData != null;
            mehreganWriteEeprom(MehreganUtil.PROJECT_ADDRESS, psocData, 0,
                    psocData.length, this, os, is, userName, password);
            mehreganLoadProgram(userName, password);

            //Merger part

            byte[] picData = project.mergerBinUnparse();

            //header
            byte[] packetHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(NetConstants.REQ_PROJ_UPLOAD) //ID
                    .putInt(32 + picData.length) //length
                    .array();

            // Checked only after the Mehregan part has been written and loaded. The 8 header bytes
            // + 32 + the image + 8 must fit in MERGER_BUFFER_SIZE, and the image must be at least
            // 112 bytes; otherwise this throws.
            if(packetHeader.length + 32 + picData.length + 8 > NetConstants.MERGER_BUFFER_SIZE)
                throw new IOException("Merger program too long");
            else if(picData.length < 112)
                throw new IOException("Merger program too short");

            //send
            os.write(packetHeader);
            os.write(Util.javaToCString(userName, Constants.USER_NAME_LENGTH));
            os.write(Util.javaToCString(password, Constants.PASSWORD_LENGTH));
            os.write(picData);
            os.flush();

            //response
            ByteBuffer headerBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            Util.blockingRead(is, headerBuffer.array());
            int responseType = headerBuffer.getInt();
            int respDataLength = headerBuffer.getInt();
            // Only a success reply with an empty body counts; anything else throws.
            if (responseType == NetConstants.RESP_PROJ_UPLOAD_SUCCESS && respDataLength == 0) //reply status - ack
                return null;
            else throw new Exception("Upload failed");
        }
    }

    /**
     * Reads the Mehregan project first and the merger buffer second. It then builds one merger
     * project from the Mehregan fixtures and scenes plus the merger bytes.
     */
    private class DownloadProjectWorker extends BlockingWorker<IMergerProject, Void> {
        private final String userName;
        private final String password;

        public DownloadProjectWorker(String userName, String password) {
            super(MainFrame.getInstance(), "Download");
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected IMergerProject doInBackground() throws Exception {
            OutputStream os = socket.getOutputStream();
            InputStream is = socket.getInputStream();

            assert is.available() == 0;

            //Mehregan part
            IMehreganProject mehreganProject = mehreganDownloadProject(this, os, is, userName, password);

            //Merger part
            byte[] mergerProjectBuffer = mergerDownloadProjectBuffer(os, is);

            return new MergerProjectFactoryImpl().binParse(mehreganProject.getFixtures(),
                    mehreganProject.getScenes(), mergerProjectBuffer);
        }

        @Override
        protected void onReady(IMergerProject result) {
            // Hands the downloaded project to the main frame's state manager as the new current
            // project.
            MainFrame.getInstance().stateManager.setNew(result);
        }
    }

    /**
     * Reads the device clock from a 12-byte body. Bytes 1–7 are BCD seconds, minutes, hour, day of
     * week, day of month, month and two-digit year. Bytes 8–11 hold a little-endian DstScheme
     * ordinal.
     */
    private class GetTimeWorker extends BlockingWorker<Octet<DstScheme, Integer, Integer, Integer, Integer, Integer, Integer, Integer>, Void> {

        public GetTimeWorker() {
            super(MainFrame.getInstance(), "Get Time");
        }

        @Override
        protected Octet<DstScheme, Integer, Integer, Integer, Integer, Integer, Integer, Integer> doInBackground() throws Exception {
            OutputStream os = socket.getOutputStream();
            InputStream is = socket.getInputStream();

            assert is.available() == 0;

            byte[] packetHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(NetConstants.REQ_GET_TIME) //ID
                    .putInt(0) //length
                    .array();

            os.write(packetHeader);

            //response
            byte[] headerData = new byte[8];
            Util.blockingRead(is, headerData);

            ByteBuffer headerBuffer = ByteBuffer.wrap(headerData).order(ByteOrder.LITTLE_ENDIAN);
            int responseType = headerBuffer.getInt();
            int respDataLength = headerBuffer.getInt();
            // The reply id and length are checked only by assertions; the body read below is
            // always 12 bytes.
            assert responseType == NetConstants.RESP_GET_TIME;
            assert respDataLength == 12;

            byte[] timeData = new byte[12];
            Util.blockingRead(is, timeData);
            // Each byte is read unsigned and then BCD-decoded: 0x45 (69) gives 4 × 10 + 5 = 45.
            int second = toDecimal(Util.uint8ToInt(timeData[1]));
            int minute = toDecimal(Util.uint8ToInt(timeData[2]));
            int hour = toDecimal(Util.uint8ToInt(timeData[3]));
            int dayOfWeek = toDecimal(Util.uint8ToInt(timeData[4]));
            int dayOfMonth = toDecimal(Util.uint8ToInt(timeData[5]));
            int month = toDecimal(Util.uint8ToInt(timeData[6]));
            // The device stores only two year digits, so 2000 is added back.
            int year = toDecimal(Util.uint8ToInt(timeData[7])) + 2000;

            // The int view keeps the little-endian order. Its index 2 covers bytes 8–11, which is
            // where SetTimeWorker puts the ordinal.
            int dstSchemeIndex = ByteBuffer.wrap(timeData).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(2);
            // An ordinal outside DstScheme.values() throws ArrayIndexOutOfBoundsException.
            DstScheme dstScheme = DstScheme.values()[dstSchemeIndex];

            assert is.available() == 0;

            return new Octet<>(dstScheme, year, month, dayOfMonth, dayOfWeek, hour, minute, second);
        }

        @Override
        protected void onReady(Octet<DstScheme, Integer, Integer, Integer, Integer, Integer, Integer, Integer> result) {
            // The Octet order is scheme, year, month, day of month, day of week, hour, minute,
            // second. The text shows day of week last.
            String s = result.getValue0().toString() + "\n"
                    + result.getValue1() + "/" + result.getValue2() + "/" + result.getValue3()
                    + " " + result.getValue5() + "h" + result.getValue6() + "m" + result.getValue7() + "s"
                    + "\nday of week: " + result.getValue4();
            JOptionPane.showMessageDialog(MainFrame.getInstance(), s, "Merger Time:", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Writes the clock in the same 12-byte layout GetTimeWorker reads, after the two credential
     * blocks. The reply is checked only by assertions.
     */
    private class SetTimeWorker extends BlockingWorker<Void, Void> {
        protected final String userName;
        protected final String password;
        private final DstScheme dstScheme;
        private final int year;
        private final int month;
        private final int dayOfMonth;
        private final int dayOfWeek;
        private final int hour;
        private final int min;
        private final int sec;

        public SetTimeWorker(String actionName, String userName, String password, DstScheme dstScheme, int year,
                             int month, int dayOfMonth, int dayOfWeek, int hour, int minute, int second) {
            super(MainFrame.getInstance(), actionName);
            this.userName = userName;
            this.password = password;
            this.dstScheme = dstScheme;
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
            this.dayOfWeek = dayOfWeek;
            this.hour = hour;
            this.min = minute;
            this.sec = second;
        }

        @Override
        protected Void doInBackground() throws Exception {
            OutputStream os = socket.getOutputStream();
            InputStream is = socket.getInputStream();

            // The time block below leaves byte 0 at 0 and packs seconds through year as BCD. The
            // year is reduced with % 100 first, so 45 goes out as 0x45. The DstScheme ordinal
            // fills bytes 8–11, little-endian.
            assert is.available() == 0;

            //time data
            byte[] timeData = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                    .put((byte) 0)
                    .put((byte) toBCD(sec))
                    .put((byte) toBCD(min))
                    .put((byte) toBCD(hour))
                    .put((byte) toBCD(dayOfWeek))
                    .put((byte) toBCD(dayOfMonth))
                    .put((byte) toBCD(month))
                    .put((byte) toBCD(year % 100))
                    .putInt(dstScheme.ordinal())
                    .array();

            // The header length comes from the actual block sizes plus the 12 time bytes.
            byte[] userNameBytes = Util.javaToCString(userName, Constants.USER_NAME_LENGTH);
            byte[] passwordBytes = Util.javaToCString(password, Constants.PASSWORD_LENGTH);

            //setup header
            byte[] packetHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(NetConstants.REQ_SET_TIME) //ID
                    .putInt(userNameBytes.length + passwordBytes.length + timeData.length) //length
                    .array();

            //send
            os.write(packetHeader);
            os.write(userNameBytes);
            os.write(passwordBytes);
            os.write(timeData);

            byte[] headerData = new byte[8];
            Util.blockingRead(is, headerData);

            ByteBuffer headerBuffer = ByteBuffer.wrap(headerData).order(ByteOrder.LITTLE_ENDIAN);
            int responseType = headerBuffer.getInt();
            int respDataLength = headerBuffer.getInt();
            // A failed set is caught only by these assertions.
            assert responseType == NetConstants.RESP_SET_TIME_SUCCESS : "Setting clock failed";
            assert respDataLength == 0;

            return null;
        }
    }

    /**
     * Works out how many bytes the Mehregan project occupies before reading it. It reads the scene
     * count, then the last scene's table entry, then that scene's step count, and from these the
     * project's end. Only the final bulk read gets the invoker, so only that read reports progress
     * and can be cancelled; the three small reads pass null.
     */
    private IMehreganProject mehreganDownloadProject(BlockingWorker<?, ?> invoker, OutputStream os, InputStream is,
                                                    String userName, String password) throws IOException {
        assert !SwingUtilities.isEventDispatchThread();
        assert is.available() == 0 : "Unexpected data available";

        byte[] sceneCountBuffer = new byte[1];
        mehreganReadEeprom(MehreganUtil.SCENE_COUNT_ADDRESS,
                sceneCountBuffer, 0, 1, null, os, is, userName, password);
        int sceneCount = sceneCountBuffer[0];

        // The table entry of the last scene (index sceneCount - 1) holds that scene's 2-byte data
        // address.
        int lastSceneFatAddress = MehreganUtil.getSceneFatAddress(sceneCount - 1);
        byte[] lastSceneDataAddressBuffer = new byte[2];
        mehreganReadEeprom(lastSceneFatAddress, lastSceneDataAddressBuffer, 0, 2, null,
                os, is, userName, password);
        int lastSceneDataAddress = MehreganUtil.parseAddress(lastSceneDataAddressBuffer, 0);

        byte[] lastSceneStepCountBuffer = new byte[1];
        mehreganReadEeprom(lastSceneDataAddress, lastSceneStepCountBuffer, 0,
                lastSceneStepCountBuffer.length, null, os, is, userName, password);
        int lastSceneStepCount = lastSceneStepCountBuffer[0];

        // The project length comes from where the last scene's data ends: its start address plus
        // its binary length.
        int lastSceneLength = MehreganUtil.getBinSceneLength(lastSceneStepCount);
        int projectBinLength = MehreganUtil.toProjectAddress(lastSceneDataAddress + lastSceneLength);
        assert projectBinLength > 0 : "Project too small: " + projectBinLength;

        //download actual project
        byte[] mehreganProjectBuffer = new byte[projectBinLength];
        mehreganReadEeprom(MehreganUtil.PROJECT_ADDRESS, mehreganProjectBuffer, 0,
                projectBinLength, invoker, os, is, userName, password);
        return new MehreganProjectFactoryImpl().binParse(mehreganProjectBuffer);
    }

    /**
     * Fetches the merger's project bytes with a header-only request. The reply length is bounded
     * by MERGER_BUFFER_SIZE before the buffer is allocated, so a malformed header cannot force a
     * huge allocation.
     */
    private byte[] mergerDownloadProjectBuffer(OutputStream os, InputStream is) throws IOException {
        assert is.available() == 0;

        byte[] packetHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(NetConstants.REQ_DOWNLOAD) //ID
                .putInt(0) //length
                .array();

        os.write(packetHeader);

        //response
        byte[] headerData = new byte[8];
        Util.blockingRead(is, headerData);

        ByteBuffer headerBuffer = ByteBuffer.wrap(headerData).order(ByteOrder.LITTLE_ENDIAN);
        int responseType = headerBuffer.getInt();
        // The reply type is checked only by an assertion, while the length below is always
        // validated.
        assert responseType == NetConstants.RESP_DOWNLOAD;
        int programDataLength = headerBuffer.getInt();
        if(programDataLength < 0 || programDataLength > NetConstants.MERGER_BUFFER_SIZE)
            throw new IOException("Invalid merger program length: " + programDataLength);

        byte[] returnVal = new byte[programDataLength];
        Util.blockingRead(is, returnVal);

        assert is.available() == 0;

        return returnVal;
    }

    /**
     * Reads one chunk of Mehregan EEPROM through the merger into destination, starting at offset.
     * The body is the credentials, READ_EEPROM, a count of 3 (covering the address and the length
     * byte), the address and the length. The reply must be a success with exactly length bytes.
     * The method is synchronized like stream, so no DMX frame is written in the middle of this
     * exchange.
     */
    private synchronized void mehreganReadEepromUnit(int startAddress, byte[] destination, int offset, int length,
                                                     OutputStream os, InputStream is, String userName, String password)
            throws IOException {
        assert !SwingUtilities.isEventDispatchThread();
        assert is.available() == 0;

        byte[] mergerPacketHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(NetConstants.REQ_FORWARD_TO_MEHREGAN) //id
                .putInt(32 + 2 + 3) //length
                .array();

        os.write(mergerPacketHeader);
        os.write(Util.javaToCString(userName, Constants.USER_NAME_LENGTH));
        os.write(Util.javaToCString(password, Constants.PASSWORD_LENGTH));
        os.write(MehreganPacketType.READ_EEPROM.binCode);
        os.write(3);
        os.write(MehreganUtil.unparseAddress(startAddress));
        // write(int) keeps only the low byte, so length has to stay within 0–255;
        // mehreganReadEeprom passes at most 253.
        os.write(length);
        os.flush();

        //header
        ByteBuffer headerBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        Util.blockingRead(is, headerBuffer.array());
        int responseType = headerBuffer.getInt();
        if(responseType != NetConstants.RESP_FORWARD_TO_MEHREGAN_SUCCESS) //forward
            throw new IOException("Forwarding failed");

        int respDataLength = headerBuffer.getInt();
        // A reply of any other length throws before a data byte is read.
        if(respDataLength != length)
            throw new IOException("Invalid forward response length: got "
                    + respDataLength + ", requested " + length);

        //receive
        Util.blockingRead(is, destination, offset, length);

        assert is.available() == 0 : "Unexpected data available from Mehregan";
    }

    /**
     * Splits a read into chunks of at most 253 bytes and advances address and offset together. For
     * 600 bytes the chunks are 253, 253 and 94, and progress goes about 0.42, 0.84, 1.0. A
     * cancelled invoker stops the loop before the next chunk, and a length of 0 sends nothing.
     */
    private void mehreganReadEeprom(int startAddress, byte[] destination, int offset, int length,
                                    BlockingWorker<?, ?> invoker, OutputStream os, InputStream is,
                                    String userName, String password)
            throws IOException {
        int totalLength = length;
        while(length > 0) {
            if(invoker != null && invoker.isCancelled())
                return;
            int unitLength = length > 253? 253 : length; //read in chunks of at most 253 bytes
            mehreganReadEepromUnit(startAddress, destination, offset, unitLength,
                    os, is, userName, password);
            offset += unitLength;
            startAddress += unitLength;
            length -= unitLength;
            if(invoker != null)
                invoker.setProgress((double) (totalLength - length) / totalLength);
        }
    }

    /**
     * Sends a LOAD_PROGRAM packet with no payload and accepts only a single-byte reply echoing
     * that type.
     */
    private void mehreganLoadProgram(String userName, String password) throws IOException {
        assert !SwingUtilities.isEventDispatchThread();

        // With no data arguments the varargs array is empty, so the packet is just [type, 0].
        byte[] mehreganRequest = createMehreganPacket(MehreganPacketType.LOAD_PROGRAM);
        byte[] mehreganResponse = mehreganForward(userName, password, mehreganRequest);

        if(mehreganResponse.length != 1)
            throw new IOException("Forward response too long: "
                    + mehreganResponse.length); //throw, for now
        // ByteArrayInputStream.read returns the byte unsigned (0–255) before it is compared with
        // binCode.
        if(new ByteArrayInputStream(mehreganResponse).read() != MehreganPacketType.LOAD_PROGRAM.binCode)
            throw new IOException("Unexpected forward response code");
    }

    /**
     * Same chunking as mehreganReadEeprom, but with at most 251 bytes per unit: 600 bytes go out
     * as 251, 251 and 98.
     */
    private void mehreganWriteEeprom(int startAddress, byte[] source, int offset, int length,
                                     BlockingWorker<?, ?> invoker, OutputStream os, InputStream is,
                                     String userName, String password) throws IOException {
        assert !SwingUtilities.isEventDispatchThread();

        int totalLength = length;

        while(length > 0){
            if(invoker != null && invoker.isCancelled())
                return;

            // A 251-byte unit makes the count byte 2 + 251 = 253, which still fits in the single
            // byte write(int) sends.
            final int unitLength = Math.min(251, length);
            mehreganWriteEepromUnit(startAddress, source, offset, unitLength, os, is, userName, password);

            offset += unitLength;
            startAddress += unitLength;
            length -= unitLength;

            if(invoker != null)
                invoker.setProgress((double) (totalLength - length) / totalLength);
        }
    }

    /**
     * Writes one chunk. The header length 32 + 4 + length covers the credentials, the type byte,
     * the count byte, the address and the data, and the count byte itself is 2 + length. It then
     * expects a one-byte reply echoing WRITE_EEPROM. The method is synchronized like stream.
     */
    private synchronized void mehreganWriteEepromUnit(int startAddress, byte[] source, int offset,
                                                      int length, OutputStream os, InputStream is,
                                                      String userName, String password) throws IOException {
        assert !SwingUtilities.isEventDispatchThread();

        byte[] mergerPacketHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(NetConstants.REQ_FORWARD_TO_MEHREGAN) //id
                .putInt(32 + 4 + length) //length
                .array();

        os.write(mergerPacketHeader);
        os.write(Util.javaToCString(userName, Constants.USER_NAME_LENGTH));
        os.write(Util.javaToCString(password, Constants.PASSWORD_LENGTH));
        os.write(MehreganPacketType.WRITE_EEPROM.binCode);
        os.write(2 + length);
        os.write(MehreganUtil.unparseAddress(startAddress));
        os.write(source, offset, length);
        os.flush();

        //response

        //header
        ByteBuffer headerBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        Util.blockingRead(is, headerBuffer.array());
        int responseType = headerBuffer.getInt();
        if(responseType != NetConstants.RESP_FORWARD_TO_MEHREGAN_SUCCESS)
            throw new IOException("Forwarding failed: " + responseType);

        int respDataLength = headerBuffer.getInt();
        if(respDataLength != 1)
            throw new IOException("Forward response too long: "
                    + respDataLength); //throw, for now
        // read gives -1 at end of stream, and that value appears in the exception message.
        int responseCode = is.read();
        if(responseCode != MehreganPacketType.WRITE_EEPROM.binCode)
            throw new IOException("Unexpected forward response code: "
                    + responseCode);

        assert is.available() == 0 : "Unexpected data available from Mehregan";
    }

    /**
     * Forwards a SET_LEVEL packet carrying one level byte and accepts only a one-byte echo of
     * SET_LEVEL.
     */
    private class SetLevelWorker extends ForwardWorker{
        public SetLevelWorker(String userName, String password, double level) {
            super("Mehregan: Set Level", userName, password,
                    createMehreganPacket(MehreganPacketType.SET_LEVEL, (byte) Util.denormalize(level, 255))
            );
        }

        @Override
        protected byte[] doInBackground() throws Exception {
            byte[] returnVal = super.doInBackground();
            if(returnVal.length != 1)
                throw new IOException("Forward response too long: "
                        + returnVal.length); //throw, for now
            if(new ByteArrayInputStream(returnVal).read() != MehreganPacketType.SET_LEVEL.binCode)
                throw new IOException("Unexpected forward response code");
            return returnVal;
        }
    }

    /**
     * Builds a raw Mehregan packet: the type byte, a count byte, then the data. For example,
     * SET_LEVEL with the single byte 0x80 gives [type, 1, 0x80]. The count is cast to a byte, so
     * it reads correctly only for up to 255 data bytes.
     */
    private static byte[] createMehreganPacket(MehreganPacketType type, byte... data) {
        // Only an explicitly passed null array takes the else branch, and that branch produces the
        // same two bytes as an empty array.
        if(data != null){
            byte[] returnVal = new byte[2 + data.length];
            returnVal[0] = (byte) type.binCode;
            returnVal[1] = (byte) data.length;
            System.arraycopy(data, 0, returnVal, 2, data.length);
            return returnVal;
        }
        else return new byte[]{(byte) type.binCode, 0};
    }

    /**
     * Wraps a raw Mehregan packet in a forward request with the given credentials and returns the
     * reply body undecoded. The header length is 32 plus the packet length, for example 35 for a
     * three-byte SET_LEVEL packet.
     */
    private byte[] mehreganForward(String userName, String password, byte[] mehreganPacket) throws IOException {
        byte[] userNameBytes = Util.javaToCString(userName, Constants.USER_NAME_LENGTH);
        byte[] passwordBytes = Util.javaToCString(password, Constants.PASSWORD_LENGTH);

        byte[] packetHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(NetConstants.REQ_FORWARD_TO_MEHREGAN) //ID
                .putInt(32 + mehreganPacket.length) //length
                .array();

        OutputStream os = socket.getOutputStream();
        InputStream is = socket.getInputStream();

        assert is.available() == 0;

        os.write(packetHeader);
        os.write(userNameBytes);
        os.write(passwordBytes);
        os.write(mehreganPacket);
        os.flush();

        //response

        //header
        ByteBuffer headerBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        Util.blockingRead(is, headerBuffer.array());
        int responseType = headerBuffer.getInt();
        if(responseType != NetConstants.RESP_FORWARD_TO_MEHREGAN_SUCCESS)
            throw new IOException("Forwarding failed");

        //data
        int respDataLength = headerBuffer.getInt();
        // Accepts 0 to 257 bytes, so a malformed length fails before the buffer is allocated.
        if(respDataLength < 0 || respDataLength > 2 + 255) //type, length and at most 255 data bytes
            throw new IOException("Invalid forward response length: " + respDataLength);
        byte[] returnVal = new byte[respDataLength];
        Util.blockingRead(is, returnVal);

        assert is.available() == 0;

        return returnVal;
    }

    /**
     * Base for workers that send one prebuilt Mehregan packet and return the raw reply; a subclass
     * checks the reply after calling super.doInBackground.
     */
    private abstract class ForwardWorker extends BlockingWorker<byte[], Void> {
        private final String userName;
        private final String password;
        private final byte[] mehreganPacket;

        public ForwardWorker(String dialogTitle, String userName,
                             String password, byte[] mehreganPacket) {
            super(MainFrame.getInstance(), dialogTitle);
            this.userName = userName;
            this.password = password;
            this.mehreganPacket = mehreganPacket;
        }

        @Override
        protected byte[] doInBackground() throws Exception {
            return mehreganForward(userName, password, mehreganPacket);
        }
    }

    /**
     * The body is three fixed-size C-string blocks: the current username, the current password and
     * the new admin password, the last sized PASSWORD_LENGTH.
     */
    private class SetAdminPasswordWorker extends BlockingWorker<Void, Void> {
        private final String userName;
        private final String password;
        private final String newAdminPassword;

        public SetAdminPasswordWorker(String userName, String password, String newAdminPassword) {
            super(MainFrame.getInstance(), "Set Admin Password");
            this.userName = userName;
            this.password = password;
            this.newAdminPassword = newAdminPassword;
        }

        @Override
        protected Void doInBackground() throws Exception {
            OutputStream os = socket.getOutputStream();
            InputStream is = socket.getInputStream();

            //encode packet
            byte[] userNameBytes = Util.javaToCString(userName, Constants.USER_NAME_LENGTH);
            byte[] passwordBytes = Util.javaToCString(password, Constants.PASSWORD_LENGTH);
            byte[] newAdminPasswordBytes = Util.javaToCString(newAdminPassword, Constants.PASSWORD_LENGTH);

            byte[] packetHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(NetConstants.REQ_SET_ADMIN_PWD) //ID
                    .putInt(userNameBytes.length + passwordBytes.length
                            + newAdminPasswordBytes.length) //length
                    .array();

            //send
            os.write(packetHeader);
            os.write(userNameBytes);
            os.write(passwordBytes);
            os.write(newAdminPasswordBytes);

            //reply

            byte[] headerData = new byte[8];
            Util.blockingRead(is, headerData);

            ByteBuffer headerBuffer = ByteBuffer.wrap(headerData).order(ByteOrder.LITTLE_ENDIAN);
            int responseType = headerBuffer.getInt();
            int respDataLength = headerBuffer.getInt();
            assert respDataLength == 0;
            // Any reply other than success throws. An assertion further expects that reply to be
            // the explicit failure code.
            if(responseType != NetConstants.RESP_SET_ADMIN_PWD_SUCCESS){
                assert responseType == NetConstants.RESP_SET_ADMIN_PWD_FAILED;
                throw new Exception("Setting admin password failed");
            }
            return null;
        }
    }

    /**
     * Same exchange as SetAdminPasswordWorker, using the user-password request and reply ids.
     */
    private class SetUserPasswordWorker extends BlockingWorker<Void, Void> {
        private final String userName;
        private final String password;
        private final String newUserPassword;

        public SetUserPasswordWorker(String userName, String password, String newUserPassword) {
            super(MainFrame.getInstance(), "Set User Password");
            this.userName = userName;
            this.password = password;
            this.newUserPassword = newUserPassword;
        }

        @Override
        protected Void doInBackground() throws Exception {
            OutputStream os = socket.getOutputStream();
            InputStream is = socket.getInputStream();

            //encode packet
            byte[] userNameBytes = Util.javaToCString(userName, Constants.USER_NAME_LENGTH);
            byte[] passwordBytes = Util.javaToCString(password, Constants.PASSWORD_LENGTH);
            byte[] newUserPasswordBytes = Util.javaToCString(newUserPassword, Constants.PASSWORD_LENGTH);

            byte[] packetHeader = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(NetConstants.REQ_SET_USER_PWD) //ID
                    .putInt(userNameBytes.length + passwordBytes.length
                            + newUserPasswordBytes.length) //length
                    .array();

            //send
            os.write(packetHeader);
            os.write(userNameBytes);
            os.write(passwordBytes);
            os.write(newUserPasswordBytes);

            //reply

            byte[] headerData = new byte[8];
            Util.blockingRead(is, headerData);

            ByteBuffer headerBuffer = ByteBuffer.wrap(headerData).order(ByteOrder.LITTLE_ENDIAN);
            int responseType = headerBuffer.getInt();
            int respDataLength = headerBuffer.getInt();
            assert respDataLength == 0;
            if(responseType != NetConstants.RESP_SET_USER_PWD_SUCCESS){
                assert responseType == NetConstants.RESP_SET_USER_PWD_FAILED;
                throw new Exception("Setting user password failed");
            }
            return null;
        }
    }

    /**
     * Decodes one packed BCD byte, with the high nibble as tens and the low nibble as units: 0x59
     * (89) becomes 5 × 10 + 9 = 59.
     */
    private static int toDecimal(int bcd) {
        return bcd / 16 * 10 + bcd % 16;
    }

    /**
     * The inverse of toDecimal for 0–99: 59 becomes 5 × 16 + 9 = 89, which is 0x59. SetTimeWorker
     * reduces the year with % 100 before encoding it.
     */
    private static int toBCD(int dec) {
        return dec / 10 * 16 + dec % 10;
    }
}
