/*
 * Opens the title screen's shop and buys the first pack, with BillingService.sTestPaid deciding
 * whether the charge goes through. An unpaid purchase shows a cancel dialog, grants nothing, saves
 * nothing and sends no request. A paid purchase adds three Hands only after the dialog's button is
 * pressed. It stores the new count, so a reload through DataControl.getAbilityCount returns it,
 * and it sends one protocol 2004 request to the server.
 */
package com.branofen.GameTitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.branofen.Database.DataControl;
import com.branofen.GameTest;
import com.branofen.RoombreakADGlobal.BillingService;
import com.branofen.RoombreakADGlobal.GameServerStub;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.MessageBox;

import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopTest extends GameTest {

	@Before
	public void certified() {
		// JUnit runs this after GameTest.launch, so Main has already started. openShop's
		// six-second wait comes afterwards.
		DataControl.shared().setFristGame();
	}

	@After
	public void unpaid() {
		// sTestPaid is static, so it is reset after each test and cannot carry over into the next
		// one.
		BillingService.sTestPaid = false;
	}

	@Test
	public void unpaidPurchaseShowsTheCancelDialogAndGrantsNothing() throws Exception {
		GameTitleLayer title = openShop();
		int hands = GameInfo.shared().g_Ability.abilityHands;
		buyFirstItem(title);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("cancel Purchased.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0.5f);
		// A cancelled purchase leaves netSuccess at -1.
		assertEquals(-1, GameInfo.shared().netSuccess);
		assertEquals(hands, GameInfo.shared().g_Ability.abilityHands);
		// The count is reloaded from storage, to show that nothing was stored either.
		DataControl.shared().getAbilityCount();
		assertEquals(hands, GameInfo.shared().g_Ability.abilityHands);
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void paidPurchaseGrantsHandsAndLogsTheCharge() throws Exception {
		BillingService.sTestPaid = true;
		GameTitleLayer title = openShop();
		int hands = GameInfo.shared().g_Ability.abilityHands;
		buyFirstItem(title);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Purchased successfully.", shadowOf(dialog).getMessage().toString());
		// While the dialog is open the count has not changed yet. The three Hands come with the
		// button press.
		assertEquals(hands, GameInfo.shared().g_Ability.abilityHands);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0.5f);

		assertEquals(hands + 3, GameInfo.shared().g_Ability.abilityHands);
		// Entry 2 of _shopInfoList is the label showing the Hands count.
		assertEquals(String.valueOf(hands + 3), title._shopInfoList.get(2).getString());
		// Zeroing and then reloading shows that the new count was stored, not just held in memory.
		GameInfo.shared().g_Ability.abilityHands = 0;
		DataControl.shared().getAbilityCount();
		assertEquals(hands + 3, GameInfo.shared().g_Ability.abilityHands);

		// The charge log (2004) reached the server and its answer (1004, ACK 0) came back.
		awaitServer();
		List<GameServerStub.Request> requests = server.requests();
		assertEquals(1, requests.size());
		assertEquals(2004, requests.get(0).protocol);
		// The line number set at launch, sent without its dashes.
		assertEquals("01012345678", requests.get(0).lineNum);
		assertEquals(2000, requests.get(0).price);
		// The item name is 1 even though _buyItemType is 0 for the first pack.
		assertEquals(1, requests.get(0).itemName);
		assertEquals("kr", requests.get(0).country);
		assertTrue(GameInfo.shared().NetEnd);
		// RecvACKSHOW takes the ACK of 0 from the server's 1004 answer.
		assertEquals(0, main.RecvACKSHOW);
	}

	@Test
	public void closeLeavesTheShop() {
		GameTitleLayer title = openShop();
		tap(title._shopClose);
		assertFalse(title._isShopMode);
		// Closing the shop also resets the selected item to -1.
		assertEquals(-1, title._buyItemType);
	}

	private GameTitleLayer openShop() {
		// Six seconds of looper time pass the start-up screens before the title layer is looked
		// up.
		advance(6);
		GameTitleLayer title = find(runningScene(), GameTitleLayer.class).get(0);
		tap(title.TITLE_MENU(GameTitleLayer.Menu_Icon_Shop_P));
		advance(0.5f);
		assertTrue(title._isShopMode);
		// Zeroes the count and reloads it, so the label is compared with the stored value.
		GameInfo.shared().g_Ability.abilityHands = 0;
		DataControl.shared().getAbilityCount();
		assertEquals(String.valueOf(GameInfo.shared().g_Ability.abilityHands), title._shopInfoList.get(2).getString());
		return title;
	}

	/** First tap selects the pack and shows its text, the second asks to buy; Yes starts the purchase. */
	private void buyFirstItem(GameTitleLayer title) throws Exception {
		tap(title._itemList.get(0));
		advance(0.5f);
		assertEquals(0, title._buyItemType);
		assertEquals("Hands x3", title._cashDesLabel1.getString());
		// The first tap only selects the pack and opens no MessageBox.
		assertTrue(find(runningScene(), MessageBox.class).isEmpty());

		tap(title._itemList.get(0));
		advance(1);
		assertTrue(labels(MessageBox.shared()).contains("Buy 3 Hands uses."));
		tap((CCSprite) field(MessageBox.shared(), "_mesYes"));
		advance(1);
		// Yes has started the charge log's protocol before any dialog is answered.
		assertEquals(2004, GameInfo.shared().CurrProtocol);
	}
}
