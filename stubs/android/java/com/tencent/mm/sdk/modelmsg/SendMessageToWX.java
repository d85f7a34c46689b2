package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's SendMessageToWX (the SDK is not served; the WeChat sharing
 * service is not rebuilt).
 */
public class SendMessageToWX {

	/**
	 * A share request; scene 0 is a chat, 1 the moments.
	 */
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
