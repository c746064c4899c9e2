/*
 * Maps an integer detail code to a newly built detail view, and keeps the most recent view and its
 * input list in two static fields so that each call can tear down the previous ones first.
 * getDetailViewClass calls _Clear on the last view and empties the last list, then a switch builds
 * the view for the code. Code-entry views receive an ArrayList of Integer or one-letter String
 * entries plus an int, and tutorial-style views receive a list of image names. The method returns
 * the static field itself, so callers share one current view at a time.
 */
package com.branofen.DetailView;

import com.branofen.DetailView.Ep0.DetailTutorial;
import com.branofen.DetailView.Epsode1.DetailArrowSafe;
import com.branofen.DetailView.Epsode1.DetailDoorLock;
import com.branofen.DetailView.Epsode1.DetailElectronicDisplay;
import com.branofen.DetailView.Epsode1.DetailElectronicDoorLock;
import com.branofen.DetailView.Epsode1.DetailGearHandle;
import com.branofen.DetailView.Epsode1.DetailMonitorControl;
import com.branofen.DetailView.Epsode1.DetailPictureFrame;
import com.branofen.DetailView.Epsode1.DetailSafeLayer;
import com.branofen.DetailView.Epsode1.DetailSwitch;
import com.branofen.DetailView.Epsode2.DetailCurcuit;
import com.branofen.DetailView.Epsode2.DetailFingerScan;
import com.branofen.DetailView.Epsode2.DetailMusic;
import com.branofen.DetailView.Epsode2.DetailPadScreenDisplay;
import com.branofen.DetailView.Epsode2.DetailScreenSafe;
import com.branofen.DetailView.Epsode2.DetailSecretPattern;
import com.branofen.DetailView.Epsode2.DetailWatchBox;
import com.branofen.DetailView.Epsode2.DetailWineBox;
import com.branofen.DetailView.Epsode3.DetailDustingFrame;
import com.branofen.DetailView.Epsode4.DetailAlienPadDisplay;
import com.branofen.DetailView.Epsode4.DetailHistoricBook;
import com.branofen.DetailView.Epsode4.DetailHistoricSafe;
import com.branofen.DetailView.Epsode4.DetailPyramidBlock;
import com.branofen.DetailView.Epsode4.DetailTimeControl;
import com.branofen.DetailView.Epsode5.DetailCenterSafe;
import com.branofen.DetailView.Epsode5.DetailDropBookControl;
import com.branofen.DetailView.Epsode5.DetailElevator;
import com.branofen.DetailView.Epsode5.DetailFurnitureLeft;
import com.branofen.DetailView.Epsode5.DetailWomanStatue;
import com.branofen.DetailView.Epsode6.DetailFittedPieces;
import com.branofen.DetailView.Epsode6.DetailTelevision;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

public class DetailFactory {
	/**
	 * Holds the view returned by the last call; the next call runs _Clear on it before replacing
	 * it.
	 */
	public static DetailView	detailView			= null;
	/**
	 * Raw, untyped list built by the last list-based case; depending on the case it holds
	 * Integers, one-letter Strings or image names, and it stays referenced here after being passed
	 * to a view's constructor.
	 */
	public static ArrayList		password			= null;

	/**
	 * Example: code 4 clears the old view, builds the list [4, 5, 4, 5] and returns a
	 * DetailScreenSafe given that list and 4; code 8 matches no case, so the view already held in
	 * detailView is returned.
	 */
	static public DetailView getDetailViewClass(int sublibCode)
	{
		// On the first call detailView is null and teardown is skipped.
		if (detailView != null)
			detailView._Clear();

		// Empties the previous list in place rather than dropping the reference, so any view that
		// still refers to that list sees it empty.
		if (password != null)
			password.clear();

		// Codes are sparse; values such as 8, 10, 14 and 16 have no case and fall to default.
		switch (sublibCode) {
			case 0:
				// Code 0 passes null where the other DetailStandardLayer cases pass an image name
				// from addOnLanguageName.
				detailView = new DetailStandardLayer(null);
				break;

			case 1:
				// Codes 1 and 2 build the same class and differ only in the boolean passed.
				detailView = new DetailFingerScan(false);
				break;

			case 2:
				detailView = new DetailFingerScan(true);
				break;

			case 3:
				detailView = new DetailCurcuit();
				break;

			case 4:
				// The capacity is only an initial size hint; the list would still grow if more
				// entries were added.
				password = new ArrayList(4);
				password.add(4);
				password.add(5);
				password.add(4);
				password.add(5);
				// The int passed alongside the list matches the case code in most list-based cases
				// here.
				detailView = new DetailScreenSafe(password, 4);
				break;

			case 5:
				password = new ArrayList(4);
				password.add(4);
				password.add(7);
				password.add(1);
				password.add(0);
				// Same list-plus-int shape as DetailScreenSafe, used here with
				// DetailPadScreenDisplay.
				detailView = new DetailPadScreenDisplay(password, 5);
				break;

			case 6:
				detailView = new DetailMusic();
				break;

			case 7:
				detailView = new DetailWatchBox();
				break;

			case 9:
				detailView = new DetailSecretPattern();
				break;

			case 11:
				detailView = new DetailWineBox();
				break;

			case 12:
				password = new ArrayList(4);
				password.add(1);
				password.add(1);
				password.add(1);
				password.add(1);
				detailView = new DetailPadScreenDisplay(password, 12);
				break;

			case 13:
				detailView = new DetailPyramidBlock();
				break;

			case 15:
				// No capacity is given here, so the list starts at ArrayList's default capacity
				// and grows as entries are added.
				password = new ArrayList();
				password.add(21);
				password.add(0);
				password.add(18);
				password.add(4);
				// Entries here go above 9 (21 and 18), so the values given to DetailSafeLayer are
				// not limited to single digits; code 43 also uses 11.
				detailView = new DetailSafeLayer(password, 15);
				break;

			case 17:
				detailView = new DetailHistoricSafe();
				break;

			case 18:
				detailView = new DetailTimeControl();
				break;

			case 20:
				detailView = new DetailHistoricBook();
				break;

			case 22:
				password = new ArrayList(7);
				// DetailAlienPadDisplay cases fill the list with one-letter Strings instead of
				// Integers, so the raw list's element type depends on the case; each such capacity
				// equals the number of letters added.
				password.add("p");
				password.add("e");
				password.add("n");
				password.add("d");
				password.add("a");
				password.add("n");
				password.add("t");
				detailView = new DetailAlienPadDisplay(password, 22);
				break;

			case 24:
				password = new ArrayList(4);
				password.add(0);
				password.add(2);
				password.add(1);
				password.add(3);
				detailView = new DetailSafeLayer(password, 24);
				break;

			case 25:
				detailView = new DetailDoorLock();
				break;

			case 27:
				password = new ArrayList(5);
				password.add("e");
				password.add("a");
				password.add("r");
				password.add("t");
				password.add("h");
				detailView = new DetailAlienPadDisplay(password, 27);
				break;

			case 28:
				password = new ArrayList(5);
				password.add("a");
				password.add("l");
				password.add("i");
				password.add("e");
				password.add("n");
				detailView = new DetailAlienPadDisplay(password, 28);
				break;

			case 29:
				password = new ArrayList(7);
				password.add("c");
				password.add("r");
				password.add("y");
				password.add("s");
				password.add("t");
				password.add("a");
				password.add("l");
				detailView = new DetailAlienPadDisplay(password, 29);
				break;

			case 30:
				password = new ArrayList(7);
				password.add("e");
				password.add("n");
				password.add("g");
				password.add("l");
				password.add("i");
				password.add("s");
				password.add("h");
				detailView = new DetailAlienPadDisplay(password, 30);
				break;

			case 31:
				password = new ArrayList(5);
				password.add("p");
				password.add("e");
				password.add("a");
				password.add("c");
				password.add("e");
				detailView = new DetailAlienPadDisplay(password, 31);
				break;

			case 38:
				password = new ArrayList(6);
				password.add(6);
				password.add(4);
				password.add(5);
				password.add(9);
				password.add(3);
				password.add(3);
				detailView = new DetailPadScreenDisplay(password, 38);
				break;

			case 40:
				password = new ArrayList(4);
				password.add(2);
				password.add(1);
				password.add(4);
				password.add(6);
				detailView = new DetailScreenSafe(password, 40);
				break;

			case 42:
				detailView = new DetailFurnitureLeft();
				break;

			case 43:
				password = new ArrayList(4);
				password.add(4);
				password.add(11);
				password.add(4);
				password.add(11);
				detailView = new DetailSafeLayer(password, 43);
				break;

			case 47:
				password = new ArrayList(4);
				password.add(7);
				password.add(9);
				password.add(7);
				password.add(9);
				detailView = new DetailPadScreenDisplay(password, 47);
				break;

			case 48:
				detailView = new DetailCenterSafe();
				break;

			case 49:
				detailView = new DetailDropBookControl();
				break;

			case 50:
				detailView = new DetailPictureFrame();
				break;

			case 51:
				detailView = new DetailArrowSafe();
				break;

			case 54:
				detailView = new DetailElectronicDisplay();
				break;

			case 56:
				detailView = new DetailElectronicDoorLock();
				break;

			case 57:
				password = new ArrayList(4);
				password.add(1);
				password.add(8);
				password.add(5);
				password.add(6);
				detailView = new DetailSafeLayer(password, 24);
				break;

			case 58:
				password = new ArrayList(4);
				password.add(7);
				password.add(5);
				password.add(5);
				password.add(3);
				detailView = new DetailSafeLayer(password, 24);
				break;

			case 59:
				password = new ArrayList(4);
				password.add(6);
				password.add(4);
				password.add(9);
				password.add(4);
				detailView = new DetailSafeLayer(password, 24);
				break;

			case 60:
				detailView = new DetailMonitorControl();
				break;

			case 61:
				// DetailGearHandle is the only view built without a list that takes an int; codes
				// 61 and 75 share the class.
				detailView = new DetailGearHandle(61);
				break;

			case 62:
				detailView = new DetailSwitch();
				break;

			case 65:
				password = new ArrayList(4);
				password.add(0);
				password.add(8);
				password.add(1);
				password.add(7);
				detailView = new DetailScreenSafe(password, 65);
				break;

			case 67:
				detailView = new DetailDustingFrame();
				break;

			case 68:
				password = new ArrayList(4);
				password.add(6);
				password.add(6);
				password.add(1);
				password.add(4);
				detailView = new DetailScreenSafe(password, 65);
				break;

			case 70:
				detailView = new DetailWomanStatue();
				break;

			case 71:
				password = new ArrayList(4);
				password.add(3);
				password.add(8);
				password.add(4);
				password.add(6);
				detailView = new DetailPadScreenDisplay(password, 71);
				break;

			case 72:
				detailView = new DetailElevator();
				break;

			case 73:
				password = new ArrayList(4);
				password.add("p");
				password.add("u");
				password.add("s");
				password.add("h");
				detailView = new DetailAlienPadDisplay(password, 73);
				break;

			case 75:
				detailView = new DetailGearHandle(75);
				break;

			case 76:
				password = new ArrayList(4);
				password.add(0);
				password.add(3);
				password.add(2);
				password.add(7);
				detailView = new DetailScreenSafe(password, 65);
				break;

			case 77:
				password = new ArrayList(4);
				password.add(1);
				password.add(9);
				password.add(6);
				password.add(3);
				detailView = new DetailScreenSafe(password, 65);
				break;

			case 80:
				// The literal image name goes through SpriteManager's addOnLanguageName, and the
				// view receives that result.
				detailView = new DetailStandardLayer(SpriteManager.shared().addOnLanguageName("e0_s1_det3_1.png"));
				break;

			case 81:
				detailView = new DetailStandardLayer(SpriteManager.shared().addOnLanguageName("e0_s1_det4_1.png"));
				break;

			case 82:
				detailView = new DetailStandardLayer(SpriteManager.shared().addOnLanguageName("e0_s1_det5_1.png"));
				break;

			case 83:
				password = new ArrayList();
				// Tutorial cases reuse the password field to hold image names in the order the
				// view receives them: two for 83, five for 87 and 88, and six for 89.
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det6_1.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det6_2.png"));
				detailView = new DetailTutorial(password);
				break;

			case 84:
				detailView = new DetailStandardLayer(SpriteManager.shared().addOnLanguageName("e0_s1_det7_1.png"));
				break;

			case 85:
				detailView = new DetailStandardLayer(SpriteManager.shared().addOnLanguageName("e0_s1_det8_1.png"));
				break;

			case 86:
				detailView = new DetailStandardLayer(SpriteManager.shared().addOnLanguageName("e0_s1_det9_1.png"));
				break;

			case 87:
				password = new ArrayList();
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det10_1.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det10_2.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det10_3.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det10_4.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det10_5.png"));
				detailView = new DetailTutorial(password);
				break;

			case 88:
				password = new ArrayList();
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det11_1.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det11_2.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det11_3.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det11_4.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det11_5.png"));
				detailView = new DetailTutorial(password);
				break;

			case 89:
				password = new ArrayList();
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det12_0_1.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det12_1_1.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det12_2.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det12_3.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det12_4.png"));
				password.add(SpriteManager.shared().addOnLanguageName("e0_s1_det12_5.png"));
				detailView = new DetailTutorial(password);
				break;

			case 90:
				detailView = new DetailStandardLayer(SpriteManager.shared().addOnLanguageName("e0_s1_det13_1.png"));
				break;

			case 91:
				detailView = new DetailStandardLayer(SpriteManager.shared().addOnLanguageName("e0_s1_det14_1.png"));
				break;

			case 93:
				password = new ArrayList(4);
				password.add(1);
				password.add(2);
				password.add(3);
				password.add(4);
				detailView = new DetailScreenSafe(password, 93);
				break;

			case 94:
				detailView = new DetailFittedPieces();
				break;

			case 95:
				password = new ArrayList(4);
				password.add(9);
				password.add(7);
				password.add(6);
				password.add(4);
				detailView = new DetailScreenSafe(password, 95);
				break;

			case 96:
				detailView = new DetailTelevision();
				break;

			// An unmatched code builds nothing: detailView keeps the object already cleared at the
			// top, or null if no view was ever built, and that is what is returned.
			default:
				break;
		}
		// The caller and the factory hold the same reference until the next call clears it.
		return detailView;
	}
}
