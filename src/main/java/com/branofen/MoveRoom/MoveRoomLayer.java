/*
 * Runs a room-change event. A window-sized black color layer fades in to cover the screen, the new
 * room's sprites and directions are loaded, and the background is placed at a preset horizontal
 * offset. The cover then fades away and EventControl is told the event is done. Each step starts
 * the next through a CCCallFunc at the end of an action sequence, so the order is runEvent,
 * _fadeOutRoomBg, _changeRoomSprite, _fadeInRoomBg, _completeMoveRoom. While active, the layer
 * registers for touches and claims every one.
 */
package com.branofen.MoveRoom;

import android.view.MotionEvent;

import com.branofen.Direction.DirectionManager;
import com.branofen.EventControl.EventControl;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class MoveRoomLayer extends EventControl
{
    /**
     * Black cover that starts at alpha 0; its opacity is animated, never its color.
     */
    CCColorLayer _roomBg;

    /**
     * Preset horizontal position for the new room, taken from the data string; it stays 0
     * (POS_LEFT) when no "-" part is given.
     */
    int _positionID;
    public static final int POS_LEFT = 0;
    public static final int POS_LEFT_CENTER = 1;
    public static final int POS_CENTER = 2;
    public static final int POS_RIGHT_CENTER = 3;
    public static final int POS_RIGHT = 4;

    public MoveRoomLayer()
    {
        setIsTouchEnabled(true);
        _roomBg = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 0), GameInfo.shared().g_WinSize.width, GameInfo.shared().g_WinSize.height);
        addChild(_roomBg);
    }

    @Override
    public void runEvent(Object target, String selectorName, int eventNumber, String data)
    {
        super.runEvent(target, selectorName, eventNumber, data);

        int position=0;

        // Data "3" sets room 3 at the left; with a "-", dataToInt gives the room number and
        // cutString gives the position.
        if(data.indexOf("-") == -1)
        {
            GameInfo.shared().g_RoomInfo.number = Integer.parseInt(data);
        }
        else
        {
            GameInfo.shared().g_RoomInfo.number = GameInfo.shared().dataToInt(data, "-");
            position = Integer.parseInt(GameInfo.shared().cutString(data, "-"));
        }
        _positionID = position;
        GameInfo.shared().g_RoomInfo.cursorAction = (byte) 2;
        _fadeOutRoomBg();
    }

    private void _fadeOutRoomBg()
    {
        // CCFadeIn over 0.5 s makes the cover opaque so the room swap below is hidden; the ease
        // rate 0.25 shapes the timing.
        CCEaseOut easeAction = CCEaseOut.action_3(CCFadeIn.action_3(0.50f), 0.25f);
        CCCallFunc func = CCCallFunc.action(this, "_changeRoomSprite");
        CCSequence seq = CCSequence.actions(easeAction, func);
        _roomBg.runAction(seq);
    }
    public void _changeRoomSprite()
    {
        float movePosition = 0;

        // The room sprites must exist before getRoomBgSprite is read below for the offset.
        SpriteManager.shared().addRoomSprite(GameInfo.shared().g_RoomInfo.number);
        DirectionManager.shared().addAllDirectionAtRoom();

        // The offset is -(room width - window width) scaled by 0, 0.25, 0.5, 0.75 or 1; an unknown
        // id leaves it at 0.
        float maxMovePosition = GameInfo.shared().g_RoomInfo.width - GameInfo.shared().g_WinSize.width;

        switch(_positionID)
        {
            case POS_LEFT:
                movePosition = 0;
                break;

            case POS_LEFT_CENTER:
                movePosition = -maxMovePosition * 0.25f;
                break;

            case POS_CENTER:
                movePosition = -maxMovePosition * 0.5f;
                break;

            case POS_RIGHT_CENTER:
                movePosition = -maxMovePosition * 0.75f;
                break;

            case POS_RIGHT:
                movePosition = -maxMovePosition;
                break;
            default: break;
        }
        SpriteManager.shared().getRoomBgSprite().setPosition(CGPoint.ccp(movePosition, SpriteManager.shared().getRoomBgSprite().getPositionRef().y));

        // 에피소드 1의 스테이지 4, 5에서 배경의 Y축 위치 조절
        if(GameInfo.shared().g_RoomInfo.episode == 1 &&
                (GameInfo.shared().g_RoomInfo.stage == 4 || GameInfo.shared().g_RoomInfo.stage == 5))
        {
            if(GameInfo.shared().g_RoomInfo.stage == 5)
            {
            }

            // In episode 1 the background drops 50 units, except at POS_RIGHT_CENTER in stage 5
            // and POS_CENTER in stage 4.
            if(GameInfo.shared().g_RoomInfo.stage == 5)
            {
                if(_positionID != POS_RIGHT_CENTER)
                {
                    float y = SpriteManager.shared().getRoomBgSprite().getPositionRef().y - 50;
                    SpriteManager.shared().getRoomBgSprite().setPosition(CGPoint.ccp(movePosition, y));
                }
            }

            else if(GameInfo.shared().g_RoomInfo.stage == 4)
            {
                if(_positionID != POS_CENTER)
                {
                    float y = SpriteManager.shared().getRoomBgSprite().getPositionRef().y - 50;
                    SpriteManager.shared().getRoomBgSprite().setPosition(CGPoint.ccp(movePosition, y));
                }
            }

        }
        _fadeInRoomBg();
    }

    private void _fadeInRoomBg()
    {
        // Fades the cover back to transparent, showing the new room, before the event completes.
        CCEaseOut easeAction = CCEaseOut.action_3(CCFadeOut.action_3(0.50f), 0.25f);
        CCCallFunc func = CCCallFunc.action(this, "_completeMoveRoom");
        CCSequence seq = CCSequence.actions(easeAction, func);
        _roomBg.runAction(seq);
    }

    public void _completeMoveRoom()
    {
        _exitLayer();
    }

    private void _exitLayer()
    {
        super.completeEvent();
    }

    @Override
    public void registerWithTouchDispatcher()
    {
        CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event)
    {
        // Claims every touch without acting on it while the transition runs.
        return true;
    }

    @Override
    public void _Clear()
    {
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

        // The null check lets _Clear run again after the cover has been detached, cleaned up and
        // dropped.
        if(_roomBg != null)
        {
            removeChild(_roomBg, true);
            _roomBg.removeAllChildren(true);
            _roomBg.cleanup();
            _roomBg = null;
        }
    }
}
