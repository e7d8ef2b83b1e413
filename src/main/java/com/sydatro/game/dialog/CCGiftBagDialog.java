/*
 * Shows a gift-bag purchase dialog. Construction builds the background box and the buttons, and
 * setGiftBagTag then chooses the bag kind, which adds its title banner and a payment description
 * for that bag's pricing point. Touches are passed to the menu items. btns_CallBack locks input,
 * records the pressed button's tag in btnFocus, and either starts billing or cancels. Billing goes
 * through ThirdSdkDelegate with a logic callback that runs the take-gift callback and then
 * cancels. When the cancel animation finishes, btnFocus is handed to the cancel handler.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.actions.CCLogicalCallBack;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * @Class : CCGiftBagDialog
 * @Describe  礼包界面
 */
public class CCGiftBagDialog extends CCDialog {

    /**
     * 限时礼包
     */
    public static final int TAG_XSLB = 1;
    /**
     * 精选礼包
     */
    public static final int TAG_JXLB = 2;
    /**
     * 超值礼包
     */
    public static final int TAG_CZLB = 3;

    /**
     * Focus_Get and Focus_Close become the button tags. btns_CallBack reads the tag into
     * btnFocus, and the cancel animation passes btnFocus on, so these values tell the handler
     * which button closed the dialog.
     */
    public static final int Focus_Get =1;
    public static final int Focus_Close =2;

    /**
     * 背景标题
     */
    private CCSprite spTitle;
    /**
     * 领取按钮
     */
    private CCMenuItemSprite btnGet;
    /**
     * 关闭按钮
     */
    private CCMenuItemSprite btnClose;

    /**
     * 1:限时 2:精选 3:超值
     */
    private int giftBagTag;

    /**
     * Set by the caller and run from the billing logic callback before the dialog cancels; when it
     * is null, nothing extra runs.
     */
    private LogicalHandleCallBack takeGiftCallBack;

    /**
     * A second item carrying the Focus_Get tag, so pressing it goes down the same billing path as
     * btnGet.
     */
    private CCMenuItemSprite btn_g;

    /** 按钮焦点选择下标**/
    public int btnFocus;
    /**
     * 工厂模式创建对话框
     * @param caller
     * @return Dialog
     */
    public static CCGiftBagDialog ccDialog(CCLayer caller){
        return new CCGiftBagDialog(caller);
    }

    protected CCGiftBagDialog(CCLayer caller) {
        super(caller);
        // onCreateCall caches the sprite frames before createSelf, because every spriteByFrame
        // lookup in the builders needs the plist already loaded.
        onCreateCall();

    }
    @Override
    protected void onCreateCall() {
        addTexturesToCache();
        createSelf();
        sortChildren();
    }
    @Override
    public void	 cancel(){
        super.cancel();
    }
    @Override
    public void callback_selector_showCancelAnimation() {
        super.callback_selector_showCancelAnimation();
        // Runs after the base cancel animation handling: first the plain cancel callback, then the
        // handler that receives btnFocus. btnFocus stays 0 unless a button was pressed.
        onCancelFinishCallBack();
        onCancelFinishHandleObj(btnFocus);


    }
    @Override
    protected void createSelf() {
        setBackgroundBox("GiftBag_UI_Box.png");
        CGPoint pos = backgroundBox.getPosition();
        // Shifts the box 35 units down from the position that setBackgroundBox gave it.
        backgroundBox.setPosition(pos.x, pos.y-35);
        setBtnGet();
        setBtnClose();



    }


    @Override
    protected void recycleSelf() {
    }

    @Override
    protected void addTexturesToCache() {
        addSpriteFrames("UI/GiftBag_UI.plist");
    }
    @Override
    protected void sortChildren() {
        // Adds the items to the box at z 2. The title banner is attached separately by
        // setBagTitle.
        backgroundBox.addChildren(2, spTitle,btnGet,btnClose,btn_g);
    }
    @Override
    public String getUserDoPathName(){
        return "超值礼包框";
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        try{
            // All three items get press tracking. Any exception is logged, and the base handler
            // still decides the return value.
            ccTouchedTargetMenuItems(event, btnGet,btnClose,btn_g);
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesBegan(event);
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        try{
            ccTouchedTargetMenuItems(event, btnGet,btnClose,btn_g);
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesMoved(event);
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        try{
            ccTouchedTargetMenuItems(event, btnGet,btnClose,btn_g);
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesEnded(event);
    }

    public void setTakeGiftCallBack(LogicalHandleCallBack takeGiftCallBack) {
        this.takeGiftCallBack = takeGiftCallBack;
    }

    private void onTakeGiftCallBack(){
        if(takeGiftCallBack!=null){
            takeGiftCallBack.updateHandle();
        }
    }

    /**
     * 设置支付描述
     * @param z 层级
     */
    private void setPayDesc(int z){
        SdkManager sdkManage = SdkManager.getInstance();
        int pp = getPricingPointByBagTag(giftBagTag);
        // Builds the price text from SdkManager for the bag's pricing point with every comma
        // removed, so "1,000" is shown as "1000".
        CCLabel payDesc= CCLabel.makeLabel(sdkManage.getPayDescInGame(pp).replaceAll(",", ""), "", 12f);
        payDesc.setAnchorPoint(0.5F, 0.5F);
        payDesc.setPosition(308,11);
        payDesc.setOpacity(150);
        // z comes from setGiftBagTag as 3, which puts the label above the banner added at z 1.
        backgroundBox.addChild(payDesc, z);

    }

    private void setBtnGet(){
        String name = "GiftBag_UI_Btn_Get.png";
        // The Focus_Get value becomes the item's tag, and btns_CallBack later reads it back to
        // pick the action.
        btnGet = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(),Focus_Get);
        btnGet.setPosition(308,178);
        btnGet.setPlaySoundEffect(274);

        name = "button_g1.png";
        btn_g = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(),Focus_Get);
        btn_g.setPosition(568,349);
        btn_g.setOpacity(150);
        btn_g.setPlaySoundEffect(274);
    }

    /**
     * 设置 1:限时 2:精选 3:超值
     * @param i
     */
    public void setGiftBagTag(int i) {
        // giftBagTag must be stored first because both builders read it. Each call adds another
        // banner and another label, and spTitle then refers to the newest banner.
        this.giftBagTag = i;
        setBagTitle(1);
        setPayDesc(3);
    }
    /**
     * getTitleName:(得到标题名字)
     * @return String    返回类型(1)
     */
    public String getTitleName(int giftBagTag){
        // Tags other than 1 to 3 leave the name null, and that null is then passed to
        // spriteByFrame in setBagTitle.
        String titName=null;
        switch (giftBagTag) {
            case TAG_XSLB:
                titName="GiftBag_UI_Img_Xianslb.png";
                break;
            case TAG_JXLB:
                titName="GiftBag_UI_Img_Jingxlb.png";
                break;
            case TAG_CZLB:
                titName="GiftBag_UI_Img_Chaozlb.png";
                break;
            default:
                break;
        }
        return titName;
    }

    public int getPricingPointByBagTag(int tag){
        // An unknown tag keeps this starting value. For example, tag 2 gives PRICIING_POINT_14 and
        // tag 7 gives PRICIING_POINT_13.
        int pp=ThirdSdkDelegate.PRICIING_POINT_13;
        switch (tag) {
            case TAG_XSLB:
                pp=ThirdSdkDelegate.PRICIING_POINT_13;
                break;
            case TAG_JXLB:
                pp=ThirdSdkDelegate.PRICIING_POINT_14;
                break;
            case TAG_CZLB:
                pp=ThirdSdkDelegate.PRICIING_POINT_15;
                break;
            default:
                break;
        }
        return pp;
    }
    /**
     *   设置标题
     */
    public void setBagTitle(int z){
        spTitle =spriteByFrame("GiftBag_UI_Img_Hengfu.png");
        spTitle.setPosition(300, 356);
        backgroundBox.addChild(spTitle, z);
        String name=getTitleName(giftBagTag);
        CCSprite spName=spriteByFrame(name);
        spTitle.addChild(spName);
        spName.setPositionWithCcso(0, 34);
    }


    private void setBtnClose(){
        String name = "GiftBag_UI_Btn_Close.png";
        btnClose = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(),Focus_Close);
        btnClose.setPosition(35,349);
        btnClose.setOpacity(150);
        btnClose.setPlaySoundEffect(274);
    }



    /**
     * 按钮总控制
     * @param obj
     */
    public void btns_CallBack(final Object obj){
        try{
            CCMenuItemSprite target = (CCMenuItemSprite)obj;
            // The item and the layer are disabled before the action so a second press cannot start
            // billing or cancelling again. Nothing in this class enables them again.
            target.setIsEnabled(false);
            setIsTouchEnabled(false);
            // Stored before the switch because the cancel-animation callback later reports this
            // value.
            btnFocus=target.getTag();
            switch (btnFocus) {
                case Focus_Get:{
                    activateBilling2TakeGift( target);
                    break;
                }
                case Focus_Close:{
                    cancel();
                    break;
                }
                default:
                    break;
            }
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
        }
    }

    /**
     *
     * activateBilling2TakeGift:(激活计费加物品)
     * @param target    void    返回类型(1)
     */
    public void activateBilling2TakeGift(final CCMenuItemSprite target){
        try {
            final int pp=getPricingPointByBagTag(giftBagTag);
            ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
            // The delegate receives this dialog, the pressed item and the logic callback, and
            // returns the callback object that the billing call takes.
            ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.ccWithItemSpriteCallBack(this, target, getLglCallBack(target));
            delegate.notifyBilling2Pay(pp, delegateCallBack);
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }


    private LogicalHandleCallBack getLglCallBack(final CCMenuItemSprite target) {
        return new LogicalHandleCallBack() {
            @Override
            public void updateHandle() {
                try {
                    onTakeGiftCallBack();
                    // The gift handler runs before cancel, and btnFocus is still Focus_Get, so the
                    // cancel handler also sees the get button.
                    cancel();
                } catch (Exception e) {
                    CCGameLog.printStackTrace(e);
                }
            }
        };
    }

    private void removeAnimChild(CCMenuItemSprite target) {
        try {
            // Looks up the pulsing child that updateButton adds by this fixed tag and removes it.
            target.removeChildByTag(78159, true);
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    private void updateButton(CCMenuItemSprite target, String name) {
        try {
            CCNode existNode = target.getChildByTag(78159);
            // The tag check keeps repeated calls from stacking more than one pulsing child on a
            // button.
            if (existNode == null) {
                CGSize size = target.getContentSizeRef();
                final CCSprite animChild = spriteByFrame(name);
                animChild.setTag(78159);
                animChild.setAnchorPoint(0.5F, 0.5F);
                animChild.setPosition(CCUtil.ccuMult(size, 0.5F));
                target.addChild(animChild);
                CCScaleBy scaleBy = CCScaleBy.action(0.75f, 1.25f);
                CCFadeOut fadeOut = CCFadeOut.action(1.5f);
                // The spawn lasts as long as its longer action (1.5 s), so the sprite grows 1.25
                // times in 0.75 s while it fades out over 1.5 s, with exponential ease-out on the
                // whole.
                CCSpawn spawn = CCSpawn.actions(scaleBy, fadeOut);
                CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);
                CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {
                    @Override
                    public void updateHandle() {
                        // Resets scale and opacity at the end of each cycle, because CCScaleBy is
                        // relative and would otherwise keep growing on every repeat.
                        animChild.setScale(1.0F);
                        animChild.setOpacity(255);
                    }
                });
                CCSequence seque = CCSequence.actions(eeout, lglCallBack);
                animChild.runAction(CCRepeatForever.action(seque));
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }
}
