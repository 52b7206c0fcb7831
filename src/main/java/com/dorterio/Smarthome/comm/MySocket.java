/*
 * Wraps one blocking TCP connection: connect opens the socket with a 5-second connect timeout and
 * keeps its input and output streams, receive and send use those streams, and CloseSocket closes
 * both and the socket. connect must succeed before receive or send, which rely on the streams it
 * stores.
 */
package com.dorterio.Smarthome.comm;

import com.garteno.GreenSmartDamao.APP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class MySocket {
	private Socket socket;
	private String ip = System.getProperty("greensmart.device.ap", "192.168.100.1");
	private int port = 20000;
	private int udpPort = 20001;
	public int read = 0;
	private OutputStream out;
	private InputStream in;
	public boolean isConnect = false;
	private DatagramSocket udpSocket = null;

	public MySocket(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}
	public void CloseSocket() {
		try {
			read = 0;
			if (out != null) {
				System.out.println("outputStream===" + out);
				out.close();
			}
			if (in != null) {
				in.close();
				System.out.println("inputStream===" + in);
			}
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public boolean connect() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 5000);
			System.out.println("connect ip----->>" + ip);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		CloseSocket();
		return false;
	}
	public int receive(byte[] buf) {
		try {
			// Returns the bytes actually read, which may be fewer than buf.length, or -1 at end of
			// stream; the count is also kept in read.
			read = in.read(buf);
			System.out.println("MySocket\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2counter--->>" + read);
			return read;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	public void send(byte[] buff) {
		try {
			out.write(buff, 0, buff.length);
			out.flush();
			System.out.println("send cmd----->>" + buff[0] + "\nsend type---->>"
					+ buff[1]);
		} catch (IOException e) {
			// A write failure marks the app's host as disconnected and is not rethrown.
			APP.app.dorterioHost.isDorterioConnected=false;
			e.printStackTrace();
		}
	}
}
