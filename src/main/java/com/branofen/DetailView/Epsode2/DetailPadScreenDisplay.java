/*
 * Runs a numeric keypad puzzle inside a detail view, where the lock type picks the sprite set, the
 * layout offsets and the sounds. loadDetailView reads every image from the expansion file and
 * builds a background, a prompt, a hidden retry message and ten digit buttons, each with a pressed
 * twin. A touch that ends on a button feeds _inputPadNumber, which records the digit, shows it in
 * the entry row and checks the entries once as many digits as the password has are in. A match
 * runs the success actions and shows the whole password. A mismatch blinks the retry message and
 * clears the entries through a callback. The isActionPlay flag, shared with the parent layer,
 * blocks new presses while a result is being handled.
 */
package com.branofen.DetailView.Epsode2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.branofen.DetailView.DetailObjectLayer;
import com.branofen.DetailView.DetailView;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * The lock types handled are 5, 12, 38, 47 and 71; both lookup helpers return null for any other
 * value.
 */
public class DetailPadScreenDisplay extends DetailObjectLayer implements DetailView {
    
    /**
     * These three values only select which anchor point _getLockPosition returns: the prompt, the
     * row of entered digits, or the keypad.
     */
    public static final int ELEC_LOCK_INFO = 0; // Password Input Words
    public static final int ELEC_LOCK_NUMBER = 1; // Password Input Number
    public static final int ELEC_LOCK_PAD = 2; // Number Pad
    
    // Number of pads
    public static final int MAX_NUM = 10;
    
    // Type of Locked
    int _lockType;
    
    // Store the Password and Input Numbers
    ArrayList _password;
    /**
     * Entered digits, kept index for index with the sprites in _padInput; _inputStep always equals
     * the size of both lists.
     */
    ArrayList<Integer> _inputNumber;
    
    // Background of Pad
    CCSprite _padBg;
    
    // Input Words and retry Words
    CCSprite _inputWords;
    /**
     * Placed at the same anchor as the prompt and faded in only while a wrong code is shown.
     */
    CCSprite _retryWords;
    
    // Numbers of Pad (Normal, Pressed)
    ArrayList<CCSprite> _padNum;
    /**
     * Pressed-state button sprites, at the same index as the normal button for the same digit.
     */
    ArrayList<CCSprite> _padNumP;
    
    // Numbers of Password
    ArrayList<CCSprite> _padInput;
    
    // Store how many Password had been inputed
    int _inputStep;
    
    // Initialise the Pad Screen
    public DetailPadScreenDisplay(ArrayList password, int lock) {
        // Needed so the layer registers with the touch dispatcher, which calls
        // registerWithTouchDispatcher below.
        this.setIsTouchEnabled(true);
        
        // The lock type must be one of the five handled values, or the sprite name and position
        // lookups return null.
        _lockType = lock;
        // Copies the given password list, so the caller's list is not cleared when _Clear empties
        // _password.
        _password = new ArrayList(password);
        // These sizes are only capacity hints; every list starts empty.
        _inputNumber = new ArrayList<Integer>(_password.size());
        _padNum = new ArrayList<CCSprite>(MAX_NUM);
        _padNumP = new ArrayList<CCSprite>(MAX_NUM);
        _padInput = new ArrayList<CCSprite>(_password.size());
        
    }
    
    // Load Detail View
    public void loadDetailView(Object target, String sel, int objNum) {
        // Stored for the parent layer, which uses this target and selector when the puzzle
        // completes.
        completeTarget = target;
        completeSelector = sel;
        
        // Indexes into this list: 0 background, 1 prompt, 2 retry message, 3 normal digit strip, 4
        // pressed digit strip, 5 entered-digit strip.
        ArrayList<String> sprName = _getLockSpriteName(_lockType);
        
        InputStream sprInput;
        Bitmap bmp;
        
        //-------------------------------------------------------------------
        // add PAD background
        try{
            // Each image is opened from the expansion file under kFilesPath, decoded to a bitmap
            // and wrapped in a sprite keyed by its file name.
            sprInput = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().kFilesPath+sprName.get(0));
            bmp = BitmapFactory.decodeStream(sprInput);
            _padBg = CCSprite.sprite(bmp, sprName.get(0));
            sprInput.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // The background must be added before the other sprites, because each of them is a child
        // of _padBg and is positioned relative to it.
        this.addChild(_padBg);
        
        // Add to Touch Arrays
        super.addDetailObject(_padBg);
        
        //-------------------------------------------------------------------
        // add Input Words
        try{
            sprInput = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().kFilesPath+sprName.get(1));
            bmp = BitmapFactory.decodeStream(sprInput);
            _inputWords = CCSprite.sprite(bmp, sprName.get(1));
            sprInput.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // Registered as a detail object so the parent's open, close and positioning actions also
        // move the prompt.
        _padBg.addChild(_inputWords);
        
        // Add to Touch Arrays
        super.addDetailObject(_inputWords);
        
        // set Input Words' Position
        _inputWords.setPosition(DeviceCoordinate.shared().convertPosition(_padBg,
                                                                          _getLockPosition(_lockType, ELEC_LOCK_INFO),
                                                                          _inputWords, 0));
        
        
        //-------------------------------------------------------------------
        // add Retry Words
        try{
            sprInput = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().kFilesPath+sprName.get(2));
            bmp = BitmapFactory.decodeStream(sprInput);
            _retryWords = CCSprite.sprite(bmp, sprName.get(2));
            sprInput.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // Added to _padBg but not registered through addDetailObject, unlike the prompt.
        _padBg.addChild(_retryWords);
        
        // set Retry Words' Position
        _retryWords.setPosition(DeviceCoordinate.shared().convertPosition(_padBg,
                                                                          _getLockPosition(_lockType, ELEC_LOCK_INFO),
                                                                          _retryWords, 0));
        
        // Starts fully transparent; _failedAction fades it in and _completeFailedAction hides it
        // again.
        _retryWords.setOpacity(0);
        
        
        
        //-------------------------------------------------------------------
        // add Pad Numbers
        CCSpriteSheet sheetNormal = null;
        CCSpriteSheet sheetPressed = null;
        
        // Both digit strips are loaded only for their textures; each button is cut out of a
        // texture below.
        try{
            sprInput = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().kFilesPath+sprName.get(3));
            bmp = BitmapFactory.decodeStream(sprInput);
            sheetNormal = CCSpriteSheet.spriteSheet(CCSprite.sprite(bmp, sprName.get(3)).getTexture());
            sprInput.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        try{
            sprInput = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().kFilesPath+sprName.get(4));
            bmp = BitmapFactory.decodeStream(sprInput);
            sheetPressed = CCSpriteSheet.spriteSheet(CCSprite.sprite(bmp, sprName.get(4)).getTexture());
            sprInput.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // set Numbers' Position
        CGSize unitSize = CGSize.make(sheetNormal.getTexture().getContentSize().width / MAX_NUM,
                                      sheetNormal.getTexture().getContentSize().height);
        
        // Each strip holds ten equal frames in a row, frame i showing digit i. A button's index is
        // therefore also the digit it enters.
        for (int i = 0; i < MAX_NUM; i++) {
            CCSprite spr = CCSprite.sprite(sheetNormal.getTexture(),
                                           CGRect.make(unitSize.width*i,
                                                       0,
                                                       unitSize.width,
                                                       unitSize.height));
            
            _padBg.addChild(spr);
            _padNum.add(spr);
            
            // Add to Touch Arrays
            super.addDetailObject(spr);
            
            // Buttons are laid out five per row: i%5 gives the column and i/5 the row. Digit 7,
            // for example, is column 2, row 1, so x = (nPos.x + 2*w)/2 + 6 and y = (nPos.y + h)/2
            // + 31, where w and h are the frame size.
            CGPoint nPos = _getLockPosition(_lockType, ELEC_LOCK_PAD);
            
            spr.setPosition(DeviceCoordinate.shared().convertPosition(_padBg,
                                                                      CGPoint.ccp((nPos.x + i%5*unitSize.width)/2 + 6,
                                                                                  (nPos.y + i/5*unitSize.height)/2 + 31),
                                                                      spr, 0));
            
            // The pressed frame uses the same rectangle from the second strip, so the two sprites
            // line up exactly.
            CCSprite sprP = CCSprite.sprite(sheetPressed.getTexture(),
                                             CGRect.make(unitSize.width*i,
                                                         0,
                                                         unitSize.width,
                                                         unitSize.height));
            _padBg.addChild(sprP);
            
            _padNumP.add(sprP);
            // The pressed sprite copies the normal sprite's position and stays hidden;
            // ccTouchesBegan passes it to runSpriteHandleActions when that button is touched.
            sprP.setPosition(spr.getPositionRef());
            sprP.setVisible(false);
            
        }
        
        // The sheets are used only to get textures. The sprites made from those textures stay on
        // _padBg after the sheet nodes are cleaned up.
        sheetNormal.removeAllChildren(true);
        sheetNormal.cleanup();
        
        sheetPressed.removeAllChildren(true);
        sheetPressed.cleanup();

        // Set all the Sprite's Position
        super.setDetailObjectPosition(objNum);
        
    }
    
    /**
     * Returns an anchor point for the given lock type and sprite role. It returns null for an
     * unknown lock type or role.
     */
    private CGPoint _getLockPosition(int lockType, int sprType) {
        CGPoint pos = null;
        
        // All lock types except 71 share the keypad anchor (11, 61.5); only the prompt and
        // entry-row anchors differ.
        switch (lockType) {
            case 5:
                if (sprType == ELEC_LOCK_INFO)
                    pos = CGPoint.make(18.5f, 17.5f);
                else if (sprType == ELEC_LOCK_NUMBER)
                    pos = CGPoint.make(113.5f, 35.0f);
                else if (sprType == ELEC_LOCK_PAD)
                    pos = CGPoint.make(11.0f, 61.5f);
                break;
                
            case 12:
                if (sprType == ELEC_LOCK_INFO)
                    pos = CGPoint.make(53.0f, 22.5f);
                else if (sprType == ELEC_LOCK_NUMBER)
                    pos = CGPoint.make(113.5f, 39.5f);
                else if (sprType == ELEC_LOCK_PAD)
                    pos = CGPoint.make(11.0f, 61.5f);
                break;
                
            case 38:
                if (sprType == ELEC_LOCK_INFO)
                    pos = CGPoint.make(19.0f, 16.5f);
                else if (sprType == ELEC_LOCK_NUMBER)
                    pos = CGPoint.make(119.0f, 27.0f);
                else if (sprType == ELEC_LOCK_PAD)
                    pos = CGPoint.make(11.0f, 61.5f);
                break;
                
            case 47:
                if (sprType == ELEC_LOCK_INFO)
                    pos = CGPoint.make(46.0f, 7.5f);
                else if (sprType == ELEC_LOCK_NUMBER)
                    pos = CGPoint.make(113.0f, 20.0f);
                else if (sprType == ELEC_LOCK_PAD)
                    pos = CGPoint.make(11.0f, 61.5f);
                break;
                
            case 71:
                if (sprType == ELEC_LOCK_INFO)
                    pos = CGPoint.make(35.0f, 12.5f);
                else if (sprType == ELEC_LOCK_NUMBER)
                    pos = CGPoint.make(100.5f, 25.5f);
                else if (sprType == ELEC_LOCK_PAD)
                    pos = CGPoint.make(9.0f, 58.5f);
                break;
        }
        
        // Callers pass this point straight to convertPosition or read its fields, so it must not
        // be null for the lock types in use.
        return pos;
    }
    
    // Get Sprite File Name of Electronics_Standard Lock
    private ArrayList<String> _getLockSpriteName(int lockType) {
        // Builds six image names in the fixed order that loadDetailView and _inputPadNumber index
        // by.
        ArrayList<String> name = null;
        
        // Returns null for any lock type not listed here.
        switch (lockType) {
            case 5:
                name = new ArrayList<String>(6);
                name.add("e2_s3_det2_1.png");
                name.add("e2_s3_det2_2.png");
                name.add("e2_s3_det2_3.png");
                name.add("e2_s3_det2_4.png");
                name.add("e2_s3_det2_5.png");
                name.add("e2_s3_det2_6.png");
                break;
                
            case 12:
                name = new ArrayList<String>(6);
                name.add("e2_s5_det1_1.png");
                name.add("e2_s5_det1_2.png");
                name.add("e2_s5_det1_3.png");
                name.add("e2_s5_det1_4.png");
                name.add("e2_s5_det1_5.png");
                name.add("e2_s5_det1_6.png");
                break;
                
            case 38:
                name = new ArrayList<String>(6);
                name.add("e5_s1_det8_1.png");
                name.add("e5_s1_det8_2.png");
                name.add("e5_s1_det8_3.png");
                name.add("e5_s1_det8_4.png");
                name.add("e5_s1_det8_5.png");
                name.add("e5_s1_det8_6.png");
                break;
                
            case 47:
                name = new ArrayList<String>(6);
                name.add("e5_s3_det2_1.png");
                name.add("e5_s3_det2_2.png");
                name.add("e5_s3_det2_3.png");
                name.add("e5_s3_det2_4.png");
                name.add("e5_s3_det2_5.png");
                name.add("e5_s3_det2_6.png");
                break;
                
            case 71:
                name = new ArrayList<String>(6);
                name.add("e5_s4_det5_1.png");
                name.add("e5_s4_det5_2.png");
                name.add("e5_s4_det5_3.png");
                name.add("e5_s4_det5_4.png");
                name.add("e5_s4_det5_5.png");
                name.add("e5_s4_det5_6.png");
                break;
        }
        // A new list is built on each call, including every time a digit is entered.
        return name;

    }
    
    /**
     * Starts the opening animation on the sprites registered through addDetailObject.
     */
    public void runDetailView() {
        // Sprite Open Action
        super.openAction();
        
    }
    
    /**
     * Starts the closing animation on the sprites registered through addDetailObject.
     */
    public void closeDetailView() {
        // Sprite Close Action
        super.closeAction();
        
    }
    
    /**
     * Reached from _checkPassword only after isActionPlay has been set to true.
     */
    public void completeDetailView() {
        // Play some Action after Interact Object Success
        super.runSuccessActions();
        
        // Show the full password on the pad
        _clearPadNumber();
        // The entry row is rebuilt from the stored password, so it shows the correct digits. Each
        // call plays a key sound and reaches _checkPassword on the last digit, but isActionPlay is
        // still true, so no second check runs.
        for (int i=0; i<_password.size(); i++) {
            _inputPadNumber((Integer) _password.get(i));
        }
        
    }
    
    /**
     * Drops all entered digits; the flag and the prompt or retry visibility are left as they are.
     */
    public void retryDetailView() {
        _clearPadNumber();
        
    }

    public void setDetailSprite(String fileName) {

    }
    
    /**
     * Adds one digit to the entry row; inputNum is a frame index 0 to 9 into the entered-digit
     * strip.
     */
    private void _inputPadNumber(int inputNum) {
        // The digit is recorded first so _inputNumber and _padInput stay the same length once the
        // sprite is added below.
        _inputNumber.add(inputNum);
        ArrayList<String> sprName = _getLockSpriteName(_lockType);
        
        InputStream sprInput;
        Bitmap bmp;
        CCSpriteSheet sheetNormal = null;
        
        try{
            sprInput = GameInfo.shared().expansionFile.getInputStream(GameInfo.shared().kFilesPath+sprName.get(5));
            bmp = BitmapFactory.decodeStream(sprInput);
            CCSprite spr = CCSprite.sprite(bmp, sprName.get(5));
            sheetNormal = CCSpriteSheet.spriteSheet(spr.getTexture());
            sprInput.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // Same ten-frame slicing as the keypad strips: digit 4, for example, takes the fifth
        // frame, starting at 4 times the frame width.
        CGSize unitSize = CGSize.make(sheetNormal.getTexture().getContentSize().width / MAX_NUM,
                                      sheetNormal.getTexture().getContentSize().height);
        
        CCSprite spr = CCSprite.sprite(sheetNormal.getTexture(),
                                       CGRect.make(unitSize.width*inputNum,
                                                   0,
                                                   unitSize.width,
                                                   unitSize.height));
        
        _padInput.add(spr);
        _padBg.addChild(spr);

        // Counted before the layout and the check, so _sortPadNumber places the new sprite and a
        // full entry triggers _checkPassword.
        _inputStep++;
        
        // Play Sound Action
        if ((_lockType == 38) ||  (_lockType == 71)) {
         	// Lock types 38 and 71 share one key sound, 47 has its own, and 5 and 12 fall through
         	// to the last one.
         	SoundPlayer.sharedSound().playSoundWithFile("snd_p10");
             
        }
        else {
            if (_lockType == 47) {
            	SoundPlayer.sharedSound().playSoundWithFile("snd_p02");
            }
            else {
            	SoundPlayer.sharedSound().playSoundWithFile("snd_p03");
            }
        }
        
        
        // Every entered sprite is laid out again, because each position depends on the entry count
        // and the password length.
        _sortPadNumber();
        
        // The check runs only when the count equals the password length exactly.
        if (_inputStep == _password.size()) {
            _checkPassword();
        }
        
        
        // Only the temporary sheet node is cleaned up; the new digit sprite is already a child of
        // _padBg.
        sheetNormal.removeAllChildren(true);
        sheetNormal.cleanup();
        
    }
    
    /**
     * Removes the most recent digit and does nothing when no digits are entered.
     */
    private void _delPadNumber() {
        if (_inputStep > 0) {
            CCSprite spr = _padInput.get(_inputStep-1);
            
            _padBg.removeChild(spr, true);
            _padInput.remove(spr);
            
            // On an ArrayList of Integer this is remove by index, so it drops the last entry
            // rather than an entry equal to that value.
            _inputNumber.remove(_inputStep-1);
            _inputStep--;
            
            _sortPadNumber();
        }
        
    }
    
    /**
     * Removes all entered digits by removing the last one repeatedly.
     */
    private void _clearPadNumber() {
        // The count is read once because each _delPadNumber call decrements _inputStep. Looping
        // against the live field would stop after half the digits.
        int steps = _inputStep;
        for (int i = 0; i < steps; i++) {
            _delPadNumber();
        }
        
    }
    
    /**
     * Places the entered digits so the last possible slot sits on the entry-row anchor and earlier
     * slots step left.
     */
    private void _sortPadNumber() {
        for (int i = 0; i < _inputStep; i++) {
            CCSprite spr = _padInput.get(i);
            CGPoint numPos = _getLockPosition(_lockType, ELEC_LOCK_NUMBER);
            // The spacing divides 108 units among the password's digits. With four digits and lock
            // type 5 it is 27, so x = 113.5 - 3*27 + i*27, which puts slot 0 at 32.5 and slot 3 at
            // 113.5.
            float lenY = 108.0f/(float)_password.size();
            
            spr.setPosition(DeviceCoordinate.shared().convertPosition(_padBg,
                                                                      CGPoint.ccp(numPos.x-(_password.size()-1)*lenY+i*lenY, numPos.y),
                                                                      spr, 0));
        }
    }
    
    /**
     * Ignored while an animation is running. Otherwise it sets isActionPlay and picks either
     * success or failure handling.
     */
    private void _checkPassword() {
        // Setting the flag before branching keeps touches blocked until _completeFailedAction
        // clears it; on success it stays set.
        if (!isActionPlay) {
            boolean result = true;
            isActionPlay = true;
            for (int i=0; i<_password.size(); i++) {
                // Every position is compared, and a single mismatch marks the whole entry as
                // failed.
                if (_password.get(i) != _inputNumber.get(i)) {
                    result = false;
                }
            }
            
            if (result) {
                completeDetailView();
            }
            else {
                _failedAction();
                
            }
            
        }

    }
    
    /**
     * Hides the prompt and blinks the retry message. The sequence lasts 0.1 s to appear plus three
     * 0.2 s fade-out and fade-in cycles, 0.7 s in all, then calls _completeFailedAction.
     */
    private void _failedAction() {
        // Fades the prompt to zero opacity in 0.1 s; both texts share one anchor, so only one is
        // visible at a time.
        CCAction action1 = CCFadeTo.action(0.1f, 0);
        this._inputWords.runAction(action1);
        CCFadeTo action2 = CCFadeTo.action(0.1f, 255);
        CCFadeOut action3 = CCFadeOut.action_3(0.1f);
        CCFadeIn action4 = CCFadeIn.action_3(0.1f);
        CCSequence action5 = CCSequence.actions(action3, action4);
        CCRepeat action6 = CCRepeat.action(action5, 3);
        CCCallFunc action7 = CCCallFunc.action(this, "_completeFailedAction");
        // CCCallFunc looks up the callback by the name "_completeFailedAction", so that method
        // must stay public with exactly that name.
        CCAction action8 = CCSequence.actions(action2, action6, action7);
        this._retryWords.runAction(action8);
        
        // Lock type 12 has its own failure sound, 38 and 71 share one, and 5 and 47 use the last.
        if (_lockType == 12) {
            SoundPlayer.sharedSound().playSoundWithFile("snd_p29");
 
        }
        else {
            if ((_lockType == 38) || (_lockType == 71)) {
            	SoundPlayer.sharedSound().playSoundWithFile("snd_p26");
            }
            else {
            	SoundPlayer.sharedSound().playSoundWithFile("snd_p30");
            }
        }
        
        
    }
    
    /**
     * Invoked by name at the end of the failure sequence; it clears the entries, unblocks input
     * and swaps the two texts back.
     */
    public void _completeFailedAction() {
        this._clearPadNumber();
        // Cleared only after the entries are removed, so the next press starts a fresh code.
        isActionPlay = false;
        CCAction action1 = CCFadeTo.action(0.1f, 255);
        this._inputWords.runAction(action1);
        
        CCAction action2 = CCFadeTo.action(0.1f, 0);
        this._retryWords.runAction(action2);
        
    }
    
    /**
     * Adds this layer as a touch delegate with priority 0.
     */
    public void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }
    
    /**
     * While an animation runs it returns true for every touch. Otherwise it starts the pressed
     * effect on each button under the touch and returns true only if one was hit.
     */
    public boolean ccTouchesBegan(MotionEvent event) {
        // Pressing is disabled while isActionPlay is set.
        if (!isActionPlay) {
            boolean result = false;
            for (int i = 0; i < MAX_NUM; i++) {
                CCSprite spr = _padNum.get(i);
                if (spr.isPressed1(event)) {
                    spr.runSpriteHandleActions(_padNumP.get(i));
                    result = true;
                }
            }
            return result;
        } else {
            return true;
        }
    }
    
    /**
     * Each button that reports a release enters its index as a digit; the method always returns
     * false.
     */
    public boolean ccTouchesEnded(MotionEvent event) {
        for (int i = 0; i < MAX_NUM; i++) {
            CCSprite spr = _padNum.get(i);
            if (spr.isReleased1(event)) {
                this._inputPadNumber(i);
            }
        }
        
        return false;
    }
    
    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }
    
    /**
     * Delegates all teardown to _Clear.
     */
    public void dealloc() {
        _Clear();
    }
    

    
    /**
     * Tears down the layer: the touch delegate is removed first, so no touch reaches it during
     * cleanup, then the children, the parent's state and the sprite lists.
     */
    public void _Clear() {
        // After this the layer no longer receives touch events.
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        
        this.removeAllChildren(true);

    	super._Clear();

        if (_padBg != null) {
            this.removeChild(_padBg, true);
            _padBg.removeAllChildren(true);
            _padBg.cleanup();
            _padBg = null;
        }
        
        // Each button sprite is cleaned up and the list emptied, so a second _Clear call loops
        // over nothing.
        for (int i = 0; i < _padNum.size(); i++) {
            _padNum.get(i).removeAllChildren(true);
            _padNum.get(i).cleanup();
        }
        _padNum.clear();

        for (int i = 0; i < _padNumP.size(); i++) {
            _padNumP.get(i).removeAllChildren(true);
            _padNumP.get(i).cleanup();
        }
        _padNumP.clear();

        for (int i = 0; i < _padInput.size(); i++) {
            _padInput.get(i).removeAllChildren(true);
            _padInput.get(i).cleanup();
        }
        _padInput.clear();

        if (_inputWords != null) {
            _inputWords.removeAllChildren(true);
            _inputWords.cleanup();
            _inputWords = null;
        }
        
        if (_retryWords != null) {
            _retryWords.removeAllChildren(true);
            _retryWords.cleanup();
            _retryWords = null;
        }
        
        // Empties the password copy made in the constructor; the caller's list is left unchanged.
        _password.clear();
        
        _inputNumber.clear();

    }

}
