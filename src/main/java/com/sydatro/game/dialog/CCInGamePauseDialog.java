/*
 * A pause menu shown over a game layer, with resume, main-menu, a hidden customer-service button
 * and a gift-bag icon. Resume and menu store their user-data number in btnTag and cancel. When the
 * cancel animation ends, btnTag goes to the cancel handler, and tag 4 switches to the main menu
 * scene. The gift icon is live only when the caller is a CCNewGameLayer. It opens CCGiftBagDialog
 * on top of this dialog, whose touches stay off until that dialog cancels.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class CCInGamePauseDialog extends CCDialog {

    private CCMenuItemSprite btnMenu,btnLibao,btnKefu;

    public CCMenuItemSprite btnResume;

    /**
     * Stays -1 until resume or menu is pressed, and the value is reported after the cancel
     * animation.
     */
    private int btnTag				=-1;


    public static CCInGamePauseDialog
        dialog(CCLayer caller)
    {
        CCInGamePauseDialog dialog=new CCInGamePauseDialog(caller);
        return dialog;
    }

    protected CCInGamePauseDialog(CCLayer caller) {
        super(caller);
        onCreateCall();
    }

    @Override
    protected void onCreateCall() {
        addTexturesToCache();
        createSelf();
        sortChildren();
    }
    @Override
    public void show(){
        super.show();
        SoundManager.playTriggerEffect(277);
    }
    @Override
    public void callback_selector_showStartAnimation() {
        super.callback_selector_showStartAnimation();
        onShowHandleObj();
    }
    @Override
    public void callback_selector_showCancelAnimation() {
        // The caller is copied before the base cancel handling runs, and switchToTarget uses that
        // copy.
        final CCLayer caller=parentCaller;
        super.callback_selector_showCancelAnimation();
        onCancelFinishHandleObj(btnTag);
        switchToTarget(btnTag, caller);
    }

    @Override
    protected void addTexturesToCache() {
        addSpriteFrames("UI/InGamePause_Dialog_UI.plist");
    }

    @Override
    protected void createSelf() {
        setBackgroundBoxWidthMaskOff("InGamePause_Dialog_UI_BOX.png",0.75f);
        // setBtnLiBao reads parentCaller, which the super constructor sets.
        setBtnResume(CGPoint.ccp(168,208));
        setBtnMenu(CGPoint.ccp(168,118));
        setBtnKefu(CGPoint.ccp(262,43));
        setBtnLiBao(CGPoint.ccp(59,52));
    }

    @Override
    protected void recycleSelf() {
        if(btnMenu!=null)btnMenu.removeSelf();
        if(btnResume!=null)btnResume.removeSelf();
        if(btnKefu!=null)btnKefu.removeSelf();
        btnMenu				=null;
        btnResume			=null;
        btnKefu			=null;

    }

    @Override
    protected void sortChildren() {
        CCSprite spTousu=spriteByFrame("InGamePause_Dialog_Img_tousu.png");
        spTousu.setPosition(293,101);
        // The complaint image is added to the box but hidden.
        spTousu.setVisible(false);
        backgroundBox.addChildren(10,btnResume,btnMenu,btnKefu,btnLibao,spTousu);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        try{
            ccTouchedTargetMenuItems(event, btnResume,btnMenu,btnKefu,btnLibao);
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesBegan(event);
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        try{
            ccTouchedTargetMenuItems(event, btnResume,btnResume,btnMenu,btnKefu,btnLibao);
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesMoved(event);
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        try{
            ccTouchedTargetMenuItems(event, btnResume,btnResume,btnMenu,btnKefu,btnLibao);
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesEnded(event);
    }

    /**
     * getBtnTag:(得到按钮编号)
     * @return int    返回类型(1)
     */
    public int getBtnTag() {
        return btnTag;
    }

    /**
     * setBtnTag:(设置按钮编号)
     * void    返回类型(1)
     */
    public void setBtnTag(int btnTag) {
        this.btnTag = btnTag;
    }

    private void setBtnResume(CGPoint pos){
        btnResume = CCMenuItemSprite.item(spriteByFrame("InGamePause_Dialog_UI_Btn_Resume.png"), this, "btn_CallBack");
        // User data 1 reaches the cancel handler, but switchToTarget has no case for it, so resume
        // only closes the dialog.
        btnResume.setUserData(1);
        btnResume.setAnchorPoint(0.5f, 0.5f);
        btnResume.setPosition(pos);
        btnResume.setAnimPressMode(true);
        btnResume.setSafePressMode(true);
        btnResume.setSafeResponseTime(1.25f);
        btnResume.setPlaySoundEffect(274);
    }
    private void setBtnMenu(CGPoint pos){
        btnMenu = CCMenuItemSprite.item(spriteByFrame("InGamePause_Dialog_UI_Menu.png"), this, "btn_CallBack");
        // 4 is the only value that switchToTarget acts on, sending the player to the main menu.
        btnMenu.setUserData(4);
        btnMenu.setAnchorPoint(0.5f, 0.5f);
        btnMenu.setPosition(pos);
        btnMenu.setAnimPressMode(true);
        btnMenu.setSafePressMode(true);
        btnMenu.setSafeResponseTime(1.25f);
        btnMenu.setPlaySoundEffect(274);
    }

    /**
     * btn_CallBack:(总控制按钮)
     * void    返回类型(1)
     */
    public void btn_CallBack(final Object obj){
        try{
            CCMenuItemSprite target=(CCMenuItemSprite)obj;
            target.setIsEnabled(false);
            setIsTouchEnabled(false);
            // The user data must be an Integer. Otherwise the cast throws after the button and
            // touches are already disabled, and the exception is only logged.
            setBtnTag((Integer) target.getUserData());
            this.cancel();
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
    }

    /**
     * switchToTarget:(切换目标场景)
     * @param btnTag 按钮编号
     * @param caller 调用层
     * void    返回类型(1)
     */
    private void switchToTarget(int btnTag, CCLayer caller) {
        // The caller must be a CCGameLayer for every tag, because this cast runs before the
        // switch.
        CCGameLayer inLayer=(CCGameLayer) caller;
        switch (btnTag) {
            case 4:{
                CCPLacardDialog.imageIndex =3;
                CCGameLayer toLayer=CCNewMenuMainLayer.ccLayer();
                // The new menu layer records the game layer's path name and layer tag.
                toLayer.setUserDoCallPath(inLayer.getUserDoPathName());
                toLayer.setTargetCallTag(inLayer.layerTag());
                this.ccFadeTransitionToScene(toLayer);
                break;
            }

            default:
                break;
        }
    }
    /**
     * 设置客服按钮
     * @param pos 位置
     */
    private void setBtnKefu(CGPoint pos){
        btnKefu = CCMenuItemSprite.item(spriteByFrame("InGamePause_Dialog_Btn_Kefu.png"),this, "btnKefuWithCallback");
        btnKefu.setPosition(pos);
        btnKefu.setSafePressMode(true);
        btnKefu.setSafeResponseTime(1.25f);
        btnKefu.setAnimPressMode(true, 0.75f);
        // The button is built and routed for touches but stays hidden.
        btnKefu.setVisible(false);
        btnKefu.setPlaySoundEffect(274);
    }
    /**
     * 打开客服界面
     * @param obj 按钮
     */
    public void btnKefuWithCallback(Object obj){
        try{
            // Sends empty message 0 to the activity's kefuPage handler.
            GameActivity.kefuPage.sendEmptyMessage(0);
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
    }
    /**
     * setBtnLiBao:(设置送礼包按钮)
     * @param pos void    返回类型(1)
     */
    private void setBtnLiBao(CGPoint pos) {
        CCSprite sprBg ;
        CCGameLayer gLayer=(CCGameLayer) parentCaller;
        // Only a CCNewGameLayer caller gets the real icon. Other callers get an invisible,
        // disabled placeholder, so btnLibaoWithCallback's cast to CCNewGameLayer runs only for the
        // real icon.
        if(gLayer instanceof CCNewGameLayer){
            sprBg=spriteByFrame("GiftBag_UI_Icon.png");
            btnLibao=CCMenuItemSprite.item(sprBg, this, "btnLibaoWithCallback");
        }else{
            sprBg=CCSprite.sprite("point.png");
            btnLibao=CCMenuItemSprite.item(sprBg, this, "btnLibaoWithCallback");
            btnLibao.setVisible(false);
            btnLibao.setIsEnabled(false);
        }
        btnLibao.setPosition(pos);
        btnLibao.setScale(0.65f);
        btnLibao.setSafePressMode(true);
        btnLibao.setSafeResponseTime(1.25f);
        btnLibao.setAnimPressMode(false);
        btnLibao.setPlaySoundEffect(274);
    }
    /**
     * btnLibaoWithCallback:(点击礼包按钮)
     * @param obj
     * void    返回类型(1)
     */
    public void btnLibaoWithCallback(Object obj){
        try{
            CCMenuItemSprite target=(CCMenuItemSprite)obj;
            // Touches stay off while the gift dialog is open, and its cancel callback turns them
            // back on.
            setIsTouchEnabled(false);
            CCNewGameLayer ngLayer = (CCNewGameLayer) parentCaller;
            final CCGiftBagDialog dialog=CCGiftBagDialog.ccDialog(this);
            dialog.setGiftBagTag(CCGiftBagDialog.TAG_XSLB);
            dialog.setIgnoredSetTouchEnabledWithCaller(true);
            // The game layer builds the take-gift callback for this button, and the gift dialog
            // runs it after billing.
            dialog.setTakeGiftCallBack(ngLayer.takeGiftLglCallBack(target));
            dialog.setCancelCallBack(new LogicalHandleCallBack() {
                @Override
                public void updateHandle() {
                    setIsTouchEnabled(true);
                }
            });
            dialog.show();
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
    }



    @Override
    public String getUserDoPathName(){
        return "游戏中暂停提示框";
    }
}
