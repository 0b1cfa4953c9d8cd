/*
 * Process-wide holder for the game's login, order-payment and anti-addiction listeners, reached
 * through a lazily created singleton. Setters are package-private, so only classes in this package
 * register listeners, while getters are public; each getter returns null until its setter has run.
 */
package com.pelmero.sdk;

public class CallbackRegistry {
    private static volatile CallbackRegistry instance;
    private OnLoginListener loginListener;
    private OnOrderPayListener orderPayListener;
    private OnAntiAddictionListener antiAddictionListener;

    /**
     * Double-checked locking on the volatile field creates a single instance even when several
     * threads make the first call at once.
     */
    public static CallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (CallbackRegistry.class) {
                if (instance == null) instance = new CallbackRegistry();
            }
        }
        return instance;
    }

    private CallbackRegistry() {
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public OnOrderPayListener getOrderPayListener() {
        return orderPayListener;
    }
    void setOrderPayListener(OnOrderPayListener extListener) {
        this.orderPayListener = extListener;
    }
    public OnAntiAddictionListener getAntiAddictionListener() {
        return antiAddictionListener;
    }
    void setAntiAddictionListener(OnAntiAddictionListener antiAddictionListener) {
        this.antiAddictionListener = antiAddictionListener;
    }
}
