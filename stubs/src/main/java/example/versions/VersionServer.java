// Stand-in for the version-check server at versions.example:59284 (the real one cannot be had):
// a small working replacement written from the request and reply layout in FcCore.
package example.versions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * Answers each request by comparing the major and minor version it carries with the latest one
 * it serves: Latest (0) when the request's is not older, else Outdated (1). It first asks for
 * nonceRounds nonces (Nonce, 3), and with a message it answers LatestMessage/OutdatedMessage
 * (4/5), the message followed by a 64-byte signature: it has no key, so it signs with zeros.
 * Requests with another magic are dropped, and so is everything while silent is set.
 *
 * java -cp stubs.jar example.versions.VersionServer [major.minor [nonceRounds [message]]]
 */
public class VersionServer implements Runnable {
	public static final int REQUEST_MAGIC = 0x7153ACA3;
	public static final int REPLY_MAGIC = 0xC8B8FA2C;

	public final int major;
	public final int minor;
	public final int nonceRounds;
	public final String message;
	public volatile boolean silent;
	/** The requests received, the last one's nonce and flag byte. */
	public volatile int requests, lastNonce, lastFlags;

	private final DatagramSocket socket;
	private final Thread thread;
	private final Random random = new Random();
	private int noncesSent;

	public VersionServer(int port, int major, int minor, int nonceRounds, String message) throws IOException {
		this.major = major;
		this.minor = minor;
		this.nonceRounds = nonceRounds;
		this.message = message;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		thread = new Thread(this, "version server");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Returns once the serving thread has ended, so the port is free again.
	 */
	public void close() throws InterruptedException {
		socket.close();
		thread.join();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				byte[] reply = answer(new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength())));
				if (reply != null && !silent) {
					socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				// closed, or a request cut short: dropped
			}
		}
	}

	private byte[] answer(DataInputStream in) throws IOException {
		if (in.readInt() != REQUEST_MAGIC || in.read() != 1) {
			return null;
		}
		requests++;
		lastNonce = in.readInt();
		int reqMajor = in.read();
		int reqMinor = in.readShort() & 0xffff;
		lastFlags = in.read();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(REPLY_MAGIC);
		if (noncesSent < nonceRounds) {
			noncesSent++;
			out.write(3);
			out.writeInt(random.nextInt(Integer.MAX_VALUE - 1) + 1);
			return bytes.toByteArray();
		}
		boolean latest = reqMajor > major || reqMajor == major && reqMinor >= minor;
		out.write((latest ? 0 : 1) + (message != null ? 4 : 0));
		if (message != null) {
			out.writeUTF(message);
			out.write(new byte[64]);
		}
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		String[] version = (args.length > 0 ? args[0] : "2.0").split("\\.");
		new VersionServer(59284, Integer.parseInt(version[0]), Integer.parseInt(version[1]), args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? args[2] : null);
		System.out.println("version server on 127.0.0.1:59284");
		Thread.currentThread().join();
	}
}
