/*
 * Boots a landscape cocos2d game and also serves as its network client, billing host and banner
 * fetcher. onCreate records airplane-mode and network flags in the GameInfo singleton.
 * DownloadFileCheck then either walks the player through an expansion-file download or calls
 * GamePlay, which builds the GL view, loads sounds and stored settings, sets up in-app billing and
 * runs the title scene, followed by a license check. Server requests start when a message reaches
 * SendHandle: a worker thread opens a socket, writes one little-endian packet chosen by
 * GameInfo.CurrProtocol, and reads one reply whose result lands in GameInfo fields. The
 * cross-banner methods parse a stored or downloaded XML list into GameInfo.OldInfo and NewInfo and
 * save banner images under the app's files directory, and results reach the rest of the game
 * through GameInfo flags and the static instance, mainContext, res and vibe, which stay null until
 * GamePlay has run.
 */
package com.branofen.RoombreakADGlobal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.branofen.Database.DataControl;
import com.branofen.EventHandle.EventHandle;
import com.branofen.GameTitle.GameTitleScene;
import com.branofen.SingletonClasses.AudioPlayer;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implementing IDownloaderClient lets the downloader stub created in initializeDownloadUI call
 * onServiceConnected, onDownloadStateChanged and onDownloadProgress on this Activity.
 */
public class Main extends Activity implements IDownloaderClient {
	
	/**
	 * Design resolution handed to CCDirector.setScreenSize in GamePlay; the landscape layout is
	 * 800 by 480 units whatever the device's pixel size is.
	 */
	public static final float SUPPOSED_WIN_HEIGHT = 480.0F;
	public static final float SUPPOSED_WIN_WIDTH = 800.0F;
	
	/** ----------퍼블리싱용 ----------**/
	BillingService mBillingService;
	/**
	 * Created in initIPB, so the billing fields stay null on any path where GamePlay is not
	 * called.
	 */
	PurchaseDatabase mPurchaseDatabase;
	/**
	 * Receives billing callbacks through the Handler given to its constructor; only purchase
	 * responses act here. The outcome reaches the game through GameInfo.netSuccess, which is
	 * written only when the player taps Ok on the result dialog: 1 after RESULT_OK, -1 after a
	 * cancel or any other response code. Code polling it sees the old value until that tap.
	 */
	private class mPurchaseObserver extends PurchaseObserver {
		public mPurchaseObserver(Handler handler) {
			super(Main.this, handler);
		}
		public void onBillingSupported(boolean supported) {
		}
		
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
		}		
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			
			String Title ;
			String Msg ;					
			// Main.instance is assigned in GamePlay before initIPB registers this observer, so the
			// builder has a live Activity when responses arrive.
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(Main.instance);

			// RESULT_OK and RESULT_USER_CANCELED get their own messages; every other response code
			// shows the error text.
			switch (responseCode) {
			case RESULT_OK:
			

				// Language codes follow the key beside _getLanguageCode: 2 English, 1 Korean, and
				// any other value, normally 3, falls to the Japanese text. The same split is used
				// in the next two branches.
				if(GameInfo.shared().g_System.language == 2)
				{
					Title = "Notice";
					Msg = "Purchased successfully.";
				}
				else if(GameInfo.shared().g_System.language == 1)
				{
					Title = "Notice";
					Msg = "구매 완료 하였습니다."; 
				}
				else
				{
					Title = "Notice";
					Msg = "購入に成功しました.";
				}	
				
				
				// Not cancelable, so the back key cannot close the dialog without netSuccess being
				// set.
				alt_bld.setTitle(Title)
				.setMessage(Msg)						
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						GameInfo.shared().netSuccess = 1;
					}
				});
				
				alt_bld.show();			

				break;
			case RESULT_USER_CANCELED:
				// User pressed back or canceled a dialog
				
				if(GameInfo.shared().g_System.language == 2)
				{
					Title = "Notice";
					Msg = "cancel Purchased.";
				}
				else if(GameInfo.shared().g_System.language == 1)
				{
					Title = "Notice";
					Msg = "구매 취소 하였습니다."; 
				}
				else
				{
					Title = "Notice";
					Msg = "購入のキャンセル";
				}	
				alt_bld.setTitle(Title)
				.setMessage(Msg)						
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						GameInfo.shared().netSuccess = -1;
					}
				});
				
				alt_bld.show();	
							
				break;
			default:
				if(GameInfo.shared().g_System.language == 2)
				{
					Title = "Error";
					Msg = "An error has occurred.";
				}
				else if(GameInfo.shared().g_System.language == 1)
				{
					Title = "Error";
					Msg = "에러가 발생 하였습니다."; 
				}
				else
				{
					Title = "Error";
					Msg = "エラーが発生しました.";
				}	
				alt_bld.setTitle(Title)
				.setMessage(Msg)						
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						GameInfo.shared().netSuccess = -1;
					}
				});
				
				alt_bld.show();	
				break;
			}		
		}
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
		}
		
	}
	PurchaseObserver mPurchaseObserver;
    Handler mHandlerIAB ;
    ProgressDialog mPB;
    /**
     * Any message starts a purchase of GameInfo.ItemId; the message content is ignored. As a field
     * initialized with the Activity, the handler is bound to the main thread's looper, so
     * requestPurchase runs there. mBillingService only exists after initIPB.
     */
    public Handler mHandler1 = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			mBillingService.requestPurchase(GameInfo.shared().ItemId, "10000");
			
		}
	};	    
    //-------------------------------------------------------------------------------//
    
//---------------------------------MY NET----------------------------------------------//
    private Net netCon;
    /**
     * Connection state for the packet client; setSocket replaces the socket and both streams on
     * each Connect, and SendPacket and Recv_Msg use whatever these hold at that moment.
     */
    private Socket socket;
    /**
     * Device fields copied into packets. _initGameData fills them and turns a null line number
     * into an empty string; setSocket and SetBuffer read their lengths, so they must be set before
     * any Connect.
     */
    private String phonenum;
    private String Country;
    private String Model;
    private String version;
    
	/**
	 * Static handles for other classes: instance, res and vibe are set in GamePlay and mainContext
	 * in SoundLoad, so each getter returns null before GamePlay has run.
	 */
	public static int sceneIdx = 0;
	public static CCGLSurfaceView mGLSurfaceView;
	public static Main instance;
	public static Context mainContext;
	/**
	 * Becomes true once GamePlay runs. onResume only resumes audio when it is set, and
	 * onDownloadStateChanged shows its license dialog only while it is still false, setting it
	 * first so the dialog appears once.
	 */
	private boolean Arming;
	public static Resources res;
	public static Vibrator vibe;
	/**
	 * True when a SIM is reported; _initGameData and ClientInit each write it, with slightly
	 * different tests.
	 */
	private boolean Usim;
	Base64Util base64 = new Base64Util();
	public static Resources getRes() {
		return res;
	}

	public static Context getCon() {
		return mainContext;
	}

	public static Vibrator getVibe() {
		return vibe;
	}
	
	/**
	 * Scratch value overwritten on every SoundLoad iteration; it holds the last id looked up, or
	 * -1 when that slot had no sound.
	 */
	public int SoundNumber;
	Boolean bPaid = false;

	String BP_IP = null;
	int BP_Port = 0;

	String resMsg = null;
	
	/**
	 * SendBuffer is reallocated per request in setSocket and sized to the packet. RecvBuff is a
	 * fixed 1024 bytes, so a reply is taken in one read of at most that length.
	 */
	ByteBuffer SendBuffer ;
    ByteBuffer RecvBuffer ;
    byte [] RecvBuff = new byte[1024];
    /**
     * Public copies of the last reply's ACK and message. RecvACKSHOW also gates sending in Connect
     * and is set to 100 when the socket cannot be opened.
     */
    public int RecvACKSHOW;
    public String RecvMsgShow;
    byte[] Pakect;
    private BufferedOutputStream networkWriter;
    private BufferedInputStream networkReader;
    /* Hearder */
    private int RecvPacketLen;
    private int RecvProtocol;
    private int RecvDataNum;
    private int RecvACK;
    private int RecvMsgLen;	
    private String RecvMsg;

    /**
     * Every message starts a new thread running Connect, which keeps socket I/O off the main
     * thread. Two messages close together would run two Connect calls over the same socket and
     * buffer fields.
     */
    public Handler SendHandle = new Handler()
    {
		public void handleMessage(Message msg)
		{
			new Thread(new Runnable() {
				public void run() {
					Connect();
				}
			}).start();
		}
		
    };
    public Handler ChangeHandle = new Handler()
    {
		public void handleMessage(Message msg)
		{
			ChangePage();
		}
    
    };
    
    /**
     * Last downloader state passed to onDownloadStateChanged, stored by setState.
     */
    private int mState;
    boolean EqualGameNum = false;
    boolean oldFile = false;
    boolean isUpdate = false;
    
    /**
     * Describes one main expansion file, version 3, expected to be 28657755 bytes; GamePlay opens
     * main version 3 of the expansion zip.
     */
    private static final XAPKFile[] xAPKS = { new XAPKFile(true, 3, 28657755L) };
    
	/**
	 * Window flags are set before any content view, as requestWindowFeature requires. The
	 * airplane-mode and connectivity values are read only here; ClientInit, NetCheck and
	 * xml_updateCheck rely on them later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	
		requestWindowFeature(Window.FEATURE_NO_TITLE) ;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Armtest stays false until the license callback allows access. _gamePlayStart at -1 keeps
		// onResume from resuming audio.
		GameInfo.shared().Armtest = false;
		GameInfo.shared().g_System._gamePlayStart = -1 ;
		
		try {

			// Settings.System.getInt throws when the setting is missing, and cm.getNetworkInfo
			// returns null for a network type the device lacks. Either case jumps to the catch,
			// and the later flags keep the values GameInfo already held.
			GameInfo.shared().isAirPlane = Settings.System.getInt(
					 	getContentResolver(), 
					    Settings.System.AIRPLANE_MODE_ON); 
			

			ConnectivityManager cm = 
					(ConnectivityManager) 
					getSystemService(CONNECTIVITY_SERVICE);

			
			GameInfo.shared().is3GConn = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			
			

			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			GameInfo.shared().isWifiConn = ni.isConnected();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
				
		Arming = false;

		// Either starts the game now or first asks about downloading; see DownloadFileCheck.
		DownloadFileCheck();
	}
	
	/**
	 * Order matters. The surface view is attached to the director before setContentView and before
	 * _initGameData reads winSize. instance is set before SoundLoad and before initIPB, whose
	 * purchase dialogs build on it. runWithScene comes last, so the title scene starts with
	 * sounds, settings and billing ready.
	 */
	private void GamePlay() {
		
		try {
			// Opens main expansion version 3 with no patch file; on IOException
			// GameInfo.expansionFile keeps its previous value.
			GameInfo.shared().expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this,3, 0);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(!Arming)
		{
			Arming = true;
		}
		

		
		
		mGLSurfaceView = new CCGLSurfaceView(this);

		// Eight bits per color and alpha channel, a 16-bit depth buffer and no stencil; the
		// holder's RGBA_8888 format matches this config.
		mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

		CCDirector director = CCDirector.sharedDirector();
		director.attachInView(mGLSurfaceView);


		director.setScreenSize(SUPPOSED_WIN_WIDTH, SUPPOSED_WIN_HEIGHT);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		director.setDeviceOrientation(2);
		
		
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(mGLSurfaceView);


		GameInfo.shared().g_DeviceGap = CGSize.zero();
		
		CCDirector.sharedDirector().setLandscape(true);
		// Assigned here, before anything that reaches Main.instance or getCon, including the
		// billing observer and the license callback.
		instance = this;
		SoundLoad(instance);
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		res = getResources();


		// netCon supplies the address and port that Connect passes to setSocket, so it must exist
		// before the first SendHandle message. ClientInit may then refresh the phone fields that
		// _initGameData just set.
		_initGameData();
		netCon = new Net();
		ClientInit();
		initIPB();


		CCScene scene  = new GameTitleScene(); 
		
		
		CCDirector.sharedDirector().runWithScene(scene);		
		
	}
	
	/**
	 * Registers the observer with ResponseHandler so billing results reach it; onStart registers
	 * it again and onStop unregisters it. checkBillingSupported reports through
	 * onBillingSupported, which ignores the answer.
	 */
	protected void initIPB() {
        
		mHandlerIAB = new Handler();
		mPurchaseObserver = new mPurchaseObserver(mHandlerIAB);

		ResponseHandler.register(mPurchaseObserver);
    	mBillingService = new BillingService();
    	mBillingService.setContext(this);
    	mBillingService.checkBillingSupported();
    	mPurchaseDatabase = new PurchaseDatabase(this);		
    }
	/**
	 * Runs only when airplane mode was off at startup. A SIM that is absent or in an unknown state
	 * sets Usim false and keeps the fields from _initGameData. Otherwise the line number is
	 * refreshed with dashes removed, e.g. "12-34" becomes "1234", along with the country ISO,
	 * model and OS release.
	 */
	private void ClientInit()
	{
		if(GameInfo.shared().isAirPlane == 0)
		{
			TelephonyManager phoneInfo;
			phoneInfo = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			if (phoneInfo.getSimState()==TelephonyManager.SIM_STATE_ABSENT || phoneInfo.getSimState()==TelephonyManager.SIM_STATE_UNKNOWN)
			{
				Usim = false;
			}
			else
			{
				phonenum = phoneInfo.getLine1Number();
				if(phonenum == null) phonenum = "";		// the SIM may not give its number
				phonenum = phonenum.replace("-", "");
				Country = phoneInfo.getNetworkCountryIso();
				Model = android.os.Build.MODEL;
				version = android.os.Build.VERSION.RELEASE;		
				Usim = true;
			}
		}
	}		
	/**
	 * Loads saved settings into GameInfo: config slot 1 is the BGM switch, 0 the effect switch and
	 * 2 the vibrator switch. A stored language of 0 means none was saved yet, so one is chosen
	 * from the locale and written back; later starts use the stored value. Here only
	 * SIM_STATE_ABSENT clears Usim, and an unknown state counts as present.
	 */
	private void _initGameData() {
		
		DataControl.shared().getAbilityCount();
		GameInfo.shared().g_RoomInfo.stage = 0;
		
		GameInfo.shared().g_System.isOnBgmSound = DataControl.shared().isOnConfig(1);
		GameInfo.shared().g_System.isOnEffectSound = DataControl.shared().isOnConfig(0);
		GameInfo.shared().g_System.isOnVibrator = DataControl.shared().isOnConfig(2);
		
		GameInfo.shared().g_System.textAniSpeed = DataControl.shared().getTextSpeed();
		
		int language = DataControl.shared().getLanguageInfo();
		if(language == 0) {
			GameInfo.shared().g_System.language = _getLanguageCode();
			DataControl.shared().updateLanguageInfo(GameInfo.shared().g_System.language);  
		}else{
			GameInfo.shared().g_System.language = language;
		}
		
		// Read after GamePlay attached the GL view to the director, so the size reflects that
		// view.
		GameInfo.shared().g_WinSize = CCDirector.sharedDirector().winSize();
		
		
		GameInfo.shared().g_System.isViewBanner = true; 

		EventHandle.shared()._isRunEvent = false;
		
		TelephonyManager phoneInfo ;
		phoneInfo = (TelephonyManager) getSystemService( TELEPHONY_SERVICE);
		
		phonenum = phoneInfo.getLine1Number();
		if(phonenum == null) phonenum = "";
		Model = android.os.Build.MODEL;
		Country = phoneInfo.getNetworkCountryIso();
		
 		version = android.os.Build.VERSION.RELEASE;
 		if (phoneInfo.getSimState()==TelephonyManager.SIM_STATE_ABSENT)
 		{
			Usim = false;
 		}
 		else
 		{
 			Usim = true;
 		}		

 		// Stays false until Recv_Msg finishes parsing a reply.
 		GameInfo.shared().NetEnd = false;
	}
	
	// 1: Korean, 2: English, 3: Japanese
	private int _getLanguageCode() {
		// Returns only 2 or 3: a locale whose language is "ja" gives 3, and any other, Korean
		// included, gives 2.
		int code = 2;
		Locale locale = getResources().getConfiguration().locale;
		if(locale.getLanguage().equals("ja")) {
			code = 3;
		}
		return code;		
	}	
	
	

	 
	 /**
	  * Sets mainContext first so sound classes can reach it through getCon. It then tries ids 1 to
	  * 150 from getSoundE, 1 to 48 from getSoundF and 1 to 42 from getSoundP; a lookup of -1 means
	  * that slot has no file, and it is skipped.
	  */
	 public void SoundLoad(Context context)
	    {
			mainContext=context;
			
			for(int i=0; i<150; i++)
			{
				SoundNumber = SoundPlayer.sharedSound().getSoundE(i+1);
				if(SoundNumber!=-1)
					 SoundPlayer.sharedSound().createAudioWithFileName(SoundNumber);
			}
			
			for(int i=0; i<48; i++)
			{
			
				SoundNumber = SoundPlayer.sharedSound().getSoundF(i+1);
				if(SoundNumber!=-1)
					 SoundPlayer.sharedSound().createAudioWithFileName(SoundNumber);
			}


			for(int i=0; i<42; i++)
			{
			
				SoundNumber = SoundPlayer.sharedSound().getSoundP(i+1);
				if(SoundNumber!=-1)
					 SoundPlayer.sharedSound().createAudioWithFileName(SoundNumber);
			}

	    	
	    	
	    }
	 
	 /**
	  * Returning true for every key stops the default back handling from finishing the Activity.
	  * Back only raises GameInfo.bExitGame, and only while _gamePlayStart is 0 and no event is
	  * running; other code acts on the flag.
	  */
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		 switch(keyCode) {
		 case KeyEvent.KEYCODE_BACK:
				 if(GameInfo.shared().g_System._gamePlayStart == 0 && EventHandle.shared().isRunEvent() == false) { 
					 GameInfo.shared().bExitGame = true;
				 }
			 
			 
			 break;
		 }

		 return true;
	 } 	
	 

	 
	/**
	 * Paired with the unregister in onStop, so billing responses are delivered only while the
	 * Activity is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		ResponseHandler.register(mPurchaseObserver);
	}	
	 /**
	  * Pauses the current track if one is recorded; onResume resumes audio under its own
	  * conditions.
	  */
	 @Override
	 public void onPause() {
		super.onPause();
		if( GameInfo.shared().g_RoomInfo._nowAudioPlayer != null) AudioPlayer.sharedAudio().pause( GameInfo.shared().g_RoomInfo._nowAudioPlayer);
	 }
		/**
		 * While a downloader stub exists, it is reconnected and the game is not touched. Otherwise
		 * audio resumes and ability counts reload, but only after GamePlay ran and _gamePlayStart
		 * has left -1.
		 */
		@Override
		public void onResume()
		{
			super.onResume();
			if(mDownloaderClientStub != null) {
				mDownloaderClientStub.connect(this);
			} else {
				if(Arming && GameInfo.shared().g_System._gamePlayStart != -1)
				{
					AudioPlayer.sharedAudio().resumeAudio();
					DataControl.shared().getAbilityCount();
				}
			}			
		}
		 /**
		  * When a downloader stub exists, the database and director are left alone. Otherwise the
		  * database is closed if open and the director is ended.
		  */
		 @Override
		 public void onDestroy()
		 {
			
			super.onDestroy();
			if(mDownloaderClientStub != null) {} else {
				if(DataControl.shared().getOpenDb() == true) {
					DataControl.shared()._closeDatabase();
				}

				CCDirector.sharedDirector().end();
			}
		 }
		 
		 /**
		  * Disconnects the downloader stub if one exists and unregisters the billing observer
		  * registered in onStart.
		  */
		 @Override
		 protected void onStop()
		 {
			super.onStop();
			if(mDownloaderClientStub != null) {
				mDownloaderClientStub.disconnect(this);
			}
			ResponseHandler.unregister(mPurchaseObserver);
		 }
		
	 	/**
	 	 * Runs on the worker thread from SendHandle. After setSocket, sending only proceeds when
	 	 * RecvACKSHOW is 0 or 1; it holds the previous reply's ACK, starts at 0, and is 100 after
	 	 * a failed connect. For example, after a reply whose ACK was -1, the next call opens a
	 	 * socket but neither sends nor reads.
	 	 */
	 	public void Connect()
	 	{				 
				 
		 	try
		 	{ 	
		 		setSocket(netCon.getIp(),netCon.getPort());
		 		
		 		
		 		if(RecvACKSHOW == 0 || RecvACKSHOW == 1)
		 		{
		 			Log.i("서버 접속", "   " +   socket.isConnected()+  " 완료");
		 			
		 		
		 			 // Protocols 2001 to 2004 each send the packet built in setSocket. Any other
		 			 // value sends nothing, and Recv_Msg then waits for a reply anyway.
		 			 switch(GameInfo.shared().CurrProtocol)
		 			 {
		 			 case 2001:
		 				SendPacket();
		 				break;
		 			 case 2002:
		 				 SendPacket();
		 				break;
		 			 case 2003:
		 				SendPacket();
		 				break;
		 			 case 2004:
		 			 	SendPacket();
		 				break;		
		 			 }
		 			 

		 			 // Blocks until the server replies or the socket fails; Recv_Msg also closes
		 			 // the socket.
		 			 Recv_Msg();
		 			
		 						 			
		 		}

		 		
			}
		 	catch(IOException e1) 
			{ 
				e1.printStackTrace();
			}
  
			 
	 }
	 
	 /**
	  * The bytes written are whatever Pakect holds after the encrypt call with
	  * GameInfo.encryptKey; any value that call returns is not kept. A write failure closes the
	  * socket.
	  */
	 public void SendPacket()
 	{
 		
 		try 
 		{
 			 			
 			base64.encrypt(Pakect, GameInfo.shared().encryptKey);
 			
 			this.networkWriter.write(Pakect);
 			networkWriter.flush();
 			
		} 
 		catch (IOException e) 
 		{
 			
 			try 
 			{
				socket.close();
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
				
			e.printStackTrace();
			}
	 }
	 
	/**
	 * Opens a blocking connection, wraps its streams, then sizes SendBuffer for
	 * GameInfo.CurrProtocol and fills it through SetBuffer. A connect failure sets RecvACKSHOW to
	 * 100 so Connect skips sending, and the IOException is not rethrown.
	 */
	public void setSocket(String ip,int port) throws IOException{

	        try {

	            this.socket =  new Socket(ip,port);
	            
	            Log.i("Socket Open", "Socket" +  this.socket.isConnected() + "");

	            this.networkWriter = new BufferedOutputStream(this.socket.getOutputStream());	
	            this.networkReader = new BufferedInputStream(this.socket.getInputStream());	
	            
	          
	            // Allocate Send buffer
	        	switch(GameInfo.shared().CurrProtocol)
				{
					case 2001:
						// Capacity for 2001 is the phone, version, model and country lengths plus
						// 44 bytes of length fields and fixed ints.
						SendBuffer = ByteBuffer.allocate(phonenum.length() + 20 + 
								4 + 4 + 4 + 
								version.length() + 4 + 	Model.length() + 4 +
								Country.length() + 4);
						break;
						
					case 2002:
						// For 2002, the 20 covers five ints (packet length, protocol, data count,
						// auth and phone length) and the 4 covers the game number; an 11-character
						// number gives 35 bytes.
						SendBuffer = ByteBuffer.allocate(phonenum.length() + 20 + 4) ;
						break;					
					case 2003:
						SendBuffer = ByteBuffer.allocate(phonenum.length() + 20 + 4 +
															Country.length()) ;
						break;				
					case 2004:
						// For 2004 the fixed part is 40 bytes: five header ints, game number,
						// price length, price, item and country length. A 10-character number with
						// a 2-letter country gives 52 bytes.
						SendBuffer = ByteBuffer.allocate(phonenum.length() + 20 + 4 + 
								4 + 4 + 4
								+ 4 + Country.length());
						break;
					
				}
	            // Set before SetBuffer writes any int; replies are read with the same
	            // little-endian order in Recv_Msg.
	            SendBuffer.order(ByteOrder.LITTLE_ENDIAN);
	            //-------------------------------
	            SetBuffer();
	           


	        } catch (IOException e) {
	        	RecvACKSHOW = 100;
	        e.printStackTrace();
	      }

	}
	 
	/**
	 * Writes the header and fields for the current protocol in a fixed order. Lengths are taken
	 * from String.length(), and the bytes from getBytes() limited to that count.
	 */
	private void SetBuffer()
	{
		switch(GameInfo.shared().CurrProtocol)
		{
			case 2001:
				// For 2001 the length field equals the bytes written: the phone, version, model
				// and country lengths plus 40.
				SendBuffer.putInt(phonenum.length() + 20 + 
						4 + 4 + 4 + 
						version.length() + 4 + 	Model.length() + 4 +
						Country.length()); //패킷 길이
				SendBuffer.putInt(GameInfo.shared().CurrProtocol); //프로토콜
				SendBuffer.putInt(7); // 데이터 갯수
				SendBuffer.putInt(1); //인증
				SendBuffer.putInt(phonenum.length()); // LineNum 
				SendBuffer.put(phonenum.getBytes(), 0, phonenum.length());
				SendBuffer.putInt(401); // Gamenum
				SendBuffer.putInt(2);
				SendBuffer.putInt(version.length()); // Version
				SendBuffer.put(version.getBytes(), 0, version.length());	
				SendBuffer.putInt(Model.length()); // model
				SendBuffer.put(Model.getBytes(), 0, Model.length());
				SendBuffer.putInt(Country.length()); // country
				SendBuffer.put(Country.getBytes(), 0, Country.length());
		            
		            // array() returns the whole backing array, so Pakect shares storage with
		            // SendBuffer; flip and clear only reset the buffer's position and limit and
		            // leave the bytes in place.
		            SendBuffer.flip();
		            Pakect= SendBuffer.array();   		         
		            SendBuffer.clear();
		            
				break;
				
			case 2002:
				// For 2002 the length field counts the whole packet, e.g. 35 for an 11-character
				// number, matching the allocation.
				SendBuffer.putInt(phonenum.length() + 20 + 4) ;
				SendBuffer.putInt(GameInfo.shared().CurrProtocol); //프로토콜
				SendBuffer.putInt(2); //데이터 갯수
				SendBuffer.putInt(1); //인증
				SendBuffer.putInt(phonenum.length()); //LineNum
				SendBuffer.put(phonenum.getBytes(), 0, phonenum.length());
				SendBuffer.putInt(401); //Gamenum
		            
		            SendBuffer.flip();
		            Pakect= SendBuffer.array();   		         
		            SendBuffer.clear();	
				break;
					
			case 2003:
				SendBuffer.putInt(phonenum.length() + 20 + 4 + Country.length()) ;
				SendBuffer.putInt(GameInfo.shared().CurrProtocol); //프로토콜
				SendBuffer.putInt(3);//데이터 갯수
				SendBuffer.putInt(phonenum.length());//length_linenum
				SendBuffer.put(phonenum.getBytes(), 0, phonenum.length());

				SendBuffer.putInt(Country.length());//length_country
				SendBuffer.put(Country.getBytes(), 0, Country.length());

		            SendBuffer.flip();
		            Pakect= SendBuffer.array();   		         
		            SendBuffer.clear();
				break;
				
			case 2004:
				// Matches the 2004 allocation, so the length field equals the packet size.
				SendBuffer.putInt(phonenum.length() + 20 + 4 +
									4 + 4 + 4 +
									4 + Country.length()) ;	//Packet_length
				SendBuffer.putInt(GameInfo.shared().CurrProtocol); //Protocol
				SendBuffer.putInt(8);
				
				SendBuffer.putInt(1);// type
				
				SendBuffer.putInt(phonenum.length());// length_linenum
				SendBuffer.put(phonenum.getBytes(), 0, phonenum.length());
				
				SendBuffer.putInt(401); //게임넘버
				
				SendBuffer.putInt(1); //length_Price
				
				SendBuffer.putInt(GameInfo.shared().Price);
				
				SendBuffer.putInt(GameInfo.shared().Item_name);				
				
				SendBuffer.putInt(Country.length());//length_country
				SendBuffer.put(Country.getBytes(), 0, Country.length());
				
				SendBuffer.flip();
				Pakect = SendBuffer.array();
				SendBuffer.clear();

				break;
		}
	}
	
	private void GetHeader()
	{
		// Absolute gets read from fixed offsets, whatever position the put in Recv_Msg left
		// behind.
		RecvPacketLen = RecvBuffer.getInt(0); // PacketLength
        RecvProtocol = RecvBuffer.getInt(4); // Protocol   
        RecvDataNum = RecvBuffer.getInt(8); // DataNum
        RecvACK = RecvBuffer.getInt(12);  // ACK
        RecvACKSHOW = RecvACK;
        RecvMsgLen = RecvBuffer.getInt(16);// MsgLen
        // The message length comes from the reply itself; position 20 is just past the five header
        // ints.
        byte[] Data = new byte[RecvMsgLen];
        
        RecvBuffer.position(20);
        RecvBuffer.get(Data);
        
        // Decoded with the platform default charset.
        RecvMsg= new String(Data);
        RecvMsgShow = RecvMsg;
	}
	private void GetMsg()
	{
		Log.i("Recv Message", "패킷 길이 : "+RecvPacketLen+" 프로토콜 : "+RecvProtocol+" 데이터 개수 : "+
    			RecvDataNum+" 처리결과 : "+RecvACK+" 메시지 길이 : "+RecvMsgLen+" MSG : "+RecvMsg);
	}
	
	//Packet Recv
	private void Recv_Msg() 
	 {
		// Reads once into RecvBuff, copies all 1024 bytes into a fresh little-endian buffer and
		// parses the header. For 1001 the result sets GameInfo.GameCer (1 for ACK 0, 0 for -1, 2
		// for 1), for 1002 it sets GameInfo.GameSms the same way, and 1004 is only logged. An
		// IOException closes the socket and leaves GameInfo.NetEnd false.
		try 
		{
			
				networkReader.read(RecvBuff, 0, RecvBuff.length);
	            // Allocate Recv buffer
	           	            
	            RecvBuffer = ByteBuffer.allocate(RecvBuff.length);
	            RecvBuffer.order(ByteOrder.LITTLE_ENDIAN);
	            RecvBuffer.put(RecvBuff);
	            //-------------------------------
	            // Get Msg
	            //-------------------------------
	            GetHeader();
	            GetMsg();
	            //-------------------------------
	            
					switch(RecvProtocol)
					{
					case 1001: // 인증결과
						if(RecvACK == 0)
						{
							Log.i("인증 완료","인증 되었습니다 : " +RecvProtocol);
							GameInfo.shared().GameCer = 1;
						}
						else if(RecvACK == -1)
						{
								Log.i("인증 실패","인증 실패되었습니다 : " +RecvProtocol);
								resMsg =new String( "인증에 실패 하였습니다.");
								GameInfo.shared().GameCer = 0;
								// showDialog must run on the UI thread, and this method runs on
								// the Connect worker; confirming dialog 0 exits the process.
								runOnUiThread(new Runnable() {
									public void run() {
										showDialog(0);
									}
								});
						}
						else if(RecvACK == 1)
						{
							Log.i("이미 인증","이미 인증 되었습니다: " +RecvProtocol);
							GameInfo.shared().GameCer = 2;
						}
						
						
						break;
					case 1002: // Sms수신 결과
						if(RecvACK == 0)
						{
							Log.i("Sms수신 완료","수신 되었습니다 : " +RecvProtocol);
							GameInfo.shared().GameSms = 1;
						}
						else if(RecvACK == -1)
						{
								Log.i("Sms수신 실패","수신 실패되었습니다 : " +RecvProtocol);
								GameInfo.shared().GameSms = 0;
						}
						else if(RecvACK == 1)
						{
							Log.i("이미 수신 SMS","이미 인증 되었습니다: " +RecvProtocol);
							GameInfo.shared().GameSms = 2;
						}
						break;
					
					case 1004:
						if(RecvACK == 0)
						{
							Log.i("과금 로그 완료","과금 로그 되었습니다 : " +RecvProtocol);
							
						}
						else if(RecvACK == -1)
						{
								Log.i("과금 로그 실패","과금 로그 실패 되었습니다 : " +RecvProtocol);
								
						}
						break;
					}
					
					//--------------------------------------
					
					networkReader = null;
					// RecvBuff is zeroed so this reply's bytes cannot show through behind a
					// shorter next reply.
					RecvBuffer.clear();
					for(int i =0; i<RecvBuff.length; i++)
					{
						RecvBuff[i] = 0;
					}
					// NetEnd then becomes true, the signal that this request ended with a parsed
					// reply.
					socket.close();
					//---------------------------------------------
					
					GameInfo.shared().NetEnd = true;
					


		} catch (IOException e)
			{
				try 
		 		{
					socket.close();
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				e.printStackTrace();
			}
   }
	
	//-------------------------------------------------------------------------//
	//-------------------------------------------------------------------------//
    //-------------------------------------------------------------------------//	

	int nDlgFlag;
	
	/**
	 * The Activity builds a managed dialog once per id and reuses it, so resMsg is read only the
	 * first time. nDlgFlag records the id, so Ok on dialog 0 exits.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
			nDlgFlag = id;
			return new AlertDialog.Builder(Main.this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle("알 림")
			.setMessage(resMsg)
			.setOnKeyListener(onKey)
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (nDlgFlag == 0) {
						System.exit(0);
					}
				}
			}).create();
	}
	
	/**
	 * Back and search on the dialog exit the process; returning false lets every other key go
	 * through normal dialog handling.
	 */
	DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_SEARCH:
				System.exit(0);
				break;
			}
			return false;
		}
	};

	public void ChangePage()
	{
	}
	
	/**
	 * Returns an explicit intent for another package's activity, with the product id embedded in a
	 * "PRODUCT_VIEW/<id>/0" URI sent as bytes. When that package is not installed,
	 * getLaunchIntentForPackage returns null and so does this method. The plain ACTION_VIEW intent
	 * is returned only when there is no PackageManager.
	 */
	private static Intent requestCollaboration(Context context, String strProductID) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if( pm != null ) {
			intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
			if(null != intent) {
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClassName("com.skt.skaf.A000Z00040",	"com.skt.skaf.A000Z00040.A000Z00040");
				intent.setAction("COLLAB_ACTION");
				intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + strProductID + "/0").getBytes());
				intent.putExtra("com.skt.skaf.COL>REQUESTER", "A000Z00040");            
			}
		}
		return intent;
	}
	
	// 다운로드 확인
	private void DownloadFileCheck() {
		// expansionFilesDelivered returns true, so this goes straight to GamePlay and then runLVL.
		// The other branch runs the network prompts, which end in Loading_Start_Wifi or finish.
		if ( !expansionFilesDelivered() ) {			
			// 네트워크 상태 체크
			NetCheck();
		} else {
		// 다운로드 완료
			GamePlay();
			runLVL();			
		}	
	}	
	
	/**
	 * Set by runLVL; the check's answer arrives on mLicenseCheckerCallback.
	 */
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private static final String BASE64_PUBLIC_KEY1 = "YOUR_BASE64_PUBLIC_KEY";
	// Salt for the license cache obfuscator
	private static final byte[] SALT1 = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	private static final String LOG_TAG = "LVLDownloader";	
	protected void runLVL() {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();        
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // Construct the LicenseChecker with a Policy.        
        mChecker = new LicenseChecker(
            this, new ServerManagedPolicy(this,
                new AESObfuscator(SALT1, getPackageName(), deviceId)),
                BASE64_PUBLIC_KEY1);

        // The result is reported through MyLicenseCheckerCallback.
        mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
	/**
	 * allow only sets GameInfo.Armtest. dontAllow and applicationError show a non-cancelable error
	 * dialog whose Ok unloads music, sounds and textures before killing the process. The builders
	 * use mainContext, which SoundLoad set during GamePlay before runLVL started.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
	    public void allow(int reason) {
	      	
	      	  // isFinishing stops state changes or dialogs for an Activity that is closing;
	      	  // applicationError has no such check.
	      	  if (!isFinishing()) {
	      		GameInfo.shared().Armtest = true;
	        }
	    }

	    public void dontAllow(int reason) {
	        if (!isFinishing()) {
	        	
	    		  String Title ;
	    		  String Msg ;
	    		  
	    		  Title = "인증 오류";
	    		  Msg = "인증에 실패 하였습니다."; 
	    		  
	    		  AlertDialog.Builder alt_bld = new AlertDialog.Builder(mainContext);

	    		  alt_bld.setTitle(Title)
	    		  .setMessage(Msg)						
	    		  .setCancelable(false)
	    		  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    		  public void onClick(DialogInterface dialog, int id) {
	    			  dialog.cancel();
	    			  AudioPlayer.sharedAudio().unLoadAll();
	    			  SoundPlayer.sharedSound().unLoadAll();
	    			  CCTextureCache.sharedTextureCache().removeAllTextures();
	    			  android.os.Process.killProcess(android.os.Process.myPid());

	    		  }
	    		  });
	    		  
	    		  alt_bld.show();		        	
	      }
	    }

	    public void applicationError(int errorCode) {
 
  		  String Title ;
  		  String Msg ;

  		  Title = "인증 오류";
  		  Msg = "인증에 실패 하였습니다."; 
  

  		  AlertDialog.Builder alt_bld = new AlertDialog.Builder(mainContext);

  		  alt_bld.setTitle(Title)
  		  .setMessage(Msg)						
  		  .setCancelable(false)
  		  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
  		  public void onClick(DialogInterface dialog, int id) {
  			  dialog.cancel();
  			  AudioPlayer.sharedAudio().unLoadAll();
  			  SoundPlayer.sharedSound().unLoadAll();
  			  CCTextureCache.sharedTextureCache().removeAllTextures();
  			  android.os.Process.killProcess(android.os.Process.myPid());
		  }
	    });	      
  		  
  		  alt_bld.show();
	    }
	}
	// 네트워크 체크
	private void NetCheck() {
        
        // Airplane mode, as read in onCreate, blocks the download, and the notice's Ok finishes
        // the Activity. Otherwise the player is warned about mobile data charges: Yes leads to
        // NetCheck1(1) and No to NetCheck1(0).
        if(GameInfo.shared().isAirPlane == 1) //비행기 모드 1
		    {
        		// _getLanguageCode returns 2 or 3, so resMsg gets the English or Japanese text.
        		switch(_getLanguageCode())
        		{
        			case 1:
        				resMsg = "비행기 탑승 모드 해제 후 사용해 주십시요.";	
        				break;
        			case 2:
        				resMsg = "Please use it after boarding the plane wake.";
        				break;
        			case 3:	
        				resMsg = "飛行機モードを解除した後ご使用ください."; 
        				break; 
        		}	
        		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
  		        alt_bld.setTitle("Notice")
  		        .setMessage(resMsg)						
  		        .setCancelable(false)
  		        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
  		        public void onClick(DialogInterface dialog, int id) {
  		              dialog.dismiss();
  		              finish();
  		              
  		        }
  		        });
  		        alt_bld.show();    		    	
		    }
	    else
	    	{
	    	
	    		switch(_getLanguageCode())
	    		{
	    			case 1:
	    				resMsg ="WI-FI 연결을 권장합니다. 그렇지 않을 경우 사용자의 요금제에 따라 다운로드 중 데이터 요금이 부과될 수 있습니다. 계속 진행 하시겠습니까?";	
	    				break;
	    			case 2:
	    				resMsg = "We recommend you to keep Wi-Fi connected. Or it can be charge during download  by  your data charges. Do you wanna keep going?";
	    				break;
	    			case 3:	
	    				resMsg = "wi-fiアクセスを奨励しています。wi-fiにアクセスしない場合、使用者のモバイル料金制にそってデータ料金が賦課する可能性があります。続行しますか？"; 
	    				break; 
	    		}	        	
	    		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    		alt_bld.setTitle("Notice")
	    		.setMessage(resMsg)						
	    		.setCancelable(false)
	    		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			dialog.dismiss();
	    			NetCheck1(1);
	    			
	    		}
	    		})
	    		.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			 dialog.dismiss();
	    			 NetCheck1(0);		                  

	    		}
    		});

	    		alt_bld.show();	    			    	
	    	}
	}
	//네트워크 체크
	private void NetCheck1(int state) {			    
	    	
	    	// State 0 tells the player the download can start on a later launch and finishes the
	    	// Activity. State 1 asks whether to download now: Yes calls Loading_Start_Wifi, and No
	    	// falls back to the state 0 notice.
	    	if (state == 0)
	    	{
		    		switch(_getLanguageCode())
		    		{
		    			case 1:
		    				resMsg = "게임 실행 시 WI-FI 또는 통신사 네트워크를 통하여 언제든지 다운로드를 시작할 수 있습니다.";		
		    				break;
		    			case 2:
		    				resMsg = "When you play this game, you can download through Wi-Fi or from your carrier networks.";
		    				break;
		    			case 3:
		    				resMsg = "ゲームを実行する時,wi-fiまたは移動通信社ネットワークを通じていつでもダウンロードができます。"; 
		    				break;
		    		}		    				
		    		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		    		alt_bld.setTitle("Notice")
		    		.setMessage(resMsg)						
		    		.setCancelable(false)
		    		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
		    			dialog.dismiss();
		    			finish();
		    		}
		    		});
		    		alt_bld.show();		    		
	        }
	    	
	        
       
	    	else
	    	{
	    		switch(_getLanguageCode())
	    		{
	    			case 1:
	    				resMsg = "이 게임을 장치에서 실행하려면 추가 데이터가 필요 합니다. 지금 다운로드 하시겠습니까?";		
	    				break;
	    			case 2:
	    				resMsg = "If you want to play this game , you need more Data. Do you want to launch the download now?";
	    				break;
	    			case 3:
	    				resMsg = "このゲームをディバイスから実行するためには追加データが必要です。今,ダウンロードしますか?";
	    				break; 
	    		}
	    		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    		
	    		alt_bld.setTitle("Notice")
	    		.setMessage(resMsg)						
	    		.setCancelable(false)
	    		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			dialog.dismiss();
	    			Loading_Start_Wifi();
	    			
	    		}
	    		})
	    		.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			dialog.dismiss();
	    			NetCheck1(0);
	    		}
	    		});
	    		alt_bld.show();	
	    	}
	    
	}
	/**
	 * Creating the stub makes mDownloaderClientStub non-null, which switches onResume, onStop and
	 * onDestroy to their downloader handling. The progress dialog cannot be cancelled by the
	 * player.
	 */
	private void initializeDownloadUI() {

		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);

        mDownloaderClientStub.connect(this);		
		mPB = new ProgressDialog(this);
		mPB.setMessage("Downloading...");
		mPB.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mPB.setCancelable(false);
		mPB.show();
	}
	
	private IDownloaderService mRemoteService;
	private IStub mDownloaderClientStub;	
	/**
	 * Both totals are shifted right by 8, dividing by 256, so byte counts fit an int while keeping
	 * the same ratio; a 28657755-byte file gives a maximum of 111944.
	 */
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		
		progress.mOverallTotal = progress.mOverallTotal;
		
	    mPB.setMax((int) (progress.mOverallTotal >> 8));
	    mPB.setProgress((int) (progress.mOverallProgress >> 8));
	}
	/**
	 * States are handled in groups. State 5 shows a restart notice whose Ok finishes the Activity,
	 * and returns before the progress bar is touched. States 13, 14, 16 and 17 show a license
	 * error once, guarded by Arming. The remaining listed states and the default only choose
	 * whether the bar is indeterminate.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
	      setState(newState);
	      boolean indeterminate;
	      switch (newState) {
	          case 1:
	              indeterminate = true;
	              break;
	          case 2:
	          case 3:
	              indeterminate = true;
	              break;
	          case 4:
	              indeterminate = false;
	              break;

	          case 7:
	              indeterminate = false;
	              break;

	          case 8:
	          case 9:
	          case 10:
	          case 12:
	        	  	indeterminate = false;
	        		break;


	          case 5:
	          {
	  
	 			String Title ;
	  			String Msg ;
	            	   
			    if(_getLanguageCode() == 2)
				{
					Title = "Notice";
					Msg = "Please restart the game.";				
				}
				else if(_getLanguageCode() == 1)
				{
					Title = "Notice";
					Msg = "원활한 게임 실행을 위해 재 시작 해주세요"; 
				}
				else
				{
					Title = "Notice";
					Msg = "円滑なゲーム実行をためにゲームをリスタートしてください";
				}
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

				alt_bld.setTitle(Title)
				.setMessage(Msg)						
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
				
				alt_bld.show();	
				return;
	          }
	          case 13:
	          case 14:
	          case 16:
	          case 17:
	        	  	indeterminate = false;
	        	  	// Arming is also set by GamePlay, so this dialog appears only if GamePlay has
	        	  	// not run; setting it first stops repeated state callbacks from stacking
	        	  	// dialogs.
	        	  	if(!Arming)
				{
					Arming = true;
					
					String Title ;
					String Msg ;					
				    if(_getLanguageCode() == 2)
					{
						Title = "License";
						Msg = "License error";				
					}
					else if(_getLanguageCode() == 1)
					{
						Title = "인증 오류";
						Msg = "인증에 실패 하였습니다."; 
					}
					else
					{
						Title = "License";
						Msg = "License error";
					}					

		    		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		    		alt_bld.setTitle(Title)
		    		.setMessage(Msg)						
		    		.setCancelable(false)
		    		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			dialog.cancel();
		    			AudioPlayer.sharedAudio().unLoadAll();
		    			SoundPlayer.sharedSound().unLoadAll();
		    			CCTextureCache.sharedTextureCache().removeAllTextures();
		    			android.os.Process.killProcess(android.os.Process.myPid());
		    			
		    		}
		    		});
		    		
		    		alt_bld.show();		    		
				}

	        	  	break;
	        	  	
	          default:
	              indeterminate = true;
	              break;
	      }

	      mPB.setIndeterminate(indeterminate);
	
	}



	/**
	 * Builds a proxy to the download service and hands it this client's Messenger, which is how
	 * progress and state updates reach this Activity.
	 */
	@Override
	public void onServiceConnected(Messenger m) {
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
  		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}
	
	
	/**
	 * Records the state only when it differs from the last one.
	 */
	private void setState(int newState) {
	    if (mState != newState) {
	        mState = newState;
	    }
	}
		
	/**
	 * Returns true, so DownloadFileCheck takes the GamePlay branch.
	 */
	boolean expansionFilesDelivered() {
        		return true;
    }
	
	/**
	 * Builds a relaunch intent that carries the original action and categories. NEW_TASK with
	 * CLEAR_TOP makes a tap on the download notification return to an existing instance, and
	 * FLAG_UPDATE_CURRENT refreshes any earlier PendingIntent. The service reports
	 * NO_DOWNLOAD_REQUIRED when the files are already present, and then no progress UI is created.
	 */
	private void Loading_Start_Wifi() {
				
		try {
			Intent launchIntent = getIntent();
			Intent intentToLaunchThisActivityFromNotification = new Intent(this,
					 getClass());
			intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					 Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

		
			if (launchIntent.getCategories() != null) {
				for (String category : launchIntent.getCategories()) {
					intentToLaunchThisActivityFromNotification.addCategory(category);
				}
			}

			// PendingIntent used to open this activity from the download notification
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
							
			// Request to start the download
			int startResult = DownloaderClientMarshaller
			 .startDownloadServiceIfRequired(this, pendingIntent,
			 SampleDownloaderService.class);

			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
			 // The DownloaderService has started downloading the files, show progress
			 initializeDownloadUI();
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
			e.printStackTrace();
		}
	
	}
	

		/** XMLFILE CHECK & BANNER DOWNLOAD ICON ***/
	
 	public void xml_updateCheck()
 	{
 		
 		// With either connection, CrossBanner compares the stored and remote lists; passing
 		// GameInfo.Old makes UrlXmlPaserFuntion read the saved file.
 		if(GameInfo.shared().isWifiConn == false && GameInfo.shared().is3GConn == false) //만약 3G & Wifi가 둘다 X 면 기존 데이터 그대로인채로 화면뿌려줌. 
 		{
 			UrlXmlPaserFuntion(GameInfo.shared().OldInfo,GameInfo.shared().Old); //이거해야 OldInfo정보가 들어감.
 		}
 		else
 		{
 		
 			CrossBanner();
 		}
 		
 	}
 

 	/**
 	 * With a saved XML, the stored list goes into OldInfo and the remote one into NewInfo, and the
 	 * full download runs only when the remote version number is higher. Without a saved XML the
 	 * full download runs directly.
 	 */
 	public void CrossBanner()
 	{
 		
 		if(InXmlFile() == true) // File Check True
 		{			
			UrlXmlPaserFuntion(GameInfo.shared().OldInfo,GameInfo.shared().Old);
			UrlXmlPaserFuntion(GameInfo.shared().NewInfo,GameInfo.shared().New);
			
			if(isUpdate() == true)
			{
				XMLDownLoadTree();
			}
		
 		}
 		else
 		{

 			XMLDownLoadTree();
 		}
 	}
 	
 	/**
 	 * 이미지 파일 존재여부 체크
 	 */
 	boolean InImgFile()
 	{
 		
 		// The loop covers the banner count minus equalNum, which UrlXmlPaserFuntion sets to 1 when
 		// the list has an entry with game number 401. It returns false at the first missing image
 		// and true once all are found. With no entries it returns oldFile's previous value, a
 		// field shared with InXmlFile.
 		for(int count =0; count<Integer.parseInt(GameInfo.shared().OldInfo.GetTag(GameInfo.shared().kBannercnt))-GameInfo.shared().equalNum; count++)
 		{
 		
 			if(!GameInfo.shared().OldInfo.Get_info(count).get(GameInfo.shared().kGamenum).equals(String.valueOf(401)))
 			{
 			
 				// The image path is the files directory plus the image URL after its first 24
 				// characters, the same path HttpDownloaderFuntion writes to.
 				String FilePath = getFilesDir().getAbsolutePath() + GameInfo.shared().OldInfo.Get_info(count).get(GameInfo.shared().kImageUrl).substring(24);
 				File files = new File(FilePath);
 				if(!files.exists())
 				{
 					oldFile = false;
 					return oldFile;
 				}
 				oldFile = true;
 			}
 		}
 		return oldFile;
 	}
 	
 	boolean InXmlFile()
 	{
 		// GameInfo.XmlName is appended directly to the files directory path, so it must begin with
 		// a path separator to land inside it.
 		String FilePath = getFilesDir().getAbsolutePath() + GameInfo.shared().XmlName;
 		File files = new File(FilePath);
 		if(files.exists())
 		{
 			oldFile = true;
 		}
 		else
 		{
 			oldFile = false;
 		}
 		return oldFile;
 	}

 	/**
 	 * A Version equal to GameInfo.Old parses the saved file; any other value fetches
 	 * GameInfo.XmlDownloadUrl. The pull loop sets a flag on each start tag and clears it on the
 	 * end tag, and TEXT events go to whichever flag is on. Each gamenum other than "401" opens a
 	 * new row: its BannerName, imageurl and targeturl text is appended in document order, and the
 	 * row goes to SetURLInfo at </gamenum>. Any exception, such as a non-numeric bannercount, is
 	 * logged and ends parsing with what was collected.
 	 */
 	void UrlXmlPaserFuntion(XMLInfo XMLinfo, int Version)
 	{
 		URL text = null;
 		int count =0;
 		InputStream inputStream = null;
 		
 		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
 	    try 
 		{
 	    	
     		XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
     		XmlPullParser parser = parserCreator.newPullParser();
     		
     		if(Version == GameInfo.shared().Old)
     		{
     			File file = new File(getFilesDir().getAbsolutePath() + GameInfo.shared().XmlName);
     			inputStream = new FileInputStream(file);
     			parser.setInput(inputStream,null);
     		}
     		else
     		{

     		    text = new URL(GameInfo.shared().XmlDownloadUrl);
     		    
     		 
     		    parser.setInput(text.openStream(), null);
     		}
     		
     		
     		 int parserEvent = parser.getEventType();
     		 
     			 boolean bShowVer = false;
     			 boolean bShowCount = false;
     			 boolean bsShowName = false;
     			 boolean bShowImageurl = false;
     			 boolean bShowTargeturl = false;
     			 String XmlGamenum = null;
     			
	         while (parserEvent != XmlPullParser.END_DOCUMENT) {
	        	 switch (parserEvent) {
	        	 case XmlPullParser.START_TAG:
	        		 	// Rows are indexed by count, which advances at </gamenum>, so the name and
	        		 	// URL elements must sit inside their gamenum element. They are also
	        		 	// compared against XmlGamenum, which is null before the first gamenum.
	        		 	String tag = parser.getName();	
	        		 	if(tag.compareTo("banner") == 0)
	        		 	{
	        		 		
	        		 	}
	        		 	else if(tag.compareTo("version") == 0)
	                    {
	                    	bShowVer = true;
	                    }
	        		 	else if(tag.compareTo("bannercount") == 0)
	        		 	{
	        		 		bShowCount = true;
	        		 	}
	        		 	
	        		 	else if(tag.compareTo("gamenum") == 0)
	        		 	{
	        		 		// Takes the first attribute of gamenum as the game number.
	        		 		XmlGamenum = parser.getAttributeValue(0);
	        		 		if(!XmlGamenum.equals(String.valueOf(401)))
		        		 	{
		        		 		list.add(new ArrayList<String>());
		        		 		list.get(count).add(XmlGamenum);
		        		 	}
	        		 		else
	        		 		{
	        		 			// Makes every loop over bannercount subtract one, because the 401
	        		 			// entry adds no row.
	        		 			GameInfo.shared().equalNum = 1;
	        		 		}
	        		 	}	
		        		 else if(tag.compareTo("BannerName") == 0 && !XmlGamenum.equals(String.valueOf(401)))
	                     {
	                     	bsShowName = true;
	                     }
	 		        		 
		        		 else if(tag.compareTo("imageurl") == 0 && !XmlGamenum.equals(String.valueOf(401)))
	                     {
	                     	bShowImageurl = true;
	                     }
		        		 else if(tag.compareTo("targeturl") == 0 && !XmlGamenum.equals(String.valueOf(401)))
	                     {
	                     	bShowTargeturl = true;   
	                     }	               
	        		 	break;
	                    
	        		 case XmlPullParser.TEXT:
	        			 
	                    parser.getName();
	                    // Whitespace between elements also arrives as TEXT, but it falls through
	                    // because no flag is on at that point.
	                    if( bShowVer)
	                    {	                    
	                    	XMLinfo.SetTag(GameInfo.shared().kVersion,parser.getText());
	                    }
	                    
	                    else if(bShowCount)
	        			 {
	        				 GameInfo.shared().BanncerCount = Integer.parseInt(parser.getText());
	        				 XMLinfo.SetTag(GameInfo.shared().kBannercnt,parser.getText());
	        			 }
	        			 else if(bsShowName)
	        			 {
	        				 GameInfo.shared().BannerName = parser.getText();
	        				 // Spaces, newlines and tabs are stripped, e.g. " A B\n" becomes "AB";
	        				 // the GameInfo fields end up holding the last banner's values.
	        				 GameInfo.shared().BannerName = GameInfo.shared().BannerName.replaceAll(" ", "")//공백 제거
	        				 											   	.replaceAll("\n", "")
	     				    						        			 	.replaceAll("\t","");
	        				 list.get(count).add(GameInfo.shared().BannerName);

	        			 }
	        			 else if(bShowImageurl)
	        			 {
	        				 GameInfo.shared().mDownloadURL = parser.getText();
	        				 GameInfo.shared().mDownloadURL = GameInfo.shared().mDownloadURL.replaceAll(" ", "")//공백 제거
	        				 															   .replaceAll("\n", "")
	        				 															   .replaceAll("\t","");
	        				 list.get(count).add(GameInfo.shared().mDownloadURL);
	        			 	 
	        			 }
	        			 else if(bShowTargeturl)
	        			 {
	        				 GameInfo.shared().mTargetUrl = parser.getText();
	        				 GameInfo.shared().mTargetUrl = GameInfo.shared().mTargetUrl.replaceAll(" ", "")//공백 제거
	        				 															   .replaceAll("\n", "")
	        				 															   .replaceAll("\t","");
	        				 list.get(count).add(GameInfo.shared().mTargetUrl);	
	        			 	 
	        			 }       
	        			
	        			 break;
	        			 
	                case XmlPullParser.END_TAG:
	                    
	                    String endTag = parser.getName();               
	                    if(endTag.compareTo("banner") == 0)
	                    {

	                    }

	                    else if(endTag.compareTo("version") == 0)
	                    {
	                    	bShowVer = false;
	                    }
	                    else if(endTag.compareTo("bannercount") == 0)
	       			 	{
	       			 		bShowCount = false;
	       			 	}
			        		 else if(endTag.compareTo("gamenum") == 0)
	                     {
	                     	if(!XmlGamenum.equals(String.valueOf(401)))
		        		 	{
		        		 		XMLinfo.SetURLInfo(count, list.get(count));
		                     	count++;
		        		 	}
	                     }
	                     else if(endTag.compareTo("BannerName") == 0 && !XmlGamenum.equals(String.valueOf(401)))
	                     {
	                     	bsShowName = false;
	                     	
	                     	
	                     }

	       			 	else if(endTag.compareTo("imageurl") == 0 && !XmlGamenum.equals(String.valueOf(401)))
                     {
                     	bShowImageurl = false;
                     }
	       			 
	       		 	else if(endTag.compareTo("targeturl") == 0 && !XmlGamenum.equals(String.valueOf(401)))
                    {
                     	bShowTargeturl = false;
                    }
	       		 	
	 		      
	       			 break;
	        		 	
	        		 
	                case XmlPullParser.END_DOCUMENT:
	                default: break;
	            }
	 
	        		parserEvent = parser.next();
		        
	        }	
		
        // Logs each stored row, with the same count-minus-equalNum bound as the image loops.
        for(int cnt =0; cnt<Integer.parseInt(XMLinfo.GetTag(GameInfo.shared().kBannercnt))-GameInfo.shared().equalNum; cnt++)
        {
        	Log.d("게임번호 ",XMLinfo.Get_info(cnt).get(GameInfo.shared().kGamenum)+"배너");
        	Log.d("배너이름 ",XMLinfo.Get_info(cnt).get(GameInfo.shared().kBannerName)+"배너");
        	Log.d("이미지주소 ",XMLinfo.Get_info(cnt).get(GameInfo.shared().kImageUrl)+"배너");
        	Log.d("프론트페이지 ",XMLinfo.Get_info(cnt).get(GameInfo.shared().kTargetUrl)+"배너");
        	
        	
        	
        }	
    	        
      	Log.d("?", "Version : " + XMLinfo.GetTag(GameInfo.shared().kVersion) +"\n 배너갯수 : " + XMLinfo.GetTag( GameInfo.shared().kBannercnt)+ "배너");
      	
		} catch (Exception e) {
		    Log.e("dd", "Error in network call", e);
		}
 	}
 	
    boolean isUpdate()
	  {
	 	// Versions compare as floats, so "1.10" parses as 1.1 and is lower than "1.9"; only a
	 	// strictly higher remote version triggers a download.
	 	if(Float.parseFloat(GameInfo.shared().NewInfo.GetTag(GameInfo.shared().kVersion)) > Float.parseFloat(GameInfo.shared().OldInfo.GetTag(GameInfo.shared().kVersion)))
	 	{
	 		isUpdate = true;
	 	}
	 	else
	 	{
	 		isUpdate = false;
	 	}
	 	
	 	return isUpdate;
	  }
    
    /**
     * Passing New with OldInfo re-reads the remote list into OldInfo. The images are then fetched
     * for those rows, and only after that is the XML saved locally, so a later InXmlFile finds it
     * and the next run parses it as the old list.
     */
    void XMLDownLoadTree()
    {
    	UrlXmlPaserFuntion(GameInfo.shared().OldInfo,GameInfo.shared().New);
    	imgDownload();
    	ServerXmlDownload();
    }
    
    void imgDownload()
	 {
		 // Downloads the image for each row whose game number is not 401, within the
		 // count-minus-equalNum bound.
		 for(int count =0; count<Integer.parseInt(GameInfo.shared().OldInfo.GetTag(GameInfo.shared().kBannercnt))-GameInfo.shared().equalNum; count++)
		 {
				 if(!GameInfo.shared().OldInfo.Get_info(count).get(GameInfo.shared().kGamenum).equals(String.valueOf(401)))
				 {
					 HttpDownloaderFuntion(count);		 
				 }
		 } 
	 }
    
 	void ServerXmlDownload()
 	{
		 try {
			 	// The local name is the last XmlName.length() characters of the URL, e.g.
			 	// "/banner.xml" when the URL ends that way, so it matches the path InXmlFile
			 	// checks only when the URL ends with XmlName. The XML is fetched from the network
			 	// again here, not reused from parsing.
			 	String fileName = GameInfo.shared().XmlDownloadUrl.substring(GameInfo.shared().XmlDownloadUrl.length() - GameInfo.shared().XmlName.length());

			 	File files = new File(getFilesDir().getAbsolutePath() + fileName);
			 	
				InputStream inputStream = new URL(GameInfo.shared().XmlDownloadUrl).openStream();
				OutputStream out = new FileOutputStream(files);

				saveRemoteFile(inputStream,out);
				inputStream.close();
				out.close();
				Log.d("FILE_DOWN","Xml File Write SUCCESS" + "배너");
			} catch (Exception e) {
				Log.d("FILE_DOWN","xml File Write Failed!" + "배너");
				e.printStackTrace();
			}
 	}
 	
 	
	 void HttpDownloaderFuntion(int i)
	 {	
		 try {
			 	Log.d("다운로딩","Downloading...." + "배너");
			 	// The request URL appends GameInfo.imgSize to the image URL, while the file name
			 	// comes from the URL without it, so InImgFile finds the file by the bare URL.
			 	String DImageUrl = GameInfo.shared().OldInfo.Get_info(i).get(GameInfo.shared().kImageUrl) + GameInfo.shared().imgSize;	

			 	GameInfo.shared().fileName = GameInfo.shared().OldInfo.Get_info(i).get(GameInfo.shared().kImageUrl).substring(24);
			 
			 	GameInfo.shared().file = new File(getFilesDir().getAbsolutePath() + GameInfo.shared().fileName);
			 	
			 	InputStream inputStream = new URL(DImageUrl).openStream();
			 	OutputStream out = new FileOutputStream(GameInfo.shared().file);
			 	
			 	
			 	saveRemoteFile(inputStream,out);
			 
			 	inputStream.close();
			 	out.close();
			 	
			 	
			 	Log.d("FILE_DOWN",GameInfo.shared().fileName + "File Write SUCCESS" + "배너");
		} catch (Exception e) {
				Log.d("FILE_DOWN",GameInfo.shared().fileName + "File Write Failed!" + "배너");
				
				e.printStackTrace();
		}
		 
	 }

	 /**
	  * Copies one byte per read until read returns -1, then flushes; the caller opens and closes
	  * both streams.
	  */
	 public void saveRemoteFile(InputStream input, OutputStream output) throws IOException {

	    int c;
	    do {
	            c = input.read();
	            if (c != -1) {
	                output.write(c);
	            
	            }
	    } while (c != -1);
	   
	    output.flush();


	 }
	  
	  public void _Clear()
	  {
		  
	  }
	  
	  /**
	   * Immutable record of one expansion file: whether it is the main file, its version code and
	   * its size in bytes.
	   */
	  private static class XAPKFile {
		  public final boolean mIsMain;
		  public final int mFileVersion;
		  public final long mFileSize;

		  XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			  mIsMain = isMain;
			  mFileVersion = fileVersion;
			  mFileSize = fileSize;
		  }
	  }
}
