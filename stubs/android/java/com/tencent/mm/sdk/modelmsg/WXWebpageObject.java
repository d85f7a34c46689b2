package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's WXWebpageObject (the SDK is not served; the WeChat sharing
 * service is not rebuilt): the address of the shared page.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
