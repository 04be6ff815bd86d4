/*
 * Stand-in for the call server (the SCCP call agent the phone registers with). It listens on
 * loopback TCP, port from the command line or the constructor, and speaks the part of the
 * protocol the phone's cip.sccp code uses, framed the way SccpMessageWriter frames it and the
 * cip.sccp message classes read it: little-endian int length (message id + body), a reserved
 * word, the message id and the body. Every answer is computed from what the phones send: the
 * registered devices, their lines, the calls they place, answer, hold and end, the digits they
 * dial and the subscriptions they make. The VoiceMail stimulus (the phone's messages key) places
 * a call from the line to the voicemail pilot number (8000 unless setVoicemail says otherwise).
 *
 * Run alone:  java -cp <classes> callserver.CallServer <port>
 * then type on stdin:  ring <dn> <from-number> [name] | hangup <dn> | reset <device> <1|2> | list | quit
 */
package callserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CallServer implements Runnable
{
	/* call states as the phone's CallState message reads them */
	static final int OFF_HOOK = 1, ON_HOOK = 2, RING_OUT = 3, RING_IN = 4, CONNECTED = 5, HOLD = 8, PROCEED = 12;
	/* soft key sets sent in SelectSoftKeys, indexes into the set table below */
	static final int SET_ON_HOOK = 0, SET_CONNECTED = 1, SET_ON_HOLD = 2, SET_RING_IN = 3, SET_OFF_HOOK = 4, SET_RING_OUT = 8;
	/* soft key events, indexes into the template below (1-based) */
	static final int SK_REDIAL = 1, SK_NEWCALL = 2, SK_HOLD = 3, SK_TRANSFER = 4, SK_CFWDALL = 5, SK_ENDCALL = 9,
		SK_RESUME = 10, SK_ANSWER = 11, SK_CONFRN = 13;
	static final String[] SOFT_KEYS = { "Redial", "NewCall", "Hold", "Trnsfer", "CFwdAll", "CFwdBusy", "CFwdNoAnswer",
		"<<", "EndCall", "Resume", "Answer", "Info", "Confrn", "Park", "Join" };

	/** Number of digits after which an overlap-dialled number counts as complete. */
	static final int DIAL_LENGTH = 4;
	static final int LINES = 2;

	private final ServerSocket listener;
	private final List<Session> sessions = new ArrayList<Session>();
	private final Map<Integer, Call> calls = new HashMap<Integer, Call>();
	private int nextCallRef = 0x1000;
	private int nextDevice = 0;
	/** The device index of each device name: a device registering again (after a reset) keeps its lines' numbers. */
	private final Map<String, Integer> devices = new HashMap<String, Integer>();
	private volatile boolean running = true;
	/** Device names answered with RegisterReject. */
	private final List<String> rejected = new ArrayList<String>();
	/** Every message id received, in order, for whoever drives the stand-in. */
	private final List<Integer> received = new ArrayList<Integer>();
	/** Seconds between keepalives, as RegisterAck tells the phones. */
	private volatile int keepAlive = 30;
	/** The voicemail pilot number the VoiceMail stimulus calls. */
	private volatile String voicemail = "8000";

	public CallServer(int port) throws IOException
	{
		listener = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "CallServer:" + getPort());
		t.setDaemon(true);
		t.start();
	}

	public int getPort()
	{
		return listener.getLocalPort();
	}

	public static void main(String[] args) throws IOException
	{
		CallServer server = new CallServer(args.length > 0 ? Integer.parseInt(args[0]) : 2000);
		System.out.println("call server on 127.0.0.1:" + server.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("ring") && w.length >= 3)
				System.out.println(server.ring(w[1], w[2], w.length > 3 ? w[3] : w[2]) ? "ringing" : "no such line");
			else if (w[0].equals("hangup") && w.length >= 2)
				System.out.println(server.hangUp(w[1]) ? "ended" : "no call ringing");
			else if (w[0].equals("reset") && w.length >= 3)
				System.out.println(server.reset(w[1], Integer.parseInt(w[2])) ? "sent" : "no such device");
			else if (w[0].equals("list"))
				System.out.println(server.describe());
			else if (w[0].equals("quit"))
				break;
		}
		server.close();
	}

	public void run()
	{
		while (running)
		{
			try
			{
				Socket s = listener.accept();
				Session session = new Session(s);
				synchronized (this)
				{
					sessions.add(session);
				}
				Thread t = new Thread(session, "CallServer-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e)
			{
				if (!running)
					return;
			}
		}
	}

	/** Stops listening and drops every connection, as a call server that goes away. */
	public void close()
	{
		running = false;
		try
		{
			listener.close();
		} catch (IOException e)
		{
		}
		List<Session> copy;
		synchronized (this)
		{
			copy = new ArrayList<Session>(sessions);
		}
		for (Session s : copy)
			s.drop();
	}

	/** Answers every later Register from this device with RegisterReject. */
	/** The keepalive interval later RegisterAcks give. */
	public void setKeepAlive(int seconds)
	{
		keepAlive = seconds;
	}

	/** The voicemail pilot number later VoiceMail stimuli call. */
	public void setVoicemail(String number)
	{
		voicemail = number;
	}

	public synchronized void rejectDevice(String deviceName)
	{
		rejected.add(deviceName);
	}

	public synchronized boolean isRegistered(String deviceName)
	{
		for (Session s : sessions)
			if (s.registered && (deviceName == null || s.deviceName.equals(deviceName)))
				return true;
		return false;
	}

	public synchronized int countReceived(int messageId)
	{
		int n = 0;
		for (Integer i : received)
			if (i.intValue() == messageId)
				n++;
		return n;
	}

	/** The digits or number the calls of this device dialled, oldest first. */
	public synchronized List<String> dialled(String deviceName)
	{
		List<String> out = new ArrayList<String>();
		for (Session s : sessions)
			if (s.deviceName.equals(deviceName))
				out.addAll(s.dialled);
		return out;
	}

	/** The state of the calls of this device: "ref:line:state" each. */
	public synchronized String describe()
	{
		StringBuilder b = new StringBuilder();
		for (Session s : sessions)
		{
			b.append(s.deviceName).append(s.registered ? " registered" : " connected").append(" v").append(s.version);
			for (Call c : calls.values())
				if (c.session == s)
					b.append(' ').append(c.ref).append(':').append(c.line).append(':').append(c.state);
			b.append('\n');
		}
		return b.toString();
	}

	/** Current state of the calls of a device, or 0 when it has none. */
	public synchronized int callState(String deviceName)
	{
		int state = 0;
		for (Call c : calls.values())
			if (c.session.deviceName.equals(deviceName) && c.state > state)
				state = c.state;
		return state;
	}

	/** The directory number of line 1 of a registered device. */
	public synchronized String numberOf(String deviceName)
	{
		for (Session s : sessions)
			if (s.deviceName.equals(deviceName))
				return s.dn(1);
		return null;
	}

	/**
	 * Starts an incoming call to the line with this directory number, from the given caller. False
	 * when no registered line has the number.
	 */
	public synchronized boolean ring(String dn, String fromNumber, String fromName)
	{
		Session target = sessionOf(dn);
		if (target == null)
			return false;
		Call in = new Call(target, target.lineOf(dn), nextCallRef++, false);
		in.remoteNumber = fromNumber;
		in.remoteName = fromName;
		calls.put(Integer.valueOf(in.ref), in);
		offer(in);
		return true;
	}

	/** The caller of a call still ringing on this directory number gives up. False when none rings there. */
	public synchronized boolean hangUp(String dn)
	{
		Session target = sessionOf(dn);
		for (Call c : new ArrayList<Call>(calls.values()))
			if (target != null && c.session == target && c.line == target.lineOf(dn) && c.state == RING_IN)
			{
				end(c);
				return true;
			}
		return false;
	}

	/** Sends Reset (1 reset, 2 restart) to a registered device. */
	public synchronized boolean reset(String deviceName, int type)
	{
		for (Session s : sessions)
			if (s.registered && s.deviceName.equals(deviceName))
			{
				s.send(0x9F, ints(type));
				return true;
			}
		return false;
	}

	private Session sessionOf(String dn)
	{
		for (Session s : sessions)
			if (s.registered && s.lineOf(dn) > 0)
				return s;
		return null;
	}

	/* ------------------------------------------------------------------ call handling */

	final class Call
	{
		final Session session;
		final int line;
		final int ref;
		final boolean outgoing;
		int state;
		String digits = "";
		String remoteNumber = "";
		String remoteName = "";
		Call peer;
		Call consult;
		byte[] rtpAddress;
		int rtpPort;
		boolean media;

		Call(Session session, int line, int ref, boolean outgoing)
		{
			this.session = session;
			this.line = line;
			this.ref = ref;
			this.outgoing = outgoing;
		}
	}

	private void state(Call c, int state, int softKeySet)
	{
		c.state = state;
		Session s = c.session;
		s.send(0x111, ints(state, c.line, c.ref, 0, 4, 0, 0));
		s.send(0x110, ints(c.line, c.ref, softKeySet, 0xFFFF));
		notifyWatchers(s.dn(c.line));
	}

	private void callInfo(Call c)
	{
		String localNumber = c.session.dn(c.line);
		String localName = c.session.deviceName;
		ByteBuffer b = body(460);
		if (c.outgoing)
		{
			fixed(b, localName, 40);
			fixed(b, localNumber, 24);
			fixed(b, c.remoteName, 40);
			fixed(b, c.remoteNumber, 24);
		} else
		{
			fixed(b, c.remoteName, 40);
			fixed(b, c.remoteNumber, 24);
			fixed(b, localName, 40);
			fixed(b, localNumber, 24);
		}
		b.putInt(c.line).putInt(c.ref).putInt(c.outgoing ? 2 : 1);
		fixed(b, "", 40);
		fixed(b, "", 24);
		fixed(b, "", 40);
		fixed(b, "", 24);
		b.putInt(0).putInt(0);
		fixed(b, "", 24);
		fixed(b, "", 24);
		fixed(b, "", 24);
		fixed(b, "", 24);
		b.putInt(1).putInt(1).putInt(0);
		c.session.send(0x8F, b);
	}

	private void tone(Call c, int tone)
	{
		c.session.send(0x82, ints(tone, 0, c.line, c.ref));
	}

	private void stopTone(Call c)
	{
		c.session.send(0x83, ints(c.line, c.ref, 0));
	}

	/** Off hook on a line: a new outgoing call with dial tone. */
	private Call offHook(Session s, int line)
	{
		Call c = new Call(s, line > 0 ? line : 1, nextCallRef++, true);
		calls.put(Integer.valueOf(c.ref), c);
		s.send(0x116, ints(c.line));
		s.send(0x88, ints(1));
		state(c, OFF_HOOK, SET_OFF_HOOK);
		tone(c, 0x21);
		return c;
	}

	private void digit(Call c, int button)
	{
		if (c.state != OFF_HOOK)
			return;
		if (c.digits.length() == 0)
			stopTone(c);
		char ch = button == 14 ? '*' : button == 15 ? '#' : (char) ('0' + button);
		if (ch == '#')
			dial(c, c.digits);
		else
		{
			c.digits += ch;
			if (c.digits.length() >= DIAL_LENGTH)
				dial(c, c.digits);
		}
	}

	/** The number is complete: route it to the line that has it, or let it ring out unanswered. */
	private void dial(Call c, String number)
	{
		c.remoteNumber = number;
		c.session.dialled.add(number);
		c.session.lastDialled = number;
		c.session.send(0x11D, cat(fixedBytes(number, 24), new byte[] { 0 }, ints(c.line, c.ref).array()));
		Session target = sessionOf(number);
		callInfo(c);
		// the number is taken: the call proceeds before it rings out
		state(c, PROCEED, SET_RING_OUT);
		if (target == null)
		{
			// nobody has the number: reorder tone
			state(c, RING_OUT, SET_RING_OUT);
			tone(c, 0x25);
			return;
		}
		Call in = new Call(target, target.lineOf(number), nextCallRef++, false);
		in.remoteNumber = c.session.dn(c.line);
		in.remoteName = c.session.deviceName;
		in.peer = c;
		c.peer = in;
		c.remoteName = target.deviceName;
		calls.put(Integer.valueOf(in.ref), in);
		state(c, RING_OUT, SET_RING_OUT);
		tone(c, 0x24);
		offer(in);
	}

	private void offer(Call in)
	{
		Session s = in.session;
		s.send(0x85, ints(2, 1, in.line, in.ref));
		s.send(0x86, ints(9, in.line, 5));
		// the call exists on the phone (its state) before its parties are told
		state(in, RING_IN, SET_RING_IN);
		callInfo(in);
	}

	private void answer(Call in)
	{
		Session s = in.session;
		if (!ringsBeside(in))
			s.send(0x85, ints(1, 1, in.line, in.ref));
		s.send(0x86, ints(9, in.line, 2));
		s.send(0x116, ints(in.line));
		// the answering phone goes off hook on the call, then is connected
		state(in, OFF_HOOK, SET_OFF_HOOK);
		connect(in);
		if (in.peer != null)
		{
			stopTone(in.peer);
			connect(in.peer);
		}
	}

	private void connect(Call c)
	{
		state(c, CONNECTED, SET_CONNECTED);
		openMedia(c);
	}

	private void openMedia(Call c)
	{
		c.media = true;
		// the address of the channel comes with its ack
		c.rtpAddress = null;
		ByteBuffer b = body(140);
		b.putInt(c.ref).putInt(c.ref).putInt(20).putInt(4).putInt(0).putInt(0).putInt(c.ref);
		// the whole message: the fields after these are zero
		b.position(b.capacity());
		c.session.send(0x105, b);
	}

	/** The phone's OpenReceiveChannelAck: media goes to the address it names (the peer's, or its own). */
	private void receiveChannelOpen(Session s, ByteBuffer in)
	{
		int status = in.getInt();
		byte[] addr = readAddress(s, in);
		int port = in.getShort() & 0xFFFF;
		in.getShort();
		int party = in.getInt();
		Call c = calls.get(Integer.valueOf(party));
		if (c == null || status != 0)
			return;
		c.rtpAddress = addr;
		c.rtpPort = port;
		// one StartMediaTransmission per leg: a peer whose channel is not open yet starts both with its ack
		if (c.peer != null && c.peer.rtpAddress == null)
			return;
		Call far = c.peer != null ? c.peer : c;
		startTransmission(c, far.rtpAddress, far.rtpPort);
		if (far != c)
			startTransmission(far, c.rtpAddress, c.rtpPort);
	}

	private void startTransmission(Call c, byte[] addr, int port)
	{
		ByteBuffer b = body(160);
		b.putInt(c.ref).putInt(c.ref);
		if (c.session.version >= 17)
		{
			b.putInt(0);
			byte[] a16 = new byte[16];
			System.arraycopy(addr, 0, a16, 0, Math.min(addr.length, 16));
			b.put(a16);
		} else
			b.put(addr, 0, 4);
		b.putInt(port).putInt(20).putInt(4).putInt(0).putInt(0).putShort((short) 1).putInt(0).putShort((short) 0).putInt(c.ref);
		// the whole message: the fields after these are zero
		b.position(b.capacity());
		c.session.send(0x8A, b);
	}

	private void closeMedia(Call c)
	{
		if (!c.media)
			return;
		c.media = false;
		c.session.send(0x106, ints(c.ref, c.ref, c.ref));
		c.session.send(0x8B, ints(c.ref, c.ref, c.ref));
	}

	private void hold(Call c)
	{
		if (c.state != CONNECTED)
			return;
		closeMedia(c);
		state(c, HOLD, SET_ON_HOLD);
	}

	private void resume(Call c)
	{
		if (c.state != HOLD)
			return;
		connect(c);
	}

	/** Ends a call and the far end's leg. */
	private void end(Call c)
	{
		if (!calls.containsKey(Integer.valueOf(c.ref)))
			return;
		calls.remove(Integer.valueOf(c.ref));
		Session s = c.session;
		closeMedia(c);
		if (c.state == RING_IN && !ringsBeside(c))
		{
			s.send(0x85, ints(1, 1, c.line, c.ref));
			s.send(0x86, ints(9, c.line, 1));
		}
		stopTone(c);
		state(c, ON_HOOK, SET_ON_HOOK);
		s.send(0x117, ints(c.line));
		if (activeCall(s, c.line, 0) == null)
			s.send(0x110, ints(0, 0, SET_ON_HOOK, 0xFFFF));
		if (c.peer != null)
		{
			Call p = c.peer;
			c.peer = null;
			p.peer = null;
			end(p);
		}
	}

	/** Transfer: the first press holds the call and opens a consult call, the second joins the far ends. */
	private void transfer(Call c)
	{
		Session s = c.session;
		Call held = null;
		for (Call x : calls.values())
			if (x.session == s && x.consult == c)
				held = x;
		if (held == null)
		{
			hold(c);
			Call consult = offHook(s, c.line);
			c.consult = consult;
			return;
		}
		// complete: the two far ends talk to each other, the phone leaves both calls
		Call a = held.peer, b = c.peer;
		held.peer = null;
		c.peer = null;
		held.consult = null;
		end(held);
		end(c);
		if (b != null)
		{
			// the consult target now talks to the held call's far end (a caller outside, or a)
			b.remoteNumber = held.remoteNumber;
			b.remoteName = held.remoteName;
			callInfo(b);
		}
		if (a != null && b != null)
		{
			a.peer = b;
			b.peer = a;
			a.remoteNumber = c.remoteNumber;
			a.remoteName = c.remoteName;
			callInfo(a);
			connect(a);
			connect(b);
		}
	}

	/** Conference: like transfer, but the phone stays in the joined call. */
	private void conference(Call c)
	{
		Session s = c.session;
		Call held = null;
		for (Call x : calls.values())
			if (x.session == s && x.consult == c)
				held = x;
		if (held == null)
		{
			hold(c);
			c.consult = offHook(s, c.line);
			return;
		}
		held.consult = null;
		Call other = c.peer;
		c.peer = null;
		if (other != null)
			other.peer = null;
		end(c);
		if (other != null)
		{
			other.peer = held;
			connect(other);
		}
		resume(held);
	}

	private Call activeCall(Session s, int line, int ref)
	{
		return activeCall(s, line, ref, 0);
	}

	/** The call of this reference; without one, the line's (any line's for 0) last not held (else first), skipping state skip. */
	private Call activeCall(Session s, int line, int ref, int skip)
	{
		Call c = calls.get(Integer.valueOf(ref));
		if (c != null && c.session == s)
			return c;
		Call best = null;
		for (Call x : calls.values())
			if (x.session == s && x.state != skip && (line <= 0 || x.line == line) && (best == null || x.state != HOLD))
				best = x;
		return best;
	}

	/** The ringing call of this reference; without one, the first on this line (on any line for 0). */
	private Call ringing(Session s, int line, int ref)
	{
		for (Call x : calls.values())
			if (x.session == s && x.state == RING_IN && (ref != 0 ? x.ref == ref : line <= 0 || x.line == line))
				return x;
		return null;
	}

	/**
	 * Whether another call rings in on this call's line: the phone keeps one ringer request a line (its
	 * SetRinger names the line), so the line's ringer stays on until its last ringing call is answered or gone.
	 */
	private boolean ringsBeside(Call c)
	{
		for (Call x : calls.values())
			if (x != c && x.session == c.session && x.line == c.line && x.state == RING_IN)
				return true;
		return false;
	}

	/* ------------------------------------------------------------------ busy lamp fields */

	private void subscribe(Session s, ByteBuffer in)
	{
		int transaction = in.getInt();
		int feature = in.getInt();
		in.getInt();
		String dn = string(in, 64);
		s.watches.put(Integer.valueOf(transaction), dn);
		s.send(0x152, ints(transaction, feature, 0, 3));
		notify(s, transaction, feature, dn);
	}

	private void notify(Session s, int transaction, int feature, String dn)
	{
		ByteBuffer b = body(108);
		b.putInt(transaction).putInt(feature).putInt(blfState(dn));
		fixed(b, dn, 96);
		s.send(0x153, b);
	}

	/** 0 idle, 1 in use, 2 alerting, 3 unknown number. */
	private int blfState(String dn)
	{
		Session owner = sessionOf(dn);
		if (owner == null)
			return 3;
		int line = owner.lineOf(dn);
		int state = 0;
		for (Call c : calls.values())
			if (c.session == owner && c.line == line)
				state = c.state == RING_IN ? Math.max(state, 2) : 1;
		return state;
	}

	private void notifyWatchers(String dn)
	{
		for (Session s : sessions)
			for (Map.Entry<Integer, String> w : s.watches.entrySet())
				if (w.getValue().equals(dn))
					notify(s, w.getKey().intValue(), 0, dn);
	}

	/* ------------------------------------------------------------------ one phone connection */

	final class Session implements Runnable
	{
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		int device;
		String deviceName = "";
		int version = 0;
		boolean registered;
		final List<String> dialled = new ArrayList<String>();
		String lastDialled;
		final Map<Integer, String> watches = new HashMap<Integer, String>();

		Session(Socket s) throws IOException
		{
			socket = s;
			in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
		}

		/** Line n of device d has the number 1000 + 10 d + n. */
		String dn(int line)
		{
			return String.valueOf(1000 + 10 * device + line);
		}

		int lineOf(String dn)
		{
			for (int l = 1; l <= LINES; l++)
				if (dn(l).equals(dn))
					return l;
			return 0;
		}

		void drop()
		{
			try
			{
				socket.close();
			} catch (IOException e)
			{
			}
		}

		public void run()
		{
			try
			{
				while (true)
				{
					int length = Integer.reverseBytes(in.readInt());
					in.readInt();
					if (length < 4 || length > 4092)
						throw new IOException("bad length " + length);
					byte[] data = new byte[length];
					in.readFully(data);
					ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
					int id = b.getInt();
					synchronized (CallServer.this)
					{
						received.add(Integer.valueOf(id));
						handle(id, b);
					}
				}
			} catch (EOFException e)
			{
			} catch (IOException e)
			{
			} finally
			{
				synchronized (CallServer.this)
				{
					sessions.remove(this);
					for (Iterator<Call> i = new ArrayList<Call>(calls.values()).iterator(); i.hasNext();)
					{
						Call c = i.next();
						if (c.session == this)
						{
							calls.remove(Integer.valueOf(c.ref));
							if (c.peer != null)
							{
								c.peer.peer = null;
								end(c.peer);
							}
						}
					}
				}
				drop();
			}
		}

		void handle(int id, ByteBuffer b)
		{
			switch (id)
			{
			case 0x00: // KeepAlive
				send(0x100, body(0));
				break;
			case 0x01: // Register
				register(b);
				break;
			case 0x29: // RegisterTokenReq
				send(0x11A, body(0));
				break;
			case 0x27: // Unregister
				registered = false;
				send(0x118, ints(0));
				break;
			case 0x0E: // ButtonTemplateReq
				buttonTemplate();
				break;
			case 0x28: // SoftKeyTemplateReq
				softKeyTemplate();
				break;
			case 0x25: // SoftKeySetReq
				softKeySets();
				// the idle phone's keys: the on-hook set for line 0, call 0
				send(0x110, ints(0, 0, SET_ON_HOOK, 0xFFFF));
				break;
			case 0x0B: // LineStatReq
				lineStat(b.remaining() >= 4 ? b.getInt() : 1);
				break;
			case 0x0A: // SpeedDialStatReq
				speedDialStat(b.remaining() >= 4 ? b.getInt() : 1);
				break;
			case 0x09: // ForwardStatReq
				forwardStat(b.remaining() >= 4 ? b.getInt() : 1);
				break;
			case 0x0C: // ConfigStatReq
				configStat();
				break;
			case 0x0D: // TimeDateReq
				timeDate();
				break;
			case 0x06: // OffHook
			{
				int line = b.remaining() >= 8 ? b.getInt() : 0;
				int ref = b.remaining() >= 4 ? b.getInt() : 0;
				Call r = ringing(this, line, ref);
				if (r != null)
					answer(r);
				else
					offHook(this, line);
				break;
			}
			case 0x07: // OnHook
			{
				int line = b.remaining() >= 8 ? b.getInt() : 0;
				int ref = b.remaining() >= 4 ? b.getInt() : 0;
				// the call its reference names, else the one up (the phone sends OnHook only with one up), not one ringing in
				Call c = activeCall(this, line, ref, RING_IN);
				if (c != null)
				{
					// the phone goes on hook on a line taken off hook here (SetSpeakerMode on) before
					// anything was dialled, its last: its speaker is turned off (SetSpeakerMode off);
					// a call placed has the phone's own call end turn it off
					boolean dialTone = c.state == OFF_HOOK;
					end(c);
					if (dialTone && activeCall(this, 0, 0) == null)
						send(0x88, ints(2));
				}
				break;
			}
			case 0x03: // KeypadButton
			{
				int button = b.getInt();
				int line = b.remaining() >= 8 ? b.getInt() : 0;
				int ref = b.remaining() >= 4 ? b.getInt() : 0;
				Call c = activeCall(this, line, ref);
				if (c != null)
					digit(c, button);
				break;
			}
			case 0x04: // EnblocCall
			{
				String number = string(b, 24);
				Call c = activeCall(this, 0, 0);
				if (c == null || c.state != OFF_HOOK)
					c = offHook(this, 1);
				stopTone(c);
				dial(c, number);
				break;
			}
			case 0x05: // Stimulus
			{
				int stimulus = b.getInt();
				int instance = b.remaining() >= 4 ? b.getInt() : 1;
				stimulus(stimulus, instance);
				break;
			}
			case 0x26: // SoftKeyEvent
			{
				int event = b.getInt();
				int line = b.remaining() >= 8 ? b.getInt() : 0;
				int ref = b.remaining() >= 4 ? b.getInt() : 0;
				softKey(event, line, ref);
				break;
			}
			case 0x22: // OpenReceiveChannelAck
				receiveChannelOpen(this, b);
				break;
			case 0x48: // SubscriptionStatReq
				subscribe(this, b);
				break;
			default: // capabilities, alarms, headset and port reports, acks: nothing to answer
				break;
			}
		}

		void register(ByteBuffer b)
		{
			deviceName = string(b, 16);
			b.getInt();
			b.getInt();
			b.getInt(); // IPv4 address
			b.getInt(); // device type
			b.getInt();
			b.getInt();
			int requested = b.getInt() & 0xFF;
			if (rejected.contains(deviceName))
			{
				send(0x9D, fixedBody("No entry for " + deviceName, 32));
				return;
			}
			synchronized (CallServer.this)
			{
				device = devices.computeIfAbsent(deviceName, name -> nextDevice++);
			}
			version = Math.min(requested, 20);
			registered = true;
			ByteBuffer ack = body(20);
			ack.putInt(keepAlive);
			fixed(ack, "M/D/Y", 6);
			ack.putShort((short) 0);
			ack.putInt(keepAlive);
			// the version the server speaks, and the flag that it serves subscriptions (SubscriptionStatReq)
			ack.putInt(version | 0x00100000);
			send(0x81, ack);
			send(0x9B, body(0));
		}

		void buttonTemplate()
		{
			// line 1, line 2, speed dial 1 (instance, type): 9 line, 2 speed dial
			byte[][] buttons = { { 1, 9 }, { 2, 9 }, { 1, 2 } };
			ByteBuffer b = body(12 + 2 * buttons.length);
			b.putInt(0).putInt(buttons.length).putInt(buttons.length);
			for (byte[] x : buttons)
				b.put(x[0]).put(x[1]);
			send(0x97, b);
		}

		void softKeyTemplate()
		{
			ByteBuffer b = body(12 + 20 * SOFT_KEYS.length);
			b.putInt(0).putInt(SOFT_KEYS.length).putInt(SOFT_KEYS.length);
			for (int i = 0; i < SOFT_KEYS.length; i++)
			{
				fixed(b, SOFT_KEYS[i], 16);
				b.putInt(i + 1);
			}
			send(0x108, b);
		}

		void softKeySets()
		{
			int[][] sets = new int[9][];
			sets[SET_ON_HOOK] = new int[] { SK_REDIAL, SK_NEWCALL, SK_CFWDALL };
			sets[SET_CONNECTED] = new int[] { SK_HOLD, SK_ENDCALL, SK_TRANSFER, SK_CONFRN };
			sets[SET_ON_HOLD] = new int[] { SK_RESUME, SK_NEWCALL, SK_ENDCALL };
			sets[SET_RING_IN] = new int[] { SK_ANSWER, SK_ENDCALL };
			sets[SET_OFF_HOOK] = new int[] { SK_REDIAL, SK_ENDCALL };
			sets[5] = new int[] { SK_ENDCALL, SK_TRANSFER };
			sets[6] = new int[] { SK_ENDCALL };
			sets[7] = new int[] { SK_ENDCALL };
			sets[SET_RING_OUT] = new int[] { SK_ENDCALL };
			ByteBuffer b = body(12 + 48 * sets.length);
			b.putInt(0).putInt(sets.length).putInt(sets.length);
			for (int[] set : sets)
			{
				for (int i = 0; i < 16; i++)
					b.put((byte) (i < set.length ? set[i] : 0));
				for (int i = 0; i < 16; i++)
					b.putShort((short) (i < set.length ? 300 + set[i] : 0));
			}
			send(0x109, b);
		}

		void lineStat(int line)
		{
			ByteBuffer b = body(112);
			b.putInt(line);
			fixed(b, dn(line), 24);
			fixed(b, deviceName + " " + line, 40);
			fixed(b, dn(line), 40);
			b.putInt(0);
			send(0x92, b);
		}

		void speedDialStat(int index)
		{
			// speed dial n calls line n of the next device
			ByteBuffer b = body(68);
			b.putInt(index);
			fixed(b, String.valueOf(1000 + 10 * (device + 1) + index), 24);
			fixed(b, "Speed " + index, 40);
			send(0x91, b);
		}

		void forwardStat(int line)
		{
			ByteBuffer b = body(96);
			b.putInt(0).putInt(line);
			for (int i = 0; i < 3; i++)
			{
				b.putInt(0);
				fixed(b, "", 24);
				if (version >= 19)
					b.put((byte) 0);
			}
			send(0x90, b);
		}

		void configStat()
		{
			ByteBuffer b = body(112);
			fixed(b, deviceName, 16);
			b.putInt(0).putInt(0);
			fixed(b, "user", 40);
			fixed(b, "callserver", 40);
			b.putInt(LINES).putInt(1);
			send(0x93, b);
		}

		void timeDate()
		{
			Calendar c = Calendar.getInstance();
			ByteBuffer b = body(36);
			b.putInt(c.get(Calendar.YEAR)).putInt(c.get(Calendar.MONTH) + 1).putInt(c.get(Calendar.DAY_OF_WEEK) - 1)
				.putInt(c.get(Calendar.DAY_OF_MONTH)).putInt(c.get(Calendar.HOUR_OF_DAY)).putInt(c.get(Calendar.MINUTE))
				.putInt(c.get(Calendar.SECOND)).putInt(c.get(Calendar.MILLISECOND)).putInt((int) (c.getTimeInMillis() / 1000));
			send(0x94, b);
		}

		void stimulus(int stimulus, int instance)
		{
			if (stimulus == 9)
			{
				Call r = ringing(this, instance, 0);
				if (r != null)
					answer(r);
				else if (activeCall(this, instance, 0) == null)
					offHook(this, instance);
			} else if (stimulus == 2)
			{
				Call c = offHook(this, 1);
				stopTone(c);
				dial(c, String.valueOf(1000 + 10 * (device + 1) + instance));
			} else if (stimulus == 1 && lastDialled != null)
			{
				Call c = offHook(this, 1);
				stopTone(c);
				dial(c, lastDialled);
			} else if (stimulus == 15)
			{
				// VoiceMail (the messages key or entry): the line calls the voicemail pilot, on its
				// call with dial tone when it is off hook
				Call c = activeCall(this, instance, 0);
				if (c == null || c.state != OFF_HOOK)
					c = offHook(this, instance);
				stopTone(c);
				dial(c, voicemail);
			}
		}

		void softKey(int event, int line, int ref)
		{
			Call c = activeCall(this, line, ref);
			switch (event)
			{
			case SK_NEWCALL:
				offHook(this, line);
				break;
			case SK_REDIAL:
				if (lastDialled != null)
				{
					Call r = c != null && c.state == OFF_HOOK ? c : offHook(this, line);
					stopTone(r);
					dial(r, lastDialled);
				}
				break;
			case SK_ANSWER:
				Call r = ringing(this, line, ref);
				if (r != null)
					answer(r);
				break;
			case SK_ENDCALL:
				if (c != null)
					end(c);
				break;
			case SK_HOLD:
				if (c != null)
					hold(c);
				break;
			case SK_RESUME:
				if (c != null)
					resume(c);
				break;
			case SK_TRANSFER:
				if (c != null)
					transfer(c);
				break;
			case SK_CONFRN:
				if (c != null)
					conference(c);
				break;
			default:
				break;
			}
		}

		/** Writes one message: length (id + body), reserved word (version byte from 17), id, body. */
		void send(int id, ByteBuffer body)
		{
			byte[] data = new byte[body.position()];
			body.flip();
			body.get(data);
			send(id, data);
		}

		void send(int id, byte[] data)
		{
			// the length is a multiple of 4: the body is padded with zeros
			int padded = (data.length + 3) & ~3;
			ByteBuffer frame = ByteBuffer.allocate(12 + padded).order(ByteOrder.LITTLE_ENDIAN);
			frame.putInt(4 + padded).putInt(version >= 17 ? version : 0).putInt(id).put(data);
			try
			{
				out.write(frame.array());
				out.flush();
			} catch (IOException e)
			{
				drop();
			}
		}
	}

	/* ------------------------------------------------------------------ encoding */

	static ByteBuffer body(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	static ByteBuffer ints(int... values)
	{
		ByteBuffer b = body(4 * values.length);
		for (int v : values)
			b.putInt(v);
		return b;
	}

	static byte[] fixedBytes(String text, int length)
	{
		byte[] out = new byte[length];
		byte[] src = text.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(src, 0, out, 0, Math.min(src.length, length - 1));
		return out;
	}

	static void fixed(ByteBuffer b, String text, int length)
	{
		b.put(fixedBytes(text, length));
	}

	static ByteBuffer fixedBody(String text, int length)
	{
		ByteBuffer b = body(length);
		fixed(b, text, length);
		return b;
	}

	static byte[] cat(byte[]... parts)
	{
		int n = 0;
		for (byte[] p : parts)
			n += p.length;
		byte[] out = new byte[n];
		int at = 0;
		for (byte[] p : parts)
		{
			System.arraycopy(p, 0, out, at, p.length);
			at += p.length;
		}
		return out;
	}

	static String string(ByteBuffer b, int length)
	{
		byte[] raw = new byte[Math.min(length, b.remaining())];
		b.get(raw);
		int end = 0;
		while (end < raw.length && raw[end] != 0)
			end++;
		return new String(raw, 0, end, StandardCharsets.ISO_8859_1);
	}

	static byte[] readAddress(Session s, ByteBuffer in)
	{
		if (s.version >= 17)
		{
			in.getInt();
			byte[] a = new byte[16];
			in.get(a);
			byte[] v4 = new byte[4];
			System.arraycopy(a, 0, v4, 0, 4);
			return v4;
		}
		byte[] a = new byte[4];
		in.get(a);
		return a;
	}
}
