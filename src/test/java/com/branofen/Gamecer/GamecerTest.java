/*
 * Covers the first start, which shows the certification screen before the title menu. The first OK
 * sends protocol 2001 with the phone's line number, country and game number 401. A second OK
 * clears the first-game flag and moves to an SMS step, where Yes and No each need two taps. A
 * second Yes sends protocol 2002 and grants one Hands. A second No goes to the title without any
 * request. A later launch goes straight to the title and sends no new request.
 */
package com.branofen.Gamecer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.branofen.Database.DataControl;
import com.branofen.GameTest;
import com.branofen.GameTitle.GameTitleScene;
import com.branofen.RoombreakADGlobal.GameServerStub;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.RoombreakADGlobal.Net;
import com.branofen.SingletonClasses.GameInfo;

import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The first start certifies the phone before the title menu. */
public class GamecerTest extends GameTest {

	@Test
	public void firstStartCertifiesThenTheNextStartGoesStraightToTheTitle() throws Exception {
		GamecerLayer cer = certificationScreen();
		int hands = GameInfo.shared().g_Ability.abilityHands;

		tap(cer._okBut);
		awaitServer();
		advance(1);
		// The success text shown after the certification answer.
		assertEquals("인증 완료 되었습니다.", cer.NetResult.getString());
		GameServerStub.Request certificate = server.requests().get(0);
		assertEquals(2001, certificate.protocol);
		assertEquals("01012345678", certificate.lineNum);
		assertEquals(401, certificate.gameNum);
		assertEquals("kr", certificate.country);

		tap(cer._okBut);
		// The first-game flag is cleared here, before the SMS step is answered.
		assertFalse(DataControl.shared().isFristGame());
		assertTrue(cer._yesBut.getVisible());
		tap(cer._yesBut);
		// The first Yes sends nothing. The second Yes sends the request.
		assertEquals(1, server.requests().size());
		tap(cer._yesBut);
		awaitServer();
		advance(1);
		assertEquals("SMS 수신 동의 되었습니다.", cer.NetResult.getString());
		assertEquals(2002, server.requests().get(1).protocol);
		// SMS consent grants one extra Hands.
		assertEquals(hands + 1, GameInfo.shared().g_Ability.abilityHands);

		tap(cer._okBut);
		advance(6);
		assertTitleMenu();

		// A new launch of the game skips the certification.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(Main.class).setup();
		// Set again because the new activity starts behind the licence check, as in launch.
		GameInfo.shared().Armtest = true;
		advance(6);
		assertTitleMenu();
		// Still two requests, so the new launch did not certify again.
		assertEquals(2, server.requests().size());
	}

	@Test
	public void noTwiceLeavesTheSmsStepWithoutAsking() throws Exception {
		GamecerLayer cer = certificationScreen();
		tap(cer._okBut);
		awaitServer();
		advance(1);
		tap(cer._okBut);
		tap(cer._noBut);
		// After one No the certification scene is still running.
		assertTrue(directorScene() instanceof GamecerScene);
		tap(cer._noBut);
		advance(6);
		assertTitleMenu();
		List<GameServerStub.Request> requests = server.requests();
		// Only the certification request was sent, yet the flag is cleared as in the Yes path.
		assertEquals(1, requests.size());
		assertFalse(DataControl.shared().isFristGame());
	}

	@Test
	public void theScreenKeepsCountingWhileTheServerIsBusyAndShowsTheAnswerWhenItComes() throws Exception {
		GamecerLayer cer = certificationScreen();
		// The server answers one connection at a time; another client holds it first.
		try (Socket other = new Socket(InetAddress.getLoopbackAddress(), new Net().getPort())) {
			tap(cer._okBut);
			advance(1);
			// While the request waits, the result text begins with this prefix.
			assertTrue(cer.NetResult.getString().startsWith("접속 중"));
		}
		// The held socket is closed as the try block ends, which lets the server answer the game.
		awaitServer();
		advance(1);
		assertEquals("인증 완료 되었습니다.", cer.NetResult.getString());
	}

	@Test
	public void aSimThatGivesNoNumberStillStartsAndIsCertified() throws Exception {
		controller.pause().stop().destroy();
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// A SIM that gives no line number at all.
		shadowOf(tm).setLine1Number(null);
		controller = Robolectric.buildActivity(Main.class).setup();
		GameInfo.shared().Armtest = true;
		GamecerLayer cer = certificationScreen();
		tap(cer._okBut);
		awaitServer();
		advance(1);
		assertEquals("인증 완료 되었습니다.", cer.NetResult.getString());
		// The missing number is sent as an empty string.
		assertEquals("", server.requests().get(0).lineNum);
	}

	private GamecerLayer certificationScreen() throws Exception {
		assertTrue(DataControl.shared().isFristGame());
		// The flag is checked before the six-second wait, which brings up the certification scene.
		advance(6);
		CCScene scene = directorScene();
		assertTrue(scene instanceof GamecerScene);
		return find(scene, GamecerLayer.class).get(0);
	}

	private void assertTitleMenu() throws Exception {
		assertTrue(directorScene() instanceof GameTitleScene);
		// The title menu is up with no play started.
		assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
	}
}
