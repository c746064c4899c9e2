/*
 * Holds shared constants: version strings, item ID strings, result codes, field lengths, platform,
 * agreement and item-name codes, and two ranges of protocol numbers. Values repeat across groups,
 * for example 4 is _OZ, _Cash and _Foot_Name, so a code is unique only within its own group.
 */
package com.branofen.RoombreakADGlobal;

public class NetDef
{
	public static final String _TwoDotOne = "2.1";
	public static final String _TwoDotTwo = "2.2";
	public static final String _TwoDotThree = "2.3";

	public static final String item0 = "20120525001";
	public static final String item1 = "20120524002";
	public static final String item2 = "20120524003";
	public static final String item3 = "20120524004";
	public static final String item4 = "20120524005";
	public static final String item5 = "20120524006";
	public static final String item6 = "20120524007";
	
	public static final int SUCCESS = 0;
	public static final int FAILEL = -1;
	public static final int ALREADY = 1;
	
	public static final int _Game_Num = 401;
	public static final int _Game = 1;

	//결제에 필요한 데이터 길이
	public final static int Packet_Length = 4;
	public final static int Protocol_Length = 4;
	public final static int Gamenum_Length = 4;
	public final static int PhoneNum_Length = 4;
	public final static int ItemName_Length = 4;
	public final static int Price_Length = 4;
	public final static int Flatform_Length = 4; // telecom or market
	public final static int Seller_Length = 4;
	public final static int Country_Length = 4;
	public final static int Model_Length = 4;
	public final static int Version_Length = 4;
	public final static int CelType_Length = 4;

	/**
	 * DataNum_Length is 4 like the twelve lengths above, which sum to 48.
	 */
	public final static int DataNum_Length = 4;
	
	/**
	 * Platform codes run from 2 to 5, with no 0 or 1.
	 */
	public final static int _Nate = 5;
	public final static int _OZ = 4;
	public final static int _Olleh = 3;
	public final static int _Tstore = 2;
	
	/**
	 * _Push 3 and _Sms 2 reuse platform values, so only context tells them apart.
	 */
	public final static int _Push = 3;
	public final static int _Sms = 2;
	
	
	public final static int _Cash = 4;
	
	/**
	 * Item-name codes run from _Eye_Name 1 to _Foot_Name 4 and continue with the special sets at 5
	 * and 6.
	 */
	public final static int _Foot_Name = 4;
	public final static int _Hand_Name = 3;
	public final static int _Insight_Name = 2;
	public final static int _Eye_Name = 1;
	
	public final static int _SpecialSet1_Name = 5;
	public final static int _SpecialSet2_Name = 6;

	/**
	 * Each CS_ code is 1000 above the SC_ code with the same suffix, for example
	 * CS_PROTOCOL_LOGCHARGE 2004 and SC_PROTOCOL_LOGCHARGE 1004; BEGIN and END sit just outside
	 * 2001 to 2004 and 1001 to 1004.
	 */
	public final static int CS_PROTOCOL_BEGIN = 2000;
	public final static int CS_PROTOCOL_CERGAME = 2001;
	public final static int CS_PROTOCOL_AGREESMS = 2002;
	public final static int CS_PROTOCOL_AGREEPUSH = 2003;
	public final static int CS_PROTOCOL_LOGCHARGE = 2004;
	public final static int CS_PROTOCOL_END = 2005;
	
	public final static int SC_PROTOCOL_BEGIN = 1000;
	public final static int SC_PROTOCOL_CERGAME = 1001;
	public final static int SC_PROTOCOL_AGREESMS = 1002;
	public final static int SC_PROTOCOL_AGREEPUSH = 1003;
	public final static int SC_PROTOCOL_LOGCHARGE = 1004;
	public final static int SC_PROTOCOL_END = 1005;
		

	//---------NetWork Status---------//
	public final static int NOTCONNECT = 100;

}
