/*
 * Builds a test menu of text labels for picking an episode and then a stage, and starts play with
 * the chosen pair. The constructor creates all labels once. The touch handlers then switch between
 * two modes by showing one label set and hiding the other, and _isStageSelectMode tells them which
 * set to test. A press dims the label under the finger; a release acts on it and turns every label
 * white again. Choosing a stage clears the labels, detaches this layer from its parent and asks
 * GameInfo to replace the scene with play.
 */
package com.branofen.MainMenu;

import android.view.MotionEvent;

import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class MainMenuLayer extends CCLayer
{
	/**
	 * Both lists get five labels, indexed by slot: index i stands for episode i + 1 or stage i +
	 * 1.
	 */
	ArrayList<CCLabel> test_episodeList;
	ArrayList<CCLabel> test_stageList;
	boolean _isStageSelectMode;

	CCLabel test_back;

	/**
	 * The episode number is stored on release in episode mode and kept until a stage is picked, so
	 * both numbers reach _playGame together.
	 */
	int _episodeNumber;
	int _stageNumber;

	public MainMenuLayer()
	{
		setIsTouchEnabled(true);
		_loadTestMenu();
	}

	private void _playGame(int episodeNum, int stageNum)
	{
		for(int i = 0; i < test_episodeList.size(); i++)
		{
			test_episodeList.get(i)._Clear();
		}

		for(int j = 0; j < test_stageList.size(); j++)
		{
			test_stageList.get(j)._Clear();
		}

		this.getParent().removeChild(this, true);

		GameInfo.shared().replacePlayGameScene(episodeNum, stageNum);
	}

	public void _loadTestMenu()
	{
		CGSize size = CCDirector.sharedDirector().winSize();

		test_episodeList = new ArrayList<CCLabel>(10);
		test_stageList = new ArrayList<CCLabel>(5);

		for(int i = 0; i < 5; i++)
		{
			CCLabel label = CCLabel.makeLabel(" 에피소드 " + (i + 1), "Font/DroidSans.ttf", 18);

			addChild(label);

			// Labels sit three to a row, 140 apart, with rows 50 apart: i = 4 gives column 1 and
			// row 1, so x = width/2 and y = height/2.
			label.setPosition(CGPoint.ccp(size.width / 2 - 140 + (i % 3) * 140,
					                      size.height / 2 + 50 - (i / 3) * 50));

			test_episodeList.add(label);
		}

		for(int i = 0; i < 5; i++)
		{
			CCLabel label = CCLabel.makeLabel("STAGE " + (i + 1), "Font/DroidSans.ttf", 20);
			addChild(label);
			// Stage labels reuse the episode slots, so each stage label sits where the matching
			// episode label is and stays hidden until stage mode.
			label.setPosition(CGPoint.ccp(size.width / 2 - 140 + (i % 3) * 140,
					                      size.height / 2 + 50 - (i / 3) * 50));

			label.setVisible(false);

			test_stageList.add(label);
		}

		if(test_back != null)
		{
			test_back._Clear();
		}

		test_back = CCLabel.makeLabel("<- BACK", "Font/DroidSans.ttf", 15);
		addChild(test_back);
		// The back label goes near the top-right corner, 10 units right of flush with the right
		// edge and 10 below the top edge.
		test_back.setPosition(CGPoint.ccp(size.width - test_back.getContentSizeRef().width + 10,
                                          size.height - test_back.getContentSizeRef().height - 10));
		test_back.setVisible(false);
	}

	public void _showStageSelectedMode()
	{
		for(int i = 0; i < 5; i++)
		{
			test_episodeList.get(i).setVisible(false);
			test_stageList.get(i).setVisible(true);
		}

		test_back.setVisible(true);

		_isStageSelectMode = true;
	}

	public void _showEpisodeSelectedMode()
	{
		for(int i = 0; i < 5; i++)
		{
			test_episodeList.get(i).setVisible(true);
			test_stageList.get(i).setVisible(false);
		}

		test_back.setVisible(false);

		_isStageSelectMode = false;
	}

	public void _initTestLabelColor()
	{
		for(int i = 0; i < 5; i++)
		{
			test_episodeList.get(i).setColor(ccColor3B.ccc3(255, 255, 255));
			test_stageList.get(i).setColor(ccColor3B.ccc3(255, 255, 255));
		}

		test_back.setColor(ccColor3B.ccc3(255, 255, 255));

	}


	@Override
	public void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		event.setLocation(event.getX(), event.getY());

		// Only the visible set is hit-tested; pressing turns a label grey (150) as feedback, and
		// _initTestLabelColor undoes it on release.
		if(_isStageSelectMode == false)
		{
			for(int i = 0; i < 5; i++)
			{
				if(SpriteManager.shared().isTouchInside(test_episodeList.get(i), event))
				{
					test_episodeList.get(i).setColor(ccColor3B.ccc3(150, 150, 150));
				}
			}
		}
		else
		{
			for(int i = 0; i < 5; i++)
			{
				if(SpriteManager.shared().isTouchInside(test_stageList.get(i), event))
				{
					test_stageList.get(i).setColor(ccColor3B.ccc3(150, 150, 150));
				}
			}

			if(SpriteManager.shared().isTouchInside(test_back, event) == true)
			{
				test_back.setColor(ccColor3B.ccc3(150, 150, 150));
			}

		}


		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		event.setLocation(event.getX(), event.getY());

		if(_isStageSelectMode == false)
		{
			for(int i = 0; i < 5; i++)
			{
				if(SpriteManager.shared().isTouchInside(test_episodeList.get(i), event))
				{
					// Picking an episode records its number and switches to stage mode; going back
					// does not reset it.
					_episodeNumber = i + 1;
					_showStageSelectedMode();
				}
			}
		}
		else
		{
			for(int i = 0; i < 5; i++)
			{
				// In stage mode the i-th slot is tested against the episode label in that slot,
				// and a hit starts play as stage i + 1 of the stored episode.
				if(SpriteManager.shared().isTouchInside(test_episodeList.get(i), event))
				{
					_stageNumber = i + 1;
					_playGame(_episodeNumber, _stageNumber);
				}
			}

			if(SpriteManager.shared().isTouchInside(test_back, event) == true)
			{
				_showEpisodeSelectedMode();
			}
		}

		// This runs after every release, so a pressed label never stays grey even if the finger
		// moved off it.
		_initTestLabelColor();

		return true;
	}

	public void _Clear()
	{
		// Touch delivery stops first, so no handler runs against the lists being emptied below.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

		removeAllChildren(true);
		unscheduleAllSelectors();

		for(int i = 0; i < test_episodeList.size(); i++)
		{
			test_episodeList.get(i)._Clear();
		}
		test_episodeList.clear();

		for(int i = 0; i < test_stageList.size(); i++)
		{
			test_stageList.get(i)._Clear();
		}
		test_stageList.clear();

		if(test_back != null)
		{
			test_back._Clear();
			test_back = null;
		}

	}
}
