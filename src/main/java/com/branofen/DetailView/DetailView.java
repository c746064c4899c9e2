/*
 * Declares the contract that DetailViewLayer uses to drive any detail view, along with one integer
 * tag per detail view. DetailViewLayer calls the methods in this order: setDetailSprite (standard
 * views only), loadDetailView, runDetailView, then retryDetailView, completeDetailView or
 * closeDetailView in response to the menu buttons, and finally _Clear. The tags are not grouped by
 * value per episode. Each constant has a distinct value, so a new tag needs a value not used yet.
 * detail_standard is 0, which matches DetailViewLayer.STANDARD_OBJECT and the detail type that
 * marks image-only views.
 */
package com.branofen.DetailView;

public interface DetailView 
{
	//DETAIL OBJECT VIEW TAG
	
	//Episode 0
	public static final int detail_standard =						 0x00;
	//==Episode 0 Result
	public static final int e0s1_detail_info1 =					 0x50;
	public static final int e0s1_detail_info2 =					 0x51;
	public static final int e0s1_detail_info3 =					 0x52;
	public static final int e0s1_detail_info4 =					 0x53;
	public static final int e0s1_detail_info5 =					 0x54;
	public static final int e0s1_detail_info6 =					 0x55;
	public static final int e0s1_detail_info7 =					 0x56;
	public static final int e0s1_detail_info8 =					 0x57;
	public static final int e0s1_detail_info9 =					 0x58;
	public static final int e0s1_detail_info10 =					 0x59;
	/**
	 * The tag values do not follow the name suffixes: info13 takes 0x5a, directly after info10 at
	 * 0x59.
	 */
	public static final int e0s1_detail_info13 =					 0x5a;
	public static final int e0s1_detail_info14 =					 0x5b;
	public static final int e0s1_detail_back_screen_safe =
		0x5d;

	//Episode 1
	public static final int e1s1_detail_safe =					 0x18;
	public static final int e1s2_detail_doorlock =                 0x19;
	public static final int e1s3_detail_picture_frame =			 0x32;
	public static final int e1s3_detail_arrow_safe =				 0x33;
	public static final int e1s4_detail_elec_display =              0x36;
	public static final int e1s4_detail_safe_A =					 0x39;
	public static final int e1s4_detail_safe_B =					 0x3a;
	public static final int e1s4_detail_safe_C =					 0x3b;
	public static final int e1s4_detail_elec_doorlock =
			 	 0x38;
	public static final int e1s4_detail_monitor_control =   0x3c;
	public static final int e1s5_detail_gear_handle =               0x3d;
	public static final int e1s1_detail_switch =					 0x3e;
	
	//Episode 2
	public static final int e2s1_detail_finger_scan_off =			 0x01;
	public static final int e2s1_detail_finger_scan_on =			 0x02;
	public static final int e2s2_detail_circuit =					 0x03;
	public static final int e2s2_detail_back_screen_safe =		 0x04;
	public static final int e2s3_detail_pad_display =				 0x05;
	public static final int e2s3_detail_music =
		 0x06;
	public static final int e2s4_detail_watch_box =
		 0x07;
	/**
	 * Episode 2 skips 0x08 and 0x0a between its tags.
	 */
	public static final int e2s4_detail_screat_parttern =           0x09;
	public static final int e2s4_detail_library_safe =
		 0x0f;
	public static final int e2s5_detail_wine_box =                  0x0b;
	public static final int e2s5_detail_bind_control =              0x0c;
	
	//Episode 3
	public static final int e3s4_detail_music_box =				 0x4b;
	public static final int e3s4_detail_back_screen_safe =		 0x4d;
	public static final int e3s3_detail_back_screen_safe =		 0x4c;
	public static final int e3s1_detail_back_screen_safe =		 0x41;
	public static final int e3s1_detail_dusting_frame =				    0x43;
	public static final int e3s2_detail_back_screen_safe =			 0x44;
	
	//Episode 4
	public static final int e4s3_detail_historic_safe =			 0x11;
	/**
	 * Episode 4 tags sit between episode 2 and episode 1 values, so neighbouring values can belong
	 * to different episodes.
	 */
	public static final int e4s4_detail_time_control =       0x12;
	public static final int e4s4_detail_historic_book =              0x14;
	public static final int e4s5_detail_alien_pad_pendant =		 0x16;
	public static final int e4s5_detail_alien_pad_earth =		 0x1b;
	public static final int e4s5_detail_alien_pad_alien =		 0x1c;
	public static final int e4s5_detail_alien_pad_crystal =		 0x1d;
	public static final int e4s5_detail_alien_pad_english =		 0x1e;
	public static final int e4s5_detail_alien_pad_peace =		 0x1f;
	public static final int e4s2_detail_pyramid =            0x0d;
	
	//Episode 5
	public static final int e5s1_detail_museum_safe =               0x28;
	public static final int e5s1_detail_glass_pad_display =         0x26;
	public static final int e5s2_detail_furniture_safe_right =    0x2b;
	public static final int e5s2_detail_furniture_safe_left =       0x2a;
	public static final int e5s3_detail_center_safe =                   0x30;
	public static final int e5s3_detail_drop_book_control =		 0x31;
	public static final int e5s3_detail_pad_display =				    0x2f;
	public static final int e5s5_detail_elevator =          0x48;
	public static final int e5s5_detail_alien_pad = 		0x49;
	public static final int e5s4_detail_woman_statue =              0x46;
	public static final int e5s4_detail_pad_display =               0x47;
	
	//Episode 6
	public static final int e6s3_detail_television = 					0x60;
	/**
	 * Episode 6 tags continue after episode 0's 0x5d.
	 */
	public static final int e6s2_detail_fitted_pieces = 				0x5e;
	public static final int e6s1_detail_rustsafe =  					0x5f;
	
	/**
	 * DetailViewLayer passes itself, the selector "_completeDetailView" (which expects 1 for
	 * success) and GameInfo.touchObjectKey as objNum.
	 */
	public void loadDetailView(Object completeTarget,String completeSelector, int objNum);
	/**
	 * Called right after loadDetailView, before the layer builds its menu.
	 */
	public void runDetailView();
	/**
	 * Called when the retry button is released.
	 */
	public void retryDetailView();
	/**
	 * Called after the super-hands ability has finished and its count has been decremented.
	 */
	public void completeDetailView();
	
	/**
	 * Called from the close button, at most once per event, and before the shop menu opens.
	 */
	public void closeDetailView();
	public void dealloc();
	/**
	 * DetailViewLayer calls this from its own _Clear and then drops its reference.
	 */
	public void _Clear();
	/**
	 * Must be called before loadDetailView, which reads the stored name.
	 */
	public void setDetailSprite(String spriteName);

}
