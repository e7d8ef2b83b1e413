/*
 * Shows a short toast with a gold amount drawn in an atlas number label. After the start
 * animation, runToasting adds a light behind the number, starts it spinning, waits toastTime
 * seconds and then cancels the toast. The start callback also updates a banner with the reward
 * text. recycleSelf removes the light and the label.
 */
package com.sydatro.game.dialog;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

public class CCGoldGameToast extends CCDialog {
    private CCSprite   light;
    private int        gold_;
    private CCLabelAtlas  goldAtlas;
    /**
     * The time in seconds between starting the spin and the self-cancel. setToastTime only affects
     * later calls to runToasting.
     */
    private float      toastTime=5f;

    public static CCGoldGameToast
        toast(CCLayer caller,int gold,int z)
    {
        CCGoldGameToast toast= new CCGoldGameToast(caller, gold, z);
        return toast;
    }

    protected CCGoldGameToast(CCLayer caller,int gold,int z) {
        super(caller,z);
        onCreateCall(gold);
    }

    @Override
    protected void onCreateCall(Object gold,Object... data) {
        // gold_ is set before createSelf because setGoldAtlas writes its value into the label at
        // creation time.
        setGold((Integer) gold);

        addTexturesToCache();
        createSelf();
        sortChildren();
    }
    @Override
    public void callback_selector_showStartAnimation() {
        super.callback_selector_showStartAnimation();
        runToasting();
        handleLogicalToMsg(showCallBack);

        activateUpdateBanner("GETREWARD_", "使用大招_奖励金币x"+gold_);
    }
    @Override
    public void callback_selector_showCancelAnimation() {
        super.callback_selector_showCancelAnimation();
    }

    @Override
    protected void addTexturesToCache() {
        addSpriteFrames("UI/GameToast_Gold.plist");
    }
    @Override
    protected void createSelf() {
        setBackgroundBox("GameToast_Gold_UI_Bg.png");
        setGoldAtlas();
    }

    @Override
    protected void recycleSelf() {
        // light may still be null if recycling happens before the start animation ever ran
        // runToasting.
        if(light!=null)light.removeSelf();
        if(goldAtlas!=null)goldAtlas.removeSelf();
        light		=null;
        goldAtlas	=null;
    }

    @Override
    protected void sortChildren() {
        // The highest z keeps the number above every other child of the box, including the light
        // at z -1.
        backgroundBox.addChild(goldAtlas,Integer.MAX_VALUE);
    }
    /**
     * getGold:(得到金币)
     * @return int    返回类型(1)
     */
    public int getGold() {
        return gold_;
    }
    /**
     * setGold:(设置金币)
     * @param gold_ void    返回类型(1)
     */
    public void setGold(int gold_) {
        this.gold_ = gold_;
    }
    /**
     * getToastTime:(得到播放时间)
     * @return float    返回类型(1)
     */
    public float getToastTime() {
        return toastTime;
    }
    /**
     * setToastTime:(设置播放时间)
     * @param toastTime void    返回类型(1)
     */
    public void setToastTime(float toastTime) {
        this.toastTime = toastTime;
    }

    private void setLight(){
        light=spriteByFrame("GameToast_Gold_UI_Img_Light.png");
        light.setAnchorPoint(0.5f, 0.5f);
        light.setPosition(228,96);
        backgroundBox.addChild(light,-1);
    }
    /**
     * setGoldAtlas:(设置金币数字)
     * void    返回类型(1)
     */
    public void setGoldAtlas(){
        // The atlas maps characters from '0' upward onto 16x22 cells of the digit image, so gold
        // 120 draws three cells for '1', '2' and '0'.
        goldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png",16,22,'0');
        goldAtlas.setAnchorPoint(0.5f, 0.5f);
        goldAtlas.setPosition(247,49);
        goldAtlas.setString(String.valueOf(gold_));

    }

    public void runToasting(){
        setLight();
        CCCallFunc lightFunc	=CCCallFunc.action(this, "light_CallBack");
        CCCallFunc cancelFunc	=CCCallFunc.action(this, "onCancel_CallBack");
        CCDelayTime delayTime	=CCDelayTime.action(toastTime);
        // The order inside the sequence sets the timing: spin start, then the delay, then cancel,
        // so the toast lasts toastTime seconds after the light appears.
        CCSequence action=CCSequence.actions(lightFunc,delayTime,cancelFunc);
        runAction(action);
    }

    public void light_CallBack(){
        try{
            if(light!=null){
                CCRotateBy rotateBy=CCRotateBy.action(0.05f,6f);
                // Turns the light 6 degrees every 0.05 s, which is 120 degrees per second, and
                // keeps repeating with each step eased.
                CCRepeatForever action	=CCRepeatForever.action(CCEaseExponentialOut.action(rotateBy));
                light.runAction(action);
            }
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
    }


    public void onCancel_CallBack(){
        try{
            cancel();
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
    }

    @Override
    public String getUserDoPathName(){
        return "获取金币提示框";

    }
}
