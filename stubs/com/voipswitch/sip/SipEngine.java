/*
 * Keeps every setting, account and call in memory. start and stop only set the status; call
 * creation needs status 2, a non-empty number and an existing account index; ids count from 1 in a
 * TreeMap, so findCall and dial pick the lowest matching id. checkAuth rebuilds the Digest
 * response with MD5 and compares it as 32 lowercase hex digits.
 */
package com.voipswitch.sip;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the VoIP SDK's native SIP engine (SIP signalling, RTP media and the server it
 * registers with), which can't be had. It keeps its state in memory and sends nothing over the
 * network: registering, calls and DTMF only change that state.
 */
public class SipEngine {

	/**
	 * One call. It stays in the engine once ended, so its state can still be read.
	 */
	public static final class Call {
		
		public final int account;
		public final String number;
		public final boolean video;
		public boolean held;
		public boolean ended;
		public String target;
		public final StringBuilder digits = new StringBuilder();
		
		Call(int account, String number, boolean video) {
			
			this.account = account;
			this.number = number;
			this.video = video;
		}
	}

	
	// member variables
	
	public String domain, name, password, realm, host;
	public int port, tcpPort, udpPort;
	public boolean useRport, proxy;
	
	public final Map<Integer, Boolean> options = new HashMap<>();
	public final Map<Integer, Boolean> optionsEnabled = new HashMap<>();
	public final Map<Integer, Boolean> features = new HashMap<>();
	public final Map<Integer, Map<String, Integer>> parameters = new HashMap<>();
	
	public final Map<Integer, Call> calls = new TreeMap<>();
	
	private final List<String> accounts = new ArrayList<>();
	private int selected = -1;
	private int status;
	private int lastCallId;
	
	private static final Pattern PARAMETER = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^\\s,]*))");
	
	
	// public interface methods
	
	public void configure(String domain, String name, String password, int port, String realm, String host, boolean useRport, boolean proxy) {
		
		this.domain = domain;
		this.name = name;
		this.password = password;
		this.port = port;
		this.realm = realm;
		this.host = host;
		this.useRport = useRport;
		this.proxy = proxy;
	}
	
	public void setHost(String host, int tcp_port, int udp_port) {
		
		this.host = host;
		this.tcpPort = tcp_port;
		this.udpPort = udp_port;
	}
	
	/**
	 * Starts with the configuration given so far, and registers when name, password and domain
	 * are all set.
	 */
	public void start() {
		
		status = (isSet(name) && isSet(password) && isSet(domain)) ? 2 : 1;
	}
	
	/**
	 * Unregisters and ends every call.
	 */
	public void stop() {
		
		for (Call call : calls.values()) call.ended = true;
		status = 0;
	}
	
	/**
	 * 0 stopped, 1 started but not registered, 2 registered.
	 */
	public int getStatus() { return status; }
	
	public int registerAccount(String account, boolean use) {
		
		if (!isSet(account)) return -1;
		accounts.add(account);
		if (use) selected = accounts.size() - 1;
		return accounts.size() - 1;
	}
	
	public void selectAccount(int index) { selected = index; }
	
	public String getAccountName(int index) {
		
		return (index >= 0 && index < accounts.size()) ? accounts.get(index) : null;
	}
	
	public void setOption(int option, boolean value) { options.put(option, value); }
	
	public void setOptionEnabled(int option, boolean enabled) { optionsEnabled.put(option, enabled); }
	
	public void setFeature(int feature, boolean enabled) { features.put(feature, enabled); }
	
	public void setParameter(int id, String key, int value) {
		
		parameters.computeIfAbsent(id, k -> new HashMap<>()).put(key, value);
	}
	
	/**
	 * Returns the new call's id, or -1 when not registered, for an empty number or an account
	 * that isn't there.
	 */
	public int createCall(int account_id, String number) { return call(account_id, number, false); }
	
	public int placeCall(String number, boolean video) { return call(selected, number, video); }
	
	/**
	 * Puts every call in the foreground on hold, then places the new one.
	 */
	public int startCall(String number, boolean video) {
		
		for (Call call : calls.values()) if (!call.ended) call.held = true;
		return placeCall(number, video);
	}
	
	public void hold(int id) { setHeld(id, true); }
	
	public void unhold(int id) { setHeld(id, false); }
	
	public void setAddress(int id, String address) {
		
		Call call = calls.get(id);
		if (call != null) call.target = address;
	}
	
	/**
	 * Hands the call to its target, which ends it here. Without a target the call stays.
	 */
	public void transfer(int id) {
		
		Call call = calls.get(id);
		if (call != null && call.target != null) call.ended = true;
	}
	
	public void disable(int id) {
		
		Call call = calls.get(id);
		if (call != null) call.ended = true;
	}
	
	/**
	 * Sends the digits as DTMF to the call in the foreground, if there is one.
	 */
	public void dial(String number) {
		
		int id = findCall(0, true);
		if (id != -1) calls.get(id).digits.append(number);
	}
	
	/**
	 * The id of a live call other than id, in the foreground or on hold, or -1.
	 */
	public int findCall(int id, boolean foreground) {
		
		for (Map.Entry<Integer, Call> entry : calls.entrySet()) {
			
			Call call = entry.getValue();
			if (entry.getKey() != id && !call.ended && call.held != foreground) return entry.getKey();
		}
		return -1;
	}
	
	/**
	 * Checks a Digest Authorization header against the configured name and password (RFC 2617).
	 */
	public boolean checkAuth(String proto, String method, String content, String header, String realm) {
		
		if (header == null || !header.regionMatches(true, 0, "Digest ", 0, 7)) return false;
		
		Map<String, String> values = new HashMap<>();
		Matcher matcher = PARAMETER.matcher(header.substring(7));
		while (matcher.find()) values.put(matcher.group(1).toLowerCase(), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
		
		String uri = values.get("uri");
		String qop = values.get("qop");
		if (name == null || !name.equals(values.get("username")) || realm == null || !realm.equals(values.get("realm"))
				|| uri == null || !uri.startsWith(proto + ":")) return false;
		
		String ha1 = md5(name + ":" + realm + ":" + password);
		String ha2 = md5(method + ":" + uri + ("auth-int".equals(qop) ? ":" + md5(content) : ""));
		String middle = (qop == null) ? "" : values.get("nc") + ":" + values.get("cnonce") + ":" + qop + ":";
		return md5(ha1 + ":" + values.get("nonce") + ":" + middle + ha2).equals(values.get("response"));
	}
	
	
	// private methods
	
	private int call(int account, String number, boolean video) {
		
		if (status != 2 || !isSet(number) || getAccountName(account) == null) return -1;
		calls.put(++lastCallId, new Call(account, number, video));
		return lastCallId;
	}
	
	private void setHeld(int id, boolean held) {
		
		Call call = calls.get(id);
		if (call != null) call.held = held;
	}
	
	private static boolean isSet(String text) { return text != null && !text.isEmpty(); }
	
	private static String md5(String text) {
		
		try {
			
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (NoSuchAlgorithmException exception) { throw new IllegalStateException(exception); }
	}
}
