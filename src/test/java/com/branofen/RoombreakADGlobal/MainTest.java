/*
 * Drives the launched game activity through its first seconds: the title scene, the licence dialog
 * and the back key. Each test first calls DataControl.setFristGame() so the title menu is reached.
 * Each then advances game time in fixed steps before pressing keys or buttons, because a back
 * press one second in is dropped while one six seconds in asks to quit. Whether the process ended
 * is read from Robolectric's shadow process record.
 */
package com.branofen.RoombreakADGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import com.branofen.Database.DataControl;
import com.branofen.GameTest;
import com.branofen.GameTitle.GameTitleLayer;
import com.branofen.GameTitle.GameTitleScene;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.MessageBox;


import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainTest extends GameTest {

	/** Past the first-run certification (GamecerTest covers it): the title menu comes up. */
	@Before
	public void certified() {
		DataControl.shared().setFristGame();
	}

	@Test
	public void startRunsTheTitleScene() {
		advance(0.1f);
		assertTrue(runningScene() instanceof GameTitleScene);
		assertEquals(1, find(runningScene(), GameTitleLayer.class).size());
	}

	@Test
	public void licenceRefusalDialogEndsTheProcess() {
		advance(0.1f);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title and message are compared with the game's own Korean strings, so any change to
		// that text breaks this check.
		assertEquals("인증 오류", shadowOf(dialog).getTitle().toString());
		assertEquals("인증에 실패 하였습니다.", shadowOf(dialog).getMessage().toString());
		// Checked before the click, so the kill is shown to follow the positive button and not the
		// dialog's appearance.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0.1f);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backKeyAsksToQuitAndYesEndsTheProcess() throws Exception {
		// Six seconds lets the title finish loading; backKeyIsIgnoredWhileTheTitleLoads shows that
		// a press at one second is dropped.
		advance(6);
		pressBack();
		advance(1);
		MessageBox box = MessageBox.shared();
		assertTrue(labels(box).contains("Quit the game?"));
		// The Yes sprite is a private MessageBox field, fetched by its name, so renaming that
		// field breaks this test.
		tap((CCSprite) field(box, "_mesYes"));
		advance(1);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backKeyIsIgnoredWhileTheTitleLoads() {
		advance(1);
		pressBack();
		// bExitGame staying false shows the early press started no quit request at all.
		assertFalse(GameInfo.shared().bExitGame);
		advance(1);
		assertTrue(find(runningScene(), MessageBox.class).isEmpty());
	}

	/** The quit question comes from other_texts in the player's language; No keeps the game. */
	@Test
	public void quitQuestionIsReadInThePlayersLanguage() throws Exception {
		advance(6);
		// Language 1 gives the Korean question and 2 the English one, as the two checks show; it
		// is set straight on the shared system info, not through the options menu.
		GameInfo.shared().g_System.language = 1;
		pressBack();
		advance(1);
		assertTrue(labels(MessageBox.shared()).contains("게임을 종료하시겠습니까?"));
		tap((CCSprite) field(MessageBox.shared(), "_mesNo"));
		advance(1);
		assertTrue(find(runningScene(), MessageBox.class).isEmpty());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// Switching language after No shows the question is read again on each press rather than
		// kept from the first one.
		GameInfo.shared().g_System.language = 2;
		pressBack();
		advance(1);
		assertTrue(labels(MessageBox.shared()).contains("Quit the game?"));
	}

	private void pressBack() {
		// Only onKeyUp is called, so only the key-up path is exercised and no key-down reaches
		// Main.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static ShadowAlertDialog shadowOf(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}
}
