/*
 * Robolectric tests drive the game's title screen through the helpers inherited from GameTest
 * (advance, tap, drag, find, field), covering the logo-to-menu load, the options bar, the banner,
 * the outside links and the info credits. Each test starts after setFristGame in the @Before
 * method, so the title menu comes up rather than the first-run step. loadedTitle advances six
 * seconds and asserts Loading before returning the layer. Settings are read back both from
 * GameInfo's g_System and from DataControl, so each check covers the running game and the saved
 * value.
 */
package com.branofen.GameTitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branofen.Database.DataControl;
import com.branofen.GameTest;
import com.branofen.Info.InfoLayer;
import com.branofen.Info.InfoScene;
import com.branofen.Logo.LogoLayer;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.StageSelect.StageSelectScene;


import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TitleTest extends GameTest {

	/** Past the first-run certification (GamecerTest covers it): the title menu comes up. */
	@Before
	public void certified() {
		DataControl.shared().setFristGame();
	}

	@Test
	public void logoShowsWhileTheTitleLoadsThenTheMenuTakesTouches() {
		// After one second the logo is on the title and _gamePlayStart is still -1; at six seconds
		// in total the logo is gone, Loading is true and _gamePlayStart is 0, which the test
		// treats as the menu taking touches.
		advance(1);
		GameTitleLayer title = title();
		assertEquals(1, find(title, LogoLayer.class).size());
		assertEquals(-1, GameInfo.shared().g_System._gamePlayStart);
		advance(5);
		assertTrue(title.Loading);
		assertTrue(find(title, LogoLayer.class).isEmpty());
		assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
		assertTrue(GameInfo.shared().g_System.MainGamePos);
	}

	@Test
	public void titleStaysBlackUntilTheLicenceAllows() {
		// With Armtest false the title holds at TITLE_LOADING_BG with no logo; once it is set
		// true, the logo appears within 0.1 s.
		GameInfo.shared().Armtest = false;
		advance(1);
		GameTitleLayer title = title();
		assertEquals(GameTitleLayer.TITLE_LOADING_BG, title._titleLoadingStep);
		assertTrue(find(title, LogoLayer.class).isEmpty());
		GameInfo.shared().Armtest = true;
		advance(0.1f);
		assertEquals(1, find(title, LogoLayer.class).size());
	}

	@Test
	public void playOpensTheStageSelectScene() throws Exception {
		GameTitleLayer title = loadedTitle();
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Play));
		// Half a second lets the scene change finish, and both the running scene and the
		// director's scene are checked so that they agree.
		advance(0.5f);
		assertTrue(runningScene() instanceof StageSelectScene);
		assertTrue(directorScene() instanceof StageSelectScene);
	}

	@Test
	public void optionsAreSavedAndReadBack() {
		GameTitleLayer title = loadedTitle();
		// Language starts at 2, and one tap on Menu_Op_Lan_P must leave 3 in both g_System and
		// DataControl.
		assertEquals(2, GameInfo.shared().g_System.language);
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Gear));
		// 0.6 s lets the option bar finish opening; option taps while it is closed change nothing,
		// as a later test shows.
		advance(0.6f);
		assertTrue(title._isOpenOption);

		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Bgm_P));
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Eft_P));
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Vib_P));
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Text_P));
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Lan_P));
		// The speed is read after the tap because the test only checks that the value the tap
		// produced was the one saved.
		int speed = (GameInfo.shared().g_System.textAniSpeed);

		DataControl data = DataControl.shared();
		assertFalse(GameInfo.shared().g_System.isOnBgmSound);
		// Config index 1 is paired with BGM, 0 with effects and 2 with vibration, matching the
		// g_System flags checked beside them.
		assertFalse(data.isOnConfig(1));
		assertFalse(GameInfo.shared().g_System.isOnEffectSound);
		assertFalse(data.isOnConfig(0));
		assertFalse(GameInfo.shared().g_System.isOnVibrator);
		assertFalse(data.isOnConfig(2));
		assertEquals(speed, data.getTextSpeed());
		assertEquals(3, data.getLanguageInfo());
		assertEquals(3, GameInfo.shared().g_System.language);
		// The Japanese banner replaces the English one.
		assertTrue(title._banner == GameInfo.shared().event[1]);

		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Gear));
		advance(0.6f);
		assertFalse(title._isOpenOption);
	}

	@Test
	public void textSpeedCyclesThroughThreeSteps() {
		GameTitleLayer title = loadedTitle();
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Gear));
		advance(0.6f);
		int start = GameInfo.shared().g_System.textAniSpeed;
		// Each tap adds one modulo 3: from a start of 0 the saved speeds are 1, 2, then 0.
		for (int i = 1; i <= 3; i++) {
			tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Text_P));
			assertEquals((start + i) % 3, DataControl.shared().getTextSpeed());
		}
	}

	@Test
	public void optionButtonsDoNothingWhileTheBarIsClosed() {
		GameTitleLayer title = loadedTitle();
		// With the bar closed, the BGM toggle leaves both the flag and the saved config on.
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Op_Bgm_P));
		assertTrue(GameInfo.shared().g_System.isOnBgmSound);
		assertTrue(DataControl.shared().isOnConfig(1));
	}

	@Test
	public void bannerClosesAndOpensAndLinksToTheStore() {
		GameTitleLayer title = loadedTitle();
		assertTrue(GameInfo.shared().g_System.isViewBanner);
		// One button toggles the banner: closed, it sits at BANNER_HIDE_POS with the button
		// visible; open, it sits at BANNER_VIEW_POS with the button hidden, each checked to within
		// half a point.
		tap(title._bannerOpenBtn);
		advance(0.5f);
		assertFalse(GameInfo.shared().g_System.isViewBanner);
		assertTrue(title._bannerOpenBtn.getVisible());
		assertEquals(title.BANNER_HIDE_POS().x, title._banner.getPositionRef().x, 0.5f);

		tap(title._bannerOpenBtn);
		advance(0.5f);
		assertTrue(GameInfo.shared().g_System.isViewBanner);
		assertFalse(title._bannerOpenBtn.getVisible());
		assertEquals(title.BANNER_VIEW_POS().x, title._banner.getPositionRef().x, 0.5f);

		// Open, the banner is a strip across the top and its arrow stays on screen.
		assertTrue(worldCentre(title._bannerOpenBtn)[0] + 12 <= 800);
		// Clearing the pending activities makes the next one read the activity this tap started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// (400, 460) lands on the open banner strip, and the started intent must carry the market
		// URI.
		tap(400, 460);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(store);
		assertEquals("market://details?id=YOUR_APP_ID", store.getDataString());
	}

	@Test
	public void companyAndFacebookLinksOpenTheBrowser() {
		// The banner stays open: a tap below it reaches only the link there.
		GameTitleLayer title = loadedTitle();
		assertTrue(GameInfo.shared().g_System.isViewBanner);
		org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.clearNextStartedActivities();
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Company_Tap));
		assertEquals("http://m.studio.example/en", app.getNextStartedActivity().getDataString());
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Facebook));
		assertEquals("http://www.facebook.com/ExampleStudioGlobal", app.getNextStartedActivity().getDataString());
		// Null here shows that the two taps started exactly two activities.
		assertEquals(null, app.getNextStartedActivity());
	}

	@Test
	public void infoScreenOpensItsKoreanCreditsWrapAroundAndItsBackButtonReturnsToTheTitle() throws Exception {
		GameTitleLayer title = loadedTitle();
		// Language 1 selects the credits list with two sprites that the test expects.
		GameInfo.shared().g_System.language = 1;
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Icon_info_p));
		advance(0.5f);
		assertTrue(runningScene() instanceof InfoScene);
		InfoLayer info = find(runningScene(), InfoLayer.class).get(0);
		java.util.List<CCSprite> credits = field(info, "_infoSpriteList");
		assertEquals(2, credits.size());
		float last = credits.get(1).getPositionRef().y;
		boolean wrapped = false;
		for (int i = 0; i < 8 && !wrapped; i++) {   // drag the credits up until the last leaves the top
			// Each drag moves the credits up 400 points; a wrap is detected when the last sprite's
			// y falls instead of rising.
			drag(400, 60, 400, 460);
			wrapped = credits.get(1).getPositionRef().y < last;
			last = credits.get(1).getPositionRef().y;
		}
		assertTrue(wrapped);
		assertTrue(last < 0);   // back below the screen, to scroll in again
		tap((CCSprite) field(info, "_backBtn"));
		advance(0.5f);
		assertTrue(runningScene() instanceof GameTitleScene);
	}

	/**
	 * Returns the first GameTitleLayer in the running scene; get(0) throws if there is none.
	 */
	private GameTitleLayer title() {
		return find(runningScene(), GameTitleLayer.class).get(0);
	}

	private GameTitleLayer loadedTitle() {
		advance(6);
		GameTitleLayer title = title();
		assertTrue(title.Loading);
		return title;
	}
}
