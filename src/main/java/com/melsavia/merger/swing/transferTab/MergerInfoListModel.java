/*
 * Keeps a Swing list of peers found on the local network by UDP broadcast. Construction binds one
 * socket per IPv4 interface address. On each socket a scheduled sender broadcasts a request, and a
 * daemon receiver turns each reply into a MergerInfo built from the sender's address and the
 * reply's first line. Additions and removals are both posted to the event dispatch thread. An
 * entry is dropped when no reply refreshes it within EXPIRY_MILLIS, and closing the sockets on
 * exit ends the receivers.
 */
package com.melsavia.merger.swing.transferTab;

import com.melsavia.merger.Constants;
import com.melsavia.merger.NetConstants;
import com.melsavia.util.Util;
import com.melsavia.util.app.IExitListener;
import com.melsavia.util.concurrent.ExecutorUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

public class MergerInfoListModel extends AbstractListModel<MergerInfo> implements IExitListener {

    /**
     * Time after an entry's latest reply at which it is removed: a reply at 0 ms schedules removal
     * at 4000 ms, and another reply at 3000 ms moves that to 7000 ms.
     */
    private static final long EXPIRY_MILLIS = 4000L;

    /**
     * Entries in display order, newest discovery last; these indices are the ones reported to list
     * listeners.
     */
    private final List<MergerInfo> list = new ArrayList<>();

    /**
     * The pending expiry timer for each entry in list, so both hold the same entries, as the
     * asserts check; read and written only on the event dispatch thread.
     */
    private final Map<MergerInfo, Timer> map = new HashMap<>();

    /**
     * Every socket opened by startDiscovery, kept so onExit can close them.
     */
    private final List<DatagramSocket> sockets = new ArrayList<>();

    public MergerInfoListModel() {
        // A failure partway through is logged, and sockets opened before it keep running, so peers
        // may come from only some interfaces.
        try {
            startDiscovery();
        } catch (Exception ex) {
            Util.log(MergerInfoListModel.class, ex);
        }
    }

    /**
     * Read by the JList on the event dispatch thread, where all changes to list also happen.
     */
    @Override
    public int getSize() {
        assert (list.size() == map.size());
        return list.size();
    }

    @Override
    public MergerInfo getElementAt(int index) {
        assert (list.size() == map.size());
        return list.get(index);
    }

    @Override
    public boolean canExit() {
        // Discovery never holds up exit.
        return true;
    }

    @Override
    public void onExit() {
        stopDiscovery();
    }

    private void startDiscovery() throws Exception {
        for (InterfaceAddress ifAddress : Util.getIPv4InterfaceAddresses(false, false)) {
            // Port 0 lets the system pick a free port, and binding to the interface's own address
            // means replies sent back to it arrive on this socket.
            DatagramSocket socket = new DatagramSocket(new InetSocketAddress(ifAddress.getAddress(), 0));
            // Required before sending to a broadcast address.
            socket.setBroadcast(true);
            sockets.add(socket);

            Thread receiver = new Thread(new Receiver(socket));
            receiver.setDaemon(true);
            receiver.start();

            Runnable sender = new Sender(socket, ifAddress.getBroadcast());
            ScheduledThreadPoolExecutor executor = ExecutorUtil.newSingleDaemonThreadExecutor();
            // Sends the first request at once, then repeats every DISCOVERY_REFRESH_PERIOD_MILLIS.
            executor.scheduleAtFixedRate(sender, 0L, Constants.DISCOVERY_REFRESH_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    private void stopDiscovery() {
        // Closing a socket makes its blocked receive throw, which ends that Receiver's loop.
        sockets.forEach(DatagramSocket::close);
    }

    private class Sender implements Runnable {

        private final DatagramSocket socket;
        private final DatagramPacket requestPacket;

        public Sender(DatagramSocket socket, InetAddress broadcast) {
            this.socket = socket;
            // Built once and reused on every send, encoded as US-ASCII.
            byte[] requestBuffer = "Discovery: Who is out there?\0\n".getBytes(Constants.US_ASCII);
            requestPacket = new DatagramPacket(requestBuffer, requestBuffer.length, broadcast, NetConstants.HELLO_PROT_SERVER_PORT);
        }

        public void run() {
            try {
                // A failed send is dropped, and the next scheduled run tries again.
                socket.send(requestPacket);
            } catch (IOException ex) {
            }
        }
    }

    private class Receiver implements Runnable {

        private final DatagramSocket socket;

        public Receiver(DatagramSocket socket) {
            this.socket = socket;
        }

        public void run() {
            // Replies longer than 100 bytes are cut to fit this buffer.
            byte[] responseBuffer = new byte[100];
            DatagramPacket responsePacket = new DatagramPacket(responseBuffer, responseBuffer.length);

            try {
                while (true) {
                    socket.receive(responsePacket);
                    String response = new String(responseBuffer, 0, responsePacket.getLength(), Constants.US_ASCII);
                    // Only the text before the first newline names the peer. A reply with no
                    // newline is used whole, and an empty reply gives an empty name.
                    String[] split = response.split("\n");
                    final InetAddress address = responsePacket.getAddress();
                    final String name = split[0].trim();
                    final MergerInfo info = new MergerInfo(address, name);
                    // Posted rather than applied here because list and map are only touched on the
                    // event dispatch thread.
                    SwingUtilities.invokeLater(() -> {
                        // A known peer gets a fresh timer in place of the old one, so its expiry
                        // restarts from this reply; matching uses MergerInfo's equals, and its
                        // hashCode for map.
                        if (list.contains(info)) {
                            Timer expiryTimer = map.get(info);
                            expiryTimer.cancel();
                            expiryTimer = new Timer(true);
                            expiryTimer.schedule(new ExpiryTimerTask(info, expiryTimer), EXPIRY_MILLIS);
                            map.put(info, expiryTimer);
                        } else {
                            list.add(info);
                            Timer expiryTimer = new Timer(true);
                            expiryTimer.schedule(new ExpiryTimerTask(info, expiryTimer), EXPIRY_MILLIS);
                            map.put(info, expiryTimer);
                            // The new entry is last, so the added interval is the single final
                            // index, e.g. 2 to 2 when the list grows to three.
                            fireIntervalAdded(MergerInfoListModel.this, list.size() - 1, list.size() - 1);
                        }
                        assert (list.size() == map.size());
                    });
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Removes one entry when its timer fires, unless that timer is no longer the entry's current
     * one.
     */
    private class ExpiryTimerTask extends TimerTask {

        private final MergerInfo info;
        private final Timer timer;

        public ExpiryTimerTask(MergerInfo info, Timer timer) {
            this.info = info;
            this.timer = timer;
        }

        @Override
        public void run() {
            assert (!SwingUtilities.isEventDispatchThread());
            // Removal is posted to the event dispatch thread, as additions are, so the model only
            // changes where Swing reads it. A reply handled before it runs has replaced this timer,
            // and the entry stays.
            SwingUtilities.invokeLater(() -> {
                if (map.get(info) != timer) {
                    return;
                }
                // The index is taken before removal so listeners are told the position the entry
                // had.
                int index = list.indexOf(info);
                list.remove(index);
                map.remove(info);
                fireIntervalRemoved(MergerInfoListModel.this, index, index);
            });
        }
    }
}
