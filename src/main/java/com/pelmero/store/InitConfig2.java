/*
 * Keeps one process-wide copy of the init configuration, created lazily and filled from a server
 * ResultInit by copyFrom. Its boolean helpers read string flags, and only the exact value "1"
 * counts as on. A null or missing flag therefore reads as off.
 */
package com.pelmero.store;

import com.pelmero.bean.model.ResultInit;

/**
 * Init 配置
 */

public final class InitConfig2
        extends ResultInit
{
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile InitConfig2 instance;

    private InitConfig2() {}

    public static InitConfig2 getInstance() {
        if (instance == null) {
            synchronized (InitConfig2.class) {
                if (instance == null) instance = new InitConfig2();
            }
        }
        return instance;
    }

    /**
     * Copies the fields one by one into the singleton. The constructor is private, so the
     * singleton is the same object as this. Any field without a setter call here keeps its earlier
     * value.
     */
    public void copyFrom(ResultInit resultInit) {
        InitConfig2 config = getInstance();
        config.setCloselogin(resultInit.getCloselogin());
        config.setClosepay(resultInit.getClosepay());
        config.setClosereg(resultInit.getClosereg());
        config.setGonggaostatus(resultInit.getGonggaostatus());
        config.setGonggaourl(resultInit.getGonggaourl());
        config.setIsbandingphone(resultInit.getIsbandingphone());
        config.setKefu(resultInit.getKefu());
        config.setManage(resultInit.getManage());
        config.setMoreapp(resultInit.getMoreapp());
        config.setPack(resultInit.getPack());
        config.setPaylog(resultInit.getPaylog());
        config.setPhoneregister(resultInit.getPhoneregister());
        config.setShimingrenzheng(resultInit.getShimingrenzheng());

        config.setIscommission(resultInit.getIscommission());
        config.setIsshare(resultInit.getIsshare());

        config.setIscaptcha(resultInit.getIscaptcha());

        config.setHtsmrz(resultInit.getHtsmrz());
        config.setHtloginswitch(resultInit.getHtloginswitch());
        config.setAutoCheck(resultInit.getAutoCheck());
        config.setVoiceCheck(resultInit.getVoiceCheck());
        config.setHtfcm(resultInit.getHtfcm());
    }

    public boolean isRealNameDisabled() {
        // An inverted test that returns true for "0", for null and for anything other than "1".
        // Real-name is therefore off unless the server sends exactly "1".
        return (! "1".equals(getHtsmrz()));
    }

    public boolean isCommissionOn() {
        return "1".equals(getIscommission());
    }

    public boolean isGonggaoOn() {
        return "1".equals(getGonggaostatus());
    }

    public boolean isShareOn() {
        return "1".equals(getIsshare());
    }

    public boolean isVoiceCheckOn() {
        return "1".equals(getVoiceCheck());
    }

    public boolean isAutoCheckOn() {
        return "1".equals(getAutoCheck());
    }
}
