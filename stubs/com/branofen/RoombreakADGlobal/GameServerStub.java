// Stand-in for the game's server (protocols 2001-2004 on Net's port): answers Main's packets on loopback.
package com.branofen.RoombreakADGlobal;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GameServerStub {

	static final int GAME_NUMBER = 401;
	private static final int MAX_FIELD = 1024;
	private static final int READ_TIMEOUT_MS = 5000;

	/** One request as read from the packet; fields a protocol does not carry stay 0 or null. */
	public static class Request {
		public int protocol;
		public String lineNum;
		public int gameNum;
		public String version;
		public String model;
		public String country;
		public int price;
		public int itemName;
	}

	private ServerSocket mServer;
	private Thread mThread;
	private final HashSet<String> mCertified = new HashSet<String>();
	private final HashSet<String> mSmsAgreed = new HashSet<String>();
	private final ArrayList<Request> mRequests = new ArrayList<Request>();

	/** Usage: GameServerStub [port]; the port defaults to Net's. Runs until killed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : new Net().getPort();
		GameServerStub server = new GameServerStub();
		server.start(port);
		System.out.println("game server stand-in on " + server.mServer.getLocalSocketAddress());
		server.mThread.join();
	}

	/** Listens on loopback; answers one connection at a time on a background thread. */
	public synchronized void start(int port) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		mServer = server;
		mThread = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						Socket socket = server.accept();
						try {
							serve(socket);
						} catch (IOException e) {
							System.out.println("game server stand-in: " + e);
						} finally {
							socket.close();
						}
					} catch (IOException e) {
						if (!server.isClosed()) {
							System.out.println("game server stand-in: " + e);
						}
					}
				}
			}
		}, "GameServerStub");
		mThread.setDaemon(true);
		mThread.start();
	}

	public synchronized void stop() throws InterruptedException {
		if (mServer == null) {
			return;
		}
		try {
			mServer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mThread.join();
		mServer = null;
		mThread = null;
	}

	/** The requests read so far, oldest first. */
	public List<Request> requests() {
		synchronized (mRequests) {
			return new ArrayList<Request>(mRequests);
		}
	}

	private void serve(Socket socket) throws IOException {
		socket.setSoTimeout(READ_TIMEOUT_MS);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Request req = new Request();
		readInt(in); // packet length (for 2001 Main writes 4 less than it sends, so the layout decides)
		req.protocol = readInt(in);
		readInt(in); // data count
		int ack;
		String msg;
		switch (req.protocol) {
		case 2001: // authentication
			readInt(in); // 1
			req.lineNum = readString(in);
			req.gameNum = readInt(in);
			readInt(in); // 2
			req.version = readString(in);
			req.model = readString(in);
			req.country = readString(in);
			if (req.gameNum != GAME_NUMBER) {
				ack = -1;
				msg = "unknown game " + req.gameNum;
			} else if (!mCertified.add(req.lineNum)) {
				ack = 1;
				msg = "already certified";
			} else {
				ack = 0;
				msg = "certified";
			}
			break;
		case 2002: // SMS agreement
			readInt(in); // 1
			req.lineNum = readString(in);
			req.gameNum = readInt(in);
			if (req.gameNum != GAME_NUMBER) {
				ack = -1;
				msg = "unknown game " + req.gameNum;
			} else if (!mSmsAgreed.add(req.lineNum)) {
				ack = 1;
				msg = "already agreed";
			} else {
				ack = 0;
				msg = "agreed";
			}
			break;
		case 2003: // country
			req.lineNum = readString(in);
			req.country = readString(in);
			ack = 0;
			msg = "country " + req.country;
			break;
		case 2004: // charge log
			readInt(in); // type 1
			req.lineNum = readString(in);
			req.gameNum = readInt(in);
			readInt(in); // 1
			req.price = readInt(in);
			req.itemName = readInt(in);
			req.country = readString(in);
			if (req.gameNum != GAME_NUMBER || req.price <= 0) {
				ack = -1;
				msg = "charge refused";
			} else {
				ack = 0;
				msg = "charge logged: item " + req.itemName + ", price " + req.price;
			}
			break;
		default:
			ack = -1;
			msg = "unknown protocol " + req.protocol;
			break;
		}
		synchronized (mRequests) {
			mRequests.add(req);
		}
		System.out.println("game server stand-in: " + req.protocol + " -> " + (req.protocol - 1000)
				+ " ACK " + ack + " " + msg);

		byte[] text = msg.getBytes("UTF-8");
		ByteBuffer answer = ByteBuffer.allocate(20 + text.length).order(ByteOrder.LITTLE_ENDIAN);
		answer.putInt(20 + text.length); // packet length
		answer.putInt(req.protocol - 1000);
		answer.putInt(2); // data count: ACK and message
		answer.putInt(ack);
		answer.putInt(text.length);
		answer.put(text);
		OutputStream out = socket.getOutputStream();
		out.write(answer.array());
		out.flush();
		// Take what the client still sends (2003 has 4 trailing bytes) until it closes, so the close is clean.
		socket.shutdownOutput();
		try {
			byte[] rest = new byte[256];
			while (in.read(rest) != -1) {
			}
		} catch (IOException e) {
			// the client is gone or silent
		}
	}

	private static int readInt(DataInputStream in) throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	private static String readString(DataInputStream in) throws IOException {
		int len = readInt(in);
		if (len < 0 || len > MAX_FIELD) {
			throw new IOException("bad field length " + len);
		}
		byte[] b = new byte[len];
		in.readFully(b);
		return new String(b, "UTF-8");
	}
}
