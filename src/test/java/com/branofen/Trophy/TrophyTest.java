/*
 * Drives the trophy screen end to end through GameTest's tap, drag and advance helpers. Each test
 * advances until the title scene is running, opens the list through openTrophies from the title's
 * trophy icon, and checks the rows, the header text, where the background sits, scrolling,
 * language and the way back. certified() runs before every test. Achievements are recorded before
 * the title comes up, so the list already counts them when it opens.
 */
package com.branofen.Trophy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.branofen.Database.DataControl;
import com.branofen.GameTest;
import com.branofen.GameTitle.GameTitleLayer;
import com.branofen.GameTitle.GameTitleScene;
import com.branofen.Logo.LogoLayer;
import com.branofen.OtherAction.LoadingLayer;
import com.branofen.SingletonClasses.GameInfo;

import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;

public class TrophyTest extends GameTest {

	@Before
	public void certified() {
		// Runs before each test, ahead of any advance, so setFristGame is applied before any scene
		// is stepped.
		DataControl.shared().setFristGame();
	}

	@Test
	public void listShowsThirtyTrophiesScrollsAndGoesBackToTheTitle() {
		advance(6);
		TrophyLayer trophies = openTrophies();
		// Thirty rows, matching the total of 30 in the header label.
		assertEquals(30, trophies._TrophyList.size());
		List<String> texts = labels(trophies);
		assertTrue(texts.contains("Escape 1"));
		assertTrue(texts.contains("episode ending"));
		assertTrue(texts.contains("0 goals (total 30)(0points)"));
		// The full-screen background placed at design point (0,0) is centred on the screen.
		CCSprite bg = find(trophies, CCSprite.class).stream()
				.filter(sprite -> String.valueOf(sprite.getTexture()).startsWith("trophy_0")).findFirst().get();
		assertEquals(400, bg.getPositionRef().x, 0.5f);
		assertEquals(240, bg.getPositionRef().y, 0.5f);

		float firstRow = trophies._TrophyList.get(0).getPositionRef().y;
		// Drags upward by 200 points. assertNotEquals with delta 1 fails unless the first row
		// moved by more than one point.
		drag(400, 100, 400, 300);
		advance(1);
		assertNotEquals(firstRow, trophies._TrophyList.get(0).getPositionRef().y, 1);

		tap(trophies._backBtn);
		advance(0.5f);
		assertTrue(runningScene() instanceof GameTitleScene);
		// Back on the title the loading screen, not the first-start logo, covers the load.
		GameTitleLayer title = find(runningScene(), GameTitleLayer.class).get(0);
		assertEquals(1, find(title, LoadingLayer.class).size());
		assertTrue(find(title, LogoLayer.class).isEmpty());
	}

	/** Trophy names come from trophy_<lang>.txt. */
	@Test
	public void namesFollowTheLanguage() {
		advance(6);
		// Set after the title is up but before the list is built: 1 gives the Korean names and 2
		// the English ones.
		GameInfo.shared().g_System.language = 1;
		TrophyLayer trophies = openTrophies();
		assertTrue(labels(trophies).contains("탈출 1"));
		tap(trophies._backBtn);
		advance(5);

		GameInfo.shared().g_System.language = 2;
		trophies = openTrophies();
		assertTrue(labels(trophies).contains("Escape 1"));
	}

	@Test
	public void earnedTrophiesAreCountedInTheHeader() {
		DataControl.shared().updateAchievement(3);
		DataControl.shared().updateAchievement(8);
		advance(6);
		TrophyLayer trophies = openTrophies();
		// The two distinct achievement ids, 3 and 8, give a count of 2.
		assertEquals(2, trophies.TrophyCnt);
		// The header sums the points the rows show (trophy_eng.txt: 50 and 20).
		assertEquals("2 goals (total 30)(70points)", trophies.trophyLabel.getString());
	}

	private TrophyLayer openTrophies() {
		GameTitleLayer title = find(runningScene(), GameTitleLayer.class).get(0);
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Icon_Trophy_P));
		advance(0.5f);
		// Checked before get(0), so a tap that did not change the scene fails here rather than
		// with an index error.
		assertTrue(runningScene() instanceof TrophyScene);
		return find(runningScene(), TrophyLayer.class).get(0);
	}
}
