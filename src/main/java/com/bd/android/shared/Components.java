/*
 * Bit flags for SDK features, combined with | into one int mask and tested with &. Scan flags
 * occupy the lowest bits. SMS anti-theft commands use 0x40 to 0x1000, web commands 0x2000 to
 * 0x20000, and APP_LOCK sits above them at 0x40000.
 */
package com.bd.android.shared;

public final class Components
{
	public final static int NONE								= 0;
	public final static int SCAN_ON_DEMAND						= 2;
	public final static int SCAN_ON_MOUNT						= 4;
	public final static int SCAN_ON_ACCESS						= 8;
	/**
	 * 2|4|8 gives 14, that is 0xE.
	 */
	public final static int SCAN_ALL							= SCAN_ON_MOUNT | SCAN_ON_ACCESS | SCAN_ON_DEMAND;
	public final static int WEB_SECURITY						= 0x00000010;
	public final static int SECURITY_AUDIT						= 0x00000020;
	public final static int APP_LOCK							= 0x00040000;
	public final static int ANTITHEFT_SMS_WIPE					= 0x00000040;
	public final static int ANTITHEFT_SMS_LOCATE				= 0x00000080;
	public final static int ANTITHEFT_SMS_LOCK					= 0x00000100;
	public final static int ANTITHEFT_SMS_SEND_MESSAGE			= 0x00000200;
	public final static int ANTITHEFT_SMS_SCREAM				= 0x00000400;
	public final static int ANTITHEFT_SMS_SIM_CHANGE			= 0x00000800;
	public final static int ANTITHEFT_SMS_OTHER					= 0x00001000;
	/**
	 * Leaves out ANTITHEFT_SMS_SIM_CHANGE, so the mask is 0x17C0 rather than 0x1FC0.
	 */
	public final static int ANTITHEFT_SMS_ALL					= ANTITHEFT_SMS_WIPE | ANTITHEFT_SMS_LOCATE | ANTITHEFT_SMS_LOCK | ANTITHEFT_SMS_SEND_MESSAGE | ANTITHEFT_SMS_SCREAM | ANTITHEFT_SMS_OTHER;
	public final static int ANTITHEFT_LOCATE					= 0x00002000;
	public final static int ANTITHEFT_WIPE						= 0x00004000;
	public final static int ANTITHEFT_LOCK						= 0x00008000;
	public final static int ANTITHEFT_SEND_MESSAGE				= 0x00010000;
	public final static int ANTITHEFT_SCREAM					= 0x00020000;
	/**
	 * Covers the five web bits, 0x2000 through 0x20000, giving 0x3E000.
	 */
	public final static int ANTITHEFT_WEB_ALL					= ANTITHEFT_LOCATE | ANTITHEFT_WIPE | ANTITHEFT_LOCK | ANTITHEFT_SEND_MESSAGE | ANTITHEFT_SCREAM;
	/**
	 * 0x17C0|0x3E000 gives 0x3F7C0, which still excludes SIM change.
	 */
	public final static int ANTITHEFT_ALL						= ANTITHEFT_SMS_ALL | ANTITHEFT_WEB_ALL;

}
