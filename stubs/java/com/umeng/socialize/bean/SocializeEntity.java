// Stand-in for Umeng social share's com.umeng.socialize.bean.SocializeEntity (old API; not served).
package com.umeng.socialize.bean;

public class SocializeEntity {

	/** The descriptor the service was made for, e.g. "com.umeng.share". */
	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
