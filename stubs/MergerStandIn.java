// A stand-in for the merger device (and the Mehregan module behind it), NOT the device.
// It lets the Merger Editor's network code run on this machine: discovery (UDP 30303), the
// merger's requests (TCP 9876), forwarding into a Mehregan EEPROM of its own, and the
// bootloader (UDP 6234). It answers from its own state only, which starts from the options below
// and lives as long as the process. It prints one line per handled request.
//
//   java stubs/MergerStandIn.java [--bind=127.0.0.1] [--name="Merger Stand-in"]
//       [--firmware=1.18] [--hardware=3] [--admin-password=admin] [--user-password=user]
//
// Inside ../shared/netns use --bind=10.77.0.1: discovery then also listens on that link's
// broadcast address, where the program's discovery broadcast arrives (a socket bound to a unicast
// address gets no broadcasts on Linux). --bind=0.0.0.0 listens on every address, loopback and the
// test link alike: use it only inside that namespace. --firmware older than the editor's version
// (e.g. 1.17) brings the editor's update offer.

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MergerStandIn {
    //--------------------------------------------------------------------------
    // merger packet ids, as in com.melsavia.merger.NetConstants
    static final int REQ_PROJ_UPLOAD = 0;
    static final int RESP_PROJ_UPLOAD_SUCCESS = 1;
    static final int RESP_PROJ_UPLOAD_FAILED = 2;
    static final int REQ_DOWNLOAD = 3;
    static final int RESP_DOWNLOAD = 4;
    static final int REQ_FORWARD_TO_MEHREGAN = 5;
    static final int RESP_FORWARD_TO_MEHREGAN_SUCCESS = 6;
    static final int RESP_FORWARD_TO_MEHREGAN_FAILED = 7;
    static final int REQ_SET_TIME = 8;
    static final int RESP_SET_TIME_SUCCESS = 9;
    static final int RESP_SET_CLOCK_FAILED = 10;
    static final int REQ_GET_TIME = 11;
    static final int RESP_GET_TIME = 12;
    static final int REQ_SET_ADMIN_PWD = 13;
    static final int RESP_SET_ADMIN_PWD_SUCCESS = 14;
    static final int RESP_SET_ADMIN_PWD_FAILED = 15;
    static final int REQ_SET_USER_PWD = 16;
    static final int RESP_SET_USER_PWD_SUCCESS = 17;
    static final int RESP_SET_USER_PWD_FAILED = 18;
    static final int REQ_SET_IP_CONFIG = 25;
    static final int RESP_SET_IP_CONFIG_SUCCESS = 26;
    static final int RESP_SET_IP_CONFIG_FAILED = 27;
    static final int REQ_RESET = 28;
    static final int REQ_GET_FIRMWARE_VERSION = 32;
    static final int RESP_GET_FIRMWARE_VERSION = 33;
    static final int REQ_JUMP_TO_BOOTLOADER = 34;
    static final int REQ_GET_HW_VERSION = 35;
    static final int RESP_GET_HW_VERSION = 36;
    static final int RESP_UNKNOWN_REQ = 255;
    //--------------------------------------------------------------------------
    // Mehregan packet codes, as in com.melsavia.mehregan.swing.transferTab.MehreganPacketType
    static final int MEHREGAN_WRITE_DMX = 1;
    static final int MEHREGAN_SET_LIVE_MODE = 2;
    static final int MEHREGAN_READ_EEPROM = 3;
    static final int MEHREGAN_WRITE_EEPROM = 4;
    static final int MEHREGAN_LOAD_PROGRAM = 5;
    static final int MEHREGAN_SET_LEVEL = 6;
    //--------------------------------------------------------------------------
    // bootloader commands, as in com.melsavia.merger.hex.Command (ordinal + 1)
    static final int BOOT_ERASE_FLASH = 2;
    static final int BOOT_PROGRAM_FLASH = 3;
    static final int BOOT_JMP_TO_APP = 5;
    static final int BOOT_GET_HW_VERSION = 6;
    //--------------------------------------------------------------------------
    // bootloader frame bytes, as in com.melsavia.merger.hex.FrameCreator
    static final int SOH = 0x01;
    static final int EOT = 0x04;
    static final int DLE = 0x10;
    //--------------------------------------------------------------------------
    static final int DISCOVERY_PORT = 30303;
    static final int TCP_PORT = 9876;
    static final int BOOTLOADER_PORT = 6234;
    static final String DISCOVERY_REQUEST = "Discovery: Who is out there?";
    static final int NAME_LENGTH = 16; // user names and passwords: 16-byte C strings
    static final int MAX_PACKET_LENGTH = 65536;
    //--------------------------------------------------------------------------
    // Mehregan EEPROM layout (absolute addresses, two-byte addresses low byte first)
    static final int EEPROM_SIZE = 65536; // the whole two-byte address range
    static final int FIXTURE_COUNT_ADDRESS = 48;
    static final int SCENE_COUNT_ADDRESS = 177;
    static final int SCENE_FAT_ADDRESS = 178;
    static final int SCENE_NAME_LENGTH = 16;
    static final int INITIAL_SCENE_COUNT = 8;
    //--------------------------------------------------------------------------
    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
    //--------------------------------------------------------------------------
    // start options
    private final String bindAddress;
    private final String name;
    private final String firmwareVersion;
    private final String hardwareVersion;
    //--------------------------------------------------------------------------
    // merger state, guarded by this
    private String adminPassword;
    private String userPassword;
    private byte[] program = null;
    private String ipConfig = null;
    private LocalDateTime clockBase = LocalDateTime.now().withNano(0);
    private long clockBaseNanos = System.nanoTime();
    private int dayOfWeekBase = clockBase.getDayOfWeek().getValue() % 7; // 0 is Sunday, as in the editor
    private int dstScheme = 0;
    //--------------------------------------------------------------------------
    // Mehregan state, guarded by this
    private final byte[] eeprom = new byte[EEPROM_SIZE];
    private boolean liveMode = false;
    private int level = 255;
    private byte[] dmxFrame = new byte[0];
    //--------------------------------------------------------------------------
    // bootloader state, guarded by this: flash address -> byte
    private final TreeMap<Long, Byte> flash = new TreeMap<>();
    private int programmedRecords = 0;
    private long extendedAddress = 0; // base address set by extended address records
    //--------------------------------------------------------------------------
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new TreeMap<>();
        options.put("bind", "127.0.0.1");
        options.put("name", "Merger Stand-in");
        options.put("firmware", "1.18");
        options.put("hardware", "3");
        options.put("admin-password", "admin");
        options.put("user-password", "user");
        for (String arg : args) {
            int equals = arg.indexOf('=');
            String key = arg.startsWith("--") && equals > 2 ? arg.substring(2, equals) : null;
            if (key == null || !options.containsKey(key)) {
                System.err.println("Unknown option: " + arg);
                System.err.println("Options (with their defaults): " + options);
                System.exit(2);
            }
            options.put(key, arg.substring(equals + 1));
        }
        new MergerStandIn(options).start();
    }
    //--------------------------------------------------------------------------
    MergerStandIn(Map<String, String> options) {
        bindAddress = options.get("bind");
        name = options.get("name");
        firmwareVersion = options.get("firmware");
        hardwareVersion = options.get("hardware");
        adminPassword = options.get("admin-password");
        userPassword = options.get("user-password");
        for (String password : new String[] {adminPassword, userPassword}) {
            if (password.getBytes(StandardCharsets.US_ASCII).length >= NAME_LENGTH)
                System.err.println("Warning: a password of 16 characters or more cannot be sent"
                        + " as a 16-byte C string");
        }
        initEeprom();
    }
    //--------------------------------------------------------------------------
    /**
     * A Mehregan program with no fixtures and 8 empty scenes "Scene 1".."Scene 8"; the rest of the
     * EEPROM is erased (0xFF).
     */
    private void initEeprom() {
        java.util.Arrays.fill(eeprom, (byte) 0xFF);
        eeprom[FIXTURE_COUNT_ADDRESS] = 0;
        for (int address = FIXTURE_COUNT_ADDRESS + 1; address < SCENE_COUNT_ADDRESS; address++)
            eeprom[address] = 0;
        eeprom[SCENE_COUNT_ADDRESS] = INITIAL_SCENE_COUNT;
        int sceneAddress = SCENE_FAT_ADDRESS + 2 * INITIAL_SCENE_COUNT;
        for (int i = 0; i < INITIAL_SCENE_COUNT; i++) {
            putAddress(SCENE_FAT_ADDRESS + 2 * i, sceneAddress);
            eeprom[sceneAddress] = 0; // step count
            byte[] sceneName = toCString("Scene " + (i + 1), SCENE_NAME_LENGTH);
            System.arraycopy(sceneName, 0, eeprom, sceneAddress + 1, SCENE_NAME_LENGTH);
            sceneAddress += 1 + SCENE_NAME_LENGTH;
        }
    }
    //--------------------------------------------------------------------------
    private void putAddress(int at, int address) {
        eeprom[at] = (byte) address;
        eeprom[at + 1] = (byte) (address >>> 8);
    }
    //--------------------------------------------------------------------------
    private int getAddress(int at) {
        return (eeprom[at] & 0xFF) | (eeprom[at + 1] & 0xFF) << 8;
    }
    //--------------------------------------------------------------------------
    private void start() throws IOException {
        InetAddress bind = InetAddress.getByName(bindAddress);

        // Discovery: a socket on the bind address answers (its address is the one the program
        // lists), and one on the interface's broadcast address receives the broadcast, which a
        // socket bound to a unicast address does not get on Linux.
        DatagramSocket discoverySocket = new DatagramSocket(new InetSocketAddress(bind, DISCOVERY_PORT));
        startThread("discovery", () -> discoveryLoop(discoverySocket, discoverySocket));
        InetAddress broadcast = findBroadcast(bind);
        if (broadcast != null) {
            DatagramSocket broadcastSocket = new DatagramSocket(new InetSocketAddress(broadcast, DISCOVERY_PORT));
            startThread("discovery-broadcast", () -> discoveryLoop(broadcastSocket, discoverySocket));
        }

        DatagramSocket bootloaderSocket = new DatagramSocket(new InetSocketAddress(bind, BOOTLOADER_PORT));
        startThread("bootloader", () -> bootloaderLoop(bootloaderSocket));

        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(bind, TCP_PORT));

        log("-", "stand-in for the merger \"" + name + "\" (not the device): firmware " + firmwareVersion
                + ", hardware " + hardwareVersion + "; discovery UDP " + bind.getHostAddress() + ":" + DISCOVERY_PORT
                + (broadcast != null ? " and " + broadcast.getHostAddress() + ":" + DISCOVERY_PORT : "")
                + ", TCP " + bind.getHostAddress() + ":" + TCP_PORT
                + ", bootloader UDP " + bind.getHostAddress() + ":" + BOOTLOADER_PORT);

        while (true) {
            try {
                Socket socket = serverSocket.accept();
                startThread("connection " + socket.getRemoteSocketAddress(), () -> serve(socket));
            } catch (IOException ex) {
                log("-", "accept failed: " + ex);
            }
        }
    }
    //--------------------------------------------------------------------------
    private static void startThread(String threadName, Runnable runnable) {
        Thread thread = new Thread(runnable, threadName);
        thread.setDaemon(true);
        thread.start();
    }
    //--------------------------------------------------------------------------
    private static InetAddress findBroadcast(InetAddress bind) throws IOException {
        if (bind.isAnyLocalAddress() || bind.isLoopbackAddress())
            return null;
        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(bind);
        if (networkInterface == null)
            return null;
        for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
            if (bind.equals(interfaceAddress.getAddress()))
                return interfaceAddress.getBroadcast();
        }
        return null;
    }
    //==========================================================================
    // discovery, UDP 30303
    //==========================================================================
    private void discoveryLoop(DatagramSocket receiveSocket, DatagramSocket replySocket) {
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                receiveSocket.receive(request);
                String peer = request.getAddress().getHostAddress() + ":" + request.getPort();
                String text = new String(buffer, 0, request.getLength(), StandardCharsets.US_ASCII);
                if (!text.startsWith(DISCOVERY_REQUEST)) {
                    log(peer, "discovery: ignored " + request.getLength() + " bytes that are no discovery request");
                    continue;
                }
                byte[] reply = (name + "\n").getBytes(StandardCharsets.US_ASCII);
                replySocket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                log(peer, "discovery: answered \"" + name + "\"");
            } catch (IOException ex) {
                log("-", "discovery: " + ex);
            }
        }
    }
    //==========================================================================
    // merger requests, TCP 9876
    //==========================================================================
    private void serve(Socket socket) {
        String peer = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        log(peer, "connected");
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] header = new byte[8];
                try {
                    in.readFully(header);
                } catch (EOFException ex) {
                    log(peer, "disconnected");
                    return;
                }
                ByteBuffer headerBuffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int id = headerBuffer.getInt();
                int length = headerBuffer.getInt();
                if (length < 0 || length > MAX_PACKET_LENGTH) {
                    log(peer, "request " + id + " with invalid length " + length + ": connection closed");
                    return;
                }
                byte[] data = new byte[length];
                in.readFully(data);
                if (!handle(peer, id, data, out)) {
                    log(peer, "connection closed");
                    return;
                }
            }
        } catch (IOException | RuntimeException ex) {
            log(peer, "connection ended: " + ex);
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Handles one request; returns false when the connection is to be closed.
     */
    private boolean handle(String peer, int id, byte[] data, OutputStream out) throws IOException {
        switch (id) {
            case REQ_GET_FIRMWARE_VERSION:
                send(out, RESP_GET_FIRMWARE_VERSION, toCString(firmwareVersion));
                log(peer, "32 get firmware version: 33 \"" + firmwareVersion + "\"");
                return true;
            case REQ_GET_HW_VERSION:
                send(out, RESP_GET_HW_VERSION, toCString(hardwareVersion));
                log(peer, "35 get hardware version: 36 \"" + hardwareVersion + "\"");
                return true;
            case REQ_PROJ_UPLOAD:
                handleUpload(peer, data, out);
                return true;
            case REQ_DOWNLOAD: {
                byte[] kept;
                synchronized (this) {
                    kept = program;
                }
                // A program starts with its 8 switch and 12 fader names; holding none, the merger
                // sends empty names and no blocks.
                send(out, RESP_DOWNLOAD, kept != null ? kept : new byte[(8 + 12) * NAME_LENGTH]);
                log(peer, "3 download: 4 with " + (kept != null ? kept.length + " program bytes" : "no program (empty names, no blocks)"));
                return true;
            }
            case REQ_FORWARD_TO_MEHREGAN:
                handleForward(peer, data, out);
                return true;
            case REQ_SET_TIME:
                handleSetTime(peer, data, out);
                return true;
            case REQ_GET_TIME: {
                byte[] timeData = getTimeData();
                send(out, RESP_GET_TIME, timeData);
                log(peer, "11 get time: 12 " + describeTimeData(timeData));
                return true;
            }
            case REQ_SET_ADMIN_PWD:
            case REQ_SET_USER_PWD:
                handleSetPassword(peer, id, data, out);
                return true;
            case REQ_SET_IP_CONFIG:
                handleSetIpConfig(peer, data, out);
                return true;
            case REQ_RESET:
                log(peer, "28 reset: resetting" + (ipConfig != null ? ", IP configuration " + ipConfig
                        + " would apply now (the stand-in stays on " + bindAddress + ")" : "")
                        + "; closing the connection");
                return false;
            case REQ_JUMP_TO_BOOTLOADER: {
                String account = account(data, 0);
                log(peer, "34 jump to bootloader: " + (account != null
                        ? "account " + account + ", the bootloader on UDP " + BOOTLOADER_PORT + " waits"
                        : "wrong account (" + describeAccount(data, 0) + "), not jumping")
                        + "; closing the connection");
                return false;
            }
            default:
                send(out, RESP_UNKNOWN_REQ, new byte[0]);
                log(peer, id + " unknown request (" + data.length + " bytes): 255");
                return true;
        }
    }
    //--------------------------------------------------------------------------
    private void handleUpload(String peer, byte[] data, OutputStream out) throws IOException {
        String account = account(data, 0);
        if (account == null) {
            send(out, RESP_PROJ_UPLOAD_FAILED, new byte[0]);
            log(peer, "0 upload: wrong account (" + describeAccount(data, 0) + "): 2");
            return;
        }
        byte[] uploaded = java.util.Arrays.copyOfRange(data, 2 * NAME_LENGTH, data.length);
        synchronized (this) {
            program = uploaded;
        }
        send(out, RESP_PROJ_UPLOAD_SUCCESS, new byte[0]);
        log(peer, "0 upload (" + account + "): " + uploaded.length + " program bytes kept: 1");
    }
    //--------------------------------------------------------------------------
    private void handleForward(String peer, byte[] data, OutputStream out) throws IOException {
        int headerLength = 2 * NAME_LENGTH + 2;
        if (data.length < headerLength) {
            send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
            log(peer, "5 forward: too short (" + data.length + " bytes): 7");
            return;
        }
        int type = data[2 * NAME_LENGTH] & 0xFF;
        int declaredLength = data[2 * NAME_LENGTH + 1] & 0xFF;
        // The merger packet's length counts the payload; the one-byte Mehregan length cannot hold
        // a 512-channel DMX frame, so the payload is taken from the merger packet.
        byte[] payload = java.util.Arrays.copyOfRange(data, headerLength, data.length);
        String account = account(data, 0);

        if (type == MEHREGAN_WRITE_DMX) {
            // NetClient.stream reads no answer, so none is sent, not even for a wrong account.
            if (account == null) {
                log(peer, "5 forward WRITE_DMX: wrong account (" + describeAccount(data, 0)
                        + "), frame dropped, no answer");
                return;
            }
            synchronized (this) {
                dmxFrame = payload;
            }
            log(peer, "5 forward WRITE_DMX (" + account + "): " + payload.length + " channels kept, no answer"
                    + (payload.length > 0 ? " (first: " + hex(payload, 0, Math.min(8, payload.length)) + ")" : ""));
            return;
        }
        if (account == null) {
            send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
            log(peer, "5 forward type " + type + ": wrong account (" + describeAccount(data, 0) + "): 7");
            return;
        }
        if (declaredLength != payload.length) {
            send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
            log(peer, "5 forward type " + type + ": Mehregan length " + declaredLength + " but "
                    + payload.length + " payload bytes: 7");
            return;
        }

        switch (type) {
            case MEHREGAN_READ_EEPROM: {
                if (payload.length != 3) {
                    send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
                    log(peer, "5 forward READ_EEPROM: payload of " + payload.length + " bytes, not 3: 7");
                    return;
                }
                int address = (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
                int count = payload[2] & 0xFF;
                if (address + count > EEPROM_SIZE) {
                    send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
                    log(peer, "5 forward READ_EEPROM " + address + "+" + count + ": past the EEPROM's end: 7");
                    return;
                }
                byte[] bytes;
                synchronized (this) {
                    bytes = java.util.Arrays.copyOfRange(eeprom, address, address + count);
                }
                send(out, RESP_FORWARD_TO_MEHREGAN_SUCCESS, bytes);
                log(peer, "5 forward READ_EEPROM (" + account + ") address " + address + ", " + count + " bytes: 6");
                return;
            }
            case MEHREGAN_WRITE_EEPROM: {
                if (payload.length < 2) {
                    send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
                    log(peer, "5 forward WRITE_EEPROM: no address: 7");
                    return;
                }
                int address = (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
                int count = payload.length - 2;
                if (address + count > EEPROM_SIZE) {
                    send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
                    log(peer, "5 forward WRITE_EEPROM " + address + "+" + count + ": past the EEPROM's end: 7");
                    return;
                }
                synchronized (this) {
                    System.arraycopy(payload, 2, eeprom, address, count);
                }
                send(out, RESP_FORWARD_TO_MEHREGAN_SUCCESS, new byte[] {(byte) MEHREGAN_WRITE_EEPROM});
                log(peer, "5 forward WRITE_EEPROM (" + account + ") address " + address + ", " + count + " bytes: 6 "
                        + MEHREGAN_WRITE_EEPROM);
                return;
            }
            case MEHREGAN_LOAD_PROGRAM: {
                String summary;
                synchronized (this) {
                    summary = describeEepromProgram();
                }
                send(out, RESP_FORWARD_TO_MEHREGAN_SUCCESS, new byte[] {(byte) MEHREGAN_LOAD_PROGRAM});
                log(peer, "5 forward LOAD_PROGRAM (" + account + "): " + summary + ": 6 " + MEHREGAN_LOAD_PROGRAM);
                return;
            }
            case MEHREGAN_SET_LEVEL: {
                if (payload.length != 1) {
                    send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
                    log(peer, "5 forward SET_LEVEL: payload of " + payload.length + " bytes, not 1: 7");
                    return;
                }
                synchronized (this) {
                    level = payload[0] & 0xFF;
                }
                send(out, RESP_FORWARD_TO_MEHREGAN_SUCCESS, new byte[] {(byte) MEHREGAN_SET_LEVEL});
                log(peer, "5 forward SET_LEVEL (" + account + "): level " + (payload[0] & 0xFF) + ": 6 "
                        + MEHREGAN_SET_LEVEL);
                return;
            }
            case MEHREGAN_SET_LIVE_MODE: {
                synchronized (this) {
                    liveMode = true;
                }
                send(out, RESP_FORWARD_TO_MEHREGAN_SUCCESS, new byte[] {(byte) MEHREGAN_SET_LIVE_MODE});
                log(peer, "5 forward SET_LIVE_MODE (" + account + "): live mode on: 6 " + MEHREGAN_SET_LIVE_MODE);
                return;
            }
            default:
                send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
                log(peer, "5 forward: unknown Mehregan packet type " + type + ": 7");
        }
    }
    //--------------------------------------------------------------------------
    /**
     * What the Mehregan would load from its EEPROM, read in the layout it was written in.
     */
    private String describeEepromProgram() {
        int fixtureCount = eeprom[FIXTURE_COUNT_ADDRESS] & 0xFF;
        int sceneCount = eeprom[SCENE_COUNT_ADDRESS] & 0xFF;
        StringBuilder returnVal = new StringBuilder(fixtureCount + " fixtures, " + sceneCount + " scenes");
        List<String> scenes = new ArrayList<>();
        for (int i = 0; i < sceneCount; i++) {
            int address = getAddress(SCENE_FAT_ADDRESS + 2 * i);
            if (address + 1 + SCENE_NAME_LENGTH > EEPROM_SIZE) {
                scenes.add("(address " + address + " out of range)");
                continue;
            }
            int stepCount = eeprom[address] & 0xFF;
            scenes.add("\"" + fromCString(eeprom, address + 1, SCENE_NAME_LENGTH) + "\"/" + stepCount);
        }
        if (!scenes.isEmpty())
            returnVal.append(" (name/steps: ").append(String.join(", ", scenes)).append(")");
        return returnVal.toString();
    }
    //--------------------------------------------------------------------------
    private void handleSetTime(String peer, byte[] data, OutputStream out) throws IOException {
        String account = account(data, 0);
        if (account == null || data.length != 2 * NAME_LENGTH + 12) {
            send(out, RESP_SET_CLOCK_FAILED, new byte[0]);
            log(peer, "8 set time: " + (account == null ? "wrong account (" + describeAccount(data, 0) + ")"
                    : "time data of " + (data.length - 2 * NAME_LENGTH) + " bytes, not 12") + ": 10");
            return;
        }
        byte[] timeData = java.util.Arrays.copyOfRange(data, 2 * NAME_LENGTH, data.length);
        try {
            int second = fromBcd(timeData[1]);
            int minute = fromBcd(timeData[2]);
            int hour = fromBcd(timeData[3]);
            int dayOfWeek = fromBcd(timeData[4]);
            int dayOfMonth = fromBcd(timeData[5]);
            int month = fromBcd(timeData[6]);
            int year = 2000 + fromBcd(timeData[7]);
            int scheme = ByteBuffer.wrap(timeData, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (dayOfWeek > 6)
                throw new DateTimeException("day of week " + dayOfWeek);
            LocalDateTime time = LocalDateTime.of(year, month, dayOfMonth, hour, minute, second);
            synchronized (this) {
                clockBase = time;
                clockBaseNanos = System.nanoTime();
                dayOfWeekBase = dayOfWeek;
                dstScheme = scheme;
            }
            send(out, RESP_SET_TIME_SUCCESS, new byte[0]);
            log(peer, "8 set time (" + account + "): " + describeTimeData(timeData) + ", the clock runs on: 9");
        } catch (DateTimeException | IllegalArgumentException ex) {
            send(out, RESP_SET_CLOCK_FAILED, new byte[0]);
            log(peer, "8 set time (" + account + "): invalid time " + hex(timeData, 0, timeData.length)
                    + " (" + ex.getMessage() + "): 10");
        }
    }
    //--------------------------------------------------------------------------
    /**
     * The clock's current time in the layout of NetClient's set and get time: a zero byte, then
     * second, minute, hour, day of week, day of month, month and year % 100 in BCD, then the
     * daylight saving scheme as a little-endian int.
     */
    private synchronized byte[] getTimeData() {
        LocalDateTime now = clockBase.plusNanos(System.nanoTime() - clockBaseNanos);
        long days = ChronoUnit.DAYS.between(clockBase.toLocalDate(), now.toLocalDate());
        int dayOfWeek = (int) Math.floorMod(dayOfWeekBase + days, 7L);
        return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0)
                .put(toBcd(now.getSecond()))
                .put(toBcd(now.getMinute()))
                .put(toBcd(now.getHour()))
                .put(toBcd(dayOfWeek))
                .put(toBcd(now.getDayOfMonth()))
                .put(toBcd(now.getMonthValue()))
                .put(toBcd(now.getYear() % 100))
                .putInt(dstScheme)
                .array();
    }
    //--------------------------------------------------------------------------
    private static String describeTimeData(byte[] timeData) {
        int scheme = ByteBuffer.wrap(timeData, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        return String.format("20%02x-%02x-%02x %02x:%02x:%02x, day of week %x, daylight scheme %d",
                timeData[7], timeData[6], timeData[5], timeData[3], timeData[2], timeData[1],
                timeData[4], scheme);
    }
    //--------------------------------------------------------------------------
    private void handleSetPassword(String peer, int id, byte[] data, OutputStream out) throws IOException {
        boolean admin = id == REQ_SET_ADMIN_PWD;
        String what = id + " set " + (admin ? "admin" : "user") + " password";
        String account = account(data, 0);
        if (!"admin".equals(account) || data.length != 3 * NAME_LENGTH) {
            send(out, admin ? RESP_SET_ADMIN_PWD_FAILED : RESP_SET_USER_PWD_FAILED, new byte[0]);
            log(peer, what + ": " + (!"admin".equals(account)
                    ? "not authorised by the admin account (" + describeAccount(data, 0) + ")"
                    : "payload of " + data.length + " bytes, not 48")
                    + ": " + (admin ? RESP_SET_ADMIN_PWD_FAILED : RESP_SET_USER_PWD_FAILED));
            return;
        }
        String newPassword = fromCString(data, 2 * NAME_LENGTH, NAME_LENGTH);
        synchronized (this) {
            if (admin)
                adminPassword = newPassword;
            else
                userPassword = newPassword;
        }
        send(out, admin ? RESP_SET_ADMIN_PWD_SUCCESS : RESP_SET_USER_PWD_SUCCESS, new byte[0]);
        log(peer, what + ": set to \"" + newPassword + "\": "
                + (admin ? RESP_SET_ADMIN_PWD_SUCCESS : RESP_SET_USER_PWD_SUCCESS));
    }
    //--------------------------------------------------------------------------
    private void handleSetIpConfig(String peer, byte[] data, OutputStream out) throws IOException {
        if (data.length != 8) {
            send(out, RESP_SET_IP_CONFIG_FAILED, new byte[0]);
            log(peer, "25 set IP configuration: payload of " + data.length + " bytes, not 8: 27");
            return;
        }
        String config = String.format("address %d.%d.%d.%d, mask %d.%d.%d.%d",
                data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF,
                data[4] & 0xFF, data[5] & 0xFF, data[6] & 0xFF, data[7] & 0xFF);
        synchronized (this) {
            ipConfig = config;
        }
        send(out, RESP_SET_IP_CONFIG_SUCCESS, new byte[0]);
        log(peer, "25 set IP configuration: " + config + " kept (applies on reset): 26");
    }
    //--------------------------------------------------------------------------
    /**
     * The account ("admin" or "user") whose name and password are the two 16-byte C strings at
     * offset, or null.
     */
    private synchronized String account(byte[] data, int offset) {
        if (data.length < offset + 2 * NAME_LENGTH)
            return null;
        String userName = fromCString(data, offset, NAME_LENGTH);
        String password = fromCString(data, offset + NAME_LENGTH, NAME_LENGTH);
        if ("admin".equals(userName) && adminPassword.equals(password))
            return "admin";
        if ("user".equals(userName) && userPassword.equals(password))
            return "user";
        return null;
    }
    //--------------------------------------------------------------------------
    private static String describeAccount(byte[] data, int offset) {
        if (data.length < offset + 2 * NAME_LENGTH)
            return "no credentials";
        return "user \"" + fromCString(data, offset, NAME_LENGTH) + "\"";
    }
    //--------------------------------------------------------------------------
    private static void send(OutputStream out, int id, byte[] data) throws IOException {
        byte[] packet = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(id)
                .putInt(data.length)
                .put(data)
                .array();
        out.write(packet);
        out.flush();
    }
    //==========================================================================
    // bootloader, UDP 6234
    //==========================================================================
    private void bootloaderLoop(DatagramSocket socket) {
        byte[] buffer = new byte[65536];
        while (true) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                String peer = request.getAddress().getHostAddress() + ":" + request.getPort();
                byte[] answer = handleFrame(peer, java.util.Arrays.copyOf(buffer, request.getLength()));
                if (answer != null)
                    socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            } catch (IOException | RuntimeException ex) {
                log("-", "bootloader: " + ex);
            }
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Handles one frame; returns the answer frame, or null for none.
     */
    private byte[] handleFrame(String peer, byte[] frame) {
        byte[] unwrapped = unwrapFrame(frame);
        if (unwrapped == null || unwrapped.length < 3) {
            log(peer, "bootloader: malformed frame of " + frame.length + " bytes, no answer");
            return null;
        }
        byte[] payload = java.util.Arrays.copyOf(unwrapped, unwrapped.length - 2);
        int crc = (unwrapped[unwrapped.length - 2] & 0xFF) | (unwrapped[unwrapped.length - 1] & 0xFF) << 8;
        int expected = crc16(payload) & 0xFFFF;
        if (crc != expected) {
            log(peer, String.format("bootloader: bad CRC %04x (expected %04x), no answer", crc, expected));
            return null;
        }
        int command = payload[0] & 0xFF;
        switch (command) {
            case BOOT_ERASE_FLASH: {
                int erased;
                synchronized (this) {
                    erased = flash.size();
                    flash.clear();
                    programmedRecords = 0;
                    extendedAddress = 0;
                }
                log(peer, "bootloader ERASE_FLASH: flash cleared (" + erased + " bytes were written)");
                return wrapFrame(new byte[] {(byte) BOOT_ERASE_FLASH});
            }
            case BOOT_PROGRAM_FLASH: {
                String result = programRecords(payload);
                if (result.startsWith("error")) {
                    log(peer, "bootloader PROGRAM_FLASH: " + result + ", no answer");
                    return null;
                }
                log(peer, "bootloader PROGRAM_FLASH: " + result);
                return wrapFrame(new byte[] {(byte) BOOT_PROGRAM_FLASH});
            }
            case BOOT_JMP_TO_APP: {
                String written;
                synchronized (this) {
                    written = describeFlash();
                    extendedAddress = 0;
                }
                log(peer, "bootloader JMP_TO_APP: programming ended; " + written);
                return null;
            }
            case BOOT_GET_HW_VERSION: {
                byte[] answer = new byte[1 + 16];
                answer[0] = (byte) BOOT_GET_HW_VERSION;
                System.arraycopy(toCString(hardwareVersion, 16), 0, answer, 1, 16);
                log(peer, "bootloader GET_HW_VERSION: \"" + hardwareVersion + "\"");
                return wrapFrame(answer);
            }
            default:
                log(peer, "bootloader: command " + command + " not handled, no answer");
                return null;
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Writes the Intel HEX records, in binary form (length, address high and low byte, type,
     * data, checksum), that follow the command byte. Returns a summary, or one starting with
     * "error" when a record is malformed; then nothing of the frame is written.
     */
    private synchronized String programRecords(byte[] payload) {
        TreeMap<Long, Byte> writes = new TreeMap<>();
        long base = extendedAddress;
        int records = 0;
        int position = 1;
        boolean endSeen = false;
        while (position < payload.length) {
            if (position + 5 > payload.length)
                return "error: truncated record at byte " + position;
            int length = payload[position] & 0xFF;
            if (position + 5 + length > payload.length)
                return "error: truncated record at byte " + position;
            int sum = 0;
            for (int i = 0; i < 5 + length; i++)
                sum += payload[position + i] & 0xFF;
            if ((sum & 0xFF) != 0)
                return "error: checksum of record " + (records + 1) + " wrong";
            int address = (payload[position + 1] & 0xFF) << 8 | (payload[position + 2] & 0xFF);
            int type = payload[position + 3] & 0xFF;
            int dataStart = position + 4;
            switch (type) {
                case 0x00: // data
                    for (int i = 0; i < length; i++)
                        writes.put(base + address + i, payload[dataStart + i]);
                    break;
                case 0x01: // end of file
                    endSeen = true;
                    break;
                case 0x02: // extended segment address
                    if (length != 2)
                        return "error: extended segment address record of length " + length;
                    base = (long) ((payload[dataStart] & 0xFF) << 8 | (payload[dataStart + 1] & 0xFF)) << 4;
                    break;
                case 0x04: // extended linear address
                    if (length != 2)
                        return "error: extended linear address record of length " + length;
                    base = (long) ((payload[dataStart] & 0xFF) << 8 | (payload[dataStart + 1] & 0xFF)) << 16;
                    break;
                case 0x03: // start segment address
                case 0x05: // start linear address
                    break;
                default:
                    return "error: record type " + type;
            }
            records++;
            position += 5 + length;
        }
        flash.putAll(writes);
        extendedAddress = base;
        programmedRecords += records;
        return records + " records, " + writes.size() + " bytes written" + (endSeen ? ", end record" : "");
    }
    //--------------------------------------------------------------------------
    private synchronized String describeFlash() {
        StringBuilder returnVal = new StringBuilder();
        returnVal.append(programmedRecords).append(" records, ").append(flash.size()).append(" bytes in flash");
        List<String> ranges = new ArrayList<>();
        Long start = null;
        Long previous = null;
        for (long address : flash.keySet()) {
            if (previous == null || address != previous + 1) {
                if (start != null)
                    ranges.add(String.format("%04x-%04x", start, previous));
                start = address;
            }
            previous = address;
        }
        if (start != null)
            ranges.add(String.format("%04x-%04x", start, previous));
        if (!ranges.isEmpty())
            returnVal.append(" at ").append(String.join(", ", ranges));
        return returnVal.toString();
    }
    //--------------------------------------------------------------------------
    /**
     * SOH, the DLE-escaped payload and its CRC16 low byte first, EOT: as FrameCreator builds them.
     */
    private static byte[] wrapFrame(byte[] payload) {
        short crc = crc16(payload);
        byte[] unescaped = java.util.Arrays.copyOf(payload, payload.length + 2);
        unescaped[payload.length] = (byte) crc;
        unescaped[payload.length + 1] = (byte) (crc >> 8);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(SOH);
        for (byte b : unescaped) {
            if (b == SOH || b == EOT || b == DLE)
                bos.write(DLE);
            bos.write(b);
        }
        bos.write(EOT);
        return bos.toByteArray();
    }
    //--------------------------------------------------------------------------
    /**
     * The payload and CRC of a frame, unescaped; null when it is no frame.
     */
    private static byte[] unwrapFrame(byte[] frame) {
        if (frame.length < 2 || frame[0] != SOH)
            return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 1; i < frame.length; i++) {
            byte b = frame[i];
            if (b == DLE) {
                if (++i == frame.length)
                    return null;
                bos.write(frame[i]);
            } else if (b == EOT) {
                return i == frame.length - 1 ? bos.toByteArray() : null;
            } else if (b == SOH) {
                return null;
            } else {
                bos.write(b);
            }
        }
        return null; // no EOT
    }
    //--------------------------------------------------------------------------
    /**
     * CRC16 as com.melsavia.merger.hex.CRC16 computes it (CCITT polynomial, start 0, a nibble at
     * a time).
     */
    private static short crc16(byte[] bytes) {
        final int[] lut = {0, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5, 0x60c6, 0x70e7, 0x8108, 0x9129,
                0xa14a, 0xb16b, 0xc18c, 0xd1ad, 0xe1ce, 0xf1ef};
        int crc = 0;
        for (byte data : bytes) {
            int i = (crc >> 12) ^ (data >> 4);
            crc = lut[i & 0xf] ^ (crc << 4);
            i = (crc >> 12) ^ data;
            crc = lut[i & 0xf] ^ (crc << 4);
        }
        return (short) (crc & 0xffff);
    }
    //==========================================================================
    // helpers
    //==========================================================================
    private static byte[] toCString(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
        return java.util.Arrays.copyOf(bytes, bytes.length + 1);
    }
    //--------------------------------------------------------------------------
    /**
     * The string in length bytes, NUL padded; cut to length - 1 characters so a NUL ends it.
     */
    private static byte[] toCString(String s, int length) {
        byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
        byte[] returnVal = new byte[length];
        System.arraycopy(bytes, 0, returnVal, 0, Math.min(bytes.length, length - 1));
        return returnVal;
    }
    //--------------------------------------------------------------------------
    private static String fromCString(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && end < data.length && data[end] != 0)
            end++;
        return new String(data, offset, end - offset, StandardCharsets.US_ASCII);
    }
    //--------------------------------------------------------------------------
    private static int fromBcd(byte b) {
        int high = (b & 0xF0) >> 4;
        int low = b & 0x0F;
        if (high > 9 || low > 9)
            throw new IllegalArgumentException(String.format("not BCD: %02x", b & 0xFF));
        return high * 10 + low;
    }
    //--------------------------------------------------------------------------
    private static byte toBcd(int value) {
        return (byte) (value / 10 * 16 + value % 10);
    }
    //--------------------------------------------------------------------------
    private static String hex(byte[] data, int offset, int length) {
        StringBuilder returnVal = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            if (returnVal.length() > 0)
                returnVal.append(' ');
            returnVal.append(String.format("%02x", data[i] & 0xFF));
        }
        return returnVal.toString();
    }
    //--------------------------------------------------------------------------
    private static synchronized void log(String peer, String message) {
        System.out.println(LocalTime.now().format(LOG_TIME) + " " + peer + " " + message);
        System.out.flush();
    }
    //--------------------------------------------------------------------------
}
