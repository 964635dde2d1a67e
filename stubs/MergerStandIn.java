// A stand-in for the merger device (and the Mehregan module behind it), NOT the device.
// It lets the Merger Editor's network code run on this machine: discovery (UDP 30303), the
// merger's requests (TCP 9876), forwarding into a Mehregan EEPROM of its own, and the
// bootloader (UDP 6234), which answers only after an accepted jump to it, or from the start with
// --bootloader=true (a merger in bootloader mode, for the rescue upload). It answers from its own
// state only, which lives as long as the process, and prints one line per handled request.
// Its accounts are admin/admin and user/user; its hardware version is 3.
//
//   java stubs/MergerStandIn.java [--bind=127.0.0.1] [--name="Merger Stand-in"]
//       [--firmware=1.18] [--bootloader=false]
//
// Inside ../shared/netns use --bind=10.77.0.1: discovery then also listens on that link's
// broadcast address, where the program's discovery broadcast arrives (a socket bound to a unicast
// address gets no broadcasts on Linux). --firmware older than the editor's version (e.g. 1.17)
// brings the editor's update offer.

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
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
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
    static final int REQ_RESET = 28;
    static final int REQ_GET_FIRMWARE_VERSION = 32;
    static final int RESP_GET_FIRMWARE_VERSION = 33;
    static final int REQ_JUMP_TO_BOOTLOADER = 34;
    static final int REQ_GET_HW_VERSION = 35;
    static final int RESP_GET_HW_VERSION = 36;
    //--------------------------------------------------------------------------
    // Mehregan packet codes, as in com.melsavia.mehregan.swing.transferTab.MehreganPacketType
    static final int MEHREGAN_WRITE_DMX = 1;
    static final int MEHREGAN_SET_LIVE_MODE = 2;
    static final int MEHREGAN_READ_EEPROM = 3;
    static final int MEHREGAN_WRITE_EEPROM = 4;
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
    static final String HARDWARE_VERSION = "3";
    static final int NAME_LENGTH = 16; // user names and passwords: 16-byte C strings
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
    //--------------------------------------------------------------------------
    // merger state, guarded by this
    private String adminPassword = "admin";
    private String userPassword = "user";
    private byte[] program = null;
    private String ipConfig = null;
    private LocalDateTime clockBase = LocalDateTime.now().withNano(0);
    private long clockBaseNanos = System.nanoTime();
    private int dayOfWeekBase = clockBase.getDayOfWeek().getValue() % 7; // 0 is Sunday, as in the editor
    private int dstScheme = 0;
    //--------------------------------------------------------------------------
    // Mehregan state, guarded by this
    private final byte[] eeprom = new byte[EEPROM_SIZE];
    //--------------------------------------------------------------------------
    // bootloader state, guarded by this: whether the bootloader runs, flash address -> byte
    private boolean bootloaderMode;
    private final TreeMap<Integer, Byte> flash = new TreeMap<>();
    //--------------------------------------------------------------------------
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new TreeMap<>();
        options.put("bind", "127.0.0.1");
        options.put("name", "Merger Stand-in");
        options.put("firmware", "1.18");
        options.put("bootloader", "false");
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
        bootloaderMode = Boolean.parseBoolean(options.get("bootloader"));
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
    private static int getAddress(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8;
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
                + ", hardware " + HARDWARE_VERSION + (bootloaderMode ? ", in bootloader mode" : "")
                + "; discovery UDP " + bind.getHostAddress() + ":" + DISCOVERY_PORT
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
        // null on loopback, which has no broadcast address
        for (InterfaceAddress interfaceAddress : NetworkInterface.getByInetAddress(bind).getInterfaceAddresses()) {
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
                send(out, RESP_GET_HW_VERSION, toCString(HARDWARE_VERSION));
                log(peer, "35 get hardware version: 36 \"" + HARDWARE_VERSION + "\"");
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
            case REQ_GET_TIME:
                send(out, RESP_GET_TIME, getTimeData());
                log(peer, "11 get time: 12");
                return true;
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
                synchronized (this) {
                    bootloaderMode |= account != null;
                }
                log(peer, "34 jump to bootloader: " + (account != null
                        ? "account " + account + ", the bootloader on UDP " + BOOTLOADER_PORT + " waits"
                        : "wrong account, not jumping") + "; closing the connection");
                return false;
            }
        }
        return true;
    }
    //--------------------------------------------------------------------------
    private void handleUpload(String peer, byte[] data, OutputStream out) throws IOException {
        String account = account(data, 0);
        if (account == null) {
            send(out, RESP_PROJ_UPLOAD_FAILED, new byte[0]);
            log(peer, "0 upload: wrong account: 2");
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
        int type = data[2 * NAME_LENGTH] & 0xFF;
        // The merger packet's length counts the payload; the one-byte Mehregan length cannot hold
        // a 512-channel DMX frame, so the payload is taken from the merger packet.
        byte[] payload = java.util.Arrays.copyOfRange(data, 2 * NAME_LENGTH + 2, data.length);
        String account = account(data, 0);

        if (type == MEHREGAN_WRITE_DMX) {
            // NetClient.stream reads no answer, so none is sent, not even for a wrong account.
            log(peer, "5 forward WRITE_DMX (" + account + "): " + payload.length + " channels, first "
                    + (payload[0] & 0xFF) + ", no answer");
            return;
        }
        if (account == null) {
            send(out, RESP_FORWARD_TO_MEHREGAN_FAILED, new byte[0]);
            log(peer, "5 forward type " + type + ": wrong account: 7");
            return;
        }
        byte[] answer = {(byte) type};
        String what;
        synchronized (this) {
            switch (type) {
                case MEHREGAN_READ_EEPROM: {
                    int address = getAddress(payload, 0);
                    answer = java.util.Arrays.copyOfRange(eeprom, address, address + (payload[2] & 0xFF));
                    what = "READ_EEPROM (" + account + ") address " + address + ", " + answer.length + " bytes";
                    break;
                }
                case MEHREGAN_WRITE_EEPROM: {
                    int address = getAddress(payload, 0);
                    System.arraycopy(payload, 2, eeprom, address, payload.length - 2);
                    what = "WRITE_EEPROM (" + account + ") address " + address + ", " + (payload.length - 2) + " bytes";
                    break;
                }
                case MEHREGAN_SET_LEVEL:
                    what = "SET_LEVEL (" + account + "): level " + (payload[0] & 0xFF);
                    break;
                case MEHREGAN_SET_LIVE_MODE:
                    what = "SET_LIVE_MODE (" + account + "): live mode on";
                    break;
                default: // MEHREGAN_LOAD_PROGRAM
                    what = "LOAD_PROGRAM (" + account + ")";
            }
        }
        send(out, RESP_FORWARD_TO_MEHREGAN_SUCCESS, answer);
        log(peer, "5 forward " + what + ": 6");
    }
    //--------------------------------------------------------------------------
    private void handleSetTime(String peer, byte[] data, OutputStream out) throws IOException {
        String account = account(data, 0);
        if (account == null) {
            send(out, RESP_SET_CLOCK_FAILED, new byte[0]);
            log(peer, "8 set time: wrong account: 10");
            return;
        }
        int at = 2 * NAME_LENGTH;
        int dayOfWeek = fromBcd(data[at + 4]);
        int scheme = ByteBuffer.wrap(data, at + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        LocalDateTime time = LocalDateTime.of(2000 + fromBcd(data[at + 7]), fromBcd(data[at + 6]),
                fromBcd(data[at + 5]), fromBcd(data[at + 3]), fromBcd(data[at + 2]), fromBcd(data[at + 1]));
        synchronized (this) {
            clockBase = time;
            clockBaseNanos = System.nanoTime();
            dayOfWeekBase = dayOfWeek;
            dstScheme = scheme;
        }
        send(out, RESP_SET_TIME_SUCCESS, new byte[0]);
        log(peer, "8 set time (" + account + "): " + time + ", day of week " + dayOfWeek + ", daylight scheme "
                + scheme + ", the clock runs on: 9");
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
    private void handleSetPassword(String peer, int id, byte[] data, OutputStream out) throws IOException {
        boolean admin = id == REQ_SET_ADMIN_PWD;
        String what = id + " set " + (admin ? "admin" : "user") + " password";
        if (!"admin".equals(account(data, 0))) {
            send(out, admin ? RESP_SET_ADMIN_PWD_FAILED : RESP_SET_USER_PWD_FAILED, new byte[0]);
            log(peer, what + ": not authorised by the admin account: "
                    + (admin ? RESP_SET_ADMIN_PWD_FAILED : RESP_SET_USER_PWD_FAILED));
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
     * Handles one frame; returns the answer frame, or null for none. Only a merger in bootloader
     * mode answers.
     */
    private synchronized byte[] handleFrame(String peer, byte[] frame) {
        if (!bootloaderMode) {
            log(peer, "bootloader: not in bootloader mode, no answer");
            return null;
        }
        byte[] unwrapped = unwrapFrame(frame);
        byte[] payload = java.util.Arrays.copyOf(unwrapped, unwrapped.length - 2);
        int crc = (unwrapped[unwrapped.length - 2] & 0xFF) | (unwrapped[unwrapped.length - 1] & 0xFF) << 8;
        if (crc != (crc16(payload) & 0xFFFF)) {
            log(peer, "bootloader: bad CRC, no answer");
            return null;
        }
        switch (payload[0]) {
            case BOOT_ERASE_FLASH:
                flash.clear();
                log(peer, "bootloader ERASE_FLASH: flash cleared");
                return wrapFrame(new byte[] {BOOT_ERASE_FLASH});
            case BOOT_PROGRAM_FLASH: {
                // Intel HEX records in binary form: length, address high and low byte, type, data,
                // checksum; only data records (type 0) write.
                int written = 0;
                for (int position = 1; position < payload.length; position += 5 + (payload[position] & 0xFF)) {
                    int address = (payload[position + 1] & 0xFF) << 8 | (payload[position + 2] & 0xFF);
                    for (int i = 0; payload[position + 3] == 0 && i < (payload[position] & 0xFF); i++, written++)
                        flash.put(address + i, payload[position + 4 + i]);
                }
                log(peer, "bootloader PROGRAM_FLASH: " + written + " bytes written");
                return wrapFrame(new byte[] {BOOT_PROGRAM_FLASH});
            }
            case BOOT_JMP_TO_APP:
                bootloaderMode = false;
                log(peer, "bootloader JMP_TO_APP: programming ended, " + flash.size() + " bytes in flash");
                return null;
            default: { // BOOT_GET_HW_VERSION
                byte[] answer = new byte[1 + 16];
                answer[0] = BOOT_GET_HW_VERSION;
                System.arraycopy(toCString(HARDWARE_VERSION, 16), 0, answer, 1, 16);
                log(peer, "bootloader GET_HW_VERSION: \"" + HARDWARE_VERSION + "\"");
                return wrapFrame(answer);
            }
        }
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
     * The payload and CRC of a frame (SOH, DLE-escaped bytes, EOT), unescaped.
     */
    private static byte[] unwrapFrame(byte[] frame) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 1; frame[i] != EOT; i++)
            bos.write(frame[i] == DLE ? frame[++i] : frame[i]);
        return bos.toByteArray();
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
        while (end < offset + length && data[end] != 0)
            end++;
        return new String(data, offset, end - offset, StandardCharsets.US_ASCII);
    }
    //--------------------------------------------------------------------------
    private static int fromBcd(byte b) {
        return (b >> 4 & 0x0F) * 10 + (b & 0x0F);
    }
    //--------------------------------------------------------------------------
    private static byte toBcd(int value) {
        return (byte) (value / 10 * 16 + value % 10);
    }
    //--------------------------------------------------------------------------
    private static synchronized void log(String peer, String message) {
        System.out.println(LocalTime.now().format(LOG_TIME) + " " + peer + " " + message);
        System.out.flush();
    }
    //--------------------------------------------------------------------------
}
